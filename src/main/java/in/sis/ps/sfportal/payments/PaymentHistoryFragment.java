/*
 * Fetches the payment transaction history from the "pspaymentgateway/gettransactionhist" service
 * and lists it in a RecyclerView, with a loader, an error message and a retry button around the
 * list. onViewCreated binds the views and calls loadData, and Utilities.makeServiceCall reports
 * back through the ServiceResponseListener methods here. A successful reply refills the shared
 * paymentHistoryList, which the inner adapter reads directly, while failures go through showError.
 * The views must be bound before loadData runs, because every callback writes to them.
 */
package in.sis.ps.sfportal.payments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.sis.ps.sfportal.HomeActivity;
import in.sis.ps.sfportal.R;
import in.sis.ps.sfportal.common.ServiceResponseListener;
import in.sis.ps.sfportal.common.Sessions;
import in.sis.ps.sfportal.common.Utilities;
import in.sis.ps.sfportal.models.PaymentHistoryModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PaymentHistoryFragment extends Fragment implements ServiceResponseListener {
	private RecyclerView rvList;
	private List<PaymentHistoryModel> paymentHistoryList;
	private ProgressBar pbLoader;
	private RelativeLayout rlTryContent, rlErrorLayout;
	private TextView tvErrorText, tvRetryBtn;
	private LinearLayout llMainContent;
	private TextView tvCustomerCode, tvCustomerName;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.fragment_payment_history, null);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		paymentHistoryList = new ArrayList<>();
		// Sets the title through a static view on HomeActivity, so that view must already exist
		// when this fragment is shown.
		HomeActivity.titleTxt.setText(R.string.pay_status);
		rvList = view.findViewById(R.id.rv_cartList);
		pbLoader = view.findViewById(R.id.pbLoader);
		rlTryContent = view.findViewById(R.id.rl_retryContent);
		rlErrorLayout = view.findViewById(R.id.rl_errorLayout);
		tvErrorText = view.findViewById(R.id.tv_errorText);
		tvRetryBtn = view.findViewById(R.id.tv_retryBtn);
		llMainContent = view.findViewById(R.id.ll_mainLayout);
		tvCustomerCode = view.findViewById(R.id.tv_customerID_Value);
		tvCustomerName = view.findViewById(R.id.tv_CustomerName_Value);
		tvCustomerName.setText(Sessions.getSession("name", getActivity()));
		tvCustomerCode.setText(Sessions.getSession("customer_id", getActivity()));

		rvList.setLayoutManager(new LinearLayoutManager(getActivity()));
		rvList.setClipToPadding(false);
		tvRetryBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retry switches to the loading state before calling again: the loader and outer
				// error container become visible, and the retry panel and main list are hidden.
				rlErrorLayout.setVisibility(View.VISIBLE);
				rlTryContent.setVisibility(View.GONE);
				pbLoader.setVisibility(View.VISIBLE);
				llMainContent.setVisibility(View.GONE);
				loadData();
			}
		});
		loadData();
	}

	private void loadData() {
		// Skipped when the fragment is not attached, because getContext returns null in that
		// state.
		if (isAdded()) {
			HashMap<String, String> params = Utilities.getInstance().getParams();
			params.put("callingFromInd", "A");
			// onSuccessResponse acts only on replies whose tag equals this same path string, so
			// the two must change together.
			Utilities.getInstance().makeServiceCall(this.getContext(), false, null,
					"pspaymentgateway/gettransactionhist", PaymentHistoryFragment.this, params, "getTopUpLoansList");
		}
	}

	@Override
	public void onSuccessResponse(String tag, String response, HashMap<String, String> params, String cacheCondition) {
		try {
			// The reply is parsed before the tag check, so a body that is not JSON ends in the
			// parsing error with retry whatever the tag is.
			JSONObject getStatementByMachine = new JSONObject(response);
			if (tag.equals("pspaymentgateway/gettransactionhist")) {
				// Clearing first keeps a retried load from adding to the rows of an earlier reply.
				paymentHistoryList.clear();
				String msgVal = getStatementByMachine.optString("message", "");
				// Only a "message" of Success, in any case, is treated as data; any other value,
				// or "" when the key is absent, is shown as the error text with the retry button.
				if (msgVal != null
						&& msgVal.equalsIgnoreCase("Success")) {
					// isNull is true for both a missing key and a JSON null, and both lead to the
					// parsing error; an empty array instead shows the list with no rows.
					if (!getStatementByMachine.isNull("transaction_hist")) {
						JSONArray rowArray = getStatementByMachine
								.getJSONArray("transaction_hist");
						for (int i = 0; i < rowArray.length(); i++) {
							JSONObject rowObject = rowArray.getJSONObject(i);
							PaymentHistoryModel model;
							// Each key missing from a row becomes "", so a partial row is still
							// listed rather than skipped.
							paymentHistoryList.add(model = new PaymentHistoryModel(
									rowObject.optString("Pymt_Gw_Hdr_Id", ""),
									rowObject.optString("Transaction_Id", ""),
									rowObject.optString("Rcpt_Branch_Code", ""),
									rowObject.optString("Rcpt_Book_Id", ""),
									rowObject.optString("Rcpt_Number", ""),
									rowObject.optString("Receipt_Ref", ""),
									rowObject.optString("Transaction_Date", ""),
									rowObject.optString("Transaction_Time", ""),
									rowObject.optString("Transaction_Amount", ""),
									rowObject.optString("Transaction_Status", "")));


						}

						rvList.setAdapter(new PaymentHistoryAdapter());
						llMainContent.setVisibility(View.VISIBLE);
						rlErrorLayout.setVisibility(View.GONE);
					} else {
						showError(getString(R.string.qc_data_parsing_error), true);
					}
				} else {
					showError(msgVal, true);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			showError(getString(R.string.qc_data_parsing_error), true);
		}
	}

	@Override
	public void onErrorResponse(String tag, String error, String customErrorCode) {
		// Service errors show their own text with no retry button, unlike network failures and
		// parse errors.
		showError(error, false);
	}

	@Override
	public void onNetworkFailure(String tag, String cacheCondition) {
		showError(getString(R.string.qc_no_internet_connection_available), true);
	}

	/**
	 * Changes only the loader, retry panel, retry button and error text; the outer error container
	 * and main list keep whatever visibility they last had.
	 */
	private void showError(String error, boolean isShowRetryBtn) {
		pbLoader.setVisibility(View.GONE);
		rlTryContent.setVisibility(View.VISIBLE);
		if (isShowRetryBtn) {
			tvRetryBtn.setVisibility(View.VISIBLE);
		} else {
			tvRetryBtn.setVisibility(View.GONE);
		}
		tvErrorText.setText(error);
	}

	public class PaymentHistoryAdapter extends RecyclerView.Adapter<PaymentHistoryAdapter.ItemViewHolder> {

		@NonNull
		@Override
		public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
			return new ItemViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.payment_status_item, viewGroup, false));
		}

		@Override
		public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
			PaymentHistoryModel henPatImageModel = paymentHistoryList.get(position);
			holder.tvTransactionId.setText(henPatImageModel.getTxnID());
			// Date and time are shown in one view, joined by a single space.
			holder.tvTransactionDate.setText(henPatImageModel.getTransactionDate() + " " + henPatImageModel.getTransactionTime());
			holder.tvTransactionAmount.setText(Utilities.getInstance().CurrencyConvertion(henPatImageModel.getTransactionAmount().trim()));
			// The status is upper-cased only for matching; the text displayed below is the
			// original.
			String transactionStatus=henPatImageModel.getTransactionStatus().toUpperCase();
			// Checked in order: a status containing SUCCESS anywhere, such as "Payment Success"
			// upper-cased to "PAYMENT SUCCESS", gets the first color; exactly PENDING gets the
			// second; SUBMITTED or AWAITED gets the third; anything else, including an empty
			// status, gets the last.
			if (transactionStatus != null
					&& transactionStatus.contains("SUCCESS")) {
				holder.tvTransactionStatus.setTextColor(Color.parseColor("#4f8b06"));
			}else if (transactionStatus != null && transactionStatus.equalsIgnoreCase("PENDING")) {
				holder.tvTransactionStatus.setTextColor(Color.parseColor("#3498DB"));
			}else if (transactionStatus.equalsIgnoreCase("SUBMITTED")||transactionStatus.equalsIgnoreCase("AWAITED")){
				holder.tvTransactionStatus.setTextColor(Color.parseColor("#fc5d00"));
			} else{
				holder.tvTransactionStatus.setTextColor(Color.parseColor("#f94444"));
			}
			holder.tvTransactionStatus.setText(henPatImageModel.getTransactionStatus());
			holder.tvReciptNumber.setText(henPatImageModel.getRcptRef());
		}


		@Override
		public int getItemCount() {
			return paymentHistoryList.size();
		}

		class ItemViewHolder extends RecyclerView.ViewHolder {
			TextView tvTransactionId, tvTransactionDate, tvTransactionTime, tvTransactionAmount, tvTransactionStatus;
			TextView tvReciptNumber;
			ImageView ivReceiptDetails;

			public ItemViewHolder(View itemView) {
				super(itemView);
				tvTransactionId = itemView.findViewById(R.id.tv_transaction_id_value);
				tvTransactionDate = itemView.findViewById(R.id.tv_transaction_date_value);
				tvTransactionTime = itemView.findViewById(R.id.tv_transaction_time_value);
				tvTransactionAmount = itemView.findViewById(R.id.tv_transaction_amount_value);
				tvTransactionStatus = itemView.findViewById(R.id.tv_transaction_status_value);
				tvReciptNumber = itemView.findViewById(R.id.tv_receipt_number_value);
				ivReceiptDetails = itemView.findViewById(R.id.iv_receipt_details);
			}
		}
	}
}
