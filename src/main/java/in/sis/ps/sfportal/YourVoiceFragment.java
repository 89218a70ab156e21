/*
 * Shows a customer feedback web page whose address comes from a portal service. When the view is
 * created it sets up a WebView with JavaScript, popup windows and no caching, clears all cookies,
 * and asks the service for the URL of category "CUSTOMER_VOICE". A status of "1" in the reply
 * loads the returned URL; other replies and failures put a message in the error views, with a
 * retry button that sends the request again. A custom WebViewClient keeps every navigation inside
 * the same WebView and replaces a failed page with a short built-in notice.
 */
package in.sis.ps.sfportal;

import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.sis.ps.sfportal.common.ServiceResponseListener;
import in.sis.ps.sfportal.common.Utilities;

import java.util.HashMap;

import org.json.JSONObject;

public class YourVoiceFragment extends Fragment implements ServiceResponseListener {

    /**
     * Only compared in onRequestPermissionsResult; a matching grant reloads the page.
     */
    private static final int CAMERA_REQUEST_CODE = 100;
    private WebView webView;
    private RelativeLayout rlErrorLayout;
    private TextView tvErrorText, tvRetryBtn;
    /**
     * Keeps the last URL received from the service.
     */
    private String yourVoiceUrl;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_your_voice, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        tvErrorText = (TextView) view.findViewById(R.id.tv_errorText);
        tvRetryBtn = (TextView) view.findViewById(R.id.tv_retryBtn);
        rlErrorLayout = (RelativeLayout) view.findViewById(R.id.rl_errorLayout);
        tvRetryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry repeats the full service request rather than reloading the current page.
                loadYourVoice();
            }
        });
        webView = (WebView) view.findViewById(R.id.webViewYourVoice);
        // Sets the custom client that keeps link navigation in the WebView and handles load
        // errors.
        WebViewClient webViewClient = new psWebClient();
        WebChromeClient webChromeClient = new WebChromeClient();
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);
        WebSettings webSettings = webView.getSettings();
        webSettings.setBuiltInZoomControls(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        // JavaScript, automatic window opening and multiple-window support are all enabled
        // together, so pages can run scripts and open popups.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setLightTouchEnabled(true);
        // DOM storage is off and every request bypasses the cache, so each load fetches fresh
        // content.
        webSettings.setDomStorageEnabled(false);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        CookieManager cookieManager = CookieManager.getInstance();
        // All cookies are removed each time the view is created, so the page starts with no
        // session cookies left from earlier visits.
        cookieManager.removeAllCookie();

        loadYourVoice();
    }


    @SuppressLint("NewApi")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Reloads only when the request matches CAMERA_REQUEST_CODE and its first permission was
        // granted.
        if (requestCode == CAMERA_REQUEST_CODE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadYourVoice();
        }
    }

    private void loadYourVoice() {
            HashMap<String, String> params = Utilities.getInstance().getParams();
            // The category tells the dictionary service which URL to return.
            params.put("urlcategory", "CUSTOMER_VOICE");
            Utilities.getInstance().makeServiceCall(getActivity(), true, "Loading....",
                    "sfsisportal/geturlfromsfportaldict", this, params,
                    "YourVoice");
    }

    @Override
    public void onSuccessResponse(String serviceName, String responseString, HashMap<String, String> params, String mTag) {
        try {

            JSONObject rootObj = new JSONObject(responseString);
            String status = rootObj.getString("status");

            // Only status "1" loads the page. Any other status shows an error message. Malformed
            // JSON or a missing "status" lands in the catch with the same effect.
            if(status.equals("1")) {
                // An absent "url" yields "", which is still passed to loadUrl.
                yourVoiceUrl = new JSONObject(responseString).optString("url", "");
                if (webView != null) {
                    webView.loadUrl(yourVoiceUrl);
                }
                // The error layout is hidden only here, on a successful status.
                rlErrorLayout.setVisibility(View.GONE);
            } else {
                showError(getString(R.string.qc_data_parsing_error), true);
            }

        }catch (Exception e){
            e.printStackTrace();
            showError(getString(R.string.qc_data_parsing_error), true);
        }
    }

    @Override
    public void onErrorResponse(String serviceName, String message, String errorTag) {
        showError(message, false);
    }

    @Override
    public void onNetworkFailure(String serviceName, String errorTag) {
        showError(getString(R.string.qc_no_internet_connection_available), true);
    }


    /**
     * The retry button appears for network failures and unreadable replies. Server-reported errors
     * show just the message.
     */
    private void showError(String errorMessage, boolean isInternetErrorFlag) {
        if (isInternetErrorFlag) {
            tvRetryBtn.setVisibility(View.VISIBLE);
        } else {
            tvRetryBtn.setVisibility(View.GONE);
        }
        tvErrorText.setText(errorMessage);
    }

    public class psWebClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, final String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

        }

        @Override
        public void onLoadResource(WebView view, String url) {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
        }

        /**
         * Loading each URL in this view and returning true stops the system from handing links to
         * another app.
         */
        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                                    String failingUrl) {
            // Any exception while swapping in the notice is caught and ignored, so the callback
            // never throws.
            try {
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                view.setLayoutParams(params);
                view.setVisibility(View.GONE);
                // Replaces the failed content with an inline HTML notice, showing the message in
                // the WebView itself instead of in the fragment's error views.
                view.loadData("<html><body>" + "<center><br><h1>" + "Network issue. Unable to connect. Please try later." + "</h1></center>"
                        + "</body></html>", "text/html", "UTF-8");
                view.setVisibility(View.VISIBLE);
            } catch (Exception e) {
            }
        }
    }
}
