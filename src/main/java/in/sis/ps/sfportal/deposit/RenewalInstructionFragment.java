/*
 * Shows the renewal options for one deposit as two selectable lists, cumulative and fixed, and
 * hands the chosen option to RenewalDepositEntryFragment. onViewCreated reads the option lists and
 * many customer, bank, tax-form and payment strings from the fragment arguments, fills two
 * RecyclerViews through the inner adapters, and wires the note link and the submit button. A tap
 * on a row's check icon calls selectValueCumulative or selectFixedValueFixed; each marks that row
 * selected, clears every other row in both lists and refreshes both adapters. Submit copies the
 * argument values into a new Bundle along with the first selected model and replaces the content
 * container, or shows an information dialog when no row is selected.
 */
package in.sis.ps.sfportal.deposit;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import in.sis.ps.sfportal.R;
import in.sis.ps.sfportal.common.Utilities;
import in.sis.ps.sfportal.models.CumulativeModel;
import in.sis.ps.sfportal.models.FixedModel;
import in.sis.ps.sfportal.models.RenewalDepositModel;

import java.util.ArrayList;
import java.util.List;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

/**
 * Both adapters are inner classes because their click listeners call the fragment's selection
 * methods. Those methods change the shared model lists that the submit handler later scans.
 */
public class RenewalInstructionFragment extends Fragment {

    /**
     * Containers around the two lists. Each is hidden when its list arrives empty or absent, so
     * the user sees only the deposit types that have options.
     */
    private CardView cardViewCumlative, cardViewFixed;
    /**
     * Replaced in onViewCreated by the list from the arguments. That list object is shared with
     * CumulativeAdapter, so a selection flag set here shows up in the adapter and the submit scan
     * without copying.
     */
    private List<CumulativeModel> cumulativeModelList;
    private CumulativeAdapter cumulativeAdapter;
    private FixedAdapter fixedAdapter;
    private List<FixedModel> fixedModelList;
    /**
     * Deposit being renewed. It supplies the type and number for the header label and is passed on
     * unchanged under "renewalDepositDetails".
     */
    private RenewalDepositModel renewalDepositModel;

    /**
     * The string fields from here down only carry argument values through this screen. Each is
     * read under one key and written back under the same key when submit builds the next Bundle.
     */
    private String depCustomerAddress;
    private String mobile_no;
    private String email_id;
    private String branch_name;
    private String bank_acct;
    private String ifsc_code;
    private String bank_name;
    private String depRenewalNote;
    private String form15_user_selected_ind, form15G_H_Ind;
    private String Form15_Ind, senior_citizen;
    private String new_renewal_amount;
    private String taxApplInd;
    private String depJointHoldersName;
    private String depNomineeName;
    private String depBankDtls;
    /**
     * Starts as an empty string, so the download click and the forwarded Bundle get "" rather than
     * null when the TERM_RENEWAL argument is absent.
     */
    private String termTerminal = "", TERM_15G, TERM_15H;
    private String otp_expiry_time;
    private String dep_payment_amount;
    private String dep_payment_ind;
    private String dep_deposit_amount;
    private ArrayList<String> depTaxAssessedYearList;
    private AlertDialog dialog;
    /**
     * Request code passed to ActivityCompat.requestPermissions. The grant result is delivered to
     * the hosting activity's callback with this code.
     */
    private static final int PERMISSION_REQUEST_CODE = 200;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_renewal_instruction, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Empty lists are a default, but the getSerializable calls below overwrite them whenever
        // arguments exist. A missing key then leaves the field null, which the size checks further
        // down treat like an empty list.
        cumulativeModelList = new ArrayList<>();
        fixedModelList = new ArrayList<>();

        cardViewCumlative = (CardView) view.findViewById(R.id.card_view);
        cardViewFixed = (CardView) view.findViewById(R.id.card_view1);

        // The two lists are cast to ArrayList, so whoever builds the arguments must store them as
        // serializable ArrayLists under these exact keys, including the "Cumlative" spelling.
        if (getArguments() != null) {
            fixedModelList = (ArrayList<FixedModel>) getArguments().getSerializable("FixedModelList");
            cumulativeModelList = (ArrayList<CumulativeModel>) getArguments().getSerializable("CumlativeModelList");
        }

        // Each value is read only when its key is present, so an absent key keeps the field at its
        // default (null, or "" for termTerminal). The same key names are reused by the submit
        // handler.
        if (getArguments() != null && getArguments().containsKey("dep_customer_address")) {
            depCustomerAddress = getArguments().getString("dep_customer_address");
        }
        if (getArguments() != null && getArguments().containsKey("mobile_no")) {
            mobile_no = getArguments().getString("mobile_no");
        }
        if (getArguments() != null && getArguments().containsKey("email_id")) {
            email_id = getArguments().getString("email_id");
        }
        if (getArguments() != null && getArguments().containsKey("branch_name")) {
            branch_name = getArguments().getString("branch_name");
        }
        if (getArguments() != null && getArguments().containsKey("bank_acct")) {
            bank_acct = getArguments().getString("bank_acct");
        }
        if (getArguments() != null && getArguments().containsKey("ifsc_code")) {
            ifsc_code = getArguments().getString("ifsc_code");
        }
        if (getArguments() != null && getArguments().containsKey("senior_citizen")) {
            senior_citizen = getArguments().getString("senior_citizen");
        }
        if (getArguments() != null && getArguments().containsKey("bank_name")) {
            bank_name = getArguments().getString("bank_name");
        }
        if (getArguments() != null && getArguments().containsKey("dep_renewal_note")) {
            depRenewalNote = getArguments().getString("dep_renewal_note");
        }
        if (getArguments() != null && getArguments().containsKey("TERM_RENEWAL")) {
            termTerminal = getArguments().getString("TERM_RENEWAL");
        }
        if (getArguments() != null && getArguments().containsKey("Tax_Appl_Ind")) {
            taxApplInd = getArguments().getString("Tax_Appl_Ind");
        }
        if (getArguments() != null && getArguments().containsKey("dep_joint_holders_name")) {
            depJointHoldersName = getArguments().getString("dep_joint_holders_name");
        }
        if (getArguments() != null && getArguments().containsKey("dep_nominee_name")) {
            depNomineeName = getArguments().getString("dep_nominee_name");
        }
        if (getArguments() != null && getArguments().containsKey("dep_bank_dtls")) {
            depBankDtls = getArguments().getString("dep_bank_dtls");
        }
        if (getArguments() != null && getArguments().containsKey("form15_user_selected_ind")) {
            form15_user_selected_ind = getArguments().getString("form15_user_selected_ind");
        }
        // Stored as a string ArrayList, so it is read with getStringArrayList and forwarded with
        // putStringArrayList rather than as a Serializable.
        if (getArguments() != null && getArguments().containsKey("depTaxAssessedYearList")) {
            depTaxAssessedYearList = getArguments().getStringArrayList("depTaxAssessedYearList");
        }
        // Cast to RenewalDepositModel; a value of another type under this key would throw
        // ClassCastException here.
        if (getArguments() != null && getArguments().containsKey("renewalDepositDetails")) {
            renewalDepositModel = (RenewalDepositModel) getArguments().getSerializable("renewalDepositDetails");
        }
        if (getArguments() != null && getArguments().containsKey("Form15_Ind")) {
            Form15_Ind = getArguments().getString("Form15_Ind");
        }
        if (getArguments() != null && getArguments().containsKey("form15G_H_Ind")) {
            form15G_H_Ind = getArguments().getString("form15G_H_Ind");
        }
        if (getArguments() != null && getArguments().containsKey("TERM_15G")) {
            TERM_15G = getArguments().getString("TERM_15G");
        }
        if (getArguments() != null && getArguments().containsKey("TERM_15H")) {
            TERM_15H = getArguments().getString("TERM_15H");
        }
        if (getArguments() != null && getArguments().containsKey("new_renewal_amount")) {
            new_renewal_amount = getArguments().getString("new_renewal_amount");
        }
        if (getArguments() != null && getArguments().containsKey("otp_expiry_time")) {
            otp_expiry_time = getArguments().getString("otp_expiry_time");
        }
        if (getArguments() != null && getArguments().containsKey("dep_payment_amount")) {
            dep_payment_amount = getArguments().getString("dep_payment_amount");
        }
        if (getArguments() != null && getArguments().containsKey("dep_payment_ind")) {
            dep_payment_ind = getArguments().getString("dep_payment_ind");
        }
        if (getArguments() != null && getArguments().containsKey("dep_deposit_amount")) {
            dep_deposit_amount = getArguments().getString("dep_deposit_amount");
        }

        final TextView noteLabel = (TextView) view.findViewById(R.id.noteLabelRenewalInst);
        final TextView note1Label = (TextView) view.findViewById(R.id.txt_note1);
        final TextView seniorcitizen = (TextView) view.findViewById(R.id.txtSeniorcitizen);

        // The label appears only when the argument has text. The value fills the format
        // placeholder of R.string.txtSenior; otherwise the view is removed from layout with GONE.
        if (null != senior_citizen && !senior_citizen.isEmpty()) {
            seniorcitizen.setVisibility(View.VISIBLE);
            seniorcitizen.setText(getString(R.string.txtSenior, senior_citizen));
        } else {
            seniorcitizen.setVisibility(View.GONE);
        }

        final TextView tdrnolable = (TextView) view.findViewById(R.id.txtrenewal_tdrNo);

        // When no deposit model was passed, the header label keeps whatever text the layout gives
        // it.
        if (renewalDepositModel != null) {
            // The type check ignores case, so "fd" and "Fd" also count as fixed. A null or any
            // other type number is shown as "Cumulative". The label's format string takes the type
            // word, the TDR number and the new renewal amount in that order.
            if (renewalDepositModel.getType_no() != null && renewalDepositModel.getType_no().equalsIgnoreCase("FD")) {
                tdrnolable.setText(getString(R.string.txtrenewal_tdrNo, "Fixed", renewalDepositModel.getTdr_no(), new_renewal_amount));
            } else {
                tdrnolable.setText(getString(R.string.txtrenewal_tdrNo, "Cumulative", renewalDepositModel.getTdr_no(), new_renewal_amount));
            }
        }

        final TextView submitButton = (TextView) view.findViewById(R.id.btnSubmit);

        // Each RecyclerView needs its own layout manager, because one LayoutManager instance
        // cannot be attached to two RecyclerViews.
        LinearLayoutManager mLayoutManagerCumulative = new LinearLayoutManager(getActivity());
        LinearLayoutManager mLayoutManagerfixed = new LinearLayoutManager(getActivity());

        RecyclerView cumulativeListView = (RecyclerView) view.findViewById(R.id.rvCumulativeDeposits);
        cumulativeListView.setLayoutManager(mLayoutManagerCumulative);

        RecyclerView fixedListView = (RecyclerView) view.findViewById(R.id.rvFixedDeposits);
        fixedListView.setLayoutManager(mLayoutManagerfixed);

        // The span covers characters 0 to 6, exactly the six characters of "NOTE :". Its click
        // handler is empty, so it only draws the label in link style.
        SpannableString spannablclick = new SpannableString("NOTE :");
        spannablclick.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#0E359E"));
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(View widget) {

            }
        }, 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        noteLabel.setText(spannablclick);
        // LinkMovementMethod is what routes taps to ClickableSpan.onClick; without it the span
        // would be drawn but never clicked.
        noteLabel.setMovementMethod(LinkMovementMethod.getInstance());

        // The clickable range is fixed at characters 16 to 34 of the R.string.txt_note1 text. That
        // text must be at least 34 characters long or setSpan throws, and the link moves if the
        // wording changes.
        SpannableString spannablerate = new SpannableString(getString(R.string.txt_note1));
        spannablerate.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Downloads only when WRITE_EXTERNAL_STORAGE is already granted. Otherwise the
                // click just asks for the permission, and the user must tap again after granting
                // it.
                if (checkPermission()) {
                    Utilities.getInstance().downloadFileforTnC(getActivity(), termTerminal, null, "Online Deposit Renewal PDF");
                } else {
                    requestPermission();
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#f94444"));
                // Sets the text size in pixels on the paint for the spanned range only, so the
                // link text can differ in size from the rest of the note.
                ds.setTextSize(46);
                ds.setUnderlineText(true);

            }
        }, 16, 34, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        note1Label.setText(spannablerate);
        note1Label.setMovementMethod(LinkMovementMethod.getInstance());

        // The adapter is created only for a non-empty list. This keeps fixedAdapter null
        // otherwise, which the selection methods check before notifying.
        if (fixedModelList != null && fixedModelList.size() > 0) {
            fixedAdapter = new FixedAdapter(getActivity(), fixedModelList);
            fixedListView.setAdapter(fixedAdapter);
        } else {
            cardViewFixed.setVisibility(View.GONE);
        }

        // Same rule as the fixed list: with no cumulative options the card is hidden and
        // cumulativeAdapter stays null.
        if (cumulativeModelList != null && cumulativeModelList.size() > 0) {
            cumulativeAdapter = new CumulativeAdapter(getActivity(), cumulativeModelList);
            cumulativeListView.setAdapter(cumulativeAdapter);
        } else {
            cardViewCumlative.setVisibility(View.GONE);
        }

        // Cumulative options are scanned before fixed ones, and each loop returns at the first
        // selected row. After any tap the selection methods leave exactly one row selected across
        // both lists, so the order only matters for selection flags that came in already set.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(cumulativeModelList != null && cumulativeModelList.size() > 0) {
                    for(int i=0; i < cumulativeModelList.size(); i++) {
                        // Two Bundles made the same way differ only in the model key:
                        // "cumulativeModel" here, "fixedModel" in the fixed branch, so the entry
                        // fragment can tell which kind was chosen.
                        if(cumulativeModelList.get(i).isSelected()){
                            Bundle bundleObj = new Bundle();
                            bundleObj.putString("dep_customer_address", depCustomerAddress);
                            bundleObj.putString("mobile_no", mobile_no);
                            bundleObj.putString("email_id", email_id);
                            bundleObj.putString("branch_name", branch_name);
                            bundleObj.putString("bank_acct", bank_acct);
                            bundleObj.putString("ifsc_code", ifsc_code);
                            bundleObj.putString("bank_name", bank_name);
                            bundleObj.putString("dep_renewal_note", depRenewalNote);
                            bundleObj.putString("Tax_Appl_Ind", taxApplInd);
                            bundleObj.putString("TERM_RENEWAL", termTerminal);
                            // The deposit model and the chosen option model are stored as
                            // Serializables, so the next fragment receives them through Bundle
                            // serialization.
                            bundleObj.putSerializable("renewalDepositDetails", renewalDepositModel);
                            bundleObj.putSerializable("cumulativeModel", cumulativeModelList.get(i));
                            bundleObj.putString("dep_joint_holders_name", depJointHoldersName);
                            bundleObj.putString("dep_nominee_name", depNomineeName);
                            bundleObj.putString("dep_bank_dtls", depBankDtls);
                            bundleObj.putString("form15_user_selected_ind", form15_user_selected_ind);
                            bundleObj.putStringArrayList("depTaxAssessedYearList", depTaxAssessedYearList);
                            bundleObj.putString("Form15_Ind", Form15_Ind);
                            bundleObj.putString("form15G_H_Ind", form15G_H_Ind);
                            bundleObj.putString("TERM_15G", TERM_15G);
                            bundleObj.putString("TERM_15H", TERM_15H);
                            bundleObj.putString("otp_expiry_time", otp_expiry_time);
                            bundleObj.putString("dep_payment_amount", dep_payment_amount);
                            bundleObj.putString("dep_payment_ind", dep_payment_ind);
                            bundleObj.putString("dep_deposit_amount", dep_deposit_amount);

                            // A new entry fragment replaces this one in R.id.content.
                            // addToBackStack makes Back pop it and bring this fragment back, and
                            // onViewCreated then rereads its own arguments.
                            RenewalDepositEntryFragment renewalDepositEntryObj = new RenewalDepositEntryFragment();
                            renewalDepositEntryObj.setArguments(bundleObj);
                            FragmentTransaction renewalEntryTransaction = getFragmentManager().beginTransaction();
                            renewalEntryTransaction.replace(R.id.content, renewalDepositEntryObj, "RenewalEntry");
                            renewalEntryTransaction.addToBackStack("RenewalEntry").commit();
                            // Returns straight away so the fixed scan and the no-selection dialog
                            // do not run after the transaction is committed.
                            return;
                        }
                    }
                }
                if(fixedModelList != null && fixedModelList.size() > 0){
                    for(int i=0; i < fixedModelList.size(); i++) {
                        if(fixedModelList.get(i).isSelected()) {
                            Bundle bundleObj = new Bundle();
                            bundleObj.putString("dep_customer_address", depCustomerAddress);
                            bundleObj.putString("mobile_no", mobile_no);
                            bundleObj.putString("email_id", email_id);
                            bundleObj.putString("branch_name", branch_name);
                            bundleObj.putString("bank_acct", bank_acct);
                            bundleObj.putString("ifsc_code", ifsc_code);
                            bundleObj.putString("bank_name", bank_name);
                            bundleObj.putString("dep_renewal_note", depRenewalNote);
                            bundleObj.putString("Tax_Appl_Ind", taxApplInd);
                            bundleObj.putString("TERM_RENEWAL", termTerminal);
                            bundleObj.putSerializable("renewalDepositDetails", renewalDepositModel);
                            // Same forwarded values as the cumulative branch, except that the
                            // chosen FixedModel goes under "fixedModel".
                            bundleObj.putSerializable("fixedModel", fixedModelList.get(i));
                            bundleObj.putString("dep_joint_holders_name", depJointHoldersName);
                            bundleObj.putString("dep_nominee_name", depNomineeName);
                            bundleObj.putString("dep_bank_dtls", depBankDtls);
                            bundleObj.putString("form15_user_selected_ind", form15_user_selected_ind);
                            bundleObj.putStringArrayList("depTaxAssessedYearList", depTaxAssessedYearList);
                            bundleObj.putString("Form15_Ind", Form15_Ind);
                            bundleObj.putString("form15G_H_Ind", form15G_H_Ind);
                            bundleObj.putString("TERM_15G", TERM_15G);
                            bundleObj.putString("TERM_15H", TERM_15H);
                            bundleObj.putString("otp_expiry_time", otp_expiry_time);
                            bundleObj.putString("dep_payment_amount", dep_payment_amount);
                            bundleObj.putString("dep_payment_ind", dep_payment_ind);
                            bundleObj.putString("dep_deposit_amount", dep_deposit_amount);

                            RenewalDepositEntryFragment renewalDepositEntryObj = new RenewalDepositEntryFragment();
                            renewalDepositEntryObj.setArguments(bundleObj);
                            FragmentTransaction renewalEntryTransaction = getFragmentManager().beginTransaction();
                            renewalEntryTransaction.replace(R.id.content, renewalDepositEntryObj, "RenewalEntry");
                            renewalEntryTransaction.addToBackStack("RenewalEntry").commit();
                            return;
                        }
                    }
                }
                // Reached when both lists are null, empty or have no selected row. Type 1 gives
                // the dialog an information title and an OK button that dismisses it.
                ShowDialog(1, "Atlease one record must be selected");
            }
        });
    }

    /**
     * Binds CumulativeModel rows to list_item_cumulative and passes check-icon taps back to the
     * fragment. It holds the same list object as the fragment field, so selection flags set by the
     * fragment appear on the next bind.
     */
    public class CumulativeAdapter extends RecyclerView.Adapter<CumulativeAdapter.CumlativeViewHolder> {

        private Context context;
        private List<CumulativeModel> cumulativeModelList;

        private CumulativeAdapter(Context context, List<CumulativeModel> cumulativeModelList) {
            this.context = context;
            this.cumulativeModelList = cumulativeModelList;
        }

        @Override
        public CumlativeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates with the parent for layout params but attachToRoot false, since
            // RecyclerView attaches the row itself.
            return new CumlativeViewHolder(LayoutInflater.from(context).inflate(R.layout.list_item_cumulative, parent, false));
        }

        @Override
        public void onBindViewHolder(final CumlativeViewHolder holder, int position) {

            // Uses the holder's layout position rather than the position argument; both name the
            // row being bound.
            final CumulativeModel cumulativeModel = cumulativeModelList.get(holder.getLayoutPosition());

            // An empty value clears the TextView, so a recycled row does not keep the text it
            // showed for its previous item.
            if (cumulativeModel != null && !cumulativeModel.getDepTerm().isEmpty()) {
                holder.txtTerm.setText(cumulativeModel.getDepTerm());
            } else {
                holder.txtTerm.setText("");
            }

            if (cumulativeModel != null && !cumulativeModel.getMaturityAmount().isEmpty()) {
                holder.txtMaturityValue.setText(cumulativeModel.getMaturityAmount());
            } else {
                holder.txtMaturityValue.setText("");
            }

            if (cumulativeModel != null && !cumulativeModel.getInterestRate().isEmpty()) {
                holder.txtRatePa.setText(cumulativeModel.getInterestRate());
            } else {
                holder.txtRatePa.setText("");
            }
            if (cumulativeModel != null && !cumulativeModel.getEffectiveYield().isEmpty()) {
                holder.txtYieldPa.setText(cumulativeModel.getEffectiveYield());
            } else {
                holder.txtYieldPa.setText("");
            }

            // Only the check drawable marks the selection; green for the selected row and grey for
            // all others, including a null model.
            if (cumulativeModel != null && cumulativeModel.isSelected()) {
                holder.imgSelection.setImageResource(R.drawable.ic_check_green);
            } else {
                holder.imgSelection.setImageResource(R.drawable.ic_check_grey);
            }

            // A new listener is set on every bind, replacing the one from the row's previous item.
            // It reads the position at click time, so a recycled row selects the item it currently
            // shows.
            holder.imgSelection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectValueCumulative(holder.getLayoutPosition());
                }
            });
        }

        @Override
        public int getItemCount() {
            // Called only after the fragment has checked that the list is non-null and non-empty,
            // since the adapter is created only in that case.
            return cumulativeModelList.size();
        }

        /**
         * Caches the row's four text views and check icon so binding does not repeat findViewById
         * for each item.
         */
        class CumlativeViewHolder extends RecyclerView.ViewHolder {

            private TextView txtTerm, txtMaturityValue, txtRatePa, txtYieldPa;
            private ImageView imgSelection;

            private CumlativeViewHolder(View itemView) {
                super(itemView);

                txtTerm = (TextView) itemView.findViewById(R.id.txtTerm);
                txtMaturityValue = (TextView) itemView.findViewById(R.id.txtMaturityValue);
                txtRatePa = (TextView) itemView.findViewById(R.id.txtRatePa);
                txtYieldPa = (TextView) itemView.findViewById(R.id.txtYieldPa);

                imgSelection = (ImageView) itemView.findViewById(R.id.imgSelection);

            }
        }
    }

    /**
     * Binds FixedModel rows to list_item_fixed. It mirrors CumulativeAdapter, but shows term,
     * payout frequency and rate, with no maturity value or yield.
     */
    public class FixedAdapter extends RecyclerView.Adapter<FixedAdapter.FixedViewHolder> {
        private Context context;
        private List<FixedModel> fixedModelList;

        private FixedAdapter(Context context, List<FixedModel> fixedModelList) {
            this.context = context;
            this.fixedModelList = fixedModelList;
        }

        @Override
        public FixedAdapter.FixedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FixedViewHolder(LayoutInflater.from(context).inflate(R.layout.list_item_fixed, parent, false));
        }

        @Override
        public void onBindViewHolder(final FixedViewHolder holder, int position) {

            final FixedModel fixedModel = fixedModelList.get(holder.getLayoutPosition());

            // For quarterly payout (compared without case) the term cell is blanked even when a
            // term exists. Every other periodicity shows the term or clears it when empty.
            if(fixedModel.getIntPeriodicityDesc().equalsIgnoreCase("Quarterly")){
                holder.txtTerm.setText("");
            }else if (fixedModel != null && !fixedModel.getDepTerm().isEmpty()) {
                holder.txtTerm.setText(fixedModel.getDepTerm());
            } else {
                holder.txtTerm.setText("");
            }

            // Visibility depends on the periodicity code, but the cell shows the periodicity
            // description.
            if (fixedModel != null && !fixedModel.getInterestPeriodicity().isEmpty()) {
                holder.txtFrequency.setText(fixedModel.getIntPeriodicityDesc());
            } else {
                holder.txtFrequency.setText("");
            }

            if (fixedModel != null && !fixedModel.getInterestRate().isEmpty()) {
                holder.txtRatePa.setText(fixedModel.getInterestRate());
            } else {
                holder.txtRatePa.setText("");
            }

            if (fixedModel != null && fixedModel.isSelected()) {
                holder.imgSelection.setImageResource(R.drawable.ic_check_green);
            } else {
                holder.imgSelection.setImageResource(R.drawable.ic_check_grey);
            }

            // Like the cumulative rows, the tap reads the holder's position at click time and lets
            // the fragment update the flags in both lists.
            holder.imgSelection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectFixedValueFixed(holder.getLayoutPosition());
                }
            });
        }

        @Override
        public int getItemCount() {
            return fixedModelList.size();
        }

        class FixedViewHolder extends RecyclerView.ViewHolder {

            private TextView txtTerm, txtFrequency, txtRatePa;
            private ImageView imgSelection;

            private FixedViewHolder(View itemView) {
                super(itemView);

                txtTerm = (TextView) itemView.findViewById(R.id.txtTerm);
                txtFrequency = (TextView) itemView.findViewById(R.id.txtFrequency);
                txtRatePa = (TextView) itemView.findViewById(R.id.txtRatePa);
                // The fixed row layout names its check icon imageSelection, unlike imgSelection in
                // the cumulative layout.
                imgSelection = (ImageView) itemView.findViewById(R.id.imageSelection);
            }
        }
    }

    /**
     * Builds a borderless, title-less dialog from renewal_dtls_dialog showing the given message,
     * with the No button removed. Only type 1 sets the heading and an OK handler; for any other
     * type the Yes button has no click listener, and the close icon still cancels.
     */
    public void ShowDialog(int type, String message) {
        final Dialog customDialog = new Dialog(getActivity());
        customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the rounded corners or margins of the custom layout
        // show instead of the default dialog frame.
        customDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Touching outside or pressing Back does not close the dialog; only OK or the close icon
        // does.
        customDialog.setCancelable(false);
        LayoutInflater li = LayoutInflater.from(getActivity());
        // Inflated with a null parent because the dialog supplies the window once setContentView
        // is called.
        final View customView = li.inflate(R.layout.renewal_dtls_dialog, null);
        final TextView txt_confirmMsg = (TextView) customView.findViewById(R.id.tv_confirmMsg);
        final TextView txt_msg = (TextView) customView.findViewById(R.id.txt_msg);
        final TextView btnYes = (TextView) customView.findViewById(R.id.btnYes);
        final TextView btnNo = (TextView) customView.findViewById(R.id.btnNo);
        btnNo.setVisibility(View.GONE);
        ImageView iv_closeBtn = (ImageView) customView.findViewById(R.id.iv_closeBtn);
        txt_msg.setText(message);

        if (type == 1) {
            txt_confirmMsg.setText(getString(R.string.infomation_msg));
            btnYes.setText(getString(R.string.ok));
            btnYes.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    customDialog.dismiss();
                }
            });
        }

        iv_closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.cancel();
            }
        });

        /* Set the custom view */
        customDialog.setContentView(customView);
        // The dialog is not stored in a field; the two listeners close it through the captured
        // final reference.
        customDialog.show();
    }

    /**
     * Makes the cumulative row at position the only selected option. For example, with three
     * cumulative rows and position 1, flags become false, true, false and every fixed row becomes
     * false. Both adapters are then refreshed so the check icons in both lists redraw.
     */
    public void selectValueCumulative(int position) {
        for (int i = 0; i < cumulativeModelList.size(); i++) {
            if (i == position) {
                cumulativeModelList.get(i).setSelected(true);
            } else {
                cumulativeModelList.get(i).setSelected(false);
            }
        }
        // Clearing the fixed list too keeps the two lists to one selection between them, which the
        // submit handler depends on to forward a single model.
        if(null != fixedModelList && fixedModelList.size() > 0){
            for(FixedModel fixedModel : fixedModelList) {
                fixedModel.setSelected(false);
            }
        }
        // An adapter is null when its list was empty at view creation; the null checks let a
        // refresh run with only one list shown.
        if (cumulativeAdapter != null) {
            cumulativeAdapter.notifyDataSetChanged();
        }
        if (fixedAdapter != null) {
            fixedAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Counterpart of selectValueCumulative: selects the fixed row at position, clears all other
     * fixed rows and every cumulative row, then redraws both lists.
     */
    public void selectFixedValueFixed(int position) {
        for (int i = 0; i < fixedModelList.size(); i++) {
            if (i == position) {
                fixedModelList.get(i).setSelected(true);
            } else {
                fixedModelList.get(i).setSelected(false);
            }
        }
        // Without this loop a cumulative row selected earlier would win at submit time, because
        // the submit scan checks cumulative rows first.
        if(null != cumulativeModelList && cumulativeModelList.size() > 0){
            for(CumulativeModel cumulativeModel : cumulativeModelList) {
                cumulativeModel.setSelected(false);
            }
        }
        if (cumulativeAdapter != null) {
            cumulativeAdapter.notifyDataSetChanged();
        }
        if (fixedAdapter != null) {
            fixedAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Reports only the current WRITE_EXTERNAL_STORAGE grant, checked against the host activity.
     */
    private boolean checkPermission() {
        return ActivityCompat.checkSelfPermission(getActivity(), WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Shows the system permission prompt from the host activity. Nothing in this fragment reacts
     * to the answer; the user taps the note link again to start the download.
     */
    private void requestPermission() {
        ActivityCompat.requestPermissions(getActivity(), new String[]{WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
    }
}
