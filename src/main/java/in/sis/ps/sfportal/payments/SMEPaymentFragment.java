/*
 * Shows the signed-in customer's SME contracts, lets the user tick contracts and enter amounts,
 * and takes the chosen total through a payment gateway. loadData asks the server for contracts and
 * gateway vendors; onSuccessResponse fills parentList1 and vendorList, and PaymentAdapter binds
 * each contract row, whose listeners update that row's model and recompute pay and totalAmt
 * through calculateTotal. The pay button checks the amounts and the terms box, asks for
 * confirmation and then opens the vendor chooser; a vendor click copies that vendor's details into
 * fields and calls recordPaymentData, whose reply launches the gateway that paymentType selects.
 * Gateway results come back through onActivityResult, are posted by
 * recordPaymentTransactionStatus, and that reply opens showPaymentResponseDialog, which returns to
 * HomeActivity. The vendor fields set on the click are shared by every later step, so they must be
 * set before recordPaymentData runs.
 */
package in.sis.ps.sfportal.payments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.billdesk.sdk.PaymentOptions;
import com.paynimo.android.payment.PaymentModesActivity;
import com.paynimo.android.payment.model.Checkout;
import com.squareup.picasso.Picasso;

import in.sis.ps.sfportal.HomeActivity;
import in.sis.ps.sfportal.R;
import in.sis.ps.sfportal.common.MyCryptography;
import in.sis.ps.sfportal.common.ServiceResponseListener;
import in.sis.ps.sfportal.common.Sessions;
import in.sis.ps.sfportal.common.Utilities;
import in.sis.ps.sfportal.models.HPPaymentListChildModel;
import in.sis.ps.sfportal.models.SMEContractModel;
import in.sis.ps.sfportal.models.VendorModel;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ServiceResponseListener so that each service call made here with this fragment as
 * listener reports back to onSuccessResponse, onErrorResponse or onNetworkFailure, and
 * onSuccessResponse tells the calls apart by their service URL.
 */
public class SMEPaymentFragment extends Fragment implements ServiceResponseListener {

    private RecyclerView rvList;
    private ProgressBar pbLoader;
    private RelativeLayout rlTryContent, rlErrorLayout;
    private TextView tvErrorText, tvRetryBtn, paymentBtn, totalAmt, customerCode, customerName;
    private LinearLayout llMainContent;
    /**
     * Contract rows, one per entry of the server's contract_list; the adapter, the pay-button
     * checks, calculateTotal and recordPaymentData all read it, and adapter positions index
     * straight into it.
     */
    private List<SMEContractModel> parentList1;
    private List<HPPaymentListChildModel> childList;
    /**
     * Gateway vendors from the same load reply; it is cleared before each refill and
     * PaymentTypeAdapter reads it by row position.
     */
    private List<VendorModel> vendorList;
    /**
     * Sum of the entered amounts of ticked contracts, written only by calculateTotal; a value of 0
     * makes the pay button show the enter-amount message instead of continuing.
     */
    private long pay = 0;
    /**
     * Reused across payment attempts; recordPaymentData overwrites its contract_list key each
     * time, so a second attempt replaces the earlier contract list rather than adding to it.
     */
    private JSONObject joOutput;
    private String TAG = SMEPaymentFragment.class.getSimpleName();
    private String merchantCode, schemeCode, customerId, custName, accountNo, mobileNumber, emailId, currencyCode;
    /**
     * Set true or false by the row checkbox listener, but ShowDialog type 1 recomputes it from the
     * models before it reads it.
     */
    private boolean checkStatus;
    private AlertDialog adsDialog;
    private CheckBox cbTerms;
    /**
     * Starts true, but onViewCreated sets it to false, so the user has to tick the terms box on
     * every new view before paying.
     */
    private boolean cbTermsCheckStatus = true;
    private AlertDialog dialog;
    private String billDeskValues = null;
    /**
     * Reset to empty on each pay click and set from the gateway result; showPaymentResponseDialog
     * compares it with SUCCESS and SUBMITTED, and any other value, including empty, gets the error
     * styling.
     */
    private String paymentStatusCode = "";
    /**
     * Parsed from the chosen vendor's id; 1 opens PaymentModesActivity, 2 fires a upi link, 4
     * opens PaymentOptions, and any other value only shows a toast.
     */
    private int paymentType = 0;

    private TextView tvTerms;
    /**
     * Filled from terms_conditions_url on a successful load and shown in the terms WebView dialog.
     */
    private String termsCondUrl;
    /**
     * The vendor id and request type are sent with both the contract record request and the later
     * status report; the reference number comes from the record reply and ties the status report
     * to it.
     */
    private String pymtGwVendorId, pymtGwVendorReqType, transactionReferenceNumber; //Payment Gateway Vendor ID and its request type

    /**
     * Passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private static final int CAMERA_REQUEST_CODE = 100;

    //UPI
    protected static final String DEEPLINKING_URL_BASE = "upi://pay";
    /**
     * Lets onActivityResult tell a upi app's result apart from the checkout screen's result, which
     * uses 7281.
     */
    private final int UPI_PAYMENT_REQUEST_CODE = 1001;
    /**
     * Payee address for the upi link, copied from the chosen vendor on click.
     */
    private String vpaAddress = null;
    /**
     * Payee name for the upi link, copied from the chosen vendor on click.
     */
    private String merchantName;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_smepayment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Looks up every view the fragment changes later; the listeners and service callbacks
        // below read these fields.
        rvList = view.findViewById(R.id.rv_list);
        pbLoader = view.findViewById(R.id.pbLoader);
        rlTryContent = view.findViewById(R.id.rl_retryContent);
        rlErrorLayout = view.findViewById(R.id.rl_errorLayout);
        tvErrorText = view.findViewById(R.id.tv_errorText);
        tvRetryBtn = view.findViewById(R.id.tv_retryBtn);
        paymentBtn = view.findViewById(R.id.paymentBtn);
        totalAmt = view.findViewById(R.id.total_amt);
        cbTerms = view.findViewById(R.id.cb_terms);
        llMainContent = view.findViewById(R.id.ll_mainLayout);
        customerCode = view.findViewById(R.id.tv_customerID_Value);
        customerName = view.findViewById(R.id.tv_CustomerName_Value);
        tvTerms = view.findViewById(R.id.tvTerms);

        // Fresh lists and a fresh output object each time the view is created, so a new view
        // starts with no contracts or vendors before loadData fills them.
        parentList1 = new ArrayList<>();
        childList = new ArrayList<>();
        vendorList = new ArrayList<>();
        joOutput = new JSONObject();

        // The customer code comes from the stored session and shows at once, before the service
        // replies; the customer name arrives later with the reply.
        customerCode.setText(Sessions.getSession("customer_id", getActivity()));

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        rvList.setLayoutManager(linearLayoutManager);
        rvList.setClipToPadding(false);

        // Forces the terms box to start unticked in this fragment's state whatever the layout's
        // default is.
        cbTermsCheckStatus = false;

        // Opens the terms page in a WebView inside a dialog that only its close icon can dismiss.
        tvTerms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialogh = new Dialog(getActivity());
                dialogh.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // A transparent window background lets the web_dialog layout's own shape show
                // instead of the default dialog frame.
                dialogh.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialogh.setCancelable(false);
                View view1 = LayoutInflater.from(getActivity()).inflate(R.layout.web_dialog, null);
                TextView tvTitle = view1.findViewById(R.id.tv_title);
                tvTitle.setText("Terms & Conditions");
                WebView webView = view1.findViewById(R.id.webView);
                webView.getSettings().setJavaScriptEnabled(true);  //supports js
                // An initial scale of 45 percent together with the wide viewport fits a
                // desktop-width page into the dialog; zoom gestures stay on while the zoom buttons
                // are hidden.
                webView.setInitialScale(45);
                webView.getSettings().setBuiltInZoomControls(true);
                webView.getSettings().setDisplayZoomControls(false);
                webView.getSettings().setUseWideViewPort(true);
                webView.setWebViewClient(new WebViewClient());
                // Loads whatever URL the last successful load supplied; before any reply has
                // arrived the field is still unset.
                webView.loadUrl(termsCondUrl);
                dialogh.setContentView(view1);
                ImageView closeDialog = view1.findViewById(R.id.iv_closeBtn);
                closeDialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogh.dismiss();
                    }
                });
                dialogh.show();
            }
        });


        // Validates the selection before payment: a zero total comes first, then the terms box,
        // then any ticked contract with no amount, and only then the confirmation dialog.
        paymentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clears the status left by an earlier attempt so an old result cannot style the
                // next response dialog.
                paymentStatusCode = "";
                boolean validateProceed = true;
                // validateProceed turns false when any ticked contract has an empty amount;
                // unticked contracts are ignored here whatever they hold.
                for (SMEContractModel contractModel : parentList1) {
                    String dueAmount = contractModel.getEntered_amt();
                    boolean checkBoxStatus = contractModel.isCheckStatus();

                    if (dueAmount.equalsIgnoreCase("") && checkBoxStatus) {
                        validateProceed = false;
                    }
                }

                // Example: contract A ticked with 500 and contract B ticked and empty, terms
                // ticked; pay is 500, so the first two checks pass, validateProceed is false and
                // ShowDialog type 1 names B.
                if (pay == 0) {
                    ShowDialog(1, "");//enter amount validation
                } else if (!cbTermsCheckStatus) {
                    ShowDialog(5, "");//terms and conditions validation
                } else {
                    if (pay != 0 && !validateProceed) {
                        ShowDialog(1, "");//enter amount validation
                    } else {
                        // Every check passed, so the confirmation dialog shows the total and its
                        // yes button leads to the vendor chooser.
                        ShowDialog(2, "");
                    }
                }


            }
        });

        // Hides the retry content, shows the loader and repeats the load request.
        tvRetryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rlErrorLayout.setVisibility(View.VISIBLE);
                rlTryContent.setVisibility(View.GONE);
                pbLoader.setVisibility(View.VISIBLE);
                llMainContent.setVisibility(View.GONE);
                loadData();
            }
        });

        // Only records the terms box state; the pay button reads it when clicked.
        cbTerms.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                cbTermsCheckStatus = isChecked;
            }
        });
        // First load of contracts and vendors for this view; the reply arrives in
        // onSuccessResponse or one of the error callbacks.
        loadData();
    }

    /**
     * Hides the loader and shows the message in the retry area; the retry button is shown only
     * when isRetry is true, which onNetworkFailure passes and onErrorResponse does not.
     */
    private void showError(String message, boolean isRetry) {
        pbLoader.setVisibility(View.GONE);
        rlTryContent.setVisibility(View.VISIBLE);
        if (isRetry) {
            tvRetryBtn.setVisibility(View.VISIBLE);
        } else {
            tvRetryBtn.setVisibility(View.GONE);
        }
        tvErrorText.setText(message);
    }

    /**
     * Starts the load request from the shared base parameters plus the SME account and
     * calling-from indicators; the reply is handled under the same URL string in
     * onSuccessResponse.
     */
    private void loadData() {
        HashMap<String, String> loanListHP = Utilities.getInstance().getParams();
        loanListHP.put("accountInd", "SME");
        loanListHP.put("callingFromInd", "A");
        Utilities.getInstance().makeServiceCall(getContext(), false, null, "pspaymentgateway/getpymtgatewaydtlsen", this,
                loanListHP, "get SME Payment List");
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Hides HomeActivity's static bottom tab bar while this screen is showing, when that bar
     * exists.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (HomeActivity.llBottomTab != null) {
            HomeActivity.llBottomTab.setVisibility(View.GONE);
        }
    }

    /**
     * Builds and shows one AlertDialog whose content depends on dialogType: 1 explains a missing
     * amount or selection, 2 asks for confirmation, 3 reports an amount over the limit in
     * enteredMaxAmount, 4 asks for a contract and 5 asks for the terms box; it is stored in the
     * dialog field.
     */
    public void ShowDialog(final int dialogType, String enteredMaxAmount) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setCancelable(true);

        if (dialogType == 1) {
            String contractNumbers = null;
            // Recomputes whether any contract is ticked straight from the models instead of
            // relying on the value the checkbox listener left.
            checkStatus = false;
            for (SMEContractModel contractModel : parentList1) {
                if (contractModel.isCheckStatus()) {
                    checkStatus = true;
                }
            }
            // Each contract can set the message, so the last matching branch wins, except that
            // ticked contracts with empty amounts add their numbers to one list; for example A and
            // B both ticked and empty give the message for contracts A,B.
            for (SMEContractModel contractModel : parentList1) {
                String contractNumber = contractModel.getContract_no();
                boolean checkBoxStatus = contractModel.isCheckStatus();
                String enterAmountSME = contractModel.getEntered_amt();
                if (contractNumbers == null && checkBoxStatus && enterAmountSME.equalsIgnoreCase("")) {
                    alertDialogBuilder.setTitle("Information");
                    alertDialogBuilder.setMessage("Enter the amount for Contract: " + contractNumber);
                    contractNumbers = contractNumber;
                } else if (contractNumbers != null && checkBoxStatus && enterAmountSME.equalsIgnoreCase("")) {
                    contractNumbers = contractNumbers + "," + contractNumber;
                    alertDialogBuilder.setTitle("Information");
                    alertDialogBuilder.setMessage("Enter the amount for Contract: " + contractNumbers);
                } else if (!checkStatus) {
                    alertDialogBuilder.setTitle("Information");
                    alertDialogBuilder.setMessage("Select any one contract to Proceed.");
                } else if (checkStatus && contractModel.getEntered_amt().equalsIgnoreCase("")) {
                    alertDialogBuilder.setTitle("Information");
                    alertDialogBuilder.setMessage("Entered Amount should be greater than Rs. 0");
                } else if (enterAmountSME.equalsIgnoreCase("")) {
                    alertDialogBuilder.setTitle("Information");
                    alertDialogBuilder.setMessage("Enter the amount for selected contracts");
                }
            }

            // With no contracts loaded the loop sets nothing and this message replaces it.
            if (parentList1.size() == 0 || parentList1 == null) {
                alertDialogBuilder.setMessage("No contracts available for Payment");
            }
            alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            arg0.dismiss();
                        }
                    }
            );

        } else if (dialogType == 2) {
            // The total shown is totalAmt's text, which calculateTotal writes as plain digits, for
            // example Rs.1500.
            alertDialogBuilder.setTitle("Confirmation");
            alertDialogBuilder.setMessage("Do you want to proceed for Payment of Rs." + totalAmt.getText().toString() + "?");
            alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            arg0.dismiss();
                        }
                    }
            );
            alertDialogBuilder.setPositiveButton("yes",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Yes moves on to the vendor chooser; the confirmation dialog itself
                            // is left to close by the button's default behaviour.
                            showPaymentTypeDialog();
                        }
                    }
            );
        } else if (dialogType == 3) {
            alertDialogBuilder.setTitle("Information");
            // enteredMaxAmount is the contract's total due text passed in by the amount watcher.
            alertDialogBuilder.setMessage("The entered amount should be greater than Rs. 0 and less than Rs. " + enteredMaxAmount);
            alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
        } else if (dialogType == 4) {
            alertDialogBuilder.setTitle("Information");
            alertDialogBuilder.setMessage("Select atleast one contract to proceed.");
            alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
        } else if (dialogType == 5) {
            alertDialogBuilder.setTitle("Information");
            alertDialogBuilder.setMessage("Agree Terms & Conditions to proceed.");
            alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
        }

        // The dialog field keeps only the most recent dialog from this method or ShowDialog1.
        dialog = alertDialogBuilder.create();

        dialog.show();
    }

    /**
     * Shows a server message whose yes button starts HomeActivity; onSuccessResponse uses it when
     * the load reply's message is not Success.
     */
    public void ShowDialog1(int ind, String message) {
        AlertDialog.Builder btn = new AlertDialog.Builder(getActivity());
        btn.setCancelable(true);
        if (ind == 1) {
            btn.setTitle("Information");
            btn.setMessage(message);
            btn.setPositiveButton("yes",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Starts HomeActivity with no intent flags and then dismisses the
                            // dialog.
                            Intent intent = new Intent(getActivity(), HomeActivity.class);
                            startActivity(intent);
                            dialog.dismiss();
                        }
                    }
            );
        }

        dialog = btn.create();

        dialog.show();
    }

    /**
     * Dispatches service replies by URL: the load reply fills the screen, the record reply
     * launches a gateway and the status reply opens the result dialog. Any exception thrown while
     * parsing or updating views is caught and printed, leaving the screen as it was.
     */
    @Override
    public void onSuccessResponse(String serviceURL, String strResponse, HashMap<String, String> params, String requestType) {
        try {
            switch (serviceURL) {
                case "pspaymentgateway/getpymtgatewaydtlsen": {
                    JSONObject jsonObject = new JSONObject(strResponse);
                    final String status = jsonObject.optString("status", "");
                    final String message = jsonObject.optString("message", "");
                    // The reply counts as successful only when message equals Success ignoring
                    // case; anything else goes to ShowDialog1.
                    if (message != null && message.equalsIgnoreCase("Success")) {
                        final String customerNames = jsonObject.optString("customer_name", "");
                        customerName.setText(customerNames.trim());
                        termsCondUrl = jsonObject.optString("terms_conditions_url", "");

                        // A missing or null contract_list adds no rows, but the main content is
                        // still shown below.
                        if (!jsonObject.isNull("contract_list")) {
                            JSONArray contractList = jsonObject.getJSONArray("contract_list");
                            for (int j = 0; j < contractList.length(); j++) {
                                JSONObject contractObject = contractList.getJSONObject(j);
                                // Each contract becomes an unticked model holding its amounts as
                                // strings; the watcher and calculateTotal later parse these with
                                // Long.parseLong, so total_due_amt has to be whole-number text.
                                parentList1.add(new SMEContractModel(contractObject.optString("product", ""), contractObject.optString("contract_no", ""),
                                        contractObject.optString("arr_due_amt", ""), contractObject.optString("curr_due_amt", ""), contractObject.optString("total_due_amt", ""), contractObject.optString("total_due_amt_str", ""),
                                        false, contractObject.optString("total_due_amt", ""), contractObject.optString("txn_type", "")));
                            }
                        }
                        // A new adapter on each successful load binds whatever parentList1 now
                        // holds.
                        rvList.setAdapter(new PaymentAdapter());

                        llMainContent.setVisibility(View.VISIBLE);
                        rlErrorLayout.setVisibility(View.GONE);


                        // Used to decrypt each vendor's merchant_code and, when present, its
                        // iv_value before they are stored in VendorModel.
                        MyCryptography myCryptography = new MyCryptography(getActivity());

                        // Vendors are read only when contract_list is present; getJSONArray throws
                        // if pymt_gw_vendor_list is absent, and the outer catch then leaves the
                        // contracts shown with no vendors.
                        if (!jsonObject.isNull("contract_list")) {
                            JSONArray vendorListArray = jsonObject.getJSONArray("pymt_gw_vendor_list");
                            // Clearing first keeps a repeated load from listing the same vendors
                            // twice.
                            if (vendorList.size() > 0) {
                                vendorList.clear();
                            }

                            for (int i = 0; i < vendorListArray.length(); i++) {
                                JSONObject vendorObject = vendorListArray.getJSONObject(i);
                                // An empty iv_value is stored as an empty string without calling
                                // decrypt.
                                vendorList.add(new VendorModel(vendorObject.optString("vendor", ""), myCryptography.decrypt(vendorObject.optString("merchant_code", "")),
                                        vendorObject.optString("display_name", ""), vendorObject.optString("display_image_url", ""), vendorObject.optString("enable_ind", ""),
                                        vendorObject.optString("vendorId", ""), vendorObject.optString("request_type", ""), vendorObject.optString("str_shopping_cart_details", ""),
                                        vendorObject.optString("account_no", ""), vendorObject.optString("cust_id", ""), vendorObject.optString("str_customer_name", ""),
                                        vendorObject.optString("str_mobile_number", ""), vendorObject.optString("str_email", ""), vendorObject.optString("currency_code", ""),
                                        vendorObject.optString("merchant_name", ""), vendorObject.optString("iv_value", "").trim().isEmpty() ? "" : myCryptography.decrypt(vendorObject.optString("iv_value", "").trim())));
                            }
                        }

                    } else {
                        // A non-success load shows the server's message with a button back to
                        // HomeActivity.
                        ShowDialog1(1, message);
                    }
                    break;
                }
                // Reply to recordPaymentData; on success it starts the gateway for the vendor type
                // chosen in the vendor dialog.
                case "pspaymentgateway/recordpymtcontdtls": {
                    JSONObject jsonObject = new JSONObject(strResponse);
                    final String message = jsonObject.optString("message", "");
                    if (message != null && message.equalsIgnoreCase("Success")) {
                        // The server's reference number is used as both the transaction identifier
                        // and reference for the gateway and is sent again with the later status
                        // report.
                        transactionReferenceNumber = jsonObject.optString("Sf_Trans_Ref_Number", "");
                        if (paymentType == 1) {
                            // Builds the checkout request from the vendor fields copied on click:
                            // a SALE of subtype DEBIT in the vendor's currency for the current
                            // total.
                            Checkout checkout = new Checkout();

                            checkout.setMerchantIdentifier(merchantCode);
                            checkout.setTransactionIdentifier(transactionReferenceNumber);
                            checkout.setTransactionReference(transactionReferenceNumber);
                            checkout.setTransactionType("SALE");
                            checkout.setTransactionSubType("DEBIT");
                            checkout.setTransactionCurrency(currencyCode);
                            Calendar cal = Calendar.getInstance();
                            // The transaction date is formatted as day-month-year separated by
                            // dashes.
                            @SuppressLint("SimpleDateFormat") SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy",
                                    new Locale("IN"));
                            checkout.setTransactionDateTime(dateFormat.format(cal.getTime()));
                            checkout.setConsumerIdentifier(customerId);
                            checkout.setConsumerEmailID(emailId);
                            checkout.setConsumerMobileNumber(mobileNumber);
                            checkout.setConsumerAccountNo(accountNo);
                            // A single cart item under the scheme code carries the whole total;
                            // the amount is totalAmt's text, such as 1500, with the two zero
                            // fields passed as 0.0.
                            checkout.addCartItem(schemeCode, String.valueOf(totalAmt.getText().toString()), "0.0", "0.0", "", "", "", "");
                            checkout.setTransactionAmount(String.valueOf(totalAmt.getText().toString()));

                            // The checkout object and key extras go to PaymentModesActivity, and
                            // its result comes back to onActivityResult under request code 7281.
                            Intent intent = new Intent(getActivity(), PaymentModesActivity.class);
                            Log.d("Checkout Request Object", checkout.getMerchantRequestPayload().toString()); // merchant request payload can be parsed and viewed
                            intent.putExtra("checkoutData", checkout);
                            intent.putExtra("paynimo.payment.publicKey", "PAYNIMO_PUBLIC_KEY_PLACEHOLDER");
                            intent.putExtra("paynimo.payment.requestedPaymentMode", "All");
                            startActivityForResult(intent, 7281);

                            // Logs the time the checkout screen was launched; the matching
                            // completion time is logged in onActivityResult.
                            SimpleDateFormat timeFormat = new SimpleDateFormat("ddMMyyyyhhmmss", new Locale("IN"));
                            System.out.println("techProcess Initiated" + timeFormat.format(Calendar.getInstance().getTime()));
                        } else if (paymentType == 2) {
                            // Builds the upi link's query: payee address, payee name, merchant
                            // code, reference number, total as both amount and minimum amount, and
                            // currency. With a total of 1500 it holds am=1500&mam=1500; tid, tn
                            // and url stay empty, and only the text fields go through Uri.encode.
                            String url = DEEPLINKING_URL_BASE + "?"
                                    + "pa=" + Uri.encode(vpaAddress)
                                    + "&pn=" + Uri.encode(merchantName)
                                    + "&mc=" + Uri.encode(merchantCode)
                                    + "&tid=" + ""
                                    + "&tr=" + Uri.encode(transactionReferenceNumber)
                                    + "&tn=" + ""
                                    + "&am=" + totalAmt.getText().toString()
                                    + "&mam=" + totalAmt.getText().toString()
                                    + "&cu=" + Uri.encode(currencyCode)
                                    + "&url=";

                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            // The link starts only if some installed app can handle it; otherwise
                            // nothing opens and no status report is sent.
                            if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                                startActivityForResult(intent, UPI_PAYMENT_REQUEST_CODE);
                            }

                        } else if (paymentType == 4) {
                            // The request value from the record reply goes to PaymentOptions with
                            // the user's email and mobile; this uses startActivity, so the result
                            // reaches the BDPaymentCallBack object rather than onActivityResult.
                            billDeskValues = jsonObject.optString("Bill_Desk_Req_Value", "");
                            Intent applicationIntent = new Intent(getActivity(), PaymentOptions.class);
                            applicationIntent.putExtra("msg", billDeskValues);
                            applicationIntent.putExtra("user-email", emailId);
                            applicationIntent.putExtra("user-mobile", mobileNumber);
                            BDPaymentCallBack orderPlacedCallBackObject = new BDPaymentCallBack();
                            applicationIntent.putExtra("callback", orderPlacedCallBackObject);
                            startActivity(applicationIntent);
                        } else {
                            // Reached after the contract details were already recorded on the
                            // server; only a toast is shown.
                            Toast.makeText(getActivity(), "Not a valid Payment Type", Toast.LENGTH_LONG).show();
                        }

                    } else {
                        // A failed record request shows the server message as a toast and no
                        // gateway starts.
                        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                    }
                    break;
                }
                // Reply to recordPaymentTransactionStatus: message_title becomes the dialog title,
                // message its HTML body, and paymentStatusCode chooses the styling.
                case "pspaymentgateway/recordpymtresponse": {
                    JSONObject jsonObject = new JSONObject(strResponse);
                    final String recordPaymentResponse = jsonObject.optString("message", "");
                    final String messageTitle = jsonObject.optString("message_title", "");
                    showPaymentResponseDialog(paymentStatusCode, messageTitle, recordPaymentResponse);
                    break;
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Service errors show the response text with no retry button.
     */
    @Override
    public void onErrorResponse(String serviceURL, String strResponse, String requestType) {
        showError(strResponse, false);
    }

    @Override
    public void onNetworkFailure(String serviceURL, String requestType) {
        // Network failures show the no-connection text with the retry button, which calls loadData
        // again.
        showError(getString(R.string.qc_no_internet_connection_available), true);

    }

    /**
     * Uses the fragment's own requestPermissions so that the result arrives in this fragment's
     * onRequestPermissionsResult.
     */
    private void requestCameraPermissions() {

        requestPermissions(new String[]{Manifest.permission.CAMERA}, CAMERA_REQUEST_CODE);

    }

    /**
     * When the camera permission is granted, resumes the payment with the vendor id and type
     * stored by the vendor click; on denial or an empty result nothing further happens and the
     * user has to pick a vendor again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case CAMERA_REQUEST_CODE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    recordPaymentData(pymtGwVendorId, pymtGwVendorReqType);
                }
            }
        }
    }

    /**
     * Receives results from the checkout screen (7281) and from a upi app; each path posts what it
     * learned through recordPaymentTransactionStatus.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 7281) {
            if (resultCode == Activity.RESULT_OK) {
                try {

                    if (data != null) {
                        // Copies the returned checkout payload into flat keys whose prefixes show
                        // the source object: PT_ transaction, PM_ payment method, MD_ merchant
                        // data, ACS_, OTP_, ERROR_, AUTH_ and INST_ instruction. If any getter in
                        // these chains throws, the catch below skips the status report.
                        final Checkout responseCheckout = (Checkout) data.getSerializableExtra("checkoutData");
                        Log.d("Checkout Response Obj", responseCheckout.getMerchantResponsePayload().toString()); // merchant response payload can be parsed and viewed
                        JSONObject jsonObject = new JSONObject();
                        JSONObject jsonObjectGateway = new JSONObject();
                        jsonObject.put("PT_AMOUNT", responseCheckout.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getAmount());
                        jsonObject.put("PT_BALANCE_AMOUNT", responseCheckout.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getBalanceAmount());
                        jsonObject.put("PT_BANK_REFERENCE_IDENTIFIER", responseCheckout.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getBankReferenceIdentifier());
                        jsonObject.put("PT_DATE_TIME", responseCheckout.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getDateTime());
                        jsonObject.put("PT_ERROR_MESSAGE", responseCheckout.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getErrorMessage());
                        jsonObject.put("PT_IDENTIFIER", responseCheckout.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getIdentifier());
                        jsonObject.put("PT_REFUND_IDENTIFIER", responseCheckout.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getRefundIdentifier());
                        jsonObject.put("PT_STATUS_CODE", responseCheckout.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getStatusCode());
                        jsonObject.put("PT_STATUS_MESSAGE", responseCheckout.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getStatusMessage());
                        jsonObject.put("PM_BANK_SELECTION_CODE", responseCheckout.getMerchantResponsePayload().getPaymentMethod().getBankSelectionCode());
                        jsonObject.put("PM_INSTRUMENT_ALIAS_NAME", responseCheckout.getMerchantResponsePayload().getPaymentMethod().getInstrumentAliasName());
                        jsonObject.put("PM_INSTRUMENT_TOKEN", responseCheckout.getMerchantResponsePayload().getPaymentMethod().getInstrumentToken());
                        jsonObject.put("PM_TOKEN", responseCheckout.getMerchantResponsePayload().getPaymentMethod().getToken());
                        jsonObject.put("MD_MERCHANT_ADDITIONAL_DETAILS", responseCheckout.getMerchantResponsePayload().getMerchantAdditionalDetails());
                        jsonObject.put("MD_MERCHANT_CODE", responseCheckout.getMerchantResponsePayload().getMerchantCode());
                        jsonObject.put("MD_MERCHANT_TRANSACTION_IDENTIFIER", responseCheckout.getMerchantResponsePayload().getMerchantTransactionIdentifier());
                        jsonObject.put("MD_MERCHANT_TRANSACTION_REQUEST_TYPE", responseCheckout.getMerchantResponsePayload().getMerchantTransactionRequestType());
                        jsonObject.put("MD_RESPONSE_TYPE", responseCheckout.getMerchantResponsePayload().getResponseType());
                        jsonObject.put("MD_TRANSACTION_STATE", responseCheckout.getMerchantResponsePayload().getTransactionState());
                        jsonObject.put("ACS_BANK_ACS_FORM_NAME", responseCheckout.getMerchantResponsePayload().getPaymentMethod().getACS().getBankAcsFormName());
                        jsonObject.put("ACS_BANK_ACS_HTTP_METHOD", responseCheckout.getMerchantResponsePayload().getPaymentMethod().getACS().getBankAcsHttpMethod());
                        jsonObject.put("ACS_BANK_ACS_PARAMS", responseCheckout.getMerchantResponsePayload().getPaymentMethod().getACS().getBankAcsParams());
                        jsonObject.put("ACS_BANK_ACS_URL", responseCheckout.getMerchantResponsePayload().getPaymentMethod().getACS().getBankAcsUrl());
                        jsonObject.put("OTP_INITIATOR", responseCheckout.getMerchantResponsePayload().getPaymentMethod().getOTP().getInitiator());
                        jsonObject.put("OTP_MESSAGE", responseCheckout.getMerchantResponsePayload().getPaymentMethod().getOTP().getMessage());
                        jsonObject.put("OTP_NUMBER_OF_DIGIT", responseCheckout.getMerchantResponsePayload().getPaymentMethod().getOTP().getNumberOfDigit());
                        jsonObject.put("OTP_TARGET", responseCheckout.getMerchantResponsePayload().getPaymentMethod().getOTP().getTarget());
                        jsonObject.put("OTP_TYPE", responseCheckout.getMerchantResponsePayload().getPaymentMethod().getOTP().getType());
                        jsonObject.put("ERROR_CODE", responseCheckout.getMerchantResponsePayload().getPaymentMethod().getError().getCode());
                        jsonObject.put("ERROR_DESC", responseCheckout.getMerchantResponsePayload().getPaymentMethod().getError().getDesc());
                        jsonObject.put("AUTH_TYPE", responseCheckout.getMerchantResponsePayload().getPaymentMethod().getAuthentication().getType());
                        jsonObject.put("AUTH_SUBTYPE", responseCheckout.getMerchantResponsePayload().getPaymentMethod().getAuthentication().getSubType());
                        jsonObject.put("INST_ID", responseCheckout.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getInstruction().getId());
                        jsonObject.put("INST_STATUS_CODE", responseCheckout.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getInstruction().getStatusCode());
                        jsonObject.put("INST_ERROR_CODE", responseCheckout.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getInstruction().getErrorcode());
                        jsonObject.put("INST_ERRORDESC", responseCheckout.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getInstruction().getErrordesc());
                        // The flat fields are wrapped under GATEWAY_RESPONSE, the same wrapper the
                        // upi path uses.
                        jsonObjectGateway.put("GATEWAY_RESPONSE", jsonObject);
                        Log.d("response--", jsonObjectGateway.toString());

                        // The type and subtype come from the request payload returned with the
                        // result and decide which status code means success.
                        String merchantTransactionRequestType = responseCheckout.getMerchantRequestPayload().getTransaction().getType();
                        String merchantTransactionSubRequestType = responseCheckout.getMerchantRequestPayload().getTransaction().getSubType();

                        SimpleDateFormat timeFormat = new SimpleDateFormat("ddMMyyyyhhmmss", new Locale("IN"));
                        Calendar cal1 = Calendar.getInstance();
                        System.out.println("techProcess Completed" + timeFormat.format(cal1.getTime()));

                        // For SALE with DEBIT, status 0300 counts as success; the
                        // standing-instruction status is then logged as not initiated when empty,
                        // success when 0300 and failure otherwise.
                        if (merchantTransactionRequestType != null && merchantTransactionRequestType.equalsIgnoreCase("SALE") && merchantTransactionSubRequestType != null && merchantTransactionSubRequestType.equalsIgnoreCase("DEBIT"))
                        {
                            if (responseCheckout.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getStatusCode().equalsIgnoreCase("0300")) {
                                Toast.makeText(getActivity(), "Transaction Status - Success", Toast.LENGTH_SHORT).show();
                                Log.v("TRANSACTION STATUS=>","SUCCESS");
                                if(responseCheckout.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getInstruction().getStatusCode().equalsIgnoreCase("")){
                                    Log.v("TRANSACTION SI STATUS=>","SI Transaction Not Initiated");
                                }
                                else if (responseCheckout.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getInstruction().getStatusCode().equalsIgnoreCase("0300")) {
                                    Log.v("TRANSACTION SI STATUS=>","SUCCESS");
                                }
                                else {
                                    Log.v("TRANSACTION SI STATUS=>","FAILURE");
                                }
                            } else {
                                Log.v("TRANSACTION STATUS=>","FAILURE");
                                Toast.makeText(getActivity(), "Transaction Status - Failure", Toast.LENGTH_SHORT).show();
                            }
                        } else if (merchantTransactionRequestType != null && merchantTransactionRequestType.equalsIgnoreCase("PREAUTH") && merchantTransactionSubRequestType != null && merchantTransactionSubRequestType.equalsIgnoreCase("RESERVE")) {
                            if (responseCheckout.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getStatusCode().equalsIgnoreCase("0200")) {
                                Toast.makeText(getActivity(), "Transaction Status - Success", Toast.LENGTH_SHORT).show();
                                Log.v("TRANSACTION STATUS=>","SUCCESS");

                            } else {
                                Log.v("TRANSACTION STATUS=>","FAILURE");
                                Toast.makeText(getActivity(), "Transaction Status - Failure", Toast.LENGTH_SHORT).show();
                            }
                        }

                        // A readable summary of the result, used only for the log line below.
                        String result = "StatusCode : " + responseCheckout.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getStatusCode()
                                + "\nStatusMessage : " + responseCheckout.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getStatusMessage()
                                + "\nErrorMessage : " + responseCheckout.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getErrorMessage()
                                + "\nAmount : " + responseCheckout.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getAmount()
                                + "\nDateTime : " + responseCheckout.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getDateTime()
                                + "\nMerchantTransactionIdentifier : " + responseCheckout.getMerchantResponsePayload().getMerchantTransactionIdentifier()
                                + "\nIdentifier : " + responseCheckout.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getIdentifier()
                                + "\nBankSelectionCode : " + responseCheckout.getMerchantResponsePayload().getPaymentMethod().getBankSelectionCode()
                                + "\nBankReferenceIdentifier : " + responseCheckout.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getBankReferenceIdentifier()
                                + "\nRefundIdentifier : " + responseCheckout.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getRefundIdentifier()
                                + "\nBalanceAmount : " + responseCheckout.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getBalanceAmount()
                                + "\nInstrumentAliasName : " + responseCheckout.getMerchantResponsePayload().getPaymentMethod().getInstrumentAliasName()
                                + "\nSI Mandate Id : " + responseCheckout.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getInstruction().getId()
                                + "\nSI Mandate Status : " + responseCheckout.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getInstruction().getStatusCode()
                                + "\nSI Mandate Error Code : " + responseCheckout.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getInstruction().getErrorcode();


                        /*Call "pspaymentgateway/recordpymtresponse" service from here*/
                        recordPaymentTransactionStatus(jsonObjectGateway.toString());

                        // The summary is logged after the status request has been started.
                        Log.d(TAG, result);

                        // The gateway's status message becomes paymentStatusCode, which the result
                        // dialog compares with SUCCESS and SUBMITTED ignoring case.
                        paymentStatusCode = responseCheckout.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getStatusMessage();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // A result that is not OK is reported only when it is the gateway error code or a
                // cancel; any other code sends nothing.
                try {
                    // result code -2 signals a gateway error
                    if (resultCode == -2) {
                        // The error is posted only when both extras are present, as a bare object
                        // with error_desc and error_code and no GATEWAY_RESPONSE wrapper.
                        Log.d(TAG, "got an error");
                        if (data.hasExtra("error_code") && data.hasExtra("error_description")) {
                            String error_code = data.getStringExtra("error_code");
                            String error_description = data.getStringExtra("error_description");

                            Toast.makeText(getActivity(), " Got error :" + error_code + "--- " + error_description, Toast.LENGTH_SHORT).show();
                            Log.d(TAG + " Code=>", error_code);
                            Log.d(TAG + " Desc=>", error_description);

                            JSONObject jsonObjectGateway = new JSONObject();
                            jsonObjectGateway.put("error_desc", error_description);
                            jsonObjectGateway.put("error_code", error_code);

                            /*Call "pspaymentgateway/recordpymtresponse" service from here*/
                            recordPaymentTransactionStatus(jsonObjectGateway.toString());
                        }
                    } else if (resultCode == Activity.RESULT_CANCELED) {
                        // A cancel posts a bare error_desc; paymentStatusCode stays as the pay
                        // click left it, so the result dialog uses the error styling.
                        Log.d(TAG, "User pressed back button"); // User pressed back button
                        Toast.makeText(getActivity(), "Transaction Aborted by User", Toast.LENGTH_SHORT).show();

                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("error_desc", "Transaction Aborted by User");

                        recordPaymentTransactionStatus(jsonObject.toString());
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } else if (requestCode == UPI_PAYMENT_REQUEST_CODE) {
            // PAYMENT RESPONSE FROM UPI
            try {
                // Builds the upi result in the same GATEWAY_RESPONSE shape as the checkout path so
                // the same status call can take it.
                JSONObject jsonObjectGateway = new JSONObject();
                JSONObject jsonObject = new JSONObject();
                if (resultCode == Activity.RESULT_OK && data != null && data.getStringExtra("response") != null) {
                    String response = data.getStringExtra("response");
                    // The upi reply is read as key=value pairs joined by &, with keys matched
                    // ignoring case and a split limit of 2 keeping any = inside a value. For
                    // example txnId=T1&responseCode=00&Status=SUCCESS&txnRef=R1 gives
                    // PT_IDENTIFIER T1, PT_STATUS_CODE 00, PT_STATUS_MESSAGE SUCCESS and the
                    // merchant reference R1, and sets paymentStatusCode to SUCCESS.
                    String[] resArr = response.split("&");
                    for(int i = 0; i < resArr.length; i++) {
                        String[] str = resArr[i].split("=", 2);
                        if (str[0] != null && str[0].equalsIgnoreCase("responseCode")) {
                            jsonObject.put("PT_STATUS_CODE",str[1]);
                        } if (str[0] != null && str[0].equalsIgnoreCase("Status")) {
                            jsonObject.put("PT_STATUS_MESSAGE",str[1]);
                            paymentStatusCode = str[1];
                        } if (str[0] != null && str[0].equalsIgnoreCase("txnId")) {
                            jsonObject.put("PT_IDENTIFIER",str[1]);
                        } if (str[0] != null && str[0].equalsIgnoreCase("txnRef")) {
                            jsonObject.put("MD_MERCHANT_TRANSACTION_IDENTIFIER",str[1]);
                        }
                    }
                    // The amount reported is the on-screen total, and the raw reply string is kept
                    // alongside the parsed fields.
                    jsonObject.put("PT_AMOUNT",totalAmt.getText().toString());
                    jsonObject.put("PAYMENT_RESPONSE_DATA",response);

                    jsonObjectGateway.put("GATEWAY_RESPONSE", jsonObject);
                    Log.d("response--", jsonObjectGateway.toString());
                    /*Call "pspaymentgateway/recordpymtresponse" service from here*/
                    recordPaymentTransactionStatus(jsonObjectGateway.toString());

                    Log.d(TAG,response);

                } else {

                    // A cancelled or empty upi result is posted as FAILURE with whatever raw
                    // response text came back, or an empty string.
                    jsonObject.put("PT_STATUS_MESSAGE","FAILURE");
                    jsonObject.put("PAYMENT_RESPONSE_DATA",(data != null && data.hasExtra("response"))?data.getStringExtra("response"):"");
                    jsonObjectGateway.put("GATEWAY_RESPONSE", jsonObject);
                    /*Call "pspaymentgateway/recordpymtresponse" service from here*/
                    recordPaymentTransactionStatus(jsonObjectGateway.toString());
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Binds one row per contract in parentList1; model holds the contract most recently edited
     * through an amount watcher.
     */
    private class PaymentAdapter extends RecyclerView.Adapter<PaymentAdapter.ItemViewHolder> {
        SMEContractModel model = null;

        @NonNull
        @Override
        public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ItemViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.sme_payment_list_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull final ItemViewHolder holder, int position) {
            // Detaches the recycled holder's old watcher and checkbox listener before setting text
            // and check state, so filling the row for new data does not write into the wrong model
            // or recompute the total.
            final SMEContractModel smeContractModel = parentList1.get(position);
            if (holder.amountWatcher != null) {
                holder.remittanceAmount.removeTextChangedListener(holder.amountWatcher);
            }
            holder.cb_child.setOnCheckedChangeListener(null);
            holder.contractNumber.setText(smeContractModel.getContract_no().trim());
            // dueAmount shows the product name; an SME-PRINCIPAL row shows its entered amount only
            // while ticked, while other rows show their entered amount whether ticked or not.
            if (smeContractModel.getProduct().equalsIgnoreCase("SME-PRINCIPAL")) {
                holder.dueAmount.setText(smeContractModel.getProduct().trim());
                holder.remittanceAmount.setText(smeContractModel.isCheckStatus() ? smeContractModel.getEntered_amt().trim() : "");
            } else {
                holder.dueAmount.setText(smeContractModel.getProduct().trim());
                holder.remittanceAmount.setText(smeContractModel.getEntered_amt().trim());
            }
            holder.cb_child.setChecked(smeContractModel.isCheckStatus());
            // The amount field is editable only while its contract is ticked.
            holder.remittanceAmount.setEnabled(smeContractModel.isCheckStatus());
            // Below API 21 the drawable is loaded without a theme, since the themed getDrawable
            // overload needs API 21.
            if (Build.VERSION.SDK_INT < 21) {
                holder.tableRow.setBackground(getResources().getDrawable(R.drawable.loan_table_row_bg));
            } else {
                holder.tableRow.setBackground(getResources().getDrawable(R.drawable.loan_table_row_bg, getActivity().getTheme()));
            }

            holder.amountWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Uses the holder's current layout position so the edit reaches the contract
                    // now shown in this row; edits on unticked contracts are ignored.
                    model = parentList1.get(holder.getLayoutPosition());
                    if (model.isCheckStatus()) {
                        long enteredAmt;
                        if (s.toString().trim().isEmpty()) {
                            enteredAmt = 0;
                        } else {
                            // Long.parseLong needs the text to be whole digits; an empty or blank
                            // field counts as 0.
                            enteredAmt = Long.parseLong(s.toString());
                        }
                        // Both product kinds apply the same rule: 0 clears the amount, more than
                        // the total due shows dialog type 3 and clears the field, anything else is
                        // stored. For example, with 5000 due, 6000 is rejected and 5000 is
                        // accepted.
                        if (smeContractModel.getProduct().equalsIgnoreCase("SME-PRINCIPAL")) {
                            if (enteredAmt == 0) {
                                model.setEntered_amt("");
                            } else if (enteredAmt > Long.parseLong(model.getTotal_due_amt())) {
                                ShowDialog(3, model.getTotal_due_amt());
                                model.setEntered_amt("");
                                // Clearing the text runs this watcher again with an empty value,
                                // which stores an empty amount and recomputes the total.
                                holder.remittanceAmount.setText("");
                            } else {
                                model.setEntered_amt(String.valueOf(enteredAmt));

                            }
                            // Every accepted or rejected edit refreshes pay and the total label.
                            calculateTotal();
                        } else {
                            if (enteredAmt == 0) {
                                model.setEntered_amt("");
                            } else if (enteredAmt > Long.parseLong(model.getTotal_due_amt())) {
                                ShowDialog(3, model.getTotal_due_amt());
                                model.setEntered_amt("");
                                holder.remittanceAmount.setText("");
                            } else {
                                model.setEntered_amt(String.valueOf(enteredAmt));
                            }
                            calculateTotal();
                        }
                    }
                }
            };
            holder.remittanceAmount.addTextChangedListener(holder.amountWatcher);

            // Ticking or unticking updates the contract at the row's current position and then
            // recomputes the total.
            holder.cb_child.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    parentList1.get(holder.getLayoutPosition()).setCheckStatus(isChecked);
                    if (isChecked) {
                        // Ticking an SME-PRINCIPAL row clears its amount so the user types a new
                        // one; both kinds enable and highlight the field, focus it and show the
                        // keyboard.
                        if (smeContractModel.getProduct().equalsIgnoreCase("SME-PRINCIPAL")) {
                            checkStatus = true;
                            holder.remittanceAmount.setEnabled(true);
                            holder.remittanceAmount.setBackgroundColor(Color.parseColor("#FFB3E4F8"));
                            holder.remittanceAmount.requestFocus();
                            smeContractModel.setEntered_amt("");
                            holder.remittanceAmount.setSelection(holder.remittanceAmount.getText().length());
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                        } else {
                            checkStatus = true;
                            holder.remittanceAmount.setEnabled(true);
                            holder.remittanceAmount.setBackgroundColor(Color.parseColor("#FFB3E4F8"));
                            holder.remittanceAmount.requestFocus();
                            holder.remittanceAmount.setSelection(holder.remittanceAmount.getText().length());
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

                        }

                    } else {
                        // Unticking an SME-PRINCIPAL row clears its amount and any error; other
                        // rows go back to their full total due, shown in the disabled field. Since
                        // the model is already unticked, the setText calls here do not change the
                        // model through the watcher.
                        checkStatus = false;
                        if (smeContractModel.getProduct().equalsIgnoreCase("SME-PRINCIPAL")) {
                            holder.remittanceAmount.setEnabled(false);
                            smeContractModel.setEntered_amt("");
                            holder.remittanceAmount.setText("");
                            holder.remittanceAmount.setError(null);
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(holder.remittanceAmount.getWindowToken(), 0);

                        } else {
                            holder.remittanceAmount.setEnabled(false);
                            smeContractModel.setEntered_amt(smeContractModel.getTotal_due_amt().trim());
                            holder.remittanceAmount.setText(smeContractModel.getTotal_due_amt().trim());
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(holder.remittanceAmount.getWindowToken(), 0);
                        }
                    }
                    // Unticked rows drop out of the sum.
                    calculateTotal();
                }
            });
        }

        /**
         * Adds the entered amounts of ticked contracts, counting empty as 0, then writes pay and
         * the label; for example ticked 1200, ticked empty and unticked 800 give 1200. The label
         * gets plain digits with no grouping.
         */
        private void calculateTotal() {
            long total = 0;
            for (SMEContractModel model : parentList1) {
                if (model.isCheckStatus()) {
                    String entered_amt;
                    if (model.getEntered_amt().isEmpty()) {
                        entered_amt = "0";
                    } else {
                        entered_amt = model.getEntered_amt();
                    }
                    total += Long.parseLong(entered_amt);
                }
            }
            pay = total;
            totalAmt.setText(String.valueOf(total));
        }

        @Override
        public int getItemCount() {
            return parentList1.size();
        }

        /**
         * amountWatcher is kept on the holder so that the next bind can remove it before attaching
         * a new one.
         */
        class ItemViewHolder extends RecyclerView.ViewHolder {

            TextView contractNumber, dueAmount;
            EditText remittanceAmount;
            CheckBox cb_child;
            TableRow tableRow;
            TextWatcher amountWatcher;

            public ItemViewHolder(View itemView) {
                super(itemView);
                contractNumber = itemView.findViewById(R.id.tv_contractNumber);
                dueAmount = itemView.findViewById(R.id.tv_dueAmount);
                remittanceAmount = itemView.findViewById(R.id.tv_remittanceAmount);
                cb_child = itemView.findViewById(R.id.cb_parent);
                tableRow = itemView.findViewById(R.id.tl_row);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });

            }
        }
    }

    /**
     * Sends the ticked contracts, each with its amount and txn_type, together with the total and
     * the chosen vendor's id, request type and merchant code; the reply goes to onSuccessResponse,
     * which starts the gateway. The vendor fields must have been set by the vendor click first.
     */
    private void recordPaymentData(String pymtGwVendorId, String pymtGwVendorReqType) {
        try {

            JSONArray contractArray = new JSONArray();
            JSONObject contractObject;

            for (SMEContractModel contractModel : parentList1) {

                if (contractModel.isCheckStatus()) {
                    contractObject = new JSONObject();
                    contractObject.put("contract_no", contractModel.getContract_no());
                    contractObject.put("amount_to_pay", contractModel.getEntered_amt());
                    contractObject.put("txn_type", contractModel.getTxn_type());
                    contractArray.put(contractObject);
                }
            }
            joOutput.put("contract_list", contractArray);

            String paymentString;
            // A total containing a comma is parsed with the default locale's currency format;
            // otherwise the text is sent as is. calculateTotal writes plain digits, so the text
            // normally passes through unchanged, and a parse failure is caught with no request
            // sent.
            if (totalAmt.getText().toString().contains(",")) {
                NumberFormat format = NumberFormat.getCurrencyInstance();
                Number number = format.parse(totalAmt.getText().toString());
                paymentString = String.valueOf(number);
            } else {
                paymentString = totalAmt.getText().toString();
            }

            // Starts from the shared base parameters and adds this request's fields.
            HashMap<String, String> map = Utilities.getInstance().getParams();

            map.put("contractDetails", joOutput.toString().trim());
            map.put("paymentAmount", paymentString);
            map.put("callingFromInd", "A");
            map.put("accountInd", "SME");
            map.put("pymtGwVendorId", pymtGwVendorId);
            map.put("pymtGwVendorReqType", pymtGwVendorReqType);
            map.put("merchantCode", merchantCode);

            Utilities.getInstance().makeServiceCall(getContext(), true, "Loading....", "pspaymentgateway/recordpymtcontdtls",
                    this, map, "record HPLoan Payment List");

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the gateway result with the total, the server reference number and the vendor id and
     * type; the reply is handled in the recordpymtresponse branch, which shows the result dialog.
     */
    private void recordPaymentTransactionStatus(String responseData) {
        try {

            String paymentString;
            if (totalAmt.getText().toString().contains(",")) {
                NumberFormat format = NumberFormat.getCurrencyInstance();
                Number number = format.parse(totalAmt.getText().toString());
                paymentString = String.valueOf(number);
            } else {
                paymentString = totalAmt.getText().toString();
            }

            HashMap<String, String> map = Utilities.getInstance().getParams();

            map.put("paymentAmount", paymentString);
            map.put("Sf_Trans_Ref_Number", transactionReferenceNumber);
            map.put("pymtgatewayresponse", responseData);
            map.put("callingFromInd", "A");
            map.put("pymtGwVendorId", pymtGwVendorId);
            map.put("pymtGwVendorReqType", pymtGwVendorReqType);



            Utilities.getInstance().makeServiceCall(getContext(), true, "Loading....", "pspaymentgateway/recordpymtresponse",
                    this, map, "record HPLoan Payment List");

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    // Opens a dialog that asks for the payment type after confirmation
    private void showPaymentTypeDialog() {
        // A full-screen dialog listing the vendors; the adsDialog field keeps it so that the close
        // icon and a vendor click can dismiss it.
        final AlertDialog.Builder mBuilder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        mBuilder.setCancelable(true);
        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        View mView = LayoutInflater.from(getActivity()).inflate(R.layout.payment_type_dialog, null);

        RecyclerView rvPaymentList = mView.findViewById(R.id.rvPaymentList);
        rvPaymentList.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvPaymentList.setClipToPadding(false);
        // Rows come from vendorList as filled by the last load.
        rvPaymentList.setAdapter(new PaymentTypeAdapter());

        mView.findViewById(R.id.iv_closeBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // adsDialog is assigned below before the dialog is shown, so it is set by the time
                // this click can happen.
                adsDialog.dismiss();
            }
        });

        mBuilder.setView(mView);
        adsDialog = mBuilder.create();
        adsDialog.show();
    }

    /**
     * Shows one card per vendor; only vendors whose enable indicator is Y react to a click.
     */
    private class PaymentTypeAdapter extends RecyclerView.Adapter<PaymentTypeAdapter.ItemViewHolder>{

        @NonNull
        @Override
        public PaymentTypeAdapter.ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new PaymentTypeAdapter.ItemViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.payment_type_dialog_list_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull PaymentTypeAdapter.ItemViewHolder holder, int position) {
            VendorModel vendorModel = vendorList.get(position);
            // Y gives an enabled card with the enabled background, and any other value a disabled
            // one; the click handler checks the indicator again on its own.
            if (vendorModel.getVendorEnableInd().equalsIgnoreCase("Y")) {
                if (Build.VERSION.SDK_INT < 21) {
                    holder.cardView.setEnabled(true);
                    holder.cardView.setBackground(getResources().getDrawable(R.drawable.payment_type_enable_bg));
                } else {
                    holder.cardView.setEnabled(true);
                    holder.cardView.setBackground(getResources().getDrawable(R.drawable.payment_type_enable_bg, getActivity().getTheme()));
                }
            } else {
                if (Build.VERSION.SDK_INT < 21) {
                    holder.cardView.setEnabled(false);
                    holder.cardView.setBackground(getResources().getDrawable(R.drawable.payment_type_disable_background));
                } else {
                    holder.cardView.setEnabled(false);
                    holder.cardView.setBackground(getResources().getDrawable(R.drawable.payment_type_disable_background, getActivity().getTheme()));
                }
            }

            holder.vendorName.setText(vendorModel.getVendorDisplayName().trim());
            // Picasso loads the vendor's image from its URL into the row.
            Picasso.with(getActivity()).load(vendorModel.getVendorImageUrl()).into(holder.vendorImage);
        }

        @Override
        public int getItemCount() {
            return vendorList.size();
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {

            TextView vendorName;
            ImageView vendorImage;
            CardView cardView;

            public ItemViewHolder(View itemView) {
                super(itemView);
                vendorName = itemView.findViewById(R.id.tv_payment_type_Name);
                vendorImage = itemView.findViewById(R.id.iv_payment_image);
                cardView = itemView.findViewById(R.id.cardView);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Reads the vendor at the row's current position.
                        VendorModel vendorModelClick = vendorList.get(getLayoutPosition());

                        if (vendorModelClick.getVendorEnableInd().equalsIgnoreCase("Y")) {

                            // The chooser closes before the payment steps start.
                            adsDialog.dismiss();

                            // Copies the vendor's details into fragment fields that
                            // recordPaymentData, the record reply branch and the status report
                            // read later.
                            merchantCode = vendorModelClick.getMerchantCode();
                            schemeCode = vendorModelClick.getSchemeCode();
                            customerId = vendorModelClick.getCustomerId();
                            custName = vendorModelClick.getCustomerName();
                            accountNo = vendorModelClick.getAccountNumber();
                            mobileNumber = vendorModelClick.getMobileNumber();
                            emailId = vendorModelClick.getEmailID();
                            currencyCode = vendorModelClick.getCurrencyCode();
                            pymtGwVendorId = vendorModelClick.getVendorId();
                            pymtGwVendorReqType = vendorModelClick.getRequestType();
                            // The vendor id has to be integer text, because it selects the gateway
                            // branch through paymentType.
                            paymentType = Integer.parseInt(vendorModelClick.getVendorId());
                            merchantName = vendorModelClick.getMerchantName();
                            vpaAddress = vendorModelClick.getVpaAddress();

                            // Vendor type 1 needs the camera permission first; when it is missing,
                            // onRequestPermissionsResult continues with the id and type stored
                            // just above.
                            if (paymentType == 1) { //If PayNimo Gateway selected

                                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                                    requestCameraPermissions();
                                } else {
                                    recordPaymentData(vendorModelClick.getVendorId(), vendorModelClick.getRequestType());
                                }

                            } else {
                                recordPaymentData(vendorModelClick.getVendorId(), vendorModelClick.getRequestType());
                            }


                        }

                    }
                });
            }
        }
    }

    /**
     * Shows the server's title and HTML message with a button and icon chosen by
     * paymentStatusCode; the dialog cannot be cancelled, so its button is the only way out, and it
     * goes to HomeActivity.
     */
    private void showPaymentResponseDialog(String paymentStatusCode, String status, String message) {

        final Dialog alertDialog = new Dialog(getActivity(), R.style.CustomDialog);
        alertDialog.setCancelable(false);
        View popUpView = LayoutInflater.from(getActivity()).inflate(R.layout.payment_alert_dialog, null);
        TextView title = popUpView.findViewById(R.id.tv_title);
        TextView messageText = popUpView.findViewById(R.id.tv_message);
        TextView button = popUpView.findViewById(R.id.tv_button);
        ImageView imageView = popUpView.findViewById(R.id.iv_icon);

        alertDialog.setContentView(popUpView);

        /* The button background and icon depend on the payment status */

        if(paymentStatusCode.equalsIgnoreCase("SUCCESS")){
            title.setText(status);
            button.setBackgroundResource(R.drawable.payment_dialog_success_btn);
            // Activity.getDrawable exists from API 21; this check takes the resources path for API
            // 21 itself and below.
            if(Build.VERSION.SDK_INT > 21){
                imageView.setImageDrawable(getActivity().getDrawable(R.drawable.payment_success_icon));
            }else {
                imageView.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.payment_success_icon));
            }
        } else if(paymentStatusCode.equalsIgnoreCase("SUBMITTED")) {
            title.setText(status);
            button.setBackgroundResource(R.drawable.payment_dialog_submitted_btn);
            if(Build.VERSION.SDK_INT > 21){
                imageView.setImageDrawable(getActivity().getDrawable(R.drawable.payment_submitted_icon));
            }else {
                imageView.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.payment_submitted_icon));
            }
        } else {
            title.setText(status);
            button.setBackgroundResource(R.drawable.payment_dialog_error_btn);
            if(Build.VERSION.SDK_INT > 21){
                imageView.setImageDrawable(getActivity().getDrawable(R.drawable.payment_error_icon));
            }else {
                imageView.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.payment_error_icon));
            }
        }

        // Html.fromHtml lets the server format the message with markup.
        messageText.setText(Html.fromHtml(message));

        alertDialog.show();

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), HomeActivity.class);
                // CLEAR_TOP finishes the activities above an existing HomeActivity in the task
                // instead of stacking a new one on top.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

                alertDialog.dismiss();
            }
        });

    }


}
