/*
 * Tests the rules behind the sign-in path: the READ_PHONE_STATE gate at the splash, routing by
 * saved session, server messages for an unknown customer, a wrong OTP, a short or wrong PIN and a
 * bad portal password, and token renewal inside the shared service call. It reuses
 * SignInJobsTest's static helpers. Like that class, it grants the permission before each test and
 * drops "signin:" keys from server state afterwards. Service calls go through
 * Utilities.makeServiceCall with an Outcome listener that records what a screen would receive.
 */
package in.sis.ps.sfportal;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;

import in.sis.ps.sfportal.appslider.util.Config;
import in.sis.ps.sfportal.common.ServiceResponseListener;
import in.sis.ps.sfportal.common.Sessions;
import in.sis.ps.sfportal.common.Utilities;

import static android.Manifest.permission.READ_PHONE_STATE;
import static in.sis.ps.sfportal.SignInJobsTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the sign-in jobs rest on: permission gate, routing, OTP / PIN errors, session renewal and end. */
public class SignInRulesTest extends PortalTestBase {

    /**
     * The denied-permission test overrides this grant itself, before it builds the splash.
     */
    @Before
    public void phoneStateGranted() {
        shadowOf((Application) context()).grantPermissions(READ_PHONE_STATE);
    }

    @After
    public void initialPins() {
        server.state.keySet().removeIf(k -> k.startsWith("signin:"));
    }

    /** a service call's outcome as a screen's listener sees it */
    static class Outcome implements ServiceResponseListener {
        String reply, error;

        public void onSuccessResponse(String url, String response, HashMap<String, String> params, String tag) {
            reply = response;
        }

        public void onErrorResponse(String url, String message, String tag) {
            error = message;
        }

        public void onNetworkFailure(String url, String tag) {
            error = "network";
        }
    }

    /** a service call made from a screen, as the screens make them */
    static Outcome call(String endpoint) throws Exception {
        // A bare FragmentActivity gives the call a live screen. The params come from Utilities'
        // own getParams, so the call carries whatever session the test set up.
        Activity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Outcome outcome = new Outcome();
        Utilities.getInstance().makeServiceCall(screen, false, "", endpoint, outcome, Utilities.getInstance().getParams(), "");
        // There are three ways out: a reply, an error, or customer_id emptied. The last is how an
        // ended session shows when neither callback fires.
        waitFor(() -> outcome.reply != null || outcome.error != null || session("customer_id").isEmpty());
        return outcome;
    }

    /** waits for the toast and checks it */
    static void toastShown(String text) throws Exception {
        // The toast follows a server round trip, hence the wait. The assert then gives a readable
        // failure if the wait ended without that toast.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deniedPhoneStateClosesTheAppAtTheSplash() {
        // The splash must ask for the permission with request code 100. Clearing the started
        // activities drops any start recorded during setup, so the final null check covers only
        // what happens after the denial.
        shadowOf((Application) context()).denyPermissions(READ_PHONE_STATE);
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        assertEquals(100, shadowOf(splash).getLastRequestedPermission().requestCode);
        shadowOf((Application) context()).clearNextStartedActivities();
        splash.onRequestPermissionsResult(100, new String[]{READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Some Permission is Denied", ShadowToast.getTextOfLatestToast());
        assertTrue(splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf((Application) context()).getNextStartedActivity());
    }

    /**
     * Three sessions, three routes. A signed-in session goes to Home. login_status "0" with
     * otp_flag "Y" goes to the login form, while pin_status "1" left by signIn is kept.
     * customer_login_type_status "2" shows the portal form. Each launchToLogin starts a fresh
     * splash.
     */
    @Test
    public void splashRoutesBySession() throws Exception {
        signIn("1001001");
        context().getSharedPreferences(Config.FLAG, 0).edit().putBoolean(Config.FLAG, false).commit();
        launch();
        started(HomeActivity.class);
        // OTP registration pending: back to the login form, whatever PIN state was kept
        Sessions.saveSession("login_status", "0", context());
        Sessions.saveSession("otp_flag", "Y", context());
        LoginActivity2 login = launchToLogin();
        assertEquals("1", session("pin_status"));
        assertEquals(View.VISIBLE, login.findViewById(R.id.loginLay).getVisibility());
        // portal users get the user id / password form
        Sessions.saveSession("customer_login_type_status", "2", context());
        login = launchToLogin();
        assertEquals(View.VISIBLE, login.findViewById(R.id.portalLay).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.loginLay).getVisibility());
    }

    @Test
    public void unknownCustomerAndWrongOtpShowTheServerMessage() throws Exception {
        LoginActivity2 login = launchToLogin();
        type(login, R.id.loginIdEdt, "9999999999");
        click(login, R.id.sendOtpTxt);
        toastShown("No customer is registered with 9999999999");
        String otp = requestOtp(login, "1001001", "1001001");
        // Picks a wrong OTP that differs from the real one: 111111 if the real OTP happens to be
        // 000000, otherwise 000000.
        type(login, R.id.otpEdt, otp.equals("000000") ? "111111" : "000000");
        click(login, R.id.submitTxt);
        toastShown("Invalid OTP");
        // After the rejection the OTP stage stays, and the real OTP is still accepted afterwards.
        assertTrue(frag(login) instanceof OTPVerifyFragment);
        verifyOtp(login, otp);
        assertEquals("Create Your PIN", text(login, R.id.pinTxt));
    }

    @Test
    public void shortPinIsRefusedAndWrongPinShowsTheServerMessage() throws Exception {
        // "12" with the done action is refused on the device, so its toast is checked at once
        // without waiting. Typing "9999" alone submits it, and the server's rejection leaves the
        // screen open with login_status "0".
        loggedOut("1001001");
        LoginActivity2 login = launchToLogin();
        EditText pin = login.findViewById(R.id.pin1Edt);
        pin.setText("12");
        pin.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("PIN must be 4 digits", ShadowToast.getTextOfLatestToast());
        pin.setText("9999");
        toastShown("Incorrect PIN. Please try again");
        assertFalse(login.isFinishing());
        assertEquals("0", session("login_status"));
    }

    @Test
    public void portalUserRenewsThroughCustomerLoginAndAnEndedSessionGoesBackToSignIn() throws Exception {
        // An e-mail identifies the portal customer 1001003. A wrong password is refused with the
        // server's message, and the right one opens Home. With 1001003's tokens expired, the
        // logout call still replies "logged out" with a new oauth_token, so the call signed in
        // again on its own.
        LoginActivity2 login = launchToLogin();
        type(login, R.id.loginIdEdt, "accounts@aruntraders.example.com");
        click(login, R.id.sendOtpTxt);
        waitFor(() -> login.findViewById(R.id.portalLay).getVisibility() == View.VISIBLE);
        type(login, R.id.userIdEdt, "arun.portal");
        type(login, R.id.passwordEdt, "wrong");
        click(login, R.id.portalLoginTxt);
        toastShown("Invalid User ID or Password");
        type(login, R.id.passwordEdt, "Arun@123");
        click(login, R.id.portalLoginTxt);
        waitFor(login::isFinishing);
        started(HomeActivity.class);
        String token = session("oauth_token");
        server.expireTokens("1001003");
        Outcome renewed = call("sfsisportal/logout");
        assertTrue(renewed.reply.contains("logged out"));
        assertFalse(token.equals(session("oauth_token")));
        // the repeated call ended the new session: the next call finds it ended
        Outcome ended = call("sfsisportal/logout");
        assertNull(ended.reply);
        assertNull(ended.error);
        assertEquals("", session("customer_id"));
        assertEquals(View.VISIBLE, next(LoginActivity2.class).findViewById(R.id.loginLay).getVisibility());
    }

    @Test
    public void failedSilentReloginReportsAnError() throws Exception {
        // Replacing the saved password with an encrypted "0000" makes the silent re-login after
        // expiry fail. The listener's error and the toast both carry the same generic message.
        signIn("1001001");
        Sessions.saveSession("password", crypto().encrypt("0000"), context());
        server.expireTokens("1001001");
        Outcome outcome = call("sfsisportal/logout");
        assertEquals("Something wrong. try again...", outcome.error);
        assertEquals("Something wrong. try again...", ShadowToast.getTextOfLatestToast());
    }
}
