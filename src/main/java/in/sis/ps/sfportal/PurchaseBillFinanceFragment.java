/*
 * Fetches purchase bill finance entries from "sfsisportal/sf0026" and shows one row per entry in a
 * RecyclerView. onViewCreated binds the views, sets the title from the "MenuName" argument and
 * starts the request. onSuccessResponse turns "purchase_bill_fin_list" into models appended to a
 * list that the inner adapter reads directly. An empty or missing list, a service error, a parsing
 * error or a network failure goes to showError, which reveals the retry area. A message other than
 * "Success" instead opens a dialog leading to HomeActivity. The retry button re-issues the same
 * request.
 */
package in.sis.ps.sfportal;

import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.sis.ps.sfportal.common.ServiceResponseListener;
import in.sis.ps.sfportal.common.Utilities;
import in.sis.ps.sfportal.models.PurchaseBilllFinanceModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PurchaseBillFinanceFragment extends Fragment implements ServiceResponseListener {
    /**
     * Holds the dialog most recently built by ShowDialog.
     */
    AlertDialog dialog;
    /**
     * Shared with the adapter, which reads it for row count and content; created empty in
     * onViewCreated and appended to on each successful response.
     */
    private List<PurchaseBilllFinanceModel> purchaseBilllFinanceModelList;
    private ProgressBar pbLoader;
    private RelativeLayout rlErrorLayout;
    private RelativeLayout rlTryContent;
    private RecyclerView rvList;
    private String MenuName;
    private TextView tvErrorText;
    private TextView tvRetryBtn;
    private TextView txt_label;
    int position;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Clears FLAG_SECURE on the host activity's window, so its content can appear in
        // screenshots and recent-app previews; the null check skips this when the fragment is not
        // attached.
        if (getActivity() != null) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated against the container for correct layout params, but not attached, because the
        // fragment manager adds the view itself.
        return inflater.inflate(R.layout.purchase_bill_finance_details, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without the argument MenuName stays null, and setText(null) shows an empty label.
        if (getArguments() != null && getArguments().containsKey("MenuName")) {
            MenuName = getArguments().getString("MenuName");
        }

        purchaseBilllFinanceModelList = new ArrayList<>();
        rvList = (RecyclerView) view.findViewById(R.id.rvList);
        pbLoader = (ProgressBar) view.findViewById(R.id.pbLoader);
        rlTryContent = (RelativeLayout) view.findViewById(R.id.rl_retryContent);
        rlErrorLayout = (RelativeLayout) view.findViewById(R.id.rl_errorLayout);
        tvErrorText = (TextView) view.findViewById(R.id.tv_errorText);
        tvRetryBtn = (TextView) view.findViewById(R.id.tv_retryBtn);
        txt_label = (TextView) view.findViewById(R.id.txt_label);
        txt_label.setText(MenuName);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        rvList.setLayoutManager(layoutManager);
        // Rows can draw into the list's padding while scrolling instead of being cut off at it.
        rvList.setClipToPadding(false);

        // During a retry the list is hidden, and the error layout stays visible with its message
        // area hidden and the loader shown; showError or a successful response undoes this.
        tvRetryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rvList.setVisibility(View.GONE);
                rlErrorLayout.setVisibility(View.VISIBLE);
                rlTryContent.setVisibility(View.GONE);
                pbLoader.setVisibility(View.VISIBLE);
                loadData();
            }
        });

        loadData();
    }

    private void loadData() {
        // Only the shared base parameters from Utilities are sent; "get renewal List" is the tag
        // passed back to the callbacks.
        HashMap<String, String> params = Utilities.getInstance().getParams();
        Utilities.getInstance().makeServiceCall(getContext(), true, "Loading...",
                "sfsisportal/sf0026", PurchaseBillFinanceFragment.this, params, "get renewal List");
    }

    @Override
    public void onSuccessResponse(String url, String response, HashMap<String, String> inputAttributes, String from) {
        try {

            if ("sfsisportal/sf0026".equals(url)) {
                JSONObject jsonObject = new JSONObject(response);
                // optString falls back to "", so the null check always passes; the comparison
                // ignores case, so "SUCCESS" is accepted too.
                String message = jsonObject.optString("message","");
                if (message != null && message.equalsIgnoreCase("Success")) {
                    // isNull is true both when the key is absent and when it holds JSON null, so
                    // either case reports "No data found".
                    if (!jsonObject.isNull("purchase_bill_fin_list")) {
                        JSONArray transJsonArray = jsonObject.getJSONArray("purchase_bill_fin_list");
                        if (transJsonArray != null && transJsonArray.length() > 0) {
                            for (int i = 0; i < transJsonArray.length(); i++) {
                                JSONObject transJsonObject = transJsonArray.getJSONObject(i);
                                // Every field uses optString with "" as default, so a missing key
                                // gives an empty cell rather than an exception; the nine values
                                // follow the model constructor's order.
                                purchaseBilllFinanceModelList.add(
                                        new PurchaseBilllFinanceModel(transJsonObject.optString("pbf_voucher_date",""),
                                                transJsonObject.optString("pbf_value_date",""),
                                                transJsonObject.optString("pbf_contract_no",""),
                                                transJsonObject.optString("pbf_anchor_name",""),
                                                transJsonObject.optString("pbf_txn_remarks",""),
                                                transJsonObject.optString("pbf_principal_interest_ind",""),
                                                transJsonObject.optString("pbf_dr_amount",""),
                                                transJsonObject.optString("pbf_cr_amount",""),
                                                transJsonObject.optString("pbf_out_stand","")));

                            }
                            // A new adapter is attached on each success; it reads the shared list,
                            // so all appended entries appear.
                            PurchaseBillFinanceFragment.PurchaseBillListAdapter purchaseBillListAdapter = new PurchaseBillFinanceFragment.PurchaseBillListAdapter();
                            rvList.setAdapter(purchaseBillListAdapter);
                            rvList.setVisibility(View.VISIBLE);
                            rlErrorLayout.setVisibility(View.GONE);
                        } else {
                            // An empty array is reported without a retry button, since retrying
                            // would not change the result.
                            showError("No data found", false);
                        }
                    } else {
                        showError("No data found", false);
                    }
                } else {
                    // Any message other than "Success", including an empty one, opens dialog mode
                    // 1 with that text.
                    ShowDialog(1, message);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A parsing failure offers retry, as a network failure does.
            showError(getString(R.string.qc_data_parsing_error), true);
        }
    }

    /**
     * Modes 1 and 2 differ only in the button label ("Yes" or "Ok"); both start HomeActivity and
     * then dismiss. Any other mode builds a dialog with no title, message or button, which can
     * still be closed because it is cancelable.
     */
    public void ShowDialog(int Choosemode,String information) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

        alertDialogBuilder.setCancelable(true);
        if (Choosemode == 1) {
            alertDialogBuilder.setTitle("Information");
            alertDialogBuilder.setMessage(information);
            alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    Intent act = new Intent(getActivity(), HomeActivity.class);
                    startActivity(act);
                    dialog.dismiss();
                }
            });
        } else if (Choosemode ==2) {
            alertDialogBuilder.setTitle("Information");
            alertDialogBuilder.setMessage(information);
            alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {

                    Intent act = new Intent(getActivity(), HomeActivity.class);
                    startActivity(act);
                    dialog.dismiss();
                }
            });
        }
        dialog = alertDialogBuilder.create();

        dialog.show();
    }


    @Override
    public void onErrorResponse(String url, String errorMessage, String from) {
        // Server-reported errors are shown without a retry button.
        showError(errorMessage, false);
    }

    @Override
    public void onNetworkFailure(String url, String message) {
        // Network failures show the retry button, so the user can reload once connected.
        showError(getString(R.string.qc_no_internet_connection_available), true);
    }





    /**
     * Hides the loader and shows the message area; the retry button is shown only when
     * isNetworkError is true. The list and error layout visibility are left unchanged, so the
     * caller's state or the XML defaults decide them.
     */
    private void showError(String message, boolean isNetworkError) {
        pbLoader.setVisibility(View.GONE);
        rlTryContent.setVisibility(View.VISIBLE);
        if (isNetworkError) {
            tvRetryBtn.setVisibility(View.VISIBLE);
        } else {
            tvRetryBtn.setVisibility(View.GONE);
        }
        tvErrorText.setText(message);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Has no data of its own; it binds rows from the fragment's list, and its count is that list's
     * size.
     */
    class PurchaseBillListAdapter extends RecyclerView.Adapter<PurchaseBillFinanceFragment.PurchaseBillListAdapter.ItemViewHolder> {

        @Override
        public PurchaseBillFinanceFragment.PurchaseBillListAdapter.ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new PurchaseBillFinanceFragment.PurchaseBillListAdapter.ItemViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.purchasebill_list_item, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(PurchaseBillFinanceFragment.PurchaseBillListAdapter.ItemViewHolder itemViewHolder, int i) {
            // The row position comes from the holder, and the nine strings of that model are
            // copied into the row's text views unformatted.
            int adapterPosition = itemViewHolder.getAdapterPosition();
            PurchaseBilllFinanceModel listItemsModel = purchaseBilllFinanceModelList.get(adapterPosition);
            itemViewHolder.tvVochurDate.setText(listItemsModel.getPbf_voucher_date());
            itemViewHolder.tvValuedate.setText(listItemsModel.getPbf_value_date());
            itemViewHolder.tvContrctNo.setText(listItemsModel.getPbf_contract_no());
            itemViewHolder.tvAnchorName.setText(listItemsModel.getPbf_anchor_name());
            itemViewHolder.tvTransctnRemarks.setText(listItemsModel.getPbf_txn_remarks());
            itemViewHolder.tvPricipalInd.setText(listItemsModel.getPbf_principal_interest_ind());
            itemViewHolder.tvDebit.setText(listItemsModel.getPbf_dr_amount());
            itemViewHolder.tvcredit.setText(listItemsModel.getPbf_cr_amount());
            itemViewHolder.tvOutstanding.setText(listItemsModel.getPbf_out_stand());
        }

        @Override
        public int getItemCount() {
            return purchaseBilllFinanceModelList.size();
        }

        /**
         * Looks up each row's text views once, so binding only sets their text.
         */
        class ItemViewHolder extends RecyclerView.ViewHolder {
            ImageView btn_trans_view;
            TextView tvVochurDate;
            TextView tvValuedate;
            TextView  tvContrctNo;
            TextView  tvAnchorName;
            TextView  tvTransctnRemarks;
            TextView  tvPricipalInd;
            TextView  tvDebit;
            TextView  tvcredit;
            TextView  tvOutstanding;

            ItemViewHolder(View view) {
                super(view);
                tvVochurDate = (TextView) view.findViewById(R.id.tvVochurDate);
                tvValuedate = (TextView) view.findViewById(R.id.tvValuedate);
                tvContrctNo = (TextView) view.findViewById(R.id.tvContrctNo);
                tvAnchorName = (TextView) view.findViewById(R.id.tvAnchorName);
                tvTransctnRemarks = (TextView) view.findViewById(R.id.tvTransctnRemarks);
                tvPricipalInd = (TextView) view.findViewById(R.id.tvPricipalInd);
                tvDebit = (TextView) view.findViewById(R.id.tvDebit);
                tvcredit = (TextView) view.findViewById(R.id.tvcredit);
                tvOutstanding = (TextView) view.findViewById(R.id.tvOutstanding);
            }
        }
    }


}
