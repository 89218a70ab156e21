package in.sis.ps.sfportal.deposit;

import android.app.Dialog;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

import in.sis.ps.sfportal.HomeActivity;
import in.sis.ps.sfportal.HomeTestBase;
import in.sis.ps.sfportal.R;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The Deposits tile and its sub-menu on Home, and reading the deposit pages and their dialogs. */
public abstract class DepositTestBase extends HomeTestBase {

    protected HomeActivity home;

    /** signs the customer in and starts Home, with storage allowed as after the first download's request */
    protected void signedIn(String customerId) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        home = startHome(customerId);
        closeDialogs();
    }

    /** taps the Deposits tile, then the entry of the deposit home page, as the user does */
    protected void openDeposit(String entry) throws Exception {
        tapTile(home, "Deposits");
        waitFor(() -> item(R.id.rv_list, R.id.tv_menuName, entry) != null);
        item(R.id.rv_list, R.id.tv_menuName, entry).findViewById(R.id.ll_menu_list).performClick();
        settle(50);
    }

    protected Fragment fragment() {
        return page(home);
    }

    protected View page() {
        return fragment() == null ? null : fragment().getView();
    }

    /** the row of a list (laid out) whose text view shows the text */
    protected View item(int listId, int textId, String text) {
        View page = page();
        RecyclerView list = page == null ? null : page.findViewById(listId);
        for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            if (row != null && text.equals(text(row, textId))) {
                return row;
            }
        }
        return null;
    }

    protected static View row(RecyclerView list, int i) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.getLayoutManager().findViewByPosition(i);
    }

    protected static int count(View parent, int listId) {
        RecyclerView list = parent.findViewById(listId);
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** the dialog shown last, once it is showing */
    protected Dialog dialog() throws Exception {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** the showing dialog that holds the view, once it is shown */
    protected Dialog shown(int viewId) throws Exception {
        waitFor(() -> showing(viewId) != null);
        Dialog dialog = showing(viewId);
        assertNotNull("dialog with " + RuntimeEnvironment.getApplication().getResources().getResourceEntryName(viewId), dialog);
        return dialog;
    }

    /** the view in the showing dialog that holds it, or null */
    protected static View inDialog(int viewId) {
        Dialog dialog = showing(viewId);
        return dialog == null ? null : dialog.findViewById(viewId);
    }

    /** the text of a view in the showing dialog that holds it, or "" */
    protected static String showingText(int viewId) {
        View view = inDialog(viewId);
        return view == null ? "" : ((TextView) view).getText().toString();
    }

    private static Dialog showing(int viewId) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && dialogs.get(i).findViewById(viewId) != null) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    /** the text of a view in the showing dialog that holds it */
    protected String dialogText(int viewId) throws Exception {
        return ((TextView) shown(viewId).findViewById(viewId)).getText().toString();
    }

    protected void click(Dialog dialog, int viewId) throws Exception {
        dialog.findViewById(viewId).performClick();
        settle(50);
    }

    /** the downloaded PDF of a report, once it is written */
    protected File pdf(String report) throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "SFPortal");
        String prefix = report.toLowerCase().replace(" ", "_") + "_";
        waitFor(() -> {
            File[] files = folder.listFiles((d, n) -> n.startsWith(prefix));
            return files != null && files.length == 1 && files[0].length() > 0;
        });
        File[] files = folder.listFiles((d, n) -> n.startsWith(prefix));
        assertNotNull(report, files);
        return files[0];
    }

    /** what the app changed on the stand-in server goes with the test */
    @After
    public void forgetDepositState() {
        server.state.keySet().removeIf(k -> k.startsWith("deposit:") || k.startsWith("otp:"));
    }
}
