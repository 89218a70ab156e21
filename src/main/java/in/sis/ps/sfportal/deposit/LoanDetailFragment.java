/*
 * Fetches loan records from the sfsisportal/sf0010 service with the detail indicator LOANDETAIL,
 * parses them into LoanDetailModel rows and lists them in a RecyclerView whose rows open a detail
 * dialog. onViewCreated wires the views and sends the first request, and the reply comes back
 * through the three ServiceResponseListener callbacks. depositList is the one list shared by the
 * response parser, the adapter and the row click handler, so it is filled before the adapter is
 * attached. Every failure path goes through showError, which swaps the spinner for a message and
 * an optional retry button that calls loadData again.
 */
package in.sis.ps.sfportal.deposit;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.sis.ps.sfportal.HomeActivity;
import in.sis.ps.sfportal.R;
import in.sis.ps.sfportal.common.ServiceResponseListener;
import in.sis.ps.sfportal.common.Utilities;
import in.sis.ps.sfportal.models.LoanDetailModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoanDetailFragment extends Fragment implements ServiceResponseListener {
    private RecyclerView rvList;
    /**
     * Parsed rows. Created empty in onViewCreated, refilled on each successful response and read
     * by position in the adapter and the row dialog.
     */
    private List<LoanDetailModel> depositList;
    private ProgressBar pbLoader;
    // Try again error content area
    private RelativeLayout rlTryContent;
    /**
     * Message and retry control inside the try-again area; showError fills the text and toggles
     * the button.
     */
    private TextView tvErrorText;
    private TextView tvRetryBtn;
    /**
     * Container for the loading and error state. It is hidden once data arrives and shown again on
     * retry.
     */
    private RelativeLayout rlErrorLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Writes the screen title into HomeActivity's static title view as soon as the fragment is
        // created, before its own view exists.
        HomeActivity.titleTxt.setText("Loan Details");
        // Removes the secure-window flag from the host activity's window, which permits
        // screenshots and screen recording of it from here on.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_loan_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new view starts with an empty list. The adapter is attached only after a response
        // fills the list.
        depositList = new ArrayList<>();
        rvList = (RecyclerView) view.findViewById(R.id.rvList);
        pbLoader = (ProgressBar) view.findViewById(R.id.pbLoader);
        rlTryContent = view.findViewById(R.id.rl_retryContent);
        rlErrorLayout = view.findViewById(R.id.rl_errorLayout);
        tvErrorText = view.findViewById(R.id.tv_errorText);
        tvRetryBtn = view.findViewById(R.id.tv_retryBtn);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        rvList.setLayoutManager(layoutManager);
        rvList.setClipToPadding(false);
        // Retry puts the screen back into the loading state: the list is hidden, the error
        // container shows only the spinner, and a new request is sent.
        tvRetryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rvList.setVisibility(View.GONE);
                rlErrorLayout.setVisibility(View.VISIBLE);
                rlTryContent.setVisibility(View.GONE);
                pbLoader.setVisibility(View.VISIBLE);
                loadData();
            }
        });
        // First request; the outcome arrives in one of the listener callbacks below.
        loadData();
    }

    private void loadData() {
        // Base parameters come from Utilities. The LOANDETAIL indicator selects loan records from
        // the sf0010 endpoint.
        HashMap<String, String> params = Utilities.getInstance().getParams();
        params.put("detailsind", "LOANDETAIL");
        Utilities.getInstance().makeServiceCall(getContext(), false, null, "sfsisportal/sf0010", this, params, "get deposit List");
    }

    /**
     * Parses the deposit_list array. A missing or null key, or any JSON error, shows the
     * parsing-error message with retry. An empty array still counts as success and leaves an empty
     * list with the error area hidden.
     */
    @Override
    public void onSuccessResponse(String endpoint, String response, HashMap<String, String> params, String requestIdentifier) {
        try {
            LoanDetailModel model;
            JSONObject responseObject = new JSONObject(response);
            if (!responseObject.isNull("deposit_list")) {
                JSONArray depositListArray = responseObject.getJSONArray("deposit_list");
                // The list is cleared only after the array is known to exist, so a bad reply on
                // retry keeps the rows from the last good response in depositList.
                depositList.clear();
                for (int i = 0; i < depositListArray.length(); i++) {
                    JSONObject obj = depositListArray.getJSONObject(i);
                    // Missing fields default to empty strings, so a partial record still yields a
                    // row with blank cells.
                    model = new LoanDetailModel(obj.optString("tdr_amount", "")
                            , obj.optString("account_no", ""), obj.optString("tdr_number", "")
                            , obj.optString("current_loan_os", "")
                            , obj.optString("tdr_maturity_date", ""), obj.optString("loan_int_rate", ""));
                    depositList.add(model);
                }
                // A new adapter is set on every success instead of notifying the old one. It reads
                // depositList directly.
                rvList.setAdapter(new LoanDetailAdapter());
                rvList.setVisibility(View.VISIBLE);
                rlErrorLayout.setVisibility(View.GONE);
            } else {
                showError(getString(R.string.qc_data_parsing_error), true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            showError(getString(R.string.qc_data_parsing_error), true);
        }
    }

    /**
     * Binds depositList rows to the loan_detail_header layout. It keeps no copy of the data, so
     * the fragment's list must not change without a new adapter or a notify call.
     */
    class LoanDetailAdapter extends RecyclerView.Adapter<LoanDetailAdapter.ItemViewHolder> {

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.loan_detail_header, parent, false);
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {
            // Uses holder.getAdapterPosition() rather than the position argument; both index into
            // depositList.
            final LoanDetailModel model = depositList.get(holder.getAdapterPosition());
            holder.tvAccno.setText(model.getAccountNo());
            holder.tvTDRNo.setText(model.getTDRNo());
            holder.tvAmount.setText(model.getTdrAmount());
            holder.tvCurrentLoan.setText(model.getCurrent_loan_os());
        }

        @Override
        public int getItemCount() {
            return depositList.size();
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {
            TextView tvAccno, tvTDRNo, tvAmount, tvCurrentLoan;

            public ItemViewHolder(View itemView) {
                super(itemView);
                tvAccno = (TextView) itemView.findViewById(R.id.tv_acc_no);
                tvTDRNo = (TextView) itemView.findViewById(R.id.tv_tdrNo);
                tvAmount = (TextView) itemView.findViewById(R.id.tv_amt);
                tvCurrentLoan = (TextView) itemView.findViewById(R.id.tv_curr_loan);
                // Each row click builds a new dialog from the row's model, looked up by
                // getLayoutPosition() at click time.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.CustomDialog);
                        // Not cancelable, so the back key and outside taps do not close it; the
                        // close icon wired below is the only way to dismiss it.
                        builder.setCancelable(false);
                        View depositDialogView = LayoutInflater.from(getActivity()).inflate(R.layout.loan_dialog_list, null);
                        TextView tvAccNo = (TextView) depositDialogView.findViewById(R.id.tv_acc_no);
                        TextView tvTDRNo = (TextView) depositDialogView.findViewById(R.id.tv_tdr_no);
                        TextView tvAmt = (TextView) depositDialogView.findViewById(R.id.tv_amt);
                        TextView tvMaturity = (TextView) depositDialogView.findViewById(R.id.tv_maturity_date);
                        TextView tvInterestRate = (TextView) depositDialogView.findViewById(R.id.tv_loan_interest_rate);
                        TextView tvDepositDate = (TextView) depositDialogView.findViewById(R.id.tv_deposit_date);
                        LoanDetailModel model = depositList.get(getLayoutPosition());
                        tvAccNo.setText(model.getAccountNo());
                        tvTDRNo.setText(model.getTDRNo());
                        tvAmt.setText(model.getTdrAmount());
                        tvMaturity.setText(model.getTdrmaturityDate());
                        tvDepositDate.setText(model.getCurrent_loan_os());
                        tvInterestRate.setText(model.getLoanInterestRate());
                        builder.setView(depositDialogView);
                        final AlertDialog depositDetailAlert = builder.create();
                        depositDetailAlert.show();
                        // The close listener is attached after show() and captures the dialog
                        // created just above.
                        View closeBtn = depositDialogView.findViewById(R.id.iv_closeBtn);
                        closeBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                depositDetailAlert.dismiss();
                            }
                        });
                    }
                });
            }
        }
    }

    @Override
    public void onErrorResponse(String endpoint, String errorMessage, String requestIdentifier) {
        // Error responses show the given message with no retry button, unlike parse and network
        // failures.
        showError(errorMessage, false);
    }


    @Override
    public void onNetworkFailure(String endpoint, String errorMessage) {
        // Network failures ignore errorMessage and show the no-connection string together with
        // retry.
        showError(getString(R.string.qc_no_internet_connection_available), true);
    }

    /**
     * Hides the spinner and shows the try-again area, and showTryagain decides whether the retry
     * control appears. The list's visibility is left as it was.
     */
    private void showError(String errorMessage, boolean showTryagain) {
        pbLoader.setVisibility(View.GONE);
        rlTryContent.setVisibility(View.VISIBLE);
        if (showTryagain) {
            tvRetryBtn.setVisibility(View.VISIBLE);
        } else {
            tvRetryBtn.setVisibility(View.GONE);
        }
        tvErrorText.setText(errorMessage);
    }
}
