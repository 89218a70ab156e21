/*
 * Shows a list of rental bills. When the view is created it sends "sfsisportal/sf0005" through the
 * shared Utilities service call, with this fragment as the ServiceResponseListener, and the
 * callbacks turn the JSON reply into RentalBillsModel rows in rentalBillsList. The inner
 * RentalBillAdapter reads that same list to draw a short row per bill, and a tapped row opens a
 * dialog with all of that bill's fields. Every failure path goes through showError, which swaps
 * the spinner for a message and, for retryable cases, a retry button that calls loadData again.
 * The quick-pay image starts PaymentsActivity and forwards any arguments the fragment was given.
 */
package in.sis.ps.sfportal;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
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

import in.sis.ps.sfportal.common.ServiceResponseListener;
import in.sis.ps.sfportal.common.Utilities;
import in.sis.ps.sfportal.models.RentalBillsModel;
import in.sis.ps.sfportal.payments.PaymentsActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RentalBillFragment extends Fragment implements ServiceResponseListener {

    /**
     * Created empty in onViewCreated, filled by onSuccessResponse and read live by the adapter, so
     * the adapter is only attached after parsing has added the rows.
     */
    private List<RentalBillsModel> rentalBillsList;
    private RecyclerView rvList;
    private AppCompatImageView quickPayFab;
    /**
     * The fragment's argument Bundle, forwarded as extras to PaymentsActivity; it stays null when
     * the fragment was created without arguments, and the quick-pay click then starts
     * PaymentsActivity with no extras.
     */
    private Bundle paymentVal;
    /**
     * rlErrorLayout is shown in place of the list until bills arrive, while rlTryContent and
     * pbLoader are toggled against each other so that either the message and retry content or the
     * spinner is visible.
     */
    private RelativeLayout rlErrorLayout, rlTryContent;
    private ProgressBar pbLoader;
    private TextView tvErrorText,tvRetryBtn;

    public RentalBillFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set title bar
        HomeActivity.titleTxt.setText("Rental Bills");

        // FLAG_SECURE is window-wide, so clearing it here allows screenshots and recording for the
        // whole host window, not only this fragment, until something sets it again.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            paymentVal = getArguments();
        }
        View rootView = inflater.inflate(R.layout.fragment_rental_bills, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new list on each view creation, so a recreated view does not start with rows parsed
        // for an earlier view.
        rentalBillsList = new ArrayList<>();

        rvList = (RecyclerView) view.findViewById(R.id.rvList);
        pbLoader = (ProgressBar) view.findViewById(R.id.pbLoader);
        rlTryContent = (RelativeLayout) view.findViewById(R.id.rl_retryContent);
        rlErrorLayout = (RelativeLayout) view.findViewById(R.id.rl_errorLayout);
        tvErrorText = (TextView) view.findViewById(R.id.tv_errorText);
        tvRetryBtn = (TextView) view.findViewById(R.id.tv_retryBtn);

        // implement setLayoutManager on recyclerView
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        rvList.setLayoutManager(linearLayoutManager);
        // With padding clipping turned off, rows scroll through the RecyclerView's padding area
        // instead of being cut off at its inner edge.
        rvList.setClipToPadding(false);

        tvRetryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry first puts the screen back into its loading state: the list is hidden and
                // the error container shows the spinner instead of the message. This is the
                // reverse of what showError sets.
                rvList.setVisibility(View.GONE);
                rlErrorLayout.setVisibility(View.VISIBLE);
                rlTryContent.setVisibility(View.GONE);
                pbLoader.setVisibility(View.VISIBLE);
                loadData();
            }
        });
        // The first load starts as soon as the views are bound; the result arrives later through
        // one of the three listener callbacks below.
        loadData();
        
        quickPayFab = (AppCompatImageView) view.findViewById(R.id.fab);
        // Ion plays the animated GIF from the app's assets inside the image view and falls back to
        // the static ic_quick_pay drawable if that load fails.
        Ion.with(quickPayFab)
                .error(R.drawable.ic_quick_pay)
                .animateGif(AnimateGifMode.ANIMATE)
                .load("file:///android_asset/ic_quick_pay.gif");
        quickPayFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PaymentsActivity.class);
                if (paymentVal != null) intent.putExtras(paymentVal);
                // With CLEAR_TOP, an existing PaymentsActivity in the task is brought forward and
                // the activities above it are closed, instead of a second copy being stacked.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
    }

    /**
     * Sends the shared parameter map from Utilities, passing false and a null message where
     * RequestsFragment passes true and "Loading..."; here the fragment's own pbLoader acts as the
     * loading indicator.
     */
    private void loadData() {
        HashMap<String, String> params = Utilities.getInstance().getParams();
        Utilities.getInstance().makeServiceCall(getContext(), false, null, "sfsisportal/sf0005", this, params, "get deposit List");
    }

    @Override
    public void onSuccessResponse(String url, String response, HashMap<String, String> params, String tag) {
        try {
            JSONObject jsonObj = new JSONObject(response);
            if (!jsonObj.isNull("rental_bill_list")) {
                JSONArray rentalBillListArray = jsonObj.getJSONArray("rental_bill_list");
                for (int i = 0; i < rentalBillListArray.length(); i++) {
                    JSONObject rentalBillObject = rentalBillListArray.getJSONObject(i);
                    RentalBillsModel depositModel = new RentalBillsModel(rentalBillObject.optString("ADDR_SLNO",""),
                            rentalBillObject.optString("CONTRACT_NO",""),
                            rentalBillObject.optString("DUE_DATE",""),
                            rentalBillObject.optString("RENTAL_AMT",""),
                            rentalBillObject.optString("TAX_TYPE",""),
                            rentalBillObject.optString("TAX_RATE",""),
                            rentalBillObject.optString("TAX_AMT",""),
                            rentalBillObject.optString("TOTAL_AMOUNT",""),
                            rentalBillObject.optString("USER_NAME",""));
                    rentalBillsList.add(depositModel);
                }
                // For example, an array of three bills adds three models, attaches a new adapter
                // and shows the list over the error container. An empty array adds nothing and
                // shows the no-value message with retry.
                if (rentalBillsList.size() > 0) {
                    RentalBillAdapter rentalBillsAdapter = new RentalBillAdapter();
                    rvList.setAdapter(rentalBillsAdapter);
                    rvList.setVisibility(View.VISIBLE);
                    rlErrorLayout.setVisibility(View.GONE);
                } else {
                    showError(getString(R.string.txt_no_value), true);

                }

            } else {
                showError(getString(R.string.qc_data_parsing_error),true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            showError(getString(R.string.qc_data_parsing_error),true);
        }
    }

    @Override
    public void onErrorResponse(String url, String message, String tag) {
        // Errors reported by the service show the message that Utilities passes in and hide the
        // retry button, unlike the parse and network paths, which offer retry.
        showError(message, false);
    }

    @Override
    public void onNetworkFailure(String url, String tag) {
        // A network failure shows a fixed no-connection string and keeps retry available.
        showError(getString(R.string.qc_no_internet_connection_available), true);
    }

    /**
     * Changes only the spinner, the message container, the retry button and the error text; rvList
     * and rlErrorLayout keep whatever visibility they already had.
     */
    private void showError(String error, boolean showRetry) {
        pbLoader.setVisibility(View.GONE);
        rlTryContent.setVisibility(View.VISIBLE);
        if (showRetry) tvRetryBtn.setVisibility(View.VISIBLE);
        else tvRetryBtn.setVisibility(View.GONE);
        tvErrorText.setText(error);
    }

    /***
     * Adapter listing the rental bills in our RecyclerView
     */
    class RentalBillAdapter extends RecyclerView.Adapter<RentalBillAdapter.ItemViewHolder> {


        /**
         * The row layout is inflated against parent but not attached, because RecyclerView adds
         * the row itself.
         */
        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ItemViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.rental_bill_header, parent, false));
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {
            // The row's rental-amount view is given the bill's total amount; the plain rental
            // amount and the tax details appear only in the dialog opened by a click.
            RentalBillsModel billsModel = rentalBillsList.get(holder.getAdapterPosition());
            holder.txtContractNo.setText(billsModel.getContractNo());
            holder.txtDueDate.setText(billsModel.getDueDate());
            holder.txtTaxAmount.setText(billsModel.getTaxAmt());
            holder.txtRentalAmount.setText(billsModel.getTotalAmount());
        }

        @Override
        public int getItemCount() {
            // Reads the shared list live, so the row count is the list size at the moment
            // RecyclerView asks.
            return rentalBillsList.size();
        }

        /**
         * Holds the four row TextViews and installs one click listener per holder. Because holders
         * are reused for different bills, the listener looks up the current bill when clicked
         * instead of capturing a model.
         */
        class ItemViewHolder extends RecyclerView.ViewHolder {
            TextView txtContractNo;
            TextView txtDueDate;
            TextView txtTaxAmount;
            TextView txtRentalAmount;

            public ItemViewHolder(View itemView) {
                super(itemView);
                txtContractNo = (TextView) itemView.findViewById(R.id.txtContractNo);
                txtDueDate = (TextView) itemView.findViewById(R.id.txtDueDate);
                txtTaxAmount = (TextView) itemView.findViewById(R.id.txtTaxAmount);
                txtRentalAmount = (TextView) itemView.findViewById(R.id.txtRentalAmount);
                /*** Setting on click listener for whole header */
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Not cancelable, so the back key and taps outside do not close it; the
                        // close icon wired below is the way to dismiss it.
                        AlertDialog.Builder fragmentAlertDialog = new AlertDialog.Builder(getContext(),R.style.CustomDialog);
                        fragmentAlertDialog.setCancelable(false);

                        // Inflated with a null parent because the dialog gives it its own
                        // container through setView.
                        View view = LayoutInflater.from(getActivity()).inflate(R.layout.rental_bill_dialog_list, null);


                        TextView txtContractNo = (TextView) view.findViewById(R.id.txtContractNo);
                        TextView txtDueDate = (TextView) view.findViewById(R.id.txtDueDate);
                        TextView txtRentalAmount = (TextView) view.findViewById(R.id.txtRentalAmount);
                        TextView txtTaxType = (TextView) view.findViewById(R.id.txtTaxType);
                        TextView txtTaxRate = (TextView) view.findViewById(R.id.txtTaxRate);
                        TextView txtTaxAmount = (TextView) view.findViewById(R.id.txtTaxAmount);
                        TextView txtTotalAmount = (TextView) view.findViewById(R.id.txtTotalAmount);
                        TextView txtUserName = (TextView) view.findViewById(R.id.txtUserName);

                        /*** Get the data model based on position*/
                        RentalBillsModel billsModel = rentalBillsList.get(getLayoutPosition());


                        txtContractNo.setText(billsModel.getContractNo());
                        txtDueDate.setText(billsModel.getDueDate());
                        txtRentalAmount.setText(billsModel.getRentalAmt());
                        txtTaxType.setText(billsModel.getTaxType());
                        txtTaxRate.setText(billsModel.getTaxRate());
                        txtTaxAmount.setText(billsModel.getTaxAmt());
                        txtTotalAmount.setText(billsModel.getTotalAmount());
                        txtUserName.setText(billsModel.getUserName());

                        /** Setting the view of the dialog to our newly inflated view */
                        fragmentAlertDialog.setView(view);
                        /** Creating the final dialog */
                        final AlertDialog dlg = fragmentAlertDialog.create();
                        // The dialog is shown before the close icon is wired; dlg is final so the
                        // inner listener can dismiss this exact dialog.
                        dlg.show();
                        View closeBtn = view.findViewById(R.id.iv_closeBtn);
                        /***When cancel button is clicked, dismiss the dialog*/
                        closeBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dlg.dismiss();
                            }
                        });
                    }
                });
            }
        }
    }
}
