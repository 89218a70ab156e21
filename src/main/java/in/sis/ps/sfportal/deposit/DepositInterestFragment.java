/*
 * Shows a customer's deposit interest rows per account and lets each row's certificate be
 * downloaded. Loading runs in two stages on one service path. loadData asks for the account
 * numbers with the tag "dropdown", and onSuccessResponse fills the spinner from them. Choosing an
 * account asks for its interest rows with the tag "details", which onSuccessResponse turns into
 * FleetData items for the list. The chosen account number is kept as the spinner's tag, so a row's
 * download tap can pair it with that row's financial year; failures from either stage go through
 * showError.
 */
package in.sis.ps.sfportal.deposit;

import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import in.sis.ps.sfportal.HomeActivity;
import in.sis.ps.sfportal.R;
import in.sis.ps.sfportal.common.ServiceResponseListener;
import in.sis.ps.sfportal.common.Sessions;
import in.sis.ps.sfportal.common.Utilities;
import in.sis.ps.sfportal.data.FleetData;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class DepositInterestFragment extends Fragment implements ServiceResponseListener {
    /**
     * Request code used both by requestPermission and by the rationale dialog's repeat request;
     * onRequestPermissionsResult acts only on this code.
     */
    private static final int PERMISSION_REQUEST_CODE = 200;
    private TextView tvRetryBtn;
    private TextView tvErrorText;
    private RelativeLayout rlErrorLayout;
    private RelativeLayout rlTryContent;
    private ProgressBar pbLoader;

    private RecyclerView rvList;
    private Spinner accSpn;
    private String account_id = "";
    private ArrayAdapter<String> accountAdapter;
    /**
     * Account numbers in spinner order; the selection listener indexes this list by spinner
     * position, so it must match the adapter built from it.
     */
    private ArrayList<String> acc_no_array = new ArrayList<>();
    /**
     * Interest rows for the chosen account; the adapter and the download tap both index it by row
     * position, and each details reply replaces its contents.
     */
    private ArrayList<FleetData> account_list_array = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.deposit_interest_fragment, container, false);
        // Clears the secure-window flag, so screenshots of this screen are allowed while it is
        // shown.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        // Sets the title through a static view held by HomeActivity, so that view must already
        // exist when this fragment is created.
        HomeActivity.titleTxt.setText("Interest Certificate");
        rvList = view.findViewById(R.id.rvList);
        accSpn = view.findViewById(R.id.accSpn);
        pbLoader = view.findViewById(R.id.pbLoader);
        rlTryContent = view.findViewById(R.id.rl_retryContent);
        rlErrorLayout = view.findViewById(R.id.rl_errorLayout);
        tvErrorText = view.findViewById(R.id.tv_errorText);
        tvRetryBtn = view.findViewById(R.id.tv_retryBtn);

        accSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // Each selection, including the one made once the account list loads, requests the
                // interest rows for the account at position i.
                HashMap<String, String> params = Utilities.getInstance().getParams();
                params.put("detailsind", "INTCERTIFICATE");
                params.put("accountnumber", acc_no_array.get(i));
                // Stores the chosen account number on the spinner, where the row download tap
                // reads it back.
                accSpn.setTag(acc_no_array.get(i));
                // The "details" tag sends the reply to the row-building branch of
                // onSuccessResponse.
                Utilities.getInstance().makeServiceCall(getContext(), false, null, "sfsisportal/sf0008", DepositInterestFragment.this, params, "details");


            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        rvList.setLayoutManager(linearLayoutManager);

        rvList.setClipToPadding(false);

        tvRetryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry puts the screen into its loading state (list hidden, error area showing
                // only the loader) and restarts from the account-list stage.
                rvList.setVisibility(View.GONE);
                rlErrorLayout.setVisibility(View.VISIBLE);
                rlTryContent.setVisibility(View.GONE);
                pbLoader.setVisibility(View.VISIBLE);
                loadData();
            }
        });
        // The first load fetches only the account list; interest rows follow once an account is
        // selected.
        loadData();
        return view;
    }

    /**
     * Requests the customer's deposit account numbers using the customer id stored in the session;
     * the reply comes back to onSuccessResponse with the "dropdown" tag.
     */
    private void loadData() {
        HashMap<String, String> params = Utilities.getInstance().getParams();
        params.put("detailsind", "DEPTACCTNOLIST");
        params.put("customerid", Sessions.getSession("customer_id", getActivity()));
        Utilities.getInstance().makeServiceCall(getContext(), false, null, "sfsisportal/sf0008", DepositInterestFragment.this, params, "dropdown");
    }

    /**
     * True when WRITE_EXTERNAL_STORAGE is already granted; the download tap checks this before
     * every download.
     */
    private boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(getActivity(), WRITE_EXTERNAL_STORAGE);

        return result == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {
        requestPermissions(new String[]{WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
    }

    /**
     * Only a denial is handled: if a rationale should be shown, a dialog explains the need and OK
     * asks again. A grant does nothing here, so the user taps the download icon again. Other
     * request codes and an empty result array are ignored.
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
            // Both replies are read from the "acc_nos" array, so a body without it throws and is
            // reported as a parsing error.
            JSONObject rootObj = new JSONObject(responseBody);

            JSONArray resultsArray = rootObj.getJSONArray("acc_nos");


            // Any tag other than "dropdown" is treated as the details reply.
            if (requestTag.equals("dropdown")) {
                // Cleared before refilling, so a retry does not append a second copy of the
                // numbers.
                acc_no_array.clear();

                for (int i = 0; i < resultsArray.length(); i++) {
                    JSONObject accObj =resultsArray.getJSONObject(i);
                    // A missing dep_no becomes an empty string, so every array element still
                    // yields one spinner entry and positions stay aligned.
                    acc_no_array.add("" + accObj.optString("dep_no",""));

                }

                accountAdapter = new ArrayAdapter<>(getActivity(),
                        R.layout.states_rows, acc_no_array);
                accSpn.setAdapter(accountAdapter);
                // Selecting the first account lets the selection listener load its rows without
                // any user action.
                accSpn.setSelection(0);

            } else {


                account_list_array.clear();
                for (int i = 0; i < resultsArray.length(); i++) {

                    JSONObject orderObj = resultsArray.getJSONObject(i);
                    FleetData fleetData = new FleetData();
                    // Missing fields become empty strings, so a row shows blanks instead of
                    // failing the whole parse.
                    fleetData.setDeposit_no(orderObj.optString("dep_no",""));
                    fleetData.setGross_interest(orderObj.optString("gross_interest",""));
                    fleetData.setTds(orderObj.optString("tds",""));
                    fleetData.setNet_interest(orderObj.optString("net_interst",""));
                    fleetData.setFinancial_yr(orderObj.optString("financial_year",""));

                    account_list_array.add(fleetData);
                }
                // A new adapter is set on each details reply, so the list is drawn from
                // account_list_array as just rebuilt.
                rvList.setAdapter(new DepositListAdapter());
                rvList.setVisibility(View.VISIBLE);
                rlErrorLayout.setVisibility(View.GONE);

            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any parse failure, such as a missing key or a non-JSON body, offers a retry, which
            // restarts from the account list.
            showError(getString(R.string.qc_data_parsing_error), true);
        }

    }

    @Override
    public void onErrorResponse(String serviceURL, String errorMessage, String requestTag) {
        // Errors reported by the server show the message without a retry button.
        showError(errorMessage, false);

    }

    @Override
    public void onNetworkFailure(String serviceURL, String requestTag) {
        // A network failure offers a retry.
        showError(getString(R.string.qc_no_internet_connection_available), true);

    }

    /**
     * Puts the screen into the error state: list and loader hidden, error layout and message
     * shown, and the retry button shown only when retryButtonNeed is true.
     */
    private void showError(String errorText, boolean retryButtonNeed) {
        rvList.setVisibility(View.GONE);
        rlErrorLayout.setVisibility(View.VISIBLE);
        pbLoader.setVisibility(View.GONE);
        rlTryContent.setVisibility(View.VISIBLE);
        if (retryButtonNeed) {
            tvRetryBtn.setVisibility(View.VISIBLE);
        } else {
            tvRetryBtn.setVisibility(View.GONE);
        }

        tvErrorText.setText(errorText);

    }

    /**
     * Binds account_list_array to rows, one per financial-year entry, each with its own download
     * icon.
     */
    class DepositListAdapter extends RecyclerView.Adapter<DepositListAdapter.ItemViewHolder> {
        FleetData data;
        class ItemViewHolder extends RecyclerView.ViewHolder {

            TextView yearTxt;
            TextView grossTxt;
            TextView tdsTxt;
            TextView interestTxt;
            LinearLayout headerLay;
            ImageView ivDownloadIcon;

            public ItemViewHolder(View cellView) {
                super(cellView);
                yearTxt = cellView.findViewById(R.id.yearTxt);
                grossTxt = cellView.findViewById(R.id.grossTxt);
                tdsTxt = cellView.findViewById(R.id.tdsTxt);
                interestTxt = cellView.findViewById(R.id.interestTxt);
                headerLay = cellView.findViewById(R.id.headerLay);
                ivDownloadIcon = cellView.findViewById(R.id.download_icon);

                // A tap downloads the certificate for the spinner's current account and this row's
                // financial year.
                ivDownloadIcon.findViewById(R.id.download_icon).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        try {
                            HashMap<String, String> documentsMap = Utilities.getInstance().getParams();
                            documentsMap.put("depositind", "");
                            documentsMap.put("reportind", "sf0008");

                            // Reads the account number stored by the selection listener; if the
                            // tag was never set, toString throws and the catch below only logs it.
                            documentsMap.put("depositacctno", "" + accSpn.getTag().toString());
                            // getLayoutPosition picks the row as it is currently laid out; for
                            // example, tapping the third row sends the financial year at
                            // account_list_array index 2.
                            documentsMap.put("finacialyear", account_list_array.get(getLayoutPosition()).getFinancial_yr());

                            // Without the permission, the tap only requests it; nothing is
                            // downloaded until the user taps again after granting.
                            if (checkPermission()) {
                                Utilities.getInstance().downloadFileUsingVolley(getActivity(), "sfsisportal/depositPDFDownload", documentsMap, "Deposit Interest Details");
                            } else {
                                requestPermission();
                            }
                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }

                    }
                });
            }
        }

        @Override
        public DepositListAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new DepositListAdapter.ItemViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.interest_deposit_row, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull DepositListAdapter.ItemViewHolder holder, int position) {
            // Rows show the FleetData strings exactly as parsed, with no formatting.
            data = account_list_array.get(holder.getAdapterPosition());
            holder.yearTxt.setText(data.getFinancial_yr());
            holder.grossTxt.setText(data.getGross_interest());
            holder.tdsTxt.setText(data.getTds());
            holder.interestTxt.setText(data.getNet_interest());
            // Backgrounds alternate, so positions 0, 2, 4 are white and 1, 3, 5 are light grey,
            // and adjacent rows always differ.
            if (position % 2 == 0) {
                holder.headerLay.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
            } else {
                holder.headerLay.setBackgroundColor(Color.parseColor("#FFF5F4F4"));
            }
        }

        @Override
        public int getItemCount() {
            return account_list_array.size();
        }


    }
}
