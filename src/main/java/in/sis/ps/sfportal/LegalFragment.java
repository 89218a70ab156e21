/*
 * Fetches legal links from the "sfsisportal/sfcustomerhome" service, lists them, and opens the
 * chosen one in a web dialog. onViewCreated binds the views and calls loadData, and the result
 * comes back through the ServiceResponseListener callbacks. onSuccessResponse refills
 * legalModelList and attaches a LegalDetailAdapter, while the error and network callbacks go
 * through showError. The adapter and its view holders read the fragment's shared legalModelList,
 * so that list must be filled before the adapter is set. The retry button shows the loader again
 * and repeats the same request.
 */
package in.sis.ps.sfportal;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import in.sis.ps.sfportal.common.ServiceResponseListener;
import in.sis.ps.sfportal.common.Utilities;
import in.sis.ps.sfportal.models.LegalUrlModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LegalFragment extends Fragment implements ServiceResponseListener {

    private RecyclerView rvList;
    private List<LegalUrlModel> legalModelList;
    private ProgressBar pbLoader;
    private RelativeLayout rlTryContent,rlErrorLayout;
    private TextView tvRetryBtn,tvErrorText;


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_legal, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
         // Sets the title through a static field on HomeActivity, so that field must already be
         // set up by the hosting activity when this view is created.
         HomeActivity.titleTxt.setText("Legal");
        rvList = (RecyclerView) view.findViewById(R.id.rvList);
        pbLoader = (ProgressBar)view.findViewById(R.id.pbLoader);
        rlTryContent = (RelativeLayout)view.findViewById(R.id.rl_retryContent);
        rlErrorLayout = (RelativeLayout)view.findViewById(R.id.rl_errorLayout);
        tvErrorText = (TextView)view.findViewById(R.id.tv_errorText);
        tvRetryBtn = (TextView)view.findViewById(R.id.tv_retryBtn);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        rvList.setLayoutManager(mLayoutManager);
        rvList.setClipToPadding(false);
        // The adapter reads this list directly, so rows appear exactly as onSuccessResponse
        // appends them. The list is created once per view and is cleared before each parse.
        legalModelList = new ArrayList<>();

        // Retry hides the list and the retry content but shows the error layout with only the
        // loader inside. A later callback either hides that layout on success or shows the retry
        // content again through showError.
        tvRetryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rvList.setVisibility(View.GONE);
                rlErrorLayout.setVisibility(View.VISIBLE);
                rlTryContent.setVisibility(View.GONE);
                pbLoader.setVisibility(View.VISIBLE);
                loadData();
            }
        });
        loadData();
    }
    /**
     * The API name passed here is the same string onSuccessResponse compares against, so both must
     * change together or every reply will be reported as a parsing error.
     */
    private void loadData(){
        HashMap<String,String> params = Utilities.getInstance().getParams();
        Utilities.getInstance().makeServiceCall(getContext(),
                false,null,"sfsisportal/sfcustomerhome",
                LegalFragment.this,params,"get legal url");
    }

    @Override
    public void onSuccessResponse(String api_name,String json_string,HashMap<String,String> parameters,
                                  String tag) {
        try {
            JSONObject jsonObject = new JSONObject(json_string);
            // A reply for any other API name is treated as a parsing error, with retry offered.
            if (api_name.equals("sfsisportal/sfcustomerhome")) {
                // isNull is true both for a missing key and for a JSON null. In that case nothing
                // is changed: no adapter is set and no error is shown.
                if (!jsonObject.isNull("menu_list")){
                    JSONArray menuUrlArray = jsonObject.getJSONArray("menu_list");
                    // Cleared before parsing so that a retry after an earlier success does not
                    // append duplicate rows.
                    legalModelList.clear();
                    for (int i = 0; i< menuUrlArray.length(); i++){
                        JSONObject obj = menuUrlArray.getJSONObject(i);
                        // Categories are compared ignoring case, and a missing category becomes ""
                        // and is kept. For example, entries with categories "AboutUs", "TNC" and
                        // "contactus" leave only the "TNC" row.
                        if (!obj.optString("URL_CATEGORY", "").equalsIgnoreCase("ABOUTUS") && !
                                obj.optString("URL_CATEGORY", "").equalsIgnoreCase("CONTACTUS"))
                        legalModelList.add(new LegalUrlModel(obj.optString("URL_CATEGORY", ""), obj.optString("URL", ""), obj.optString("URL_CATEGORY_DESC", "")));
                    }
                    // A fresh adapter is attached on every successful reply. It holds no copy of
                    // the rows, so the list it shows is always legalModelList.
                    LegalDetailAdapter adapter = new LegalDetailAdapter();
                    rvList.setAdapter(adapter);
                    rvList.setVisibility(View.VISIBLE);
                    rlErrorLayout.setVisibility(View.GONE);
                }

            }else {
                showError(getString(R.string.qc_data_parsing_error),true);
            }
        }catch (Exception e){
            e.printStackTrace();
            showError(getString(R.string.qc_data_parsing_error),true);
        }
    }
    @Override
    public void onErrorResponse(String api_name, String error_code, String tag) {
        // Server errors show the raw error code as the message and hide the retry button.
        showError(error_code,false);
    }

    @Override
    public void onNetworkFailure(String api_name, String tag) {
        showError(getString(R.string.qc_no_internet_connection_available), true);

    }
    /**
     * Only the loader, the retry content and the message are changed here. The list and the error
     * layout keep whatever visibility they already had.
     */
    private void showError(String errorMessage,boolean isNetworkError){
        pbLoader.setVisibility(View.GONE);
        rlTryContent.setVisibility(View.VISIBLE);
        if(isNetworkError){
            tvRetryBtn.setVisibility(View.VISIBLE);
        }else {
            tvRetryBtn.setVisibility(View.GONE);
        }
        tvErrorText.setText(errorMessage);
    }

    public class LegalDetailAdapter extends RecyclerView.Adapter<LegalDetailAdapter.ItemViewHolder>{

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new ItemViewHolder(LayoutInflater.from(getContext()).
                    inflate(R.layout.legal_list_item,viewGroup,false));
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {
            LegalUrlModel item = legalModelList.get(position);
            holder.tvLegalText.setText(item.getUrlCategoryDesc());
            // The drawable is looked up by the lowercased category name, so category "TNC" needs a
            // drawable named "tnc". getIdentifier returns 0 when no such drawable exists.
            int imageid = getResources().getIdentifier(item.getUrlCategory().toLowerCase(), "drawable",getActivity().getPackageName());
            if (imageid != 0) {
                Picasso.with(getActivity()).load(imageid).into(holder.ivLegalImage);
            } else {
                // Cancelling any pending load stops a recycled holder from later receiving the
                // image requested for a previous row, and the image is then cleared.
                Picasso.with(getActivity()).cancelRequest(holder.ivLegalImage);
                holder.ivLegalImage.setImageDrawable(null);
            }

        }

        @Override
        public int getItemCount() {
            return legalModelList.size();
        }

        public class ItemViewHolder extends RecyclerView.ViewHolder{

            TextView tvLegalText;
            ImageView ivLegalImage;

            public ItemViewHolder(View itemView) {
                super(itemView);
                tvLegalText = (TextView)itemView.findViewById(R.id.tv_terms_Name);
                ivLegalImage = (ImageView)itemView.findViewById(R.id.iv_terms_view);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // getLayoutPosition is read at click time, so the row under the finger is
                        // used even if positions changed after binding.
                        final LegalUrlModel selectedModel = legalModelList.get(getLayoutPosition());

                        final Dialog dialog = new Dialog(getActivity());
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                        // The dialog is not cancelable, so the back key and outside touches do not
                        // close it and only the close button dismisses it.
                        dialog.setCancelable(false);

                        LayoutInflater inflater = LayoutInflater.from(getActivity());
                        View viewDialog = inflater.inflate(R.layout.web_dialog, null);
                        TextView dialogTitleTv = (TextView)viewDialog.findViewById(R.id.tv_title);
                        dialogTitleTv.setText(selectedModel.getUrlCategoryDesc());
                        WebView webView=(WebView)viewDialog.findViewById(R.id.webView);
                        // JavaScript is enabled, and pinch zoom is allowed without on-screen zoom
                        // buttons. A wide viewport lets pages scale to their own width.
                        webView.getSettings().setJavaScriptEnabled(true);
                        webView.getSettings().setBuiltInZoomControls(true);
                        webView.getSettings().setDisplayZoomControls(false);
                        webView.getSettings().setUseWideViewPort(true);
                        // A plain WebViewClient keeps link navigation inside this WebView instead
                        // of handing it to another app.
                        webView.setWebViewClient(new WebViewClient());
                        webView.loadUrl(selectedModel.getUrl());

                        dialog.setContentView(viewDialog);
                        ImageView closeBtn = (ImageView)viewDialog.findViewById(R.id.iv_closeBtn);
                        closeBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }
                });
            }
        }

    }
}
