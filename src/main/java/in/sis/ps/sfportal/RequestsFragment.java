/*
 * Lets the user send a request: a spinner offers the request names held in HomeActivity's
 * requestarray, a text box takes a description, and submit posts both with the shared Utilities
 * parameters to "sfsisportal/reqsubmit". The reply comes back through the ServiceResponseListener
 * callbacks. On success they toast the server's message and reset the form; on a service error or
 * network failure they show a toast. Reset clears only the description and leaves the spinner
 * selection alone.
 */
package in.sis.ps.sfportal;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import in.sis.ps.sfportal.common.ServiceResponseListener;
import in.sis.ps.sfportal.common.Utilities;
import in.sis.ps.sfportal.data.StatesData;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class RequestsFragment  extends Fragment  implements ServiceResponseListener {
    private ArrayList<StatesData> reqlist = new ArrayList<StatesData>();
    /**
     * Backs the spinner adapter and is refilled from the host activity every time the view is
     * created.
     */
    private ArrayList<String> list = new ArrayList<String>();
    private ArrayAdapter<String> ad;
    private  Spinner reqSpn;
    private EditText descEdt;
    private TextView submitTxt,resetTxt;
  /**
   * Hold the values of the last submit; reqid is replaced only when the spinner has a selection,
   * otherwise it keeps its earlier value and starts as "".
   */
  private  String reqid ="",desc ="";
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.requests, container, false);
        // Allow screen capture on this screen
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        submitTxt = (TextView)rootView.findViewById(R.id.submitTxt);
        resetTxt = (TextView)rootView.findViewById(R.id.resetTxt);
        reqSpn = (Spinner) rootView.findViewById(R.id.reqSpn);
        // The request types are the active ones HomeActivity collected from "sfsisportal/requestslist".
        list.clear();
        // Casting getActivity() ties this fragment to HomeActivity; any other host activity throws
        // ClassCastException here.
        list.addAll(((HomeActivity) getActivity()).requestarray);
        ad = new ArrayAdapter<String>(getActivity(), R.layout.states_rows, list);
        reqSpn.setAdapter(ad);
        descEdt = (EditText)rootView.findViewById(R.id.descEdt);
        // While a gesture is on the description box, the parent is asked not to intercept touches,
        // so the box can scroll its own text inside a scrolling parent; the hold is released on
        // ACTION_UP. Returning false lets the EditText still handle every event as usual.
        descEdt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.descEdt) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }
                return false;
            }
        });
        submitTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed, so input made only of whitespace counts as empty and is
                // refused with a toast before any call is made.
                desc = descEdt.getText().toString().trim();
                if(desc.length()==0){
                    Utilities.getInstance().showLongToast("Enter Request");
                }else {
                    HashMap<String, String> params = Utilities.getInstance().getParams();
                    if (reqSpn.getSelectedItem() != null) {
                        reqid = reqSpn.getSelectedItem().toString();
                    }
                    // The selected item's display text is sent as requestid, next to the
                    // description, in the shared parameter map.
                    params.put("requestid",reqid);
                    params.put("requestdescription",desc);

                    // Final service call
                    Utilities.getInstance().makeServiceCall(getActivity(), true, "Loading...", "sfsisportal/reqsubmit", RequestsFragment.this, params, "Requests");
                }
            }
        });
        resetTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                descEdt.setText("");
            }
        });
        return rootView;

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        HomeActivity.titleTxt.setText("Request");
    }

    @Override
    public void onSuccessResponse(String url, String response, HashMap<String, String> params, String tag) {
        try {
            JSONObject jsonObject = new JSONObject(response);

            // Only the submit reply is handled. If the reply has no "message" key, the exception
            // is only logged and the form keeps what was typed; otherwise the spinner returns to
            // its first entry and the description is cleared.
            if(url.equals("sfsisportal/reqsubmit")){
                Utilities.getInstance().showLongToast(jsonObject.getString("message"));
                reqSpn.setSelection(0);
                descEdt.setText("");


            }

        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onErrorResponse(String url, String message, String tag) {
        // The service's error text is shown as is, and the form is left untouched so the user can
        // submit again.
        Utilities.getInstance().showLongToast(message);
    }

    @Override
    public void onNetworkFailure(String url, String tag) {
        Utilities.getInstance().showLongToast(getString(R.string.qc_no_internet_connection_available));
    }
}
