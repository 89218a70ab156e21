/*
 * Shows the hire-purchase and fleet-card dues passed in as fragment arguments, lets the user enter
 * an amount to pay, and hands a checkout to the Paynimo payment screen. onViewCreated fills the
 * amount rows and writes their sum into tvTotal. onClick either swaps in a detail fragment or, for
 * the pay button, checks the entered amount against that total and starts PaymentModesActivity for
 * a result. onActivityResult then reads the returned Checkout, toasts success or failure and shows
 * the response fields in a dialog. tvTotal and etPayableAmount are the state shared between view
 * setup and the pay handler, so onViewCreated must run before a pay click.
 */
package in.sis.ps.sfportal;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.paynimo.android.payment.PaymentModesActivity;
import com.paynimo.android.payment.model.Checkout;

import in.sis.ps.sfportal.common.Sessions;
import in.sis.ps.sfportal.common.Utilities;
import in.sis.ps.sfportal.payments.FleetCardPaymentFragment;
import in.sis.ps.sfportal.payments.HPLoanPaymentFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class PaymentGatewayFragment extends Fragment implements View.OnClickListener {
    /**
     * Log tag for this fragment; it takes PaymentContracts' simple name, so log lines from here
     * carry that name.
     */
    private String TAG = PaymentContracts.class.getSimpleName();
    private EditText etPayableAmount;
    /**
     * Merchant identifier set on every Checkout built in onClick.
     */
    private static final String CLIENT_ID = "MERCHANT_ID_PLACEHOLDER";
    /**
     * Scheme code passed as the first argument of the single cart item, the same for every
     * payment.
     */
    private static final String SCHEME_CODE="TEST";
    /**
     * Holds the summed dues as formatted text; the pay handler parses this text back, so after
     * onViewCreated it is the only record of the total.
     */
    private TextView tvTotal;

    /**
     * Fragments need a public no-argument constructor so the system can re-create them; inputs
     * arrive through getArguments instead.
     */
    public PaymentGatewayFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_payment_gateway, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView tvHpAmt = (TextView) view.findViewById(R.id.tv_hp_amt);
        TextView tvFleetAmt = (TextView) view.findViewById(R.id.tv_fleet_amt);
        tvTotal = (TextView) view.findViewById(R.id.tv_total_amt);
        etPayableAmount = (EditText) view.findViewById(R.id.tv_payableAmount);

        // getArguments() is read without a null check, so this fragment must be created with an
        // arguments Bundle; each amount key inside it is optional.
        Bundle bnb = getArguments();
        // Worked case: hp_amount 5000 and fleet_amount 2500 give a total of 7500; with only one
        // key present the total equals that one amount.
        int totalAmount=0;
        if (bnb.containsKey("hp_amount")) {
            tvHpAmt.setText(Utilities.getInstance().CurrencyConvertion(String.valueOf(bnb.getInt("hp_amount"))));
            view.findViewById(R.id.ll_hpLayout).setVisibility(View.VISIBLE);
            totalAmount=bnb.getInt("hp_amount");
        }
        if (bnb.containsKey("fleet_amount")) {
            tvFleetAmt.setText(Utilities.getInstance().CurrencyConvertion(String.valueOf(bnb.getInt("fleet_amount"))));
            view.findViewById(R.id.ll_fleetLayout).setVisibility(View.VISIBLE);
            totalAmount=totalAmount+bnb.getInt("fleet_amount");
        }
        // The total row is shown only when both dues exist, yet tvTotal is still filled below
        // because the pay check reads it even when the row is hidden.
        if(bnb.containsKey("hp_amount") && bnb.containsKey("fleet_amount")){
            view.findViewById(R.id.ll_totalLayout).setVisibility(View.VISIBLE);
        }

        tvTotal.setText(Utilities.getInstance().CurrencyConvertion(String.valueOf(totalAmount)));
        ImageView ivHpNavigation = (ImageView) view.findViewById(R.id.iv_hp_navigation);
        ImageView ivFleetNavigation = (ImageView) view.findViewById(R.id.iv_fleet_navigation);

        TextView tvPayBtn = (TextView) view.findViewById(R.id.tv_payBtn);

        // All three clickable views share this fragment's onClick, which tells them apart by view
        // id.
        ivHpNavigation.setOnClickListener(this);
        ivFleetNavigation.setOnClickListener(this);
        tvPayBtn.setOnClickListener(this);

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_hp_navigation:
                HPLoanPaymentFragment hplFrag = new HPLoanPaymentFragment();
                // Replaces the activity's content container and adds the transaction to the back
                // stack, so Back returns to this summary; both arrows use the same tag and
                // back-stack name.
                getActivity().getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.content, hplFrag, "statement of_transaction")
                        .addToBackStack("statement of_transaction").commit();
                break;
            case R.id.iv_fleet_navigation:
                FleetCardPaymentFragment fleetCardPaymentFragment = new FleetCardPaymentFragment();
                getActivity().getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.content, fleetCardPaymentFragment, "statement of_transaction")
                        .addToBackStack("statement of_transaction").commit();
                break;
            case R.id.tv_payBtn:
                int totalAmount=0;
                int payableAmount=0;

                // Recovers the integer total by removing grouping commas from the formatted text,
                // e.g. a reading of 7,500 yields 7500; the text must reduce to plain digits once
                // the commas are gone.
                if(!tvTotal.getText().toString().isEmpty()) {
                    totalAmount = Integer.parseInt(tvTotal.getText().toString().replaceAll(",",""));
                }
                // An empty or blank field leaves payableAmount at 0, which the next check rejects
                // with the minimum-amount toast.
                if(!etPayableAmount.getText().toString().trim().isEmpty()) {
                    payableAmount = Integer.parseInt(etPayableAmount.getText().toString());
                }

                // With a total of 7500, entering 0 or nothing shows the first toast, 8000 shows
                // the second, and any amount from 1 to 7500 reaches checkout.
                if(payableAmount == 0){
                    Toast.makeText(getActivity(),"Payable amount must be greater than or equal to Re.1",Toast.LENGTH_LONG).show();
                }else if(payableAmount>totalAmount){
                    Toast.makeText(getActivity(),"Payable amount must be less than or equal to total Amount.",Toast.LENGTH_LONG).show();
                }else{
                    Checkout checkout = new Checkout();


                    checkout.setMerchantIdentifier(CLIENT_ID);
                    String merchantTransactionPrefix = "TD";
                    // The transaction id is TD followed by the current time to the second as day,
                    // month, year, hour, minute and second digits, giving a 16-character
                    // identifier.
                    String merchantTransactionSuffix = new SimpleDateFormat("ddMMyyyyHHmmss",
                            new Locale("IN")).format(Calendar.getInstance().getTime());
                    String merchantTransactionId= merchantTransactionPrefix + merchantTransactionSuffix;

                    checkout.setTransactionIdentifier(merchantTransactionId);
                    // Reference, type, subtype and currency are fixed here; onActivityResult reads
                    // type and subtype back from the returned request payload to decide how to
                    // judge the status code.
                    checkout.setTransactionReference("ORD0001");
                    checkout.setTransactionType("SALE");
                    checkout.setTransactionSubType("DEBIT");
                    checkout.setTransactionCurrency("INR");
                    checkout.setTransactionDateTime(new SimpleDateFormat("dd-MM-yyyy",
                            new Locale("IN")).format(Calendar.getInstance().getTime()));

                    // Consumer details are the values stored in Sessions under these keys for the
                    // current activity.
                    checkout.setConsumerIdentifier(Sessions.getSession("customer_id", getActivity()));
                    checkout.setConsumerEmailID(Sessions.getSession("email_id", getActivity()));
                    checkout.setConsumerMobileNumber(Sessions.getSession("mobile", getActivity()));
                    checkout.setConsumerAccountNo("");


                    // The cart holds one item carrying the payable amount, and the transaction
                    // amount below is set to the same value so the two agree.
                    checkout.addCartItem(SCHEME_CODE, String.valueOf(payableAmount), "0.0", "0.0", "", "", "", "www.merchant.example");


                    checkout.setTransactionAmount(String.valueOf(payableAmount));
                    // The Checkout travels as a Serializable extra under checkoutData, and
                    // onActivityResult reads the result back under the same key.
                    Intent intent = new Intent(getActivity(), PaymentModesActivity.class);
                    Log.d("Checkout Request Object",checkout.getMerchantRequestPayload().toString());
                    intent.putExtra("checkoutData", checkout);
                    intent.putExtra("paynimo.payment.publicKey", "PUBLIC_KEY_PLACEHOLDER");
                    intent.putExtra("paynimo.payment.requestedPaymentMode", "All");
                    // This request code must match the check at the top of onActivityResult,
                    // otherwise the payment result is not handled.
                    startActivityForResult(intent, 7281);
                }

                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result of the checkout started in onClick is handled; any other request code
        // passes through after the super call.
        if (requestCode == 7281) {
            // -1 is the value of Activity.RESULT_OK; a null data Intent on this path is skipped
            // without any message.
            if (resultCode == -1) {
                Log.d(TAG, "Result Code :-1");
                if (data != null) {
                    try {
                        // Everything below walks chains of nested getters; a null anywhere raises
                        // an exception that the catch at the end prints, so nothing after the
                        // failing getter runs.
                        Checkout checkoutResultObj = (Checkout) data.getSerializableExtra("checkoutData");

                        Log.d("Checkout Response Obj",checkoutResultObj.getMerchantResponsePayload().toString());

                        // Type and subtype come from the request half of the returned object; with
                        // the values set in onClick this selects the SALE and DEBIT branch.
                        String txnType = checkoutResultObj.getMerchantRequestPayload().getTransaction().getType();
                        String txnSubType = checkoutResultObj.getMerchantRequestPayload().getTransaction().getSubType();
                        if ((txnType != null && txnType.equalsIgnoreCase("SALE")) && (txnSubType != null && txnSubType.equalsIgnoreCase("DEBIT"))) {
                            // In the SALE and DEBIT branch only status code 0300 counts as
                            // success; the standing-instruction status is then only logged, an
                            // empty code being logged as not initiated.
                            if (checkoutResultObj.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getStatusCode().equalsIgnoreCase("0300")) {
                                Toast.makeText(getActivity(), "Transaction Status - Success", Toast.LENGTH_SHORT).show();
                                Log.v("TRANSACTION STATUS=>", "SUCCESS");
                                if (checkoutResultObj.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getInstruction().getStatusCode().equalsIgnoreCase("")) {
                                    Log.v("TRANSACTION SI STATUS=>", "SI Transaction Not Initiated");
                                } else if (checkoutResultObj.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getInstruction().getStatusCode().equalsIgnoreCase("0300")) {
                                    Log.v("TRANSACTION SI STATUS=>", "SUCCESS");
                                } else {
                                    Log.v("TRANSACTION SI STATUS=>", "FAILURE");
                                }
                            } else {
                                Log.v("TRANSACTION STATUS=>", "FAILURE");
                                Toast.makeText(getActivity(), "Transaction Status - Failure", Toast.LENGTH_SHORT).show();
                            }
                        }
                        else if ((txnType != null && txnType.equalsIgnoreCase("PREAUTH")) && (txnSubType != null && txnSubType.equalsIgnoreCase("RESERVE"))) {
                            // The PREAUTH and RESERVE branch treats 0200 as success instead; a
                            // result matching neither branch gets no toast but still reaches the
                            // dialog below.
                            if (checkoutResultObj.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getStatusCode().equalsIgnoreCase("0200")) {
                                Toast.makeText(getActivity(), "Transaction Status - Success", Toast.LENGTH_SHORT).show();
                                Log.v("TRANSACTION STATUS=>", "SUCCESS");
                            } else {
                                Log.v("TRANSACTION STATUS=>", "FAILURE");
                                Toast.makeText(getActivity(), "Transaction Status - Failure", Toast.LENGTH_SHORT).show();
                            }
                        }

                        // The dialog text lists every response field as label and value, one per
                        // line, whatever the status; a null field appears as the word null through
                        // string concatenation.
                        String responseBody = "StatusCode : " + checkoutResultObj.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getStatusCode() + "\n" +
                                "StatusMessage : " + checkoutResultObj.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getStatusMessage() + "\n" +
                                "ErrorMessage : " + checkoutResultObj.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getErrorMessage() + "\n" +
                                "Amount : " + checkoutResultObj.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getAmount() + "\n" +
                                "DateTime : " + checkoutResultObj.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getDateTime() + "\n" +
                                "MerchantTransactionIdentifier : " + checkoutResultObj.getMerchantResponsePayload().getMerchantTransactionIdentifier() + "\n" +
                                "Identifier : " + checkoutResultObj.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getIdentifier() + "\n" +
                                "BankSelectionCode : " + checkoutResultObj.getMerchantResponsePayload().getPaymentMethod().getBankSelectionCode() + "\n" +
                                "BankReferenceIdentifier : " + checkoutResultObj.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getBankReferenceIdentifier() + "\n" +
                                "RefundIdentifier : " + checkoutResultObj.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getRefundIdentifier() + "\n" +
                                "BalanceAmount : " + checkoutResultObj.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getBalanceAmount() + "\n" +
                                "InstrumentAliasName : " + checkoutResultObj.getMerchantResponsePayload().getPaymentMethod().getInstrumentAliasName() + "\n" +
                                "SI Mandate Id : " + checkoutResultObj.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getInstruction().getId() + "\n" +
                                "SI Mandate Status : " + checkoutResultObj.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getInstruction().getStatusCode() + "\n" +
                                "SI Mandate Error Code : " + checkoutResultObj.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getInstruction().getErrorcode();

                        /*Display Transaction Response in a PopUp*/
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                        builder.setTitle("Transaction Details");
                        builder.setMessage(responseBody);
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });


                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                        /*End of PopUp*/

                        Log.d(TAG, responseBody);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (resultCode == -2) {
                // A result code of -2 is handled as an error; the toast and detail logs appear
                // only when both error extras are present.
                Log.d(TAG, "got an error");
                if (data.hasExtra("error_code") && data.hasExtra("error_description")) {
                    String errorCode = data.getStringExtra("error_code");
                    String errorDescription = data.getStringExtra("error_description");    /*getting error details*/
                    Toast.makeText(getActivity(), " Got error :" + errorCode + "--- " + errorDescription, Toast.LENGTH_SHORT).show();
                    Log.d(TAG + " Code=>", errorCode);
                    Log.d(TAG + " Desc=>", errorDescription);
                }
            } else if (resultCode == 0) {
                // 0 is Activity.RESULT_CANCELED, reported here as an abort by the user; any other
                // result code is ignored.
                Toast.makeText(getActivity(), "Transaction Aborted by User", Toast.LENGTH_SHORT).show();
                Log.d(TAG, "User pressed back button");
            }
        }
    }
}
