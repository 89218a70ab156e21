/*
 * Checks the quick-pay checks on the Loan, Leasing and SME tabs, and the contract check on the
 * e-mandate page. Some checks raise an alert as soon as an amount is typed, and these empty the
 * field. The others are reported only when Pay is tapped. Each test ticks the terms box or leaves
 * it unticked so that the check under test is the one to show.
 */
package in.sis.ps.sfportal.payments;

import android.view.View;

import android.support.v7.app.AlertDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import in.sis.ps.sfportal.R;

import static org.junit.Assert.assertEquals;

/** The checks before a payment: selection, amount against the due, TDS, terms. */
public class PaymentChecksTest extends PaymentTestBase {

    @Test
    public void loanTabChecksSelectionAmountAndTerms() throws Exception {
        View page = tab(quickPay("1001001"), "Loan");
        View list = page.findViewById(R.id.rv_list);
        // Paying with no contract ticked is refused first.
        assertEquals("Select any one contract to Proceed.", pay(page));

        View contract = row(list, "HP1001001A");
        contract.findViewById(R.id.cb_parent).performClick();
        // 15401 is above this contract's due and is cleared at once, while 15400 later passes the
        // amount checks.
        type(contract, R.id.tv_remittanceAmount, "15401");
        assertEquals("Remittance amount should not be greater than Due Amount.", alert());
        assertEquals("", text(contract, R.id.tv_remittanceAmount));
        View other = row(list, "HP1001001C");
        // HP1001001C is ticked and then unticked, so only HP1001001A stays selected, and the
        // missing amount is reported for it alone.
        other.findViewById(R.id.cb_parent).performClick();
        other.findViewById(R.id.cb_parent).performClick();
        assertEquals("Enter the amount for Contract: HP1001001A", pay(page));

        type(row(list, "HP1001001A"), R.id.tv_remittanceAmount, "15400");
        // With the amount valid and the terms box never ticked, the terms message comes last.
        assertEquals("Agree Terms & Conditions to proceed.", pay(page));
    }

    @Test
    public void leasingTabChecksAmountAndTdsOfTheSelectedRentals() throws Exception {
        View page = tab(quickPay("1001001"), "Leasing");
        View list = page.findViewById(R.id.rv_list);
        // The terms box is ticked first so that only the amount and TDS checks can refuse.
        page.findViewById(R.id.cb_terms).performClick();
        row(list, "LS1001001A").findViewById(R.id.imgCheckBox).performClick();
        View rental = row(list, "LS1001001A");
        type(rental, R.id.tv_remittanceAmount, "100301");
        assertEquals("Transaction amount should not be greater than Due Amount.", alert());
        type(rental, R.id.tv_remittanceAmount, "5000");
        // A TDS equal to the amount (5000) is refused, and both fields are emptied.
        type(rental, R.id.tv_tds_amount, "5000");
        assertEquals("TDS amount should be less than Transaction Amount.", alert());
        assertEquals("", text(rental, R.id.tv_remittanceAmount) + text(rental, R.id.tv_tds_amount));

        type(rental, R.id.tv_remittanceAmount, "5000");
        type(rental, R.id.tv_tds_amount, "500");
        // Lowering the amount to 400 under the TDS of 500 is not alerted while typing. It is
        // caught when Pay is tapped, and the contract is named.
        type(rental, R.id.tv_remittanceAmount, "400");
        assertEquals("TDS amount should be less than Transaction Amount for the selected contracts: LS1001001A", pay(page));
        row(list, "LS1001001A").findViewById(R.id.imgCheckBox).performClick();
        row(list, "LS1001001B").findViewById(R.id.imgCheckBox).performClick();
        // With LS1001001A unticked and LS1001001B ticked instead, Pay gives no message.
        assertEquals("", pay(page));
    }

    @Test
    public void smeTabChecksThePrincipalAmount() throws Exception {
        View page = tab(quickPay("1001001"), "SME");
        View list = page.findViewById(R.id.rv_list);
        page.findViewById(R.id.cb_terms).performClick();
        row(list, "SME-PRINCIPAL").findViewById(R.id.cb_parent).performClick();
        row(list, "SME-INTEREST").findViewById(R.id.cb_parent).performClick();
        // Both SME rows are ticked with no amount, and the message names the contract they belong
        // to.
        assertEquals("Enter the amount for Contract: SME1001001", pay(page));

        type(row(list, "SME-PRINCIPAL"), R.id.tv_remittanceAmount, "500001");
        // 500001 is just over the 500000 limit, so the typed amount is refused.
        assertEquals("The entered amount should be greater than Rs. 0 and less than Rs. 500000", alert());
    }

    @Test
    public void eMandateNeedsAContractTheServerKnows() throws Exception {
        // This page is opened by its drawer item id for customer 1001003.
        View page = drawer("1001003", 1019);
        page.findViewById(R.id.goButton).performClick();
        assertEquals("Enter the Contract Number", ShadowToast.getTextOfLatestToast());
        type(page, R.id.contractNoEdtTxt, "HP1001001A");
        page.findViewById(R.id.goButton).performClick();
        // The contract is looked up on the server, so the test waits for the alert that reports no
        // e-mandate details.
        waitFor(() -> dialog() instanceof AlertDialog && dialog().isShowing());
        assertEquals("No e-mandate details found for contract HP1001001A.", alert());
    }
}
