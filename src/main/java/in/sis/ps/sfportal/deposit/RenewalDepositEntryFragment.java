/*
 * Shows a read-only preview of a deposit renewal, built entirely from the fragment's argument
 * bundle, and then submits it to the portal's service endpoints. Submit first requires the terms
 * checkbox. If the static Utilities.form15Yes flag is set, it posts a preview request to sf0023
 * and passes the server's tax details on to Form15gFragment. Otherwise it opens an OTP dialog that
 * sends an OTP, fills it from the SMS Retriever when it can, validates it, and then posts the
 * final save to sf0023. Every service reply returns through onSuccessResponse, which separates the
 * two sf0023 steps by the static Utilities.renewalFlag and the OTP steps by request path, while
 * the OTP dialog's views are kept in fields so that handler can update them.
 */
package in.sis.ps.sfportal.deposit;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import in.sis.ps.sfportal.common.ServiceResponseListener;
import in.sis.ps.sfportal.common.Utilities;
import in.sis.ps.sfportal.models.CumulativeModel;
import in.sis.ps.sfportal.models.FixedModel;
import in.sis.ps.sfportal.models.RenewalDepositModel;
import in.sis.ps.sfportal.smsReceiverApi.OTPBroadcastReceiver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;

/**
 * Implements the service-response, Play services connection and OTP receiver callbacks itself, so
 * it can pass this to Utilities.makeServiceCall, to the GoogleApiClient builder and to the OTP
 * receiver.
 */
public class RenewalDepositEntryFragment extends Fragment implements View.OnClickListener, ServiceResponseListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,OTPBroadcastReceiver.OTPReceiveListener{
    /**
     * Display views, all looked up in onViewCreated and filled from the arguments; tvnote and
     * noteLabel are hidden there even though their text is still set.
     */
    private TextView txtTitle, tvDepositAmount, tvDateOfDeposit, tvDateOfMaturity, tvMaturityValue, tvaddress,
            tvnote, tvBankNameRenwal, tvBankBranchDetailsRenwal, tvIfscCodeRenewal, tvAccNoRenewal, tvMobNoRenewal, tvEmailIdRenewal,
            tvTerms, noteLabel, tvInterestRate, tvScheme, tvTermofDeposit, tvInterestFrequency, tvJointHolderName, tvNomineeDetails;

    private TextView tvInterestFrequencyLabel;
    View view_separator;
    /**
     * Headings whose whole text becomes a styled span with an empty click handler, so tapping them
     * does nothing.
     */
    private TextView tvDeclartionTxt,tvVerificationTxt;

    /**
     * Must be ticked before validateInputFields lets submit continue.
     */
    private CheckBox cbTerms;
    private List<FixedModel> fixedModelList;
    private List<CumulativeModel> cumulativeModelList;
    /**
     * Scheme and interest-frequency codes taken from whichever model is displayed; only the
     * preview request sends them, while saveRenewal reads the same values from the model directly.
     */
    private String strSchemecode;
    private String strInterestFreqcode;

    private String branch_name;
    private String bank_name;
    private String depJointHoldersName, depNomineeName;

    private String mobile_no;
    private String email_id;
    private String bank_acct;
    private String ifsc_code;
    private String note;
    private String address;
    private String responseMessage;
    private  String tdr_number;

    /**
     * Passed to downloadFileforTnC when the terms link is tapped; it stays an empty string when
     * the argument is missing.
     */
    private String TERM_RENEWAL="";
    /**
     * TERM_15G and TERM_15H are only forwarded to Form15gFragment after a successful preview.
     */
    private String TERM_15G;
    private String TERM_15H;
    /**
     * Tax_Appl_Ind and Form15_Ind default to empty strings, so without those arguments they are
     * sent as empty rather than null in the save and forwarded as empty to the Form 15 screen.
     */
    private String Tax_Appl_Ind = "";
    /**
     * Sent only with the preview request, not with the save.
     */
    private String form15_user_selected_ind;
    private String Form15_Ind = "";
    private String form15G_H_Ind = "";
    /**
     * Both payment fields are forwarded to Form15gFragment and also sent unchanged in the save
     * request.
     */
    private String dep_payment_amount;
    private String dep_payment_ind;
    /**
     * Read from the arguments, but the save request takes the deposit amount from the displayed
     * model instead.
     */
    private String dep_deposit_amount;

    /**
     * Whichever of these is non-null decides what is shown and saved; saveRenewal uses fixedModel
     * whenever it is non-null and cumulativeModel otherwise.
     */
    private FixedModel fixedModel;
    private CumulativeModel cumulativeModel;
    private ArrayList<String> depTaxAssessedYearList;
    /**
     * Supplies the receipt number and the FD/non-FD type used for the title, and is forwarded
     * whole to Form15gFragment.
     */
    private RenewalDepositModel renewalDepositModel;
    /**
     * Fills both placeholders of the renewal_otp note once an OTP has been sent; defaults to "10"
     * when not supplied.
     */
    private String otp_expiry_time;
    /**
     * The OTP dialog views are assigned only in otpVerify, so the send-OTP branch of
     * onSuccessResponse depends on otpVerify having run first.
     */
    private LinearLayout ll_resendOtp;

    AlertDialog dialog;
    private final String TAG = RenewalDepositEntryFragment.class.getCanonicalName();
    private static final int PERMISSION_REQUEST_CODE = 200;
    /**
     * Built on the first otpVerify call and never reset to null, so later dialogs reuse it and
     * skip restarting the SMS listener and re-registering the receiver.
     */
    private GoogleApiClient mCredentialsApiClient;
    /**
     * The OTP dialog; it is dismissed by its cancel button and by a successful OTP validation, and
     * the send-OTP reply handler reveals the entry views only when it is non-null.
     */
    private Dialog alertDialog;
    private TextView btnTitle,btnClick;
    private LinearLayout llEnterOTP;
    private EditText otpEdt;
    /**
     * Trimmed contents of the OTP box as of the latest submit press.
     */
    private String otp;
    private TextView btnSubmitOtp,noteValue,txtMsg;
    /**
     * Receives SMS Retriever broadcasts and reports back through onOTPReceived and onOTPTimeOut.
     */
    private OTPBroadcastReceiver smsBroadcast;

    public RenewalDepositEntryFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Only inflates the layout; every lookup and all binding happen in onViewCreated, once the
     * view exists.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_renewal_deposit_entry, container, false);
        return view;
    }

    /**
     * Copies each argument into a field, binds the fields to the views, and builds the styled
     * label spans; of these spans, only the terms span acts on a tap.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Closes any soft keyboard still showing when this screen appears.
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        // Starts with empty lists, but whenever arguments exist both are overwritten by
        // getSerializable, which gives null for an absent key.
        cumulativeModelList = new ArrayList<CumulativeModel>();
        fixedModelList = new ArrayList<FixedModel>();
        if (getArguments() != null) {
            fixedModelList = (ArrayList<FixedModel>) getArguments().getSerializable("FixedModelList");
            cumulativeModelList = (ArrayList<CumulativeModel>) getArguments().getSerializable("CumlativeModelList");
        }
        // Each optional key is copied only when present, so fields with defaults (TERM_RENEWAL,
        // Tax_Appl_Ind, Form15_Ind, form15G_H_Ind) keep them when the key is missing.
        if (getArguments() != null && getArguments().containsKey("dep_customer_address")) {
            address = getArguments().getString("dep_customer_address");
        }
        if (getArguments() != null && getArguments().containsKey("mobile_no")) {
            mobile_no = getArguments().getString("mobile_no");
        }
        if (getArguments() != null && getArguments().containsKey("email_id")) {
            email_id = getArguments().getString("email_id");
        }
        if (getArguments() != null && getArguments().containsKey("branch_name")) {
            branch_name = getArguments().getString("branch_name");
        }
        if (getArguments() != null && getArguments().containsKey("bank_acct")) {
            bank_acct = getArguments().getString("bank_acct");
        }
        if (getArguments() != null && getArguments().containsKey("ifsc_code")) {
            ifsc_code = getArguments().getString("ifsc_code");
        }
        if (getArguments() != null && getArguments().containsKey("bank_name")) {
            bank_name = getArguments().getString("bank_name");
        }
        if (getArguments() != null && getArguments().containsKey("dep_renewal_note")) {
            note = getArguments().getString("dep_renewal_note");
        }
        if (getArguments() != null && getArguments().containsKey("Form15_Ind")) {
            Form15_Ind = getArguments().getString("Form15_Ind");
        }
        if (getArguments() != null && getArguments().containsKey("form15G_H_Ind")) {
            form15G_H_Ind = getArguments().getString("form15G_H_Ind");
        }
        if (getArguments() != null && getArguments().containsKey("TERM_RENEWAL")) {
            TERM_RENEWAL = getArguments().getString("TERM_RENEWAL");
        }
        if (getArguments() != null && getArguments().containsKey("Tax_Appl_Ind")) {
            Tax_Appl_Ind = getArguments().getString("Tax_Appl_Ind");
        }
        if (getArguments() != null && getArguments().containsKey("dep_joint_holders_name")) {
            depJointHoldersName = getArguments().getString("dep_joint_holders_name");
        }
        if (getArguments() != null && getArguments().containsKey("dep_nominee_name")) {
            depNomineeName = getArguments().getString("dep_nominee_name");
        }
        if (getArguments() != null && getArguments().containsKey("form15_user_selected_ind")) {
            form15_user_selected_ind = getArguments().getString("form15_user_selected_ind");
        }
        if (getArguments() != null && getArguments().containsKey("depTaxAssessedYearList")) {
            depTaxAssessedYearList = getArguments().getStringArrayList("depTaxAssessedYearList");
        }
        if (getArguments() != null && getArguments().containsKey("renewalDepositDetails")) {
            renewalDepositModel = (RenewalDepositModel) getArguments().getSerializable("renewalDepositDetails");
        }
        if (getArguments() != null && getArguments().containsKey("fixedModel")) {
            fixedModel = (FixedModel) getArguments().getSerializable("fixedModel");
        }
        if (getArguments() != null && getArguments().containsKey("cumulativeModel")) {
            cumulativeModel = (CumulativeModel) getArguments().getSerializable("cumulativeModel");
        }
        if (getArguments() != null && getArguments().containsKey("dep_payment_amount")) {
            dep_payment_amount = getArguments().getString("dep_payment_amount");
        }
        if (getArguments() != null && getArguments().containsKey("dep_payment_ind")) {
            dep_payment_ind = getArguments().getString("dep_payment_ind");
        }
        if (getArguments() != null && getArguments().containsKey("dep_deposit_amount")) {
            dep_deposit_amount = getArguments().getString("dep_deposit_amount");
        }
        // The receipt number sent as tdr_number by both sf0023 requests; it stays null when no
        // renewal model was passed.
        if (renewalDepositModel != null) {
            tdr_number = renewalDepositModel.getTdr_no();
        }
        if (getArguments() != null && getArguments().containsKey("TERM_15G")) {
            TERM_15G = getArguments().getString("TERM_15G");
        }
        if (getArguments() != null && getArguments().containsKey("TERM_15H")) {
            TERM_15H = getArguments().getString("TERM_15H");
        }
        if (getArguments() != null && getArguments().containsKey("otp_expiry_time")) {
            otp_expiry_time = getArguments().getString("otp_expiry_time");
        }
        // Falls back to "10" so the OTP note always has a value to insert.
        if (otp_expiry_time != null) {
            otp_expiry_time = otp_expiry_time;
        } else {
            otp_expiry_time ="10";
        }
        txtTitle=view.findViewById(R.id.txtTitle);
        tvDepositAmount = (TextView) view.findViewById(R.id.tvDepositAmount);
        tvDateOfDeposit = (TextView) view.findViewById(R.id.tvDateOfDeposit);
        tvDateOfMaturity = (TextView) view.findViewById(R.id.tvDateOfMaturity);
        tvMaturityValue = (TextView) view.findViewById(R.id.tvMaturityValue);

        tvaddress = (TextView) view.findViewById(R.id.tvaddress);

        tvMobNoRenewal = (TextView) view.findViewById(R.id.tvMobNoRenewal);
        tvEmailIdRenewal = (TextView) view.findViewById(R.id.tvEmailIdRenewal);

        tvBankNameRenwal = (TextView) view.findViewById(R.id.tvBankNameRenwal);
        tvBankBranchDetailsRenwal = (TextView) view.findViewById(R.id.tvBankBranchDetailsRenwal);

        tvAccNoRenewal = (TextView) view.findViewById(R.id.tvAccNoRenewal);
        tvIfscCodeRenewal = (TextView) view.findViewById(R.id.tvIfscCodeRenewal);

        tvnote = (TextView) view.findViewById(R.id.tvnote);
        tvnote.setVisibility(View.GONE);
        noteLabel = (TextView) view.findViewById(R.id.noteLabel);
        noteLabel.setVisibility(View.GONE);
        tvTerms = (TextView) view.findViewById(R.id.tvTerms);


        tvInterestRate = (TextView) view.findViewById(R.id.tvInterestRate);

        view_separator = (View) view.findViewById(R.id.view_separator);

        tvJointHolderName = view.findViewById(R.id.tvJointHolderName);
        tvNomineeDetails = view.findViewById(R.id.tvNomineeDetails);
        tvScheme = view.findViewById(R.id.tvScheme);
        tvTermofDeposit = view.findViewById(R.id.tvTermofDeposit);
        tvInterestFrequencyLabel = view.findViewById(R.id.tvInterestFrequencyLabel);
        tvInterestFrequency = view.findViewById(R.id.tvInterestFrequency);
        tvDeclartionTxt = (TextView) view.findViewById(R.id.tvDeclartionTxt);
        tvVerificationTxt = (TextView) view.findViewById(R.id.tvVerificationTxt);

        // Submit and Back both route to this fragment's onClick, which switches on the view id.
        TextView btnSubmit = (TextView) view.findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(this);

        TextView btnBack = (TextView) view.findViewById(R.id.btnBack);
        btnBack.setOnClickListener(this);

        String text = "Declaration :";
        SpannableString spannableStringDecl = new SpannableString(text);
        // The span runs from 0 to 13, the full length of "Declaration :", so the whole heading is
        // drawn as a link.
        int start = 0, end = 13;
        ClickableSpan clickableSpan2 = new ClickableSpan() {

            public void onClick(View textView) {

            }

            // Replaces the default link look with a fixed colour and an underline.
            @Override
            public void updateDrawState(TextPaint textPaint) {
                super.updateDrawState(textPaint);
                textPaint.setColor(Color.parseColor("#0E359E"));
                textPaint.setUnderlineText(true);
            }
        };
        spannableStringDecl.setSpan(clickableSpan2, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvDeclartionTxt.setText(spannableStringDecl);
        tvDeclartionTxt.setMovementMethod(LinkMovementMethod.getInstance());

        //====== Verification =============
        String textVerify = "Verification :";
        SpannableString spannableStringVerify = new SpannableString(textVerify);
        // 14 is the length of "Verification :", so the span covers the whole heading.
        int startVerify = 0, endVerify = 14;
        ClickableSpan clickableSpanVerify = new ClickableSpan() {

            public void onClick(View textView) {

            }

            @Override
            public void updateDrawState(TextPaint textPaint) {
                super.updateDrawState(textPaint);
                textPaint.setColor(Color.parseColor("#0E359E"));
                textPaint.setUnderlineText(true);
            }
        };
        spannableStringVerify.setSpan(clickableSpanVerify, startVerify, endVerify, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvVerificationTxt.setText(spannableStringVerify);
        tvVerificationTxt.setMovementMethod(LinkMovementMethod.getInstance());
        //====== End Verification =============
        cbTerms = (CheckBox) view.findViewById(R.id.cbTerms);

        // Fixed and cumulative deposits differ only in the scheme name and the frequency label
        // text; every other view takes the matching getter of the model.
        if (fixedModel != null) {
            tvScheme.setText("Fixed Deposit");
            tvInterestFrequencyLabel.setText("Interest Frequency");
            strSchemecode = fixedModel.getFdcdType();
            strInterestFreqcode = fixedModel.getInterestPeriodicity();
            tvDepositAmount.setText(fixedModel.getDepositAmount());
            tvTermofDeposit.setText(fixedModel.getDepTerm());
            tvInterestRate.setText(fixedModel.getInterestRate());
            tvInterestFrequency.setText(fixedModel.getIntPeriodicityDesc());
            tvDateOfDeposit.setText(fixedModel.getDepositDate());
            tvDateOfMaturity.setText(fixedModel.getMaturityDate());
            tvMaturityValue.setText(fixedModel.getMaturityAmount());
        }
        // Runs after the fixed block, so if both models were supplied, the cumulative values
        // replace the fixed ones on screen while the save still uses the fixed model.
        if (cumulativeModel != null) {
            tvScheme.setText("Cumulative Deposit");
            tvInterestFrequencyLabel.setText("Interest Compounded");
            strSchemecode = cumulativeModel.getFdcdType();
            strInterestFreqcode = cumulativeModel.getInterestPeriodicity();
            tvDepositAmount.setText(cumulativeModel.getDepositAmount());
            tvTermofDeposit.setText(cumulativeModel.getDepTerm());
            tvInterestRate.setText(cumulativeModel.getInterestRate());
            tvDateOfDeposit.setText(cumulativeModel.getDepositDate());
            tvDateOfMaturity.setText(cumulativeModel.getMaturityDate());
            tvInterestFrequency.setText(cumulativeModel.getIntPeriodicityDesc());
            tvMaturityValue.setText(cumulativeModel.getMaturityAmount());
        }

        tvJointHolderName.setText(depJointHoldersName);
        tvNomineeDetails.setText(depNomineeName);
        tvaddress.setText(address);
        tvMobNoRenewal.setText(mobile_no);
        tvEmailIdRenewal.setText(email_id);
        tvBankNameRenwal.setText(bank_name);
        tvBankBranchDetailsRenwal.setText(branch_name);
        tvAccNoRenewal.setText(bank_acct);
        tvIfscCodeRenewal.setText(ifsc_code);
        // The note is rendered from HTML markup rather than shown as plain text.
        tvnote.setText(Html.fromHtml(note));

        // The title fills the txtrenewal_receiptNo format with a scheme word and the receipt
        // number; any type_no other than "FD" (case-insensitive), null included, is titled
        // Cumulative.
        if (renewalDepositModel != null) {
            if (renewalDepositModel.getType_no() != null && renewalDepositModel.getType_no().equalsIgnoreCase("FD")) {
                txtTitle.setText(getString(R.string.txtrenewal_receiptNo, "Fixed",renewalDepositModel.getTdr_no()));
            } else {
                txtTitle.setText(getString(R.string.txtrenewal_receiptNo, "Cumulative",renewalDepositModel.getTdr_no()));

            }
        }

        // "terms & conditions" opens the renewal terms PDF
        SpannableString spannableString = new SpannableString("I have read the terms & conditions and give my consent for renewal.");
        int startTerms = 16, endTerms = 34;
        ClickableSpan clickableSpan = new ClickableSpan() {

            public void onClick(View textView) {
                // Downloads only when storage write permission is already held; otherwise it
                // requests that permission with PERMISSION_REQUEST_CODE instead of downloading.
                if (checkPermission()) {
                    Utilities.getInstance().downloadFileforTnC(getActivity(), TERM_RENEWAL, null,"Online Deposit Renewal PDF");
                } else {
                    requestPermission();
                }
            }

            @Override
            public void updateDrawState(TextPaint textPaint) {
                super.updateDrawState(textPaint);
                textPaint.setColor(Color.parseColor("#0000EE"));
                // The link is drawn at a fixed 42-pixel size in fake bold, whatever the TextView's
                // own text size is.
                textPaint.setTextSize(42);
                textPaint.setFlags(Paint.FAKE_BOLD_TEXT_FLAG);
                textPaint.setUnderlineText(true);
            }


        };
        spannableString.setSpan(clickableSpan, startTerms, endTerms, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvTerms.setText(spannableString);
        tvTerms.setMovementMethod(LinkMovementMethod.getInstance());


        text = "NOTE :";
        SpannableString spannableString1 = new SpannableString(text);
        // 6 is the length of "NOTE :", so the entire label is styled.
        int start1 = 0, end1 = 6;
        ClickableSpan clickableSpan1 = new ClickableSpan() {

            public void onClick(View textView) {

            }

            @Override
            public void updateDrawState(TextPaint textPaint) {
                super.updateDrawState(textPaint);
                textPaint.setColor(Color.parseColor("#0E359E"));
                textPaint.setUnderlineText(true);
            }
        };
        spannableString1.setSpan(clickableSpan1, start1, end1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        noteLabel.setText(spannableString1);

        noteLabel.setMovementMethod(LinkMovementMethod.getInstance());

    }

    /**
     * Returns false when the terms box is unticked, after moving focus to it and showing a flag-3
     * dialog whose OK only dismisses; if an exception occurs during the check, it returns true and
     * submission continues.
     */
    boolean validateInputFields() {
        boolean stateflag = true;
        try {
            if (!cbTerms.isChecked()) {
                cbTerms.requestFocusFromTouch();
                cbTerms.requestFocus();
                ShowDialog(3, "Agree Terms & Conditions to proceed.");
                stateflag = false;
            }

        } catch (Exception e) {
            e.printStackTrace();
            stateflag = true;
        }
        return stateflag;
    }


    /**
     * Submit runs validation and then one of two routes; Back rebuilds the navigation to the
     * renewal details screen.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnSubmit: {
                if (validateInputFields()) {
                    // The static form15Yes flag picks the route: when it is set, the preview
                    // request goes out and its reply leads to the Form 15 screen; when it is
                    // clear, the OTP dialog opens and the save follows OTP validation.
                    if(Utilities.form15Yes) {
                        HashMap<String, String> params = Utilities.getInstance().getParams();
                        // renewalFlag is set before the call because onSuccessResponse reads it to
                        // tell a preview reply from a save reply, since both come from sf0023.
                        Utilities.renewalFlag = "RENEWAL_PREVIEW_ACTION";
                        params.put("detailsind", Utilities.renewalFlag);
                        params.put("tdr_number", tdr_number);
                        params.put("dep_scheme", strSchemecode);
                        params.put("dep_interest_freq", strInterestFreqcode);
                        params.put("form15_user_selected_ind", form15_user_selected_ind);
                        Utilities.getInstance().makeServiceCall(getContext(), true, "Loading...", "sfsisportal/sf0023", RenewalDepositEntryFragment.this, params, "get renewal save");
                    }else {
                        otpVerify();

                    }
                }
            }
            break;
            // Queues a pop for every back stack entry and then a replace with a new
            // RenewalDepositDtlsFragment (MenuName "Renewal"); the queued pops run before the
            // replace, so the details screen ends up on an otherwise emptied stack.
            case R.id.btnBack: {
                if(getActivity()!=null) {
                    int count = getActivity().getSupportFragmentManager().getBackStackEntryCount();
                    for (int i = 0; i < count; ++i) {
                        getActivity().getSupportFragmentManager().popBackStack();
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("MenuName", "Renewal");
                    RenewalDepositDtlsFragment renewalDepositDtlsFragment = new RenewalDepositDtlsFragment();
                    renewalDepositDtlsFragment.setArguments(bundle);
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content, renewalDepositDtlsFragment, "Renewal").addToBackStack("Renewal").commit();
                }
            }
            break;
        }

    }

    /**
     * Dispatches on the request path: sf0023 for preview and save, validatesfotp for the OTP
     * check, and any other path is treated as the send-OTP reply. Each branch treats a "message"
     * of "Success" (case-insensitive) as success, and any exception, unparseable JSON included,
     * ends in an error toast.
     */
    @Override
    public void onSuccessResponse(String url, String response, HashMap<String, String> params, String tag) {
        try {
            if ("sfsisportal/sf0023".equals(url)) {
                JSONObject esbJsonObject = new JSONObject(response);
                responseMessage = esbJsonObject.optString("message", "");
                if (responseMessage != null && responseMessage.equalsIgnoreCase("Success")) {
                    // The preview branch forwards server fields such as dep_FmPan, dep_FmDob,
                    // dep_FmStatus, dep_FmEstIncome and dep_AggregateIncome, each defaulting to
                    // empty, together with this screen's tax, term and payment fields and both
                    // models.
                    if (Utilities.renewalFlag.equalsIgnoreCase("RENEWAL_PREVIEW_ACTION")) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("renewalDepositDetails", renewalDepositModel);
                        bundle.putString("pan", esbJsonObject.optString("dep_FmPan", ""));
                        bundle.putString("dob", esbJsonObject.optString("dep_FmDob", ""));
                        bundle.putString("status", esbJsonObject.optString("dep_FmStatus", ""));
                        bundle.putString("dep_TotalDepositAmount", esbJsonObject.optString("dep_TotalDepositAmount", ""));
                        bundle.putString("EstIncome", esbJsonObject.optString("dep_FmEstIncome", ""));
                        bundle.putString("current_financial_year", esbJsonObject.optString("current_financial_year", ""));
                        bundle.putString("Tax_Appl_Ind", Tax_Appl_Ind);
                        bundle.putString("FormsFiled", esbJsonObject.optString("dep_FmFormsFiled", ""));
                        bundle.putString("Form15_Ind", Form15_Ind);
                        bundle.putString("AggregateIncome", esbJsonObject.optString("dep_AggregateIncome", ""));
                        bundle.putStringArrayList("depTaxAssessedYearList", depTaxAssessedYearList);
                        bundle.putString("form15G_H_Ind", form15G_H_Ind);
                        bundle.putString("TERM_15G",TERM_15G);
                        bundle.putString("TERM_15H",TERM_15H);
                        bundle.putSerializable("fixedModel", fixedModel);
                        bundle.putSerializable("cumulativeModel", cumulativeModel);
                        bundle.putString("dep_payment_amount", dep_payment_amount);
                        bundle.putString("dep_payment_ind", dep_payment_ind);
                        Form15gFragment form15gFragment = new Form15gFragment();
                        form15gFragment.setArguments(bundle);
                        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                        fragmentTransaction.replace(R.id.content, form15gFragment, "Form15G");
                        fragmentTransaction.addToBackStack("Form15G");
                        fragmentTransaction.commit();
                    }
                  // A save reply opens the success dialog with the server's
                  // renewal_succ_disp_message; only one of the two checks can match, because
                  // renewalFlag holds a single value.
                  if (Utilities.renewalFlag.equalsIgnoreCase("RENEWAL_SAVE")) {
                      showotpResponseDialog(1, "Transaction Successful", esbJsonObject.optString("renewal_succ_disp_message", ""));
                  }
                } else {
                    // A non-success sf0023 reply uses flag 1, whose button sends the user to
                    // HomeActivity.
                    ShowDialog(1,responseMessage);
                }
            }else if(url.equalsIgnoreCase("sfsisportal/validatesfotp")){
                JSONObject esbJsonObject = new JSONObject(response);
                String responseMessage = esbJsonObject.optString("message","");
                        if (responseMessage != null && responseMessage.equalsIgnoreCase("Success")) {
                            // The OTP dialog closes before the save request goes out; the save's
                            // reply returns through the sf0023 branch with renewalFlag already set
                            // to RENEWAL_SAVE.
                            alertDialog.dismiss();
                            saveRenewal();

                        }  else {
                            ShowDialog(1,responseMessage);
                        }

            }

            else{
                JSONObject esbJsonObject = new JSONObject(response);
                String msg = esbJsonObject.optString("message", "");
                if (msg != null && msg.equalsIgnoreCase("Success")) {
                    // A successful send reveals the entry box, the resend row and the submit
                    // button, hides the initial send controls, and shows the server's
                    // dep_otp_sent_info_msg, but only if the OTP dialog exists.
                    if(alertDialog!=null) {
                        String dep_otp_sent_info_msg = esbJsonObject.optString("dep_otp_sent_info_msg", "");
                        ll_resendOtp.setVisibility(View.VISIBLE);
                        llEnterOTP.setVisibility(View.VISIBLE);
                        btnTitle.setVisibility(View.GONE);
                        btnClick.setVisibility(View.GONE);
                        btnSubmitOtp.setVisibility(View.VISIBLE);
                        otpEdt.setVisibility(View.VISIBLE);
                        txtMsg.setVisibility(View.VISIBLE);
                        otpEdt.setEnabled(true);
                        otpEdt.setClickable(true);
                        txtMsg.setText(dep_otp_sent_info_msg);
                        // otp_expiry_time fills both placeholders of renewal_otp; before any OTP
                        // is sent, otpVerify shows "10" in both.
                        noteValue.setText(getString(R.string.renewal_otp,otp_expiry_time,otp_expiry_time));
                        otpEdt.setBackground(getResources().getDrawable(R.drawable.deposit_rect_border_enable));
                    }
                } else {
                    // On a failed send, the flag-1 dialog appears and the entry box is cleared and
                    // disabled, and its inactive background is restored.
                    ShowDialog(1,msg);
                    ll_resendOtp.setVisibility(View.GONE);
                    otpEdt.setVisibility(View.VISIBLE);
                    otpEdt.setText("");
                    otpEdt.setBackground(getResources().getDrawable(R.drawable.otp_edttxt_bg));
                    otpEdt.setEnabled(false);
                    otpEdt.setClickable(false);
                    txtMsg.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(),"Error occured .Contact ISD.",Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Shows a non-cancelable, untitled dialog with one button, with the No button always hidden.
     * Flag 1 sends the user to HomeActivity, flags 2 and 3 only dismiss, flag 4 hides the close
     * icon and rebuilds the back stack with the renewal details screen, and any other value leaves
     * the button without a listener; the close icon cancels the dialog in every case.
     */
    public void ShowDialog(int flag, String msg) {
        final Dialog d = new Dialog(getActivity());
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        d.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        d.setCancelable(false);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        final View dialogView = inflater.inflate(R.layout.renewal_dtls_dialog, null);
        TextView tv_confirmMsg = (TextView) dialogView.findViewById(R.id.tv_confirmMsg);
        TextView txt_msg = (TextView) dialogView.findViewById(R.id.txt_msg);
        TextView yesBtn = (TextView) dialogView.findViewById(R.id.btnYes);
        TextView noBtn = (TextView) dialogView.findViewById(R.id.btnNo);
        noBtn.setVisibility(View.GONE);
        ImageView iv_closeBtn = (ImageView) dialogView.findViewById(R.id.iv_closeBtn);
        txt_msg.setText(msg);
        if (flag == 1) {
            tv_confirmMsg.setText(getString(R.string.infomation_msg));
            yesBtn.setText(getString(R.string.yes));
            yesBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Starts HomeActivity without finishing this activity or setting intent flags.
                    Intent i = new Intent(getActivity(), HomeActivity.class);
                    startActivity(i);
                    d.dismiss();
                }
            });
        } else if (flag == 2) {
            tv_confirmMsg.setText(getString(R.string.infomation_msg));
            yesBtn.setText(getString(R.string.ok));
            yesBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    d.dismiss();
                }
            });
        } else if (flag == 3) {
            tv_confirmMsg.setText(getString(R.string.infomation_msg));
            yesBtn.setText(getString(R.string.ok));
            yesBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    d.dismiss();
                }
            });

        } else if (flag == 4) {
            // With the close icon hidden, OK is the only way out, and it always rebuilds the
            // stack.
            iv_closeBtn.setVisibility(View.INVISIBLE);
            tv_confirmMsg.setText(getString(R.string.infomation_msg));
            yesBtn.setText(getString(R.string.ok));
            yesBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(getActivity()!=null) {
                        int count = getActivity().getSupportFragmentManager().getBackStackEntryCount();
                        for (int i = 0; i < count; ++i) {
                            getActivity().getSupportFragmentManager().popBackStack();
                        }
                        Bundle bundle = new Bundle();
                        bundle.putString("MenuName", "Renewal");
                        RenewalDepositDtlsFragment renewalDepositDtlsFragment = new RenewalDepositDtlsFragment();
                        renewalDepositDtlsFragment.setArguments(bundle);
                        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content, renewalDepositDtlsFragment, "OnlineRenewal").addToBackStack("OnlineRenewal").commit();
                    }
                    d.dismiss();
                }
            });

        }
        iv_closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.cancel();
            }
        });
        d.setContentView(dialogView);
        d.show();
    }
    /**
     * Shows the styled payment_alert dialog: flag 1 gets the success icon and button, flag 2 the
     * submitted ones, and any other value the error ones; the message is rendered as HTML, and the
     * button clears the back stack and opens TransactionHistoryFragment.
     */
    private void showotpResponseDialog(int flag, String title, String msg) {
        // This local alertDialog shadows the OTP dialog field, so closing this result dialog
        // leaves the field untouched.
        final Dialog alertDialog = new Dialog(getActivity(), R.style.CustomDialog);
        alertDialog.setCancelable(false);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        final View dialogView = inflater.inflate(R.layout.payment_alert, null);
        TextView tvTitle = (TextView) dialogView.findViewById(R.id.tv_title);
        TextView tvMsg = (TextView) dialogView.findViewById(R.id.tv_message);
        TextView tvBtn = (TextView) dialogView.findViewById(R.id.tv_button);
        ImageView img_icon = (ImageView) dialogView.findViewById(R.id.iv_icon);
        alertDialog.setContentView(dialogView);
        if (flag == 1) {
            tvTitle.setText(title);
            tvBtn.setBackgroundResource(R.drawable.payment_dialog_success_btn);
            // Context.getDrawable(int) is used only above Lollipop; API 21 and below take the
            // Resources path.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                img_icon.setImageDrawable(getActivity().getDrawable(R.drawable.payment_success_icon));
            } else {
                img_icon.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.payment_success_icon));
            }
        } else if (flag == 2) {
            tvTitle.setText(title);
            tvBtn.setBackgroundResource(R.drawable.payment_dialog_submitted_btn);
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                img_icon.setImageDrawable(getActivity().getDrawable(R.drawable.payment_submitted_icon));
            } else {
                img_icon.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.payment_submitted_icon));
            }
        } else {
            tvTitle.setText(title);
            tvBtn.setBackgroundResource(R.drawable.payment_dialog_error_btn);
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                img_icon.setImageDrawable(getActivity().getDrawable(R.drawable.payment_error_icon));
            } else {
                img_icon.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.payment_error_icon));
            }
        }
        tvMsg.setText(Html.fromHtml(msg));
        alertDialog.show();
        tvBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.cancel();
                if(getActivity()!=null) {
                    int count = getActivity().getSupportFragmentManager().getBackStackEntryCount();
                    for (int i = 0; i < count; ++i) {
                        getActivity().getSupportFragmentManager().popBackStack();
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("MenuName", "Transaction History");
                    TransactionHistoryFragment transactionHistoryFragment = new TransactionHistoryFragment();
                    transactionHistoryFragment.setArguments(bundle);
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content, transactionHistoryFragment, "TransactionHistory").addToBackStack("TransactionHistory").commit();
                }
            }
        });

    }

    /**
     * A server error shows the raw response text in a flag-2 dialog that only dismisses.
     */
    @Override
    public void onErrorResponse(String url, String response, String tag) {
        ShowDialog(2,response);
    }

    /**
     * Network failure shows the no-connection message in a flag-3 dialog that only dismisses.
     */
    @Override
    public void onNetworkFailure(String url, String tag) {
        ShowDialog(3,getString(R.string.qc_no_internet_connection_available));
    }

    /**
     * The Play services connection callbacks only log; the connection state matters only to the
     * isConnected checks in onPause and the OTP cancel button.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        Log.e(TAG, "onConnected");
    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.e(TAG, "onConnectionSuspended");
    }
    /**
     * Only the write-external-storage permission is checked, and only before the terms document is
     * downloaded.
     */
    private boolean checkPermission() {
        return ActivityCompat.checkSelfPermission(getActivity(), WRITE_EXTERNAL_STORAGE) == PERMISSION_GRANTED;
    }

    private void requestPermission() {
        ActivityCompat.requestPermissions(getActivity(), new String[]{WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
    }
    /**
     * Builds and shows the OTP dialog in its initial state, with the entry box disabled until an
     * OTP is sent, and wires the send, resend, submit and cancel buttons. On the first call it
     * also starts the SMS Retriever and registers the receiver.
     */
    public  void otpVerify(){
        alertDialog = new Dialog(getActivity());
        alertDialog.setCancelable(false);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        final View dialogView = inflater.inflate(R.layout.depositrenewal_otpverify_frag, null);
        ll_resendOtp=(LinearLayout)dialogView.findViewById(R.id.ll_resendOtp);
        noteValue=(TextView)dialogView.findViewById(R.id.noteValue);
        noteValue.setText(getString(R.string.renewal_otp,"10","10"));
        btnTitle=(TextView) dialogView.findViewById(R.id.btnText);
        llEnterOTP =(LinearLayout)dialogView.findViewById(R.id.llEnterOTP);
        otpEdt=(EditText)dialogView.findViewById(R.id.otpEdt);
        btnClick=(TextView)dialogView.findViewById(R.id.btnClick);
        TextView btnResend=(TextView)dialogView.findViewById(R.id.btnResend);
        btnSubmitOtp=(TextView)dialogView.findViewById(R.id.btnSubmitOtp);
        txtMsg=(TextView)dialogView.findViewById(R.id.txtMsg);
        TextView btnCancelOtp=(TextView)dialogView.findViewById(R.id.btnCancelOtp);
        otpEdt.requestFocus();
        // Read before any input, so it holds the box's initial text until submit reads the box
        // again.
        otp=otpEdt.getText().toString().trim();
        otpEdt.setEnabled(false);
        otpEdt.setClickable(false);
        // Requires the box's background to resolve to a GradientDrawable; it is tinted here for
        // the disabled look, and a successful send replaces the background drawable entirely.
        GradientDrawable shape = (GradientDrawable) otpEdt.getBackground().getCurrent();
        shape.setColor(Color.parseColor("#FFFFFEBD"));
        shape.setStroke(2, Color.parseColor("#fc6d38"), (float) 0.0, (float) 0.0);
        // Resend and the initial send button both call sendOtp; any exception is only logged and
        // the dialog stays as it was.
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
            public void onClick(View v) {
                try {
                    InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputMethodManager != null) {
                        inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    otp = otpEdt.getText().toString().trim();
                    // An empty box only shows a toast, and no request is made.
                    if(otp.isEmpty()) {
                        Toast.makeText(getActivity(), "Enter OTP", Toast.LENGTH_LONG).show();
                    }else {
                        otp = otpEdt.getText().toString().trim();
                        HashMap<String, String> params = Utilities.getInstance().getParams();
                        params.put("sf_otp", otp);
                        // Every validation request sends device_ind "A" along with the entered
                        // OTP.
                        params.put("device_ind", "A");
                        Utilities.getInstance().makeServiceCall(getActivity(), true, "Loading...", "sfsisportal/validatesfotp", RenewalDepositEntryFragment.this,params,"ValidateOTP");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        btnCancelOtp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                // Stops and disconnects the Play services client if it is connected before closing
                // the dialog; the SMS receiver stays registered until onDestroy.
                if(mCredentialsApiClient!=null){
                    if(mCredentialsApiClient.isConnected()){
                        mCredentialsApiClient.stopAutoManage(getActivity());
                        mCredentialsApiClient.disconnect();
                    }
                }
                alertDialog.dismiss();

            }
        });
        alertDialog.setContentView(dialogView);
        alertDialog.show();
        // The receiver object is created once and kept, so onDestroy unregisters the one that was
        // registered.
        if (smsBroadcast == null) {
            smsBroadcast = new OTPBroadcastReceiver();
        }
        // Only the first call builds the client, starts the SMS Retriever and registers the
        // receiver; enableAutoManage ties the client to the activity's lifecycle.
        if(mCredentialsApiClient==null){
            mCredentialsApiClient = new GoogleApiClient.Builder(getActivity())
                    .addConnectionCallbacks(this)
                    .enableAutoManage(getActivity(), this)
                    .addApi(Auth.CREDENTIALS_API)
                    .build();

            startSMSListener();
            smsBroadcast.initOTPListener(RenewalDepositEntryFragment.this);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(SmsRetriever.SMS_RETRIEVED_ACTION);
            getActivity().registerReceiver(smsBroadcast, intentFilter);
        }
    }
    /**
     * Asks Play services to start the SMS Retriever and only logs the outcome; matching messages
     * arrive through the registered receiver, which calls onOTPReceived.
     */
    private void startSMSListener() {
        SmsRetrieverClient mClient = SmsRetriever.getClient(getActivity());
        Task<Void> mTask = mClient.startSmsRetriever();
        mTask.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Log.e(TAG, "SMS Retriever starts");

            }
        });
        mTask.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Log.e(TAG, "Error");
            }
        });
    }

    /**
     * Requests an OTP with form15G_H_Ind sent blank; the reply falls into the catch-all branch of
     * onSuccessResponse because its path is neither sf0023 nor validatesfotp.
     */
    private void sendOtp() {
        HashMap<String, String> params = Utilities.getInstance().getParams();
        params.put("form15G_H_Ind", "");
        Utilities.getInstance().makeServiceCall(getContext(), true, "Loading...", "sfsisportal/sendsfdepositorotp", this, params,"save form 15");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Disconnects the Play services client when the fragment pauses; the client object is kept, so
     * otpVerify does not rebuild it afterwards.
     */
    @Override
    public void onPause() {
        super.onPause();
        if(mCredentialsApiClient!=null){
            if(mCredentialsApiClient.isConnected()){
                mCredentialsApiClient.stopAutoManage(getActivity());
                mCredentialsApiClient.disconnect();
            }
        }
    }
    /**
     * Unregisters the SMS receiver if one was created; any exception, such as unregistering a
     * receiver that is not registered, is caught and logged.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (smsBroadcast != null) {
                getActivity().unregisterReceiver(smsBroadcast);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Log.e(TAG, "onConnectionFailed");
    }
    /**
     * Puts the trimmed code in the OTP box without submitting it, so the user still presses
     * submit; null or empty values are ignored.
     */
    @Override
    public void onOTPReceived(String otpNumber) {
        Log.e(TAG, "OTP received");

        if(otpNumber!=null&&!otpNumber.isEmpty()) {
            otpEdt.setText(otpNumber.trim());
        }
    }

    @Override
    public void onOTPTimeOut() {
        Log.e(TAG, " SMS retriever API Timeout");
    }
    /**
     * Builds the final save request from the displayed model and this screen's tax and payment
     * fields, and posts it to sf0023.
     */
    private void saveRenewal() {
        HashMap<String, String> params = Utilities.getInstance().getParams();
        // Set before sending so the sf0023 reply goes to the success dialog rather than to the
        // Form 15 screen.
        Utilities.renewalFlag = "RENEWAL_SAVE";
        params.put("tdr_number", tdr_number);
        if (fixedModel != null) {
            params.put("dep_scheme", fixedModel.getFdcdType());
            params.put("dep_term_of_deposit", fixedModel.getDepTerm());
            params.put("dep_interest_rate", fixedModel.getInterestRate());
            params.put("dep_interest_freq", fixedModel.getInterestPeriodicity());
            params.put("dep_deposit_date", fixedModel.getDepositDate());
            params.put("dep_maturity_date", fixedModel.getMaturityDate());
            // Commas are stripped from the amounts, so a displayed "1,25,000" is sent as "125000".
            params.put("dep_maturity_amount", fixedModel.getMaturityAmount().replaceAll(",", ""));
            params.put("dep_deposit_amount", fixedModel.getDepositAmount().replaceAll(",", ""));
        } else {
            params.put("dep_scheme", cumulativeModel.getFdcdType());
            params.put("dep_term_of_deposit", cumulativeModel.getDepTerm());
            params.put("dep_interest_rate", cumulativeModel.getInterestRate());
            params.put("dep_interest_freq", cumulativeModel.getInterestPeriodicity());
            params.put("dep_deposit_date", cumulativeModel.getDepositDate());
            params.put("dep_maturity_date", cumulativeModel.getMaturityDate());
            params.put("dep_maturity_amount", cumulativeModel.getMaturityAmount().replaceAll(",", ""));
            params.put("dep_deposit_amount", cumulativeModel.getDepositAmount().replaceAll(",", ""));

        }
        params.put("dep_tax_appl_ind", Tax_Appl_Ind);
        // Reflects the static form15Yes flag as it stands when the save is sent.
        params.put("dep_form15_rcvd_ind", Utilities.form15Yes ? "Y": "N" );
        // These Form 15 fields are sent with fixed values in every save request.
        params.put("dep_form15_transaction_id", "00");
        params.put("fm_tax_assessed_ind", "N");
        params.put("fm_tax_assessed_year", "");
        params.put("fm_est_total_income", "");
        params.put("fm_aggregate_amount", "");
        params.put("dep_form15_ind", Form15_Ind);
        params.put("dep_payment_amount", dep_payment_amount);
        params.put("dep_payment_ind", dep_payment_ind);
        params.put("detailsind", "RENEWAL_SAVE");
        Utilities.getInstance().makeServiceCall(this.getContext(), true, "Loading...", "sfsisportal/sf0023", RenewalDepositEntryFragment.this, params,"Renewal Save");
    }
}
