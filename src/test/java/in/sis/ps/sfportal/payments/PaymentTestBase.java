package in.sis.ps.sfportal.payments;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.paynimo.android.payment.PaymentModesActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import in.sis.ps.sfportal.HomeActivity;
import in.sis.ps.sfportal.HomeTestBase;
import in.sis.ps.sfportal.R;
import standin.device.UpiApp;

import static android.Manifest.permission.CAMERA;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Quick pay as Home opens it, and what a user does on its pages, dialogs and gateways. */
abstract class PaymentTestBase extends HomeTestBase {

    /** Quick pay as the user opens it: Home for the signed-in customer, its quick pay button */
    static PaymentsActivity quickPay(String customerId) throws Exception {
        HomeActivity home = startHome(customerId);
        closeDialogs();
        shadowOf((Application) context()).grantPermissions(CAMERA);
        page(home).getView().findViewById(R.id.fab).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(PaymentsActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(PaymentsActivity.class, intent).setup().get();
    }

    /** the page a drawer item of Home opens, tapped as the user does */
    static View drawer(String customerId, int menuCode) throws Exception {
        HomeActivity home = startHome(customerId);
        closeDialogs();
        View page = openDrawerItem(home, menuCode).getView();
        frame();
        return page;
    }

    static void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** the tab with this title, selected, once its contracts have loaded */
    static View tab(PaymentsActivity a, String title) throws Exception {
        TabLayout tabs = a.findViewById(R.id.tabs);
        int i = 0;
        while (!tabs.getTabAt(i).getText().toString().equals(title)) {
            i++;
        }
        tabs.getTabAt(i).select();
        frame();
        ViewPager pager = a.findViewById(R.id.viewpager);
        View view = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(i).getView();
        waitFor(() -> view.findViewById(R.id.ll_mainLayout).getVisibility() == View.VISIBLE);
        frame();
        return view;
    }

    /** the row of a list that shows this text */
    static View row(View list, String text) {
        RecyclerView rv = (RecyclerView) list;
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            rv.scrollToPosition(i);
            frame();
            View row = rv.findViewHolderForAdapterPosition(i).itemView;
            if (shows(row, text)) {
                return row;
            }
        }
        throw new AssertionError("no row showing " + text);
    }

    static boolean shows(View v, String text) {
        if (v instanceof TextView) {
            return text.equals(((TextView) v).getText().toString());
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shows(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    static void type(View row, int id, String text) {
        ((EditText) row.findViewById(id)).setText(text);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** the message of the alert on screen, then closed with its positive button */
    static String alert() {
        String message = text(dialog().getWindow().getDecorView(), android.R.id.message);
        ((AlertDialog) dialog()).getButton(BUTTON_POSITIVE).performClick();
        return message;
    }

    /** Pay pressed on a page; returns the alert's message, or "" if it was the confirmation, taken */
    static String pay(View page) {
        page.findViewById(R.id.paymentBtn).performClick();
        return alert().replaceFirst("Do you want to proceed for Payment of Rs\\..*", "");
    }

    /** terms accepted, Pay confirmed, and the gateway picked in the chooser */
    static void payWith(View page, String gateway) {
        page.findViewById(R.id.cb_terms).performClick();
        assertEquals("", pay(page));
        frame();
        row(dialog().findViewById(R.id.rvPaymentList), gateway).performClick();
    }

    /** the newest activity the app started for a result, once it is the one looked for */
    static Intent started(PaymentsActivity a, java.util.function.Predicate<Intent> which) throws Exception {
        Intent[] started = {null};
        waitFor(() -> {
            for (ShadowActivity.IntentForResult r; (r = shadowOf(a).getNextStartedActivityForResult()) != null; ) {
                started[0] = r.intent;
            }
            return started[0] != null && which.test(started[0]);
        });
        return started[0];
    }

    /** the Paynimo screen the app started, run, and its answer handed back to the app */
    static void paynimo(PaymentsActivity a) throws Exception {
        Intent request = started(a, i -> i.getComponent() != null && i.getComponent().getClassName().equals(PaymentModesActivity.class.getName()));
        PaymentModesActivity gateway = Robolectric.buildActivity(PaymentModesActivity.class, request).setup().get();
        shadowOf(a).receiveResult(request, shadowOf(gateway).getResultCode(), shadowOf(gateway).getResultIntent());
    }

    /** the UPI link the app opened, answered by the phone's UPI app */
    static void upi(PaymentsActivity a) throws Exception {
        Intent link = started(a, i -> "upi".equals(i.getScheme()));
        shadowOf(a).receiveResult(link, android.app.Activity.RESULT_OK, UpiApp.answer(link));
    }

    /** the payment outcome dialog (title and message), once the server has recorded the outcome */
    static String outcome() throws Exception {
        waitFor(() -> dialog() != null && dialog().isShowing() && dialog().findViewById(R.id.tv_button) != null);
        return text(dialog().getWindow().getDecorView(), R.id.tv_title) + ": " + text(dialog().getWindow().getDecorView(), R.id.tv_message);
    }
}
