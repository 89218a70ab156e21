/*
 * Collects free-text feedback and sends it to the "sfsisportal/feedback" service through
 * Utilities. The outcome comes back through the ServiceResponseListener callbacks this class
 * implements. On success it shows the message from the reply and clears the input; errors and
 * network failures are reported as toasts.
 */
package in.sis.ps.sfportal;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import in.sis.ps.sfportal.common.ServiceResponseListener;
import in.sis.ps.sfportal.common.Utilities;

import java.util.HashMap;

import org.json.JSONObject;

public class FeedbackFragment extends Fragment implements ServiceResponseListener {
    private EditText customerIdEdt;
    private TextView signinTxt, resetTxt;
    private String customer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View itemView= inflater.inflate(R.layout.feedback, container, false);
        // Clears FLAG_SECURE on the host window, so this screen can be captured.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        customerIdEdt= itemView.findViewById(R.id.customerIdEdt);
        signinTxt= itemView.findViewById(R.id.signinTxt);
        resetTxt= itemView.findViewById(R.id.resetTxt);

        customerIdEdt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Handle ScrollView scroll events
                if (v.getId() == R.id.customerIdEdt) {
                    // While a finger is down on the input, the parent is asked not to take over
                    // the gesture, so the text field can scroll its own lines inside a scrolling
                    // container. ACTION_UP hands control back to the parent.
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }
                // Returning false leaves the event unconsumed, so the field still handles focus,
                // the cursor and typing itself.
                return false;
            }
        });

        signinTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customer= customerIdEdt.getText().toString().trim();
                // The text is trimmed first, so input made only of spaces counts as empty and is
                // not sent.
                if (customer.length()==0)
                    Utilities.getInstance().showLongToast("Enter feedback");
                else {
                    // Base parameters come from Utilities, and the trimmed text is added under
                    // "feedback". This fragment is the listener for the reply, with task name
                    // "Login".
                    HashMap<String, String> sendParam = Utilities.getInstance().getParams();
                    sendParam.put("feedback", customer);
                    Utilities.getInstance().makeServiceCall(getActivity(), true, "Loading....", "sfsisportal/feedback", FeedbackFragment.this, sendParam, "Login");
                }
            }
        });

        resetTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customerIdEdt.setText("");
            }
        });
        return itemView;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        HomeActivity.titleTxt.setText("Feedback");
    }


    @Override
    public void onSuccessResponse(String serviceName, String responseData, HashMap<String, String> postParams, String taskname) {
        try {
            // Any parse failure, including a reply without "message", is only printed, and the
            // input then keeps its text.
            JSONObject jResp = new JSONObject(responseData);
            Utilities.getInstance().showLongToast(jResp.getString("message"));
            customerIdEdt.setText("");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onErrorResponse(String serviceName, String errorMessage, String taskName) {
        Utilities.getInstance().showLongToast(errorMessage);
    }

    @Override
    public void onNetworkFailure(String serviceName, String errorMessage) {
        // The service's own error text is ignored here in favour of a fixed no-connection message.
        Utilities.getInstance().showLongToast(getString(R.string.qc_no_internet_connection_available));
    }
}
