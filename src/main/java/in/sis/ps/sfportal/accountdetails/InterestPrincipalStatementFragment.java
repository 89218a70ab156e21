/*
 * Shows one loan contract's summary and its installment schedule, fetched from the sf0001 service
 * once the view is created. onViewCreated binds the views and click handlers, then calls loadData.
 * The reply reaches onSuccessResponse, which fills the summary fields, keeps the activity code in
 * pageIndicator for the statement download, and rebuilds piList before attaching a new
 * PIListAdapter. Failures go through showError, which may offer a retry that calls loadData again.
 * Both download buttons check the external-storage write permission first and otherwise request
 * it, and the arguments must carry an "accInfoVal" bundle, plus "paymentVal" for quick pay.
 */
package in.sis.ps.sfportal.accountdetails;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import in.sis.ps.sfportal.models.PIDetailsModel;
import in.sis.ps.sfportal.payments.PaymentsActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class InterestPrincipalStatementFragment extends Fragment
		implements ServiceResponseListener {

	/**
	 * Ties requestPermission to onRequestPermissionsResult; results arriving with any other
	 * request code are ignored there.
	 */
	private static final int PERMISSION_REQUEST_CODE = 200;

	private ProgressBar pbLoader;
	private RelativeLayout rlTryContent;
	private RelativeLayout rlErrorLayout;
	private TextView tvErrorText;
	private TextView tvRetryBtn;
	private RecyclerView rvList;
	/**
	 * Rows shown by PIListAdapter and read by its item click handler; cleared and refilled only
	 * when a response carries installment_details.
	 */
	private List<PIDetailsModel> piList;
	int previouslySelectedItem = 0;
	private AppCompatImageView quickPayFab;
	/**
	 * Activity code from the last successful response; it stays "" until one arrives and is sent
	 * as "activitycode" when the statement PDF is downloaded.
	 */
	String pageIndicator = "";
	private ImageView covid_download;
	/**
	 * Document index for the second download; a non-empty value makes the rl_covid_details row
	 * visible.
	 */
	private String covid_struct_doc_index = "";
	private RelativeLayout rl_covid_details;
	private TextView txt_covid_details;
	private TextView tvContractNo,tvAgreeDate,tvInsurance,tvInterest,tvLoanAmt,tvPayableAmt;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Clears FLAG_SECURE on the host activity's window, which affects the whole window and
		// allows screenshots and screen capture while this screen is shown.
		getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Inflated with a null parent, so layout params on the XML root are not resolved against
		// the container.
		View v = inflater.inflate(R.layout.interest_principal_details, null);
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		TextView tblName1 = view.findViewById(R.id.tv_tblName1);
		TextView tblName2 = view.findViewById(R.id.tv_tblName2);
		TextView tblName3 = view.findViewById(R.id.tv_tblName3);
		// Writes to a static view on HomeActivity, so the host must have set titleTxt before this
		// runs.
		HomeActivity.titleTxt.setText("Interest Principal Details");
		piList = new ArrayList<>();
		rvList = (RecyclerView) view.findViewById(R.id.rvList);
		pbLoader = (ProgressBar) view.findViewById(R.id.pbLoader);
		rlTryContent = (RelativeLayout) view.findViewById(R.id.rl_retryContent);
		rlErrorLayout = (RelativeLayout) view.findViewById(R.id.rl_errorLayout);
		tvErrorText = (TextView) view.findViewById(R.id.tv_errorText);
		tvRetryBtn = (TextView) view.findViewById(R.id.tv_retryBtn);
		tvContractNo = view.findViewById(R.id.tv_contract_no);
		tvAgreeDate = view.findViewById(R.id.tv_agree_date);
		tvInsurance = view.findViewById(R.id.tv_insurance);
		tvInterest = view.findViewById(R.id.tv_interest);
		tvLoanAmt = view.findViewById(R.id.tv_loan_amt);
		tvPayableAmt = view.findViewById(R.id.tv_amount_payable);
		rl_covid_details = view.findViewById(R.id.rl_covid_details);
		txt_covid_details = view.findViewById(R.id.txt_covid_details);
		covid_download = view.findViewById(R.id.covid_download);
		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
		rvList.setLayoutManager(layoutManager);
		rvList.setClipToPadding(false);
		// Retry hides the error content, shows the loader and repeats loadData; the outcome
		// returns through the same listener callbacks.
		tvRetryBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				rlErrorLayout.setVisibility(View.VISIBLE);
				rlTryContent.setVisibility(View.GONE);
				pbLoader.setVisibility(View.VISIBLE);
				loadData();
			}
		});
		// The statement download icon shows only when accInfoVal's status is exactly "N"; a
		// missing status defaults to "" and hides it.
		if(getArguments().getBundle("accInfoVal").getString("status","").equals("N")){
			view.findViewById(R.id.download_icon).setVisibility(View.VISIBLE);
		}else{
			view.findViewById(R.id.download_icon).setVisibility(View.GONE);
		}
		// getString can return null if the key maps to null, which the check below treats the same
		// as "", hiding the row.
		if (getArguments() != null && getArguments().containsKey("covid_struct_doc_index")) {
			covid_struct_doc_index = getArguments().getString("covid_struct_doc_index");
		}

		if (covid_struct_doc_index != null && !covid_struct_doc_index.equalsIgnoreCase("")) {
			rl_covid_details.setVisibility(View.VISIBLE);
		} else {
			rl_covid_details.setVisibility(View.GONE);
		}

		covid_download.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {

					// Base params from Utilities plus the document index are sent to the fixed
					// download endpoint.
					HashMap<String, String> params = Utilities.getInstance().getParams();
					params.put("docIndex", covid_struct_doc_index);
					Log.d("docIndex",""+covid_struct_doc_index);

					// The download starts only if permission is already granted; otherwise only
					// the request is made, and onRequestPermissionsResult does not start the
					// download, so the user taps again after granting.
					if (checkPermission()) {
						Utilities.getInstance().downloadFileUsingVolleyCovid(getActivity(),
								"https://mobapps.portal.example/OnlineAppStore/resources/onlinelead/docPdfDownload",
								params,
								"Covid Interest Principal Details");
					} else {
						requestPermission();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});


		view.findViewById(R.id.download_icon).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {

					// Sends the last activity code, the contract number and agreement date from
					// accInfoVal, the session's customer name and the fixed indicator
					// "installment"; a tap before data has loaded sends activitycode as "".
					HashMap<String, String> params = Utilities.getInstance().getParams();
					params.put("activitycode",pageIndicator);
					params.put("contractno",getArguments().getBundle("accInfoVal").getString("contract_no", ""));
					params.put("agreedate",getArguments().getBundle("accInfoVal").getString("agree_date", ""));
					params.put("customername", Sessions.getSession("name", getActivity()));
					params.put("hploanind", "installment");

					if (checkPermission()) {
						Utilities.getInstance().downloadFileUsingVolley(getActivity(), "sfsisportal/hploanPDFDownload", params,
								"Interest Principal Details");
					} else {
						requestPermission();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		loadData();
		quickPayFab = (AppCompatImageView) view.findViewById(R.id.fab);
		// Ion plays the GIF from assets on the quick-pay button and falls back to the static
		// drawable if loading fails.
		Ion.with(quickPayFab)
				.error(R.drawable.ic_quick_pay)
				.animateGif(AnimateGifMode.ANIMATE)
				.load("file:///android_asset/ic_quick_pay.gif");
		quickPayFab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens payments with the "paymentVal" extras; CLEAR_TOP makes an existing
				// PaymentsActivity in the task come forward with the activities above it finished.
				Intent intent = new Intent(getActivity(), PaymentsActivity.class);
				intent.putExtras(getArguments().getBundle("paymentVal"));
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});

	}

	/**
	 * True only when WRITE_EXTERNAL_STORAGE is currently granted to the app.
	 */
	private boolean checkPermission() {
		return ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
				PackageManager.PERMISSION_GRANTED;
	}

	private void requestPermission() {
		// Uses the fragment's requestPermissions so the result is delivered to this fragment's
		// onRequestPermissionsResult.
		requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
				PERMISSION_REQUEST_CODE);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case PERMISSION_REQUEST_CODE:
				// An empty grantResults array, as when the request is interrupted, leads to no
				// action.
				if (grantResults.length > 0) {
					boolean locationAccepted = grantResults[0]
							== PackageManager.PERMISSION_GRANTED;

					if (!locationAccepted) {
						// After a denial, the dialog appears only on API 23+ when the system says
						// a rationale should be shown, and its OK asks again; in every other case,
						// including a grant, nothing further happens here.
						if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
							if (shouldShowRequestPermissionRationale(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
								showMessageOKCancel("You need to allow access External Permission",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
													requestPermissions(
															new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
															PERMISSION_REQUEST_CODE);
												}
											}
										});
								return;
							}
						}

					}
				}
				break;
		}
	}

	private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
		// Cancel has a null listener, so it only dismisses the dialog.
		new AlertDialog.Builder(getActivity())
				.setMessage(message)
				.setPositiveButton("OK", okListener)
				.setNegativeButton("Cancel", null)
				.create()
				.show();
	}
	/**
	 * Requests the INSTALLDTLS details for the contract in accInfoVal and the session's customer
	 * id; the reply comes back to this fragment as ServiceResponseListener under the service name
	 * "sfsisportal/sf0001".
	 */
	private void loadData() {
		HashMap<String, String> params = Utilities.getInstance().getParams();
		params.put("detailsind", "INSTALLDTLS");
		params.put("customerid", Sessions.getSession("customer_id",getActivity()));
		params.put("contractno", getArguments().getBundle("accInfoVal").getString("contract_no"));

		Utilities.getInstance().makeServiceCall(getContext(), false, null,
				"sfsisportal/sf0001", InterestPrincipalStatementFragment.this, params, "get account details");
	}

	@Override
	public void onSuccessResponse(String serviceName, String response, HashMap<String,
			String> params, String requestId) {
		try {
			JSONObject jObj = new JSONObject(response);
			// Replies for any other service name are parsed as JSON and then ignored.
			if (serviceName.equals("sfsisportal/sf0001")) {
				if(!jObj.isNull("data")){
					JSONObject jsonObject = jObj.getJSONObject("data");
					// getString throws on any missing summary key, which jumps to the catch and
					// shows the parse error while fields set before it keep their new text.
					tvContractNo.setText(jsonObject.getString("contractno"));
					tvAgreeDate.setText(jsonObject.getString("agreedate"));
					tvInterest.setText(jsonObject.getString("interest"));
					tvInsurance.setText(jsonObject.getString("insuraneamount"));
					tvPayableAmt.setText(jsonObject.getString("amountrepayable"));
					tvLoanAmt.setText(jsonObject.getString("loanamount"));
					pageIndicator = jsonObject.getString("activitycode");
					// Row fields use optString, so a missing one shows as ""; if the array is
					// absent or null, piList keeps its earlier rows, yet a new adapter is still
					// attached.
					if(!jsonObject.isNull("installment_details")){
						JSONArray jInstallmentArray = jsonObject.getJSONArray("installment_details");
						piList.clear();
						for(int i=0;i<jInstallmentArray.length();i++){
							JSONObject instalmentData = jInstallmentArray.getJSONObject(i);
							piList.add(new PIDetailsModel(instalmentData.optString("duedate", ""),
									instalmentData.optString("dueamount", ""),
									instalmentData.optString("principal", ""),
									instalmentData.optString("interest", ""),
									instalmentData.optString("insurance", ""),
									instalmentData.optString("loanoutstanding", "")));
						}
					}
					// A fresh adapter makes the list rebind every row from piList; the error
					// layout is then hidden.
					rvList.setAdapter(new PIListAdapter());
					rlErrorLayout.setVisibility(View.GONE);
				} else {
					showError(getString(R.string.qc_data_parsing_error), true);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			showError(getString(R.string.qc_data_parsing_error), true);
		}
	}

	@Override
	public void onErrorResponse(String serviceName, String errorMessage, String requestId) {
		// Server-reported errors show the message with no retry button; network failures below
		// allow a retry.
		showError(errorMessage, false);
	}

	@Override
	public void onNetworkFailure(String serviceName, String errorMessage) {
		showError(getString(R.string.qc_no_internet_connection_available), true);
	}

	/**
	 * Hides the loader and shows the error content; canTry decides whether the retry button is
	 * visible.
	 */
	private void showError(String errMsg, boolean canTry) {
		pbLoader.setVisibility(View.GONE);
		rlTryContent.setVisibility(View.VISIBLE);
		if (canTry) {
			tvRetryBtn.setVisibility(View.VISIBLE);
		} else {
			tvRetryBtn.setVisibility(View.GONE);
		}
		tvErrorText.setText(errMsg);
	}

	/**
	 * Reads piList directly, so item count and bound values reflect the list as it is when the
	 * RecyclerView asks.
	 */
	class PIListAdapter extends RecyclerView.Adapter<PIListAdapter.ItemViewHolder> {

		@Override
		public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new ItemViewHolder(
					LayoutInflater.from(getContext())
							.inflate(R.layout.account_details_tbl_title_header, parent, false)
			);
		}

		@Override
		public void onBindViewHolder(ItemViewHolder holder, int position) {
			// Takes the row from the holder's adapter position, which equals position while no
			// adapter updates are pending.
			PIDetailsModel model = piList.get(holder.getAdapterPosition());
			holder.tvOutstandingAmount.setText(model.getOutstanding());
			holder.tvDate.setText(model.getDueDate());
			holder.tvDueAmount.setText(model.getDueAmount());
			holder.tvInsurance.setText(model.getInsurance());
			holder.tvInterest.setText(model.getInterest());
			holder.tvPrincipal.setText(model.getPrincipal());

			// A selected row gets the highlight color; the others alternate by position, e.g. 0
			// gets "#FFFFFF", 1 the grey shade, 2 "#FFFFFF" again.
			if (model.isSelected()) {
				holder.llItem.setBackgroundColor(Color.parseColor("#FFF7DACF"));
			} else {
				if (position % 2 == 0) {
					holder.llItem.setBackgroundColor(Color.parseColor("#FFFFFF"));
				} else {
					holder.llItem.setBackgroundColor(Color.parseColor("#FFF5F4F4"));
				}
			}
		}

		@Override
		public int getItemCount() {
			return piList.size();
		}

		/**
		 * Each holder binds six text columns and the row container from the shared table row
		 * layout.
		 */
		class ItemViewHolder extends RecyclerView.ViewHolder {

			TextView tvDate, tvDueAmount, tvOutstandingAmount,tvPrincipal,tvInsurance,tvInterest;
			LinearLayout llItem;

			public ItemViewHolder(View itemView) {
				super(itemView);
				tvDate = (TextView) itemView.findViewById(R.id.tv_tblName1);
				tvDueAmount = (TextView) itemView.findViewById(R.id.tv_tblName2);
				tvOutstandingAmount = (TextView) itemView.findViewById(R.id.tv_tblName3);
				tvPrincipal = (TextView) itemView.findViewById(R.id.tv_principal);
				tvInsurance = (TextView) itemView.findViewById(R.id.tv_insurance);
				tvInterest = (TextView) itemView.findViewById(R.id.tv_interest);
				llItem = (LinearLayout) itemView.findViewById(R.id.tbl_row);

				// Every column is set to the default typeface and black text when the holder is
				// created; onBindViewHolder changes only text and the row background.
				tvDate.setTypeface(Typeface.DEFAULT);
				tvDueAmount.setTypeface(Typeface.DEFAULT);
				tvOutstandingAmount.setTypeface(Typeface.DEFAULT);
				tvPrincipal.setTypeface(Typeface.DEFAULT);
				tvInsurance.setTypeface(Typeface.DEFAULT);
				tvInterest.setTypeface(Typeface.DEFAULT);

				tvDate.setTextColor(Color.BLACK);
				tvDueAmount.setTextColor(Color.BLACK);
				tvOutstandingAmount.setTextColor(Color.BLACK);
				tvPrincipal.setTextColor(Color.BLACK);
				tvInsurance.setTextColor(Color.BLACK);
				tvInterest.setTextColor(Color.BLACK);


				itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						PIDetailsModel model = piList.get(getLayoutPosition());
					}
				});

			}
		}

	}
}
