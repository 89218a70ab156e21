/*
 * Walks through the three request flows from start to finish: a partial renewal, a renewal
 * carrying Form 15G, and a stand-alone Form 15H. A renewal goes through the working dialog, the
 * instruction page (RenewalInstructionFragment), the entry page with its consent box, the OTP
 * dialog and then the result dialog. The result dialog's button leads to the Transaction History
 * page. The OTP is read from server.state under "otp:" plus the customer id. The base class
 * removes the "otp:" and "deposit:" keys after each test, so no test sees another's request.
 */
package in.sis.ps.sfportal.deposit;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import in.sis.ps.sfportal.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** F7-F9: online renewal, renewal with Form 15G/H, and the stand-alone Form 15G/H, from the Deposits tile. */
public class DepositRenewalTest extends DepositTestBase {

    /** opens Online Renewal and taps Renew on the deposit */
    private void renew(String customerId, String tdr) throws Exception {
        // The wait lasts until the deposit's row is laid out in the Online Renewal list, and only
        // then is its Renew button tapped.
        signedIn(customerId);
        openDeposit("Online Renewal");
        waitFor(() -> item(R.id.rvList, R.id.tv_tdrNo, tdr) != null);
        item(R.id.rvList, R.id.tv_tdrNo, tdr).findViewById(R.id.btn_renewal).performClick();
    }

    /** on the instruction page: ticks the option row of the list and submits; then ticks the consent and submits */
    private void chooseAndConsent(int listId, int position) throws Exception {
        // The cumulative list's rows use the imgSelection view for their tick, while the other
        // option lists use imageSelection. The first submit leads to the entry page, and the
        // second submit, made once the consent box is ticked, opens the OTP dialog.
        waitFor(() -> fragment() instanceof RenewalInstructionFragment);
        RecyclerView options = page().findViewById(listId);
        row(options, position).findViewById(listId == R.id.rvCumulativeDeposits ? R.id.imgSelection : R.id.imageSelection).performClick();
        page().findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> fragment() instanceof RenewalDepositEntryFragment);
        ((CheckBox) page().findViewById(R.id.cbTerms)).setChecked(true);
        page().findViewById(R.id.btnSubmit).performClick();
    }

    /** in the OTP dialog: has the OTP sent and returns it as the "SMS" carried it */
    private String sendOtp(String customerId) throws Exception {
        // The OTP dialog is found by its otpEdt field. Tapping btnClick asks for the OTP, and
        // txtMsg becomes visible once the request is answered. The masked number ends in 2345 for
        // customer 1001001 and in 7890 for any other customer.
        click(shown(R.id.otpEdt), R.id.btnClick);
        waitFor(() -> inDialog(R.id.txtMsg) != null && inDialog(R.id.txtMsg).getVisibility() == View.VISIBLE);
        assertEquals("An OTP has been sent to your registered mobile number XXXXXX" + (customerId.equals("1001001") ? "2345" : "7890"),
                dialogText(R.id.txtMsg));
        return (String) server.state.get("otp:" + customerId);
    }

    /**
     * The OTP is typed into the field, and the submit is then left to the app's own check.
     */
    private void submitOtp(String otp) throws Exception {
        Dialog dialog = shown(R.id.otpEdt);
        ((EditText) dialog.findViewById(R.id.otpEdt)).setText(otp);
        click(dialog, R.id.btnSubmitOtp);
    }

    /** the result dialog; its button opens the transaction history, whose first row is returned */
    private View result(String expected) throws Exception {
        // The message is also given as the failure text, so a mismatch shows the message in full.
        // The tests read the request type from the first row of Transaction History.
        assertEquals("Transaction Successful", dialogText(R.id.tv_title));
        assertTrue(dialogText(R.id.tv_message), dialogText(R.id.tv_message).contains(expected));
        click(shown(R.id.tv_button), R.id.tv_button);
        waitFor(() -> fragment() instanceof TransactionHistoryFragment && count(page(), R.id.rvList) > 0);
        return row(page().findViewById(R.id.rvList), 0);
    }

    @Test
    public void f7_renewPartOfTheMaturityValueWithOtpFromSms() throws Exception {
        renew("1001001", "TD24000078");
        // TD24000078 has matured, so Renew opens the working dialog titled with its arrived
        // maturity value.
        assertEquals("Arrived Maturity Value - TDR No. TD24000078", dialogText(R.id.dialogTitle));
        Dialog working = shown(R.id.dialogTitle);
        assertEquals("50,906.25", dialogText(R.id.txtArrivedMaturity));
        click(working, R.id.imgSelectionRenewalAmt);
        ((EditText) working.findViewById(R.id.edtrenewForRenwalAmt)).setText("40000");
        // The payout is the arrived value less the renewal amount: 50,906.25 - 40,000 = 10,906.25.
        // It is shown unformatted and updates as the amount is typed.
        assertEquals("10906.25", dialogText(R.id.txtpaymenamt));
        click(working, R.id.btnOk);
        waitFor(() -> fragment() instanceof RenewalInstructionFragment);
        assertEquals("Fixed Deposit - TDR No. TD24000078 - Renewal amount Rs. 40,000.00", text(page(), R.id.txtrenewal_tdrNo));
        // Row 1 of the cumulative options is chosen, and the consent is given, which leads to the
        // OTP dialog.
        chooseAndConsent(R.id.rvCumulativeDeposits, 1);
        String otp = sendOtp("1001001");
        // An SMS-retrieved broadcast with a success status stands for the OTP SMS reaching the
        // phone. The message starts with the OTP, and the app must fill otpEdt from it.
        home.sendBroadcast(new Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
                .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, otp + " is the OTP for your deposit request. It is valid for 10 minutes.")
                .putExtra(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS)));
        waitFor(() -> otp.equals(((EditText) inDialog(R.id.otpEdt)).getText().toString()));
        // Submit is tapped without typing, so the test passes only if the OTP from the SMS was
        // filled in.
        click(shown(R.id.otpEdt), R.id.btnSubmitOtp);
        // The result message names the payout worked out above.
        View request = result("Rs. 10,906.25 will be paid to your bank account");
        assertEquals("Renewal", text(request, R.id.tv_req_type_trans));
    }

    @Test
    public void f8_renewWithForm15gAfterAWrongOtp() throws Exception {
        renew("1001001", "TD23000412");
        // TD23000412 is the deposit that prompts for Form 15G before the working dialog opens, and
        // Yes accepts the prompt.
        assertEquals("Confirmation", dialogText(R.id.tv_confirmMsg));
        assertTrue(dialogText(R.id.txt_msg).contains("Do you want to submit Form 15G with this renewal?"));
        click(shown(R.id.tv_confirmMsg), R.id.btnYes);
        Dialog working = shown(R.id.dialogTitle);
        assertEquals("0.00", dialogText(R.id.txtTaxProposed));
        // Choosing the maturity-value option renews the whole amount, so no renewal amount is
        // typed.
        click(working, R.id.imgSelectionMaturtyVal);
        click(working, R.id.btnOk);
        chooseAndConsent(R.id.rvFixedDeposits, 1);
        // Because Form 15G was accepted, the consent leads to the Form 15G page and not to the OTP
        // dialog.
        waitFor(() -> fragment() instanceof Form15gFragment);
        assertEquals("Online Submission of Form 15G for the Financial Year 2026-2027", text(page(), R.id.txtTitle));
        assertEquals("ABKPK4321M", text(page(), R.id.tvPan));
        page().findViewById(R.id.rbWhetherAssessedNo).performClick();
        ((EditText) page().findViewById(R.id.edtEstimatedTotal)).setText("150000");
        ((CheckBox) page().findViewById(R.id.cbTerms)).setChecked(true);
        page().findViewById(R.id.btnProceed).performClick();
        String otp = sendOtp("1001001");
        // The wrong OTP is refused with a toast, and the field is cleared, so the right OTP can
        // then be typed and submitted.
        submitOtp("000000");
        waitFor(() -> "Invalid OTP".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", dialogText(R.id.otpEdt));
        submitOtp(otp);
        result("Form 15G for 2026-2027 is recorded");
    }

    @Test
    public void f9_form15hSubmission() throws Exception {
        // Customer 1001002 is offered Form 15H, and the form is shown only when scroll_main
        // becomes visible after the page loads.
        signedIn("1001002");
        openDeposit("Form 15G/H Submission");
        waitFor(() -> page().findViewById(R.id.scroll_main).getVisibility() == View.VISIBLE);
        assertEquals("Online Submission of Form 15H for the Financial Year 2026-2027", text(page(), R.id.txtTitle));
        assertEquals("210,000", text(page(), R.id.tvestimatedincome));
        // Answering "assessed to tax" with yes requires an assessment year, and position 2 of the
        // spinner is chosen for it.
        page().findViewById(R.id.rbWhetherAssessedYes).performClick();
        ((Spinner) page().findViewById(R.id.spinLastAssessment)).setSelection(2);
        ((EditText) page().findViewById(R.id.edtEstimatedTotal)).setText("210000");
        ((CheckBox) page().findViewById(R.id.cbTerms)).setChecked(true);
        page().findViewById(R.id.btnProceed).performClick();
        submitOtp(sendOtp("1001002"));
        View request = result("Your Form 15H for the financial year 2026-2027 has been submitted.");
        assertEquals("Form 15H Submission", text(request, R.id.tv_req_type_trans));
    }
}
