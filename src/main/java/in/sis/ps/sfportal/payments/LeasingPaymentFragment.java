/*
 * Shows the signed-in customer's leasing contracts, lets the user tick contracts and enter a
 * transaction amount and a TDS amount for each, and runs one combined payment through a gateway
 * vendor the user picks. loadData fetches the contracts, the terms URL and the vendors.
 * onSuccessResponse fills parentList and vendorList, and PaymentAdapter edits those models in
 * place, with calculateTotal keeping pay and totalAmt in step. The payment button checks the input
 * through ShowDialog, then opens the vendor picker. Picking a vendor records the contracts on the
 * server, and the reply starts the checkout activity, a UPI intent or PaymentOptions, depending on
 * the vendor id. Gateway results flow through onActivityResult into
 * recordPaymentTransactionStatus, and the server's reply is shown by showPaymentResponseDialog.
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
import android.support.annotation.Nullable;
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
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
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
import in.sis.ps.sfportal.models.LeasingPaymentModel;
import in.sis.ps.sfportal.models.VendorModel;

import java.io.Serializable;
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
 * Receives every backend reply through the ServiceResponseListener callbacks and tells them apart
 * by service name. The many fields below carry the vendor choice and the transaction reference
 * from one asynchronous step to the next, so the steps must run in order: load, validate, pick a
 * vendor, record the contracts, pay, record the result.
 */
public class LeasingPaymentFragment extends Fragment implements ServiceResponseListener, BDPaymentCallBackListener {
    /**
     * Sum of the payable amounts of the ticked contracts. Only calculateTotal sets it; while it is
     * zero, the payment button shows the missing-amount or select-a-contract message instead of
     * the confirmation.
     */
    long pay=0;
    /**
     * Shows pay as plain digits with no grouping. Its text, not pay, is read back as the amount
     * for the checkout request, the UPI link and both server record calls.
     */
    TextView totalAmt;

    CheckBox cbTerms;
    TextView tvTerms;
    /**
     * Mirrors the terms checkbox. onViewCreated resets it to false, so the true initializer never
     * takes effect and the user must tick the box before paying.
     */
    boolean cbTermsCheckStatus=true;

    RecyclerView rvList;
    ProgressBar pbLoader;
    RelativeLayout rlTryContent, rlErrorLayout;
    private LinearLayout llMainContent;
    TextView tvErrorText, tvRetryBtn;
    List<HPPaymentListChildModel> childList;
    /**
     * One model per contract row, filled by the load response. In PaymentAdapter, list index i is
     * shown at adapter position i+1 because position 0 is the header.
     */
    List<LeasingPaymentModel> parentList;
    /**
     * Holds whichever AlertDialog a ShowDialog overload created last. Each call replaces the
     * reference.
     */
    AlertDialog dialog;

    /**
     * Read from the session once the view is created and shown in the list header.
     */
    private String strCustomerCode,strCustomerName;
    /**
     * Gateway vendors from the load response. It is cleared and refilled on each successful load
     * and backs PaymentTypeAdapter by position.
     */
    List<VendorModel> vendorList;

    TextView paymentBtn;
    private String TAG=LeasingPaymentFragment.class.getSimpleName();

    /**
     * Set inside ShowDialog(1) to whether at least one contract is ticked. It picks the
     * select-a-contract message over the missing-amount message.
     */
    boolean checkStatus;

    //Payment Related Variables

    String billDeskValues=null;
    /**
     * This field and the merchant, customer, account and currency fields below are copied from the
     * VendorModel the user taps in the picker. The checkout request and the UPI link read them
     * later.
     */
    String merchantCode;
    String schemeCode;
    String customerId;
    String emailId;
    String mobileNumber;
    String accountNo;
    String custName;
    String currencyCode;
    /**
     * Gateway status text that decides the icon and colours in showPaymentResponseDialog. It is
     * reset to empty on every payment button press, and any value other than SUCCESS or SUBMITTED,
     * compared ignoring case and including the empty string, gets the failure styling.
     */
    private String paymentStatusCode="";
    private String merchantName;

    //PaymentType Options

    private int paymentType=0;
    /**
     * Vendor picker dialog. It is kept in a field so that a tap on an enabled vendor card and the
     * close icon can both dismiss it.
     */
    AlertDialog adsDialog;

    /**
     * Terms page URL taken from the load response. It is null until the first successful load and
     * an empty string if the response omits it.
     */
    String termsCondUrl;

    /**
     * Kept in fields so that onRequestPermissionsResult can resume recordPaymentData with the same
     * vendor after the camera permission prompt.
     */
    private String pymtGwVendorId;
    private String pymtGwVendorReqType;


    /**
     * Taken from the chosen vendor and URL-encoded as the pa parameter of the UPI link.
     */
    private String vpaAddress=null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflating with a null parent means the root's layout_ attributes are not applied against
        // a container. The fragment manager attaches the returned view.
        View view = inflater.inflate(R.layout.leasing_payment_fragment, null);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Binds views, allocates the lists and joOutput, reads the session, wires listeners, then
        // loads. The lists must exist before loadData because the load reply appends to parentList
        // and vendorList.
        super.onViewCreated(view, savedInstanceState);

        rvList = view.findViewById(R.id.rv_list);
        pbLoader = view.findViewById(R.id.pbLoader);
        rlTryContent = view.findViewById(R.id.rl_retryContent);
        rlErrorLayout = view.findViewById(R.id.rl_errorLayout);
        tvErrorText = view.findViewById(R.id.tv_errorText);
        tvRetryBtn = view.findViewById(R.id.tv_retryBtn);
        paymentBtn = view.findViewById(R.id.paymentBtn);
        totalAmt = view.findViewById(R.id.total_amt);
        cbTerms = view.findViewById(R.id.cb_terms);
        llMainContent= view.findViewById(R.id.ll_mainLayout);
        tvTerms = view.findViewById(R.id.tvTerms);

        parentList = new ArrayList<>();
        childList=new ArrayList<>();
        vendorList = new ArrayList<>();
        // Created once per view. recordPaymentData overwrites its contract_list key on every call,
        // so earlier selections do not carry over.
        joOutput=new JSONObject();
        strCustomerCode= Sessions.getSession("customer_id",getActivity());
        strCustomerName= Sessions.getSession("name",getActivity());

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        rvList.setLayoutManager(mLayoutManager);
        rvList.setClipToPadding(false);

        // The terms box starts unticked in state, whatever its layout default is, so the first
        // press of the payment button asks for agreement unless the user has ticked it.
        cbTermsCheckStatus=false;


        // Opens the terms page in a WebView dialog. JavaScript is on, the initial scale is 45
        // percent with a wide viewport, and pinch zoom works without on-screen buttons. Setting a
        // plain WebViewClient keeps link navigation inside the WebView instead of handing it to a
        // browser.
        tvTerms.setOnClickListener(v->{

            Dialog busyDlg= new Dialog(getActivity());
            busyDlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
            busyDlg.getWindow().setBackgroundDrawable( new ColorDrawable(Color.TRANSPARENT));
            // The dialog cannot be cancelled by back or an outside tap; only the close icon
            // dismisses it.
            busyDlg.setCancelable(false);

            LayoutInflater inflater =  LayoutInflater.from(getActivity());
            View newView = inflater.inflate(R.layout.web_dialog,null);
            TextView title=newView.findViewById(R.id.tv_title);
            title.setText("Terms & Conditions");

            WebView webview = newView.findViewById(R.id.webView);
            webview.getSettings().setJavaScriptEnabled(true);
            webview.setInitialScale(45);
            webview.getSettings().setBuiltInZoomControls(true);
            webview.getSettings().setDisplayZoomControls(false);
            webview.getSettings().setUseWideViewPort(true);

            webview.setWebViewClient(new WebViewClient());
            webview.loadUrl(termsCondUrl);

            busyDlg.setContentView(newView);
            ImageView ivclosebtn=newView.findViewById(R.id.iv_closeBtn);
            ivclosebtn.setOnClickListener(v1 -> busyDlg.dismiss());
            busyDlg.show();
        });




        // The checks run in a fixed order: nothing to pay, then terms not agreed, then a ticked
        // contract with an empty amount, then confirmation. Example: two ticked contracts, one at
        // 500 and one empty, with terms agreed; pay is 500, so the first two checks pass, status
        // is false, and ShowDialog(1) names the empty contract.
        paymentBtn.setOnClickListener(v -> {
            // Clears the previous payment's status so a stale SUCCESS cannot style the next result
            // dialog.
            paymentStatusCode="";
            boolean status=true;

            // Looks for any ticked contract whose payable amount is an empty string; unticked rows
            // are ignored even if empty.
            for(LeasingPaymentModel car: parentList){
                String remittaceAmt = car.getPayableAmount();
                boolean boolStatus = car.isCheckStatus();
                if(remittaceAmt!=null && remittaceAmt.equalsIgnoreCase("") && boolStatus)
                    status=false;
            }

            if(pay==0){
                ShowDialog(1);
            }else if(!cbTermsCheckStatus){
                ShowDialog(5);
            } else if (pay != 0 && status==false) {
                ShowDialog(1);
            } else {
                ShowDialog(2);
            }
        });

        // Shows the progress bar, hides the main list and requests the contract list again. The
        // error layout stays visible so the loader inside it can show.
        tvRetryBtn.setOnClickListener(v -> {
            rlErrorLayout.setVisibility(View.VISIBLE);
            rlTryContent.setVisibility(View.GONE);
            pbLoader.setVisibility(View.VISIBLE);
            llMainContent.setVisibility(View.GONE);
            loadData();

        });

        // Keeps cbTermsCheckStatus equal to the checkbox, which the payment button reads.
        cbTerms.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cbTermsCheckStatus = true;
                } else {
                    cbTermsCheckStatus = false;
                }
            }
        });

        // First request of the contract list. Its reply arrives in onSuccessResponse,
        // onErrorResponse or onNetworkFailure.
        loadData();


    }

    /**
     * Swaps the loader for the error text. The retry button is offered only when the caller passes
     * true, which in this class happens only on network failure.
     */
    private void showError(String message, boolean isRetryButtonVisible) {
        pbLoader.setVisibility(View.GONE);
        rlTryContent.setVisibility(View.VISIBLE);
        if (isRetryButtonVisible)
            tvRetryBtn.setVisibility(View.VISIBLE);
        else
            tvRetryBtn.setVisibility(View.GONE);
        tvErrorText.setText(message);
    }

    /**
     * Asks the gateway-details service for leasing accounts (accountInd LS) called from the app
     * (callingFromInd A), with the shared base parameters from Utilities. The reply is routed to
     * the first case of onSuccessResponse by its service name.
     */
    private void loadData() {
        HashMap<String, String> paramms = Utilities.getInstance().getParams();
        paramms.put("accountInd","LS");
        paramms.put("callingFromInd","A");
        Utilities.getInstance().makeServiceCall(getContext(), false, null, "pspaymentgateway/getpymtgatewaydtlsen", this, paramms, "get HPLoan Payment List");
    }

    /**
     * Shows the home screen's bottom tab again, undoing onResume. The null check covers the static
     * field not being set.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (HomeActivity.llBottomTab != null)
            HomeActivity.llBottomTab.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the home screen's bottom tab while this screen is in front.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (HomeActivity.llBottomTab != null)
            HomeActivity.llBottomTab.setVisibility(View.GONE);
    }

    /**
     * Builds a dialog picked by code: 1 missing amount or no contract ticked, 2 TDS check followed
     * by confirmation, 3 amount above due, 4 none selected, 5 terms not agreed, 6 TDS not below
     * amount. It cannot be cancelled by back, so a button must close it. A code outside 1 to 6
     * shows a dialog with no title, message or buttons.
     */
    public void ShowDialog(int booleanCond) {
        String users = null;

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setCancelable(false);
        // Collects the ticked contracts with empty amounts into one comma list. Example: C1 ticked
        // and empty, C2 unticked, C3 ticked and empty gives "Enter the Transaction amount for the
        // Contract: C1,C3".
        if (booleanCond == 1) {
            checkStatus = false;
            for (LeasingPaymentModel car : parentList) {
                String contrcNumber = car.getContractNumber();
                boolean boolStatus = car.isCheckStatus();
                if(boolStatus){
                    checkStatus=true;
                }
                String remittanceAmt = car.getPayableAmount();

                if (users == null && boolStatus && remittanceAmt.equalsIgnoreCase("")) {
                    users = contrcNumber;
                    alertDialog.setTitle("Information");
                    alertDialog.setMessage("Enter the Transaction amount for the Contract: " + users);
                } else if (users != null && boolStatus && remittanceAmt.equalsIgnoreCase("")) {
                    users = users + "," + contrcNumber;
                    alertDialog.setTitle("Information");
                    alertDialog.setMessage("Enter the Transaction amount for the Contract: " + users);
                }else if(boolStatus && remittanceAmt.equalsIgnoreCase("")) {
                    alertDialog.setTitle("Information");
                    alertDialog.setMessage("Enter the Transaction amount for the selected contracts");
                }
            }

            // When nothing is ticked, this message replaces whatever the loop set.
            if(checkStatus==false){
                alertDialog.setTitle("Information");
                alertDialog.setMessage("Select any one contract to Proceed.");
            }

            alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface getDialog, int which) {
                    getDialog.dismiss();
                }
            });


        }else if (booleanCond == 2) {
            // Stays true unless a ticked contract with both amounts filled has a transaction
            // amount not above its TDS. Example: amount 1000 and TDS 1000 gives the TDS message
            // for that contract, and the loop stops at the first such contract.
            boolean status1 = true;

            for (LeasingPaymentModel car: parentList) {
                String receiptNo = car.getContractNumber();
                String rem = car.getPayableAmount();
                String tdsAmount = car.getTdsAmount();

                if (car.isCheckStatus() && tdsAmount != null && rem != null && !tdsAmount.equalsIgnoreCase("") &&  !rem.equalsIgnoreCase("")) {
                    if (Long.parseLong(rem)<=Long.parseLong(tdsAmount)) {
                        alertDialog.setTitle("Information");
                        alertDialog.setMessage("TDS amount should be less than Transaction Amount for the selected contracts: " + receiptNo);
                        status1 = false;
                        break;
                    }
                }
            }


            // The confirmation quotes totalAmt's text. "yes" opens the vendor picker, and the
            // builder closes the dialog by itself on a button press.
            if (status1) {
                alertDialog.setTitle("Confirmation");
                alertDialog.setMessage("Do you want to proceed for Payment of Rs."+totalAmt.getText().toString() + "?");
                alertDialog.setPositiveButton("yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        showPaymentTypeDialog();
                    }
                });
            }
            // Added in both branches, so on the TDS error path "No" is the only button.
            alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface getDialog, int which) {
                    getDialog.dismiss();
                }
            });


        } else  if (booleanCond == 3) {
            // Raised from the remittance watcher when a typed amount exceeds the contract's due
            // amount.
            alertDialog.setTitle("Information");
            alertDialog.setMessage("Transaction amount should not be greater than Due Amount.");
            alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface getDialog, int which) {
                    getDialog.dismiss();
                }
            });
        } else if (booleanCond == 4) {
            alertDialog.setTitle("Information");
            // Same purpose as the no-selection message in case 1, under its own code.
            alertDialog.setMessage("Select atleast one contract to proceed.");
            alertDialog.setPositiveButton("OK",new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface getDialog, int which) {
                    getDialog.dismiss();
                }
            });
        }else if (booleanCond == 5) {
            alertDialog.setTitle("Information");
            alertDialog.setMessage("Agree Terms & Conditions to proceed.");
            alertDialog.setPositiveButton("OK",new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface getDialog, int which) {
                    getDialog.dismiss();
                }
            });
        }else if (booleanCond == 6) {
            alertDialog.setTitle("Information");
            // Raised from the TDS watcher when the TDS is not strictly below the transaction
            // amount.
            alertDialog.setMessage("TDS amount should be less than Transaction Amount.");
            alertDialog.setPositiveButton("OK",new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface getDialog, int which) {
                    getDialog.dismiss();
                }
            });
        }

        // create and show run for every code, so each call shows a dialog.
        dialog = alertDialog.create();
        dialog.show();
    }

    /**
     * Shows a server message after a failed load. This dialog can be cancelled; only code 1 adds a
     * button, and "yes" opens HomeActivity.
     */
    public void ShowDialog(int booleanCond, String message) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setCancelable(true);
        if (booleanCond == 1) {
            alertDialog.setTitle("Information");
            alertDialog.setMessage(message);
            alertDialog.setPositiveButton("yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface getDialog, int which) {
                    Intent mainIntent = new Intent(getActivity(), HomeActivity.class);
                    startActivity(mainIntent);
                    getDialog.dismiss();

                }
            });
        }

        dialog = alertDialog.create();
        dialog.show();
    }

    /**
     * Request body for recordPaymentData, holding only the contract_list array.
     */
    private JSONObject joOutput;
    @Override
    public void onSuccessResponse(String mServiceName, String response, HashMap<String, String> params, String requestInd) {
        try {
            switch (mServiceName) {
                case "pspaymentgateway/getpymtgatewaydtlsen": {
                    JSONObject mJsonResponse = new JSONObject(response);
                    String message=mJsonResponse.optString("message","");
                    // Only a message equal to "Success", ignoring case, counts as a good reply;
                    // anything else is shown through ShowDialog(1, message).
                    if(message!=null && message.equalsIgnoreCase("Success")){
                        termsCondUrl =mJsonResponse.optString("terms_conditions_url","");
                        // Each contract becomes an unticked LeasingPaymentModel. optString turns
                        // missing keys into empty strings, so the adapter's trim calls get
                        // non-null text.
                        if(!mJsonResponse.isNull("contract_list")) {
                            JSONArray jaContractList = mJsonResponse.getJSONArray("contract_list");
                            for (int iContractListCount = 0; iContractListCount < jaContractList.length(); iContractListCount++) {
                                JSONObject joContractList = jaContractList.getJSONObject(iContractListCount);
                                parentList.add(new LeasingPaymentModel(
                                        joContractList.optString("RECEIPT", ""),
                                        joContractList.optString("GST_INVOICE_NO", ""),
                                        joContractList.optString("CONTRACT_NUMBER", ""),
                                        false,
                                        joContractList.optString("RENTAL_DUE_DATE", ""),
                                        joContractList.optString("DUE_AMOUNT", ""),
                                        joContractList.optString("BALANCE_AMOUNT", ""),
                                        joContractList.optString("RENTAL_TAX_DTLS_ID", ""),
                                        joContractList.optString("TXN_TYPE", "")
                                ));
                            }
                        }

                        // A fresh adapter on each load. It reads parentList directly, so later
                        // model edits show after notifyItemChanged.
                        rvList.setAdapter(new PaymentAdapter());
                        llMainContent.setVisibility(View.VISIBLE);
                        rlErrorLayout.setVisibility(View.GONE);
                        // Decrypts the merchant_code and iv_value fields of each vendor before
                        // they are stored in the models.
                        MyCryptography mCrypto = new MyCryptography(getActivity());
                        // The vendor array is read only when contract_list is present.
                        // getJSONArray throws if pymt_gw_vendor_list is absent, which skips the
                        // vendor loop after the contracts are already on screen.
                        if(!mJsonResponse.isNull("contract_list")) {
                            JSONArray jaContractList = mJsonResponse.getJSONArray("pymt_gw_vendor_list");
                            // Prevents a reload from doubling the vendor list.
                            if (vendorList.size() > 0)
                                vendorList.clear();
                            for (int iContractListCount = 0; iContractListCount < jaContractList.length(); iContractListCount++) {
                                JSONObject joContractList = jaContractList.getJSONObject(iContractListCount);
                                // An empty or blank iv_value is stored as "" without being
                                // decrypted; otherwise the trimmed value is decrypted.
                                vendorList.add(new VendorModel(
                                        joContractList.optString("vendor", ""),
                                        mCrypto.decrypt(joContractList.optString("merchant_code", "")),
                                        joContractList.optString("display_name", ""),
                                        joContractList.optString("display_image_url", ""),
                                        joContractList.optString("enable_ind", ""),
                                        joContractList.optString("vendorId",""),
                                        joContractList.optString("request_type",""),
                                        joContractList.optString("str_shopping_cart_details",""),
                                        joContractList.optString("account_no",""),
                                        joContractList.optString("cust_id",""),
                                        joContractList.optString("str_customer_name",""),
                                        joContractList.optString("str_mobile_number",""),
                                        joContractList.optString("str_email",""),
                                        joContractList.optString("currency_code",""),
                                        joContractList.optString("merchant_name",""),
                                        joContractList.optString("iv_value","").trim().isEmpty()?"":mCrypto.decrypt(joContractList.optString("iv_value","").trim())
                                ));
                            }
                        }
                    }else{
                        ShowDialog(1,message);
                    }
                    break;
                }
                // A successful record returns the server's transaction reference. It is kept for
                // the result record and used as both transaction identifier and reference toward
                // the gateway. paymentType, parsed from the vendor id, picks the launch path.
                case "pspaymentgateway/recordpymtcontdtls":{
                    JSONObject mJsonResponse = new JSONObject(response);
                    String message=mJsonResponse.optString("message","");
                    if(message!=null && message.equalsIgnoreCase("Success")) {
                        transactionReferenceNumber=mJsonResponse.optString("Sf_Trans_Ref_Number","");

                        if(paymentType==1){
                            // Request for the checkout SDK. The SALE and DEBIT type and subtype
                            // set here are what onActivityResult reads back to choose how to judge
                            // the status code.
                            Checkout checkout = new Checkout();

                            checkout.setMerchantIdentifier(merchantCode);

                            checkout.setTransactionIdentifier(transactionReferenceNumber);

                            checkout.setTransactionReference(transactionReferenceNumber);

                            checkout.setTransactionType("SALE");

                            checkout.setTransactionSubType("DEBIT");

                            checkout.setTransactionCurrency(currencyCode);

                            // Date only, as day-month-year.
                            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", new Locale("IN"));
                            String currentDate = sdf.format(Calendar.getInstance().getTime());

                            checkout.setTransactionDateTime(currentDate);

                            checkout.setConsumerIdentifier(customerId);

                            checkout.setConsumerEmailID(emailId);

                            checkout.setConsumerMobileNumber(mobileNumber);

                            checkout.setConsumerAccountNo(accountNo);

                            // One cart item under the vendor's scheme code carrying the full
                            // total, with the two numeric fields set to "0.0".
                            checkout.addCartItem(schemeCode, String.valueOf(totalAmt.getText().toString()), "0.0", "0.0", "", "", "", "");

                            checkout.setTransactionAmount(String.valueOf(totalAmt.getText().toString()));

                            Intent intent = new Intent(getActivity(), PaymentModesActivity.class);

                            Log.d("Checkout Request Object", checkout.getMerchantRequestPayload().toString());

                            // The Checkout travels as a Serializable extra under "checkoutData",
                            // the key onActivityResult reads the result from.
                            intent.putExtra("checkoutData", (Serializable) checkout);

                            intent.putExtra("paynimo.payment.publicKey", "PAYNIMO_PUBLIC_KEY");

                            intent.putExtra("paynimo.payment.requestedPaymentMode", "All");

                            // The outcome returns to onActivityResult under PAYMENT_REQUEST_CODE.
                            startActivityForResult(intent, PAYMENT_REQUEST_CODE);

                            // This timestamp is only printed.
                            SimpleDateFormat sdf2 = new SimpleDateFormat("ddMMyyyyhhmmss", new Locale("IN"));
                            String currentTime = sdf2.format(Calendar.getInstance().getTime());

                            System.out.println("techProcess Initiated" + currentTime);

                        }else if(paymentType==2){
                            String url;
                            url=DEEPLINKING_URL_BASE + "?pa="+Uri.encode(vpaAddress)+"&pn="+ Uri.encode(merchantName) + "&mc="+Uri.encode(merchantCode)+ "&tid=&tr=" + Uri.encode(transactionReferenceNumber) + "&tn=&am="+totalAmt.getText().toString()+"&mam="+totalAmt.getText().toString()+"&cu="+Uri.encode(currencyCode)+"&url=";
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            // If no installed app handles the link, nothing is launched and
                            // nothing is shown or recorded.
                            if(intent.resolveActivity(getActivity().getPackageManager()) != null) {
                                startActivityForResult(intent, UPI_PAYMENT_REQUEST_CODE);
                            }
                        }else if(paymentType==4){
                           // Takes the request string for PaymentOptions from the record reply.
                           // The activity is started without a request code, so its outcome never
                           // reaches onActivityResult.
                           billDeskValues= mJsonResponse.optString("Bill_Desk_Req_Value", "");
                            Intent intent = new Intent(getActivity(), PaymentOptions.class);
                            intent.putExtra("msg",billDeskValues);
                            intent.putExtra("user-email",emailId);
                            intent.putExtra("user-mobile",mobileNumber);
                            intent.putExtra("callback",new BDPaymentCallBack());
                            startActivity(intent);
                        }else {
                            Toast.makeText(getActivity(),"Not a valid Payment Type",Toast.LENGTH_LONG).show();
                        }


                    } else {
                        // A non-success record reply is shown only as a toast; no payment starts.
                        Toast.makeText(getActivity(),message,Toast.LENGTH_LONG).show();
                    }
                    break;
                }

                // Final step: the server's title and message are shown with the status kept from
                // the gateway result, which picks the dialog styling.
                case "pspaymentgateway/recordpymtresponse":{
                    JSONObject mJsonResponse = new JSONObject(response);

                    String message=mJsonResponse.optString("message","");
                    String messageTitle=mJsonResponse.optString("message_title","");
                    showPaymentResponseDialog(paymentStatusCode,messageTitle,message);
                    break;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onErrorResponse(String mServiceName, String message, String requestInd) {
        // Used for every service, including the two record calls. The retry button stays hidden.
        showError(message, false);
    }

    @Override
    public void onNetworkFailure(String mServiceName, String requestInd) {
        // Offers retry, which always reloads the contract list, whichever service failed.
        showError(getString(R.string.qc_no_internet_connection_available), true);
    }

    /**
     * Lists the vendors in the picker, one card per vendor. Cards whose enable flag is "Y",
     * ignoring case, are enabled with the enabled background; others are disabled and greyed, and
     * their taps are ignored.
     */
    private class PaymentTypeAdapter extends RecyclerView.Adapter<PaymentTypeAdapter.ItemViewHolder>{

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ItemViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.payment_type_dialog_list_item, parent, false));
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {
            VendorModel mVendorModel=vendorList.get(position);

            if(mVendorModel.getVendorEnableInd().equalsIgnoreCase("Y")){
                // Before API 21 only the unthemed getDrawable(int) exists; from API 21 the themed
                // overload is used.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    holder.cardView.setEnabled(true);
                    holder.cardView.setBackground(getResources().getDrawable(R.drawable.payment_type_enable_bg));
                } else {
                    holder.cardView.setEnabled(true);
                    holder.cardView.setBackground(getResources().getDrawable(R.drawable.payment_type_enable_bg, getActivity().getTheme()));
                }
            }else {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    holder.cardView.setEnabled(false);
                    holder.cardView.setBackground(getResources().getDrawable(R.drawable.payment_type_disable_background));
                } else {
                    holder.cardView.setEnabled(false);
                    holder.cardView.setBackground(getResources().getDrawable(R.drawable.payment_type_disable_background, getActivity().getTheme()));
                }
            }
            holder.vendorName.setText(mVendorModel.getVendorDisplayName().trim());
            // Picasso loads the vendor image URL into the card asynchronously.
            Picasso.with(getActivity()).load(mVendorModel.getVendorImageUrl()).into(holder.vendorImage);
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
                cardView=itemView.findViewById(R.id.cardView);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The picker has no header row, so the layout position indexes vendorList
                        // directly.
                        VendorModel mVendor = vendorList.get(getLayoutPosition());

                        if(mVendor.getVendorEnableInd().equalsIgnoreCase("Y")){
                            adsDialog.dismiss();
                            merchantCode=mVendor.getMerchantCode();
                            schemeCode=mVendor.getSchemeCode();
                            customerId=mVendor.getCustomerId();
                            custName=mVendor.getCustomerName();
                            accountNo=mVendor.getAccountNumber();
                            mobileNumber=mVendor.getMobileNumber();
                            emailId=mVendor.getEmailID();
                            currencyCode=mVendor.getCurrencyCode();
                            pymtGwVendorId=mVendor.getVendorId();
                            pymtGwVendorReqType=mVendor.getRequestType();
                            // The vendor id must be numeric text. It picks the launch branch in
                            // the contract-record handler: 1 checkout SDK, 2 UPI link, 4
                            // PaymentOptions, any other value a toast.
                            paymentType=Integer.parseInt(mVendor.getVendorId());
                            merchantName=mVendor.getMerchantName();
                            vpaAddress =mVendor.getVpaAddress();

                            // Vendor 1 needs the camera permission first. Without it the
                            // permission is requested and recordPaymentData resumes from
                            // onRequestPermissionsResult using the stored vendor fields.
                            if(paymentType == 1) {
                                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                                    requestCameraPermissions();
                                } else {
                                    recordPaymentData(mVendor.getVendorId(), mVendor.getRequestType());
                                }
                            }else {
                                recordPaymentData(mVendor.getVendorId(), mVendor.getRequestType());
                            }

                        }
                    }
                });
            }
        }
    }

    /**
     * Contract list with a customer header at position 0 and one row per contract after it.
     * Ticking a row or editing its amounts writes to the shared LeasingPaymentModel and recomputes
     * the total.
     */
    private class PaymentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

        private static final int TYPE_HEADER = 0;
        private static final int TYPE_ITEM = 1;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            if (viewType == TYPE_HEADER) {
                return new HeaderViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.payment_header, parent, false));
            } else {
                return new ItemViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.payment_leasing_list_item, parent, false));
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof ItemViewHolder) {
                final ItemViewHolder mItemViewHolder=(ItemViewHolder)holder;
                // The -1 offset skips the header row.
                LeasingPaymentModel car = parentList.get(holder.getAdapterPosition() - 1);
                mItemViewHolder.contractNumber.setText(car.getContractNumber().trim());
                mItemViewHolder.tv_dueAmount.setText(Utilities.getInstance().CurrencyConvertion(car.getDueAmount().trim()));
                mItemViewHolder.tv_ReceiptNo.setText(car.getReceipt().trim());
                mItemViewHolder.tv_GST_invoice_no.setText(car.getGstInvoiceNo().trim());
                mItemViewHolder.tv_dueDate.setText(""+ car.getRentalDueDate().trim());
                // These setText calls fire the watchers attached in the holder's constructor. For
                // a ticked row the model is written back with its own value and the total is
                // recomputed. The remittance field is set first, so the TDS watcher compares
                // against the current amount.
                mItemViewHolder.edtRemittanceAmount.setText(car.getPayableAmount().trim());
                mItemViewHolder.edtTDSAmount.setText(car.getTdsAmount());


                // Only ticked rows can be edited. Unticking keeps the amounts in the model, but
                // calculateTotal and recordPaymentData skip unticked rows.
                if(car.isCheckStatus()){
                    mItemViewHolder.cbImageView.setImageResource(R.drawable.ic_check);
                    mItemViewHolder.edtRemittanceAmount.setEnabled(true);
                    mItemViewHolder.edtTDSAmount.setEnabled(true);

                }else {
                    mItemViewHolder.cbImageView.setImageResource(R.drawable.ic_uncheck);
                    mItemViewHolder.edtRemittanceAmount.setEnabled(false);
                    mItemViewHolder.edtTDSAmount.setEnabled(false);
                }


                // Flips the row's tick, redraws that row and recomputes the total. The position is
                // read at click time, so a recycled holder still targets its current row.
                mItemViewHolder.cbImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LeasingPaymentModel carCtrl = parentList.get(holder.getLayoutPosition() - 1);
                        carCtrl.setCheckStatus(!carCtrl.isCheckStatus());
                        notifyItemChanged(holder.getLayoutPosition());
                        calculateTotal();
                    }
                });
            }  else if (holder instanceof HeaderViewHolder) {
                final HeaderViewHolder mHeaderViewHolder=(HeaderViewHolder)holder;
                // String concatenation turns a null session value into the text "null".
                mHeaderViewHolder.customerCode.setText(""+strCustomerCode);
                mHeaderViewHolder.customerName.setText(""+strCustomerName);
            }
        }

        @Override
        public int getItemCount() {
            // One extra position for the header.
            return parentList.size()+1;
        }
        @Override
        public int getItemViewType(int position) {
            // Works because TYPE_HEADER is 0, so only position 0 is the header.
            if (position == TYPE_HEADER) {
                return TYPE_HEADER;
            }
            return TYPE_ITEM;
        }

        class HeaderViewHolder extends RecyclerView.ViewHolder {

            TextView customerCode;
            TextView customerName;
            public HeaderViewHolder(View itemView) {
                super(itemView);
                customerCode = itemView.findViewById(R.id.tv_customerID_Value);
                customerName = itemView.findViewById(R.id.tv_CustomerName_Value);
            }
        }

        /**
         * The watchers are created once per holder and stay attached across rebinds. They always
         * read the model at the holder's current layout position.
         */
        class ItemViewHolder extends RecyclerView.ViewHolder {

            TextView contractNumber;
            EditText edtRemittanceAmount;
            TextView tv_ReceiptNo;
            TextView tv_GST_invoice_no;
            TextView tv_dueDate;
            TextView tv_dueAmount;
            ImageView cbImageView;
            EditText edtTDSAmount;

            TextWatcher textWatcher;
            TextWatcher TDSTextWatcher;

            public ItemViewHolder(View itemView) {
                super(itemView);
                contractNumber = itemView.findViewById(R.id.tv_contractNumber);
                edtRemittanceAmount = itemView.findViewById(R.id.tv_remittanceAmount);
                tv_ReceiptNo = itemView.findViewById(R.id.tv_ReceiptNo);
                tv_GST_invoice_no = itemView.findViewById(R.id.tv_GST_invoice_no);
                tv_dueDate = itemView.findViewById(R.id.tv_dueDate);
                tv_dueAmount = itemView.findViewById(R.id.tv_dueAmount);
                cbImageView=itemView.findViewById(R.id.imgCheckBox);
                edtTDSAmount=itemView.findViewById(R.id.tv_tds_amount);
                textWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                        // Edits on an unticked row change only the field, never the model.
                        LeasingPaymentModel carCtrl = parentList.get(getLayoutPosition() - 1);

                        if(carCtrl.isCheckStatus()){
                            // An empty field counts as zero.
                            long amount_to_pay=editable.toString().trim().isEmpty()?0: Long.parseLong(editable.toString());
                            // Zero is stored as an empty amount, so a typed 0 later triggers the
                            // missing-amount message.
                            if(amount_to_pay==0){
                                carCtrl.setPayableAmount("");
                            }
                            else if (amount_to_pay > Long.parseLong(carCtrl.getDueAmount())) {
                                Log.e(TAG,"showDialog called");
                                ShowDialog(3);
                                carCtrl.setPayableAmount("");
                                edtRemittanceAmount.removeTextChangedListener(textWatcher);
                                edtRemittanceAmount.setText("");
                                edtRemittanceAmount.addTextChangedListener(textWatcher);
                                // The TDS is cleared too, since it was checked against the amount
                                // that was just cleared.
                                carCtrl.setTdsAmount("");
                                edtTDSAmount.removeTextChangedListener(TDSTextWatcher);
                                edtTDSAmount.setText("");
                                edtTDSAmount.addTextChangedListener(TDSTextWatcher);
                            }else {
                                carCtrl.setPayableAmount(String.valueOf(amount_to_pay));
                            }
                            // Runs after every accepted, zeroed or rejected edit of a ticked row.
                            calculateTotal();
                        }


                    }
                };


                TDSTextWatcher= new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                        // As with the amount field, unticked rows are left alone.
                        LeasingPaymentModel carCtrl = parentList.get(getLayoutPosition() - 1);

                        if(carCtrl.isCheckStatus()){
                            long amount_to_pay=editable.toString().trim().isEmpty()?0: Long.parseLong(editable.toString());
                            // The TDS is compared with the stored transaction amount, where empty
                            // counts as 0. With no amount entered, any nonzero TDS is rejected.
                            long amount_to_paycheck=carCtrl.getPayableAmount().trim().isEmpty()?0:Long.parseLong(carCtrl.getPayableAmount());

                            if(amount_to_pay==0){
                                carCtrl.setTdsAmount("");
                            }
                            else if (amount_to_pay >= amount_to_paycheck) {
                                ShowDialog(6);
                                carCtrl.setTdsAmount("");
                                edtTDSAmount.removeTextChangedListener(TDSTextWatcher);
                                edtTDSAmount.setText("");
                                edtTDSAmount.addTextChangedListener(TDSTextWatcher);
                                carCtrl.setPayableAmount("");
                                edtRemittanceAmount.removeTextChangedListener(textWatcher);
                                edtRemittanceAmount.setText("");
                                edtRemittanceAmount.addTextChangedListener(textWatcher);
                            }else {
                                carCtrl.setTdsAmount(String.valueOf(amount_to_pay));
                            }
                            calculateTotal();
                        }

                    }
                };

                // Attached once here, not in onBindViewHolder, so each field has exactly one
                // watcher.
                edtRemittanceAmount.addTextChangedListener(textWatcher);
                edtTDSAmount.addTextChangedListener( TDSTextWatcher);
            }
        }

        /**
         * Adds the payable amounts of ticked rows, with empty counted as 0. Example: ticked 1200,
         * ticked empty and unticked 800 give 1200. It updates both pay and totalAmt.
         */
        private void calculateTotal() {
            long total = 0;
            for (LeasingPaymentModel car : parentList) {
                if(car.isCheckStatus()){
                    long payableAmount=Long.parseLong(car.getPayableAmount().isEmpty()?"0":car.getPayableAmount());
                    total = total + payableAmount;
                }
            }
            pay = total;
            totalAmt.setText(String.valueOf(pay));

        }
    }

    /**
     * Uses the fragment's own requestPermissions so the result arrives in this fragment's
     * onRequestPermissionsResult.
     */
    private void requestCameraPermissions() {
        requestPermissions(new String[]{Manifest.permission.CAMERA}, CAMERA_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Resumes only when the first result is granted. A denial leaves the vendor fields set but
        // sends nothing.
        if(requestCode == CAMERA_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                recordPaymentData(pymtGwVendorId, pymtGwVendorReqType);
            }
        }
    }

    /**
     * Server reference from the contract record reply. It is sent back with the payment result
     * record.
     */
    String transactionReferenceNumber;

    /**
     * Request codes that tell the permission, checkout and UPI results apart.
     */
    private static final int CAMERA_REQUEST_CODE = 100;

    private static final int PAYMENT_REQUEST_CODE = 7281;

    /**
     * Scheme and host of the UPI deep link built in the contract-record handler.
     */
    protected static final String DEEPLINKING_URL_BASE = "upi://pay";

    private final int UPI_PAYMENT_REQUEST_CODE=1001;

    /**
     * Turns each gateway outcome into a JSON string for recordPaymentTransactionStatus. For
     * checkout: OK gives the full payload, -2 gives the error code and description, and cancel
     * gives an abort note. For UPI, the response query string is parsed. No record is sent when an
     * OK result has null data, or when the error result lacks either extra.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Filled only on the checkout success path. On the UPI path it stays empty.
        String paymentField="";

        if (requestCode == PAYMENT_REQUEST_CODE) {

            if (resultCode == Activity.RESULT_OK) {

                if (data != null) {

                    try {
                        // The SDK returns the Checkout under the same extra key it was sent with.
                        Checkout result = (Checkout) data.getSerializableExtra("checkoutData");

                        Log.d("Checkout Response Obj", result.getMerchantResponsePayload().toString());

                        //Have Request Payload and Response Payload in Key Value Pair

                        JSONObject paymentDetails = new JSONObject();

                        // Flattens the response payload into prefixed keys: PT for payment
                        // transaction, PM for payment method, MD for merchant data, then ACS, OTP,
                        // ERROR, AUTH and INST. The server reads them from under GATEWAY_RESPONSE.
                        paymentDetails.put("PT_AMOUNT", result.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getAmount());
                        paymentDetails.put("PT_BALANCE_AMOUNT", result.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getBalanceAmount());
                        paymentDetails.put("PT_BANK_REFERENCE_IDENTIFIER", result.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getBankReferenceIdentifier());
                        paymentDetails.put("PT_DATE_TIME", result.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getDateTime());
                        paymentDetails.put("PT_ERROR_MESSAGE", result.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getErrorMessage());
                        paymentDetails.put("PT_IDENTIFIER", result.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getIdentifier());
                        paymentDetails.put("PT_REFUND_IDENTIFIER", result.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getRefundIdentifier());
                        paymentDetails.put("PT_STATUS_CODE", result.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getStatusCode());
                        paymentDetails.put("PT_STATUS_MESSAGE", result.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getStatusMessage());
                        paymentDetails.put("PM_BANK_SELECTION_CODE", result.getMerchantResponsePayload().getPaymentMethod().getBankSelectionCode());
                        paymentDetails.put("PM_INSTRUMENT_ALIAS_NAME", result.getMerchantResponsePayload().getPaymentMethod().getInstrumentAliasName());
                        paymentDetails.put("PM_INSTRUMENT_TOKEN", result.getMerchantResponsePayload().getPaymentMethod().getInstrumentToken());
                        paymentDetails.put("PM_TOKEN", result.getMerchantResponsePayload().getPaymentMethod().getToken());
                        paymentDetails.put("MD_MERCHANT_ADDITIONAL_DETAILS", result.getMerchantResponsePayload().getMerchantAdditionalDetails());
                        paymentDetails.put("MD_MERCHANT_CODE", result.getMerchantResponsePayload().getMerchantCode());
                        paymentDetails.put("MD_MERCHANT_TRANSACTION_IDENTIFIER", result.getMerchantResponsePayload().getMerchantTransactionIdentifier());
                        paymentDetails.put("MD_MERCHANT_TRANSACTION_REQUEST_TYPE", result.getMerchantResponsePayload().getMerchantTransactionRequestType());
                        paymentDetails.put("MD_RESPONSE_TYPE", result.getMerchantResponsePayload().getResponseType());
                        paymentDetails.put("MD_TRANSACTION_STATE", result.getMerchantResponsePayload().getTransactionState());
                        paymentDetails.put("ACS_BANK_ACS_FORM_NAME", result.getMerchantResponsePayload().getPaymentMethod().getACS().getBankAcsFormName());
                        paymentDetails.put("ACS_BANK_ACS_HTTP_METHOD", result.getMerchantResponsePayload().getPaymentMethod().getACS().getBankAcsHttpMethod());
                        paymentDetails.put("ACS_BANK_ACS_PARAMS", result.getMerchantResponsePayload().getPaymentMethod().getACS().getBankAcsParams());
                        paymentDetails.put("ACS_BANK_ACS_URL", result.getMerchantResponsePayload().getPaymentMethod().getACS().getBankAcsUrl());
                        paymentDetails.put("OTP_INITIATOR", result.getMerchantResponsePayload().getPaymentMethod().getOTP().getInitiator());
                        paymentDetails.put("OTP_MESSAGE", result.getMerchantResponsePayload().getPaymentMethod().getOTP().getMessage());
                        paymentDetails.put("OTP_NUMBER_OF_DIGIT", result.getMerchantResponsePayload().getPaymentMethod().getOTP().getNumberOfDigit());
                        paymentDetails.put("OTP_TARGET", result.getMerchantResponsePayload().getPaymentMethod().getOTP().getTarget());
                        paymentDetails.put("OTP_TYPE", result.getMerchantResponsePayload().getPaymentMethod().getOTP().getType());
                        paymentDetails.put("ERROR_CODE", result.getMerchantResponsePayload().getPaymentMethod().getError().getCode());
                        paymentDetails.put("ERROR_DESC", result.getMerchantResponsePayload().getPaymentMethod().getError().getDesc());
                        paymentDetails.put("AUTH_TYPE", result.getMerchantResponsePayload().getPaymentMethod().getAuthentication().getType());
                        paymentDetails.put("AUTH_SUBTYPE", result.getMerchantResponsePayload().getPaymentMethod().getAuthentication().getSubType());
                        paymentDetails.put("INST_ID", result.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getInstruction().getId());
                        paymentDetails.put("INST_STATUS_CODE", result.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getInstruction().getStatusCode());
                        paymentDetails.put("INST_ERROR_CODE", result.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getInstruction().getErrorcode());
                        paymentDetails.put("INST_ERRORDESC", result.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getInstruction().getErrordesc());
                        JSONObject object = new JSONObject();
                        object.put("GATEWAY_RESPONSE", paymentDetails);
                        Log.d("response--", object.toString());


                        SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyyhhmmss", new Locale("IN"));
                        String currentDateTime = sdf.format(Calendar.getInstance().getTime());

                        System.out.println("techProcess Completed" + currentDateTime);

                        // The request's own type and subtype choose which status literal counts as
                        // success: "0300" for SALE/DEBIT and "0200" for PREAUTH/RESERVE. This only
                        // decides the toast and log lines.
                        String txnType = result.getMerchantRequestPayload().getTransaction().getType();

                        String txnSubType = result.getMerchantRequestPayload().getTransaction().getSubType();

                        if (txnType != null && txnType.equalsIgnoreCase("SALE") && txnSubType != null && txnSubType.equalsIgnoreCase("DEBIT")) {

                            if (result.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getStatusCode().equalsIgnoreCase("0300")) {
                                Toast.makeText(getActivity(), "Transaction Status - Success", Toast.LENGTH_SHORT).show();
                                Log.v("TRANSACTION STATUS=>", "SUCCESS");
                                if (result.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getInstruction().getStatusCode().equalsIgnoreCase(""))
                                    Log.v("TRANSACTION SI STATUS=>", "SI Transaction Not Initiated");
                                else if (result.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getInstruction().getStatusCode().equalsIgnoreCase("0300"))
                                    Log.v("TRANSACTION SI STATUS=>", "SUCCESS");
                                else
                                    Log.v("TRANSACTION SI STATUS=>", "FAILURE");
                            } else {
                                Log.v("TRANSACTION STATUS=>", "FAILURE");
                                Toast.makeText(getActivity(), "Transaction Status - Failure", Toast.LENGTH_SHORT).show();
                            }
                        } else if (txnType != null && txnType.equalsIgnoreCase("PREAUTH") && txnSubType != null && txnSubType.equalsIgnoreCase("RESERVE")) {

                            if (result.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getStatusCode().equalsIgnoreCase("0200")) {
                                Toast.makeText(getActivity(), "Transaction Status - Success", Toast.LENGTH_SHORT).show();
                                Log.v("TRANSACTION STATUS=>", "SUCCESS");
                            } else {
                                Log.v("TRANSACTION STATUS=>", "FAILURE");
                                Toast.makeText(getActivity(), "Transaction Status - Failure", Toast.LENGTH_SHORT).show();
                            }
                        }

                        // Human-readable summary, used only for logging.
                        StringBuilder builder = new StringBuilder();
                        builder.append("StatusCode");
                        builder.append(" : ");
                        builder.append(result.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getStatusCode());
                        builder.append('\n');
                        builder.append("StatusMessage");
                        builder.append(" : ");
                        builder.append(result.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getStatusMessage());
                        builder.append('\n');
                        builder.append("ErrorMessage");
                        builder.append(" : ");
                        builder.append(result.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getErrorMessage());
                        builder.append('\n');
                        builder.append("Amount");
                        builder.append(" : ");
                        builder.append(result.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getAmount());
                        builder.append('\n');
                        builder.append("DateTime");
                        builder.append(" : ");
                        builder.append(result.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getDateTime());
                        builder.append('\n');
                        builder.append("MerchantTransactionIdentifier");
                        builder.append(" : ");
                        builder.append(result.getMerchantResponsePayload().getMerchantTransactionIdentifier());
                        builder.append('\n');
                        builder.append("Identifier");
                        builder.append(" : ");
                        builder.append(result.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getIdentifier());
                        builder.append('\n');
                        builder.append("BankSelectionCode");
                        builder.append(" : ");
                        builder.append(result.getMerchantResponsePayload().getPaymentMethod().getBankSelectionCode());
                        builder.append('\n');
                        builder.append("BankReferenceIdentifier");
                        builder.append(" : ");
                        builder.append(result.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getBankReferenceIdentifier());
                        builder.append('\n');
                        builder.append("RefundIdentifier");
                        builder.append(" : ");
                        builder.append(result.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getRefundIdentifier());
                        builder.append('\n');
                        builder.append("BalanceAmount");
                        builder.append(" : ");
                        builder.append(result.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getBalanceAmount());
                        builder.append('\n');
                        builder.append("InstrumentAliasName");
                        builder.append(" : ");
                        builder.append(result.getMerchantResponsePayload().getPaymentMethod().getInstrumentAliasName());
                        builder.append('\n');
                        builder.append("SI Mandate Id");
                        builder.append(" : ");
                        builder.append(result.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getInstruction().getId());
                        builder.append('\n');
                        builder.append("SI Mandate Status");
                        builder.append(" : ");
                        builder.append(result.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getInstruction().getStatusCode());
                        builder.append('\n');
                        builder.append("SI Mandate Error Code");
                        builder.append(" : ");
                        builder.append(result.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getInstruction().getErrorcode());

                        paymentField = builder.toString();
                        // Sends the wrapped gateway JSON for recording. Its reply shows the final
                        // result dialog.
                        recordPaymentTransactionStatus(object.toString());
                        Log.d(TAG, paymentField);

                        // The status message, not the status code, becomes paymentStatusCode,
                        // which the result dialog compares with SUCCESS and SUBMITTED.
                        paymentStatusCode = result.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getStatusMessage();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            } else if (resultCode == -2) { // error result from the payment SDK
                // Error result from the checkout SDK. Both error extras must be present before the
                // toast and record run.
                try {
                    Log.d(TAG, "got an error");
                    if (data.hasExtra("error_code") && data.hasExtra("error_description")) {
                        String errorCode = data.getStringExtra("error_code");
                        String errorDescription = data.getStringExtra("error_description");
                        Toast.makeText(getActivity(), " Got error :" + errorCode + "--- " + errorDescription, Toast.LENGTH_SHORT).show();
                        Log.d(TAG+" Code=>", errorCode);
                        Log.d(TAG+" Desc=>", errorDescription);
                        JSONObject object = new JSONObject();
                        object.put("error_desc", errorDescription);
                        object.put("error_code", errorCode);
                        recordPaymentTransactionStatus(object.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // The user left the checkout. Only an abort description is recorded, with no
                // gateway payload.
                try {
                    Toast.makeText(getActivity(), "Transaction Aborted by User",Toast.LENGTH_SHORT).show();
                    Log.d(TAG, "User pressed back button");
                    JSONObject object = new JSONObject();
                    object.put("error_desc", "Transaction Aborted by User");
                    recordPaymentTransactionStatus(object.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }else if (requestCode == UPI_PAYMENT_REQUEST_CODE) {
            // The UPI app's response is a list of &-separated key=value pairs, and keys are
            // matched ignoring case. Splitting with limit 2 keeps any '=' inside a value. Example:
            // txnId=T1&responseCode=X&Status=SUCCESS&txnRef=R1 fills PT_IDENTIFIER T1,
            // PT_STATUS_CODE X, PT_STATUS_MESSAGE SUCCESS and MD_MERCHANT_TRANSACTION_IDENTIFIER
            // R1, and sets paymentStatusCode to SUCCESS.
            try {
                JSONObject paymentDetails = new JSONObject();
                if ((resultCode == Activity.RESULT_OK) && (data != null) && data.getStringExtra("response") != null) {
                    String response=data.getStringExtra("response");
                    String values[]=response.split("&");
                    for(int index=0;index<values.length;index++){
                        String data1[]=values[index].split("=", 2);
                        String key=data1[0];

                        if(key!=null && key.equalsIgnoreCase("responseCode"))
                            paymentDetails.put("PT_STATUS_CODE", data1[1]);

                        if(key!=null && key.equalsIgnoreCase("Status")){
                            paymentDetails.put("PT_STATUS_MESSAGE", data1[1]);
                            paymentStatusCode=data1[1];
                        }

                        if(key!=null && key.equalsIgnoreCase("txnId"))
                            paymentDetails.put("PT_IDENTIFIER", data1[1]);

                        if(key!=null && key.equalsIgnoreCase("txnRef"))
                            paymentDetails.put("MD_MERCHANT_TRANSACTION_IDENTIFIER", data1[1]);

                    }
                    // The amount comes from totalAmt rather than the response, and the raw
                    // response is attached whole.
                    paymentDetails.put("PT_AMOUNT", totalAmt.getText().toString());
                    paymentDetails.put("PAYMENT_RESPONSE_DATA",response);
                    JSONObject object = new JSONObject();
                    object.put("GATEWAY_RESPONSE", paymentDetails);
                    Log.d("response--", object.toString());
                    recordPaymentTransactionStatus(object.toString());
                    Log.d(TAG, response);
                } else {
                    // A missing or non-OK result is recorded as FAILURE, and paymentStatusCode
                    // keeps its reset value, so the result dialog uses failure styling.
                    paymentDetails.put("PT_STATUS_MESSAGE", "FAILURE");
                    paymentDetails.put("PAYMENT_RESPONSE_DATA",(data!=null && data.hasExtra("response"))? data.getStringExtra("response"):paymentField);
                    JSONObject object = new JSONObject();
                    object.put("GATEWAY_RESPONSE", paymentDetails);
                    recordPaymentTransactionStatus(object.toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the ticked contracts with their amounts as entered; the TDS may be an empty string.
     * The total, the vendor and the merchant code go with them. On success the recordpymtcontdtls
     * handler launches the chosen payment path.
     */
    private void recordPaymentData(String pymtGwVendorId, String pymtGwVendorReqType) {
        try {
            JSONArray jaContractList = new JSONArray();

            for (LeasingPaymentModel car : parentList) {

                if (car.isCheckStatus()) {
                    JSONObject contractObject = new JSONObject();
                    contractObject.put("contract_no", car.getContractNumber());
                    contractObject.put("amount_to_pay", car.getPayableAmount());
                    contractObject.put("amount_to_pay_tds", car.getTdsAmount());
                    contractObject.put("txn_type", car.getTxntype());
                    contractObject.put("rental_tax_dtls_id", car.getRentalTaxDetailsID());

                    jaContractList.put(contractObject);
                }
            }
            joOutput.put("contract_list", jaContractList);

            // A comma in the total sends it through a currency parse of the default locale;
            // otherwise the text is sent as is. calculateTotal writes plain digits, so "1500" goes
            // out as "1500". A ParseException skips the request.
            String amtToPay= totalAmt.getText().toString().contains(",")?String.valueOf(NumberFormat.getCurrencyInstance().parse(totalAmt.getText().toString())):totalAmt.getText().toString();
            HashMap<String, String> paramms = Utilities.getInstance().getParams();
            paramms.put("contractDetails", joOutput.toString());
            paramms.put("paymentAmount",amtToPay);
            paramms.put("callingFromInd","A");
            paramms.put("accountInd","LS");
            paramms.put("pymtGwVendorId", pymtGwVendorId);
            paramms.put("pymtGwVendorReqType", pymtGwVendorReqType);
            paramms.put("merchantCode", merchantCode);
            Utilities.getInstance().makeServiceCall(getContext(), true, "Loading....", "pspaymentgateway/recordpymtcontdtls", this, paramms, "record HPLoan Payment List");

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports a gateway outcome with the server's transaction reference, the total and the vendor.
     * No contract list is sent here. The reply is handled by the recordpymtresponse case.
     */
    private void recordPaymentTransactionStatus(String pymtGatewayResponse) {
        try {
            String amtToPay= totalAmt.getText().toString().contains(",")?String.valueOf(NumberFormat.getCurrencyInstance().parse(totalAmt.getText().toString())):totalAmt.getText().toString();
            HashMap<String, String> paramms = Utilities.getInstance().getParams();
            paramms.put("paymentAmount",amtToPay);
            paramms.put("Sf_Trans_Ref_Number",transactionReferenceNumber);
            paramms.put("pymtgatewayresponse", pymtGatewayResponse);
            paramms.put("callingFromInd","A");
            paramms.put("pymtGwVendorId", pymtGwVendorId);
            paramms.put("pymtGwVendorReqType", pymtGwVendorReqType);
            Utilities.getInstance().makeServiceCall(getContext(), true, "Loading....", "pspaymentgateway/recordpymtresponse", this, paramms, "record HPLoan Payment List");

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Full-screen, cancellable vendor picker listing vendorList. adsDialog is assigned before show
     * so both the adapter's tap handler and the close icon can dismiss it. The local rvList hides
     * the contract list field inside this method.
     */
    private void showPaymentTypeDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
                android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        builder.setCancelable(true);
        View ads = LayoutInflater.from(getActivity()).inflate(R.layout.payment_type_dialog,null);
        RecyclerView rvList=ads.findViewById(R.id.rvPaymentList);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        rvList.setLayoutManager(mLayoutManager);
        rvList.setClipToPadding(false);

        PaymentTypeAdapter mPaymentTypeAdapter=new PaymentTypeAdapter();
        rvList.setAdapter(mPaymentTypeAdapter);

        ads.findViewById(R.id.iv_closeBtn).setOnClickListener(v -> {
            adsDialog.dismiss();
        });

        builder.setView(ads);
        adsDialog = builder.create();

        adsDialog.show();
    }

    /**
     * Non-cancellable result dialog styled by status: SUCCESS, SUBMITTED or anything else as
     * failure, compared ignoring case. The message is rendered as HTML. Its button reopens
     * HomeActivity with CLEAR_TOP, so the activities above an existing HomeActivity are closed.
     */
    private void showPaymentResponseDialog(String paymentStatus, String messageTitle, String message) {
        final Dialog alertDialog=new Dialog(getActivity(),R.style.CustomDialog);
        alertDialog.setCancelable(false);

        final View view = LayoutInflater.from(getActivity()).inflate(R.layout.payment_alert_dialog, null);
        TextView tv_title=view.findViewById(R.id.tv_title);
        TextView tv_message=view.findViewById(R.id.tv_message);
        TextView tv_button=view.findViewById(R.id.tv_button);
        ImageView iv_icon=view.findViewById(R.id.iv_icon);

        alertDialog.setContentView(view);//inflate view in dialog
        if(paymentStatus.equalsIgnoreCase("SUCCESS")) { //Success
            tv_title.setText(messageTitle);
            tv_button.setBackgroundResource(R.drawable.payment_dialog_success_btn);
            // The Context.getDrawable(int) overload exists from API 21. This check uses it only
            // above API 21, so API 21 itself takes the Resources path.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                iv_icon.setImageDrawable(getActivity().getDrawable(R.drawable.payment_success_icon));
            } else {
                iv_icon.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.payment_success_icon));
            }
        }else if(paymentStatus.equalsIgnoreCase("SUBMITTED")) { //Submitted
            tv_title.setText(messageTitle);
            tv_button.setBackgroundResource(R.drawable.payment_dialog_submitted_btn);
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                iv_icon.setImageDrawable(getActivity().getDrawable(R.drawable.payment_submitted_icon));
            } else {
                iv_icon.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.payment_submitted_icon));
            }
        }else { // Failure
            tv_title.setText(messageTitle);
            tv_button.setBackgroundResource(R.drawable.payment_dialog_error_btn);
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                iv_icon.setImageDrawable(getActivity().getDrawable(R.drawable.payment_error_icon));
            } else {
                iv_icon.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.payment_error_icon));
            }

        }

        tv_message.setText(Html.fromHtml(message));
        alertDialog.show();

        // The button is the only way to close this dialog.
        tv_button.setOnClickListener(v -> {
            Intent mainIntent = new Intent(getActivity(), HomeActivity.class);
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(mainIntent);
            alertDialog.dismiss();
        });
    }

/* BillDesk Code */

    @Override
    public void onPaymentSuccess(String s) {
        // Splits the pipe-delimited response, escaping the pipe because split takes a regex, and
        // maps positions 0 to 25 to named keys. The result is only logged. A shorter response
        // throws on the first missing index, which the catch absorbs after the earlier keys are
        // put.
        Log.v(TAG,"paymentStatus:::"+s);
        String[] retString = s.split("\\|");
        JSONObject billDeskDetails = new JSONObject();//response from payment activity
        try{
            for (int i = 0; i < retString.length; i++) {
                if (retString[0] != null) {

                    billDeskDetails.put("PT_MERCHANT_ID", retString[0]);
                    billDeskDetails.put("PT_CUSTOMER_ID", retString[1]);
                    billDeskDetails.put("PT_TXN_REFERENCE_NO", retString[2]);
                    billDeskDetails.put("PT_BANK_REFERENCE_NO", retString[3]);
                    billDeskDetails.put("PT_TXN_AMOUNT", retString[4]);
                    billDeskDetails.put("PT_BANK_ID", retString[5]);
                    billDeskDetails.put("PT_BANK_MERCHANT_ID", retString[6]);
                    billDeskDetails.put("PT_TXN_TYPE", retString[7]);
                    billDeskDetails.put("PT_CURRENT_NAME", retString[8]);
                    billDeskDetails.put("PT_ITEM_CODE", retString[9]);
                    billDeskDetails.put("PT_SECURITY_TYPE", retString[10]);
                    billDeskDetails.put("PT_SECURITY_ID", retString[11]);
                    billDeskDetails.put("PT_SECURITY_PASSWORD", retString[12]);
                    billDeskDetails.put("PT_TXN_DATE", retString[13]);
                    billDeskDetails.put("PT_AUTH_STATUS", retString[14]);
                    billDeskDetails.put("PT_SETTLEMENT_TYPE", retString[15]);
                    billDeskDetails.put("PT_ADDITIONAL_INFO1", retString[16]);
                    billDeskDetails.put("PT_ADDITIONAL_INFO2", retString[17]);
                    billDeskDetails.put("PT_ADDITIONAL_INFO3", retString[18]);
                    billDeskDetails.put("PT_ADDITIONAL_INFO4", retString[19]);
                    billDeskDetails.put("PT_ADDITIONAL_INFO5", retString[20]);
                    billDeskDetails.put("PT_ADDITIONAL_INFO6", retString[21]);
                    billDeskDetails.put("PT_ADDITIONAL_INFO7", retString[22]);
                    billDeskDetails.put("PT_ERROR_STATUS", retString[23]);
                    billDeskDetails.put("PT_ERROR_DESCRIPTION", retString[24]);
                    billDeskDetails.put("PT_CHECKSUM", retString[25]);
                }
                JSONObject object = new JSONObject();
                object.put("BILLDESK_RESPONSE", billDeskDetails);
                Log.d("response--", object.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPaymentError(Exception e) {
        e.printStackTrace();
    }

    /**
     * Cancellation does nothing here; nothing is recorded or shown.
     */
    @Override
    public void onPaymentCancellation() {
    }

}

/* BillDesk End */
