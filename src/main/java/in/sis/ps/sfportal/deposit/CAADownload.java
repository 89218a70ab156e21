/*
 * Shows the customer's deposit account numbers in a list and lets each row download that account's
 * CAA report. onViewCreated binds the views and calls loadData, which sends a request through
 * Utilities with this fragment as the listener. The reply arrives in onSuccessResponse,
 * onErrorResponse or onNetworkFailure. A successful parse refills accountNumberList and installs a
 * fresh CAADetailAdapter, and every failure path goes through showError. The download icon needs
 * write access to external storage; without it, the fragment asks for the permission instead of
 * downloading.
 */
package in.sis.ps.sfportal.deposit;

import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.sis.ps.sfportal.HomeActivity;
import in.sis.ps.sfportal.R;
import in.sis.ps.sfportal.common.ServiceAPI;
import in.sis.ps.sfportal.common.ServiceResponseListener;
import in.sis.ps.sfportal.common.Utilities;
import in.sis.ps.sfportal.models.CAAAccountNumberModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CAADownload extends Fragment implements ServiceResponseListener {
    private RelativeLayout rlErrorLayout, rlTryContent;
    private TextView tvErrorText;
    private TextView tvRetryBtn;
    private ProgressBar pbLoader;
    private RecyclerView rvList;
    private List<CAAAccountNumberModel> accountNumberList;
    /**
     * Ties requestPermissions to onRequestPermissionsResult; results that carry any other code are
     * ignored.
     */
    private static final int PERMISSION_REQUEST_CODE = 200;


    public CAADownload() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before the view exists, so the title goes on HomeActivity's static
        // titleTxt, which must already be non-null.
        HomeActivity.titleTxt.setText("CAA Download");
        // FLAG_SECURE is cleared on the host activity's window, so the change covers everything
        // that window shows, not only this fragment.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_caadownload, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rvList = (RecyclerView) view.findViewById(R.id.rvList);
        pbLoader = (ProgressBar) view.findViewById(R.id.pbLoader);
        rlTryContent = (RelativeLayout) view.findViewById(R.id.rl_retryContent);
        rlErrorLayout = (RelativeLayout) view.findViewById(R.id.rl_errorLayout);
        tvErrorText = (TextView) view.findViewById(R.id.tv_errorText);
        tvRetryBtn = (TextView) view.findViewById(R.id.tv_retryBtn);

        LinearLayoutManager plm = new LinearLayoutManager(getActivity());
        rvList.setLayoutManager(plm);
        rvList.setClipToPadding(false);

        // Created when the view is created. onSuccessResponse clears it before adding the
        // parsed rows.
        accountNumberList = new ArrayList<>();

        tvRetryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry hides the list and shows the loader before the new request; showError
                // hides the loader again, and only a successful parse shows the list.
                rvList.setVisibility(View.GONE);
                rlErrorLayout.setVisibility(View.VISIBLE);
                rlTryContent.setVisibility(View.GONE);
                pbLoader.setVisibility(View.VISIBLE);
                loadData();
            }
        });

        // The first load waits until the views are bound, because every callback writes to these
        // fields.
        loadData();

    }

    private void loadData() {
        // The listing request adds nothing to the base parameters from Utilities, while a row
        // download adds reportind and depositacctno to the map it gets.
        HashMap<String, String> params = Utilities.getInstance().getParams();
        // onSuccessResponse parses only replies whose endPoint equals this constant; the last
        // argument is the tag.
        Utilities.getInstance().makeServiceCall(getContext(), false, null, ServiceAPI.GET_CAA_DOWNLOAD_ACC_NO, this, params, "get deposit List");
    }

    private boolean checkPermission() {
        // Only WRITE_EXTERNAL_STORAGE is checked, and a row download starts only when it is
        // granted.
        int res = ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return res == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {
        // Requested through this fragment, so the result reaches its onRequestPermissionsResult.
        requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // An empty grantResults array, which the platform reports when the request is
                // interrupted, falls through with no action.
                if (grantResults.length > 0) {

                    // Holds whether the storage permission, the only one in the request, was
                    // granted.
                    boolean cameraAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;

                    if (!cameraAccepted) {
                        // On denial, the explanation dialog appears only when the platform says
                        // one should be shown; after a permanent refusal it returns false and
                        // nothing appears. A grant starts no download, so the user taps the icon
                        // again.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (shouldShowRequestPermissionRationale(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                showMessageOKCancel("You need to allow access External Permission",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                    // OK asks again with the same request code, so the
                                                    // answer returns to this method.
                                                    requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                            PERMISSION_REQUEST_CODE);
                                                }
                                            }
                                        });
                                return;
                            }
                        }

                    }
                }
                break;
        }
    }

    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        // Cancel has no listener, so it only closes the dialog and the permission stays denied.
        new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    @Override
    public void onSuccessResponse(String endPoint, String response, HashMap<String, String> params, String tag) {
        try {
            // Replies for any other endpoint are ignored.
            if (endPoint.equals(ServiceAPI.GET_CAA_DOWNLOAD_ACC_NO)) {
                JSONObject mainObj = new JSONObject(response);
                // A missing or JSON-null account_number_list shows the parsing error with Retry;
                // an empty array instead shows No records found without Retry.
                if (!mainObj.isNull("account_number_list")) {
                    JSONArray accNoList = mainObj.getJSONArray("account_number_list");
                    // Cleared before refilling, so a retry does not append rows on top of those
                    // from an earlier reply.
                    accountNumberList.clear();
                    if (accNoList.length() > 0) {
                        for (int a = 0; a < accNoList.length(); a++) {
                            JSONObject todayTransfersObject;
                            todayTransfersObject = accNoList.getJSONObject(a);
                            // optString gives an empty account number when DEP_ACNO is absent, so
                            // that row still appears.
                            CAAAccountNumberModel objData = new CAAAccountNumberModel(todayTransfersObject.optString("DEP_ACNO", ""));
                            accountNumberList.add(objData);
                        }
                        // A new adapter for each reply binds to the refilled list; the error
                        // layout is hidden only here.
                        rvList.setAdapter(new CAADetailAdapter());
                        rvList.setVisibility(View.VISIBLE);
                        rlErrorLayout.setVisibility(View.GONE);
                    } else {
                        showError("No records found.", false);
                    }
                } else {
                    showError(getString(R.string.qc_data_parsing_error), true);
                }

            }
        } catch (Exception e) {
            // Any JSON exception, such as an element that is not an object, shows the parsing
            // error with Retry.
            e.printStackTrace();
            showError(getString(R.string.qc_data_parsing_error), true);
        }
    }

    @Override
    public void onErrorResponse(String endPoint, String volleyErrorCode, String tag) {
        // The error code string itself becomes the message, and Retry stays hidden.
        showError(volleyErrorCode, false);
    }

    @Override
    public void onNetworkFailure(String endPoint, String tag) {
        // Connection failures get Retry, since the same request may succeed later.
        showError(getString(R.string.qc_no_internet_connection_available), true);
    }

    /**
     * Hides the loader and shows the retry area but leaves rvList and rlErrorLayout as they are;
     * showRetry only toggles the Retry button.
     */
    private void showError(String error, boolean showRetry) {
        pbLoader.setVisibility(View.GONE);
        rlTryContent.setVisibility(View.VISIBLE);
        if (showRetry) {
            tvRetryBtn.setVisibility(View.VISIBLE);
        } else {
            tvRetryBtn.setVisibility(View.GONE);
        }
        tvErrorText.setText(error);
    }

    /**
     * Inner class, so it reads the fragment's current accountNumberList on every call and uses the
     * fragment's permission helpers directly.
     */
    class CAADetailAdapter extends RecyclerView.Adapter<CAADetailAdapter.ItemViewHolder> {
        class ItemViewHolder extends RecyclerView.ViewHolder {
            TextView tvAccno;
            ImageView ivDownloadIcon;
            LinearLayout headerLay;


            public ItemViewHolder(View v) {
                super(v);

                tvAccno = (TextView) v.findViewById(R.id.tv_caa_account_number);
                ivDownloadIcon = (ImageView) v.findViewById(R.id.caa_download_icon);
                headerLay = (LinearLayout) v.findViewById(R.id.headerLay);

                ivDownloadIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The account number is read back from the row's text view at click time,
                        // so the request uses whatever this holder is currently bound to.
                        HashMap<String, String> params = Utilities.getInstance().getParams();
                        params.put("reportind", "sf0009");
                        params.put("depositacctno", tvAccno.getText().toString());
                        // Without the storage permission, this tap only asks for it.
                        if (checkPermission()) {
                            Utilities.getInstance().downloadFileUsingVolley(getActivity(), ServiceAPI.DEPOSIT_CAA_REPORT, params, "Deposit CAA Details");
                        } else {
                            requestPermission();
                        }

                    }
                });


            }
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent,
                                                 int viewType) {
            LayoutInflater layoutInflater = LayoutInflater
                    .from(getActivity());
            View v = layoutInflater.inflate(R.layout.caa_download_row, parent, false);
            ItemViewHolder vh = new ItemViewHolder(v);
            return vh;
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {
            // getAdapterPosition and position normally agree here; the row text comes from the
            // former and the stripe colour from the latter.
            final CAAAccountNumberModel caaInfo = accountNumberList.get(holder.getAdapterPosition());
            holder.tvAccno.setText(caaInfo.getAccountNumber());

            // Even positions get white and odd ones the fixed colour, so rows alternate: 0 white,
            // 1 tinted, 2 white.
            if (position % 2 == 0) {
                holder.headerLay.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
            } else {
                holder.headerLay.setBackgroundColor(Color.parseColor("#FFF5F4F4"));
            }
        }

        @Override
        public int getItemCount() {
            // Sized from the list that onViewCreated creates and only onSuccessResponse fills,
            // always before it installs a new adapter.
            return accountNumberList.size();
        }
    }
}
