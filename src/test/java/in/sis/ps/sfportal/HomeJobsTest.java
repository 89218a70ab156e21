/*
 * Robolectric tests of the home screen and everything reached from it: product tiles, drawer,
 * bottom tabs, offers, carousel, top-up and RC notices, update dialog, exit dialog, legal pages,
 * product homes and quick pay. Each test starts Home for one customer id. The ids select different
 * server fixtures: 1001001 holds every product, 1001002 holds no loans, and 1001003 has offers and
 * a quick-pay amount. The tests share static state, such as HomeActivity's navigationView, cart
 * badge and title, SplashScreen.Offer_Status and the fake server's state map. For that reason b4
 * resets the splash flag and b7 removes its release override in a finally block.
 */
package in.sis.ps.sfportal;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import in.sis.ps.sfportal.CustomerReceipts.CustomerReceiptsFragment;
import in.sis.ps.sfportal.accountdetails.HPAccountInfoList;
import in.sis.ps.sfportal.appslider.util.Config;
import in.sis.ps.sfportal.cartdetails.AppliedLoanList;
import in.sis.ps.sfportal.deposit.CAADownload;
import in.sis.ps.sfportal.deposit.DepositHomeFragment;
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
import in.sis.ps.sfportal.payments.PaymentsActivity;
import in.sis.ps.sfportal.rcDetails.RCInfoList;

import static android.Manifest.permission.READ_PHONE_STATE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** B1-B12: home page, drawer, tabs, offers, carousel, top-up notice, update gate, RC reminder, exit, legal, product homes, quick pay. */
public class HomeJobsTest extends HomeTestBase {

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static int shownRes(View parent, int id) {
        // Reports the drawable resource the ImageView's drawable was created from, as recorded by
        // its shadow, so that selected and unselected tab icons can be told apart.
        return shadowOf(((ImageView) parent.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    static Dialog shown() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Fails the test unless a dialog exists and is still showing.
        assertTrue(d != null && d.isShowing());
        return d;
    }

    static String loadedUrl(View parent) {
        // Returns the URL the WebView was last asked to load, as recorded by the Robolectric
        // shadow; the test does not need any page to be fetched.
        return shadowOf((WebView) parent.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    static RecyclerView laidOut(Fragment page, int listId) throws Exception {
        // The wait covers both the view and the adapter, because the list gets its adapter only
        // after its data arrives.
        waitFor(() -> page.getView() != null && ((RecyclerView) page.getView().findViewById(listId)).getAdapter() != null);
        RecyclerView list = page.getView().findViewById(listId);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        // The list is laid out at an exact 1080 by 4000 pixels so its layout manager creates child
        // views. findViewByPosition returns null for any row that falls outside that height.
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    /** B1: tiles with counts and balances computed from the customer's products */
    @Test
    public void b1_productGrid() throws Exception {
        HomeActivity home = startHome("1001001");
        View loans = tile(home, "Loans");
        // Counts are shown zero-padded to two digits, and the installment amount stays invisible
        // on the loans tile.
        assertEquals("04", text(loans, R.id.tvBadge));
        assertEquals("No.of loans : ", text(loans, R.id.tv_loanCountLabel));
        assertEquals(View.INVISIBLE, loans.findViewById(R.id.tv_installmentAmount).getVisibility());
        View deposits = tile(home, "Deposits");
        assertEquals("05", text(deposits, R.id.tvBadge));
        assertEquals("Deposit Amount : ", text(deposits, R.id.tv_installmentAmountLabel));
        assertEquals("₹ 525,000", text(deposits, R.id.tv_installmentAmount));
        assertEquals("₹ 132,091", text(tile(home, "Fuel Finance"), R.id.tv_fuelAmount));
        assertEquals("₹ 127,000", text(tile(home, "Leasing"), R.id.tv_installmentAmount));
        assertTrue(deposits.isSelected());
    }

    /** B1 branch: a product the customer does not hold is drawn disabled and opens its help page */
    @Test
    public void b1_disabledTileOpensProductHelp() throws Exception {
        // This customer holds no loans, so the Loans tile has no badge and is not selected, while
        // Deposits keeps its badge.
        HomeActivity home = startHome("1001002");
        View loans = tile(home, "Loans");
        assertFalse(loans.isSelected());
        assertEquals(View.GONE, loans.findViewById(R.id.tvBadge).getVisibility());
        assertEquals(View.VISIBLE, tile(home, "Deposits").findViewById(R.id.tvBadge).getVisibility());
        loans.performClick();
        Dialog help = shown();
        assertEquals("Loans", text(help.getWindow().getDecorView(), R.id.tv_title));
        // The disabled tile opens a help dialog showing the product's web page, and Home stays on
        // its home fragment.
        assertEquals("http://www.lender.example/products/vehicle-loans.aspx", loadedUrl(help.getWindow().getDecorView()));
        assertTrue(page(home) instanceof HomeFragment2);
        help.findViewById(R.id.iv_closeBtn).performClick();
        assertFalse(help.isShowing());
    }

    /** B2: the drawer holds the server menus and the static items; every code opens its page */
    @Test
    public void b2_drawerOpensEveryPage() throws Exception {
        HomeActivity home = startHome("1001001");
        closeDialogs();
        // Each row pairs a drawer item id with the fragment class it must open. Several web items
        // share WebViewFragment, and the home item comes last so the loop ends back on Home.
        Object[][] table = {{1001, CustomerdetailsFragment.class}, {1002, NearestBranchFragment.class},
                {1003, RequestsFragment.class}, {1004, FaqDetailsFragment.class}, {1005, FeedbackFragment.class},
                {1008, YourVoiceFragment.class}, {1009, AppliedLoanList.class}, {1010, TopUpLoanEmiCalc.class},
                {1012, CustomerReceiptsFragment.class}, {1013, WebViewFragment.class}, {1014, WebViewFragment.class},
                {1015, WebViewFragment.class}, {1016, WebViewFragment.class}, {1017, PaymentHistoryFragment.class},
                {1018, LegalFragment.class}, {1019, EMandateFragment.class}, {50001, HPAccountInfoList.class},
                {50002, FleetStatementFragment.class}, {50003, FleetConsumptionFragment.class},
                {50005, RentalBillFragment.class}, {50006, PendingRcDocumentsFragment.class},
                {50007, TermDepositDetailsFragment.class}, {50008, DepositInterestFragment.class},
                {50009, CAADownload.class}, {50010, LoanDetailFragment.class}, {50011, DownloadFragment.class},
                {50012, DailyLimitChange.class}, {50023, RenewalDepositDtlsFragment.class},
                {50024, TransactionHistoryFragment.class}, {50025, Form15SubmissionFragment.class},
                {50026, PurchaseBillFinanceFragment.class}, {1011, HomeFragment2.class}};
        for (Object[] row : table) {
            Fragment page = openDrawerItem(home, (Integer) row[0]);
            assertEquals("code " + row[0], row[1], page.getClass());
            // Dialogs are closed after each page so that one page's dialog cannot get in the way
            // of the next click.
            closeDialogs();
        }
        // The page opened from the drawer gets its menu title as an argument.
        assertEquals("Purchase Bill Finance", openDrawerItem(home, 50026).getArguments().getString("MenuName"));
    }

    /** B2 branches: a deposits-only customer gets no loan menus; a code the app does not know opens nothing */
    @Test
    public void b2_depositCustomerDrawerAndUnknownCode() throws Exception {
        HomeActivity home = startHome("1001002");
        // navigationView is static, so this reads the menu of the Home just started.
        android.view.Menu menu = HomeActivity.navigationView.getMenu();
        assertNull(menu.findItem(50001));
        assertNull(menu.findItem(1010));
        assertNull(menu.findItem(1009));
        assertEquals("Form 15G/H Submission", menu.findItem(50025).getTitle());
        // Adds an item whose code the app does not map; opening it must return no page.
        menu.add(0, 50013, 1, "Unknown");
        assertNull(openDrawerItem(home, 50013));
    }

    /** B3: bottom tabs open their pages and mark the selected tab; Request offers the Your Voice sheet */
    @Test
    public void b3_bottomTabs() throws Exception {
        HomeActivity home = startHome("1001003");
        // Each row holds a tab's layout id, the id of its icon, and the drawable the icon must
        // show once selected.
        int[][] tabs = {{R.id.ll_CustomerDetails, R.id.imgProfile, R.drawable.profile_icon_selected},
                {R.id.ll_faq, R.id.imgFaq, R.drawable.faq_selected}, {R.id.ll_ContactUs, R.id.imgContactUS, R.drawable.find_selected},
                {R.id.ll_Feedback, R.id.imgFeedback, R.drawable.feedback_selected}, {R.id.ll_Home, R.id.imgHome, R.drawable.home_selected}};
        Class<?>[] pages = {CustomerdetailsFragment.class, FaqDetailsFragment.class, NearestBranchFragment.class, YourVoiceFragment.class, HomeFragment2.class};
        for (int i = 0; i < tabs.length; i++) {
            home.findViewById(tabs[i][0]).performClick();
            settle(50);
            assertEquals(pages[i], page(home).getClass());
            assertEquals(tabs[i][2], shownRes(home.getWindow().getDecorView(), tabs[i][1]));
        }
        // After Home is chosen last, the Feedback icon must be back to its unselected drawable.
        assertEquals(R.drawable.feedback_unselected, shownRes(home.getWindow().getDecorView(), R.id.imgFeedback));
        // After five tab switches the back stack holds one entry, so tab pages do not pile up.
        assertEquals(1, home.getSupportFragmentManager().getBackStackEntryCount());
        home.findViewById(R.id.tv_request).performClick();
        android.widget.GridView sheet = shown().findViewById(R.id.bottom_sheet_gridview);
        // The item at grid position 1 of the bottom sheet opens the requests page.
        sheet.performItemClick(null, 1, 0);
        settle(50);
        assertEquals(RequestsFragment.class, page(home).getClass());
    }

    /** B4: from the launcher, offers make the toolbar icon appear; it opens the offers list */
    @Test
    public void b4_offersFromToolbar() throws Exception {
        shadowOf((Application) context()).grantPermissions(READ_PHONE_STATE);
        // The flag preference is set to false and Offer_Status is reset before launch, because the
        // static value would otherwise carry over from an earlier test.
        context().getSharedPreferences(Config.FLAG, 0).edit().putBoolean(Config.FLAG, false).commit();
        signIn("1001003");
        SplashScreen.Offer_Status = false;
        Robolectric.buildActivity(SplashScreen.class).setup();
        waitFor(() -> SplashScreen.Offer_Status);
        // Idling the main looper for three seconds lets the splash screen's delayed step run,
        // which starts HomeActivity.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf((Application) context()).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // Home is built from the splash screen's own intent so that whatever the splash passed
        // along reaches it.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        View offer = home.findViewById(R.id.offerImg);
        assertEquals(View.VISIBLE, offer.getVisibility());
        offer.performClick();
        settle(50);
        Fragment offers = page(home);
        assertTrue(offers instanceof OfferFragment);
        ListView list = offers.getView().findViewById(R.id.list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Fixed deposit: 0.25% extra for senior citizens", text(list.getAdapter().getView(1, null, list), R.id.titleTxt));

        home.findViewById(R.id.ll_Feedback).performClick();
        settle(50);
        // Leaving for Feedback and popping back recreates the offers page, and it must still list
        // both offers.
        home.getSupportFragmentManager().popBackStackImmediate();
        settle(50);
        assertEquals(2, ((ListView) page(home).getView().findViewById(R.id.list)).getAdapter().getCount());
    }

    /** B5: the promo carousel shows the image_list pictures (top-up ones left out) and moves on by itself */
    @Test
    public void b5_promoCarousel() throws Exception {
        HomeActivity home = startHome("1001003");
        ViewPager pager = home.findViewById(R.id.contractListImage);
        waitFor(() -> pager.getAdapter() != null);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        // Nothing is clicked; the carousel must move to its second picture on its own.
        waitFor(() -> pager.getCurrentItem() == 1);
        assertEquals(1, pager.getCurrentItem());
    }

    /** B6: the eligible customer gets the welcome notice once and the TopUp drawer items; Apply opens the calculator */
    @Test
    public void b6_topUpEligibility() throws Exception {
        HomeActivity home = startHome("1001001");
        Dialog welcome = null;
        // Every shown dialog is scanned, because another dialog may be the latest. The welcome
        // dialog is the one with a positive-button view.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.tv_positiveBtn) != null) welcome = d;
        }
        assertTrue(text(welcome.getWindow().getDecorView(), R.id.tv_message).contains("eligible for a top-up loan"));
        assertEquals("Apply Loan", HomeActivity.navigationView.getMenu().findItem(1010).getTitle());
        assertEquals("Loan Status", HomeActivity.navigationView.getMenu().findItem(1009).getTitle());
        welcome.findViewById(R.id.tv_positiveBtn).performClick();
        settle(50);
        Fragment calc = page(home);
        assertTrue(calc instanceof TopUpLoanEmiCalc);
        // The calculator receives the eligible and minimum amounts as string arguments.
        assertEquals("250000", calc.getArguments().getString("eligible_amt"));
        assertEquals("50000", calc.getArguments().getString("minimum_amt"));
        assertFalse(welcome.isShowing());
    }

    /** B7: the app's own version brings no notice; a newer forced release blocks with the update dialog */
    @Test
    public void b7_updateNoticeAndForcedUpdate() throws Exception {
        startHome("1001003");
        // With the release left at its default, none of the shown dialogs has a version name view.
        for (Dialog d : ShadowDialog.getShownDialogs()) assertNull(d.findViewById(R.id.versionName));
        for (String force : new String[]{"N", "Y"}) {
            // Overrides the release reply for one forced and one optional release; the
            // comma-separated description must show one item per line.
            server.state.put("home.release", new JSONObject().put("version_no", "1.1").put("description", "New look,Fixes").put("force_upd_ind", force));
            try {
                HomeActivity home = startHome("1001003");
                Dialog update = shown();
                View v = update.getWindow().getDecorView();
                assertEquals("V1.1", text(v, R.id.versionName));
                assertEquals("New look\nFixes", text(v, R.id.description_tv));
                // A forced update hides the negative button, and Back leaves the dialog open.
                assertEquals(force.equals("Y") ? View.INVISIBLE : View.VISIBLE, v.findViewById(R.id.dialog_negative_btn).getVisibility());
                update.onBackPressed();
                assertEquals(force.equals("Y"), update.isShowing());
                if (force.equals("Y")) {
                    v.findViewById(R.id.dialog_positive_btn).performClick();
                    // The positive button opens the app's store page, and a forced dialog stays up
                    // afterwards.
                    assertEquals("https://play.google.com/store/apps/details?id=in.sis.ps.sfportal", shadowOf(home).getNextStartedActivity().getDataString());
                    assertTrue(update.isShowing());
                }
            } finally {
                // The override is removed in finally so that later tests get the default release
                // reply even if an assertion fails.
                server.state.remove("home.release");
            }
        }
    }

    /** B8: a missing registration number brings the reminder; "click here" opens the RC details */
    @Test
    public void b8_rcReminder() throws Exception {
        HomeActivity home = startHome("1001001");
        Dialog rc = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.rc_message) != null) rc = d;
        }
        TextView message = rc.findViewById(R.id.rc_message);
        Spanned text = (Spanned) message.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // The reminder text is a Spanned with a ClickableSpan over the link words, so the span's
        // bounds are read to check which words are linked.
        assertEquals("click here", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString().trim());
        assertEquals(View.VISIBLE, rc.findViewById(R.id.txtNotNow).getVisibility());
        // The span's onClick is invoked directly with the message view to simulate tapping the
        // link.
        links[0].onClick(message);
        settle(50);
        assertFalse(rc.isShowing());
        assertTrue(page(home) instanceof RCInfoList);
        // The RC page receives the contract's details as a string argument.
        assertTrue(page(home).getArguments().getString("rcDetails").contains("HP1001001C"));
    }

    /** B9: Back on Home asks before leaving; with top-ups in the cart it says so */
    @Test
    public void b9_exitDialog() throws Exception {
        HomeActivity home = startHome("1001001");
        closeDialogs();
        home.onBackPressed();
        android.support.v7.app.AlertDialog exit = (android.support.v7.app.AlertDialog) shown();
        assertEquals("Do you want to exit?", text(exit.getWindow().getDecorView(), android.R.id.message));
        exit.getButton(Dialog.BUTTON_NEGATIVE).performClick();
        settle(10);
        // Choosing the negative button closes the dialog and keeps Home running.
        assertFalse(exit.isShowing() || home.isFinishing());
        Fragment calc = openDrawerItem(home, 1010);
        waitFor(() -> calc.getView().findViewById(R.id.wholeLayout).getVisibility() == View.VISIBLE);
        calc.getView().findViewById(R.id.apply).performClick();
        // Applying in the top-up calculator puts one contract in the cart; the static badge text
        // reaching 1 shows it was added.
        waitFor(() -> "1".equals(HomeActivity.tvCartBadgeCount.getText().toString()));
        closeDialogs();
        home.onBackPressed();
        exit = (android.support.v7.app.AlertDialog) shown();
        // With a top-up in the cart the exit dialog warns about it, and confirming finishes Home.
        assertEquals("Top Up loan contracts are pending for approval in cart. Do you want to exit?", text(exit.getWindow().getDecorView(), android.R.id.message));
        exit.getButton(Dialog.BUTTON_POSITIVE).performClick();
        settle(10);
        assertTrue(home.isFinishing());
    }

    /** B10: the legal documents of the home reply (about/contact left out) and the web pages of the drawer */
    @Test
    public void b10_legalAndWebPages() throws Exception {
        HomeActivity home = startHome("1001002");
        // This overload opens a drawer item by its title rather than its code.
        Fragment legal = openDrawerItem(home, "Legal");
        assertEquals("Legal", HomeActivity.titleTxt.getText().toString());
        RecyclerView list = laidOut(legal, R.id.rvList);
        // The legal list shows four documents from the home reply.
        assertEquals(4, list.getAdapter().getItemCount());
        View privacy = list.getLayoutManager().findViewByPosition(1);
        assertEquals("Privacy Policy", text(privacy, R.id.tv_terms_Name));
        privacy.performClick();
        View dialog = shown().getWindow().getDecorView();
        assertEquals("Privacy Policy", text(dialog, R.id.tv_title));
        assertEquals("http://www.lender.example/companyinfo/privacy.aspx", loadedUrl(dialog));
        closeDialogs();
        for (String item : new String[]{"About Us", "Terms", "Privacy Policy", "Cancel Policy"}) {
            Fragment web = openDrawerItem(home, item);
            // All four web items are expected to load the same about page.
            assertEquals("http://www.lender.example/companyinfo/aboutus.aspx", loadedUrl(web.getView()));
        }
    }

    /** B11: a product tile with several pages opens its product home, which opens those pages */
    @Test
    public void b11_productHomePages() throws Exception {
        HomeActivity home = startHome("1001001");
        closeDialogs();
        Fragment fleet = tapTile(home, "Fuel Finance");
        assertTrue(fleet instanceof FleetHomeFragment);
        waitFor(() -> fleet.getView().findViewById(R.id.mainLay).getVisibility() == View.VISIBLE);
        assertEquals("500,000", text(fleet.getView(), R.id.creditTxt));
        assertEquals(View.VISIBLE, fleet.getView().findViewById(R.id.ll_dailyLimitChange).getVisibility());
        fleet.getView().findViewById(R.id.tv_daily_limit_change).performClick();
        settle(50);
        assertTrue(page(home) instanceof DailyLimitChange);
        home.onBackPressed();
        // Two Back presses leave the daily limit page and then the fuel home, returning to Home.
        home.onBackPressed();
        settle(50);
        RecyclerView leasing = laidOut(tapTile(home, "Leasing"), R.id.rv_list);
        // The leasing home lists two pages, and the first one opens the rental bill page.
        assertEquals(2, leasing.getAdapter().getItemCount());
        leasing.getLayoutManager().findViewByPosition(0).findViewById(R.id.tv_menuName).performClick();
        settle(50);
        assertTrue(page(home) instanceof RentalBillFragment);
        home.onBackPressed();
        home.onBackPressed();
        settle(50);
        Fragment depositHome = tapTile(home, "Deposits");
        assertTrue(depositHome instanceof DepositHomeFragment);
        RecyclerView deposits = laidOut(depositHome, R.id.rv_list);
        View renewal = deposits.getLayoutManager().findViewByPosition(5);
        assertEquals("Online Renewal", text(renewal, R.id.tv_menuName));
        // Only the renewal row at position 5 shows the blinking marker; the first row keeps it
        // invisible.
        assertEquals(View.VISIBLE, renewal.findViewById(R.id.blinkImg).getVisibility());
        assertEquals(View.INVISIBLE, deposits.getLayoutManager().findViewByPosition(0).findViewById(R.id.blinkImg).getVisibility());
        renewal.performClick();
        settle(50);
        // The page opened from the deposit home receives its menu title as an argument.
        assertEquals("Online Renewal", page(home).getArguments().getString("MenuName"));
    }

    /** B12: quick pay opens the payments screen with the home amounts; nothing to pay hides it */
    @Test
    public void b12_quickPay() throws Exception {
        HomeActivity home = startHome("1001003");
        tile(home, "Quick Pay").performClick();
        // getNextStartedActivity consumes the tile's intent, so the floating button's intent is
        // read on its own next.
        assertEquals(PaymentsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.fab).performClick();
        Intent pay = shadowOf(home).getNextStartedActivity();
        assertEquals(PaymentsActivity.class.getName(), pay.getComponent().getClassName());
        // The payments screen gets the leasing amount as a long extra.
        assertEquals(61500L, pay.getLongExtra("leasing_amount", 0));
        // A customer with nothing to pay has the quick-pay button hidden.
        assertEquals(View.INVISIBLE, startHome("1001002").findViewById(R.id.fab).getVisibility());
    }
}
