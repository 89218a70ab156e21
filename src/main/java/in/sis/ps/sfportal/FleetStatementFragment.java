/*
 * Loads an account statement from the "sfsisportal/sf0002" service and shows it in three lists:
 * statement rows, scheme descriptions and extra charges, along with credit, cut-off and payable
 * totals. onCreateView wires up the views and adapters and calls loadData. The reply arrives in
 * onSuccessResponse, which refills the three shared lists, computes the payable total and swaps in
 * fresh adapters; failures go through showError. The same reply fills reportParams, which the
 * download icon later sends to fetch the PDF once storage write permission is granted. The
 * quick-pay button forwards the fragment's arguments to PaymentsActivity.
 */
package in.sis.ps.sfportal;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.AnimateGifMode;

import in.sis.ps.sfportal.common.ServiceResponseListener;
import in.sis.ps.sfportal.common.Utilities;
import in.sis.ps.sfportal.data.FleetData;
import in.sis.ps.sfportal.payments.PaymentsActivity;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class FleetStatementFragment extends Fragment implements ServiceResponseListener {
    private RecyclerView rvList, rvList1, rvList2;
    private LinearLayout mainLay;
    private TextView creditTxt, cutoffTxt, totbalTxt, totbal2Txt, novalTxt, documentTxt;
    private Button printBtn;
    /**
     * Running payable amount: the closing statement balance plus every acc_stmt2 amount,
     * recomputed on each successful reply.
     */
    private double tot_payable = 0;
    /**
     * Rows of acc_stmt1, read by Statment1Adapter; cleared and refilled on every sf0002 reply.
     */
    private ArrayList<FleetData> fleetdata = new ArrayList<>();
    /**
     * Rows of scheme_desc, read by InterestAdapter; the scheme text is stored in the document
     * field and the footer text in the tds field.
     */
    private ArrayList<FleetData> fleetdata1 = new ArrayList<>();
    /**
     * Rows of acc_stmt2 (description and amount), read by Statment2Adapter.
     */
    private ArrayList<FleetData> fleetdata2 = new ArrayList<>();
    /**
     * Locale.US keeps '.' as the decimal separator, so the formatted total can be parsed back with
     * Float.parseFloat.
     */
    DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));

    private ProgressBar pbLoader;
    private RelativeLayout rlTryContent, rlErrorLayout;
    private TextView errorTxt, retryTxt;

    private AppCompatImageView quickPayFab;
    /**
     * Request parameters for the PDF download; stays null until a reply containing a "data" object
     * arrives.
     */
    private HashMap<String, String> reportParams;

    /**
     * The fragment arguments passed on to PaymentsActivity; set only when arguments exist.
     */
    private Bundle paymentVal;

    private static final int PERMISSION_REQUEST_CODE = 200;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fleet_statement_fragment, container, false);
        // Clearing FLAG_SECURE lets this window be captured in screenshots and shown in the
        // recent-apps preview.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        df.setMaximumFractionDigits(2);
        rvList = view.findViewById(R.id.rvList);
        rvList1 = view.findViewById(R.id.rvList1);
        rvList2 = view.findViewById(R.id.rvList2);
        mainLay = view.findViewById(R.id.mainLay);
        printBtn = view.findViewById(R.id.printBtn);
        creditTxt = view.findViewById(R.id.creditTxt);
        cutoffTxt = view.findViewById(R.id.cutoffTxt);
        totbalTxt = view.findViewById(R.id.totbalTxt);
        totbal2Txt = view.findViewById(R.id.totbal2Txt);
        novalTxt = view.findViewById(R.id.novalTxt);
        documentTxt = view.findViewById(R.id.documentTxt);
        pbLoader = view.findViewById(R.id.pbLoader);
        rlTryContent = view.findViewById(R.id.rl_retryContent);
        rlErrorLayout = view.findViewById(R.id.rl_errorLayout);
        errorTxt = view.findViewById(R.id.tv_errorText);
        retryTxt = view.findViewById(R.id.tv_retryBtn);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        rvList.setLayoutManager(layoutManager);
        rvList.setClipToPadding(false);
        // Adapters are attached while the lists are still empty; onSuccessResponse replaces them
        // once data arrives.
        rvList.setAdapter(new Statment1Adapter());

        LinearLayoutManager layoutManager1 = new LinearLayoutManager(getActivity());
        rvList1.setLayoutManager(layoutManager1);
        rvList1.setClipToPadding(false);
        rvList1.setAdapter(new InterestAdapter());

        LinearLayoutManager layoutManager2 = new LinearLayoutManager(getActivity());
        rvList2.setLayoutManager(layoutManager2);
        rvList2.setClipToPadding(false);
        rvList2.setAdapter(new Statment2Adapter());

        retryTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the statement and shows the loader inside the error area while the request
                // repeats; only the success path makes mainLay visible again.
                mainLay.setVisibility(View.GONE);
                rlErrorLayout.setVisibility(View.VISIBLE);
                rlTryContent.setVisibility(View.GONE);
                pbLoader.setVisibility(View.VISIBLE);
                loadData();
            }
        });
        view.findViewById(R.id.download_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {

                    // The parameters sent here are the ones stored by onSuccessResponse; before a
                    // reply with data arrives, the field is still null.
                    if (checkPermission()) {
                        Utilities.getInstance().downloadFileUsingVolley(getActivity(), "sfsisportal/fleetPDFDownload", reportParams, "Fleet Statement Details");

                    } else {

                        // Nothing is downloaded on this tap: onRequestPermissionsResult does not
                        // start the download, so the user must tap again after granting.
                        requestPermission(); // Code for permission
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The request goes out before the quick-pay button is set up; its reply comes back through
        // the listener callbacks below.
        loadData();
        quickPayFab = view.findViewById(R.id.fab);
        // Plays the bundled animated GIF on the button and falls back to the static quick-pay
        // drawable if loading fails.
        Ion.with(quickPayFab)
                .error(R.drawable.ic_quick_pay)
                .animateGif(AnimateGifMode.ANIMATE)
                .load("file:///android_asset/ic_quick_pay.gif");
        quickPayFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // paymentVal is read at click time, so it holds the arguments assigned just below.
                Intent intent = new Intent(getActivity(), PaymentsActivity.class);
                intent.putExtras(paymentVal);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        // The quick-pay button is shown only when arguments were supplied, which is also the only
        // case where paymentVal is set.
        if (getArguments() != null) {
            paymentVal = getArguments();
            quickPayFab.setVisibility(View.VISIBLE);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Sets the title text that HomeActivity holds in a static field.
        HomeActivity.titleTxt.setText("Fuel Finance");
    }

    /**
     * Returns true only when WRITE_EXTERNAL_STORAGE is already granted; it never prompts the user.
     */
    private boolean checkPermission() {
        int result = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The answer comes back in onRequestPermissionsResult under PERMISSION_REQUEST_CODE.
     */
    private void requestPermission() {
        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
    }

    /*
        Handles the result of the external storage permission request
    */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // An empty grantResults array means the request was interrupted, and nothing is
                // done.
                if (grantResults.length > 0) {

                    boolean storageAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;

                    // On denial, if the system says a rationale should be shown, a dialog explains
                    // why and its OK button asks again; otherwise the denial is accepted silently.
                    // A grant also leads to no further action.
                    if (!storageAccepted) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                showMessageOKCancel("You need to allow access External Permission",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                            PERMISSION_REQUEST_CODE);
                                                }
                                            }
                                        });
                                return;
                            }
                        }
                        return;
                    }
                }

                break;
        }
    }


    /**
     * Cancel has no listener, so it only dismisses the dialog.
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
    public void onSuccessResponse(String serviceName, String response, HashMap<String, String> param, String otherRequiredInfo) {
        try {
            final JSONObject result = new JSONObject(response);
            // Only the sf0002 reply is handled; any other service name is reported as a parsing
            // error.
            if (serviceName.equals("sfsisportal/sf0002")) {
                // Clearing all three lists first means a retry never shows rows left over from an
                // earlier reply.
                fleetdata.clear();
                fleetdata1.clear();
                fleetdata2.clear();
                if (!result.isNull("data")) {
                    JSONObject data = result.getJSONObject("data");
                    creditTxt.setText(Utilities.getInstance().CurrencyConvertion(data.optString("credit", "")));
                    cutoffTxt.setText(Utilities.getInstance().CurrencyConvertion(data.optString("values", "")));
                    // Starts from the common parameters and adds the report id and both limits, so
                    // the PDF uses the same figures as the screen.
                    reportParams = Utilities.getInstance().getParams();
                    reportParams.put("reportind", "sf0002");
                    reportParams.put("creditlimit", data.optString("credit", ""));
                    reportParams.put("cutofflimit", data.optString("values", ""));
                }
                if (!result.isNull("scheme_desc")) {
                    JSONArray jsonArray = result.getJSONArray("scheme_desc");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jo_inside = jsonArray.getJSONObject(i);
                        FleetData fd = new FleetData();
                        fd.setDocument(jo_inside.optString("scheme_desc", ""));
                        fd.setTds(jo_inside.optString("footer_desc", ""));
                        fleetdata1.add(fd);
                    }
                }
                if (!result.isNull("acc_stmt1")) {
                    JSONArray jsonArray = result.getJSONArray("acc_stmt1");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jo_inside = jsonArray.getJSONObject(i);
                        FleetData fd = new FleetData();
                        fd.setDate(jo_inside.optString("date", ""));
                        fd.setParticulars(jo_inside.optString("desc", ""));
                        fd.setDocument(jo_inside.optString("doc_no", ""));
                        // Amount and balance arrive as "<number> <suffix>" and are split on a
                        // single space. For example, "250.00 Cr" gives the number "250.00" and
                        // the type "Cr". Rows with an empty amount get no amount, balance or type.
                        if (!jo_inside.optString("amount", "").equals("")) {
                            String a[] = jo_inside.optString("amount", "").trim().split(" ");
                            String b[] = jo_inside.optString("balance", "").trim().split(" ");
                            fd.setAmount(a[0]);
                            fd.setAmountType(a[1]);
                            fd.setBalance(b[0]);
                            fd.setType(b[1]);
                        }
                        fleetdata.add(fd);
                    }
                    // The last acc_stmt1 row holds the closing balance, and its number part seeds
                    // the payable total. If acc_stmt1 is empty, this indexing throws and the catch
                    // below reports a parsing error.
                    tot_payable = Double.parseDouble(fleetdata.get(fleetdata.size() - 1).getBalance().split(" ")[0]);
                }
                if (!result.isNull("acc_stmt2")) {
                    novalTxt.setVisibility(View.GONE);
                    JSONArray jsonArray = result.getJSONArray("acc_stmt2");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jo_inside = jsonArray.getJSONObject(i);
                        FleetData fd = new FleetData();
                        fd.setParticulars(jo_inside.optString("txn_desc", ""));
                        fd.setAmount(jo_inside.optString("amount", ""));
                        // Each charge is added to the closing balance. For example, a balance of
                        // "1000.00" with amounts "50.25" and "20" gives 1070.25.
                        tot_payable = tot_payable + Double.parseDouble(jo_inside.optString("amount", "").trim());
                        fleetdata2.add(fd);
                    }
                    // With an empty array no charges were added, so the total is reset to the
                    // closing balance and the no-values label is shown; a missing acc_stmt2 takes
                    // the same path below.
                    if (jsonArray.length() == 0) {
                        novalTxt.setVisibility(View.VISIBLE);
                        tot_payable = Double.parseDouble(fleetdata.get(fleetdata.size() - 1).getBalance().split(" ")[0]);
                    }
                } else {
                    novalTxt.setVisibility(View.VISIBLE);
                    tot_payable = Double.parseDouble(fleetdata.get(fleetdata.size() - 1).getBalance().split(" ")[0]);
                }
                // Rounds to two decimals and then to a whole number for display. For example,
                // 1070.25 formats as "1070.25" and then rounds to 1070.
                float tot = Float.parseFloat(df.format(tot_payable));
                // The first total shows the closing balance text followed by its type suffix from
                // the last statement row.
                totbalTxt.setText(Utilities.getInstance().CurrencyConvertion(fleetdata.get(fleetdata.size() - 1).getBalance()) + " " + fleetdata.get(fleetdata.size() - 1).getType());
                totbal2Txt.setText(Utilities.getInstance().CurrencyConvertion(String.valueOf(Math.round(tot))));
                // Shows the document number of the first statement row.
                documentTxt.setText(fleetdata.get(0).getDocument());

                // Fresh adapter instances make all three lists rebind from the refilled data.
                rvList.setAdapter(new Statment1Adapter());
                rvList1.setAdapter(new InterestAdapter());
                rvList2.setAdapter(new Statment2Adapter());
                mainLay.setVisibility(View.VISIBLE);
                rlErrorLayout.setVisibility(View.GONE);
            } else {
                showError(getString(R.string.qc_data_parsing_error), true);
            }
        } catch (Exception e) {
            // Any JSON or number-parsing failure, including the indexing cases above, ends here
            // and offers a retry.
            e.printStackTrace();
            showError(getString(R.string.qc_data_parsing_error), true);
        }
    }

    @Override
    public void onErrorResponse(String serviceName, String message, String otherRequiredInfo) {
        // Errors reported by the service show their own message with no retry button.
        showError(message, false);
    }

    @Override
    public void onNetworkFailure(String serviceName, String otherRequiredInfo) {
        showError(getString(R.string.qc_no_internet_connection_available), true);
    }

    /**
     * Sends the statement request with detailsind=STMTOFACCT. This fragment is the listener, so
     * the reply comes back to onSuccessResponse, onErrorResponse or onNetworkFailure.
     */
    private void loadData() {
        HashMap<String, String> params = Utilities.getInstance().getParams();
        params.put("detailsind", "STMTOFACCT");
        Utilities.getInstance().makeServiceCall(getContext(), false, null, "sfsisportal/sf0002", this, params, "get account details");
    }

    /**
     * Hides the loader and shows the message; the retry button appears only when showTryAgain is
     * true. The visibility of mainLay and rlErrorLayout is left as it was.
     */
    private void showError(String message, boolean showTryAgain) {
        pbLoader.setVisibility(View.GONE);
        rlTryContent.setVisibility(View.VISIBLE);
        if (showTryAgain) {
            retryTxt.setVisibility(View.VISIBLE);
        } else {
            retryTxt.setVisibility(View.GONE);
        }
        errorTxt.setText(message);
    }


    /**
     * Binds fleetdata rows with date, particulars, amount plus type, and balance plus type, using
     * alternating row colours.
     */
    class Statment1Adapter extends RecyclerView.Adapter<Statment1Adapter.ItemViewHolder> {
        FleetData fd;
        /**
         * Positions in this list get the highlight colour instead of the stripe colour.
         */
        private final ArrayList<Integer> selected = new ArrayList<>();
        int pos = 0;

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Statment1Adapter.ItemViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.fleet_stmt_header1, parent, false));
        }

        @Override
        public void onBindViewHolder(final ItemViewHolder holder, int position) {
            // pos and fd are overwritten on every bind and only ever hold the last row bound.
            pos = position;
            // fleetdata is indexed by holder.getAdapterPosition(), while the stripe colour uses
            // position.
            int itemPosition = holder.getAdapterPosition();
            fd = fleetdata.get(itemPosition);

            holder.dateTxt.setText(fd.getDate());
            holder.particularsTxt.setText(fd.getParticulars());
            holder.amtTxt.setText(Utilities.getInstance().CurrencyConvertion(fd.getAmount()) + " " + fd.getAmountType());
            holder.balTxt.setText(Utilities.getInstance().CurrencyConvertion(fd.getBalance()) + " " + fd.getType());

            holder.dateTxt.setTextColor(getActivity().getResources().getColor(R.color.black));
            holder.particularsTxt.setTextColor(getActivity().getResources().getColor(R.color.black));
            holder.amtTxt.setTextColor(getActivity().getResources().getColor(R.color.black));
            holder.balTxt.setTextColor(getActivity().getResources().getColor(R.color.black));

            if (!selected.contains(position)) {
                // Even positions are white and odd ones light grey; for example, rows 0 and 2 are
                // white and row 1 is grey.
                if (position % 2 == 0) {
                    holder.headerLay.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
                } else {
                    holder.headerLay.setBackgroundColor(Color.parseColor("#FFF5F4F4"));
                }
            } else {
                holder.headerLay.setBackgroundColor(getActivity().getResources().getColor(R.color.highlight));
            }
            holder.headerLay.setTag(holder);
        }

        @Override
        public int getItemCount() {
            return fleetdata.size();
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {
            TextView dateTxt, particularsTxt, amtTxt, balTxt;
            LinearLayout headerLay;

            public ItemViewHolder(View itemView) {
                super(itemView);
                dateTxt = itemView.findViewById(R.id.dateTxt);
                particularsTxt = itemView.findViewById(R.id.particularsTxt);
                amtTxt = itemView.findViewById(R.id.amtTxt);
                balTxt = itemView.findViewById(R.id.balTxt);
                headerLay = itemView.findViewById(R.id.headerLay);
                dateTxt.setTypeface(Typeface.DEFAULT);
                particularsTxt.setTypeface(Typeface.DEFAULT);
                amtTxt.setTypeface(Typeface.DEFAULT);
                balTxt.setTypeface(Typeface.DEFAULT);
            }
        }
    }

    /**
     * Binds fleetdata2 charges as a description and a currency-formatted amount, striped like the
     * statement list.
     */
    class Statment2Adapter extends RecyclerView.Adapter<Statment2Adapter.ItemViewHolder> {
        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Statment2Adapter.ItemViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.fleet_stmt_header2, parent, false));
        }

        @Override
        public void onBindViewHolder(final ItemViewHolder holder, int position) {
            int itemPosition = holder.getAdapterPosition();
            FleetData fd = fleetdata2.get(itemPosition);
            holder.particularsTxt.setText(fd.getParticulars());
            holder.amtTxt.setText(Utilities.getInstance().CurrencyConvertion(fd.getAmount()));

            holder.particularsTxt.setTextColor(getActivity().getResources().getColor(R.color.black));
            holder.amtTxt.setTextColor(getActivity().getResources().getColor(R.color.black));

            if (position % 2 == 0) {
                holder.headerLay.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
            } else {
                holder.headerLay.setBackgroundColor(Color.parseColor("#FFF5F4F4"));
            }
        }

        @Override
        public int getItemCount() {
            return fleetdata2.size();
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {
            TextView particularsTxt, amtTxt;
            LinearLayout headerLay;

            public ItemViewHolder(View itemView) {
                super(itemView);
                particularsTxt = itemView.findViewById(R.id.particularsTxt);
                amtTxt = itemView.findViewById(R.id.amtTxt);
                headerLay = itemView.findViewById(R.id.headerLay);
                particularsTxt.setTypeface(Typeface.DEFAULT);
                amtTxt.setTypeface(Typeface.DEFAULT);
            }
        }
    }

    /**
     * Binds fleetdata1, showing the scheme text from the document field and the footer text from
     * the tds field.
     */
    class InterestAdapter extends RecyclerView.Adapter<InterestAdapter.ItemViewHolder> {
        FleetData fd;
        private final ArrayList<Integer> selected = new ArrayList<>();
        int pos = 0;

        @Override
        public InterestAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new InterestAdapter.ItemViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.fleet_interest_desc, parent, false));
        }

        @Override
        public void onBindViewHolder(final InterestAdapter.ItemViewHolder holder, int position) {
            pos = position;
            int itemPosition = holder.getAdapterPosition();
            fd = fleetdata1.get(itemPosition);

            holder.schemeTxt.setText(fd.getDocument());
            holder.footerTxt.setText(fd.getTds());
        }

        @Override
        public int getItemCount() {
            return fleetdata1.size();
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {
            TextView schemeTxt, footerTxt;

            public ItemViewHolder(View itemView) {
                super(itemView);
                schemeTxt = itemView.findViewById(R.id.schemeTxt);
                footerTxt = itemView.findViewById(R.id.footerTxt);
                schemeTxt.setTypeface(Typeface.DEFAULT);
                footerTxt.setTypeface(Typeface.DEFAULT);
            }
        }
    }
}
