/*
 * Fetches FAQ content once the view exists and shows it as tabs, one for each entry in "faqList".
 * onSuccessResponse turns each entry's "faq" array into StatesData items, hands them to a new
 * FaqFragment as arguments, and stores both in a FaqModel. TabAdapter reads faqModelList for the
 * tab count, the pages and the titles, so the list order is the tab order. faqModelList is created
 * in onCreateView, so a reply handled before the view is built has no list to fill.
 */
package in.sis.ps.sfportal;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.sis.ps.sfportal.common.ServiceResponseListener;
import in.sis.ps.sfportal.common.Utilities;
import in.sis.ps.sfportal.data.StatesData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FaqDetailsFragment extends Fragment implements ServiceResponseListener {

    /**
     * Used only to log the FAQ count after parsing.
     */
    private String TAG = FaqDetailsFragment.class.getCanonicalName();
    private TextView tvErrorText, tvRetryBtn;
    private RelativeLayout rlErrorLayout;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private List<FaqModel> faqModelList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.faqdetailsfragment,
                container, false);

        tvErrorText = (TextView) rootView.findViewById(R.id.tv_errorText);
        tvRetryBtn = (TextView) rootView.findViewById(R.id.tv_retryBtn);
        rlErrorLayout = (RelativeLayout) rootView.findViewById(R.id.rl_errorLayout);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tabs);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);

        // Each new view starts with an empty list, which stays empty until the request below
        // replies.
        faqModelList = new ArrayList<>();


        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        HashMap<String, String> params = Utilities.getInstance().getParams();
        params.put("newFaqInd", "Y");
        Utilities.getInstance().makeServiceCall(getActivity(), true, "Loading....", "sfsisportal/faq", this, params, "Login");


    }


    @Override
    public void onErrorResponse(String tag, String errorMessage, String requestTag) {
        // A server error shows its message with no retry button; a network failure shows a fixed
        // message with the retry button.
        showError(errorMessage, false);
    }

    @Override
    public void onNetworkFailure(String tag, String errorMessage) {
        showError(getString(R.string.qc_no_internet_connection_available), true);

    }

    @Override
    public void onSuccessResponse(String tag, String response, HashMap<String, String> params, String requestTag) {
        try {
            JSONObject sucessObj = new JSONObject(response);
            // When "faqList" is null, the error layout is shown but an adapter is still set on
            // whatever the list holds, which is empty on the first load.
            if (!sucessObj.isNull("faqList")) {
                JSONArray faqList = sucessObj.getJSONArray("faqList");


                // An empty array neither clears the list nor changes the error layout.
                if (faqList.length() > 0) {
                    faqModelList.clear();
                    // one tab per entry, each with its own question/answer list
                    for (int i = 0; i < faqList.length(); i++) {
                        JSONObject obj1 = faqList.getJSONObject(i);
                        // Every entry must carry a "faq" array. A missing one throws, the catch
                        // below shows the parsing error, and no adapter is set.
                        JSONArray faq2Array=obj1.getJSONArray("faq");
                        List<StatesData> arrayList = new ArrayList<>();
                        for (int j = 0; j < faq2Array.length(); j++) {
                            JSONObject obj = faq2Array.getJSONObject(j);
                            StatesData statesmodel = new StatesData();
                            // The question goes into the code field and the answer into names; a
                            // missing key becomes an empty string.
                            statesmodel.setCode(obj.optString("faqQus", ""));
                            statesmodel.setNames(obj.optString("faqAns", ""));
                            arrayList.add(statesmodel);
                        }

                        Bundle bundle=new Bundle();
                        // FaqFragment receives this entry's list under the "faq" argument key.
                        bundle.putSerializable("faq", (Serializable)arrayList);
                        FaqFragment faqFragment=new FaqFragment();
                        faqFragment.setArguments(bundle);

                        // tab_type becomes the tab title through getPageTitle.
                        FaqModel faqModel=new FaqModel(obj1.optString("tab_id", ""),obj1.optString("tab_type", ""),arrayList,faqFragment);
                        faqModelList.add(faqModel);
                    }
                    rlErrorLayout.setVisibility(View.GONE);
                }
            } else {
                rlErrorLayout.setVisibility(View.VISIBLE);
            }
            Log.e(TAG," Total Faq Size() : "+faqModelList.size());
            // A new adapter is set on every reply; setupWithViewPager then builds the tabs from
            // the adapter's titles.
            viewPager.setAdapter(new TabAdapter(getChildFragmentManager()));
            tabLayout.setupWithViewPager(viewPager);

        } catch (Exception e) {
            e.printStackTrace();
            // After an exception no adapter is set, and the error shows with no retry button.
            rlErrorLayout.setVisibility(View.VISIBLE);
            showError(getString(R.string.qc_data_parsing_error), false);
        }

    }

    private void showError(String errorMsg, boolean retry) {
        if (retry) {
            tvRetryBtn.setVisibility(View.VISIBLE);
        } else {
            tvRetryBtn.setVisibility(View.GONE);
        }
        tvErrorText.setText(errorMsg);
    }

    /**
     * Holds one tab's data together with the fragment built for it.
     */
    class FaqModel implements Serializable {
        String tabId;
        String tabType;
        List<StatesData> faqArrayList;
        Fragment fragment;

        private FaqModel(String tabId, String tabType, List<StatesData> faqArrayList, Fragment fragment) {
            this.tabId = tabId;
            this.tabType = tabType;
            this.faqArrayList = faqArrayList;
            this.fragment = fragment;
        }

        public String getTabId() {
            return tabId;
        }

        public String getTabType() {
            return tabType;
        }

        public List<StatesData> getFaqArrayList() {
            return faqArrayList;
        }

        public Fragment getFragment() {
            return fragment;
        }
    }

    /**
     * Returns the fragments built while parsing instead of creating new ones in getItem.
     */
    private class TabAdapter extends FragmentStatePagerAdapter {

        TabAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            return faqModelList.get(position).getFragment();
        }

        @Override
        public int getCount() {
            return faqModelList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            super.getPageTitle(position);
            return faqModelList.get(position).getTabType();
        }
    }
}
