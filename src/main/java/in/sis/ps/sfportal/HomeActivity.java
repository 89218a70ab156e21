/*
 * Runs the signed-in portal screen: a navigation drawer built partly from server data, a bottom
 * tab bar, and a content area where fragments are swapped in. onCreate requests the drawer menu.
 * That reply rebuilds the menu and starts the eligibility and request-list calls, and the
 * eligibility reply (or its error) appends the fixed drawer items. A separate chain starts with
 * loadRCData: its reply may open a registration-number dialog, then the app version check runs and
 * may open an update dialog. Every screen change goes through navigateToPage, which adds a
 * back-stack entry, and most drawer and tab choices first clear the whole stack. Several views and
 * the top-up amounts are public static fields that other classes can read once onCreate or a
 * service reply has set them.
 */
package in.sis.ps.sfportal;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cocosw.bottomsheet.BottomSheet;

import in.sis.ps.sfportal.CustomerReceipts.CustomerReceiptsFragment;
import in.sis.ps.sfportal.accountdetails.HPAccountInfoList;
import in.sis.ps.sfportal.cartdetails.AppliedLoanList;
import in.sis.ps.sfportal.cartdetails.CartListFragment;
import in.sis.ps.sfportal.common.SFPortalApplication;
import in.sis.ps.sfportal.common.ServiceResponseListener;
import in.sis.ps.sfportal.common.Sessions;
import in.sis.ps.sfportal.common.Utilities;
import in.sis.ps.sfportal.deposit.CAADownload;
import in.sis.ps.sfportal.deposit.DepositInterestFragment;
import in.sis.ps.sfportal.deposit.DownloadFragment;
import in.sis.ps.sfportal.deposit.Form15SubmissionFragment;
import in.sis.ps.sfportal.deposit.LoanDetailFragment;
import in.sis.ps.sfportal.deposit.RenewalDepositDtlsFragment;
import in.sis.ps.sfportal.deposit.TermDepositDetailsFragment;
import in.sis.ps.sfportal.deposit.TransactionHistoryFragment;
import in.sis.ps.sfportal.eMandate.EMandateFragment;
import in.sis.ps.sfportal.emiCalculator.TopUpLoanEmiCalc;
import in.sis.ps.sfportal.payments.PaymentHistoryFragment;
import in.sis.ps.sfportal.rcDetails.RCInfoList;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is its own listener for drawer item selection, service replies and bottom tab
 * clicks, so each of the three is dispatched inside this class by item id, service path or view
 * id.
 */
public class HomeActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, ServiceResponseListener, View.OnClickListener {

    /**
     * Title of the drawer item that opens the top-up EMI calculator or the contract list;
     * addStaticMenu puts it inside the TopUp submenu.
     */
    public static final String APPLY_LOAN = "Apply Loan";
    public static final int APPLY_LOAN_ID = 1010;
    /**
     * Public ids for drawer entries that arrive from the server as menu_code values;
     * onNavigationItemSelected switches on them to pick a screen. LEASING_RENTAL_BILLS and
     * LEASING_PENDING_RC_DOCUMENTS have the same values as the private RENTAL_BILL and
     * PENDING_RC_DOCUMENTS, and the switch uses the private names.
     */
    public static final int CAA_DOWNLOAD = 50009;
    public static final int CONSUMPTION_REPORT = 50003;
    public static final int DAILY_LIMIT_CHANGE = 50012;
    public static final int DOWNLOADS_DEPOSIT_DETAIL = 50011;
    public static final int FORM15_SUBMISSION_DETAILS = 50025;
    public static final int INTEREST_CERTIFICATE_DEPOSIT = 50008;
    public static final int LEASING_PENDING_RC_DOCUMENTS = 50006;
    public static final int LEASING_RENTAL_BILLS = 50005;
    public static final int LOAN_DEPOSIT_DETAIL = 50010;
    public static final String LOAN_STATUS_MENU = "Loan Status";
    public static final int PURCHASE_BILL_FINANCE = 50026;
    public static final int RENEWAL_DEPOSIT_DETAILS = 50023;
    public static final int STATEMENT_OF_ACCOUNTS = 50002;
    public static final int STATEMENT_OF_TRANSACTION = 50001;
    public static final int TERMS_DEPOSIT_DETAILS = 50007;
    public static final int TRANSACTION_HISTORY_DETAILS = 50024;

    private ImageView logo_Img;
    private ImageView offerImg;

    /**
     * Titles of the fixed drawer items. Several are also passed to navigateToPage as fragment tag
     * and back-stack name, so renaming one also changes the tag its fragment is stored under.
     */
    private final String CUSTOMER_RECEIPT_MENU = "Receipt Download";
    private final String CUSTOMER_DETAILS_MENU = "Profile";
    private final String CONTACT_US_MENU = "Find Us";
    private final String REQUEST_MENU = "Request";
    private final String FAQ_MENU = "FAQ";
    private final String FEED_BACK_MENU = "Feedback";
    private final String E_MANDATE_MENU ="E-Mandate";
    private final String ABOUT_US_MENU = "About Us";
    private final String TERMS_MENU = "Terms";
    private final String PRIVACY_MENU = "Privacy Policy";
    private final String CANCEL_MENU = "Cancel Policy";


    private final String LOGOUT_MENU = "Logout";
    private final String CUSTOMER_VOICE_MENU = "Your Voice";
    private final String PAYMENT_HISTORY_MENU = "Payment History";
    private final String LEGAL_MENU = "Legal";
    /**
     * Starts empty and is set in onCreate to "Live" plus the version name in brackets, which
     * replaces the version label in the drawer header.
     */
    private String STATUS = "";
    /**
     * Static view handles assigned in onCreate; they are null before that and are overwritten
     * whenever another instance of this activity is created.
     */
    public static LinearLayout llBottomTab;

    /**
     * Ids of drawer items built in this class. They share one id space with server menu_code
     * values and with the server submenu ids, which run from 0 to the server menu count minus one,
     * so a clash would send a tap to the wrong case.
     */
    private final int CUSTOMER_RECEIPT_MENU_ID = 1012;
    private final int CUSTOMER_DETAILS_MENU_ID = 1001;
    private final int CONTACT_US_MENU_ID = 1002;
    private final int REQUEST_MENU_ID = 1003;
    private final int FAQ_MENU_ID = 1004;
    private final int FEED_BACK_MENU_ID = 1005;
    private final int LOGOUT_MENU_ID = 1006;
    private final int HOME_MENU_ID = 1011;
    private final int STATUS_ID = 1007;
    private final int CUSTOMER_VOICE_ID = 1008;
    private final int LOAN_STATUS_ID = 1009;
    private final int PAYMENT_HISTORY_MENU_ID = 1017;
    private final int ABOUT_US_MENU_ID = 1016;
    private final int TERMS_MENU_ID = 1013;
    private final int PRIVACY_MENU_ID = 1014;
    private final int CANCEL_MENU_ID = 1015;
    private final int LEGAL_MENU_ID = 1018;
    private final int RENTAL_BILL = 50005;
    private final int PENDING_RC_DOCUMENTS = 50006;
    private final int E_MANDATE_MENU_ID = 1019;
    /**
     * Set from the navigation reply, with "N" when the key is absent. A value of "Y" makes
     * addStaticMenu add the TopUp submenu with a Loan Status item; the initial empty value never
     * equals "Y".
     */
    String isTopUpLoanStatusListAvailable = "";
    /**
     * Holds the id of the last bottom tab label chosen in onClick; each tab case compares it with
     * the clicked view id to decide whether to clear the back stack.
     */
    private int currentTab = 0;

    public static NavigationView navigationView;
    /**
     * These three are filled from the apkVersion reply and then passed to showUpdateDialog.
     */
    private String serverApkVersion;
    private String apkDescription;
    private String force_upd_ind;
    public static RelativeLayout rlCartLayout;
    public static TextView tvCartBadgeCount;
      /**
       * Holds the logout or exit confirmation most recently built by showAlertDialog.
       */
      private  AlertDialog dialog;

    /**
     * Addresses handed to WebViewFragment under the "url" key by the About Us, Terms, Privacy and
     * Cancel drawer items.
     */
    private final String ABOUT_US_URL = "http://www.lender.example/companyinfo/aboutus.aspx";
    private final String TERMS_URL = "http://www.lender.example/companyinfo/aboutus.aspx";
    private final String PRIVACY_POLICY_URL = "http://www.lender.example/companyinfo/aboutus.aspx";
    private final String CANCELLATION_POLICY_URL = "http://www.lender.example/companyinfo/aboutus.aspx";

   /**
    * Collects the request_name values from the request-list reply whose status is "a".
    */
   ArrayList<String> requestarray = new ArrayList<>();

    /**
     * Static links to views and top-up amounts that other screens can read or change after
     * onCreate and the eligibility reply have run.
     */
    public static TextView titleTxt;
    /**
     * Set only when the eligibility reply carries both amounts; the Apply Loan item opens the EMI
     * calculator when this is non-null and the contract list otherwise. Because it is static, it
     * keeps its value for new instances of this activity in the same process.
     */
    public static String eligibleAmount;
    public static String minimumAmount = "";
    /**
     * Becomes true only when the eligibility reply holds both amounts. Nothing in this class sets
     * it back to false, so a later reply without amounts leaves it true.
     */
    private boolean isTopUpLoanEligibility = false;

    //bottomtabbar
    public static TextView tvHome ;

    /**
     * Bottom tab labels, icons and tap targets. A tab's state is its label's selected flag, which
     * onClick reads so that tapping the active tab again does nothing.
     */
    private TextView tvCustomerDetails ;
    private TextView tvRequest ;
    private TextView tvFAQ;
    private TextView tvFeedBack;
    private TextView tvContactUs ;


    private  ImageView imgHome ;
    private ImageView imgProfile;
    private ImageView imgFaq;
    private ImageView imgContactUS;
    private  ImageView imgFeedback ;


    private LinearLayout ll_Feedback;
    private LinearLayout ll_ContactUs;
    private LinearLayout ll_faq;
    private LinearLayout ll_CustomerDetails;
    private LinearLayout ll_Home;
  private  MenuItem item1;
  private MenuItem item2;
    /**
     * Raw JSON text of the last rcdata reply. The registration dialog's link passes it unparsed to
     * RCInfoList.
     */
    private String rcDetails;
    /**
     * Kept in a field because both clickable spans in showECMessageDialog dismiss it from their
     * callbacks.
     */
    public Dialog alertDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // The toolbar is looked up first because the cart layout and badge count are found inside
        // it rather than in the activity root.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        logo_Img = (ImageView) findViewById(R.id.logo_Img);

        offerImg = (ImageView) findViewById(R.id.offerImg);
        titleTxt = (TextView) findViewById(R.id.titleTxt);
        //cart
        rlCartLayout = (RelativeLayout) toolbar.findViewById(R.id.rv_cart);
        tvCartBadgeCount = (TextView) toolbar.findViewById(R.id.tv_cartCount);
        setSupportActionBar(toolbar);


        // The toggle links the toolbar's navigation button to the drawer; syncState draws the icon
        // that matches the drawer's current open or closed state.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        navigationView = (NavigationView) findViewById(R.id.nav_view);

        navigationView.setNavigationItemSelectedListener(this);
        // Passing null removes the default tint, so the menu icons keep their own colours.
        navigationView.setItemIconTintList(null);


        // Header child 0 holds the user name, e-mail and version labels; only the name and version
        // are filled here.
        View headerView = navigationView.getHeaderView(0);
        TextView usernameTxt = (TextView) headerView.findViewById(R.id.tv_username);
        TextView emailTxt = (TextView) headerView.findViewById(R.id.tv_emailId);

       TextView apkVerTxt = (TextView) headerView.findViewById(R.id.apkVerTxt);

        // A failure to read package info is only logged, so the version label keeps its layout
        // text.
        try {
            PackageManager manager = getPackageManager();
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            String version = info.versionName;
            if(apkVerTxt != null)
            {
                apkVerTxt.setText("Version No. " + version);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The header shows the name stored in the session under "name".
        usernameTxt.setText(Sessions.getSession("name", getApplicationContext()));

        // Starts the menu chain: the navigation reply rebuilds the drawer and then fires the
        // eligibility and request-list calls. The drawer items from the server appear only when
        // that reply arrives.
        loadHomeMenu();

        //Bottom Layout.......

        tvHome = (TextView) findViewById(R.id.tv_home);
        tvCustomerDetails = (TextView) findViewById(R.id.tv_customerDetails);
        tvRequest = (TextView) findViewById(R.id.tv_request);
        tvFAQ = (TextView) findViewById(R.id.tv_faq);
        tvFeedBack = (TextView) findViewById(R.id.tv_feedBack);
        tvContactUs = (TextView) findViewById(R.id.tv_contactUs);

        imgHome = (ImageView)findViewById(R.id.imgHome);
        imgProfile = (ImageView)findViewById(R.id.imgProfile);
        imgFaq = (ImageView)findViewById(R.id.imgFaq);
        imgContactUS = (ImageView)findViewById(R.id.imgContactUS);
        imgFeedback = (ImageView)findViewById(R.id.imgFeedback);

        ll_Feedback = (LinearLayout) findViewById(R.id.ll_Feedback);
        ll_ContactUs = (LinearLayout)findViewById(R.id.ll_ContactUs);
        ll_faq = (LinearLayout)findViewById(R.id.ll_faq);
        ll_CustomerDetails = (LinearLayout)findViewById(R.id.ll_CustomerDetails);

        ll_Home = (LinearLayout)findViewById(R.id.ll_Home);
        // All five bottom tab layouts report to onClick in this class, which switches on the
        // clicked view id.
        ll_Home.setOnClickListener(this);
        ll_CustomerDetails.setOnClickListener(this);
        ll_faq.setOnClickListener(this);
        ll_ContactUs.setOnClickListener(this);
        ll_Feedback.setOnClickListener(this);

        // Home is pushed with addToBackStack, so the stack starts with one entry. onBackPressed
        // relies on that count to show the exit dialog instead of popping the content area empty.
        HomeFragment2 fragment = new HomeFragment2();
        navigateToPage(fragment,"home");
        tvHome.setSelected(true);
        // Context.getDrawable(int) exists only from API 21, so older devices go through Resources.
        // The same split is used for every tab icon below.
        if (Build.VERSION.SDK_INT < 21) {
            imgHome.setImageDrawable(getResources().getDrawable(R.drawable.home_selected));
        } else {
            imgHome.setImageDrawable(getDrawable(R.drawable.home_selected));
        }
       // "#3289C7" marks the selected tab label; unSelectTab sets labels back to "#636363".
       tvHome.setTextColor(Color.parseColor("#3289C7"));
        llBottomTab = (LinearLayout) findViewById(R.id.bottom_tab);

        // The offer image shows only when the static SplashScreen.Offer_Status flag is true at
        // creation time.
        if (SplashScreen.Offer_Status) {
            offerImg.setVisibility(View.VISIBLE);
        } else {
            offerImg.setVisibility(View.GONE);
        }

        offerImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All entries, Home included, are popped before the offer page is pushed. That
                // leaves a single entry, so Back from the offer page goes to the exit dialog.
                getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                navigateToPage(new OfferFragment(), "home");

                tvHome.setSelected(false);
                tvCustomerDetails.setSelected(false);

                tvFAQ.setSelected(false);
                tvFeedBack.setSelected(false);

                tvContactUs.setSelected(false);

            }
        });

        try {
            PackageManager manager = getPackageManager();
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            String version = info.versionName;
            int versionCode = info.versionCode;
           // This replaces the "Version No." text set earlier; for example, version name "2.4"
           // makes the header read "Live (2.4)".
           STATUS = "Live"+ " ("+version+")";
            apkVerTxt.setText(STATUS);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // A cart tap is handled by onClick under the rv_cart case.
        rlCartLayout.setOnClickListener(this);
    }

    /**
     * The reply comes back to onSuccessResponse under the service path "sfsisportal/navigation",
     * which is the key that method branches on.
     */
    public void loadHomeMenu() {
        Utilities.getInstance().makeServiceCall(HomeActivity.this, false, "Loading...", "sfsisportal/navigation", this, Utilities.getInstance().getParams(), "get menu");
    }

    /**
     * Called only from the rcdata reply handler. It adds callingFromInd "A" to the common params
     * and calls without a loader; the reply is handled by the apkVersion branch.
     */
    public void checkLastestVersionAvailable() {
        HashMap<String, String> params = Utilities.getInstance().getParams();
        params.put("callingFromInd", "A");
        Utilities.getInstance().makeServiceCallWithOutLoader(this, "sfsisportal/apkVersion", this, params, "checkVersion");
    }
    /**
     * The reply is stored in rcDetails. It may open the registration dialog, and the app version
     * check then starts in every case.
     */
    public void loadRCData() {

        HashMap<String, String> params = Utilities.getInstance().getParams();
        Utilities.getInstance().makeServiceCall(HomeActivity.this, false, null, "sfsisportal/rcdata", this, params, "rc details");
    }
    @Override
    public void onBackPressed() {

        // Checks run in order: an open drawer is closed first. Otherwise, with one entry or fewer
        // on the back stack, the exit confirmation is shown instead of popping, because popping
        // the last entry would leave the content area blank.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {

           if(getSupportFragmentManager().getBackStackEntryCount()<=1)
            {
                showAlertDialog(2);
            }else
           {
               super.onBackPressed();
           }

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating a menu, so the toolbar shows no options items.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }


    /**
     * Maps a drawer item id to a screen; ids are either this class's constants or server menu_code
     * values. Before the switch it resets the tabs and, except for Logout and Your Voice, clears
     * the whole back stack, so the chosen screen becomes the only entry. An id that matches no
     * case still clears the stack and closes the drawer.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        boolean contentUpdate = true;

        // Every tab label and icon is reset before a case marks its own tab, so only the tab set
        // below ends up highlighted.
        unSelectTab(false);
        // Logout only opens a dialog, and Your Voice is pushed on top of the current screen, so
        // neither of these clears the stack.
        if (id != LOGOUT_MENU_ID && id != CUSTOMER_VOICE_ID) {


            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

        }

        Bundle bundle = new Bundle();
        // The item title travels under "MenuName". Only the purchase bill, renewal, transaction
        // history and Form 15 screens receive this bundle.
        bundle.putString("MenuName", String.valueOf(item.getTitle()));
        switch (id) {
            case CUSTOMER_DETAILS_MENU_ID:
                tvCustomerDetails.setSelected(true);
                tvHome.setSelected(false);
                navigateToPage(new CustomerdetailsFragment(), CUSTOMER_DETAILS_MENU);
                break;
            case CUSTOMER_RECEIPT_MENU_ID:
                tvHome.setSelected(false);
                navigateToPage(new CustomerReceiptsFragment(), CUSTOMER_RECEIPT_MENU);
                break;
            case CONTACT_US_MENU_ID:
                tvContactUs.setSelected(true);
                tvHome.setSelected(false);
                navigateToPage(new NearestBranchFragment(), CONTACT_US_MENU);
                break;
            case REQUEST_MENU_ID:
                tvFeedBack.setSelected(true);
                tvHome.setSelected(false);

                navigateToPage(new RequestsFragment(), REQUEST_MENU);

                break;
            case FAQ_MENU_ID:
                tvFAQ.setSelected(true);
                tvHome.setSelected(false);
                navigateToPage(new FaqDetailsFragment(), FAQ_MENU);
                break;
            case FEED_BACK_MENU_ID:
                tvFeedBack.setSelected(true);
                tvHome.setSelected(false);
                navigateToPage(new FeedbackFragment(), FEED_BACK_MENU);
                break;
            case CUSTOMER_VOICE_ID:
                // Your Voice is pushed with the FEED_BACK_MENU tag, the same tag as Feedback, and
                // because the stack was not cleared Back returns to the previous screen.
                navigateToPage(new YourVoiceFragment(), FEED_BACK_MENU);
                break;

            case LOAN_STATUS_ID:

                navigateToPage(new AppliedLoanList(), LOAN_STATUS_MENU);
                break;
            case CANCEL_MENU_ID:
                tvHome.setSelected(false);
                // WebViewFragment reads its address from the "url" argument; each of the four
                // policy items builds its own bundle for that key.
                WebViewFragment cancelFragment = new WebViewFragment();
                Bundle cancelBundle = new Bundle();
                cancelBundle.putString("url", CANCELLATION_POLICY_URL);
                cancelFragment.setArguments(cancelBundle);
                navigateToPage(cancelFragment, "webview");
                break;
            case PRIVACY_MENU_ID:
                tvHome.setSelected(false);
                WebViewFragment privacyFragment = new WebViewFragment();
                Bundle bundle2 = new Bundle();
                bundle2.putString("url", PRIVACY_POLICY_URL);
                privacyFragment.setArguments(bundle2);

                navigateToPage(privacyFragment, "webview");
                break;
            case TERMS_MENU_ID:
                tvHome.setSelected(false);
                WebViewFragment termsFragment = new WebViewFragment();
                Bundle termsBundle = new Bundle();
                termsBundle.putString("url", TERMS_URL);
                termsFragment.setArguments(termsBundle);

                navigateToPage(termsFragment, "webview");
                break;
            case ABOUT_US_MENU_ID:
                tvHome.setSelected(false);
                WebViewFragment webViewFragment = new WebViewFragment();
                Bundle aboutusBundle = new Bundle();
                aboutusBundle.putString("url", ABOUT_US_URL);
                webViewFragment.setArguments(aboutusBundle);

                navigateToPage(webViewFragment, "webview");
                break;
            case PAYMENT_HISTORY_MENU_ID:
                tvHome.setSelected(false);
                navigateToPage(new PaymentHistoryFragment(), "Payment History");
                break;

            case HOME_MENU_ID:
                tvHome.setSelected(true);

                navigateToPage(new HomeFragment2(), "home");
                break;


            case LOGOUT_MENU_ID:
                showAlertDialog(1);
                // contentUpdate false skips the drawer close at the end, so the drawer stays open
                // behind the logout dialog.
                contentUpdate = false;
                break;

            case LEGAL_MENU_ID:
                tvHome.setSelected(false);
                navigateToPage(new LegalFragment(), "Legal Fragment");
                break;

            case APPLY_LOAN_ID:
                tvHome.setSelected(false);
                // eligibleAmount is non-null only after an eligibility reply with both amounts,
                // possibly from an earlier instance since the field is static. The calculator then
                // gets "eligible_amt" and "minimum_amt"; otherwise the contract list opens.
                if (eligibleAmount != null) {
                    Fragment f2 = new TopUpLoanEmiCalc();
                    Bundle b2 = new Bundle();
                    b2.putString("eligible_amt", eligibleAmount);
                    b2.putString("minimum_amt", minimumAmount);
                    f2.setArguments(b2);
                    // This case commits its own transactions instead of calling navigateToPage,
                    // using back-stack names "hp_account_details" and "contract_list".
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.content, f2)
                            .addToBackStack("hp_account_details")
                            .commit();
                } else {
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.content, new ContractListFragment(), "contract_list")
                            .addToBackStack("contract_list")
                            .commit();
                }


                break;
            case STATEMENT_OF_TRANSACTION:
                tvHome.setSelected(false);
                HPAccountInfoList fragment3 = new HPAccountInfoList();
                // The transaction statement, fleet statement, daily limit, consumption, rental
                // bill and pending RC screens all take the payment bundle held by the application
                // object.
                fragment3.setArguments(SFPortalApplication.getInstance().getPaymentBundle());
                navigateToPage(fragment3, "statement of transaction");
                break;
            case STATEMENT_OF_ACCOUNTS:
                tvHome.setSelected(false);
                FleetStatementFragment fragement2 = new FleetStatementFragment();
                fragement2.setArguments(SFPortalApplication.getInstance().getPaymentBundle());
                navigateToPage(fragement2, "statement accounts");
                break;
            case DAILY_LIMIT_CHANGE:
                tvHome.setSelected(false);
                DailyLimitChange dlc = new DailyLimitChange();
                dlc.setArguments(SFPortalApplication.getInstance().getPaymentBundle());
                navigateToPage(dlc, "Daily Limit Change");
                break;
            case CONSUMPTION_REPORT:
                tvHome.setSelected(false);
                FleetConsumptionFragment fragement3 = new FleetConsumptionFragment();
                fragement3.setArguments(SFPortalApplication.getInstance().getPaymentBundle());
                navigateToPage(fragement3, "consumption report");
                break;
            case RENTAL_BILL:
                tvHome.setSelected(false);
                RentalBillFragment fragment = new RentalBillFragment();
                fragment.setArguments(SFPortalApplication.getInstance().getPaymentBundle());
                navigateToPage(fragment, "Rental bill");
                break;
            case PENDING_RC_DOCUMENTS:
                tvHome.setSelected(false);
                PendingRcDocumentsFragment fragment1 = new PendingRcDocumentsFragment();
                fragment1.setArguments(SFPortalApplication.getInstance().getPaymentBundle());
                navigateToPage(fragment1, "Pending RC Documents");
                break;
            case TERMS_DEPOSIT_DETAILS:
                tvHome.setSelected(false);
                navigateToPage(new TermDepositDetailsFragment(), "deposit details");
                break;
            case INTEREST_CERTIFICATE_DEPOSIT:
                tvHome.setSelected(false);
                navigateToPage(new DepositInterestFragment(), "deposit certificate details");
                break;
            case LOAN_DEPOSIT_DETAIL:
                tvHome.setSelected(false);
                navigateToPage(new LoanDetailFragment(), "deposit details");
                break;
            case CAA_DOWNLOAD:
                tvHome.setSelected(false);
                navigateToPage(new CAADownload(), "CAA Download");
                break;
            case DOWNLOADS_DEPOSIT_DETAIL:
                tvHome.setSelected(false);
                navigateToPage(new DownloadFragment(), "deposit details");
                break;
            case E_MANDATE_MENU_ID:
                tvHome.setSelected(false);
                navigateToPage(new EMandateFragment(), E_MANDATE_MENU);
                break;

            case PURCHASE_BILL_FINANCE:
                tvHome.setSelected(false);
                PurchaseBillFinanceFragment fragment5 = new PurchaseBillFinanceFragment();
                fragment5.setArguments(bundle);
                navigateToPage(fragment5, "purchase bill finance");
                break;
            case RENEWAL_DEPOSIT_DETAILS:
                // The renewal, transaction history and Form 15 cases do not touch tvHome
                // themselves; unSelectTab above has already cleared it.
                RenewalDepositDtlsFragment fragment6 = new RenewalDepositDtlsFragment();
                fragment6.setArguments(bundle);
                navigateToPage(fragment6, "Renewal Fragment");
                break;
            case TRANSACTION_HISTORY_DETAILS:
                TransactionHistoryFragment fragment7 = new TransactionHistoryFragment();
                fragment7.setArguments(bundle);
                navigateToPage(fragment7, "Transtion History Fragment");
                break;
            case FORM15_SUBMISSION_DETAILS:
                Form15SubmissionFragment fragment8 = new Form15SubmissionFragment();
                fragment8.setArguments(bundle);

                navigateToPage(fragment8, "Form15 Submission Fragment");
                break;

        }

        // The drawer closes after every selection except Logout.
        if (contentUpdate) {
            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            drawer.closeDrawer(GravityCompat.START);
        }


        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }

    /**
     * Routes each reply by its service path. Any JSON error or missing key in any branch goes to
     * the catch at the end and is only logged, so a bad reply can leave the menu partly rebuilt.
     */
    @Override
    public void onSuccessResponse(String serviceName, String responseString, HashMap<String, String> params, String message) {
        try {
            JSONObject responseJson = new JSONObject(responseString);
            if (serviceName.equals("sfsisportal/navigation")) {
                // The menu is cleared and rebuilt on each navigation reply. Home goes first at
                // order 0, then one submenu per server entry whose group, id and order all equal
                // its index, then Logout at order 12. For example, three server menus get orders
                // 0, 1 and 2, and the static items later take orders 2 to 11.
                if (!responseJson.isNull("menus") && navigationView != null) {
                    Menu menu = navigationView.getMenu();
                    menu.clear();
                    int c = 0;
                    menu.add(c, HOME_MENU_ID, c, "Home").setIcon(R.drawable.home_icon_black);

                    JSONArray list = responseJson.getJSONArray("menus");
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject obj = list.getJSONObject(i);
                        int m = i;
                        SubMenu parentMenu = menu.addSubMenu(m, m, m, obj.getString("menu_name"));
                        if (!obj.isNull("submenu")) {
                            JSONArray submenuobj = obj.getJSONArray("submenu");
                            for (int j = 0; j < submenuobj.length(); j++) {
                                JSONObject sub_obj = submenuobj.getJSONObject(j);
                                // Server item ids are the menu_code values that
                                // onNavigationItemSelected matches. A missing code becomes 0,
                                // which has no case there, and every server item gets the edit
                                // icon.
                                int submenuCode = sub_obj.optInt("menu_code", 0);
                                parentMenu.add(m, submenuCode, j, sub_obj.getString("submenu_name")).setIcon(R.drawable.edit_icon);
                            }
                        }
                    }
                    menu.add(0, LOGOUT_MENU_ID, 12, LOGOUT_MENU).setIcon(R.drawable.logout_icon);

                }

                // The flag is read even when "menus" is null, so the TopUp decision does not
                // depend on the drawer being rebuilt.
                isTopUpLoanStatusListAvailable = responseJson.optString("isTopUpLoanStatusListAvailable", "N");
                // Both follow-up calls start only after the menu has been rebuilt, so
                // addStaticMenu (run from the eligibility reply) appends to the new menu and is
                // not wiped by menu.clear().
                HashMap<String, String> paramsMap = Utilities.getInstance().getParams();
                paramsMap.put("customerid", Sessions.getSession("customer_id", HomeActivity.this));
                // The first eligibility request is marked INITIAL_CALL and sends an entered amount
                // of "0" with loan indicator "M".
                paramsMap.put("callingInd", "INITIAL_CALL");
                paramsMap.put("enteredAmount", "0");
                paramsMap.put("loanIndicator", "M");
                Utilities.getInstance().makeServiceCall(HomeActivity.this, true, "Loading...", "sfsisportal/geteligiblecontractsnew", this, paramsMap, "get_eligible_contract_new");
                Utilities.getInstance().makeServiceCall(HomeActivity.this, false, "Loading...", "sfsisportal/requestslist", this, Utilities.getInstance().getParams(),"get list");

            } else if(serviceName.equals("sfsisportal/requestslist")){

                if(!responseJson.isNull("requests_list")) {
                    JSONArray requestsArray = responseJson.getJSONArray("requests_list");
                    // Only requests whose status is "a", in any case, are collected. The list is
                    // cleared first, so a further response (the drawer built again) replaces it.
                    requestarray.clear();
                    for(int i=0;i<requestsArray.length();i++) {
                        JSONObject requestObj = requestsArray.getJSONObject(i);
                            if(requestObj.optString("status").equalsIgnoreCase("a")) {
                                requestarray.add(requestObj.optString("request_name"));


                            }



                    }
                }



                params.put("customerId", Sessions.getSession("customer_id", getApplicationContext()));
                params.put("detailsInd", "LOAN_IND");



            } else if (serviceName.equals("sfsisportal/logout")) {
                JSONObject responseJson1 = new JSONObject(responseString);
                // Status "1" counts as success and leads back to the login screen; any other
                // status only shows the server message.
                if (responseJson1.getString("status").equals("1")) {
                    // For login type "2", pin_status and forget_pin_status are both set to "1"
                    // before the login screen opens.
                    if (Sessions.getSession("customer_login_type_status", getApplicationContext()).equals("2")) {
                        Utilities.getInstance().showLongToast(responseJson1.getString("message"));
                        Sessions.saveSession("pin_status", "1", getApplicationContext());
                        Sessions.saveSession("forget_pin_status", "1", getApplicationContext());
                        startActivity(new Intent(HomeActivity.this, LoginActivity2.class));
                    } else {
                        Utilities.getInstance().showLongToast(responseJson1.getString("message"));
                        startActivity(new Intent(HomeActivity.this, LoginActivity2.class));
                    }
                } else
                    Utilities.getInstance().showLongToast(responseJson1.getString("message"));

            } else if (serviceName.equalsIgnoreCase("sfsisportal/geteligiblecontractsnew")) {
                // Both keys must be present and non-null. If only one is present, the earlier
                // amounts and the eligibility flag stay unchanged.
                if(!responseJson.isNull("eligible_amount") && !responseJson.isNull("minimum_amount")) {
                    eligibleAmount = responseJson.optString("eligible_amount");
                    minimumAmount = responseJson.optString("minimum_amount");
                    isTopUpLoanEligibility = true;

                }
                // Runs whether or not the user is eligible, so a successful eligibility reply
                // always appends the fixed items.
                addStaticMenu();

            } else if (serviceName.equalsIgnoreCase("sfsisportal/apkVersion")) {
                JSONObject responseJson1 = new JSONObject(responseString);
                if (responseJson1.getString("status").equals("1")) {
                    if (!responseJson.isNull("apk_list")) {
                        JSONArray apk_list_array = responseJson.getJSONArray("apk_list");

                        // Each entry overwrites all three fields, so only the last entry in
                        // apk_list reaches the update check.
                        for (int i = 0; i < apk_list_array.length(); i++) {
                            JSONObject jsonObject = apk_list_array.getJSONObject(i);
                            serverApkVersion = jsonObject.optString("version_no", "");
                            apkDescription = jsonObject.optString("description", "");
                            force_upd_ind = jsonObject.optString("force_upd_ind", "");
                        }
                        // A null installed version makes isLatestVersionAvailable return false. A
                        // non-numeric version part makes it throw, which lands in the catch below,
                        // so no dialog appears.
                        String curenntApk = getAPKVersion();
                        if (isLatestVersionAvailable(serverApkVersion,curenntApk))
                        {
                            showUpdateDialog(force_upd_ind,apkDescription,serverApkVersion);
                        }
                    }
                }


            } else if (serviceName.equals("sfsisportal/rcdata")) {


                // The registration dialog opens only when Reg_No_Ind is "N" in any letter case.
                // The whole reply is kept in rcDetails either way.
                String regNoInd = responseJson.optString("Reg_No_Ind", "");
                String displayMsg = responseJson.optString("dispalyMsg", "");
                String skipDisplayInd = responseJson.optString("skipDisplayInd", "");
                rcDetails = responseString;

                    if (regNoInd.equalsIgnoreCase("N")) {
                        showECMessageDialog(displayMsg, skipDisplayInd);
                    }

                // The version check runs after every rcdata reply, including when the registration
                // dialog has just opened, so an update dialog can appear over it.
                checkLastestVersionAvailable();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A network failure on any service is ignored here, so nothing on screen changes.
     */
    @Override
    public void onNetworkFailure(String serviceName, String message) {

    }

    @Override
    public void onErrorResponse(String serviceName, String message, String errorMsg) {
        // When the eligibility call returns an error, the fixed items are still added. The TopUp
        // submenu then depends on the status flag alone, or on eligibility set by an earlier
        // reply.
        if (serviceName.equals("sfsisportal/geteligiblecontractsnew")) {
            addStaticMenu();

        }
    }

    /**
     * Adds the fixed drawer items after the server menus. The group id is the navigation view's
     * current child count, and the order values place these items between Home and Logout. The
     * TopUp submenu takes group 0: in the group of Payment History, the still empty submenu made
     * the drawer fail (and lose the items below) when a server menu sorted between them. The
     * TopUp submenu appears only when the user is eligible or the status list is flagged "Y".
     * Apply Loan and Loan Status are each added only under their own condition.
     */
    private void addStaticMenu() {
        Menu menu = navigationView.getMenu();
        int index = navigationView.getChildCount();

        menu.add(index, PAYMENT_HISTORY_MENU_ID, 2, PAYMENT_HISTORY_MENU).setIcon(R.drawable.payment_history);
        if (isTopUpLoanStatusListAvailable.equals("Y") || isTopUpLoanEligibility) {
            SubMenu topUpSubMenu = menu.addSubMenu(0, index, index , "TopUp Loan");
            if (isTopUpLoanEligibility) {
                topUpSubMenu.add(0, APPLY_LOAN_ID , 3, APPLY_LOAN).setIcon(R.drawable.ic_status);
            }
            if (isTopUpLoanStatusListAvailable.equals("Y")) {
                topUpSubMenu.add(0, LOAN_STATUS_ID, 3, LOAN_STATUS_MENU).setIcon(R.drawable.ic_status);
            }

        }

        menu.add(index, CUSTOMER_DETAILS_MENU_ID , 3, CUSTOMER_DETAILS_MENU).setIcon(R.drawable.about_us_icon_black);
        menu.add(index, FAQ_MENU_ID , 4, FAQ_MENU).setIcon(R.drawable.faq_icon_black);

        menu.add(index, CONTACT_US_MENU_ID , 5, CONTACT_US_MENU).setIcon(R.drawable.find_icon_black);
        menu.add(index, CUSTOMER_VOICE_ID , 6,  CUSTOMER_VOICE_MENU).setIcon(R.drawable.your_voice_icon_black);

        menu.add(index, ABOUT_US_MENU_ID , 9, ABOUT_US_MENU).setIcon(R.drawable.about_us);

        menu.add(index, LEGAL_MENU_ID, 10, LEGAL_MENU).setIcon(R.drawable.legal);


        menu.add(index, E_MANDATE_MENU_ID, 11, E_MANDATE_MENU).setIcon(R.drawable.edit_icon).setVisible(false);

    }

    /**
     * typeValue 1 asks to log out and 2 asks to exit; "yes" ends in finish() for both. For exit,
     * any badge text other than "0" gives the pending-cart warning, and a null badge view leaves
     * the dialog without a message.
     */
    private void showAlertDialog(final int typeValue) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setCancelable(true);
        if (typeValue == 1) {
            alert.setTitle("Logout");
            alert.setMessage("Do you want to logout?");
        } else if(typeValue == 2) {
            alert.setTitle("Exit");
            if(tvCartBadgeCount != null){
                if(!tvCartBadgeCount.getText().toString().equalsIgnoreCase("0")){
                    alert.setMessage("Top Up loan contracts are pending for approval in cart. Do you want to exit?");
                }else{
                    alert.setMessage("Do you want to exit?");
                }
            }
        }
        alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                d.dismiss();
            }
        });
        alert.setPositiveButton("yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                if (typeValue == 1) {

                    // For logout, the session flags are reset before the logout call; finish()
                    // then closes this screen right after the call is issued.
                    Sessions.saveSession("pin_status", "3", getApplicationContext());
                    Sessions.saveSession("otp_flag", "N", getApplicationContext());
                    Sessions.saveSession("login_status", "0", getApplicationContext());
                    Sessions.saveSession("pending_list_status", "0", getApplicationContext());
                    Utilities.getInstance().makeServiceCall(HomeActivity.this, false, "Loading...", "sfsisportal/logout", HomeActivity.this, Utilities.getInstance().getParams(), "logout");
                }
                finish();
            }
        });
        // The created dialog is kept in the dialog field before it is shown.
        dialog = alert.create();
        dialog.show();
    }

    /**
     * Handles the bottom tabs and the cart icon. Each tab except Feedback ignores taps while its
     * label is selected; Feedback pushes a new YourVoiceFragment on every tap. A tab clears the
     * back stack when the clicked view id differs from currentTab.
     */
    @Override
    public void onClick(View v) {
        PopupWindow pw = new PopupWindow(this);
      LayoutInflater inflater = getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.popupwindow, null);
        View dialoglayout1 = inflater.inflate(R.layout.requestslist, null);
        Display display = getWindowManager().getDefaultDisplay();
        int width1 = display.getWidth();
        int height1 = display.getHeight();


        pw.setFocusable(false);

            switch (v.getId()) {
                case R.id.ll_Home:
                    if (!tvHome.isSelected()) {
                        // The stack is popped before the new page is pushed, so the page becomes
                        // the single entry and Back from it reaches the exit dialog.
                        if (v.getId() != currentTab)
                            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        navigateToPage(new HomeFragment2(), "home");
                        // unSelectTab runs after the navigation call and resets all tabs; the
                        // lines after it then mark only this tab.
                        unSelectTab(false);
                        if (Build.VERSION.SDK_INT < 21) {
                            imgHome.setImageDrawable(getResources().getDrawable(R.drawable.home_selected));
                        } else {
                            imgHome.setImageDrawable(getDrawable(R.drawable.home_selected));
                        }
                        tvHome.setTextColor(Color.parseColor("#3289C7"));
                        tvHome.setSelected(true);
                        currentTab = R.id.tv_home;
                    }
                    break;
                case R.id.ll_CustomerDetails:
                    if (!tvCustomerDetails.isSelected()) {
                        if (v.getId() != currentTab)
                            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        navigateToPage(new CustomerdetailsFragment(), CUSTOMER_DETAILS_MENU);
                        unSelectTab(false);
                        tvCustomerDetails.setSelected(true);

                        if (Build.VERSION.SDK_INT < 21) {
                            imgProfile.setImageDrawable(getResources().getDrawable(R.drawable.profile_icon_selected));
                        } else {
                            imgProfile.setImageDrawable(getDrawable(R.drawable.profile_icon_selected));
                        }
                        tvCustomerDetails.setTextColor(Color.parseColor("#3289C7"));
                        tvHome.setSelected(false);
                        currentTab = R.id.tv_customerDetails;
                    }
                    break;
                case R.id.ll_faq:
                    if (!tvFAQ.isSelected()) {
                        if (v.getId() != currentTab)
                            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        navigateToPage(new FaqDetailsFragment(), FAQ_MENU);
                        unSelectTab(false);
                        tvFAQ.setSelected(true);
                        if (Build.VERSION.SDK_INT < 21) {
                            imgFaq.setImageDrawable(getResources().getDrawable(R.drawable.faq_selected));
                        } else {
                            imgFaq.setImageDrawable(getDrawable(R.drawable.faq_selected));
                        }
                        tvFAQ.setTextColor(Color.parseColor("#3289C7"));
                        tvHome.setSelected(false);
                        currentTab = R.id.tv_faq;
                    }
                    break;
                case R.id.ll_ContactUs:
                    if (!tvContactUs.isSelected()) {
                        if (v.getId() != currentTab)
                            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        navigateToPage(new NearestBranchFragment(), CONTACT_US_MENU);
                        unSelectTab(false);
                        tvContactUs.setSelected(true);
                        if (Build.VERSION.SDK_INT < 21) {
                            imgContactUS.setImageDrawable(getResources().getDrawable(R.drawable.find_selected));
                        } else {
                            imgContactUS.setImageDrawable(getDrawable(R.drawable.find_selected));
                        }
                        tvContactUs.setTextColor(Color.parseColor("#3289C7"));
                        tvHome.setSelected(false);
                        currentTab = R.id.tv_contactUs;
                    }
                    break;

                case R.id.ll_Feedback:
                    unSelectTab(false);
                    tvFeedBack.setSelected(true);
                    tvHome.setSelected(false);
                    navigateToPage(new YourVoiceFragment(), FEED_BACK_MENU);
                    if (Build.VERSION.SDK_INT < 21) {
                        imgFeedback.setImageDrawable(getResources().getDrawable(R.drawable.feedback_selected));
                    } else {
                        imgFeedback.setImageDrawable(getDrawable(R.drawable.feedback_selected));
                    }
                    tvFeedBack.setTextColor(Color.parseColor("#3289C7"));
                    currentTab = R.id.tv_feedBack;
                    break;
                case R.id.tv_request:
                    if (!tvRequest.isSelected()) {
                        if (v.getId() != currentTab)
                            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

                        navigateToPage(new RequestsFragment(), REQUEST_MENU);
                     unSelectTab(false);

                       tvRequest.setSelected(true);
                        tvHome.setSelected(false);
                        currentTab = R.id.tv_request;
                    }
                    break;


            case R.id.rv_cart:
                // The cart opens only when no fragment tagged "cartList" exists or the existing
                // one is hidden, so tapping while the cart shows does nothing. The stack is not
                // cleared, so Back returns to the screen that was under it.
                CartListFragment fragment = (CartListFragment) getSupportFragmentManager().findFragmentByTag("cartList");
                if ((fragment != null && !fragment.isVisible()) || fragment == null) {
                    unSelectTab(false);
                        navigateToPage(new CartListFragment(),"cartList");
                }
                break;

        }
    }

        /**
         * All six labels take the flag b, but the five icons always switch to their unselected
         * images and five labels always turn grey whatever b is. Every caller here passes false,
         * and tvRequest's colour is never changed here.
         */
        private void unSelectTab(boolean b) {


            tvHome.setSelected(b);
            tvCustomerDetails.setSelected(b);
            tvRequest.setSelected(b);
            tvFAQ.setSelected(b);
            tvFeedBack.setSelected(b);
            tvContactUs.setSelected(b);

            if (Build.VERSION.SDK_INT < 21) {
                imgHome.setImageDrawable(getResources().getDrawable(R.drawable.home_unselected));
                imgProfile.setImageDrawable(getResources().getDrawable(R.drawable.profile_icon_unselected));

                imgFaq.setImageDrawable(getResources().getDrawable(R.drawable.faq_unselected));
                imgFeedback.setImageDrawable(getResources().getDrawable(R.drawable.feedback_unselected));
                imgContactUS.setImageDrawable(getResources().getDrawable(R.drawable.find_unselected));

            } else {
                imgHome.setImageDrawable(getDrawable(R.drawable.home_unselected));
                imgProfile.setImageDrawable(getDrawable(R.drawable.profile_icon_unselected));

                imgFaq.setImageDrawable(getDrawable(R.drawable.faq_unselected));
                imgFeedback.setImageDrawable(getDrawable(R.drawable.feedback_unselected));
                imgContactUS.setImageDrawable(getDrawable(R.drawable.find_unselected));


            }
            tvHome.setTextColor(Color.parseColor("#636363"));
            tvCustomerDetails.setTextColor(Color.parseColor("#636363"));
            tvFAQ.setTextColor(Color.parseColor("#636363"));
            tvFeedBack.setTextColor(Color.parseColor("#636363"));
            tvContactUs.setTextColor(Color.parseColor("#636363"));



    }



    /*Bottom Menu for feedback and request*/
    public void openAndroidBottomMenu(View v) {
        // The listener's which value is the id of the chosen item from R.menu.bottom_menu. Each
        // choice clears the whole stack first, so the new page is the only entry.
        new BottomSheet.Builder(this).title("Your Voice ").sheet(R.menu.bottom_menu).listener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case R.id.menu_feedback:
                        HomeActivity.this.getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        navigateToPage(new FeedbackFragment(),"feedback");
                        break;
                    case R.id.menu_request:
                        HomeActivity.this.getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        navigateToPage(new RequestsFragment(),"Request");
                        break;
                }
            }
        }).show();
    }

    /**
     * Uses replace rather than add, so R.id.content shows one fragment at a time. The tag also
     * serves as the back-stack name and is what findFragmentByTag("cartList") looks up. commit
     * schedules the change, so the fragment is not yet attached when this returns.
     */
    private void navigateToPage(Fragment fragment, String fragTag) {
        getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment, fragTag).addToBackStack(fragTag).commit();
    }

    /**
     * Builds the update prompt from the server values. The label reads "V" plus the version, such
     * as "V3.2", and each comma in the description becomes a line break, so "Faster login,New
     * receipts" shows as two lines.
     */
    private void showUpdateDialog(String forceUpdateInd, String description,String versionNo) {
        final Dialog dialog = new Dialog(this,R.style.CustomDialog1);

       LayoutInflater inflater = this.getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.alertdialog_custom_view, null);
        dialog.setContentView(dialoglayout);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Button positiveBtn = (Button) dialoglayout.findViewById(R.id.dialog_positive_btn);
        Button negativeBtn = (Button) dialoglayout.findViewById(R.id.dialog_negative_btn);
        TextView mVersionNameTV = (TextView)dialoglayout.findViewById(R.id.versionName);
        mVersionNameTV.setText("V"+versionNo);
        TextView descrptionTV = (TextView) dialoglayout.findViewById(R.id.description_tv);
        if (description != null && !description.equalsIgnoreCase("")) {
            descrptionTV.setText( "" +  description.replaceAll("\\,","\n"));
        }
        // Opens the store listing for this package through ACTION_VIEW. The dialog is not
        // dismissed, so it is still there when the user comes back.
        positiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeActivity.this.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=in.sis.ps.sfportal")));
            }
        });
        negativeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        // With force "Y" in any letter case, the No button is hidden and Back cannot cancel, so
        // the store link is the only action left.
        if (forceUpdateInd != null && forceUpdateInd.equalsIgnoreCase("Y")) {
            negativeBtn.setVisibility(View.INVISIBLE);
            dialog.setCancelable(false);
        }
        // A touch outside never dismisses the dialog, whether or not the update is forced.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    // Compares only the major and minor parts of the two version names.
    public boolean isLatestVersionAvailable(String serverApkVersion,String currentApkVersion) throws Exception
    {
        // Example: server "3.2" against installed "3.1.7" has equal majors and minor 2 > 1, so it
        // returns true. Server "3.1.9" against "3.1.2" returns false because the third part is
        // ignored, and "4" against "3.9" returns true on the major. A null or blank name on either
        // side returns false, and a non-numeric part throws NumberFormatException, which is
        // rethrown to the caller.
        try{
        if(serverApkVersion != null && serverApkVersion.trim().length() != 0 && currentApkVersion != null && currentApkVersion.trim().length() != 0) {
            String[] serverApkversions = serverApkVersion.split("\\.");
            String [] currentApkversions = currentApkVersion.split("\\.");

            if (serverApkversions[0] != null && serverApkversions[0].trim().length() != 0 && currentApkversions[0] != null && currentApkversions[0].trim().length() != 0) {
                int serverVersion = Integer.parseInt(serverApkversions[0]);
                int currentVersion = Integer.parseInt(currentApkversions[0]);
                if (serverVersion > currentVersion)
                    return true;
                else if (serverVersion == currentVersion) {
                    // A server name without a minor part, such as "3" against installed "3.1",
                    // falls through to false.
                    if (serverApkversions.length > 1 && serverApkversions[1] != null && serverApkversions[1].trim().length() != 0) {
                        serverVersion = Integer.parseInt(serverApkversions[1]);
                        // An installed name without a minor part counts as minor 0.
                        currentVersion = currentApkversions.length > 1 && currentApkversions[1].trim().length() != 0 ? Integer.parseInt(currentApkversions[1]) : 0;
                        if (serverVersion > currentVersion)
                            return true;
                    }
                }
            }
            }
        }catch (Exception e) {
            throw e;
        }
        return false;
    }

    /**
     * Returns the installed version name, or null when package info cannot be read;
     * isLatestVersionAvailable treats null as nothing to compare.
     */
    public String getAPKVersion() {
        String version = null;
        try {
            PackageManager manager = getPackageManager();
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            version = info.versionName;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }
    /**
     * The dialog is not cancelable, so Back does not close it. skipDisplayInd "N" in any letter
     * case hides "Not now", which leaves the link as the only way out. The text shown is the fixed
     * message built below.
     */
    public void  showECMessageDialog(String message,String skipDisplayInd) {

         alertDialog = new Dialog(this,R.style.RCCustomDialog);
        alertDialog.setCancelable(false);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.rc_details_dialog,null);

        TextView rc_title = (TextView)view.findViewById(R.id.rc_title);
        TextView rc_message = (TextView)view.findViewById(R.id.rc_message);

        TextView tvNotNow = (TextView)view.findViewById(R.id.txtNotNow);
        if(skipDisplayInd != null && skipDisplayInd.equalsIgnoreCase("N")) {

            tvNotNow.setVisibility(View.GONE);

        }

       // The span offsets below count characters of this exact text. "Dear Customer," plus the two
       // newlines is 16 characters, and "click here" starts at 105, so any change to the wording
       // before or inside that phrase needs new offsets.
       String message1 = "Dear Customer,"+"\n\n"+"We have not received the vehicle registration number(s) for your loan contract(s).Kindly click here to enter the details.";
        SpannableString spannableString = new SpannableString(message1);

        ClickableSpan clickableSpan = new ClickableSpan(){

            @Override
            public void onClick(View widget) {
                // The link opens RCInfoList with the stored rcdata reply text under "rcDetails"
                // and then dismisses the dialog.
                RCInfoList fragment = new RCInfoList();
                    Bundle args = new Bundle();
                    args.putString("rcDetails", rcDetails);
                    fragment.setArguments(args);
                    navigateToPage(fragment, "RC Details");
                alertDialog.dismiss();
            }

            @Override
            public void updateDrawState(TextPaint ds) {

                super.updateDrawState(ds);
                // The link is drawn in blue and bold with no underline; the span's default drawing
                // is applied first and then changed.
                ds.setColor(Color.parseColor("#0000EE"));
                ds.setUnderlineText(false);
                ds.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

            }
        };

        // makes the "click here" part of the message a link
        spannableString.setSpan(clickableSpan,105,116, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        rc_message.setText(spannableString);
        // LinkMovementMethod is what passes taps on the text view to its clickable spans; without
        // it neither span would respond.
        rc_message.setMovementMethod(LinkMovementMethod.getInstance());

        SpannableString spannableString1 = new SpannableString("Not now");

        ClickableSpan clickableSpan1 = new ClickableSpan(){

            @Override
            public void onClick(View widget) {

                alertDialog.dismiss();

            }

            @Override
            public void updateDrawState(TextPaint ds) {

                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#FF9800"));
                ds.setUnderlineText(false);

            }
        };

        // The span covers all seven characters of "Not now", drawn orange without underline;
        // tapping it only dismisses the dialog.
        spannableString1.setSpan(clickableSpan1,0,7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvNotNow.setText(spannableString1);
        tvNotNow.setMovementMethod(LinkMovementMethod.getInstance());

        alertDialog.setContentView(view);
        alertDialog.show();
    }

}
