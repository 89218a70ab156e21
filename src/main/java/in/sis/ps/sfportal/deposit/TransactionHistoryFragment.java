/*
 * Lists the user's deposit transaction requests from the sfsisportal/sf0024 service and lets the
 * user open a detail dialog for each row. On view creation it reads an optional "MenuName" label,
 * sets up a vertical RecyclerView, and calls loadData. The response arrives in onSuccessResponse,
 * which refills transactionHistoryModelList and attaches a new TransactionListAdapter. The
 * adapter's binding and its row click handlers read that same list by position, so row positions
 * index directly into it. Failures go through showError. A non-"Success" message instead opens an
 * information dialog whose button leads to HomeActivity.
 */
package in.sis.ps.sfportal.deposit;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.sis.ps.sfportal.HomeActivity;
import in.sis.ps.sfportal.R;
import in.sis.ps.sfportal.common.ServiceResponseListener;
import in.sis.ps.sfportal.common.Utilities;
import in.sis.ps.sfportal.models.TransactionHistoryModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TransactionHistoryFragment extends Fragment implements ServiceResponseListener {
    private RecyclerView rvList;
    private ProgressBar pbLoader;
    private RelativeLayout rlTryContent;
    private RelativeLayout rlErrorLayout;
    private TextView tvErrorText, tvRetryBtn;
    /**
     * Filled only from a successful sf0024 response and cleared before each refill, so a retry
     * replaces entries instead of appending duplicates.
     */
    private List<TransactionHistoryModel> transactionHistoryModelList;
    /**
     * Label text taken from the fragment arguments. It stays null when the key is absent, and the
     * label then shows no text.
     */
    private String MenuName;
    private TextView txt_label;
    /**
     * Holds the most recent dialog built by ShowDialog.
     */
    AlertDialog dialog;
    int position;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity() can be null if the fragment is not attached, so the window flag is only
        // cleared when a host activity exists.
        if (getActivity() != null)
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with attachToRoot false, leaving the fragment manager to attach the returned
        // view to the container.
        return inflater.inflate(R.layout.transaction_history_details, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null && getArguments().containsKey("MenuName")) {
            MenuName = getArguments().getString("MenuName");
        }
        transactionHistoryModelList = new ArrayList<>();
        rvList = view.findViewById(R.id.rvList);
        pbLoader = view.findViewById(R.id.pbLoader);
        rlTryContent = view.findViewById(R.id.rl_retryContent);
        rlErrorLayout = view.findViewById(R.id.rl_errorLayout);
        tvErrorText = view.findViewById(R.id.tv_errorText);
        tvRetryBtn = view.findViewById(R.id.tv_retryBtn);
        txt_label = view.findViewById(R.id.txt_label);
        txt_label.setText(MenuName);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        rvList.setLayoutManager(layoutManager);
        // Turning off clipping to padding lets rows scroll through the list's padding area instead
        // of being cut off at its edge.
        rvList.setClipToPadding(false);

        // Retry hides the list and the retry content and shows the loader inside the error
        // container while the request is repeated.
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

        loadData();
    }

    /**
     * Sends only the common parameters from the shared helper, with this fragment as listener, so
     * the result comes back through onSuccessResponse, onErrorResponse or onNetworkFailure.
     */
    private void loadData() {
        HashMap<String, String> input = Utilities.getInstance().getParams();
        String URI = "sfsisportal/sf0024";
        Utilities.getInstance().makeServiceCall(getContext(), true, "Loading...", URI, this, input, "get Transaction List");
    }

    @Override
    public void onSuccessResponse(String url, String response, HashMap<String, String> params, String tag) {
        try {
            // Responses for any URL other than sf0024 are ignored without changing the screen.
            if (("sfsisportal/sf0024").equals(url)) {
                JSONObject jObj = new JSONObject(response);
                String message = jObj.optString("message", "");
                // The comparison ignores case. A missing message becomes "" and takes the dialog
                // branch with an empty message.
                if (message != null && message.equalsIgnoreCase("Success")) {
                    // When the list key is absent or JSON null, nothing on screen changes.
                    if (!jObj.isNull("transaction_details_list")) {
                        JSONArray jArr = jObj.getJSONArray("transaction_details_list");
                        transactionHistoryModelList.clear();
                        // An empty array shows "No data found" with no retry button.
                        if (jArr != null && jArr.length() > 0) {
                            JSONObject tempJobj;
                            for (int i = 0; i < jArr.length(); i++) {
                                tempJobj = jArr.getJSONObject(i);
                                // Each row becomes one model, and any missing key contributes an
                                // empty string.
                                transactionHistoryModelList.add(new TransactionHistoryModel(tempJobj.optString("dep_txn_id", ""), tempJobj.optString("dep_request_type", ""), tempJobj.optString("dep_request_date", ""), tempJobj.optString("dep_channel", ""), tempJobj.optString("dep_new_tdr_no", ""), tempJobj.optString("dep_new_scheme", ""), tempJobj.optString("dep_new_amount", ""), tempJobj.optString("dep_new_term", ""), tempJobj.optString("dep_new_interest_rate", ""), tempJobj.optString("dep_new_maturity_value", ""), tempJobj.optString("dep_new_deposit_date", ""), tempJobj.optString("dep_new_maturity_date", ""), tempJobj.optString("dep_old_tdr_no", ""), tempJobj.optString("dep_req_reference", ""), tempJobj.optString("dep_details", ""), tempJobj.optString("dep_process_type", ""), tempJobj.optString("dep_view_disp_ind", "")));
                            }
                            // A fresh adapter is attached on each successful load instead of
                            // notifying an existing one, which also covers the first load, when no
                            // adapter exists yet.
                            rvList.setAdapter(new TransactionListAdapter());
                            rvList.setVisibility(View.VISIBLE);
                            rlErrorLayout.setVisibility(View.GONE);
                        } else {
                            showError("No data found", false);
                        }
                    }
                } else {
                    // Any message other than Success opens dialog type 1, whose Yes button starts
                    // HomeActivity.
                    ShowDialog(1, message);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            showError(getString(R.string.qc_data_parsing_error), true);
        }
    }
    /**
     * Types 1 and 2 differ only in button text ("Yes" or "Ok"), and both start HomeActivity when
     * confirmed. Any other type produces a cancelable dialog with no title, message or button.
     */
    public void ShowDialog(int type, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(true);
        if (type == 1) {
            builder.setTitle("Information");
            builder.setMessage(msg);
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    Intent dashboard = new Intent(getActivity(), HomeActivity.class);
                    startActivity(dashboard);
                    dialogInterface.dismiss();
                }
            });
        } else if (type == 2) {
            builder.setTitle("Information");
            builder.setMessage(msg);
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    Intent dashboard = new Intent(getActivity(), HomeActivity.class);
                    startActivity(dashboard);
                    dialogInterface.dismiss();
                }
            });
        }
        dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onErrorResponse(String url, String errorMessage, String tag) {
        // Server-reported errors show their message without a retry button.
        showError(errorMessage, false);
    }

    @Override
    public void onNetworkFailure(String url, String errorString) {
        // Network failures show the no-connection text and offer retry.
        showError(getString(R.string.qc_no_internet_connection_available), true);
    }

    /**
     * Hides the loader and shows the retry content with the message. The retry button appears only
     * when retry is true.
     */
    private void showError(String alert, boolean retry) {
        pbLoader.setVisibility(View.GONE);
        rlTryContent.setVisibility(View.VISIBLE);
        if (retry)
            tvRetryBtn.setVisibility(View.VISIBLE);
        else
            tvRetryBtn.setVisibility(View.GONE);
        tvErrorText.setText(alert);
    }

    /**
     * Reads transactionHistoryModelList directly rather than a copy, so the list's current
     * contents are what each bind and each click sees.
     */
    class TransactionListAdapter extends RecyclerView.Adapter<TransactionListAdapter.ItemViewHolder> {

        /**
         * Caches one row's views. The view button's click listener is set once per holder and
         * looks up its row only when clicked.
         */
        class ItemViewHolder extends RecyclerView.ViewHolder {
            TextView tv_req_id_trans;
            TextView tv_req_date_trans;
            TextView tv_req_type_trans;
            TextView tv_channel_trans;
            TextView tv_dep_details;
            ImageView btn_trans_view;
            View view1;

            ItemViewHolder(View view) {
                super(view);
                this.tv_req_id_trans = view.findViewById(R.id.tv_req_id_trans);
                this.tv_req_date_trans = view.findViewById(R.id.tv_req_date_trans);
                this.tv_req_type_trans = view.findViewById(R.id.tv_req_type_trans);
                this.tv_channel_trans = view.findViewById(R.id.tv_channel_trans);
                this.tv_dep_details = view.findViewById(R.id.tv_dep_details);
                this.btn_trans_view = view.findViewById(R.id.btn_trans_view);
                this.view1 = view.findViewById(R.id.view1);
                btn_trans_view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is not cancelable, so back presses and outside taps do not
                        // close it, and only the OK button dismisses it.
                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.CustomDialog);
                        builder.setCancelable(false);
                        // This local view shadows the holder constructor's parameter, and all
                        // detail fields below are looked up in the dialog layout.
                        final View view = LayoutInflater.from(getActivity()).inflate(R.layout.transactn_history_dialog, null);

                        TextView tv_title_transHistry = view.findViewById(R.id.tv_title_transHistry);
                        TextView tv_tdr_no_trans = view.findViewById(R.id.tv_tdr_no_trans);
                        TextView tv_scheme_trans = view.findViewById(R.id.tv_scheme_trans);
                        TextView tv_amt_trans = view.findViewById(R.id.tv_amt_trans);
                        TextView tv_term_in_months_trans = view.findViewById(R.id.tv_term_in_months_trans);
                        TextView tv_interest_rate_trans = view.findViewById(R.id.tv_interest_rate_trans);
                        TextView tv_maturity_val_trans = view.findViewById(R.id.tv_maturity_val_trans);
                        TextView tv_deposit_date_trans = view.findViewById(R.id.tv_deposit_date_trans);
                        TextView tv_maturity_date_trans = view.findViewById(R.id.tv_maturity_date_trans);

                        // getLayoutPosition is read at click time, so a recycled holder opens the
                        // model it is currently bound to rather than the one it was created for.
                        TransactionHistoryModel model = transactionHistoryModelList.get(getLayoutPosition());
                        // The title formats req_id_text with the old TDR number, while the body
                        // shows the new-deposit fields.
                        tv_title_transHistry.setText(getString(R.string.req_id_text,model.getDep_old_tdr_no()));
                        tv_tdr_no_trans.setText(model.getDep_new_tdr_no());
                        tv_scheme_trans.setText(model.getDep_new_scheme());
                        tv_amt_trans.setText(model.getDep_new_amount());
                        tv_term_in_months_trans.setText(model.getDep_new_term());
                        tv_interest_rate_trans.setText(model.getDep_new_interest_rate());
                        tv_maturity_val_trans.setText(model.getDep_new_maturity_value());
                        tv_deposit_date_trans.setText(model.getDep_new_deposit_date());
                        tv_maturity_date_trans.setText(model.getDep_new_maturity_date());

                        builder.setView(view);
                        // The reference is final so the OK button's listener below can dismiss
                        // this exact dialog.
                        final AlertDialog dialog = builder.create(); // Keep a reference to the dialog

                        dialog.show();

                        view.findViewById(R.id.btn_ok_trans).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss(); // Dismiss the dialog when button is clicked
                            }
                        });
                    }
                });
            }
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new ItemViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.transcation_history_list_item, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {

            // Uses getAdapterPosition instead of the position argument; during an ordinary bind
            // both give the same index.
            TransactionHistoryModel model = transactionHistoryModelList.get(holder.getAdapterPosition());
            holder.tv_req_id_trans.setText(model.getDep_req_reference());
            holder.tv_req_date_trans.setText(model.getDep_request_date());
            holder.tv_req_type_trans.setText(model.getDep_request_type());
            holder.tv_channel_trans.setText(model.getDep_channel());
            // Defaults for the row, which the branch below sets again for this model. Every view
            // is reset because a recycled holder may still carry the previous row's state.
            holder.tv_dep_details.setVisibility(View.GONE);
            holder.view1.setVisibility(View.GONE);
            holder.btn_trans_view.setVisibility(View.VISIBLE);
            // An indicator of "N" in any case, such as "n", shows the dep_details text and divider
            // and hides the view button. Any other value, including an empty one, shows the button
            // and clears the text, so a recycled row does not keep old details.
            if (model.getDep_view_disp_ind().equalsIgnoreCase("N")) {
                holder.tv_dep_details.setVisibility(View.VISIBLE);
                holder.view1.setVisibility(View.VISIBLE);
                holder.tv_dep_details.setText(model.getDep_details());
                holder.btn_trans_view.setVisibility(View.GONE);
            }else {
                holder.tv_dep_details.setText("");
                holder.tv_dep_details.setVisibility(View.GONE);
                holder.view1.setVisibility(View.GONE);
                holder.btn_trans_view.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            return transactionHistoryModelList.size();
        }
    }
}
