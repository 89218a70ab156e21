/*
 * Shows the asset rows of one contract so the user can tick assets, type their registration
 * numbers and submit them. The argument model fills a local asset list, which a RecyclerView
 * adapter binds and edits in place. A text watcher records the last changed row in shared fields.
 * The save button turns ticked rows into a JSON array and, when a number was typed, first has the
 * server validate it. It then checks for duplicates and invalid numbers and asks for confirmation
 * before posting. Server replies return through the listener methods, keyed by request tag, and
 * end in a success dialog, an alert or the error layout.
 */
package in.sis.ps.sfportal.rcDetails;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import in.sis.ps.sfportal.HomeActivity;
import in.sis.ps.sfportal.R;
import in.sis.ps.sfportal.common.ServiceResponseListener;
import in.sis.ps.sfportal.common.Utilities;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class RCInfoListDetails extends Fragment implements ServiceResponseListener {

    private RecyclerView rvList;
    private RCDetailsModel rcDetailsModel;
    private ArrayList<AssetModel> assetModelArrayList;
    private TextView saveBtn, contractNum, agreeDate, retryTxt;
    private ProgressBar pbLoader;
    private RelativeLayout mainLay, rlTryContent, rlErrorLayout;
    private TextView errorTxt;
    /**
     * Holds the one alert that saveDialog shows; while it is set, later saveDialog calls show
     * nothing, and the button handlers clear it.
     */
    private AlertDialog myDialog = null;
    /**
     * Request payload built by saveRCData and read only when the user confirms with YES.
     */
    private JSONObject tagObj;
    /**
     * Last trimmed text typed into any registration field; when it is non-empty, the save click
     * validates with the server before saving. Nothing in this class resets it, so later saves
     * keep taking that route.
     */
    private String editedValue;
    /**
     * Asset of the row edited last, set by the text watcher; the save click only checks that it is
     * non-null.
     */
    private AssetModel assetModel;
    public Dialog alertDialog = null;
    /**
     * Adapter position of the last row whose number really changed; both validate reply handlers
     * update the asset at this position.
     */
    private int rcPosition;
    /**
     * Ticked rows as JSON, rebuilt on each save click, emptied when a box is unticked and patched
     * when validation returns a corrected number.
     */
    private JSONArray jaRCList;
    RCDetailsAdapter rcDetailsAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rc_details_fragment, container, false);
        // Clearing FLAG_SECURE lets the window content be captured in screenshots and shown in the
        // recent-apps view while this screen is up.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);

        if (getArguments() != null) {
            // The model must arrive under the key RcDetailsModel; everything after this uses it
            // unconditionally.
            rcDetailsModel = (RCDetailsModel) getArguments().getSerializable("RcDetailsModel");
        }
        Log.d("rcDetailsModel", rcDetailsModel.toString());

        assetModelArrayList = new ArrayList<>();
        // Copies the references into a local list that the adapter and handlers edit, so the
        // AssetModel objects are shared with the argument model.
        assetModelArrayList.addAll(rcDetailsModel.getAssetModelList());

        mainLay = (RelativeLayout) view.findViewById(R.id.mainLay);
        rvList = (RecyclerView) view.findViewById(R.id.rvList);
        saveBtn = (TextView) view.findViewById(R.id.saveBtn);
        contractNum = (TextView) view.findViewById(R.id.tv_contract_no);
        agreeDate = (TextView) view.findViewById(R.id.tv_agree_date);
        pbLoader = (ProgressBar) view.findViewById(R.id.pbLoader);
        rlTryContent = (RelativeLayout) view.findViewById(R.id.rl_retryContent);
        rlErrorLayout = (RelativeLayout) view.findViewById(R.id.rl_errorLayout);
        errorTxt = (TextView) view.findViewById(R.id.tv_errorText);
        retryTxt = (TextView) view.findViewById(R.id.tv_retryBtn);

        // Hides the home activity's bottom tab bar through its static field while this screen
        // shows.
        HomeActivity.llBottomTab.setVisibility(View.GONE);

        contractNum.setText(rcDetailsModel.getContractNumber());
        agreeDate.setText(rcDetailsModel.getAgreementDate());

        retryTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry switches to the error layout with the spinner, and loadData then switches
                // back to the list when there are assets.
                mainLay.setVisibility(View.GONE);
                rlErrorLayout.setVisibility(View.VISIBLE);
                rlTryContent.setVisibility(View.GONE);
                pbLoader.setVisibility(View.VISIBLE);
                loadData();
            }
        });

        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (Utilities.getInstance().isConnectedToInternet()) {
                        jaRCList = new JSONArray();
                        // Each ticked asset becomes one JSON row; unticked assets are skipped.
                        for (AssetModel model : assetModelArrayList) {
                            boolean checkedStatus = model.isCheckedStatus();
                            String regNo;
                            if (model.getRegistrationNumber() != null) {
                                // The trimmed copy is used only for the check below; Reg_No still
                                // receives the stored, untrimmed text.
                                regNo = model.getRegistrationNumber().trim();
                            } else {
                                regNo = model.getRegistrationNumber();
                            }
                            if (checkedStatus) {
                                JSONObject rcObject = new JSONObject();
                                rcObject.put("Contract_No", rcDetailsModel.getContractNumber());
                                rcObject.put("Asset_Slno", model.getAssetSlNo());
                                rcObject.put("Reg_No", model.getRegistrationNumber());
                                rcObject.put("Branch_Code", rcDetailsModel.getBranchCode());
                                // A blank, whitespace-only or "0" number aborts the whole save
                                // with a dialog; e.g. a ticked row holding "  " trims to "" and
                                // stops here.
                                if (regNo != null && !regNo.equalsIgnoreCase("") && !regNo.equalsIgnoreCase("0")) {
                                    jaRCList.put(rcObject);
                                } else {
                                    saveDialog(getString(R.string.valid_reg_number), "Information", 2, "OK", "CANCEL");
                                    return;
                                }
                            }
                        }
                        // With nothing ticked the array is empty, and the user is asked to pick a
                        // vehicle.
                        if (jaRCList.length() == 0) {
                            saveDialog(getString(R.string.select_vehicle_info), "Information", 2, "OK", "CANCEL");
                        } else if (editedValue != null && !editedValue.isEmpty()) {
                            if (assetModel != null) {
                                // This validates the asset at rcPosition, the last one whose number
                                // changed, which the reply handlers also use.
                                AssetModel rcAsset = assetModelArrayList.get(rcPosition);
                                validateRegNo(rcDetailsModel.getContractNumber(), rcAsset.getRegistrationNumber(), rcAsset.getAssetSlNo());
                            } else {
                                saveDialog(getString(R.string.valid_reg_number), "Information", 2, "OK", "CANCEL");
                            }
                        } else {
                            saveRCData();
                        }
                    } else {
                        // When offline, the click only shows a toast and builds nothing.
                        Utilities.getInstance().showToast(getString(R.string.qc_no_internet_connection_available));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        loadData();

        return view;
    }

    /**
     * Runs the local checks on the ticked assets and, if they pass, wraps jaRCList as the payload
     * and asks for confirmation; the post itself happens only from that dialog's YES button.
     */
    private void saveRCData() {
        try {
            // A checked asset may not share its registration number with any later asset
            for (int pos = 0; pos < assetModelArrayList.size(); pos++) {
                for (int pos2 = pos + 1; pos2 < assetModelArrayList.size(); pos2++) {
                    // Only the earlier row of a pair must be ticked: with row 0 ticked as "KA01"
                    // and row 1 unticked as "ka01", equalsIgnoreCase matches and the save is
                    // refused.
                    if (assetModelArrayList.get(pos).isCheckedStatus()) {
                        if (assetModelArrayList.get(pos).getRegistrationNumber().equalsIgnoreCase(assetModelArrayList.get(pos2).getRegistrationNumber())) {
                            saveDialog(getString(R.string.same_reg_not_allowed), "Information", 2, "OK", "CANCEL");
                            return;
                        }
                    }
                }
            }
            // A ticked asset flagged invalid, as the text watcher and a failed validation both do,
            // stops the save here.
            for (int i = 0; i < assetModelArrayList.size(); i++) {
                if (assetModelArrayList.get(i).isCheckedStatus()) {
                    if (!assetModelArrayList.get(i).isValidRcNumber()) {
                        saveDialog(getString(R.string.valid_reg_number), "Information", 2, "OK", "CANCEL");
                        return;
                    }
                }
            }
            tagObj = new JSONObject();
            // The array goes under rcdtls_list, and this whole object, as a string, is what
            // saveData posts.
            tagObj.put("rcdtls_list", jaRCList);
            Log.d("jaRCList", tagObj.toString());
            // Mode 3 is the only mode with a NO button and the only one whose YES posts tagObj.
            saveDialog(getString(R.string.want_to_save), "Alert", 3, "YES", "NO");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Installs a fresh adapter over the asset list and reveals the list; with no assets it changes
     * nothing, so whichever layout was visible stays.
     */
    private void loadData() {
        try {
            if (assetModelArrayList != null && assetModelArrayList.size() > 0) {
                rvList.setLayoutManager(new LinearLayoutManager(getActivity()));
                rvList.setClipToPadding(false);
                rvList.setHasFixedSize(true);
                rcDetailsAdapter = new RCDetailsAdapter();
                rvList.setAdapter(rcDetailsAdapter);
                mainLay.setVisibility(View.VISIBLE);
                rlErrorLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Routes replies by request tag; a status of "1" means success for both calls, and other tags
     * are ignored.
     */
    @Override
    public void onSuccessResponse(String TAG, String response, HashMap<String, String> urlParams, String msg) {
        try {
            JSONObject responseObject = new JSONObject(response);
            if (TAG.equals("sfsisportal/saveregnodtls")) {
                // A successful save shows the success dialog; any other status shows the server
                // message in a plain OK dialog.
                if (responseObject.optString("status").equals("1")) {
                    showSuccessMessage();
                } else {
                    saveDialog(responseObject.optString("message"), "Failure", 2, "OK", "CANCEL");
                }
            } else if (TAG.equals("sfsisportal/validateRegNo")) {
                if (responseObject.optString("status").equals("1")) {
                    // The server's form of the number replaces the typed one, both in the model
                    // and in every JSON row with the same Asset_Slno, so the payload matches what
                    // was accepted.
                    String vehicleNo = responseObject.optString("vehicleNo");
                    assetModelArrayList.get(rcPosition).setRegistrationNumber(vehicleNo);
                    assetModelArrayList.get(rcPosition).setValidRcNumber(true);
                    for (int i = 0; i < jaRCList.length(); i++) {
                        JSONObject rcObject = jaRCList.getJSONObject(i);
                        if (rcObject.optString("Asset_Slno").equals(assetModelArrayList.get(rcPosition).getAssetSlNo())) {
                            rcObject.put("Reg_No", vehicleNo);
                        }
                    }
                    if (rcDetailsAdapter != null) {
                        rcDetailsAdapter.notifyDataSetChanged();
                    }
                    // Now that the number is valid, the usual duplicate checks and confirmation
                    // follow.
                    saveRCData();
                } else {
                    // A rejected number is handled like a failed validate call, which marks the
                    // row invalid.
                    onErrorResponse(TAG, responseObject.optString("message"), "");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Unparsable JSON or any other exception switches to the error layout with retry.
            showError(getString(R.string.qc_data_parsing_error), true);
        }
    }

    @Override
    public void onErrorResponse(String TAG, String msg, String errorType) {
        if (TAG.equals("sfsisportal/saveregnodtls")) {
            // Mode 4 sends the user to the home screen once OK is pressed.
            saveDialog(msg, "Failure", 4, "OK", "CANCEL");
        } else if (TAG.equals("sfsisportal/validateRegNo")) {
            try {
                // Flags the row at rcPosition so that onBindViewHolder shows the message as the
                // field's error; the toast repeats it at screen centre.
                assetModelArrayList.get(rcPosition).setValidRcNumber(false);
                assetModelArrayList.get(rcPosition).setErrorMsg("" + msg);
                if (rcDetailsAdapter != null) {
                    rcDetailsAdapter.notifyDataSetChanged();
                }
                Toast toast = Toast.makeText(getActivity(), "" + msg, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onNetworkFailure(String TAG, String msg) {
        // Any network failure, whatever the call, replaces the screen with the error layout and a
        // retry button.
        showError(getString(R.string.qc_no_internet_connection_available), true);
    }


    /**
     * Shows a non-cancelable alert with the given title and text; saveInd picks the YES action: 1
     * and 4 open the home screen, 2 only closes, 3 posts tagObj.
     */
    public void saveDialog(String msg, String alertType, final int saveInd, String btn1, String btn2) {
        final String message = msg;
        final String alertTitle = alertType;

        android.support.v7.app.AlertDialog.Builder builder;
        builder = new android.support.v7.app.AlertDialog.Builder(getActivity());

        builder.setCancelable(false);
        builder.setTitle(alertTitle);
        builder.setMessage(message);
        builder.setPositiveButton(btn1,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (saveInd) {
                            case 1:
                                callHomeScreen();
                                break;

                            case 2:
                                break;

                            case 3:
                                // Posts only when the payload has content; after saveRCData,
                                // tagObj always holds its one key, so this passes whenever that
                                // method ran.
                                if (tagObj.length() > 0)
                                    saveData(tagObj.toString());
                                break;

                            case 4:
                                callHomeScreen();
                                break;

                        }
                        // Clearing the field lets the next saveDialog call show an alert again.
                        if (myDialog != null) {
                            myDialog = null;
                            dialog.dismiss();
                        }
                    }
                });

        if (saveInd == 3) {
            builder.setNegativeButton(btn2,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if (myDialog != null) {
                                myDialog = null;
                                dialog.dismiss();
                            }
                        }
                    });
        }

        // While a dialog is still held, the new one is dropped, so only one alert is up at a time.
        if (myDialog == null) {
            myDialog = builder.create();
            myDialog.show();
        }
    }

    /**
     * Posts the payload string along with the shared base parameters from Utilities; the reply
     * comes back to this fragment under the sfsisportal/saveregnodtls tag.
     */
    private void saveData(String tagObj) {
        HashMap<String, String> params = Utilities.getInstance().getParams();
        params.put("rcDtlsList", tagObj);
        params.put("componentcode", "C");
        params.put("deviceind", "A");
        Utilities.getInstance().makeServiceCall(getContext(), true, "Loading...", "sfsisportal/saveregnodtls", this, params, "rc details save");
    }

    /**
     * Asks the server to check one asset's number; the reply arrives under
     * sfsisportal/validateRegNo and is applied to the asset at rcPosition.
     */
    public void validateRegNo(String contractNo, String vehicleNo, String assetSlNo) {
        HashMap<String, String> params = Utilities.getInstance().getParams();
        params.put("contractNo", contractNo);
        params.put("vehicleNo", vehicleNo);
        params.put("assetSlNo", assetSlNo);
        Utilities.getInstance().makeServiceCall(getContext(), true, "Loading...", "sfsisportal/validateRegNo", this, params, "validate Reg No");
    }

    /**
     * Opens the home activity and finishes the current one, so Back does not return to this
     * screen.
     */
    public void callHomeScreen() {
        Intent intent = new Intent(getActivity(), HomeActivity.class);
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * Replaces the list with the error layout, hides the spinner and shows the message;
     * retryVisible decides whether the retry button is offered.
     */
    private void showError(String errorMessage, boolean retryVisible) {
        mainLay.setVisibility(View.GONE);
        rlErrorLayout.setVisibility(View.VISIBLE);
        pbLoader.setVisibility(View.GONE);
        rlTryContent.setVisibility(View.VISIBLE);
        if (retryVisible) {
            retryTxt.setVisibility(View.VISIBLE);
        } else {
            retryTxt.setVisibility(View.GONE);
        }
        errorTxt.setText(errorMessage);
    }

    public void showSuccessMessage() {
        // The dialog cannot be cancelled, so the link in its text is the only way out.
        alertDialog = new Dialog(getActivity(), R.style.RCCustomDialog);
        alertDialog.setCancelable(false);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View dialogView = inflater.inflate(R.layout.rc_success_dialog, null);

        TextView rcTitle = (TextView) dialogView.findViewById(R.id.rc_title);
        TextView rcMessage = (TextView) dialogView.findViewById(R.id.rc_message);

        rcTitle.setText("Success");

        String messageString = "Thank you for providing the details, Kindly click here to go back to the Home.";
        SpannableString spannableString = new SpannableString(messageString);

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                alertDialog.dismiss();
                callHomeScreen();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#0000EE"));
                ds.setUnderlineText(false);
                // The link text is drawn at 60 pixels, whatever size the rest of the message uses.
                ds.setTextSize(60f);
            }
        };
        // Offsets 44 to 54 cover "click here": "Kindly " ends at index 43, "click " starts at 44,
        // and "here" ends at 53, giving an exclusive end of 54.
        spannableString.setSpan(clickableSpan, 44, 54, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        rcMessage.setText(spannableString);
        // LinkMovementMethod is needed for the clickable span to receive taps.
        rcMessage.setMovementMethod(LinkMovementMethod.getInstance());

        alertDialog.setContentView(dialogView);
        alertDialog.show();
    }

    /**
     * Binds each asset to a row and writes row edits back into assetModelArrayList, so that list
     * is what the save click reads.
     */
    public class RCDetailsAdapter extends RecyclerView.Adapter<RCDetailsAdapter.ItemViewHolder> {
        @Override
        public RCDetailsAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ItemViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.rc_details_list_item, parent, false));
        }

        @Override
        public void onBindViewHolder(final RCDetailsAdapter.ItemViewHolder holder, final int position) {
            AssetModel assets = assetModelArrayList.get(position);
            holder.vehicleNumber.setText(assets.getAssetType());
            holder.slNumber.setText(assets.getAssetSlNo());
            holder.contractNumber.setText(rcDetailsModel.getContractNumber());
            // The watcher is detached while the stored number is put in the field; otherwise this
            // setText would fire afterTextChanged and overwrite editedValue and rcPosition.
            holder.registrationNumber.removeTextChangedListener(holder.textWatcher);
            holder.registrationNumber.setText(assets.getRegistrationNumber());
            // Only assets marked invalid show their error message on the field.
            if (!assets.isValidRcNumber()) {
                holder.registrationNumber.setError(assets.getErrorMsg());
            }
            // Typed letters become upper case, and input is capped at 14 characters.
            holder.registrationNumber.setFilters(new InputFilter[]{new InputFilter.AllCaps(), new InputFilter.LengthFilter(14)});
            // Puts the cursor after the stored number.
            Selection.setSelection(holder.registrationNumber.getText(), assets.getRegistrationNumber().length());
            holder.cbRcDetails.setChecked(assets.isCheckedStatus());
            holder.registrationNumber.addTextChangedListener(holder.textWatcher);

            // Even positions get a white background and odd ones another fill, which stripes the
            // list.
            if (position % 2 == 0) {
                holder.rcDetailsLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
            } else {
                holder.rcDetailsLayout.setBackgroundColor(Color.parseColor("#FFF5F4F4"));
            }
            holder.cbRcDetails.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        holder.registrationNumber.setEnabled(true);
                        holder.registrationNumber.setFocusableInTouchMode(true);
                    } else {
                        holder.registrationNumber.setEnabled(false);
                        holder.registrationNumber.setFocusable(false);
                        // Unticking discards the JSON rows; the next save click rebuilds them from
                        // the ticked assets.
                        jaRCList = new JSONArray();
                    }
                    // getLayoutPosition is read at click time, so the flag lands on the row's
                    // current asset rather than the position captured at bind.
                    assetModelArrayList.get(holder.getLayoutPosition()).setCheckedStatus(isChecked);
                }
            });

            holder.moreOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Dialog detailsDialog = new Dialog(getActivity(), R.style.CustomDialog);
                    detailsDialog.setCancelable(false);
                    LayoutInflater inflater = LayoutInflater.from(getActivity());
                    View dialogView = inflater.inflate(R.layout.rc_extra_details_dialog, null);

                    TextView modelNum = (TextView) dialogView.findViewById(R.id.tv_model_no);
                    TextView engineNum = (TextView) dialogView.findViewById(R.id.tv_engine_no);
                    TextView chasisNum = (TextView) dialogView.findViewById(R.id.tv_chasis_no);
                    // The extra details come from the position captured when the row was bound.
                    AssetModel assets = assetModelArrayList.get(position);
                    modelNum.setText(assets.getModelNumber());
                    engineNum.setText(assets.getEngineNumber());
                    chasisNum.setText(assets.getChasisNumber());

                    dialogView.findViewById(R.id.iv_closeBtn).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            detailsDialog.dismiss();
                        }
                    });

                    detailsDialog.setContentView(dialogView);
                    detailsDialog.show();
                }
            });
        }

        @Override
        public int getItemCount() {
            // One row per asset.
            return assetModelArrayList.size();
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {
            TextView vehicleNumber, contractNumber, slNumber;
            EditText registrationNumber;
            CheckBox cbRcDetails;
            LinearLayout rcDetailsLayout;
            ImageView moreOption;

            public ItemViewHolder(View itemView) {
                super(itemView);

                vehicleNumber = (TextView) itemView.findViewById(R.id.tv_vehicle_number);
                contractNumber = (TextView) itemView.findViewById(R.id.tv_contract_number);
                slNumber = (TextView) itemView.findViewById(R.id.tv_sl_number);
                registrationNumber = (EditText) itemView.findViewById(R.id.et_registration_number);
                cbRcDetails = (CheckBox) itemView.findViewById(R.id.cb_rcDetails);
                rcDetailsLayout = (LinearLayout) itemView.findViewById(R.id.ll_rc_details_list);
                moreOption = (ImageView) itemView.findViewById(R.id.iv_more_option);
            }

            /**
             * One watcher per holder, detached and reattached in onBindViewHolder.
             */
            TextWatcher textWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable finalText) {
                    editedValue = finalText.toString().trim();
                    assetModel = assetModelArrayList.get(getLayoutPosition());
                    // A real change to a non-empty value stores it, marks it as not yet accepted
                    // and records the row; e.g. "KA01" edited to "KA02" sets rcPosition to this
                    // row. Clearing the field, or retyping the same text, only stores the value
                    // and keeps the current validity flag.
                    if (!assetModel.getRegistrationNumber().equalsIgnoreCase(editedValue) && !editedValue.equalsIgnoreCase("")) {
                        assetModel.setRegistrationNumber(editedValue);
                        assetModel.setValidRcNumber(false);
                        rcPosition = getLayoutPosition();
                    } else {
                        assetModel.setRegistrationNumber(editedValue);
                    }
                }
            };
        }
    }
}
