/*
 * Robolectric tests that sign a customer in, open the fuel finance home from its Home tile, and
 * check the statement, consumption report and daily-limit pages against the fixed server replies.
 * fleetHome starts Home and returns once the credit figure is bound. open builds on fleetHome by
 * clicking one link and waiting for the target page to show its main layout. row and rows read
 * RecyclerView contents, and message and answer read the latest alert dialog. fleetHome stores the
 * activity in home, and every later helper reads that field, so each test must reach a page
 * through fleetHome first.
 */
package in.sis.ps.sfportal;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;


import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** E1-E4: the fuel card pages, reached from the Fuel Finance tile of the home page. */
public class FleetJobsTest extends HomeTestBase {

    /**
     * Set by each fleetHome call. dailyLimits replaces it with a fresh activity when a test opens
     * the pages a second time.
     */
    private AppCompatActivity home;

    private static String text(View root, int id) {
        // Throws ClassCastException if the view with that id is not a TextView, and
        // NullPointerException if no view has that id.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** signs in, opens Home and taps the Fuel Finance tile */
    private Fragment fleetHome() throws Exception {
        home = startHome("1001001");
        closeDialogs();
        tapTile(home, "Fuel Finance");
        // The wait also requires a non-empty credit figure, not only the fragment type, so the
        // server reply is bound before any test reads the page.
        waitFor(() -> page(home) instanceof FleetHomeFragment && !text(page(home).getView(), R.id.creditTxt).isEmpty());
        return page(home);
    }

    /** taps a link of the fuel home and waits for the page's content */
    private View open(int link, Class<?> type) throws Exception {
        fleetHome().getView().findViewById(link).performClick();
        // A visible main layout marks that the page's data has arrived. settle then lets the posts
        // that are still queued run before any assertion.
        waitFor(() -> type.isInstance(page(home)) && page(home).getView().findViewById(R.id.mainLay).getVisibility() == View.VISIBLE);
        settle(200);
        return page(home).getView();
    }

    private static View row(View root, int list, int position) {
        RecyclerView rv = root.findViewById(list);
        // Robolectric never lays views out by itself. The list is measured at a fixed width and up
        // to 5000 pixels high so that view holders exist for the visible rows.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        // findViewHolderForAdapterPosition returns null for a position that was not laid out, so
        // asking for such a row throws NullPointerException.
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static int rows(View root, int list) {
        // This is the adapter's item count, so it includes rows that were never laid out.
        return ((RecyclerView) root.findViewById(list)).getAdapter().getItemCount();
    }

    /** the PDF the app saved and handed to a viewer */
    private Intent pdfDownloaded(View download) throws Exception {
        // The storage permission is granted first so that the click writes the file instead of
        // asking for permission.
        shadowOf((Application) context()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        download.performClick();
        // Waits until the app starts some activity. getNextStartedActivity then consumes that
        // intent, so a later check only sees activities started afterwards.
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void fleetHomeSummary() throws Exception {
        View page = fleetHome().getView();
        // The fixture amounts come back formatted with thousands separators.
        assertEquals("500,000", text(page, R.id.creditTxt));
        assertEquals("450,000", text(page, R.id.cutoffTxt));
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_dailyLimitChange).getVisibility());
    }

    @Test
    public void statementOfAccountAndItsPdf() throws Exception {
        View page = open(R.id.tv_statement_of_account, FleetStatementFragment.class);
        assertEquals("500,000", text(page, R.id.creditTxt));
        assertEquals("FLS/2026/11/004517", text(page, R.id.documentTxt));
        // The statement has five entries, and the entry at position 2 is the payment row.
        assertEquals(5, rows(page, R.id.rvList));
        View payment = row(page, R.id.rvList, 2);
        assertEquals("Payment received - NEFT", text(payment, R.id.particularsTxt));
        assertEquals("84,500 Cr", text(payment, R.id.amtTxt));
        assertEquals("38,400 Dr", text(payment, R.id.balTxt));
        assertEquals("132,091 Dr", text(page, R.id.totbalTxt));
        assertEquals(2, rows(page, R.id.rvList2));
        assertEquals("133,566", text(page, R.id.totbal2Txt));
        Intent viewer = pdfDownloaded(page.findViewById(R.id.download_icon));
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        // The file name is only checked for a prefix, because the rest of the saved name is not
        // fixed.
        assertTrue(viewer.getData().toString(), viewer.getData().toString().contains("fleet_statement_details_"));
    }

    @Test
    public void consumptionReportItsDialogsAndPdf() throws Exception {
        View page = open(R.id.tv_consumption_report, FleetConsumptionFragment.class);
        // The card list fills after the company list, so the test waits for its two rows before
        // checking the other figures.
        waitFor(() -> rows(page, R.id.rvList2) == 2);
        assertEquals(3, rows(page, R.id.rvList));
        // The last of the three company rows is the total row.
        assertEquals("TOTAL", text(row(page, R.id.rvList, 2), R.id.companyTxt));
        assertEquals("132,091", text(page, R.id.totbalTxt));
        assertEquals("30,170.75", text(page, R.id.unbilledConsumptionsTxt));
        assertEquals("TN09CD4321", text(row(page, R.id.rvList2, 1), R.id.vehiclenoTxt));

        // Clicking the second company row filters the card list from two cards down to one.
        row(page, R.id.rvList, 1).performClick();
        waitFor(() -> rows(page, R.id.rvList2) == 1);
        assertEquals("6505123400004417", text(row(page, R.id.rvList2, 0), R.id.cardnoTxt));

        page.findViewById(R.id.ll_unbilledConsumptions).performClick();
        // Waits until the newest dialog is the unbilled one, so the test never reads an earlier
        // dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_unbilled_total_amt) != null);
        Dialog unbilled = ShadowDialog.getLatestDialog();
        settle(100);
        // The dialog's content view is passed as the root so that the same rows and text helpers
        // work inside dialogs.
        assertEquals(3, rows(unbilled.findViewById(android.R.id.content), R.id.rvList));
        assertEquals("30,170.75", text(unbilled.findViewById(android.R.id.content), R.id.tv_unbilled_total_amt));
        unbilled.findViewById(R.id.iv_closeBtn).performClick();

        page.findViewById(R.id.ll_currentMonthPayments).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_current_month_total_amt) != null);
        View payments = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        assertEquals("RCPT/FC/2026/12/0144", text(row(payments, R.id.rvList, 1), R.id.tv_receipt_reference));
        assertEquals("75,000", text(payments, R.id.tv_current_month_total_amt));
        // This dialog is dismissed directly rather than through its close button.
        ShadowDialog.getLatestDialog().dismiss();

        assertTrue(pdfDownloaded(page.findViewById(R.id.download_icon)).getData().toString().endsWith(".pdf"));
    }

    /** the text of the alert dialog showing last ("" if none) */
    private static String message() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns "" when the latest dialog is not an AlertDialog or has already closed. Because
        // of this, waitFor(message().contains(...)) can poll without a null check.
        return dialog instanceof AlertDialog && dialog.isShowing()
                ? ((TextView) dialog.findViewById(android.R.id.message)).getText().toString() : "";
    }

    /** the alert dialog's text, then its positive button pressed */
    private static String answer() throws Exception {
        // The text is read before the click, because pressing the positive button dismisses the
        // dialog.
        String message = message();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle(50);
        return message;
    }

    private View dailyLimits() throws Exception {
        View page = open(R.id.tv_daily_limit_change, DailyLimitChange.class);
        assertEquals(4, rows(page, R.id.rvList));
        return page;
    }

    /**
     * The text is set directly, so any text watcher on the field runs at once. That is how
     * dailyLimitChecks gets the over-limit dialog without pressing save.
     */
    private static void type(View row, String limit) {
        ((TextView) row.findViewById(R.id.et_revised_limit)).setText(limit);
    }

    @Test
    public void dailyLimitHistoryAndChangeKeptForNextVisit() throws Exception {
        View page = dailyLimits();
        row(page, R.id.rvList, 0).findViewById(R.id.btnHistroyBtn).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_card_no) != null);
        View history = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        assertEquals("7001234567890011", text(history, R.id.tv_card_no));
        assertEquals(2, rows(history, R.id.rvList));
        assertEquals("12000", text(row(history, R.id.rvList, 0), R.id.tv_dh_modified_limit));
        history.findViewById(R.id.iv_closeBtn).performClick();

        View card = row(page, R.id.rvList, 2);
        type(card, "7500");
        // Ticking the box marks the edited row for saving.
        card.findViewById(R.id.cb_dailyLimit).performClick();
        page.findViewById(R.id.saveBtn).performClick();
        // The first answer confirms the save. The test then waits for the reply dialog naming the
        // saved card, and answering it finishes Home and starts a new HomeActivity.
        assertEquals("Do you want to save?", answer());
        waitFor(() -> message().contains("6505123400004417"));
        answer();
        assertTrue(home.isFinishing());
        assertEquals(HomeActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // Opens the pages again in a new Home to check that the fake server kept the revised limit
        // and recorded it in the card's history.
        View again = dailyLimits();
        assertEquals("7500", text(row(again, R.id.rvList, 2), R.id.et_revised_limit));
        row(again, R.id.rvList, 2).findViewById(R.id.btnHistroyBtn).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_card_no) != null);
        assertEquals("7500", text(row(ShadowDialog.getLatestDialog().findViewById(android.R.id.content), R.id.rvList, 0), R.id.tv_dh_modified_limit));
    }

    /** the save checks: nothing ticked, unchanged, above the existing limit (while typing), below 100 */
    @Test
    public void dailyLimitChecks() throws Exception {
        View page = dailyLimits();
        // The row at position 3 is a card whose limit field and tick box are both disabled.
        View inactive = row(page, R.id.rvList, 3);
        assertFalse(inactive.findViewById(R.id.et_revised_limit).isEnabled());
        assertFalse(inactive.findViewById(R.id.cb_dailyLimit).isEnabled());

        page.findViewById(R.id.saveBtn).performClick();
        assertEquals("At least one record should be selected.", answer());

        View card = row(page, R.id.rvList, 0);
        card.findViewById(R.id.cb_dailyLimit).performClick();
        page.findViewById(R.id.saveBtn).performClick();
        assertEquals("No changes made for the given Card Numbers. 7001234567890011", answer());

        // Typing 1 and then 16000 takes the value above the existing limit while typing. The field
        // is cleared, so the next save again reports an unchanged card.
        type(card, "1");
        type(card, "16000");
        assertEquals("Revised daily limit not exceed existing daily limit.", answer());
        assertEquals("", text(card, R.id.et_revised_limit));
        page.findViewById(R.id.saveBtn).performClick();
        assertEquals("No changes made for the given Card Numbers. 7001234567890011", answer());

        type(card, "0");
        // A value of 0 is rejected as soon as it is typed, while 99 is only rejected when saving.
        assertEquals("Revised daily limit should be greater than 0", answer());
        type(card, "99");
        page.findViewById(R.id.saveBtn).performClick();
        assertEquals("Revised Daily Limit Should be greater than 100.", answer());
    }
}
