/*
 * Lists a customer's loan contracts from a service call, lets the user tick contracts and edit the
 * amount to pay for each, and sends the ticked rows to an external payment screen. onViewCreated
 * wires the views and calls loadData, whose outcome arrives in onSuccessResponse, onErrorResponse
 * or onNetworkFailure. A successful response fills hpPaymentList and attaches a
 * PaymentListAdapter. The adapter's checkbox listeners and text watchers write into that shared
 * list and recompute the total shown in totalAmt, and the pay button reads this total to choose
 * between ShowDialog's alert and its confirmation. Confirming builds a Checkout from the ticked
 * rows and starts PaymentModesActivity with request code 7281, and onActivityResult reads the
 * returned Checkout and shows its status fields in a dialog.
 */
package in.sis.ps.sfportal;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.paynimo.android.payment.PaymentModesActivity;
import com.paynimo.android.payment.model.Checkout;

import in.sis.ps.sfportal.common.ServiceResponseListener;
import in.sis.ps.sfportal.common.Sessions;
import in.sis.ps.sfportal.common.Utilities;
import in.sis.ps.sfportal.models.HPPaymentListModel;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * loadData passes this fragment as the ServiceResponseListener, so the three callbacks below
 * receive the outcome of that request.
 */
public class PaymentContracts extends Fragment implements ServiceResponseListener {

    private RecyclerView rvList;
    private ProgressBar pbLoader;
    private RelativeLayout rlTryContent,rlErrorLayout;
    private TextView tvErrorText;
    private TextView tvRetryBtn;
    private LinearLayout llMainContent;

    /**
     * Holds one model per contract in the response. It is read and written by the adapter,
     * calculateTotalAmount and the checkout builder. It is recreated in onViewCreated and cleared
     * before each refill.
     */
    private List<HPPaymentListModel> hpPaymentList;
    /**
     * Shows String.valueOf of a Double written by calculateTotalAmount, such as "0.0" or "1500.5".
     * The pay button decides from this text which dialog to open.
     */
    private TextView totalAmt;
    private boolean validateAmount = false;
    /**
     * Keeps the dialog most recently built by ShowDialog; each call replaces it.
     */
    private AlertDialog dialog;
    private TextView paymentBtn;
    private String TAG = PaymentContracts.class.getSimpleName();
    /**
     * Passed to the Checkout as the merchant identifier.
     */
    private static final String CLIENT_ID = "YOUR_MERCHANT_ID"; //merchant identifier
    /**
     * Used as the scheme code of every cart item the checkout adds.
     */
    private static final String SCHEME_CODE = "TEST";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clearing FLAG_SECURE on the host activity's window lets its content be captured in
        // screenshots and shown on non-secure displays while this fragment is in use.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates with a null root, so no parent layout params are generated; the fragment
        // manager attaches the returned view.
        return inflater.inflate(R.layout.payment_contracts,null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A fresh list each time the view is created, so rows from an earlier view are dropped
        // before the first response arrives.
        hpPaymentList=new ArrayList<>();
        // Sets the title through a static field of HomeActivity.
        HomeActivity.titleTxt.setText("Payment Contracts");
        rvList=(RecyclerView)view.findViewById(R.id.rvList);
        pbLoader=(ProgressBar)view.findViewById(R.id.pbLoader);
        rlTryContent=(RelativeLayout)view.findViewById(R.id.rl_retryContent);
        rlErrorLayout=(RelativeLayout)view.findViewById(R.id.rl_errorLayout);
        tvErrorText=(TextView)view.findViewById(R.id.tv_errorText);
        tvRetryBtn=(TextView)view.findViewById(R.id.tv_retryBtn);
        llMainContent=(LinearLayout)view.findViewById(R.id.ll_mainLayout);

         paymentBtn = (TextView) view.findViewById(R.id.paymentBtn);
         totalAmt = (TextView) view.findViewById(R.id.total_amt);
         paymentBtn.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
                 // This is the text written by calculateTotalAmount, so the check below reflects
                 // the ticked rows and their amounts.
                 String totalAmtStr = totalAmt.getText().toString();
                 // When nothing is ticked, calculateTotalAmount writes "0.0", which routes to the
                 // alert (id 1). Any other non-empty text, for example "1500.5", routes to the
                 // confirmation (id 2).
                 if (!totalAmtStr.isEmpty() && !totalAmtStr.equalsIgnoreCase("0") &&
                         !totalAmtStr.equalsIgnoreCase("0.0")) {
                     // Double.parseDouble throws NumberFormatException on non-numeric text, and
                     // that would happen before any dialog opens.
                     double textAmount = Double.parseDouble(totalAmtStr);
                     ShowDialog(2);
                 } else {
                     ShowDialog(1);
                 }
             }
         });

        LinearLayoutManager layoutManager=new LinearLayoutManager(getActivity());
        rvList.setLayoutManager(layoutManager);
        rvList.setClipToPadding(false);
        // Retry swaps back to the loading state: main content hidden, error layout shown with its
        // loader, retry content hidden. It then repeats the request.
        tvRetryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llMainContent.setVisibility(View.GONE);
                rlErrorLayout.setVisibility(View.VISIBLE);
                rlTryContent.setVisibility(View.GONE);
                pbLoader.setVisibility(View.VISIBLE);
                loadData();
            }
        });
        // Starts the first request; its result comes back through the listener callbacks.
        loadData();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Shows the bottom tab that onResume hid. The null check covers the static field not being
        // set.
        if(HomeActivity.llBottomTab!=null)
            HomeActivity.llBottomTab.setVisibility(View.VISIBLE);
    }
    @Override
    public void onResume() {
        super.onResume();
        if(HomeActivity.llBottomTab!=null)
            HomeActivity.llBottomTab.setVisibility(View.GONE);
    }

    @Override
    public void onSuccessResponse(String requestTag, String response, HashMap<String, String> params, String extraMetadata) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            // Only responses carrying this request tag are parsed; any other tag leaves the screen
            // unchanged.
            if(requestTag.equals("sfsisportal/getpaymentcontracts")){
                // If paymentcontracts or PAY_LOAN is missing or null, no show method is called, so
                // the screen stays in whatever loading state it was in.
                if (!jsonObject.isNull("paymentcontracts")) {
                    JSONObject obj=jsonObject.getJSONObject("paymentcontracts");
                    if(!obj.isNull("PAY_LOAN")){

                        JSONArray jsonArray = obj.getJSONArray("PAY_LOAN");
                        if(jsonArray.length() !=0){
                            // Clearing before adding keeps a retried response from duplicating
                            // rows.
                            hpPaymentList.clear();
                            for (int i=0;i<jsonArray.length();i++){
                                JSONObject data = jsonArray.getJSONObject(i);
                                // optString turns missing keys into empty strings, which later
                                // code treats as zero or skips. curr_due_amt is passed as both the
                                // second and third arguments, and every row starts with the flag
                                // false.
                                hpPaymentList.add(new HPPaymentListModel(data.optString("contract_no",""),data.optString("curr_due_amt",""),data.optString("curr_due_amt",""),false,data.optString("product",""),data.optString("afc_balance_amt",""),data.optString("chq_return_amt",""),data.optString("arr_due_amt",""),data.optString("total_due_amt","")));
                            }
                            // Each successful response gets a new adapter. It reads hpPaymentList
                            // directly rather than a copy.
                            PaymentListAdapter paymentListAdapter = new PaymentListAdapter();
                            rvList.setAdapter(paymentListAdapter);
                            showData();
                        }else {
                            // An empty PAY_LOAN array shows this message with no retry button.
                            showError("No Contracts to Display",false);

                        }
                    }

                }
            }
        }catch (Exception e){
            e.printStackTrace();
            // Any exception thrown while parsing or building rows shows the parsing error and
            // offers a retry.
            showError(getString(R.string.qc_data_parsing_error),true);

        }
    }

    @Override
    public void onErrorResponse(String requestTag, String error, String extraMetadata) {
        // The error text from the service is shown as is, without a retry button.
        showError(error,false);

    }

    @Override
    public void onNetworkFailure(String requestTag, String error) {
        // A network failure always offers a retry.
        showError(getString(R.string.qc_no_internet_connection_available),true);

    }


    /**
     * Hides the loader and shows the retry area with the given message. It leaves llMainContent
     * and rlErrorLayout as they are.
     */
    private void showError(String errorMsg,boolean showRetryBtn){
        pbLoader.setVisibility(View.GONE);
        rlTryContent.setVisibility(View.VISIBLE);
        if(showRetryBtn){
            tvRetryBtn.setVisibility(View.VISIBLE);
        }else {
            tvRetryBtn.setVisibility(View.GONE);
        }
        tvErrorText.setText(errorMsg);
    }
    /**
     * Replaces the error layout with the main content.
     */
    private void showData(){
        llMainContent.setVisibility(View.VISIBLE);
        rlErrorLayout.setVisibility(View.GONE);
    }

    /**
     * Copies the base parameters from Utilities, adds the session's customer_id, and posts under
     * the tag that onSuccessResponse matches.
     */
    private void loadData(){
        HashMap<String, String> params = Utilities.getInstance()
                .getParams();
        params.put("customerId",Sessions.getSession("customer_id",getActivity()));
        Utilities.getInstance().makeServiceCall(getContext(), false,
                null, "sfsisportal/getpaymentcontracts",
                this, params, "get account details");
    }

    /**
     * The adapter is a non-static inner class, so it reads the fragment's hpPaymentList and writes
     * to totalAmt directly.
     */
    public class PaymentListAdapter extends RecyclerView.Adapter<PaymentListAdapter.ItemViewHolder> {

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new PaymentListAdapter.ItemViewHolder(LayoutInflater.
                    from(getContext()).inflate(R.layout.payment_list_header, parent, false));
        }

        @Override
        public void onBindViewHolder(final ItemViewHolder holder, int position) {

            final HPPaymentListModel hpPaymentListModel = hpPaymentList.get(position);
            holder.tvContractNo.setText(hpPaymentListModel.getContractNumber());
            // The text view shows the demand formatted by CurrencyConvertion. The edit field gets
            // the raw demand string, not the stored payable amount, so a row that is bound again
            // shows the demand.
            holder.tvCurrentDemand.setText(Utilities.getInstance().CurrencyConvertion(hpPaymentListModel.getCurrentDemand()));
            holder.etPayAmount.setText(hpPaymentListModel.getCurrentDemand());
            // Restores the tick from the model, because a recycled holder still shows the previous
            // row's state.
            holder.cbPayment.setChecked(hpPaymentListModel.isCheckStatus());

            // A new listener is set on each bind. It records the tick on the model at the holder's
            // current layout position and then recomputes the total.
            holder.cbPayment.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isSelected) {
                    hpPaymentList.get(holder.getLayoutPosition()).setCheckStatus(isSelected);
                    calculateTotalAmount();
                }
            });
            // Removing the watcher from the earlier bind keeps one watcher per field. Otherwise a
            // recycled holder would build up watchers that all write into the list.
            if (holder.amountWatcher != null) {
                holder.etPayAmount.removeTextChangedListener(holder.amountWatcher);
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
                    // Uses the holder's current layout position, not the bound position, so the
                    // watcher updates the row the holder shows now.
                    HPPaymentListModel listModel=hpPaymentList.get(holder.getLayoutPosition());
                    listModel.setPayableAmount(s.toString());
                    // Empty strings count as 0. Text parseDouble rejects, such as a lone ".",
                    // throws NumberFormatException here.
                    double demandToPay = 0.0;
                    if (!listModel.getCurrentDemand().isEmpty()) {
                        demandToPay = Double.parseDouble(listModel.getCurrentDemand());
                    }
                    double payAmount = 0;
                    if (!listModel.getPayableAmount().isEmpty()) {
                        payAmount = Double.parseDouble(listModel.getPayableAmount());
                    }
                    // An amount above the demand clears the stored payable amount.
                    // notifyItemChanged then rebinds the row, which refills the field from
                    // getCurrentDemand(). The message is shown as a toast.
                    if (payAmount > demandToPay) {
                        listModel.setPayableAmount("");
                        notifyItemChanged(holder.getLayoutPosition());
                        Toast.makeText(getActivity(), "Payable amount not exceed demand amount.", Toast.LENGTH_SHORT).show();
                    }else {
                        calculateTotalAmount();
                    }
                }
            };
            holder.etPayAmount.addTextChangedListener(holder.amountWatcher);

        }

        /**
         * Adds up the payable amounts of ticked rows with non-empty amounts. For example, ticked
         * rows of "1200" and "300.5" give "1500.5", and no ticked rows give "0.0".
         */
        private void calculateTotalAmount(){
            Double totalAmount = 0.0;
            for (HPPaymentListModel hpPaymentListModel:hpPaymentList){
                if (hpPaymentListModel.isCheckStatus() && !hpPaymentListModel.getPayableAmount().isEmpty()) {
                    totalAmount += Double.parseDouble(hpPaymentListModel.getPayableAmount());
                }
            }
            totalAmt.setText(String.valueOf(totalAmount));
        }

        @Override
        public int getItemCount() {
            // The row count follows hpPaymentList, which onSuccessResponse fills before attaching
            // the adapter.
            return hpPaymentList.size();
        }

        /**
         * Caches the row's views and the watcher currently attached to etPayAmount, so the next
         * bind can detach that watcher.
         */
        class ItemViewHolder extends RecyclerView.ViewHolder {
            CheckBox cbPayment;
            EditText etPayAmount;
            TextView tvContractNo,tvCurrentDemand;
            TextWatcher amountWatcher;


            public ItemViewHolder(View itemView) {
                super(itemView);
                cbPayment = (CheckBox) itemView.findViewById(R.id.cb_payment);
                etPayAmount = (EditText) itemView.findViewById(R.id.et_pay_amount);
                tvContractNo = (TextView) itemView.findViewById(R.id.tv_contract_no);
                tvCurrentDemand = (TextView) itemView.findViewById(R.id.tv_current_demand);
            }
        }
    }
    /**
     * id 1 shows an OK-only alert and id 2 a yes/no confirmation. Any other id shows a dialog with
     * no title, message or buttons. All of these dialogs are cancelable.
     */
    public void ShowDialog(int id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(true);
        if (id == 1) {
            // Alert
            builder.setTitle("Payment");
            builder.setMessage("Atleast one contract should be selected for payment");

            builder.setPositiveButton("OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();

                        }
                    });

        } else if (id == 2) {
            // Confirm
            builder.setTitle("Confirmation");
            builder.setMessage("Selected contracts only proceed for payment");
            builder.setNegativeButton("No",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                        }
                    });

            builder.setPositiveButton("yes",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Builds the checkout from the list as it is at the moment of
                            // confirming, not from the totalAmt text.
                            Checkout checkout = new Checkout();
                            checkout.setMerchantIdentifier(CLIENT_ID);
                            // The identifier is "TD" followed by 14 digits, so it is unique only
                            // to the second. The hour is on the 24-hour clock (HH).
                            checkout.setTransactionIdentifier("TD" + new SimpleDateFormat("ddMMyyyyHHmmss", new Locale("IN"))
                                    .format(Calendar.getInstance().getTime()));
                            // SALE and DEBIT are the type pair that onActivityResult checks to
                            // pick its first result branch.
                            checkout.setTransactionReference("ORD0001");
                            checkout.setTransactionType("SALE");
                            checkout.setTransactionSubType("DEBIT");
                            checkout.setTransactionCurrency("INR");
                            // Only the date is sent, in dd-MM-yyyy form.
                            checkout.setTransactionDateTime(new SimpleDateFormat("dd-MM-yyyy", new Locale("IN"))
                                    .format(Calendar.getInstance().getTime()));
                            // Consumer details come from the session store, under the same
                            // customer_id key that loadData sends.
                            checkout.setConsumerIdentifier(Sessions.getSession("customer_id", getActivity()));
                            checkout.setConsumerEmailID(Sessions.getSession("email_id", getActivity()));
                            checkout.setConsumerMobileNumber(Sessions.getSession("mobile", getActivity()));
                            checkout.setConsumerAccountNo("");
                            // Skips rows by the same rule as calculateTotalAmount but sums in
                            // BigDecimal. BigDecimal.valueOf goes through Double.toString, so
                            // "100.1" plus "200.2" gives 300.3, with no binary rounding digits.
                            BigDecimal totalAmount = BigDecimal.ZERO;
                            for (HPPaymentListModel hpPaymentListModel:hpPaymentList){
                                if (!hpPaymentListModel.isCheckStatus() || hpPaymentListModel.getPayableAmount().isEmpty()){
                                    continue;
                                }
                                totalAmount = totalAmount.add(BigDecimal.valueOf(Double.parseDouble(hpPaymentListModel.getPayableAmount())));
                                // Each ticked row becomes one cart item carrying its payable text
                                // unchanged. A row typed "0100" gives a cart item of "0100" but
                                // adds 100 to the total.
                                checkout.addCartItem(SCHEME_CODE, hpPaymentListModel.getPayableAmount(), "0.0", "0.0", "", "", "", "www.lender.example");
                            }
                            // toPlainString keeps the amount free of exponent notation.
                            checkout.setTransactionAmount(totalAmount.toPlainString());
                            Intent intent = new Intent(
                                    PaymentContracts.this.getActivity(), PaymentModesActivity.class);
                            Log.d("Checkout Request Object", checkout.getMerchantRequestPayload().toString());
                            // The Checkout goes out as a Serializable extra under "checkoutData",
                            // the same key onActivityResult reads the result from.
                            intent.putExtra("checkoutData", (Serializable) checkout);

                            String publicKey = "YOUR_PAYNIMO_PUBLIC_KEY";
                            String requestedPaymentMode = "All";

                            intent.putExtra("paynimo.payment.publicKey", publicKey);
                            intent.putExtra("paynimo.payment.requestedPaymentMode", requestedPaymentMode);
                            // This request code must match the one onActivityResult checks;
                            // otherwise the result is ignored.
                            startActivityForResult(intent, 7281);
                        }
                    });

        }
        dialog = builder.create();
        dialog.show();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results for any other request code are ignored.
        if (requestCode == 7281) {  // Checkout Request Code

            // -1 is Activity.RESULT_OK.
            if (resultCode == -1) {  // activity result is ok
                Log.d(TAG, "Result Code :"+ resultCode);

                // An OK result with no data shows nothing.
                if(data != null){
                    try {

                        Checkout checkout = (Checkout)
                                data.getSerializableExtra("checkoutData");
                        Log.d("Checkout Response Obj", checkout.getMerchantResponsePayload().toString());
                        // Type and subtype come from the returned request payload, so the branch
                        // follows what was sent. ShowDialog sends SALE and DEBIT.
                        String transactionType =
                                checkout.getMerchantRequestPayload().getTransaction().getType();
                        String transactionSubType =
                                checkout.getMerchantRequestPayload().getTransaction().getSubType();

                        if(transactionType != null && transactionType.equalsIgnoreCase("SALE")
                                && transactionSubType != null &&  transactionSubType.equalsIgnoreCase("DEBIT")){

                            // SALE Transaction Result Handling

                            if(checkout.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().
                                    getStatusCode().equalsIgnoreCase("0300")){

                                // Only a payment transaction status of "0300" shows success. The
                                // instruction status then only chooses the log line: empty, "0300"
                                // or anything else.
                                Toast.makeText(getActivity(), "Transaction Status - Success", Toast.LENGTH_SHORT).show();
                                Log.v("TRANSACTION STATUS=>", "SUCCESS");

                                if(checkout.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().
                                        getInstruction().getStatusCode().equalsIgnoreCase("")){
                                    Log.v("TRANSACTION SI STATUS=>", "SI Transaction Not Initiated");
                                }
                                else if(checkout.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().
                                        getInstruction().getStatusCode().equalsIgnoreCase("0300")){
                                    Log.v("TRANSACTION SI STATUS=>", "SUCCESS");
                                }
                                else{
                                    Log.v("TRANSACTION SI STATUS=>", "FAILURE");
                                }
                            }
                            else{
                                Log.v("TRANSACTION STATUS=>", "FAILURE");
                                Toast.makeText(getActivity(), "Transaction Status - Failure", Toast.LENGTH_SHORT).show();
                            }
                        }
                        else if(transactionType != null && transactionType.equalsIgnoreCase("PREAUTH")
                                && transactionSubType != null &&  transactionSubType.equalsIgnoreCase("RESERVE")){

                            // PREAUTH RESERVE Transaction Result Handling

                            if(checkout.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().
                                    getStatusCode().equalsIgnoreCase("0200")){

                                // The PREAUTH/RESERVE branch compares against "0200" instead. It
                                // runs only when the returned request payload carries that type
                                // pair.
                                Toast.makeText(getActivity(), "Transaction Status - Success", Toast.LENGTH_SHORT).show();
                                Log.v("TRANSACTION STATUS=>", "SUCCESS");
                            }
                            else{
                                Log.v("TRANSACTION STATUS=>", "FAILURE");
                                Toast.makeText(getActivity(), "Transaction Status - Failure", Toast.LENGTH_SHORT).show();
                            }
                        }

                        // The details are built whichever type branch ran, even when neither
                        // matched. A null anywhere along these getter chains throws, and the catch
                        // below means no dialog is shown.
                        String details = "StatusCode : " + checkout.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getStatusCode()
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
                        // The dialog lists every field collected above, including the instruction
                        // fields.
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle("Transaction Status");
                        builder.setMessage(details);

                        builder.setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int whichButton) {
                                        dialog.dismiss();
                                    }
                                });

                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();

                        Log.d(TAG, details);
                    } catch (Exception e) {
                        // Failures from the cast or the payload chains are printed and swallowed,
                        // so the user sees no dialog.
                        e.printStackTrace();
                    }
                }

            } else if (resultCode == -2) {  // activity result is error
                Log.d(TAG, "got an error");

                // The toast appears only when both error extras are present.
                if(data.hasExtra("error_code") && data.hasExtra("error_description")){

                    String errorCode = data.getStringExtra("error_code");
                    String errorMessage = data.getStringExtra("error_description");

                    Toast.makeText(getActivity(), " Got error :"+errorCode+"--- "+errorMessage, Toast.LENGTH_SHORT).show();

                    Log.d(TAG + " Code=>", errorCode);
                    Log.d(TAG + " Desc=>", errorMessage);
                }

            } else if (resultCode == 0) {  //activity result is cancelled
                // user has cancelled the transaction using back button

                Toast.makeText(getActivity(), "Transaction Aborted by User", Toast.LENGTH_SHORT).show();
                // A result code of 0 is Activity.RESULT_CANCELED. This branch only shows a toast
                // and logs.
                Log.d(TAG, "User pressed back button");
            }
        }
    }

}
