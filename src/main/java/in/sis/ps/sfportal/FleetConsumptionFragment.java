/*
 * Shows a fuel-finance account screen: credit and cutoff figures, a striped list of companies with
 * their footer notes, card-level amounts for one company, and pop-up tables of unbilled
 * consumptions and current-month payments. Every request goes through Utilities.makeServiceCall to
 * the same sfsisportal/sf0002 endpoint with a different detailsind value. Every reply comes back
 * to onSuccessResponse, which tells replies apart by which JSON keys are present, not by the tag.
 * Parsed rows land in fragment-level lists that the inner adapters read directly, and each parsed
 * reply ends by installing fresh adapters so the three main lists redraw. A reply that lists
 * companies fires a COMPANYDETAILS request for the first company, tapping another company row
 * repeats that request, and failures go to showError, whose retry reloads from the start.
 */
package in.sis.ps.sfportal;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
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
import in.sis.ps.sfportal.data.FleetConsumptionData;
import in.sis.ps.sfportal.models.CurrentMonthPaymentsModel;
import in.sis.ps.sfportal.models.UnbilledConsumptionsModel;
import in.sis.ps.sfportal.payments.PaymentsActivity;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class FleetConsumptionFragment extends Fragment implements ServiceResponseListener
{
    private TextView                                      creditTxt, cutoffTxt, novalTxt,novalTxt2,totbalTxt, errorTxt, unbilledConsumptionsTxt, currentMonthPaymentsTxt, currMonthPaymentTotalAmt;
    private LinearLayout                                  mainLay, ll_unbilledConsumptions, ll_currentMonthPayments,unbillTitleHdr;
    /**
     * rvList shows the companies, rvList1 the footer notes and rvList2 the card rows; rvList3 and
     * rvList4 point at the lists inside whichever unbilled or payments dialog was built last.
     */
    private   RecyclerView                                rvList, rvList1, rvList2, rvList3, rvList4;
    private AppCompatImageView                            quickPayFab;
    private RelativeLayout rlErrorLayout, rlTryContent;
    private ProgressBar pbLoader;
    private TextView retryTxt, tvTblName1label, tvtblName2label;
    /**
     * Filled from an UNBILLED_CONSUMPTION reply and read by UnbilledConsumptionsListAdapter;
     * cleared before every refill so rows never pile up across taps.
     */
    private List<UnbilledConsumptionsModel> unbilledConsumptionsList;
    /**
     * Filled from a CURRENT_MONTH_PAYMENT reply and read by CurrentMonthPaymentListAdapter;
     * cleared before every refill.
     */
    private List<CurrentMonthPaymentsModel> currentMonthPaymentsList;
    private Button                                        printBtn;
    /**
     * Rebuilt from the shared base params on each reply carrying "data", adding the report id and
     * the credit and cutoff values; the download icon sends it as it stands, and it is only
     * assigned once such a reply has been parsed.
     */
    private HashMap<String, String>                       reportParams;
    /**
     * Matches the storage permission reply in onRequestPermissionsResult to the request made by
     * this fragment.
     */
    private static final int                              PERMISSION_REQUEST_CODE = 200;
    /**
     * fleetdata holds one entry per company, fleetdata1 the card rows of the company whose details
     * came last, and fleetdata2 only footer texts; each feeds one adapter by index.
     */
    private ArrayList<FleetConsumptionData>               fleetdata               = new ArrayList<>();
    private ArrayList<FleetConsumptionData>               fleetdata1              = new ArrayList<>();
    private ArrayList<FleetConsumptionData>               fleetdata2              = new ArrayList<>();
    private TextView                                      unbilledTotalAmt;
    /**
     * The fragment arguments, passed unchanged as extras to PaymentsActivity by the quick-pay
     * button.
     */
    private Bundle                                        paymentVal;
    DecimalFormat                                         df                      = new DecimalFormat("0.00");
    private String scheme_desc ="";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fleet_consumption_fragment, container, false);
        // Clearing FLAG_SECURE on the host window lets this screen be captured or shown in recents
        // even if an earlier screen had set it.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        df.setMaximumFractionDigits(2);
        // The lists exist before any adapter or dialog reads them, so getItemCount can run before
        // the first reply arrives.
        unbilledConsumptionsList = new ArrayList<>();
        currentMonthPaymentsList = new ArrayList<>();
        rvList = view.findViewById(R.id.rvList);
        rvList1 = view.findViewById(R.id.rvList1);
        rvList2 = view.findViewById(R.id.rvList2);
        mainLay = view.findViewById(R.id.mainLay);
        printBtn = view.findViewById(R.id.printBtn);
        creditTxt = view.findViewById(R.id.creditTxt);
        cutoffTxt = view.findViewById(R.id.cutoffTxt);
        totbalTxt = view.findViewById(R.id.totbalTxt);
        novalTxt = view.findViewById(R.id.novalTxt);
        novalTxt2 = view.findViewById(R.id.novalTxt2);
        unbilledConsumptionsTxt = view.findViewById(R.id.unbilledConsumptionsTxt);
        currentMonthPaymentsTxt = view.findViewById(R.id.currentMonthPaymentsTxt);
        ll_unbilledConsumptions = view.findViewById(R.id.ll_unbilledConsumptions);
        ll_currentMonthPayments = view.findViewById(R.id.ll_currentMonthPayments);
        pbLoader = view.findViewById(R.id.pbLoader);
        rlTryContent = view.findViewById(R.id.rl_retryContent);
        rlErrorLayout = view.findViewById(R.id.rl_errorLayout);
        errorTxt = view.findViewById(R.id.tv_errorText);
        retryTxt = view.findViewById(R.id.tv_retryBtn);
        // Each RecyclerView gets its own LinearLayoutManager because one manager can be attached
        // to only one RecyclerView.
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        rvList.setLayoutManager(llm);
        rvList.setClipToPadding(false);
        // These first adapters bind empty lists; onSuccessResponse swaps in new instances after
        // each parsed reply.
        rvList.setAdapter(new Statment1Adapter());
        LinearLayoutManager llm1 = new LinearLayoutManager(getActivity());
        rvList1.setLayoutManager(llm1);
        rvList1.setClipToPadding(false);
        rvList1.setAdapter(new SchemeDesc());
        LinearLayoutManager llm2 = new LinearLayoutManager(getActivity());
        rvList2.setLayoutManager(llm2);
        rvList2.setClipToPadding(false);
        rvList2.setAdapter(new Statment2Adapter());
        // Underlining marks the two totals as tappable; their parent layouts carry the click
        // listeners below.
        unbilledConsumptionsTxt.setPaintFlags(unbilledConsumptionsTxt.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        currentMonthPaymentsTxt.setPaintFlags(currentMonthPaymentsTxt.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // Asks for UNBILLED_CONSUMPTION; the reply reaches onSuccessResponse, which sees the
        // unbilled_consumption_details key and opens the dialog.
        ll_unbilledConsumptions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HashMap<String, String> params= Utilities.getInstance().getParams();
                params.put("detailsind","UNBILLED_CONSUMPTION");
                Utilities.getInstance().makeServiceCall(getActivity(),true,"","sfsisportal/sf0002",FleetConsumptionFragment.this,params,"get unbilled consumption");
            }
        });

        // Asks for CURRENT_MONTH_PAYMENT; the reply opens the payments dialog through the
        // current_month_details branch of onSuccessResponse.
        ll_currentMonthPayments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HashMap<String, String> params= Utilities.getInstance().getParams();
                params.put("detailsind","CURRENT_MONTH_PAYMENT");
                Utilities.getInstance().makeServiceCall(getActivity(),true,"","sfsisportal/sf0002",FleetConsumptionFragment.this,params,"get current month payment");
            }
        });

        // Retry hides the content, shows the error frame with only the spinner inside it, then
        // repeats the initial CONSUMPTION request.
        retryTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainLay.setVisibility(View.GONE);
                rlErrorLayout.setVisibility(View.VISIBLE);
                rlTryContent.setVisibility(View.GONE);
                pbLoader.setVisibility(View.VISIBLE);
                loadData();
            }
        });

        // The PDF download runs only when storage write permission is already held; otherwise
        // permission is requested and the user has to tap again after granting.
        view.findViewById(R.id.download_icon).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    if(checkPermission()){
                        Utilities.getInstance().downloadFileUsingVolley(getActivity(), "sfsisportal/fleetPDFDownload", reportParams, "Fleet Statement Details");
                    }else {
                        requestPermission();
                    }
                }catch (Exception exp){
                    // Any exception from the permission check or download call is only printed, so
                    // a failed tap shows nothing to the user.
                    exp.printStackTrace();
                }
            }
        });
        // Starts the first CONSUMPTION request; its reply drives the whole screen through
        // onSuccessResponse.
        loadData();


        quickPayFab = view.findViewById(R.id.fab);
        // Ion plays the animated GIF from app assets in the image view and falls back to the
        // static quick-pay drawable if loading fails.
        Ion.with(quickPayFab).error(R.drawable.ic_quick_pay).animateGif(AnimateGifMode.ANIMATE).load("file:///android_asset/ic_quick_pay.gif");
        quickPayFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), PaymentsActivity.class);
                // Sends the stored fragment arguments on to the payment screen; CLEAR_TOP reuses
                // an existing PaymentsActivity in the task by clearing what sits above it.
                intent.putExtras(paymentVal);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        // paymentVal is filled and the quick-pay button made visible only when arguments were
        // supplied; without them the button keeps its layout visibility.
        if(getArguments() != null) {
            paymentVal = getArguments();
            quickPayFab.setVisibility(View.VISIBLE);
        }
        return view;
    }

    /**
     * True only when WRITE_EXTERNAL_STORAGE is granted right now; checked on every download tap.
     */
    private boolean checkPermission() {
        int result = ActivityCompat.checkSelfPermission(getActivity(), (Manifest.permission.WRITE_EXTERNAL_STORAGE));
        return result == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Calling requestPermissions on the fragment routes the result to this fragment's
     * onRequestPermissionsResult with PERMISSION_REQUEST_CODE.
     */
    private void requestPermission() {
        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
    }

    /**
     * Only a denial is acted on; a grant does nothing here, so the download waits for the next tap
     * on the icon.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // grantResults is empty when the permission request was interrupted, so that case
                // is skipped.
                if (grantResults.length > 0) {
                    boolean permissionToWriteAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    if (!permissionToWriteAccepted) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // The rationale check is true after an earlier plain denial and false
                            // once the user chose not to be asked again; in the false case nothing
                            // is shown.
                            if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                showMessageOKCancel("You need to allow access External Permission",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // The dialog's OK button asks for the same
                                                // permission again with the same request code, so
                                                // its answer returns to this method.
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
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
     * Builds a two-button dialog: OK runs the given listener, and Cancel has no listener so it
     * only dismisses.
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
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Sets the title text through a static view on HomeActivity each time this fragment's view
        // is created.
        HomeActivity.titleTxt.setText("Fuel Finance");
    }

    @Override
    public void onSuccessResponse(String tag_json_obj, String response, HashMap<String, String> params, String tag_name)
    {
        NumberFormat            numberFormat;
        numberFormat = NumberFormat.getCurrencyInstance(new Locale("en", "IN"));
        try {
            JSONObject               jobj = new JSONObject(response);
            // All requests in this class use the sf0002 tag; a reply with any other tag is treated
            // as a parsing error and shown with a retry button.
            if (tag_json_obj.equals("sfsisportal/sf0002")) {
                // A "data" object marks the CONSUMPTION summary reply; replies to detail requests
                // skip this block and are handled by the key checks further down.
                if (!jobj.isNull("data"))
                {
                    JSONObject               jo = jobj.getJSONObject("data");
                    novalTxt.setVisibility(View.GONE);
                    rvList.setVisibility(View.VISIBLE);
                    // credit is read with getString, so a missing credit key throws and ends in
                    // the parsing-error screen, while the other fields fall back to an empty
                    // string.
                    creditTxt.setText(Utilities.getInstance().CurrencyConvertion(jo.getString("credit")));
                    cutoffTxt.setText(Utilities.getInstance().CurrencyConvertion(jo.optString("values", "")));
                    unbilledConsumptionsTxt.setText(Utilities.getInstance().CurrencyConvertionWithDecimal(jo.optString("unbilled_consumption", "")));
                    currentMonthPaymentsTxt.setText(Utilities.getInstance().CurrencyConvertionWithDecimal(jo.optString("current_month", "")));

                    // A fresh map from getParams replaces any earlier report params, so the
                    // download always carries the figures of the latest summary reply.
                    reportParams = Utilities.getInstance().getParams();
                    reportParams.put("reportind", "sf0003");
                    reportParams.put("creditlimit", jo.optString("credit",""));
                    reportParams.put("cutofflimit", jo.optString("values", ""));
                    if (!jobj.isNull("company_list")) {
                        novalTxt.setVisibility(View.GONE);
                        rvList.setVisibility(View.VISIBLE);
                        JSONArray               ja = jobj.getJSONArray("company_list");
                        // Both company lists are cleared before the loop so a reload does not
                        // duplicate rows.
                        fleetdata.clear();
                        fleetdata2.clear();
                        // Each company yields one fleetdata entry and, only when footer_desc is
                        // non-empty, one footer-only entry; for example three companies with one
                        // footer give fleetdata size 3 and fleetdata2 size 1.
                        for (int i = 0; i < ja.length(); i++)
                        {
                            JSONObject               jo1 = ja.getJSONObject(i);
                            FleetConsumptionData fd  = new FleetConsumptionData();
                            FleetConsumptionData fd2  = new FleetConsumptionData();
                            // The company name is read from the key "comapny_name" as spelled
                            // here, while the details reply below uses "company_name".
                            fd.setCompany_name(jo1.optString("comapny_name", ""));
                            fd.setCompany_code(jo1.optString("company_code", ""));
                            fd.setScheme_desc(jo1.optString("scheme_desc", ""));
                            fd.setFooter_desc(jo1.optString("footer_desc", ""));
                            fd.setStart_date(jo1.optString("start_date", ""));
                            fd.setEnd_date(jo1.optString("end_date", ""));
                            fd.setTot_consumption(Utilities.getInstance().CurrencyConvertion(jo1.optString("tot_consumption", "")));
                            // Footer entries are added only for non-empty footers, so positions in
                            // fleetdata2 do not line up with positions in fleetdata.
                            if(!jo1.optString("footer_desc","").isEmpty()) {
                                fd2.setFooter_desc(jo1.optString("footer_desc", ""));
                                fleetdata2.add(fd2);
                            }
                            fleetdata.add(fd);
                        }
                        // The first company's details are requested right away, so the card list
                        // fills without a tap; its reply returns here and is handled by the
                        // company_details branch.
                        if (fleetdata.size() > 0)
                        {
                            HashMap<String, String>  params1 = Utilities.getInstance().getParams();
                            params1.put("detailsind", "COMPANYDETAILS");
                            params1.put("company_code", fleetdata.get(0).getCompany_code());
                            Utilities.getInstance().makeServiceCall(getContext(), false, null, "sfsisportal/sf0002", this, params1, "get account details");
                        }
                    }
                    else
                    {
                        // Without a company_list both empty-state labels show and the company and
                        // footer lists are hidden.
                        novalTxt.setVisibility(View.VISIBLE);
                        novalTxt2.setVisibility(View.VISIBLE);
                        rvList.setVisibility(View.GONE);
                        rvList1.setVisibility(View.GONE);
                    }
                }

                // A company_details array replaces all card rows; an empty array keeps rvList2
                // visible but shows the empty-state label under it.
                if (!jobj.isNull("company_details")) {
                    fleetdata1.clear();
                    novalTxt2.setVisibility(View.GONE);
                    rvList2.setVisibility(View.VISIBLE);
                    JSONArray               ja   = jobj.getJSONArray("company_details");
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject               jo = ja.getJSONObject(i);
                        FleetConsumptionData fd = new FleetConsumptionData();
                        fd.setCompany_name(jo.optString("company_name", ""));
                        fd.setCard_no(jo.optString("card_no", ""));
                        // Vehicle numbers are trimmed before display, unlike the other card
                        // fields.
                        fd.setVehicle_no(jo.optString("vehicle_no", "").trim());
                        fd.setTot_consumption(Utilities.getInstance().CurrencyConvertion(jo.optString("amount", "")));
                        fleetdata1.add(fd);
                    }
                    if (ja.length() == 0) {
                        novalTxt2.setVisibility(View.VISIBLE);
                    }
                }
                else
                {
                    // Replies without company_details always show the card empty-state label; the
                    // company label is shown too only when no companies are loaded, and the detail
                    // branches below may hide the card label again.
                    if (fleetdata.size() == 0) {
                        novalTxt.setVisibility(View.VISIBLE);
                    }
                    novalTxt2.setVisibility(View.VISIBLE);
                }
                // totbalTxt shows the already formatted tot_consumption of the last fleetdata
                // entry, and keeps its old text when fleetdata is empty.
                if(fleetdata.size() > 0){
                    totbalTxt.setText(fleetdata.get(fleetdata.size() - 1).getTot_consumption());
                }

                // An unbilled_consumption_details array rebuilds the list and opens a new dialog
                // each time, even when the array is empty.
                if(!jobj.isNull("unbilled_consumption_details"))
                {
                    novalTxt2.setVisibility(View.GONE);
                    rvList2.setVisibility(View.VISIBLE);

                    JSONArray ja = jobj.getJSONArray("unbilled_consumption_details");
                    UnbilledConsumptionsModel ucm;
                    unbilledConsumptionsList.clear();
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject jo = ja.getJSONObject(i);
                        ucm = new UnbilledConsumptionsModel(jo.optString("OIL_COMPANY", ""), jo.optString("CARD_NUMBER", ""), jo.optString("CONSUMPTION_DATE", ""), jo.optString("AMOUNT", ""));
                        unbilledConsumptionsList.add(ucm);
                    }

                    // The dialog cannot be cancelled by back press or an outside touch; only the
                    // close icon dismisses it.
                    final Dialog dialog = new Dialog(getActivity(), R.style.CustomAlertDialog);
                    dialog.setCancelable(false);
                    View childView = LayoutInflater.from(getActivity()).inflate(R.layout.unbill_consumption_dialog, null);
                    // The dialog's list, header row, header labels and total label are stored in
                    // fragment fields because UnbilledConsumptionsListAdapter writes to them while
                    // binding rows.
                    rvList3 = childView.findViewById(R.id.rvList);
                    unbillTitleHdr = childView.findViewById(R.id.ll_unbill_title_hdr);
                    tvTblName1label = childView.findViewById(R.id.tv_tblName1label);
                    tvtblName2label = childView.findViewById(R.id.tv_tblName2label);
                    unbilledTotalAmt = childView.findViewById(R.id.tv_unbilled_total_amt);
                    rvList3.setLayoutManager(new LinearLayoutManager(getActivity()));
                    rvList3.setClipToPadding(false);
                    // setHasFixedSize tells the RecyclerView that changes to its items will not
                    // change its own size.
                    rvList3.setHasFixedSize(true);
                    rvList3.setAdapter(new UnbilledConsumptionsListAdapter());

                    // With no rows, the list's layout height is replaced by WRAP_CONTENT so it
                    // collapses to nothing inside the dialog.
                    if(unbilledConsumptionsList.isEmpty()){
                        rvList3.getLayoutParams().height = WindowManager.LayoutParams.WRAP_CONTENT;
                    }
                    dialog.setContentView(childView);
                    dialog.show();

                    // The close listener is attached after show; the view already exists at that
                    // point, so ordering does not matter here.
                    childView.findViewById(R.id.iv_closeBtn).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                }

                // Same pattern as the unbilled branch: rebuild the payments list, then open a new
                // non-cancelable dialog whose list and total label are stored in fields for the
                // adapter.
                if(!jobj.isNull("current_month_details"))
                {
                    novalTxt2.setVisibility(View.GONE);
                    rvList2.setVisibility(View.VISIBLE);

                    JSONArray ja = jobj.getJSONArray("current_month_details");
                    CurrentMonthPaymentsModel cmpm;
                    currentMonthPaymentsList.clear();
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject jo = ja.getJSONObject(i);
                        cmpm = new CurrentMonthPaymentsModel(jo.optString("RECEIPT_REFERENCE", ""), jo.optString("RECEIPT_DATE", ""), jo.optString("RECEIPT_AMOUNT", ""));
                        currentMonthPaymentsList.add(cmpm);
                    }

                    final Dialog dialog = new Dialog(getActivity(), R.style.CustomAlertDialog);
                    dialog.setCancelable(false);
                    View childView = LayoutInflater.from(getActivity()).inflate(R.layout.current_month_payment_dialog, null);
                    rvList4 = childView.findViewById(R.id.rvList);
                    currMonthPaymentTotalAmt = childView.findViewById(R.id.tv_current_month_total_amt);
                    rvList4.setLayoutManager(new LinearLayoutManager(getActivity()));
                    rvList4.setClipToPadding(false);
                    rvList4.setHasFixedSize(true);
                    rvList4.setAdapter(new CurrentMonthPaymentListAdapter());

                    // An empty payments list gets a WRAP_CONTENT height so the dialog does not
                    // keep the layout's height for the list.
                    if(currentMonthPaymentsList.isEmpty()){
                        rvList4.getLayoutParams().height = WindowManager.LayoutParams.WRAP_CONTENT;
                    }
                    dialog.setContentView(childView);
                    dialog.show();

                    childView.findViewById(R.id.iv_closeBtn).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                }
                // New adapter instances make the three lists redraw from the current contents of
                // fleetdata, fleetdata2 and fleetdata1, and reset any selection kept in the old
                // Statment1Adapter.
                rvList.setAdapter(new Statment1Adapter());
                rvList1.setAdapter(new SchemeDesc());
                rvList2.setAdapter(new Statment2Adapter());
                // The main content is shown and the error frame hidden only after a reply parses
                // without an exception.
                mainLay.setVisibility(View.VISIBLE);
                rlErrorLayout.setVisibility(View.GONE);
            }
            else{
                showError(getString(R.string.qc_data_parsing_error), true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            showError(getString(R.string.qc_data_parsing_error), true);
        }
    }

    /**
     * A server-side error shows the given message without a retry button.
     */
    @Override
    public void onErrorResponse(String tag_json_obj, String e, String tag_name) {
        showError(e, false);
    }

    /**
     * A network failure shows the no-connection text with a retry button.
     */
    @Override
    public void onNetworkFailure(String tag_json_obj, String tag_name) {
        showError(getString(R.string.qc_no_internet_connection_available), true);
    }

    /**
     * Requests the CONSUMPTION summary; used for the first load and by the retry button.
     */
    private  void loadData() {
        HashMap<String, String>  p = Utilities.getInstance().getParams();
        p.put("detailsind", "CONSUMPTION");
        Utilities.getInstance().makeServiceCall(getContext(), false, null, "sfsisportal/sf0002", this, p, "get account details");
    }

    /**
     * Shows the error frame with the message and hides the spinner; canTry decides whether the
     * retry button appears, and the main content is left as it was.
     */
    private void showError(String text, boolean canTry) {
        rlErrorLayout.setVisibility(View.VISIBLE);
        pbLoader.setVisibility(View.GONE);
        rlTryContent.setVisibility(View.VISIBLE);
        if(canTry) {
            retryTxt.setVisibility(View.VISIBLE);
        } else {
            retryTxt.setVisibility(View.GONE);
        }
        errorTxt.setText(text);
    }


    /**
     * Binds the company rows from fleetdata and, when more than one company is listed, lets a tap
     * on a row highlight it and load that company's card details.
     */
    class Statment1Adapter extends RecyclerView.Adapter<Statment1Adapter.ItemViewHolder>
    {
        /**
         * Holds the entry bound last; it is overwritten on every bind.
         */
        FleetConsumptionData data;
        /**
         * Holds at most one adapter position, the row highlighted last, so the previous highlight
         * can be cleared.
         */
        private final ArrayList<Integer>      selected = new ArrayList<>();
        int pos = 0;
        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ItemViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.fleet_consumption_header1, parent, false));
        }

        @Override
        public void onBindViewHolder(final ItemViewHolder holder, int position) {
            // pos is overwritten by each bind and by each click, so it only reflects whichever of
            // the two happened last.
            pos = position;
            data = fleetdata.get(holder.getAdapterPosition());

            holder.companyTxt.setText(data.getCompany_name());
            holder.startdateTxt.setText(data.getScheme_desc());
            holder.totconsumptionTxt.setText(data.getTot_consumption());

            // Each of the four texts is set to black on every bind, including enddateTxt, which
            // receives no text in this adapter.
            holder.companyTxt.setTextColor(getActivity().getResources().getColor(R.color.black));
            holder.startdateTxt.setTextColor(getActivity().getResources().getColor(R.color.black));
            holder.enddateTxt.setTextColor(getActivity().getResources().getColor(R.color.black));
            holder.totconsumptionTxt.setTextColor(getActivity().getResources().getColor(R.color.black));


            // Rows are striped by position: 0, 2, 4 get white and 1, 3, 5 the light grey; a rebind
            // also clears any highlight colour.
            if (position % 2 == 0) {
                holder.headerLay.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
            } else {
                holder.headerLay.setBackgroundColor(Color.parseColor("#FFF5F4F4"));
            }
            // The holder is stored as the header layout's tag.
            holder.headerLay.setTag(holder);
        }

        @Override
        public int getItemCount() {
            return fleetdata.size();
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {
            TextView companyTxt, startdateTxt, enddateTxt, totconsumptionTxt;
            LinearLayout headerLay;

            public ItemViewHolder(View itemView) {
                super(itemView);
                companyTxt = itemView.findViewById(R.id.companyTxt);
                startdateTxt = itemView.findViewById(R.id.startdateTxt);
                enddateTxt = itemView.findViewById(R.id.enddateTxt);
                totconsumptionTxt = itemView.findViewById(R.id.totconsumptionTxt);
                headerLay = itemView.findViewById(R.id.headerLay);

                companyTxt.setTypeface(Typeface.DEFAULT);
                startdateTxt.setTypeface(Typeface.DEFAULT);
                enddateTxt.setTypeface(Typeface.DEFAULT);
                totconsumptionTxt.setTypeface(Typeface.DEFAULT);
                // One click listener is attached per holder when it is created, not on each bind.
                itemView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(final View v)
                    {
                        // With a single company there is nothing to switch to, so the tap is
                        // ignored.
                        if(fleetdata.size()>1) {
                            v.setBackgroundColor(getActivity().getResources().getColor(R.color.highlight));
                            pos = ((RecyclerView.ViewHolder) v.getTag()).getPosition();
                            // Remember the new selection and refresh the previously highlighted row
                            if (selected.isEmpty()) {
                                selected.add(pos);
                            } else {
                                int previousItem = selected.get(0);
                                selected.clear();
                                selected.add(pos);
                                // notifyItemChanged makes the previous row rebind, and
                                // onBindViewHolder resets its background to the stripe colour,
                                // which removes the old highlight.
                                notifyItemChanged(previousItem);
                            }

                            // The tapped company's details go through the same endpoint; the reply
                            // refills fleetdata1 and replaces all adapters.
                            HashMap<String, String>  params1 = Utilities.getInstance().getParams();
                            params1.put("detailsind", "COMPANYDETAILS");
                            // getLayoutPosition gives the row's position as currently drawn, used
                            // to pick the company code from fleetdata.
                            params1.put("company_code", fleetdata.get(getLayoutPosition()).getCompany_code());
                            Utilities.getInstance().makeServiceCall(getContext(), false, null, "sfsisportal/sf0002", FleetConsumptionFragment.this, params1, "get account details");
                        }
                    }
                });
            }
        }
    }

    /**
     * Binds the card rows of the selected company from fleetdata1, with the same black text and
     * white or grey striping as the company list.
     */
    class Statment2Adapter extends RecyclerView.Adapter<Statment2Adapter.ItemViewHolder>
    {

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ItemViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.fleet_consumption_header2, parent, false));
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {
            // The item is taken by getAdapterPosition, which for a fresh bind matches the position
            // argument used for the striping.
            FleetConsumptionData data = fleetdata1.get(holder.getAdapterPosition());
            holder.comapnyTxt.setText(data.getCompany_name());
            holder.cardnoTxt.setText(data.getCard_no());
            holder.vehiclenoTxt.setText(data.getVehicle_no());
            holder.amtTxt.setText(data.getTot_consumption());
            holder.comapnyTxt.setTextColor(getActivity().getResources().getColor(R.color.black));
            holder.cardnoTxt.setTextColor(getActivity().getResources().getColor(R.color.black));
            holder.vehiclenoTxt.setTextColor(getActivity().getResources().getColor(R.color.black));
            holder.amtTxt.setTextColor(getActivity().getResources().getColor(R.color.black));

            if (position % 2 == 0) {
                holder.headerLay.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
            } else {
                holder.headerLay.setBackgroundColor(Color.parseColor("#FFF5F4F4"));
            }
        }

        @Override
        public int getItemCount() {
            return fleetdata1.size();
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {
            TextView comapnyTxt, cardnoTxt,vehiclenoTxt, amtTxt;
            LinearLayout headerLay;
            public ItemViewHolder(View itemView) {
                super(itemView);
                comapnyTxt = itemView.findViewById(R.id.comapnyTxt);
                cardnoTxt = itemView.findViewById(R.id.cardnoTxt);
                vehiclenoTxt = itemView.findViewById(R.id.vehiclenoTxt);
                amtTxt = itemView.findViewById(R.id.amtTxt);
                headerLay = itemView.findViewById(R.id.headerLay);

                comapnyTxt.setTypeface(Typeface.DEFAULT);
                cardnoTxt.setTypeface(Typeface.DEFAULT);
                vehiclenoTxt.setTypeface(Typeface.DEFAULT);
                amtTxt.setTypeface(Typeface.DEFAULT);

            }
        }
    }

    /**
     * Binds the footer-only entries of fleetdata2, one text line each.
     */
    class SchemeDesc extends RecyclerView.Adapter<SchemeDesc.ItemViewHolder>
    {
        FleetConsumptionData data;
        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ItemViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.fleet_consumption_footer, parent, false));
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {
            data = fleetdata2.get(holder.getAdapterPosition());

            holder.footerTxt.setText(data.getFooter_desc());
        }

        @Override
        public int getItemCount() {
            return fleetdata2.size();
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {
            TextView footerTxt;

            public ItemViewHolder(View itemView) {
                super(itemView);
                footerTxt = itemView.findViewById(R.id.footerTxt);
                footerTxt.setTypeface(Typeface.DEFAULT);

            }
        }
    }

    /**
     * Binds the unbilled consumption rows shown in the dialog and writes the dialog's running
     * total and column layout through the fragment fields set when the dialog was built.
     */
    public class UnbilledConsumptionsListAdapter extends RecyclerView.Adapter<UnbilledConsumptionsListAdapter.ItemViewHolder> {

        @NonNull
        @Override
        public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ItemViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.unbilled_consumption_list, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull UnbilledConsumptionsListAdapter.ItemViewHolder holder, int position) {
            UnbilledConsumptionsModel item = unbilledConsumptionsList.get(position);
            holder.oilCompany.setText(item.getOilCompany());
            holder.cardNumber.setText(item.getCardNumber());
            holder.consumptionDate.setText(item.getConsumptionDate());
            // Each amount is shown through CurrencyConvertionWithDecimal, while the raw string is
            // kept for the total below.
            holder.amount.setText(Utilities.getInstance().CurrencyConvertionWithDecimal(item.getAmount()));
            // The total is recomputed over the whole list on every row bind; commas are removed
            // and blank amounts skipped, so "1,250.50" and "300" give 1550.5, sent as "1550.5" to
            // CurrencyConvertionWithDecimal.
            Double totalAmount =(double) 0;
            for(UnbilledConsumptionsModel unb: unbilledConsumptionsList ){
                String amt = unb.getAmount().replaceAll(",","").trim();
                if (!amt.isEmpty()) {
                    totalAmount = totalAmount +Double.parseDouble(amt);
                }
            }
            // The total label is written only when a row binds, so with an empty list it keeps the
            // text from the dialog layout.
            unbilledTotalAmt.setText(Utilities.getInstance().CurrencyConvertionWithDecimal(Double.toString(totalAmount)));
            if (position % 2 == 0) {
                holder.unbill_list.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
            } else {
                holder.unbill_list.setBackgroundColor(Color.parseColor("#FFF5F4F4"));
            }

            // Tablets show the oil company column, phones hide it
            if(Utilities.getInstance().isTablet(getActivity())){
                // The header row and each data row switch together between four and three weight
                // units, so the header labels stay over their columns when the oil company column
                // is shown or hidden.
                unbillTitleHdr.setWeightSum(4);
                holder.unbill_list.setWeightSum(4);
                tvtblName2label.setGravity(Gravity.CENTER);
                tvTblName1label.setVisibility(View.VISIBLE);
                holder.cardNumber.setGravity(Gravity.CENTER);
                holder.oilCompany.setVisibility(View.VISIBLE);
            }else{
                unbillTitleHdr.setWeightSum(3);
                holder.unbill_list.setWeightSum(3);
                tvtblName2label.setGravity(Gravity.START);
                tvTblName1label.setVisibility(View.GONE);
                holder.cardNumber.setGravity(Gravity.START);
                holder.oilCompany.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return unbilledConsumptionsList.size();
        }

        class ItemViewHolder extends  RecyclerView.ViewHolder{

            TextView oilCompany,cardNumber,consumptionDate,amount;
            LinearLayout unbill_list;
            public ItemViewHolder(@NonNull View itemView) {
                super(itemView);
                oilCompany = itemView.findViewById(R.id.tv_oil_company);
                cardNumber = itemView.findViewById(R.id.tv_card_number);
                consumptionDate = itemView.findViewById(R.id.tv_consumption_date);
                amount = itemView.findViewById(R.id.tv_amount);
                unbill_list= itemView.findViewById(R.id.ll_unbill_list);
            }
        }
    }

    /**
     * Binds the current-month payment rows in the dialog and keeps the dialog's total label in
     * step with the whole list.
     */
    public class CurrentMonthPaymentListAdapter extends RecyclerView.Adapter<CurrentMonthPaymentListAdapter.ItemViewHolder> {

        @NonNull
        @Override
        public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ItemViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.current_month_payment_list, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull CurrentMonthPaymentListAdapter.ItemViewHolder holder, int position) {
            CurrentMonthPaymentsModel item = currentMonthPaymentsList.get(position);
            holder.receiptReference.setText(item.getReceiptReference());
            holder.referenceDate.setText(item.getReferenceDate());
            // The row amount is formatted for display, while the total below works from the raw
            // strings.
            holder.referenceAmount.setText(Utilities.getInstance().CurrencyConvertionWithDecimal(item.getReferenceAmount()));
            // Same totalling as the unbilled list: every bind sums all receipt amounts with commas
            // removed and blanks skipped, so "2,000" and "500.25" give 2500.25.
            Double totalAmount =(double) 0;
            for(CurrentMonthPaymentsModel cmp: currentMonthPaymentsList ){
                String amt = cmp.getReferenceAmount().replaceAll(",","").trim();
                if (!amt.isEmpty()) {
                    totalAmount = totalAmount +Double.parseDouble(amt);
                }
            }
            // The total lands in the label of the dialog built last; with no rows nothing binds
            // and the label keeps its layout text.
            currMonthPaymentTotalAmt.setText(Utilities.getInstance().CurrencyConvertionWithDecimal(Double.toString(totalAmount)));
            if (position % 2 == 0) {
                holder.current_mon_payment.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
            } else {
                holder.current_mon_payment.setBackgroundColor(Color.parseColor("#FFF5F4F4"));
            }
        }

        @Override
        public int getItemCount() {
            return currentMonthPaymentsList.size();
        }

        class ItemViewHolder extends  RecyclerView.ViewHolder{

            TextView receiptReference,referenceDate,referenceAmount;
            LinearLayout current_mon_payment;
            public ItemViewHolder(@NonNull View itemView) {
                super(itemView);
                receiptReference = itemView.findViewById(R.id.tv_receipt_reference);
                referenceDate = itemView.findViewById(R.id.tv_reference_date);
                referenceAmount = itemView.findViewById(R.id.tv_reference_amount);
                current_mon_payment= itemView.findViewById(R.id.ll_current_mon_payment);
            }
        }
    }

}
