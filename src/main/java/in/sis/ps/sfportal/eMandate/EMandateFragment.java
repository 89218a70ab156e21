/*
 * Fetches and shows the e-mandate details for a contract number and lets the user pick an account
 * type and an IFSC code before an e-signature step. A Go click with a non-empty contract number
 * sends a service request, and the response comes back through the ServiceResponseListener
 * callbacks. The success callback fills the form and rebuilds the account-type and IFSC lists.
 * Those lists are shared with the spinner and the IFSC picker dialog. Parse errors, server errors
 * and network failures all open an alert whose Ok button wipes the form.
 */
package in.sis.ps.sfportal.eMandate;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatSpinner;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import in.sis.ps.sfportal.R;
import in.sis.ps.sfportal.common.ServiceResponseListener;
import in.sis.ps.sfportal.common.Utilities;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class EMandateFragment extends Fragment implements ServiceResponseListener,View.OnClickListener {
    private EditText etDate,etCustomerName,etSponsorBankCode,etBillerName,etBranchName,etAccountNumber,etBankName,
            etUtilityCode,etDebitAmount,etAmountInWords,etPeriodFrom,etPeriodTo,etDebitType,etPaymentFrequency,etReferenceNo1,
            etReferenceNo2,etMobileNumber,etEmailId,etAadharNumber,etIfscCode;
    private Button goButton,clearButton;
    private EditText contractNoEdtTxt;
    private AppCompatSpinner spAccountType;

    /**
     * Backs the account-type spinner; it is cleared and refilled in place rather than replaced, so
     * adapters built over it keep seeing the same list object.
     */
    private List<AccountTypeListModel> accountTypeList;
    private ArrayAdapter<AccountTypeListModel> accTypeAdapter;

    /**
     * Backs the IFSC picker dialog's adapter directly, so whatever this list holds when the dialog
     * opens is what the user can choose from.
     */
    private ArrayList<String> ifscCodeList;

    private CheckBox cbEmandateTerms;
    private TextView eSignatureBtn,tvEmandateTerms;

    /**
     * Gates the e-signature step; onCreateView resets it to false and the checkbox listener keeps
     * it in step with the checkbox afterwards.
     */
    boolean cbTermsCheckStatus = true;

    /**
     * Formatted once, when the fragment instance is created, as day-month-year with dashes; each
     * later response reuses this same string rather than reading the clock again.
     */
    private String currentDate = new SimpleDateFormat("dd-MM-yyyy", Locale.UK).format(new Date());

    private String termsCondUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.emandate_fragment, container, false);

        // Both lists are created before any adapter is built over them, so clearAllFields and the
        // response handler can call clear() on them without a null check.
        ifscCodeList = new ArrayList<>();
        accountTypeList = new ArrayList<>();

        contractNoEdtTxt = view.findViewById(R.id.contractNoEdtTxt);

        etDate = view.findViewById(R.id.et_date);
        etCustomerName = view.findViewById(R.id.et_customer_name);
        etSponsorBankCode = view.findViewById(R.id.et_sponsor_bank_code);
        etBillerName = view.findViewById(R.id.et_biller_name);
        etBranchName = view.findViewById(R.id.et_branch_name);
        etAccountNumber = view.findViewById(R.id.et_account_number);
        etBankName = view.findViewById(R.id.et_bank_name);
        etUtilityCode = view.findViewById(R.id.et_utility_code);
        etDebitAmount = view.findViewById(R.id.et_debit_amount);
        etAmountInWords = view.findViewById(R.id.et_amount_in_words);
        etPeriodFrom = view.findViewById(R.id.et_period_from);
        etPeriodTo = view.findViewById(R.id.et_period_to);
        etDebitType = view.findViewById(R.id.et_debit_type);
        etPaymentFrequency = view.findViewById(R.id.et_payment_frequency);
        etReferenceNo1 = view.findViewById(R.id.et_reference_number1);
        etReferenceNo2 = view.findViewById(R.id.et_reference_number2);
        etMobileNumber = view.findViewById(R.id.et_mobile_number);
        etEmailId = view.findViewById(R.id.et_email_id);
        etAadharNumber = view.findViewById(R.id.et_aadhar_number);

        goButton = view.findViewById(R.id.goButton);
        clearButton = view.findViewById(R.id.clearButton);

        spAccountType = view.findViewById(R.id.sp_account_type);
        etIfscCode = view.findViewById(R.id.et_ifsc_code);
        cbEmandateTerms = view.findViewById(R.id.cb_emandate_terms);
        eSignatureBtn = view.findViewById(R.id.eSignatureBtn);
        tvEmandateTerms = view.findViewById(R.id.tv_emandateTerms);

        goButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        etIfscCode.setOnClickListener(this);
        eSignatureBtn.setOnClickListener(this);
        tvEmandateTerms.setOnClickListener(this);

        // A recreated view starts with the checkbox unticked, so the flag must start false too or
        // the e-signature prompt would skip the terms check.
        cbTermsCheckStatus = false;

        termsCondUrl = "https://www.google.com";

        cbEmandateTerms.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b){
                    cbTermsCheckStatus = true;
                }else {
                    cbTermsCheckStatus = false;
                }
            }
        });

        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.goButton:
                // isEmpty does not trim, so a contract number made only of spaces is still sent to
                // the service.
                String contractNo = contractNoEdtTxt.getText().toString();
                if (!contractNo.isEmpty()) {
                    loadData(contractNo);
                }else {
                    Toast.makeText(getActivity(), "Enter the Contract Number", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.clearButton:
                clearAllFields();
                break;

            case R.id.et_ifsc_code:
                showIfscListDialog();
                break;

            case R.id.eSignatureBtn:

                // Both branches open a dialog whose buttons only dismiss it; the confirm dialog
                // (type 2) has Ok and Cancel, the warning (type 3) only Ok and an "Information"
                // title.
                if (!cbTermsCheckStatus){
                    showAlertDialog(3, "Agree Terms & Conditions to proceed.","Ok",null);
                }else {
                    showAlertDialog(2, "Do you want to proceed?","Ok", "Cancel");
                }
                break;

            case R.id.tv_emandateTerms:
                showEmandateDialog();
                break;
        }
    }

    private void showEmandateDialog() {
        /*
         * loading and displaying the URL in dialog.
         */
        final Dialog dialog = new Dialog(getActivity());
        // The no-title feature has to be requested before setContentView below, or the window
        // raises an exception.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Not cancelable, so the back key and outside taps are ignored and the close icon is the
        // only way out.
        dialog.setCancelable(false);
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.web_dialog, null);
        ((TextView) dialogView.findViewById(R.id.tv_title)).setText("Terms & Conditions");
        final WebView webView = dialogView.findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // Starts the page at 45 percent zoom; together with the wide viewport and pinch zoom, this
        // lets a wide page fit the dialog while still letting the user zoom in.
        webView.setInitialScale(45);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setUseWideViewPort(true);
        // With a WebViewClient set, links tapped in the page load inside this WebView instead of
        // being handed to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(termsCondUrl);
        dialog.setContentView(dialogView);

        ((ImageView) dialogView.findViewById(R.id.iv_closeBtn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Leaves the contract number field untouched, so the user can press Go again without retyping
     * it.
     */
    private void clearAllFields(){
        etDate.setText("");
        etCustomerName.setText("");
        etSponsorBankCode.setText("");
        etUtilityCode.setText("");
        etBillerName.setText("");
        etAccountNumber.setText("");
        etBankName.setText("");
        etBranchName.setText("");
        etDebitAmount.setText("");
        etAmountInWords.setText("");
        etPeriodFrom.setText("");
        etPeriodTo.setText("");
        etDebitType.setText("");
        etPaymentFrequency.setText("");
        etReferenceNo1.setText("");
        etReferenceNo2.setText("");
        etMobileNumber.setText("");
        etEmailId.setText("");
        etAadharNumber.setText("");

        // Clearing these shared lists also empties the IFSC picker the next time it opens.
        ifscCodeList.clear();
        accountTypeList.clear();

        etIfscCode.setText("");
        // A fresh adapter over the now-empty list makes the spinner show no selection; the
        // accTypeAdapter field still points at the old adapter until the next response replaces
        // it.
        spAccountType.setAdapter(new ArrayAdapter(getActivity(), R.layout.acc_type_list_item, accountTypeList));
    }

    private void loadData(String contractNumber){
        HashMap<String, String> params = Utilities.getInstance().getParams();
        params.put("contractNo", contractNumber);
        // This relative URL is also the key onSuccessResponse compares against, so both strings
        // must change together or the response is parsed but ignored.
        Utilities.getInstance().makeServiceCall(getContext(), true, "Loading...", "sfsisportal/valMandateContractNo", this, params, "GET E-MANDATE DETAILS");
    }

    @Override
    public void onSuccessResponse(String relativeUrl, String responseData, HashMap<String, String> params, String displayText) {
        try {
            JSONObject jsonObject = new JSONObject(responseData);
            if (relativeUrl.equals("sfsisportal/valMandateContractNo")){
                // isNull is true both when the key is absent and when it holds JSON null, so
                // either case skips this block and leaves the current field values alone.
                if (!jsonObject.isNull("mandate_detail")){
                    JSONArray jsonArray = jsonObject.getJSONArray("mandate_detail");
                    // Every element overwrites the same fields, so with two entries the screen
                    // shows the second one's values; an empty array sets nothing, not even the
                    // date.
                    for (int i=0; i<jsonArray.length();i++){
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        etDate.setText(currentDate);
                        // optString with a "" fallback means a missing key blanks that field
                        // instead of throwing.
                        etCustomerName.setText(jsonObject1.optString("customer_name",""));
                        etSponsorBankCode.setText(jsonObject1.optString("sponsor_code",""));
                        etUtilityCode.setText(jsonObject1.optString("utility_code",""));
                        etBillerName.setText(jsonObject1.optString("biller_name",""));
                        etAccountNumber.setText(jsonObject1.optString("account_no",""));
                        etBankName.setText(jsonObject1.optString("bank_name",""));
                        etBranchName.setText(jsonObject1.optString("branch_name",""));
                        etDebitAmount.setText(jsonObject1.optString("debited_amount",""));
                        etAmountInWords.setText(jsonObject1.optString("amount_in_words",""));
                        etPeriodFrom.setText(jsonObject1.optString("period_form",""));
                        etPeriodTo.setText(jsonObject1.optString("period_to",""));
                        etDebitType.setText(jsonObject1.optString("debit_type",""));
                        etPaymentFrequency.setText(jsonObject1.optString("payment_frequnecy",""));
                        etMobileNumber.setText(jsonObject1.optString("mobile_no",""));
                        etEmailId.setText(jsonObject1.optString("email_id",""));
                        etAadharNumber.setText(jsonObject1.optString("aadhar_number",""));
                    }
                }if (!jsonObject.isNull("account_type_list")){
                    // Cleared before refilling so that repeated Go presses do not append
                    // duplicates to the spinner.
                    accountTypeList.clear();
                    JSONArray jsonArray = jsonObject.getJSONArray("account_type_list");
                    for (int i=0; i<jsonArray.length();i++){
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        accountTypeList.add(new AccountTypeListModel(jsonObject1.optString("bank_account_type_code",""),
                                jsonObject1.optString("bank_account_type_desc","")));
                    }

                    // ArrayAdapter draws each model with its toString(), so that method decides
                    // the text shown in the spinner rows.
                    accTypeAdapter = new ArrayAdapter<>(getActivity(), R.layout.acc_type_list_item, accountTypeList);
                    accTypeAdapter.setDropDownViewResource(R.layout.acc_type_list_item);
                    spAccountType.setAdapter(accTypeAdapter);
                }
                if (!jsonObject.isNull("ifsc_code_list")){
                    // Cleared first for the same reason as the account types; the picker dialog
                    // reads this list directly.
                    ifscCodeList.clear();
                    JSONArray jsonArray = jsonObject.getJSONArray("ifsc_code_list");
                    for (int i=0; i<jsonArray.length();i++){
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        ifscCodeList.add(jsonObject1.optString("ifsc_code",""));
                    }
                    // An empty "ifsc_code_list" array leaves the field blank, so the mandate
                    // details already set above stay on screen.
                    etIfscCode.setText(ifscCodeList.isEmpty() ? "" : ifscCodeList.get(0));
                }
            }

        } catch (Exception e) {
            // Any failure here, such as a non-JSON body or a key holding something other than an
            // array, lands here; fields already filled before the failure are wiped once the user
            // taps Ok.
            e.printStackTrace();
            showAlertDialog(1, getString(R.string.qc_data_parsing_error), "Ok",null);
        }
    }

    @Override
    public void onErrorResponse(String relativeUrl, String errorMsg, String displayText) {
        // Type 1 is used here as well, so a server error also clears the form when dismissed.
        showAlertDialog(1, errorMsg, "Ok",null);
    }

    @Override
    public void onNetworkFailure(String relativeUrl, String displayText) {
        showAlertDialog(1, getString(R.string.qc_no_internet_connection_available), "Ok",null);
    }

    /**
     * type picks the behaviour: 1 clears all fields on Ok, 2 and 3 only dismiss, and only 3 gets a
     * title; a null negativeBtn means no second button.
     */
    private void showAlertDialog(final int type, final String message, String positiveBtn, String negativeBtn) {
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        // Not cancelable, so the dialog closes only through its buttons, which makes sure the
        // type-1 clearing actually runs.
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setMessage(message);

        if (type==3){
            alertDialogBuilder.setTitle("Information");
        }

        alertDialogBuilder.setPositiveButton(positiveBtn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (type == 1) {
                    dialog.dismiss();
                    clearAllFields();
                } else if (type == 3) {
                    dialog.dismiss();
                }else if (type ==2){
                    dialog.dismiss();
                }
            }
        });

        if (negativeBtn!=null) {
            alertDialogBuilder.setNegativeButton(negativeBtn, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (type == 2) {
                        dialog.dismiss();
                    }
                }
            });
        }

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    private void showIfscListDialog() {

        final Dialog alertDialog = new Dialog(getActivity(), R.style.CustomDialog);
        alertDialog.setCancelable(false);
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.ifsc_code_list_dialog, null);
        final ListView ifscList = (ListView) dialogView.findViewById(R.id.lv_ifscList);
        final EditText searchText = (EditText) dialogView.findViewById(R.id.et_ifsc_code_list);

        // The adapter wraps ifscCodeList itself, so an empty list gives an empty dialog that can
        // only be left through the close icon.
        final ArrayAdapter ifscCodeListAdapter = new ArrayAdapter(getActivity(), R.layout.acc_type_list_item, ifscCodeList);
        ifscList.setAdapter(ifscCodeListAdapter);

        //Add text change listener
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // ArrayAdapter's filter keeps items whose text, or any space-separated word in it,
                // starts with the typed text, ignoring case; for example "sbin" keeps "SBIN0001".
                ifscCodeListAdapter.getFilter().filter(charSequence);

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The same text is filtered again after the change, so each keystroke starts two
                // filter passes over the list.
                ifscCodeListAdapter.getFilter().filter(editable);
            }
        });


        ifscList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The position refers to the filtered rows, so reading the item through the list
                // view gives the row the user actually tapped rather than the entry at that index
                // in the full list.
                String value = (String) ifscList.getItemAtPosition(i);
                etIfscCode.setText(value);
                alertDialog.dismiss();
            }
        });
        alertDialog.setContentView(dialogView);
        alertDialog.show();

        /*
         * Close button dismisses the dialog.
         */
        (dialogView.findViewById(R.id.iv_closeBtn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }
}
