/*
 * Exercises the support pages reached from Home: the feedback and request forms chosen from the
 * bottom-bar sheet, the Your Voice web page, the FAQ tabs, and the profile's view and edit flow.
 * Each test starts Home for one customer, closes the dialogs it opens, opens a page and works on
 * the view of the fragment that page(home) returns. Results are read from the latest toast and the
 * page's views. For profile edits they are also read from server state kept per customer.
 */
package in.sis.ps.sfportal;

import android.app.Dialog;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** H1-H6: profile, FAQ, feedback, Your Voice and requests, reached from the bottom tabs / drawer. */
public class SupportJobsTest extends HomeTestBase {

    /**
     * The Home of the current test, set by each test or by fromSheet. profile and visibleFaqTab
     * read it, so they must run after it is set.
     */
    private AppCompatActivity home;

    /**
     * Takes any root view rather than an activity, so it also reads fragment pages and FAQ answer
     * rows.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Home, then the bottom-bar item that opens the "Your Voice" sheet, then one of its choices */
    private View fromSheet(int position) throws Exception {
        // tv_request opens a dialog, taken as the latest one, and its list is found by searching
        // the dialog's decor view. The tests use position 0 for Feedback and 1 for Request.
        // settle(100) gives the chosen page time to appear before its view is returned.
        home = startHome("1001001");
        closeDialogs();
        home.findViewById(R.id.tv_request).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        AbsListView choices = find(sheet.getWindow().getDecorView());
        // getChildAt indexes the rows currently laid out, so position must be a row that is shown.
        // The id comes from the adapter, as a real tap would give it.
        choices.performItemClick(choices.getChildAt(position), position, choices.getItemIdAtPosition(position));
        settle(100);
        return page(home).getView();
    }

    /**
     * Depth-first search in child order. It returns the view itself if it is a list, the first
     * list found below it otherwise, and null if there is none.
     */
    private static AbsListView find(View view) {
        if (view instanceof AbsListView) {
            return (AbsListView) view;
        }
        // The instanceof test in the loop condition ends the loop at once for leaf views, before
        // any cast.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            AbsListView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void feedback() throws Exception {
        // Text of only spaces is refused as empty. A real message is thanked, and the field is
        // cleared afterwards.
        View page = fromSheet(0);
        assertEquals("Feedback", HomeActivity.titleTxt.getText().toString());
        ((TextView) page.findViewById(R.id.customerIdEdt)).setText("   ");
        page.findViewById(R.id.signinTxt).performClick();
        assertEquals("Enter feedback", toast());
        ((TextView) page.findViewById(R.id.customerIdEdt)).setText("Quick pay works well.");
        page.findViewById(R.id.signinTxt).performClick();
        waitFor(() -> toast().startsWith("Thank you for your feedback"));
        assertEquals("", text(page, R.id.customerIdEdt));
    }

    private static String toast() {
        // Returns "" before any toast, so waitFor conditions can call startsWith on the result
        // without a null.
        return ShadowToast.getTextOfLatestToast() == null ? "" : ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void request() throws Exception {
        // Submitting with nothing filled in is refused. The spinner offers three types, and entry
        // 1 is the one the server confirms as a No Objection Certificate request.
        View page = fromSheet(1);
        assertEquals("Request", HomeActivity.titleTxt.getText().toString());
        page.findViewById(R.id.submitTxt).performClick();
        assertEquals("Enter Request", toast());
        android.widget.Spinner types = page.findViewById(R.id.reqSpn);
        assertEquals(3, types.getAdapter().getCount());
        types.setSelection(1);
        ((TextView) page.findViewById(R.id.descEdt)).setText("Please send the NOC for contract HP1001001B.");
        page.findViewById(R.id.submitTxt).performClick();
        waitFor(() -> toast().startsWith("Your No Objection Certificate request has been registered"));
        assertEquals("", text(page, R.id.descEdt));
    }

    @Test
    public void yourVoicePage() throws Exception {
        home = startHome("1001001");
        closeDialogs();
        // ll_Feedback opens the Your Voice page. The page counts as loaded once its web view has a
        // URL ending in yourvoice.html and the error layout is hidden.
        home.findViewById(R.id.ll_Feedback).performClick();
        settle(100);
        WebView web = page(home).getView().findViewById(R.id.webViewYourVoice);
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/sfsisportal/yourvoice.html"));
        assertEquals(View.GONE, page(home).getView().findViewById(R.id.rl_errorLayout).getVisibility());
    }

    @Test
    public void faqTabsAndAnswers() throws Exception {
        home = startHome("1001001");
        closeDialogs();
        home.findViewById(R.id.ll_faq).performClick();
        // Waits for the FAQ page and its four tabs; settle(200) then lets the tab contents attach.
        // The shown tab has three questions, and the first answer row is built through the adapter
        // with no view to reuse.
        waitFor(() -> page(home) instanceof FaqDetailsFragment
                && ((TabLayout) page(home).getView().findViewById(R.id.tabs)).getTabCount() == 4);
        settle(200);
        assertEquals("Fuel Cards", ((TabLayout) page(home).getView().findViewById(R.id.tabs)).getTabAt(2).getText().toString());
        ExpandableListView questions = visibleFaqTab().getView().findViewById(R.id.faqExlist);
        assertEquals(3, questions.getExpandableListAdapter().getGroupCount());
        questions.expandGroup(0);
        View answer = questions.getExpandableListAdapter().getChildView(0, 0, true, null, questions);
        assertTrue(text(answer, R.id.tv_name).startsWith("Sign in with your customer ID,"));
    }

    private Fragment visibleFaqTab() {
        // The shown tab is the FaqFragment child that is both user-visible and has a view. If none
        // qualifies, the AssertionError fails the test with a message.
        for (Fragment f : page(home).getChildFragmentManager().getFragments()) {
            if (f instanceof FaqFragment && f.getUserVisibleHint() && f.getView() != null) {
                return f;
            }
        }
        throw new AssertionError("no FAQ tab shown");
    }

    /** Profile from the bottom bar: the details once loaded */
    private View profile() throws Exception {
        // Needs home to be set. It waits for CustomerdetailsFragment with its main layout visible,
        // and settle(300) gives the loaded values time to fill the views.
        home.findViewById(R.id.ll_CustomerDetails).performClick();
        waitFor(() -> page(home) instanceof CustomerdetailsFragment
                && page(home).getView().findViewById(R.id.sc_mainLayout).getVisibility() == View.VISIBLE);
        settle(300);
        return page(home).getView();
    }

    @Test
    public void profileViewAndEditKept() throws Exception {
        // For 1001001 the two phone numbers show on separate lines and keyLay is hidden. Edit
        // makes the fields focusable. Changing the e-mail and the address gives one toast naming
        // both, and reopening the profile through drawer item 1001 shows the new values.
        home = startHome("1001001");
        closeDialogs();
        View page = profile();
        assertEquals("1001001", text(page, R.id.customeridTxt));
        assertEquals("9840012345", text(page, R.id.mobileTxt));
        assertEquals("044-24345678\n044-24345679", text(page, R.id.phoneTxt));
        assertEquals(View.GONE, page.findViewById(R.id.keyLay).getVisibility());

        page.findViewById(R.id.editBtn).performClick();
        assertTrue(page.findViewById(R.id.emailTxt).isFocusable());
        ((TextView) page.findViewById(R.id.emailTxt)).setText("ravi.k@example.org");
        ((TextView) page.findViewById(R.id.addrTxt)).setText("7, Lake View Road, Chennai 600033");
        page.findViewById(R.id.submitTxt).performClick();
        waitFor(() -> toast().startsWith("Your request to update"));
        assertEquals("Your request to update Address, E-mail has been recorded.", toast());

        page = openDrawerItem(home, 1001).getView();
        waitFor(() -> text(page(home).getView(), R.id.emailTxt).equals("ravi.k@example.org"));
        assertEquals("7, Lake View Road, Chennai 600033", text(page(home).getView(), R.id.addrTxt));
    }

    /** a customer with two mobile numbers: an address edit sends no mobile change; a real one is recorded */
    @Test
    public void profileWithTwoMobileNumbers() throws Exception {
        // The test keeps a reference to the seeded map so that server writes can be checked on it.
        // Only the first of the two comma-separated numbers is shown. An address edit leaves
        // mobile_no1 untouched, while a mobile edit replaces the whole value with the one number.
        Map<String, String> kept = new ConcurrentHashMap<>();
        kept.put("mobile_no1", "9840067890,9840099999");
        server.state.put("support.profile.1001002", kept);
        try {
            home = startHome("1001002");
            closeDialogs();
            View page = profile();
            assertEquals("9840067890", text(page, R.id.mobileTxt));
            page.findViewById(R.id.editBtn).performClick();
            ((TextView) page.findViewById(R.id.addrTxt)).setText("12, Temple Street, Chennai 600004");
            page.findViewById(R.id.submitTxt).performClick();
            waitFor(() -> toast().startsWith("Your request to update"));
            assertEquals("Your request to update Address has been recorded.", toast());
            assertEquals("9840067890,9840099999", kept.get("mobile_no1"));

            page.findViewById(R.id.editBtn).performClick();
            ((TextView) page.findViewById(R.id.mobileTxt)).setText("9840011112");
            page.findViewById(R.id.submitTxt).performClick();
            waitFor(() -> toast().startsWith("Your request to update Mobile"));
            assertEquals("9840011112", kept.get("mobile_no1"));
        } finally {
            // Removes the seed even on failure, so other tests see this customer's default
            // profile.
            server.state.remove("support.profile.1001002");
        }
    }

    /** submit with nothing changed, and with a malformed e-mail (nothing sent, edit mode stays) */
    @Test
    public void profileEditChecks() throws Exception {
        // For 1001003 keyLay is shown. Submitting with nothing changed toasts and ends edit mode.
        // A malformed e-mail keeps edit mode. After settle(300) the toast is still the validation
        // message, so no later toast, such as a server reply, replaced it.
        home = startHome("1001003");
        closeDialogs();
        View page = profile();
        assertEquals(View.VISIBLE, page.findViewById(R.id.keyLay).getVisibility());
        page.findViewById(R.id.editBtn).performClick();
        page.findViewById(R.id.submitTxt).performClick();
        assertEquals("No changes made", toast());
        assertEquals(View.GONE, page.findViewById(R.id.submitTxt).getVisibility());

        page.findViewById(R.id.editBtn).performClick();
        ((TextView) page.findViewById(R.id.emailTxt)).setText("accounts.aruntraders");
        page.findViewById(R.id.submitTxt).performClick();
        assertEquals("Please enter a valid email id", toast());
        assertEquals(View.VISIBLE, page.findViewById(R.id.submitTxt).getVisibility());
        settle(300);
        assertEquals("Please enter a valid email id", toast());
    }
}
