/*
 * STAND-IN for the device/host: runs the app as installed on a phone, on the JVM under Robolectric,
 * against the stand-in portal server, with a text screen and typed touches (started by stubs/start).
 * It does the host's part only: launches the app's launcher activity, follows the activities the
 * app starts and finishes (with their results), answers the system's permission dialog as a user
 * tapping Allow (Deny with -Ddevice.deny=true), lets time pass, delivers SMS and location fixes,
 * and has a UPI app (UpiApp) that answers payment links unpaid.
 * A screen prints as one line per visible view (class, id name, "text" or hint, link=, [x] checked,
 * (tap) where a click listener waits, (disabled)), list rows, open dialogs and popups; toasts and
 * what the system does print as they happen. Time on the device runs only while a command works.
 *
 * Commands:  tap <id|text>[#n]   type <id>[#n] <text>   back   drawer [item title]   sms <text>
 *            location <lat> <lng>   wait [seconds]   screen   launch   quit
 * (type on a seek bar puts the finger at that progress value)
 */
package standin.device;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Telephony;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.telephony.SmsMessage;
import android.text.Spanned;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import org.junit.Test;
import org.junit.runner.*;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.*;
import java.util.concurrent.TimeUnit;

import in.sis.ps.sfportal.common.SFPortalApplication;
import standin.server.PortalServer;

import static org.robolectric.Shadows.shadowOf;

public class Device {

    public static void main(String[] args) throws Exception {
        int port = new PortalServer(PortalServer.defaultDataDir()).start(Integer.getInteger("portal.port", 8080));
        System.setProperty("sfportal.server", "http://127.0.0.1:" + port); // the app's server setting
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        }
        System.out.println("[device] stand-in portal server on http://127.0.0.1:" + port + "; starting the app ...");
        Result result = new JUnitCore().run(Session.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("[device] " + failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The phone: one session of the app, driven from standard input (a tall screen, so lists show whole). */
    @RunWith(RobolectricTestRunner.class)
    @Config(sdk = 35, qualifiers = "w400dp-h4000dp")
    public static class Session {

        /** an activity on the back stack, with who started it and how (for its result) */
        private static class Entry {
            ActivityController<? extends Activity> controller;
            Activity caller;
            Intent intent;
            int requestCode;
            boolean resumed = true, stopped;
        }

        private final List<Entry> stack = new ArrayList<>();
        private final boolean deny = Boolean.getBoolean("device.deny");
        private final Context app = SFPortalApplication.getInstance();
        private Activity anyActivity;
        private int toasts;

        @Test
        public void run() throws Exception {
            LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
            shadowOf(location).setLocationEnabled(true); // location is on, as on most phones
            shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
            shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
            UpiApp.install(app); // a UPI app is on the phone
            command("launch", "");
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
                String[] words = line.trim().split("\\s+", 2);
                if (words[0].isEmpty() || words[0].startsWith("#")) {
                    continue;
                }
                if (System.console() == null) {
                    System.out.println("> " + line.trim()); // commands piped in show beside their screens
                }
                try {
                    command(words[0], words.length > 1 ? words[1] : "");
                } catch (Throwable e) {
                    System.out.println("[device] the app stopped (crash):");
                    for (Throwable t = e; t != null; t = t.getCause()) { // the app's part of the trace
                        System.out.println("  " + t);
                        for (StackTraceElement frame : t.getStackTrace()) {
                            if (frame.getClassName().startsWith("in.sis.")) {
                                System.out.println("    at " + frame);
                            }
                        }
                    }
                    return;
                }
            }
        }

        private void command(String cmd, String arg) throws Exception {
            long waitMillis = 0;
            if (stack.isEmpty() && !cmd.equals("launch") && !cmd.equals("wait")) {
                System.out.println("[device] the app is closed: launch opens it, quit ends");
                return;
            } else if (cmd.equals("tap")) {
                tap(arg);
            } else if (cmd.equals("type")) {
                String[] parts = arg.split("\\s+", 2);
                View field = find(parts[0], true);
                if (field instanceof SeekBar) { // a finger put down at that point of the bar
                    SeekBar bar = (SeekBar) field;
                    float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight())
                            * (Float.parseFloat(parts[1]) - bar.getMin()) / Math.max(1, bar.getMax() - bar.getMin());
                    for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, bar.getHeight() / 2f, 0));
                    }
                } else if (field != null) {
                    field.requestFocus();
                    ((EditText) field).getText().clear();
                    // No key events are dispatched, so an OnKeyListener on the field never fires,
                    // unlike with a real keyboard; text watchers still see each appended
                    // character.
                    for (char c : (parts.length > 1 ? parts[1] : "").toCharArray()) {
                        ((EditText) field).getText().append(c); // key by key into the field's current text, as a keyboard does
                    }
                }
            } else if (cmd.equals("back")) {
                List<View> windows = windows();
                View window = windows.get(windows.size() - 1);
                if (window == windows.get(0)) {
                    // Android sends a KEYCODE_BACK event through the window first; calling
                    // onBackPressed directly skips onKeyDown and any key listeners on the
                    // activity's views.
                    top().controller.get().onBackPressed();
                } else { // a dialog or popup takes the back key
                    window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                }
            } else if (cmd.equals("drawer")) {
                DrawerLayout drawer = first(windows().get(0), DrawerLayout.class);
                if (drawer == null || windows().size() > 1) {
                    System.out.println("[device] " + (drawer == null ? "this screen has no drawer" : "a dialog covers the screen"));
                } else {
                    drawer.openDrawer(GravityCompat.START); // as the toolbar's drawer button does
                    if (!arg.isEmpty()) {
                        settle(0);
                        tap(arg);
                    }
                }
            } else if (cmd.equals("sms")) { // an SMS-DELIVER as the radio hands it over, broadcast as the system does
                // The system sends SMS_RECEIVED only to receivers holding RECEIVE_SMS. Here the
                // broadcast carries no permission, so a registered receiver gets it whether or not
                // that permission was granted.
                SmsMessage.SubmitPdu pdu = SmsMessage.getSmsPdu(1, 3 /* received, unread */, null, "5550100", arg, System.currentTimeMillis());
                byte[] sc = pdu.encodedScAddress == null ? new byte[]{0} : pdu.encodedScAddress;
                byte[] whole = Arrays.copyOf(sc, sc.length + pdu.encodedMessage.length);
                System.arraycopy(pdu.encodedMessage, 0, whole, sc.length, pdu.encodedMessage.length);
                app.sendBroadcast(new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
                        .putExtra("pdus", new Object[]{whole}).putExtra("format", "3gpp"));
            } else if (cmd.equals("location")) {
                String[] latLng = arg.split("[\\s,]+");
                LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
                for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                    Location fix = new Location(provider);
                    fix.setLatitude(Double.parseDouble(latLng[0]));
                    fix.setLongitude(Double.parseDouble(latLng[1]));
                    fix.setAccuracy(10);
                    fix.setTime(System.currentTimeMillis());
                    shadowOf(manager).simulateLocation(fix);
                }
            } else if (cmd.equals("wait")) {
                waitMillis = (long) (1000 * (arg.isEmpty() ? 1 : Double.parseDouble(arg)));
            } else if (cmd.equals("launch") && stack.isEmpty()) {
                start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), -1);
            } else if (!cmd.equals("screen") && !cmd.equals("launch")) {
                System.out.println("[device] commands: tap <id|text>[#n], type <id>[#n] <text>, back, drawer [item],"
                        + " sms <text>, location <lat> <lng>, wait [seconds], screen, launch, quit");
                return;
            }
            settle(waitMillis);
            System.out.print(stack.isEmpty() ? "[device] the app has closed (launch opens it again)\n" : render(null));
        }

        // ---- the system's part: activities, permissions, time

        private Entry top() {
            return stack.isEmpty() ? null : stack.get(stack.size() - 1);
        }

        /** starts an activity of the app as the system would, or tells what the device would open outside it */
        private void start(Intent intent, int requestCode) throws Exception {
            Activity caller = stack.isEmpty() ? null : top().controller.get();
            // Android shows a permission dialog and waits for the user. Here every requested
            // permission is granted, or denied, all alike and at once, and the result returns
            // within the same call.
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) { // the permission dialog
                String[] names = intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
                int[] results = new int[names.length];
                Arrays.fill(results, deny ? PackageManager.PERMISSION_DENIED : PackageManager.PERMISSION_GRANTED);
                if (!deny) {
                    shadowOf(SFPortalApplication.getInstance()).grantPermissions(names);
                }
                System.out.println("[device] the app asks for " + String.join(", ", names) + ": " + (deny ? "Deny" : "Allow"));
                shadowOf(caller).receiveResult(intent, Activity.RESULT_OK, new Intent()
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
                return;
            }
            ComponentName component = intent.getComponent();
            ResolveInfo info = component != null ? null : app.getPackageManager().resolveActivity(intent, 0);
            if (info != null && info.activityInfo != null) {
                component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
            }
            Class<?> type = null;
            try {
                type = component == null ? null : Class.forName(component.getClassName());
            } catch (ClassNotFoundException ignored) {
                // another app's
            }
            // Android would launch the resolved UPI activity. Here no activity is created, and its
            // answer goes back to the caller immediately.
            if (UpiApp.COMPONENT.equals(component) && requestCode >= 0) {
                System.out.println("[device] the UPI app (stand-in) opens: pay Rs. " + intent.getData().getQueryParameter("am")
                        + " to " + intent.getData().getQueryParameter("pa") + "; it answers: not paid");
                shadowOf(caller).receiveResult(intent, Activity.RESULT_OK, UpiApp.answer(intent));
                return;
            }
            // Android would open the other app, or throw ActivityNotFoundException when nothing
            // handles the intent. Here nothing opens, and a caller that asked for a result gets
            // RESULT_CANCELED with no data at once.
            if (type == null || !Activity.class.isAssignableFrom(type)) {
                System.out.println("[device] opens outside the app: " + intent + (intent.getExtras() == null ? "" : " " + intent.getExtras()));
                if (intent.getData() != null && "content".equals(intent.getData().getScheme())) { // what a viewer gets
                    try (Cursor file = app.getContentResolver().query(intent.getData(), null, null, null, null)) {
                        if (file != null && file.moveToFirst()) {
                            System.out.println("[device] the file: " + file.getString(0) + ", " + file.getLong(1) + " bytes");
                        }
                    }
                }
                if (requestCode >= 0 && caller != null) {
                    shadowOf(caller).receiveResult(intent, Activity.RESULT_CANCELED, null); // the user comes back
                }
                return;
            }
            // Only the intent's flags decide how the back stack changes. A launch mode or task
            // affinity declared in the manifest, which Android honours, is not read, so such an
            // activity is simply started again as a new instance.
            int flags = intent.getFlags();
            boolean clearTask = (flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0 && (flags & Intent.FLAG_ACTIVITY_NEW_TASK) != 0;
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (clearTask || ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 && stack.get(i).controller.get().getClass() == type)) {
                    while (stack.size() > i + 1) {
                        close(stack.remove(stack.size() - 1));
                    }
                    // FLAG_ACTIVITY_SINGLE_TOP takes effect here only together with CLEAR_TOP. On
                    // Android the flag alone delivers onNewIntent to a matching activity already
                    // on top instead of creating a second copy.
                    if (!clearTask && (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
                        top().controller.newIntent(intent);
                        resume(top());
                        return;
                    }
                    close(stack.remove(i));
                    if (!clearTask) {
                        break;
                    }
                }
            }
            Entry below = top(), entry = new Entry();
            if (below != null && below.resumed) {
                below.controller.pause();
                below.resumed = false;
            }
            entry.caller = caller;
            entry.intent = intent;
            entry.requestCode = requestCode;
            entry.controller = Robolectric.buildActivity(type.asSubclass(Activity.class), intent);
            stack.add(entry);
            anyActivity = entry.controller.get();
            System.out.println("[device] opens " + type.getSimpleName());
            entry.controller.setup();
            if (below != null && !below.stopped) {
                below.controller.stop();
                below.stopped = true;
            }
        }

        private void resume(Entry entry) {
            if (entry.stopped) {
                entry.controller.restart();
                entry.stopped = false;
            }
            if (!entry.resumed) {
                entry.controller.resume();
                entry.resumed = true;
            }
        }

        private void close(Entry entry) {
            if (entry.resumed) {
                entry.controller.pause();
                entry.resumed = false;
            }
            if (!entry.stopped) {
                entry.controller.stop();
            }
            entry.controller.destroy();
        }

        /** what the system does after the app ran: activity starts (and permission dialogs), finishes */
        private void follow() throws Exception {
            List<ShadowActivity.IntentForResult> started = new ArrayList<>();
            for (ShadowActivity.IntentForResult s; anyActivity != null && (s = shadowOf(anyActivity).getNextStartedActivityForResult()) != null; ) {
                started.add(0, s); // Robolectric hands out the latest first
            }
            for (ShadowActivity.IntentForResult s : started) {
                start(s.intent, s.requestCode);
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                Entry entry = stack.get(i);
                Activity activity = entry.controller.get();
                if (!activity.isFinishing()) {
                    continue;
                }
                stack.remove(i);
                if (entry.resumed) {
                    entry.controller.pause();
                    entry.resumed = false;
                }
                if (entry.requestCode >= 0 && entry.caller != null && !entry.caller.isFinishing()) {
                    shadowOf(entry.caller).receiveResult(entry.intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
                }
                if (i == stack.size() && !stack.isEmpty()) {
                    resume(top());
                }
                close(entry);
                System.out.println("[device] " + activity.getClass().getSimpleName() + " closes");
            }
        }

        /** lets the device run (its clock keeping pace with real time) for at least `millis`, then until
         *  the app's server calls are answered and the screen stays still; at most 30 s more */
        private void settle(long millis) throws Exception {
            long start = System.currentTimeMillis(), last = start, still = start;
            String before = null;
            while (true) {
                long now = System.currentTimeMillis();
                shadowOf(Looper.getMainLooper()).idleFor(now - last, TimeUnit.MILLISECONDS);
                last = now;
                follow();
                if (ShadowToast.shownToastCount() > toasts) {
                    toasts = ShadowToast.shownToastCount();
                    String text = ShadowToast.getTextOfLatestToast();
                    View view = ShadowToast.getLatestToast().getView();
                    if (text == null && view != null) { // a toast with its own layout
                        StringBuilder out = new StringBuilder();
                        walk(view, "", out, new ArrayList<>());
                        text = out.toString().trim();
                    }
                    System.out.println("[toast] " + text);
                }
                int[] inFlight = {0}; // the app's Volley requests, counted (none cancelled)
                SFPortalApplication.getInstance().getRequestQueue().cancelAll(request -> inFlight[0]++ < 0);
                String screen = render(null);
                if (!screen.equals(before) || inFlight[0] > 0) {
                    before = screen;
                    still = now;
                } else if (now - start >= millis && now - still >= 300) {
                    return;
                }
                if (now - start > millis + 30000) {
                    System.out.println("[device] (still busy after 30 s)");
                    return;
                }
                Thread.sleep(20);
            }
        }

        // ---- touches

        private void tap(String target) {
            View view = find(target, false);
            CharSequence text = view instanceof TextView && ((TextView) view).getMovementMethod() != null ? ((TextView) view).getText() : "";
            for (ClickableSpan link : links(text)) {
                String words = text.subSequence(((Spanned) text).getSpanStart(link), ((Spanned) text).getSpanEnd(link)).toString().trim();
                if (target.replaceFirst("\\s*#\\d+$", "").equalsIgnoreCase(words) || text.toString().trim().equalsIgnoreCase(words)) {
                    link.onClick(view); // a link in the text
                    return;
                }
            }
            for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v.isClickable()) {
                    if (v.isEnabled()) {
                        // A real tap goes through dispatchTouchEvent. performClick fires only the
                        // click listener, so OnTouchListener callbacks and pressed-state feedback
                        // are skipped.
                        v.performClick();
                    } else {
                        System.out.println("[device] " + target + " is disabled: nothing happens");
                    }
                    return;
                }
                if (v.getParent() instanceof AdapterView && !(v.getParent() instanceof Spinner)) {
                    AdapterView<?> list = (AdapterView<?>) v.getParent();
                    int position = list.getPositionForView(v);
                    list.performItemClick(v, position, list.getItemIdAtPosition(position));
                    return;
                }
            }
            if (view != null) {
                System.out.println("[device] " + target + " does not react to a tap");
            }
        }

        /** a view a touch can reach, by id name, text, description, hint, a spinner's option (chosen at
         *  once), or text containing it; "#n" picks the n-th match; `field`: text fields by id only */
        private View find(String target, boolean field) {
            int nth = target.matches(".*#\\d+") ? Integer.parseInt(target.replaceFirst(".*#", "")) : 1;
            String key = target.replaceFirst("\\s*#\\d+$", "");
            List<View> views = new ArrayList<>();
            render(views);
            for (int rule = 0; rule < (field ? 1 : 6); rule++) {
                List<View> matches = new ArrayList<>();
                for (View v : views) {
                    String text = v instanceof TextView ? ((TextView) v).getText().toString().trim() : "";
                    if (rule == 0 ? key.equals(idName(v)) && (!field || v instanceof EditText || v instanceof SeekBar)
                            : rule == 1 ? key.equalsIgnoreCase(text) && !(v.getParent() instanceof Spinner)
                            : rule == 2 ? key.equalsIgnoreCase(String.valueOf(v.getContentDescription()))
                            : rule == 3 ? v instanceof TextView && key.equalsIgnoreCase(String.valueOf(((TextView) v).getHint()))
                            : rule == 4 ? v instanceof Spinner && option((Spinner) v, key) >= 0
                            : text.toLowerCase().contains(key.toLowerCase())) {
                        matches.add(v);
                    }
                }
                if (matches.size() >= nth && rule == 4) {
                    Spinner spinner = (Spinner) matches.get(nth - 1);
                    // The option is set directly, without the spinner's dropdown or dialog ever
                    // opening as it does on Android.
                    spinner.setSelection(option(spinner, key));
                    return null;
                } else if (matches.size() >= nth) {
                    return matches.get(nth - 1);
                }
            }
            System.out.println("[device] nothing on the screen matches \"" + target + "\"" + (field ? " (a text field's id)" : ""));
            return null;
        }

        private static int option(Spinner spinner, String text) {
            for (int i = 0; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++) {
                if (text.equalsIgnoreCase(String.valueOf(spinner.getAdapter().getItem(i)).trim())) {
                    return i;
                }
            }
            return -1;
        }

        private static ClickableSpan[] links(CharSequence text) {
            return text instanceof Spanned ? ((Spanned) text).getSpans(0, text.length(), ClickableSpan.class) : new ClickableSpan[0];
        }

        // ---- the screen

        /** the windows of the front activity, bottom to top: its own, then its dialogs and popups */
        private List<View> windows() {
            List<View> out = new ArrayList<>();
            Activity front = top().controller.get();
            out.add(front.getWindow().getDecorView());
            for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
                Context c = root.getContext();
                while (!(c instanceof Activity) && c instanceof ContextWrapper) {
                    c = ((ContextWrapper) c).getBaseContext();
                }
                if (c == front && root != out.get(0) && root.getVisibility() == View.VISIBLE && root.isAttachedToWindow()) {
                    out.add(root);
                }
            }
            return out;
        }

        /** the screen as text; fills `views` with the views a touch can reach (the front window's, and
         *  those below a popup that lets touches through) */
        private String render(List<View> views) {
            if (stack.isEmpty()) {
                return "";
            }
            StringBuilder out = new StringBuilder("[screen] " + top().controller.get().getClass().getSimpleName() + "\n");
            List<View> windows = windows();
            for (View window : windows) {
                WindowManager.LayoutParams params = window.getLayoutParams() instanceof WindowManager.LayoutParams
                        ? (WindowManager.LayoutParams) window.getLayoutParams() : new WindowManager.LayoutParams();
                if (window != windows.get(0)) {
                    out.append(params.type < WindowManager.LayoutParams.FIRST_SUB_WINDOW ? "[dialog]\n" : "[popup]\n");
                }
                List<View> shown = new ArrayList<>();
                walk(window, "  ", out, shown);
                if (views != null) {
                    if ((params.flags & WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL) == 0) {
                        views.clear();
                    }
                    views.addAll(0, shown);
                }
            }
            return out.toString();
        }

        private void walk(View v, String pad, StringBuilder out, List<View> shown) {
            if (v.getVisibility() != View.VISIBLE) {
                return;
            }
            shown.add(v);
            v.computeScroll(); // as drawing a frame does: moves pagers, drawers and flings along
            String line = describe(v);
            if (line != null) {
                out.append(pad).append(line).append('\n');
                pad += "  ";
            }
            ViewGroup group = v instanceof ViewGroup ? (ViewGroup) v : null;
            boolean drawerOpen = false, list = (v instanceof AdapterView && !(v instanceof Spinner)) || v instanceof RecyclerView;
            for (int i = 0; v instanceof DrawerLayout && i < group.getChildCount(); i++) {
                drawerOpen |= isDrawer(group.getChildAt(i)) && ((DrawerLayout) v).isDrawerOpen(group.getChildAt(i))
                        && group.getChildAt(i).getVisibility() == View.VISIBLE;
            }
            for (int i = 0; group != null && i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (v instanceof DrawerLayout && (drawerOpen ? !isDrawer(child) || !((DrawerLayout) v).isDrawerOpen(child) : isDrawer(child))) {
                    continue; // an open drawer covers the page; a closed one is off the screen
                }
                if (v instanceof ViewPager && v.getWidth() > 0 && (child.getLeft() > v.getScrollX() || child.getRight() <= v.getScrollX())) {
                    continue; // only the page in view
                }
                StringBuilder row = new StringBuilder();
                walk(child, list ? pad + "  " : pad, row, shown);
                out.append(list && row.length() > 0 ? pad + "[row " + (i + 1) + "]\n" : "").append(row);
            }
        }

        private static boolean isDrawer(View child) {
            return ((DrawerLayout.LayoutParams) child.getLayoutParams()).gravity != 0;
        }

        private static String describe(View v) {
            String id = idName(v);
            Class<?> type = v.getClass().getSimpleName().isEmpty() ? v.getClass().getSuperclass() : v.getClass();
            StringBuilder s = new StringBuilder(type.getSimpleName().replaceFirst("^AppCompat", "")).append(id == null ? "" : " " + id);
            if (v instanceof TextView) {
                TextView t = (TextView) v;
                String text = t.getText().toString().replace("\n", " / ");
                if (text.isEmpty() && t.getHint() == null && id == null && !(v instanceof EditText)) {
                    return null;
                }
                s.append(" \"").append(t.getTransformationMethod() instanceof PasswordTransformationMethod ? text.replaceAll(".", "*") : text).append('"');
                if (text.isEmpty() && t.getHint() != null) {
                    s.append(" hint=\"").append(t.getHint()).append('"');
                }
                for (ClickableSpan link : t.getMovementMethod() != null ? links(t.getText()) : new ClickableSpan[0]) {
                    s.append(" link=\"").append(t.getText().subSequence(((Spanned) t.getText()).getSpanStart(link), ((Spanned) t.getText()).getSpanEnd(link))).append('"');
                }
            } else if (v instanceof Spinner) {
                s.append(" options:");
                for (int i = 0; ((Spinner) v).getAdapter() != null && i < ((Spinner) v).getAdapter().getCount(); i++) {
                    s.append(i == 0 ? " " : " | ").append(((Spinner) v).getAdapter().getItem(i));
                }
            } else if (v instanceof SeekBar) {
                s.append(" at ").append(((SeekBar) v).getProgress()).append(" of ").append(((SeekBar) v).getMin()).append("..").append(((SeekBar) v).getMax());
            } else if (v instanceof WebView) {
                s.append(" url=").append(shadowOf((WebView) v).getLastLoadedUrl());
            } else if (!(v instanceof ProgressBar) && (v instanceof ViewGroup ? !v.hasOnClickListeners()
                    : id == null && !v.hasOnClickListeners() && v.getContentDescription() == null)) {
                return null; // plain layout and art
            }
            if (v instanceof Checkable) {
                s.append(((Checkable) v).isChecked() ? " [x]" : " [ ]");
            }
            if (v.getContentDescription() != null && !(v instanceof TextView)) {
                s.append(" (").append(v.getContentDescription()).append(')');
            }
            if (!v.isEnabled()) {
                s.append(" (disabled)");
            } else if (v.hasOnClickListeners() && !(v instanceof Button)) {
                s.append(" (tap)");
            }
            return s.toString();
        }

        private static String idName(View v) {
            try {
                return v.getId() == View.NO_ID ? null : v.getResources().getResourceEntryName(v.getId());
            } catch (Exception e) {
                return null; // an id made in code
            }
        }

        private static <T extends View> T first(View v, Class<T> type) {
            for (int i = 0; !type.isInstance(v) && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
                T found = first(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
            return type.isInstance(v) ? type.cast(v) : null;
        }
    }
}
