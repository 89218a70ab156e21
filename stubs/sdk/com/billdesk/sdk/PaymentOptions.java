/*
 * STAND-IN for the BillDesk payment SDK's payment screen (com.billdesk.sdk.PaymentOptions), which
 * cannot be had here. It takes no payment. Given the request "msg" the merchant's server prepared
 * (pipe-separated, the return URL last but one), it answers at once that the payment was NOT made:
 * as the gateway does, it posts its response line (AuthStatus 0399) to the return URL and hands the
 * server's reply to the app's "callback" (paymentStatus). The return URL is reached the way the
 * app reaches its server: with the system property "sfportal.server" set, the URL keeps its path
 * and takes that scheme, host and port.
 */
package com.billdesk.sdk;

import android.app.Activity;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PaymentOptions extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final LibraryPaymentStatusProtocol callback = getIntent().getParcelableExtra("callback");
        // MerchantID|CustomerID|NA|TxnAmount|NA|NA|NA|CurrencyType|...|RU|Checksum
        final String[] request = getIntent().getStringExtra("msg").split("\\|", -1);
        final String response = request[0] + "|" + request[1] + "|NA|NA|" + request[3] + "|NA|NA|NA|" + request[7]
                + "|NA|NA|NA|NA|" + new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.US).format(new Date())
                + "|0399|NA|NA|NA|NA|NA|NA|NA|NA|NA|Payment not made|NA";
        final String returnUrl = request[request.length - 2];
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String reply = post(returnUrl, "msg=" + URLEncoder.encode(response, "UTF-8"));
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.paymentStatus(reply, PaymentOptions.this);
                        }
                    });
                } catch (final Exception e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(e);
                            finish();
                        }
                    });
                }
            }
        }).start();
    }

    private static String post(String url, String form) throws Exception {
        String server = System.getProperty("sfportal.server", "");
        if (!server.isEmpty()) {
            int path = url.indexOf('/', url.indexOf("//") + 2);
            url = server + (path < 0 ? "" : url.substring(path));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
        }
        return new String(body.toByteArray(), StandardCharsets.UTF_8);
    }
}
