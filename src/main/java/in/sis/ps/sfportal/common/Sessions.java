/*
 * Stores and reads string session values in a private SharedPreferences file named KEY, addressed
 * by the key constants below. Writes use apply, so they reach memory at once and disk later.
 * clearSession wipes every entry in that file, including keys not listed here.
 */
package in.sis.ps.sfportal.common;

import android.content.Context;
import android.content.SharedPreferences;

public class Sessions {

    /**
     * These are storage keys, not values. LOGIN_STATUS and OTP reuse names that SharedPreference
     * keeps in a separate file, so the two stores do not share those entries.
     */
    public static final String USERNAME = "user_name";
    public static final String OTP_FLAG = "otp_flag";
    public static final String MOBILE_OTP = "mobile_otp";
    public static final String MOBILE_NO = "mobile";
    public static final String NAME = "name";
    public static final String CUSTOMER_ID = "customer_id";
    public static final String EMAIL_ID = "email_id";
    public static final String PASSWORD = "password";
    public static final String OTP = "otp";
    public static final String IMEI = "imei";
    public static final String DEVICE_IP = "ip";
    public static final String PENDING_LIST_STATUS = "pending_list_status";
    public static final String LOGIN_STATUS = "login_status";
    public static final String PIN_STATUS = "pin_status";
    public static final String CUSTOMER_LOGIN_TYPE_STATUS = "customer_login_type_status";
    public static final String FORGET_PIN_STATUS = "forget_pin_status";
    public static final String AUTH_TOKEN = "oauth_token";
    public static final String LOGIN_BY = "login_by_using";
    public static final String STATE_CODE = "state";
    public static final String SPECIAL_USER_ID = "special_user_id";

    public static void saveSession(String key, String value, Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("KEY", Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * Returns an empty string when the key is absent, so a stored empty value and a missing one
     * look the same.
     */
    public static String getSession(String key, Context context) {
        return context.getSharedPreferences("KEY", Context.MODE_PRIVATE).getString(key, "");
    }

    public static void clearSession(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("KEY", Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.apply();
    }

}
