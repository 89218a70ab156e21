package in.sis.ps.sfportal.common;

import android.app.Application;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.UrlConnectionDownloader;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * The application: holds the one Volley request queue and the payment details that the home page
 * hands to the payment screens.
 *
 * The system property "sfportal.server" (e.g. http://127.0.0.1:8080) points the app at another
 * server: every request (Volley's and Picasso's images) then keeps its path and takes that
 * scheme, host and port. Without it, URLs are used as they are.
 */
public class SFPortalApplication extends Application {

    public static final String TAG = SFPortalApplication.class.getSimpleName();

    private static boolean picassoSet;

    private static SFPortalApplication mInstance;
    private RequestQueue mRequestQueue;
    private Bundle paymentBundle;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        if (!System.getProperty("sfportal.server", "").isEmpty() && !picassoSet) {
            picassoSet = true;
            Picasso.setSingletonInstance(new Picasso.Builder(this).downloader(new UrlConnectionDownloader(this) {
                @Override
                protected HttpURLConnection openConnection(Uri path) throws IOException {
                    return super.openConnection(Uri.parse(rewriteUrl(path.toString())));
                }
            }).build());
        }
    }

    /** the URL with the scheme, host and port of the "sfportal.server" setting, when it is set */
    static String rewriteUrl(String originalUrl) {
        String server = System.getProperty("sfportal.server", "");
        if (server.isEmpty()) {
            return originalUrl;
        }
        int path = originalUrl.indexOf('/', originalUrl.indexOf("//") + 2);
        return server + (path < 0 ? "" : originalUrl.substring(path));
    }

    public static synchronized SFPortalApplication getInstance() {
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext(), new HurlStack(new HurlStack.UrlRewriter() {
                @Override
                public String rewriteUrl(String originalUrl) {
                    return SFPortalApplication.rewriteUrl(originalUrl);
                }
            }));
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    public void cancelRequest(Object tag) {
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }

    public Bundle getPaymentBundle() {
        return paymentBundle;
    }

    public void setPaymentBundle(Bundle paymentBundle) {
        this.paymentBundle = paymentBundle;
    }
}
