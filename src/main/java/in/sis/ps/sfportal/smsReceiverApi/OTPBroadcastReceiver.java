/*
 * Filters broadcasts down to SMS Retriever results and turns the result status into one listener
 * call. On success the message text is scanned for the first run of 4 to 8 digits, and a timeout
 * is passed on as a timeout. The listener must be set through initOTPListener before a broadcast
 * arrives, or the broadcast is dropped.
 */
package in.sis.ps.sfportal.smsReceiverApi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Receives the SMS Retriever's SMS_RETRIEVED_ACTION broadcast and hands the OTP digits of the
 * message to the listener, or tells it that the retriever timed out. Registered by the OTP screens.
 */
public class OTPBroadcastReceiver extends BroadcastReceiver {

    /**
     * Greedy and unanchored: "Code 123456 valid" gives "123456", and "1234567890" gives its first
     * eight digits, "12345678".
     */
    private static final Pattern OTP = Pattern.compile("\\d{4,8}");

    /**
     * Null until initOTPListener is called; broadcasts arriving before then are ignored.
     */
    private OTPReceiveListener otpReceiver;

    public void initOTPListener(OTPReceiveListener receiver) {
        this.otpReceiver = receiver;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions and receivers with no listener are ignored.
        if (!SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction()) || otpReceiver == null) {
            return;
        }
        Bundle extras = intent.getExtras();
        // With no extras or no status there is nothing to report.
        Status status = extras == null ? null : (Status) extras.get(SmsRetriever.EXTRA_STATUS);
        if (status == null) {
            return;
        }
        switch (status.getStatusCode()) {
            case CommonStatusCodes.SUCCESS:
                // Falls back to an empty message, which simply finds no digits.
                String message = extras.getString(SmsRetriever.EXTRA_SMS_MESSAGE, "");
                Matcher matcher = OTP.matcher(message);
                // A message without a qualifying digit run reports nothing, not even a timeout.
                if (matcher.find()) {
                    otpReceiver.onOTPReceived(matcher.group());
                }
                break;
            // Any other status code falls through the switch silently.
            case CommonStatusCodes.TIMEOUT:
                otpReceiver.onOTPTimeOut();
                break;
        }
    }

    public interface OTPReceiveListener {
        void onOTPReceived(String otp);

        void onOTPTimeOut();
    }
}
