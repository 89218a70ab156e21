/*
 * Shows branch offices on a map, filtered by a state spinner and a district spinner. onCreateView
 * wires both spinners, then states() fills the state list from a built-in array and preselects TN.
 * Choosing TN or KL refills the district spinner and draws all of that state's branches; choosing
 * a district that has its own list calls the matching branch_ method. Each branch_ method clears
 * the map and the shared markerarray, parses a built-in JSON list and passes each branch to
 * drawMarker. drawMarker records the marker's index so MarkerInfoWindowAdapter can show that
 * branch's name, address and phone.
 */
package in.sis.ps.sfportal;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import in.sis.ps.sfportal.common.ServiceResponseListener;
import in.sis.ps.sfportal.common.Sessions;
import in.sis.ps.sfportal.common.Utilities;
import in.sis.ps.sfportal.data.MarkerData;
import in.sis.ps.sfportal.data.StatesData;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own ServiceResponseListener, so the three callbacks below get the replies for the
 * states, cities and branch_list services. They write into the same lists and spinners as the
 * built-in data methods, and whichever source fills a list last decides what the spinner shows.
 */
public class Contactus_mapFragment extends Fragment implements ServiceResponseListener{

    /**
     * Static, so it is shared by every instance and outlives the view. Each fill, from states() or
     * from a states reply, appends a block that starts with the select entry (code SX) and then
     * lists the states; nothing here clears it. The state listener reads it at position + 1, so
     * its order must follow list with the select entry in front. For example, list position 21,
     * TAMIL NADU, reads entry 22, code TN.
     */
    public static ArrayList<StatesData> statesarray = new ArrayList<StatesData>();
    public static ArrayList<StatesData> cityarray = new ArrayList<StatesData>();
    /**
     * Holds the branches drawn by the last branch_ method, in drawing order. The info window looks
     * branches up here by the index recorded for each marker. The branch_list response also
     * appends here but draws no markers.
     */
    public static ArrayList<MarkerData> markerarray = new ArrayList<MarkerData>();
    /**
     * Maps each marker's id to the markerarray index of the branch it shows. drawMarker writes to
     * it and the info window adapter reads from it.
     */
    private HashMap<String, Integer> markerIndex = new HashMap<String, Integer>();
    public static ArrayList<LatLng> latarray = new ArrayList<LatLng>();
/**
 * Set in onCreateView from the inflated layout; the listeners and adapter setters below need both
 * to be non-null.
 */
private Spinner stateSpn,citySpn;
    /**
     * ad shows list and ad2 shows list2. An ArrayAdapter keeps the very list it was built on, so
     * clearing list2 also empties the data behind ad2. Each adapter is rebuilt whenever its list
     * is refilled.
     */
    private ArrayAdapter<String> ad, ad2;
    /**
     * Holds state names only, without the select entry that leads statesarray, so state spinner
     * position p corresponds to statesarray entry p + 1.
     */
    private ArrayList<String> list = new ArrayList<String>();
    /**
     * District names for the current state, with "All" fixed at index 0. The city listener reads
     * the chosen name from here by spinner position and compares it with the names that have a
     * branch_ method.
     */
    private ArrayList<String> list2 = new ArrayList<String>();
    /**
     * An index into list, not into statesarray, of the state to preselect. states() sets it to
     * TN's index, and a states reply sets it to the index of the session's state. It keeps its
     * previous value when nothing matches.
     */
    int code = 0;
    /**
     * Code of the state last chosen in the state spinner, or of the session's state after a states
     * reply. The city listener uses it to decide which branch_ methods apply. It stays empty until
     * one of these sets it.
     */
    String state_code="";
       @Override
       public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
           // attachToRoot is false because the view is returned, and the framework adds it to
           // container itself.
           View v = inflater.inflate(R.layout.contactus_map, container, false);
           stateSpn = (Spinner) v.findViewById(R.id.stateSpn);
           citySpn = (Spinner) v.findViewById(R.id.citySpn);
           // Every branch_ method and drawMarker call into googleMap, so it has to be set before a
           // state selection reaches them. Exceptions raised there are caught inside the branch_
           // methods, not here.
           setUpMapIfNeeded();
           // Choosing a state stores its code. For TN or KL it also reloads the district spinner
           // and draws every branch of that state. Any other state only updates the stored code
           // and the shared params, leaving the districts and the map as they were.
           stateSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                 @Override
                 public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                     // Index position + 1 stays in bounds: every fill adds one more entry to
                     // statesarray than to list, because of the select entry.
                     Utilities.getInstance().getParams().put("statecode", statesarray.get(position + 1).getCode());
                     // statesarray starts with the "select" entry, so the spinner position is shifted by one
                     state_code = statesarray.get(position + 1).getCode();
                     System.out.println("State spinner : " +state_code);
                     // Only TN and KL have built-in district and branch data, so only these two
                     // codes trigger any loading.
                     if(state_code.equals("TN"))
                     {
                         // cities_tn runs first, so list2 and the city adapter hold TN districts
                         // before branch_tnall clears the map and redraws it.
                         cities_tn();
                         // Draws every TN branch, so the map matches the "All" row that the new
                         // city adapter starts on.
                         branch_tnall();
                     }
                     else if(state_code.equals("KL"))
                     {
                         // Same order for Kerala: the districts first, then all Kerala branches.
                         cities_kl();
                         branch_klall();
                     }
                 }

                 // Nothing to reset when the selection is cleared; the map keeps the last branches
                 // drawn.
                 @Override
                 public void onNothingSelected(AdapterView<?> parentView) {
                 }

             });

           // Choosing a district redraws the map with that district's branches, but only when a
           // branch_ method exists for that pair of state_code and district name.
           citySpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                 @Override
                 public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                     System.out.println("POsition : " + parentView.getItemIdAtPosition(position));
                     // The same shared map the state listener writes to. Here statecode is blanked
                     // and district is set, so the parameters describe the district choice rather
                     // than the state.
                     HashMap<String, String> params1 = Utilities.getInstance().getParams();
                     params1.put("statecode", "");
                     // position indexes list2 directly because ad2 was built on list2; position 0
                     // is always "All".
                     params1.put("district", list2.get(position));
                     // state_code comes from the state listener, so a district name is read only
                     // within the state chosen last.
                     if(state_code.equals("TN"))
                     {
                         // Example: with TN chosen, position 0 reads "All" and redraws all TN
                         // branches. CHENNAI, placed at list2 index 2 by cities_tn, draws only
                         // branch_chennai's list.
                         if(list2.get(position).equals("All"))
                         {
                             // Redraws the same full TN set that was drawn when TN was chosen,
                             // replacing any district view shown since.
                             branch_tnall();
                         }
                         else if(list2.get(position).equals("ERODE"))
                         {
                             // ERODE, CHENNAI and MADURAI are the only TN districts with their own
                             // branch lists. Any other TN district fails every test here, and the
                             // map keeps what it showed.
                             branch_erode();
                         }
                         else if(list2.get(position).equals("CHENNAI"))
                         {
                             branch_chennai();
                         }
                         else if(list2.get(position).equals("MADURAI"))
                         {
                             branch_madurai();
                         }
                     }
                     else if(state_code.equals("KL"))
                     {
                         // Kerala districts have no separate lists, so only "All" redraws.
                         // Choosing a single Kerala district leaves the map unchanged.
                         if(list2.get(position).equals("All"))
                         {
                             branch_klall();
                         }
                     }
                 }

                 @Override
                 public void onNothingSelected(AdapterView<?> parentView) {
                 }

             });

           // The shared parameter map receives the session's customer_id under userid.
           HashMap<String, String> params = Utilities.getInstance().getParams();
           params.put("userid", Sessions.getSession("customer_id", getActivity()));
           // state_code still holds its initial empty value here, because states() and the
           // listener that sets it run only afterwards.
           params.put("state_code", state_code);
           System.out.println("Params : " + params);

           // Fills the state spinner last, after both listeners are attached, so its preselection
           // is handled by the state listener just like a user's choice.
           states();
           return v;
       }
    @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // Sets the title through HomeActivity's static title view once this view exists; that
            // field must be set by the time the fragment is shown.
            HomeActivity.titleTxt.setText("Contact Us");
        }
   /**
    * The map that every branch_ method clears and that drawMarker draws on and re-aims.
    */
   GoogleMap googleMap;
    /**
     * Tests googleMap for null and changes nothing when it is already set.
     */
    public void setUpMapIfNeeded() {
        if (googleMap == null) {
        }
    }

    /**
     * Dispatches on serviceName, so only the block for the replying service runs. Any JSON error
     * or missing key jumps to the catch below, and whatever was already added to the lists before
     * the failure stays there.
     */
    @Override
    public void onSuccessResponse(String serviceName, String jsonResponse, HashMap<String,String> requestParams, String mobile_number) {
        try {
            System.out.println("Response : " + jsonResponse);
            JSONObject obj = new JSONObject(jsonResponse);
            // Same steps as states(), except that the state preselected is the one saved in the
            // session under "state", not TN.
            if ("sfsisportal/states".equals(serviceName)) {
                // A reply without stateslist throws here, before the select entry is added.
                JSONArray jsonStates = obj.getJSONArray("stateslist");

                StatesData item = new StatesData();
                // The select label comes from string resources, so getActivity() must be non-null;
                // the fragment has to be attached when the reply arrives.
                item.setNames(getActivity().getResources().getString(R.string.select));
                item.setCode("SX");
                statesarray.add(item);
                for (int i = 0; i < jsonStates.length(); i++) {
                    StatesData item2 = new StatesData();
                    item2.setNames(jsonStates.getJSONObject(i).getString("state"));
                    item2.setCode(jsonStates.getJSONObject(i).getString("code"));
                    list.add(jsonStates.getJSONObject(i).getString("state"));
                    // code takes the loop index i, an index into list, which is what setSelection
                    // needs. Example: a session state matching the third entry gives code 2,
                    // selects spinner position 2, and the listener reads statesarray at 2 + 1 = 3.
                    if (Sessions.getSession("state", getActivity()).equals(jsonStates.getJSONObject(i).getString("code"))) {
                        code = i;
                        state_code = jsonStates.getJSONObject(i).getString("code");
                    }
                    statesarray.add(item2);
                }
                // A fresh adapter over list replaces the one states() set.
                ad = new ArrayAdapter<String>(getActivity(), R.layout.states_rows, list);
                stateSpn.setAdapter(ad);
                // With no session match, code keeps its previous value, so the earlier
                // preselection is reused.
                stateSpn.setSelection(code);
            } else if ("sfsisportal/cities".equals(serviceName)) {
                list2.clear();
                // A reply without citylist throws after list2 was already cleared, leaving the
                // district data empty.
                JSONArray jsoncities = obj.getJSONArray("citylist");
                list2.add("All");
                for (int i = 0; i < jsoncities.length(); i++) {
                    // Inserting at i + 1 is an append, since list2 holds i + 1 entries at that
                    // point. After "All", the first city goes to index 1 and the second to index
                    // 2.
                    list2.add(i + 1, jsoncities.getJSONObject(i).getString("city"));
                }
                ad2 = new ArrayAdapter<String>(getActivity(), R.layout.states_rows, list2);
                citySpn.setAdapter(ad2);
            } else if ("sfsisportal/branch_list".equals(serviceName)) {
                System.out.println("JSON object : " +jsonResponse);
                // The raw reply is saved in the session under branch_list before parsing, so it is
                // stored even if parsing fails below.
                Sessions.saveSession("branch_list",jsonResponse,getActivity());
                JSONArray jsonBranchs = obj.getJSONArray("BRANCH_DTLS");
                // Each element must have all five keys read below; a missing key stops the loop,
                // and the branches before it stay appended.
                for (int i = 0; i < jsonBranchs.length(); i++) {
                    MarkerData item = new MarkerData();
                    item.setNames(jsonBranchs.getJSONObject(i).getString("BRANCH_NAME"));
                    item.setAddr(jsonBranchs.getJSONObject(i).getString("BRANCH_ADDRESS"));
                    item.setPhone(jsonBranchs.getJSONObject(i).getString("PHONE_NO"));
                    item.setLat(jsonBranchs.getJSONObject(i).getString("LATITUDE"));
                    item.setLng(jsonBranchs.getJSONObject(i).getString("LONGITUDE"));
                    // Appended after whatever the last branch_ method drew, without clearing and
                    // without calling drawMarker. Markers already drawn keep their recorded
                    // indices, because new entries are only added after them.
                    markerarray.add(item);
                }
            }
        } catch (Exception e) {
            // Errors are only printed; nothing is rolled back and the user sees no message.
            e.printStackTrace();
        }
    }

    @Override
    public void onErrorResponse(String serviceName, String jsonResponse, String mobile_number) {
        // Shows the service's reply text itself as a long toast.
        Utilities.getInstance().showLongToast(jsonResponse);
        // list2 is the list ad2 was built on, so clearing it empties the district data behind the
        // city spinner until list2 is refilled.
        list2.clear();
    }

    @Override
    public void onNetworkFailure(String serviceName, String response) {
        // Shows a fixed no-connection message and changes no list or spinner.
        Utilities.getInstance().showLongToast(getString(R.string.qc_no_internet_connection_available));
    }

    /**
     * Fills statesarray and list from a built-in JSON array and preselects TN. It runs once per
     * onCreateView, and each call appends to both lists.
     */
    public void states() {
        try {
            // Each element needs both a state key and a code key; getString throws on a missing
            // one, and the catch below ends the fill.
            JSONArray jsonStates = new JSONArray("[{\"state\":\"ALGERIA\",\"code\":\"DZA\"},{\"state\":\"ANDAMAN & NICOBAR\",\"code\":\"AN\"},{\"state\":\"ANDHRA PRADESH\",\"code\":\"AP\"},{\"state\":\"ASSAM\",\"code\":\"AS\"},{\"state\":\"BIHAR\",\"code\":\"BR\"},{\"state\":\"CHANDIGARH\",\"code\":\"CH\"},{\"state\":\"CHATTISGARH\",\"code\":\"CT\"},{\"state\":\"DAMAN & DIU\",\"code\":\"DD\"},{\"state\":\"GOA\",\"code\":\"GA\"},{\"state\":\"GUJARAT\",\"code\":\"GJ\"},{\"state\":\"HARYANA\",\"code\":\"HR\"},{\"state\":\"HIMACHAL PRADESH\",\"code\":\"HP\"},{\"state\":\"JHARKHAND\",\"code\":\"JH\"},{\"state\":\"KARNATAKA\",\"code\":\"KA\"},{\"state\":\"KERALA\",\"code\":\"KL\"},{\"state\":\"MADHYA PRADESH\",\"code\":\"MP\"},{\"state\":\"MAHARASHTRA\",\"code\":\"MH\"},{\"state\":\"NEW DELHI\",\"code\":\"DL\"},{\"state\":\"ORISSA\",\"code\":\"OR\"},{\"state\":\"PUNJAB\",\"code\":\"PB\"},{\"state\":\"RAJASTHAN\",\"code\":\"RJ\"},{\"state\":\"TAMIL NADU\",\"code\":\"TN\"},{\"state\":\"TELANGANA\",\"code\":\"TL\"},{\"state\":\"UNION TERRITORY\",\"code\":\"UT\"},{\"state\":\"UTTAR PRADESH\",\"code\":\"UP\"},{\"state\":\"UTTARANCHAL\",\"code\":\"UL\"},{\"state\":\"WEST BENGAL\",\"code\":\"WB\"}]");


            // The select entry goes first with code SX, keeping statesarray one entry ahead of
            // list.
            StatesData item = new StatesData();
            item.setNames(getActivity().getResources().getString(R.string.select));
            item.setCode("SX");
            statesarray.add(item);
            for (int i = 0; i < jsonStates.length(); i++) {
                StatesData item2 = new StatesData();
                item2.setNames(jsonStates.getJSONObject(i).getString("state"));
                item2.setCode(jsonStates.getJSONObject(i).getString("code"));
                // list receives names only, and these names are the rows the state spinner shows.
                list.add(jsonStates.getJSONObject(i).getString("state"));
                // TN sits at index 21 in this array, so code becomes 21. setSelection(21) then
                // makes the listener read statesarray entry 22, code TN.
                if (jsonStates.getJSONObject(i).getString("code").equals("TN")) {
                    code = i;
                }
                statesarray.add(item2);
            }
            // The adapter must be set before setSelection, because the selection indexes the
            // adapter's rows.
            ad = new ArrayAdapter<String>(getActivity(), R.layout.states_rows, list);
            stateSpn.setAdapter(ad);
            // Selects TN; the state listener then loads the TN districts and draws all TN
            // branches.
            stateSpn.setSelection(code);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the district list with Tamil Nadu's built-in districts, "All" first, and gives the
     * city spinner a new adapter built on it.
     */
    public void cities_tn()
    {
        try {
            // Cleared first so districts from a previously chosen state do not remain.
            list2.clear();
            JSONArray jsoncities;
            // Thirty-one districts, so list2 ends with 32 entries. CHENNAI at index 2, ERODE at 7
            // and MADURAI at 12 are the ones the city listener maps to a branch_ method.
            jsoncities = new JSONArray("[{\"city\":\"ARIYALUR\"},{\"city\":\"CHENNAI\"},{\"city\":\"COIMBATORE\"},{\"city\":\"CUDDALORE\"},{\"city\":\"DHARMAPURI\"},{\"city\":\"DINDIGUL\"},{\"city\":\"ERODE\"},{\"city\":\"KANCHIPURAM\"},{\"city\":\"KANYAKUMARI\"},{\"city\":\"KARUR\"},{\"city\":\"KRISHNAGIRI\"},{\"city\":\"MADURAI\"},{\"city\":\"NAGAPATTINAM\"},{\"city\":\"NAMAKKAL\"},{\"city\":\"NILGIRIS\"},{\"city\":\"PERAMBALUR\"},{\"city\":\"PUDUKKOTTAI\"},{\"city\":\"RAMANATHAPURAM\"},{\"city\":\"SALEM\"},{\"city\":\"SIVAGANGA\"},{\"city\":\"THANJAVUR\"},{\"city\":\"THENI\"},{\"city\":\"TIRUCHIRAPPALLI\"},{\"city\":\"TIRUNELVELI\"},{\"city\":\"TIRUVALLUR\"},{\"city\":\"TIRUVANNAMALAI\"},{\"city\":\"TIRUVARUR\"},{\"city\":\"TUTICORIN\"},{\"city\":\"VELLORE\"},{\"city\":\"VILLUPURAM\"},{\"city\":\"VIRUDHUNAGAR\"}]");
            list2.add("All");
            for (int i = 0; i < jsoncities.length(); i++) {
                // i + 1 equals list2's size here, so each city is appended after "All". ERODE,
                // index 6 in the array, becomes list2 index 7.
                list2.add(i + 1, jsoncities.getJSONObject(i).getString("city"));
                System.out.println("Check tn : " +jsoncities.getJSONObject(i).getString("city"));
            }
            ad2 = new ArrayAdapter<String>(getActivity(), R.layout.states_rows, list2);
            // A new adapter is set each time instead of notifying the old one, which also puts the
            // spinner back on its first row, "All".
            citySpn.setAdapter(ad2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Kerala version of cities_tn, building list2 the same way; here only "All" has a matching
     * branch_ method.
     */
    public void cities_kl()
    {
        try {
            list2.clear();
            JSONArray jsoncities;
            // Fourteen districts, so list2 ends with 15 entries including "All".
            jsoncities = new JSONArray("[{\"city\":\"ALAPPUZHA\"},{\"city\":\"ERNAKULAM\"},{\"city\":\"IDUKKI\"},{\"city\":\"KANNUR\"},{\"city\":\"KASARGOD\"},{\"city\":\"KOLLAM\"},{\"city\":\"KOTTAYAM\"},{\"city\":\"KOZHIKODE\"},{\"city\":\"MALAPPURAM\"},{\"city\":\"PALAKKAD\"},{\"city\":\"PATHANAMTHITTA\"},{\"city\":\"THIRUVANANTHAPURAM\"},{\"city\":\"THRISSUR\"},{\"city\":\"WAYANAD\"}]");
            list2.add("All");
            for (int i = 0; i < jsoncities.length(); i++) {
                list2.add(i + 1, jsoncities.getJSONObject(i).getString("city"));
                System.out.println("Check kl : " +jsoncities.getJSONObject(i).getString("city"));
            }
            ad2 = new ArrayAdapter<String>(getActivity(), R.layout.states_rows, list2);
            citySpn.setAdapter(ad2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws every built-in Kerala branch. Like each branch_ method, it clears the map and
     * markerarray, parses the list, then adds each branch and draws its marker straight away.
     */
    public void branch_klall() {
        try {
            // The map and markerarray are cleared together, so marker i and markerarray entry i
            // stay in step from index 0 and markers from another list do not remain.
            googleMap.clear();
            markerarray.clear();
            // The list is wrapped in an object under BRANCH_DTLS, the key the branch_list reply
            // also uses, and is unwrapped with getJSONArray.
            JSONArray jsonBranchs = new JSONObject("{\"BRANCH_DTLS\":[" +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"HEAD OFFICE\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":12.9779084,\"LONGITUDE\":80.2512226}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"KOTTAYAM\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":9.5862240,\"LONGITUDE\":76.5222720}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"SULTHAN BATHERY\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":11.6656117,\"LONGITUDE\":76.2626653}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"PALA\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":9.6900333,\"LONGITUDE\":76.6932438}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"OUTSTN CLG - KERELA IV\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":12.9779084,\"LONGITUDE\":80.2512226}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"MANJERI\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":11.1441927,\"LONGITUDE\":76.0257205}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"ALAPUZHA\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":9.4981056,\"LONGITUDE\":76.3425552}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"MUVATTUPUZHA\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":10.0658346,\"LONGITUDE\":76.6214177}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"KATTAPANA\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":9.7610850,\"LONGITUDE\":77.1197521}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"ANGAMALY\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":10.1849092,\"LONGITUDE\":76.3753046}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"NEYYATTINKARA\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":8.3933113,\"LONGITUDE\":77.0881034}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"THALIPARAMBA\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":12.0382692,\"LONGITUDE\":75.3674516}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"PATHANAMTHITTA\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":9.2616978,\"LONGITUDE\":76.7884713}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"KOZHIKODE - CV\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":11.2553795,\"LONGITUDE\":75.7960106}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"KOZHIKODE MH & CE\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":11.2553795,\"LONGITUDE\":75.7960106}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"THAMARASSERY\",\"PHONE_NO\":\"\",\"LATITUDE\":11.4152405,\"LONGITUDE\":75.9405178}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"ERNAKULAM MH & CE\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":9.9720253,\"LONGITUDE\":76.2841154}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"KOLLAM\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":8.8788955,\"LONGITUDE\":76.6311630}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"VADAKARA\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":11.5889494,\"LONGITUDE\":75.5887989}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"KOTTARAKARA MH & CE\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":9.0058556,\"LONGITUDE\":76.7828785}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"OUTSTN CLG - KERELA III\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":12.9779084,\"LONGITUDE\":80.2512226}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"OUTSTN CLG - KERELA\",\"PHONE_NO\":\"\",\"LATITUDE\":12.9779084,\"LONGITUDE\":80.2512226}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"OUTSTN CLG - KERELA II\",\"PHONE_NO\":\"\",\"LATITUDE\":12.9779084,\"LONGITUDE\":80.2512226}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"KAYAMKULAM\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":9.1614252,\"LONGITUDE\":76.4967919}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"ERNAKULAM - CV\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":9.9816358,\"LONGITUDE\":76.2998842}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"THIRUVANANTHAPURAM-CV\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":8.4817812,\"LONGITUDE\":76.9657463}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"KOTTARAKKARA\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":9.0058556,\"LONGITUDE\":76.7828785}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"KOZHIKODE CAR\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":11.2553795,\"LONGITUDE\":75.7960106}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"KANNUR\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":11.8577816,\"LONGITUDE\":75.4165461}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"ATTINGAL\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":8.6873107,\"LONGITUDE\":76.8086617}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"PERINTHALMANNA\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":10.9755349,\"LONGITUDE\":76.2305308}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"THALASSERY\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":11.7707268,\"LONGITUDE\":75.5101999}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"THIRUVANANTHAPURAM- CAR\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":8.4923231,\"LONGITUDE\":76.9599852}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"ERNAKULAM - CAR\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":9.9720253,\"LONGITUDE\":76.2841154}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"THRISSUR\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":10.5333703,\"LONGITUDE\":76.2133235}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"PALAKKAD\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":10.7600574,\"LONGITUDE\":76.6557102}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"TIRUR\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":10.9174813,\"LONGITUDE\":75.9289046}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"KANHANGAD\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":12.332473,\"LONGITUDE\":75.0961549}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"THRISSUR - CAR\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":10.5333703,\"LONGITUDE\":76.2133235}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"OUTSTN CLG - KERALA V\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":12.9779084,\"LONGITUDE\":80.2512226}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"NEDUMANGAD\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":8.6080226,\"LONGITUDE\":77.0046260}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"KARUNAGAPALLY\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":9.0654423,\"LONGITUDE\":76.5314817}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"KUNNAMKULAM\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":10.6515875,\"LONGITUDE\":76.0710995}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"CHENGANNUR\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":9.3200011,\"LONGITUDE\":76.6094997}]}")
                    .getJSONArray("BRANCH_DTLS");

            // Entries that share coordinates, such as several offices at the HEAD OFFICE point,
            // each get their own marker stacked on that spot; the info window still tells them
            // apart by marker id.
            for (int i = 0; i < jsonBranchs.length(); i++) {
                MarkerData item = new MarkerData();
                item.setNames(jsonBranchs.getJSONObject(i).getString("BRANCH_NAME"));
                item.setAddr(jsonBranchs.getJSONObject(i).getString("BRANCH_ADDRESS"));
                item.setPhone(jsonBranchs.getJSONObject(i).getString("PHONE_NO"));
                // LATITUDE and LONGITUDE are JSON numbers. getString returns their text form,
                // which parseDouble below turns back into a double.
                item.setLat(jsonBranchs.getJSONObject(i).getString("LATITUDE"));
                item.setLng(jsonBranchs.getJSONObject(i).getString("LONGITUDE"));
                markerarray.add(item);
                // markerarray.get(i) is the item just added, because the list was emptied at the
                // start. drawMarker must come after the add, since it records markerarray.size() -
                // 1 as the marker's index.
                drawMarker(new LatLng(Double.parseDouble(markerarray.get(i).getLat()), Double.parseDouble(markerarray.get(i).getLng())));
            }
        } catch (Exception e) {
            // A failure on one entry stops the loop, and the markers already drawn stay on the
            // map.
            e.printStackTrace();
        }
    }

    /**
     * Draws every built-in Tamil Nadu branch, the largest list. It runs when TN is chosen as the
     * state and when TN's "All" district is chosen.
     */
    public void branch_tnall() {
        try {
            // Clearing here also removes the markers of any district drawn before.
            googleMap.clear();
            markerarray.clear();
            // Some names appear more than once, such as NAMAKKAL and TRICHY; each occurrence gets
            // its own markerarray entry and its own marker.
            JSONArray jsonBranchs = new JSONObject("{\"BRANCH_DTLS\":[" +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"HEAD OFFICE\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":12.9779084,\"LONGITUDE\":80.2512226}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"NAMAKKAL\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":11.2247841,\"LONGITUDE\":78.1621437}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"THANJAVUR\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":10.7869994,\"LONGITUDE\":79.1378274}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"OOTY\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":11.4113744,\"LONGITUDE\":76.7102659}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"SIVAKASI\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":9.4520798,\"LONGITUDE\":77.7985676}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"RAMANATHAPURAM\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":9.3727024,\"LONGITUDE\":78.8212750}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"PERAMBALUR\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":11.2409839,\"LONGITUDE\":78.8665733}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"COIMBATORE CV BRANCH\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":11.0209830,\"LONGITUDE\":76.9663344}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"OUTSTN CLG - TAMILNADU II\",\"PHONE_NO\":\"\",\"LATITUDE\":12.9779084,\"LONGITUDE\":80.2512226}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"THURAIYUR\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":11.1414545,\"LONGITUDE\":78.5944718}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"VIRUDHUNAGAR\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":9.5898608,\"LONGITUDE\":77.9624435}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"SD TST2230\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":9.4520798,\"LONGITUDE\":77.7985676}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"TEST BRANCH2231\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":9.4520798,\"LONGITUDE\":77.7985676}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"NAMAKKAL\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":11.2247841,\"LONGITUDE\":78.1621437}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"POLLACHI\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":10.6616872,\"LONGITUDE\":77.0107263}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"HOSUR\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":12.7409127,\"LONGITUDE\":77.8252923}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"KARUR\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":10.9634068,\"LONGITUDE\":78.0730380}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"TIRUCHENGODE\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":11.3782500,\"LONGITUDE\":77.8969270}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"CHENNAI - SOUTH\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":13.0540965,\"LONGITUDE\":80.2663112}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"CHENNAI - NORTH\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":13.0963045,\"LONGITUDE\":80.2865916}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"CHENNAI - ADYAR\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":13.0037834,\"LONGITUDE\":80.2569061}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"KANCHIPURAM\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":12.8341735,\"LONGITUDE\":79.7036402}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"TIRUVALLORE\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":13.1444426,\"LONGITUDE\":79.8940078}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"TRICHY TRACTOR\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":10.8048152,\"LONGITUDE\":78.7008502}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"METTUPALAYAM\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":11.2890873,\"LONGITUDE\":76.9409686}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"DHARAPURAM\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":10.9221354,\"LONGITUDE\":77.4484047}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"STAFF CONTRACTS\",\"PHONE_NO\":\"\",\"LATITUDE\":12.9779084,\"LONGITUDE\":80.2512226}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"ECS-DEBIT-MANUAL PROCESS\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":12.9779084,\"LONGITUDE\":80.2512226}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"TESTING SINGLE BRANCH\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":13.0540965,\"LONGITUDE\":80.2663112}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"ROYAPETTAH\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":13.0540965,\"LONGITUDE\":80.2663112}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"SD TST2223\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":9.4520798,\"LONGITUDE\":77.7985676}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"SANKARI\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":11.4776963,\"LONGITUDE\":77.8738864}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"TRICHY\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":10.8013084,\"LONGITUDE\":78.6810015}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"TRICHY\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":10.8013084,\"LONGITUDE\":78.6810015}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"VILLUPURAM\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":11.9368897,\"LONGITUDE\":79.4872619}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"VELLORE\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":12.9347970,\"LONGITUDE\":80.2107631}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"CHENNAI - USED CV\",\"PHONE_NO\":\"\",\"LATITUDE\":12.9779084,\"LONGITUDE\":80.2512226}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"SD TEST BRANCH 20\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":9.4520798,\"LONGITUDE\":77.7985676}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"SD TEST BRANCH 25\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":9.4520798,\"LONGITUDE\":77.7985676}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"SD COMMON BRANCH TEST2225\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":9.4520798,\"LONGITUDE\":77.7985676}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"SD TST26\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":9.4520798,\"LONGITUDE\":77.7985676}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"THENI\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":10.0103658,\"LONGITUDE\":77.4768115}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"CHENNAI - CENTRAL\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":12.9779084,\"LONGITUDE\":80.2512226}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"KUMBAKONAM\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":10.9587210,\"LONGITUDE\":79.3859750}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"RANIPET\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":12.9335608,\"LONGITUDE\":79.3303759}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"DHARMAPURI\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":12.1065271,\"LONGITUDE\":78.1361409}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"CHENNAI - SOUTH\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":13.0540965,\"LONGITUDE\":80.2663112}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"CUDDALORE\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":11.7446990,\"LONGITUDE\":79.7680243}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"CHENNAI-TRACTOR BRANCH\",\"PHONE_NO\":\"\",\"LATITUDE\":13.0540965,\"LONGITUDE\":80.2663112}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"CHENNAI-TRACTOR BRANCH\",\"PHONE_NO\":\"\",\"LATITUDE\":13.0540965,\"LONGITUDE\":80.2663112}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"TRIPLICANE\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":13.0540965,\"LONGITUDE\":80.2663112}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"ROYAPET\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":13.0540965,\"LONGITUDE\":80.2663112}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"SD TEST BRANCH 17\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":9.4520798,\"LONGITUDE\":77.7985676}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"PONDICHERRY\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":11.9297212,\"LONGITUDE\":79.8268729}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"TIRUVANNAMALAI\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":12.2252841,\"LONGITUDE\":79.0746957}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"DINDUGUL\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":10.3639286,\"LONGITUDE\":77.9681544}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"MADURAI\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":9.9108627,\"LONGITUDE\":78.0968126}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"KALLAKURICHI\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":11.7387012,\"LONGITUDE\":78.9609096}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"CHENNAI - CAR DIVISION\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":12.9779084,\"LONGITUDE\":80.2512226}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"CHENNAI CV WEST\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":13.1090452,\"LONGITUDE\":80.2049407}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"ICICI BANK-PDCS\",\"PHONE_NO\":\"\",\"LATITUDE\":12.9779084,\"LONGITUDE\":80.2512226}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"TESTING SINGLE BRANCH\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":13.0540965,\"LONGITUDE\":80.2663112}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"TRIPLICANE\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":13.0540965,\"LONGITUDE\":80.2663112}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"SD TEST BRANCH15\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":9.4520798,\"LONGITUDE\":77.7985676}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"CHENNAI\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":12.9779084,\"LONGITUDE\":80.2512226}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"ROYAPETTAH\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":13.0540965,\"LONGITUDE\":80.2663112}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"SD TEST BRANCH 23\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":9.4520798,\"LONGITUDE\":77.7985676}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"SALEM\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":11.6714064,\"LONGITUDE\":78.1322125}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"KARAIKUDI\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":10.0731315,\"LONGITUDE\":78.7801544}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"ADYAR\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":13.0037834,\"LONGITUDE\":80.2569061}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"CHROMEPET\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":12.9531946,\"LONGITUDE\":80.1416008}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"TUTICORIN\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":8.7998744,\"LONGITUDE\":78.1400524}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"SRIPERUMBUDUR\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":12.9666662,\"LONGITUDE\":79.9465841}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"MANANTHAVADY\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":12.9347970,\"LONGITUDE\":80.2107631}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"ROYAPET\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":13.0540965,\"LONGITUDE\":80.2663112}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"SD TST 2227\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":9.4520798,\"LONGITUDE\":77.7985676}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"SD TST 2228\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":9.4520798,\"LONGITUDE\":77.7985676}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"SD TEST BRANCH 21\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":9.4520798,\"LONGITUDE\":77.7985676}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"ERODE\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":11.3348916,\"LONGITUDE\":77.7075541}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"KUMBAKONAM\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":10.9587210,\"LONGITUDE\":79.3859750}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"ATTUR\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":11.5962937,\"LONGITUDE\":78.5989184}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"THIRUVARUR\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":10.7713187,\"LONGITUDE\":79.6369974}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"KRISHNAGIRI\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":12.5186113,\"LONGITUDE\":78.2137365}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"CHENNAI - MH & CE\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":13.0540965,\"LONGITUDE\":80.2663112}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"OUTSTN CLG - TAMIL NADU\",\"PHONE_NO\":\"\",\"LATITUDE\":12.9779084,\"LONGITUDE\":80.2512226}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"TENKASI\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":8.9662937,\"LONGITUDE\":77.3065952}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"JAYANKONDAM\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":10.7869994,\"LONGITUDE\":79.1378274}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"SD TEST BRANCH 14\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":9.4520798,\"LONGITUDE\":77.7985676}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"OF BRANCH TST311\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":12.5080698,\"LONGITUDE\":78.5701749}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"BRANCHL28\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":12.9347970,\"LONGITUDE\":80.2107631}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"COIMBATORE CAR DIVISION\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":11.0209830,\"LONGITUDE\":76.9663344}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"CHENGALPATTU\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":12.6784548,\"LONGITUDE\":79.9696277}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"TIRUPATTUR\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":12.5080698,\"LONGITUDE\":78.5701749}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"GOBICHETTIPALAYAM\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":11.4504099,\"LONGITUDE\":77.4300357}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"CHENNAI - MH & CE\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":13.0540965,\"LONGITUDE\":80.2663112}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"SALEM TRACTOR BRANCH\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":11.6714064,\"LONGITUDE\":78.1322125}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"UTI-AXIS BANK- LOCAL PDCS\",\"PHONE_NO\":\"\",\"LATITUDE\":12.9779084,\"LONGITUDE\":80.2512226}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"INDIAN BANK - LOCAL CLEARING\",\"PHONE_NO\":\"\",\"LATITUDE\":12.9779084,\"LONGITUDE\":80.2512226}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"KARAIKAL\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":10.9075513,\"LONGITUDE\":79.8464804}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"ARNI\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":12.6713363,\"LONGITUDE\":79.2817590}]}")
                    .getJSONArray("BRANCH_DTLS");

            for (int i = 0; i < jsonBranchs.length(); i++) {
                MarkerData item = new MarkerData();
                item.setNames(jsonBranchs.getJSONObject(i).getString("BRANCH_NAME"));
                item.setAddr(jsonBranchs.getJSONObject(i).getString("BRANCH_ADDRESS"));
                item.setPhone(jsonBranchs.getJSONObject(i).getString("PHONE_NO"));
                item.setLat(jsonBranchs.getJSONObject(i).getString("LATITUDE"));
                item.setLng(jsonBranchs.getJSONObject(i).getString("LONGITUDE"));
                markerarray.add(item);
                // Each drawMarker call re-aims the camera, so the view ends on the last branch in
                // this list.
                drawMarker(new LatLng(Double.parseDouble(markerarray.get(i).getLat()), Double.parseDouble(markerarray.get(i).getLng())));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws the four built-in branches for the ERODE district. HEAD OFFICE comes first, so it
     * lands at markerarray index 0.
     */
    public void branch_erode() {
        try {
            googleMap.clear();
            markerarray.clear();
            JSONArray jsonBranchs = new JSONObject("{\"BRANCH_DTLS\":[" +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"HEAD OFFICE\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":12.9779084,\"LONGITUDE\":80.2512226}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"DHARAPURAM\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":10.9221354,\"LONGITUDE\":77.4484047}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"ERODE\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":11.3348916,\"LONGITUDE\":77.7075541}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"GOBICHETTIPALAYAM\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":11.4504099,\"LONGITUDE\":77.4300357}]}")
                    .getJSONArray("BRANCH_DTLS");

            for (int i = 0; i < jsonBranchs.length(); i++) {
                MarkerData item = new MarkerData();
                item.setNames(jsonBranchs.getJSONObject(i).getString("BRANCH_NAME"));
                item.setAddr(jsonBranchs.getJSONObject(i).getString("BRANCH_ADDRESS"));
                item.setPhone(jsonBranchs.getJSONObject(i).getString("PHONE_NO"));
                item.setLat(jsonBranchs.getJSONObject(i).getString("LATITUDE"));
                item.setLng(jsonBranchs.getJSONObject(i).getString("LONGITUDE"));
                markerarray.add(item);
                // GOBICHETTIPALAYAM, the last entry, is where the camera is aimed last.
                drawMarker(new LatLng(Double.parseDouble(markerarray.get(i).getLat()), Double.parseDouble(markerarray.get(i).getLng())));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws the two branches for MADURAI: HEAD OFFICE at index 0 and MADURAI at index 1.
     */
    public void branch_madurai() {
        try {
            googleMap.clear();
            markerarray.clear();
            JSONArray jsonBranchs = new JSONObject("{\"BRANCH_DTLS\":[" +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"HEAD OFFICE\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":12.9779084,\"LONGITUDE\":80.2512226}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"MADURAI\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":9.9108627,\"LONGITUDE\":78.0968126}]}")
                    .getJSONArray("BRANCH_DTLS");

            for (int i = 0; i < jsonBranchs.length(); i++) {
                MarkerData item = new MarkerData();
                item.setNames(jsonBranchs.getJSONObject(i).getString("BRANCH_NAME"));
                item.setAddr(jsonBranchs.getJSONObject(i).getString("BRANCH_ADDRESS"));
                item.setPhone(jsonBranchs.getJSONObject(i).getString("PHONE_NO"));
                item.setLat(jsonBranchs.getJSONObject(i).getString("LATITUDE"));
                item.setLng(jsonBranchs.getJSONObject(i).getString("LONGITUDE"));
                markerarray.add(item);
                // Example: the second pass adds MADURAI, markerarray size becomes 2, and
                // drawMarker records index 1 for its marker. The camera ends at 9.9108627,
                // 78.0968126 at zoom 7.
                drawMarker(new LatLng(Double.parseDouble(markerarray.get(i).getLat()), Double.parseDouble(markerarray.get(i).getLng())));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws the built-in CHENNAI district list, which also holds several offices placed at the
     * head office coordinates.
     */
    public void branch_chennai() {
        try {
            googleMap.clear();
            markerarray.clear();
            JSONArray jsonBranchs = new JSONObject("{\"BRANCH_DTLS\":[" +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"HEAD OFFICE\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":12.9779084,\"LONGITUDE\":80.2512226}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"OUTSTN CLG - TAMILNADU II\",\"PHONE_NO\":\"\",\"LATITUDE\":12.9779084,\"LONGITUDE\":80.2512226}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"OUTSTN CLG - KERELA IV\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":12.9779084,\"LONGITUDE\":80.2512226}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"OUTSTN CLG - WEST\",\"PHONE_NO\":\"\",\"LATITUDE\":12.9779084,\"LONGITUDE\":80.2512226}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"CHENNAI - SOUTH\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":13.0540965,\"LONGITUDE\":80.2663112}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"CHENNAI - NORTH\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":13.0963045,\"LONGITUDE\":80.2865916}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"CHENNAI - ADYAR\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":13.0037834,\"LONGITUDE\":80.2569061}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"STAFF CONTRACTS\",\"PHONE_NO\":\"\",\"LATITUDE\":12.9779084,\"LONGITUDE\":80.2512226}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"OUTSTN CLG - KARNATAKA\",\"PHONE_NO\":\"\",\"LATITUDE\":12.9779084,\"LONGITUDE\":80.2512226}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"OUTSTN CLG - NORTH\",\"PHONE_NO\":\"\",\"LATITUDE\":12.9779084,\"LONGITUDE\":80.2512226}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"ECS-DEBIT-MANUAL PROCESS\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":12.9779084,\"LONGITUDE\":80.2512226}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"TESTING SINGLE BRANCH\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":13.0540965,\"LONGITUDE\":80.2663112}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"ROYAPETTAH\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":13.0540965,\"LONGITUDE\":80.2663112}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"DEMO BRANCH\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":13.0540965,\"LONGITUDE\":80.2663112}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"VELLORE\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":12.9347970,\"LONGITUDE\":80.2107631}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"CHENNAI - USED CV\",\"PHONE_NO\":\"\",\"LATITUDE\":12.9779084,\"LONGITUDE\":80.2512226}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"ASANSOL CAR1\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":13.0540965,\"LONGITUDE\":80.2663112}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"CHENNAI - CENTRAL\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":12.9779084,\"LONGITUDE\":80.2512226}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"CHENNAI - SOUTH\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":13.0540965,\"LONGITUDE\":80.2663112}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"CHENNAI-TRACTOR BRANCH\",\"PHONE_NO\":\"\",\"LATITUDE\":13.0540965,\"LONGITUDE\":80.2663112}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"CHENNAI-TRACTOR BRANCH\",\"PHONE_NO\":\"\",\"LATITUDE\":13.0540965,\"LONGITUDE\":80.2663112}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"OUTSTN CLG - KERELA III\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":12.9779084,\"LONGITUDE\":80.2512226}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"OUTSTN CLG - KERELA\",\"PHONE_NO\":\"\",\"LATITUDE\":12.9779084,\"LONGITUDE\":80.2512226}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"OUTSTN CLG - KERELA II\",\"PHONE_NO\":\"\",\"LATITUDE\":12.9779084,\"LONGITUDE\":80.2512226}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"TRIPLICANE\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":13.0540965,\"LONGITUDE\":80.2663112}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"ROYAPET\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":13.0540965,\"LONGITUDE\":80.2663112}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"CHENNAI - CAR DIVISION\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":12.9779084,\"LONGITUDE\":80.2512226}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"CHENNAI CV WEST\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":13.1090452,\"LONGITUDE\":80.2049407}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"ICICI BANK-PDCS\",\"PHONE_NO\":\"\",\"LATITUDE\":12.9779084,\"LONGITUDE\":80.2512226}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"OUTSTN CLG - NORTH II\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":12.9779084,\"LONGITUDE\":80.2512226}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"TESTING SINGLE BRANCH\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":13.0540965,\"LONGITUDE\":80.2663112}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"TRIPLICANE\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":13.0540965,\"LONGITUDE\":80.2663112}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"CHENNAI\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":12.9779084,\"LONGITUDE\":80.2512226}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"ROYAPETTAH\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":13.0540965,\"LONGITUDE\":80.2663112}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"DEMO BRANCH\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":13.0540965,\"LONGITUDE\":80.2663112}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"ADYAR\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":13.0037834,\"LONGITUDE\":80.2569061}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"CHROMEPET\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":12.9531946,\"LONGITUDE\":80.1416008}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"MANANTHAVADY\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":12.9347970,\"LONGITUDE\":80.2107631}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"ROYAPET\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":13.0540965,\"LONGITUDE\":80.2663112}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"CHENNAI - MH & CE\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":13.0540965,\"LONGITUDE\":80.2663112}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"OUTSTN CLG - TAMIL NADU\",\"PHONE_NO\":\"\",\"LATITUDE\":12.9779084,\"LONGITUDE\":80.2512226}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"OUTSTN CLG - ANDHRA PRADESH\",\"PHONE_NO\":\"\",\"LATITUDE\":12.9779084,\"LONGITUDE\":80.2512226}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"BRANCHL28\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":12.9347970,\"LONGITUDE\":80.2107631}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"OUTSTN CLG - KERALA V\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":12.9779084,\"LONGITUDE\":80.2512226}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"CHENNAI - MH & CE\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":13.0540965,\"LONGITUDE\":80.2663112}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"UTI-AXIS BANK- LOCAL PDCS\",\"PHONE_NO\":\"\",\"LATITUDE\":12.9779084,\"LONGITUDE\":80.2512226}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"INDIAN BANK - LOCAL CLEARING\",\"PHONE_NO\":\"\",\"LATITUDE\":12.9779084,\"LONGITUDE\":80.2512226}," +
                    "{\"BRANCH_ADDRESS\":\"SAMPLE ADDRESS\",\"BRANCH_NAME\":\"ASANSOL CAR1\",\"PHONE_NO\":\"0000000000\",\"LATITUDE\":13.0540965,\"LONGITUDE\":80.2663112}]}")
                    .getJSONArray("BRANCH_DTLS");

            // Same loop as the other branch_ methods. Repeated entries such as CHENNAI-TRACTOR
            // BRANCH produce two markers on one point.
            for (int i = 0; i < jsonBranchs.length(); i++) {
                MarkerData item = new MarkerData();
                item.setNames(jsonBranchs.getJSONObject(i).getString("BRANCH_NAME"));
                item.setAddr(jsonBranchs.getJSONObject(i).getString("BRANCH_ADDRESS"));
                item.setPhone(jsonBranchs.getJSONObject(i).getString("PHONE_NO"));
                item.setLat(jsonBranchs.getJSONObject(i).getString("LATITUDE"));
                item.setLng(jsonBranchs.getJSONObject(i).getString("LONGITUDE"));
                markerarray.add(item);
                drawMarker(new LatLng(Double.parseDouble(markerarray.get(i).getLat()), Double.parseDouble(markerarray.get(i).getLng())));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

/**
 * Adds one marker at point, records which markerarray entry it shows, and moves the camera there.
 * Callers must add the branch to markerarray first, since the index recorded is the last one in
 * the list.
 */
private void drawMarker(LatLng point) {
        // Creating an instance of MarkerOptions
        MarkerOptions markerOptions = new MarkerOptions();

        // Setting latitude and longitude for the marker
        markerOptions.position(point);

        // Zooms to level 7 around each new point. Because this runs once per branch, only the
        // final branch's view remains after a loop.
        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(point, 7));

        // Adding marker on the Google Map
        Marker marker = googleMap.addMarker(markerOptions);
        // Example: after the third add, markerarray has size 3, so this marker's id maps to index
        // 2.
        markerIndex.put(marker.getId(), markerarray.size() - 1);
  // The adapter is set again for every marker. Each new instance reads the same shared fields, so
  // the one set last behaves like all the others.
  googleMap.setInfoWindowAdapter(new MarkerInfoWindowAdapter());
}

  /**
   * Builds the info window the map shows for a marker, filling in the name, address and phone from
   * the markerarray entry recorded for that marker.
   */
  public class MarkerInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

        /**
         * Returning null makes the map keep its default window frame and ask getInfoContents for
         * the content.
         */
        @Override
        public View getInfoWindow(Marker marker) {
            return null;
        }

        /**
         * The map calls this with the marker whose window is opening and draws the returned view
         * inside the default frame.
         */
        @Override
        public View getInfoContents(Marker marker) {
            // Inflated with a null root, because the map hosts the result rather than a parent
            // view.
            View view = getActivity().getLayoutInflater().inflate(R.layout.custom_info_window,null);
           TextView nameTxt = (TextView) view.findViewById(R.id.branchnameTxt);
            TextView addrTxt = (TextView) view.findViewById(R.id.branchaddrTxt);
            TextView phoneTxt = (TextView) view.findViewById(R.id.branchphoneTxt);
            // The branch shown for a marker is found by the index recorded when it was drawn
            Integer index = markerIndex.get(marker.getId());
            // Walks the whole list to reach the entry at index; an index at or beyond
            // markerarray's size matches nothing.
            for (int i = 0; i < markerarray.size(); i++) {
                // Matches the branch at the index recorded for this marker. With no match, the
                // window keeps the layout's default texts.
                if (index != null && index == i) {
                    // Texts are trimmed before display, so an empty PHONE_NO shows as an empty
                    // line.
                    nameTxt.setText(markerarray.get(i).getNames().trim());
                    addrTxt.setText(markerarray.get(i).getAddr().trim());
                    phoneTxt.setText(markerarray.get(i).getPhone().trim());
                }
            }
            // A new view is inflated and returned on every call.
            return view;
        }


    }

}
