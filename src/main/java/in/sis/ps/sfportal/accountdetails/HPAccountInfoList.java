/*
 * Loads a customer's HP account summary from the "sfsisportal/sf0001" service and shows the total
 * outstanding amount plus one card per account in a RecyclerView, with links to statement,
 * interest and payment screens. onViewCreated wires the views and calls loadData, and the service
 * answers through onSuccessResponse, onErrorResponse or onNetworkFailure. These either fill
 * hpAccountList and attach the adapter, or route to showError. The inner adapter and its view
 * holders read hpAccountList directly, so the list is state shared between the response handler
 * and every bound card.
 */
package in.sis.ps.sfportal.accountdetails;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.AnimateGifMode;

import in.sis.ps.sfportal.HomeActivity;
import in.sis.ps.sfportal.R;
import in.sis.ps.sfportal.common.ServiceResponseListener;
import in.sis.ps.sfportal.common.Sessions;
import in.sis.ps.sfportal.common.Utilities;
import in.sis.ps.sfportal.models.HPAccountListModel;
import in.sis.ps.sfportal.payments.PaymentsActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements ServiceResponseListener so that loadData can pass this fragment as the callback
 * target for the service call.
 */
public class HPAccountInfoList extends Fragment implements ServiceResponseListener {

    /**
     * rlErrorLayout holds both the loader and rlTryContent, which holds the error text and retry
     * button; llMainContent holds the total and the list.
     */
    private RelativeLayout rlTryContent,rlErrorLayout,llMainContent ;
    private TextView tvErrorText,tvRetryBtn,tvTotalOutStanding;
    private ProgressBar pbLoader;
    private RecyclerView rvList;
    /**
     * Cleared and refilled on each successful sf0001 response; the adapter indexes it by adapter
     * or layout position.
     */
    private List<HPAccountListModel> hpAccountList;
    /**
     * The fragment's own arguments, left null when none were passed; forwarded to PaymentsActivity
     * and nested into both detail fragments' arguments.
     */
    private Bundle paymentVal;

    // Quick Pay
    private AppCompatImageView quickPayFab;

    public HPAccountInfoList() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE blocks screenshots of the window, so clearing it here lets this screen's
        // content be captured.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        return inflater.inflate(R.layout.account_details_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Created before loadData runs, because the response handler clears and fills it.
        hpAccountList = new ArrayList<>();
        HomeActivity.titleTxt.setText(getString(R.string.hp_loan_title));
        if(getArguments()!=null){
            paymentVal=getArguments();
        }

        rvList = (RecyclerView) view.findViewById(R.id.rvList);
        pbLoader = (ProgressBar) view.findViewById(R.id.pbLoader);
        rlTryContent = (RelativeLayout) view.findViewById(R.id.rl_retryContent);
        rlErrorLayout = (RelativeLayout) view.findViewById(R.id.rl_errorLayout);
        tvErrorText = (TextView) view.findViewById(R.id.tv_errorText);
        tvRetryBtn = (TextView) view.findViewById(R.id.tv_retryBtn);
        tvTotalOutStanding = (TextView) view.findViewById(R.id.tv_total_outstanding_amt);
        llMainContent= (RelativeLayout) view.findViewById(R.id.ll_mainLayout);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        rvList.setLayoutManager(mLayoutManager);
        // Lets list items scroll through the RecyclerView's padding area instead of being clipped
        // at it.
        rvList.setClipToPadding(false);

        // Retry hides the main content and the retry controls and shows the loader inside the
        // error layout before reissuing the request.
        tvRetryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llMainContent.setVisibility(View.GONE);
                rlErrorLayout.setVisibility(View.VISIBLE);
                rlTryContent.setVisibility(View.GONE);
                pbLoader.setVisibility(View.VISIBLE);
                loadData();

            }
        });

        // The result arrives later through one of the three listener callbacks below.
        loadData();

        quickPayFab = (AppCompatImageView) view.findViewById(R.id.fab);
        // Ion plays the animated GIF from the app's assets in the quick-pay button and falls back
        // to the static drawable if loading fails.
        Ion.with(quickPayFab)
                .error(R.drawable.ic_quick_pay)
                .animateGif(AnimateGifMode.ANIMATE)
                .load("file:///android_asset/ic_quick_pay.gif");

        quickPayFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PaymentsActivity.class);
                intent.putExtras(paymentVal);
                // With CLEAR_TOP, an existing PaymentsActivity in the task is brought forward and
                // activities above it are finished.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onSuccessResponse(String requestType, String response, HashMap<String, String> _headers, String jsonObjectList) {
        try {
            JSONObject jsonObject=new JSONObject(response);
            if(requestType.equals("sfsisportal/sf0001")){
                // Clearing first keeps a retried request from appending the same accounts twice.
                hpAccountList.clear();
                // An absent or JSON-null "data" object is treated as a parsing error and offers a
                // retry.
                if(!jsonObject.isNull("data")){
                    JSONObject dataObject=jsonObject.getJSONObject("data");
                    // A missing total becomes an empty string before currency formatting.
                    tvTotalOutStanding.setText(Utilities.getInstance().CurrencyConvertion(dataObject.optString("total_outstanding_amt","")));
                    // Without "account_list" the list stays empty, yet the main content is still
                    // shown with only the total.
                    if(!dataObject.isNull("account_list")){

                        JSONArray savedSummaryList = dataObject.getJSONArray
                                ("account_list");

                        for (int index = 0; index < savedSummaryList.length(); index++) {
                            JSONObject object = savedSummaryList.getJSONObject(index);

                            // Each missing field defaults to an empty string, and the three
                            // amounts are formatted at parse time, so the model holds display
                            // strings rather than numbers.
                            HPAccountListModel saveModel = new HPAccountListModel(object.optString("contract_no",""),object.optString("vehicle_no",""),object.optString("agree_date",""),object.optString("id",""),Utilities.getInstance().CurrencyConvertion(object.optString("finance_amt","")),Utilities.getInstance().CurrencyConvertion(object.optString("instl_due_amount","")),Utilities.getInstance().CurrencyConvertion(object.optString("outstanding_amt","")),object.optString("npa_status",""),object.optString("other_status",""),object.optString("covid_struct_doc_index",""));

                            hpAccountList.add(saveModel);
                        }

                    }
                    // A fresh adapter is attached on every successful response, so the list always
                    // reflects the latest parse.
                    rvList.setAdapter(new AccountDetailsAdapter());
                    llMainContent.setVisibility(View.VISIBLE);
                    rlErrorLayout.setVisibility(View.GONE);

                }else {
                    showError(getString(R.string.qc_data_parsing_error),true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            showError(getString(R.string.qc_data_parsing_error),true);
        }
    }

    @Override
    public void onErrorResponse(String requestType, String message, String jsonObjectList) {
        // Server-reported errors show the server's message with no retry button.
        showError(message,false);
    }

    @Override
    public void onNetworkFailure(String requestType, String message) {
        // Network failures show a fixed message and allow a retry.
        showError(getString(R.string.qc_no_internet_connection_available),true);

    }

    /**
     * Only the loader and retry area change here; llMainContent and rlErrorLayout keep their
     * visibility. After a retry that fails, the main content stays hidden and the error layout
     * shows the message.
     */
    private void showError(String errorMsg, boolean isRetry){
        pbLoader.setVisibility(View.GONE);
        rlTryContent.setVisibility(View.VISIBLE);
        if(isRetry){
            tvRetryBtn.setVisibility(View.VISIBLE);
        }else {
            tvRetryBtn.setVisibility(View.GONE);
        }
        tvErrorText.setText(errorMsg);
    }


    private void loadData(){
        // Starts from the shared base parameters and adds the summary indicator and the customer
        // id stored in the session.
        HashMap<String, String> params = Utilities.getInstance().getParams();
        params.put("detailsind","SUMMARY");
        params.put("customerid",Sessions.getSession("customer_id",getActivity()));
        // The request type string must match the one checked in onSuccessResponse, or the response
        // is ignored.
        Utilities.getInstance().makeServiceCall(getContext(),false,null,"sfsisportal/sf0001",this,params,"get account details");
    }

    /**
     * Holds no data of its own; it reads the outer fragment's hpAccountList, so its item count
     * follows that list.
     */
    public class AccountDetailsAdapter extends RecyclerView.Adapter<AccountDetailsAdapter.ItemViewHolder> {

        public AccountDetailsAdapter() {

        }


        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ItemViewHolder itemViewHolder =  new ItemViewHolder( LayoutInflater.from(getContext()).inflate(R.layout.account_details_list_item, parent, false));
            return itemViewHolder;
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {
            // Instl due, id, npa and covid fields of the model are not bound to any card view.
            HPAccountListModel model = hpAccountList.get(position);
            holder.tvContractNo.setText(model.getContractNumber());
            holder.tvAgreeDate.setText(model.getAgreeDate());
            holder.tvVehicleNo.setText(model.getVehicleNumber());
            holder.tvFinanceAmt.setText(model.getFinanceAmt());
            holder.tvOutstanding.setText(model.getOutstandingAmt());
            holder.tvEmiAmt.setText(model.getEmiAmt());
        }

        @Override
        public int getItemCount() {
            return hpAccountList.size();
        }


        class ItemViewHolder extends RecyclerView.ViewHolder {
            TextView tvContractNo,tvAgreeDate,tvFinanceAmt,tvOutstanding,tvEmiAmt,tvAccStatement,tvInterestDetail,tvVehicleNo;

            public ItemViewHolder(final View itemView) {
                super(itemView);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
                tvContractNo = (TextView) itemView.findViewById(R.id.tv_contract_no);
                tvAgreeDate = (TextView) itemView.findViewById(R.id.tv_agree_date);
                tvFinanceAmt = (TextView) itemView.findViewById(R.id.tv_finance_amt);
                tvOutstanding = (TextView) itemView.findViewById(R.id.tv_outstanding_amt);
                tvEmiAmt = (TextView) itemView.findViewById(R.id.tv_emi_amt);
                tvAccStatement = (TextView) itemView.findViewById(R.id.tv_acc_statement);
                tvInterestDetail = (TextView) itemView.findViewById(R.id.tv_interest_detail);
                tvVehicleNo = (TextView) itemView.findViewById(R.id.tv_vehicle_no);

                // Opens the statement screen for this card's account, passing contract, date and
                // both amounts in a nested "accInfoVal" bundle.
                tvAccStatement.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Fragment fragment = new HPAccountInfoListDetails();
                        Bundle accInfoBundle=new Bundle();
                        // The position is read at click time, so the account matches the card as
                        // currently laid out.
                        accInfoBundle.putString("contract_no",hpAccountList.get(ItemViewHolder.this.getLayoutPosition()).getContractNumber());
                        accInfoBundle.putString("agree_date",hpAccountList.get(ItemViewHolder.this.getLayoutPosition()).getAgreeDate());
                        accInfoBundle.putString("finance",hpAccountList.get(ItemViewHolder.this.getLayoutPosition()).getFinanceAmt());
                        accInfoBundle.putString("outstanding",hpAccountList.get(ItemViewHolder.this.getLayoutPosition()).getOutstandingAmt());
                        // Status is "N" only when other_status equals "N" ignoring case, so "n"
                        // gives "N" while "" or "Y" gives "Y".
                        if(hpAccountList.get(ItemViewHolder.this.getLayoutPosition()).getOther_status().equalsIgnoreCase("N")){
                            accInfoBundle.putString("status","N");
                        }
                        else {
                            accInfoBundle.putString("status","Y");
                        }
                        Bundle args=new Bundle();
                        args.putBundle("accInfoVal",accInfoBundle);
                        // The fragment's own arguments travel nested, so the next screen can still
                        // start a payment with them.
                        args.putBundle("paymentVal",paymentVal);
                        fragment.setArguments(args);
                        // Replacing R.id.content and adding to the back stack under
                        // "hp_account_details" lets Back return to this list.
                        getActivity().getSupportFragmentManager().beginTransaction().
                                replace(R.id.content, fragment).addToBackStack("hp_account_details").commit();
                    }
                });
                // Same bundle as the statement link, plus covid_struct_doc_index placed at the top
                // level of the arguments rather than inside "accInfoVal".
                tvInterestDetail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Fragment fragment = new InterestPrincipalStatementFragment();
                        Bundle accInfoBundle=new Bundle();
                        accInfoBundle.putString("contract_no",hpAccountList.get(ItemViewHolder.this.getLayoutPosition()).getContractNumber());
                        accInfoBundle.putString("agree_date",hpAccountList.get(ItemViewHolder.this.getLayoutPosition()).getAgreeDate());
                        accInfoBundle.putString("finance",hpAccountList.get(ItemViewHolder.this.getLayoutPosition()).getFinanceAmt());
                        accInfoBundle.putString("outstanding",hpAccountList.get(ItemViewHolder.this.getLayoutPosition()).getOutstandingAmt());
                        if(hpAccountList.get(ItemViewHolder.this.getLayoutPosition()).getOther_status().equalsIgnoreCase("N")){
                            accInfoBundle.putString("status","N");
                        }
                        else {
                            accInfoBundle.putString("status","Y");
                        }
                        Bundle args=new Bundle();
                        args.putBundle("accInfoVal",accInfoBundle);
                        args.putBundle("paymentVal",paymentVal);
                        args.putString("covid_struct_doc_index",hpAccountList.get(ItemViewHolder.this.getLayoutPosition()).getCovid_struct_doc_index());
                        fragment.setArguments(args);
                        getActivity().getSupportFragmentManager().beginTransaction().
                                replace(R.id.content, fragment).addToBackStack("hp_account_details").commit();
                    }
                });
            }

        }
    }
}
