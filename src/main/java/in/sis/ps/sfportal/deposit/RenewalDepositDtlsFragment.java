/*
 * Lists a customer's deposits that are due for renewal, then takes one chosen deposit through a
 * server-driven renewal flow and hands it to RenewalInstructionFragment. Every request goes to the
 * same endpoint. Its detailsind parameter is copied from the shared static Utilities.renewalFlag,
 * and onSuccessResponse reads that same flag to decide how to parse the reply, so the flag must be
 * set before each call. The flag moves from RENEWAL_LIST on load, to RENEWAL_ACTION when a row's
 * renewal button is tapped, to RENEWAL_CONFIRM after the Form 15 yes/no dialog, and to
 * WORKING_ACTION when the working dialog is confirmed. Values from each reply are kept in fields
 * so that later steps and the final Bundle can use them. The position field ties every step to the
 * tapped row.
 */
package in.sis.ps.sfportal.deposit;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.sis.ps.sfportal.R;
import in.sis.ps.sfportal.common.ServiceResponseListener;
import in.sis.ps.sfportal.common.Utilities;
import in.sis.ps.sfportal.models.CumulativeModel;
import in.sis.ps.sfportal.models.FixedModel;
import in.sis.ps.sfportal.models.RenewalDepositModel;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fragment is its own ServiceResponseListener: each service call passes this fragment, and the
 * replies come back to onSuccessResponse, onErrorResponse or onNetworkFailure.
 */
public class RenewalDepositDtlsFragment extends Fragment implements ServiceResponseListener {

    /**
     * Holds the working dialog opened by showRenewalWorking, so that the WORKING_ACTION reply can
     * dismiss it after navigating. Each call to showRenewalWorking replaces it with a new Dialog.
     */
    private Dialog alertDialog;
    /**
     * Holds the AlertDialog most recently built by ShowDialogrenewal.
     */
    private AlertDialog dialog;
    private TextView tv_no_of_TDRs, tv_total_deposit_amt, tv_txtRenewal, tv_txtRenewed;
    private LinearLayout ll_mainLayout, ll_txt;
    private ProgressBar pbLoader;
    private RecyclerView rvList;
    /**
     * These strings hold values copied from the list, action and confirm replies. They persist
     * across steps so that dialogs and moveToRenewalInstruction can use values from earlier
     * replies. Every read uses optString with an empty default, so a reply that omits a key sets
     * its field to an empty string rather than null.
     */
    private String MenuName, otp_expiry_time = "", starDouble, form15UserSelectedInd, interestPayable, intAccruedSoFar,
            taxDeductedSoFar, arrivedMaturityValue, new_renewal_amount, new_renewal_amount1, senior_citizen,
            renewalNavigate, Tax_Appl_Ind, Tax_Appl_Ind1, Form15_Ind, form15G_H_Ind, dep_confirm_message, workingGridDisplayInd, workPrincipalAmt, taxProposedCurrFyYr, int_accrued_so_far_desc, interest_payable_desc, tax_deducted_so_far_desc, tax_proposed_curr_fy_yr_desc,
            dep_customer_address, mobile_no, email_id, branch_name, bank_acct, ifsc_code, bank_name, bank_details_error, renewal_info_disp_form15_flow_ind, dep_renewal_note, dep_joint_holders_name, dep_nominee_name, dep_bank_dtls;
    /**
     * Set to true when any listed deposit has type CD. It picks the maturity label that every row
     * of the list uses.
     */
    private boolean isCDAvailable = false;
    private final String TAG = RenewalDepositDtlsFragment.class.getCanonicalName();
    private RelativeLayout rlErrorLayout, rlTryContent;
    private TextView tvErrorText, tvRetryBtn;
    private List<CumulativeModel> cumulativeModelList;
    private List<FixedModel> fixedModelList;
    /**
     * renewalDepositModelList backs the adapter and may be filtered.
     * origionalRenewalDepositModelList keeps the full list that filterSearchData restores from,
     * and it is filled only when the list reply has more than one deposit.
     */
    private List<RenewalDepositModel> renewalDepositModelList, origionalRenewalDepositModelList;
    /**
     * Holds the tax assessment years passed to the instruction screen. Index 0 is always the "--
     * Select --" placeholder, which is added again whenever the list is rebuilt.
     */
    private ArrayList<String> depTaxAssessedYearList;
    private EditText edtSearchFilter;
    private BottomSheetBehavior behavior;
    private View bottomSheet;
    private ImageView imgViewNavigation;
    /**
     * Adapter index of the row whose renewal button was tapped last. Every later step reads the
     * deposit at this index of renewalDepositModelList, so it refers to the list as it is
     * currently filtered.
     */
    int position;
    private DepositListAdapter depositListAdapter;
    private LinearLayout llSearchFilter;
    /**
     * paymntAmt is the arrived maturity value minus the renewal amount the user entered. It keeps
     * its last computed value for the current deposit, and it is sent as "0.0" when it was never
     * computed for that deposit.
     */
    private long pay = 0;
    /**
     * arrivedMaturityval is the arrived maturity value as a number, parsed after commas are
     * removed; for example "1,25,000.50" becomes 125000.5. The working dialog compares entered
     * amounts against it.
     */
    private double arrivedMaturityval = 0, paymntAmt;
    String maturity_info;
    String TERM_15G;
    String TERM_15H;
    String total_deposit_amount;
    String total_maturity_value;
    String TERM_RENEWAL;
    /**
     * paymentIndFP records the option picked in the working dialog. It is "F" when the maturity
     * value option is picked, "P" when the renewal amount option is picked, and an empty string
     * while nothing is picked.
     */
    private String paymentInd = "", paymentIndFP = "";

    /**
     * Removes FLAG_SECURE from the host activity's window, so the window no longer blocks
     * screenshots and recent-apps previews of its content.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() != null) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.renewal_deposit_details, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // MenuName becomes the header text. Without this argument the header is set to null, which
        // a TextView shows as empty.
        if (getArguments() != null && getArguments().containsKey("MenuName")) {
            MenuName = getArguments().getString("MenuName");
        }
        // All lists are created again each time the view is created, so data from an earlier view
        // is dropped before loadData fills them.
        cumulativeModelList = new ArrayList<>();
        fixedModelList = new ArrayList<>();
        renewalDepositModelList = new ArrayList<>();
        origionalRenewalDepositModelList = new ArrayList<>();
        depTaxAssessedYearList = new ArrayList<>();
        depTaxAssessedYearList.add("-- Select --");

        llSearchFilter = view.findViewById(R.id.llSearchFilter);
        edtSearchFilter = view.findViewById(R.id.edtSearchFilter);
        rvList = view.findViewById(R.id.rvList);
        pbLoader = view.findViewById(R.id.pbLoader);
        rlTryContent = view.findViewById(R.id.rl_retryContent);
        rlErrorLayout = view.findViewById(R.id.rl_errorLayout);
        tvErrorText = view.findViewById(R.id.tv_errorText);
        ll_mainLayout = view.findViewById(R.id.ll_mainLayout);
        tvRetryBtn = view.findViewById(R.id.tv_retryBtn);
        tv_no_of_TDRs = view.findViewById(R.id.tv_no_of_TDRs);
        tv_total_deposit_amt = view.findViewById(R.id.tv_total_deposit_amt);
        ll_txt = view.findViewById(R.id.ll_txt);
        tv_txtRenewal = view.findViewById(R.id.tv_txtRenewal);
        tv_txtRenewed = view.findViewById(R.id.tv_txtRenewed);
        TextView tv_headerName = view.findViewById(R.id.txt_label);
        tv_headerName.setText(MenuName);
        imgViewNavigation = view.findViewById(R.id.imgViewNavigation);
        bottomSheet = view.findViewById(R.id.bottom_sheet);
        // The bottom sheet holds the maturity and renewal notes. The callback flips the arrow icon
        // to match the expanded or collapsed state; dragging and settling states leave the icon as
        // it is.
        behavior = BottomSheetBehavior.from(bottomSheet);
        behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {

            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {

                Log.e(TAG, "State : " + newState);
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    imgViewNavigation.setImageResource(R.drawable.ic_down_arrow);
                } else if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    imgViewNavigation.setImageResource(R.drawable.ic_up_arrow);
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });
        // Tapping the arrow toggles only between expanded and collapsed. While the sheet is hidden
        // or moving, the tap does nothing.
        imgViewNavigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (behavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                    behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                } else if (behavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                    behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }
        });
        // This manager is replaced by a new LinearLayoutManager each time a list reply is shown.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        rvList.setLayoutManager(linearLayoutManager);
        // With setClipToPadding(false), rows scroll into the list's padding area instead of being
        // cut off at it.
        rvList.setClipToPadding(false);

        // Each edit filters the list again by TDR number. Only afterTextChanged does work, so the
        // filter sees the final text.
        edtSearchFilter.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs on every keystroke, including the edit that empties the field.
                filterSearchData(editable.toString());

            }
        });
        // starDouble is the double red star placed in front of the maturity note from the list
        // reply. The single red star marks the renewal text that checkCDEnabled shows when a CD
        // deposit is listed.
        starDouble = "<font color='#EE0000'>**</font>";
        String star = "<font color='#EE0000'>*</font> " + getString(R.string.tv_txtRenewal);
        tv_txtRenewal.setText(Html.fromHtml(star));
        // Retry hides the list, the totals and both notes, shows the loader with the retry content
        // hidden, and requests the list again. The error layout stays visible so the loader can
        // show.
        tvRetryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rvList.setVisibility(View.GONE);
                ll_mainLayout.setVisibility(View.GONE);
                ll_txt.setVisibility(View.GONE);
                tv_txtRenewal.setVisibility(View.GONE);
                tv_txtRenewed.setVisibility(View.GONE);
                rlErrorLayout.setVisibility(View.VISIBLE);
                rlTryContent.setVisibility(View.GONE);
                pbLoader.setVisibility(View.VISIBLE);
                loadData();
            }
        });
        // The shared flag is cleared first. loadData then sets it to RENEWAL_LIST before the
        // request goes out, so the reply is parsed as the deposit list.
        Utilities.renewalFlag = "";
        loadData();
    }

    /**
     * Rebuilds the displayed list as the deposits whose TDR number contains the search text,
     * ignoring case. It restores the full copy first and then keeps only the matches; for example,
     * "12" matches both "TDR1234" and "A012". contains("") is true, so clearing the field shows
     * every deposit again. Any exception, including one thrown before the first list reply has
     * created the adapter, is printed and ignored.
     */
    void filterSearchData(String searchStr) {
        try {
            List<RenewalDepositModel> filterList = new ArrayList<>();
            renewalDepositModelList.clear();
            renewalDepositModelList.addAll(origionalRenewalDepositModelList);
            for (RenewalDepositModel item : renewalDepositModelList) {
                if (item.getTdr_no().toLowerCase().contains(searchStr.toLowerCase())) {
                    filterList.add(item);
                }
            }
            // This branch is taken for every match count; zero matches leave the displayed list
            // empty.
            if (filterList.size() > 0 || filterList.size() == 0) {
                renewalDepositModelList.clear();

                renewalDepositModelList.addAll(filterList);
                depositListAdapter.notifyDataSetChanged();
            } else if (searchStr.length() == 0) {
                renewalDepositModelList.clear();

                renewalDepositModelList.addAll(origionalRenewalDepositModelList);
                depositListAdapter.notifyDataSetChanged();

            } else {
                renewalDepositModelList.clear();

                renewalDepositModelList.addAll(origionalRenewalDepositModelList);
                depositListAdapter.notifyDataSetChanged();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadData() {
        // Starts from the base parameters supplied by Utilities and adds detailsind.
        HashMap<String, String> params = Utilities.getInstance().getParams();
        // The flag must be set before detailsind is read from it, and onSuccessResponse checks the
        // same flag to parse the reply as the deposit list.
        Utilities.renewalFlag = "RENEWAL_LIST";
        params.put("detailsind", Utilities.renewalFlag);
        Utilities.getInstance().makeServiceCall(getContext(), true, "Loading...", "sfsisportal/sf0023", this, params, "get renewal List");
    }

    /**
     * Requests details for one deposit. detailsind is whatever flag is current, which is
     * RENEWAL_ACTION when this is called from the row button.
     */
    private void loadRenewal(String tdr_no) {
        HashMap<String, String> params = Utilities.getInstance().getParams();
        params.put("tdr_number", tdr_no);
        params.put("detailsind", Utilities.renewalFlag);
        Utilities.getInstance().makeServiceCall(getContext(), true, "Loading...", "sfsisportal/sf0023", this, params, "get renewal action List");
    }

    /**
     * Sends the user's Form 15 answer for the deposit. It is stored in form15UserSelectedInd first
     * so that the working dialog and the instruction Bundle can use it later. Callers set the flag
     * to RENEWAL_CONFIRM before calling.
     */
    private void loadRenewalConfirm(String tdr_no, String form15usrSelectedInd, String tax_form15dep_ind) {
        form15UserSelectedInd = form15usrSelectedInd;
        HashMap<String, String> params = Utilities.getInstance().getParams();
        params.put("detailsind", Utilities.renewalFlag);
        params.put("tdr_number", tdr_no);
        params.put("dep_form15_ind", tax_form15dep_ind);
        params.put("form15_user_selected_ind", form15usrSelectedInd);
        Utilities.getInstance().makeServiceCall(getContext(), true, "Loading...", "sfsisportal/sf0023", this, params, "get renewal action List");
    }

    /**
     * Submits the renewal option picked in the working dialog for the deposit. Callers set the
     * flag to WORKING_ACTION first, so the reply dismisses the dialog and navigates.
     */
    private void loadWorkingAction(String tdr_no, String form15USerSelectedInd, String tax_form15dep_ind, String payment_ind, Double depositAmt) {
        form15UserSelectedInd = form15USerSelectedInd;
        HashMap<String, String> params = Utilities.getInstance().getParams();
        params.put("detailsind", Utilities.renewalFlag);
        params.put("tdr_number", tdr_no);
        params.put("dep_form15_ind", tax_form15dep_ind);
        params.put("form15_user_selected_ind", form15USerSelectedInd);
        params.put("dep_payment_ind", payment_ind);

        // For option P, the request carries the last computed paymntAmt and the entered renewal
        // amount. For any other option, depositAmt is ignored: the deposit amount is the arrived
        // maturity value without commas (for example "1,25,000.50" is sent as "125000.50") and the
        // payment amount is empty.
        if (payment_ind.equalsIgnoreCase("P")) {
            params.put("dep_payment_amount", String.valueOf(paymntAmt));
            params.put("dep_deposit_amount", String.valueOf(depositAmt));
        } else {
            params.put("dep_payment_amount", "");
            params.put("dep_deposit_amount", arrivedMaturityValue.replace(",", ""));
        }
        Utilities.getInstance().makeServiceCall(getContext(), true, "Loading...", "sfsisportal/sf0023", this, params, "get renewal working action List");
    }

    /**
     * Parses every reply from the endpoint, choosing the parsing by Utilities.renewalFlag rather
     * than by anything in the reply. If the message is not "Success" (in any case), the raw reply
     * is shown in an information dialog. Any successful reply that carries the CD and FD option
     * tables rebuilds them, whatever the flag, before the flag-specific blocks run. Those blocks
     * change the flag only inside click handlers, so just one block acts on each reply. Any
     * exception, including a JSON parse error, replaces the screen with an error message and a
     * retry button.
     */
    @Override
    public void onSuccessResponse(String
                                          serviceCallType, String response, HashMap<String, String> requestParams, String requestID) {
        try {
            if ("sfsisportal/sf0023".equals(serviceCallType)) {
                JSONObject jsonObject = new JSONObject(response);
                String msg = jsonObject.optString("message", "");
                if (msg != null) {
                    if (msg.equalsIgnoreCase("Success")) {
                        // The list reply carries the totals, the terms texts and the deposit rows.
                        if (Utilities.renewalFlag.equalsIgnoreCase("RENEWAL_LIST")) {
                            // Both totals pass through the shared currency formatter. Only the
                            // deposit total is put on a view here.
                            total_deposit_amount = Utilities.getInstance().CurrencyConvertion(jsonObject.optString("total_deposit_amount", ""));
                            total_maturity_value = Utilities.getInstance().CurrencyConvertion(jsonObject.optString("total_maturity_value", ""));
                            maturity_info = jsonObject.optString("maturity_info", "");
                            TERM_15G = jsonObject.optString("TERM_15G", "");
                            TERM_15H = jsonObject.optString("TERM_15H", "");
                            TERM_RENEWAL = jsonObject.optString("TERM_RENEWAL", "");
                            //   set TDR list data

                            tv_total_deposit_amt.setText(total_deposit_amount);
                            // If online_renewal_list is null or missing, the screen is left
                            // unchanged. An empty array shows "No data found" without a retry
                            // button.
                            if (!jsonObject.isNull("online_renewal_list")) {
                                JSONArray jSonTProv_lst_of_tdrs = jsonObject.getJSONArray("online_renewal_list");

                                if (jSonTProv_lst_of_tdrs.length() > 0) {
                                    // Both lists are cleared first so that a reload replaces the
                                    // rows instead of adding to them. The full copy is filled
                                    // again further down, and only when there are two or more
                                    // rows.
                                    renewalDepositModelList.clear();
                                    origionalRenewalDepositModelList.clear();
                                    for (int i = 0; i < jSonTProv_lst_of_tdrs.length(); i++) {
                                        JSONObject data = jSonTProv_lst_of_tdrs.getJSONObject(i);
                                        renewalDepositModelList.add(new RenewalDepositModel(data.optString("tdr_no", ""),
                                                data.optString("acc_no", ""),
                                                data.optString("type_no", ""),
                                                data.optString("tdr_amt", ""),
                                                data.optString("deposit_date", ""),
                                                data.optString("interest", ""),
                                                data.optString("maturity_date", ""),
                                                data.optString("maturity_value", ""),
                                                data.optString("term_month", "")
                                        ));
                                    }
                                    // The count shown is the number of rows in the reply, not the
                                    // number left after any filter.
                                    int size = jSonTProv_lst_of_tdrs.length();
                                    tv_no_of_TDRs.setText(String.valueOf(size));
                                    // The tax year list is rebuilt with the placeholder first, so
                                    // a reload does not repeat years.
                                    depTaxAssessedYearList.clear();
                                    depTaxAssessedYearList.add("-- Select --");
                                    if (!jsonObject.isNull("dep_tax_assessed_year_list")) {
                                        JSONArray depTaxAssessedYearListJsonArray = jsonObject.getJSONArray("dep_tax_assessed_year_list");
                                        for (int i = 0; i < depTaxAssessedYearListJsonArray.length(); i++) {
                                            JSONObject eachDepTaxAssessedYear = depTaxAssessedYearListJsonArray.getJSONObject(i);
                                            depTaxAssessedYearList.add(eachDepTaxAssessedYear.optString("dep_tax_assessed_year", ""));
                                        }
                                    }
                                    // dep_renewal_note and otp_expiry_time are only passed on in
                                    // the instruction Bundle.
                                    dep_renewal_note = jsonObject.optString("dep_renewal_note", "");
                                    otp_expiry_time = jsonObject.optString("otp_expiry_time", "");
                                    // Runs after the rows are parsed, because checkCDEnabled scans
                                    // them for a CD deposit.
                                    checkCDEnabled();
                                    // Shows the maturity note in the bottom sheet, after the
                                    // double red star.
                                    if (maturity_info != null) {
                                        bottomSheet.setVisibility(View.VISIBLE);
                                        ll_txt.setVisibility(View.VISIBLE);
                                        tv_txtRenewed.setVisibility(View.VISIBLE);
                                        tv_txtRenewed.setText(Html.fromHtml(starDouble + " "+maturity_info));
                                    } else {
                                        bottomSheet.setVisibility(View.GONE);
                                        behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                                        tv_txtRenewed.setVisibility(View.GONE);
                                        tv_txtRenewed.setText("");
                                    }

                                    // A new adapter is created for each list reply. It reads
                                    // renewalDepositModelList directly, so no data is passed to
                                    // it.
                                    rvList.setLayoutManager(new LinearLayoutManager(getContext()));
                                    rvList.setClipToPadding(false);
                                    rvList.setHasFixedSize(true);
                                    depositListAdapter = new DepositListAdapter();
                                    rvList.setAdapter(depositListAdapter);

                                    // The list and totals become visible, and the error layout is
                                    // hidden, only when the reply has at least one deposit.
                                    ll_mainLayout.setVisibility(View.VISIBLE);
                                    rvList.setVisibility(View.VISIBLE);
                                    rlErrorLayout.setVisibility(View.GONE);
                                    // The search box and the full copy for filtering are set up
                                    // only when there is more than one deposit. With a single row,
                                    // the search views keep the visibility set in the layout.
                                    if (renewalDepositModelList.size() > 1) {
                                        origionalRenewalDepositModelList.addAll(renewalDepositModelList);
                                        llSearchFilter.setVisibility(View.VISIBLE);
                                        edtSearchFilter.setVisibility(View.VISIBLE);
                                    }

                                } else {
                                    showError("No data found", false);
                                }
                                // Logs the number of rows received, including zero.
                                Log.e("RenewalDtlsFrag", "onSuccessResponse: " + jSonTProv_lst_of_tdrs.length());
                            }
                        }
                        // To clear the CD deposit table
                        if (cumulativeModelList != null) {
                            // Cleared on every successful reply, so a reply without
                            // renewal_inst_cd_list leaves the CD table empty.
                            cumulativeModelList.clear();
                        }
                        // LOAD CD DATA
                        if (!jsonObject.isNull("renewal_inst_cd_list")) {
                            // Each entry becomes a CumulativeModel with false as its last
                            // argument. The WORKING_ACTION block below repeats this same parsing.
                            JSONArray renewal_inst_cd_list = jsonObject.getJSONArray("renewal_inst_cd_list");
                            for (int i = 0; i < renewal_inst_cd_list.length(); i++) {
                                JSONObject eachCDData = renewal_inst_cd_list.getJSONObject(i);
                                cumulativeModelList.add(new CumulativeModel(eachCDData.optString("cd_fdcd_type", ""),
                                        eachCDData.optString("cd_dep_term", ""),
                                        eachCDData.optString("cd_interest_periodicity", ""),
                                        eachCDData.optString("cd_int_periodicity_desc", ""),
                                        eachCDData.optString("cd_interest_rate", ""),
                                        eachCDData.optString("cd_effective_yield", ""),
                                        eachCDData.optString("cd_deposit_date", ""),
                                        eachCDData.optString("cd_maturity_date", ""),
                                        eachCDData.optString("cd_deposit_amount", ""),
                                        eachCDData.optString("cd_maturity_amount", ""),
                                        false));
                            }
                        }
                        // To clear the FD deposit table
                        if (fixedModelList != null) {
                            fixedModelList.clear();
                        }
                        // LOAD FD DATA

                        if (!jsonObject.isNull("renewal_inst_fd_list")) {
                            // FD entries are parsed the same way into FixedModel, from the fd_
                            // keys.
                            JSONArray renewal_inst_fd_list = jsonObject.getJSONArray("renewal_inst_fd_list");
                            for (int i = 0; i < renewal_inst_fd_list.length(); i++) {
                                JSONObject eachFDData = renewal_inst_fd_list.getJSONObject(i);
                                fixedModelList.add(new FixedModel(eachFDData.optString("fd_fdcd_type", ""),
                                        eachFDData.optString("fd_dep_term", ""),
                                        eachFDData.optString("fd_interest_periodicity", ""),
                                        eachFDData.optString("fd_int_periodicity_desc", ""),
                                        eachFDData.optString("fd_interest_rate", ""),
                                        eachFDData.optString("fd_deposit_date", ""),
                                        eachFDData.optString("fd_maturity_date", ""),
                                        eachFDData.optString("fd_deposit_amount", ""),
                                        eachFDData.optString("fd_maturity_amount", ""),
                                        false));
                            }
                        }
                        // The action reply stores the deposit's tax, Form 15, working figures and
                        // contact details, then follows renewal_navigate.
                        if (Utilities.renewalFlag.equalsIgnoreCase("RENEWAL_ACTION")) {
                            Tax_Appl_Ind = jsonObject.optString("Tax_Appl_Ind", "");
                            Form15_Ind = jsonObject.optString("Form15_Ind", "");
                            form15G_H_Ind = jsonObject.optString("form15G_H_Ind", "");
                            dep_confirm_message = jsonObject.optString("dep_confirm_message", "");
                            senior_citizen = jsonObject.optString("senior_citizen", "");
                            renewalNavigate = jsonObject.optString("renewal_navigate", "");
                            new_renewal_amount = jsonObject.optString("new_renewal_amount", "");
                            workPrincipalAmt = jsonObject.optString("work_principal_amt", "");
                            intAccruedSoFar = jsonObject.optString("int_accrued_so_far", "");
                            interestPayable = jsonObject.optString("interest_payable", "");
                            taxDeductedSoFar = jsonObject.optString("tax_deducted_so_far", "");
                            taxProposedCurrFyYr = jsonObject.optString("tax_proposed_curr_fy_yr", "");
                            arrivedMaturityValue = jsonObject.optString("arrived_maturity_value", "");
                            workingGridDisplayInd = jsonObject.optString("Working_Grid_Display_Ind", "");
                            renewal_info_disp_form15_flow_ind = jsonObject.optString("renewal_info_disp_form15_flow_ind", "");
                            // A non-empty arrived maturity value must parse as a number once
                            // commas are removed; otherwise the catch below shows the error
                            // screen.
                            if (arrivedMaturityValue != null) {
                                if (!arrivedMaturityValue.equalsIgnoreCase("")) {
                                    arrivedMaturityval = Double.parseDouble(arrivedMaturityValue.replace(",", ""));
                                }
                            }
                            // The contact and bank fields are only passed on to the instruction
                            // screen. bank_details_error is also used by the working dialog.
                            dep_customer_address = jsonObject.optString("dep_customer_address", "");
                            dep_joint_holders_name = jsonObject.optString("dep_joint_holders_name", "");
                            dep_nominee_name = jsonObject.optString("dep_nominee_name", "");
                            mobile_no = jsonObject.optString("mobile_no", "");
                            email_id = jsonObject.optString("email_id", "");
                            branch_name = jsonObject.optString("branch_name", "");
                            bank_acct = jsonObject.optString("bank_acct", "");
                            ifsc_code = jsonObject.optString("ifsc_code", "");
                            bank_name = jsonObject.optString("bank_name", "");
                            int_accrued_so_far_desc = jsonObject.optString("int_accrued_so_far_desc", "");
                            interest_payable_desc = jsonObject.optString("interest_payable_desc", "");
                            tax_deducted_so_far_desc = jsonObject.optString("tax_deducted_so_far_desc", "");
                            tax_proposed_curr_fy_yr_desc = jsonObject.optString("tax_proposed_curr_fy_yr_desc", "");
                            bank_details_error = jsonObject.optString("bank_details_error", "");

                            // RENEWAL_INFO shows a message-only dialog. Its OK sets the Form 15
                            // choice from renewal_info_disp_form15_flow_ind, then opens the
                            // working dialog or goes straight to the instruction screen, depending
                            // on Working_Grid_Display_Ind. Closing with the icon ends the flow.
                            if (renewalNavigate != null && renewalNavigate.equalsIgnoreCase("RENEWAL_INFO")) {
                                final Dialog renewalDialog = new Dialog(getActivity());
                                renewalDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                renewalDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                // setCancelable(false) means Back and taps outside do not close
                                // the dialog; only its buttons and the close icon do.
                                renewalDialog.setCancelable(false);
                                View view = LayoutInflater.from(getActivity()).inflate(R.layout.renewal_dtls_dialog, null);
                                TextView tv_confirmMsg = (TextView) view.findViewById(R.id.tv_confirmMsg);
                                tv_confirmMsg.setText(getString(R.string.infomation_msg));
                                TextView txt_msg = (TextView) view.findViewById(R.id.txt_msg);
                                TextView btnYes = (TextView) view.findViewById(R.id.btnYes);
                                TextView btnNo = (TextView) view.findViewById(R.id.btnNo);
                                // No is hidden so that OK is the only way forward.
                                btnNo.setVisibility(View.GONE);
                                btnYes.setText(getString(R.string.ok));
                                ImageView closeBtn = (ImageView) view.findViewById(R.id.iv_closeBtn);
                                // dep_confirm_message is rendered as HTML.
                                txt_msg.setText(Html.fromHtml(dep_confirm_message));
                                btnYes.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Any value other than "Y", including an empty one, counts
                                        // as N, and the shared Utilities.form15Yes is kept in step
                                        // with it.
                                        if (renewal_info_disp_form15_flow_ind != null && renewal_info_disp_form15_flow_ind.equalsIgnoreCase("Y")) {
                                            Utilities.form15Yes = true;
                                            form15UserSelectedInd = "Y";
                                        } else {
                                            Utilities.form15Yes = false;
                                            form15UserSelectedInd = "N";
                                        }
                                        // The working dialog opens only when the server asks for
                                        // the working grid; otherwise navigation goes straight to
                                        // the instruction screen.
                                        if (workingGridDisplayInd.equalsIgnoreCase("Y")) {
                                            showRenewalWorking(form15UserSelectedInd);
                                            renewalDialog.cancel();
                                        } else {
                                            moveToRenewalInstruction();
                                            renewalDialog.cancel();
                                        }
                                    }
                                });
                                closeBtn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        renewalDialog.cancel();
                                    }
                                });
                                renewalDialog.setContentView(view);
                                renewalDialog.show();
                            } else if (renewalNavigate != null && renewalNavigate.equalsIgnoreCase("RENEWAL_WORKING")) {
                                if (workingGridDisplayInd.equalsIgnoreCase("Y")) {
                                    showRenewalWorking("N");
                                } else {
                                    moveToRenewalInstruction();
                                }
                            } else if (renewalNavigate != null && renewalNavigate.equalsIgnoreCase("RENEWAL_INSTRUCTION")) {
                                // RENEWAL_INSTRUCTION moves straight to the instruction screen
                                // with the values stored above.
                                moveToRenewalInstruction();
                            } else if (renewalNavigate != null && renewalNavigate.equalsIgnoreCase("RENEWAL_CONFIRM")) {
                                final Dialog renewalDialog = new Dialog(getActivity());
                                renewalDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                renewalDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                renewalDialog.setCancelable(false);
                                View view = LayoutInflater.from(getActivity()).inflate(R.layout.renewal_dtls_dialog, null);
                                TextView tv_confirmMsg = (TextView) view.findViewById(R.id.tv_confirmMsg);
                                tv_confirmMsg.setText(getString(R.string.confirm_msg));
                                TextView txt_msg = (TextView) view.findViewById(R.id.txt_msg);
                                TextView btnYes = (TextView) view.findViewById(R.id.btnYes);
                                TextView btnNo = (TextView) view.findViewById(R.id.btnNo);
                                ImageView closeBtn = (ImageView) view.findViewById(R.id.iv_closeBtn);
                                txt_msg.setText(Html.fromHtml(dep_confirm_message));
                                btnYes.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                        // The flag must be set before loadRenewalConfirm, which
                                        // copies it into detailsind.
                                        Utilities.renewalFlag = "RENEWAL_CONFIRM";
                                        Utilities.form15Yes = true;
                                        // position still points at the row that was tapped;
                                        // Form15_Ind comes from the action reply.
                                        loadRenewalConfirm(renewalDepositModelList.get(position).getTdr_no(), "Y", Form15_Ind);
                                        renewalDialog.cancel();

                                    }
                                });
                                btnNo.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Utilities.form15Yes = false;
                                        Utilities.renewalFlag = "RENEWAL_CONFIRM";
                                        loadRenewalConfirm(renewalDepositModelList.get(position).getTdr_no(), "N", Form15_Ind);
                                        renewalDialog.cancel();

                                    }
                                });
                                closeBtn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        renewalDialog.cancel();

                                    }
                                });
                                renewalDialog.setContentView(view);
                                renewalDialog.show();

                            } else {
                                moveToRenewalInstruction();
                            }
                        }

                        // The confirm reply refreshes the working figures. Its tax indicator goes
                        // into Tax_Appl_Ind1, so the value from the action reply is kept.
                        if (Utilities.renewalFlag.equalsIgnoreCase("RENEWAL_CONFIRM")) {
                            Tax_Appl_Ind1 = jsonObject.optString("Tax_Appl_Ind", "");
                            dep_confirm_message = jsonObject.optString("dep_confirm_message", "");
                            renewalNavigate = jsonObject.optString("renewal_navigate", "");
                            workPrincipalAmt = jsonObject.optString("work_principal_amt", "");
                            intAccruedSoFar = jsonObject.optString("int_accrued_so_far", "");
                            interestPayable = jsonObject.optString("interest_payable", "");
                            taxDeductedSoFar = jsonObject.optString("tax_deducted_so_far", "");
                            taxProposedCurrFyYr = jsonObject.optString("tax_proposed_curr_fy_yr", "");
                            arrivedMaturityValue = jsonObject.optString("arrived_maturity_value", "");
                            workingGridDisplayInd = jsonObject.optString("Working_Grid_Display_Ind", "");
                            new_renewal_amount = jsonObject.optString("new_renewal_amount", "");

                            // Utilities.form15Yes, set by the Yes or No button, supplies the Form
                            // 15 choice, since the choice is not read from this reply.
                            if (workingGridDisplayInd.equalsIgnoreCase("Y")) {
                                if (Utilities.form15Yes) {
                                    form15UserSelectedInd = "Y";
                                } else {
                                    form15UserSelectedInd = "N";
                                }
                                // arrivedMaturityval is refreshed before the dialog opens, because
                                // the dialog's amount checks compare against it.
                                if (arrivedMaturityValue != null) {
                                    if (!arrivedMaturityValue.equalsIgnoreCase("")) {
                                        arrivedMaturityval = Double.parseDouble(arrivedMaturityValue.replace(",", ""));
                                    }
                                }
                                showRenewalWorking(form15UserSelectedInd);
                            } else {
                                moveToRenewalInstruction();
                            }
                        }

                        // The working action reply refreshes the senior citizen value and the
                        // renewal amount and parses the option tables again. It then opens the
                        // instruction screen and dismisses the working dialog.
                        if (Utilities.renewalFlag.equalsIgnoreCase("WORKING_ACTION")) {
                            senior_citizen = jsonObject.optString("senior_citizen", "");
                            new_renewal_amount = jsonObject.optString("new_renewal_amount", "");
                            // To clear the CD deposit table
                            if (cumulativeModelList != null) {
                                cumulativeModelList.clear();
                            }
                            // LOAD CD DATA
                            if (!jsonObject.isNull("renewal_inst_cd_list")) {
                                JSONArray renewal_inst_cd_list = jsonObject.getJSONArray("renewal_inst_cd_list");
                                for (int i = 0; i < renewal_inst_cd_list.length(); i++) {
                                    JSONObject eachCDData = renewal_inst_cd_list.getJSONObject(i);
                                    cumulativeModelList.add(new CumulativeModel(eachCDData.optString("cd_fdcd_type", ""),
                                            eachCDData.optString("cd_dep_term", ""),
                                            eachCDData.optString("cd_interest_periodicity", ""),
                                            eachCDData.optString("cd_int_periodicity_desc", ""),
                                            eachCDData.optString("cd_interest_rate", ""),
                                            eachCDData.optString("cd_effective_yield", ""),
                                            eachCDData.optString("cd_deposit_date", ""),
                                            eachCDData.optString("cd_maturity_date", ""),
                                            eachCDData.optString("cd_deposit_amount", ""),
                                            eachCDData.optString("cd_maturity_amount", ""),
                                            false));
                                }
                            }
                            // To clear the FD deposit table
                            if (fixedModelList != null) {
                                fixedModelList.clear();
                            }
                            // LOAD FD DATA

                            if (!jsonObject.isNull("renewal_inst_fd_list")) {
                                JSONArray renewal_inst_fd_list = jsonObject.getJSONArray("renewal_inst_fd_list");
                                for (int i = 0; i < renewal_inst_fd_list.length(); i++) {
                                    JSONObject eachFDData = renewal_inst_fd_list.getJSONObject(i);
                                    fixedModelList.add(new FixedModel(eachFDData.optString("fd_fdcd_type", ""),
                                            eachFDData.optString("fd_dep_term", ""),
                                            eachFDData.optString("fd_interest_periodicity", ""),
                                            eachFDData.optString("fd_int_periodicity_desc", ""),
                                            eachFDData.optString("fd_interest_rate", ""),
                                            eachFDData.optString("fd_deposit_date", ""),
                                            eachFDData.optString("fd_maturity_date", ""),
                                            eachFDData.optString("fd_deposit_amount", ""),
                                            eachFDData.optString("fd_maturity_amount", ""),
                                            false));
                                }
                            }
                            // The navigation is queued first; dismissing the dialog after it
                            // removes the working dialog shown over this screen.
                            moveToRenewalInstruction();
                            // alertDialog is the working dialog from showRenewalWorking. In the
                            // code shown, the WORKING_ACTION flag is set only by that dialog's OK
                            // button.
                            alertDialog.dismiss();

                        }
                    } else {
                        // The whole reply text is shown as the message.
                        ShowDialog(1, response);
                    }
                }

            }
        } catch (Exception e) {
            // Parse errors and any other exception replace the screen with an error and a retry
            // button.
            e.printStackTrace();
            showError("Error occured .Contact ISD.", true);
        }
    }

    /**
     * Shows a non-cancelable message dialog with a single OK button. With status 1, OK just closes
     * it. With status 2, OK closes it and opens the working dialog with Form 15 choice N. With any
     * other status, OK has no listener, so only the close icon closes the dialog.
     */
    public void ShowDialog(int status, String msg) {
        final Dialog renewalDialog = new Dialog(getActivity());
        renewalDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        renewalDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        renewalDialog.setCancelable(false);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.renewal_dtls_dialog, null);
        TextView tv_confirmMsg = (TextView) view.findViewById(R.id.tv_confirmMsg);
        TextView txt_msg = (TextView) view.findViewById(R.id.txt_msg);
        TextView btnYes = (TextView) view.findViewById(R.id.btnYes);
        TextView btnNo = (TextView) view.findViewById(R.id.btnNo);
        btnNo.setVisibility(View.GONE);
        ImageView closeBtn = (ImageView) view.findViewById(R.id.iv_closeBtn);
        // msg is shown as plain text, unlike the HTML confirm messages.
        txt_msg.setText(msg);
        if (status == 1) {
            tv_confirmMsg.setText(getString(R.string.infomation_msg));
            btnYes.setText(getString(R.string.ok));
            btnYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    renewalDialog.cancel();

                }
            });
        } else if (status == 2) {
            tv_confirmMsg.setText(getString(R.string.infomation_msg));
            btnYes.setText(getString(R.string.ok));
            btnYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    renewalDialog.cancel();
                    showRenewalWorking("N");
                }
            });

        }

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                renewalDialog.cancel();
            }
        });

        renewalDialog.setContentView(view);


        renewalDialog.show();
    }


    /**
     * A service error for the endpoint appears in an information dialog, and the current screen
     * stays as it is.
     */
    @Override
    public void onErrorResponse(String serviceCallType, String errorMessage, String requestID) {
        try {
            if ("sfsisportal/sf0023".equals(serviceCallType)) {
                ShowDialog(1, errorMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A network failure, whatever the call type, replaces the screen with the no-connection
     * message and a retry button. Retry reloads the list, not the step that failed.
     */
    @Override
    public void onNetworkFailure(String serviceCallType, String requestID) {
        showError(getString(R.string.qc_no_internet_connection_available), true);
    }

    /**
     * Hides the loader and shows the error text. isRetry controls only whether the retry button is
     * visible.
     */
    private void showError(String msg, boolean isRetry) {
        pbLoader.setVisibility(View.GONE);
        rlTryContent.setVisibility(View.VISIBLE);
        if (isRetry) {
            tvRetryBtn.setVisibility(View.VISIBLE);
        } else {
            tvRetryBtn.setVisibility(View.GONE);
        }
        tvErrorText.setText(msg);
    }

    /**
     * Scans the displayed deposits in order and stops at the first one of type CD (in any case).
     * It expands the bottom sheet, shows the starred renewal text and sets isCDAvailable. Each
     * non-CD row before it hides that text, so with no CD deposit the text ends up hidden.
     */
    void checkCDEnabled() {
        for (int i = 0; i < renewalDepositModelList.size(); i++) {
            RenewalDepositModel tdrList = renewalDepositModelList.get(i);

            if (tdrList.getType_no().equalsIgnoreCase("CD")) {
                bottomSheet.setVisibility(View.VISIBLE);
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                ll_txt.setVisibility(View.VISIBLE);
                tv_txtRenewal.setVisibility(View.VISIBLE);
                isCDAvailable = true;
                break;
            } else {
                tv_txtRenewal.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Puts the tapped deposit, the option tables, the tax years, the contact and bank details and
     * the chosen option into a Bundle. It then replaces the content container with
     * RenewalInstructionFragment and adds that to the back stack, so Back returns to this list.
     * The lists can be cast to Serializable because they are the ArrayList instances created in
     * onViewCreated.
     */
    private void moveToRenewalInstruction() {
        Bundle renewalInstructionDatas = new Bundle();
        renewalInstructionDatas.putSerializable("CumlativeModelList", (Serializable) cumulativeModelList);
        renewalInstructionDatas.putSerializable("FixedModelList", (Serializable) fixedModelList);
        // Reads the row at position, so the lists must not have been emptied since the renewal
        // button was tapped.
        RenewalDepositModel renewalDepositModel = renewalDepositModelList.get(position);
        renewalInstructionDatas.putString("dep_customer_address", dep_customer_address);
        renewalInstructionDatas.putString("mobile_no", mobile_no);
        renewalInstructionDatas.putString("email_id", email_id);
        renewalInstructionDatas.putString("branch_name", branch_name);
        renewalInstructionDatas.putString("bank_acct", bank_acct);
        renewalInstructionDatas.putString("ifsc_code", ifsc_code);
        renewalInstructionDatas.putString("bank_name", bank_name);
        renewalInstructionDatas.putString("dep_renewal_note", dep_renewal_note);
        renewalInstructionDatas.putString("otp_expiry_time", otp_expiry_time);
        // Tax_Appl_Ind comes from the action reply; when it is empty, the value from the confirm
        // reply is used instead.
        if (Tax_Appl_Ind != null && !Tax_Appl_Ind.isEmpty()) {
            renewalInstructionDatas.putString("Tax_Appl_Ind", Tax_Appl_Ind);
        } else {
            renewalInstructionDatas.putString("Tax_Appl_Ind", Tax_Appl_Ind1);
        }
        renewalInstructionDatas.putString("TERM_RENEWAL", TERM_RENEWAL);
        renewalInstructionDatas.putString("dep_joint_holders_name", dep_joint_holders_name);
        renewalInstructionDatas.putString("dep_nominee_name", dep_nominee_name);
        renewalInstructionDatas.putString("dep_bank_dtls", dep_bank_dtls);
        renewalInstructionDatas.putSerializable("renewalDepositDetails", renewalDepositModel);
        renewalInstructionDatas.putString("form15_user_selected_ind", form15UserSelectedInd);
        renewalInstructionDatas.putStringArrayList("depTaxAssessedYearList", depTaxAssessedYearList);
        renewalInstructionDatas.putString("Form15_Ind", Form15_Ind);
        renewalInstructionDatas.putString("form15G_H_Ind", form15G_H_Ind);
        renewalInstructionDatas.putString("senior_citizen", senior_citizen);
        renewalInstructionDatas.putString("TERM_15G", TERM_15G);
        renewalInstructionDatas.putString("TERM_15H", TERM_15H);
        renewalInstructionDatas.putString("dep_payment_amount", String.valueOf(paymntAmt));
        // paymentIndFP is empty when the working dialog was skipped or no option was picked.
        renewalInstructionDatas.putString("dep_payment_ind", paymentIndFP);
        // new_renewal_amount is added only when the reply had one; otherwise the key is absent
        // from the Bundle.
        if (new_renewal_amount != null && !new_renewal_amount.isEmpty()) {
            renewalInstructionDatas.putString("new_renewal_amount", new_renewal_amount);
        }
        RenewalInstructionFragment renewalInstructionFragment = new RenewalInstructionFragment();
        FragmentManager tDRRenewalFrag = getFragmentManager();
        renewalInstructionFragment.setArguments(renewalInstructionDatas);
        FragmentTransaction transaction = tDRRenewalFrag.beginTransaction();
        // Replacing R.id.content and adding the transaction to the back stack lets Back return
        // here. commit() is applied asynchronously.
        transaction.replace(R.id.content, renewalInstructionFragment, "RenewalInstruction");
        transaction.addToBackStack("RenewalInstruction").commit();
    }

    /**
     * Opens the non-cancelable working dialog for the deposit at position. It shows the principal,
     * interest, tax and arrived maturity figures from the last reply. The user either keeps the
     * arrived maturity value (option F) or enters a smaller renewal amount (option P); with P, the
     * payment amount is the difference. OK checks the choice and sends WORKING_ACTION. The
     * form15UserSelectedInd parameter shadows the field, and it is the value OK sends.
     */
    public void showRenewalWorking(final String form15UserSelectedInd) {
        alertDialog = new Dialog(getActivity());
        alertDialog.setCancelable(false);
        final View dialoglayout = LayoutInflater.from(getActivity()).inflate(R.layout.deposit_renewal_working, null);
        final TextView dialogTitle = (TextView) dialoglayout.findViewById(R.id.dialogTitle);
        final TextView txtInterestAccLabel = (TextView) dialoglayout.findViewById(R.id.txtInterestAccLabel);
        final TextView txtInterestPayableLabel = (TextView) dialoglayout.findViewById(R.id.txtInterestPayableLabel);
        final TextView txtDeductedSoFarLabel = (TextView) dialoglayout.findViewById(R.id.txtDeductedSoFarLabel);
        final TextView txtTaxProposedLabel = (TextView) dialoglayout.findViewById(R.id.txtTaxProposedLabel);
        final TextView txt_bank_details_error = (TextView) dialoglayout.findViewById(R.id.txt_bank_details_error);
        final ImageView image_close = (ImageView) dialoglayout.findViewById(R.id.iv_closeBtn);
        final TextView txtPrincipalAmt = (TextView) dialoglayout.findViewById(R.id.txtPrincipalAmt);
        final TextView txtInterestAcc = (TextView) dialoglayout.findViewById(R.id.txtInterestAcc);
        final TextView txtInterestPayable = (TextView) dialoglayout.findViewById(R.id.txtInterestPayable);
        final TextView txtDeductedSoFar = (TextView) dialoglayout.findViewById(R.id.txtDeductedSoFar);
        final TextView txtTaxProposed = (TextView) dialoglayout.findViewById(R.id.txtTaxProposed);
        final TextView txtArrivedMaturity = (TextView) dialoglayout.findViewById(R.id.txtArrivedMaturity);
        final TextView txt_notesRenewalWorkng = (TextView) dialoglayout.findViewById(R.id.txt_notesRenewalWorkng);
        final LinearLayout llPaymentAmt = (LinearLayout) dialoglayout.findViewById(R.id.llPaymentAmt);
        // This is replaced at the later setMovementMethod call by LinkMovementMethod, which
        // extends ScrollingMovementMethod, so the note still scrolls.
        txt_notesRenewalWorkng.setMovementMethod(new ScrollingMovementMethod());
        final TextView txtrenewal_amount = (TextView) dialoglayout.findViewById(R.id.txtrenewalForMaturity);
        final EditText edtrenewalForRenwalAmt = (EditText) dialoglayout.findViewById(R.id.edtrenewForRenwalAmt);
        final ImageView imgSelectionMaturtyVal = (ImageView) dialoglayout.findViewById(R.id.imgSelectionMaturtyVal);
        final ImageView imgSelectionRenewalAmt = (ImageView) dialoglayout.findViewById(R.id.imgSelectionRenewalAmt);
        final TextView txtpaymenamt = (TextView) dialoglayout.findViewById(R.id.txtpaymenamt);


        // The first six characters of note_working are styled as a blue underlined link, so that
        // string must have at least six characters. The span's own onClick is empty; the TextView
        // click listener further down opens the notes dialog.
        String text = getString(R.string.note_working);
        SpannableString clickableText = new SpannableString(text);
        clickableText.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#0E359E"));
                ds.setUnderlineText(true);
            }
        }, 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        txt_notesRenewalWorkng.setText(clickableText);
        txt_notesRenewalWorkng.setMovementMethod(LinkMovementMethod.getInstance());

        // The title is formatted with the TDR number of the tapped deposit.
        dialogTitle.setText(getString(R.string.arrived_maturity_value, renewalDepositModelList.get(position).getTdr_no()));
        txtPrincipalAmt.setText(workPrincipalAmt);
        txtInterestAcc.setText(intAccruedSoFar);
        txtInterestPayable.setText(interestPayable);
        txtDeductedSoFar.setText(taxDeductedSoFar);
        txtTaxProposed.setText(taxProposedCurrFyYr);
        txtArrivedMaturity.setText(arrivedMaturityValue);

        txtrenewal_amount.setText(arrivedMaturityValue);
        // Each label takes its wording from the matching description field of the reply.
        txtInterestAccLabel.setText(getString(R.string.txtRenewal, int_accrued_so_far_desc));
        txtInterestPayableLabel.setText(getString(R.string.txtRenewal, interest_payable_desc));
        txtDeductedSoFarLabel.setText(getString(R.string.txtRenewal, tax_deducted_so_far_desc));
        txtTaxProposedLabel.setText(getString(R.string.txtRenewal, tax_proposed_curr_fy_yr_desc));


        final TextView btnOk = (TextView) dialoglayout.findViewById(R.id.btnOk);
        final View viewPaymnt1 = (View) dialoglayout.findViewById(R.id.viewPaymnt1);
        final View viewPaymnt2 = (View) dialoglayout.findViewById(R.id.viewPaymnt2);
        final TextView btnCancel = (TextView) dialoglayout.findViewById(R.id.btnCancel);

        // The renewal amount field starts disabled and empty until option P is picked.
        edtrenewalForRenwalAmt.setEnabled(false);
        edtrenewalForRenwalAmt.setText("");
        edtrenewalForRenwalAmt.setBackgroundResource(R.drawable.deposit_rect_border_disable);
        // A bank details error forces option F: the maturity option is shown as picked, and the
        // disabled renewal amount option cannot be tapped.
        if (bank_details_error != null && !bank_details_error.equalsIgnoreCase("")) {
            txt_bank_details_error.setText(bank_details_error);
            edtrenewalForRenwalAmt.setEnabled(false);
            edtrenewalForRenwalAmt.setText("");
            edtrenewalForRenwalAmt.setBackgroundResource(R.drawable.deposit_rect_border_disable);
            imgSelectionRenewalAmt.setEnabled(false);
            imgSelectionRenewalAmt.setClickable(false);
            imgSelectionMaturtyVal.setImageResource(R.drawable.ic_check_green);
            imgSelectionRenewalAmt.setClickable(false);
            paymentIndFP = "F";
        } else {
            edtrenewalForRenwalAmt.setEnabled(false);
            txt_bank_details_error.setVisibility(View.GONE);
            txt_bank_details_error.setText("");
            edtrenewalForRenwalAmt.setBackgroundResource(R.drawable.deposit_rect_border_disable);
            llPaymentAmt.setVisibility(View.GONE);
            viewPaymnt1.setVisibility(View.GONE);
            viewPaymnt2.setVisibility(View.GONE);
            paymentIndFP = "";
        }

        // Picking option F clears any entered amount and hides the payment rows. Clearing the text
        // runs the watcher below, which fills txtpaymenamt with the arrived maturity value, so
        // txtpaymenamt is cleared after that.
        imgSelectionMaturtyVal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imgSelectionMaturtyVal.setImageResource(R.drawable.ic_check_green);
                imgSelectionRenewalAmt.setImageResource(R.drawable.ic_check_grey);
                edtrenewalForRenwalAmt.setBackgroundResource(R.drawable.deposit_rect_border_disable);
                edtrenewalForRenwalAmt.setEnabled(false);
                edtrenewalForRenwalAmt.setText("");
                txtpaymenamt.setText("");
                paymentIndFP = "F";
                llPaymentAmt.setVisibility(View.GONE);
                viewPaymnt1.setVisibility(View.GONE);
                viewPaymnt2.setVisibility(View.GONE);
            }
        });
        txt_notesRenewalWorkng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showNotesDialog();
            }
        });
        // Picking option P enables the amount field and shows the payment rows. The payment amount
        // stays blank until an amount is typed.
        imgSelectionRenewalAmt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imgSelectionRenewalAmt.setImageResource(R.drawable.ic_check_green);
                imgSelectionMaturtyVal.setImageResource(R.drawable.ic_check_grey);
                edtrenewalForRenwalAmt.setBackgroundResource(R.drawable.deposit_rect_border_enable);
                edtrenewalForRenwalAmt.setEnabled(true);
                txtpaymenamt.setText("");
                paymentIndFP = "P";
                llPaymentAmt.setVisibility(View.VISIBLE);
                viewPaymnt1.setVisibility(View.VISIBLE);
                viewPaymnt2.setVisibility(View.VISIBLE);
            }
        });


        edtrenewalForRenwalAmt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Works out the payment amount again on each edit, reading the text as a whole number.
            // An empty field or 0 shows the full arrived maturity value. An amount at or above
            // arrivedMaturityval opens the information dialog and clears the field, which runs
            // this watcher again with an empty value. Otherwise, with arrivedMaturityval at
            // 125000.5 and 100000 entered, paymntAmt becomes 25000.5.
            @Override
            public void afterTextChanged(Editable s) {

                double vMvalue = 0;
                if (!s.toString().trim().isEmpty()) {
                    vMvalue = Long.parseLong(s.toString());
                }
                if (vMvalue == 0) {
                    txtpaymenamt.setText(arrivedMaturityValue);
                } else if (vMvalue >= arrivedMaturityval) {
                    ShowDialogrenewal(3);
                    txtpaymenamt.setText(arrivedMaturityValue);
                    edtrenewalForRenwalAmt.setText("");
                } else {
                    // BigDecimal.valueOf uses each double's shortest decimal form, so the
                    // subtraction avoids binary rounding; for example, 0.3 minus 0.1 gives 0.2
                    // rather than 0.19999999999999998.
                    paymntAmt = BigDecimal.valueOf(arrivedMaturityval).subtract(BigDecimal.valueOf(vMvalue)).doubleValue();
                    txtpaymenamt.setText(String.valueOf(paymntAmt));
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Hides the soft keyboard before dismissing, since the amount field may have had
                // focus.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                alertDialog.dismiss();
            }
        });
        image_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        // OK needs an option to be picked. For P, the field must hold an amount above 0. For F,
        // the amount argument is 0.00 because loadWorkingAction sends the arrived maturity value
        // instead. The flag is set to WORKING_ACTION just before the request, so the reply closes
        // this dialog and navigates.
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (paymentIndFP != null && !paymentIndFP.equalsIgnoreCase("")) {
                    String edtAmount = edtrenewalForRenwalAmt.getText().toString();
                    if (paymentIndFP.equalsIgnoreCase("P")) {
                        if (!edtAmount.equalsIgnoreCase("")) {
                            // The watcher has already cleared amounts at or above the arrived
                            // maturity value, so only the lower bound is checked here.
                            double vMvalue = Double.parseDouble(edtAmount);
                            if (vMvalue > 0) {
                                Utilities.renewalFlag = "WORKING_ACTION";
                                loadWorkingAction(renewalDepositModelList.get(position).getTdr_no(), form15UserSelectedInd, Form15_Ind, paymentIndFP, vMvalue);
                            } else {
                                ShowDialogrenewal(4);
                            }
                        } else {
                            ShowDialog(1, "Please Enter Renewal Amount");
                        }
                    } else {
                        Utilities.renewalFlag = "WORKING_ACTION";
                        loadWorkingAction(renewalDepositModelList.get(position).getTdr_no(), form15UserSelectedInd, Form15_Ind, paymentIndFP, 0.00);
                    }
                } else {
                    // Reached when neither option has been picked and no bank details error forced
                    // option F.
                    ShowDialog(1, "Please select any one renewal option to proceed further.");
                }
            }
        });


        alertDialog.setContentView(dialoglayout);
        alertDialog.show();
    }

    /**
     * Shows a cancelable information AlertDialog. Type 3 is for an amount not below the arrived
     * maturity value, type 4 for a zero amount and type 5 for the terms prompt. Any other type
     * builds a dialog with no title, message or button.
     */
    public void ShowDialogrenewal(int type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(true);
        if (type == 3) {
            builder.setTitle("Information");
            builder.setMessage("Renewal Amount should be less than Arrived Maturity Value.");
            builder.setPositiveButton("OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
        } else if (type == 4) {
            builder.setTitle("Information");
            builder.setMessage("Renewal Amount should be greater than 0.");
            builder.setPositiveButton("OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
        } else if (type == 5) {
            builder.setTitle("Information");
            builder.setMessage("Agree Terms & Conditions to proceed.");
            builder.setPositiveButton("OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
        }

        dialog = builder.create();
        dialog.show();
    }

    /**
     * Opens the notes layout in a non-cancelable dialog with scrolling text. Its local alertDialog
     * shadows the working dialog field, so closing the notes leaves the working dialog open.
     */
    public void showNotesDialog() {
        final Dialog alertDialog = new Dialog(getActivity());
        alertDialog.setCancelable(false);
        final View dialoglayout = LayoutInflater.from(getActivity()).inflate(R.layout.notes_dialog, null);
        final TextView txt_cancel = (TextView) dialoglayout.findViewById(R.id.iv_closeBtn);
        final TextView txt_notesRenewalWorkng = (TextView) dialoglayout.findViewById(R.id.txt_notesRenewalWorkng);
        txt_notesRenewalWorkng.setMovementMethod(new ScrollingMovementMethod());


        txt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.cancel();
            }
        });
        alertDialog.setContentView(dialoglayout);
        alertDialog.show();
    }

    private void calculateRenewalAmt() {
    }

    /**
     * Binds each entry of renewalDepositModelList to a row. The list is read live, so filtering
     * shows after notifyDataSetChanged, and a reload shows when a new adapter is set.
     */
    class DepositListAdapter extends RecyclerView.Adapter<DepositListAdapter.ItemViewHolder> {

        @NonNull
        @Override
        public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            return new ItemViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.renewal_deposit_list_item, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
            // getAdapterPosition is read instead of the position argument; the two normally match
            // during binding.
            int currentPosn = holder.getAdapterPosition();
            RenewalDepositModel data = renewalDepositModelList.get(currentPosn);

            // isCDAvailable picks one maturity label for all rows, so a single CD deposit changes
            // the label on every row.
            if (isCDAvailable) {
                holder.tv_maturity_value_label.setText(getResources().getString(R.string.trd_maturity_val));
            } else {
                holder.tv_maturity_value_label.setText(getResources().getString(R.string.trd_maturity_val2));
            }
            holder.tvAccno.setText(data.getAcc_no());
            holder.tv_maturityDate.setText(data.getMaturity_date());
            holder.tvTDRNo.setText(data.getTdr_no());
            holder.tv_tdrtype.setText(data.getType_no());
            holder.tvAmount.setText(data.getTdr_amt());
            holder.tvMaturityValue.setText(data.getMaturity_value());
        }

        @Override
        public int getItemCount() {
            // Counts the displayed list, so a filter with no matches shows no rows.
            return renewalDepositModelList.size();
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {
            TextView tvAccno, tv_maturityDate, tvTDRNo, tv_tdrtype, tvAmount, tvMaturityValue, tv_maturity_value_label;
            ImageView btn_renewal;

            ItemViewHolder(@NonNull final View itemView) {
                super(itemView);
                tvAccno = itemView.findViewById(R.id.tv_acc_no);
                tv_maturityDate = itemView.findViewById(R.id.tv_maturityDate);
                tvTDRNo = itemView.findViewById(R.id.tv_tdrNo);
                tv_tdrtype = itemView.findViewById(R.id.tv_tdrtype);
                tvAmount = itemView.findViewById(R.id.tv_amt);
                tv_maturity_value_label = itemView.findViewById(R.id.tv_maturity_value_label);
                tvMaturityValue = itemView.findViewById(R.id.tv_maturity_value);
                btn_renewal = itemView.findViewById(R.id.btn_renewal);
                // The renewal button starts a new flow. It resets the Form 15 choice, the payment
                // amount and the option left from any previous deposit, records the row in
                // position, and requests that deposit with the RENEWAL_ACTION flag.
                btn_renewal.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Utilities.renewalFlag = "RENEWAL_ACTION";
                        Utilities.form15Yes = false;
                        paymntAmt = 0;
                        paymentIndFP = "";
                        int currPos = getAdapterPosition();
                        position = currPos;
                        loadRenewal(renewalDepositModelList.get(position).getTdr_no());

                    }
                });
            }
        }
    }

}
