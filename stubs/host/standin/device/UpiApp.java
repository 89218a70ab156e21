/*
 * STAND-IN for a UPI payment app on the phone (the device's part, not the portal's), used by
 * stubs/start's device. It takes the app's "upi://pay?..." links and, like the other gateways'
 * stand-ins, takes no payment: it answers at once, as a UPI app does, with Status=FAILURE for the
 * link's transaction reference (tr).
 */
package standin.device;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import static org.robolectric.Shadows.shadowOf;

public final class UpiApp {

    static final ComponentName COMPONENT = new ComponentName("standin.upi", "standin.upi.PayActivity");

    /** puts the UPI app on the phone: it answers VIEW links of the upi scheme */
    public static void install(Context context) throws Exception {
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(COMPONENT);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("upi");
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(COMPONENT, filter);
    }

    /** the UPI app's answer to a payment link: not paid */
    public static Intent answer(Intent link) {
        Uri uri = link.getData();
        return new Intent().putExtra("response", "txnId=UPI" + System.currentTimeMillis()
                + "&responseCode=U30&Status=FAILURE&txnRef=" + uri.getQueryParameter("tr"));
    }
}
