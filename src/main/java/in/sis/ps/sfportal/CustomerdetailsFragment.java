/*
 * Shows one customer's profile and lets the user propose edits to the fields the server marks as
 * editable. loadData fires two service calls, one for the profile values and one for per-field
 * edit flags, and onSuccessResponse routes each reply by its request path to fill the stored
 * strings, the views and the status strings. The edit button toggles between view mode and edit
 * mode through the shared status flag, and submit() returns every editable field to view mode. The
 * submit text diffs each field against its stored value, builds _old/_new parameter pairs, and
 * sends them only when at least one field changed and the email, if changed, is valid. The
 * download icon needs write-storage permission before it fetches the form whose URL arrives with
 * the profile.
 */
package in.sis.ps.sfportal;

import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import in.sis.ps.sfportal.common.ServiceResponseListener;
import in.sis.ps.sfportal.common.Utilities;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class CustomerdetailsFragment extends Fragment implements ServiceResponseListener {

    /**
     * Row containers, shown or hidden per customer type and per whether a proprietor name is
     * present.
     */
    private LinearLayout customeridLay, proprietorLay, nameLay, addrLay,
            customertypeLay , genderLay, dobLay, panLay, licenceLay,
            passportLay, voterLay, aadharLay, keyLay, mobileLay,
            phoneLay, emailLay, identityLay, addrproofLay, signatureLay, documentLay;

    private ImageButton editBtn;
    private TextView submitTxt;

    /**
     * Views bound in onCreateView; they are made focusable only in edit mode and locked again by
     * submit().
     */
    private EditText customeridTxt, proprietorTxt, nameTxt, addrTxt,
            customertypeTxt, genderTxt, dobTxt, panTxt, licenceTxt,
            passportTxt, voterTxt, aadharTxt, keyTxt, mobileTxt, mobileTxt2,
            phoneTxt, emailTxt, identityTxt, addrproofTxt, signatureTxt, documentTxt;

    /**
     * Stored values from the last customer details reply; they stay null until that reply is
     * parsed, so the submit handler must not run before it.
     */
    private String customerid, name, addr, customertype, gender, dob , pan , licence,
            passport , voter, key, aadhar, mobile2, phone, email, mobile,
            identity , addrproof, signature, document , proprietor;
    // The first mobile number as shown in mobileTxt; mobile keeps the whole stored value.
    private String mobileShown = "";

    /**
     * Per-field edit flags from the edit-status reply; a field is unlocked only when its flag
     * equals "Y" in any case, so while they are still "" nothing becomes editable.
     */
    private String nameStatus = "" , addrStatus = "" , customertypeStatus = "" , genderStatus = "" , dobStatus = "" ,
            panStatus = "" , licenceStatus = "" , passportStatus = "" , voterStatus = "" , aadharStatus = "" ,
            mobile2Status = "" , phoneStatus = ""  , emailStatus = "" , identityStatus = "" , addrproofStatus = "" ,
            signatureStatus = "" , documentStatus = "";


    /**
     * Number of changed fields found by the last submit click; -1 marks a rejected email so that
     * neither the send nor the "no changes" branch runs.
     */
    private int count = 0;
    /**
     * True in view mode, false in edit mode; the edit button reads it to pick its branch and
     * submit() puts it back to true.
     */
    private boolean status = true;
    private ProgressBar pbLoader;

    /**
     * Error and retry views inside rlErrorLayout, shared by showError and the retry button.
     */
    private RelativeLayout rlErrorLayout;
    private TextView tvErrorText, tvRetryBtn;
    private RelativeLayout rlTryContent;
    private LinearLayout ll_kycDocuments;
    private ScrollView sc_mainLayout;
    /**
     * Set from the customer details reply and empty until then, so a tap on the download icon
     * before that reply passes an empty URL.
     */
    private String rmnEmailApplFormUrl;
    private ImageView download_icon;
    private TextView txtDownload;
    /**
     * Ties requestPermissions to the matching branch in onRequestPermissionsResult.
     */
    private static final int PERMISSION_REQUEST_CODE = 200;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.customerdetails, container, false);
        // FLAG_SECURE stops screenshots and display on non-secure screens; it is set on the whole
        // activity window and this fragment never clears it.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        editBtn = (ImageButton) view.findViewById(R.id.editBtn);
        submitTxt = (TextView) view.findViewById(R.id.submitTxt);
        ll_kycDocuments=(LinearLayout) view.findViewById(R.id.ll_kycDocuments);
        customeridTxt = (EditText) view.findViewById(R.id.customeridTxt);
        proprietorTxt = (EditText) view.findViewById(R.id.proprietorTxt);
        nameTxt = (EditText) view.findViewById(R.id.nameEdtTxt);
        addrTxt = (EditText) view.findViewById(R.id.addrTxt);
        customertypeTxt = (EditText) view.findViewById(R.id.customertypeTxt);
        genderTxt = (EditText) view.findViewById(R.id.genderTxt);
        dobTxt = (EditText) view.findViewById(R.id.dobTxt);
        panTxt = (EditText) view.findViewById(R.id.panTxt);
        licenceTxt = (EditText) view.findViewById(R.id.licenceTxt);
        passportTxt = (EditText) view.findViewById(R.id.passportTxt);
        voterTxt = (EditText) view.findViewById(R.id.voterTxt);
        aadharTxt = (EditText) view.findViewById(R.id.aadharTxt);
        keyTxt = (EditText) view.findViewById(R.id.keyTxt);
        mobileTxt = (EditText) view.findViewById(R.id.mobileTxt);
        mobileTxt2 = (EditText) view.findViewById(R.id.mobileTxt2);
        phoneTxt = (EditText) view.findViewById(R.id.phoneTxt);
        emailTxt = (EditText) view.findViewById(R.id.emailTxt);
        identityTxt = (EditText) view.findViewById(R.id.identityTxt);
        addrproofTxt = (EditText) view.findViewById(R.id.addrproofTxt);
        signatureTxt = (EditText) view.findViewById(R.id.signatureTxt);
        documentTxt = (EditText) view.findViewById(R.id.documentTxt);
        txtDownload = (TextView) view.findViewById(R.id.txtDownload);
        download_icon = (ImageView) view.findViewById(R.id.download_icon);
        // The download needs external write access, so the permission is checked on each tap.
        download_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkPermission()) {
                    // When the permission is missing this branch is skipped and, after a grant,
                    // the user must tap again, since the permission result handler starts no
                    // download.
                    Utilities.getInstance().downloadDocumentUsingVolley(getActivity(), rmnEmailApplFormUrl, Utilities.getInstance().getParams(), "RMN Email");
                } else {
                    requestPermission();
                }
            }
        });
        customeridLay = (LinearLayout) view.findViewById(R.id.customeridLay);
        proprietorLay = (LinearLayout) view.findViewById(R.id.proprietorLay);
        nameLay = (LinearLayout) view.findViewById(R.id.nameLay);
        addrLay = (LinearLayout) view.findViewById(R.id.addrLay);
        genderLay = (LinearLayout) view.findViewById(R.id.genderLay);
        dobLay = (LinearLayout) view.findViewById(R.id.dobLay);
        panLay = (LinearLayout) view.findViewById(R.id.panLay);
        licenceLay = (LinearLayout) view.findViewById(R.id.licenceLay);
        passportLay = (LinearLayout) view.findViewById(R.id.passportLay);
        voterLay = (LinearLayout) view.findViewById(R.id.voterLay);
        aadharLay = (LinearLayout) view.findViewById(R.id.aadharLay);
        keyLay = (LinearLayout) view.findViewById(R.id.keyLay);
        mobileLay = (LinearLayout) view.findViewById(R.id.mobileLay);
        phoneLay = (LinearLayout) view.findViewById(R.id.phoneLay);
        identityLay = (LinearLayout) view.findViewById(R.id.identityLay);
        addrproofLay = (LinearLayout) view.findViewById(R.id.addrproofLay);
        signatureLay = (LinearLayout) view.findViewById(R.id.signatureLay);
        documentLay = (LinearLayout) view.findViewById(R.id.documentLay);
        sc_mainLayout = (ScrollView) view.findViewById(R.id.sc_mainLayout);

        tvRetryBtn = (TextView) view.findViewById(R.id.tv_retryBtn);
        rlErrorLayout = (RelativeLayout) view.findViewById(R.id.rl_errorLayout);
        pbLoader = (ProgressBar) view.findViewById(R.id.pbLoader);
        rlTryContent = (RelativeLayout) view.findViewById(R.id.rl_retryContent);
        tvErrorText = (TextView) view.findViewById(R.id.tv_errorText);

        // Retry hides the content, shows the loader in the error layout and repeats both service
        // calls.
        tvRetryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sc_mainLayout.setVisibility(View.GONE);
                rlErrorLayout.setVisibility(View.VISIBLE);
                rlTryContent.setVisibility(View.GONE);
                pbLoader.setVisibility(View.VISIBLE);
                loadData();
            }
        });

        // Both requests start before the edit listener is attached; their replies can arrive in
        // either order and each branch of onSuccessResponse handles its own part.
        loadData();

        // One button toggles edit mode: the first press unlocks the flagged fields, the second
        // press cancels through submit() without restoring any typed text.
        editBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitTxt.setVisibility(View.VISIBLE);
                // status true means view mode, so this press enters edit mode.
                if (status){
                    editBtn.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);

                    // nameTxt gets only the border drawable, while the later fields also get the
                    // edit colour set after it, which replaces the border drawable as the
                    // background.
                    if(nameStatus.equalsIgnoreCase("Y")) {
                        nameTxt.setBackgroundResource(R.drawable.border);
                        nameTxt.setFocusable(true);
                        nameTxt.setFocusableInTouchMode(true);
                    }

                    if(addrStatus.equalsIgnoreCase("Y")) {
                        addrTxt.setBackgroundResource(R.drawable.border);
                        addrTxt.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorCustomerEdit));
                        addrTxt.setFocusable(true);
                        addrTxt.setFocusableInTouchMode(true);
                    }

                    if(customertypeStatus.equalsIgnoreCase("Y")) {
                        customertypeTxt.setBackgroundResource(R.drawable.border);
                        customertypeTxt.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorCustomerEdit));
                        customertypeTxt.setFocusable(true);
                        customertypeTxt.setFocusableInTouchMode(true);
                    }

                    if(genderStatus.equalsIgnoreCase("Y")) {
                        genderTxt.setBackgroundResource(R.drawable.border);
                        genderTxt.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorCustomerEdit));
                        genderTxt.setFocusable(true);
                        genderTxt.setFocusableInTouchMode(true);
                    }

                    if(dobStatus.equalsIgnoreCase("Y")) {
                        dobTxt.setBackgroundResource(R.drawable.border);
                        dobTxt.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorCustomerEdit));
                        dobTxt.setFocusable(true);
                        dobTxt.setFocusableInTouchMode(true);
                    }

                    if(panStatus.equalsIgnoreCase("Y")) {
                        panTxt.setBackgroundResource(R.drawable.border);
                        panTxt.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorCustomerEdit));
                        panTxt.setFocusable(true);
                        panTxt.setFocusableInTouchMode(true);
                    }

                    if(licenceStatus.equalsIgnoreCase("Y")) {
                        licenceTxt.setBackgroundResource(R.drawable.border);
                        licenceTxt.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorCustomerEdit));
                        licenceTxt.setFocusable(true);
                        licenceTxt.setFocusableInTouchMode(true);
                    }

                    if(passportStatus.equalsIgnoreCase("Y")) {
                        passportTxt.setBackgroundResource(R.drawable.border);
                        passportTxt.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorCustomerEdit));
                        passportTxt.setFocusable(true);
                        passportTxt.setFocusableInTouchMode(true);
                    }

                    if(voterStatus.equalsIgnoreCase("Y")) {
                        voterTxt.setBackgroundResource(R.drawable.border);
                        voterTxt.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorCustomerEdit));
                        voterTxt.setFocusable(true);
                        voterTxt.setFocusableInTouchMode(true);
                    }

                    if(aadharStatus.equalsIgnoreCase("Y")) {
                        aadharTxt.setBackgroundResource(R.drawable.border);
                        aadharTxt.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorCustomerEdit));
                        aadharTxt.setFocusable(true);
                        aadharTxt.setFocusableInTouchMode(true);
                    }

                    if(phoneStatus.equalsIgnoreCase("Y")) {
                        phoneTxt.setBackgroundResource(R.drawable.border);
                        phoneTxt.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorCustomerEdit));
                        phoneTxt.setFocusable(true);
                        phoneTxt.setFocusableInTouchMode(true);
                    }

                    // The mobile flag governs mobileTxt, the first number only; mobileTxt2 with
                    // the extra numbers is never unlocked here.
                    if(mobile2Status.equalsIgnoreCase("Y")) {
                        mobileTxt.setBackgroundResource(R.drawable.border);
                        mobileTxt.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorCustomerEdit));
                        mobileTxt.setFocusable(true);
                        mobileTxt.setFocusableInTouchMode(true);
                    }

                    if(emailStatus.equalsIgnoreCase("Y")) {
                        emailTxt.setBackgroundResource(R.drawable.border);
                        emailTxt.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorCustomerEdit));
                        emailTxt.setFocusable(true);
                        emailTxt.setFocusableInTouchMode(true);
                    }

                    if(identityStatus.equalsIgnoreCase("Y")) {
                        identityTxt.setBackgroundResource(R.drawable.border);
                        identityTxt.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorCustomerEdit));
                        identityTxt.setFocusable(true);
                        identityTxt.setFocusableInTouchMode(true);
                    }

                    if(addrproofStatus.equalsIgnoreCase("Y")) {
                        addrproofTxt.setBackgroundResource(R.drawable.border);
                        addrproofTxt.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorCustomerEdit));
                        addrproofTxt.setFocusable(true);
                        addrproofTxt.setFocusableInTouchMode(true);
                    }

                    if(signatureStatus.equalsIgnoreCase("Y")) {
                        signatureTxt.setBackgroundResource(R.drawable.border);
                        signatureTxt.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorCustomerEdit));
                        signatureTxt.setFocusable(true);
                        signatureTxt.setFocusableInTouchMode(true);
                    }

                    // Fields documentTxt, keyTxt, customeridTxt and proprietorTxt have no flag
                    // check and stay read-only in edit mode.
                    status = false;
                }else {
                    // Cancel path: hide submit, restore the edit icon and lock all fields through
                    // submit().
                    submitTxt.setVisibility(View.GONE);
                    editBtn.setImageResource(android.R.drawable.ic_menu_edit);
                    submit();
                    status = true;
                }
            }
        });

        // Builds the edit request from the fields whose text differs from the stored values;
        // comparisons ignore case, so changing "abc" to "ABC" counts as no change.
        submitTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each click starts from the common parameters returned by Utilities and adds only
                // the changed fields to them.
                HashMap<String, String> params = Utilities.getInstance().getParams();
                // Reset so a previous click's -1 or positive count cannot leak into this one.
                count = 0;

                // A differing field adds both its stored and new values, then its view is put back
                // to the stored value, so the screen shows the old data until the profile is
                // reloaded.
                if(!name.equalsIgnoreCase(nameTxt.getText().toString())) {
                    String nameEdt = nameTxt.getText().toString();
                    params.put("name_old", name);
                    params.put("name_new", nameEdt);

                    nameTxt.setText(name);
                    count++;
                }
                if(!addr.equalsIgnoreCase(addrTxt.getText().toString())) {
                    params.put("addr_old", addr);
                    params.put("addr_new", addrTxt.getText().toString());

                    addrTxt.setText(addr);
                    count++;
                }
                if(!customertype.equalsIgnoreCase(customertypeTxt.getText().toString())) {
                    params.put("customertype_old", customertype);
                    params.put("customertype_new", customertypeTxt.getText().toString());

                    customertypeTxt.setText(customertype);
                    count++;
                }
                if(!gender.equalsIgnoreCase(genderTxt.getText().toString())) {
                    params.put("gender_old", gender);
                    params.put("gender_new", genderTxt.getText().toString());

                    genderTxt.setText(gender);
                    count++;
                }
                if(!dob.equalsIgnoreCase(dobTxt.getText().toString())) {
                    params.put("dob_old", dob);
                    params.put("dob_new", dobTxt.getText().toString());

                    dobTxt.setText(dob);
                    count++;
                }
                if(!pan.equalsIgnoreCase(panTxt.getText().toString())) {
                    params.put("pan_old", pan);
                    params.put("pan_new", panTxt.getText().toString());

                    panTxt.setText(pan);
                    count++;
                }
                if(!licence.equalsIgnoreCase(licenceTxt.getText().toString())) {
                    params.put("licence_old", licence);
                    params.put("licence_new", licenceTxt.getText().toString());

                    licenceTxt.setText(licence);
                    count++;
                }
                if(!passport.equalsIgnoreCase(passportTxt.getText().toString())) {
                    params.put("passport_old", passport);
                    params.put("passport_new", passportTxt.getText().toString());

                    passportTxt.setText(passport);
                    count++;
                }
                if(!voter.equalsIgnoreCase(voterTxt.getText().toString())) {
                    params.put("voter_old", voter);
                    params.put("voter_new", voterTxt.getText().toString());

                    voterTxt.setText(voter);
                    count++;
                }
                if(!aadhar.equalsIgnoreCase(aadharTxt.getText().toString())) {
                    params.put("aadhar_old", aadhar);
                    params.put("aadhar_new", aadharTxt.getText().toString());

                    aadharTxt.setText(aadhar);
                    count++;
                }
                // Mobile compares against mobileShown, the first number only, but sends the full
                // stored mobile value as the old value; for stored "111,222" and typed "333" the
                // pair is "111,222" and "333".
                if(!mobileShown.equalsIgnoreCase(mobileTxt.getText().toString())) {
                    params.put("mobile_no_old", mobile);
                    params.put("mobile_no_new", mobileTxt.getText().toString());

                    mobileTxt.setText(mobileShown);
                    count++;
                }
                if(!phone.equalsIgnoreCase(phoneTxt.getText().toString())) {
                    params.put("phone_no_old", phone);
                    params.put("phone_no_new", phoneTxt.getText().toString());

                    phoneTxt.setText(phone);
                    count++;
                }
                if(!identity.equalsIgnoreCase(identityTxt.getText().toString())) {
                    params.put("identity_old", identity);
                    params.put("identity_new", identityTxt.getText().toString());

                    identityTxt.setText(identity);
                    count++;
                }
                if(!addrproof.equalsIgnoreCase(addrproofTxt.getText().toString())) {
                    params.put("addrproof_old", addrproof);
                    params.put("addrproof_new", addrproofTxt.getText().toString());

                    addrproofTxt.setText(addrproof);
                    count++;
                }
                if(!signature.equalsIgnoreCase(signatureTxt.getText().toString())) {
                    params.put("signature_old", signature);
                    params.put("signature_new", signatureTxt.getText().toString());

                    signatureTxt.setText(signature);
                    count++;
                }

                // Email is checked last, so by the time an invalid address is found, every earlier
                // changed field has already been reset to its stored value.
                if(!email.equalsIgnoreCase(emailTxt.getText().toString())) {
                    if (!Patterns.EMAIL_ADDRESS.matcher(emailTxt.getText().toString()).matches()) {
                        Utilities.getInstance().showCenterToast(getResources().getString(R.string.valid_email));
                        // Forces count to -1: with name changed and a bad email, count goes from 1
                        // to -1, nothing is sent, no "no changes" toast appears, and edit mode
                        // stays open.
                        count = 0;
                        --count;
                    } else {
                        params.put("email_old", email);
                        params.put("email_new", emailTxt.getText().toString());

                        emailTxt.setText(email);
                        count++;
                    }
                } else if (count < 0){
                    count = 0;
                }

                // Sent on every request; because a changed name was reset above, this holds the
                // stored name, or the typed name when it matched ignoring case.
                params.put("customer_disp_name", nameTxt.getText().toString());

                // A positive count sends the edit; the reply lands in the editcustomerDetails
                // branch, which returns the screen to view mode.
                if (count > 0){
                    // Send the edited details
                    Utilities.getInstance().makeServiceCall(getActivity(), true, "Loading...",
                            "sfsisportal/editcustomerDetails", CustomerdetailsFragment.this, params, "Login");
                }else if (count >= 0) {
                    // Reached only when count is exactly 0; it leaves edit mode the same way a
                    // successful send does.
                    Utilities.getInstance().showLongToast("No changes made");
                    submit();
                    editBtn.setImageResource(android.R.drawable.ic_menu_edit);
                }
            }
        });

        return view;
    }

    /**
     * Fires both requests with this fragment as listener; each reply is told apart by its request
     * path, and the "Login" and "Status" tags are not read by this class.
     */
    private void loadData(){
        //To get customer details
        Utilities.getInstance().makeServiceCall(getActivity(), false, null,
                "sfsisportal/customerdetails", CustomerdetailsFragment.this,
                Utilities.getInstance().getParams(), "Login");

        //To get status of Edit option
        Utilities.getInstance().makeServiceCall(getActivity(), false, null,
                "sfsisportal/customereditstatus", CustomerdetailsFragment.this,
                Utilities.getInstance().getParams(), "Status");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Sets the activity's shared title view each time this fragment's view is created.
        HomeActivity.titleTxt.setText("Customer Details");
    }

    /**
     * Dispatches on requestType matching the path string given to makeServiceCall; any JSON error,
     * such as a missing array or an empty one at index 0, skips the rest of that branch and is
     * only printed.
     */
    @Override
    public void onSuccessResponse(String requestType, String response, HashMap<String, String> request, String tagId) {

        try {
            JSONObject jsonObject = new JSONObject(response);

            // After a successful edit the screen returns to view mode, but no reload is started,
            // so the views keep the values they were reset to.
            if(requestType.equals("sfsisportal/editcustomerDetails")){
                Utilities.getInstance().showLongToast(jsonObject.optString("message", ""));

                editBtn.setImageResource(android.R.drawable.ic_menu_edit);
                submit();
                rlErrorLayout.setVisibility(View.GONE);
            }else if(requestType.equals("sfsisportal/customereditstatus")){

                // Only the first element of the list is read; an empty list throws and leaves
                // every flag at its previous value.
                JSONArray jsonArray = jsonObject.getJSONArray("customerstatus_list");
                nameStatus = jsonArray.getJSONObject(0).optString("customer_name","");
                addrStatus = jsonArray.getJSONObject(0).optString("address","");
                customertypeStatus = jsonArray.getJSONObject(0).optString("customer_type","");
                genderStatus = jsonArray.getJSONObject(0).optString("gender","");
                dobStatus = jsonArray.getJSONObject(0).optString("dob","");
                panStatus = jsonArray.getJSONObject(0).optString("pan","");
                licenceStatus = jsonArray.getJSONObject(0).optString("licence","");
                passportStatus = jsonArray.getJSONObject(0).optString("passport_no","");
                voterStatus = jsonArray.getJSONObject(0).optString("voter_id","");
                aadharStatus = jsonArray.getJSONObject(0).optString("adhar_no","");
                mobile2Status = jsonArray.getJSONObject(0).optString("mobile","");
                phoneStatus = jsonArray.getJSONObject(0).optString("phone","").replace(",","\n");
                emailStatus = jsonArray.getJSONObject(0).optString("email","");
                identityStatus = jsonArray.getJSONObject(0).optString("identity_proof","");
                addrproofStatus = jsonArray.getJSONObject(0).optString("addr_proof","");
                signatureStatus = jsonArray.getJSONObject(0).optString("signature_proof","");
                documentStatus = jsonArray.getJSONObject(0).optString("document_proof","").replace("\r","\n");

                rlErrorLayout.setVisibility(View.GONE);
            }else if(requestType.equals("sfsisportal/customerdetails")){
                // Only the first customer in the list is used; keys here differ from the
                // edit-status keys, for example "addr" versus "address" and "driving_licence"
                // versus "licence".
                JSONArray jsonArray = jsonObject.getJSONArray("customer_details");
                customerid = jsonArray.getJSONObject(0).optString("customer_id","");
                name = jsonArray.getJSONObject(0).optString("customer_name","");
                addr = jsonArray.getJSONObject(0).optString("addr","");
                customertype = jsonArray.getJSONObject(0).optString("customer_type","");
                gender = jsonArray.getJSONObject(0).optString("gender","");
                dob = jsonArray.getJSONObject(0).optString("dob","");
                pan = jsonArray.getJSONObject(0).optString("pan","");
                licence = jsonArray.getJSONObject(0).optString("driving_licence","");
                passport = jsonArray.getJSONObject(0).optString("passport_no","");
                voter = jsonArray.getJSONObject(0).optString("voter_id","");
                key = jsonArray.getJSONObject(0).optString("key_official_name","");
                aadhar = jsonArray.getJSONObject(0).optString("adhar_no","");
                phone = jsonArray.getJSONObject(0).optString("ph_no","").replace(",","\n");
                email = jsonArray.getJSONObject(0).optString("email","");
                mobile = jsonArray.getJSONObject(0).optString("mobile_no1","");
                identity = jsonArray.getJSONObject(0).optString("identity_proof","");
                addrproof = jsonArray.getJSONObject(0).optString("addr_proof","");
                signature = jsonArray.getJSONObject(0).optString("signature_proof","");
                document = jsonArray.getJSONObject(0).optString("document_proof","").replace("\r","\n");
                proprietor = jsonArray.getJSONObject(0).optString("properator_name","");
                // The form URL is read from the top-level object, not from the customer entry, and
                // the download text is shown whether or not the URL is empty.
                rmnEmailApplFormUrl=jsonObject.optString("rmn_email_appl_form_url","");
                txtDownload.setVisibility(View.VISIBLE);
                // Fills every view except the two mobile views, which are built from raw JSON
                // below.
                setProfiledata();

                // Since && binds before ||, the KYC block shows when the hp flag is set, or the
                // fleet and deposit flags are both set; it hides when only deposit applies without
                // hp or fleet, and shows otherwise.
                if (Utilities.hpApplicableProfile || Utilities.fleetApplicableProfile && Utilities.depositApplicableProfile ){
                    ll_kycDocuments.setVisibility(View.VISIBLE);
                }else if (Utilities.depositApplicableProfile ){
                   ll_kycDocuments.setVisibility(View.GONE);
                }else {
                    ll_kycDocuments.setVisibility(View.VISIBLE);
                }

                // mobile_no1 takes priority: its first number goes to mobileTxt and the rest, one
                // per line, go to mobileTxt2.
                if(!jsonArray.getJSONObject(0).optString("mobile_no1","").equals("")) {
                    String[] mobile = jsonArray.getJSONObject(0).optString("mobile_no1", "").split(",");

                    // Example: mobile_no1 "111,222,333" gives mobileTxt "111" and mobileTxt2
                    // "222\n333".
                    if(mobile.length > 1){
                        mobileTxt.setText( mobile[0] );
                        String mobile_no = "";
                        for(int i = 1; i< mobile.length; i++){
                            if (mobile_no.equals("")) {
                                mobile_no = mobile[i];
                            }else {
                                mobile_no = mobile_no + "\n" + mobile[i];
                            }
                        }
                        mobileTxt2.setText(mobile_no);

                        if (!jsonArray.getJSONObject(0).optString("mobile_no","").equals("")) {
                            // mobile_no is appended after the extra mobile_no1 numbers: with
                            // mobile_no "444,555" the example above becomes "222\n333\n444\n555".
                            mobileTxt2.setText(mobile_no.replace(",","\n")+"\n"+jsonArray.getJSONObject(0).optString("mobile_no","").replace(",", "\n"));
                        }
                    }else {
                        // A single mobile_no1 value fills mobileTxt alone, and any mobile_no
                        // numbers form the whole of mobileTxt2.
                        mobileTxt.setText(jsonArray.getJSONObject(0).optString("mobile_no1", ""));
                        if (!jsonArray.getJSONObject(0).optString("mobile_no","").equals("")) {
                            mobileTxt2.setText(jsonArray.getJSONObject(0).optString("mobile_no", "").replace(",","\n"));
                        }
                    }
                }else if (!jsonArray.getJSONObject(0).optString("mobile_no","").equals("")){
                    // Without mobile_no1, the same split applies to mobile_no: "444,555" gives
                    // mobileTxt "444" and mobileTxt2 "555".
                    String[] mobile_no = jsonArray.getJSONObject(0).optString("mobile_no", "").split(",");

                    if(mobile_no.length > 1){
                        mobileTxt.setText( mobile_no[0] );

                        String mobile = "";
                        for(int i = 1; i< mobile_no.length; i++){
                            if (mobile.equals("")) {
                                mobile = mobile_no[i];
                            }else {
                                mobile = mobile + "\n" + mobile_no[i];
                            }
                        }
                        mobileTxt2.setText(mobile);
                    }else {
                        mobileTxt.setText(jsonArray.getJSONObject(0).optString("mobile_no", "").replace(",","\n"));
                    }
                }


                // Captured after the split so the submit handler compares against exactly what the
                // user saw in mobileTxt.
                mobileShown = mobileTxt.getText().toString();

                // mobileTxt2 is hidden when it holds no numbers.
                if (mobileTxt2.getText().toString().equals("")){
                    mobileTxt2.setVisibility(View.GONE);
                }

                // Types other than INDIVIDUAL or "Proprietor Name" (any case) are treated as
                // non-person customers and lose the personal identity rows.
                if (!(jsonArray.getJSONObject(0).optString("customer_type","").equalsIgnoreCase("INDIVIDUAL") || jsonArray.getJSONObject(0).optString("customer_type","").equalsIgnoreCase("Proprietor Name")) ){
                    genderLay.setVisibility(View.GONE);
                    dobLay.setVisibility(View.GONE);
                    licenceLay.setVisibility(View.GONE);
                    passportLay.setVisibility(View.GONE);
                    voterLay.setVisibility(View.GONE);
                    aadharLay.setVisibility(View.GONE);
                    identityLay.setVisibility(View.GONE);
                    addrproofLay.setVisibility(View.GONE);
                    signatureLay.setVisibility(View.GONE);
                }else{
                    // The proprietor row hides only on "" or an exact "NIL"; other spellings such
                    // as "nil" stay visible.
                    if(jsonArray.getJSONObject(0).optString("properator_name","").equals("") || jsonArray.getJSONObject(0).optString("properator_name","").equals("NIL") ){
                        proprietorLay.setVisibility(View.GONE);
                    }
                    documentLay.setVisibility(View.GONE);
                    keyLay.setVisibility(View.GONE);
                }
                // The content is revealed only here, after a parsed details reply, so the
                // edit-status reply alone never shows the screen.
                sc_mainLayout.setVisibility(View.VISIBLE);
                rlErrorLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // Parsing errors are only printed; the loader and error layout stay as they were, so a
            // failed reply can leave the loader showing.
            e.printStackTrace();
        }
    }

    /**
     * A server-side error shows its message with no retry button, so the user cannot re-request
     * from this screen.
     */
    @Override
    public void onErrorResponse(String requestType, String response, String tagId) {
        try {
            showError(response, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A network failure shows a fixed no-connection message and offers retry, which runs loadData
     * again.
     */
    @Override
    public void onNetworkFailure(String requestType, String error) {
        showError(getString(R.string.qc_no_internet_connection_available), true);
    }

    /**
     * Swaps the loader for the error text inside rlErrorLayout; it does not change rlErrorLayout
     * or sc_mainLayout visibility itself.
     */
    private void showError(String error, boolean isRetryNeeded){
        pbLoader.setVisibility(View.GONE);
        rlTryContent.setVisibility(View.VISIBLE);

        if(isRetryNeeded)
            tvRetryBtn.setVisibility(View.VISIBLE);
        else
            tvRetryBtn.setVisibility(View.GONE);

        tvErrorText.setText(error);
    }

    /**
     * This is shared by cancel, "no changes" and a successful edit. It hides submit, returns to
     * view mode and locks the listed fields.
     */
    public void submit(){
        // Hiding submit here also covers the "no changes" and success paths, which never hide it
        // directly.
        submitTxt.setVisibility(View.GONE);

        // Resetting the flag keeps the next edit-button press on the enter-edit branch, whichever
        // path called this.
        status = true;

        // Resource 0 removes both the border drawable and the edit colour; text is left untouched,
        // so a cancelled edit keeps whatever the user typed.
        nameTxt.setBackgroundResource(0);
        nameTxt.setFocusable(false);
        nameTxt.setFocusableInTouchMode(false);

        addrTxt.setBackgroundResource(0);
        addrTxt.setFocusable(false);
        addrTxt.setFocusableInTouchMode(false);

        customertypeTxt.setBackgroundResource(0);
        customertypeTxt.setFocusable(false);
        customertypeTxt.setFocusableInTouchMode(false);

        genderTxt.setBackgroundResource(0);
        genderTxt.setFocusable(false);
        genderTxt.setFocusableInTouchMode(false);

        dobTxt.setBackgroundResource(0);
        dobTxt.setFocusable(false);
        dobTxt.setFocusableInTouchMode(false);

        panTxt.setBackgroundResource(0);
        panTxt.setFocusable(false);
        panTxt.setFocusableInTouchMode(false);

        licenceTxt.setBackgroundResource(0);
        licenceTxt.setFocusable(false);
        licenceTxt.setFocusableInTouchMode(false);

        passportTxt.setBackgroundResource(0);
        passportTxt.setFocusable(false);
        passportTxt.setFocusableInTouchMode(false);

        voterTxt.setBackgroundResource(0);
        voterTxt.setFocusable(false);
        voterTxt.setFocusableInTouchMode(false);

        aadharTxt.setBackgroundResource(0);
        aadharTxt.setFocusable(false);
        aadharTxt.setFocusableInTouchMode(false);

        mobileTxt.setBackgroundResource(0);
        mobileTxt.setFocusable(false);
        mobileTxt.setFocusableInTouchMode(false);

        phoneTxt.setBackgroundResource(0);
        phoneTxt.setFocusable(false);
        phoneTxt.setFocusableInTouchMode(false);

        emailTxt.setBackgroundResource(0);
        emailTxt.setFocusable(false);
        emailTxt.setFocusableInTouchMode(false);

        identityTxt.setBackgroundResource(0);
        identityTxt.setFocusable(false);
        identityTxt.setFocusableInTouchMode(false);

        addrproofTxt.setBackgroundResource(0);
        addrproofTxt.setFocusable(false);
        addrproofTxt.setFocusableInTouchMode(false);

        signatureTxt.setBackgroundResource(0);
        signatureTxt.setFocusable(false);
        signatureTxt.setFocusableInTouchMode(false);
    }

    /**
     * Checks only the write-storage permission, the one the download listener needs.
     */
    private boolean checkPermission() {

        int result = ActivityCompat.checkSelfPermission(getActivity(), WRITE_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED;
    }
    private void requestPermission() {

        // Uses the fragment's requestPermissions, so the result comes back to this fragment's
        // onRequestPermissionsResult.
        requestPermissions(new String[]{WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
    }

    /**
     * Handles only the download permission request; a grant does nothing here, and the user taps
     * the icon again to download.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, final String permissions[], int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // An empty result array, which Android delivers when the request is interrupted,
                // is ignored.
                if (grantResults.length > 0) {
                    boolean accessExternalStorage = grantResults[0] == PackageManager.PERMISSION_GRANTED;

                    // Only grantResults[0] is read, matching the single permission requested.
                    if (!accessExternalStorage) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // The rationale dialog appears only when the system still allows
                            // asking; after a permanent denial this is false and nothing is shown.
                            if (shouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE)) {
                                showMessageOKCancel("You need to allow access External Permission",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // OK re-issues the same request with the same code,
                                                // so the result returns to this method again.
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                    requestPermissions(new String[]{WRITE_EXTERNAL_STORAGE},
                                                            PERMISSION_REQUEST_CODE);
                                                }
                                            }
                                        });

                                return;
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * Copies the stored strings into their views; a null stored value sets empty text.
     */
    private void setProfiledata(){
        customeridTxt.setText(customerid);
        nameTxt.setText(name);
        addrTxt.setText(addr);
        customertypeTxt.setText(customertype);
        genderTxt.setText(gender);
        dobTxt.setText(dob);
        panTxt.setText(pan);
        licenceTxt.setText(licence);
        passportTxt.setText(passport);
        voterTxt.setText(voter);
        keyTxt.setText(key);
        aadharTxt.setText(aadhar);
        phoneTxt.setText(phone);
        emailTxt.setText(email);
        identityTxt.setText(identity);
        addrproofTxt.setText(addrproof);
        signatureTxt.setText(signature);
        documentTxt.setText(document);
        proprietorTxt.setText(proprietor);
    }

    /**
     * OK runs the given listener; Cancel has no listener, so it only closes the dialog and the
     * permission stays denied.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

}
