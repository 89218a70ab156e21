/*
 * Lets the user pick a loan amount on a seek bar and a tenure from radio buttons, asks the server
 * for the EMI whenever either changes, and then submits the choice either to the cart or for
 * direct approval. onViewCreated fills the fields from the fragment arguments, builds the controls
 * and sends the first EMI request. calcEMI and loadData both read the amount from the shown loan
 * label (commas stripped) and the shared tenureValue, so the controls must be set up before either
 * runs. Replies arrive in onSuccessResponse, chosen by tag; failures go through onRequestFailed,
 * whose retry button reruns calcEMI. HomeActivity's bottom tab bar is hidden while this fragment
 * is created or resumed, and shown again when it is destroyed.
 */
package in.sis.ps.sfportal;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import in.sis.ps.sfportal.common.SFPortalApplication;
import in.sis.ps.sfportal.common.ServiceResponseListener;
import in.sis.ps.sfportal.common.Sessions;
import in.sis.ps.sfportal.common.Utilities;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class EmiCalculator extends Fragment implements ServiceResponseListener {

    SeekBar loanAmount;

    TextView emiAmount, addToCart, loanValue, calculateEmi, minAmount,
            maxAmount, contractNumber, tvContractNo, tvVehileNo, tvBalanceTenure, tvOutstanding;
    EditText totalInterest;

    /**
     * Values copied from the arguments; tenureValue is the tenure sent by both the EMI request and
     * the cart request.
     */
    String contractNo, vehicleNo, bal_tenure, outstanding, tenureValue, hirePeriod, emiAmt, maxLoanAmount;

    /**
     * maxLoan and minLoanAmount bound the seek bar: its range is their difference, and the chosen
     * amount is minLoanAmount plus the progress.
     */
    int maxLoan, minLoanAmount, maxtenure, irrValue;

    boolean changeListener = false;

    private ProgressBar pbLoader;
    /**
     * "A" turns the submit button into submit-for-approval behind a confirmation dialog; the value
     * is also sent to the server as isDirectApproval.
     */
    private String fromHome;
    private TextView tvErrorText, tvRetryBtn;
    private RelativeLayout rlTryContent, rlErrorLayout;
    private LinearLayout wholeLayout;
    RadioGroup radioGroup;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (HomeActivity.llBottomTab != null)
            HomeActivity.llBottomTab.setVisibility(View.GONE);
        // Falls back to "I" when the key is absent, so every comparison with "A" sees a non-null
        // value.
        fromHome = getArguments().getString("fromHome", "I");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_emi_calculator, container, false);

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        HomeActivity.titleTxt.setText(R.string.emi_calc);
        loanAmount = (SeekBar) view.findViewById(R.id.loan_amt_seeker);
        emiAmount = (TextView) view.findViewById(R.id.tv_emi_amt_value);
        totalInterest = (EditText) view.findViewById(R.id.tv_tot_interest_value);
        loanValue = (TextView) view.findViewById(R.id.selected_loan_value);
        calculateEmi = (TextView) view.findViewById(R.id.calcEMI);
        minAmount = (TextView) view.findViewById(R.id.seekbar_min);
        maxAmount = (TextView) view.findViewById(R.id.seekbar_max);
        addToCart = (TextView) view.findViewById(R.id.apply);
        pbLoader = (ProgressBar) view.findViewById(R.id.pbLoader);
        rlTryContent = (RelativeLayout) view.findViewById(R.id.rl_retryContent);
        rlErrorLayout = (RelativeLayout) view.findViewById(R.id.rl_errorLayout);
        wholeLayout = (LinearLayout) view.findViewById(R.id.wholeLayout);
        tvErrorText = (TextView) view.findViewById(R.id.tv_errorText);
        tvRetryBtn = (TextView) view.findViewById(R.id.tv_retryBtn);
        radioGroup = (RadioGroup) view.findViewById(R.id.rg_tenure);
        contractNumber = (TextView) view.findViewById(R.id.contractTextView);
        tvContractNo = (TextView) view.findViewById(R.id.tv_contract_no);
        tvVehileNo = (TextView) view.findViewById(R.id.tv_vehicle_no);
        tvBalanceTenure = (TextView) view.findViewById(R.id.tv_balance_tenure);
        tvOutstanding = (TextView) view.findViewById(R.id.tv_outstanding_amt);

        // Retry hides the form and shows the error layout with only the loader visible;
        // onSuccessResponse brings the form back once EMI data arrives.
        tvRetryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                wholeLayout.setVisibility(View.GONE);
                rlErrorLayout.setVisibility(View.VISIBLE);
                rlTryContent.setVisibility(View.GONE);
                pbLoader.setVisibility(View.VISIBLE);
                calcEMI();
            }
        });

        Bundle bundle = getArguments();
        if (bundle != null) {
            contractNo = bundle.getString("contract_no");
            maxLoan = bundle.getInt("sanction_amt");
            minLoanAmount = bundle.getInt("min_sanction_amt");
            maxtenure = bundle.getInt("max_tenure");
            hirePeriod = bundle.getString("hire_period");
            irrValue = bundle.getInt("irr_no");
            vehicleNo = bundle.getString("vehicle_no");
            bal_tenure = bundle.getString("bal_tenure");
            outstanding = bundle.getString("outstanding");
        }

        contractNumber.setText(contractNo);
        tvContractNo.setText(contractNo);
        tvVehileNo.setText(vehicleNo);
        tvBalanceTenure.setText(bal_tenure);
        tvOutstanding.setText(outstanding);

        //set values for radio button and seekbar
        maxLoanAmount = String.valueOf(maxLoan);
        maxAmount.setText(maxLoanAmount);
        minAmount.setText(String.valueOf(minLoanAmount));
        // Progress counts up from the minimum: for example, a min of 50,000 and a max of 200,000
        // give a progress range of 0 to 150,000.
        loanAmount.setMax(Integer.parseInt(maxLoanAmount)-minLoanAmount);

        // SeekBar clamps this value to its max, so the thumb starts at the right end while the
        // label shows the full maximum. No listener is attached yet, so this sends no request.
        loanAmount.setProgress(Integer.parseInt(maxLoanAmount));
        loanValue.setText(Utilities.getInstance().CurrencyConvertion(maxLoanAmount));
        totalInterest.setText(String.valueOf(irrValue));


        RadioGroup.LayoutParams rprms = new RadioGroup.LayoutParams(
                RadioGroup.LayoutParams.WRAP_CONTENT,
                RadioGroup.LayoutParams.WRAP_CONTENT);

        // one radio button per tenure; the last one ends up checked
        for (String a : hirePeriod.split(",")) {
            RadioButton rb = new RadioButton(getActivity());
            rb.setLayoutParams(rprms);
            rb.setTextColor(Color.BLACK);
            rb.setTextSize(16);
            rb.setPadding((int) getResources().getDimension(R.dimen.radio_btn_paddingLeft), 5, 5, 5);
            radioGroup.addView(rb);
            rb.setText(a);
            rb.setChecked(true);
            tenureValue = rb.getText().toString().trim();
        }

        // First EMI request, made with the maximum amount and the last tenure. It comes before the
        // listeners are attached, so the setup above sends no extra requests.
        calcEMI();

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton rbt = (RadioButton) group.findViewById(checkedId);
                tenureValue = rbt.getText().toString().trim();
                calcEMI();
            }
        });

        loanAmount.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                changeListener = true;
                String minReult = minAmount.getText().toString().trim();
                int progressTo = 0;
                // snap the progress to steps of 1000
                progressTo = Math.round((progress) / 1000) * 1000;
                // minAmount was set from minLoanAmount above, so this text is normally present and
                // numeric.
                if (!minReult.isEmpty()) {
                    int totResult = Integer.parseInt(minAmount.getText().toString())
                            + progressTo;

                    // Setting a changed progress here runs this listener again with the snapped
                    // value, which then maps to itself.
                    seekBar.setProgress(progressTo);
                    // Adds a remainder under 1000 so the top step can reach the maximum: with min
                    // 50,000 and max 200,500 the range is 150,500; progress snaps to 150,000, the
                    // remainder is 500, and the total is 200,500.
                    int endSeekbarSlider = (maxLoan - minLoanAmount) - progressTo;
                    if (endSeekbarSlider < 1000)
                        totResult += endSeekbarSlider;
                    loanValue.setText(Utilities.getInstance().CurrencyConvertion(String.valueOf(totResult)));
                    calcEMI();
                }

            }

            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // In approval mode the button loses its icon and takes the approval label.
        if (fromHome.equals("A")) {
            addToCart.setCompoundDrawables(null, null, null, null);
            addToCart.setText(getString(R.string.submit_for_approval));
        }


        addToCart.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (fromHome.equals("A"))
                    showDialogForConfirmation();
                else
                    loadData();
            }
        });

    }

    @Override
    public void onSuccessResponse(String tag, String response, HashMap<String, String> map, String path) {

        try {
            JSONObject jsonObject = new JSONObject(response);
            // The tag is compared with the service path given to makeServiceCall.
            if (tag.equals("sfsisportal/contemitotinterest")) {

                pbLoader.setVisibility(View.GONE);

                // If "emi_interest" is null, only the loader is hidden and the layouts keep their
                // current visibility.
                if (!jsonObject.isNull("emi_interest")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("emi_interest");

                    // Only the last entry's emi_amount is kept; an empty array leaves emiAmt as it
                    // was from the previous reply.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = jsonArray.getJSONObject(i);
                        emiAmt = obj.getString("emi_amount");
                    }

                    emiAmount.setText(Utilities.getInstance().CurrencyConvertion(emiAmt));
                    wholeLayout.setVisibility(View.VISIBLE);
                    rlErrorLayout.setVisibility(View.GONE);

                }

            }else if(tag.equals("sfsisportal/addtocart")){

                // A non-null "message" is the only success signal; without it nothing is shown and
                // the screen stays open.
                if (!jsonObject.isNull("message")) {
                    if (fromHome.equals("A")) {
                        Toast.makeText(getActivity(), "Your request successfully submitted for approval.", Toast.LENGTH_LONG).show();
                        new HomeActivity().loadHomeMenu();
                    } else {
                        Toast.makeText(getActivity(), "Contract has been added to cart", Toast.LENGTH_LONG).show();
                    }

                    if (HomeActivity.tvCartBadgeCount != null) {
                        String cartValue = HomeActivity.tvCartBadgeCount.getText().toString();
                        // The badge text is parsed as an integer; text that is not a number
                        // throws, and the catch below reports it as a parsing error.
                        HomeActivity.tvCartBadgeCount.setText(String.valueOf(Integer.parseInt(cartValue) + 1));
                    }

                    // Leaves the calculator after a successful submission.
                    getActivity().onBackPressed();
                }
            }

        } catch (Exception e) {
            // Any JSON or parsing failure, for either request, shows the parsing error with a
            // retry button, and retry reruns calcEMI.
            e.printStackTrace();
            showError(getString(R.string.qc_data_parsing_error), true);

        }
    }

    @Override
    public void onErrorResponse(String tag, String error, String map) {
        onRequestFailed(tag, error);
    }

    @Override
    public void onNetworkFailure(String tag, String error) {
        onRequestFailed(tag, getString(R.string.qc_no_internet_connection_available));
    }

    private void onRequestFailed(String tag, String error) {
        // Replies can arrive after the fragment is detached, when getActivity() and getString()
        // have no context to work with.
        if (!isAdded()) return;
        // A failed cart request keeps the form and only shows a toast; a failed EMI request swaps
        // in the error screen.
        if (tag.equals("sfsisportal/addtocart")) {
            Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
            return;
        }
        wholeLayout.setVisibility(View.GONE);
        rlErrorLayout.setVisibility(View.VISIBLE);
        showError(error, true);
    }

    /**
     * Hides the loader and shows the retry content; the flag only decides whether the retry button
     * is visible.
     */
    private void showError(String errorMsg, boolean retry) {
        pbLoader.setVisibility(View.GONE);
        rlTryContent.setVisibility(View.VISIBLE);
        if (retry) {
            tvRetryBtn.setVisibility(View.VISIBLE);
        } else {
            tvRetryBtn.setVisibility(View.GONE);
        }
        tvErrorText.setText(errorMsg);
    }

    private void loadData() {
        HashMap<String, String> params = Utilities.getInstance().getParams();
        // Takes the amount from the label's text, so that label must hold only digits and commas:
        // "150,000" is sent as "150000".
        String loan_amt = loanValue.getText().toString().replaceAll(",", "");
        params.put("contractNo", contractNo);
        params.put("loanAmt", loan_amt);
        params.put("tenure", tenureValue);
        params.put("customerId", Sessions.getSession("customer_id", SFPortalApplication.getInstance()));
        params.put("irrValue", String.valueOf(irrValue));
        // The EMI is read from its label the same way, so it is the value from the last EMI reply.
        params.put("emiAmount", emiAmount.getText().toString().replaceAll(",", ""));
        params.put("isDirectApproval",fromHome);

        Utilities.getInstance().makeServiceCall(getContext(), true, "Loading...", "sfsisportal/addtocart", this, params, "addtoCart");

    }

    private void calcEMI() {
        HashMap<String, String> params = Utilities.getInstance().getParams();
        String loan_amt = loanValue.getText().toString().replaceAll(",", "");
        params.put("loanAmt", loan_amt);
        params.put("interestRate", String.valueOf(irrValue));
        params.put("loanTerm", tenureValue);
        // All EMI requests share the "calculateEMI" tag, so the earlier one still pending can be
        // cancelled before a new one starts.
        SFPortalApplication.getInstance().cancelRequest("calculateEMI");
        pbLoader.setVisibility(View.VISIBLE);

        Utilities.getInstance().makeServiceCall(getContext(), false, null, "sfsisportal/contemitotinterest", this, params, "calculateEMI");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (HomeActivity.llBottomTab != null)
            HomeActivity.llBottomTab.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (HomeActivity.llBottomTab != null)
            HomeActivity.llBottomTab.setVisibility(View.GONE);
    }

    /**
     * Used only in approval mode: "Yes" submits through loadData, and "No" or a tap outside closes
     * the dialog without sending anything.
     */
    private void showDialogForConfirmation() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setCancelable(true);
        alertDialog.setTitle("Confirm");
        alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                loadData();
            }
        });

        alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = alertDialog.create();
        alert.show();
    }
}
