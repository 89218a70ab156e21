/*
 * Shows the current customer's loan contracts and their status as a list. Once the view exists,
 * loadData sends a request with the customer id stored in the session. The listener callbacks
 * check the request URL: a success rebuilds cartList from the cart_details array and refreshes the
 * adapter, while errors and network failures go through showError. The fragment owns cartList and
 * the inner adapter reads it directly, so the list must be filled before notifyDataSetChanged is
 * called. When the fragment is destroyed, the home activity's shared bottom tab is made visible
 * again.
 */
package in.sis.ps.sfportal.cartdetails;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.sis.ps.sfportal.HomeActivity;
import in.sis.ps.sfportal.R;
import in.sis.ps.sfportal.common.ServiceResponseListener;
import in.sis.ps.sfportal.common.Sessions;
import in.sis.ps.sfportal.common.Utilities;
import in.sis.ps.sfportal.models.CartDetailsModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppliedLoanList extends Fragment implements ServiceResponseListener {

    private RecyclerView rvList;
    private ProgressBar pbLoader;
    private RelativeLayout rlTryContent, rlErrorLayout;
    private TextView tvErrorText, tvRetryBtn;

    private List<CartDetailsModel> cartList;
    private LoanListAdapter listAdapter;

    public AppliedLoanList() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        return inflater.inflate(R.layout.applied_loan_list, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The list is created before the adapter is attached, because getItemCount reads it as
        // soon as the RecyclerView lays out.
        cartList = new ArrayList<>();

        // Sets the host activity's title through a static field, so this relies on
        // HomeActivity.titleTxt being non-null here.
        HomeActivity.titleTxt.setText(R.string.status);

        rvList = (RecyclerView) view.findViewById(R.id.rv_cartList);
        pbLoader = (ProgressBar) view.findViewById(R.id.pbLoader);
        rlTryContent = (RelativeLayout) view.findViewById(R.id.rl_retryContent);
        rlErrorLayout = (RelativeLayout) view.findViewById(R.id.rl_errorLayout);
        tvErrorText = (TextView) view.findViewById(R.id.tv_errorText);
        tvRetryBtn = (TextView) view.findViewById(R.id.tv_retryBtn);

        rvList.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvList.setClipToPadding(false);

        listAdapter = new LoanListAdapter();
        rvList.setAdapter(listAdapter);

        // Retry shows the error container with its message area hidden and the loader visible,
        // then sends the same request again.
        tvRetryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rlErrorLayout.setVisibility(View.VISIBLE);
                rlTryContent.setVisibility(View.GONE);
                pbLoader.setVisibility(View.VISIBLE);
                loadData();
            }
        });

        // The first request goes out as soon as the views exist, and the list stays empty until
        // onSuccessResponse fills it.
        loadData();

    }

    /**
     * Puts the screen into its error state: it hides the loader, shows the message area with the
     * given text, and shows the retry button only when isRetry is true. For example, a network
     * failure passes true, while a server error message passes false, so no retry is offered.
     */
    private void showError(String toast, boolean isRetry) {
        pbLoader.setVisibility(View.GONE);

        rlTryContent.setVisibility(View.VISIBLE);

        if (isRetry)
            tvRetryBtn.setVisibility(View.VISIBLE);
        else
            tvRetryBtn.setVisibility(View.GONE);

        tvErrorText.setText(toast);
    }

    /**
     * Requests the loan status details of the current customer.
     */
    private void loadData() {
        // Skipped when the fragment is not attached, because getActivity and getContext can then
        // return null.
        if (isAdded()) {

            HashMap<String, String> params = Utilities.getInstance().getParams();
            // The request URL passed below is the same string the callbacks compare against, so
            // the two must stay identical.
            params.put("customerId", Sessions.getSession("customer_id", getActivity()));
            params.put("detailsInd", "LOAN_CONTRACTS");
            Utilities.getInstance().makeServiceCall(getContext(), false,
                    null, "sfsisportal/getloanstatusdtls", AppliedLoanList.this, params, "getTopUpLoansList");
        }
    }


    @Override
    public void onSuccessResponse(String requestUrl, String response, HashMap<String, String> params, String tag) {
        // A response can arrive after the fragment is detached, and getString would then throw, so
        // the response is dropped.
        if (!isAdded())
            return;

        try {
            JSONObject obj = new JSONObject(response);

            if (requestUrl.equals("sfsisportal/getloanstatusdtls")) {

                // Cleared before parsing, so a repeated load replaces the rows instead of adding
                // duplicates.
                cartList.clear();
                // A missing or null cart_details is treated as a parse error with retry, but an
                // empty array passes and leaves an empty list. For example, an array of two
                // objects yields two models and getItemCount returns 2, and any key missing from
                // an object becomes an empty string through optString.
                if (!obj.isNull("cart_details")) {
                    JSONArray array = obj.getJSONArray("cart_details");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject o = array.getJSONObject(i);
                        CartDetailsModel cartDetail = new CartDetailsModel(o.optString("contract_no", ""),
                                o.optString("required_tenure", ""),
                                o.optString("required_amt", ""),
                                o.optString("indicative_emi", ""),
                                o.optString("registration_no", ""),
                                o.optString("indicative_irr", ""),
                                o.optString("loan_status", "")
                        );
                        cartList.add(cartDetail);
                    }

                    listAdapter.notifyDataSetChanged();

                    // The error container is hidden only after the list has been refilled.
                    rlErrorLayout.setVisibility(View.GONE);
                } else
                    showError(getString(R.string.qc_data_parsing_error), true);
            }
        } catch (Exception e) {
            // Any JSON failure, including a body that is not JSON at all, ends in the same parse
            // error with retry.
            e.printStackTrace();
            showError(getString(R.string.qc_data_parsing_error), true);
        }
    }

    @Override
    public void onErrorResponse(String requestUrl, String error, String tag) {
        // The server's error text is shown as it is, with no retry button.
        if (requestUrl.equals("sfsisportal/getloanstatusdtls")) {
            showError(error, false);
        }
    }

    @Override
    public void onNetworkFailure(String requestUrl, String error) {
        if (!isAdded())
            return;
        // Connection failures show a fixed message and offer retry.
        showError(getString(R.string.qc_no_internet_connection_available), true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The bottom tab is a static field of HomeActivity and is checked for null before it is
        // shown again as this fragment goes away.
        if (HomeActivity.llBottomTab != null)
            HomeActivity.llBottomTab.setVisibility(View.VISIBLE);
    }

    /**
     * Has no list of its own and reads the fragment's cartList on every call, so any change to
     * that list needs a notify call.
     */
    public class LoanListAdapter extends RecyclerView.Adapter<LoanListAdapter.ItemViewHolder> {
        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ItemViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.loan_list_item, parent, false));
        }

        @Override
        public void onBindViewHolder(final ItemViewHolder holder, int position) {
            // Each row shows the seven model strings with no formatting, so values missing from
            // the JSON appear as blank fields.
            CartDetailsModel model = cartList.get(position);

            holder.tvContractNo.setText(model.getContractNumber());
            holder.tvLoanAmt.setText(model.getLoanAmount());
            holder.tvTenure.setText(model.getTenureInMonth());
            holder.tvEMI.setText(model.getEmiAmount());
            holder.tvRegNumber.setText(model.getRegNumber());
            holder.tvIRR.setText(model.getInterestRate());
            holder.tvStatus.setText(model.getStatus());


        }

        @Override
        public int getItemCount() {
            return cartList.size();
        }

        /**
         * Looks up the row's views once when the row is inflated, so binding only has to set text.
         */
        class ItemViewHolder extends RecyclerView.ViewHolder {
            TextView tvContractNo, tvLoanAmt, tvTenure, tvEMI, tvRegNumber, tvIRR, tvStatus;
            ImageView ivDelete;

            public ItemViewHolder(View itemView) {
                super(itemView);

                tvContractNo = (TextView) itemView.findViewById(R.id.tv_contract_no);
                tvLoanAmt = (TextView) itemView.findViewById(R.id.tv_loan_amt);
                tvTenure = (TextView) itemView.findViewById(R.id.tv_tenure);
                tvEMI = (TextView) itemView.findViewById(R.id.tv_emi_amt);
                tvRegNumber = (TextView) itemView.findViewById(R.id.tv_reg_no);
                tvIRR = (TextView) itemView.findViewById(R.id.tv_irr);
                ivDelete = (ImageView) itemView.findViewById(R.id.iv_delete_icon);

                tvStatus = (TextView) itemView.findViewById(R.id.tv_status);
            }
        }
    }


}
