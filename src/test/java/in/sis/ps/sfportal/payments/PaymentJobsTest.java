/*
 * Runs the payment screens end to end under Robolectric. Each test opens Home for a customer id
 * and reaches quick pay or a drawer page through the base class helpers. It then ticks contract
 * rows, types amounts and checks the running total. Paying goes through the terms box, the confirm
 * alert and the gateway chooser. The gateway activity the app starts is then built, its result is
 * fed back to PaymentsActivity, and the outcome dialog's title and message are checked.
 */
package in.sis.ps.sfportal.payments;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.billdesk.sdk.PaymentOptions;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import in.sis.ps.sfportal.R;
import standin.device.UpiApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** G1-G5: Quick pay, its three tabs through the gateway stand-ins (which answer unpaid), BillDesk's outcome screen. */
public class PaymentJobsTest extends PaymentTestBase {

    @Test
    public void g1_quickPayShowsTheTabsTheCustomerHolds() throws Exception {
        TabLayout tabs = quickPay("1001003").findViewById(R.id.tabs);
        // For customer 1001003 only Leasing and SME tabs are expected, in that order, with no Loan
        // tab.
        assertEquals(2, tabs.getTabCount());
        assertEquals("Leasing", tabs.getTabAt(0).getText());
        assertEquals("SME", tabs.getTabAt(1).getText());
    }

    @Test
    public void g2_loanAndFleetCardDuesPaidThroughPaynimoAreRecordedUnpaid() throws Exception {
        PaymentsActivity a = quickPay("1001001");
        View page = tab(a, "Loan");
        assertEquals("Ravi Kumar", text(page, R.id.tv_CustomerName_Value));
        View list = page.findViewById(R.id.rv_list);
        // Clicking the row itself, not its checkbox, opens a details dialog with the contract's
        // total and AFC. The dialog is closed before any selection, so this contract stays out of
        // the payment.
        row(list, "HP1001001C").performClick();
        assertEquals("54,602.00", text(dialog().getWindow().getDecorView(), R.id.tv_total_value));
        assertEquals("412.00", text(dialog().getWindow().getDecorView(), R.id.tv_AFC_value));
        dialog().findViewById(R.id.iv_closeBtn).performClick();

        View fleet = row(list, "FC1001001");
        assertEquals("48,250", text(fleet, R.id.tv_dueAmount));
        fleet.findViewById(R.id.cb_parent).performClick();
        type(fleet, R.id.tv_remittanceAmount, "20000");
        row(list, "HP1001001A").findViewById(R.id.cb_parent).performClick();
        // 35400 is the 20000 typed for the fleet card plus 15400 that HP1001001A brings with its
        // default amount. HP1001001C was only viewed, so its 54,602 is not counted.
        assertEquals("35400", text(page, R.id.total_amt));

        payWith(page, "Cards / Net Banking");
        paynimo(a);
        assertEquals("Transaction Status - Failure", ShadowToast.getTextOfLatestToast());
        String outcome = outcome();
        assertTrue(outcome, outcome.startsWith("Payment Failed: Your payment of Rs. 35400 was not completed."));
        assertTrue(outcome, outcome.endsWith("Reason: Payment not made"));
    }

    @Test
    public void g3_leasingRentalWithTdsPaidThroughPaynimoAndUpiIsRecordedUnpaid() throws Exception {
        UpiApp.install(context()); // the phone's UPI app
        // Both gateways run on the same contract, and each pass opens a fresh quick pay activity.
        // The UPI app is installed once, before the loop, so it is present for the UPI pass.
        for (String gateway : new String[]{"Cards / Net Banking", "UPI"}) {
            PaymentsActivity a = quickPay("1001003");
            View page = tab(a, "Leasing");
            View list = page.findViewById(R.id.rv_list);
            assertEquals("1001003", text(row(list, "Arun Traders"), R.id.tv_customerID_Value));
            row(list, "LS1001003A").findViewById(R.id.imgCheckBox).performClick();
            View rental = row(list, "LS1001003A");
            assertEquals("72,570", text(rental, R.id.tv_dueAmount));
            type(rental, R.id.tv_remittanceAmount, "60000");
            type(rental, R.id.tv_tds_amount, "1200");
            // The total follows the remittance alone: after 60000 and a TDS of 1200 it still reads
            // 60000, not 58800 or 61200.
            assertEquals("60000", text(page, R.id.total_amt));

            payWith(page, gateway);
            if (gateway.equals("UPI")) {
                upi(a);
            } else {
                paynimo(a);
            }
            assertTrue(outcome().startsWith("Payment Failed: Your payment of Rs. 60000 was not completed."));
            // The outcome dialog's button closes it, so the next pass starts with no dialog left
            // showing.
            dialog().findViewById(R.id.tv_button).performClick();
        }
    }

    @Test
    public void g4g5_smeDuesPaidThroughBillDeskShowTheGatewayOutcome() throws Exception {
        PaymentsActivity a = quickPay("1001001");
        View page = tab(a, "SME");
        View list = page.findViewById(R.id.rv_list);
        View principal = row(list, "SME-PRINCIPAL");
        principal.findViewById(R.id.cb_parent).performClick();
        type(principal, R.id.tv_remittanceAmount, "100000");
        row(list, "SME-INTEREST").findViewById(R.id.cb_parent).performClick();
        // 122350 is the 100000 typed for the principal plus 22350 that the SME-INTEREST row adds
        // once ticked.
        assertEquals("122350", text(page, R.id.total_amt));

        payWith(page, "BillDesk");
        // BillDesk is reached with a plain activity start, not one for a result, so this reads
        // peekNextStartedActivity instead of the base class's started helper.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent request = shadowOf(a).getNextStartedActivity();
        assertEquals(PaymentOptions.class.getName(), request.getComponent().getClassName());
        PaymentOptions gateway = Robolectric.buildActivity(PaymentOptions.class, request).setup().get();
        waitFor(() -> shadowOf(gateway).peekNextStartedActivity() != null);
        // PaymentOptions finishes itself and starts the response activity. That started intent is
        // what builds BillDeskPaymentResponseActivity below.
        assertTrue(gateway.isFinishing());
        BillDeskPaymentResponseActivity result = Robolectric.buildActivity(BillDeskPaymentResponseActivity.class,
                shadowOf(gateway).getNextStartedActivity()).setup().get();
        String outcome = outcome();
        assertTrue(outcome, outcome.startsWith("FAILURE: Your payment of Rs. 122350 was not completed."));
        dialog().findViewById(R.id.tv_button).performClick();
        assertEquals("in.sis.ps.sfportal.HomeActivity", shadowOf(result).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void g6_paymentHistoryListsThePaymentsWithTheirStatus() throws Exception {
        View page = drawer("1001001", 1017);
        // The main layout turns visible only once the history has loaded, so rows are read after
        // that.
        waitFor(() -> page.findViewById(R.id.ll_mainLayout).getVisibility() == View.VISIBLE);
        View payment = row(page.findViewById(R.id.rv_cartList), "SFP240915000031");
        assertEquals("15-09-2024 10:42:18", text(payment, R.id.tv_transaction_date_value));
        assertEquals("16,200", text(payment, R.id.tv_transaction_amount_value));
        TextView status = payment.findViewById(R.id.tv_transaction_status_value);
        assertEquals("SUCCESS", status.getText().toString());
        // SUCCESS is drawn in green #4f8b06, so both the word and its colour are checked.
        assertEquals(Color.parseColor("#4f8b06"), status.getCurrentTextColor());
    }

    @Test
    public void g7_eMandateLooksUpAContractPicksAnIfscAndAsksForTheTerms() throws Exception {
        View page = drawer("1001001", 1019);
        type(page, R.id.contractNoEdtTxt, "HP1001001A");
        page.findViewById(R.id.goButton).performClick();
        // The contract lookup fills the form later, so the test waits for the customer name before
        // reading the other fields.
        waitFor(() -> !text(page, R.id.et_customer_name).isEmpty());
        assertEquals("Fifteen Thousand Four Hundred Rupees Only", text(page, R.id.et_amount_in_words));
        assertEquals("9840012345", text(page, R.id.et_mobile_number));
        assertEquals("Monthly", text(page, R.id.et_payment_frequency));
        assertEquals("Savings Account", ((Spinner) page.findViewById(R.id.sp_account_type)).getSelectedItem().toString());
        assertEquals("HDFC0000345", text(page, R.id.et_ifsc_code));

        page.findViewById(R.id.et_ifsc_code).performClick();
        ListView codes = dialog().findViewById(R.id.lv_ifscList);
        // The lower-case filter still narrows the list to the single code HDFC0001217, so the IFSC
        // search ignores case.
        type(dialog().getWindow().getDecorView(), R.id.et_ifsc_code_list, "hdfc0001");
        waitFor(() -> codes.getCount() == 1);
        codes.performItemClick(null, 0, 0);
        assertEquals("HDFC0001217", text(page, R.id.et_ifsc_code));

        page.findViewById(R.id.eSignatureBtn).performClick();
        // The first press is refused because the terms box is unticked. The alert helper closes
        // each alert with its positive button, so the second press only checks that the confirm
        // question appears.
        assertEquals("Agree Terms & Conditions to proceed.", alert());
        page.findViewById(R.id.cb_emandate_terms).performClick();
        page.findViewById(R.id.eSignatureBtn).performClick();
        assertEquals("Do you want to proceed?", alert());

        page.findViewById(R.id.clearButton).performClick();
        assertEquals("", text(page, R.id.et_customer_name) + text(page, R.id.et_ifsc_code));
        // Clear empties the text fields and also removes the account type options, leaving the
        // spinner with no items.
        assertEquals(0, ((Spinner) page.findViewById(R.id.sp_account_type)).getCount());
    }
}
