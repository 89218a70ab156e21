/*
 * Lets the user confirm a one-time code, either typed in or filled in from an incoming SMS, and on
 * success moves on to PinFragment. onCreateView wires the submit button, builds a credentials
 * GoogleApiClient, starts the SMS Retriever and registers OTPBroadcastReceiver on the host
 * activity, which calls back into onOTPReceived. Server replies come back through the
 * ServiceResponseListener callbacks, keyed by the endpoint path that was passed to
 * makeServiceCall, so the two strings must match. The receiver is tied to the view's lifetime, and
 * the API client is stopped in onPause.
 */
package in.sis.ps.sfportal;

import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import in.sis.ps.sfportal.common.PinEditText;
import in.sis.ps.sfportal.common.ServiceResponseListener;
import in.sis.ps.sfportal.common.Sessions;
import in.sis.ps.sfportal.common.Utilities;
import in.sis.ps.sfportal.smsReceiverApi.OTPBroadcastReceiver;

import java.util.HashMap;

public class OTPVerifyFragment extends Fragment implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        OTPBroadcastReceiver.OTPReceiveListener,
        ServiceResponseListener {

    /**
     * Each submit click overwrites both fields with the trimmed contents of their input fields.
     */
    private String otp = "", mobileotp = "";
    private PinEditText otpEdt;
    private TextView submitTxt;
    private EditText mobileEdt;
    private OTPBroadcastReceiver smsBroadcast;
    /**
     * Because enableAutoManage binds it to the host activity, the connection follows that
     * activity's lifecycle until onPause detaches it.
     */
    private GoogleApiClient mCredentialsApiClient;
    private final String TAG = OTPVerifyFragment.class.getCanonicalName();

    public OTPVerifyFragment() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.otpverify_frag, container, false);
        otpEdt = view.findViewById(R.id.otpEdt);
        mobileEdt = view.findViewById(R.id.mobileEdt);
        submitTxt = view.findViewById(R.id.submitTxt);

        // The code field starts focused, so the keyboard targets it first.
        otpEdt.requestFocus();
        submitTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                otp = otpEdt.getText().toString().trim();
                mobileotp = mobileEdt.getText().toString().trim();
                // An empty code makes no network call; it only writes login_status "0" and
                // pin_status "2" to the session.
                if (otp.isEmpty()) {
                    Sessions.saveSession("login_status", "0", getActivity());
                    Sessions.saveSession("pin_status", "2", getActivity());
                } else {
                    // The shared base params get sf_otp and device_ind "A" added, and the endpoint
                    // path is also the type string that onSuccessResponse switches on.
                    HashMap<String, String> params = Utilities.getInstance().getParams();
                    params.put("sf_otp", otp);
                    params.put("device_ind", "A");
                    Utilities.getInstance().makeServiceCall(getActivity(), true, "Signing...", "sfsisportal/validatesfotp",
                            OTPVerifyFragment.this, params, "ValidateOTP");
                }
            }
        });

        //Initialize OTP Broadcast receiver
        smsBroadcast = new OTPBroadcastReceiver();
        //Initialize and Build GoogleApiClient
        mCredentialsApiClient = new GoogleApiClient.Builder(getActivity())
                .addConnectionCallbacks(this)
                .enableAutoManage(getActivity(), this)
                .addApi(Auth.CREDENTIALS_API)
                .build();
        //Start Listening for SMS
        startSMSListener();

        //OTP Listener to get the OTP
        smsBroadcast.initOTPListener(this);

        //Register Receiver for Broadcast
        IntentFilter filter = new IntentFilter();
        // The filter matches only SMS_RETRIEVED_ACTION, so the receiver sees nothing but SMS
        // Retriever broadcasts.
        filter.addAction(SmsRetriever.SMS_RETRIEVED_ACTION);
        // Registered on the host activity here and unregistered from that activity in onDestroyView.
        // Keep the two calls paired.
        getActivity().registerReceiver(smsBroadcast, filter);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Auto-management is stopped before the disconnect; the client is built again only when
        // onCreateView runs again, not in onResume.
        mCredentialsApiClient.stopAutoManage(getActivity());
        mCredentialsApiClient.disconnect();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // The activity is unregistered before super.onDestroyView, while getActivity still returns
        // the host.
        getActivity().unregisterReceiver(smsBroadcast);
        super.onDestroyView();
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        Log.e(TAG, "onConnected");
    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.e(TAG, "onConnectionSuspended");
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Log.e(TAG, "onConnectionFailed");
    }

    @Override
    public void onOTPReceived(String otp) {
        Log.e(TAG, "OTP received");
        // A null or empty code is ignored, so an SMS without a code does not clear what the user
        // typed.
        if (otp != null && !otp.isEmpty()) {
            otpEdt.setText(otp.trim());
        }
    }

    @Override
    public void onOTPTimeOut() {
        // Only logged; the code field stays editable for manual entry.
        Log.e(TAG, " SMS retriever API Timeout");
    }

    /**
     * Starts SmsRetriever, which waits for ONE matching SMS message until timeout.
     * The matching SMS message will be sent via a Broadcast Intent with
     * action SmsRetriever#SMS_RETRIEVED_ACTION.
     */
    private void startSMSListener() {
        // startSmsRetriever completes asynchronously; both listeners below only log the outcome.
        SmsRetrieverClient client = SmsRetriever.getClient(getActivity());
        Task<Void> task = client.startSmsRetriever();
        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Log.e(TAG, "SMS Retriever starts");
            }
        });
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Log.e(TAG, "Error");
            }
        });
    }

    @Override
    public void onSuccessResponse(String type, String result, HashMap<String, String> params, String module) {
        try {
            // The switch compares against the endpoint path, so replies for any other type are
            // ignored.
            switch (type) {
                case "sfsisportal/validatesfotp":
                    // pin_status "2" is the same value the empty-code branch writes.
                    Sessions.saveSession("pin_status", "2", getActivity());
                    PinFragment pinFragment = new PinFragment();
                    FragmentManager fragmentManager = getFragmentManager();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    // PinFragment replaces whatever is in the R.id.frag container, under the tag
                    // "HELLO".
                    transaction.replace(R.id.frag, pinFragment, "HELLO");
                    // commitAllowingStateLoss does not throw if the reply arrives after the
                    // activity has saved its state.
                    transaction.commitAllowingStateLoss();
                    break;
            }
        } catch (Exception e) {
            // Any failure here is only printed; the user stays on this screen.
            e.printStackTrace();
        }
    }

    @Override
    public void onErrorResponse(String type, String result, String module) {
        try {
            switch (type) {
                case "sfsisportal/validatesfotp":
                    // The server's result text is shown as-is in a centered toast.
                    Utilities.getInstance().showCenterToast(result);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNetworkFailure(String type, String error) {

    }
}
