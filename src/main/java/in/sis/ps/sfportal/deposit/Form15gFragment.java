/*
 * Runs an online Form 15G/15H declaration for a deposit renewal. It shows the depositor's tax
 * details taken from the fragment arguments, collects the assessment answers and the estimated
 * income, and submits them in three steps: validate, OTP, save. Proceed calls validateInputFields
 * and then validateForm15. A successful validation opens the OTP dialog built by otpVerify, where
 * sendOtp requests a code and the submit button checks it; a successful check calls saveForm15.
 * Validation and save post to the same endpoint, so onSuccessResponse tells them apart by the
 * static Utilities.form15Flag, which is set just before each request.
 */
package in.sis.ps.sfportal.deposit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import in.sis.ps.sfportal.HomeActivity;
import in.sis.ps.sfportal.R;
import in.sis.ps.sfportal.common.SFPortalApplication;
import in.sis.ps.sfportal.common.ServiceResponseListener;
import in.sis.ps.sfportal.common.Sessions;
import in.sis.ps.sfportal.common.Utilities;
import in.sis.ps.sfportal.models.CumulativeModel;
import in.sis.ps.sfportal.models.FixedModel;
import in.sis.ps.sfportal.models.RenewalDepositModel;
import in.sis.ps.sfportal.smsReceiverApi.OTPBroadcastReceiver;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * The fragment is its own click listener for Proceed, Clear and both radio buttons, and its own
 * listener for service results. It also takes the Google API client callbacks, which only log, and
 * the OTP receiver callbacks, which fill the code field.
 */
public class Form15gFragment extends Fragment implements View.OnClickListener, ServiceResponseListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,OTPBroadcastReceiver.OTPReceiveListener {
    /**
     * Tag used for every Log call in this fragment.
     */
    private final String TAG = Form15gFragment.class.getCanonicalName();
    private RadioGroup rgWhetherAssessed;
    private RadioButton rbWhetherAssessedYes, rbWhetherAssessedNo;
    private Spinner spinLastAssessment;
    private EditText edtEstimatedTotal;
    /**
     * Backs the assessment-year spinner. The spinner's item listener indexes this list with the
     * adapter position, which lines up because loadSpinnerData builds the adapter over this same
     * list.
     */
    private ArrayList<String> depTaxAssessedYearList;
    private CheckBox cbTerms;
    private LinearLayout ll_spinAssmnt;
    private LinearLayout ll_resendOtp;
    /**
     * Raw text of the estimated-income field. validateInputFields copies it in, and both requests
     * send it unchanged as fm_est_total_income.
     */
    private String strEstimatedTotal;
    /**
     * Chosen assessment year. The spinner listener and validateInputFields set it, and it is
     * forced to an empty string whenever the depositor is not assessed to tax.
     */
    private String strTaxAssessment;
    private RenewalDepositModel renewalDepositModel;
    private FixedModel fixedModel;
    private CumulativeModel cumulativeModel;
    private String tdr_number;
    private String pan;
    /**
     * Form letter used in titles, in the terms link and in the OTP request. sendOtp overwrites a
     * null or empty value with "G/H".
     */
    private String form15G_H_Ind;
    private String current_financial_year;
    private String EstIncome;
    private String Form15_Ind;
    private String FormsFiled;
    private String Tax_Appl_Ind;
    private String dob;
    private String status;
    private String aggregateIncome;
    private String dep_TotalDepositAmount;
    /**
     * Holds "Y" or "N", and only the two radio-button click handlers set it. Both validateForm15
     * and saveForm15 read it to decide whether an assessment year is sent.
     */
    private String tax_assessed_ind;
    private String dep_payment_amount;
    private String dep_payment_ind;
    private String dep_deposit_amount;
    private String responseMessage1;
    private String dep_otp_sent_info_msg;
    /**
     * The OTP dialog views from here down are assigned only in otpVerify. The network callbacks
     * change them later to reveal or reset the OTP input.
     */
    private EditText otpEdt;
    private TextView btnTitle, btnClick, btnSubmitOtp, noteValue;
    private AlertDialog dialog;
    private LinearLayout llEnterOTP;
    /**
     * Minutes shown in the OTP note, inserted twice into that note string. It falls back to "10"
     * when the argument is absent.
     */
    private String otp_expiry_time;
    private String TERM_15G;
    private String TERM_15H;
    private String otp;
    /**
     * Built at most once per fragment, in otpVerify. Its null check also gates the SMS receiver
     * registration and the start of the SMS Retriever.
     */
    private GoogleApiClient mCredentialsApiClient;
    private TextView txtMsg;
    private OTPBroadcastReceiver smsBroadcast;
    /**
     * The OTP dialog. It is dismissed when the OTP is accepted or when the user taps cancel.
     */
    private Dialog alertDialog;
    /**
     * Request code passed with the storage permission request for the terms download.
     */
    private static final int PERMISSION_REQUEST_CODE = 200;


    public Form15gFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Only inflates the layout, without attaching it to the container. All view wiring happens in
     * onViewCreated once the view exists.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_form15g, container, false);
    }

    /**
     * Copies each argument that is present into its field, leaving the others null. It then fills
     * the read-only details, builds the clickable terms note and leaves the assessment-year
     * spinner disabled until Yes is chosen.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @SuppressLint("CutPasteId")
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Each key is read on its own. saveForm15 falls back to cumulativeModel whenever
        // fixedModel is null, so at least one of the two models is expected in the arguments.
        if(getArguments()!=null && getArguments().containsKey("renewalDepositDetails")) {
            this.renewalDepositModel = (RenewalDepositModel) getArguments().getSerializable("renewalDepositDetails");
        }

        if(getArguments()!=null && getArguments().containsKey("fixedModel")) {
            this.fixedModel = (FixedModel) getArguments().getSerializable("fixedModel");
        }

        if(getArguments()!=null && getArguments().containsKey("cumulativeModel")) {
            this.cumulativeModel = (CumulativeModel) getArguments().getSerializable("cumulativeModel");
        }

        if (getArguments() != null && getArguments().containsKey("depTaxAssessedYearList")) {
            this.depTaxAssessedYearList = getArguments().getStringArrayList("depTaxAssessedYearList");
        }

        if (getArguments() != null && getArguments().containsKey("pan")) {
            this.pan = getArguments().getString("pan");
        }

        if (getArguments() != null && getArguments().containsKey("current_financial_year")) {
            this.current_financial_year = getArguments().getString("current_financial_year");
        }

        if (getArguments() != null && getArguments().containsKey("dep_TotalDepositAmount")) {
            this.dep_TotalDepositAmount = getArguments().getString("dep_TotalDepositAmount");
        }

        if (getArguments() != null && getArguments().containsKey("dob")) {
            this.dob = getArguments().getString("dob");
        }

        if (getArguments() != null && getArguments().containsKey("status")) {
            this.status = getArguments().getString("status");
        }

        if (getArguments() != null && getArguments().containsKey("EstIncome")) {
            this.EstIncome = getArguments().getString("EstIncome");
        }

        if (getArguments() != null && getArguments().containsKey("Form15_Ind")) {
            this.Form15_Ind = getArguments().getString("Form15_Ind");
        }

        if(getArguments() != null && getArguments().containsKey("TERM_15G")){
            this.TERM_15G = getArguments().getString("TERM_15G");
        }

        if(getArguments() != null && getArguments().containsKey("TERM_15H")){
            this.TERM_15H = getArguments().getString("TERM_15H");
        }

        if (getArguments() != null && getArguments().containsKey("FormsFiled")) {
            this.FormsFiled = getArguments().getString("FormsFiled");
        }

        if (getArguments() != null && getArguments().containsKey("form15G_H_Ind")) {
            this.form15G_H_Ind = getArguments().getString("form15G_H_Ind");
        }

        if (getArguments() != null && getArguments().containsKey("Tax_Appl_Ind")) {
            this.Tax_Appl_Ind = getArguments().getString("Tax_Appl_Ind");
        }

        if (getArguments() != null && getArguments().containsKey("AggregateIncome")) {
            this.aggregateIncome = getArguments().getString("AggregateIncome");
        }

        if (getArguments() != null && getArguments().containsKey("otp_expiry_time")) {
            this.otp_expiry_time = getArguments().getString("otp_expiry_time");
        }

        if (getArguments() != null && getArguments().containsKey("dep_payment_amount")) {
            this.dep_payment_amount = getArguments().getString("dep_payment_amount");
        }

        if (getArguments() != null && getArguments().containsKey("dep_payment_ind")) {
            this.dep_payment_ind = getArguments().getString("dep_payment_ind");
        }
        if (getArguments() != null && getArguments().containsKey("dep_deposit_amount")) {
            this.dep_deposit_amount = getArguments().getString("dep_deposit_amount");
        }


        // When no expiry is passed in, the OTP note shows "10" for both of its placeholders.
        if (this.otp_expiry_time != null){
            this.otp_expiry_time = this.otp_expiry_time;
        }else{
            this.otp_expiry_time = "10";
        }

        // tdr_number comes only from the renewal model. Without that argument, both requests carry
        // a null tdr_number.
        if (this.renewalDepositModel != null) {
            this.tdr_number = this.renewalDepositModel.getTdr_no();
        }

        Sessions.getSession("customer_id", SFPortalApplication.getInstance());
        TextView txtTitle = view.findViewById(R.id.txtTitle);
        TextView txtDetailFormNo = view.findViewById(R.id.txtDetailFormNo);
        TextView txtAggregateAmount = view.findViewById(R.id.txtAggregateAmount);
        TextView txtNoOfFormsFiled = view.findViewById(R.id.txt_a_no_of_forms_filed);
        TextView tvPan = view.findViewById(R.id.tvPan);
        TextView tvDateOfBirth= view.findViewById(R.id.tvDateOfBirth);
        TextView tvStatus = view.findViewById(R.id.tvStatus);
        TextView tvTotalAmount = view.findViewById(R.id.tvtotalamount);
        TextView tvEstimatedIncome = view.findViewById(R.id.tvestimatedincome);
        TextView tvNoOfFormsFilled = view.findViewById(R.id.tvNoOfFormsfilled);
        TextView tvAggregateAmountValue = view.findViewById(R.id.tvAggregateAmountValue);
        ll_spinAssmnt = view.findViewById(R.id.ll_spinAssmnt);
        // The group and both buttons report clicks to onClick. The buttons' handlers there switch
        // the spinner on or off and set tax_assessed_ind.
        rgWhetherAssessed = (RadioGroup) view.findViewById(R.id.rgWhetherAssessed);
        rbWhetherAssessedYes = (RadioButton) view.findViewById(R.id.rbWhetherAssessedYes);
        rbWhetherAssessedNo = (RadioButton) view.findViewById(R.id.rbWhetherAssessedNo);
        rgWhetherAssessed.setOnClickListener(this);
        rbWhetherAssessedYes.setOnClickListener(this);
        rbWhetherAssessedNo.setOnClickListener(this);
        spinLastAssessment = (Spinner) view.findViewById(R.id.spinLastAssessment);
        edtEstimatedTotal = (EditText) view.findViewById(R.id.edtEstimatedTotal);
        cbTerms = (CheckBox) view.findViewById(R.id.cbTerms);
        TextView tvTerms = view.findViewById(R.id.tvTerms);
        TextView btnProceed = view.findViewById(R.id.btnProceed);
        TextView btnClear = view.findViewById(R.id.btnClear);
        btnProceed.setOnClickListener(this);
        btnClear.setOnClickListener(this);

        // The headings are formatted with the form letter, and the title also gets the financial
        // year. With no letter, the layout's own default text stays.
        if (this.form15G_H_Ind != null) {
            txtTitle.setText(getString(R.string.online_submission_form, this.form15G_H_Ind, this.current_financial_year));
            txtDetailFormNo.setText(getString(R.string.detail_of_form_no_15g_h, this.form15G_H_Ind));
            txtAggregateAmount.setText(getString(R.string.b_aggregate_amount, this.form15G_H_Ind));
            txtNoOfFormsFiled.setText(getString(R.string.a_no_of_forms_filed, this.form15G_H_Ind));
        }

        // The note is formatted with the form letter and then wrapped in a SpannableString so part
        // of it can act as a link.
        String stringTitle = getString(R.string.txtNoteForm15, form15G_H_Ind);
        SpannableString ss = new SpannableString(stringTitle);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                // Tapping the link downloads the terms PDF only if storage write permission is
                // already granted; otherwise it asks for permission and the user has to tap again.
                // The letter "G" picks TERM_15G, and any other letter, including "H" and "G/H",
                // picks TERM_15H.
                if (checkPermission()){
                    if (form15G_H_Ind.equalsIgnoreCase("G")){
                        Utilities.getInstance().downloadFileforTnC(getActivity(), TERM_15G,null,"TERM 15G PDF");
                    }else if(form15G_H_Ind.equalsIgnoreCase("H")){
                        Utilities.getInstance().downloadFileforTnC(getActivity(), TERM_15H,null,"TERM 15H PDF");
                    }else{
                        Utilities.getInstance().downloadFileforTnC(getActivity(), TERM_15H,null,"TERM 15H PDF");
                    }
                }else {
                    requestPermission();
                }
            }
            @Override
            public void updateDrawState(TextPaint textPaint) {
                super.updateDrawState(textPaint);
                textPaint.setColor(Color.parseColor("#0000EE"));
                textPaint.setTextSize(46);
                textPaint.setUnderlineText(true);
            }
        };
        // The link covers fixed character offsets 16 up to 34 of the formatted note. Rewording the
        // string resource, or a letter of a different length, moves which characters are
        // clickable. The formatted text must also be at least 34 characters long, or setSpan
        // throws.
        ss.setSpan(clickableSpan, 16, 34, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvTerms.setText(ss);
        // A ClickableSpan receives taps only when the TextView uses LinkMovementMethod.
        tvTerms.setMovementMethod(LinkMovementMethod.getInstance());

        tvPan.setText(this.pan);
        tvDateOfBirth.setText(this.dob);
        tvStatus.setText(this.status);
        // Amounts go through CurrencyConvertion for display. PAN, date of birth, status and
        // forms-filed are shown as passed in.
        tvTotalAmount.setText(Utilities.getInstance().CurrencyConvertion(this.dep_TotalDepositAmount));
        tvEstimatedIncome.setText(Utilities.getInstance().CurrencyConvertion(this.EstIncome));
        tvNoOfFormsFilled.setText(this.FormsFiled);
        tvAggregateAmountValue.setText(Utilities.getInstance().CurrencyConvertion(this.aggregateIncome));

        // The adapter must be set before setSelection(0) below has an item to select.
        loadSpinnerData();

        // The spinner starts greyed out, on its first entry and not clickable. The Yes handler in
        // onClick is the only place that enables it.
        ll_spinAssmnt.setBackgroundResource(R.drawable.deposit_rect_border_disable);
        spinLastAssessment.setBackgroundResource(R.color.gray);
        spinLastAssessment.setSelection(0);
        spinLastAssessment.setEnabled(false);
        spinLastAssessment.setClickable(false);

        // Records the spinner's text whenever the selection changes, including the reset to
        // position 0 made by the No handler.
        spinLastAssessment.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                strTaxAssessment = depTaxAssessedYearList.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }


    /**
     * Checked on every tap, so a permission granted after the first tap is picked up the next time
     * the link is used.
     */
    private boolean checkPermission() {
        if (ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Because the request goes through the activity, the grant result is delivered to the hosting
     * activity's onRequestPermissionsResult, not to this fragment.
     */
    private void requestPermission() {
        ActivityCompat.requestPermissions(getActivity(),
                new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                PERMISSION_REQUEST_CODE);
    }



    /**
     * Builds a new adapter over depTaxAssessedYearList each time. Setting a new adapter puts the
     * spinner back on its first entry, which resetValues relies on.
     */
    void loadSpinnerData() {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_list_item_form15, this.depTaxAssessedYearList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinLastAssessment.setAdapter(adapter);
    }

    /**
     * Copies the spinner text and the income text into fields first, because validateForm15 sends
     * those fields. The checks then run in a fixed order and stop at the first failure, with a
     * single type 3 dialog: radio choice, assessment year when Yes, empty income, zero income,
     * terms box.
     */
    public boolean validateInputFields() {
        strTaxAssessment = spinLastAssessment.getSelectedItem().toString();
        strEstimatedTotal = edtEstimatedTotal.getText().toString();
        boolean isValidated = true;
        // getCheckedRadioButtonId returns -1 when neither Yes nor No is checked.
        if (rgWhetherAssessed.getCheckedRadioButtonId() == -1) {
            isValidated = false;
            rbWhetherAssessedYes.requestFocusFromTouch();
            rbWhetherAssessedYes.requestFocus();
            ShowDialog(3, "Please update 'Whether assessed to tax'.");
        } else if (rbWhetherAssessedYes.isChecked() && spinLastAssessment.getSelectedItem().toString().equalsIgnoreCase("-- Select --")) {
            isValidated = false;
            ShowDialog(3, "Please update 'Latest assessment year for which assessed'.");
            spinLastAssessment.requestFocus();
            spinLastAssessment.requestFocusFromTouch();
            spinLastAssessment.setEnabled(true);
        } else if (strEstimatedTotal != null && strEstimatedTotal.equals("")) {
            isValidated = false;
            edtEstimatedTotal.requestFocusFromTouch();
            edtEstimatedTotal.requestFocus();
            ShowDialog(3, "Please update 'Estimated total income'.");
        }

        else if (strEstimatedTotal != null && strEstimatedTotal.equals("0")) {
            isValidated = false;
            edtEstimatedTotal.requestFocusFromTouch();
            edtEstimatedTotal.requestFocus();
            ShowDialog(3,"Estimated total income should be greater than 0");
        }
         else if (!cbTerms.isChecked()) {
            isValidated = false;
            cbTerms.requestFocusFromTouch();
            cbTerms.requestFocus();
            ShowDialog(3, "Agree Terms & Conditions to proceed.");
        }
        return isValidated;
    }

    /**
     * Clears the inputs and then leaves this screen: it empties the back stack and shows a fresh
     * RenewalDepositDtlsFragment tagged "Renewal". The cleared fields are therefore never seen
     * again on this instance.
     */
    void resetValues() {
        loadSpinnerData();
        rbWhetherAssessedYes.setChecked(false);
        rbWhetherAssessedNo.setChecked(false);
        strTaxAssessment = null;
        edtEstimatedTotal.setText("");
        cbTerms.setChecked(false);
        if (getActivity() != null) {
            // The count is read once, and each popBackStack call queues one asynchronous pop, so
            // the loop removes every entry present at this moment.
            int count = getActivity().getSupportFragmentManager().getBackStackEntryCount();
            for (int i = 0; i < count; ++i) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
            Bundle bundle = new Bundle();
            bundle.putString("MenuName", "Renewal");
            RenewalDepositDtlsFragment renewalfrag = new RenewalDepositDtlsFragment();
            renewalfrag.setArguments(bundle);
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content, renewalfrag, "Renewal").addToBackStack("Renewal").commit();

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnClear:
                resetValues();
                break;
            case R.id.btnProceed:
                // Hides the keyboard before validation, so a dialog from validateInputFields is
                // not covered by it.
                InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputManager != null) {
                    inputManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }

                // The validate request is sent only when every field check passes.
                if (validateInputFields()) {
                    validateForm15();
                }
                break;
            // These handlers act only when the clicked button ends up checked. They are the only
            // writers of tax_assessed_ind, which both requests read.
            case R.id.rbWhetherAssessedYes:
                if (rbWhetherAssessedYes.isChecked()) {
                    spinLastAssessment.setEnabled(true);
                    spinLastAssessment.setClickable(true);
                    tax_assessed_ind="Y";
                    ll_spinAssmnt.setBackgroundResource(R.drawable.deposit_rect_border_enable);
                    spinLastAssessment.setBackgroundResource(R.color.white);
                }
                break;
            // Choosing No resets the spinner to its first entry and blanks the year, so an earlier
            // choice is not sent.
            case R.id.rbWhetherAssessedNo:
                if (rbWhetherAssessedNo.isChecked()) {
                    ll_spinAssmnt.setBackgroundResource(R.drawable.deposit_rect_border_disable);
                    spinLastAssessment.setBackgroundResource(R.color.gray);
                    spinLastAssessment.setSelection(0);
                    spinLastAssessment.setEnabled(false);
                    spinLastAssessment.setClickable(false);
                    tax_assessed_ind="N";
                    strTaxAssessment="";
                }
                break;
        }
    }


    /**
     * Starts from the shared base map returned by Utilities.getParams. It sets form15Flag to
     * VALIDATE_FORM15 before the call, so a Success reply opens the OTP dialog. If both models are
     * present, the cumulative values overwrite the fixed ones because they are put second.
     */
    private void validateForm15() {
        HashMap<String, String> form15vallidateParams = Utilities.getInstance().getParams();
        Utilities.form15Flag ="VALIDATE_FORM15";

        form15vallidateParams.put("tdr_number", this.tdr_number);

        if (fixedModel != null)
        {
            form15vallidateParams.put("dep_scheme", fixedModel.getFdcdType());
            form15vallidateParams.put("dep_term_of_deposit", fixedModel.getDepTerm());
            form15vallidateParams.put("dep_interest_freq", fixedModel.getInterestPeriodicity());
        }

        if (cumulativeModel != null)
        {
            form15vallidateParams.put("dep_scheme",cumulativeModel.getFdcdType());
            form15vallidateParams.put("dep_term_of_deposit",cumulativeModel.getDepTerm());
            form15vallidateParams.put("dep_interest_freq",cumulativeModel.getInterestPeriodicity());
        }

        form15vallidateParams.put("fm_tax_assessed_ind", tax_assessed_ind);

        // The year is sent only for "Y". Otherwise an empty string is sent and also stored back
        // into strTaxAssessment.
        if (tax_assessed_ind.equalsIgnoreCase("Y")){
            form15vallidateParams.put("fm_tax_assessed_year", strTaxAssessment);
        }else{
            strTaxAssessment="";
            form15vallidateParams.put("fm_tax_assessed_year", strTaxAssessment);
        }

        form15vallidateParams.put("fm_est_total_income", strEstimatedTotal);
        form15vallidateParams.put("fm_aggregate_amount", aggregateIncome);
        form15vallidateParams.put("dep_form15_ind", Form15_Ind);
        form15vallidateParams.put("detailsind", "FORM15_VALIDATE");
        // The last argument is the same string for all three requests. onSuccessResponse and
        // onErrorResponse branch on the URL, not on this flag.
        Utilities.getInstance().makeServiceCall(this.getContext(), true, "Loading...", "sfsisportal/sf0023", this, form15vallidateParams, "save form 15");

    }

    /**
     * Runs only after the OTP is accepted. It sets form15Flag to SAVE_FORM15, so the Success reply
     * shows the result dialog instead of another OTP prompt. It prefers fixedModel and otherwise
     * reads cumulativeModel, and adds rate, dates and amounts that validation does not send.
     */
    private void saveForm15() {
        HashMap<String, String> form15saveParams = Utilities.getInstance().getParams();
        Utilities.form15Flag="SAVE_FORM15";
        form15saveParams.put("tdr_number", this.tdr_number);

        if (this.fixedModel != null)
        {
            form15saveParams.put("dep_scheme", this.fixedModel.getFdcdType());
            form15saveParams.put("dep_term_of_deposit", this.fixedModel.getDepTerm());
            form15saveParams.put("dep_interest_rate", this.fixedModel.getInterestRate());
            form15saveParams.put("dep_interest_freq", this.fixedModel.getInterestPeriodicity());
            form15saveParams.put("dep_deposit_date", this.fixedModel.getDepositDate());
            form15saveParams.put("dep_maturity_date", this.fixedModel.getMaturityDate());
            // Thousands separators are stripped before sending; for example, "1,25,000" becomes
            // "125000".
            form15saveParams.put("dep_maturity_amount", this.fixedModel.getMaturityAmount().replaceAll(",",""));
            form15saveParams.put("dep_deposit_amount", this.fixedModel.getDepositAmount().replaceAll(",",""));        }
            else
            {
                form15saveParams.put("dep_scheme",cumulativeModel.getFdcdType());
                form15saveParams.put("dep_term_of_deposit",cumulativeModel.getDepTerm());
                form15saveParams.put("dep_interest_rate",cumulativeModel.getInterestRate());
                form15saveParams.put("dep_interest_freq",cumulativeModel.getInterestPeriodicity());
                form15saveParams.put("dep_deposit_date",cumulativeModel.getDepositDate());
                form15saveParams.put("dep_maturity_date", cumulativeModel.getMaturityDate());
                form15saveParams.put("dep_maturity_amount", cumulativeModel.getMaturityAmount().replaceAll(",",""));
                form15saveParams.put("dep_deposit_amount",cumulativeModel.getDepositAmount().replaceAll(",",""));
            }

        form15saveParams.put("dep_tax_appl_ind", this.Tax_Appl_Ind);
        // Sends "Y" or "N" according to the static Utilities.form15Yes flag at the moment of
        // saving.
        form15saveParams.put("dep_form15_rcvd_ind", Utilities.form15Yes ? "Y" : "N");
        form15saveParams.put("dep_form15_transaction_id","00");
        form15saveParams.put("fm_tax_assessed_ind", this.tax_assessed_ind);

        // The same rule as validation: the year goes out only when assessed is "Y", otherwise an
        // empty string is sent.
        if (this.tax_assessed_ind.equalsIgnoreCase("Y")) {
            form15saveParams.put("fm_tax_assessed_year", this.strTaxAssessment);
        }else {
            this.strTaxAssessment="";
            form15saveParams.put("fm_tax_assessed_year", this.strTaxAssessment);
        }

        form15saveParams.put("fm_est_total_income", this.strEstimatedTotal);
        form15saveParams.put("fm_aggregate_amount", this.aggregateIncome);
        form15saveParams.put("dep_form15_ind", this.Form15_Ind);
        form15saveParams.put("detailsind", "RENEWAL_SAVE");
        form15saveParams.put("dep_payment_amount", this.dep_payment_amount);
        form15saveParams.put("dep_payment_ind", this.dep_payment_ind);
        Utilities.getInstance().makeServiceCall(this.getContext(), true, "Loading...", "sfsisportal/sf0023", this, form15saveParams, "save form 15");
    }


    /**
     * Requests an OTP for the current form letter. The "G/H" fallback is written into the field
     * itself, so any later use of form15G_H_Ind sees "G/H".
     */
    private void sendOtp(){
        HashMap<String, String> sendOtpParams = Utilities.getInstance().getParams();
        if (this.form15G_H_Ind != null && !this.form15G_H_Ind.equalsIgnoreCase("")){
            sendOtpParams.put("form15G_H_Ind",this.form15G_H_Ind);
        }else{
            this.form15G_H_Ind = "G/H";
            sendOtpParams.put("form15G_H_Ind",this.form15G_H_Ind);
        }
        Utilities.getInstance().makeServiceCall(this.getContext(), true, "Loading...", "sfsisportal/sendsfdepositorotp", this, sendOtpParams, "save form 15");

    }

    /**
     * Dispatches on the endpoint. Each reply counts as a success only when its "message" equals
     * "Success", ignoring case. Any exception thrown while handling, including JSON parse errors,
     * ends in a long toast instead of a crash.
     */
    @Override
    public void onSuccessResponse(String url, String response, HashMap<String, String> headers, String flag) {
        try {
            switch (url) {
                case "sfsisportal/sf0023":
                    JSONObject jsonObject = new JSONObject(response);

                    String status = jsonObject.optString("message", "");
                        if (status != null && status.equalsIgnoreCase("Success")) {
                            // Both the validate and the save requests hit sf0023, so this static
                            // flag is the only thing that tells their replies apart.
                            if (Utilities.form15Flag.equalsIgnoreCase("VALIDATE_FORM15")){
                                otpVerify();

                            }
                            else if(Utilities.form15Flag.equalsIgnoreCase("SAVE_FORM15")) {
                                String responseMessage = jsonObject.optString("renewal_succ_disp_message", "");
                                String title = "Transaction Successful";
                                showotpResponseDialog(1, title, responseMessage);
                            }
                        }

                        else{
                            // The server message is shown in a type 1 dialog, whose button sends
                            // the user to HomeActivity.
                            ShowDialog(1, status);
                        }

                        break;

                case "sfsisportal/sendsfdepositorotp":
                    JSONObject jsonObject1 = new JSONObject(response);
                    responseMessage1 = jsonObject1.optString("message", "");
                    if (responseMessage1 != null && responseMessage1.equalsIgnoreCase("Success")) {
                        // The OTP views are revealed only when the OTP dialog exists. After that,
                        // the input is enabled and the note shows the expiry minutes in both
                        // placeholders.
                        if (alertDialog != null) {
                            this.dep_otp_sent_info_msg = jsonObject1.optString("dep_otp_sent_info_msg", "");
                            ll_resendOtp.setVisibility(View.VISIBLE);
                            llEnterOTP.setVisibility(View.VISIBLE);
                            btnTitle.setVisibility(View.GONE);
                            otpEdt.setVisibility(View.VISIBLE);
                            txtMsg.setVisibility(View.VISIBLE);
                            btnClick.setVisibility(View.GONE);
                            btnSubmitOtp.setVisibility(View.VISIBLE);
                            otpEdt.setEnabled(true);
                            otpEdt.setClickable(true);
                            txtMsg.setText(this.dep_otp_sent_info_msg);
                            noteValue.setText(getString(R.string.renewal_otp, this.otp_expiry_time, this.otp_expiry_time));
                            otpEdt.setBackground(getResources().getDrawable(R.drawable.deposit_rect_border_enable));
                        }
                    } else {
                        // On failure the input is cleared, greyed and disabled again, the resend
                        // row is hidden and the server message is shown.
                        ShowDialog(1, this.responseMessage1);
                        ll_resendOtp.setVisibility(View.GONE);
                        otpEdt.setVisibility(View.VISIBLE);
                        otpEdt.setText("");
                        otpEdt.setBackground(getResources().getDrawable(R.drawable.otp_edttxt_bg));
                        otpEdt.setEnabled(false);
                        otpEdt.setClickable(false);
                        txtMsg.setVisibility(View.GONE);
                    }
                    break;

                case "sfsisportal/validatesfotp":
                    JSONObject jsonObject2 = new JSONObject(response);
                    String status2 = jsonObject2.optString("message", "");
                        if (status2 != null && status2.equalsIgnoreCase("Success")) {
                            // The OTP dialog is dismissed before the save request, so the save
                            // result dialog appears on its own.
                            alertDialog.dismiss();
                            saveForm15();
                        }

                        else{
                            ShowDialog(1, status2);
                        }
                    break;

                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "Error occured .Contact ISD.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds the non-cancelable OTP dialog and keeps its views in fields for the network
     * callbacks. The code field stays disabled until sendOtp succeeds. The first call also
     * registers the SMS receiver and starts the SMS Retriever, and later calls reuse them.
     */
    public void otpVerify() {

        alertDialog = new Dialog(getActivity());
        alertDialog.setCancelable(false);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.depositrenewal_otpverify_frag, null);

        ll_resendOtp = view.findViewById(R.id.ll_resendOtp);
        noteValue = view.findViewById(R.id.noteValue);
        // The note starts with "10" for both placeholders. A successful OTP send replaces it with
        // otp_expiry_time.
        noteValue.setText(getString(R.string.renewal_otp, "10", "10"));
        btnTitle = view.findViewById(R.id.btnText);
        llEnterOTP = view.findViewById(R.id.llEnterOTP);
        otpEdt = view.findViewById(R.id.otpEdt);
        btnClick = view.findViewById(R.id.btnClick);
        TextView btnResend = view.findViewById(R.id.btnResend);
        btnSubmitOtp = view.findViewById(R.id.btnSubmitOtp);
        txtMsg = view.findViewById(R.id.txtMsg);
        TextView btnCancelOtp = view.findViewById(R.id.btnCancelOtp);
        otpEdt.requestFocus();
        otp = otpEdt.getText().toString().trim();
        otpEdt.setEnabled(false);
        otpEdt.setClickable(false);


        // The background's current drawable is cast to GradientDrawable, so the code field's
        // background in the layout must resolve to a shape drawable. Its fill and a solid 2-pixel
        // stroke are recoloured; a dash width and gap of 0 give a solid line.
        GradientDrawable shape1= (GradientDrawable) otpEdt.getBackground().getCurrent();
        shape1.setColor(Color.parseColor("#FFFFFEBD"));
        shape1.setStroke(2, Color.parseColor("#fc6d38"), 0, 0);

        // Resend and the initial send button both call sendOtp. The visibility changes come later
        // from the reply in onSuccessResponse.
        btnResend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {

                    sendOtp();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        btnClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    sendOtp();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        btnSubmitOtp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {

                    InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputManager != null) {
                        inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }


                    otp = otpEdt.getText().toString().trim();

                    // An empty code shows an error on the field and sends nothing.
                    if (otp.isEmpty()) {
                        otpEdt.setError("Enter OTP");
                    } else {

                        otp = otpEdt.getText().toString().trim();
                        HashMap<String, String> params = Utilities.getInstance().getParams();

                        if (otp != null) {
                            params.put("sf_otp", otp);

                        }

                        // Each OTP check carries "A" as device_ind alongside the code.
                        params.put("device_ind", "A");

                        // Form15gFragment.this is needed because a plain this here would refer to
                        // the anonymous click listener.
                        Utilities.getInstance().makeServiceCall(getActivity(), true, "Loading...", "sfsisportal/validatesfotp", Form15gFragment.this, params, "ValidateOTP");
                    }

                } catch (Exception e) {

                    e.printStackTrace();
                }
            }

        });
        // Cancel disconnects the API client if it is connected and closes the dialog. The SMS
        // receiver stays registered until onDestroy.
        btnCancelOtp.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputManager != null) {
                    inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }

                if (mCredentialsApiClient != null && mCredentialsApiClient.isConnected()) {
                    mCredentialsApiClient.stopAutoManage(getActivity());
                    mCredentialsApiClient.disconnect();
                }
                alertDialog.dismiss();

            }
        });

        alertDialog.setContentView(view);
        alertDialog.show();

        // The receiver is created once and registered only inside this branch, so a dialog opened
        // again reuses the instance that onDestroy unregisters.
        if (smsBroadcast == null) {
            smsBroadcast = new OTPBroadcastReceiver();
        }
        // Receiver registration and the SMS Retriever start sit in this branch, so they happen
        // only while the client is still null, which is the first time the dialog opens.
        if(mCredentialsApiClient ==null){
            // enableAutoManage ties the client's connection to the activity's lifecycle. Its
            // callbacks come back to this fragment, where they only log.
            mCredentialsApiClient = new GoogleApiClient.Builder(getActivity())
                    .addConnectionCallbacks(this)
                    .enableAutoManage(getActivity(), this)
                    .addApi(Auth.CREDENTIALS_API)
                    .build();

            // The retriever is started before the receiver is registered, and the listener is
            // attached first, so a retrieved code goes straight to onOTPReceived.
            startSMSListener();
            smsBroadcast.initOTPListener(this);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(SmsRetriever.SMS_RETRIEVED_ACTION);
            getActivity().registerReceiver(smsBroadcast, intentFilter);

        }
    }


    /**
     * Starts one SMS Retriever session. A matching message is delivered as an SMS_RETRIEVED_ACTION
     * broadcast to smsBroadcast. Success and failure of the start call are only logged.
     */
    private void startSMSListener() {
        SmsRetrieverClient client = SmsRetriever.getClient(getActivity());
        Task<Void> task = client.startSmsRetriever();
        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
               Log.e(TAG,"SMS Retriever starts");
            }
        });
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Log.e(TAG,"Error");
            }
        });
    }


    /**
     * Shows a single-button message dialog; the type decides what the button does. Type 1 starts
     * HomeActivity, type 2 empties the back stack and returns to renewal details, and type 3 only
     * dismisses. Any other type leaves the button without a listener, while the close icon cancels
     * the dialog in every case.
     */
    public void ShowDialog(int type,String msg) {

        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the layout's own shape show without the default
        // frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.renewal_dtls_dialog, null);

        TextView tvConfirmMsg = view.findViewById(R.id.tv_confirmMsg);
        TextView tvMsg = view.findViewById(R.id.txt_msg);
        TextView btnYes = view.findViewById(R.id.btnYes);
        TextView btnNo = view.findViewById(R.id.btnNo);
        // The No button is always hidden, so every dialog here has one action.
        btnNo.setVisibility(View.GONE);
        ImageView iv_closeBtn = view.findViewById(R.id.iv_closeBtn);
        tvMsg.setText(msg);

       if(type == 1){
            tvConfirmMsg.setText("Information");
            btnYes.setText("Yes");
            btnYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(getActivity(), HomeActivity.class);
                    startActivity(intent);
                    dialog.dismiss();

                }
            });
        } else if (type == 2) {
            iv_closeBtn.setVisibility(View.INVISIBLE);
            tvConfirmMsg.setText("Information");
            btnYes.setText("Ok");
            btnYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                    if (getActivity() != null) {
                        int count = getActivity().getSupportFragmentManager().getBackStackEntryCount();
                        for (int i = 0; i < count; ++i) {
                            getActivity().getSupportFragmentManager().popBackStack();
                        }
                        Bundle bundle = new Bundle();
                        bundle.putString("MenuName", "Renewal");
                        RenewalDepositDtlsFragment renewalfrag = new RenewalDepositDtlsFragment();
                        renewalfrag.setArguments(bundle);
                        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content, renewalfrag, "OnlineRenewal").addToBackStack("OnlineRenewal").commit();

                    }
                }
            });
        }
       else if (type == 3){
           tvConfirmMsg.setText("Information");
           btnYes.setText("Ok");
           btnYes.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   dialog.dismiss();

               }
           });
       }

       iv_closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        dialog.setContentView(view);
        dialog.show();

    }

    /**
     * Shows the final result dialog. Its message goes through Html.fromHtml, so markup in the
     * server text is rendered. Its button empties the back stack and opens
     * TransactionHistoryFragment. Here it is only called with alertType 1, the success style.
     */
    private void showotpResponseDialog(int alertType, final String title, final String message) {
        // This local alertDialog shadows the field of the same name, so the OTP dialog reference
        // is left untouched.
        final Dialog alertDialog = new Dialog(getActivity(), R.style.CustomDialog);
        alertDialog.setCancelable(false);

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.payment_alert, null);
        TextView tv_title = view.findViewById(R.id.tv_title);
        TextView tv_message = view.findViewById(R.id.tv_message);
        TextView tv_button = view.findViewById(R.id.tv_button);
        ImageView iv_icon = view.findViewById(R.id.iv_icon);

        alertDialog.setContentView(view);

        if (alertType == 1) {
            tv_title.setText(title);
            tv_button.setBackgroundResource(R.drawable.payment_dialog_success_btn);

            // Context.getDrawable(int) exists from API 21. Because the check is strictly greater
            // than LOLLIPOP, API 21 itself takes the Resources path.
            if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                iv_icon.setImageDrawable(getActivity().getDrawable(R.drawable.payment_success_icon));
            } else {
                iv_icon.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.payment_success_icon));
            }

        } else if (alertType == 2) {
            tv_title.setText(title);
            tv_button.setBackgroundResource(R.drawable.payment_dialog_submitted_btn);

            if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                iv_icon.setImageDrawable(getActivity().getDrawable(R.drawable.payment_submitted_icon));
            } else {
                iv_icon.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.payment_submitted_icon));
            }

        } else {
            tv_title.setText(title);
            tv_button.setBackgroundResource(R.drawable.payment_dialog_error_btn);

            if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                iv_icon.setImageDrawable(getActivity().getDrawable(R.drawable.payment_error_icon));
            } else {
                iv_icon.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.payment_error_icon));
            }
        }

        tv_message.setText(Html.fromHtml(message));

        alertDialog.show();

        tv_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                alertDialog.cancel();

                if (getActivity() != null) {
                    int count = getActivity().getSupportFragmentManager().getBackStackEntryCount();
                    for (int i = 0; i < count; ++i) {
                        getActivity().getSupportFragmentManager().popBackStack();
                    }

                    Bundle bundle = new Bundle();
                    bundle.putString("MenuName", "Transaction History");
                    TransactionHistoryFragment homeFragment = new TransactionHistoryFragment();
                    homeFragment.setArguments(bundle);
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content, homeFragment, "TransactionHistory").addToBackStack("TransactionHistory").commit();
                }
            }
        });
    }


    /**
     * Handles errors per endpoint. Form errors show a type 3 dialog, an OTP send error shows a
     * toast, and a rejected OTP shows a toast and clears the field so the user can retype.
     */
    @Override
    public void onErrorResponse(String url, String error, String flag) {
        switch (url) {
            case "sfsisportal/sf0023":
                ShowDialog(3, error);
                break;

            case "sfsisportal/sendsfdepositorotp":
                Utilities.getInstance().showCenterToast(error);
                break;

            case "sfsisportal/validatesfotp":
                InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden only when some view has focus, because the window token
                // comes from the focused view.
                if (inputManager != null && getActivity().getCurrentFocus() != null) {
                    inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }

                Utilities.getInstance().showCenterToast(error);
                otpEdt.setText("");
                break;
        }
    }

    /**
     * The same no-connection toast is shown for every endpoint, and no view state is reset.
     */
    @Override
    public void onNetworkFailure(String url, String error) {
        Toast.makeText(getActivity(), getString(R.string.qc_no_internet_connection_available), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        Log.e(TAG,"onConnected");
    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.e(TAG,"onConnectionSuspended");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Stops auto-management before disconnecting, so the activity does not reconnect the client on
     * its own. The client object is kept, not nulled.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mCredentialsApiClient != null && mCredentialsApiClient.isConnected()) {
            mCredentialsApiClient.stopAutoManage(getActivity());
            mCredentialsApiClient.disconnect();
        }
    }

    /**
     * The receiver is unregistered when the fragment is destroyed. Any exception from that call is
     * printed and not rethrown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            if(smsBroadcast !=null) {
                getActivity().unregisterReceiver(smsBroadcast);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Log.e(TAG,"onConnectionFailed");
    }



    @Override
    public void onOTPReceived(String otp) {
        // The OTP itself is not written to the log
        Log.e(TAG,"OTP received");
        // Only a non-empty code is written into the field, after trimming. The user still has to
        // tap submit to validate it.
        if (otp!=null && !otp.isEmpty()){
            otpEdt.setText(otp.trim());
        }
    }

    /**
     * A timeout is only logged, and the user can type the code or tap resend.
     */
    @Override
    public void onOTPTimeOut() {
        Log.e(TAG," SMS retriever API Timeout");
    }
}
