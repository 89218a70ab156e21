/*
 * Checks the refusals and validation messages behind the deposit pages. These cover empty replies
 * for a customer with no deposits, the TDR search, the working dialog's amount checks, the
 * instruction and entry checks, the Form 15 checks made before the OTP is sent, and the server's
 * refusals. Several tests stop at the first message they expect and never submit a request.
 */
package in.sis.ps.sfportal.deposit;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;

import in.sis.ps.sfportal.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The rules the deposit jobs rest on: empty and refused replies, the TDR search, the renewal and Form 15 checks. */
public class DepositRulesTest extends DepositTestBase {

    /** puts the page into Home's content area and waits for its loader to give way to a message */
    private String message(Fragment page) throws Exception {
        // The fragment is put straight into Home's content area, so the sub-menu is not used. The
        // commit is asynchronous, so the wait also covers the view not existing yet.
        home.getSupportFragmentManager().beginTransaction().replace(R.id.content, page).commit();
        // A refused or empty reply shows rl_retryContent with the text in tv_errorText, and the
        // wait ends once that panel is visible.
        waitFor(() -> page.getView() != null && page.getView().findViewById(R.id.rl_retryContent).getVisibility() == View.VISIBLE);
        return text(page.getView(), R.id.tv_errorText);
    }

    /** taps the link in the text (the terms and conditions) */
    private static void link(TextView text) {
        ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class)[0].onClick(text);
    }

    /**
     * Unlike DepositRenewalTest's renew, this one expects the caller to be signed in with Online
     * Renewal already open.
     */
    private void renew(String tdr) throws Exception {
        waitFor(() -> item(R.id.rvList, R.id.tv_tdrNo, tdr) != null);
        item(R.id.rvList, R.id.tv_tdrNo, tdr).findViewById(R.id.btn_renewal).performClick();
    }

    @Test
    public void customerWithoutDepositsSeesEmptyListsAndRefusals() throws Exception {
        // Customer 1001003 holds no deposits, so each page loaded through message shows a refusal
        // instead of a list.
        signedIn("1001003");
        assertEquals("No deposit accounts are held in your name", message(new DepositInterestFragment()));
        // The page shown is the interest page, and its refusal comes with no retry button.
        assertEquals(View.GONE, page().findViewById(R.id.tv_retryBtn).getVisibility());
        assertEquals("No records found.", message(new CAADownload()));
        assertEquals("No data found", message(new RenewalDepositDtlsFragment()));
        assertEquals("No data found", message(new TransactionHistoryFragment()));
        assertEquals("You hold no deposits with us, so Form 15G/H is not needed.", message(new Form15SubmissionFragment()));
        // The Form 15 refusal also keeps the declaration form hidden.
        assertEquals(View.GONE, page().findViewById(R.id.scroll_main).getVisibility());
    }

    @Test
    public void tdrSearchNarrowsAndRestoresTheList() throws Exception {
        signedIn("1001001");
        openDeposit("Online Renewal");
        // This customer has three deposits that can be renewed.
        waitFor(() -> count(page(), R.id.rvList) == 3);
        EditText search = page().findViewById(R.id.edtSearchFilter);
        // The search matches any part of the TDR number. Only TD24000078 holds "0007", so one row
        // is left, and clearing the text brings all three rows back.
        search.setText("0007");
        assertEquals(1, count(page(), R.id.rvList));
        assertEquals("TD24000078", text(row(page().findViewById(R.id.rvList), 0), R.id.tv_tdrNo));
        search.setText("XYZ");
        assertEquals(0, count(page(), R.id.rvList));
        search.setText("");
        assertEquals(3, count(page(), R.id.rvList));
    }

    @Test
    public void workingDialogChecksTheRenewalAmount() throws Exception {
        signedIn("1001001");
        openDeposit("Online Renewal");
        renew("TD24000078");
        Dialog working = shown(R.id.dialogTitle);
        // The checks run in order: first an option must be chosen, then an amount must be entered.
        click(working, R.id.btnOk);
        assertEquals("Please select any one renewal option to proceed further.", dialogText(R.id.txt_msg));
        click(working, R.id.imgSelectionRenewalAmt);
        click(working, R.id.btnOk);
        assertEquals("Please Enter Renewal Amount", dialogText(R.id.txt_msg));
        EditText amount = working.findViewById(R.id.edtrenewForRenwalAmt);
        // The amount is checked while it is typed. 60000 is above the arrived value of 50,906.25,
        // so an alert is raised and the field is emptied.
        amount.setText("60000");
        assertEquals("Renewal Amount should be less than Arrived Maturity Value.", dialogText(android.R.id.message));
        assertEquals("", amount.getText().toString());
        // Zero passes the typing check but is refused when OK is tapped.
        amount.setText("0");
        click(working, R.id.btnOk);
        assertEquals("Renewal Amount should be greater than 0.", dialogText(android.R.id.message));
        click(working, R.id.iv_closeBtn);
        assertTrue(!working.isShowing());
    }

    @Test
    public void instructionNeedsAnOptionAndEntryTheConsent() throws Exception {
        signedIn("1001001");
        openDeposit("Online Renewal");
        renew("TD24000102");
        waitFor(() -> fragment() instanceof RenewalInstructionFragment);
        // The first ClickableSpan in the note is tapped, which downloads the renewal terms as a
        // PDF.
        link(page().findViewById(R.id.txt_note1));
        assertTrue(pdf("Online Deposit Renewal PDF").length() > 0);
        // Submitting with no option ticked is refused.
        page().findViewById(R.id.btnSubmit).performClick();
        assertEquals("Atlease one record must be selected", dialogText(R.id.txt_msg));
        row(page().findViewById(R.id.rvFixedDeposits), 0).findViewById(R.id.imageSelection).performClick();
        page().findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> fragment() instanceof RenewalDepositEntryFragment);
        // The entry page shows the scheme and rate of the option ticked on row 0.
        assertEquals("Fixed Deposit", text(page(), R.id.tvScheme));
        assertEquals("7.20", text(page(), R.id.tvInterestRate));
        // The consent box is left unticked, so the submit is refused.
        page().findViewById(R.id.btnSubmit).performClick();
        assertEquals("Agree Terms & Conditions to proceed.", dialogText(R.id.txt_msg));
    }

    /** a Form 15H renewal left half-way does not send the next renewal through Form 15; a wrong OTP is refused */
    @Test
    public void form15ChoiceDoesNotCarryIntoTheNextRenewal() throws Exception {
        signedIn("1001002");
        openDeposit("Online Renewal");
        renew("TD22000777");
        // As a senior citizen, customer 1001002 is prompted for Form 15H on TD22000777.
        assertTrue(dialogText(R.id.txt_msg).contains("As a senior citizen, submit Form 15H with this renewal"));
        click(shown(R.id.txt_msg), R.id.btnYes);
        // The renewal is left at the working dialog after Yes was accepted. The next renewal must
        // then go straight to the instruction page and not to the Form 15 page.
        click(shown(R.id.dialogTitle), R.id.btnCancel);
        renew("TD25000020");
        waitFor(() -> fragment() instanceof RenewalInstructionFragment);
        assertEquals("Senior Citizen: an additional 0.50% p.a. is included in the rates shown", text(page(), R.id.txtSeniorcitizen));
        row(page().findViewById(R.id.rvCumulativeDeposits), 0).findViewById(R.id.imgSelection).performClick();
        page().findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> fragment() instanceof RenewalDepositEntryFragment);
        ((CheckBox) page().findViewById(R.id.cbTerms)).setChecked(true);
        page().findViewById(R.id.btnSubmit).performClick();
        Dialog otp = shown(R.id.otpEdt);
        click(otp, R.id.btnClick);
        // The wait lasts until the server has stored an OTP for this customer and the submit
        // button is visible.
        waitFor(() -> server.state.get("otp:1001002") != null && otp.findViewById(R.id.btnSubmitOtp).getVisibility() == View.VISIBLE);
        ((EditText) otp.findViewById(R.id.otpEdt)).setText("000000");
        click(otp, R.id.btnSubmitOtp);
        // On this path the wrong OTP is refused with a message dialog, not the toast of the Form
        // 15G flow, and the OTP dialog stays open.
        waitFor(() -> "Invalid OTP".equals(showingText(R.id.txt_msg)));
        assertTrue(otp.isShowing());
    }

    @Test
    public void form15DeclarationChecks() throws Exception {
        signedIn("1001001");
        openDeposit("Form 15G/H Submission");
        waitFor(() -> page().findViewById(R.id.scroll_main).getVisibility() == View.VISIBLE);
        link(page().findViewById(R.id.tvTerms));
        assertTrue(pdf("TERM 15G PDF").length() > 0);
        View proceed = page().findViewById(R.id.btnProceed);
        // Each tap of Proceed stops at the first missing answer. The order is assessed to tax,
        // assessment year, income, an income above zero, and then terms.
        proceed.performClick();
        assertEquals("Please update 'Whether assessed to tax'.", dialogText(R.id.txt_msg));
        page().findViewById(R.id.rbWhetherAssessedYes).performClick();
        proceed.performClick();
        assertEquals("Please update 'Latest assessment year for which assessed'.", dialogText(R.id.txt_msg));
        ((Spinner) page().findViewById(R.id.spinLastAssessment)).setSelection(1);
        proceed.performClick();
        assertEquals("Please update 'Estimated total income'.", dialogText(R.id.txt_msg));
        EditText income = page().findViewById(R.id.edtEstimatedTotal);
        income.setText("0");
        proceed.performClick();
        assertEquals("Estimated total income should be greater than 0", dialogText(R.id.txt_msg));
        income.setText("300000");
        proceed.performClick();
        assertEquals("Agree Terms & Conditions to proceed.", dialogText(R.id.txt_msg));
        ((CheckBox) page().findViewById(R.id.cbTerms)).setChecked(true);
        proceed.performClick();
        // The last refusal comes from the server only after everything is filled in, so the test
        // waits for it.
        waitFor(() -> showingText(R.id.txt_msg).startsWith("Form 15G cannot"));
        // Customer 1001001 files Form 15G, and an income of 3,00,000 is above the 2,50,000 limit.
        assertEquals("Form 15G cannot be accepted: the estimated total income of Rs. 3,00,000.00 is above Rs. 2,50,000.00,"
                + " the income on which no tax is payable.", dialogText(R.id.txt_msg));
    }

    @Test
    public void form15AlreadyFiledIsNotOfferedAgain() throws Exception {
        // A Form 15H already filed is seeded under a "deposit:" key, so the base class removes it
        // after the test.
        server.state.put("deposit:form15:1001002", new JSONObject().put("ind", "H").put("reference", "F15000009").put("income", "210000"));
        signedIn("1001002");
        openDeposit("Form 15G/H Submission");
        waitFor(() -> page().findViewById(R.id.rl_retryContent).getVisibility() == View.VISIBLE);
        // The page shows the earlier reference, and the form is not offered again.
        assertEquals("Form 15H for the financial year 2026-2027 has already been submitted (Ref. F15000009).", text(page(), R.id.tv_errorText));
        assertEquals(View.GONE, page().findViewById(R.id.scroll_main).getVisibility());
    }
}
