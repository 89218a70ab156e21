package in.sis.ps.sfportal;

import android.app.Dialog;
import android.view.View;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Leasing rental bills (D1), pending RC documents (D2), purchase bill finance statement (D3). */
public class LoanLeasingTest extends LoanTestBase {

    /** D1: the bills of all leasing contracts by due date; a bill's details */
    @Test
    public void rentalBills() throws Exception {
        startHomeOf("1001001");
        open(50005);
        assertEquals(4, rows(R.id.rvList));
        View first = row(R.id.rvList, 0);
        assertEquals("LS1001001A", text(first, R.id.txtContractNo));
        assertEquals("05-01-2025", text(first, R.id.txtDueDate));
        assertEquals("100300.00", text(first, R.id.txtRentalAmount));
        assertEquals("LS1001001B", text(row(R.id.rvList, 2), R.id.txtContractNo));
        first.performClick();
        Dialog bill = dialog();
        assertEquals("85000.00", text(bill.getWindow().getDecorView(), R.id.txtRentalAmount));
        assertEquals("15300.00", text(bill.getWindow().getDecorView(), R.id.txtTaxAmount));
        bill.findViewById(R.id.iv_closeBtn).performClick();
        assertFalse(bill.isShowing());
    }

    /** D2: leasing contracts whose RC documents are pending, with the lessee's details */
    @Test
    public void pendingRcDocuments() throws Exception {
        startHomeOf("1001001");
        open(50006);
        assertEquals(1, rows(R.id.rvList));
        assertEquals("Excavator", text(row(R.id.rvList, 0), R.id.txtAssetType));
        row(R.id.rvList, 0).performClick();
        View details = dialog().getWindow().getDecorView();
        assertEquals("LSE10010", text(details, R.id.txtLesseNo));
        assertEquals("Ravi Kumar", text(details, R.id.txtUserName));
    }

    /** D3: the statement lines with the running outstanding, under the drawer item's name */
    @Test
    public void purchaseBillFinanceStatement() throws Exception {
        startHomeOf("1001001");
        open(50026);
        assertEquals(3, rows(R.id.rvList));
        assertEquals("Purchase Bill Finance", text(page(), R.id.txt_label));
        assertEquals("250000.00", text(row(R.id.rvList, 0), R.id.tvOutstanding));
        assertEquals("150000.00", text(row(R.id.rvList, 2), R.id.tvcredit));
        assertEquals("102890.00", text(row(R.id.rvList, 2), R.id.tvOutstanding));
    }
}
