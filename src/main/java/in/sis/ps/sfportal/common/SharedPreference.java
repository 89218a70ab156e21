/*
 * Keeps the login flag and the one-time password in a private preferences file, SFPortal_Pref,
 * through a single instance created on first use. That file is separate from the one Sessions
 * uses, so Sessions.clearSession leaves these values in place.
 */
package in.sis.ps.sfportal.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Singleton class to handle SharedPreference in the application.
 */
public class SharedPreference {

    private final String DEFAULT_PREF = "SFPortal_Pref";
    private final String LOGIN_STATUS = "login_status";
    private final String OTP = "otp";
    public static SharedPreference mInstance;
    /**
     * Read when the instance is built, so SFPortalApplication.getInstance() must already return
     * the application before the first getInstance call.
     */
    private SharedPreferences sharedPreferences = SFPortalApplication.getInstance().getSharedPreferences(
            DEFAULT_PREF, Context.MODE_PRIVATE);

    private SharedPreference() {}

    public static SharedPreference getInstance() {
        if (mInstance == null) {
            mInstance = new SharedPreference();
        }
        return mInstance;
    }

    public boolean getLoginStatus() {
        // Defaults to false when nothing has been stored yet.
        return sharedPreferences.getBoolean(LOGIN_STATUS, false);
    }

    public void setLoginStatus(boolean status) {
        sharedPreferences.edit().putBoolean(LOGIN_STATUS, status).apply();
    }

    public void setOTP(String otp) {
        sharedPreferences.edit().putString(OTP, otp).apply();
    }

    public String getOTP() {
        return sharedPreferences.getString(OTP, "");
    }
}
