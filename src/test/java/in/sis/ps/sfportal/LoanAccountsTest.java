/*
 * Tests the loan account pages reached from the signed-in Home drawer: the contract list, one
 * contract's yearly account statement, its instalment schedule and the receipts. Each test signs
 * customer 1001001 in, opens a drawer item by its menu code, then reads rows through
 * LoanTestBase's helpers, which lay the list out and wait for its replies. Downloads are checked
 * by reading the PDF the app writes under the external storage folder, and for the statement also
 * by the view intent the app starts. Tapping a row's link replaces the page, so every step waits
 * again before reading.
 */
package in.sis.ps.sfportal;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** HP / loan accounts (C1), account statement (C2), interest / principal statement (C3), receipts (C4). */
public class LoanAccountsTest extends LoanTestBase {

    @Before
    public void allowDownloads() {
        // Downloads are written to external storage, so the write permission is granted before
        // each test; without it no PDF appears and pdf() waits its 15 seconds and then fails.
        shadowOf(context().getApplicationContext() instanceof android.app.Application
                ? (android.app.Application) context().getApplicationContext() : null)
                .grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** C1: the drawer's statement of transaction lists the HP contracts with the total outstanding */
    @Test
    public void hpAccountsWithTotalOutstanding() throws Exception {
        startHomeOf("1001001");
        open(50001);
        // rows() waits until the list has at least one row, so the count is read only after the
        // server's reply.
        assertEquals(4, rows(R.id.rvList));
        assertEquals("1,139,068", text(page(), R.id.tv_total_outstanding_amt));
        View first = row(R.id.rvList, 0);
        assertEquals("HP1001001A", text(first, R.id.tv_contract_no));
        assertEquals("TN01AB1234", text(first, R.id.tv_vehicle_no));
        assertEquals("600,000", text(first, R.id.tv_finance_amt));
    }

    /** C2: a contract's assets and financial years; the statement of a chosen year downloads as a PDF */
    @Test
    public void accountStatementPdfOfAYear() throws Exception {
        startHomeOf("1001001");
        open(50001);
        // Called only for its wait: row() would otherwise find no laid-out row while the list is
        // still empty.
        rows(R.id.rvList);
        row(R.id.rvList, 0).findViewById(R.id.tv_acc_statement).performClick();
        // Lets the statement page's own requests finish before its rows are counted.
        settle(50);
        assertEquals(1, rows(R.id.rvList));
        assertEquals("Ashok Leyland", text(row(R.id.rvList, 0), R.id.tv_tblName1));
        assertEquals("TN01AB1234", text(row(R.id.rvList, 0), R.id.tv_tblName3));
        Spinner years = page().findViewById(R.id.sp_financeYear);
        waitFor(() -> years.getAdapter() != null);
        assertEquals("ALL", years.getAdapter().getItem(0).toString());
        // Finds the year's position by its label, staying at -1 if the label is absent.
        int fy2022 = -1;
        for (int i = 0; i < years.getAdapter().getCount(); i++) {
            if (years.getAdapter().getItem(i).toString().equals("2022-2023")) fy2022 = i;
        }
        years.setSelection(fy2022);
        assertEquals(View.VISIBLE, page().findViewById(R.id.rl_finance_year).getVisibility());
        page().findViewById(R.id.tv_downloadPDF).performClick();
        // Waits for a non-empty file named account_details_*.pdf: the report name is lower-cased
        // and its spaces become underscores.
        String statement = pdf("Account Details");
        assertTrue(statement.contains("Period: 2022-2023"));
        // The chosen year runs April to March, so an April 2022 instalment is in the statement and
        // the next April's is not.
        assertTrue(statement.contains("15-04-2022") && !statement.contains("15-04-2023"));
        // Pops the intent the app started to open the PDF; it must carry the PDF type.
        Intent view = shadowOf(home).getNextStartedActivity();
        assertEquals("application/pdf", view.getType());
    }

    /** C3: summary and instalment schedule, the instalment PDF and the Covid restructuring PDF */
    @Test
    public void interestPrincipalStatementAndPdfs() throws Exception {
        startHomeOf("1001001");
        open(50001);
        rows(R.id.rvList);
        row(R.id.rvList, 1).findViewById(R.id.tv_interest_detail).performClick();
        settle(50);
        // Contract B's schedule has 60 instalments; the last row's outstanding, in the third
        // column, is 0.00.
        assertEquals(60, rows(R.id.rvList));
        assertEquals("HP1001001B", text(page(), R.id.tv_contract_no));
        assertEquals("850000.00", text(page(), R.id.tv_loan_amt));
        assertEquals("10-02-2019", text(row(R.id.rvList, 0), R.id.tv_tblName1));
        assertEquals("0.00", text(row(R.id.rvList, 59), R.id.tv_tblName3));
        page().findViewById(R.id.download_icon).performClick();
        assertTrue(pdf("Interest Principal Details").contains("10-01-2024"));
        assertEquals(View.VISIBLE, page().findViewById(R.id.rl_covid_details).getVisibility());
        page().findViewById(R.id.covid_download).performClick();
        assertTrue(pdf("Covid Interest Principal Details").contains("Moratorium: 6 months"));
    }

    /** a year without instalments is refused with the server's reason; a fleet-card contract offers no PDFs */
    @Test
    public void refusedAndWithheldDownloads() throws Exception {
        startHomeOf("1001001");
        open(50001);
        rows(R.id.rvList);
        row(R.id.rvList, 0).findViewById(R.id.tv_acc_statement).performClick();
        settle(50);
        Spinner years = page().findViewById(R.id.sp_financeYear);
        waitFor(() -> years.getAdapter() != null);
        // Position 1 is the first year after position 0; the server holds no instalments of this
        // contract in it.
        String latest = years.getAdapter().getItem(1).toString();
        years.setSelection(1);
        page().findViewById(R.id.tv_downloadPDF).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("No instalments fall in the financial year " + latest, ShadowToast.getTextOfLatestToast());
        // No viewer intent was started, so the refused download opened nothing.
        assertEquals(null, shadowOf(home).getNextStartedActivity());

        // Back returns to the contract list, whose rows are awaited again before row 2 is read.
        home.onBackPressed();
        settle(50);
        rows(R.id.rvList);
        row(R.id.rvList, 2).findViewById(R.id.tv_interest_detail).performClick();
        settle(50);
        rows(R.id.rvList);
        assertEquals("FC1001001", text(page(), R.id.tv_contract_no));
        assertEquals(View.GONE, page().findViewById(R.id.download_icon).getVisibility());
        assertEquals(View.GONE, page().findViewById(R.id.rl_covid_details).getVisibility());
    }

    /** C4: receipts from the drawer and a receipt's PDF */
    @Test
    public void receiptsAndReceiptPdf() throws Exception {
        startHomeOf("1001001");
        open(1012);
        assertEquals(3, rows(R.id.rvList));
        View first = row(R.id.rvList, 0);
        assertEquals("RCT/CHN01/24/00811", text(first, R.id.tv_receipt_ref));
        assertEquals("NEFT", text(first, R.id.tv_inst_desc));
        first.findViewById(R.id.tv_dwld_receipt).performClick();
        // The receipt's PDF file starts with download_receipt_details_.
        assertTrue(pdf("Download Receipt Details").contains("Amount: Rs. 16200"));
    }
}
