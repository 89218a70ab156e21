/*
 * Sends form-encoded POST requests to one fixed service base path through Volley and routes each
 * JSON reply by its "status" field to a ServiceResponseListener. A status of 5 triggers doLogin,
 * which logs in again with credentials kept in Sessions, stores the new token, and then repeats
 * the original call or download. PDF downloads write the returned bytes into an "SFPortal" folder
 * on external storage, after deleting the files already there, and open the result in a viewer
 * app. One shared progress dialog field links showLoader and dismissLoader across all calls. The
 * class also holds static feature flags and number-formatting and toast helpers.
 */
package in.sis.ps.sfportal.common;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import in.sis.ps.sfportal.LoginActivity2;
import in.sis.ps.sfportal.R;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class Utilities {
    /**
     * Created lazily by getInstance and kept for the life of the process. There is no locking, so
     * the first call should come from the main thread.
     */
    private static Utilities mInstance = null;
    /**
     * Holds only the most recently shown loader, and dismissLoader closes that one. A second
     * showLoader call before a dismiss replaces the reference.
     */
    private ProgressDialog  pDialog;
    /**
     * A 12-hour clock pattern, used only in getParams to build a fallback device code.
     */
    private SimpleDateFormat simpleDateFormat;
    /**
     * Device id read once in the constructor. It may be null, and getParams substitutes a
     * generated code in that case.
     */
    private String ime_number;
    /**
     * Public static, so any class can read and write these flags for the whole process. The
     * boolean flags start out false.
     */
    public static String renewalFlag,form15Flag;
    public static boolean form15Yes=false;
    public static String depositApplicable;
    public static boolean depositApplicableProfile=false;
    public static String smeApplicable;
    public static String hpApplicable;
    public static boolean hpApplicableProfile=false;
    public static String fleetApplicable;
    public static boolean fleetApplicableProfile=false;
    /**
     * The private constructor forces access through getInstance. Reading the device id needs the
     * phone-state permission to be granted before the first getInstance call.
     */
    private Utilities(){
        // Uses the application context, so the singleton keeps no reference to any activity.
        TelephonyManager tm = (TelephonyManager) SFPortalApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        ime_number = tm.getDeviceId();
         simpleDateFormat = new SimpleDateFormat("hh:mm:ss a");

        // The id is stored in the session on first creation only, because later getInstance calls
        // reuse the same object.
        Sessions.saveSession("imei",ime_number,SFPortalApplication.getInstance());
    }
    /**
     * Builds the instance on the first call and returns the same object afterwards.
     */
    public static Utilities getInstance() {
     if (mInstance == null) {
            mInstance = new Utilities();
        }
        return mInstance;
    }
    /**
     * Needs the network-state permission. A null active network means no connection at all.
     */
    public boolean isConnectedToInternet() {
        ConnectivityManager connectivityManager = (ConnectivityManager)SFPortalApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo nwInfo = connectivityManager.getActiveNetworkInfo();
        // isConnectedOrConnecting is also true while a link is still being set up, so a request
        // may be sent before traffic can flow.
        return nwInfo != null && nwInfo.isConnectedOrConnecting();
    }
    /**
     * params and tagName must not be null: the keys are logged and the tag is checked with isEmpty
     * before the request is built. The loader only appears when mContext is non-null and
     * showLoader is true.
     */
    public void makeServiceCall(final Context mContext, boolean showLoader, String message, final String url, final ServiceResponseListener listener, final  HashMap<String,String> params,final  String tagName) {
        if(isConnectedToInternet()) {
            if(mContext!=null && showLoader){
                showLoader(mContext, message);
            }
            // url is a relative endpoint appended to the fixed base path; doLogin, for example,
            // passes an endpoint ending in /login.
            String url2 = "https://api.portal.example/OnlineService/resources/" + url;
            Log.d("Calling url", url2);
            // Only the parameter names are logged, so tokens and PINs in the values stay out of
            // the log.
            Log.d("Passed Parameters", "" + params.keySet());
            StringRequest strReq = new StringRequest(Request.Method.POST, url2, new Response.Listener < String > () {
                @Override
                public void onResponse(String response) {
                    try {
                        // The loader is dismissed before the reply is parsed, so it closes for
                        // every status, including failures.
                        dismissLoader();
                        Log.d("Response", response);
                        JSONObject jsonObject = new JSONObject(response);
                        // Status 1 means success, 5 means log in again and retry, and 6 means the
                        // session has ended. Any other value, or a missing status, goes to the
                        // error branch.
                        if (jsonObject.optInt("status", 0) == 1) {
                            // An exception thrown inside the listener is caught below, so the
                            // listener then also receives a "Data parsing error" callback.
                            listener.onSuccessResponse(url,response, params,tagName);
                        } else if (jsonObject.optInt("status", -1) == 5) {
                            // Type 1 tells doLogin to repeat this same service call with the same
                            // listener once a fresh token has been saved into params.
                            doLogin(1,mContext, listener, url, params, tagName);
                        } else if (jsonObject.optInt("status", -1) == 6) {
                            // The session is cleared before the login screen opens, and no
                            // NEW_TASK flag is added, so mContext must be an Activity here.
                            Sessions.clearSession(mContext);
                            mContext.startActivity(new Intent(mContext, LoginActivity2.class));
                        } else {
                            // Uses the server's "message" text when it is present, otherwise the
                            // fixed fallback text.
                            listener.onErrorResponse(url, jsonObject.optString("message", "Unexpected response from server"),tagName);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        listener.onErrorResponse(url, "Data parsing error",tagName);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Volley reports timeouts, lost connections and HTTP error codes through this
                    // path, and the listener gets one generic message for all of them.
                    dismissLoader();
                    Log.d("Volley Error", "" + error.getMessage());
                    listener.onErrorResponse(url, "Unable to connect server", tagName);
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // Volley form-encodes this map as the POST body. The map object is read when
                    // the request is sent, not copied here.
                    return params;
                }
            };
            // Caching is turned off so that every POST reaches the server and no earlier reply is
            // reused.
            strReq.setShouldCache(false);
             SFPortalApplication.getInstance().addToRequestQueue(strReq, tagName.isEmpty() ? "" : tagName);
         } else {
            // No request is made when offline; the listener is told at once.
            listener.onNetworkFailure(url,tagName);
        }
     }
    /**
     * Unlike downloadFileUsingVolley, fileURL is used as the complete address with no base path
     * added, and no re-login is attempted on an error reply.
     */
    public void downloadFileforTnC(final Context mContext, final String fileURL, final HashMap < String, String > parameters,
     final String reportName) {
        if (isConnectedToInternet()) {
            // Always shows a loader, so mContext must be a context that can host a dialog.
            showLoader(mContext, "Downloading...");
            Log.d("Calling URL", fileURL);
            final InputStreamVolleyRequest request = new InputStreamVolleyRequest(Request.Method.POST, fileURL, new Response.Listener<byte[]>() {
                @Override
                public void onResponse(byte[] response) {
                    try {
                        // Writing to this shared external folder needs storage write permission on
                        // the device.
                        File folder = new File(Environment.getExternalStorageDirectory() + "/SFPortal/");
                        if (!folder.exists()) {
                            folder.mkdirs();
                        } else {
                            // Every file already in the folder is deleted, so only the latest
                            // download is kept there.
                            String[] children = folder.list();
                            for (String file : children) {
                                new File(folder, file).delete();
                             }
                        }
                        // The name is the lower-cased report name with spaces turned into
                        // underscores, then "_", today's date as ddMMyyyy, and ".pdf". For
                        // example, "Policy Terms" becomes policy_terms_ followed by the
                        // eight-digit date.
                        String fileName = reportName.toLowerCase().replace(" ", "_") + "_" + new SimpleDateFormat("ddMMyyyy", new Locale("IN")).format(Calendar.getInstance().getTime()) + ".pdf";
                        final FileOutputStream outputStream = new FileOutputStream(new File(folder, fileName));
                        // The bytes are saved before the body is checked for an error, so an error
                        // reply is also written under the .pdf name.
                        outputStream.write(response);
                        outputStream.flush();
                        outputStream.close();
                        dismissLoader();
                        String in = new String(response);
                        // The server signals failure with a plain-text body that starts with
                        // "Error:" instead of PDF bytes.
                        if (!in.startsWith("Error:")) {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            if (Build.VERSION.SDK_INT >= 24) {
                                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                intent.setDataAndType(FileProvider.getUriForFile(mContext, mContext.getApplicationContext().getPackageName() + ".provider", new File(folder, fileName)), "application/pdf");
                            } else {
                                intent.setDataAndType(Uri.fromFile(new File(folder, fileName)), "application/pdf");
                            }
                            try {
                                mContext.startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                Toast.makeText(mContext, "", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // Keeps the text after the first colon. For example, "Error:File
                            // missing" shows "File missing".
                            String error = in.substring(in.indexOf(":") + 1, in.length());
                            Utilities.getInstance().showLongToast(error);
                        }
                    } catch (Exception e) {
                        dismissLoader();
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dismissLoader();
                    showLongToast("File not available");
                }
            }, parameters);
            SFPortalApplication.getInstance().addToRequestQueue(request);
        } else {
            showLongToast("No internet connection available");
        }
    }
    /**
     * Tries to save a file from url through the system DownloadManager. If the downloads provider
     * is disabled, it asks the user to open that provider's settings page instead.
     */
    public void downloadReport(Context mContext,String url, String reportName){
        try {
            String packageName = "com.android.providers.downloads";
            // Throws if the package is not installed, and that exception is caught at the end of
            // the method.
            int state = SFPortalApplication.getInstance().getPackageManager().getApplicationEnabledSetting(packageName);
            // Any of the three disabled states blocks DownloadManager, so each one leads to the
            // prompt.
            if ((state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED) || (state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER) || (state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED)) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
                alertDialog.setCancelable(false);
                alertDialog.setMessage("Your download permission has been disabled. Do you want to enable?");
                alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                         intent.setData(Uri.parse("package:" + "com.android.providers.downloads"));
                        // Starting an activity from the application context needs NEW_TASK.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        SFPortalApplication.getInstance().startActivity(intent);
                    }
                });
                alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertDialog.show();
            } else {
                DownloadManager dm = (DownloadManager) SFPortalApplication.getInstance().getSystemService(Context.DOWNLOAD_SERVICE);
                // The request runs over Wi-Fi or mobile data but not while roaming. reportName
                // appears only as the description in the download notification.
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                request.setTitle("SFPortal").setDescription(reportName).setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE).setAllowedOverRoaming(false)
;
                // The file goes under the app's own external files directory, in a subfolder named
                // by the given string, with the fixed name "testing.pdf".
                request.setDestinationInExternalFilesDir(SFPortalApplication.getInstance(), "" + Environment.getExternalStorageDirectory() + "/Download", "testing.pdf");
                request.setVisibleInDownloadsUi(true);
                dm.enqueue(request);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
     }
    /**
     * Works like makeServiceCall but never shows a loader. Statuses 1, 5 and 6 are routed the same
     * way, and a status-5 retry goes through doLogin, which does show a loader.
     */
    public void makeServiceCallWithOutLoader(final Context mContext, final String url
            , final ServiceResponseListener listener, final  HashMap<String,String> params,final  String TAG) {
        if(isConnectedToInternet()) {
            String url2 = "https://api.portal.example/OnlineService/resources/" + url;
            Log.d("Calling url", url2);
            Log.d("Passed Parameters", "" + params.keySet());
            StringRequest strReq = new StringRequest(Request.Method.POST, url2, new Response.Listener < String > () {
                @Override
                public void onResponse(String response) {
                    try {
                        Log.d("Response", response);
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.optInt("status", 0) == 1) {
                            listener.onSuccessResponse(url,response, params,TAG);
                        } else if (jsonObject.optInt("status", -1) == 5) {
                            doLogin(1,mContext, listener, url, params, TAG);
                        } else if (jsonObject.optInt("status", -1) == 6) {
                            Sessions.clearSession(mContext);
                            mContext.startActivity(new Intent(mContext, LoginActivity2.class));
                        } else {
                            listener.onErrorResponse(url, jsonObject.optString("message", "Unexpected response from server"),TAG);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        listener.onErrorResponse(url, "Data parsing error",TAG);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Dismisses whatever dialog pDialog holds, even though this method never
                    // creates one.
                    dismissLoader();
                    Log.d("Volley Error", "" + error.getMessage());
                    listener.onErrorResponse(url, "Unable to connect server", TAG);
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    return params;
                }
            };
            strReq.setShouldCache(false);
            SFPortalApplication.getInstance().addToRequestQueue(strReq, TAG.isEmpty() ? "" : TAG);

        } else {
            // No internet
            listener.onNetworkFailure(url,TAG);
        }
    }
    /**
     * Replaces the shared dialog reference. It cannot be cancelled by the user, so only
     * dismissLoader closes it.
     */
    private void showLoader(Context context, String message){
        pDialog = new ProgressDialog(context);
        // Showing progress dialog before making http request
        pDialog.setCancelable(false);
        // An empty message falls back to "Loading..."; a null message would throw here.
        pDialog.setMessage(message.isEmpty() ? "Loading..." : message);
        pDialog.show();
    }
    private void dismissLoader(){
        // The null check covers calls made before any loader has been shown.
        if (pDialog != null) pDialog.dismiss();
    }
    /**
     * Uses the application context, so it works without an activity.
     */
    public void showLongToast(String msg) {
        Toast.makeText(SFPortalApplication.getInstance(), msg, Toast.LENGTH_LONG).show();
    }
    public void showToast(String msg) {
        Toast.makeText(SFPortalApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
    }
    /**
     * Shows a long toast centred on screen, the same as showCenterToast.
     */
    public void showShortToast(String msg) {
        Toast toast = Toast.makeText(SFPortalApplication.getInstance(), msg, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
    public void showCenterToast(String msg) {
        Toast toast = Toast.makeText(SFPortalApplication.getInstance(), msg, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
    //This Function is use to return the device is tablet or mobile
    public boolean isTablet(Context context) {
        // Keeps only the screen-size bits. LARGE and XLARGE both meet the comparison, so both
        // count as tablets.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
    /**
     * Builds a new map on each call with the device and session values every service call needs.
     * The token is read from the session each time, so a token saved by doLogin is picked up.
     */
    public HashMap<String,String> getParams(){
        HashMap<String,String> params = new HashMap<>();
         // Fallback id "Q" plus the current time, for example Q03:15:42 PM. It is used only when
         // the device id is null.
         String createuniquecode="Q"+simpleDateFormat.format(new Date());
        params.put("ime_no",((ime_number==null)?createuniquecode:ime_number));
        params.put("deviceip", Sessions.getSession("ip", SFPortalApplication.getInstance()));
        // The same customer id is sent under three keys: customerid, customerId and userId.
        params.put("customerid", Sessions.getSession("customer_id", SFPortalApplication.getInstance()));
        params.put("customerId", Sessions.getSession("customer_id", SFPortalApplication.getInstance()));
        params.put("userId", Sessions.getSession("customer_id", SFPortalApplication.getInstance()));
        params.put("oauthToken", Sessions.getSession("oauth_token", SFPortalApplication.getInstance()));
        return params;
    }
    /**
     * An empty string is treated as zero and formats to "0". A non-numeric string throws
     * NumberFormatException.
     */
    public String CurrencyConvertion(String New_amt) {
        String formattedprice_return_value = "";
        double transAmount = Double.parseDouble(New_amt.equals("") ? "00" : New_amt);
        // DecimalFormat uses only the rightmost grouping interval, so digits group in threes:
        // 1234567 formats as 1,234,567 with default-locale separators. Fractions are rounded away,
        // so 99.6 gives 100.
        final String defaultFormat = "##,##,##,##,##,##0";
        // Removes any currency-sign placeholder so no symbol appears in the output. This pattern
        // holds none, so it stays the same.
        final String currencyFormat1 = defaultFormat.replace("\u00A4", "").trim();
        formattedprice_return_value = new DecimalFormat(currencyFormat1).format(transAmount);
        return formattedprice_return_value;
    }

    public String  CurrencyConversionWithZero(String amount) {
        String formattedprice_return_value="0.00";
         String _amount=amount;
        // Empty and "0" return "0.00" without parsing. Other input parses as a double and can
        // throw on non-numeric text.
        if(!_amount.equals("")&&!_amount.equalsIgnoreCase("0")) {
            double transAmount = Double.parseDouble(_amount);
             // Always two decimals with groups of three. For example, 1234.5 gives 1,234.50, and
             // 0.5 gives .50 because the integer part has no required digit.
             final String defaultFormat = "##,##,##,###.00";
            formattedprice_return_value = new DecimalFormat(defaultFormat).format(transAmount);
        }
        return formattedprice_return_value;
    }

    public String  CurrencyConvertionWithDecimal(String amount) {
        String formattedprice_return_value="0.00";
        String _amount=amount;
        double transAmount = Double.parseDouble(_amount.equals("") ? "00" : _amount);
        // Up to three decimals with trailing zeros dropped. For example, 1234.5 gives 1,234.5; an
        // empty string parses to zero and prints 0.
        final String defaultFormat = "##,##,##,###.###";
        formattedprice_return_value = new DecimalFormat(defaultFormat).format(transAmount);
        return formattedprice_return_value;
    }

    /**
     * fileURL is a relative endpoint placed after the base path. The steps match
     * downloadFileforTnC, plus a re-login retry when the body starts with "Error:5".
     */
    public void downloadFileUsingVolley(final Context mContext, final String fileURL, final HashMap < String, String > parameters,
                                        final String reportName) {
        if (isConnectedToInternet()) {
            showLoader(mContext, "Downloading...");
            Log.d("Calling URL", fileURL);
            Log.d("Parameters", parameters.keySet().toString());
            String finalURL = "https://api.portal.example/OnlineService/resources/" + fileURL;
            final InputStreamVolleyRequest request = new InputStreamVolleyRequest(Request.Method.POST, finalURL, new Response.Listener<byte[]>() {
                @Override
                public void onResponse(byte[] response) {
                    try {
                        File folder = new File(Environment.getExternalStorageDirectory() + "/SFPortal/");
                        if (!folder.exists()) {
                            folder.mkdirs();
                        } else {
                            String[] children = folder.list();
                            for (String file : children) {
                                new File(folder, file).delete();
                             }
                        }
                        String fileName = reportName.toLowerCase().replace(" ", "_") + "_" + new SimpleDateFormat("ddMMyyyy", new Locale("IN")).format(Calendar.getInstance().getTime()) + ".pdf";
                        final FileOutputStream outputStream = new FileOutputStream(new File(folder, fileName));
                        outputStream.write(response);
                        outputStream.flush();
                        outputStream.close();
                        dismissLoader();
                        String in = new String(response);
                        if (!in.startsWith("Error:")) {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            if (Build.VERSION.SDK_INT >= 24) {
                                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                intent.setDataAndType(FileProvider.getUriForFile(mContext, mContext.getApplicationContext().getPackageName() + ".provider", new File(folder, fileName)), "application/pdf");
                            } else {
                                intent.setDataAndType(Uri.fromFile(new File(folder, fileName)), "application/pdf");
                            }
                            try {
                                mContext.startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                Toast.makeText(mContext, "", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // Error code 5 means the token is no longer valid, so doLogin with
                            // type 2 logs in again and calls this method with the same endpoint
                            // and the updated parameters. reportName travels through doLogin as
                            // tagName and comes back as the report name.
                            if (in.trim().startsWith("Error:5")) {
                                doLogin(2, mContext, null, fileURL, parameters, reportName);
                            } else {
                                String error = in.substring(in.indexOf(":") + 1, in.length());
                                Utilities.getInstance().showLongToast(error);
                            }
                        }
                    } catch (Exception e) {
                        dismissLoader();
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dismissLoader();
                    showLongToast("File not available");
                }
            }, parameters);
            SFPortalApplication.getInstance().addToRequestQueue(request);
        } else {
            showLongToast("No internet connection available");
        }
    }

    /**
     * fileURL is used as the complete address. The saving, opening and "Error:" handling match
     * downloadFileUsingVolley.
     */
    public void downloadFileUsingVolleyCovid(final Context mContext, final String fileURL,
                                             final HashMap < String, String > parameters,  final String reportName) {
        if (isConnectedToInternet()) {
            showLoader(mContext, "Downloading...");
            Log.d("Calling URL", fileURL);
            Log.d("Parameters", parameters.keySet().toString());
            final InputStreamVolleyRequest request = new InputStreamVolleyRequest(Request.Method.POST,
                    fileURL, new Response.Listener<byte[]>() {
                @Override
                public void onResponse(byte[] response) {
                    try {
                        File folder = new File(Environment.getExternalStorageDirectory() + "/SFPortal/");
                        if (!folder.exists()) {
                            folder.mkdirs();
                        } else {
                            String[] children = folder.list();
                            for (String file : children) {
                                new File(folder, file).delete();
                             }
                        }
                        String fileName = reportName.toLowerCase().replace(" ", "_") + "_" + new SimpleDateFormat("ddMMyyyy", new Locale("IN")).format(Calendar.getInstance().getTime()) + ".pdf";
                        final FileOutputStream outputStream = new FileOutputStream(new File(folder, fileName));
                        outputStream.write(response);
                        outputStream.flush();
                        outputStream.close();
                        dismissLoader();
                        String in = new String(response);
                        if (!in.startsWith("Error:")) {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            if (Build.VERSION.SDK_INT >= 24) {
                                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                intent.setDataAndType(FileProvider.getUriForFile(mContext, mContext.getApplicationContext().getPackageName() + ".provider", new File(folder, fileName)), "application/pdf");
                            } else {
                                intent.setDataAndType(Uri.fromFile(new File(folder, fileName)), "application/pdf");
                            }
                            try {
                                mContext.startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                Toast.makeText(mContext, "", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            if (in.trim().startsWith("Error:5")) {
                                doLogin(2, mContext, null, fileURL, parameters, reportName);
                            } else {
                                String error = in.substring(in.indexOf(":") + 1, in.length());
                                Utilities.getInstance().showLongToast(error);
                            }
                        }
                    } catch (Exception e) {
                        dismissLoader();
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dismissLoader();
                    showLongToast("File not available");
                    Log.d("docIndex",""+error);
                }
            }, parameters);
            SFPortalApplication.getInstance().addToRequestQueue(request);
        } else {
            showLongToast("No internet connection available");
        }
    }

    /**
     * Shows pdfURL in a WebView inside a full-screen dialog. JavaScript is enabled, and overview
     * mode with a wide viewport scales the page to fit the screen width. The close icon dismisses
     * the dialog.
     */
    private void showPDF(Context mContext,String title,String pdfURL){
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        builder.setCancelable(true);
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.pdf_viewer, null);
        builder.setView(dialogView);
        TextView tvTitle = dialogView.findViewById(R.id.tv_title);
        tvTitle.setText(title);
        WebView webView = (WebView) dialogView.findViewById(R.id.wv_content);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.loadUrl(pdfURL);
        final AlertDialog alert = builder.create();
        alert.show();
        dialogView.findViewById(R.id.iv_closeBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alert.dismiss();
            }
        });
    }

    /**
     * Downloads and opens a file from a complete URL with GET. The body is not checked for an
     * "Error:" prefix, so whatever bytes arrive are saved and opened as a PDF.
     */
    public void downloadDocumentUsingVolley(final Context mContext, final String fileURL, final HashMap < String, String > parameters,
                                            final String reportName) {
        if (isConnectedToInternet()) {
            showLoader(mContext, "Downloading...");
            // With GET, Volley sends no request body, so values in parameters reach the server
            // only if they are already part of fileURL.
            final InputStreamVolleyRequest request = new InputStreamVolleyRequest(Request.Method.GET, fileURL, new Response.Listener<byte[]>() {
                @Override
                public void onResponse(byte[] response) {
                    try {
                        File folder = new File(Environment.getExternalStorageDirectory() + "/SFPortal/");
                        if (!folder.exists()) {
                            folder.mkdirs();
                        } else {
                            String[] children = folder.list();
                            for (String file : children) {
                                new File(folder, file).delete();
                            }
                        }
                        String fileName = reportName.toLowerCase().replace(" ", "_") + "_" + new SimpleDateFormat("ddMMyyyy", new Locale("IN")).format(Calendar.getInstance().getTime()) + ".pdf";
                        final FileOutputStream outputStream = new FileOutputStream(new File(folder, fileName));
                        outputStream.write(response);
                        outputStream.flush();
                        outputStream.close();
                        dismissLoader();
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        if (Build.VERSION.SDK_INT >= 24) {
                            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.setDataAndType(FileProvider.getUriForFile(mContext, mContext.getApplicationContext().getPackageName() + ".provider", new File(folder, fileName)), "application/pdf");
                        } else {
                            intent.setDataAndType(Uri.fromFile(new File(folder, fileName)), "application/pdf");
                        }
                        try {
                            mContext.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(mContext, "", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        dismissLoader();
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dismissLoader();
                    showLongToast("File not available");
                    Log.d("Volley Error", "" + error.getMessage());
                }
            }, parameters);
            SFPortalApplication.getInstance().addToRequestQueue(request);
        } else {
            showLongToast("No internet connection available");
        }
    }
  /**
   * A request that returns the raw response bytes instead of text. It is an inner class, so it
   * needs an enclosing Utilities instance and is built only inside this class's download methods.
   */
  public class InputStreamVolleyRequest extends Request < byte[] > {
         private final Response.Listener<byte[]> mListener;
        private Map<String, String> mParams;
        /**
         * Replaced with the headers of each response before delivery. It stays null until a
         * response arrives.
         */
        public Map<String, String> responseHeaders;
        public InputStreamVolleyRequest(int method, String mUrl, Response.Listener<byte[]> listener,
                                        Response.ErrorListener errorListener, HashMap<String, String> params) {
            super(method, mUrl, errorListener);
            // this request would never use cache.
            setShouldCache(false);
            mListener = listener;
            mParams=params;
         }
        @Override
        protected Map < String, String > getParams() throws AuthFailureError {
            // Volley form-encodes this map as the body for POST requests.
            return mParams;
        }
        @Override
        protected void deliverResponse(byte[] response) {
            // Volley calls this on the main thread, which is why the listeners above can touch
            // dialogs and start activities.
            mListener.onResponse(response);
        }
        @Override
        protected Response < byte[] > parseNetworkResponse(NetworkResponse response) {
            // Runs on a Volley worker thread. The bytes are returned unchanged, with no decoding.
            responseHeaders = response.headers;
            return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
        }
    }
    /**
     * type selects what happens after a fresh login: 1 repeats makeServiceCall with listener, and
     * 2 repeats downloadFileUsingVolley, where tagName carries the report name. The login itself
     * goes through makeServiceCall, so it is also routed by status.
     */
    private void doLogin(final int type, final  Context mContext, final ServiceResponseListener listener
            , final String callingUrlEndPoints, final HashMap<String,String> parameters, final String tagName){
        try{
            String endPoints=null;
            HashMap<String,String> login_params=new HashMap<>();
            // The stored value "2" chooses the customer-id login, and "1" chooses the
            // email-and-PIN login.
            String loginType=Sessions.getSession("login_by_using",mContext);
            MyCryptography mMyCryptography = new MyCryptography(mContext);
            if(loginType.equalsIgnoreCase("2")){
                // Stored credentials are kept encrypted in the session and decrypted here only to
                // build the request.
                login_params.put("customerId",mMyCryptography.decrypt(Sessions.getSession("special_user_id",mContext)));
                login_params.put("passwordValue",mMyCryptography.decrypt(Sessions.getSession("password",mContext)));
                login_params.put("newCustomerId",mMyCryptography.decrypt(Sessions.getSession("user_name",mContext)));
                endPoints="sfsisportal/customerlogin";
             }else if(loginType.equalsIgnoreCase("1")){
                login_params.put("emailaddress",Sessions.getSession("email_id",mContext));
                login_params.put("customerid",mMyCryptography.decrypt(Sessions.getSession("user_name",mContext)));
                login_params.put("phoneno",Sessions.getSession("mobile",mContext));
                login_params.put("customerpin",mMyCryptography.decrypt(Sessions.getSession("password",mContext)));
                login_params.put("forgotpin_flag","N");
                endPoints="sfsisportal/login";
            }
            makeServiceCall(mContext, true, "Loading...", endPoints, new ServiceResponseListener() {
                @Override
                public void onSuccessResponse(String url, String response, HashMap<String, String> params, String tag) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // A reply without oauth_token stores and sends an empty string.
                        Sessions.saveSession("oauth_token", jsonObject.optString("oauth_token", ""), mContext);
                        // Writes into the caller's own map, so the repeated call sends the new
                        // token under oauthToken.
                        parameters.put("oauthToken", jsonObject.optString("oauth_token", ""));
                        if(type==1){
                            makeServiceCall(mContext, true, "loading...", callingUrlEndPoints, listener, parameters, tagName);
                        }else if(type==2){
                            downloadFileUsingVolley(mContext, callingUrlEndPoints, parameters, tagName);
                        }
                     } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void onErrorResponse(String url, String message, String TAG) {
                    Toast.makeText(mContext,"Something wrong. try again...",Toast.LENGTH_LONG).show();
                    // listener is null for downloads, which then get only the toast.
                    if(listener!=null)
                        listener.onErrorResponse(callingUrlEndPoints,"Something wrong. try again...",tagName);
                }
                @Override
                public void onNetworkFailure(String url, String TAG) {
                   // The original listener is not notified when the login call cannot be sent.
                   Toast.makeText(mContext,"No Internet connection.",Toast.LENGTH_LONG).show();
                }
            },login_params, "doLogin");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
