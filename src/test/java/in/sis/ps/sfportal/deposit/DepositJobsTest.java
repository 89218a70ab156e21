/*
 * Tests the deposit pages, each signing a customer in, opening one page and checking its list, its
 * detail dialog and its PDF download against the seeded server data. Most tests open their page
 * from the Deposits sub-menu through openDeposit; F6 opens its page from the drawer. The tests
 * then wait for the list adapter to hold the expected number of rows before reading any row. The
 * tab and tabView helpers serve only F1, where each Term Deposit tab is a child fragment of the
 * page's ViewPager.
 */
package in.sis.ps.sfportal.deposit;

import android.app.Dialog;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;

import in.sis.ps.sfportal.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** F1-F6: the deposit pages, reached from the Deposits tile's sub-menu on Home (F6 from the drawer). */
public class DepositJobsTest extends DepositTestBase {

    /** the depositor tab of Term Deposit Details with the indicator, once its list is loaded */
    private View tab(String indicator) throws Exception {
        // Each poll measures and lays out the pager at a fixed 1080x1800 so that it gets the
        // chance to create and attach its page fragments. The wait ends only when the wanted tab
        // has a view and a non-empty list. Because count gives -1 for a list with no adapter, a
        // tab whose list is not yet bound also keeps the wait going.
        Fragment page = fragment();
        View pager = page.getView().findViewById(R.id.viewpager);
        waitFor(() -> {
            pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY));
            pager.layout(0, 0, 1080, 1800);
            return tabView(page, indicator) != null && count(tabView(page, indicator), R.id.rvList) > 0;
        });
        return tabView(page, indicator);
    }

    /**
     * Only child fragments that already have a view are considered, so a tab whose page is not
     * created yet gives null. A null indicator picks the ClosedDeposits fragment. Any other value
     * picks the fragment whose "indicator" argument equals it.
     */
    private static View tabView(Fragment page, String indicator) {
        for (Fragment f : page.getChildFragmentManager().getFragments()) {
            if (f.getView() != null && (indicator == null ? f instanceof ClosedDeposits
                    : f.getArguments() != null && indicator.equals(f.getArguments().getString("indicator")))) {
                return f.getView();
            }
        }
        return null;
    }

    @Test
    public void f1_termDepositsTabsSearchDetailAndPdf() throws Exception {
        signedIn("1001001");
        openDeposit("Term Deposit Details");
        TabLayout tabs = page().findViewById(R.id.tabs);
        // The main tab is added first, and the two other tabs arrive later, so the test waits for
        // all three tabs before reading their titles.
        waitFor(() -> tabs.getTabCount() == 3);
        assertEquals("As Main Depositor", tabs.getTabAt(0).getText().toString());
        // the joint and closed tabs come in the order the two replies arrive
        assertEquals(new HashSet<>(Arrays.asList("As Joint Depositor", "Closed Deposits")),
                new HashSet<>(Arrays.asList(tabs.getTabAt(1).getText().toString(), tabs.getTabAt(2).getText().toString())));
        View main = tab("MAINDEPOSITOR");
        // This customer has four deposits as main depositor, and tv_total_amt shows their total.
        assertEquals(4, count(main, R.id.rvList));
        assertEquals("449,889", text(main, R.id.tv_total_amt));
        ((EditText) main.findViewById(R.id.edtSearchFilter)).setText("0412");
        assertEquals(1, count(main, R.id.rvList));
        row(main.findViewById(R.id.rvList), 0).performClick();
        // The dialog's fields are read under its content view, which holds the inflated layout.
        Dialog detail = dialog();
        assertEquals("TD23000412", text(detail.findViewById(android.R.id.content), R.id.tv_tdr_no));
        assertEquals("1,74,889.24", text(detail.findViewById(android.R.id.content), R.id.tv_maturity_value));
        detail.findViewById(R.id.iv_closeBtn).performClick();
        ViewPager pager = page().findViewById(R.id.viewpager);
        // The Closed Deposits tab sits at index 1 or 2, depending on which reply came first, so
        // its index is read from the tab title.
        pager.setCurrentItem(tabs.getTabAt(1).getText().toString().equals("Closed Deposits") ? 1 : 2);
        assertEquals(2, count(tab(null), R.id.rvList));
        // pdf waits until exactly one file with the report's prefix exists and is not empty.
        main.findViewById(R.id.download_icon).performClick();
        assertTrue(pdf("Deposit Account Details").length() > 0);
    }

    @Test
    public void f2_interestCertificateByAccountAndPdf() throws Exception {
        signedIn("1001001");
        openDeposit("Interest Certificate");
        // The list shows one row per financial year for the account the spinner selects first, and
        // that first account has two years.
        waitFor(() -> count(page(), R.id.rvList) == 2);
        View year = row(page().findViewById(R.id.rvList), 1);
        assertEquals("2025-2026", text(year, R.id.yearTxt));
        assertEquals("25,212.50", text(year, R.id.interestTxt));
        Spinner accounts = page().findViewById(R.id.accSpn);
        accounts.setSelection(1);
        // The spinner is laid out again on each poll so that the new selection can take effect and
        // reload the list. The second account has only one year.
        waitFor(() -> {
            accounts.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
            accounts.layout(0, 0, 1080, 100);
            return count(page(), R.id.rvList) == 1;
        });
        assertEquals("DA10010012", accounts.getSelectedItem());
        row(page().findViewById(R.id.rvList), 0).findViewById(R.id.download_icon).performClick();
        assertTrue(pdf("Deposit Interest Details").length() > 0);
    }

    @Test
    public void f3_caaAccountsAndPdf() throws Exception {
        signedIn("1001001");
        openDeposit("CAA Download");
        waitFor(() -> count(page(), R.id.rvList) == 2);
        // item finds the row by the account number it shows, not by its position in the list.
        View account = item(R.id.rvList, R.id.tv_caa_account_number, "DA10010012");
        account.findViewById(R.id.caa_download_icon).performClick();
        assertTrue(pdf("Deposit CAA Details").length() > 0);
    }

    @Test
    public void f4_loanAgainstDepositDialog() throws Exception {
        signedIn("1001001");
        openDeposit("Loan Against Deposit");
        waitFor(() -> count(page(), R.id.rvList) == 1);
        item(R.id.rvList, R.id.tv_tdrNo, "TD22000145").performClick();
        // The loan figures are read from the dialog that opens when the deposit's row is tapped.
        View loan = dialog().findViewById(android.R.id.content);
        assertEquals("9.50", text(loan, R.id.tv_loan_interest_rate));
        assertEquals("85,000.00", text(loan, R.id.tv_deposit_date));
    }

    @Test
    public void f5_formsListAndDownload() throws Exception {
        signedIn("1001001");
        openDeposit("Downloads");
        waitFor(() -> count(page(), R.id.rvList) == 5);
        // A form download is saved under the same file prefix as the Term Deposit statement.
        item(R.id.rvList, R.id.tv_download_list, "Form 15G (below 60 years)").performClick();
        assertTrue(pdf("Deposit Account Details").length() > 0);
    }

    @Test
    public void f6_transactionHistoryAndRequestDetail() throws Exception {
        signedIn("1001001");
        // The Transaction History page is opened by its drawer item id, not from the Deposits
        // sub-menu.
        openDrawerItem(home, 50024);
        assertEquals("Transaction History", text(page(), R.id.txt_label));
        waitFor(() -> count(page(), R.id.rvList) == 2);
        View form15 = item(R.id.rvList, R.id.tv_req_id_trans, "F15000412");
        // A Form 15 request shows its deposit details inline and has no View button. The renewal
        // request DRN000217 has a View button, and it opens the detail dialog.
        assertEquals(View.VISIBLE, form15.findViewById(R.id.tv_dep_details).getVisibility());
        assertEquals(View.GONE, form15.findViewById(R.id.btn_trans_view).getVisibility());
        item(R.id.rvList, R.id.tv_req_id_trans, "DRN000217").findViewById(R.id.btn_trans_view).performClick();
        View detail = dialog().findViewById(android.R.id.content);
        assertEquals("Renewal of TDR No. TD21000144", text(detail, R.id.tv_title_transHistry));
        assertEquals("TD22000145", text(detail, R.id.tv_tdr_no_trans));
    }
}
