/*
 * Runs an Android screen where a depositor fills in and submits a Form 15G/H declaration, using
 * one backend endpoint and an OTP step. When the view is created it requests the form details. The
 * response either shows a blocking message or fills the read-only fields, the assessment-year
 * spinner and the terms link. Proceed checks the inputs locally, sends them for server validation,
 * then opens an OTP dialog; after the OTP is sent and verified, the same inputs are saved and a
 * success dialog leads to transaction history. Three different requests share the sf0025 endpoint,
 * so each sets the static Utilities.form15Flag just before its call and onSuccessResponse branches
 * on that flag; only one such request should be outstanding at a time.
 */
package in.sis.ps.sfportal.deposit;

import android.annotation.SuppressLint;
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
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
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
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.phone.SmsRetriever;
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
import in.sis.ps.sfportal.models.MenuModel;
import in.sis.ps.sfportal.smsReceiverApi.OTPBroadcastReceiver;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

/**
 * Acts as the click handler for its own buttons and as the response listener for every service
 * call it makes. It also receives the Google API client callbacks and the OTP receiver callbacks,
 * so all request results and SMS events come back to these methods.
 */
public class Form15SubmissionFragment extends Fragment implements View.OnClickListener, ServiceResponseListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, OTPBroadcastReceiver.OTPReceiveListener {


    /**
     * Created and registered only in the first otpVerify call; onDestroy unregisters it only when
     * it is non-null.
     */
    private OTPBroadcastReceiver smsBroadcast;
    /**
     * Built once per fragment instance in otpVerify; its null check also decides whether the SMS
     * listener and receiver are set up again.
     */
    private GoogleApiClient mCredentialsApiClient;
    private final String TAG = Form15SubmissionFragment.class.getCanonicalName();

    TextView txtTitle, txtDetailFormNo, txtAggregateAmount, txt_a_no_of_forms_filed, tvPan, tvDateOfBirth,
            tvStatus, tvtotalamount, tvestimatedincome, tvNoOfFormsfilled, tvAggregateAmountValue, tvTerms, btnProceed, btnClear;

    private LinearLayout ll_spinAssmnt;

    private EditText edtEstimatedTotal;
    /**
     * Filled from the list response and used in the screen title together with form15G_H_Ind.
     */
    private String current_financial_year;

    private RadioGroup rgWhetherAssessed;
    private RadioButton rbWhetherAssessedYes, rbWhetherAssessedNo;

    private Spinner spinLastAssessment;
    private CheckBox cbTerms;

    /**
     * Passed in through the arguments and handed on unchanged to DepositHomeFragment when the form
     * is cleared.
     */
    private List<MenuModel> menuList;


    private ProgressBar pbLoader;
    private RelativeLayout rlErrorLayout, rlTryContent;
    TextView tvErrorText, tvRetryBtn;
    private TextView noteValue;
    private ScrollView scroll_main;

    /**
     * Request code for the storage permission asked for before the terms PDF is downloaded.
     */
    private static final int PERMISSION_REQUEST_CODE = 200;

    private String MenuName;
    /**
     * Form15_Ind comes from the list response and is sent back unchanged on validate and save;
     * dep_otp_sent_info_msg is the text shown once an OTP has been sent.
     */
    private String Form15_Ind, dep_otp_sent_info_msg;
    /**
     * "N" in the list response replaces the form with the F15_Exists_Msg error panel; any other
     * value shows the form.
     */
    private String Form15_Screen_Disp_Ind;
    private String F15_Exists_Msg;
    /**
     * URL arguments for the terms download: TERM_15G is used for indicator "G", and TERM_15H for
     * "H" and for every other value.
     */
    private String TERM_15G;
    private String TERM_15H;
    private String info_display_message;
    /**
     * Form variant letter from the list response. It is used in titles and labels and picks the
     * terms PDF; sendOtp replaces an empty value with "G/H".
     */
    private String form15G_H_Ind;
    private String pan;
    private String dob;
    private String status;
    private String dep_TotalDepositAmount;
    private String EstIncome;
    private String FormsFiled;
    /**
     * aggregateIncome is shown formatted on screen and is also sent raw as fm_aggregate_amount on
     * validate and save.
     */
    private String aggregateIncome;

    /**
     * This and the OTP dialog views below are assigned in otpVerify; the sendsfdepositorotp and
     * validatesfotp handlers use them, so those responses need a dialog that has already been
     * built.
     */
    private LinearLayout llEnterOTP;
    private LinearLayout ll_resendOtp;


    private TextView txtMsg, btnTitle, btnSubmitOtp, btnClick;
    private EditText otpEdt;
    /**
     * The OTP dialog. showotpResponseDialog declares a local of the same name, which does not
     * touch this field.
     */
    private Dialog alertDialog;
    /**
     * Index 0 is always the "-- Select --" placeholder; the list response appends years after it,
     * and the spinner adapter wraps this same list object.
     */
    private ArrayList<String> depTaxAssessedYearList;

    /**
     * tax_assessed_ind is "Y" or "N", set only by the radio-button clicks; otp_expiry_time comes
     * from the list response and is shown in the OTP note.
     */
    private String tax_assessed_ind, otp_expiry_time;
    /**
     * strTaxAssessment follows the spinner selection; strEstimatedTotal is the raw text of the
     * income field, captured in validateInputFields.
     */
    private String strTaxAssessment, strEstimatedTotal ;
    private String responseMessage1;
    /**
     * Read from the OTP field on submit; that value is the one sent as sf_otp.
     */
    private String otp;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Only inflates the view; all wiring is done in onViewCreated, after the view exists.
        return inflater.inflate(R.layout.fragment_form15_submission, container, false);


    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        try {
            // Both arguments are optional; if one is missing, its field stays null.
            if (getArguments() != null) {

                if (getArguments().containsKey("MenuName")) {
                    MenuName = getArguments().getString("MenuName");
                }

                if (getArguments().containsKey("menuList")) {
                    // Unchecked cast; the list must have been put in as a Serializable List of
                    // MenuModel.
                    menuList = (List<MenuModel>) getArguments().getSerializable("menuList");
                }
            }

            // The list is rebuilt with only the placeholder each time the view is created, so the
            // years from one list response are not added to the years from an earlier view.
            depTaxAssessedYearList = new ArrayList<>();
            depTaxAssessedYearList.add("-- Select --");

            Sessions.getSession("customer_id", SFPortalApplication.getInstance());
            pbLoader = view.findViewById(R.id.pbLoader);
            rlTryContent = view.findViewById(R.id.rl_retryContent);
            rlErrorLayout = view.findViewById(R.id.rl_errorLayout);
            tvErrorText = view.findViewById(R.id.tv_errorText);
            tvRetryBtn = view.findViewById(R.id.tv_retryBtn);
            scroll_main = view.findViewById(R.id.scroll_main);

            txtTitle = view.findViewById(R.id.txtTitle);
            txtDetailFormNo = view.findViewById(R.id.txtDetailFormNo);
            txtAggregateAmount = view.findViewById(R.id.txtAggregateAmount);
            txt_a_no_of_forms_filed = view.findViewById(R.id.txt_a_no_of_forms_filed);
            tvPan = view.findViewById(R.id.tvPan);
            tvDateOfBirth = view.findViewById(R.id.tvDateOfBirth);
            tvStatus = view.findViewById(R.id.tvStatus);


            tvtotalamount = view.findViewById(R.id.tvtotalamount);
            tvestimatedincome = view.findViewById(R.id.tvestimatedincome);
            tvNoOfFormsfilled = view.findViewById(R.id.tvNoOfFormsfilled);
            tvAggregateAmountValue = view.findViewById(R.id.tvAggregateAmountValue);

            ll_spinAssmnt = view.findViewById(R.id.ll_spinAssmnt);
            rgWhetherAssessed = view.findViewById(R.id.rgWhetherAssessed);
            rbWhetherAssessedYes = view.findViewById(R.id.rbWhetherAssessedYes);
            rbWhetherAssessedNo = view.findViewById(R.id.rbWhetherAssessedNo);
            // The group's id matches no case in onClick, so this listener reaches the default
            // branch; the two buttons do the work.
            rgWhetherAssessed.setOnClickListener(this);
            rbWhetherAssessedYes.setOnClickListener(this);
            rbWhetherAssessedNo.setOnClickListener(this);
            spinLastAssessment = view.findViewById(R.id.spinLastAssessment);
            edtEstimatedTotal = view.findViewById(R.id.edtEstimatedTotal);
            cbTerms = view.findViewById(R.id.cbTerms);
            tvTerms = view.findViewById(R.id.tvTerms);
            btnProceed = view.findViewById(R.id.btnProceed);
            btnProceed.setOnClickListener(this);
            btnClear = view.findViewById(R.id.btnClear);
            btnClear.setOnClickListener(this);

            // The form and title stay hidden until the list response decides whether to show the
            // form or an error panel.
            scroll_main.setVisibility(View.GONE);
            txtTitle.setVisibility(View.GONE);

            // Starts the FORM15_LIST request; all further setup happens in onSuccessResponse.
            loadData();

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Called only when the list response allows the form to be shown, after that response has
     * filled every field read here. It sets the title texts, builds the clickable terms link,
     * shows the read-only values and sets up the spinner in its disabled state.
     */
    private void init() {

        // Without a form letter the header labels keep their layout text, but the note and the
        // fields below are still filled.
        if (form15G_H_Ind != null) {
            txtTitle.setText(getString(R.string.online_submission_form, form15G_H_Ind, current_financial_year));
            txtDetailFormNo.setText(getString(R.string.detail_of_form_no_15g_h, form15G_H_Ind));
            txtAggregateAmount.setText(getString(R.string.b_aggregate_amount, form15G_H_Ind));
            txt_a_no_of_forms_filed.setText(getString(R.string.a_no_of_forms_filed, form15G_H_Ind));
        }
        String strTnC = getString(R.string.txtNoteForm15, form15G_H_Ind);
        SpannableString ss2 = new SpannableString(strTnC);
        // Downloads the G or H terms PDF when the link is tapped; without storage permission, the
        // tap only requests it, so the user must tap again after granting.
        ClickableSpan myClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                if (checkPermission()) {
                    // Any value other than "G", including "H" and "G/H", falls through to the 15H
                    // terms URL.
                    if (form15G_H_Ind.equalsIgnoreCase("G")) {
                        Utilities.getInstance().downloadFileforTnC(getActivity(), TERM_15G, null, "TERM 15G PDF");
                    } else if (form15G_H_Ind.equalsIgnoreCase("H")) {
                        Utilities.getInstance().downloadFileforTnC(getActivity(), TERM_15H, null, "TERM 15H PDF");
                    } else {
                        Utilities.getInstance().downloadFileforTnC(getActivity(), TERM_15H, null, "TERM 15H PDF");
                    }
                } else {
                    requestPermission();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // The link is drawn underlined with a fixed colour literal and a text size of 46,
                // which TextPaint takes in pixels.
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#0000EE"));
                ds.setTextSize(46);
                ds.setUnderlineText(true);
            }

        };
        // Only characters from index 16 up to but not including index 34 of the formatted note
        // become the tappable link, so the note string must be at least 34 characters long.
        ss2.setSpan(myClickableSpan, 16, 34, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvTerms.setText(ss2);
        // LinkMovementMethod is what sends taps on the span to its onClick; without it the link
        // shows but does nothing.
        tvTerms.setMovementMethod(LinkMovementMethod.getInstance());


        tvPan.setText(pan);
        tvDateOfBirth.setText(dob);
        tvStatus.setText(status);
        // The three money values go through Utilities.CurrencyConvertion for display; the form
        // count is shown as received.
        tvtotalamount.setText(Utilities.getInstance().CurrencyConvertion(dep_TotalDepositAmount));
        tvestimatedincome.setText(Utilities.getInstance().CurrencyConvertion(EstIncome));
        tvNoOfFormsfilled.setText(FormsFiled);
        tvAggregateAmountValue.setText(Utilities.getInstance().CurrencyConvertion(aggregateIncome));

        // Attaches the adapter before the list response appends the years; because the adapter
        // wraps the same list, the appended years become spinner entries.
        loadSpinnerData();

        // The spinner starts greyed out and locked on the placeholder until the user answers Yes
        // to the assessed question.
        ll_spinAssmnt.setBackgroundResource(R.drawable.deposit_rect_border_disable);
        spinLastAssessment.setBackgroundResource(R.color.gray);
        spinLastAssessment.setSelection(0);
        spinLastAssessment.setEnabled(false);
        spinLastAssessment.setClickable(false);
        spinLastAssessment.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Keeps strTaxAssessment equal to the selected entry; validateForm15 and
                // saveForm15 replace it with an empty string when the answer is No, so the
                // placeholder is never sent in that case.
                strTaxAssessment = depTaxAssessedYearList.get(i);

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * True only when WRITE_EXTERNAL_STORAGE is already granted to the host activity.
     */
    private boolean checkPermission() {
        int result = ActivityCompat.checkSelfPermission(getActivity(), WRITE_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {
        // Asks through the activity with PERMISSION_REQUEST_CODE; the result is not handled here,
        // so granting does not start a download.
        ActivityCompat.requestPermissions(getActivity(), new String[]{WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
    }

    private void loadData() {

        // Starts from the base parameter map from Utilities.getParams and adds only the details
        // indicator.
        HashMap<String, String> params = Utilities.getInstance().getParams();
        // The flag must be set before the call, because onSuccessResponse reads it to know which
        // sf0025 request the response belongs to.
        Utilities.form15Flag = "FORM15_LIST";
        params.put("detailsind", Utilities.form15Flag);
        Utilities.getInstance().makeServiceCall(getContext(), true, "Loading...", "sfsisportal/sf0025", this, params, "get renewal List");
    }

    void loadSpinnerData() {
        // A new adapter each time resets the selection to index 0, the placeholder; resetValues
        // relies on this to clear the spinner.
        ArrayAdapter<String> aa = new ArrayAdapter<String>(getActivity(), R.layout.spinner_list_item_form15, depTaxAssessedYearList);
        aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinLastAssessment.setAdapter(aa);
    }

    /**
     * Checks the inputs in a fixed order and stops at the first failure, showing a type-3 dialog
     * that only dismisses. For example, with Yes checked and the spinner on "-- Select --", the
     * second branch fails and the spinner is enabled so it can be corrected. It also copies the
     * spinner and income text into strTaxAssessment and strEstimatedTotal, which validateForm15
     * sends.
     */
    public boolean  validateInputFields() {
        strTaxAssessment = spinLastAssessment.getSelectedItem().toString();
        strEstimatedTotal = edtEstimatedTotal.getText().toString();

        // -1 means neither radio button is checked, so tax_assessed_ind has not been set yet.
        if (rgWhetherAssessed.getCheckedRadioButtonId() == -1) {

            rbWhetherAssessedYes.requestFocusFromTouch();
            rbWhetherAssessedYes.requestFocus();
            ShowDialog(3, "Please update 'Whether assessed to tax'.");
            return false;

        } else if (rbWhetherAssessedYes.isChecked() && spinLastAssessment.getSelectedItem().toString().equalsIgnoreCase("-- Select --")) {

            ShowDialog(3, "Please update 'Latest assessment year for which assessed'.");
            spinLastAssessment.requestFocus();
            spinLastAssessment.requestFocusFromTouch();
            spinLastAssessment.setEnabled(true);
            return false;
        } else if (strEstimatedTotal != null && strEstimatedTotal.equals("")) {

            edtEstimatedTotal.requestFocusFromTouch();
            edtEstimatedTotal.requestFocus();
            ShowDialog(3, "Please update 'Estimated total income'.");
            return false;
        } else if (strEstimatedTotal != null && strEstimatedTotal.equals("0")) {

            edtEstimatedTotal.requestFocusFromTouch();
            edtEstimatedTotal.requestFocus();
            ShowDialog(3, "Estimated total income should be greater than 0");
            return false;
        } else if (!cbTerms.isChecked()) {

            cbTerms.requestFocusFromTouch();
            cbTerms.requestFocus();
            ShowDialog(3, "Agree Terms & Conditions to proceed.");
            return false;
        }

        return true;
    }

    /**
     * Clears the inputs and then leaves the screen: it pops every back-stack entry and replaces
     * the content with DepositHomeFragment, passing menuList on.
     */
    void resetValues() {
        loadSpinnerData();
        rbWhetherAssessedYes.setChecked(false);
        rbWhetherAssessedNo.setChecked(false);

        strTaxAssessment = null;
        edtEstimatedTotal.setText("");
        cbTerms.setChecked(false);

        // Navigation needs the host activity; when the fragment is detached, only the field reset
        // happens.
        if (getActivity() != null) {


            int count = getActivity().getSupportFragmentManager().getBackStackEntryCount();
            // Each popBackStack call is queued, and the replace committed below runs after them,
            // so the deposit home ends up as the only back-stack entry.
            for (int i = 0; i < count; ++i) {
                getActivity().getSupportFragmentManager().popBackStack();
            }


            Bundle args = new Bundle();
            args.putSerializable("menuList", (Serializable) menuList);

            Fragment fragment = new DepositHomeFragment();
            fragment.setArguments(args);

            getActivity().getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content, fragment, "Deposit")
                    .addToBackStack("Deposit").commit();
        }


    }

    @Override
    public void onClick(View view) {


        switch (view.getId()) {
            case R.id.rbWhetherAssessedYes:

                // Yes unlocks the spinner and records "Y"; the year itself is picked later through
                // the spinner listener.
                if (rbWhetherAssessedYes.isChecked()) {

                    spinLastAssessment.setEnabled(true);
                    spinLastAssessment.setClickable(true);
                    tax_assessed_ind = "Y";
                    ll_spinAssmnt.setBackgroundResource(R.drawable.deposit_rect_border_enable);
                    spinLastAssessment.setBackgroundResource(R.color.white);
                }
                break;
            case R.id.rbWhetherAssessedNo:

                // No locks the spinner back on the placeholder and clears the year, so a year
                // chosen earlier is not kept.
                if (rbWhetherAssessedNo.isChecked()) {
                    ll_spinAssmnt.setBackgroundResource(R.drawable.deposit_rect_border_disable);
                    spinLastAssessment.setBackgroundResource(R.color.gray);
                    spinLastAssessment.setSelection(0);
                    spinLastAssessment.setEnabled(false);
                    spinLastAssessment.setClickable(false);
                    tax_assessed_ind = "N";
                    strTaxAssessment = "";
                }
                break;

            case R.id.btnProceed:

                // Hides the keyboard before validation so the dialogs shown on failure are not
                // covered.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null)
                    imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                if (validateInputFields()) {

                    // The server validation must succeed before the OTP dialog appears; the save
                    // request is sent only after the OTP is verified.
                    validateForm15();
                }


                break;
            case R.id.btnClear:
                resetValues();
                break;

            default:
                break;
        }
    }

    /**
     * Sends the user's answers for server-side checks, with detailsind FORM15_VALIDATE. It needs
     * tax_assessed_ind to be non-null, which validateInputFields makes sure of by requiring a
     * checked radio button. A successful reply with this flag opens the OTP dialog.
     */
    private void validateForm15() {
        HashMap<String, String> params = Utilities.getInstance().getParams();
        Utilities.form15Flag = "VALIDATE_FORM15";
        params.put("fm_tax_assessed_ind", tax_assessed_ind);
        // The year is sent only for a Yes answer; for No, both the field and the parameter become
        // an empty string.
        if (tax_assessed_ind.equalsIgnoreCase("Y")) {
            params.put("fm_tax_assessed_year", strTaxAssessment);
        } else {
            strTaxAssessment = "";
            params.put("fm_tax_assessed_year", strTaxAssessment);
        }
        params.put("fm_est_total_income", strEstimatedTotal);
        params.put("fm_aggregate_amount", aggregateIncome);
        params.put("dep_form15_ind", Form15_Ind);
        params.put("detailsind", "FORM15_VALIDATE");
        Utilities.getInstance().makeServiceCall(getContext(), true, "Loading...", "sfsisportal/sf0025", this, params, "save form 15");
    }

    /**
     * Sends the same field set as validateForm15 with detailsind FORM15_SAVE, so the saved values
     * are the ones that passed validation. It is called only after the OTP has been validated, and
     * a successful reply shows the success dialog.
     */
    private void saveForm15() {
        HashMap<String, String> params = Utilities.getInstance().getParams();
        Utilities.form15Flag = "SAVE_FORM15";
        params.put("fm_tax_assessed_ind", tax_assessed_ind);
        if (tax_assessed_ind.equalsIgnoreCase("Y")) {
            params.put("fm_tax_assessed_year", strTaxAssessment);
        } else {
            strTaxAssessment = "";
            params.put("fm_tax_assessed_year", strTaxAssessment);
        }
        params.put("fm_est_total_income", strEstimatedTotal);
        params.put("fm_aggregate_amount", aggregateIncome);
        params.put("dep_form15_ind", Form15_Ind);
        params.put("detailsind", "FORM15_SAVE");
        Utilities.getInstance().makeServiceCall(getContext(), true, "Loading...", "sfsisportal/sf0025", this, params, "save form 15");
    }


    /**
     * Asks the service to send an OTP for the current form letter. Its response reveals the OTP
     * entry views in the dialog; the dialog's initial send button and its resend button both call
     * it.
     */
    private void sendOtp() {
        HashMap<String, String> params = Utilities.getInstance().getParams();
        // An empty or null letter is replaced with "G/H", and the field itself keeps that value
        // from then on.
        if(form15G_H_Ind!=null && !form15G_H_Ind.equalsIgnoreCase("")) {
            params.put("form15G_H_Ind", form15G_H_Ind);
        } else {
            form15G_H_Ind = "G/H";
            params.put("form15G_H_Ind", form15G_H_Ind);
        }
        Utilities.getInstance().makeServiceCall(getContext(), true, "Loading...", "sfsisportal/sendsfdepositorotp", this, params, "save form 15");

    }


    @Override
    public void onSuccessResponse(String service_name, String response, HashMap<String, String> params, String apiTag) {

        try {
            // Routes each success callback by endpoint: sf0025 carries the list, validate and save
            // results, which are told apart by form15Flag, then come OTP send and OTP check.
            switch (service_name) {

                // FORM_15 service
                case "sfsisportal/sf0025":

                    JSONObject jsonObject = new JSONObject(response);
                    String resp = jsonObject.optString("message", "");
                    // A message other than "Success" falls to the type-1 dialog, whose Yes button
                    // opens HomeActivity.
                    if (resp != null && resp.equalsIgnoreCase("Success")) {
                        if (Utilities.form15Flag.equalsIgnoreCase("FORM15_LIST")) {

                            // optString with "" as the default means these fields are never null
                            // after a list response, even when a key is absent.
                            Form15_Ind = jsonObject.optString("Form15_Ind", "");
                            form15G_H_Ind = jsonObject.optString("form15G_H_Ind", "");
                            Form15_Screen_Disp_Ind = jsonObject.optString("Form15_Screen_Disp_Ind", "");
                            F15_Exists_Msg = jsonObject.optString("F15_Exists_Msg", "");
                            TERM_15G = jsonObject.optString("TERM_15G", "");
                            TERM_15H = jsonObject.optString("TERM_15H", "");
                            otp_expiry_time = jsonObject.optString("otp_expiry_time", "");
                            current_financial_year = jsonObject.optString("current_financial_year","");

                            pan = jsonObject.optString("dep_FmPan", "");
                            dob = jsonObject.optString("dep_FmDob", "");
                            status = jsonObject.optString("dep_FmStatus", "");
                            dep_TotalDepositAmount = jsonObject.optString("dep_TotalDepositAmount", "");
                            EstIncome = jsonObject.optString("dep_FmEstIncome", "");
                            FormsFiled = jsonObject.optString("dep_FmFormsFiled", "");
                            aggregateIncome = jsonObject.optString("dep_AggregateIncome", "");
                            info_display_message = jsonObject.optString("info_display_message", "");

                            // The dialog is shown only when the value is "Y", and that same value
                            // is its text.
                            if (info_display_message != null && info_display_message.equalsIgnoreCase("Y")) {
                                ShowDialog(3, info_display_message);
                            }




                            // "N" shows F15_Exists_Msg in the error panel and keeps the form
                            // hidden, with only the title visible; any other value, including an
                            // empty one, shows the form and runs init.
                            if (Form15_Screen_Disp_Ind != null && Form15_Screen_Disp_Ind.equalsIgnoreCase("N")) {
                                showError(F15_Exists_Msg, false);
                                scroll_main.setVisibility(View.GONE);
                                txtTitle.setVisibility(View.VISIBLE);
                                txtTitle.setText(getString(R.string.online_submission_form, form15G_H_Ind, current_financial_year));
                            } else {
                                pbLoader.setVisibility(View.GONE);
                                rlTryContent.setVisibility(View.GONE);
                                tvErrorText.setVisibility(View.GONE);
                                scroll_main.setVisibility(View.VISIBLE);
                                txtTitle.setVisibility(View.VISIBLE);
                                init();
                            }

                            // Years are appended after init, whichever branch ran above; the
                            // adapter in init wraps this list, so the spinner offers them after
                            // the placeholder.
                            if (!(jsonObject.isNull("dep_tax_assessed_year_list"))) {

                                JSONArray itemsList = jsonObject.getJSONArray("dep_tax_assessed_year_list");
                                for (int i = 0; i < itemsList.length(); i++) {

                                    JSONObject listItem = itemsList.getJSONObject(i);
                                    String dep_tax_assessed_years = listItem.optString("dep_tax_assessed_year", "");
                                    depTaxAssessedYearList.add(dep_tax_assessed_years);
                                }

                            }


                        }


                        // Checked apart from the FORM15_LIST block; for a list response neither
                        // this nor the SAVE check below matches, so only the list branch runs.
                        if (Utilities.form15Flag.equalsIgnoreCase("VALIDATE_FORM15")) {


                            otpVerify();

                        } else {
                            if (Utilities.form15Flag.equalsIgnoreCase("SAVE_FORM15")) {
                                // The success text is passed to showotpResponseDialog, which
                                // renders it as HTML.
                                String request_Number = jsonObject.optString("form15_succ_disp_message", "");
                                showotpResponseDialog(1, "Transaction Successful", request_Number);
                            }

                        }

                    } else {
                        ShowDialog(1, resp);
                    }

                    break;

                case "sfsisportal/sendsfdepositorotp":

                    JSONObject sendOtp= new JSONObject(response);
                    responseMessage1 = sendOtp.optString("message", "");
                    // The OTP views are revealed only if the dialog exists. The failure branch
                    // also uses the dialog views, so this response must follow otpVerify.
                    if (responseMessage1 != null && responseMessage1.equalsIgnoreCase("Success")) {
                        if (alertDialog != null) {
                            dep_otp_sent_info_msg = sendOtp.optString("dep_otp_sent_info_msg", "");
                            ll_resendOtp.setVisibility(View.VISIBLE);
                            llEnterOTP.setVisibility(View.VISIBLE);
                            btnTitle.setVisibility(View.GONE);
                            otpEdt.setVisibility(View.VISIBLE);
                            txtMsg.setVisibility(View.VISIBLE);
                            btnClick.setVisibility(View.GONE);
                            btnSubmitOtp.setVisibility(View.VISIBLE);
                            otpEdt.setEnabled(true);
                            otpEdt.setClickable(true);
                            txtMsg.setText(dep_otp_sent_info_msg);
                            // The note string takes the expiry time twice, once for each of its
                            // two placeholders.
                            noteValue.setText(getString(R.string.renewal_otp,otp_expiry_time,otp_expiry_time));
                            otpEdt.setBackground(getResources().getDrawable(R.drawable.deposit_rect_border_enable));
                        }
                    } else {
                        // On failure the error is shown, resend is hidden and the OTP field is
                        // cleared, restyled and locked again.
                        ShowDialog(1,responseMessage1 );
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
                    JSONObject validateOtp= new JSONObject(response);
                    String responseMessage= validateOtp.optString("message", "");
                    // A verified OTP closes the dialog and triggers the save; any other message
                    // leaves the dialog open with the error shown.
                    if (responseMessage != null && responseMessage.equalsIgnoreCase("Success")) {

                        alertDialog.dismiss();
                        saveForm15();
                    } else {
                        ShowDialog(1,responseMessage);
                    }


                    break;


            }

        } catch (Exception e) {
            // Any parse or view error in the handlers above ends here with a generic toast, so a
            // partly updated screen can remain.
            e.printStackTrace();
            Toast.makeText(getActivity(), "Error occured .Contact ISD.", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Hides the loader and shows the retry container with the message, but keeps the retry button
     * hidden; the second argument is not read.
     */
    private void showError(String message, boolean isEnableRetry) {
        pbLoader.setVisibility(View.GONE);
        rlTryContent.setVisibility(View.VISIBLE);
        tvRetryBtn.setVisibility(View.GONE);
        tvErrorText.setText(message);
    }


    /**
     * Builds the OTP dialog, which cannot be cancelled, and stores its views in fields that the
     * OTP response handlers update. At first only the send button is active and the OTP field is
     * locked and tinted; sending an OTP reveals the entry controls. On the first call it also
     * builds the Google API client, starts the SMS Retriever and registers the broadcast receiver;
     * later calls reuse them.
     */
    public void otpVerify() {
        alertDialog = new Dialog(getActivity());
        alertDialog.setCancelable(false);

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        @SuppressLint("InflateParams") View v = inflater.inflate(R.layout.depositrenewal_otpverify_frag, null);


        ll_resendOtp=v.findViewById(R.id.ll_resendOtp);
        noteValue=v.findViewById(R.id.noteValue);
        // These two arguments fill the note until a successful send response puts otp_expiry_time
        // in their place.
        noteValue.setText(getString(R.string.renewal_otp, "10", "10"));
        btnTitle=v.findViewById(R.id.btnText);
        llEnterOTP=v.findViewById(R.id.llEnterOTP);
        otpEdt=v.findViewById(R.id.otpEdt);
        btnClick=v.findViewById(R.id.btnClick);
        TextView btnResend=v.findViewById(R.id.btnResend);
        btnSubmitOtp=v.findViewById(R.id.btnSubmitOtp);
        txtMsg=v.findViewById(R.id.txtMsg);

        TextView btncancelOtp = v.findViewById(R.id.btnCancelOtp);

        otpEdt.requestFocus();
        // The field was just inflated; the value sent is read again on submit.
        otp = otpEdt.getText().toString().trim();
        otpEdt.setEnabled(false);
        otpEdt.setClickable(false);
        // The background of the OTP field in this layout must resolve to a GradientDrawable, or
        // this cast throws. A dash width and gap of 0 give a solid 2-pixel stroke.
        GradientDrawable dr = (GradientDrawable) otpEdt.getBackground().getCurrent();
        dr.setColor(Color.parseColor("#FFFFFEBD")); //background color
        dr.setStroke(2, Color.parseColor("#fc6d38"), 0, 0);



        // Resend and the first send button both call sendOtp; exceptions are only logged, so a
        // failed tap leaves the dialog unchanged.
        btnResend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    sendOtp();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        btnClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null)
                        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    otp = otpEdt.getText().toString().trim();
                    // An empty entry only shows a field error and sends nothing; a non-empty code
                    // goes to validatesfotp with device_ind "A".
                    if (otp.isEmpty()) {
                        otpEdt.setError("Enter OTP");
                    } else {
                        otp = otpEdt.getText().toString().trim();
                        HashMap<String, String> params = Utilities.getInstance().getParams();
                        if (otp != null) {
                            params.put("sf_otp", otp);
                        }
                        params.put("device_ind", "A");
                        Utilities.getInstance().makeServiceCall(getActivity(), true, "Loading...", "sfsisportal/validatesfotp", Form15SubmissionFragment.this, params, "ValidateOTP");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        btncancelOtp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null)
                    imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                // Closing the dialog also disconnects the credentials client if it is connected;
                // the receiver stays registered until onDestroy.
                if (mCredentialsApiClient != null && mCredentialsApiClient.isConnected()) {
                    mCredentialsApiClient.stopAutoManage(getActivity());
                    mCredentialsApiClient.disconnect();
                }
                alertDialog.dismiss();


            }
        });

        alertDialog.setContentView(v);
        alertDialog.show();

        // The client, the receiver and the SMS listener are set up together only once; a second
        // dialog relies on those made for the first.
        if (mCredentialsApiClient == null) {
            smsBroadcast = new OTPBroadcastReceiver();
            mCredentialsApiClient = new GoogleApiClient.Builder(getActivity())
                    .addConnectionCallbacks(this)
                    .enableAutoManage(getActivity(), this)
                    .addApi(Auth.CREDENTIALS_API)
                    .build();

            startSMSListener();
            // Initialize and set Phone receiver and broadcast listener
            smsBroadcast.initOTPListener(this);

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(SmsRetriever.SMS_RETRIEVED_ACTION);
            // Registered on the activity, so it must be unregistered on the same activity, which
            // onDestroy does.
            getActivity().registerReceiver(smsBroadcast, intentFilter);
        }

    }

    /**
     * Starts the SMS Retriever; the code arrives later through the SMS_RETRIEVED_ACTION broadcast
     * to smsBroadcast, which calls onOTPReceived. Success and failure are only logged.
     */
    private void startSMSListener() {
        Task<Void> task = SmsRetriever.getClient(getActivity()).startSmsRetriever();
        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Log.e(TAG, "SMS Retriever starts");
            }
        });

        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Log.e(TAG, "Error");
            }
        });
    }

    /**
     * Shows an information dialog that cannot be cancelled, with the No button always hidden. Flag
     * 1 gives a Yes button that opens HomeActivity and then dismisses; flag 3 gives an Ok button
     * that only dismisses. Any other flag leaves the button with its layout text and no listener,
     * so only the close icon closes it.
     */
    public void ShowDialog(int dialogFlag, String message) {
        final Dialog alertDialogBuilder = new Dialog(getActivity());
        alertDialogBuilder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialogBuilder.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialogBuilder.setCancelable(false);

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        @SuppressLint("InflateParams") View v = inflater.inflate(R.layout.renewal_dtls_dialog, null);

        TextView tvTittle = (TextView) v.findViewById(R.id.tv_confirmMsg);
        TextView tvMsg = (TextView) v.findViewById(R.id.txt_msg);
        TextView btnYes = (TextView) v.findViewById(R.id.btnYes);
        TextView btnNo = (TextView) v.findViewById(R.id.btnNo);
        ImageView ivClose = (ImageView) v.findViewById(R.id.iv_closeBtn);
        btnNo.setVisibility(View.GONE);
        tvMsg.setText(message);
        if (dialogFlag == 1) {

            tvTittle.setText("Information");
            btnYes.setText("Yes");
            btnYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent = new Intent(getActivity(), HomeActivity.class);
                    startActivity(intent);
                    alertDialogBuilder.dismiss();
                }
            });


        } else if (dialogFlag == 3) {

            tvTittle.setText("Information");
            btnYes.setText("Ok");
            btnYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    alertDialogBuilder.dismiss();
                }
            });
        }

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                alertDialogBuilder.cancel();

            }
        });

        alertDialogBuilder.setContentView(v);
        alertDialogBuilder.show();
    }


    /**
     * Shows the result dialog after a save, with a success, submitted or error look for flags 1, 2
     * or anything else; this class only passes 1. The message is parsed as HTML. OK pops the whole
     * back stack and opens TransactionHistoryFragment with MenuName "Transaction History".
     */
    private void showotpResponseDialog(int dialogFlag, String label, String message) {
        final Dialog alertDialog = new Dialog(getActivity(), R.style.CustomDialog);
        alertDialog.setCancelable(false);

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        @SuppressLint("InflateParams") View v = inflater.inflate(R.layout.payment_alert, null);

        TextView tvTittle = (TextView) v.findViewById(R.id.tv_title);
        TextView tvMsg = (TextView) v.findViewById(R.id.tv_message);
        TextView btnOk = (TextView) v.findViewById(R.id.tv_button);
        ImageView ivimg = (ImageView) v.findViewById(R.id.iv_icon);

        alertDialog.setContentView(v);
        if (dialogFlag == 1) {

            tvTittle.setText(label);
            btnOk.setBackgroundResource(R.drawable.payment_dialog_success_btn);
            // Context.getDrawable is used only above API 21; API 21 and below take the Resources
            // path.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                ivimg.setImageDrawable(getActivity().getDrawable(R.drawable.payment_success_icon));
            } else {
                ivimg.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.payment_success_icon));

            }

        } else if (dialogFlag == 2) {

            tvTittle.setText(label);
            btnOk.setBackgroundResource(R.drawable.payment_dialog_submitted_btn);

            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                ivimg.setImageDrawable(getActivity().getDrawable(R.drawable.payment_submitted_icon));
            } else {
                ivimg.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.payment_submitted_icon));

            }


        } else {

            tvTittle.setText(label);
            btnOk.setBackgroundResource(R.drawable.payment_dialog_error_btn);
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                ivimg.setImageDrawable(getActivity().getDrawable(R.drawable.payment_error_icon));
            } else {
                ivimg.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.payment_error_icon));

            }

        }
        tvMsg.setText(Html.fromHtml(message));
        alertDialog.show();

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.cancel();

                // Navigation is skipped if the fragment has been detached by the time OK is
                // tapped; the dialog is still cancelled.
                if (getActivity() != null) {
                    int count = getActivity().getSupportFragmentManager().getBackStackEntryCount();
                    for (int i = 0; i < count; ++i) {
                        getActivity().getSupportFragmentManager().popBackStack();
                    }

                    Bundle args = new Bundle();
                    args.putString("MenuName", "Transaction History");

                    Fragment myfrag = new TransactionHistoryFragment();
                    myfrag.setArguments(args);

                    getActivity().getSupportFragmentManager().beginTransaction()
                            .replace(R.id.content, myfrag, "TransactionHistory")
                            .addToBackStack("TransactionHistory").commit();
                }
            }
        });
    }

    @Override
    public void onErrorResponse(String service_name, String response, String apiTag) {
        // Error replies are handled by endpoint: sf0025 shows a dialog, OTP send shows a toast,
        // and OTP check shows a toast and clears the field so the user can try again.
        switch (service_name) {
            case "sfsisportal/sf0025":
                ShowDialog(3, response);

                break;

            case "sfsisportal/sendsfdepositorotp":
                Utilities.getInstance().showCenterToast(response);


                break;
            case "sfsisportal/validatesfotp":


                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden only when some view in the activity has focus, because
                // the window token comes from that view.
                if (imm != null && getActivity().getCurrentFocus() != null)
                    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                Utilities.getInstance().showCenterToast(response);
                otpEdt.setText("");
                break;
        }
    }

    @Override
    public void onNetworkFailure(String service_name, String apiTag) {

        // The same no-connection toast is shown for every endpoint; no view state is reset.
        Toast.makeText(getActivity(), getString(R.string.qc_no_internet_connection_available), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        Log.e(TAG, "onConnected");
    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.e(TAG, "onConnectionSuspended");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Disconnects the credentials client whenever the fragment pauses; the field is kept, so
        // otpVerify will not build it again.
        if (mCredentialsApiClient != null && mCredentialsApiClient.isConnected()) {
            mCredentialsApiClient.stopAutoManage(getActivity());
            mCredentialsApiClient.disconnect();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that was never
            // registered. smsBroadcast is set only together with its registration in otpVerify,
            // and the call is still wrapped in a catch.
            if (smsBroadcast != null) {
                getActivity().unregisterReceiver(smsBroadcast);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Log.e(TAG, "onConnectionFailed");
    }

    @Override
    public void onOTPReceived(String getOtp) {
        Log.e(TAG, "OTP received");
        // Only a non-empty code is copied into the field; the user still has to tap submit to
        // validate it.
        if (getOtp != null && !getOtp.isEmpty()) {
            otpEdt.setText(getOtp.trim());
        }
    }

    @Override
    public void onOTPTimeOut() {
        Log.e(TAG, " SMS retriever API Timeout");
    }
}
