/* STAND-IN for Google Play services' SmsRetrieverClient, which needs the Play services app.
 * startSmsRetriever() succeeds and waits for ONE SMS that reaches the device (the system's
 * SMS_RECEIVED broadcast); its text is then sent to this app as SmsRetriever.SMS_RETRIEVED_ACTION
 * with EXTRA_SMS_MESSAGE and EXTRA_STATUS = Status(CommonStatusCodes.SUCCESS), as Play services
 * does. There is no 5-minute timeout here. */
package com.google.android.gms.auth.api.phone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;

public class SmsRetrieverClient {
    private final Context context;

    SmsRetrieverClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public Task<Void> startSmsRetriever() {
        BroadcastReceiver smsReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                StringBuilder text = new StringBuilder();
                for (SmsMessage sms : Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
                    if (sms != null) text.append(sms.getMessageBody());
                }
                context.unregisterReceiver(this);
                context.sendBroadcast(new Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
                        .setPackage(context.getPackageName())
                        .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, text.toString())
                        .putExtra(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS)));
            }
        };
        IntentFilter filter = new IntentFilter(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(smsReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(smsReceiver, filter);
        }
        return new Task<>(null, null);
    }
}
