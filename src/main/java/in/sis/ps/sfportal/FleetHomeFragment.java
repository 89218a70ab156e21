/*
 * Shows the fuel finance home screen. It requests account details from "sfsisportal/sf0002" as
 * soon as the view is built, then fills in credit and cutoff amounts, a list of scheme
 * descriptions and, when the reply enables it, the daily limit change option. Results come back
 * through the ServiceResponseListener callbacks, which switch between the content scroll view and
 * an error container. That container holds both a progress bar and a message with an optional
 * retry button. The fragment's arguments are kept in paymentVal and passed on unchanged to the
 * statement, consumption and daily limit fragments and to PaymentsActivity, each opened from a
 * button.
 */
package in.sis.ps.sfportal;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.AnimateGifMode;

import in.sis.ps.sfportal.common.ServiceResponseListener;
import in.sis.ps.sfportal.common.Utilities;
import in.sis.ps.sfportal.data.FleetData;
import in.sis.ps.sfportal.payments.PaymentsActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class FleetHomeFragment extends Fragment implements ServiceResponseListener {
    private RecyclerView rvList1;
    private TextView creditTxt, cutoffTxt, errorTxt, retryTxt;
    private ScrollView mainLay;
    private LinearLayout llDailyLimitChange;
    private ProgressBar pbLoader;
    private RelativeLayout rlTryContent, rlErrorLayout;
    /**
     * Rows for InterestAdapter, rebuilt from each successful reply.
     */
    private ArrayList<FleetData> fleetdata1 = new ArrayList<>();
    /**
     * The arguments this fragment received; the field stays null when there were none.
     */
    private Bundle paymentVal;
    /**
     * The pattern "0.00" prints exactly two decimals and at least one integer digit; for example,
     * 5.5 becomes "5.50".
     */
    DecimalFormat df = new DecimalFormat("0.00");
    private AppCompatImageView quickPayFab;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View itemView = inflater.inflate(R.layout.fleet_home_fragment, container, false);
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        df.setMaximumFractionDigits(2);
        rvList1 = (RecyclerView) itemView.findViewById(R.id.rvList1);
        mainLay = (ScrollView) itemView.findViewById(R.id.mainLay);
        creditTxt = (TextView) itemView.findViewById(R.id.creditTxt);
        cutoffTxt = (TextView) itemView.findViewById(R.id.cutoffTxt);
        llDailyLimitChange = (LinearLayout) itemView.findViewById(R.id.ll_dailyLimitChange);
        pbLoader = (ProgressBar) itemView.findViewById(R.id.pbLoader);
        rlTryContent = (RelativeLayout) itemView.findViewById(R.id.rl_retryContent);
        rlErrorLayout = (RelativeLayout) itemView.findViewById(R.id.rl_errorLayout);
        errorTxt = (TextView) itemView.findViewById(R.id.tv_errorText);
        retryTxt = (TextView) itemView.findViewById(R.id.tv_retryBtn);
        LinearLayoutManager manager1 = new LinearLayoutManager(getActivity());
        rvList1.setLayoutManager(manager1);
        rvList1.setClipToPadding(false);
        // Retry shows the loader inside the error container, hides the message and the content,
        // and sends the request again. A successful reply then hides the container and shows the
        // content.
        retryTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mainLay.setVisibility(View.GONE);
                rlErrorLayout.setVisibility(View.VISIBLE);
                rlTryContent.setVisibility(View.GONE);
                pbLoader.setVisibility(View.VISIBLE);
                loadData();
            }
        });

        itemView.findViewById(R.id.tv_statement_of_account).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each target fragment gets the same paymentVal bundle as its arguments.
                FleetStatementFragment fStatementFragment = new FleetStatementFragment();
                fStatementFragment.setArguments(paymentVal);
                navigateToPage(fStatementFragment, "statement of accounts");
            }
        });

        itemView.findViewById(R.id.tv_consumption_report).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FleetConsumptionFragment fCrFragment = new FleetConsumptionFragment();
                fCrFragment.setArguments(paymentVal);
                navigateToPage(fCrFragment, "consumption report");
            }
        });

        itemView.findViewById(R.id.tv_daily_limit_change).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DailyLimitChange dlcFragment = new DailyLimitChange();
                dlcFragment.setArguments(paymentVal);
                navigateToPage(dlcFragment, "daily limit change");
            }
        });

        // The request starts here, before paymentVal is set below; loadData does not read
        // paymentVal.
        loadData();

        quickPayFab = (AppCompatImageView) itemView.findViewById(R.id.fab);
        // Ion loads the animated GIF from the app's assets into the button and falls back to the
        // ic_quick_pay drawable if loading fails.
        Ion.with(quickPayFab).error(R.drawable.ic_quick_pay).animateGif(AnimateGifMode.ANIMATE).load("file:///android_asset/ic_quick_pay.gif");
        quickPayFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent pi = new Intent(getActivity(), PaymentsActivity.class);
                pi.putExtras(paymentVal);
                // With FLAG_ACTIVITY_CLEAR_TOP, if PaymentsActivity is already in the task, the
                // activities above it are cleared instead of another copy being stacked on top.
                pi.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(pi);
            }
        });

        // Assigned after the listeners are registered. The click handlers read the field only when
        // tapped, so they see this value.
        if (getArguments() != null) {
            paymentVal = getArguments();
        }

        return itemView;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        HomeActivity.titleTxt.setText("Fuel Finance");
    }

    @Override
    public void onSuccessResponse(String serviceName, String responseData, HashMap<String, String> postParams, String taskname) {
        try {
            JSONObject jResp = new JSONObject(responseData);
            // Only replies for sf0002 are handled; a reply for any other service is shown as a
            // parsing error with retry.
            if (serviceName.equals("sfsisportal/sf0002")) {
                if (!jResp.isNull("data")) {
                    JSONObject obj = jResp.getJSONObject("data");

                    // Missing "credit" or "values" fields become empty strings before they are
                    // passed to CurrencyConvertion.
                    creditTxt.setText(Utilities.getInstance().CurrencyConvertion(obj.optString("credit", "")));
                    cutoffTxt.setText(Utilities.getInstance().CurrencyConvertion(obj.optString("values", "")));
                }
                if (!jResp.isNull("scheme_desc")) {
                    // Cleared first so a retried load replaces the rows rather than appending to
                    // them. Each element's scheme_desc and footer_desc go into the FleetData
                    // document and tds fields.
                    fleetdata1.clear();
                    JSONArray jarray = jResp.getJSONArray("scheme_desc");
                    for (int i = 0; i < jarray.length(); i++) {
                        JSONObject object = jarray.getJSONObject(i);
                        FleetData fdata = new FleetData();
                        fdata.setDocument(object.optString("scheme_desc", ""));
                        fdata.setTds(object.optString("footer_desc", ""));
                        fleetdata1.add(fdata);
                    }
                    // A new adapter is set after the list is rebuilt, so the view reads the new
                    // rows.
                    InterestAdapter interestadpter = new InterestAdapter();
                    rvList1.setAdapter(interestadpter);
                }

                // The daily limit option is shown for "Y" in any letter case; nothing here hides
                // it again for other values.
                if (jResp.optString("dlc_enable_ind", "").equalsIgnoreCase("Y")) {
                    llDailyLimitChange.setVisibility(View.VISIBLE);
                }
                mainLay.setVisibility(View.VISIBLE);
                rlErrorLayout.setVisibility(View.GONE);
            } else {
                showError(getString(R.string.qc_data_parsing_error), true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any JSON error, such as "scheme_desc" not being an array, lands here and offers a
            // retry.
            showError(getString(R.string.qc_data_parsing_error), true);
        }
    }

    @Override
    public void onErrorResponse(String serviceName, String errorMessage, String taskName) {
        // Errors reported by the service are shown without the retry button, unlike parsing and
        // network failures.
        showError(errorMessage, false);
    }

    @Override
    public void onNetworkFailure(String serviceName, String errorMessage) {
        showError(getString(R.string.qc_no_internet_connection_available), true);
    }

    private void loadData() {
        HashMap<String, String> sendParam = Utilities.getInstance().getParams();
        // The reply arrives in onSuccessResponse under the service name "sfsisportal/sf0002",
        // which that method checks before parsing.
        sendParam.put("detailsind", "STMTOFACCT");

        Utilities.getInstance().makeServiceCall(getContext(), false, null, "sfsisportal/sf0002", this, sendParam, "get account details");
    }

    private void showError(String errorMessage, boolean isShowRetry) {
        pbLoader.setVisibility(View.GONE);
        rlTryContent.setVisibility(View.VISIBLE);
        if (isShowRetry) {
            retryTxt.setVisibility(View.VISIBLE);
        } else {
            retryTxt.setVisibility(View.GONE);
        }
        errorTxt.setText(errorMessage);
    }

    /**
     * Replaces whatever is in R.id.content and records the transaction on the back stack under the
     * same tag, so pressing back returns to this screen.
     */
    private void navigateToPage(Fragment fragment, String tag) {
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.content, fragment, tag)
                .addToBackStack(tag)
                .commit();
    }

    class InterestAdapter extends RecyclerView.Adapter<InterestAdapter.ItemViewHolder> {

        @Override
        public InterestAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new InterestAdapter.ItemViewHolder(LayoutInflater.from(getContext())
                    .inflate(R.layout.fleet_interest_desc, parent, false));
        }


        @Override
        public void onBindViewHolder(final InterestAdapter.ItemViewHolder holder, int position) {

            // Uses the holder's current adapter position rather than the position parameter.
            FleetData dresdata = fleetdata1.get(holder.getAdapterPosition());
            holder.schemeTxt.setText(dresdata.getDocument());
            holder.footerTxt.setText(dresdata.getTds());
        }

        @Override
        public int getItemCount() {
            return fleetdata1.size();
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {
            TextView schemeTxt, footerTxt;

            public ItemViewHolder(View itemView) {
                super(itemView);
                schemeTxt = (TextView) itemView.findViewById(R.id.schemeTxt);
                footerTxt = (TextView) itemView.findViewById(R.id.footerTxt);

                Typeface tf = Typeface.DEFAULT;
                schemeTxt.setTypeface(tf);
                footerTxt.setTypeface(tf);
            }
        }
    }
}
