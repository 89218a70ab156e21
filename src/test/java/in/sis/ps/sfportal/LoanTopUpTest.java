package in.sis.ps.sfportal;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import in.sis.ps.sfportal.emiCalculator.TopUpLoanEmiCalc;

import static org.junit.Assert.assertEquals;

/** Top-up loan: EMI calculator (C6), cart (C7), loan status (C8); amount bounds and the emptied cart. */
public class LoanTopUpTest extends LoanTestBase {

    private String emi() {
        return text(page(), R.id.tv_emi_amt_value);
    }

    /** opens "Apply Loan" and waits for the first EMI (eligible amount, longest tenure) */
    private void openCalculator() throws Exception {
        startHomeOf("1001001");
        open(1010);
        waitFor(() -> page() != null && page().findViewById(R.id.wholeLayout).getVisibility() == View.VISIBLE);
    }

    private void waitForEmi(String expected) throws Exception {
        waitFor(() -> emi().equals(expected));
        assertEquals(expected, emi());
    }

    private void addToCart() throws Exception {
        page().findViewById(R.id.apply).performClick();
        waitFor(() -> "1".equals(HomeActivity.tvCartBadgeCount.getText().toString()));
    }

    private void answer(String title, int button) {
        Dialog d = dialog();
        assertEquals(title, ((TextView) d.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        ((AlertDialog) d).getButton(button).performClick();
    }

    /** C6: amount and tenure give the EMI; apply puts the top-up in the cart */
    @Test
    public void emiForAmountAndTenureThenApply() throws Exception {
        openCalculator();
        assertEquals("HP1001001A", text(page(), R.id.tv_contract_no));
        assertEquals("250,000", text(page(), R.id.selected_loan_value));
        waitForEmi("8,544");
        RadioGroup tenures = page().findViewById(R.id.rg_tenure);
        assertEquals(3, tenures.getChildCount());
        tenures.getChildAt(0).performClick();
        waitForEmi("22,447");
        addToCart();
        assertEquals("Contract has been added to cart", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, HomeActivity.rlCartLayout.getVisibility());
    }

    /** the amount runs from the minimum to the eligible amount in whole thousands above the minimum */
    @Test
    public void amountStaysWithinMinimumAndEligible() throws Exception {
        openCalculator();
        SeekBar amount = page().findViewById(R.id.loan_amt_seeker);
        assertEquals(200000, amount.getMax());
        amount.setProgress(0);
        assertEquals("50,000", text(page(), R.id.selected_loan_value));
        waitForEmi("1,709");
        amount.setProgress(12345);
        assertEquals("62,000", text(page(), R.id.selected_loan_value));
        waitForEmi("2,119");
        amount.setProgress(199999);
        assertEquals("249,000", text(page(), R.id.selected_loan_value));
        amount.setProgress(200000);
        assertEquals("250,000", text(page(), R.id.selected_loan_value));
        waitForEmi("8,544");
    }

    /** C7 + C8: the cart lists the top-up; submitting empties it and the loan status lists it */
    @Test
    public void cartSubmitThenLoanStatus() throws Exception {
        openCalculator();
        waitForEmi("8,544");
        addToCart();
        HomeActivity.rlCartLayout.performClick();
        assertEquals(1, rows(R.id.rv_cartList));
        View row = row(R.id.rv_cartList, 0);
        assertEquals("HP1001001A", text(row, R.id.tv_contract_no));
        assertEquals("250000", text(row, R.id.tv_loan_amt));
        assertEquals("36", text(row, R.id.tv_tenure));
        assertEquals("8544", text(row, R.id.tv_emi_amt));
        assertEquals("TN01AB1234", text(row, R.id.tv_reg_no));
        assertEquals("250000", text(page(), R.id.tv_total_loan_amt));
        MenuItem loanStatus = HomeActivity.navigationView.getMenu().findItem(1009);
        page().findViewById(R.id.submitBtn).performClick();
        answer("Confirm", DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> "0".equals(HomeActivity.tvCartBadgeCount.getText().toString()));
        assertEquals("Your request successfully submitted for approval.", ShadowToast.getTextOfLatestToast());
        // the drawer is built again from the server
        waitFor(() -> HomeActivity.navigationView.getMenu().findItem(1009) != null
                && HomeActivity.navigationView.getMenu().findItem(1009) != loanStatus);
        open(1009);
        assertEquals(2, rows(R.id.rv_cartList));
        assertEquals("Disbursed", text(row(R.id.rv_cartList, 0), R.id.tv_status));
        assertEquals("4801", text(row(R.id.rv_cartList, 0), R.id.tv_emi_amt));
        assertEquals("HP1001001A", text(row(R.id.rv_cartList, 1), R.id.tv_contract_no));
        assertEquals("Pending for approval", text(row(R.id.rv_cartList, 1), R.id.tv_status));
    }

    /** deleting the last contract empties the cart and closes it */
    @Test
    public void deletingTheLastContractClosesTheCart() throws Exception {
        openCalculator();
        waitForEmi("8,544");
        addToCart();
        HomeActivity.rlCartLayout.performClick();
        rows(R.id.rv_cartList);
        row(R.id.rv_cartList, 0).findViewById(R.id.iv_delete_icon).performClick();
        answer("Delete", DialogInterface.BUTTON_POSITIVE);
        // the cart's removed row still shows the contract: wait for the calculator itself
        waitFor(() -> page(home) instanceof TopUpLoanEmiCalc && "HP1001001A".equals(text(page(), R.id.tv_contract_no)));
        assertEquals("0", HomeActivity.tvCartBadgeCount.getText().toString());
        assertEquals("HP1001001A", text(page(), R.id.tv_contract_no));
    }
}
