/*
 * Loads the customer's HP contracts from the pspaymentgateway/getpymtgatewaydtlsen service and
 * lists them; each row can be checked and given a remittance amount, and a running total is kept
 * in pay and totalAmt. Tapping the payment button runs the validation dialogs, then a
 * confirmation, then a vendor picker. A vendor click copies that vendor's gateway details into
 * fields and posts the checked contracts to recordpymtcontdtls. That reply starts the Paynimo
 * checkout, a UPI deep link or the BillDesk screen, chosen by paymentType. Paynimo and UPI results
 * return through onActivityResult, are sent on to recordpymtresponse, and that reply is shown in a
 * result dialog that leads back to HomeActivity.
 */
package in.sis.ps.sfportal.payments;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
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
import in.sis.ps.sfportal.models.HPPaymentListModel;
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
 * Implements ServiceResponseListener so that every Utilities.makeServiceCall made here reports
 * back to this fragment. Replies from all three services arrive in onSuccessResponse and are told
 * apart by service code; failures go to onErrorResponse or onNetworkFailure.
 */
public class HPLoanPaymentFragment extends Fragment implements ServiceResponseListener {


    RecyclerView rvList;
    ProgressBar pbLoader;
    RelativeLayout rlTryContent;
    RelativeLayout rlErrorLayout;
    TextView tvErrorText;
    TextView tvRetryBtn;
    TextView paymentBtn;
    /**
     * Set only by calculateTotal, as plain digits. Its text is then read back as the amount for
     * the confirmation message, the checkout cart and amount, the UPI link, and both recording
     * calls.
     */
    TextView totalAmt;
    CheckBox cbTerms;
    /**
     * Whether any row is checked: set by the row checkbox toggles and recounted by ShowDialog(1),
     * which reads it as "this.checkStatus" because the loop there declares a local of the same
     * name.
     */
    boolean checkStatus;
    private LinearLayout llMainContent;
    /**
     * One model per contract, appended in the order the server array lists them. PaymentAdapter
     * positions index straight into this list, and each row's checkbox and amount edits write back
     * into its model.
     */
    List<HPPaymentListModel> parentList;
    List<HPPaymentListChildModel> childList;
    /**
     * Gateway vendors from the first reply, shown by PaymentTypeAdapter; a click on an enabled
     * vendor copies its details into the fields below.
     */
    List<VendorModel> vendorList;
    /**
     * Reused by every recordPaymentData call; its "contract_list" key is overwritten each time, so
     * only the latest selection is sent.
     */
    private JSONObject joOutput;
    /**
     * Sum of the payable amounts of the checked rows, written only by calculateTotal. Zero means
     * no checked row has a usable amount, and the payment button then shows the information dialog
     * instead of the confirmation.
     */
    long pay = 0;
    /**
     * Holds the most recent dialog from either ShowDialog overload; each call replaces the
     * reference.
     */
    AlertDialog dialog;
    /**
     * The payment type dialog. Its close icon and vendor clicks dismiss it through this field, so
     * showPaymentTypeDialog has to assign it before any vendor row can be clicked.
     */
    AlertDialog adsDialog;
    TextView customerCode;
    TextView customerName;
    /**
     * These gateway fields stay null until a vendor is clicked, and the checkout, UPI link and
     * BillDesk intent read them after the recordpymtcontdtls reply.
     */
    String custName = null;
    String merchantCode = null;
    String currencyCode = null;
    String accountNo = null;
    String customerId = null;
    String mobileNumber = null;
    String emailId = null;
    String schemeCode = null;
    private String TAG = HPLoanPaymentFragment.class.getSimpleName();
    /**
     * Reference returned by recordpymtcontdtls. It becomes the checkout transaction id and
     * reference or the UPI "tr" value, and it is sent back as Sf_Trans_Ref_Number when the gateway
     * result is recorded.
     */
    String transactionReferenceNumber;
    /**
     * onViewCreated resets this to false, so the terms box must be ticked again each time the view
     * is created before payment can go ahead.
     */
    boolean cbTermsCheckStatus = true;
    String rcptNumber = null;
    String rcptHdrId;
    protected final static String DEEPLINKING_URL_BASE = "upi://pay";
    /**
     * Matched in onActivityResult to tell the UPI app's result apart from the Paynimo one.
     */
    private final int UPI_PAYMENT_REQUEST_CODE = 1001;
    /**
     * Kept as fields so that the permission callback, which carries no vendor, and
     * recordPaymentTransactionStatus can send the chosen vendor's id and request type.
     */
    private String pymtGwVendorId;
    private String pymtGwVendorReqType;
    private static final int CAMERA_REQUEST_CODE = 100;
    /**
     * Comes from the first service reply; until that reply arrives it is null and the terms dialog
     * has nothing loaded into it.
     */
    String termsCondUrl;
    TextView tvTerms;
    String billDeskValues = null;
    /**
     * Cleared on each payment button tap, then set from the Paynimo status message or the UPI
     * "Status" value. showPaymentResponseDialog matches it against SUCCESS and SUBMITTED to choose
     * the result dialog's look.
     */
    private String paymentStatusCode = "";
    /**
     * Parsed from the clicked vendor's id. onSuccessResponse handles 1 as the Paynimo checkout, 2
     * as the UPI deep link and 4 as BillDesk, and any other value gets a toast.
     */
    private int paymentType=0;
    private String vpaAddress=null;
    private String merchantName;

    public HPLoanPaymentFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates with no parent, so the returned view is not attached here; the fragment manager
        // adds it to the container.
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflate the layout for this fragment


        return inflater.inflate(R.layout.hploan_payment_fragment, null);
    }

    /**
     * Binds the views, creates empty lists, wires every listener, and only then calls loadData, so
     * the handlers exist before any reply can fill the list.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rvList = view.findViewById(R.id.rv_list);
        pbLoader = view.findViewById(R.id.pbLoader);
        rlTryContent = view.findViewById(R.id.rl_retryContent);
        rlErrorLayout= view.findViewById(R.id.rl_errorLayout);
        tvErrorText = view.findViewById(R.id.tv_errorText);
        tvRetryBtn = view.findViewById(R.id.tv_retryBtn);
        paymentBtn = view.findViewById(R.id.paymentBtn);
        totalAmt = view.findViewById(R.id.total_amt);
        cbTerms = view.findViewById(R.id.cb_terms);


        llMainContent = view.findViewById(R.id.ll_mainLayout);
        customerCode = view.findViewById(R.id.tv_customerID_Value);

        customerName = view.findViewById(R.id.tv_CustomerName_Value);
        tvTerms = view.findViewById(R.id.tvTerms);


        parentList = new ArrayList<>();
        childList = new ArrayList<>();
        vendorList= new ArrayList<>();
        joOutput = new JSONObject();

        // Shows the customer id from the session straight away; the customer name appears only
        // after the first service reply.
        customerCode.setText(Sessions.getSession("customer_id", getActivity()));
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        rvList.setLayoutManager(layoutManager);
        rvList.setClipToPadding(false);

        // Overrides the field's true initial value, so a new view always starts with the terms
        // unaccepted.
        cbTermsCheckStatus = false;





        // Builds a new dialog on each tap with no title and a transparent background. It is not
        // cancelable, so only the close icon dismisses it.
        tvTerms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Dialog builder = new Dialog(getActivity());
                builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
                builder.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                builder.setCancelable(false);
                LayoutInflater inflater = LayoutInflater.from(getActivity());
                final View view1 = inflater.inflate(R.layout.web_dialog, null);

                TextView tvTitle = view1.findViewById(R.id.tv_title);
                tvTitle.setText("Terms & Conditions");
                WebView webView = view1.findViewById(R.id.webView);
                webView.getSettings().setJavaScriptEnabled(true);
                // The wide viewport, a 45 percent starting scale and pinch zoom with the zoom
                // buttons hidden make the page start zoomed out to fit.
                webView.setInitialScale(45);
                webView.getSettings().setBuiltInZoomControls(true);
                webView.getSettings().setDisplayZoomControls(false);
                webView.getSettings().setUseWideViewPort(true);
                webView.setWebViewClient(new WebViewClient());
                webView.loadUrl(termsCondUrl);



                builder.setContentView(view1);
                ImageView iv_closeBtn = view1.findViewById(R.id.iv_closeBtn);
                iv_closeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        builder.dismiss();
                    }
                });
                builder.show();
            }
        });

        // Checks run in this order: nothing payable, then terms not accepted, then a checked row
        // with no amount, and only then the confirmation. Example: A checked with 500 and B
        // checked but empty gives pay 500 with terms ticked, so proceedPayment is false and
        // ShowDialog(1) names B.
        paymentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears any status left from an earlier payment so it cannot decide the style of
                // the next result dialog.
                paymentStatusCode = "";
                boolean proceedPayment = true;
                for (HPPaymentListModel model : parentList) {
                    String payableAmount = model.getPayableAmount();
                    boolean checkStatus = model.isCheckStatus();
                    // An empty payable amount on a checked row means no valid amount: the row
                    // watcher stores "" for a blank, a zero or an amount above the due.
                    if (payableAmount.equalsIgnoreCase("") && checkStatus){
                        proceedPayment = false;
                    }
                }
                if (pay == 0) {
                    ShowDialog(1);

                } else {
                    if (!cbTermsCheckStatus) {
                        ShowDialog(5);
                    } else {
                        if (pay != 0 && !proceedPayment){
                            ShowDialog(1);
                        }else{
                            ShowDialog(2);
                        }
                    }
                }
            }
        });

        tvRetryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the loader and hides both the retry content and the main layout while
                // loadData runs again; the reply or failure callbacks switch them back.
                rlErrorLayout.setVisibility(View.VISIBLE);
                rlTryContent.setVisibility(View.GONE);
                pbLoader.setVisibility(View.VISIBLE);
                llMainContent.setVisibility(View.GONE);
                loadData();
            }
        });

        // Mirrors the checkbox into cbTermsCheckStatus, which is what the payment button reads.
        cbTerms.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean status) {
                if (status) {
                    cbTermsCheckStatus = true;
                } else {
                    cbTermsCheckStatus = false;
                }

            }
        });

        loadData();
    }

    /**
     * Despite the parameter's name, true shows the retry button and false hides it. Network
     * failures pass true, so only they offer a retry; server errors pass false.
     */
    private void showError(String errorMessage, boolean hideRetry) {
        pbLoader.setVisibility(View.GONE);
        rlTryContent.setVisibility(View.VISIBLE);
        if (hideRetry) {
            tvRetryBtn.setVisibility(View.VISIBLE);
        } else {
            tvRetryBtn.setVisibility(View.GONE);
        }
        tvErrorText.setText(errorMessage);
    }


    /**
     * Starts from the shared base parameters from Utilities and adds the HP account indicator and
     * the calling-from indicator. The reply comes back to onSuccessResponse under the same service
     * code.
     */
    private void loadData() {
            HashMap<String, String> hmParams = Utilities.getInstance().getParams();
            hmParams.put("accountInd", "HP");
            hmParams.put("callingFromInd", "A");
            Utilities.getInstance().makeServiceCall(getContext(), false, null, "pspaymentgateway/getpymtgatewaydtlsen", this, hmParams, "get HPLoan Payment List");
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The bottom tab bar is a static field on HomeActivity. It is hidden again on each resume,
        // and the null check covers the case where it was never set.
        if (HomeActivity.llBottomTab != null) {
            HomeActivity.llBottomTab.setVisibility(View.GONE);
        }
    }

    /**
     * Key 1 explains why payment can't proceed, 2 asks for confirmation and leads to the vendor
     * picker, 3 rejects an amount above the due, and 5 asks for the terms to be accepted. Any
     * other key shows a dialog with no title or message.
     */
    public void ShowDialog(final int key) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(true);
        if (key==1) {
            String conList=null;
            // Recomputes the flag from the models before the loop, because the one set by the row
            // toggles reflects only the last toggle.
            checkStatus = false;
            for (HPPaymentListModel model : parentList) {
                if (model.isCheckStatus()) {
                    checkStatus = true;
                }
            }
            // Each row may overwrite the message, so the last matching row decides it. Example: A
            // and B checked and empty, C unchecked gives "A", then "A,B"; C matches no branch, so
            // the message reads "Enter the amount for Contract: A,B".
            for (HPPaymentListModel model : parentList){
                String contractNumber = model.getContractNumber();
                boolean checkStatus = model.isCheckStatus();
                String payableAmount = model.getPayableAmount();
                if(conList==null && checkStatus && payableAmount.equalsIgnoreCase("")) {
                    builder.setTitle("Information");
                    builder.setMessage("Enter the amount for Contract: "+contractNumber);
                    conList = contractNumber;
                }else if(conList!=null && checkStatus && payableAmount.equalsIgnoreCase("")) {
                    conList = conList+","+contractNumber;
                    builder.setTitle("Information");
                    builder.setMessage("Enter the amount for Contract: "+conList);
                }else if (!this.checkStatus){
                    builder.setTitle("Information");
                    builder.setMessage("Select any one contract to Proceed.");
                }else if(checkStatus && payableAmount.equalsIgnoreCase("")) {
                    builder.setTitle("Information");
                    builder.setMessage("Enter the amount for selected contracts");
                }
            }
            // When there are no contracts, this message replaces any set above.
            if(parentList.size() == 0 || parentList == null){
                builder.setMessage("No contracts available for Payment");
            }
            builder.setPositiveButton("OK",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {

                            dialog.dismiss();
                        }
                    });
        } else if (key == 2) {
            builder.setTitle("Confirmation");
            // The amount shown is whatever calculateTotal last wrote to totalAmt.
            String message = "Do you want to proceed for Payment of Rs." + totalAmt.getText().toString() + "?";
            builder.setMessage(message);

            builder.setNegativeButton("No",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.dismiss();
                        }
                    });

            builder.setPositiveButton("yes",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            // Only "yes" moves on to vendor selection; "No" just dismisses,
                            // keeping the checked rows and amounts.
                            showPaymentTypeDialog();
                        }
                    });
        }else if (key==3){
            builder.setTitle("Information");
            builder.setMessage("Remittance amount should not be greater than Due Amount.");
            builder.setPositiveButton("OK",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {

                            dialog.dismiss();
                        }
                    });

        } else if (key==4){

            builder.setTitle("Information");
            builder.setMessage("Select atleast one contract to proceed.");
            builder.setPositiveButton("OK",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {

                            dialog.dismiss();
                        }
                    });
        } else if (key==5){

            builder.setTitle("Information");
            builder.setMessage("Agree Terms & Conditions to proceed.");
            builder.setPositiveButton("OK",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {

                            dialog.dismiss();
                        }
                    });
        }
        // All branches share this, so the stored dialog is always the one on screen from this
        // overload.
        dialog = builder.create();
        dialog.show();
    }

    /**
     * Used when the first service call returns a message other than Success. Only key 1 adds
     * content, and its "yes" button opens HomeActivity before dismissing.
     */
    public void ShowDialog(final int key, String msg) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(true);
        if (key==1) {
            builder.setTitle("Information");
            builder.setMessage(msg);

            builder.setPositiveButton("yes",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {

                            Intent i = new Intent(getActivity(), HomeActivity.class);
                            startActivity(i);
                            dialog.dismiss();
                        }
                    });
        }

        dialog = builder.create();
        dialog.show();
    }


    /**
     * A parse error in any branch is caught at the end and only printed. The screen stays as it
     * was: for the first service that means the loader and layout are left unchanged.
     */
    @Override
    public void onSuccessResponse(String serviceCode, String serviceData, HashMap<String, String> requestedData, String tag) {
        try {
            switch (serviceCode) {
                case "pspaymentgateway/getpymtgatewaydtlsen":
                    JSONObject joMain = new JSONObject(serviceData);
                    String message = joMain.optString("message", "");
                    // The word "Success" is compared ignoring case; any other message goes to
                    // ShowDialog(1, message).
                    if (message != null && message.equalsIgnoreCase("Success")) {
                        customerName.setText(joMain.optString("customer_name", "").trim());
                        termsCondUrl = joMain.optString("terms_conditions_url", "");

                        // isNull is true both for a missing key and for an explicit JSON null, and
                        // either way the list stays empty.
                        if (!joMain.isNull("contract_list")) {
                            JSONArray jsonArray = joMain.getJSONArray("contract_list");

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject joData = jsonArray.getJSONObject(i);
                                // Every row starts unchecked with no payable amount; the due
                                // amounts stay as strings, and later code parses them or formats
                                // them for display.
                                parentList.add(new HPPaymentListModel(joData.optString("contract_no",""),joData.optString("curr_due_amt",""),joData.optString("total_due_amt",""),false, joData.optString("product",""),joData.optString("afc_balance_amt",""),joData.optString("chq_return_amt",""),joData.optString("arr_due_amt",""),joData.optString("total_due_amt","")));
                            }
                        }

                        // A new adapter is set on each successful reply, so the list rebinds from
                        // the current parentList.
                        rvList.setAdapter(new PaymentAdapter());
                        llMainContent.setVisibility(View.VISIBLE);
                        rlErrorLayout.setVisibility(View.GONE);

                        // Decrypts each vendor's merchant_code. iv_value is decrypted only when it
                        // is non-blank after trimming, and otherwise stays "".
                        MyCryptography crypto = new MyCryptography(getActivity());
                        if (!joMain.isNull("contract_list")) {
                            // The vendor array is read only when contract_list is present;
                            // getJSONArray throws if pymt_gw_vendor_list is missing, and the catch
                            // below ends the handler.
                            JSONArray jsonArray = joMain.getJSONArray("pymt_gw_vendor_list");
                            // Emptied before refilling so that a second successful load does not
                            // list vendors twice.
                            if (vendorList.size() > 0) {
                                vendorList.clear();
                            }
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject joData = jsonArray.getJSONObject(i);
                                vendorList.add(new VendorModel(joData.optString("vendor",""), crypto.decrypt(joData.optString("merchant_code","")), joData.optString("display_name",""), joData.optString("display_image_url",""), joData.optString("enable_ind",""), joData.optString("vendorId",""), joData.optString("request_type",""), joData.optString("str_shopping_cart_details",""), joData.optString("account_no",""), joData.optString("cust_id",""), joData.optString("str_customer_name",""), joData.optString("str_mobile_number",""), joData.optString("str_email",""), joData.optString("currency_code",""),joData.optString("merchant_name",""),joData.optString("iv_value","").trim().isEmpty()? "":crypto.decrypt(joData.optString("iv_value","").trim())));
                            }
                        }

                    } else {
                        ShowDialog(1,message);
                    }
                    break;

                // A non-Success reply from recordpymtcontdtls only shows the server message, and no
                // gateway is started.
                case "pspaymentgateway/recordpymtcontdtls":
                    JSONObject joMain1 = new JSONObject(serviceData);
                    String message1 = joMain1.optString("message", "");
                    if (message1 != null && message1.equalsIgnoreCase("Success")) {
                        // Must be stored before a gateway starts, since the checkout, the UPI link
                        // and the later recording call all read it.
                        transactionReferenceNumber = joMain1.optString("Sf_Trans_Ref_Number", "");

                            // paymentType was set by the vendor click that led to this request.
                            if(paymentType == 1) {


                                // The SALE type with DEBIT subtype set here picks the status check
                                // branch in onActivityResult when the checkout returns.
                                Checkout checkout = new Checkout();

                                checkout.setMerchantIdentifier(merchantCode);
                                checkout.setTransactionIdentifier(transactionReferenceNumber);
                                checkout.setTransactionReference(transactionReferenceNumber);
                                checkout.setTransactionType("SALE");
                                checkout.setTransactionSubType("DEBIT");
                                checkout.setTransactionCurrency(currencyCode);

                                // The checkout date is the device's current date in day-month-year
                                // form, without a time.
                                checkout.setTransactionDateTime(new SimpleDateFormat("dd-MM-yyyy", new Locale("IN")).format(Calendar.getInstance().getTime()));


                                checkout.setConsumerIdentifier(customerId);
                                checkout.setConsumerEmailID(emailId);
                                checkout.setConsumerMobileNumber(mobileNumber);
                                checkout.setConsumerAccountNo(accountNo);
                                // A single cart item under the vendor's scheme code carries the
                                // whole total; the two "0.0" values and the blank strings fill the
                                // library's other item fields.
                                checkout.addCartItem(schemeCode, String.valueOf(totalAmt.getText().toString()), "0.0", "0.0", "", "", "", "");

                                checkout.setTransactionAmount(String.valueOf(totalAmt.getText().toString()));


                                Intent PaymentModesActivityIntent = new Intent(getActivity(), PaymentModesActivity.class);

                                Log.d("Checkout Request Object", checkout.getMerchantRequestPayload().toString());

                                PaymentModesActivityIntent.putExtra("checkoutData", checkout);

                                PaymentModesActivityIntent.putExtra("paynimo.payment.publicKey",
                                        "YOUR_PAYNIMO_PUBLIC_KEY");


                                PaymentModesActivityIntent.putExtra("paynimo.payment.requestedPaymentMode",
                                        "All");

                                // The same request code is checked in onActivityResult to route
                                // this result into the Paynimo handling.
                                startActivityForResult(PaymentModesActivityIntent, 7281);


                                System.out.println("techProcess Initiated" + new SimpleDateFormat("ddMMyyyyhhmmss", new Locale("IN")).format(Calendar.getInstance().getTime()));
                            }else if (paymentType==2){
                                // Example with a total of 1500: the link ends
                                // "&am=1500&mam=1500&cu=" plus the encoded currency and an empty
                                // url. The pa, pn, mc, tr and cu values are Uri-encoded; the
                                // amount is digits only and goes in unencoded. tid, tn and url are
                                // left empty.
                                String upiUrl = DEEPLINKING_URL_BASE + "?pa=" + Uri.encode(vpaAddress) + "&pn=" + Uri.encode(merchantName) + "&mc=" + Uri.encode(merchantCode)
                                        + "&tid=&tr=" + Uri.encode(transactionReferenceNumber) + "&tn=&am=" + totalAmt.getText().toString()
                                        + "&mam=" + totalAmt.getText().toString() + "&cu=" + Uri.encode(currencyCode) + "&url=";
                                Uri uri = Uri.parse(upiUrl);


                                Intent upiPaymentIntent = new Intent(Intent.ACTION_VIEW);
                                upiPaymentIntent.setData(uri);
                                // If no installed app handles the upi link, resolveActivity
                                // returns null and nothing starts, so no status is recorded.
                                if (null != upiPaymentIntent.resolveActivity(getActivity().getPackageManager())) {
                                    startActivityForResult(upiPaymentIntent, UPI_PAYMENT_REQUEST_CODE);

                                }

                            }else if(paymentType==4){
                                // The BillDesk request string comes from this reply. It is started
                                // with startActivity, so its result arrives through the
                                // BDPaymentCallBack placed in the intent, not through
                                // onActivityResult.
                                billDeskValues = joMain1.optString("Bill_Desk_Req_Value","");
                                Intent intent = new Intent(getActivity(), PaymentOptions.class);
                                intent.putExtra("msg",billDeskValues);
                                intent.putExtra("user-email",emailId);
                                intent.putExtra("user-mobile",mobileNumber);
                                intent.putExtra("callback",new BDPaymentCallBack());
                                startActivity(intent);
                            }else{
                                // Covers vendor ids other than 1, 2 and 4, including a parsed 0 or
                                // 3.
                                Toast.makeText(getActivity(), "Not a valid Payment Type", Toast.LENGTH_LONG).show();
                            }
                    } else {
                        Toast.makeText(getActivity(), message1, Toast.LENGTH_LONG).show();
                    }
                    break;
                case "pspaymentgateway/recordpymtresponse":
                    JSONObject joMain2 = new JSONObject(serviceData);
                    String message2 = joMain2.optString("message", "");
                    String message_title = joMain2.optString("message_title", "");
                    // The dialog's look is chosen by paymentStatusCode from the gateway result,
                    // while the title and text come from the server.
                    showPaymentResponseDialog(paymentStatusCode,message_title,message2);

                    break;
              }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onErrorResponse(String serviceCode, String message, String tag) {
        // Any server error, including one from the two recording calls, shows the error layout
        // without a retry button.
        showError (message,false);
    }

    @Override
    public void onNetworkFailure(String serviceCode, String tag) {
        // Only network failures offer a retry, which calls loadData again.
        showError (getString(R.string.qc_no_internet_connection_available),true);
    }


    /**
     * Asked only for the Paynimo vendor type, before its details are recorded; the answer arrives
     * in onRequestPermissionsResult.
     */
    private void requestCameraPermissions() {
        String[] permissions = new String[]{Manifest.permission.CAMERA};
        requestPermissions(permissions, CAMERA_REQUEST_CODE);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // If permission is denied, or the request is interrupted with no results, nothing is
        // recorded and the user has to pick the vendor again.
        if (requestCode == CAMERA_REQUEST_CODE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            // Uses the fields saved at the vendor click, since this callback carries no vendor.
            recordPaymentData(pymtGwVendorId,pymtGwVendorReqType);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This branch handles the Paynimo checkout started in onSuccessResponse.
        if (requestCode == 7281) {
            if (resultCode == Activity.RESULT_OK) {
                   // With an OK result but no data, the method returns without recording any
                   // status on the server.
                   if (data == null) {
                    return;
                }
                try {
                    // The returned Checkout holds both the original request payload, which is read
                    // for the type and subtype, and the gateway's response payload, which all the
                    // response fields below come from.
                    Checkout checkout = (Checkout) data.getSerializableExtra("checkoutData");
                    Log.d("Checkout Response Obj", checkout.getMerchantResponsePayload().toString());

                    // Copies each response field into a flat object under fixed keys. The UPI
                    // branch reuses keys such as PT_STATUS_CODE and PT_IDENTIFIER, so the server
                    // receives one shape from both gateways.
                    JSONObject responseObject = new JSONObject();
                    responseObject.put("PT_AMOUNT", checkout.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getAmount());
                    responseObject.put("PT_BALANCE_AMOUNT", checkout.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getBalanceAmount());
                    responseObject.put("PT_BANK_REFERENCE_IDENTIFIER", checkout.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getBankReferenceIdentifier());
                    responseObject.put("PT_DATE_TIME", checkout.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getDateTime());
                    responseObject.put("PT_ERROR_MESSAGE", checkout.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getErrorMessage());
                    responseObject.put("PT_IDENTIFIER", checkout.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getIdentifier());
                    responseObject.put("PT_REFUND_IDENTIFIER", checkout.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getRefundIdentifier());
                    responseObject.put("PT_STATUS_CODE", checkout.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getStatusCode());
                    responseObject.put("PT_STATUS_MESSAGE", checkout.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getStatusMessage());
                    responseObject.put("PM_BANK_SELECTION_CODE", checkout.getMerchantResponsePayload().getPaymentMethod().getBankSelectionCode());
                    responseObject.put("PM_INSTRUMENT_ALIAS_NAME", checkout.getMerchantResponsePayload().getPaymentMethod().getInstrumentAliasName());
                    responseObject.put("PM_INSTRUMENT_TOKEN", checkout.getMerchantResponsePayload().getPaymentMethod().getInstrumentToken());
                    responseObject.put("PM_TOKEN", checkout.getMerchantResponsePayload().getPaymentMethod().getToken());
                    responseObject.put("MD_MERCHANT_ADDITIONAL_DETAILS", checkout.getMerchantResponsePayload().getMerchantAdditionalDetails());
                    responseObject.put("MD_MERCHANT_CODE", checkout.getMerchantResponsePayload().getMerchantCode());
                    responseObject.put("MD_MERCHANT_TRANSACTION_IDENTIFIER", checkout.getMerchantResponsePayload().getMerchantTransactionIdentifier());
                    responseObject.put("MD_MERCHANT_TRANSACTION_REQUEST_TYPE", checkout.getMerchantResponsePayload().getMerchantTransactionRequestType());
                    responseObject.put("MD_RESPONSE_TYPE", checkout.getMerchantResponsePayload().getResponseType());
                    responseObject.put("MD_TRANSACTION_STATE", checkout.getMerchantResponsePayload().getTransactionState());
                    responseObject.put("ACS_BANK_ACS_FORM_NAME", checkout.getMerchantResponsePayload().getPaymentMethod().getACS().getBankAcsFormName());
                    responseObject.put("ACS_BANK_ACS_HTTP_METHOD", checkout.getMerchantResponsePayload().getPaymentMethod().getACS().getBankAcsHttpMethod());
                    responseObject.put("ACS_BANK_ACS_PARAMS", checkout.getMerchantResponsePayload().getPaymentMethod().getACS().getBankAcsParams());
                    responseObject.put("ACS_BANK_ACS_URL", checkout.getMerchantResponsePayload().getPaymentMethod().getACS().getBankAcsUrl());
                    responseObject.put("OTP_INITIATOR", checkout.getMerchantResponsePayload().getPaymentMethod().getOTP().getInitiator());
                    responseObject.put("OTP_MESSAGE", checkout.getMerchantResponsePayload().getPaymentMethod().getOTP().getMessage());
                    responseObject.put("OTP_NUMBER_OF_DIGIT", checkout.getMerchantResponsePayload().getPaymentMethod().getOTP().getNumberOfDigit());
                    responseObject.put("OTP_TARGET", checkout.getMerchantResponsePayload().getPaymentMethod().getOTP().getTarget());
                    responseObject.put("OTP_TYPE", checkout.getMerchantResponsePayload().getPaymentMethod().getOTP().getType());
                    responseObject.put("ERROR_CODE", checkout.getMerchantResponsePayload().getPaymentMethod().getError().getCode());
                    responseObject.put("ERROR_DESC", checkout.getMerchantResponsePayload().getPaymentMethod().getError().getDesc());
                    responseObject.put("AUTH_TYPE",checkout.getMerchantResponsePayload().getPaymentMethod().getAuthentication().getType());
                    responseObject.put("AUTH_SUBTYPE",checkout.getMerchantResponsePayload().getPaymentMethod().getAuthentication().getSubType());
                    /*SI (Standing Instruction) values*/
                    responseObject.put("INST_ID",checkout.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getInstruction().getId());
                    responseObject.put("INST_STATUS_CODE",checkout.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getInstruction().getStatusCode());
                    responseObject.put("INST_ERROR_CODE",checkout.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getInstruction().getErrorcode());
                    responseObject.put("INST_ERRORDESC",checkout.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getInstruction().getErrordesc());

                    // Both the Paynimo and UPI results are sent wrapped under GATEWAY_RESPONSE.
                    JSONObject DATA_JSON = new JSONObject();
                    DATA_JSON.put("GATEWAY_RESPONSE",responseObject);

                    Log.d("response--", DATA_JSON.toString());
                    System.out.println("techProcess Completed" + new SimpleDateFormat("ddMMyyyyhhmmss", new Locale("IN")).format(Calendar.getInstance().getTime()));

                    String transaction_type = checkout.getMerchantRequestPayload().getTransaction().getType();

                    String transaction_subtype = checkout.getMerchantRequestPayload().getTransaction().getSubType();

                    // These checks only choose toasts and log lines. The result is recorded
                    // further down whatever the type or status code.
                    if (transaction_type != null && transaction_type.equalsIgnoreCase("SALE")
                            && transaction_subtype != null && transaction_subtype.equalsIgnoreCase("DEBIT")) {

                        // For SALE/DEBIT the code treats status code "0300" as success; any other
                        // code shows the failure toast.
                        if (checkout.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getStatusCode().equalsIgnoreCase("0300")) {

                            Toast.makeText(getActivity(), "Transaction Status - Success", Toast.LENGTH_SHORT).show();


                            Log.v("TRANSACTION STATUS=>", "SUCCESS");

                            // An empty instruction status code is logged as a standing instruction
                            // that was not started; otherwise "0300" is logged as success and
                            // anything else as failure.
                            if (checkout.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getInstruction().getStatusCode()
                                    .equalsIgnoreCase("")) {

                                Log.v("TRANSACTION SI STATUS=>", "SI Transaction Not Initiated");

                            } else {
                                if (checkout.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getInstruction().getStatusCode()
                                        .equalsIgnoreCase("0300")) {

                                    Log.v("TRANSACTION SI STATUS=>", "SUCCESS");

                                } else {

                                    Log.v("TRANSACTION SI STATUS=>", "FAILURE");

                                }
                            }


                        } else {

                            Log.v("TRANSACTION STATUS=>", "FAILURE");

                            Toast.makeText(getActivity(), "Transaction Status - Failure", Toast.LENGTH_SHORT).show();
                        }
                    } else if (transaction_type != null && transaction_type.equalsIgnoreCase("PREAUTH")
                            && transaction_subtype != null && transaction_subtype.equalsIgnoreCase("RESERVE")) {

                        // For a PREAUTH/RESERVE request the success code checked is "0200"
                        // instead.
                        if (checkout.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getStatusCode().equalsIgnoreCase("0200")) {

                            Toast.makeText(getActivity(), "Transaction Status - Success", Toast.LENGTH_SHORT).show();


                            Log.v("TRANSACTION STATUS=>", "SUCCESS");
                        } else {

                            Log.v("TRANSACTION STATUS=>", "FAILURE");
                            Toast.makeText(getActivity(), "Transaction Status - Failure", Toast.LENGTH_SHORT).show();
                        }

                    }

                    // This summary is only written to the log.
                    String success = "StatusCode : " + checkout.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getStatusCode()
                            + "\nStatusMessage : " + checkout.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getStatusMessage()
                            + "\nErrorMessage : " + checkout.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getErrorMessage()
                            + "\nAmount : " + checkout.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getAmount()
                            + "\nDateTime : " + checkout.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getDateTime()
                            + "\nMerchantTransactionIdentifier : " + checkout.getMerchantResponsePayload().getMerchantTransactionIdentifier()
                            + "\nIdentifier : " + checkout.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getIdentifier()
                            + "\nBankSelectionCode : " + checkout.getMerchantResponsePayload().getPaymentMethod().getBankSelectionCode()
                            + "\nBankReferenceIdentifier : " + checkout.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getBankReferenceIdentifier()
                            + "\nRefundIdentifier : " + checkout.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getRefundIdentifier()
                            + "\nBalanceAmount : " + checkout.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getBalanceAmount()
                            + "\nInstrumentAliasName : " + checkout.getMerchantResponsePayload().getPaymentMethod().getInstrumentAliasName()
                            + "\nSI Mandate Id : " + checkout.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getInstruction().getId()
                            + "\nSI Mandate Status : " + checkout.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getInstruction().getStatusCode()
                            + "\nSI Mandate Error Code : " + checkout.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getInstruction().getErrorcode();

                    // Sends the wrapped response with the current total and transaction reference;
                    // the reply's handler then shows the result dialog.
                    recordPaymentTransactionStatus(DATA_JSON.toString());
                    Log.d(TAG, success);

                    // The gateway's status message becomes the status that chooses the result
                    // dialog style; a value such as "SUCCESS" gives the success look.
                    paymentStatusCode = checkout.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getStatusMessage();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    // -2: the payment screen finished with an error
                    if (resultCode == -2) {
                        Log.d(TAG, "got an error");
                        if (data.hasExtra("error_code") && data.hasExtra("error_description")) {

                            String error_code = data.getStringExtra("error_code");
                            String error_desc = data.getStringExtra("error_description");

                            Toast.makeText(getActivity(), " Got error :" + error_code + "--- " + error_desc, Toast.LENGTH_SHORT).show();
                            Log.d(TAG + " Code=>", error_code);
                            Log.d(TAG + " Desc=>", error_desc);

                            JSONObject responseObject = new JSONObject();
                            responseObject.put("error_desc",error_desc);
                            responseObject.put("error_code",error_code);
                            recordPaymentTransactionStatus(responseObject.toString());
                        }
                    } else if (resultCode == Activity.RESULT_CANCELED) {
                        Toast.makeText(getActivity(), "Transaction Aborted by User", Toast.LENGTH_SHORT).show();
                        Log.d(TAG, "User pressed back button");

                        JSONObject responseObject = new JSONObject();
                        responseObject.put("error_desc","Transaction Aborted by User");
                        recordPaymentTransactionStatus(responseObject.toString());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == UPI_PAYMENT_REQUEST_CODE) {
            try {

                String str ="";

                JSONObject responseObject = new JSONObject();
                // The reply is read as "key=value" pairs joined by "&". For example
                // "txnId=T1&responseCode=00&Status=SUCCESS&txnRef=R1" fills PT_IDENTIFIER,
                // PT_STATUS_CODE, PT_STATUS_MESSAGE and MD_MERCHANT_TRANSACTION_IDENTIFIER.
                if(resultCode == Activity.RESULT_OK && data != null && data.getStringExtra("response") != null){
                     str = data.getStringExtra("response");
                    String[] response = str.split("&");
                    for (int i = 0; i < response.length; i++) {
                        // The limit of 2 splits only at the first "=", so a value that itself
                        // contains "=" stays whole.
                        String[] equalStr = response[i].split("=", 2);

                        String keyVal = equalStr[0];
                        if (keyVal != null && keyVal.equalsIgnoreCase("responseCode")) {
                            responseObject.put("PT_STATUS_CODE",equalStr[1]);
                        }
                        if (keyVal != null && keyVal.equalsIgnoreCase("Status")) {
                            responseObject.put("PT_STATUS_MESSAGE",equalStr[1]);
                             // The UPI Status value becomes the dialog status, matched ignoring
                             // case against SUCCESS and SUBMITTED.
                             paymentStatusCode = equalStr[1];
                        }
                        if (keyVal != null && keyVal.equalsIgnoreCase("txnId")) {
                            responseObject.put("PT_IDENTIFIER",equalStr[1]);
                        }
                        if (keyVal != null && keyVal.equalsIgnoreCase("txnRef")) {
                            responseObject.put("MD_MERCHANT_TRANSACTION_IDENTIFIER",equalStr[1]);
                        }

                    }
                    responseObject.put("PT_AMOUNT", totalAmt.getText().toString());
                    // The raw response string is also sent, alongside the parsed fields.
                    responseObject.put("PAYMENT_RESPONSE_DATA",str);
                    JSONObject DATA_JSON = new JSONObject();
                    DATA_JSON.put("GATEWAY_RESPONSE",responseObject);
                    Log.d("response--", DATA_JSON.toString());
                    recordPaymentTransactionStatus(DATA_JSON.toString());

                    Log.d(TAG, str);
                } else {
                    responseObject.put("PT_STATUS_MESSAGE","FAILURE");
                    responseObject.put("PAYMENT_RESPONSE_DATA",data!=null && data.hasExtra("response")? data.getStringExtra("response"):"");
                    JSONObject DATA_JSON = new JSONObject();
                    DATA_JSON.put("GATEWAY_RESPONSE",responseObject);
                    recordPaymentTransactionStatus(DATA_JSON.toString());
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }


    /**
     * Binds each contract row to its model in parentList. The checkbox and the amount field write
     * back into the model and recompute the total through calculateTotal.
     */
    private class PaymentAdapter extends RecyclerView.Adapter<PaymentAdapter.ItemViewHolder> {

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new PaymentAdapter.ItemViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.payment_list_item, parent, false));
        }

        @Override
        public void onBindViewHolder(final ItemViewHolder holder, final int position) {


            final HPPaymentListModel parentData = parentList.get(position);

            holder.contractNumber.setText(parentData.getContractNumber().trim());
            holder.dueAmount.setText(Utilities.getInstance().CurrencyConvertion(parentData.getTotal().trim()));
            // The old watcher is taken off before setText, so neither a recycled holder's previous
            // watcher nor the new one fires while the saved amount is put back.
            if (holder.amountWatcher != null) {
                holder.remittanceAmount.removeTextChangedListener(holder.amountWatcher);
            }
            holder.remittanceAmount.setText(parentData.getPayableAmount().trim());
            // The listener is cleared before setChecked so that restoring the saved state does not
            // run the toggle logic, which would move focus, show the keyboard and recompute the
            // total.
            holder.cb_child.setOnCheckedChangeListener(null);
            holder.cb_child.setChecked(parentData.isCheckStatus());
            holder.remittanceAmount.setEnabled(parentData.isCheckStatus());
            // The amount field is enabled and tinted only for checked rows; unchecked rows get a
            // transparent background.
            holder.remittanceAmount.setBackgroundColor(Color.parseColor(parentData.isCheckStatus() ? "#FFB3E4F8" : "#00FFFFFF"));
            // Fleet Card contracts get their own row background. Below API 21 the drawable is
            // loaded without a theme.
            if (parentData.getProduct().trim().equalsIgnoreCase("Fleet Card")){
                if (Build.VERSION.SDK_INT<21) {
                    holder.tableRow.setBackground(getResources().getDrawable(R.drawable.fleet_background));
                }else{
                    holder.tableRow.setBackground(getResources().getDrawable(R.drawable.fleet_background, getActivity().getTheme()));
                }
            }else {
                if (Build.VERSION.SDK_INT<21){
                    holder.tableRow.setBackground(getResources().getDrawable(R.drawable.loan_table_row_bg));
                }  else{
                    holder.tableRow.setBackground(getResources().getDrawable(R.drawable.loan_table_row_bg, getActivity().getTheme()));
                }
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
                    // Reads the row through getLayoutPosition instead of the bound position.
                    final HPPaymentListModel parentData = parentList.get(holder.getLayoutPosition());
                    boolean checkStatus = parentData.isCheckStatus();
                    // Edits to unchecked rows change nothing; their field is disabled anyway.
                    if (checkStatus) {
                        long remittanceAmt = 0;
                        if(s.toString().trim().isEmpty()){
                            remittanceAmt = 0;
                        }else{
                            // Only whole numbers are parsed. The entered value is compared against
                            // the row's total due below.
                            remittanceAmt = Long.parseLong(s.toString());
                        }
                        long dueAmount = remittanceAmt;
                        // Zero is stored as empty, so the row counts as having no amount for both
                        // the payment button checks and ShowDialog(1).
                        if (dueAmount == 0) {
                            parentData.setPayableAmount("");
                        } else if (dueAmount > Long.parseLong(parentData.getTotal())) {
                            ShowDialog(3);
                            parentData.setPayableAmount("");
                            holder.remittanceAmount.setText("");
                        } else {
                            parentData.setPayableAmount(String.valueOf(dueAmount));
                        }
                        // calculateTotal runs after every accepted change so that pay and totalAmt
                        // always match the models.
                        calculateTotal();
                    }
                }
            };
            holder.remittanceAmount.addTextChangedListener(holder.amountWatcher);


            holder.cb_child.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean status) {

                    // The model at the row's current position is updated, so the checked state
                    // survives the row being recycled.
                    final HPPaymentListModel parentData = parentList.get(holder.getLayoutPosition());
                    parentData.setCheckStatus(status);

                    if (status) {
                        // This records only the latest toggle; ShowDialog(1) recounts from the
                        // models instead of relying on it.
                        checkStatus = true;
                        holder.remittanceAmount.setEnabled(true);
                        holder.remittanceAmount.setBackgroundColor(Color.parseColor("#FFB3E4F8"));
                        holder.remittanceAmount.requestFocus();
                        // Moves the cursor to the end of any amount already there, then forces the
                        // soft keyboard open for typing.
                        int pos = holder.remittanceAmount.getText().length();
                        holder.remittanceAmount.setSelection(pos);

                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                    } else {
                        // Unchecking keeps the row's payable amount in the model. calculateTotal
                        // skips unchecked rows, and checking the row again brings that amount back
                        // into the sum.
                        checkStatus = false;
                        holder.remittanceAmount.setEnabled(false);
                        holder.remittanceAmount.setBackgroundColor(Color.parseColor("#00FFFFFF"));

                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(holder.remittanceAmount.getWindowToken(), 0);
                    }
                    calculateTotal();
                }
            });

        }

        /**
         * Adds the payable amounts of the checked rows, counting an empty one as 0. Example: A
         * checked 500, B checked "", C unchecked 300 gives 500, stored in pay and shown as "500".
         */
        private void calculateTotal() {
            long sum = 0;
            for (HPPaymentListModel parent : parentList) {
                if (parent.isCheckStatus()) {

                    String payableAmount = parent.getPayableAmount();
                    sum += Long.parseLong(payableAmount.isEmpty() ? "0" : payableAmount);
                }

            }

            pay = sum;
            totalAmt.setText(String.valueOf(sum));
        }

        @Override
        public int getItemCount() {
            return parentList.size();
        }


        class ItemViewHolder extends RecyclerView.ViewHolder {
            TextView contractNumber;
            TextView dueAmount;
            EditText remittanceAmount;
            CheckBox cb_child;
            TableRow tableRow;
            /**
             * Kept on the holder so that the next bind can remove this watcher before attaching a
             * new one.
             */
            TextWatcher amountWatcher;

            public ItemViewHolder(View itemView) {
                super(itemView);
                contractNumber = itemView.findViewById(R.id.tv_contractNumber);
                dueAmount = itemView.findViewById(R.id.tv_dueAmount);
                remittanceAmount = itemView.findViewById(R.id.tv_remittanceAmount);
                cb_child = itemView.findViewById(R.id.cb_parent);
                tableRow = itemView.findViewById(R.id.tl_row);

                // Tapping a row, as opposed to its checkbox or field, opens a breakdown of that
                // contract's dues for the current position.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final HPPaymentListModel parentData = parentList.get(getLayoutPosition());

                        final Dialog builder = new Dialog(getActivity());
                        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        builder.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                        // The breakdown dialog is not cancelable, so only its close icon dismisses
                        // it.
                        builder.setCancelable(false);
                        LayoutInflater inflater = LayoutInflater.from(getActivity());
                        final View view = inflater.inflate(R.layout.payment_child_item, null);
                        TextView product = view.findViewById(R.id.tv_product_value);
                        TextView afc = view.findViewById(R.id.tv_AFC_value);
                        TextView cheque = view.findViewById(R.id.tv_che_ret_charges_value);
                        TextView arrear = view.findViewById(R.id.tv_arrear_value);
                        TextView current = view.findViewById(R.id.tv_current_value);
                        TextView total = view.findViewById(R.id.tv_total_value);

                        product.setText(parentData.getProduct().trim());
                        // CurrencyConversionWithZero from Utilities formats each charge for
                        // display.
                        afc.setText(Utilities.getInstance().CurrencyConversionWithZero(parentData.getAFC().trim()));
                        cheque.setText(Utilities.getInstance().CurrencyConversionWithZero(parentData.getChequeReturnCharges().trim()));
                        arrear.setText(Utilities.getInstance().CurrencyConversionWithZero(parentData.getArrearDue().trim()));
                        current.setText(Utilities.getInstance().CurrencyConversionWithZero(parentData.getCurrentDemand().trim()));
                        total.setText(Utilities.getInstance().CurrencyConversionWithZero(parentData.getTotal().trim()));

                        builder.setContentView(view);
                        ImageView iv_closeBtn = view.findViewById(R.id.iv_closeBtn);
                        iv_closeBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                builder.dismiss();
                            }
                        });
                        builder.show();
                    }
                });


            }
        }
    }





    /**
     * Sends one entry per checked row with contract_no and amount_to_pay. Example: A 500 and B 300
     * checked give two entries and paymentAmount "800". The vendor id, request type and merchant
     * code from the vendor click go along with them.
     */
    private void recordPaymentData(String pymtGwVendorId, String pymtGwVendorReqType) {
        JSONArray joInnerParamsApp = null;
        try {
            joInnerParamsApp = new JSONArray();

            for (HPPaymentListModel model : parentList) {
                if(model.isCheckStatus()){
                    JSONObject joInnerParams = new JSONObject();
                    joInnerParams.put("contract_no", model.getContractNumber());
                    joInnerParams.put("amount_to_pay", model.getPayableAmount());

                    joInnerParamsApp.put(joInnerParams);
                }
            }
            joOutput.put("contract_list", joInnerParamsApp);

            String payingAmount = totalAmt.getText().toString();

            // A total that contains a comma is parsed as a default-locale currency string. If
            // parsing fails, the ParseException is caught and no request is sent.
            if(payingAmount.contains(",")){

                payingAmount = String.valueOf(NumberFormat.getCurrencyInstance().parse(totalAmt.getText().toString()));
            }


            HashMap<String, String> hmParams = Utilities.getInstance().getParams();
            hmParams.put("contractDetails", joOutput.toString());
            hmParams.put("paymentAmount", payingAmount);
            hmParams.put("callingFromInd", "A");
            hmParams.put("accountInd","HP");

            hmParams.put("pymtGwVendorId",pymtGwVendorId);
            hmParams.put("pymtGwVendorReqType",pymtGwVendorReqType);
            hmParams.put("merchantCode",merchantCode);



            // This reply is handled by the recordpymtcontdtls case in onSuccessResponse, which
            // starts the gateway.
            Utilities.getInstance().makeServiceCall(getContext(), true, "Loading....", "pspaymentgateway/recordpymtcontdtls", this, hmParams, "record HPLoan Payment List");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ParseException e) {
        e.printStackTrace();
    }
    }

    /**
     * Reports the gateway outcome along with the current total and the reference from
     * recordpymtcontdtls. Its reply opens the result dialog.
     */
    private void recordPaymentTransactionStatus(String paymentResponse) {
        try {

            String payingAmount = totalAmt.getText().toString();
            // The same comma handling as recordPaymentData: a parse failure is caught and nothing
            // is sent.
            if(payingAmount.contains(",")){
                payingAmount = String.valueOf(NumberFormat.getCurrencyInstance().parse(totalAmt.getText().toString()));
            }

            HashMap<String, String> hmParams = Utilities.getInstance().getParams();
            hmParams.put("paymentAmount", payingAmount);
            hmParams.put("Sf_Trans_Ref_Number", transactionReferenceNumber);
            hmParams.put("pymtgatewayresponse", paymentResponse);
            hmParams.put("callingFromInd", "A");
            hmParams.put("pymtGwVendorId",pymtGwVendorId);
            hmParams.put("pymtGwVendorReqType",pymtGwVendorReqType);


            Utilities.getInstance().makeServiceCall(getContext(), true, "Loading....", "pspaymentgateway/recordpymtresponse", this, hmParams, "record HPLoan Payment List");
        }catch (ParseException e){
            e.printStackTrace();
        }
    }

    /**
     * Shows vendorList full screen in a cancelable dialog. The dialog is stored in adsDialog so
     * that the close icon and vendor clicks can dismiss it.
     */
    private void showPaymentTypeDialog(){

                final android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity(),android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                builder.setCancelable(true);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        inflater = LayoutInflater.from(getActivity());
        final View view = inflater.inflate(R.layout.payment_type_dialog, null);

        RecyclerView recyclerView = view.findViewById(R.id.rvPaymentList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setClipToPadding(false);
        recyclerView.setAdapter(new PaymentTypeAdapter());

        ( view.findViewById(R.id.iv_closeBtn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adsDialog.dismiss();
            }
        });

                builder.setView(view);

                adsDialog = builder.create();
                adsDialog.show();
            }

    /**
     * Lists the gateway vendors. Only vendors whose enable flag is "Y" look enabled and respond to
     * a click.
     */
    private class PaymentTypeAdapter extends RecyclerView.Adapter<PaymentTypeAdapter.ItemViewHolder> {

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ItemViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.payment_type_dialog_list_item, parent, false));
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {
            VendorModel vendorModel =vendorList.get(position);
            // The enable flag is compared to "Y" ignoring case; any other value, including empty,
            // gives the disabled card.
            if ( vendorModel.getVendorEnableInd().equalsIgnoreCase("Y")) {
                if (Build.VERSION.SDK_INT<21){
                    holder.cardView.setEnabled(true);
                    holder.cardView.setBackground(getResources().getDrawable(R.drawable.payment_type_enable_bg));
                }else{
                    holder.cardView.setEnabled(true);
                    holder.cardView.setBackground(getResources().getDrawable(R.drawable.payment_type_enable_bg, getActivity().getTheme()));
                }


            }else {
                if (Build.VERSION.SDK_INT<21){
                    holder.cardView.setEnabled(false);
                    holder.cardView.setBackground(getResources().getDrawable(R.drawable.payment_type_disable_background));
                }else {
                    holder.cardView.setEnabled(false);
                    holder.cardView.setBackground(getResources().getDrawable(R.drawable.payment_type_disable_background, getActivity().getTheme()));
                }
            }
            holder.vendorName.setText(vendorModel.getVendorDisplayName().trim());
            // Picasso loads each vendor's image from its URL into the row.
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
                    public void onClick(View view) {
                        final VendorModel vendorModel =vendorList.get(getLayoutPosition());
                        // The click listener sits on the whole item view, so disabling the card
                        // alone does not block the tap; this check stops disabled vendors.
                        if (vendorModel.getVendorEnableInd().equalsIgnoreCase("Y")) {
                            adsDialog.dismiss();
                            // The vendor's details are copied into the fragment's fields because
                            // the request, the gateway launch and the recording call all read them
                            // from there.
                            merchantCode= vendorModel.getMerchantCode();
                            schemeCode = vendorModel.getSchemeCode();
                            customerId = vendorModel.getCustomerId();
                            custName = vendorModel.getCustomerName();
                            accountNo = vendorModel.getAccountNumber();
                            mobileNumber = vendorModel.getMobileNumber();
                            emailId = vendorModel.getEmailID();
                            currencyCode = vendorModel.getCurrencyCode();
                            pymtGwVendorId = vendorModel.getVendorId();
                            pymtGwVendorReqType = vendorModel.getRequestType();
                            // The vendor id doubles as the payment type; a non-numeric id throws
                            // here, and the fields after this line are then not set.
                            paymentType = Integer.parseInt(vendorModel.getVendorId());
                            merchantName = vendorModel.getMerchantName();
                            vpaAddress = vendorModel.getVpaAddress();
                            // Only type 1 needs the camera permission first. If it is not yet
                            // granted, recording waits for onRequestPermissionsResult.
                            if(paymentType==1) {
                                    if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

                                        requestCameraPermissions();

                                    } else {
                                        recordPaymentData(vendorModel.getVendorId(), vendorModel.getRequestType());
                                    }
                                }else{
                                        recordPaymentData(vendorModel.getVendorId(), vendorModel.getRequestType());
                                }





                        }
                    }
                });
            }
        }
    }

    /**
     * The status is matched ignoring case: SUCCESS and SUBMITTED each get their own button
     * background and icon, and anything else, including an empty status, gets the error style. The
     * title is used as given in every case.
     */
    private void showPaymentResponseDialog(String status, String title, String message){
        // The dialog is not cancelable, so its button, which opens HomeActivity with CLEAR_TOP, is
        // the only way out.
        final Dialog dialog = new Dialog(getActivity(), R.style.CustomDialog);
        dialog.setCancelable(false);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        final View view = inflater.inflate(R.layout.payment_alert_dialog, null);
        TextView titleTxt= view.findViewById(R.id.tv_title);
        TextView messageTxt= view.findViewById(R.id.tv_message);
        TextView transButton= view.findViewById(R.id.tv_button);
        ImageView imageView= view.findViewById(R.id.iv_icon);

        dialog.setContentView(view);


        if (status.equalsIgnoreCase("SUCCESS")){
            titleTxt.setText(title);
            transButton.setBackgroundResource(R.drawable.payment_dialog_success_btn);
            // Above API 21 the drawable comes from the activity's getDrawable; at 21 and below it
            // comes from Resources.
            if (Build.VERSION.SDK_INT > 21) {
                imageView.setImageDrawable(getActivity().getDrawable(R.drawable.payment_success_icon));
            }else{
                imageView.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.payment_success_icon));
            }
        } else if(status.equalsIgnoreCase("SUBMITTED")){
            titleTxt.setText(title);
            transButton.setBackgroundResource(R.drawable.payment_dialog_submitted_btn);
            if (Build.VERSION.SDK_INT >21) {
                imageView.setImageDrawable(getActivity().getDrawable(R.drawable.payment_submitted_icon));
            }else{
                imageView.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.payment_submitted_icon));
            }
        }else{
            titleTxt.setText(title);
            transButton.setBackgroundResource(R.drawable.payment_dialog_error_btn);
            if (Build.VERSION.SDK_INT >21) {
                imageView.setImageDrawable(getActivity().getDrawable(R.drawable.payment_error_icon));
            }else{
                imageView.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.payment_error_icon));
            }
        }

        // The server message is rendered as HTML, so any markup in it is shown formatted.
        messageTxt.setText(Html.fromHtml(message));
        dialog.show();

        transButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), HomeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                dialog.dismiss();
            }
        });
    }
}
