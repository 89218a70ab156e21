/*
 * Drives sign-in through two server calls whose replies both arrive in onSuccessResponse and are
 * told apart by URL. The send-OTP button posts the typed login id with a forgot-PIN flag. The
 * portal button keeps the typed user id and password in fields so the reply handler can store them
 * encrypted. Every choice of layout reads and writes Sessions, so a reply that changes
 * customer_login_type_status takes effect by calling showScreen again. Errors and lost connections
 * only show a toast and leave the screen as it is.
 */
package in.sis.ps.sfportal;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import org.json.JSONObject;

import java.util.HashMap;

import in.sis.ps.sfportal.common.MyCryptography;
import in.sis.ps.sfportal.common.ServiceAPI;
import in.sis.ps.sfportal.common.ServiceResponseListener;
import in.sis.ps.sfportal.common.Sessions;
import in.sis.ps.sfportal.common.Utilities;

/**
 * Sign-in screen. A customer already signed in (login_status "1") goes on to Home. Otherwise it
 * picks its page from the session: the portal login (user id and password) for
 * portal users (customer_login_type_status "2"), the PIN screen for pin_status "2" (create) and
 * "3" (enter), otherwise the form that identifies the customer by customer id, registered mobile
 * number or e-mail id; for an ordinary customer the server then sends an OTP and OTPVerifyFragment
 * takes over in R.id.frag (then PinFragment). It stores the customer's details for the rest of
 * the app.
 */
public class LoginActivity2 extends AppCompatActivity implements ServiceResponseListener {

    /**
     * At most one of these two layouts is visible at a time, and neither is while a fragment sits
     * in R.id.frag.
     */
    private View loginLay, portalLay;
    private EditText loginIdEdt, userIdEdt, passwordEdt;
    /**
     * Filled from the portal form on click and read back when the CustomerLogin reply succeeds;
     * they start empty rather than null.
     */
    private String userId = "", password = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Checked before setContentView so a signed-in user never sees the form; the return keeps
        // the rest of onCreate from looking up views that were never inflated.
        if (Sessions.getSession("login_status", this).equals("1")) {
            // already signed in: Home, as SplashScreen does
            startActivity(new Intent(this, HomeActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_login2);
        loginLay = findViewById(R.id.loginLay);
        portalLay = findViewById(R.id.portalLay);
        loginIdEdt = findViewById(R.id.loginIdEdt);
        userIdEdt = findViewById(R.id.userIdEdt);
        passwordEdt = findViewById(R.id.passwordEdt);
        findViewById(R.id.sendOtpTxt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> params = Utilities.getInstance().getParams();
                params.put("loginid", loginIdEdt.getText().toString().trim());
                // A stored forget_pin_status of "1" sends Y; any other stored value sends N.
                params.put("forgotpin_flag", Sessions.getSession("forget_pin_status", LoginActivity2.this).equals("1") ? "Y" : "N");
                Utilities.getInstance().makeServiceCall(LoginActivity2.this, true, "Loading...",
                        ServiceAPI.GET_SPECIAL_USER_INDICATOR, LoginActivity2.this, params, "SendOTP");
            }
        });
        findViewById(R.id.portalLoginTxt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userId = userIdEdt.getText().toString().trim();
                // Unlike the ids, the password is not trimmed, so leading or trailing spaces stay
                // part of it.
                password = passwordEdt.getText().toString();
                // the same fields as the silent re-login in Utilities.doLogin
                HashMap<String, String> params = new HashMap<>();
                params.put("customerId", userId);
                params.put("passwordValue", password);
                // customer_id was saved by an earlier special-user-indicator reply; on success it
                // is read back from params, not from the session.
                params.put("newCustomerId", Sessions.getSession("customer_id", LoginActivity2.this));
                Utilities.getInstance().makeServiceCall(LoginActivity2.this, true, "Signing...",
                        ServiceAPI.CUSTOMER_LOGIN_END_POINT, LoginActivity2.this, params, "CustomerLogin");
            }
        });
        showScreen();
    }

    private void showScreen() {
        // A fragment already in R.id.frag, such as OTPVerifyFragment or a PinFragment the fragment
        // manager restored, keeps both forms hidden and prevents a second PinFragment from being
        // added.
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.frag);
        String pinStatus = Sessions.getSession("pin_status", this);
        boolean portal = Sessions.getSession("customer_login_type_status", this).equals("2");
        // Portal users never get the PIN screen: pin_status "3" with login type "1" adds
        // PinFragment, while with type "2" the portal form shows instead.
        if (shown == null && !portal && (pinStatus.equals("2") || pinStatus.equals("3"))) {
            shown = new PinFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.frag, shown).commit();
        }
        // Worked out after the PIN step so that a PinFragment added just above hides both forms.
        portalLay.setVisibility(portal && shown == null ? View.VISIBLE : View.GONE);
        loginLay.setVisibility(!portal && shown == null ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onSuccessResponse(String url, String response, HashMap<String, String> params, String tag) {
        try {
            JSONObject reply = new JSONObject(response);
            if (url.equals(ServiceAPI.GET_SPECIAL_USER_INDICATOR)) {
                // Each key is saved even when the reply lacks it, because optString then returns
                // an empty string, which overwrites any older value.
                for (String key : new String[]{"customer_id", "name", "email_id", "mobile", "state", "customer_login_type_status"}) {
                    Sessions.saveSession(key, reply.optString(key), this);
                }
                // A portal user goes back through showScreen, which now shows the user-id and
                // password form in place of the login-id one.
                if (reply.optString("customer_login_type_status").equals("2")) {
                    showScreen();
                } else {
                    // the OTP registration is pending until the PIN is set (SplashScreen reads it)
                    Sessions.saveSession("otp_flag", "Y", this);
                    Utilities.getInstance().showCenterToast(reply.optString("message"));
                    // commitAllowingStateLoss lets the swap go ahead even when the reply arrives
                    // after the activity has saved its state.
                    getSupportFragmentManager().beginTransaction().replace(R.id.frag, new OTPVerifyFragment()).commitAllowingStateLoss();
                    // portalLay is already hidden, because the login-id form was showing, so only
                    // the fragment remains on screen.
                    loginLay.setVisibility(View.GONE);
                }
            } else if (url.equals(ServiceAPI.CUSTOMER_LOGIN_END_POINT)) {
                MyCryptography myCryptography = new MyCryptography(this);
                // The customer id and both credentials are stored encrypted and the token as
                // received; login_status "1" is what onCreate checks to skip this screen next
                // time.
                Sessions.saveSession("login_by_using", "2", this);
                Sessions.saveSession("special_user_id", myCryptography.encrypt(userId), this);
                Sessions.saveSession("user_name", myCryptography.encrypt(params.get("newCustomerId")), this);
                Sessions.saveSession("password", myCryptography.encrypt(password), this);
                Sessions.saveSession("oauth_token", reply.optString("oauth_token"), this);
                Sessions.saveSession("login_status", "1", this);
                // finish removes the sign-in screen so that Back from Home does not return to it.
                startActivity(new Intent(this, HomeActivity.class));
                finish();
            }
        } catch (Exception e) {
            // A failure in parsing or encryption stops at the failing step and values saved before
            // it stay saved; the user sees only the parsing-error toast.
            e.printStackTrace();
            Utilities.getInstance().showCenterToast(getString(R.string.qc_data_parsing_error));
        }
    }

    @Override
    public void onErrorResponse(String url, String message, String tag) {
        // The server's message is shown as it is, and the screen stays where it was.
        Utilities.getInstance().showCenterToast(message);
    }

    @Override
    public void onNetworkFailure(String url, String tag) {
        Utilities.getInstance().showCenterToast(getString(R.string.qc_no_internet_connection_available));
    }
}
