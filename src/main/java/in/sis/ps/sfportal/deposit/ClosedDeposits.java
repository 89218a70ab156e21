/*
 * Shows the signed-in user's closed deposits in a scrolling list that can be narrowed by TDR
 * number, with a detail dialog for each row. onViewCreated wires up the views and calls loadData;
 * the service reply comes back through the ServiceResponseListener callbacks. The success callback
 * fills closeddepositList, which the inner adapter reads directly, and keeps a full copy in
 * origionalcloseddepositList that filterSearchData rebuilds the shown list from on each keystroke.
 * Errors and network failures go through showError, whose retry button calls loadData again.
 */
package in.sis.ps.sfportal.deposit;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.sis.ps.sfportal.R;
import in.sis.ps.sfportal.common.ServiceResponseListener;
import in.sis.ps.sfportal.common.Utilities;
import in.sis.ps.sfportal.models.ClosedDepositModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClosedDeposits extends Fragment implements ServiceResponseListener{
    private ClosedDepositAdapter closedDepositAdapter;
    /**
     * Rows the adapter shows right now; filterSearchData clears and refills this same list in
     * place, so the adapter must be notified after each change.
     */
    private List<ClosedDepositModel> closeddepositList;
    /**
     * Full copy of the last loaded deposits that the filter searches; onSuccessResponse fills it
     * only when more than one deposit arrived.
     */
    private List<ClosedDepositModel> origionalcloseddepositList;
    private RecyclerView rvList;
    private EditText edtSearchFilter;
    private RelativeLayout rlTryContent, rlErrorLayout;
    private LinearLayout llSearchFilter;
    private ProgressBar pbLoader;
    private TextView tvErrorText,tvRetryBtn;

    public ClosedDeposits() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clearing FLAG_SECURE lets this screen's window be captured in screenshots and shown in
        // the recent-apps preview.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.closed_deposits, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both lists must exist before loadData runs, because the response callback clears and
        // fills them.
        closeddepositList = new ArrayList<>();
        origionalcloseddepositList = new ArrayList<>();
        llSearchFilter = (LinearLayout) view.findViewById(R.id.llSearchFilter);
        edtSearchFilter = (EditText) view.findViewById(R.id.edtSearchFilter);
        rvList = (RecyclerView)view.findViewById(R.id.rvList);
        pbLoader = (ProgressBar) view.findViewById(R.id.pbLoader);
        rlTryContent = (RelativeLayout) view.findViewById(R.id.rl_retryContent);
        rlErrorLayout = (RelativeLayout) view.findViewById(R.id.rl_errorLayout);
        tvErrorText = (TextView) view.findViewById(R.id.tv_errorText);
        tvRetryBtn = (TextView) view.findViewById(R.id.tv_retryBtn);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        rvList.setLayoutManager(linearLayoutManager);
        rvList.setClipToPadding(false);

        // Retry hides the list and the error text, shows the spinner, then requests the data
        // again.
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
        edtSearchFilter.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Re-filters after every edit, so deleting the text back to empty brings back
                // every deposit.
                filterSearchData(s.toString());

            }
        });
        // Starts the first fetch once all views are bound, since the callbacks touch them.
        loadData();

    }

    /**
     * Matches the query case-insensitively as a substring of each TDR number, e.g. query "B1"
     * matches "ab12" because "ab12" contains "b1". An empty query matches every row, since every
     * string contains "".
     */
    void filterSearchData(String arabicString) {
        try {
            List<ClosedDepositModel> dataFilterList = new ArrayList<>();
            closeddepositList.clear();
            // Starting from the full copy makes each query search all deposits, not just the rows
            // left by the previous query.
            closeddepositList.addAll(origionalcloseddepositList);
            for (ClosedDepositModel ci : closeddepositList) {
                if ((ci.getTDRNo().toLowerCase()).contains(arabicString.toLowerCase())) {
                    dataFilterList.add(ci);
                }
            }
            // The matches, even when there are none, replace the shown rows, and the adapter is
            // told to redraw.
            if (dataFilterList.size() > 0 || dataFilterList.size() == 0) {
                closeddepositList.clear();
                closeddepositList.addAll(dataFilterList);
                closedDepositAdapter.notifyDataSetChanged();
            } else {
                if (arabicString.length() == 0) {
                    closeddepositList.clear();
                    closeddepositList.addAll(origionalcloseddepositList);
                    closedDepositAdapter.notifyDataSetChanged();
                } else {
                    closeddepositList.clear();
                    closeddepositList.addAll(origionalcloseddepositList);
                    closedDepositAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadData() {
        // Shared request parameters from Utilities, plus the flag that asks for closed deposits.
        HashMap<String, String> params = Utilities.getInstance().getParams();
        params.put("detailsind", "CLOSEDDEPOSITOR");
        // The reply is delivered to this fragment's onSuccessResponse, onErrorResponse or
        // onNetworkFailure.
        Utilities.getInstance().makeServiceCall(getContext(), false, null, "sfsisportal/sf0007", ClosedDeposits.this, params, "get deposit List");
    }

    @Override
    public void onSuccessResponse(String requesturl, String response, HashMap<String, String> params, String requestName) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            // A reply with no "closed_deposit_list" key, or a null one, counts as a parsing error
            // and offers retry.
            if (!jsonObject.isNull("closed_deposit_list")) {
                JSONArray jsonArray = jsonObject.getJSONArray("closed_deposit_list");
                // An empty array is a valid answer, so "No data found" is shown without a retry
                // button.
                if (jsonArray.length() > 0) {
                    // Clearing both lists first keeps a repeated load from adding the same
                    // deposits twice.
                    closeddepositList.clear();
                    origionalcloseddepositList.clear();

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        // optString gives an empty string for any missing field, so a partial
                        // record still makes a row instead of throwing.
                        closeddepositList.add(new ClosedDepositModel(object.optString("account_no", ""),
                                object.optString("tdr_number", ""),
                                object.optString("maturity_date", ""),
                                object.optString("deposit_date", ""),
                                object.optString("deposit_amount", ""),
                                object.optString("closure_type", "")));

                    }
                    // Each successful load builds a fresh adapter over closeddepositList and shows
                    // the list in place of the error layout.
                    rvList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                    rvList.setClipToPadding(false);
                    rvList.setHasFixedSize(true);
                    closedDepositAdapter = new ClosedDepositAdapter();
                    rvList.setAdapter(closedDepositAdapter);
                    rvList.setVisibility(View.VISIBLE);
                    rlErrorLayout.setVisibility(View.GONE);
                    // The search bar and the full copy exist only when there are at least two
                    // deposits to choose between.
                    if (closeddepositList.size() > 1) {
                        origionalcloseddepositList.addAll(closeddepositList);
                        llSearchFilter.setVisibility(View.VISIBLE);
                        edtSearchFilter.setVisibility(View.VISIBLE);
                    }
                } else {
                    showError("No data found", false);
                }

            } else {
                showError(getString(R.string.qc_data_parsing_error), true);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any JSON or view failure while parsing falls back to the parsing-error message with
            // retry.
            showError(getString(R.string.qc_data_parsing_error), true);
        }
    }

    @Override
    public void onErrorResponse(String requesturl, String message, String requestName) {
        // The server's own message is shown, without retry.
        showError(message, false);
    }

    @Override
    public void onNetworkFailure(String requesturl, String requestName) {
        // A missing connection offers retry, since trying again can succeed.
        showError(getString(R.string.qc_no_internet_connection_available), true);
    }

    /**
     * Stops the spinner and shows the message; visible decides whether the retry button appears.
     */
    private void showError(String message,boolean visible){
        pbLoader.setVisibility(View.GONE);
        rlTryContent.setVisibility(View.VISIBLE);
        if(visible){
            tvRetryBtn.setVisibility(View.VISIBLE);
        } else {
            tvRetryBtn.setVisibility(View.GONE);
        }
        tvErrorText.setText(message);
    }

    /**
     * Reads closeddepositList from the fragment, so it always draws whatever the filter last left
     * in that list.
     */
    class ClosedDepositAdapter extends RecyclerView.Adapter<ClosedDepositAdapter.ItemViewHolder> {
        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ItemViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.closed_deposit_list, parent, false));
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, final int position) {
            // Row data is looked up by the holder's current adapter position rather than the bound
            // position argument.
            final ClosedDepositModel depositModel = closeddepositList.get(holder.getAdapterPosition());
            holder.tvAccno.setText(depositModel.getAccountNo());
            holder.tvTDRNo.setText(depositModel.getTDRNo());
            holder.tvAmount.setText(depositModel.getDepositAmount());
            holder.tvClosureType.setText(depositModel.getClosureType());
        }

        @Override
        public int getItemCount() {
            return closeddepositList.size();
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {
           TextView tvAccno,tvTDRNo,tvAmount,tvClosureType;

            public ItemViewHolder(View itemView) {
                super(itemView);
                tvAccno  = (TextView) itemView.findViewById(R.id.tv_acc_no);
                tvTDRNo  = (TextView) itemView.findViewById(R.id.tv_tdrNo);
                tvAmount = (TextView) itemView.findViewById(R.id.tv_amt);
                tvClosureType = (TextView) itemView.findViewById(R.id.tv_closure_type);

                // Tapping a row opens a dialog with all six fields of that deposit, including the
                // two dates the row itself leaves out.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialog.Builder b =new AlertDialog.Builder(getContext(), R.style.CustomDialog);
                        // The dialog cannot be cancelled by the Back key or an outside tap, so the
                        // close icon is the only way out.
                        b.setCancelable(false);
                        LayoutInflater inflater = LayoutInflater.from(getActivity());
                        View dialogView = inflater.inflate(R.layout.closed_deposits_dialog,null);
                        TextView accNo=(TextView)dialogView.findViewById(R.id.tv_acc_no);
                        TextView tdrNo=(TextView)dialogView.findViewById(R.id.tv_tdr_no);
                        TextView amount=(TextView)dialogView.findViewById(R.id.tv_amt);
                        TextView maturityDate=(TextView)dialogView.findViewById(R.id.tv_maturity_date);
                        TextView depositDate=(TextView)dialogView.findViewById(R.id.tv_deposit_date);
                        TextView closureType=(TextView)dialogView.findViewById(R.id.tv_closure_type);

                        // getLayoutPosition indexes the shown, possibly filtered, list, so the
                        // dialog matches the row that was tapped.
                        ClosedDepositModel cdep=(ClosedDepositModel)closeddepositList.get(getLayoutPosition());
                        accNo.setText(cdep.getAccountNo());
                        tdrNo.setText(cdep.getTDRNo());
                        amount.setText(cdep.getDepositAmount());
                        maturityDate.setText(cdep.getMaturityDate());
                        depositDate.setText(cdep.getDepositDate());
                        closureType.setText(cdep.getClosureType());

                        b.setView(dialogView);
                        final AlertDialog a = b.create();
                        a.show();
                        // The close icon is in the inflated dialogView, so it can be found and
                        // wired after show().
                        dialogView.findViewById(R.id.iv_closeBtn).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                a.dismiss();
                            }
                        });

                    }
                });
            }
        }
    }
}
