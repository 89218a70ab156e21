/*
 * Launch screen that first makes sure READ_PHONE_STATE is granted and asks for it if needed. Once
 * it is granted, the screen stores the Wi-Fi IP address in Sessions, schedules navigation three
 * seconds later and sends a request to "sfsisportal/offerslist". The offers reply only changes the
 * static Offer_Status flag. The delayed runnable chooses the next screen from a first-run
 * preference and saved session values, then finishes the splash. The handler is kept in a field so
 * onDestroy can cancel navigation that has not run yet.
 */
package in.sis.ps.sfportal;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.format.Formatter;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;

import in.sis.ps.sfportal.appslider.util.Config;
import in.sis.ps.sfportal.common.SFPortalApplication;
import in.sis.ps.sfportal.common.ServiceResponseListener;
import in.sis.ps.sfportal.common.Sessions;
import in.sis.ps.sfportal.common.Utilities;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SplashScreen extends AppCompatActivity implements ServiceResponseListener {

	/*This class is used to give a introductiory screen at the time of application loading.*/

	private String liveApkVersion = null;

	/**
	 * Static so other classes can read it after this activity is gone; a successful offers reply
	 * sets it true, an offers error sets it false, and a network failure leaves it unchanged.
	 */
	public static boolean Offer_Status = false;

	private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 100;

	/**
	 * Created in Navigation and kept so onDestroy can remove the delayed runnable.
	 */
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_screen);
		insertDummyContactWrapper();
		Log.d("AndroidBash", "FCM token available: " + (FirebaseInstanceId.getInstance().getToken() != null));

	}

	@Override
	protected void onDestroy() {
		if (handler != null) {
			// Removing all callbacks stops the delayed navigation from starting another activity
			// after this one is destroyed.
			handler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}

	/**
	 * Collects the permissions that are not granted and asks for them, with the answer arriving in
	 * onRequestPermissionsResult under REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS. When nothing is
	 * missing it does the post-grant steps directly; these are the same steps as the granted
	 * branch of that callback.
	 */
	@TargetApi(Build.VERSION_CODES.M)
	private void insertDummyContactWrapper() {

		List<String> permissionsNeeded = new ArrayList<String>();

		List<String> permissionsList = new ArrayList<String>();

		if (!addPermission(permissionsList, Manifest.permission.READ_PHONE_STATE))
			permissionsNeeded.add("Read Phone State");

		// Both branches make the same request with the same list; permissionsNeeded only decides
		// which of the two identical calls runs.
		if (permissionsList.size() > 0) {
			if (permissionsNeeded.size() > 0) {
				requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),
						REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
				return;
			}
			requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),
					REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
			return;


		} else {
			WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			// formatIpAddress turns WifiInfo's integer address into dotted form; only an empty
			// string is skipped when saving.
			String ip = Formatter.formatIpAddress(wifiInfo.getIpAddress());

			if (!ip.equals("")) {
				Sessions.saveSession("ip", ip, getApplicationContext());
			}

			Date currentTime = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.UK);

			// Navigation is scheduled before the offers request is sent, so the next screen can
			// open before Offer_Status has been updated.
			Navigation();

			HashMap<String, String> addReq = Utilities.getInstance().getParams();
			Utilities.getInstance().makeServiceCall(getApplicationContext(), false,
					"Loading...", "sfsisportal/offerslist", SplashScreen.this, addReq, "Offers");

		}
	}

	/**
	 * Cancel finishes this activity, while OK runs the listener passed in by the caller.
	 */
	private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
		new AlertDialog.Builder(SplashScreen.this)
				.setMessage(message)
				.setPositiveButton("OK", okListener)
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				})
				.create()
				.show();
	}

	/**
	 * Adds the permission to permissionsList only when it is not granted. It returns false only
	 * when the permission is missing and no rationale should be shown; a granted permission, or a
	 * missing one that needs a rationale, returns true.
	 */
	private boolean addPermission(List<String> permissionsList, String permission) {
		if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
			permissionsList.add(permission);
			// Check for Rationale Option
			if (!shouldShowRequestPermissionRationale(permission))
				return false;
		}
		return true;
	}

	@TargetApi(Build.VERSION_CODES.M)
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS:
				// An empty grantResults, which happens when the request is interrupted, and a
				// denial of the first permission both end with the toast and finish.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// The map starts with READ_PHONE_STATE marked granted and is then overwritten
					// by the real results. For example, permissions [READ_PHONE_STATE] with
					// results [PERMISSION_GRANTED] leaves it granted and continues to navigation.
					Map<String, Integer> perms = new HashMap<>();
					// Initial
					perms.put(Manifest.permission.READ_PHONE_STATE, PackageManager.PERMISSION_GRANTED);
					// Fill with results
					for (int i = 0; i < permissions.length; i++)
						perms.put(permissions[i], grantResults[i]);
					// Check for READ_PHONE_STATE
					if (perms.get(Manifest.permission.READ_PHONE_STATE)
							== PackageManager.PERMISSION_GRANTED) {
						// All Permissions Granted
						WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
						WifiInfo wifiInfo = wifiManager.getConnectionInfo();
						String ip = Formatter.formatIpAddress(wifiInfo.getIpAddress());

						if (!ip.equals("")) {
							Sessions.saveSession("ip", ip, getApplicationContext());
						}

						Date currentTime = new Date();
						SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.UK);

						Navigation();
						HashMap<String, String> addReq = Utilities.getInstance().getParams();
						Utilities.getInstance().makeServiceCall(getApplicationContext(), false,
								"Loading...", "sfsisportal/offerslist", SplashScreen.this, addReq, "Offers");

					} else {
						// Permission Denied
						Toast t = Toast.makeText(SFPortalApplication.getInstance(), "Some Permission is Denied", Toast.LENGTH_LONG);
						t.setGravity(Gravity.CENTER, 0, 0);
						t.show();
						finish();
					}
				} else {
					Toast t = Toast.makeText(SFPortalApplication.getInstance(), "Some Permission is Denied", Toast.LENGTH_LONG);
					t.setGravity(Gravity.CENTER, 0, 0);
					t.show();
					finish();
				}
				break;
			default:
				// Other request codes are passed to the superclass unchanged.
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	public void onSuccessResponse(String url, String response, HashMap<String, String> params, String tag) {
		try {
			System.out.println("Version check : " + response);
			JSONObject jsonobject = new JSONObject(response);

			// The apkVersion branch reads version_no from the first entry of apk_list and gets ""
			// if the key is absent; an empty array throws, and the exception is only logged.
			if (url.equalsIgnoreCase("sfsisportal/apkVersion")) {

				JSONArray jArray = jsonobject.getJSONArray("apk_list");
				JSONObject jobj = jArray.getJSONObject(0);

				liveApkVersion = jobj.optString("version_no");

			} else if (url.equalsIgnoreCase("sfsisportal/offerslist")) {
				// Any offers reply that parses as JSON sets the flag; the body's contents are not
				// looked at.
				Offer_Status = true;

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onErrorResponse(String url, String message, String tag) {

		try {
			if (url.equalsIgnoreCase("sfsisportal/offerslist")) {
				Offer_Status = false;

			} else if (url.equalsIgnoreCase("sfsisportal/apkVersion")) {

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Called when the network access request fails.
	 *
	 * @param url
	 */
	@Override
	public void onNetworkFailure(String url, String tag) {

	}

	public void Navigation() {
		handler = new Handler();

		// The runnable is posted to a Handler on the thread that called Navigation and runs 3000
		// ms later.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {

				// The preference file and its key share the name Config.FLAG. A missing value
				// counts as true, so the first launch goes to AppClassIntro and the value is then
				// written false.
				SharedPreferences prefs = getSharedPreferences(Config.FLAG, MODE_PRIVATE); // 0 - for
																			// private
				if (prefs.getBoolean(Config.FLAG, true)) {

					Intent intent = new Intent(SplashScreen.this, AppClassIntro.class);
					// NEW_TASK together with CLEAR_TASK starts the intro as the root of a fresh
					// task and removes the splash from it.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(intent);

					SharedPreferences.Editor editor = prefs.edit();
					editor.putBoolean(Config.FLAG, false);
					editor.apply();
				} else if (Sessions.getSession("login_status", getApplicationContext()).equals("1")) {
					Intent intent = new Intent(SplashScreen.this, HomeActivity.class);
					startActivity(intent);
				} else if (Sessions.getSession("customer_login_type_status", getApplicationContext()).equals("2")) {
					Intent intent = new Intent(SplashScreen.this, LoginActivity2.class);
					startActivity(intent);
				} else {

					// forget_pin_status is reset to "0", and pin_status is then derived from
					// otp_flag. "Y" gives "1"; "N" gives "3" when a pin_status is already saved
					// and "1" when it is not; any other otp_flag leaves pin_status unchanged.
					Sessions.saveSession("forget_pin_status", "0", getApplicationContext());

					if (Sessions.getSession("otp_flag", getApplicationContext()).equals("Y")) {
						Sessions.saveSession("pin_status", "1", getApplicationContext());
					} else if (Sessions.getSession("otp_flag", getApplicationContext()).equals("N")) {
						if (!Sessions.getSession("pin_status", getApplicationContext()).equals("") &&
								!Sessions.getSession("pin_status", getApplicationContext()).isEmpty()) {
							Sessions.saveSession("pin_status", "3", getApplicationContext());
						} else {
							Sessions.saveSession("pin_status", "1", getApplicationContext());
						}
					}
					Intent intent = new Intent(SplashScreen.this, LoginActivity2.class);
					startActivity(intent);

				}

				// Finishing in every branch keeps the splash out of the back stack.
				finish();

			}
		}, 3000L);

	}

}
