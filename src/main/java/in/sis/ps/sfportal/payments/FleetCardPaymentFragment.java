/*
 * Shows a fleet customer's payable contracts, lets the user tick rows and enter amounts, and runs
 * a payment in three backend steps around a checkout activity. loadData fetches the contract list
 * into parentList, which PaymentAdapter renders and edits in place, keeping pay and totalAmt in
 * step through calculateTotal. The pay button validates the rows and, after confirmation,
 * recordPaymentData posts the selected contracts; that reply yields receipt and reference values
 * and launches PaymentModesActivity with a Checkout. onActivityResult packs the gateway result
 * into joResponse and recordPaymentTransactionStatus posts it, and that reply shows a success or
 * failure dialog that leads back to HomeActivity. All three service replies arrive through
 * onSuccessResponse, which tells them apart by endpoint name.
 */
package in.sis.ps.sfportal.payments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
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
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.paynimo.android.payment.PaymentModesActivity;
import com.paynimo.android.payment.model.Checkout;

import in.sis.ps.sfportal.HomeActivity;
import in.sis.ps.sfportal.R;
import in.sis.ps.sfportal.common.ServiceResponseListener;
import in.sis.ps.sfportal.common.Sessions;
import in.sis.ps.sfportal.common.Utilities;
import in.sis.ps.sfportal.models.FleetPaymentListChildModel;
import in.sis.ps.sfportal.models.FleetPaymentListModel;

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
 * Implements ServiceResponseListener so that every makeServiceCall given this fragment as listener
 * reports back to onSuccessResponse, onErrorResponse or onNetworkFailure, together with the
 * endpoint name.
 */
public class FleetCardPaymentFragment extends Fragment implements ServiceResponseListener {
    /**
     * Passed as the first argument of the single cart item added in the recordpymtcontdtls branch.
     */
    private static final String SCHEME_CODE = "TEST";
    private static final String CLIENT_ID = "YOUR_CLIENT_ID";
    TextView paymentBtn;
    TextView customerName;
    TextView customerCode;
    TextView tvErrorText, tvRetryBtn, tvTerms;
    TextView totalAmt;
    ProgressBar pbLoader;
    RelativeLayout rlErrorLayout, rlTryContent;
    RecyclerView rvList;
    ListView rvChildList;
    private LinearLayout llMainContent;
    /**
     * Sum of the payable amounts of all checked rows, rewritten by calculateTotal; the pay button
     * treats 0 as nothing to pay.
     */
    long pay = 0;
    private String TAG = HPLoanPaymentFragment.class.getSimpleName();
    /**
     * One model per contract from the list reply; adapter positions index straight into it, and
     * rows are only appended, so each successful list reply adds to what is already there.
     */
    List<FleetPaymentListModel> parentList;
    List<FleetPaymentListChildModel> childList;
    ChildListAdapter childListAdapter;
    AlertDialog dialog;
    /**
     * cbTermsCheckStatus mirrors the terms checkbox, and onViewCreated resets it to false so
     * payment stays blocked until the box is ticked. checkStatus holds the state of the most
     * recently toggled row checkbox.
     */
    boolean validationFlag = true, checkStatus, cbTermsCheckStatus = true;
    CheckBox cbTerms;
    /**
     * Filled in onActivityResult under GATEWAY_RESPONSE and sent whole, as a string, by
     * recordPaymentTransactionStatus.
     */
    JSONObject joResponse;
    /**
     * rcptHdrId and transactionReferenceNumber come from the recordpymtcontdtls reply and must be
     * set before recordPaymentTransactionStatus runs, because that call sends them back.
     */
    String rcptHdrId;
    String transactionReferenceNumber;
    String rcptNumber = null, merchantCode = null;
    /**
     * Carries contract_list built in recordPaymentData; it is created once per view, so each new
     * put replaces the previous list.
     */
    private JSONObject joOutput;
    /**
     * Status code taken from the last checkout result. It is cleared on each pay click and
     * compared with 0300 when the recordpymtresponse reply chooses the success or failure dialog.
     */
    private String paymentStatusCode = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so no layout params from a container are applied; the views
        // are looked up and wired in onViewCreated.
        View contentView = inflater.inflate(R.layout.fleet_payment_fragment, null);
        // Created here, once per view, so a later GATEWAY_RESPONSE put replaces the earlier value.
        joResponse = new JSONObject();
        return contentView;
    }

    /**
     * Binds views, fills the customer header from the session, wires the listeners and calls
     * loadData last; parentList, childList and joOutput are created fresh here for each view.
     */
    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        rvList = (RecyclerView) v.findViewById(R.id.rv_list);
        pbLoader = (ProgressBar) v.findViewById(R.id.pbLoader);
        rlTryContent = (RelativeLayout) v.findViewById(R.id.rl_retryContent);
        rlErrorLayout = (RelativeLayout) v.findViewById(R.id.rl_errorLayout);
        tvErrorText = (TextView) v.findViewById(R.id.tv_errorText);
        tvRetryBtn = (TextView) v.findViewById(R.id.tv_retryBtn);
        paymentBtn = (TextView) v.findViewById(R.id.paymentBtn);
        totalAmt = (TextView) v.findViewById(R.id.total_amt);
        cbTerms = (CheckBox) v.findViewById(R.id.cb_terms);
        tvTerms = (TextView) v.findViewById(R.id.tvTerms);
        llMainContent = (LinearLayout) v.findViewById(R.id.ll_mainLayout);
        customerCode = (TextView) v.findViewById(R.id.tv_customerID_Value);
        customerName = (TextView) v.findViewById(R.id.tv_CustomerName_Value);
        // Name and customer id come from stored session values.
        customerName.setText(Sessions.getSession("name", getActivity()));
        customerCode.setText(Sessions.getSession("customer_id", getActivity()));
        parentList = new ArrayList<>();
        childList = new ArrayList<>();
        joOutput = new JSONObject();
        cbTermsCheckStatus = false;
        // Opens the terms page in a WebView dialog. Back presses and outside touches do not close
        // the dialog; only its close icon does.
        tvTerms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog builder = new Dialog(getActivity());
                builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
                builder.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                builder.setCancelable(false);
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.web_dialog, null);

                TextView title = (TextView) view.findViewById(R.id.tv_title);
                title.setText("Terms & Conditions");

                WebView web_view = (WebView) view.findViewById(R.id.webView);
                WebSettings webSettings = web_view.getSettings();
                // JavaScript is on, and the page starts at 45 percent scale with pinch zoom but no
                // on-screen zoom buttons, so a wide page fits inside the dialog.
                webSettings.setJavaScriptEnabled(true);
                web_view.setInitialScale(45);
                web_view.getSettings().setBuiltInZoomControls(true);
                web_view.getSettings().setDisplayZoomControls(false);
                web_view.getSettings().setUseWideViewPort(true);
                // A plain WebViewClient keeps link navigation inside this WebView rather than
                // handing it to a browser.
                web_view.setWebViewClient(new WebViewClient());
                web_view.loadUrl("http://www.finance-portal.example/companyinfo/aboutus.aspx");

                builder.setContentView(view);
                ImageView ivClose = (ImageView) view.findViewById(R.id.iv_closeBtn);
                ivClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        builder.dismiss();

                    }
                });
                builder.show();
            }
        });
        // Validation order: when pay is 0 the amount dialog (1) shows; otherwise, when the terms
        // box is unticked, dialog 5 shows; otherwise, when any checked row still has an empty
        // amount, dialog 1 shows; only then does the confirmation dialog (2) appear.
        paymentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared so the result dialog of this attempt cannot pick up the status of an
                // earlier checkout.
                paymentStatusCode = "";
                int tempflag = 1;
                // tempflag drops to 0 when a checked row has an empty payable amount. For example,
                // row A checked with "" and row B checked with "200" give pay 200 and tempflag 0,
                // so dialog 1 asks for A's amount.
                for (int i = 0; i < parentList.size(); i++) {
                    FleetPaymentListModel model = parentList.get(i);
                    String remittance = model.getPayableAmount();
                    boolean cb = model.isCheckStatus();
                    if (remittance.equalsIgnoreCase("")) {
                        if (cb)
                            tempflag = 0;
                    }
                }
                if ((pay == 0 && tempflag == 0) || pay == 0) {
                    ShowDialog(1);
                } else if (!cbTermsCheckStatus) {
                    ShowDialog(5);
                } else if ((pay != 0 && tempflag == 0)) {

                    ShowDialog(1);
                } else {
                    ShowDialog(2);

                }

            }
        });


        // Shows the loader container, hides both the retry message and the main content, then
        // repeats the list request.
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
        // Rows are laid out vertically; turning clip-to-padding off lets them scroll into the list
        // padding.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        rvList.setLayoutManager(mLayoutManager);
        rvList.setClipToPadding(false);
        // Keeps cbTermsCheckStatus in step with the box, because the pay button reads only the
        // field.
        cbTerms.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (checked) {
                    cbTermsCheckStatus = true;
                } else {
                    cbTermsCheckStatus = false;
                }
            }


        });
        // Fetches the contract list once the views and listeners are in place.
        loadData();
    }

    /**
     * Dispatches on the endpoint name. Any JSON or other exception in a branch is caught at the
     * end and only printed, so nothing on screen changes when a reply is malformed.
     */
    @Override
    public void onSuccessResponse(String apiName, String data, HashMap<String, String> requestMap, String requestID) {
        try {
            switch (apiName) {
                case "pspaymentgateway/getpymtgatewaydtlsen":
                    JSONObject object = new JSONObject(data);
                    String message = object.optString("message", "");
                    // Only a message equal to Success, ignoring case, counts as valid; any other
                    // message is shown to the user as it is, through ShowDialog(1, message).
                    if (message != null && message.equalsIgnoreCase("Success")) {
                        // A null or missing contract_list leaves the list unchanged but still
                        // reveals the main content.
                        if (!object.isNull("contract_list")) {
                            JSONArray contractArray = object.getJSONArray("contract_list");
                            for (int i = 0; i < contractArray.length(); i++) {
                                JSONObject jo = contractArray.getJSONObject(i);

                                // Each contract becomes an unchecked row. Missing keys become
                                // empty strings, and due_amount fills two constructor slots.
                                parentList.add(new FleetPaymentListModel(jo.optString("contract_no", ""),jo.optString("vehicle_no", ""),jo.optString("due_amount", ""),jo.optString("due_amount", ""),false,jo.optString("particular", ""),jo.optString("receivable_perc", ""),jo.optString("fleet_balance_receivable", ""),jo.optString("credit_limit", ""),jo.optString("due_amount_disp", "")));
                            }
                        }

                        // A new adapter is attached on each reply, and it reads parentList
                        // directly.
                        PaymentAdapter adapter = new PaymentAdapter();
                        rvList.setAdapter(adapter);
                        // Reveals the list and hides the loader container that the retry button
                        // shows.
                        llMainContent.setVisibility(View.VISIBLE);
                        rlErrorLayout.setVisibility(View.GONE);
                    } else {
                        ShowDialog(1, message);
                    }
                    break;

                // Second step: the backend accepted the selected contracts, so its receipt and
                // reference values are kept and the checkout screen is launched.
                case "pspaymentgateway/recordpymtcontdtls":
                    JSONObject objectData = new JSONObject(data);
                    String statusMsg = objectData.optString("message", "");
                    if (statusMsg != null && statusMsg.equalsIgnoreCase("Success")) {

                        // Stored in fields because recordPaymentTransactionStatus sends rcptHdrId
                        // and the reference number back once the checkout returns.
                        rcptHdrId = objectData.optString("rcpthdrId", "");
                        rcptNumber = objectData.optString("rcptNumber", "");
                        transactionReferenceNumber = objectData.optString("Sf_Trans_Ref_Number", "");
                        merchantCode = objectData.optString("merchant_code", "");
                        Checkout checkoutData = new Checkout();
                        checkoutData.setMerchantIdentifier(merchantCode);
                        // Built from "TD" and a 14-digit stamp of day, month, year, hour, minute
                        // and second, so two attempts within the same second share an identifier.
                        String txnIdentifier = "TD"
                                + new SimpleDateFormat("ddMMyyyyHHmmss", new Locale("IN"))
                                .format(Calendar.getInstance().getTime());
                        checkoutData.setTransactionIdentifier(txnIdentifier);
                        checkoutData.setTransactionReference(transactionReferenceNumber);
                        // SALE with subtype DEBIT is the pair that onActivityResult checks against
                        // 0300 when it reports the outcome.
                        checkoutData.setTransactionType("SALE");
                        checkoutData.setTransactionSubType("DEBIT");
                        checkoutData.setTransactionCurrency("INR");
                        // Only the date, in dd-MM-yyyy form, is sent as the transaction date time.
                        String dateTimeFormat = "dd-MM-yyyy";
                        String transactionDateTime = new SimpleDateFormat(dateTimeFormat, new Locale("IN"))
                                .format(Calendar.getInstance().getTime());
                        checkoutData.setTransactionDateTime(transactionDateTime);
                        checkoutData.setConsumerIdentifier(Sessions.getSession("customer_id", getActivity()));
                        checkoutData.setConsumerEmailID(Sessions.getSession("email_id", getActivity()));
                        checkoutData.setConsumerMobileNumber(Sessions.getSession("mobile", getActivity()));
                        checkoutData.setConsumerAccountNo("");
                        // One cart item carries the whole total from totalAmt, so the cart amount
                        // and the transaction amount are the same string, for example 1500.
                        checkoutData.addCartItem(SCHEME_CODE, String.valueOf(totalAmt.getText().toString()), "0.0", "0.0", "", "", "", "www.finance-portal.example");
                        checkoutData.setTransactionAmount(String.valueOf(totalAmt.getText().toString()));

                        Intent checkoutIntent = new Intent(getActivity(), PaymentModesActivity.class);

                        Log.d("Checkout Request Object", checkoutData.getMerchantRequestPayload().toString());
                        checkoutIntent.putExtra("checkoutData", checkoutData);
                        checkoutIntent.putExtra("paynimo.payment.publicKey", "YOUR_PUBLIC_KEY");
                        checkoutIntent.putExtra("paynimo.payment.requestedPaymentMode", "All");
                        // 7281 is the request code that onActivityResult matches to recognise this
                        // checkout's result.
                        startActivityForResult(checkoutIntent, 7281);

                    } else {
                        // On a backend refusal the server message is shown and no checkout starts.
                        ShowDialog(1, statusMsg);
                    }
                    break;
                // Final step: the backend recorded the gateway result. The dialog's look depends
                // on paymentStatusCode, and its text is the server message.
                case "pspaymentgateway/recordpymtresponse":
                    JSONObject object1 = new JSONObject(data);
                    String message1 = object1.optString("message", "");
                    // This local Dialog shadows the dialog field, which holds only the
                    // AlertDialogs built by ShowDialog.
                    Dialog dialog = new Dialog(getActivity(), R.style.CustomDialog);
                    dialog.setCancelable(false);
                    View view = LayoutInflater.from(getActivity()).inflate(R.layout.payment_alert_dialog, null);

                    TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
                    TextView tvMessage = (TextView) view.findViewById(R.id.tv_message);
                    TextView tvButton = (TextView) view.findViewById(R.id.tv_button);

                    ImageView ivIcon = (ImageView) view.findViewById(R.id.iv_icon);


                    dialog.setContentView(view);

                    // 0300 from the checkout result selects the success title, button and icon;
                    // any other value, including the empty string set on the pay click, selects
                    // failure.
                    if (paymentStatusCode.equalsIgnoreCase("0300")) {
                        tvTitle.setText("Success");
                        tvButton.setBackgroundResource(R.drawable.payment_dialog_success_btn);
                        // Context.getDrawable is used above API 21; at 21 and below the Resources
                        // variant is used.
                        if (Build.VERSION.SDK_INT > 21) {
                            ivIcon.setImageDrawable(getActivity().getDrawable(R.drawable.payment_success_icon));
                        } else {
                            ivIcon.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.payment_success_icon));
                        }
                    } else {
                        tvTitle.setText("Failure");
                        tvButton.setBackgroundResource(R.drawable.payment_dialog_error_btn);
                        if (Build.VERSION.SDK_INT > 21) {
                            ivIcon.setImageDrawable(getActivity().getDrawable(R.drawable.payment_error_icon));
                        } else {
                            ivIcon.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.payment_error_icon));
                        }
                    }

                    // The server message is rendered as HTML, so any tags in it format the text.
                    tvMessage.setText(Html.fromHtml(message1));
                    dialog.show();
                    // The only way out of this non-cancellable dialog: it starts HomeActivity and
                    // then closes the dialog.
                    tvButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent ij = new Intent(getActivity(), HomeActivity.class);
                            startActivity(ij);
                            dialog.dismiss();
                        }
                    });
                    break;

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onErrorResponse(String apiName, String error, String requestID) {
        showError(error, false);
    }

    @Override
    public void onNetworkFailure(String apiName, String requestID) {
        showError(getString(R.string.qc_no_internet_connection_available), true);
    }

    /**
     * Hides the loader and shows the retry area with the given text; the retry button is visible
     * only when isInternetIssue is true.
     */
    private void showError(String error, boolean isInternetIssue) {
        pbLoader.setVisibility(View.GONE);
        rlTryContent.setVisibility(View.VISIBLE);
        if (isInternetIssue)
            tvRetryBtn.setVisibility(View.VISIBLE);
        else
            tvRetryBtn.setVisibility(View.GONE);
        tvErrorText.setText(error);
    }


    /**
     * Starts from the shared parameter map of Utilities and adds accountInd FL and callingFromInd
     * A; the reply arrives in the getpymtgatewaydtlsen branch of onSuccessResponse.
     */
    private void loadData() {
        HashMap<String, String> map = Utilities.getInstance().getParams();
        map.put("accountInd", "FL");
        map.put("callingFromInd", "A");

        Utilities.getInstance().makeServiceCall(getContext(), false, null, "pspaymentgateway/getpymtgatewaydtlsen", this, map, "get HPLoan Payment List");
    }

    /**
     * Shows again the HomeActivity bottom tab that onResume hides; the null check covers the case
     * where the static field was never set.
     */
    public void onDestroy() {
        super.onDestroy();
        if (HomeActivity.llBottomTab != null)
            HomeActivity.llBottomTab.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the HomeActivity bottom tab each time this fragment resumes.
     */
    public void onResume() {
        super.onResume();
        if (HomeActivity.llBottomTab != null)
            HomeActivity.llBottomTab.setVisibility(View.GONE);
    }

    /**
     * Binds parentList rows and writes user edits back into the models, so parentList is the one
     * state that the pay button, ShowDialog and recordPaymentData read.
     */
    private class PaymentAdapter extends RecyclerView.Adapter<PaymentAdapter.ItemViewHolder> {
        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(getContext()).
                    inflate(R.layout.fleet_payment_list_item, parent, false);
            return new ItemViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {
            FleetPaymentListModel item = parentList.get(position);
            holder.contractNumber.setText(item.getFleetParticulars().trim());
            holder.dueAmount.setText(item.getDispDueAmount().trim());
            // The previous row's watcher is removed before setText. Otherwise setting this row's
            // amount would fire the old watcher and write the text into whichever row that watcher
            // reads.
            if (holder.amountWatcher != null)
                holder.remittanceAmount.removeTextChangedListener(holder.amountWatcher);
            holder.remittanceAmount.setText(item.getPayableAmount().trim());
            holder.cb_child.setChecked(item.isCheckStatus());
            // Ticking or unticking a row stores the state in its model, enables or disables its
            // amount field and recalculates the total. An unticked row keeps its amount, but
            // calculateTotal skips it.
            holder.cb_child.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                    // The position is read at click time through getLayoutPosition, so the correct
                    // model is used after the holder has been rebound.
                    FleetPaymentListModel item = parentList.get(holder.getLayoutPosition());
                    item.setCheckStatus(checked);

                    if (checked) {
                        checkStatus = true;
                        holder.remittanceAmount.setEnabled(true);
                    } else {
                        checkStatus = false;
                        holder.remittanceAmount.setEnabled(false);
                    }
                    calculateTotal();
                }
            });
            // A new watcher is built on each bind and stored on the holder, so the next bind can
            // detach it.
            holder.amountWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    FleetPaymentListModel item = parentList.get(holder.getLayoutPosition());
                    boolean check = item.isCheckStatus();
                    // Edits on unticked rows leave the model unchanged.
                    if (check) {

                        // Empty text counts as 0. Any other text must be plain digits, because
                        // Long.parseLong throws NumberFormatException otherwise.
                        long remittancevalue = s.toString().trim().isEmpty() ? 0 : Long.parseLong(s.toString());
                        // With a current demand of 1200: typing 0 clears the stored amount, typing
                        // 1500 shows dialog 3 and clears it, and typing 800 stores "800".
                        if (remittancevalue == 0) {
                            item.setPayableAmount("");
                        } else if (remittancevalue > Long.parseLong(item.getCurrentDemand())) {
                            // Dialog 3 appears on every edit that leaves the value above the
                            // current demand.
                            ShowDialog(3);
                            item.setPayableAmount("");
                        } else
                            item.setPayableAmount(String.valueOf(remittancevalue));

                        calculateTotal();


                    }

                }
            };
            holder.remittanceAmount.addTextChangedListener(holder.amountWatcher);
        }

        /**
         * Sums the payable amounts of checked rows, counting an empty amount as 0. Rows A checked
         * "500", B checked "" and C unchecked "300" give 500. The sum goes to pay and, as plain
         * digits, to totalAmt.
         */
        private void calculateTotal() {
            long total = 0;
            for (int i = 0; i < parentList.size(); i++) {
                FleetPaymentListModel model = parentList.get(i);
                boolean check = model.isCheckStatus();
                if (check) {
                    total = total + Long.parseLong(model.getPayableAmount().isEmpty() ? "0" : model.getPayableAmount());
                }
            }
            pay = total;
            totalAmt.setText(String.valueOf(total));

        }

        @Override
        public int getItemCount() {
            return parentList.size();
        }

        /**
         * Holds the row views and the row's current watcher, so onBindViewHolder can remove the
         * watcher on rebind.
         */
        class ItemViewHolder extends RecyclerView.ViewHolder {
            CheckBox cb_child;
            TextView contractNumber, dueAmount;
            EditText remittanceAmount;
            TextWatcher amountWatcher;

            public ItemViewHolder(View itemView) {
                super(itemView);
                contractNumber = itemView.findViewById(R.id.tv_contractNumber);
                dueAmount = itemView.findViewById(R.id.tv_dueAmount);
                remittanceAmount = itemView.findViewById(R.id.tv_remittanceAmount);
                cb_child = itemView.findViewById(R.id.cb_parent);
                // Tapping a row opens a non-cancellable dialog with that contract's credit limit,
                // fleet balance receivable and receivable percent; only its close icon closes it.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FleetPaymentListModel object = parentList.get(getLayoutPosition());
                        final Dialog builder = new Dialog(getActivity());
                        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        builder.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                        builder.setCancelable(false);
                        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fleet_payment_details_dialog, null);

                        TextView title = (TextView) view.findViewById(R.id.tv_title);
                        TextView tv_credit_limit_value = (TextView) view.findViewById(R.id.tv_credit_limit_value);
                        TextView tv_fleet_balance_recv_value = (TextView) view.findViewById(R.id.tv_fleet_balance_recv_value);
                        TextView tv_receivable_percent_value = (TextView) view.findViewById(R.id.tv_receivable_percent_value);
                        tv_credit_limit_value.setText(object.getCreditLimit());
                        tv_fleet_balance_recv_value.setText(object.getFleetBalanceReceivable());
                        tv_receivable_percent_value.setText(object.getReceivablepercent());
                        builder.setContentView(view);
                        ImageView ivClose = (ImageView) view.findViewById(R.id.iv_closeBtn);
                        ivClose.setOnClickListener(new View.OnClickListener() {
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
     * Shows one of the fixed alerts chosen by value: 1 missing amounts, 2 confirm and pay, 3
     * amount above due, 4 select a contract, 5 accept terms.
     */
    public void ShowDialog(int value) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(true);
        if (value == 1) {
            // collects the selected contracts that still have no amount entered
            String contractNameArray = null;
            // Rows A checked "", B unchecked and C checked "" give "Enter the amount for Contract:
            // A,C". When no row is checked, the else branch sets "Select any one contract to
            // Proceed." instead.
            for (int k = 0; k < parentList.size(); k++) {
                FleetPaymentListModel object = parentList.get(k);
                String cname = object.getContractNumber();
                boolean b = object.isCheckStatus();
                String remittanceAmt = object.getPayableAmount();
                if (contractNameArray == null && b && remittanceAmt.equalsIgnoreCase("")) {
                    builder.setTitle("Payment");
                    contractNameArray = cname;
                    builder.setMessage("Enter the amount for Contract: " + contractNameArray);
                } else if (contractNameArray != null && b && remittanceAmt.equalsIgnoreCase("")) {
                    contractNameArray = contractNameArray + "," + cname;
                    builder.setTitle("Payment");
                    builder.setMessage("Enter the amount for Contract: " + contractNameArray);
                } else {
                    if (!isAnyContractChecked()) {
                        builder.setTitle("Payment");
                        builder.setMessage("Select any one contract to Proceed.");
                    } else {
                        if (b && remittanceAmt.equalsIgnoreCase("")) {
                            builder.setTitle("Payment");
                            builder.setMessage("Enter the amount for selected contracts");
                        }
                    }
                }
            }
            // An empty list overrides any message set in the loop above.
            if (parentList.size() == 0 || parentList == null) {
                builder.setMessage("No contracts available for Payment");
            }
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        } else if (value == 2) {
            builder.setTitle("Confirmation");

            // The amount shown is the current totalAmt text, the same text that is later sent as
            // paymentAmount.
            builder.setMessage("Do you want to proceed for Payment of Rs." + totalAmt.getText().toString() + "?");

            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            // Yes starts the first backend step through recordPaymentData; as an AlertDialog
            // button, it also closes the dialog.
            builder.setPositiveButton("yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    recordPaymentData();
                }
            });

        } else if (value == 3) {
            builder.setTitle("Payment");
            builder.setMessage("Remittance amount should not be greater than Due Amount.");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

        } else if (value == 4) {
            builder.setTitle("Payment");
            builder.setMessage("Select atleast one contract to proceed.");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

        } else if (value == 5) {
            builder.setTitle("Payment");
            builder.setMessage("Agree Terms & Conditions to proceed.");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

        }

        // Kept in the shared dialog field, so each call replaces the reference to the previous
        // alert.
        dialog = builder.create();
        dialog.show();
    }

    /**
     * Returns true at the first checked row, and false for an empty list.
     */
    private boolean isAnyContractChecked() {
        for (FleetPaymentListModel model : parentList) {
            if (model.isCheckStatus())
                return true;
        }
        return false;
    }

    /**
     * Shows a server message under the title Information; only value 1 sets any content.
     */
    public void ShowDialog(int value, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(true);
        if (value == 1) {
            builder.setTitle("Information");
            builder.setMessage(message);

            builder.setPositiveButton("yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

        }


        dialog = builder.create();
        dialog.show();
    }

    /**
     * Lists child models, one row each, with contract number, label and value.
     */
    private class ChildListAdapter extends ArrayAdapter<FleetPaymentListChildModel> {

        ChildListAdapter(Context context, List<FleetPaymentListChildModel> subList) {
            super(context, 0, subList);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A row is inflated and filled only when no recycled view is passed in; a convertView
            // that is passed in is returned as it is.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.payment_dialog_child_items, parent, false);
                FleetPaymentListChildModel item = getItem(position);
                TextView contractNumber = (TextView) convertView.findViewById(R.id.tv_contractNumber);
                TextView label = (TextView) convertView.findViewById(R.id.tv_label);
                TextView value = (TextView) convertView.findViewById(R.id.tv_value);
                contractNumber.setText(item.getContractNumber());
                label.setText(item.getLabel());
                value.setText(item.getValue());
            }
            return convertView;
        }


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 7281) {
            if (resultCode == Activity.RESULT_OK) {
                Log.d(TAG, "Result Code :-1");
                if (data != null) {
                    try {
                        // The Checkout comes back as a serializable extra under the same key it
                        // was sent with.
                        Checkout returnedCheckoutData = (Checkout) data.getSerializableExtra("checkoutData");
                        // Flattens the transaction, payment method, merchant, ACS, OTP, error,
                        // authentication and instruction fields into one object. If any nested
                        // object is null the chain throws, the catch prints it, and neither the
                        // status call nor the paymentStatusCode update happens.
                        JSONObject paymentDetail = new JSONObject();

                        paymentDetail.put("PT_AMOUNT", returnedCheckoutData.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getAmount());
                        paymentDetail.put("PT_BALANCE_AMOUNT", returnedCheckoutData.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getBalanceAmount());
                        paymentDetail.put("PT_BANK_REFERENCE_IDENTIFIER", returnedCheckoutData.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getBankReferenceIdentifier());
                        paymentDetail.put("PT_DATE_TIME", returnedCheckoutData.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getDateTime());
                        paymentDetail.put("PT_ERROR_MESSAGE", returnedCheckoutData.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getErrorMessage());
                        paymentDetail.put("PT_IDENTIFIER", returnedCheckoutData.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getIdentifier());
                        paymentDetail.put("PT_REFUND_IDENTIFIER", returnedCheckoutData.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getRefundIdentifier());
                        paymentDetail.put("PT_STATUS_CODE", returnedCheckoutData.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getStatusCode());
                        paymentDetail.put("PT_STATUS_MESSAGE", returnedCheckoutData.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getStatusMessage());
                        paymentDetail.put("PM_BANK_SELECTION_CODE", returnedCheckoutData.getMerchantResponsePayload().getPaymentMethod().getBankSelectionCode());
                        paymentDetail.put("PM_INSTRUMENT_ALIAS_NAME", returnedCheckoutData.getMerchantResponsePayload().getPaymentMethod().getInstrumentAliasName());
                        paymentDetail.put("PM_INSTRUMENT_TOKEN", returnedCheckoutData.getMerchantResponsePayload().getPaymentMethod().getInstrumentToken());
                        paymentDetail.put("PM_TOKEN", returnedCheckoutData.getMerchantResponsePayload().getPaymentMethod().getToken());
                        paymentDetail.put("MD_MERCHANT_ADDITIONAL_DETAILS", returnedCheckoutData.getMerchantResponsePayload().getMerchantAdditionalDetails());
                        paymentDetail.put("MD_MERCHANT_CODE", returnedCheckoutData.getMerchantResponsePayload().getMerchantCode());
                        paymentDetail.put("MD_MERCHANT_TRANSACTION_IDENTIFIER", returnedCheckoutData.getMerchantResponsePayload().getMerchantTransactionIdentifier());
                        paymentDetail.put("MD_MERCHANT_TRANSACTION_REQUEST_TYPE", returnedCheckoutData.getMerchantResponsePayload().getMerchantTransactionRequestType());
                        paymentDetail.put("MD_RESPONSE_TYPE", returnedCheckoutData.getMerchantResponsePayload().getResponseType());
                        paymentDetail.put("MD_TRANSACTION_STATE", returnedCheckoutData.getMerchantResponsePayload().getTransactionState());
                        paymentDetail.put("ACS_BANK_ACS_FORM_NAME", returnedCheckoutData.getMerchantResponsePayload().getPaymentMethod().getACS().getBankAcsFormName());
                        paymentDetail.put("ACS_BANK_ACS_HTTP_METHOD", returnedCheckoutData.getMerchantResponsePayload().getPaymentMethod().getACS().getBankAcsHttpMethod());
                        paymentDetail.put("ACS_BANK_ACS_PARAMS", returnedCheckoutData.getMerchantResponsePayload().getPaymentMethod().getACS().getBankAcsParams());
                        paymentDetail.put("ACS_BANK_ACS_URL", returnedCheckoutData.getMerchantResponsePayload().getPaymentMethod().getACS().getBankAcsUrl());
                        paymentDetail.put("OTP_INITIATOR", returnedCheckoutData.getMerchantResponsePayload().getPaymentMethod().getOTP().getInitiator());
                        paymentDetail.put("OTP_MESSAGE", returnedCheckoutData.getMerchantResponsePayload().getPaymentMethod().getOTP().getMessage());
                        paymentDetail.put("OTP_NUMBER_OF_DIGIT", returnedCheckoutData.getMerchantResponsePayload().getPaymentMethod().getOTP().getNumberOfDigit());
                        paymentDetail.put("OTP_TARGET", returnedCheckoutData.getMerchantResponsePayload().getPaymentMethod().getOTP().getTarget());
                        paymentDetail.put("OTP_TYPE", returnedCheckoutData.getMerchantResponsePayload().getPaymentMethod().getOTP().getType());
                        paymentDetail.put("ERROR_CODE", returnedCheckoutData.getMerchantResponsePayload().getPaymentMethod().getError().getCode());
                        paymentDetail.put("ERROR_DESC", returnedCheckoutData.getMerchantResponsePayload().getPaymentMethod().getError().getDesc());
                        paymentDetail.put("AUTH_TYPE", returnedCheckoutData.getMerchantResponsePayload().getPaymentMethod().getAuthentication().getType());
                        paymentDetail.put("AUTH_SUBTYPE", returnedCheckoutData.getMerchantResponsePayload().getPaymentMethod().getAuthentication().getSubType());
                        paymentDetail.put("INST_ID", returnedCheckoutData.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getInstruction().getId());
                        paymentDetail.put("INST_STATUS_CODE", returnedCheckoutData.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getInstruction().getStatusCode());
                        paymentDetail.put("INST_ERROR_CODE", returnedCheckoutData.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getInstruction().getErrorcode());
                        paymentDetail.put("INST_ERRORDESC", returnedCheckoutData.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getInstruction().getErrordesc());
                        joResponse.put("GATEWAY_RESPONSE", paymentDetail);
                        String txnType = returnedCheckoutData.getMerchantRequestPayload().getTransaction().getType();
                        String txnSubType = returnedCheckoutData.getMerchantRequestPayload().getTransaction().getSubType();
                        // Type and subtype come from the request payload. SALE/DEBIT counts 0300
                        // as success and then logs the instruction status; PREAUTH/RESERVE counts
                        // 0200 as success. These branches only toast and log, and the backend call
                        // below runs in every case.
                        if (txnType != null && txnType.equalsIgnoreCase("SALE") && txnSubType != null && txnSubType.equalsIgnoreCase("DEBIT")) {
                            if (returnedCheckoutData.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getStatusCode().equalsIgnoreCase("0300")) {
                                Toast.makeText(getActivity(), "Transaction Status - Success", Toast.LENGTH_SHORT).show();
                                Log.v("TRANSACTION STATUS=>", "SUCCESS");
                                if (returnedCheckoutData.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getInstruction().getStatusCode().equalsIgnoreCase("")) {
                                    Log.v("TRANSACTION SI STATUS=>", "SI Transaction Not Initiated");
                                } else if (returnedCheckoutData.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getInstruction().getStatusCode().equalsIgnoreCase("0300")) {
                                    Log.v("TRANSACTION SI STATUS=>", "SUCCESS");
                                } else {
                                    Log.v("TRANSACTION SI STATUS=>", "FAILURE");
                                }

                            } else {
                                Log.v("TRANSACTION STATUS=>", "FAILURE");
                                Toast.makeText(getActivity(), "Transaction Status - Failure", Toast.LENGTH_SHORT).show();
                            }
                        } else if (txnType != null && txnType.equalsIgnoreCase("PREAUTH") && txnSubType != null && txnSubType.equalsIgnoreCase("RESERVE")) {
                            if (returnedCheckoutData.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getStatusCode().equalsIgnoreCase("0200")) {
                                Toast.makeText(getActivity(), "Transaction Status - Success", Toast.LENGTH_SHORT).show();
                                Log.v("TRANSACTION STATUS=>", "SUCCESS");

                            } else {
                                Log.v("TRANSACTION STATUS=>", "FAILURE");
                                Toast.makeText(getActivity(), "Transaction Status - Failure", Toast.LENGTH_SHORT).show();
                            }
                        }
                        // A readable summary written only to the debug log.
                        String responseInfo = ("StatusCode : " + returnedCheckoutData.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getStatusCode() + "\n" +
                                "StatusMessage : " + returnedCheckoutData.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getStatusMessage() + "\n" +
                                "ErrorMessage : " + returnedCheckoutData.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getErrorMessage() + "\n" +
                                "Amount : " + returnedCheckoutData.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getAmount() + "\n" +
                                "DateTime : " + returnedCheckoutData.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getDateTime() + "\n" +
                                "MerchantTransactionIdentifier : " + returnedCheckoutData.getMerchantResponsePayload().getMerchantTransactionIdentifier() + "\n" +
                                "Identifier : " + returnedCheckoutData.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getIdentifier() + "\n" +
                                "BankSelectionCode : " + returnedCheckoutData.getMerchantResponsePayload().getPaymentMethod().getBankSelectionCode() + "\n" +
                                "BankReferenceIdentifier : " + returnedCheckoutData.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getBankReferenceIdentifier() + "\n" +
                                "RefundIdentifier : " + returnedCheckoutData.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getRefundIdentifier() + "\n" +
                                "BalanceAmount : " + returnedCheckoutData.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getBalanceAmount() + "\n" +
                                "InstrumentAliasName : " + returnedCheckoutData.getMerchantResponsePayload().getPaymentMethod().getInstrumentAliasName() + "\n" +
                                "SI Mandate Id : " + returnedCheckoutData.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getInstruction().getId() + "\n" +
                                "SI Mandate Status : " + returnedCheckoutData.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getInstruction().getStatusCode() + "\n" +
                                "SI Mandate Error Code : " + returnedCheckoutData.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getInstruction().getErrorcode());
                        // The whole joResponse is sent; paymentStatusCode is assigned on the line
                        // after this call starts.
                        recordPaymentTransactionStatus(joResponse.toString());
                        Log.d(TAG, responseInfo);
                        paymentStatusCode = returnedCheckoutData.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getStatusCode();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            } else if (resultCode == -2) {
                Log.d(TAG, "got an error");
                // The error toast needs both extras; without them only the log line is written.
                if (data != null && data.hasExtra("error_code") && data.hasExtra("error_description")) {
                    String errCode = data.getStringExtra("error_code");
                    String errDesc = data.getStringExtra("error_description");
                    Toast.makeText(getActivity(), " Got error :" + errCode + "--- " + errDesc, Toast.LENGTH_SHORT).show();
                    Log.d(TAG + " Code=>", errCode);
                    Log.d(TAG + " Desc=>", errDesc);

                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Toast.makeText(getActivity(), "Transaction Aborted by User", Toast.LENGTH_SHORT).show();
                Log.d(TAG, "User pressed back button");
            }
        }//request code check
    }

    /**
     * Builds contract_list from checked rows only, each with contract_no and amount_to_pay as
     * stored in the model, for example [{contract_no:A, amount_to_pay:500}], and posts it with the
     * total; the reply lands in the recordpymtcontdtls branch. A JSONException or ParseException
     * is printed, and the request is not sent.
     */
    private void recordPaymentData() {
        try {
            JSONArray contracts = new JSONArray();
            for (int i = 0; i < parentList.size(); i++) {
                FleetPaymentListModel model = parentList.get(i);
                if (model.isCheckStatus()) {
                    JSONObject jo = new JSONObject();
                    jo.put("contract_no", model.getContractNumber());
                    jo.put("amount_to_pay", model.getPayableAmount());
                    contracts.put(jo);
                }
            }

            joOutput.put("contract_list", contracts);
            // a total shown with grouping separators is parsed back to a plain number
            NumberFormat nf = NumberFormat.getCurrencyInstance();
            // calculateTotal writes plain digits, for example 1500, which pass through this line
            // unchanged.
            String amount = totalAmt.getText().toString().contains(",") ? String.valueOf(nf.parse(totalAmt.getText().toString())) : totalAmt.getText().toString();
            HashMap<String, String> map = Utilities.getInstance().getParams();
            map.put("contractDetails", joOutput.toString());
            map.put("paymentAmount", amount);
            map.put("callingFromInd", "A");
            map.put("accountInd", "FL");
            Utilities.getInstance().makeServiceCall(getContext(), false, null, "pspaymentgateway/recordpymtcontdtls", this, map, "record HPLoan Payment List");

        } catch (
                JSONException e) {
            e.printStackTrace();
        } catch (
                ParseException e) {
            e.printStackTrace();
        }

    }

    /**
     * Posts the gateway result with the receipt header id and reference number saved from the
     * recordpymtcontdtls reply; the reply lands in the recordpymtresponse branch. If the total
     * cannot be parsed, the request is not sent.
     */
    private void recordPaymentTransactionStatus(String transactionResponse) {
        try {
            NumberFormat nf = NumberFormat.getCurrencyInstance();
            String amount = totalAmt.getText().toString().contains(",") ? String.valueOf(nf.parse(totalAmt.getText().toString())) : totalAmt.getText().toString();
            HashMap<String, String> map = Utilities.getInstance().getParams();
            map.put("rcpthdrId", rcptHdrId);
            map.put("paymentAmount", amount);
            map.put("Sf_Trans_Ref_Number", transactionReferenceNumber);
            map.put("pymtgatewayresponse", transactionResponse);
            map.put("callingFromInd", "A");
            Utilities.getInstance().makeServiceCall(getContext(), false, null, "pspaymentgateway/recordpymtresponse", this, map, "record HPLoan Payment List");


        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    /**
     * Calls the same endpoint as loadData with a contractNumber parameter added, so its reply also
     * goes through the getpymtgatewaydtlsen branch and is appended to parentList.
     */
    private void loadFleetChildItem(String contractNumbers) {
        HashMap<String, String> map = Utilities.getInstance().getParams();
        map.put("accountInd", "FL");
        map.put("contractNumber", contractNumbers);
        map.put("callingFromInd", "A");

        Utilities.getInstance().makeServiceCall(getContext(), false, null, "pspaymentgateway/getpymtgatewaydtlsen", this, map, "get HPLoan Payment List");
    }


}
