/*
 * Builds the home screen: a two-column grid of product tiles, an auto-scrolling image pager and a
 * quick-pay button, all filled from two service calls plus a third that follows the customer-home
 * reply. loadData sends the navigation and customer-home requests. onSuccessResponse tells the
 * replies apart by endpoint path. It stores submenus per menu name, rebuilds the tile and image
 * lists, and then requests eligible-contract data. That last reply may raise an eligibility
 * dialog, filters the images and starts the pager timer. Tile binding writes balances into the
 * shared paymentVal bundle, and tile clicks route to payments, a help web view or a child screen
 * chosen from the submenus.
 */
package in.sis.ps.sfportal;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.AnimateGifMode;
import com.squareup.picasso.Picasso;

import in.sis.ps.sfportal.accountdetails.HPAccountInfoList;
import in.sis.ps.sfportal.common.HomeMenuModel;
import in.sis.ps.sfportal.common.SFPortalApplication;
import in.sis.ps.sfportal.common.ServiceResponseListener;
import in.sis.ps.sfportal.common.Sessions;
import in.sis.ps.sfportal.common.Utilities;
import in.sis.ps.sfportal.deposit.DepositHomeFragment;
import in.sis.ps.sfportal.deposit.DepositInterestFragment;
import in.sis.ps.sfportal.deposit.DownloadFragment;
import in.sis.ps.sfportal.deposit.LoanDetailFragment;
import in.sis.ps.sfportal.deposit.TermDepositDetailsFragment;
import in.sis.ps.sfportal.emiCalculator.TopUpLoanEmiCalc;
import in.sis.ps.sfportal.models.MenuModel;
import in.sis.ps.sfportal.models.TopUpLoanImageModel;
import in.sis.ps.sfportal.payments.PaymentsActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the ServiceResponseListener for every request it makes, so the replies, errors and
 * network failures of all three endpoints arrive through the callbacks below.
 */
public class HomeFragment2 extends Fragment implements ServiceResponseListener {
    private AppCompatImageView quickPayFab;
    private RecyclerView rvSummeryList;
    /**
     * Holds one tile per appl_types entry. It is cleared and refilled on each customer-home reply
     * and read by MenuAdapter by position.
     */
    private List<HomeMenuModel> MenuList;
    /**
     * Holds the pager images from image_list. After an eligibility reply, only entries not flagged
     * as top-up images remain.
     */
    private List<TopUpLoanImageModel> imageList;
    private ViewPager contractListImage;
    private ProgressBar pbLoader;
    private RelativeLayout rlErrorLayout, rlTryContent;
    private TextView tvErrorText, tvRetryBtn;

    /**
     * Holds the top-level navigation menus in reply order. childMenuList maps each menu_name to
     * its submenu list, which is empty when submenu is absent or null; tile clicks look it up by
     * the tile's facility text.
     */
    private List<MenuModel> parentMenuList;
    private HashMap<String, List<MenuModel>> childMenuList;

    /**
     * timer ticks on its own background thread, and handler, created on the UI thread in
     * onViewCreated, carries each tick back to that thread.
     */
    private Timer timer;
    private TimerTask timerTask;
    private Handler handler;
    /**
     * Holds the amounts written during tile binding (hp_amount, fleet_amount, leasing_amount) and
     * is passed to PaymentsActivity and several child fragments. A key exists only once its tile
     * has been bound.
     */
    private Bundle paymentVal;
    /**
     * Set while optimizeImageList is filtering, so a call that arrives in that window skips the
     * whole filter.
     */
    private boolean lockFlag = false;

    /**
     * Counts consecutive eligible replies, and the dialog appears only when the count reaches 1.
     * Example: eligible, eligible, ineligible, eligible gives 1 (dialog), 2, 0, 1 (dialog).
     */
    int topUpLoanEligibility;

    /**
     * The framework recreates fragments through a public no-argument constructor, so this must
     * stay.
     */
    public HomeFragment2() {
    }

    /**
     * FLAG_SECURE belongs to the host activity's window, not to this fragment. Clearing it allows
     * screenshots of whatever the activity shows until something sets the flag again.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        topUpLoanEligibility = 0;
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_page, container, false);
        return view;
    }

    /**
     * Each view creation starts with fresh lists, bundle and handler, then binds views and calls
     * loadData. The handler must be created here, on the main thread, so that timer ticks post
     * back to it.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        parentMenuList = new ArrayList<>();
        childMenuList = new HashMap<>();
        MenuList = new ArrayList<>();
        handler = new Handler();
        imageList = new ArrayList<>();
        paymentVal = new Bundle();
        rvSummeryList = view.findViewById(R.id.rvMenuList);
        pbLoader = view.findViewById(R.id.pbLoader);
        rlTryContent = view.findViewById(R.id.rl_retryContent);
        rlErrorLayout = view.findViewById(R.id.rl_errorLayout);
        tvErrorText = view.findViewById(R.id.tv_errorText);
        tvRetryBtn = view.findViewById(R.id.tv_retryBtn);
        contractListImage = view.findViewById(R.id.contractListImage);
        quickPayFab = view.findViewById(R.id.fab);
        // Ion plays the bundled quick-pay GIF from assets and falls back to the static
        // ic_quick_pay drawable if the GIF cannot load.
        Ion.with(quickPayFab)
                .error(R.drawable.ic_quick_pay)
                .animateGif(AnimateGifMode.ANIMATE)
                .load("file:///android_asset/ic_quick_pay.gif");

        quickPayFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens payments with whatever amounts paymentVal holds so far.
                // FLAG_ACTIVITY_CLEAR_TOP clears the activities above an existing PaymentsActivity
                // instead of stacking another copy.
                Intent moveIntent = new Intent(getActivity(), PaymentsActivity.class);
                moveIntent.putExtras(paymentVal);
                moveIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(moveIntent);
            }
        });

        // Lays tiles out two per row with vertical scrolling. setClipToPadding(false) lets tiles
        // scroll through the list's padding area.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false);
        rvSummeryList.setLayoutManager(gridLayoutManager);
        rvSummeryList.setClipToPadding(false);
        tvRetryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry shows the outer container, hides the message block, shows the spinner and
                // repeats both initial requests.
                rlErrorLayout.setVisibility(View.VISIBLE);
                rlTryContent.setVisibility(View.GONE);
                pbLoader.setVisibility(View.VISIBLE);
                loadData();
            }
        });

        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // HomeActivity exposes its bottom tab views as statics. This marks Home as the selected
        // tab and brings the bar back if another screen hid it.
        HomeActivity.tvHome.setSelected(true);
        if (HomeActivity.llBottomTab.getVisibility() == View.GONE)
            HomeActivity.llBottomTab.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopping the timer means no scroll ticks run while paused. Scrolling resumes only when
        // optimizeImageList runs again after a fresh eligibility reply.
        HomeActivity.tvHome.setSelected(false);
        stopTimerTask();
    }

    /**
     * Swaps the fragment into R.id.content and records it on the back stack under the same tag, so
     * Back returns to this home screen.
     */
    private void navigateToPage(Fragment fragment, String tag) {
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment, tag).addToBackStack(tag).commit();
    }

    /**
     * result carries the endpoint path and is what separates the three replies; tag is not
     * consulted. All branches share one try, so a JSONException from a required getString or
     * getJSONArray abandons the rest of that branch, leaving only a printed stack trace.
     */
    @Override
    public void onSuccessResponse(String result, String response, HashMap<String, String> params, String tag) {
        try {
            JSONObject object = new JSONObject(response);
            if (result.equals("sfsisportal/navigation")) {
                if (!object.isNull("menus")) {
                    JSONArray menus = object.getJSONArray("menus");
                    for (int i = 0; i < menus.length(); i++) {
                        JSONObject menuObject = menus.getJSONObject(i);
                        // menu_code defaults to 0 when it is missing, but menu_name is required.
                        parentMenuList.add(new MenuModel(menuObject.getString("menu_name"), menuObject.optInt("menu_code", 0)));
                        List<MenuModel> childMenus = new ArrayList<>();
                        // A parent without submenus still gets an empty list, so every parsed menu
                        // has a map entry.
                        if (!menuObject.isNull("submenu")) {
                            JSONArray subMenu = menuObject.getJSONArray("submenu");
                            for (int j = 0; j < subMenu.length(); j++) {
                                JSONObject subObject = subMenu.getJSONObject(j);
                                childMenus.add(new MenuModel(subObject.getString("submenu_name"), subObject.optInt("menu_code", 0), subObject.optString("new_ind", "")));
                            }
                        }
                        // Index i addresses the parent added in this iteration only while
                        // parentMenuList started the loop empty.
                        childMenuList.put(parentMenuList.get(i).getMenuName(), childMenus);
                    }
                }
            } else if (result.equals("sfsisportal/sfcustomerhome")) {
                // isNull is true for absent keys as well as JSON null, so each static
                // applicability flag in Utilities keeps its previous value unless the reply
                // carries it.
                if (!object.isNull("smeappl")) {
                    Utilities.smeApplicable = object.optString("smeappl", "");
                }
                if (!object.isNull("loanAppl")) {
                    Utilities.hpApplicable = object.optString("loanAppl", "");
                }
                if (!object.isNull("fleetAppl")) {
                    Utilities.fleetApplicable = object.optString("fleetAppl", "");
                }
                if (!object.isNull("depositAppl")) {
                    Utilities.depositApplicable = object.optString("depositAppl", "");
                }
                // Clearing first keeps repeated home replies, for example after Retry, from
                // duplicating tiles.
                MenuList.clear();
                if (!object.isNull("appl_types")) {
                    JSONArray appTypes = object.getJSONArray("appl_types");
                    for (int i = 0; i < appTypes.length(); i++) {
                        JSONObject obj2 = appTypes.getJSONObject(i);

                        // app_applicable becomes the tile's enabled state. Only Y, in any case,
                        // enables the tile; a missing or other value disables it.
                        MenuList.add(new HomeMenuModel(obj2.optString("app_code", ""),
                                obj2.optString("app_name", ""),
                                obj2.optString("no_accounts", ""),
                                obj2.optString("balance", ""),
                                obj2.optString("disp_label", ""),
                                obj2.optString("product_help_link", ""),
                                (obj2.optString("app_applicable", "N").equalsIgnoreCase("Y") ? true : false)));
                    }
                }
                imageList.clear();
                if (!object.isNull("image_list")) {
                    JSONArray imageLists = object.getJSONArray("image_list");
                    for (int i = 0; i < imageLists.length(); i++) {
                        JSONObject obj2 = imageLists.getJSONObject(i);

                        // image_url is required through getString, so one entry without it skips
                        // the eligibility request, the adapter and the button updates below.
                        // topup_loan_ind must be exactly uppercase Y to mark a top-up image.
                        imageList.add(new TopUpLoanImageModel(obj2.getString("image_url"),
                                (obj2.optString("topup_loan_ind", "N").equals("Y") ? true : false)
                        ));
                    }
                }


                // The eligibility request is issued only after home data has been parsed, so its
                // handler works on the freshly built imageList. It sends the session customer id
                // together with fixed initial-call values.
                HashMap<String, String> param = Utilities.getInstance()
                        .getParams();
                param.put("customerid", Sessions.getSession("customer_id",
                        getActivity()));
                param.put("callingInd", "INITIAL_CALL");
                param.put("enteredAmount", "0");
                param.put("loanIndicator", "M");
                // Unlike the two calls in loadData, this call passes true and a Loading... message
                // to makeServiceCall.
                Utilities.getInstance()
                        .makeServiceCall(
                                getContext(),
                                true,
                                "Loading...",
                                "sfsisportal/geteligiblecontractsnew",
                                this, param, "get_eligible_contract_new");

                // A new adapter on every home reply rebinds all tiles, so paymentVal and the
                // profile flags are rewritten from the new balances.
                rvSummeryList.setAdapter(new MenuAdapter());

                // On success, the quick-pay button is shown and the loading and error container is
                // hidden.
                quickPayFab.setVisibility(View.VISIBLE);
                rlErrorLayout.setVisibility(View.GONE);

                for (HomeMenuModel model : MenuList) {
                    // A QP tile that is present but not enabled hides the floating button again;
                    // INVISIBLE keeps its layout space. Without any QP tile, the button stays
                    // visible.
                    if (model.getMenuId().equals("QP") && !model.isEnabled()) quickPayFab.setVisibility(View.INVISIBLE);
                }
            } else if (result.equalsIgnoreCase("sfsisportal/geteligiblecontractsnew")) {
                // Both amounts must be present and non-null. They are stored in HomeActivity
                // statics, which navigateToEMICalculator reads later.
                if (!object.isNull("eligible_amount") && !object.isNull("minimum_amount")) {
                    HomeActivity.eligibleAmount = object.optString("eligible_amount");
                    HomeActivity.minimumAmount = object.optString("minimum_amount");

                    //TopUp Loan Eligible notifications
                    topUpLoanEligibility++;
                    if (topUpLoanEligibility == 1)
                        showEligibleDialog(object.optString("congrats_info", ""));
                } else topUpLoanEligibility = 0;

                // This runs on both eligible and ineligible replies, so the pager is rebuilt and
                // its timer restarted after every eligibility reply.
                optimizeImageList();

                // Hides the activity's cart bar and, when the host is HomeActivity, asks it to run
                // loadRCData.
                HomeActivity.rlCartLayout.setVisibility(View.GONE);
                if (getActivity() instanceof HomeActivity) {
                    ((HomeActivity) getActivity()).loadRCData();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onErrorResponse(String result, String message, String tag) {
        // Server-side errors show the message without a retry button; only network failures below
        // offer retry.
        showError(message, false);
    }

    @Override
    public void onNetworkFailure(String result, String tag) {
        showError(getString(R.string.qc_no_internet_connection_available), true);
    }

    /**
     * Hides the spinner and shows the message block, with the retry button only when retryStatus
     * is true. rlErrorLayout itself is left in whatever state Retry or a success gave it.
     */
    private void showError(String message, boolean retryStatus) {
        pbLoader.setVisibility(View.GONE);
        rlTryContent.setVisibility(View.VISIBLE);
        if (retryStatus) tvRetryBtn.setVisibility(View.VISIBLE);
        else tvRetryBtn.setVisibility(View.GONE);

        tvErrorText.setText(message);
    }

    /**
     * synchronized serialises callers on this fragment. The filter keeps non-top-up images in
     * their original order: [A(top-up), B, C] becomes [B, C].
     */
    private synchronized void optimizeImageList() {
        if (!lockFlag) {
            lockFlag = true;
            List<TopUpLoanImageModel> modelList = new ArrayList<>();
            for (TopUpLoanImageModel model : imageList) {
                if (!model.isTopUpLoanImage()) modelList.add(model);
            }

            // imageList is refilled in place, so the same list object stays shared with
            // ImageAdapter and the timer's wrap check.
            imageList.clear();
            imageList.addAll(modelList);

            modelList.clear();
            // A fresh adapter makes the pager take the new, possibly smaller, page count.
            contractListImage.setAdapter(new ImageAdapter());
            startTimerTask();
            lockFlag = false;
        }
    }

    /**
     * Handles a tile that has exactly one submenu by its menu code. Codes not listed here do
     * nothing.
     */
    private void childMenuClick(MenuModel menuModel) {
        switch (menuModel.getMenuId()) {
            // 50001 opens the account list with paymentVal as its arguments, the same screen an HP
            // tile opens when it has several submenus.
            case 50001:
                HPAccountInfoList hpAccountInfoList = new HPAccountInfoList();
                hpAccountInfoList.setArguments(paymentVal);
                navigateToPage(hpAccountInfoList, "statement of_transaction");
                break;

            case 50007:
                navigateToPage(new TermDepositDetailsFragment(), "terms deposit");
                break;

            case 50008:
                navigateToPage(new DepositInterestFragment(), "deposit certificate details");
                break;

            case 50010:
                navigateToPage(new LoanDetailFragment(), "deposit certificate details");
                break;

            case 50011:
                navigateToPage(new DownloadFragment(), "deposit certificate details");
                break;
        }
    }

    /**
     * Sends the navigation and customer-home requests back to back with the shared parameters and
     * no progress message. Neither reply handler reads the other's data; childMenuList is needed
     * only once a tile is clicked.
     */
    private void loadData() {
        Utilities.getInstance()
                .makeServiceCall(
                        getContext(),
                        false,
                        null,
                        "sfsisportal/navigation",
                        this, Utilities.getInstance()
                                .getParams(), "get menu");

        Utilities.getInstance().makeServiceCall(
                getContext(), false, null,
                "sfsisportal/sfcustomerhome",
                this, Utilities.getInstance()
                        .getParams(), "get Menu");
    }

    /*
    Used to show Loan eligible dialog
     */
    private void showEligibleDialog(String congratsInfo) {
        // setCancelable(false) stops Back and outside taps from closing the dialog. Only the close
        // icon or the transfer button dismisses it.
        final Dialog alertDialog = new Dialog(getActivity(), R.style.CustomDialog);
        alertDialog.setCancelable(false);
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.welcome_dialog, null);
        TextView tvMessage = dialogView.findViewById(R.id.tv_message);
        ImageView ivCloseButton = dialogView.findViewById(R.id.iv_closeBtn);
        TextView tvTransferBtn = dialogView.findViewById(R.id.tv_positiveBtn);
        // Measures the whole message with the text view's paint, so bounds.width() is its pixel
        // width when drawn on one line.
        Rect bounds = new Rect();
        Paint textPaint = tvMessage.getPaint();
        textPaint.getTextBounds(congratsInfo, 0, congratsInfo.length(), bounds);
        // Dividing that width by R.integer.character_width gives the wrap limit for wrapText. For
        // example, 900 px with a value of 30 yields 30, and the wrapped text is then rendered
        // through Html.fromHtml.
        tvMessage.setText(Html.fromHtml(wrapText(congratsInfo, bounds.width() / getResources().getInteger(R.integer.character_width))));

        alertDialog.setContentView(dialogView);
        alertDialog.show();
        tvTransferBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Navigation happens before dismissal, so the EMI screen or the contract list
                // replaces home behind the closing dialog.
                navigateToEMICalculator();
                alertDialog.dismiss();
            }
        });

        ivCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Wraps greedily: a word joins the current line while the line's length plus the word's stays
     * under width; otherwise the line is flushed with a newline. Example ("aa bb cc", 6): " aa"
     * (0+2<6), then " aa bb" (3+2<6); 6+2 fails, so results becomes " aa bb\n" and line becomes
     * "cc", giving "aa bb\ncc".
     */
    public String wrapText(String str, int width) {
        String[] arr = str.split(" ");
        String results = "";
        String line = "";

        for (String item : arr) {
            if (line.length() + item.length() < width)
                line += " " + item;
            else {
                results += line + "\n";
                line = item;
            }
        }
        // replaceFirst touches only results. When everything fits on one line, results is empty
        // and line keeps its leading space, so ("aa", 10) returns " aa".
        return results.replaceFirst(" ", "") + line;
    }

    private void navigateToEMICalculator() {
        // eligibleAmount is a HomeActivity static set only by an eligible reply. While it is null,
        // the contract list opens instead of the EMI calculator.
        if (HomeActivity.eligibleAmount != null) {
            Fragment fragment = new TopUpLoanEmiCalc();
            Bundle args = new Bundle();
            args.putString("eligible_amt", HomeActivity.eligibleAmount);
            args.putString("minimum_amt", HomeActivity.minimumAmount);
            fragment.setArguments(args);

            // The EMI calculator entry has no fragment tag, only the back-stack name
            // hp_account_details.
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).addToBackStack("hp_account_details").commit();
        } else {
            getActivity().getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.content, new ContractListFragment(), "contract_list")
                    .addToBackStack("contract_list")
                    .commit();
        }
    }

    /**
     * Shows the help page for a disabled tile in a dialog with no title bar and a transparent
     * background. Back cannot close it; only the close icon does.
     */
    private void showWebView(String title, String url) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setCancelable(false);
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.web_dialog, null);
        ((TextView) dialogView.findViewById(R.id.tv_title)).setText(title);
        WebView webView = dialogView.findViewById(R.id.webView);
        // Turns on JavaScript, pinch zoom without on-screen controls, and a wide viewport. The
        // plain WebViewClient keeps link navigation inside this WebView instead of handing it to a
        // browser.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setUseWideViewPort(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);

        dialog.setContentView(dialogView);

        ImageView ivCloseBtn = dialogView.findViewById(R.id.iv_closeBtn);
        ivCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    // auto-scrolls the image pager every 3 seconds, wrapping back to the first page
    private void startTimerTask() {
        // Cancels any running timer first, so repeated starts leave only one ticker.
        stopTimerTask();
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // TimerTask.run executes on the Timer's own thread, so the page change is posted
                // to handler to run on the UI thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        int currentPosition = contractListImage.getCurrentItem();
                        // With 3 images the pager moves 0, 1, 2 and then back to 0.
                        if (currentPosition == imageList.size() - 1) {
                            contractListImage.setCurrentItem(0);
                        } else {
                            contractListImage.setCurrentItem(currentPosition + 1);
                        }
                    }
                });
            }
        };
        // The first move also waits the full 3000 ms after start.
        timer.schedule(timerTask, 3000, 3000);
    }

    /**
     * Timer.cancel drops all future runs, but a tick already posted to handler can still run once.
     */
    private void stopTimerTask() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

    }

    /**
     * Binding also has side effects beyond drawing: it sets Utilities profile flags, writes
     * balances into paymentVal and republishes that bundle to the application.
     */
    class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new ViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.home_button_menu1, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int i) {
            HomeMenuModel menuModel = MenuList.get(viewHolder.getAdapterPosition());
            // Disabled tiles render unselected with a disabled name.
            viewHolder.view.setSelected(menuModel.isEnabled());
            viewHolder.tvMenuName.setEnabled(menuModel.isEnabled());
            viewHolder.tvMenuName.setText(menuModel.getFacility());
            viewHolder.tvLabel2.setText(menuModel.getAmountLabel() + " : ");

            // Disabled and QP tiles show only their icon and name. HP tiles show the count and
            // badge but keep label2, value2 and fuel amount INVISIBLE, which still take layout
            // space. All other tiles show every field.
            if (!menuModel.isEnabled() || menuModel.getMenuId().equals("QP")) {
                viewHolder.separator.setVisibility(View.GONE);
                viewHolder.tvBadge.setVisibility(View.GONE);
                viewHolder.tvLabel1.setVisibility(View.GONE);
                viewHolder.tvLabel2.setVisibility(View.GONE);
                viewHolder.tvValue1.setVisibility(View.GONE);
                viewHolder.tvValue2.setVisibility(View.GONE);
                viewHolder.tv_fuelAmount.setVisibility(View.GONE);
            } else if (menuModel.getMenuId().equals("HP")) {
                viewHolder.separator.setVisibility(View.VISIBLE);
                viewHolder.tvBadge.setVisibility(View.VISIBLE);
                viewHolder.tvLabel1.setVisibility(View.VISIBLE);
                viewHolder.tvLabel2.setVisibility(View.INVISIBLE);
                viewHolder.tvValue1.setVisibility(View.VISIBLE);
                viewHolder.tvValue2.setVisibility(View.INVISIBLE);
                viewHolder.tv_fuelAmount.setVisibility(View.INVISIBLE);
                // The badge pads a one-character count with a leading zero: 3 becomes 03, 12 stays
                // 12, and an empty count stays empty.
                if (menuModel.getAccountCount().length() == 1) {
                    viewHolder.tvBadge.setText(("0" + menuModel.getAccountCount()));
                } else viewHolder.tvBadge.setText((menuModel.getAccountCount()));
            } else {
                viewHolder.separator.setVisibility(View.VISIBLE);
                viewHolder.tvBadge.setVisibility(View.VISIBLE);
                viewHolder.tvLabel1.setVisibility(View.VISIBLE);
                viewHolder.tvLabel2.setVisibility(View.VISIBLE);
                viewHolder.tvValue1.setVisibility(View.VISIBLE);
                viewHolder.tvValue2.setVisibility(View.VISIBLE);
                viewHolder.tv_fuelAmount.setVisibility(View.VISIBLE);
                if (menuModel.getAccountCount().length() == 1) {
                    viewHolder.tvBadge.setText(("0" + menuModel.getAccountCount()));
                } else viewHolder.tvBadge.setText((menuModel.getAccountCount()));
            }

            switch (menuModel.getMenuId()) {
                case "HP":
                    viewHolder.view.setBackgroundResource(R.drawable.home_button_menu_bg_loan);
                    // Context.getDrawable exists only from API 21, so older devices go through
                    // Resources.getDrawable.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                        viewHolder.ivIcon.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.icon_loan));
                    else
                        viewHolder.ivIcon.setImageDrawable(getActivity().getDrawable(R.drawable.icon_loan));

                    if (menuModel.isEnabled()) {
                        // Enabled tiles set their Utilities profile flag to true; nothing in this
                        // adapter sets it back to false.
                        Utilities.hpApplicableProfile = true;
                        viewHolder.tvLabel1.setText("No.of loans : ");
                        viewHolder.tvValue1.setText(menuModel.getAccountCount());
                        // Double.valueOf then longValue drops the fraction, so "1234.75" becomes
                        // 1234. An empty or non-numeric balance throws NumberFormatException out
                        // of the bind.
                        paymentVal.putLong("hp_amount", Double.valueOf(menuModel.getBalance()).longValue());
                        viewHolder.tvValue2.setText(getActivity().getString(R.string.amount_symbol) + " " + Utilities.getInstance().CurrencyConvertion(menuModel.getBalance()));
                    }
                    break;

                case "DP":
                    viewHolder.view.setBackgroundResource(R.drawable.home_button_menu_bg_deposit);
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                        viewHolder.ivIcon.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.icon_deposit));
                    else
                        viewHolder.ivIcon.setImageDrawable(getActivity().getDrawable(R.drawable.icon_deposit));

                    if (menuModel.isEnabled()) {
                        Utilities.depositApplicableProfile = true;
                        viewHolder.tvLabel1.setText("No.of TDRs : ");
                        viewHolder.tvValue1.setText(menuModel.getAccountCount());
                        viewHolder.tvValue2.setText(getActivity().getString(R.string.amount_symbol) + " " + Utilities.getInstance().CurrencyConvertion(menuModel.getBalance()));
                    }
                    break;

                case "FL":
                    viewHolder.view.setBackgroundResource(R.drawable.home_button_menu_bg_fleet);
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                        viewHolder.ivIcon.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.icon_fuel));
                    else
                        viewHolder.ivIcon.setImageDrawable(getActivity().getDrawable(R.drawable.icon_fuel));

                    if (menuModel.isEnabled()) {
                        Utilities.fleetApplicableProfile = true;
                        viewHolder.tvLabel1.setText("No.of cards : ");
                        viewHolder.tvValue1.setText(menuModel.getAccountCount());
                        // For FL, the formatted balance goes to tv_fuelAmount rather than
                        // tvValue2, and fleet_amount gets the same Double-to-long truncation.
                        viewHolder.tv_fuelAmount.setText(getActivity().getString(R.string.amount_symbol) + " " + Utilities.getInstance().CurrencyConvertion(menuModel.getBalance()));
                        paymentVal.putLong("fleet_amount", Double.valueOf(menuModel.getBalance()).longValue());
                    }
                    break;

                case "LS":
                    viewHolder.view.setBackgroundResource(R.drawable.home_button_menu_bg_leasing);
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                        viewHolder.ivIcon.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_leasing));
                    else
                        viewHolder.ivIcon.setImageDrawable(getActivity().getDrawable(R.drawable.ic_leasing));

                    if (menuModel.isEnabled()) {
                        viewHolder.tvLabel1.setText("No.of Accounts : ");
                        viewHolder.tvValue1.setText(menuModel.getAccountCount());
                        viewHolder.tvValue2.setText(getActivity().getString(R.string.amount_symbol) + " " + Utilities.getInstance().CurrencyConvertion(menuModel.getBalance()));
                        // Leasing also goes through Double, with the same truncation.
                        paymentVal.putLong("leasing_amount", Double.valueOf(menuModel.getBalance()).longValue());
                    }
                    break;

                // QP only gets its background and icon here; its click is handled in ViewHolder.
                case "QP":
                    viewHolder.view.setBackgroundResource(R.drawable.home_button_menu_bg_quickpay);
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                        viewHolder.ivIcon.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.icon_quickpay));
                    else
                        viewHolder.ivIcon.setImageDrawable(getActivity().getDrawable(R.drawable.icon_quickpay));
                    break;

                // An unrecognised menu id disables the tile view itself, on top of the selected
                // and enabled state set above.
                default:
                    viewHolder.view.setEnabled(false);
                    viewHolder.tvMenuName.setEnabled(false);
                    break;
            }

            // Republished after every bind, so the application-wide bundle holds whatever amounts
            // the tiles bound so far have written.
            SFPortalApplication.getInstance().setPaymentBundle(paymentVal);
        }

        @Override
        public int getItemCount() {
            return MenuList.size();
        }

        /**
         * Caches one tile's views. The listener is attached once per holder and reads the model at
         * click time, so a recycled holder routes by its current position.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            View view;
            ImageView ivIcon;
            TextView tvMenuName, tvBadge, tvLabel1, tvLabel2, tvValue1, tvValue2, tv_fuelAmount;
            View separator;

            public ViewHolder(View itemView) {
                super(itemView);
                view = itemView;
                ivIcon = itemView.findViewById(R.id.menu_icon);
                tvMenuName = itemView.findViewById(R.id.tvMenuName);
                separator = itemView.findViewById(R.id.separator);
                tvBadge = itemView.findViewById(R.id.tvBadge);
                tvLabel1 = itemView.findViewById(R.id.tv_loanCountLabel);
                tvLabel2 = itemView.findViewById(R.id.tv_installmentAmountLabel);
                tvValue1 = itemView.findViewById(R.id.tv_loanCount);
                tvValue2 = itemView.findViewById(R.id.tv_installmentAmount);
                tv_fuelAmount = itemView.findViewById(R.id.tv_fuelAmount);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Enabled QP opens payments, and any disabled tile shows its help link in
                        // a web view. Other enabled tiles look up submenus by their facility text.
                        final HomeMenuModel homeMenuModel = MenuList.get(getAdapterPosition());
                        if (homeMenuModel.isEnabled() && homeMenuModel.getMenuId().equals("QP")) {
                            Intent moveIntent = new Intent(getActivity(), PaymentsActivity.class);
                            moveIntent.putExtras(paymentVal);
                            moveIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(moveIntent);
                        } else if (!homeMenuModel.isEnabled()) {
                            showWebView(homeMenuModel.getFacility(), homeMenuModel.getPageURL());
                        } else {
                            final List<MenuModel> menuList = childMenuList.get(homeMenuModel.getFacility());
                            // More than one submenu opens the product home screen chosen by menu
                            // id, and exactly one goes straight to childMenuClick. An empty list
                            // or a missing map entry does nothing.
                            if (menuList != null && menuList.size() > 1) {
                                if (homeMenuModel.getMenuId().equals("FL")) {
                                    FleetHomeFragment fleetHomeFragment = new FleetHomeFragment();
                                    fleetHomeFragment.setArguments(paymentVal);
                                    navigateToPage(fleetHomeFragment, "Fleet Home");
                                } else if (homeMenuModel.getMenuId().equals("DP")) {
                                    Fragment fragment1 = new DepositHomeFragment();
                                    Bundle args = new Bundle();
                                    // The submenu list built in onSuccessResponse is an ArrayList,
                                    // which is what makes this Serializable cast hold.
                                    args.putSerializable("menuList", (Serializable) menuList);
                                    fragment1.setArguments(args);
                                    getActivity().getSupportFragmentManager()
                                            .beginTransaction()
                                            .replace(R.id.content, fragment1, "deposit_home")
                                            .addToBackStack("deposit_home")
                                            .commit();
                                } else if (homeMenuModel.getMenuId().equals("LS")) {
                                    Fragment fragment1 = new LeasingHomeFragment();
                                    Bundle args = new Bundle();
                                    args.putSerializable("menuList", (Serializable) menuList);
                                    // Leasing receives two nested bundles: menu, holding the
                                    // submenu list, and paymentVal, holding the amounts.
                                    Bundle paymentArgs = new Bundle();
                                    paymentArgs.putBundle("menu", args);
                                    paymentArgs.putBundle("paymentVal", paymentVal);
                                    fragment1.setArguments(paymentArgs);
                                    getActivity().getSupportFragmentManager()
                                            .beginTransaction()
                                            .replace(R.id.content, fragment1, "leasing_home")
                                            .addToBackStack("leasing_home")
                                            .commit();
                                } else if (homeMenuModel.getMenuId().equals("HP")) {
                                    HPAccountInfoList hpAccountInfoList = new HPAccountInfoList();
                                    hpAccountInfoList.setArguments(paymentVal);
                                    navigateToPage(hpAccountInfoList, "statement of_transaction");
                                }
                            } else if (menuList != null && menuList.size() > 0)
                                childMenuClick(menuList.get(0));
                        }
                    }
                });

            }
        }
    }

    /**
     * Pages each imageList entry as a full-size ImageView. instantiateItem returns the view
     * itself, so isViewFromObject is a plain identity check.
     */
    class ImageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(getActivity());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Picasso loads asynchronously from a fixed host prefixed to the relative image_url,
            // and FIT_XY stretches the image to fill the page.
            Picasso.with(getActivity()).load("https://mobapps.example" + imageList.get(position).getImageURL()).into(imageView);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes a page's view once the pager stops keeping that page.
            container.removeView((View) object);
        }
    }
}
