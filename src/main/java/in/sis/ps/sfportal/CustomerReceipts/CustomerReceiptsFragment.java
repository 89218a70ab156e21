/*
 * Shows the signed-in customer's payment receipts in a list and lets each one be downloaded as a
 * document. When the view is created it requests the receipts service, and the
 * ServiceResponseListener callbacks either fill receiptList and attach the adapter or show an
 * error with an optional retry. Each row's download action checks write-storage permission first,
 * then passes a URL built from the receipt id and the session's customer id to the shared download
 * helper. The list, the adapter and the click handlers all read the same receiptList, so its order
 * defines the row positions.
 */
package in.sis.ps.sfportal.CustomerReceipts;

import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.sis.ps.sfportal.HomeActivity;
import in.sis.ps.sfportal.R;
import in.sis.ps.sfportal.common.ServiceResponseListener;
import in.sis.ps.sfportal.common.Sessions;
import in.sis.ps.sfportal.common.Utilities;
import in.sis.ps.sfportal.models.ReceiptModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

/**
 * Receives service results through ServiceResponseListener, so loadData passes this fragment as
 * the callback target.
 */
public class CustomerReceiptsFragment extends Fragment implements ServiceResponseListener {

    private RecyclerView rvList;
    private ProgressBar pbLoader;
    private RelativeLayout rlTryContent, rlErrorLayout;
    private TextView tvErrorText, tvRetryBtn;
    private LinearLayout llMainContent;
    /**
     * Filled only by onSuccessResponse and read by position in the adapter and the download
     * clicks, so a row index is also an index into this list.
     */
    private List<ReceiptModel> receiptList;
    /**
     * The value sent with the storage permission request and matched again in
     * onRequestPermissionsResult.
     */
    private static final int PERMISSION_REQUEST_CODE = 200;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent means the layout's root layout_ attributes are not resolved
        // against a container.
        View view = layoutInflater.inflate(R.layout.customer_receipts, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A new list on every view creation, so a rebuilt view starts empty before its first load.
        receiptList = new ArrayList<>();

        // Sets the shared title view that HomeActivity holds in a static field.
        HomeActivity.titleTxt.setText(getString(R.string.receipts_title));

        rvList = view.findViewById(R.id.rvList);
        pbLoader = view.findViewById(R.id.pbLoader);
        rlTryContent = view.findViewById(R.id.rl_retryContent);
        rlErrorLayout = view.findViewById(R.id.rl_errorLayout);
        tvErrorText = view.findViewById(R.id.tv_errorText);
        tvRetryBtn = view.findViewById(R.id.tv_retryBtn);
        llMainContent = view.findViewById(R.id.ll_mainLayout);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        rvList.setLayoutManager(linearLayoutManager);
        // Turning off padding clipping lets rows scroll through the list's padding area instead of
        // being cut at it.
        rvList.setClipToPadding(false);

        tvRetryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the next request, the main content and the retry block are hidden and the
                // loader is shown.
                llMainContent.setVisibility(View.GONE);
                rlErrorLayout.setVisibility(View.VISIBLE);
                rlTryContent.setVisibility(View.GONE);
                pbLoader.setVisibility(View.VISIBLE);
                loadData();
            }
        });

        // The first load; the list stays hidden until a successful response makes it visible.
        loadData();
    }

    private void loadData() {
        // The service name passed here must match the check in onSuccessResponse, or the response
        // is handled as a parsing error.
        HashMap<String, String> params = Utilities.getInstance().getParams();
        Utilities.getInstance().makeServiceCall(getContext(), false, null,
                "sfsisportal/receipts", this, params, "get receipt details");
    }

    /**
     * True only when WRITE_EXTERNAL_STORAGE is already granted; loadDwndRcpt uses this to choose
     * between downloading and asking.
     */
    private boolean checkPermission() {
        int result = ActivityCompat.checkSelfPermission(getActivity(), WRITE_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    private void requestPermission() {
        requestPermissions(new String[]{WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
    }

        /**
         * Acts only on a denial: if the platform says a rationale should be shown, a dialog
         * explains the need and its OK button asks again.
         */
        @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // An empty result array, as returned when the request is interrupted, leaves
                // everything unchanged.
                if (grantResults.length > 0) {

                    boolean accessAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;

                    if (!accessAccepted) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // The rationale check is true after an earlier denial unless the user
                            // chose not to be asked again; in that case no dialog appears.
                            if (shouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE)) {
                                showMessageOKCancel("You need to allow access External Permission",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                    requestPermissions(new String[]{WRITE_EXTERNAL_STORAGE},
                                                            PERMISSION_REQUEST_CODE);
                                                }
                                            }
                                        });
                            }
                        }
                    }
                }
                // A grant starts nothing here; the download begins only when the user taps the row
                // again.
                break;
        }
    }

    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    /**
     * The receipt id goes into both the params map and the URL query string.
     */
    private void loadDwndRcpt(String rcptId) {
        HashMap mParams;
        mParams = Utilities.getInstance().getParams();
        mParams.put("rcptHdrId", rcptId);
        if (checkPermission()) {
            // The URL carries rcptHdrId and userId, taken from the session's "customer_id" value.
            Utilities.getInstance().downloadDocumentUsingVolley(getActivity(),"https://receipts.example/sfportal/resources/sfportal/receiptPDFDownload?rcptHdrId="+rcptId+ "&userId="+Sessions.getSession("customer_id", getActivity()), mParams, "Download Receipt Details");
        } else {
            // After asking for permission the download is not queued, so the tap has to be
            // repeated once access is granted.
            requestPermission();
        }
    }

    @Override
    public void onSuccessResponse(String serviceName, String responseString, HashMap<String, String> params, String mTag) {
        try {
            JSONObject jsonObj = new JSONObject(responseString);
            if (serviceName.equals("sfsisportal/receipts")) {

                // A missing or null "rcpt_dtls" leaves every view as it is, including the visible
                // loader.
                if (!jsonObj.isNull("rcpt_dtls")) {
                    JSONArray jsonArray = jsonObj.getJSONArray("rcpt_dtls");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // optString gives "" for any absent field, so a partial entry still
                        // becomes a row with blank text.
                        ReceiptModel receiptDetails = new ReceiptModel(
                             jsonObject.optString("RCPT_HDR_ID", ""),
                             jsonObject.optString("RECEIPT_REF", ""),
                             jsonObject.optString("RECEIPT_DATE", ""),
                             jsonObject.optString("RCPT_AMT", ""),
                             jsonObject.optString("INST_TYPE", ""),
                             jsonObject.optString("INST_TYPE_DESC", ""),
                             jsonObject.optString("INST_MODE", ""),
                             jsonObject.optString("INST_MODE_DESC", ""),
                             jsonObject.optString("INST_DATE", ""));
                        receiptList.add(receiptDetails);
                    }
                    // The adapter is attached only after the loop, so it sees the whole list at
                    // once.
                    rvList.setAdapter(new ReceiptDetailsAdapter());
                    llMainContent.setVisibility(View.VISIBLE);
                    rlErrorLayout.setVisibility(View.GONE);
                }
            } else {
                // A response for any other service name shows the parsing error together with a
                // retry button.
                showError(getString(R.string.qc_data_parsing_error), true);
            }

        } catch (Exception e) {
            e.printStackTrace();
            showError(getString(R.string.qc_data_parsing_error), true);
        }
    }

    @Override
    public void onErrorResponse(String serviceName, String message, String errorTag) {
        showError(message, false);
    }

    @Override
    public void onNetworkFailure(String serviceName, String errorTag) {
        showError(getString(R.string.qc_no_internet_connection_available), true);
    }

    /**
     * Hides the loader and shows the retry block; the flag decides whether the retry button
     * appears in it.
     */
    private void showError(String errorMessage, boolean isInternetErrorFlag) {
        pbLoader.setVisibility(View.GONE);
        rlTryContent.setVisibility(View.VISIBLE);
        if (isInternetErrorFlag) {
            tvRetryBtn.setVisibility(View.VISIBLE);
        } else {
            tvRetryBtn.setVisibility(View.GONE);
        }
        tvErrorText.setText(errorMessage);
    }

    /**
     * Has no data of its own and reads the fragment's receiptList for both the row count and the
     * bindings.
     */
    public class ReceiptDetailsAdapter extends RecyclerView.Adapter<ReceiptDetailsAdapter.ItemViewHolder> {


        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.receipt_details_list_item, viewGroup, false);
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ItemViewHolder viewHolder, int i) {
            ReceiptModel receiptDetails = receiptList.get(i);
            viewHolder.tvReceiptRef.setText(receiptDetails.getRcptRef());
            viewHolder.tvReceiptDate.setText(receiptDetails.getRcptDate());
            viewHolder.tvReceiptAmt.setText(receiptDetails.getRcptAmt());
            viewHolder.tvInstDesc.setText(receiptDetails.getInstTypeDesc());
            viewHolder.tvInstDate.setText(receiptDetails.getInstDate());
            // The field named for the instrument number shows the instrument mode description.
            viewHolder.tvInstNo.setText(receiptDetails.getInstModeDesc());
        }

        @Override
        public int getItemCount() {
            return receiptList.size();
        }


        class ItemViewHolder extends RecyclerView.ViewHolder {
            TextView tvReceiptRef, tvReceiptDate, tvReceiptAmt, tvInstDesc, tvInstDate, tvInstNo, tvDwldReceipt;

            public ItemViewHolder(View itemView) {
                super(itemView);

                tvReceiptRef = itemView.findViewById(R.id.tv_receipt_ref);
                tvReceiptDate = itemView.findViewById(R.id.tv_receipt_date);
                tvReceiptAmt = itemView.findViewById(R.id.tv_receipt_amt);
                tvInstDesc = itemView.findViewById(R.id.tv_inst_desc);
                tvInstDate = itemView.findViewById(R.id.tv_inst_date);
                tvInstNo = itemView.findViewById(R.id.tv_inst_no);
                tvDwldReceipt = itemView.findViewById(R.id.tv_dwld_receipt);

                tvDwldReceipt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getLayoutPosition is read at click time, so the id belongs to the row
                        // shown at that moment rather than to the row this holder was first bound
                        // to.
                        Log.d("RECEIPT ID---", receiptList.get((getLayoutPosition())).getRcptHdrId());
                        loadDwndRcpt(receiptList.get((getLayoutPosition())).getRcptHdrId());
                    }
                });
            }
        }
    }
}
