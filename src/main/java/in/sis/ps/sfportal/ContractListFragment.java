/*
 * Shows the customer's loans that are eligible for a top-up and opens an EMI calculator for one of
 * them. Each resume calls loadData, which posts the session's customer id to the
 * eligible-contracts service with this fragment as the listener. onSuccessResponse parses the
 * TOPUP_LOAN array into contractList and attaches a fresh adapter, while failures and missing data
 * go through showError. The inner adapter binds rows from that same shared list, and each row's
 * statement link passes its contract's fields to EmiCalculator through a back-stacked fragment
 * replace.
 */
package in.sis.ps.sfportal;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.sis.ps.sfportal.common.ServiceResponseListener;
import in.sis.ps.sfportal.common.Sessions;
import in.sis.ps.sfportal.common.Utilities;
import in.sis.ps.sfportal.models.ContractListModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContractListFragment extends Fragment implements ServiceResponseListener {
    private RecyclerView rvList;
    private List<ContractListModel> contractList;
    private int loanEligibility;
    private ProgressBar pbLoader;
    private RelativeLayout rlTryContent;
    private TextView tvErrorText, tvRetryBtn;
    private RelativeLayout rlErrorLayout;
    private LinearLayout llMainContent;

    public ContractListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Clears FLAG_SECURE on the host activity's window, which allows screenshots and screen
        // recording of it; nothing in this file sets the flag again, so it stays cleared after
        // this fragment leaves.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View fragment = inflater.inflate(R.layout.contract_list_fragment, null);

        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new list is made on every view creation; the parser, adapter and click handlers all
        // share this field, so it has to exist before the first response arrives.
        contractList = new ArrayList<>();
        // Writes to a static title view held by HomeActivity, so this fragment expects that
        // activity as its host.
        HomeActivity.titleTxt.setText("Top Up Loan");
        rvList = (RecyclerView) view.findViewById(R.id.rvList);

        pbLoader = (ProgressBar) view.findViewById(R.id.pbLoader);
        rlTryContent = (RelativeLayout) view.findViewById(R.id.rl_retryContent);
        rlErrorLayout = (RelativeLayout) view.findViewById(R.id.rl_errorLayout);
        tvErrorText = (TextView) view.findViewById(R.id.tv_errorText);
        tvRetryBtn = (TextView) view.findViewById(R.id.tv_retryBtn);
        llMainContent = (LinearLayout) view. findViewById(R.id.ll_mainLayout);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        rvList.setLayoutManager(linearLayoutManager);
        rvList.setClipToPadding(false);
        // Retry swaps the main content for the error layout, hides its message part and shows the
        // spinner, so the error area serves as the loading screen until the next response.
        tvRetryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                llMainContent.setVisibility(View.GONE);
                rlErrorLayout.setVisibility(View.VISIBLE);
                rlTryContent.setVisibility(View.GONE);
                pbLoader.setVisibility(View.VISIBLE);
                loadData();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetching here rather than in onViewCreated means the list is requested again on every
        // return, including coming back from EmiCalculator.
        loadData();
    }

    @Override
    public void onSuccessResponse(String requestUrl, String response, HashMap<String, String> headers, String tag_json_obj) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            // Only this endpoint is handled, and the path must match the one passed in loadData
            // exactly. A missing or null eligiblecontracts key counts as a parse error and offers
            // retry.
            if (requestUrl.equals("sfsisportal/geteligiblecontracts")) {
                //to check the response is null or not
                if(!jsonObject.isNull("eligiblecontracts")) {
                    jsonObject = jsonObject.optJSONObject("eligiblecontracts");

                    // optJSONObject yields null when eligiblecontracts is not an object; like a
                    // missing TOPUP_LOAN key, that ends in the no-contracts message without retry.
                    // An empty TOPUP_LOAN array instead shows an empty list.
                    if (jsonObject != null && !jsonObject.isNull("TOPUP_LOAN")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("TOPUP_LOAN");

                        // Cleared before refilling because loadData runs on every resume; without
                        // this, rows would repeat.
                        contractList.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject elem = jsonArray.getJSONObject(i);
                            // Missing fields default to empty strings or 0. The outstanding amount
                            // is currency-formatted here, while the sanction amount stays an int
                            // and is formatted when a row is bound.
                            contractList.add(new ContractListModel(elem.optString("Contract_No", ""),
                                    elem.optString("VEHICLE_NO", ""),
                                    Utilities.getInstance().CurrencyConvertion(elem.optString("OUTSTANDING_AMOUNT", "")),
                                    elem.optString("BAL_TENURE", ""),elem.optInt("MIN_SANCTION_AMOUNT", 0),
                                    elem.optInt("SANCTION_AMOUNT", 0),
                                    elem.optInt("MAX_TENURE",0), elem.optInt("IRR", 0), elem.optString("HIRE_PERIOD", "")
                                    , elem.optInt("SUM_AMOUNT", 0)));
                        }

                        // The main content is revealed and the error layout hidden only on this
                        // path.
                        rvList.setAdapter(new ContractListAdapter());
                        llMainContent.setVisibility(View.VISIBLE);
                        rlErrorLayout.setVisibility(View.GONE);
                    } else {
                        showError("No Contracts available.", false);
                    }
                }else{
                    showError(getString(R.string.qc_data_parsing_error), true);
                }
            }
        } catch (Exception e) {
            // Any JSON failure, such as a non-JSON body or an array element that is not an object,
            // falls back to the parse error with retry.
            e.printStackTrace();
            showError(getString(R.string.qc_data_parsing_error), true);
        }
    }

    @Override
    public void onErrorResponse(String requestUrl, String error, String tag_json_obj) {
        // Server-side errors show the service's own message, without a retry button.
        showError(error, false);
    }

    @Override
    public void onNetworkFailure(String requestUrl, String tag_json_obj) {
        showError(getString(R.string.qc_no_internet_connection_available), true);
    }

    /**
     * Stops the spinner and shows the message area, leaving the visibility of llMainContent and
     * rlErrorLayout as it was. Retry is offered for network and parse failures, but not for server
     * errors or when no contracts are returned.
     */
    private void showError(String errorMessage, boolean showRetryBtn){
        pbLoader.setVisibility(View.GONE);
        rlTryContent.setVisibility(View.VISIBLE);
        if(showRetryBtn) {
            tvRetryBtn.setVisibility(View.VISIBLE);
        }else{
            tvRetryBtn.setVisibility(View.GONE);
        }
        tvErrorText.setText(errorMessage);
    }

    private void loadData() {
        HashMap<String, String> params = Utilities.getInstance().getParams();
        // The customer id is read from the stored session and added to the shared base parameters.
        params.put("customerid", Sessions.getSession("customer_id", getActivity()));
        // Passing this fragment as the listener routes the result to onSuccessResponse,
        // onErrorResponse or onNetworkFailure.
        Utilities.getInstance().makeServiceCall(getContext(), false, null,
                "sfsisportal/geteligiblecontracts", ContractListFragment.this, params,
                "get eligible contracts");
    }

    public class ContractListAdapter extends RecyclerView.Adapter<ContractListAdapter.ItemViewHolder> {
        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ContractListAdapter.ItemViewHolder vh;
            LayoutInflater inflater = LayoutInflater.from(getContext());
            View v = inflater.inflate(R.layout.contract_list_item, parent, false);
            vh = new ContractListAdapter.ItemViewHolder(v);
            return vh;
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {
            final ContractListModel topUpModel = contractList.get(position);

            // The int sanction amount is turned into a string so it can go through the same
            // currency formatter used for the outstanding amount.
            loanEligibility = topUpModel.getSanctionAmt();
            String sanctionAmt = Utilities.getInstance().CurrencyConvertion(String.valueOf(loanEligibility));

            holder.tvContractNo.setText(topUpModel.getContractNumber());
            holder.tvVehileNo.setText(topUpModel.getVehicleNumber());
            holder.tvBalanceTenure.setText(topUpModel.getBalanceTenure());
            holder.tvOutstanding.setText(topUpModel.getOutstandingAmt());
            holder.tvSanctionAmount.setText(sanctionAmt);

        }

        @Override
        public int getItemCount() {
            return contractList.size();
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {
            TextView tvContractNo, tvVehileNo, tvBalanceTenure, tvOutstanding,
                    tvViewStatement, tvSanctionAmount;

            public ItemViewHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });

                tvContractNo = (TextView) itemView.findViewById(R.id.tv_contract_no);
                tvVehileNo = (TextView) itemView.findViewById(R.id.tv_vehicle_no);
                tvBalanceTenure = (TextView) itemView.findViewById(R.id.tv_balance_tenure);
                tvOutstanding = (TextView) itemView.findViewById(R.id.tv_outstanding_amt);
                tvViewStatement = (TextView) itemView.findViewById(R.id.tv_viewStatement);
                tvSanctionAmount = (TextView) itemView.findViewById(R.id.tv_sanction_amount);

                tvViewStatement.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The contract is looked up by getLayoutPosition at click time, so the
                        // values come from the row as it is currently laid out.
                        Fragment fragment = new EmiCalculator();
                        Bundle bundle = new Bundle();
                        bundle.putString("contract_no", contractList.get(getLayoutPosition()).getContractNumber());
                        bundle.putString("vehicle_no",contractList.get(getLayoutPosition()).getVehicleNumber());
                        bundle.putString("bal_tenure",contractList.get(getLayoutPosition()).getBalanceTenure());
                        bundle.putString("outstanding",contractList.get(getLayoutPosition()).getOutstandingAmt());
                        bundle.putInt("sanction_amt",contractList.get(getLayoutPosition()).getSanctionAmt());
                        bundle.putInt("min_sanction_amt",contractList.get(getLayoutPosition()).getMin_sanctionAmt());
                        bundle.putInt("max_tenure",contractList.get(getLayoutPosition()).getMaxTenure());
                        bundle.putString("hire_period",contractList.get(getLayoutPosition()).getHirePeriod());
                        bundle.putInt("irr_no",contractList.get(getLayoutPosition()).getInr());
                        fragment.setArguments(bundle);
                        // Replaces whatever fills R.id.content and records the transaction under
                        // hp_account_details, so Back pops to this list, whose onResume then
                        // reloads it.
                        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment)
                                .addToBackStack("hp_account_details").commit();
                    }
                });
            }
        }
    }
}
