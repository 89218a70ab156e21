/* STAND-IN for Google Play services' SmsRetriever, which needs the Play services app. The action
 * and extra names are the ones Play services uses; see SmsRetrieverClient for how an SMS arrives. */
package com.google.android.gms.auth.api.phone;

import android.app.Activity;

public final class SmsRetriever {
    public static final String SMS_RETRIEVED_ACTION = "com.google.android.gms.auth.api.phone.SMS_RETRIEVED";
    public static final String EXTRA_SMS_MESSAGE = "com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE";
    public static final String EXTRA_STATUS = "com.google.android.gms.auth.api.phone.EXTRA_STATUS";

    public static SmsRetrieverClient getClient(Activity activity) {
        return new SmsRetrieverClient(activity);
    }
}
