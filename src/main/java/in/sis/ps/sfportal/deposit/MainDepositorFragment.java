/*
 * Lists fixed deposits for one depositor role, given by the indicator argument, by calling
 * sfsisportal/sf0007 and parsing the reply into DepositDetailsModel rows. onViewCreated wires the
 * views and calls loadData. onSuccessResponse fills depositList, keeps a full copy in
 * origionalDepositModelList for the search box, sets the total and the CD flag, and attaches a new
 * adapter. The search box rebuilds depositList from that copy on every edit, and the adapter and
 * row dialogs read depositList by position. A download icon requests a PDF report once the
 * storage-write permission is granted, and asks for the permission first when it is missing.
 */
package in.sis.ps.sfportal.deposit;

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
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import in.sis.ps.sfportal.R;
import in.sis.ps.sfportal.common.ServiceResponseListener;
import in.sis.ps.sfportal.common.Utilities;
import in.sis.ps.sfportal.models.DepositDetailsModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class MainDepositorFragment extends Fragment implements ServiceResponseListener {
    private RecyclerView rvList;
    /**
     * Rows currently shown. The adapter and the row dialog index into this list, so it reflects
     * any active search.
     */
    private List<DepositDetailsModel> depositList;
    /**
     * Unfiltered copy of the last response, filled only when it holds more than one row. The
     * search filter restores from it.
     */
    private List<DepositDetailsModel> origionalDepositModelList;
    /**
     * Null until the first successful response creates it; filterSearchData notifies it.
     */
    private DepositListAdapter depositListAdapter;
    private TextView tvTotal;
    /**
     * Request code matched in onRequestPermissionsResult.
     */
    private static final int PERMISSION_REQUEST_CODE = 200;
    private LinearLayout llSearchFilter;
    private EditText edtSearchFilter;
    /**
     * Set by checkCDEnabled when any row has tdr_type CD, and used to choose the maturity-value
     * label in the row dialog. The shown code only ever sets it to true.
     */
    private boolean isCDAvailable = false;

    private ProgressBar pbLoader;
    // Try again error content area
    private RelativeLayout rlTryContent;
    private TextView tvErrorText;
    private TextView tvRetryBtn;
    /**
     * Red-asterisk renewal note. checkCDEnabled shows it and retry hides it.
     */
    private TextView tv_txtcdTD;

    private RelativeLayout rlErrorLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removes the secure-window flag from the host activity's window, which permits
        // screenshots and screen recording of it from here on.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_depositor_fragment, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        depositList = new ArrayList<>();
        origionalDepositModelList = new ArrayList<>();
        llSearchFilter = view.findViewById(R.id.llSearchFilter);
        edtSearchFilter = view.findViewById(R.id.edtSearchFilter);

        rvList = (RecyclerView) view.findViewById(R.id.rvList);
        pbLoader = (ProgressBar) view.findViewById(R.id.pbLoader);
        rlTryContent = view.findViewById(R.id.rl_retryContent);
        rlErrorLayout = view.findViewById(R.id.rl_errorLayout);
        tvErrorText = view.findViewById(R.id.tv_errorText);
        tvRetryBtn = view.findViewById(R.id.tv_retryBtn);
        tvTotal = view.findViewById(R.id.tv_total_amt);
        tv_txtcdTD = view.findViewById(R.id.tv_txtcdTD);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        rvList.setLayoutManager(layoutManager);
        rvList.setClipToPadding(false);
        // Each edit runs the filter on the whole current text; only afterTextChanged does any
        // work.
        edtSearchFilter.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                filterSearchData(editable.toString());
            }
        });
        // Html.fromHtml renders a leading red asterisk in front of the renewal note string.
        tv_txtcdTD.setText(Html.fromHtml("<font color='#EE0000'>*</font> " + getString(R.string.tv_txtRenewal)));
        // Retry also hides the CD note. It comes back only if checkCDEnabled finds a CD row in the
        // next response.
        tvRetryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rvList.setVisibility(View.GONE);
                rlErrorLayout.setVisibility(View.VISIBLE);
                tv_txtcdTD.setVisibility(View.GONE);
                rlTryContent.setVisibility(View.GONE);
                pbLoader.setVisibility(View.VISIBLE);
                loadData();
            }
        });
        view.findViewById(R.id.download_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    HashMap<String, String> params = Utilities.getInstance().getParams();
                    // MD is sent for the MAINDEPOSITOR indicator and JD for any other value,
                    // including a missing key, which the empty default covers. A null arguments
                    // bundle throws here, and the catch below swallows the exception.
                    params.put("depositind", getArguments().getString("indicator", "").equals("MAINDEPOSITOR") ? "MD" : "JD");
                    params.put("reportind", "sf0007");
                    params.put("depositacctno", "");
                    params.put("finacialyear", "");
                    // Without the write permission no download starts. A later grant does not
                    // start it either, so the icon must be tapped again.
                    if (checkPermission()) {
                        Utilities.getInstance().downloadFileUsingVolley(getActivity(),
                                "sfsisportal/depositPDFDownload", params, "Deposit Account Details");
                    } else {
                        requestPermission();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        loadData();
    }

    /**
     * Case-insensitive substring match on tdr_no that always starts from the full copy, so
     * deleting characters brings rows back. For tdr numbers ABC12 and XYZ34, the text "c1" keeps
     * only ABC12, and empty text keeps both because every string contains the empty string.
     */
    void filterSearchData(String text) {
        try {
            List<DepositDetailsModel> temp = new ArrayList();
            // depositList is reset to the full copy first. The loop then reads it, and temp
            // collects the matches.
            depositList.clear();
            depositList.addAll(origionalDepositModelList);
            for (DepositDetailsModel model : depositList) {
                if (model.getTdr_no().toLowerCase().contains(text.toLowerCase())) {
                    temp.add(model);
                }
            }
            // The matches then replace depositList, even when there are none, which leaves an
            // empty list, and the adapter is told to redraw.
            if (temp.size() > 0 || temp.size() == 0) {
                depositList.clear();
                depositList.addAll(temp);
                depositListAdapter.notifyDataSetChanged();
            } else {
                if (text.length() == 0) {
                    depositList.clear();
                    depositList.addAll(origionalDepositModelList);
                    depositListAdapter.notifyDataSetChanged();
                } else {
                    depositList.clear();
                    depositList.addAll(origionalDepositModelList);
                    depositListAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadData() {
        HashMap<String, String> params = Utilities.getInstance().getParams();
        // The indicator argument is passed through as detailsind. The same value picks MD or JD
        // for the download and turns on the applicant rows in the dialog for JOINTDEPOSITOR.
        params.put("detailsind", getArguments().getString("indicator"));
        Utilities.getInstance().makeServiceCall(getContext(), false, null, "sfsisportal/sf0007", this, params, "get deposit List");
    }

    private boolean checkPermission() {
        // Only WRITE_EXTERNAL_STORAGE is checked. Granted means the download can start at once.
        int result = ActivityCompat.checkSelfPermission(getActivity(), WRITE_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED;

    }

    private void requestPermission() {
        // Uses the fragment's own requestPermissions, so the result is delivered to
        // onRequestPermissionsResult below.
        requestPermissions(new String[]{WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:

                // An empty result array, which the platform delivers when the request is
                // interrupted, is ignored.
                if (grantResults.length > 0) {
                    boolean writeExternalStorage = grantResults[0] == PackageManager.PERMISSION_GRANTED;


                    // On denial, a dialog offers to ask again, but only when the system says a
                    // rationale should be shown; otherwise nothing happens. A grant just breaks
                    // out without starting the download.
                    if (!writeExternalStorage) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (shouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE)) {
                                showMessageOKCancel("You need to allow access External Permission", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                    requestPermissions(new String[]{WRITE_EXTERNAL_STORAGE},
                                                            PERMISSION_REQUEST_CODE);
                                                }
                                            }
                                        }
                                );
                            }
                        }
                        return;
                    }

                }
                break;
        }
    }

    /**
     * Two-button dialog. OK runs okListener, and Cancel has no listener and only closes the
     * dialog.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new android.support.v7.app.AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    @Override
    public void onSuccessResponse(String endpoint, String response, HashMap<String, String> params, String requestIdentifier) {
        try {
            JSONObject responseObject = new JSONObject(response);
            // Only sf0007 replies are handled; a reply from any other endpoint leaves the views
            // untouched.
            if (endpoint.equals("sfsisportal/sf0007")) {

                // The total is set before the list is checked, so it updates even when the list is
                // empty or missing.
                tvTotal.setText(Utilities.getInstance().CurrencyConvertion(responseObject.optString("total_maturity_value", "")));
                if (!responseObject.isNull("deposit_list")) {
                    JSONArray depositListArray = responseObject.getJSONArray("deposit_list");
                    // An empty array shows "No data found" without retry and leaves both lists
                    // holding the previous rows.
                    if (depositListArray.length() > 0) {
                        depositList.clear();
                        origionalDepositModelList.clear();
                        for (int i = 0; i < depositListArray.length(); i++) {
                            JSONObject obj = depositListArray.getJSONObject(i);
                            // type_no is cut at its first '/': for "1234/56" the second
                            // constructor argument is "1234". Without a '/', indexOf returns -1,
                            // substring throws, and the catch below shows the parsing-error
                            // message.
                            String str = obj.optString("type_no", "");

                            depositList.add(new DepositDetailsModel(obj.optString("acc_no", "")
                                    , str.substring(0, str.indexOf('/'))
                                    , obj.optString("deposit_date", "")
                                    , obj.optString("tdr_type", "")
                                    , obj.optString("type_no", "")
                                    , obj.optString("tdr_no", "")
                                    , obj.optString("interest", ""), obj.optString("term_month", ""), obj.optString("maturity_date", "")
                                    , obj.optString("interest_rate", "")
                                    , obj.optString("tdr_amt", "")
                                    , obj.optString("maturity_value", "")
                                    , obj.optString("joint_depositore", "")
                                    , obj.optString("first_name", "")
                            ));
                        }
                        // Runs after depositList is filled, because it scans the rows for a CD
                        // type.
                        checkCDEnabled();
                        // The layout manager is replaced on each success, and a new adapter is
                        // created over depositList.
                        rvList.setLayoutManager(new LinearLayoutManager(getContext()));
                        rvList.setClipToPadding(false);
                        depositListAdapter = new DepositListAdapter();
                        rvList.setAdapter(depositListAdapter);
                        rvList.setVisibility(View.VISIBLE);
                        rlErrorLayout.setVisibility(View.GONE);
                        // The search copy is filled and the search views shown only for two or
                        // more rows. With a single row the copy stays empty and the search views
                        // are not touched.
                        if (depositList.size() > 1) {
                            origionalDepositModelList.addAll(depositList);
                            llSearchFilter.setVisibility(View.VISIBLE);
                            edtSearchFilter.setVisibility(View.VISIBLE);
                        }

                    } else showError("No data found", false);
                } else {
                    showError(getString(R.string.qc_data_parsing_error), true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any JSON or parsing exception lands here and shows the parsing-error message with
            // retry.
            showError(getString(R.string.qc_data_parsing_error), true);
        }
    }

    /**
     * Binds depositList rows to deposit_list_item. It reads the fragment's list directly, so every
     * change to that list needs notifyDataSetChanged or a new adapter.
     */
    class DepositListAdapter extends RecyclerView.Adapter<DepositListAdapter.ItemViewHolder> {

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.deposit_list_item, parent, false);
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {
            final DepositDetailsModel model = depositList.get(holder.getAdapterPosition());
            holder.tvAccno.setText(model.getAccountNo());
            holder.tvTDRNo.setText(model.getTDRNo());
            holder.tvAmount.setText(model.getAmount());
            holder.tvMaturityValue.setText(model.getMaturityValue());
        }

        @Override
        public int getItemCount() {
            return depositList.size();
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {
            TextView tvAccno, tvTDRNo, tvAmount, tvMaturityValue;

            public ItemViewHolder(View itemView) {
                super(itemView);
                tvAccno = itemView.findViewById(R.id.tv_acc_no);
                tvTDRNo = itemView.findViewById(R.id.tv_tdrNo);
                tvAmount = itemView.findViewById(R.id.tv_amt);
                tvMaturityValue = itemView.findViewById(R.id.tv_maturity_value);
                // Each row click fills a new non-cancelable dialog from the model at
                // getLayoutPosition(), which is the row's place in the filtered list. Only its
                // close icon dismisses it.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.CustomDialog);
                        builder.setCancelable(false);
                        View depositDialogView = LayoutInflater.from(getActivity()).inflate(R.layout.deposite_details_dialog, null);
                        TextView tvAccNo = (TextView) depositDialogView.findViewById(R.id.tv_acc_no);
                        TextView tvTDRType = (TextView) depositDialogView.findViewById(R.id.tv_tdr_type);
                        TextView tvTDRNo = (TextView) depositDialogView.findViewById(R.id.tv_tdr_no);
                        TextView tvAmt = (TextView) depositDialogView.findViewById(R.id.tv_amt);
                        TextView tvDepositDate = (TextView) depositDialogView.findViewById(R.id.tv_deposit_date);
                        TextView tvInterestRate = (TextView) depositDialogView.findViewById(R.id.tv_interest_rate);
                        TextView tvInterestPeriod = (TextView) depositDialogView.findViewById(R.id.tv_interest_period);
                        TextView tvMaturity = (TextView) depositDialogView.findViewById(R.id.tv_maturity_date);
                        TextView tvMaturityValueLabel = (TextView) depositDialogView.findViewById(R.id.tv_maturity_value_label);
                        TextView tvMaturityValue = (TextView) depositDialogView.findViewById(R.id.tv_maturity_value);
                        TextView jointDepositore = (TextView) depositDialogView.findViewById(R.id.tv_joint_depositor_value);
                        TextView maturityTxt = (TextView) depositDialogView.findViewById(R.id.maturityTxt);
                        TableRow tableRow = (TableRow) depositDialogView.findViewById(R.id.tr_applicantRow);
                        TableRow tableRow1 = (TableRow) depositDialogView.findViewById(R.id.tr_applicantRow2);
                        TextView tv_term_rate = (TextView) depositDialogView.findViewById(R.id.tv_term_rate);
                        DepositDetailsModel model = depositList.get(getLayoutPosition());
                        tvAccNo.setText(model.getAccountNo());
                        tvTDRType.setText(model.getTdr_type());
                        tvTDRNo.setText(model.getTDRNo());
                        tvAmt.setText(model.getAmount());
                        tvDepositDate.setText(model.getDepositDate());
                        // The interest rate is trimmed; the other fields are shown as received.
                        tvInterestRate.setText(model.getInterestRate().trim());
                        tvInterestPeriod.setText(model.getInterestPeriod());
                        tvMaturity.setText(model.getMaturityDate());
                        // The label depends on whether any loaded row is a CD, not on this row's
                        // own type.
                        if (isCDAvailable) {
                            tvMaturityValueLabel.setText(getResources().getString(R.string.trd_maturity_val));
                        } else {
                            tvMaturityValueLabel.setText(getResources().getString(R.string.trd_maturity_val2));
                        }
                        tvMaturityValue.setText(model.getMaturityValue());
                        tv_term_rate.setText(model.getTerm());
                        jointDepositore.setText(model.getJointDepositor());
                        // Red asterisk in front of the maturity-varies note, rendered through
                        // Html.fromHtml.
                        maturityTxt.setText(Html.fromHtml("<font color='#EE0000'>*</font> " + getString(R.string.maturity_varies)));
                        // containsKey guards the getString call, so a missing indicator skips this
                        // block. Only JOINTDEPOSITOR, in any letter case, shows the two applicant
                        // rows and the first name.
                        if (getArguments().containsKey("indicator") && getArguments().getString("indicator").equalsIgnoreCase("JOINTDEPOSITOR")) {
                            tableRow.setVisibility(View.VISIBLE);
                            tableRow1.setVisibility(View.VISIBLE);
                            TextView applicant_value = (TextView) depositDialogView.findViewById(R.id.tv_applicant_value);
                            applicant_value.setText(model.getFirstName());
                        }
                        builder.setView(depositDialogView);
                        final AlertDialog depositDetailAlert = builder.create();
                        depositDetailAlert.show();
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
        // Error responses show the given message with no retry button.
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
     * control appears. The list and the CD note keep their visibility.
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

    /**
     * Stops at the first row whose tdr_type equals CD, ignoring case, after showing the note and
     * setting the flag. With no CD row, both stay as they were.
     */
    void checkCDEnabled() {
        for (DepositDetailsModel model : depositList) {
            if (model.getTdr_type().equalsIgnoreCase("CD")) {
                tv_txtcdTD.setVisibility(View.VISIBLE);
                isCDAvailable = true;
                break;
            }
        }
    }
}
