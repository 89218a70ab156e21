/*
 * Fetches pending RC document records from the sfsisportal/sf0006 service and shows them in a
 * RecyclerView, with a dialog holding each row's full details. loadData sends the request with
 * this fragment as the ServiceResponseListener. onSuccessResponse parses the pending_rc_documents
 * array into pending_rc_documents_list, which the inner adapter reads by position, while the error
 * and network callbacks route through showError to the retry layout. The retry button reruns
 * loadData, and the animated quick-pay button opens PaymentsActivity carrying this fragment's
 * arguments.
 */
package in.sis.ps.sfportal;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.AnimateGifMode;

import in.sis.ps.sfportal.common.ServiceResponseListener;
import in.sis.ps.sfportal.common.Utilities;
import in.sis.ps.sfportal.models.PendingRcNumberModel;
import in.sis.ps.sfportal.payments.PaymentsActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PendingRcDocumentsFragment extends Fragment implements ServiceResponseListener{


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title goes through HomeActivity's static text view, so that view must already exist
        // when this fragment is created.
        HomeActivity.titleTxt.setText("Pending Rc Documents");
        // Clearing FLAG_SECURE lets the window be captured in screenshots and shown in recent-app
        // previews while this screen is open.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }
    private AppCompatImageView quickPayFab;
    /**
     * Backing list for the adapter; it is recreated empty in each onViewCreated and cleared before
     * each refill, so a retry does not duplicate rows.
     */
    private List<PendingRcNumberModel> pending_rc_documents_list;
    private RecyclerView rvList;
    private ProgressBar pbLoader;
    private RelativeLayout rlTryContent;
    private RelativeLayout rlErrorLayout;
    private TextView tvErrorText,tvRetryBtn;
    public PendingRcDocumentsFragment() {
        // Required empty public constructor
    }
    /**
     * Arguments saved in onCreateView and forwarded unchanged to PaymentsActivity by the quick-pay
     * button; stays null when none were given.
     */
    private Bundle paymentVal;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(getArguments()!=null){
            paymentVal=getArguments();
        }
        return inflater.inflate(R.layout.fragment_pending_rc_documents, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The list must exist before loadData runs, because the success callback clears and fills
        // it.
        pending_rc_documents_list=new ArrayList<>();

        rvList=view.findViewById(R.id.rvList);
        pbLoader = view.findViewById(R.id.pbLoader);
        rlTryContent = view.findViewById(R.id.rl_retryContent);
        rlErrorLayout = view.findViewById(R.id.rl_errorLayout);
        tvErrorText = view.findViewById(R.id.tv_errorText);
        tvRetryBtn = view.findViewById(R.id.tv_retryBtn);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        rvList.setLayoutManager(mLayoutManager);
        // Turning off padding clipping lets rows scroll into the list's padding instead of being
        // cut off at its edge.
        rvList.setClipToPadding(false);

        // Retry hides the list and the retry content, shows the progress bar, then repeats the
        // same request.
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

        // The first request is sent as soon as the views are bound; its reply arrives later
        // through the listener callbacks below.
        loadData();

        quickPayFab=view.findViewById(R.id.fab);
        // Ion animates the GIF from the app assets into the button and falls back to the
        // ic_quick_pay drawable if loading fails.
        Ion.with(quickPayFab)
                .error(R.drawable.ic_quick_pay)
                .animateGif(AnimateGifMode.ANIMATE)
                .load("file:///android_asset/ic_quick_pay.gif");
        quickPayFab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent pv = new Intent(getActivity(), PaymentsActivity.class);
                if (paymentVal != null) {
                    pv.putExtras(paymentVal);
                }
                // FLAG_ACTIVITY_CLEAR_TOP brings a running PaymentsActivity in this task to the
                // front and closes the activities above it, rather than stacking another copy.
                pv.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(pv);
            }
        });
    }

    private void loadData() {
        // Request parameters come from the shared Utilities builder and are passed to
        // makeServiceCall with this fragment as the callback target.
        HashMap<String, String> lhmDataBody = Utilities.getInstance().getParams();
        Utilities.getInstance().makeServiceCall(getContext(), false, null, "sfsisportal/sf0006", this, lhmDataBody, "get deposit List");
    }

    @Override
    public void onSuccessResponse(String responseName, String jsonString, HashMap<String, String> reqParams, String url) {
        try {
            JSONObject obj = new JSONObject(jsonString);
            // A missing or null pending_rc_documents key is treated as a parse error, while an
            // empty array shows the no-value message; both cases offer retry.
            if (!obj.isNull("pending_rc_documents")) {
                JSONArray ja = obj.getJSONArray("pending_rc_documents");
                pending_rc_documents_list.clear();
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject managerObj = ja.getJSONObject(i);
                    // optString with an empty default turns absent fields into empty strings
                    // instead of failing the whole row.
                    pending_rc_documents_list.add(new PendingRcNumberModel(
                                      managerObj.optString("CONTRACT_NUMBER",""),
                                      managerObj.optString("AGREEMENT_DATE",""),
                                      managerObj.optString("ASSET_MAKE",""),
                                      managerObj.optString("ASSET_TYPE",""),
                                      managerObj.optString("USER_ID",""),
                                      managerObj.optString("LESSEE_NO",""),
                                      managerObj.optString("USER_NAME",""),
                                      managerObj.optString("COMPANY_CODE","")));
                }

                if (pending_rc_documents_list.size() > 0) {
                    // A new adapter is set on every successful load; it reads
                    // pending_rc_documents_list directly rather than holding its own copy.
                    rvList.setAdapter(new PendingRcDocAdapter());
                    rvList.setVisibility(View.VISIBLE);
                    rlErrorLayout.setVisibility(View.GONE);
                } else {
                    showError(getString(R.string.txt_no_value), true);
                }
            } else {
                showError(getString(R.string.qc_data_parsing_error), true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while parsing ends here and shows the parse error with a retry button.
            showError(getString(R.string.qc_data_parsing_error), true);
        }
    }

    @Override
    public void onErrorResponse(String responseName, String errorRes, String url) {
        // Server-side errors show the message as received and without a retry button, unlike the
        // parse and network cases.
        showError(errorRes, false);
    }

    @Override
    public void onNetworkFailure(String responseName, String url) {
        showError(getString(R.string.qc_no_internet_connection_available), true);
    }

    /**
     * Hides the progress bar and shows the retry content with the message; isTryAgain only toggles
     * whether the retry button is visible.
     */
    private void showError(String message, boolean isTryAgain) {
        pbLoader.setVisibility(View.GONE);
        rlTryContent.setVisibility(View.VISIBLE);

        if (isTryAgain) {
            tvRetryBtn.setVisibility(View.VISIBLE);
        } else {
            tvRetryBtn.setVisibility(View.GONE);
        }

        tvErrorText.setText(message);
    }

    class PendingRcDocAdapter extends RecyclerView.Adapter<PendingRcDocAdapter.ItemViewHolder> {

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new PendingRcDocAdapter.ItemViewHolder(
                    LayoutInflater.from(getActivity()).inflate(R.layout.pending_rc_doc_header, parent, false));
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {
            // Each row shows four model fields; the click dialog adds user id, lessee number and
            // user name.
            PendingRcNumberModel managerModel = pending_rc_documents_list.get(holder.getAdapterPosition());
            holder.txtContactNo.setText(managerModel.getContractNumber());
            holder.txtAssetType.setText(managerModel.getAssetType());
            holder.txtAssetMake.setText(managerModel.getAssetMake());
            holder.txtAgreementDate.setText(managerModel.getAgreementDate());
        }

        @Override
        public int getItemCount() {
            return pending_rc_documents_list.size();
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {
            TextView txtContactNo, txtAssetType, txtAssetMake, txtAgreementDate;

            public ItemViewHolder(View viewItem) {
                super(viewItem);

                txtContactNo = viewItem.findViewById(R.id.txtContractNo);
                txtAssetType = viewItem.findViewById(R.id.txtAssetType);
                txtAssetMake = viewItem.findViewById(R.id.txtAssetMake);
                txtAgreementDate = viewItem.findViewById(R.id.txtAgreementDate);

                // Each row click opens a dialog that Back and outside touches cannot dismiss, so
                // only the close icon closes it.
                viewItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext(), R.style.CustomDialog);
                        dialogBuilder.setCancelable(false);

                        LayoutInflater layInf = LayoutInflater.from(getActivity());
                        View dialogView = layInf.inflate(R.layout.pending_rc_doc_dialog_list, null);

                        TextView txtContactNo = dialogView.findViewById(R.id.txtContractNo);
                        TextView txtAgreementDate = dialogView.findViewById(R.id.txtAgreementDate);
                        TextView txtAssetMake = dialogView.findViewById(R.id.txtAssetMake);
                        TextView txtAssetType = dialogView.findViewById(R.id.txtAssetType);
                        TextView txtUserID = dialogView.findViewById(R.id.txtUserID);
                        TextView txtLesseeNo = dialogView.findViewById(R.id.txtLesseNo);
                        TextView txtUserName = dialogView.findViewById(R.id.txtUserName);

                        // The item is looked up by layout position at click time, so the dialog
                        // shows whatever record the holder currently displays.
                        final PendingRcNumberModel managerModel = pending_rc_documents_list.get(getLayoutPosition());
                        txtContactNo.setText(managerModel.getContractNumber());
                        txtAgreementDate.setText(managerModel.getAgreementDate());
                        txtAssetMake.setText(managerModel.getAssetMake());
                        txtAssetType.setText(managerModel.getAssetType());
                        txtUserID.setText(managerModel.getUserID());
                        txtLesseeNo.setText(managerModel.getLesseeNo());
                        // Concatenating an empty string renders a null user name as the text null.
                        txtUserName.setText(managerModel.getUserName() + "");

                        dialogBuilder.setView(dialogView);

                        // The close icon's listener is attached after the dialog is built and
                        // captures this dialog instance to dismiss it.
                        AlertDialog mAlertDialog = dialogBuilder.create();
                        mAlertDialog.show();


                        (dialogView.findViewById(R.id.iv_closeBtn)).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mAlertDialog.dismiss();
                            }
                        });
                    }
                });

            }
        }
    }

}
