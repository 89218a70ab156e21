/*
 * Shows a tabbed pager of term deposit views for the current user. It starts with one
 * main-depositor tab and adds more tabs as service responses report them. On view creation it
 * builds the tab lists and attaches the adapter. It then sends two requests to the same endpoint
 * that differ only in their detailsind value. Both responses arrive in onSuccessResponse, which
 * appends a joint-depositor tab or a closed-deposits tab when the response flags one. tabList and
 * tabNameList are parallel lists read by the inner adapter, so each page must be added together
 * with its title to keep indices aligned.
 */
package in.sis.ps.sfportal.deposit;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.sis.ps.sfportal.HomeActivity;
import in.sis.ps.sfportal.R;
import in.sis.ps.sfportal.common.ServiceResponseListener;
import in.sis.ps.sfportal.common.Utilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class TermDepositDetailsFragment extends Fragment implements ServiceResponseListener {
    /**
     * Pages of the pager, kept in step index by index with tabNameList, which holds their titles.
     */
    private List<Fragment> tabList;
    private List<String> tabNameList;
    private ViewPagerAdapter tabAdapter;
    private RelativeLayout rlTryContent;
    private ProgressBar pbLoader;
    private RelativeLayout rlErrorLayout;
    private TextView tvErrorText, tvRetryBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removes FLAG_SECURE from the host activity's window, so this screen's content is not
        // blocked from screenshots while the fragment is in use.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.term_deposit_details, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both lists are recreated on every view creation, so returning to this fragment rebuilds
        // the tabs starting from the main-depositor tab alone.
        tabList = new ArrayList<>();
        tabNameList = new ArrayList<>();
        HomeActivity.titleTxt.setText("Term Deposit Details");
        TabLayout tabLayout = view.findViewById(R.id.tabs);
        ViewPager viewPager = view.findViewById(R.id.viewpager);
        pbLoader = view.findViewById(R.id.pbLoader);
        rlTryContent = view.findViewById(R.id.rl_retryContent);
        rlErrorLayout = view.findViewById(R.id.rl_errorLayout);
        tvErrorText = view.findViewById(R.id.tv_errorText);
        tvRetryBtn = view.findViewById(R.id.tv_retryBtn);

        // The main-depositor tab is added before any request is sent, so it always sits at index
        // 0.
        addTab("MAINDEPOSITOR");
        tabNameList.add("As Main Depositor");
        tabAdapter = new ViewPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(tabAdapter);
        tabLayout.setupWithViewPager(viewPager);

        // Retry sends both requests again, and the loader stays visible until onSuccessResponse
        // hides the error container or showError replaces the loader with a message.
        tvRetryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rlErrorLayout.setVisibility(View.VISIBLE);
                rlTryContent.setVisibility(View.GONE);
                pbLoader.setVisibility(View.VISIBLE);
                loadData();
                loadCloseddepodata();
            }
        });

        // Both calls share URL and tag, and the handler does not tell them apart, so arrival order
        // decides whether the joint or the closed tab comes second.
        loadData();
        loadCloseddepodata();
    }

    @Override
    public void onSuccessResponse(String url, String response, HashMap<String, String> params, String tag) {
        try {
            JSONObject jObj = new JSONObject(response);
            // The contains checks stop duplicate tabs when both responses, or a retry, report the
            // same flag. For example, two responses each with isJoint "Y" still add one joint tab,
            // and a missing flag defaults to "N" and adds nothing.
            if(jObj.optString("isJoint","N").equalsIgnoreCase("y") && !tabNameList.contains("As Joint Depositor")) {
                addTab("JOINTDEPOSITOR");
                tabNameList.add("As Joint Depositor");
            }
            if(jObj.optString("isCloseddep","N").equalsIgnoreCase("y") && !tabNameList.contains("Closed Deposits")) {
                tabNameList.add("Closed Deposits");
                // Closed deposits use a different fragment type from the depositor tabs.
                tabList.add(new ClosedDeposits());
            }
            // Needed after changing tabList so the pager and its TabLayout pick up the new page
            // count and titles.
            tabAdapter.notifyDataSetChanged();
            rlErrorLayout.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
            // A malformed response offers retry, which re-sends both requests.
            showError(getString(R.string.qc_data_parsing_error), true);
        }
    }

    @Override
    public void onErrorResponse(String url, String errorMessage, String tag) {
        // A server-reported error shows its own message without a retry button, unlike the
        // network-failure case below.
        showError(errorMessage, false);
    }

    @Override
    public void onNetworkFailure(String url, String errorString) {
        showError(getString(R.string.qc_no_internet_connection_available), true);
    }

    /**
     * Both depositor tabs use MainDepositorFragment and differ only in the "indicator" argument
     * passed here.
     */
    private void addTab(String indicater) {
        Bundle bundle = new Bundle();
        bundle.putString("indicator", indicater);
        Fragment fragment = new MainDepositorFragment();
        fragment.setArguments(bundle);
        tabList.add(fragment);
    }

    private void showError(String alert, boolean retry) {
        rlErrorLayout.setVisibility(View.VISIBLE);
        pbLoader.setVisibility(View.GONE);
        rlTryContent.setVisibility(View.VISIBLE);
        if (retry)
            tvRetryBtn.setVisibility(View.VISIBLE);
        else
            tvRetryBtn.setVisibility(View.GONE);
        tvErrorText.setText(alert);
    }

    private void loadData() {
        HashMap<String, String> params = Utilities.getInstance().getParams();
        params.put("detailsind","DEPOSITORIND");
        String serviceUrl = "sfsisportal/sf0007";
        Utilities.getInstance().makeServiceCall(getContext(), false, null, serviceUrl, this, params, "get deposit List");
    }

    private void loadCloseddepodata(){
        HashMap<String, String> params = Utilities.getInstance().getParams();
        params.put("detailsind", "CLDDEPOSITIND");
        String serviceUrl = "sfsisportal/sf0007";
        Utilities.getInstance().makeServiceCall(getContext(), false, null, serviceUrl, this, params, "get deposit List");
    }

    /**
     * Serves pages straight from tabList and titles from tabNameList by position, so getCount must
     * stay equal to tabList's size and both lists must have the same length.
     */
    class ViewPagerAdapter extends FragmentStatePagerAdapter {

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return tabList.get(position);
        }

        @Override
        public int getCount() {
            return tabList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabNameList.get(position);
        }
    }
}
