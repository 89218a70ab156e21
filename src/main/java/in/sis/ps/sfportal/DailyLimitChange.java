/*
 * Loads a customer's fuel cards and their daily limits from one service endpoint, lets the user
 * tick active cards and type lower revised limits, and posts the changed limits back. loadData
 * sends a GETRECORD request, and onSuccessResponse fills the credit texts and
 * dailyLimitChangeList. DailyLimitChangeListAdapter shows that list, and its checkbox listener and
 * text watcher write each edit straight into the row's model. The save button checks those models,
 * builds tagObj and asks for confirmation; the YES button calls saveData. A row's history button
 * stores its position in pos before calling loadHistoryData, and the response later reads pos for
 * the dialog header. All three requests share one URL and one response handler, which branches on
 * the keys the response contains; detailsInd tells onErrorResponse whether a save was in flight.
 */
package in.sis.ps.sfportal;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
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

import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.AnimateGifMode;

import in.sis.ps.sfportal.common.ServiceResponseListener;
import in.sis.ps.sfportal.common.Sessions;
import in.sis.ps.sfportal.common.Utilities;
import in.sis.ps.sfportal.models.DailyLimitChangeModel;
import in.sis.ps.sfportal.models.DailyLimitHistoryModel;
import in.sis.ps.sfportal.payments.PaymentsActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements ServiceResponseListener so that Utilities.makeServiceCall reports the list, history
 * and save requests back through the three callbacks below.
 */
public class DailyLimitChange extends Fragment implements ServiceResponseListener {

    private AppCompatImageView quickPayFab;
    private RecyclerView rvList1;
    private TextView txtNoDataFound;
    private TextView saveBtn;
    private TextView creditTxt;
    private TextView cutoffTxt;
    private ProgressBar pbLoader;
    private TextView retryTxt;
    private RelativeLayout rlTryContent;
    private RelativeLayout rlErrorLayout;
    private TextView errorTxt;
    private RelativeLayout mainLay;
    /**
     * Save payload of the form {"limit_list": [...]}, built by the save button just before the
     * confirmation dialog and read by that dialog's YES branch.
     */
    private JSONObject tagObj;
    private RecyclerView rvList;
    private TextView tvNote1;
    private TextView tvNote2;
    private ImageView ivHistory;
    /**
     * Compared with each adapter position when rows are bound; -1 matches no position, so every
     * row stays white while it keeps this value.
     */
    private int row_index = -1;
    private boolean isHistoryClick = false;
    /**
     * Backs the card list adapter; the checkbox listener and text watcher change these models in
     * place, and the save button reads them.
     */
    private List<DailyLimitChangeModel> dailyLimitChangeList;
    private List<DailyLimitHistoryModel> dailyLimitHistoryList;
    /**
     * Equals "RECORD" only from saveData until the next list or history request resets it to
     * empty.
     */
    private String detailsInd = "";
    /**
     * The fragment's arguments, forwarded to PaymentsActivity by the quick-pay button; the button
     * is shown only when arguments exist.
     */
    private Bundle paymentVal;
    private String oilCompanyCode;

    public DailyLimitChange() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.daily_limit_change_fragment, container, false);
        // Clearing FLAG_SECURE on the host window allows this screen to appear in screenshots and
        // in the recents preview.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);

        // Both lists exist before loadData runs, so callbacks and adapters never find them null.
        dailyLimitChangeList = new ArrayList<>();
        dailyLimitHistoryList = new ArrayList<>();

        creditTxt = rootView.findViewById(R.id.creditTxt);
        cutoffTxt = rootView.findViewById(R.id.cutoffTxt);
        mainLay = rootView.findViewById(R.id.mainLay);
        rvList = rootView.findViewById(R.id.rvList);
        saveBtn = rootView.findViewById(R.id.saveBtn);
        tvNote1 = rootView.findViewById(R.id.tv_note1);
        tvNote2 = rootView.findViewById(R.id.tv_note2);
        ivHistory = rootView.findViewById(R.id.iv_history);
        txtNoDataFound = rootView.findViewById(R.id.txtNoDataFound);
        pbLoader = rootView.findViewById(R.id.pbLoader);
        rlTryContent = rootView.findViewById(R.id.rl_retryContent);
        rlErrorLayout = rootView.findViewById(R.id.rl_errorLayout);
        errorTxt = rootView.findViewById(R.id.tv_errorText);
        retryTxt = rootView.findViewById(R.id.tv_retryBtn);
        // Retry hides the content and the retry controls and shows only the spinner, then re-sends
        // the list request; a later failure brings the retry controls back through showError.
        retryTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainLay.setVisibility(View.GONE);
                rlErrorLayout.setVisibility(View.VISIBLE);
                rlTryContent.setVisibility(View.GONE);
                pbLoader.setVisibility(View.VISIBLE);

                loadData();
            }
        });

        // Only rows that are active ("Y") and checked take part. Checked rows with a changed limit
        // become JSON entries, and checked rows without a change are collected by card number. For
        // example, if card A is changed to 500 and card B is ticked but unchanged, no save is
        // offered and B is reported instead. A save is offered only when every checked row carries
        // a change.
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    boolean check = false;
                    JSONArray jaLimitList = new JSONArray();
                    String unSelectCardNumbers = null;
                    StringBuffer unSelectCardNumbersCheck = new StringBuffer();
                    if (Utilities.getInstance().isConnectedToInternet()) {
                        for (DailyLimitChangeModel limitChangeModel : dailyLimitChangeList) {
                            if (limitChangeModel.getActiveInd().equalsIgnoreCase("Y") && limitChangeModel.isCheckStatus()) {
                                check = true;
                                if (limitChangeModel.isRevisedLimitChangedInd()) {
                                    JSONObject obj = new JSONObject();
                                    obj.put("oilCompanyName", limitChangeModel.getOilCompany());
                                    obj.put("cardNumber", limitChangeModel.getCardNumber());
                                    obj.put("revisedLimit", limitChangeModel.getNewRevisedDailyLimit());
                                    obj.put("customerCode", Sessions.getSession("customer_id", getActivity()));
                                    // Any changed row below 100 stops the whole save before
                                    // anything is sent; 100 itself passes because the test is
                                    // strictly less than.
                                    if (Double.parseDouble(limitChangeModel.getNewRevisedDailyLimit()) < 100) {
                                        saveDialog("Revised Daily Limit Should be greater than 100.", "Information", 2, "OK", "CANCEL");
                                        return;
                                    } else {
                                        jaLimitList.put(obj);
                                    }
                                } else {
                                    unSelectCardNumbersCheck.append(limitChangeModel.getCardNumber()).append(",");
                                }
                            }
                        }
                        // Drops the trailing separator, e.g. "1111,2222," becomes "1111,2222".
                        if (unSelectCardNumbersCheck.length() > 0) {
                            unSelectCardNumbers = (unSelectCardNumbersCheck.toString());
                            unSelectCardNumbers = unSelectCardNumbers.substring(0, unSelectCardNumbers.length() - 1);
                        }

                        if (check) {
                            // When check is true, every counted row went into one of the two
                            // collections, so if jaLimitList is empty the message below always has
                            // card numbers.
                            if (jaLimitList.length() != 0 && unSelectCardNumbers == null) {
                                tagObj = new JSONObject();
                                tagObj.put("limit_list", jaLimitList);
                                Log.d("jaLimitList", tagObj.toString());
                                // saveInd 3 adds the NO button, and its YES branch sends tagObj
                                // through saveData.
                                saveDialog("Do you want to save?", "Alert", 3, "YES", "NO");
                            } else {
                                saveDialog("No changes made for the given Card Numbers. " + unSelectCardNumbers, "Information", 2, "OK", "CANCEL");
                            }
                        } else {
                            saveDialog("At least one record should be selected.", "Information", 2, "OK", "CANCEL");
                        }

                    } else {
                        Utilities.getInstance().showToast(getString(R.string.qc_no_internet_connection_available));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        quickPayFab = rootView.findViewById(R.id.fab);

        // Ion plays the bundled GIF in the floating button and falls back to the static quick-pay
        // drawable if loading fails.
        Ion.with(quickPayFab)
                .error(R.drawable.ic_quick_pay)
                .animateGif(AnimateGifMode.ANIMATE)
                .load("file:///android_asset/ic_quick_pay.gif");
        quickPayFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent homeIntent = new Intent(getActivity(), PaymentsActivity.class);
                homeIntent.putExtras(paymentVal);
                // With CLEAR_TOP, an existing PaymentsActivity in the task is brought forward and
                // the activities above it are removed.
                homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(homeIntent);
            }
        });

        if (getArguments() != null) {
            paymentVal = getArguments();
            quickPayFab.setVisibility(View.VISIBLE);

        }
        loadData();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Sets the title on HomeActivity's static title view once the view exists.
        HomeActivity.titleTxt.setText("Fuel Finance");
    }

    /*
     *
     * Loading data from api
     * */
    private void loadData() {
        // Clearing detailsInd sends any error from this request to the error layout instead of the
        // save-failure dialog.
        detailsInd = "";
        HashMap<String, String> postParam = Utilities.getInstance().getParams();
        postParam.put("detailsind", "GETRECORD");
        // All three requests use this endpoint; the detailsind parameter selects the operation,
        // and the last argument only labels the call.
        Utilities.getInstance().makeServiceCall(getContext(), false, null, "sfsisportal/sf0012", this, postParam, "daily limit change");
    }

    /*
     *
     * Loading the daily limit history of a card from api
     * */

    private void loadHistoryData(String cardNumber) {
        // Called from a row's history button after pos has been set, so the response dialog can
        // name that row.
        detailsInd = "";
        HashMap<String, String> postParam = Utilities.getInstance().getParams();
        postParam.put("detailsind", "HISTORY");
        postParam.put("cardNumber", cardNumber);
        Utilities.getInstance().makeServiceCall(getContext(), true, "Loading...", "sfsisportal/sf0012", this, postParam, "daily limit history");
    }

    /**
     * Sends the JSON text of tagObj as dailyLimitDetails; it is called only from the YES branch of
     * the confirmation dialog.
     */
    private void saveData(String dailyLimitDetails) {
        // Marks that a save has been sent. onErrorResponse reads this flag, and the list and
        // history requests reset it, so only a save's error response takes the save-failure path.
        detailsInd = "RECORD";
        HashMap<String, String> postParam = Utilities.getInstance().getParams();
        postParam.put("detailsind", "RECORD");
        postParam.put("dailyLimitDetails", dailyLimitDetails);
        Utilities.getInstance().makeServiceCall(getContext(), true, "Loading...", "sfsisportal/sf0012", this, postParam, "daily limit save");
    }

    /**
     * One handler serves every request. It does not check the tag; it acts on whichever of data,
     * note1, daily_limit_data and daily_limit_history_data are present and non-null, so one
     * response can update several parts of the screen.
     */
    @Override
    public void onSuccessResponse(String url, String response, HashMap<String, String> params, String tag) {
        try {
            JSONObject resObj = new JSONObject(response);
            if (url.equals("sfsisportal/sf0012")) {
                if (!resObj.isNull("data")) {
                    JSONObject creditData = resObj.getJSONObject("data");
                    // Both amounts pass through Utilities.CurrencyConvertion for display; a
                    // missing key is passed on as an empty string.
                    creditTxt.setText(Utilities.getInstance().CurrencyConvertion(creditData.optString("credit_limit", "")));
                    cutoffTxt.setText(Utilities.getInstance().CurrencyConvertion(creditData.optString("cut_off_limit", "")));

                }
                if (!resObj.isNull("note1")) {
                    tvNote1.setText(resObj.optString("note1", ""));
                }

                if (!resObj.isNull("daily_limit_data")) {
                    JSONArray jsonArray = resObj.getJSONArray("daily_limit_data");
                    // Clearing first keeps a retry or reload from adding the cards a second time.
                    dailyLimitChangeList.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = jsonArray.getJSONObject(i);
                        // The revised limit is passed twice with its commas removed, e.g. "1,500"
                        // becomes "1500", so Double.parseDouble can read it later; both boolean
                        // flags start false.
                        DailyLimitChangeModel dailyLimitChangeModel = new DailyLimitChangeModel(obj.optString("OIL_COMPANY", ""),
                                obj.optString("CARD_NUMBER", ""), obj.optString("EXISTING_DAILY_LIMIT", ""), obj.optString("OIL_COMPANY_CODE", ""),
                                obj.optString("REVISED_DAILY_LIMIT", "").replaceAll(",", ""), obj.optString("ACTIVE_IND", ""), false, false,
                                obj.optString("REVISED_DAILY_LIMIT", "").replaceAll(",", ""), obj.optString("VEHICLE_NUMBER", ""));
                        dailyLimitChangeList.add(dailyLimitChangeModel);
                    }

                    // An empty array shows the no-data text and hides the list and the save
                    // button.
                    if (dailyLimitChangeList.size() <= 0) {
                        txtNoDataFound.setVisibility(View.VISIBLE);
                        rvList.setVisibility(View.INVISIBLE);
                        saveBtn.setVisibility(View.INVISIBLE);
                    } else {
                        txtNoDataFound.setVisibility(View.INVISIBLE);
                        rvList.setVisibility(View.VISIBLE);
                        saveBtn.setVisibility(View.VISIBLE);
                    }

                    // Disable saving when no card is active
                    boolean isIndY = false;
                    // Any indicator other than "N", including an empty one, counts as active here.
                    for (DailyLimitChangeModel d : dailyLimitChangeList) {
                        if (!d.getActiveInd().equalsIgnoreCase("N")) {
                            isIndY = true;
                            break;
                        }
                    }
                    if (!isIndY) {
                        saveBtn.setBackgroundColor(Color.parseColor("#A9A9A9"));
                        saveBtn.setEnabled(false);
                    }
                    // A new adapter is set on every list response, so all rows are bound again
                    // from the refreshed models.
                    rvList.setLayoutManager(new LinearLayoutManager(getActivity()));
                    rvList.setClipToPadding(false);
                    rvList.setHasFixedSize(true);
                    rvList.setAdapter(new DailyLimitChangeListAdapter());
                    // Shows the content and hides the error layout that the retry path may have
                    // opened.
                    mainLay.setVisibility(View.VISIBLE);
                    rlErrorLayout.setVisibility(View.GONE);
                }

                if (!resObj.isNull("daily_limit_history_data")) {
                    JSONArray hjsonArray = resObj.getJSONArray("daily_limit_history_data");
                    // An empty history array shows an information dialog instead of the history
                    // dialog.
                    if (hjsonArray.length() > 0) {
                        dailyLimitHistoryList.clear();
                        for (int i = 0; i < hjsonArray.length(); i++) {
                            JSONObject obj = hjsonArray.getJSONObject(i);
                            DailyLimitHistoryModel dailyLimitHistoryModel = new DailyLimitHistoryModel(obj.optString("OIL_COMPANY", ""),
                                    obj.optString("CARD_NUMBER", ""), obj.optString("MODIFIED_DAILY_LIMIT", ""), obj.optString("MODIFIED_DATE", ""),
                                    obj.optString("OIL_COMPANY_CODE", ""));
                            dailyLimitHistoryList.add(dailyLimitHistoryModel);
                        }
                        final Dialog historyDialog = new Dialog(getActivity(), R.style.CustomAlertDialog);
                        // Not cancelable, so only the close icon wired below dismisses the dialog.
                        historyDialog.setCancelable(false);
                        View historyview = LayoutInflater.from(getActivity()).inflate(R.layout.daily_limit_history_dialog, null);

                        TextView titleTxt = historyview.findViewById(R.id.tv_oil_company_code);
                        TextView msgTxt = historyview.findViewById(R.id.tv_card_no);
                        // pos is the row whose history button was tapped last, so the header shows
                        // that card's company code and number.
                        DailyLimitChangeModel dailyLimitChangeModel = dailyLimitChangeList.get(pos);
                        titleTxt.setText(dailyLimitChangeModel.getOilCompanyCode());
                        msgTxt.setText(dailyLimitChangeModel.getCardNumber());

                        rvList1 = historyview.findViewById(R.id.rvList);
                        rvList1.setLayoutManager(new LinearLayoutManager(getActivity()));
                        rvList1.setClipToPadding(false);
                        rvList1.setHasFixedSize(true);
                        rvList1.setAdapter(new DailyLimitHistoryListAdapter());
                        historyDialog.setContentView(historyview);
                        historyDialog.show();
                        historyview.findViewById(R.id.iv_closeBtn).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                historyDialog.dismiss();
                            }
                        });
                    } else {
                        saveDialog("No History Found.", "Information", 2, "OK", "CANCEL");

                    }
                }

                // Reads the request's own detailsind parameter. A save with status "1" shows a
                // Success dialog whose OK goes home; any other status shows the server message as
                // a Failure.
                if (params.get("detailsind").equalsIgnoreCase("RECORD")) {
                    if (resObj.optString("status").equals("1")) {
                        saveDialog(resObj.optString("message"), "Success", 1, "OK", "CANCEL");
                    } else {
                        saveDialog(resObj.optString("message"), "Failure", 2, "OK", "CANCEL");
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A response that is not valid JSON, or that fails while being read, shows the error
            // layout with retry.
            showError(getString(R.string.qc_data_parsing_error), true);

        }
    }

    @Override
    public void onErrorResponse(String url, String errorMsg, String tag) {
        // The comparison ignores case, so it matches the "RECORD" set by saveData. A failed save
        // shows a dialog whose OK goes home; other errors appear in the error layout without
        // retry.
        if (detailsInd.equalsIgnoreCase("Record")) {
            saveDialog(errorMsg, "Failure", 4, "OK", "CANCEL");
        } else {
            showError(errorMsg, false);
        }
    }

    @Override
    public void onNetworkFailure(String url, String errorMsg) {
        // Every network failure, including a failed save, uses the error layout with retry.
        showError(getString(R.string.qc_no_internet_connection_available), true);
    }

    /**
     * Holds the most recent dialog built by saveDialog.
     */
    AlertDialog alertDialog;

    /**
     * saveInd selects what the positive button does: 1 and 4 go to the home screen, 2 only closes,
     * and 3 sends tagObj. Only saveInd 3 gets the negative button, and no dialog can be cancelled
     * by a back press or an outside touch.
     */
    public void saveDialog(String message, String messageTitle, final int saveInd, String positiveButton, String negativeButton) {
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setCancelable(false);

        alertDialogBuilder.setTitle(messageTitle);
        // set dialog message
        alertDialogBuilder
                .setMessage(message)
                .setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        switch (saveInd) {
                            case 1:
                                callHomeScreen();
                                break;
                            case 2:
                                break;
                            case 3:
                                // tagObj holds the single limit_list key when a case-3 dialog is
                                // shown, so length() is 1 at this point.
                                if (tagObj.length() > 0) {
                                    saveData(tagObj.toString());
                                }
                                break;
                            case 4:
                                callHomeScreen();
                                break;
                        }
                        dialog.dismiss();
                    }
                });
        // set negative button: NO message
        if (saveInd == 3) {
            alertDialogBuilder.setNegativeButton(negativeButton, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // if this button is clicked, close dialog

                    dialog.dismiss();
                }
            });
        }
        // create alert dialog
        alertDialog = alertDialogBuilder.create();
        // show it
        if (alertDialog != null && !alertDialog.isShowing()) {
            alertDialog.show();
        }
    }

    /**
     * Opens HomeActivity and finishes the host activity, so Back does not return to this screen.
     */
    void callHomeScreen() {
        startActivity(new Intent(getActivity(), HomeActivity.class));
        getActivity().finish();
    }

    /**
     * Last row whose history button was tapped; it starts at 0 and is read when the history
     * response arrives.
     */
    int pos = 0;

    /*
     *
     * Adapter
     * */
    public class DailyLimitHistoryListAdapter extends RecyclerView.Adapter<DailyLimitHistoryListAdapter.ItemViewHolder> {
        @Override
        public ItemViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            return new ItemViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.daily_limit_history_list, parent, false));
        }

        @Override
        public void onBindViewHolder(final ItemViewHolder holder, final int pos) {
            final DailyLimitHistoryModel dailyLimitHistoryModel = dailyLimitHistoryList.get(pos);
            holder.cardNumber.setText(dailyLimitHistoryModel.getCardNumber());
            holder.modifiedDailyLimit.setText(dailyLimitHistoryModel.getModifiedDailyLimit());
            holder.modifieddate.setText(dailyLimitHistoryModel.getModifiedDate());
            // Stripes rows: even positions such as 0 and 2 are white, and odd positions are light
            // grey.
            if (pos % 2 == 0) {
                holder.dailyLimitHistory.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
            } else {
                holder.dailyLimitHistory.setBackgroundColor(Color.parseColor("#FFF5F4F4"));
            }
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {
            TextView cardNumber, modifiedDailyLimit, modifieddate;
            LinearLayout dailyLimitHistory;

            public ItemViewHolder(View itemView) {
                super(itemView);
                cardNumber = itemView.findViewById(R.id.tv_dh_card_number);
                modifiedDailyLimit = itemView.findViewById(R.id.tv_dh_modified_limit);
                modifieddate = itemView.findViewById(R.id.tv_dh_modified_date);
                dailyLimitHistory = itemView.findViewById(R.id.ll_daily_limit_history);
            }
        }

        @Override
        public int getItemCount() {
            return dailyLimitHistoryList.size();
        }
    }

    /**
     * Binds the cards from dailyLimitChangeList; user input goes back into those models through
     * the listeners set in onBindViewHolder and the holder's watcher.
     */
    public class DailyLimitChangeListAdapter extends RecyclerView.Adapter<DailyLimitChangeListAdapter.ItemViewHolder> {
        @Override
        public ItemViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            return new ItemViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.daily_limit_change_list, parent, false));
        }

        @Override
        public void onBindViewHolder(final ItemViewHolder holder, final int pos) {
            final DailyLimitChangeModel dailyLimitChangeModel = dailyLimitChangeList.get(pos);
            holder.oilCompany.setText(dailyLimitChangeModel.getOilCompany());
            holder.vehicleNumber.setText(dailyLimitChangeModel.getVehicleNumber());
            holder.existingLimit.setText(dailyLimitChangeModel.getExistingDailyLimit());

            holder.cbDailyLimit.setChecked(dailyLimitChangeModel.isCheckStatus());
            // Detaching the watcher while the stored value is written keeps a rebind from running
            // validation or setting the changed flag again.
            holder.revisedLimit.removeTextChangedListener(holder.textWatcher);
            holder.revisedLimit.setText(dailyLimitChangeModel.getNewRevisedDailyLimit());
            holder.revisedLimit.addTextChangedListener(holder.textWatcher);

            // Inactive ("N") rows get a disabled field and checkbox and a disabled background; all
            // other rows are enabled.
            if (dailyLimitChangeModel.getActiveInd().equalsIgnoreCase("N")) {
                holder.revisedLimit.setEnabled(false);
                holder.cbDailyLimit.setEnabled(false);
                holder.revisedLimit.setBackgroundResource(R.drawable.revised_liimit_disable_bg);

            } else {
                holder.revisedLimit.setEnabled(true);
                holder.cbDailyLimit.setEnabled(true);
                holder.revisedLimit.setBackgroundResource(R.drawable.rectangle_border);
            }

            if (row_index == pos) {
                holder.daily_limit_list.setBackgroundColor(Color.parseColor("#99CCFF")); // choose your selected background color
            } else {
                holder.daily_limit_list.setBackgroundColor(Color.parseColor("#ffffff"));
            }

            // Replaced on every bind. Checking a row enables its limit field, unchecking disables
            // it, and the state is written to the model at the holder's current position.
            holder.cbDailyLimit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                    if (b == true) {
                        holder.revisedLimit.setEnabled(true);
                        holder.revisedLimit.setFocusableInTouchMode(true);
                    } else {
                        holder.revisedLimit.setEnabled(false);
                        holder.revisedLimit.setFocusable(false);
                    }

                    dailyLimitChangeList.get(holder.getLayoutPosition()).setCheckStatus(b);
                }
            });

            holder.btnHistroyBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (Utilities.getInstance().isConnectedToInternet()) {
                        // The position is stored before the request because the response handler
                        // reads pos to label the history dialog.
                        DailyLimitChange.this.pos = holder.getLayoutPosition();
                        String card_number = dailyLimitChangeList.get(holder.getLayoutPosition()).getCardNumber();
                        loadHistoryData(card_number);

                    } else {
                        Utilities.getInstance().showToast(getString(R.string.qc_no_internet_connection_available));
                    }
                }
            });

        }

        @Override
        public long getItemId(int position) {
            // Using positions as IDs matches the fixed order of the list, which is only replaced
            // as a whole on reload.
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // Each position has its own view type, so RecyclerView never reuses one row's holder
            // for a different row.
            return position;
        }

        @Override
        public int getItemCount() {
            return dailyLimitChangeList.size();
        }

        /**
         * The watcher is created once per holder and reads getLayoutPosition each time it fires,
         * so it always edits the model of the row currently shown.
         */
        class ItemViewHolder extends RecyclerView.ViewHolder {
            TextView oilCompany, vehicleNumber, existingLimit;
            EditText revisedLimit;
            CheckBox cbDailyLimit;
            ImageView btnHistroyBtn;
            TextWatcher textWatcher;
            LinearLayout daily_limit_list;

            public ItemViewHolder(View itemView) {
                super(itemView);
                oilCompany = itemView.findViewById(R.id.tv_oil_company);
                vehicleNumber = itemView.findViewById(R.id.tv_vehicle_number);
                existingLimit = itemView.findViewById(R.id.tv_existing_limit);
                revisedLimit = itemView.findViewById(R.id.et_revised_limit);
                daily_limit_list = itemView.findViewById(R.id.ll_daily_limit_list);
                cbDailyLimit = itemView.findViewById(R.id.cb_dailyLimit);
                btnHistroyBtn = itemView.findViewById(R.id.btnHistroyBtn);

                textWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int old, int neo) {
                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int old, int neo) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                        // Existing "2,000" parses to 2000. Typing 2500 is rejected as above the
                        // existing limit, an empty field or 0 is rejected as zero, and 1500 is
                        // accepted.
                        String s = editable.toString().trim();
                        DailyLimitChangeModel dailyLimitChangeModel = dailyLimitChangeList.get(getLayoutPosition());

                        double existingLimit = !dailyLimitChangeModel.getExistingDailyLimit().replaceAll(",", "").isEmpty() ?
                                Double.parseDouble(dailyLimitChangeModel.getExistingDailyLimit().replaceAll(",", "")) : 0;
                        double newRevisedLimit = !s.isEmpty() ? Double.parseDouble(s) : 0;
                        // On rejection the model value and the changed flag are cleared (so a
                        // later Save reports the row as unchanged), and the field is emptied with
                        // the watcher detached. This stops the setText from re-entering this
                        // method and raising a second dialog.
                        if (newRevisedLimit == 0) {
                            dailyLimitChangeModel.setNewRevisedDailyLimit("");
                            dailyLimitChangeModel.setRevisedLimitChangedInd(false);
                            saveDialog("Revised daily limit should be greater than 0", "Information", 2, "OK", "CANCEL");
                            revisedLimit.removeTextChangedListener(textWatcher);
                            revisedLimit.setText(dailyLimitChangeModel.getNewRevisedDailyLimit());
                            revisedLimit.addTextChangedListener(textWatcher);
                        } else if (newRevisedLimit > existingLimit) {
                            dailyLimitChangeModel.setNewRevisedDailyLimit("");
                            dailyLimitChangeModel.setRevisedLimitChangedInd(false);
                            saveDialog("Revised daily limit not exceed existing daily limit.", "Information", 2, "OK", "CANCEL");
                            revisedLimit.removeTextChangedListener(textWatcher);
                            revisedLimit.setText(dailyLimitChangeModel.getNewRevisedDailyLimit());
                            revisedLimit.addTextChangedListener(textWatcher);

                        } else {

                            // The comparison is on strings, so "1500.0" typed against a stored
                            // "1500" counts as a change.
                            if (dailyLimitChangeModel.getRevisedDailyLimit().equalsIgnoreCase(s)) {
                                dailyLimitChangeModel.setNewRevisedDailyLimit(s);
                                dailyLimitChangeModel.setRevisedLimitChangedInd(false);
                            } else {
                                dailyLimitChangeModel.setNewRevisedDailyLimit(s);
                                dailyLimitChangeModel.setRevisedLimitChangedInd(true);

                            }
                        }

                    }
                };
            }
        }

    }

    /*
     *
     * Common layout show
     * */
    private void showError(String errMsg, boolean showRetry) {
        pbLoader.setVisibility(View.GONE);
        rlTryContent.setVisibility(View.VISIBLE);
        if (showRetry) {
            retryTxt.setVisibility(View.VISIBLE);
        } else {
            retryTxt.setVisibility(View.GONE);
        }
        errorTxt.setText(errMsg);
    }


}
