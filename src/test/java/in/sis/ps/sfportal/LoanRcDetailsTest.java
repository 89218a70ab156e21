/*
 * Tests entering a vehicle registration number for an asset that has none. openAssets follows the
 * path a user takes: Home's reminder dialog, its link, the one contract missing a number, then
 * that contract's two assets. save taps the page's save button and waits, and the checks then read
 * either the confirmation, an Information dialog or a toast with the server's reason. The accepted
 * number then shows in the drawer's contract list.
 */
package in.sis.ps.sfportal;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** Vehicle registration (RC) numbers (C5): from Home's reminder to the saved number; the number checks. */
public class LoanRcDetailsTest extends LoanTestBase {

    /** Home's reminder, its "click here", the contract with a missing number and its assets */
    private void openAssets() throws Exception {
        startHomeOf("1001001");
        waitFor(() -> reminder() != null);
        TextView message = reminder().findViewById(R.id.rc_message);
        ((Spanned) message.getText()).getSpans(0, message.length(), ClickableSpan.class)[0].onClick(message);
        settle(50);
        assertEquals(1, rows(R.id.rvList));
        assertEquals("HP1001001C", text(row(R.id.rvList, 0), R.id.tv_contract_no));
        row(R.id.rvList, 0).performClick();
        settle(50);
        // The chosen contract has two assets, and each row carries a tick box and a number field.
        assertEquals(2, rows(R.id.rvList));
    }

    /**
     * The reminder is told apart from other dialogs by holding both the message view and the
     * not-now button; null until it shows, so waitFor keeps polling.
     */
    private static Dialog reminder() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.rc_message) != null && d.findViewById(R.id.txtNotNow) != null) return d;
        }
        return null;
    }

    private EditText number(int asset) {
        // row() lays the list out on each call, so the field is looked up afresh after each save.
        return row(R.id.rvList, asset).findViewById(R.id.et_registration_number);
    }

    private void save() throws Exception {
        page().findViewById(R.id.saveBtn).performClick();
        settle(100);
    }

    /** the "Information" dialog's message, answered with OK */
    private String information() throws Exception {
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        String message = ((TextView) d.findViewById(android.R.id.message)).getText().toString();
        // Tapping OK closes the dialog, so the next save's dialog becomes the latest.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(50);
        return message;
    }

    /** C5: tick the asset, type its number, save; the number is kept in the server's form */
    @Test
    public void enterValidateAndSaveRegistrationNumber() throws Exception {
        openAssets();
        assertEquals("Prime Mover", text(row(R.id.rvList, 0), R.id.tv_vehicle_number));
        assertEquals("", number(0).getText().toString());
        row(R.id.rvList, 0).findViewById(R.id.cb_rcDetails).performClick();
        // Typed in lower case with spaces; after save the field shows TN38CZ0077: upper case,
        // spaces removed and the last digits 77 padded to 0077.
        number(0).setText("tn 38 cz 77");
        save();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.want_to_save), ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        assertEquals("TN38CZ0077", number(0).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The success dialog replaces the confirmation once the server's reply arrives.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.rc_title) != null);
        assertEquals("Success", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.rc_title)).getText().toString());

        open(50001);
        rows(R.id.rvList);
        // The saved number is listed as the vehicle number of contract C, fourth in the list.
        assertEquals("HP1001001C", text(row(R.id.rvList, 3), R.id.tv_contract_no));
        assertEquals("TN38CZ0077", text(row(R.id.rvList, 3), R.id.tv_vehicle_no));
    }

    /** nothing ticked, a ticked asset without a number, and numbers the server refuses */
    @Test
    public void registrationNumberChecks() throws Exception {
        openAssets();
        save();
        assertEquals(home.getString(R.string.select_vehicle_info), information());
        row(R.id.rvList, 0).findViewById(R.id.cb_rcDetails).performClick();
        save();
        assertEquals(home.getString(R.string.valid_reg_number), information());

        // Each pair is a typed number and the exact toast the server sends: two wrong forms, then
        // a number held by another vehicle.
        String[][] refused = {
                {"TN1234", "Invalid registration number TN1234. Enter it as e.g. TN01AB1234"},
                {"ZZ01AB1234", "Invalid registration number ZZ01AB1234. Enter it as e.g. TN01AB1234"},
                {"TN38BZ5521", "Registration number TN38BZ5521 is already recorded for another vehicle"}};
        for (String[] c : refused) {
            number(0).setText(c[0]);
            save();
            // The toast comes with the server's reply, so it is awaited; the field must also show
            // an error.
            waitFor(() -> c[1].equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
            assertNotNull(number(0).getError());
        }
        // A number of this other form passes the checks and reaches the save confirmation.
        number(0).setText("22BH1234AA");
        save();
        assertEquals(home.getString(R.string.want_to_save), information());
    }
}
