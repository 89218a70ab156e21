/*
 * Shows one hire-purchase or loan contract: header fields come from the "accInfoVal" argument
 * bundle, and a list and a financial-year spinner are filled from two service calls made by
 * loadData. Both replies arrive through the ServiceResponseListener callbacks and are told apart
 * by URL: the "sfsisportal/sf0001" reply rebuilds paymentList and the RecyclerView adapter, and
 * the "sfsisportal/getFinancialYear" reply fills the spinner. The spinner selection is later read
 * by the PDF download button. showError is the shared failure path that hides the loader and shows
 * the retry area. A quick-pay button forwards the "paymentVal" argument bundle to
 * PaymentsActivity.
 */
package in.sis.ps.sfportal.accountdetails;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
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
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.AnimateGifMode;

import in.sis.ps.sfportal.HomeActivity;
import in.sis.ps.sfportal.R;
import in.sis.ps.sfportal.common.ServiceResponseListener;
import in.sis.ps.sfportal.common.Sessions;
import in.sis.ps.sfportal.common.Utilities;
import in.sis.ps.sfportal.models.PaymentDetailsModel;
import in.sis.ps.sfportal.payments.PaymentsActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HPAccountInfoListDetails extends Fragment implements ServiceResponseListener {
    /**
     * Backing list shared by the adapter and onSuccessResponse. It is created empty in
     * onViewCreated, so the adapter reports zero rows until the first sf0001 reply arrives.
     */
    private List<PaymentDetailsModel> paymentList;
    private TextView tv_contract_no, tv_agree_date, tv_finance_amt, tv_outstanding_amt, tvTitle;
    private RecyclerView rvList;
    private TextView tvRetryBtn, tvErrorText;
    private RelativeLayout rlErrorLayout;
    private RelativeLayout rlTryContent;
    private RelativeLayout svMainContent;
    private AppCompatImageView quickPayFab;
    private Spinner spFinanceYear;
    private ProgressBar pbLoader;
    private TextView novalTxt;
    /**
     * Request code passed to requestPermissions. onRequestPermissionsResult acts only on this
     * value.
     */
    private static final int PERMISSION_REQUEST_CODE = 200;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clearing FLAG_SECURE on the host activity's window lets that window be captured in
        // screenshots while this fragment is created.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout params are not resolved against the
        // container.
        return inflater.inflate(R.layout.hp_account_list_details, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        HomeActivity.titleTxt.setText("HP / Loan Details");
        paymentList = new ArrayList<>();
        rvList = (RecyclerView) view.findViewById(R.id.rvList);
        pbLoader = (ProgressBar) view.findViewById(R.id.pbLoader);
        rlTryContent = (RelativeLayout) view.findViewById(R.id.rl_retryContent);
        rlErrorLayout = (RelativeLayout) view.findViewById(R.id.rl_errorLayout);
        tvErrorText = (TextView) view.findViewById(R.id.tv_errorText);
        tvRetryBtn = (TextView) view.findViewById(R.id.tv_retryBtn);
        tv_contract_no = (TextView) view.findViewById(R.id.tv_contract_no);
        tv_agree_date = (TextView) view.findViewById(R.id.tv_agree_date);
        tv_finance_amt = (TextView) view.findViewById(R.id.tv_finance_amt);
        tv_outstanding_amt = (TextView) view.findViewById(R.id.tv_outstanding_amt);
        novalTxt = (TextView) view.findViewById(R.id.novalTxt);
        svMainContent = (RelativeLayout) view.findViewById(R.id.ll_mainLayout);
        spFinanceYear = (Spinner) view.findViewById(R.id.sp_financeYear);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        rvList.setLayoutManager(layoutManager);
        rvList.setClipToPadding(false);
        AccountDetailsAdapter adapter = new AccountDetailsAdapter();
        rvList.setAdapter(adapter);
        // Retry shows the error layout with only the loader visible. rlErrorLayout stays visible
        // until a successful sf0001 reply hides it.
        tvRetryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                svMainContent.setVisibility(View.GONE);
                rlErrorLayout.setVisibility(View.VISIBLE);
                rlTryContent.setVisibility(View.GONE);
                pbLoader.setVisibility(View.VISIBLE);
                loadData();
            }
        });
        // The arguments must carry an "accInfoVal" bundle, or this and later reads throw. The
        // financial-year picker and its title are shown only when "status" is exactly "N". Any
        // other value, including the "" default, hides them.
        if (getArguments().getBundle("accInfoVal").getString("status","").equals("N")){
            view.findViewById(R.id.rl_finance_year).setVisibility(View.VISIBLE);
            view.findViewById(R.id.tv_accountDetailsTitle).setVisibility(View.VISIBLE);
        }else {
            view.findViewById(R.id.rl_finance_year).setVisibility(View.GONE);
            view.findViewById(R.id.tv_accountDetailsTitle).setVisibility(View.GONE);
        }
        view.findViewById(R.id.tv_downloadPDF).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The base parameter map comes from Utilities and is extended here with the
                    // contract, agreement date and customer name for the PDF request.
                    HashMap<String, String> params = Utilities.getInstance().getParams(); // Put parameters to pass to method
                    params.put("activitycode", "L");
                    params.put("contractno", getArguments().getBundle("accInfoVal").getString("contract_no", ""));
                    params.put("agreedate", getArguments().getBundle("accInfoVal").getString("agree_date", ""));
                    params.put("customername", Sessions.getSession("name", getActivity()));
                    // Before the getFinancialYear reply sets an adapter, nothing is selected, so
                    // no year or date keys are sent. Once loaded, position 0 is the inserted "ALL"
                    // entry, so the default request sends finance_year "ALL" with empty start and
                    // end dates.
                    if (spFinanceYear.getSelectedItem() != null) {
                        FinancialYearModel financialYearModel = (FinancialYearModel) spFinanceYear.getSelectedItem();
                        params.put("finance_year", financialYearModel.getFinanceYear());
                        params.put("start_date", financialYearModel.getStartDate());
                        params.put("end_date", financialYearModel.getEndDate());
                    }
                    params.put("hploanind", "statement");
                    // Without the storage permission, only a request is made and the download does
                    // not start. After the permission is granted, the user has to tap again.
                    if (checkPermission()) {
                        Utilities.getInstance().downloadFileUsingVolley(getActivity(), "sfsisportal/hploanPDFDownload", params, "Account Details");
                    } else {
                        requestPermission();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        tv_contract_no.setText(getArguments().getBundle("accInfoVal").getString("contract_no", ""));
        tv_agree_date.setText(getArguments().getBundle("accInfoVal").getString("agree_date", ""));
        tv_finance_amt.setText(getArguments().getBundle("accInfoVal").getString("finance", ""));
        tv_outstanding_amt.setText(getArguments().getBundle("accInfoVal").getString("outstanding", ""));
        // Fires both service calls. The list and spinner stay empty until their replies reach
        // onSuccessResponse.
        loadData();


        quickPayFab = (AppCompatImageView) view.findViewById(R.id.fab);
        // Ion plays the animated asset GIF on the quick-pay button and falls back to the static
        // ic_quick_pay drawable if loading fails.
        Ion.with(quickPayFab)
                .error(R.drawable.ic_quick_pay)
                .animateGif(AnimateGifMode.ANIMATE)
                .load("file:///android_asset/ic_quick_pay.gif");

        quickPayFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent quickpayIntent = new Intent(getActivity(), PaymentsActivity.class);
                // PaymentsActivity receives the "paymentVal" argument bundle as its extras.
                // CLEAR_TOP pops any activities above an existing PaymentsActivity instance in the
                // task.
                quickpayIntent.putExtras(getArguments().getBundle("paymentVal"));
                quickpayIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(quickpayIntent);
            }
        });


    }

    /**
     * Both requests share one parameter map holding detailsind, customerid and contractno, with
     * the customer id read from the session. The first call passes false and no message, and the
     * second passes true with "Loading...". Each reply is routed back to this fragment's
     * callbacks.
     */
    private void loadData() {
        HashMap<String, String> params = Utilities.getInstance().getParams();
        params.put("detailsind", "NEWASSESTS");
        params.put("customerid", Sessions.getSession("customer_id", getActivity()));
        params.put("contractno", getArguments().getBundle("accInfoVal").getString("contract_no", ""));
        Utilities.getInstance().makeServiceCall(getContext(), false, null, "sfsisportal/sf0001", HPAccountInfoListDetails.this, params, "get account details");
        Utilities.getInstance().makeServiceCall(getContext(), true, "Loading...", "sfsisportal/getFinancialYear", HPAccountInfoListDetails.this, params, "get Finance year");
    }

    /**
     * Binds paymentList to rows. getItemCount reads the list directly, so a replaced list is only
     * seen after a new adapter is set, as onSuccessResponse does.
     */
    class AccountDetailsAdapter extends RecyclerView.Adapter<AccountDetailsAdapter.ItemViewHolder> {

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ItemViewHolder(LayoutInflater.
                    from(getContext()).inflate(R.layout.account_details_tbl_header, parent, false));
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {
            // The row data is picked by adapter position, while striping uses the bind position
            // argument.
            int pos = holder.getAdapterPosition();
            PaymentDetailsModel paymentDetailsModel = paymentList.get(pos);
            holder.tvAmt.setText(paymentDetailsModel.getPaymentAmount());
            holder.tvDate.setText(paymentDetailsModel.getPayedDate());
            holder.tvPaymentMode.setText(paymentDetailsModel.getPaymentMode());
            // Rows alternate backgrounds by parity: row 0 is white, row 1 is the light grey value,
            // row 2 is white again, and so on.
            if (position % 2 == 0) {
                holder.llItem.setBackgroundColor(Color.parseColor("#FFFFFF"));
            } else {
                holder.llItem.setBackgroundColor(Color.parseColor("#FFF5F4F4"));
            }
            // A payment type equal to "DR", ignoring case, turns all three cells red. Any other
            // type resets them to black, which recycled views need so they do not keep a previous
            // row's red.
            if (paymentDetailsModel.getPaymentType().equalsIgnoreCase("DR")) {
                holder.tvAmt.setTextColor(Color.parseColor("#ff0000"));
                holder.tvDate.setTextColor(Color.parseColor("#ff0000"));
                holder.tvPaymentMode.setTextColor(Color.parseColor("#ff0000"));
            } else {
                holder.tvAmt.setTextColor(Color.parseColor("#000000"));
                holder.tvDate.setTextColor(Color.parseColor("#000000"));
                holder.tvPaymentMode.setTextColor(Color.parseColor("#000000"));
            }
        }

        @Override
        public int getItemCount() {
            return paymentList.size();
        }

        /**
         * Caches the three cell TextViews and the row container. Each cell's typeface is reset to
         * the default once, when the holder is created.
         */
        class ItemViewHolder extends RecyclerView.ViewHolder {
            TextView tvDate;
            TextView tvAmt;
            TextView tvPaymentMode;
            LinearLayout llItem;

            public ItemViewHolder(final View itemView) {
                super(itemView);
                tvDate = (TextView) itemView.findViewById(R.id.tv_tblName1);
                tvPaymentMode = (TextView) itemView.findViewById(R.id.tv_tblName2);
                tvAmt = (TextView) itemView.findViewById(R.id.tv_tblName3);
                llItem = (LinearLayout) itemView.findViewById(R.id.tbl_row);
                tvDate.setTypeface(Typeface.DEFAULT);
                tvPaymentMode.setTypeface(Typeface.DEFAULT);
                tvAmt.setTypeface(Typeface.DEFAULT);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tapped row is looked up by layout position at click time, so it
                        // follows the list as it is when tapped.
                        PaymentDetailsModel paymentDetailsModel = paymentList.get(getLayoutPosition());
                        // Only rows whose type equals "cr", ignoring case, open the detail dialog.
                        // Taps on other rows do nothing.
                        if (paymentDetailsModel.getPaymentType().equalsIgnoreCase("cr")) {
                            AlertDialog.Builder detailsDialogBuilder =
                                    new AlertDialog.Builder(getActivity(), R.style.CustomDialog);
                            detailsDialogBuilder.setCancelable(true);
                            View detailsDialogView = LayoutInflater.from(getActivity()).inflate(R.layout.payment_details_dialog, null);
                            detailsDialogBuilder.setView(detailsDialogView);
                            TextView tvLoanInstAmt = (TextView) detailsDialogView.findViewById(R.id.tv_loan_installment_amt);
                            TextView tvOthers = (TextView) detailsDialogView.findViewById(R.id.tv_others);
                            tvLoanInstAmt.setText(paymentDetailsModel.getLoanInstallment());
                            // trim() removes surrounding whitespace from the notes before display.
                            tvOthers.setText(paymentDetailsModel.getOtherNotes().trim());
                            final AlertDialog detailsDialog = detailsDialogBuilder.create();
                            // The dialog window's current attributes are copied and then set to
                            // wrap content in both directions, so it sizes to the inflated layout
                            // rather than a default width.
                            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                            lp.copyFrom(detailsDialog.getWindow().getAttributes());
                            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
                            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                            detailsDialog.getWindow().setAttributes(lp);
                            detailsDialog.show();
                            // The close icon is looked up through the dialog after show(), and its
                            // listener dismisses that same dialog instance.
                            ImageView close=(ImageView) detailsDialog.findViewById(R.id.iv_closeBtn);
                            close.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    detailsDialog.dismiss();
                                }
                            });
                        }
                    }
                });

            }
        }
    }

    private boolean checkPermission() {
        // Returns true only when WRITE_EXTERNAL_STORAGE is currently granted. Any other result
        // counts as not granted.
        int result = ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    private void requestPermission() {
        requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // An empty result array, which Android delivers when the request is interrupted,
                // is ignored. Only the first entry is checked, since one permission is requested.
                if (grantResults.length > 0) {
                    boolean readAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    if (!readAccepted) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // The explanation dialog appears only on denial when the system still
                            // allows a rationale. After a permanent denial, nothing is shown.
                            // Pressing OK asks again with the same request code, so its result
                            // comes back through this method.
                            if (shouldShowRequestPermissionRationale(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                showMessageOKCancel("You need to allow access External Permission",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                if (Build.VERSION.SDK_INT >= 23) {
                                                    requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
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
     * Builds and shows a two-button dialog. Cancel has no listener, so it only closes the dialog.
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
    public void onSuccessResponse(String url, String response, HashMap<String, String> params, String tag) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            // The sf0001 reply must contain a non-null "data" object, or the parsing-error message
            // is shown with retry.
            if (url.equals("sfsisportal/sf0001")) {
                if (!jsonObject.isNull("data")) {
                    JSONObject dataObj = jsonObject.getJSONObject("data");
                    // When "account_list" is absent or null, paymentList is left unchanged, but
                    // the content is still refreshed and shown below. Each array element becomes
                    // one PaymentDetailsModel built from five optional string fields, each
                    // defaulting to "", plus a trailing empty string.
                    if (!dataObj.isNull("account_list")) {
                        JSONArray paymentArr = dataObj.getJSONArray("account_list");
                        // Clearing before the loop keeps a retry from duplicating rows. For
                        // example, three items give exactly three rows, not six.
                        paymentList.clear();
                        for (int i = 0; i < paymentArr.length(); i++) {
                            JSONObject itemObj = paymentArr.getJSONObject(i);
                            paymentList.add(new PaymentDetailsModel(itemObj.optString("ASSET_TYPE", ""),
                                    itemObj.optString("MAKE", ""),
                                    itemObj.optString("CHASIS_NUMBER", ""),
                                    itemObj.optString("ENGINE_NUMBER", ""),
                                    itemObj.optString("VEHICLE_NO", ""),
                                    ""));
                        }
                    }
                    // A fresh adapter is attached on every successful reply, so the RecyclerView
                    // picks up the rebuilt list. This also reveals the main content and hides the
                    // no-data text and error layout.
                    AccountDetailsAdapter assetAdapter = new AccountDetailsAdapter();
                    rvList.setAdapter(assetAdapter);
                    svMainContent.setVisibility(View.VISIBLE);
                    rvList.setVisibility(View.VISIBLE);
                    novalTxt.setVisibility(View.GONE);
                    rlErrorLayout.setVisibility(View.GONE);
                } else {
                    showError(getString(R.string.qc_data_parsing_error), true);
                }
            } else if (url.equals("sfsisportal/getFinancialYear")) {
                // If "finance_year_list" is missing or null, the spinner is left as it was and no
                // error is shown.
                if (!jsonObject.isNull("finance_year_list")) {
                    JSONArray paymentArr = jsonObject.getJSONArray("finance_year_list");
                    List<FinancialYearModel> financialYearList = new ArrayList<>();
                    for (int i = 0; i < paymentArr.length(); i++) {
                        JSONObject itemObj = paymentArr.getJSONObject(i);
                        financialYearList.add(new FinancialYearModel(itemObj.optString("finance_year", ""),
                                itemObj.optString("FY_START_DATE", ""),
                                itemObj.optString("FY_END_DATE", "")));

                    }
                    // "ALL" with empty dates is inserted at the front. For example, two server
                    // years give three spinner entries, with "ALL" at position 0. ArrayAdapter
                    // shows each FinancialYearModel using its toString().
                    financialYearList.add(0, new FinancialYearModel("ALL", "", ""));
                    ArrayAdapter<FinancialYearModel> spinnerAdapter = new ArrayAdapter<FinancialYearModel>(getActivity(), R.layout.spinner_list_item, financialYearList);
                    spFinanceYear.setAdapter(spinnerAdapter);
                    spinnerAdapter.setDropDownViewResource(R.layout.spinner_list_item);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            showError(getString(R.string.qc_data_parsing_error), true);
        }
    }

    @Override
    public void onErrorResponse(String url, String error, String tag) {
        // Only a failed sf0001 call hides the list and shows the no-data text. A failed
        // financial-year call just reports the error. In both cases the message is shown without a
        // retry button.
        if (url.equals("sfsisportal/sf0001")) {
            rvList.setVisibility(View.GONE);
            novalTxt.setVisibility(View.VISIBLE);
        }
        pbLoader.setVisibility(View.GONE);
        showError(error, false);
    }

    @Override
    public void onNetworkFailure(String url, String tag) {
        // Network failures on either call share one message and always offer retry, which reruns
        // both requests.
        showError(getString(R.string.qc_no_internet_connection_available), true);
    }

    /**
     * Common failure display. It stops the loader and shows the retry area with the given text.
     * isShowRetry only decides whether the retry button is visible, and the text is replaced on
     * each call.
     */
    private void showError(String error, boolean isShowRetry) {
        pbLoader.setVisibility(View.GONE);
        rlTryContent.setVisibility(View.VISIBLE);
        if (isShowRetry) {
            tvRetryBtn.setVisibility(View.VISIBLE);
        } else {
            tvRetryBtn.setVisibility(View.GONE);
        }
        tvErrorText.setText(error);
    }
}
