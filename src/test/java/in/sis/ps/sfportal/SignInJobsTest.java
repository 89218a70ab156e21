/*
 * Drives the sign-in path through Robolectric: the splash screen, the intro slides, the login form
 * with OTP and PIN, the portal user ID and password form, and logout from Home. Static helpers
 * build each activity from the intent the previous screen started, type into and click views by
 * id, and read saved sessions back, so every test follows the app's own screen order. The shared
 * test server's state holds the OTP each request produced and any PIN set through the app. Keys
 * starting with "signin:" are removed after every test. SignInRulesTest imports these helpers
 * statically.
 */
package in.sis.ps.sfportal;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import in.sis.ps.sfportal.appslider.util.Config;
import in.sis.ps.sfportal.common.MyCryptography;
import in.sis.ps.sfportal.common.Sessions;

import static android.Manifest.permission.READ_PHONE_STATE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A1-A10: start and sign-in, from the launcher activity until Home is started. */
public class SignInJobsTest extends HomeTestBase {

    /**
     * Runs before each test. It grants READ_PHONE_STATE so the splash screen goes past its
     * permission request, and it resets the static SplashScreen.Offer_Status. a1 waits for that
     * flag to turn true, so a value left over from an earlier test would end that wait at once.
     */
    @Before
    public void phoneStateGranted() {
        shadowOf((Application) context()).grantPermissions(READ_PHONE_STATE);
        SplashScreen.Offer_Status = false;
    }

    /** PINs set through the app are undone, so the other tests find the initial ones */
    @After
    public void initialPins() {
        // Removing through the keySet view drops the entries from server.state itself, including
        // the "signin:pin:<customer>" entry that a7 checks.
        server.state.keySet().removeIf(k -> k.startsWith("signin:"));
    }

    /**
     * Reads a value through the app's own Sessions helper, so assertions see exactly what the
     * screens saved.
     */
    static String session(String key) {
        return Sessions.getSession(key, context());
    }

    /** the activity the last screen started (asserted) */
    static Intent started(Class<?> expected) {
        // getNextStartedActivity takes the oldest recorded start off the queue. Two calls to
        // started therefore check two successive starts, as a2 does for its three routes to the
        // login screen. If nothing was started, the getComponent call fails with a
        // NullPointerException rather than an assertion message.
        Intent intent = shadowOf((Application) context()).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** ... now created and shown */
    static <T extends Activity> T next(Class<T> expected) {
        // Passing the started intent carries its extras and flags into the new activity. setup()
        // then takes it through create, start and resume, so its views are ready for clicks.
        return Robolectric.buildActivity(expected, started(expected)).setup().get();
    }

    /** the launcher activity and its 3 seconds */
    static SplashScreen launch() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // Moves the main looper's clock three seconds forward, so the splash screen's delayed
        // routing runs without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return splash;
    }

    /** ... the intro already seen once */
    static LoginActivity2 launchToLogin() {
        // a1 shows that the splash screen stores false under Config.FLAG once the intro has been
        // started. With false already stored here, the launch routes past the intro, and next()
        // asserts that LoginActivity2 was started instead.
        context().getSharedPreferences(Config.FLAG, 0).edit().putBoolean(Config.FLAG, false).commit();
        launch();
        return next(LoginActivity2.class);
    }

    /** the session HomeActivity's logout leaves */
    static void loggedOut(String customerId) throws Exception {
        // Starts from a signed-in session and overwrites three values. With pin_status "3",
        // otp_flag "N" and login_status "0", a6 and the short-PIN rule test show the login screen
        // opening straight on the PIN fragment.
        signIn(customerId);
        Sessions.saveSession("pin_status", "3", context());
        Sessions.saveSession("otp_flag", "N", context());
        Sessions.saveSession("login_status", "0", context());
    }

    static Fragment frag(FragmentActivity a) {
        // The login screen swaps its stages into the R.id.frag container, and the tests poll this
        // to learn which stage (OTP or PIN) is showing.
        return a.getSupportFragmentManager().findFragmentById(R.id.frag);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /**
     * setText also fires the field's text watchers. a6 relies on this, because there the PIN is
     * accepted on typing alone while the submit button is hidden.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** the login form: identify and have the OTP sent; returns the OTP the "SMS" carried */
    static String requestOtp(LoginActivity2 login, String id, String customerId) throws Exception {
        // The id may be an e-mail, a mobile number or a customer ID (a3, a7 and the rules test use
        // each one). The OTP is looked up under the separate customerId argument because the
        // server keys it as "otp:" plus the customer ID.
        type(login, R.id.loginIdEdt, id);
        click(login, R.id.sendOtpTxt);
        waitFor(() -> frag(login) instanceof OTPVerifyFragment);
        return (String) server.state.get("otp:" + customerId);
    }

    /** the OTP screen: type and verify */
    static void verifyOtp(LoginActivity2 login, String otp) throws Exception {
        type(login, R.id.otpEdt, otp);
        click(login, R.id.submitTxt);
        waitFor(() -> frag(login) instanceof PinFragment);
    }

    /**
     * Builds a new MyCryptography on each call. Tests decrypt stored values such as password and
     * user_name with it to compare them with what was typed.
     */
    static MyCryptography crypto() {
        return new MyCryptography(context());
    }

    /**
     * Built without launch() so the offer fetch can be awaited before the three-second delay runs.
     * After the delay, the intro must be started as a new task that clears the old one, the splash
     * must be finishing, and the intro flag must be stored as false.
     */
    @Test
    public void a1_firstLaunchFetchesOffersThenShowsIntro() throws Exception {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        waitFor(() -> SplashScreen.Offer_Status);
        assertTrue(SplashScreen.Offer_Status);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent intro = started(AppClassIntro.class);
        // The flags are compared with assertEquals, so any extra flag on the intent fails the
        // test.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, intro.getFlags());
        assertTrue(splash.isFinishing());
        assertFalse(context().getSharedPreferences(Config.FLAG, 0).getBoolean(Config.FLAG, true));
    }

    /** Back during the splash wait: nothing is started afterwards */
    @Test
    public void a1_backDuringSplashStartsNothing() {
        // Stands in for Back during the wait: the activity goes through pause, stop and destroy
        // before the delay runs out, and the later idle must start nothing.
        Robolectric.buildActivity(SplashScreen.class).setup().pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf((Application) context()).getNextStartedActivity());
    }

    /**
     * The intro has four slides. next moves the pager one page forward. skip, done and the first
     * slide's Get Started button each start LoginActivity2, and skip also shows the toast "Skip".
     */
    @Test
    public void a2_introSlidesSkipDoneAndGetStartedOpenLogin() {
        AppClassIntro intro = Robolectric.buildActivity(AppClassIntro.class).setup().get();
        ViewPager pager = intro.findViewById(R.id.view_pager);
        assertEquals(4, pager.getAdapter().getCount());
        click(intro, R.id.next);
        assertEquals(1, pager.getCurrentItem());
        click(intro, R.id.skip);
        started(LoginActivity2.class);
        assertEquals("Skip", ShadowToast.getTextOfLatestToast());
        // Setting the item directly reaches the last slide (index 3). The swap of done and next
        // visibility must follow that page change.
        pager.setCurrentItem(3);
        assertEquals(View.VISIBLE, intro.findViewById(R.id.done).getVisibility());
        assertEquals(View.GONE, intro.findViewById(R.id.next).getVisibility());
        click(intro, R.id.done);
        started(LoginActivity2.class);
        // The Get Started button is looked up inside the pager's first child view.
        pager.getChildAt(0).findViewById(R.id.getStartedBtn).performClick();
        started(LoginActivity2.class);
        assertTrue(intro.isFinishing());
    }

    /**
     * A new device: apart from the intro flag there is no saved state, so the login form shows.
     * The e-mail identifies customer 1001002. The toast masks all but the last four digits of the
     * mobile, so 9840067890 shows as XXXXXX7890.
     */
    @Test
    public void a3a4a5_newDeviceOtpByEmailSmsAutoFillThenCreatePinLandsHome() throws Exception {
        LoginActivity2 login = launchToLogin();
        assertEquals(View.VISIBLE, login.findViewById(R.id.loginLay).getVisibility());
        String otp = requestOtp(login, "meena.s@example.com", "1001002");
        assertEquals("OTP sent to your registered mobile number XXXXXX7890", ShadowToast.getTextOfLatestToast());
        assertEquals("1001002", session("customer_id"));
        assertEquals("9840067890", session("mobile"));
        assertEquals("Y", session("otp_flag"));
        // Sends the broadcast the SMS Retriever API delivers. The screen's receiver must take the
        // OTP out of "Your OTP is <otp>" and put it in otpEdt once the main looper runs the
        // delivery.
        login.sendBroadcast(new Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
                .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, "Your OTP is " + otp)
                .putExtra(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(otp, text(login, R.id.otpEdt));
        click(login, R.id.submitTxt);
        waitFor(() -> frag(login) instanceof PinFragment);
        assertEquals("Create Your PIN", text(login, R.id.pinTxt));
        // On the create-PIN stage the PIN still needs the submit click. Afterwards Home is
        // started, login_status is "1", and the PIN and the customer ID are stored encrypted under
        // password and user_name.
        type(login, R.id.pin1Edt, "4321");
        click(login, R.id.submitTxt);
        waitFor(login::isFinishing);
        started(HomeActivity.class);
        assertEquals("1", session("login_status"));
        assertEquals("4321", crypto().decrypt(session("password")));
        assertEquals("1001002", crypto().decrypt(session("user_name")));
    }

    /**
     * loggedOut keeps the PIN state, so the PIN fragment opens directly with submit hidden. Typing
     * 1234, the server's initial PIN for 1001001, signs in with no click, replaces oauth_token and
     * records login_by_using "1".
     */
    @Test
    public void a6_returningUserEntersPinAndLandsHome() throws Exception {
        loggedOut("1001001");
        LoginActivity2 login = launchToLogin();
        assertTrue(frag(login) instanceof PinFragment);
        assertEquals("Enter Your PIN", text(login, R.id.pinTxt));
        assertEquals(View.GONE, login.findViewById(R.id.submitTxt).getVisibility());
        String oldToken = session("oauth_token");
        type(login, R.id.pin1Edt, "1234");
        waitFor(login::isFinishing);
        started(HomeActivity.class);
        assertNotEquals(oldToken, session("oauth_token"));
        assertEquals("1", session("login_by_using"));
    }

    /**
     * Forgot PIN finishes the PIN screen and starts a new LoginActivity2 that shows the login
     * form. Here the mobile number identifies 1001002. forget_pin_status is "1" during the reset
     * and "0" after it, and the new PIN lands in server state under the key initialPins removes.
     */
    @Test
    public void a7_forgotPinGoesBackToOtpAndSetsNewPin() throws Exception {
        loggedOut("1001002");
        LoginActivity2 pinScreen = launchToLogin();
        click(pinScreen, R.id.forgotTxt);
        assertTrue(pinScreen.isFinishing());
        LoginActivity2 login = next(LoginActivity2.class);
        assertEquals(View.VISIBLE, login.findViewById(R.id.loginLay).getVisibility());
        verifyOtp(login, requestOtp(login, "9840067890", "1001002"));
        assertEquals("Create Your PIN", text(login, R.id.pinTxt));
        assertEquals("1", session("forget_pin_status"));
        type(login, R.id.pin1Edt, "2468");
        click(login, R.id.submitTxt);
        waitFor(login::isFinishing);
        started(HomeActivity.class);
        assertEquals("0", session("forget_pin_status"));
        assertEquals("2468", server.state.get("signin:pin:1001002"));
    }

    /**
     * Customer ID 1001003 switches the form to portalLay instead of sending an OTP, and sets
     * customer_login_type_status to "2". After the portal login, login_by_using is "2", and the
     * user ID, customer ID and password are all stored encrypted.
     */
    @Test
    public void a8_portalUserSignsInWithUserIdAndPassword() throws Exception {
        LoginActivity2 login = launchToLogin();
        type(login, R.id.loginIdEdt, "1001003");
        click(login, R.id.sendOtpTxt);
        waitFor(() -> login.findViewById(R.id.portalLay).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, login.findViewById(R.id.loginLay).getVisibility());
        assertEquals("2", session("customer_login_type_status"));
        type(login, R.id.userIdEdt, "arun.portal");
        type(login, R.id.passwordEdt, "Arun@123");
        click(login, R.id.portalLoginTxt);
        waitFor(login::isFinishing);
        started(HomeActivity.class);
        assertEquals("2", session("login_by_using"));
        assertEquals("arun.portal", crypto().decrypt(session("special_user_id")));
        assertEquals("1001003", crypto().decrypt(session("user_name")));
        assertEquals("Arun@123", crypto().decrypt(session("password")));
    }

    /**
     * Home is built directly over a signed-in session whose tokens the server has expired. Drawer
     * item 1018 serves as the sign that the menu loaded. The changed oauth_token shows the expired
     * token was replaced by a new sign-in, and login_status stays "1".
     */
    @Test
    public void a9_expiredTokenLogsInSilentlyAndHomeStillLoads() throws Exception {
        signIn("1001001");
        String oldToken = session("oauth_token");
        server.expireTokens("1001001");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        NavigationView drawer = home.findViewById(R.id.nav_view);
        waitFor(() -> drawer.getMenu().findItem(1018) != null);
        assertTrue(drawer.getMenu().findItem(1018) != null);
        assertNotEquals(oldToken, session("oauth_token"));
        assertEquals("1", session("login_status"));
    }

    /**
     * Drawer item 1006 opens the logout confirmation. Its positive button must finish Home, toast
     * the logout, start LoginActivity2 on the PIN fragment and leave login_status at "0".
     */
    @Test
    public void a10_logoutFromTheDrawerEndsTheSessionAndOpensThePinScreen() throws Exception {
        HomeActivity home = startHome("1001001");
        closeDialogs();
        openDrawerItem(home, 1006);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Do you want to logout?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the button click posted before the test checks that Home is finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
        waitFor(() -> "You have been logged out".equals(ShadowToast.getTextOfLatestToast()));
        LoginActivity2 login = next(LoginActivity2.class);
        assertTrue(frag(login) instanceof PinFragment);
        assertEquals("Enter Your PIN", text(login, R.id.pinTxt));
        assertEquals("0", session("login_status"));
    }
}
