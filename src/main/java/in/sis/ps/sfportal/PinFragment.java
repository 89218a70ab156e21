/*
 * Lets the user create or enter a four-digit PIN and signs them in through two chained service
 * calls. The session value "pin_status" picks the mode when the view is built: "2" gives a plain
 * numeric field with a submit button, and any other value gives a masked field with a forgot link.
 * A PIN reaches "sfsisportal/pin" through doLogin (submit button or the keyboard Done action), or
 * automatically once four characters are typed when the status is "3". A successful PIN response
 * triggers "sfsisportal/login", and a successful login stores the token and encrypted credentials
 * in the session, then opens HomeActivity. The field pin1 carries the PIN from the moment it is
 * read to the login request and the stored credentials.
 */
package in.sis.ps.sfportal;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import in.sis.ps.sfportal.common.MyCryptography;
import in.sis.ps.sfportal.common.PinEditText;
import in.sis.ps.sfportal.common.SFPortalApplication;
import in.sis.ps.sfportal.common.ServiceResponseListener;
import in.sis.ps.sfportal.common.Sessions;
import in.sis.ps.sfportal.common.Utilities;

import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

public class PinFragment extends Fragment implements ServiceResponseListener {
    private TextView forgotTxt;
    private PinEditText pin1Edt;
    private TextView pinTxt;
    private TextView submitTxt;
    /**
     * Trimmed PIN as last read by the text watcher or doLogin; onSuccessResponse reuses it for the
     * login request and the encrypted "password" entry, so it must be set before the PIN response
     * arrives.
     */
    private String pin1 = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // A null root means the layout attributes on the XML root are not resolved against the
        // container.
        return inflater.inflate(R.layout.pin_layout, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.forgotTxt = (TextView) view.findViewById(R.id.forgotTxt);
        this.pinTxt = (TextView) view.findViewById(R.id.pinTxt);
        this.submitTxt = (TextView) view.findViewById(R.id.submitTxt);
        this.pin1Edt = (PinEditText) view.findViewById(R.id.pin1Edt);
        this.pin1Edt.requestFocus();
        // Status "2" is PIN creation, so digits stay visible and an explicit submit is needed;
        // otherwise the digits are masked as a numeric password and the forgot link replaces
        // submit.
        if (Sessions.getSession("pin_status", getActivity()).equals("2")) {
            this.pinTxt.setText("Create Your PIN");
            this.forgotTxt.setVisibility(View.GONE);
            this.submitTxt.setVisibility(View.VISIBLE);
            this.pin1Edt.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else {
            this.pin1Edt.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
            this.pinTxt.setText("Enter Your PIN");
            this.forgotTxt.setVisibility(View.VISIBLE);
            this.submitTxt.setVisibility(View.GONE);
        }
        this.pin1Edt.setOnEditorActionListener(new OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action submits; returning false leaves the event unconsumed, so
                // the keyboard's default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    PinFragment.this.doLogin();
                }
                return false;
            }
        });
        this.submitTxt.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                PinFragment.this.doLogin();
            }
        });
        this.forgotTxt.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Both flags are written before leaving: pin_status "1" for the next screen, and
                // forget_pin_status "1", which later makes the login request send forgotpin_flag
                // "Y" until a successful login resets it to "0".
                Sessions.saveSession("pin_status", "1", PinFragment.this.getActivity());
                Sessions.saveSession("forget_pin_status", "1", PinFragment.this.getActivity());
                PinFragment.this.startActivity(new Intent(PinFragment.this.getActivity(), LoginActivity2.class));
                PinFragment.this.getActivity().finish();
            }
        });
        this.pin1Edt.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                // Reads the field itself rather than the Editable argument and trims it, so
                // surrounding spaces do not count toward the length check.
                PinFragment.this.pin1 = PinFragment.this.pin1Edt.getText().toString().trim();
                // Fires only when the length is exactly 4; typing "123" does nothing, and the
                // fourth digit "1234" triggers the check below.
                if (PinFragment.this.pin1.length() == 4) {
                    Date currentDate = new Date();
                    System.out.println("PIN_STATUS : " + Sessions.getSession("pin_status", PinFragment.this.getActivity()));
                    // Existing PIN: sign in automatically once four digits are entered
                    if (Sessions.getSession("pin_status", PinFragment.this.getActivity()).equals("3")) {
                        ((InputMethodManager) PinFragment.this.getActivity().getSystemService("input_method")).hideSoftInputFromWindow(PinFragment.this.pin1Edt.getWindowToken(), 0);
                        // The keyboard is hidden first, then the same parameters as doLogin are
                        // sent, with login and logout time both set to the same current moment; in
                        // creation mode ("2") this branch is skipped and the user must press
                        // submit.
                        HashMap<String, String> params = Utilities.getInstance().getParams();
                        params.put("customerpin", PinFragment.this.pin1);
                        params.put("access_location", "chennai");
                        params.put("last_access", "login");
                        params.put("login_time", currentDate.toString());
                        params.put("logout_time", currentDate.toString());
                        Utilities.getInstance().makeServiceCall(PinFragment.this.getActivity(), true, "Signing...", "sfsisportal/pin", PinFragment.this, params, "PIN");
                    }
                }
            }
        });
    }

    public void onSuccessResponse(String url, String response, HashMap<String, String> inputAttributes, String from) {
        try {
            // A successful PIN check is followed by the real login, which sends the session email
            // and mobile plus pin1; forgotpin_flag defaults to "N" and becomes "Y" only while
            // forget_pin_status is "1".
            if (url.equals("sfsisportal/pin")) {
                HashMap<String, String> params = Utilities.getInstance().getParams();
                params.put("emailaddress", Sessions.getSession("email_id", getActivity()));
                params.put("phoneno", Sessions.getSession("mobile", getActivity()));
                params.put("customerpin", this.pin1);
                params.put("forgotpin_flag", "N");
                if (Sessions.getSession("forget_pin_status", getActivity()).equals("1")) {
                    params.put("forgotpin_flag", "Y");
                }
                Utilities.getInstance().makeServiceCall(getActivity(), true, "Signing...", "sfsisportal/login", this, params, "Login");
            } else if (url.equals("sfsisportal/login")) {
                // After login, the forget flag is cleared, oauth_token is stored (empty if the
                // response lacks it), customer_id and the PIN are encrypted into "user_name" and
                // "password", login_status is set, and this activity is replaced by HomeActivity.
                Sessions.saveSession("forget_pin_status", "0", getActivity());
                Sessions.saveSession("pending_list_status", "1", getActivity());
                Sessions.saveSession("oauth_token", new JSONObject(response).optString("oauth_token"), getActivity());
                MyCryptography  myCryptographyobj=new MyCryptography(getActivity());
                Sessions.saveSession("login_by_using", "1", getActivity());
                String rnKey = Sessions.getSession("customer_id", getActivity());
                String encryptrnKey = myCryptographyobj.encrypt(rnKey);
                Sessions.saveSession("user_name", encryptrnKey, getActivity());
                String Userpin = pin1;
                String encrypted_Userpin = myCryptographyobj.encrypt(Userpin);
                Sessions.saveSession("password", encrypted_Userpin, getActivity());
                Sessions.saveSession("login_status", "1", getActivity());
                this.startActivity(new Intent(PinFragment.this.getActivity(), HomeActivity.class));
                getActivity().finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Utilities.getInstance().showCenterToast(SFPortalApplication.getInstance().getString(R.string.qc_data_parsing_error));
        }
    }

    public void onErrorResponse(String errorcode, String message, String from) {
        // The server's message is shown as is, and the typed digits stay in the field.
        Utilities.getInstance().showCenterToast(message);
    }

    public void onNetworkFailure(String from, String message) {
        Utilities.getInstance().showCenterToast(getString(R.string.qc_no_internet_connection_available));
    }

    /**
     * Manual submit path: a PIN shorter than 4 characters, e.g. "12", is rejected with a toast;
     * "1234" goes to "sfsisportal/pin" with the same fields as the automatic path.
     */
    private void doLogin() {
        this.pin1 = this.pin1Edt.getText().toString().trim();
        Date currentDate = new Date();
        if (this.pin1.length() < 4) {
            Utilities.getInstance().showCenterToast("PIN must be 4 digits");
            return;
        }
        HashMap<String, String> params = Utilities.getInstance().getParams();
        params.put("customerpin", this.pin1);
        params.put("access_location", "chennai");
        params.put("last_access", "login");
        params.put("login_time", currentDate.toString());
        params.put("logout_time", currentDate.toString());
        Utilities.getInstance().makeServiceCall(getActivity(), true, "Signing...", "sfsisportal/pin", this, params, "PIN");
    }
}
