/*
 * Shows a list of contracts parsed from a JSON string found in the fragment arguments under
 * rcDetails, and opens a details fragment for the contract the user taps. onViewCreated finds the
 * views, hides the home activity's bottom tab and calls loadData, which fills the shared
 * rcDetailsList and then attaches the adapter. The adapter reads rcDetailsList by position, so the
 * list has to be filled before the adapter is set. The retry button runs loadData again on the
 * same string. Tapping a row or its info icon puts that row's RCDetailsModel into a new
 * RCInfoListDetails and swaps it into the content container, adding the step to the back stack.
 */
package in.sis.ps.sfportal.rcDetails;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.sis.ps.sfportal.HomeActivity;
import in.sis.ps.sfportal.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RCInfoList extends Fragment {

    private RecyclerView rvList;
    private String rcDetails;
    private ArrayList<RCDetailsModel> rcDetailsList;
    private ProgressBar pbLoader;
    private RelativeLayout mainLay;
    private RelativeLayout rlTryContent;
    private RelativeLayout rlErrorLayout;
    private TextView tvErrorText, tvRetryBtn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so no container layout params are applied to the root.
        return inflater.inflate(R.layout.rc_info_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Clearing FLAG_SECURE lets this window be captured in screenshots and shown in the
        // recent-apps preview.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);

        // Created before the first loadData call, so loadData and the adapter never see it as
        // null.
        rcDetailsList = new ArrayList<>();

        rvList = (RecyclerView) view.findViewById(R.id.rvList);
        pbLoader = (ProgressBar) view.findViewById(R.id.pbLoader);
        rlTryContent = (RelativeLayout) view.findViewById(R.id.rl_retryContent);
        rlErrorLayout = (RelativeLayout) view.findViewById(R.id.rl_errorLayout);
        tvErrorText = (TextView) view.findViewById(R.id.tv_errorText);
        tvRetryBtn = (TextView) view.findViewById(R.id.tv_retryBtn);
        mainLay = (RelativeLayout) view.findViewById(R.id.ll_mainLayout);

        // Static view on HomeActivity; this fragment hides it and never shows it again.
        HomeActivity.llBottomTab.setVisibility(View.GONE);

        tvRetryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Shows the loader inside the error layout. A successful load hides that layout;
                // a failed or empty load hides the loader and shows the retry content again.
                mainLay.setVisibility(View.GONE);
                rlErrorLayout.setVisibility(View.VISIBLE);
                rlTryContent.setVisibility(View.GONE);
                pbLoader.setVisibility(View.VISIBLE);
                loadData();
            }
        });

        // Without arguments rcDetails stays null, and loadData then only shows the retry content.
        if (getArguments() != null) {

            rcDetails = getArguments().getString("rcDetails");
        }

        loadData();
    }

    /**
     * Returns early only on success. Every other case falls through to hide the loader and show
     * the retry content: a null or empty string, a missing or null Rc_Details, or an empty array.
     * A thrown exception first swaps the main layout for the error layout.
     */
    private void loadData() {

        try{

            if(rcDetails!=null && rcDetails.length() >0){

                // Throws JSONException when the string is not a JSON object, which sends control
                // to the catch.
                JSONObject jsonObject = new JSONObject(rcDetails);

                if(!jsonObject.isNull("Rc_Details")){

                    JSONArray jsonArray = jsonObject.getJSONArray("Rc_Details");

                    // An empty array leaves the previous list untouched.
                    if(jsonArray.length() >0){

                        // Cleared only once the array is known to be non-empty, so a retry
                        // rebuilds the list instead of appending duplicates.
                        rcDetailsList.clear();

                        for (int i=0;i<jsonArray.length();i++){

                            JSONObject itemObject = jsonArray.getJSONObject(i);

                            // getJSONArray throws when Asset_Details is missing or is not an
                            // array. The catch then runs, and rcDetailsList keeps only the
                            // contracts parsed before this one.
                            JSONArray assetObject = itemObject.getJSONArray("Asset_Details");

                            List<AssetModel> assetModelList = new ArrayList<>();

                            for (int j=0; j<assetObject.length();j++){

                                JSONObject itemObj = assetObject.getJSONObject(j);

                                // optString with an empty default turns missing keys into empty
                                // strings. For example, an asset object holding only Reg_No gives
                                // that registration and empty strings for the other five fields.
                                AssetModel assetModel = new AssetModel(
                                        itemObj.optString("Asset_Type",""),
                                        itemObj.optString("Reg_No",""),
                                        itemObj.optString("Model",""),
                                        itemObj.optString("Engine_Number",""),
                                        itemObj.optString("Chasis_Number",""),
                                        itemObj.optString("Asset_Slno",""),
                                        false
                                );

                                assetModelList.add(assetModel);
                            }

                            // This local shadows the rcDetails string field, but only inside the
                            // loop.
                            RCDetailsModel rcDetails = new RCDetailsModel(
                                    itemObject.optString("Contract_No",""),
                                    itemObject.optString("Agreement_Date",""),
                                    itemObject.optString("Branch_Code",""),
                                    assetModelList
                            );

                            rcDetailsList.add(rcDetails);
                        }

                        // A new layout manager and a new adapter are set on every successful load,
                        // retries included.
                        rvList.setLayoutManager(new LinearLayoutManager(getActivity()));
                        rvList.setClipToPadding(false);
                        rvList.setHasFixedSize(true);
                        rvList.setAdapter(new RCInfoListAdapter());

                        // The return skips the loader-hiding and retry-content steps below.
                        mainLay.setVisibility(View.VISIBLE);
                        rlErrorLayout.setVisibility(View.GONE);
                        return;
                    }
                }
            }

        }catch (Exception e){
            // Every parse error is logged and the error layout is shown in place of the list.
            e.printStackTrace();
            mainLay.setVisibility(View.GONE);
            rlErrorLayout.setVisibility(View.VISIBLE);
        }

        pbLoader.setVisibility(View.GONE);
        rlTryContent.setVisibility(View.VISIBLE);
    }

    /**
     * Keeps no list of its own. It reads rcDetailsList directly, so it sees whatever loadData last
     * left there.
     */
    public class RCInfoListAdapter extends RecyclerView.Adapter<RCInfoListAdapter.ItemViewHolder> {

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int i) {

            // attachToRoot is false, so the item keeps its layout params and the RecyclerView does
            // the attaching itself.
            return new ItemViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.rc_info_list_item, parent, false));
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {

            // Declared final so the icon's click listener captures this row's model.
            final RCDetailsModel model = rcDetailsList.get(position);

            holder.contractNumber.setText(model.getContractNumber());
            holder.agreeDate.setText(model.getAgreementDate());

            // Set again on every bind, so a recycled holder's icon opens the model currently bound
            // to it.
            holder.rcInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    RCInfoListDetails rcInfoListDetails = new RCInfoListDetails();
                    Bundle args = new Bundle();
                    // The details fragment reads the contract, with its asset list, under the key
                    // RcDetailsModel.
                    args.putSerializable("RcDetailsModel",model);
                    rcInfoListDetails.setArguments(args);
                    navigateToPage(rcInfoListDetails, "RC Details");
                }
            });

        }

        @Override
        public int getItemCount() {
            return rcDetailsList.size();
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {

            public ItemViewHolder(View itemView) {
                super(itemView);

                // Set once per holder. getLayoutPosition looks up the row at click time, so a
                // recycled holder does not open an older row's model.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        RCDetailsModel model = rcDetailsList.get(getLayoutPosition());

                        RCInfoListDetails rcInfoListDetails = new RCInfoListDetails();
                        Bundle args = new Bundle();
                        args.putSerializable("RcDetailsModel",model);
                        rcInfoListDetails.setArguments(args);
                        navigateToPage(rcInfoListDetails, "RC Details");
                    }
                });

                contractNumber = (TextView) itemView.findViewById(R.id.tv_contract_no);
                agreeDate = (TextView) itemView.findViewById(R.id.tv_agree_date);
                rcInfo = (ImageView) itemView.findViewById(R.id.iv_rc_info);
            }

            TextView contractNumber;
            TextView agreeDate;
            ImageView rcInfo;
        }

    }

    /**
     * Replaces whatever the content container holds and adds the transaction to the back stack
     * under the same tag, so Back returns to this list.
     */
    private void navigateToPage(Fragment fragment, String tag) {

        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.content, fragment, tag)
                .addToBackStack(tag)
                .commit();
    }
}
