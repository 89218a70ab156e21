/*
 * Lists downloadable deposit forms fetched from the server and downloads the one the user taps.
 * onViewCreated binds the views and calls loadData, whose reply reaches onSuccessResponse. That
 * method accepts only replies from the sf0011 path, rebuilds downloadList from the "spinner_list"
 * array and sets a fresh adapter. A row tap downloads that form's link if the storage write
 * permission is granted and otherwise requests it. Errors and network failures go through
 * showError, and its retry button reruns loadData.
 */
package in.sis.ps.sfportal.deposit;

import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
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

import in.sis.ps.sfportal.HomeActivity;
import in.sis.ps.sfportal.R;
import in.sis.ps.sfportal.common.ServiceResponseListener;
import in.sis.ps.sfportal.common.Utilities;
import in.sis.ps.sfportal.models.DownloadList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class DownloadFragment extends Fragment implements ServiceResponseListener {

    private RecyclerView rvList;
    private ProgressBar pbLoader;
    private RelativeLayout rlTryContent ;
    private RelativeLayout rlErrorLayout;
    private TextView tvErrorText;
    private TextView tvRetryBtn;
    private List<DownloadList> downloadList;
    private LinearLayout llMainContent;
    /**
     * Request code used for the first permission request and for the repeat request from the
     * rationale dialog; onRequestPermissionsResult acts only on this code.
     */
    private static final int PERMISSION_REQUEST_CODE = 200;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

            // The title is set in onCreate, before any view exists, through the static title view
            // held by HomeActivity.
            HomeActivity.titleTxt.setText("Downloads");
            // Clears the secure-window flag, so screenshots of this screen are allowed.
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view =inflater.inflate(R.layout.fragment_download, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rvList = view.findViewById(R.id.rvList);
        pbLoader = view.findViewById(R.id.pbLoader);
        rlTryContent = view.findViewById(R.id.rl_retryContent);
        rlErrorLayout = view.findViewById(R.id.rl_errorLayout);
        tvErrorText = view.findViewById(R.id.tv_errorText);
        tvRetryBtn = view.findViewById(R.id.tv_retryBtn);
        // Each successful response clears this list before filling it, so a retry starts from
        // empty.
        downloadList = new ArrayList<>();
        // Container for the list; a retry tap hides it and a parsed reply shows it again.
        llMainContent = view.findViewById(R.id.ll_downloadLayout);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        rvList.setLayoutManager(linearLayoutManager);

        rvList.setClipToPadding(false);

        tvRetryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry hides the content, shows the error area holding only the loader, and
                // requests the list again.
                llMainContent.setVisibility(View.GONE);
                rlErrorLayout.setVisibility(View.VISIBLE);
                rlTryContent.setVisibility(View.GONE);
                pbLoader.setVisibility(View.VISIBLE);
                loadData();
            }
        });
        loadData();
    }

    private void loadData() {
        // Sends only the common base parameters, with nothing added for this request.
        HashMap<String, String> params = Utilities.getInstance().getParams();

        // The reply is matched in onSuccessResponse by its service path, not by the "get deposit
        // List" tag.
        Utilities.getInstance().makeServiceCall(getContext(),false,null, "sfsisportal/sf0011",
                DownloadFragment.this,params,"get deposit List");
    }


    /**
     * True when WRITE_EXTERNAL_STORAGE is granted; every row tap checks this before downloading.
     */
    private boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(getActivity(), WRITE_EXTERNAL_STORAGE);

        return result == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {
        requestPermissions(new String[]{WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
    }


    /**
     * Acts only on a denial for this fragment's request code: when a rationale should be shown, a
     * dialog explains it and OK asks again. A grant does nothing, so the user taps the form again
     * to download it.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                if (grantResults.length > 0) {

                    boolean cameraAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    if (!cameraAccepted) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (shouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE)) {
                                showMessageOKCancel("You need to allow access External Permission",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                if (Build.VERSION.SDK_INT >= 23) {
                                                    requestPermissions(new String[]{WRITE_EXTERNAL_STORAGE},
                                                            PERMISSION_REQUEST_CODE);
                                                }
                                            }
                                        });
                            }
                        }
                    }
                }
                break;


        }
    }

    /**
     * Cancel only dismisses the dialog; OK runs the given listener.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    @Override
    public void onSuccessResponse(String serviceURL, String responseBody, HashMap<String, String> header, String requestTag) {
        try {

            // Replies from any other path are ignored and leave the screen as it was.
            if(serviceURL.equals("sfsisportal/sf0011"))
            {
                JSONObject rootObj = new JSONObject(responseBody);
                // Cleared first, so a retried load replaces the list instead of extending it.
                downloadList.clear();

                // A missing or null "spinner_list" leaves the list empty, and the content is still
                // shown with zero rows.
                if(!rootObj.isNull("spinner_list"))
                {
                    JSONArray citiesArray = rootObj.getJSONArray("spinner_list");
                    for (int i = 0; i < citiesArray.length(); i++){
                        JSONObject estObj = citiesArray.getJSONObject(i);
                        // A missing name or link becomes an empty string, so each array element
                        // still yields one row.
                        downloadList.add(new DownloadList(""+estObj.optString("form_name",""),
                                estObj.optString("form_link","")));
                    }
                }

                rvList.setAdapter(new DownLoadListAdapter());
                llMainContent.setVisibility(View.VISIBLE);
                rlErrorLayout.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Parse failures, such as a non-JSON body, offer a retry.
            showError(getString(R.string.qc_data_parsing_error), true);
        }

    }

    @Override
    public void onErrorResponse(String serviceURL, String errorMessage, String requestTag) {
        // Errors reported by the server hide the retry button, so only network and parse failures
        // can be retried from this screen.
        showError(errorMessage, false);

    }

    @Override
    public void onNetworkFailure(String serviceURL, String requestTag) {
        showError(getString(R.string.qc_no_internet_connection_available), true);

    }

    /**
     * Changes only the loader, the retry content, its button and the message. llMainContent and
     * rlErrorLayout keep whatever visibility a retry tap or an earlier success gave them.
     */
    private void showError(String errorText, boolean retryButtonNeed){
        pbLoader.setVisibility(View.GONE);
        rlTryContent.setVisibility(View.VISIBLE);
        if (retryButtonNeed){
            tvRetryBtn.setVisibility(View.VISIBLE);
        }else {
            tvRetryBtn.setVisibility(View.GONE);
        }

        tvErrorText.setText(errorText);

    }

    /**
     * Shows one row per DownloadList item, labelled with the form name; the whole row is the tap
     * target.
     */
    class DownLoadListAdapter extends RecyclerView.Adapter<DownLoadListAdapter.ItemViewHolder>{



        class ItemViewHolder extends  RecyclerView.ViewHolder{

            TextView tvName;

            public ItemViewHolder(View view){
                super(view);
                tvName = view.findViewById(R.id.tv_download_list);

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // getLayoutPosition picks the tapped row; for example, tapping the second
                        // row downloads downloadList index 1.
                        DownloadList downloadForm = downloadList.get(getLayoutPosition());

                        // Without the permission, the tap only asks for it, and the form is not
                        // downloaded until the row is tapped again.
                        if (checkPermission()) {

                            // Downloads the form's own link and sends only fresh base parameters.
                            Utilities.getInstance().downloadDocumentUsingVolley(getActivity(), downloadForm.getFormLink(), Utilities.getInstance().getParams(),
                                    "Deposit Account Details");
                        } else {
                            requestPermission();
                        }

                    }
                });

            }

        }

        @NonNull
        @Override
        public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ItemViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.download_list,parent,false));
        }

        @Override
        public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {

            DownloadList downloadForm = downloadList.get(holder.getAdapterPosition());

            holder.tvName.setText(downloadForm.getFormName());


        }

        @Override
        public int getItemCount() {
            return downloadList.size();
        }
    }

}
