/*
 * Loads the customer's first top-up contract, builds tenure choices from it and re-prices the EMI
 * whenever the amount or tenure changes. Control runs from loadContract to onSuccessResponse
 * (contract), then to the checking of the last tenure button, then to calcEMI and back to
 * onSuccessResponse (EMI). Along the way it shares the fields contractNo, irrValue and
 * tenureValue. contractNo stays null until the contract arrives, and both calcEMI and the retry
 * button use that to decide what to do. Every server answer goes through the three listener
 * callbacks, which are matched on the service path, and failures end in showError.
 */
package in.sis.ps.sfportal.emiCalculator;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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

import in.sis.ps.sfportal.HomeActivity;
import in.sis.ps.sfportal.R;
import in.sis.ps.sfportal.common.SFPortalApplication;
import in.sis.ps.sfportal.common.ServiceResponseListener;
import in.sis.ps.sfportal.common.Sessions;
import in.sis.ps.sfportal.common.Utilities;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The top-up loan EMI calculator, opened from "Apply Loan" and the eligibility dialog with the
 * arguments "eligible_amt" and "minimum_amt". The loan amount runs from the minimum to the
 * eligible amount in steps of 1000 (the right end is the eligible amount itself), the tenures and
 * the rate come from the eligible contract (geteligiblecontracts), each change asks the EMI of
 * contemitotinterest, and apply adds the top-up to the cart (addtocart), which the toolbar cart
 * then shows.
 */
public class TopUpLoanEmiCalc extends Fragment implements ServiceResponseListener {

    /**
     * Its progress is the offset above minimumAmount, from 0 to eligibleAmount minus
     * minimumAmount; amountAt turns a position into an amount.
     */
    SeekBar loanAmount;
    TextView emiAmount, addToCart, loanValue, minAmount, maxAmount, contractNumber, tvContractNo, tvVehicleNo,
            tvBalanceTenure, tvOutstanding;
    /**
     * Shows the contract's IRR, the same value sent as interestRate.
     */
    EditText totalInterest;
    RadioGroup radioGroup;
    private ProgressBar pbLoader;
    private TextView tvErrorText, tvRetryBtn;
    private RelativeLayout rlTryContent, rlErrorLayout;
    private LinearLayout wholeLayout;

    /**
     * Whole amounts parsed once in onCreate; minimumAmount never exceeds eligibleAmount, so the
     * seek bar range is never negative.
     */
    int eligibleAmount, minimumAmount;
    /**
     * contractNo is null until the eligible contract loads and doubles as the loaded flag;
     * irrValue comes from the same contract, and tenureValue is the text of the checked radio
     * button.
     */
    String contractNo, irrValue, tenureValue;

    public TopUpLoanEmiCalc() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bottom tabs are hidden while the calculator is shown; onResume hides them again and
        // onDestroy shows them.
        if (HomeActivity.llBottomTab != null)
            HomeActivity.llBottomTab.setVisibility(View.GONE);
        // getArguments() must have been set by whoever opened the fragment, or this line throws; a
        // missing amount becomes 0.
        eligibleAmount = toAmount(getArguments().getString("eligible_amt", ""));
        // Clamped: with minimum_amt "2,00,000" and eligible_amt "1,50,000" both become 150000, and
        // the seek bar has no travel.
        minimumAmount = Math.min(toAmount(getArguments().getString("minimum_amt", "")), eligibleAmount);
    }

    private static int toAmount(String amount) {
        // Commas are stripped and the double is truncated: "1,25,000.90" gives 125000. Null or
        // blank gives 0, and any other non-numeric text throws NumberFormatException.
        return amount == null || amount.trim().isEmpty() ? 0 : (int) Double.parseDouble(amount.replaceAll(",", ""));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_emi_calculator, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        HomeActivity.titleTxt.setText(R.string.emi_calc);
        loanAmount = (SeekBar) view.findViewById(R.id.loan_amt_seeker);
        emiAmount = (TextView) view.findViewById(R.id.tv_emi_amt_value);
        totalInterest = (EditText) view.findViewById(R.id.tv_tot_interest_value);
        loanValue = (TextView) view.findViewById(R.id.selected_loan_value);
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
        tvVehicleNo = (TextView) view.findViewById(R.id.tv_vehicle_no);
        tvBalanceTenure = (TextView) view.findViewById(R.id.tv_balance_tenure);
        tvOutstanding = (TextView) view.findViewById(R.id.tv_outstanding_amt);

        tvRetryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rlTryContent.setVisibility(View.GONE);
                pbLoader.setVisibility(View.VISIBLE);
                // A null contract number means the contract call itself never completed, so it is
                // repeated; otherwise only the EMI request is retried.
                if (contractNo == null) loadContract();
                else calcEMI();
            }
        });

        minAmount.setText(String.valueOf(minimumAmount));
        maxAmount.setText(String.valueOf(eligibleAmount));
        // Progress counts up from the minimum: eligible 150000 and minimum 50000 give a bar from 0
        // to 100000 that starts at the right end.
        loanAmount.setMax(eligibleAmount - minimumAmount);
        // Set before the listener is attached, so no calcEMI fires here; the first EMI comes once
        // the tenures load.
        loanAmount.setProgress(eligibleAmount - minimumAmount);
        loanValue.setText(Utilities.getInstance().CurrencyConvertion(String.valueOf(eligibleAmount)));

        loanAmount.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // calcEMI and the cart call read the amount back from this label, so the label
                // must be updated before calcEMI runs.
                loanValue.setText(Utilities.getInstance().CurrencyConvertion(String.valueOf(amountAt(progress))));
                calcEMI();
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // checkedId may name no button, for instance when the check is cleared, so the
                // null check skips that case.
                RadioButton rbt = (RadioButton) group.findViewById(checkedId);
                if (rbt != null && rbt.isChecked()) {
                    tenureValue = rbt.getText().toString().trim();
                    calcEMI();
                }
            }
        });

        addToCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HashMap<String, String> params = Utilities.getInstance().getParams();
                params.put("contractNo", contractNo);
                // Amounts go to the server as the displayed text with its commas removed, not as
                // amountAt's int.
                params.put("loanAmt", loanValue.getText().toString().replaceAll(",", ""));
                params.put("tenure", tenureValue);
                params.put("customerId", Sessions.getSession("customer_id", SFPortalApplication.getInstance()));
                params.put("irrValue", irrValue);
                params.put("emiAmount", emiAmount.getText().toString().replaceAll(",", ""));
                params.put("isDirectApproval", "I");
                // Unlike the other two calls, this one shows a blocking "Loading..." indicator.
                // The reply comes back tagged with the service path.
                Utilities.getInstance().makeServiceCall(getContext(), true, "Loading...", "sfsisportal/addtocart",
                        TopUpLoanEmiCalc.this, params, "addtoCart");
            }
        });

        loadContract();
    }

    /** the amount for a seek bar position: the minimum plus whole thousands, the eligible amount at the right end */
    int amountAt(int progress) {
        // With minimum 50000 and eligible 152500 (range 102500), progress 1999 gives 51000, 102499
        // gives 152000, and only 102500 reaches 152500. The steps are whole thousands above the
        // minimum, not round thousands.
        return progress >= eligibleAmount - minimumAmount ? eligibleAmount : minimumAmount + progress / 1000 * 1000;
    }

    private void loadContract() {
        HashMap<String, String> params = Utilities.getInstance().getParams();
        params.put("customerid", Sessions.getSession("customer_id", SFPortalApplication.getInstance()));
        // A silent call with no progress dialog; its answer fills the contract fields and the
        // tenure buttons.
        Utilities.getInstance().makeServiceCall(getContext(), false, null, "sfsisportal/geteligiblecontracts", this,
                params, "get eligible contracts");
    }

    private void calcEMI() {
        // There is nothing to price until the contract has supplied the rate and the tenures.
        if (contractNo == null) return;
        HashMap<String, String> params = Utilities.getInstance().getParams();
        params.put("loanAmt", loanValue.getText().toString().replaceAll(",", ""));
        params.put("interestRate", irrValue);
        params.put("loanTerm", tenureValue);
        // Cancels any EMI request still pending under the name passed below, so an older answer
        // cannot overwrite a newer one while the seek bar is dragged.
        SFPortalApplication.getInstance().cancelRequest("calculateEMI");
        pbLoader.setVisibility(View.VISIBLE);
        Utilities.getInstance().makeServiceCall(getContext(), false, null, "sfsisportal/contemitotinterest", this, params, "calculateEMI");
    }

    private void showCart(int count) {
        // HomeActivity's static views may be null; in that case the count is simply not shown.
        if (HomeActivity.tvCartBadgeCount != null && HomeActivity.rlCartLayout != null) {
            HomeActivity.tvCartBadgeCount.setText(String.valueOf(count));
            // A count of zero hides the cart.
            HomeActivity.rlCartLayout.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onSuccessResponse(String tag, String response, HashMap<String, String> map, String path) {
        // A reply can arrive after the fragment is detached, and getString and getResources below
        // would then fail.
        if (!isAdded()) return;
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (tag.equals("sfsisportal/geteligiblecontracts")) {
                JSONObject contracts = jsonObject.optJSONObject("eligiblecontracts");
                JSONArray topUp = contracts == null ? null : contracts.optJSONArray("TOPUP_LOAN");
                // Having no top-up contract is a final state: the server's message, or a default,
                // is shown without a retry button.
                if (topUp == null || topUp.length() == 0) {
                    showError(jsonObject.optString("message", "No Contracts available."), false);
                    return;
                }
                // Only the first top-up contract is used.
                JSONObject contract = topUp.getJSONObject(0);
                // getString throws if a key is missing, and that reaches the catch below as a
                // parsing error with retry.
                contractNo = contract.getString("Contract_No");
                irrValue = contract.getString("IRR");
                contractNumber.setText(contractNo);
                tvContractNo.setText(contractNo);
                tvVehicleNo.setText(contract.optString("VEHICLE_NO", ""));
                tvBalanceTenure.setText(contract.optString("BAL_TENURE", ""));
                tvOutstanding.setText(Utilities.getInstance().CurrencyConvertion(contract.optString("OUTSTANDING_AMOUNT", "")));
                totalInterest.setText(irrValue);
                showCart(jsonObject.optInt("cart_count", 0));

                // one radio button per tenure; the longest (last) starts checked
                radioGroup.removeAllViews();
                RadioButton last = null;
                // For example, "12, 24,36" gives buttons 12, 24 and 36, each trimmed.
                for (String tenure : contract.getString("HIRE_PERIOD").split(",")) {
                    RadioButton rb = new RadioButton(getActivity());
                    rb.setTextColor(Color.BLACK);
                    rb.setTextSize(16);
                    rb.setPadding((int) getResources().getDimension(R.dimen.radio_btn_paddingLeft), 5, 5, 5);
                    rb.setText(tenure.trim());
                    radioGroup.addView(rb);
                    last = rb;
                }
                // Checking this button fires the group listener, which sets tenureValue and makes
                // the first calcEMI call.
                last.setChecked(true);
            } else if (tag.equals("sfsisportal/contemitotinterest")) {
                pbLoader.setVisibility(View.GONE);
                JSONArray emi = jsonObject.getJSONArray("emi_interest");
                // Only the last entry of emi_interest is shown.
                emiAmount.setText(Utilities.getInstance().CurrencyConvertion(emi.getJSONObject(emi.length() - 1).getString("emi_amount")));
                // The content is revealed only once an EMI has arrived, and any earlier error
                // panel is hidden.
                wholeLayout.setVisibility(View.VISIBLE);
                rlErrorLayout.setVisibility(View.GONE);
            } else if (tag.equals("sfsisportal/addtocart")) {
                Toast.makeText(getActivity(), "Contract has been added to cart", Toast.LENGTH_LONG).show();
                // Defaults to 1 when the reply has no count, so the cart shows after a successful
                // add.
                showCart(jsonObject.optInt("cart_count", 1));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, not only a JSON error, ends here with a retry button.
            showError(getString(R.string.qc_data_parsing_error), true);
        }
    }

    @Override
    public void onErrorResponse(String tag, String error, String map) {
        if (!isAdded()) return;
        // A failed add to cart only raises a toast and leaves the calculator usable; any other
        // error replaces the screen without retry.
        if (tag.equals("sfsisportal/addtocart")) {
            Utilities.getInstance().showLongToast(error);
        } else {
            showError(error, false);
        }
    }

    @Override
    public void onNetworkFailure(String tag, String error) {
        if (!isAdded()) return;
        // Network failures always offer retry.
        showError(getString(R.string.qc_no_internet_connection_available), true);
    }

    private void showError(String errorMsg, boolean retry) {
        wholeLayout.setVisibility(View.GONE);
        rlErrorLayout.setVisibility(View.VISIBLE);
        pbLoader.setVisibility(View.GONE);
        rlTryContent.setVisibility(View.VISIBLE);
        // The retry button picks its own action from contractNo.
        tvRetryBtn.setVisibility(retry ? View.VISIBLE : View.GONE);
        tvErrorText.setText(errorMsg);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (HomeActivity.llBottomTab != null)
            HomeActivity.llBottomTab.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Restores the tabs when the fragment is destroyed, not when its view is.
        if (HomeActivity.llBottomTab != null)
            HomeActivity.llBottomTab.setVisibility(View.VISIBLE);
    }
}
