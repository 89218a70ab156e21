package in.sis.ps.sfportal;

import android.app.Dialog;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Home signed in (HomeTestBase), the drawer's pages, and reading the pages of the loans area. */
public abstract class LoanTestBase extends HomeTestBase {

    protected HomeActivity home;

    /** signs the customer in and starts Home */
    protected void startHomeOf(String customerId) throws Exception {
        home = startHome(customerId);
    }

    /** taps a drawer item as the user does */
    protected void open(int drawerItem) throws Exception {
        openDrawerItem(home, drawerItem);
    }

    /** the view of the page shown in Home's content area */
    protected View page() {
        Fragment f = page(home);
        return f == null ? null : f.getView();
    }

    protected String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** row i of a list, laid out */
    protected View row(int listId, int i) {
        RecyclerView list = page().findViewById(listId);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.getLayoutManager().findViewByPosition(i);
    }

    protected int rows(int listId) throws Exception {
        waitFor(() -> page() != null && page().findViewById(listId) != null
                && ((RecyclerView) page().findViewById(listId)).getAdapter() != null
                && ((RecyclerView) page().findViewById(listId)).getAdapter().getItemCount() > 0);
        return ((RecyclerView) page().findViewById(listId)).getAdapter().getItemCount();
    }

    protected Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** waits for the downloaded PDF of a report and returns its text */
    protected String pdf(String report) throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "SFPortal");
        waitFor(() -> firstFile(folder, report) != null);
        File file = firstFile(folder, report);
        assertNotNull(report + " downloaded", file);
        byte[] bytes = Files.readAllBytes(file.toPath());
        assertTrue(report + " is a PDF", new String(bytes, 0, 4).equals("%PDF"));
        try (org.apache.pdfbox.pdmodel.PDDocument document = org.apache.pdfbox.pdmodel.PDDocument.load(bytes)) {
            return new org.apache.pdfbox.text.PDFTextStripper().getText(document);
        }
    }

    private static File firstFile(File folder, String report) {
        File[] files = folder.listFiles((d, n) -> n.startsWith(report.toLowerCase().replace(" ", "_") + "_") && n.endsWith(".pdf"));
        return files == null || files.length == 0 || files[0].length() == 0 ? null : files[0];
    }

    /** what the app changed on the stand-in server goes with the test */
    @After
    public void forgetLoanState() {
        server.state.keySet().removeIf(k -> k.startsWith("loans."));
    }
}
