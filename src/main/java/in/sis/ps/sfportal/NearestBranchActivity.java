/*
 * Shows the device's GPS position and a set of branch locations on a Google map, with a custom
 * info window for each marker. When the map is ready, onMapReady stores it and places a green
 * marker at the GPS fix. It then computes a min/max latitude/longitude box over latarray and sends
 * that box to a branch service, with this activity as the listener. A successful reply is parsed
 * into StatesData entries in the static brancharray, and each entry is drawn as an azure marker;
 * an error reply loads a bundled sample list the same way. The info-window adapter finds a
 * marker's entry in brancharray by latitude and reverse-geocodes the GPS fix for the
 * current-location marker.
 */
package in.sis.ps.sfportal;

import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import in.sis.ps.sfportal.common.GPSTracker;
import in.sis.ps.sfportal.common.ServiceResponseListener;
import in.sis.ps.sfportal.common.Utilities;
import in.sis.ps.sfportal.data.StatesData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements OnMapReadyCallback so getMapAsync can hand over the map, and ServiceResponseListener
 * so the branch request sent from onMapReady can report back here. All map work therefore runs
 * after onCreate returns, not inside it.
 */
public class NearestBranchActivity extends AppCompatActivity implements ServiceResponseListener, OnMapReadyCallback {

    /**
     * Created in onMapReady, not in the field initializer or onCreate. It decides there whether a
     * fix is available, and it shows the settings prompt when none is.
     */
    private GPSTracker gps;

    /**
     * Null until onMapReady assigns it, and drawMarker uses it without a check. Markers can
     * therefore only be drawn after the map callback, which is why the branch request is sent from
     * onMapReady.
     */
    private GoogleMap googleMap;

    /**
     * Longitude of the fix read in onMapReady; it stays 0.0 when no fix is available. The
     * info-window adapter passes it to CustomerAddress.
     */
    private double longitude;

    /**
     * Latitude of the same fix. The info-window adapter compares its decimal text with a marker's
     * latitude to spot the current-location marker.
     */
    private double latitude;

    /**
     * Bounding box that onMapReady computes over latarray. templat1 and templng1 hold the minimum
     * latitude and longitude, templat2 and templng2 the maximum; they become the source and
     * destination request parameters.
     */
    double templat1, templat2, templng1, templng2;

    /**
     * Angle in degrees that onMapReady converts into radian. With the value 360 the switch picks
     * 2π, about 6.2832.
     */
    private int degree = 360;

    /**
     * Written only by the switch in onMapReady. An angle the switch does not list leaves it at
     * 0.0.
     */
    private double radian = 0.0d;

    /**
     * Static, so it outlives this activity instance and is shared by every instance. Each parsed
     * branch is appended, and nothing in this class clears it, so each later response adds to the
     * entries from earlier ones. The info-window adapter searches it by latitude.
     */
    public static ArrayList<StatesData> brancharray = new ArrayList<StatesData>();
    /**
     * Points that onMapReady spans with its bounding box; this class only reads it. When a GPS fix
     * is available it must hold at least one point, because index 0 seeds all four bounds.
     */
    public static ArrayList<LatLng> latarray = new ArrayList<LatLng>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before setContentView so the activity is initialised before its layout is set.
        super.onCreate(savedInstanceState);
        // Inflates the layout that holds the map fragment. It has to come before setUpMapIfNeeded,
        // which looks the fragment up by id in this layout.
        setContentView(R.layout.nearest_branch);
        // Only requests the map. Drawing and the branch request wait until onMapReady.
        setUpMapIfNeeded();
    }


    /**
     * Reverse-geocodes a coordinate into one text line, asking Geocoder for at most one result.
     * Any failure is caught and the initial empty text is returned instead. This covers an empty
     * result list, where get(0) throws, and a geocoder I/O error. The call is synchronous, and
     * getInfoContents runs it each time the current-location window is built.
     */
    public String CustomerAddress(double lati, double longi) {
        // Joined first and second address lines, before the locality and country are added.
        String concatAddress = "";
        // Returned unchanged when any step in the try block throws.
        String fullAddress = "";
        Geocoder geocoder = new Geocoder(NearestBranchActivity.this, Locale.getDefault());
        try {
            // Passing 1 as the result limit means only the best match is used, so get(0) below is
            // the only candidate.
            List<Address> addresses = geocoder.getFromLocation(lati, longi, 1);
            // Joins the first two address lines with a space. When the address has only one line,
            // getAddressLine(1) returns null, and the text null is joined in.
            concatAddress = addresses.get(0).getAddressLine(0) + " " + addresses.get(0).getAddressLine(1);
            // For example, lines "A" and "B", locality "C" and country "D" give "A B, C, D".
            fullAddress = concatAddress + ", " + addresses.get(0).getLocality() + ", " + addresses.get(0).getCountryName();
        } catch (Exception e) {
            // The error is only logged; the caller gets the empty initial value.
            e.printStackTrace();
        }
        return fullAddress;
    }

    /**
     * Asks the fragment for the map asynchronously. The fragment later calls onMapReady on this
     * activity, which is where all drawing and the branch request start.
     */
    public void setUpMapIfNeeded() {
        // Finds the fragment declared in the nearest_branch layout, which is why onCreate sets
        // that layout first.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // Returns at once. The map reaches this activity later through onMapReady.
        mapFragment.getMapAsync(this);

    }

    /**
     * Adds one azure marker at point and moves the camera there at zoom 7. onSuccessResponse and
     * onErrorResponse call it once per branch, so each camera animation replaces the previous one
     * and the view ends on the last branch in the list.
     */
    private void drawMarker(LatLng point) {
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(point);
        markerOptions.icon(BitmapDescriptorFactory
                .defaultMarker(BitmapDescriptorFactory.HUE_AZURE));
        // Zoom 7 is closer than the zoom 6 used for the GPS marker, so once branches arrive the
        // view tightens around them.
        googleMap.animateCamera(CameraUpdateFactory
                .newLatLngZoom(point, 7.0f));
        // Every call adds a new marker; no check is made for an existing marker at the same point.
        googleMap.addMarker(markerOptions);
        // Set again on every call. The map keeps a single adapter, so the latest instance serves
        // every marker, including the green one from onMapReady.
        googleMap.setInfoWindowAdapter(new MarkerInfoWindowAdapter());

    }

    /**
     * Parses the service reply: each element of branch_list becomes a StatesData entry in
     * brancharray and a marker on the map. Coordinates are stored as the original strings, which
     * sameLatitude later parses back, while the marker uses getDouble on the same fields. A
     * missing key or a value that cannot be read throws inside the loop, and the catch ends the
     * loop there. Branches before that element stay added and drawn; the rest are skipped.
     */
    @Override
    public void onSuccessResponse(String requestType,
                                  String response,
                                  HashMap<String, String> requestParams,
                                  String title) {
        try {
            // A reply that is not a JSON object throws here, so nothing is stored or drawn.
            JSONObject jsonObject = new JSONObject(response);

            // Throws when branch_list is absent or is not an array, which leaves brancharray and
            // the map unchanged.
            JSONArray jsonArray = jsonObject.getJSONArray("branch_list");

            // An empty array adds nothing. Duplicate elements are appended again and get another
            // marker.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                StatesData sd = new StatesData();
                sd.setNames(jsonObject1.getString("branch_name"));
                sd.setCode(jsonObject1.getString("branch_code"));
                sd.setLat(jsonObject1.getString("branch_latitude"));
                sd.setLng(jsonObject1.getString("branch_longitude"));
                sd.setAddress(jsonObject1.getString("branch_addr"));
                sd.setPhone(jsonObject1.getString("branch_phone"));
                // The entry is appended before its marker is drawn. An element whose coordinates
                // fail getDouble is therefore kept in brancharray but gets no marker.
                brancharray.add(sd);

                // The position comes from the same fields stored as text above. That shared source
                // lets getInfoContents match a marker back to its entry.
                LatLng latLng = new LatLng(jsonObject1.getDouble("branch_latitude"),
                        jsonObject1.getDouble("branch_longitude"));
                // Needs googleMap, which onMapReady assigns before it sends the request that leads
                // here.
                drawMarker(latLng);

            }


        } catch (Exception e) {
            // Only logged, so a partly parsed list stays as far as it got.
            e.printStackTrace();
        }

    }

    /**
     * On a service error, shows the message and then loads the bundled branch list with the same
     * parsing steps as onSuccessResponse, so the map still gets markers. brancharray is appended
     * to, so the bundled entries join any branches already stored.
     */
    @Override
    public void onErrorResponse(String requestType, String errorMessage,
                                String title) {
        // The toast comes first; the bundled list is loaded whatever the error message says.
        Utilities.getInstance().showCenterToast(errorMessage);

        // Fall back to a bundled sample branch list
        String response = "{\n" +
                "  \"status\": \"1\",\n" +
                "  \"message\": \"Success\",\n" +
                "  \"branch_list\": [\n" +
                "    {\n" +
                "      \"branch_code\": \"989\",\n" +
                "      \"branch_name\": \"OUTSTN CLG - TAMILNADU II\",\n" +
                "      \"branch_addr\": \"1, SAMPLE ROAD-000001\",\n" +
                "      \"branch_phone\": \"\",\n" +
                "      \"branch_latitude\": \"12.9779084\",\n" +
                "      \"branch_longitude\": \"80.2512226\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"branch_code\": \"985\",\n" +
                "      \"branch_name\": \"OUTSTN CLG - KERELA IV\",\n" +
                "      \"branch_addr\": \"1, SAMPLE ROAD-000001\",\n" +
                "      \"branch_phone\": \"5550101\",\n" +
                "      \"branch_latitude\": \"12.9779084\",\n" +
                "      \"branch_longitude\": \"80.2512226\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"branch_code\": \"995\",\n" +
                "      \"branch_name\": \"OUTSTN CLG - WEST\",\n" +
                "      \"branch_addr\": \"1, SAMPLE ROAD-000001\",\n" +
                "      \"branch_phone\": \"\",\n" +
                "      \"branch_latitude\": \"12.9779084\",\n" +
                "      \"branch_longitude\": \"80.2512226\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"branch_code\": \"1201\",\n" +
                "      \"branch_name\": \"ROYAPETTAH\",\n" +
                "      \"branch_addr\": \"2, SAMPLE ROAD-000002\",\n" +
                "      \"branch_phone\": \"5550102\",\n" +
                "      \"branch_latitude\": \"13.0540965\",\n" +
                "      \"branch_longitude\": \"80.2663112\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"branch_code\": \"199\",\n" +
                "      \"branch_name\": \"CHENNAI - SOUTH\",\n" +
                "      \"branch_addr\": \"3, SAMPLE ROAD-000003\",\n" +
                "      \"branch_phone\": \"5550103\",\n" +
                "      \"branch_latitude\": \"13.0540965\",\n" +
                "      \"branch_longitude\": \"80.2663112\\r\\n\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"branch_code\": \"079\",\n" +
                "      \"branch_name\": \"TESTING SINGLE BRANCH\",\n" +
                "      \"branch_addr\": \"4, SAMPLE ROAD-000004\",\n" +
                "      \"branch_phone\": \"1234567890\",\n" +
                "      \"branch_latitude\": \"13.0540965\",\n" +
                "      \"branch_longitude\": \"80.2663112\\r\\n\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"branch_code\": \"475\",\n" +
                "      \"branch_name\": \"DEMO BRANCH\",\n" +
                "      \"branch_addr\": \"5, SAMPLE ROAD-000005\",\n" +
                "      \"branch_phone\": \"5550105\",\n" +
                "      \"branch_latitude\": \"13.0540965\",\n" +
                "      \"branch_longitude\": \"80.2663112\\r\\n\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"branch_code\": \"151\",\n" +
                "      \"branch_name\": \"CHENNAI - NORTH\",\n" +
                "      \"branch_addr\": \"6, SAMPLE ROAD-000006\",\n" +
                "      \"branch_phone\": \"5550106\",\n" +
                "      \"branch_latitude\": \"13.0963045\",\n" +
                "      \"branch_longitude\": \"80.2865916\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"branch_code\": \"158\",\n" +
                "      \"branch_name\": \"TIRUVALLORE\",\n" +
                "      \"branch_addr\": \"7, SAMPLE ROAD-000007\",\n" +
                "      \"branch_phone\": \"5550107\",\n" +
                "      \"branch_latitude\": \"13.1444426\",\n" +
                "      \"branch_longitude\": \"79.8940078\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"branch_code\": \"990\",\n" +
                "      \"branch_name\": \"STAFF CONTRACTS\",\n" +
                "      \"branch_addr\": \"1, SAMPLE ROAD-000001\",\n" +
                "      \"branch_phone\": \"\",\n" +
                "      \"branch_latitude\": \"12.9779084\",\n" +
                "      \"branch_longitude\": \"80.2512226\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"branch_code\": \"994\",\n" +
                "      \"branch_name\": \"OUTSTN CLG - KARNATAKA\",\n" +
                "      \"branch_addr\": \"1, SAMPLE ROAD-000001\",\n" +
                "      \"branch_phone\": \"\",\n" +
                "      \"branch_latitude\": \"12.9779084\",\n" +
                "      \"branch_longitude\": \"80.2512226\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"branch_code\": \"996\",\n" +
                "      \"branch_name\": \"OUTSTN CLG - NORTH\",\n" +
                "      \"branch_addr\": \"1, SAMPLE ROAD-000001\",\n" +
                "      \"branch_phone\": \"\",\n" +
                "      \"branch_latitude\": \"12.9779084\",\n" +
                "      \"branch_longitude\": \"80.2512226\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"branch_code\": \"999\",\n" +
                "      \"branch_name\": \"ECS-DEBIT-MANUAL PROCESS\",\n" +
                "      \"branch_addr\": \"1, SAMPLE ROAD-000001\",\n" +
                "      \"branch_phone\": \"5550101\",\n" +
                "      \"branch_latitude\": \"12.9779084\",\n" +
                "      \"branch_longitude\": \"80.2512226\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"branch_code\": \"175\",\n" +
                "      \"branch_name\": \"CHENNAI - ADYAR\",\n" +
                "      \"branch_addr\": \"8, SAMPLE ROAD-000008\",\n" +
                "      \"branch_phone\": \"5550108\",\n" +
                "      \"branch_latitude\": \"13.0037834\",\n" +
                "      \"branch_longitude\": \"80.2569061\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"branch_code\": \"1025\",\n" +
                "      \"branch_name\": \"VILLUPURAM1\",\n" +
                "      \"branch_addr\": \"9, SAMPLE ROAD-000009\",\n" +
                "      \"branch_phone\": \"5550109\",\n" +
                "      \"branch_latitude\": \"13.1090452\",\n" +
                "      \"branch_longitude\": \"80.2049407\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"branch_code\": \"1205\",\n" +
                "      \"branch_name\": \"ASANSOL CAR1\",\n" +
                "      \"branch_addr\": \"10, SAMPLE ROAD-000010\",\n" +
                "      \"branch_phone\": \"5550110\",\n" +
                "      \"branch_latitude\": \"13.0540965\",\n" +
                "      \"branch_longitude\": \"80.2663112\\r\\n\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"branch_code\": \"9\",\n" +
                "      \"branch_name\": \"VELLORE\",\n" +
                "      \"branch_addr\": \"11, SAMPLE ROAD-000011\",\n" +
                "      \"branch_phone\": \"5550111\",\n" +
                "      \"branch_latitude\": \"12.9347970\",\n" +
                "      \"branch_longitude\": \"80.2107631\\r\\n\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"branch_code\": \"276\",\n" +
                "      \"branch_name\": \"CHENNAI - USED CV\",\n" +
                "      \"branch_addr\": \"12, SAMPLE ROAD-000012\",\n" +
                "      \"branch_phone\": \"\",\n" +
                "      \"branch_latitude\": \"12.9779084\",\n" +
                "      \"branch_longitude\": \"80.2512226\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"branch_code\": \"199\",\n" +
                "      \"branch_name\": \"CHENNAI - SOUTH\",\n" +
                "      \"branch_addr\": \"3, SAMPLE ROAD-000003\",\n" +
                "      \"branch_phone\": \"5550103\",\n" +
                "      \"branch_latitude\": \"13.0540965\",\n" +
                "      \"branch_longitude\": \"80.2663112\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"branch_code\": \"902\",\n" +
                "      \"branch_name\": \"CHENNAI-TRACTOR BRANCH\",\n" +
                "      \"branch_addr\": \"13, SAMPLE ROAD-000013\",\n" +
                "      \"branch_phone\": \"\",\n" +
                "      \"branch_latitude\": \"13.0540965\",\n" +
                "      \"branch_longitude\": \"80.2663112\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"branch_code\": \"1202\",\n" +
                "      \"branch_name\": \"TRIPLICANE\",\n" +
                "      \"branch_addr\": \"2, SAMPLE ROAD-000002\",\n" +
                "      \"branch_phone\": \"5550112\",\n" +
                "      \"branch_latitude\": \"13.0540965\",\n" +
                "      \"branch_longitude\": \"80.2663112\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"branch_code\": \"1515\",\n" +
                "      \"branch_name\": \"ROYAPET\",\n" +
                "      \"branch_addr\": \"18, SAMPLE ROAD-000018\",\n" +
                "      \"branch_phone\": \"5550113\",\n" +
                "      \"branch_latitude\": \"13.0540965\",\n" +
                "      \"branch_longitude\": \"80.2663112\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"branch_code\": \"902\",\n" +
                "      \"branch_name\": \"CHENNAI-TRACTOR BRANCH\",\n" +
                "      \"branch_addr\": \"13, SAMPLE ROAD-000013\",\n" +
                "      \"branch_phone\": \"\",\n" +
                "      \"branch_latitude\": \"13.0540965\",\n" +
                "      \"branch_longitude\": \"80.2663112\\r\\n\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"branch_code\": \"210\",\n" +
                "      \"branch_name\": \"CHENNAI - CENTRAL\",\n" +
                "      \"branch_addr\": \"14, SAMPLE ROAD-000014\",\n" +
                "      \"branch_phone\": \"5550101\",\n" +
                "      \"branch_latitude\": \"12.9779084\",\n" +
                "      \"branch_longitude\": \"80.2512226\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"branch_code\": \"987\",\n" +
                "      \"branch_name\": \"OUTSTN CLG - KERELA III\",\n" +
                "      \"branch_addr\": \"1, SAMPLE ROAD-000001\",\n" +
                "      \"branch_phone\": \"5550101\",\n" +
                "      \"branch_latitude\": \"12.9779084\",\n" +
                "      \"branch_longitude\": \"80.2512226\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"branch_code\": \"993\",\n" +
                "      \"branch_name\": \"OUTSTN CLG - KERELA\",\n" +
                "      \"branch_addr\": \"1, SAMPLE ROAD-000001\",\n" +
                "      \"branch_phone\": \"\",\n" +
                "      \"branch_latitude\": \"12.9779084\",\n" +
                "      \"branch_longitude\": \"80.2512226\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"branch_code\": \"997\",\n" +
                "      \"branch_name\": \"OUTSTN CLG - KERELA II\",\n" +
                "      \"branch_addr\": \"1, SAMPLE ROAD-000001\",\n" +
                "      \"branch_phone\": \"\",\n" +
                "      \"branch_latitude\": \"12.9779084\",\n" +
                "      \"branch_longitude\": \"80.2512226\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"branch_code\": \"079\",\n" +
                "      \"branch_name\": \"TESTING SINGLE BRANCH\",\n" +
                "      \"branch_addr\": \"4, SAMPLE ROAD-000004\",\n" +
                "      \"branch_phone\": \"1234567890\",\n" +
                "      \"branch_latitude\": \"13.0540965\",\n" +
                "      \"branch_longitude\": \"80.2663112\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"branch_code\": \"475\",\n" +
                "      \"branch_name\": \"DEMO BRANCH\",\n" +
                "      \"branch_addr\": \"5, SAMPLE ROAD-000005\",\n" +
                "      \"branch_phone\": \"5550105\",\n" +
                "      \"branch_latitude\": \"13.0540965\",\n" +
                "      \"branch_longitude\": \"80.2663112\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"branch_code\": \"1202\",\n" +
                "      \"branch_name\": \"TRIPLICANE\",\n" +
                "      \"branch_addr\": \"2, SAMPLE ROAD-000002\",\n" +
                "      \"branch_phone\": \"5550112\",\n" +
                "      \"branch_latitude\": \"13.0540965\",\n" +
                "      \"branch_longitude\": \"80.2663112\\r\\n\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"branch_code\": \"1201\",\n" +
                "      \"branch_name\": \"ROYAPETTAH\",\n" +
                "      \"branch_addr\": \"2, SAMPLE ROAD-000002\",\n" +
                "      \"branch_phone\": \"5550102\",\n" +
                "      \"branch_latitude\": \"13.0540965\",\n" +
                "      \"branch_longitude\": \"80.2663112\\r\\n\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"branch_code\": \"152\",\n" +
                "      \"branch_name\": \"CHENNAI - CAR DIVISION\",\n" +
                "      \"branch_addr\": \"15, SAMPLE ROAD-000015\",\n" +
                "      \"branch_phone\": \"5550114\",\n" +
                "      \"branch_latitude\": \"12.9779084\",\n" +
                "      \"branch_longitude\": \"80.2512226\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"branch_code\": \"986\",\n" +
                "      \"branch_name\": \"ICICI BANK-PDCS\",\n" +
                "      \"branch_addr\": \"1, SAMPLE ROAD-000001\",\n" +
                "      \"branch_phone\": \"\",\n" +
                "      \"branch_latitude\": \"12.9779084\",\n" +
                "      \"branch_longitude\": \"80.2512226\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"branch_code\": \"988\",\n" +
                "      \"branch_name\": \"OUTSTN CLG - NORTH II\",\n" +
                "      \"branch_addr\": \"1, SAMPLE ROAD-000001\",\n" +
                "      \"branch_phone\": \"5550101\",\n" +
                "      \"branch_latitude\": \"12.9779084\",\n" +
                "      \"branch_longitude\": \"80.2512226\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"branch_code\": \"2388\",\n" +
                "      \"branch_name\": \"CHENNAI\",\n" +
                "      \"branch_addr\": \"16, SAMPLE ROAD-000016\",\n" +
                "      \"branch_phone\": \"5550115\",\n" +
                "      \"branch_latitude\": \"12.9779084\",\n" +
                "      \"branch_longitude\": \"80.2512226\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"branch_code\": \"237\",\n" +
                "      \"branch_name\": \"CHENNAI CV WEST\",\n" +
                "      \"branch_addr\": \"17, SAMPLE ROAD-000017\",\n" +
                "      \"branch_phone\": \"5550116\",\n" +
                "      \"branch_latitude\": \"13.1090452\",\n" +
                "      \"branch_longitude\": \"80.2049407\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"branch_code\": \"1515\",\n" +
                "      \"branch_name\": \"ROYAPET\",\n" +
                "      \"branch_addr\": \"18, SAMPLE ROAD-000018\",\n" +
                "      \"branch_phone\": \"5550113\",\n" +
                "      \"branch_latitude\": \"13.0540965\",\n" +
                "      \"branch_longitude\": \"80.2663112\\r\\n\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"branch_code\": \"770\",\n" +
                "      \"branch_name\": \"MANANTHAVADY\",\n" +
                "      \"branch_addr\": \"19, SAMPLE ROAD-000019\",\n" +
                "      \"branch_phone\": \"5550117\",\n" +
                "      \"branch_latitude\": \"12.9347970\",\n" +
                "      \"branch_longitude\": \"80.2107631\\r\\n\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"branch_code\": \"181\",\n" +
                "      \"branch_name\": \"CHROMEPET\",\n" +
                "      \"branch_addr\": \"20, SAMPLE ROAD-000020\",\n" +
                "      \"branch_phone\": \"5550118\",\n" +
                "      \"branch_latitude\": \"12.9531946\",\n" +
                "      \"branch_longitude\": \"80.1416008\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"branch_code\": \"231\",\n" +
                "      \"branch_name\": \"SRIPERUMBUDUR\",\n" +
                "      \"branch_addr\": \"21, SAMPLE ROAD-000021\",\n" +
                "      \"branch_phone\": \"5550119\",\n" +
                "      \"branch_latitude\": \"12.9666662\",\n" +
                "      \"branch_longitude\": \"79.9465841\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"branch_code\": \"87\",\n" +
                "      \"branch_name\": \"ADYAR\",\n" +
                "      \"branch_addr\": \"22, SAMPLE ROAD-000022\",\n" +
                "      \"branch_phone\": \"5550108\",\n" +
                "      \"branch_latitude\": \"13.0037834\",\n" +
                "      \"branch_longitude\": \"80.2569061\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"branch_code\": \"273\",\n" +
                "      \"branch_name\": \"CHENNAI - MH & CE\",\n" +
                "      \"branch_addr\": \"23, SAMPLE ROAD-000023\",\n" +
                "      \"branch_phone\": \"5550103\",\n" +
                "      \"branch_latitude\": \"13.0540965\",\n" +
                "      \"branch_longitude\": \"80.2663112\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"branch_code\": \"L28\",\n" +
                "      \"branch_name\": \"BRANCHL28\",\n" +
                "      \"branch_addr\": \"19, SAMPLE ROAD-000019\",\n" +
                "      \"branch_phone\": \"5550120\",\n" +
                "      \"branch_latitude\": \"12.9347970\",\n" +
                "      \"branch_longitude\": \"80.2107631\\r\\n\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"branch_code\": \"90\",\n" +
                "      \"branch_name\": \"HEAD OFFICE\",\n" +
                "      \"branch_addr\": \"24, SAMPLE ROAD-000024\",\n" +
                "      \"branch_phone\": \"5550101\",\n" +
                "      \"branch_latitude\": \"12.9779084\",\n" +
                "      \"branch_longitude\": \"80.2512226\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"branch_code\": \"991\",\n" +
                "      \"branch_name\": \"OUTSTN CLG - TAMIL NADU\",\n" +
                "      \"branch_addr\": \"1, SAMPLE ROAD-000001\",\n" +
                "      \"branch_phone\": \"\",\n" +
                "      \"branch_latitude\": \"12.9779084\",\n" +
                "      \"branch_longitude\": \"80.2512226\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"branch_code\": \"992\",\n" +
                "      \"branch_name\": \"OUTSTN CLG - ANDHRA PRADESH\",\n" +
                "      \"branch_addr\": \"1, SAMPLE ROAD-000001\",\n" +
                "      \"branch_phone\": \"\",\n" +
                "      \"branch_latitude\": \"12.9779084\",\n" +
                "      \"branch_longitude\": \"80.2512226\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"branch_code\": \"1205\",\n" +
                "      \"branch_name\": \"ASANSOL CAR1\",\n" +
                "      \"branch_addr\": \"10, SAMPLE ROAD-000010\",\n" +
                "      \"branch_phone\": \"5550110\",\n" +
                "      \"branch_latitude\": \"13.0540965\",\n" +
                "      \"branch_longitude\": \"80.2663112\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"branch_code\": \"273\",\n" +
                "      \"branch_name\": \"CHENNAI - MH & CE\",\n" +
                "      \"branch_addr\": \"23, SAMPLE ROAD-000023\",\n" +
                "      \"branch_phone\": \"5550103\",\n" +
                "      \"branch_latitude\": \"13.0540965\",\n" +
                "      \"branch_longitude\": \"80.2663112\\r\\n\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"branch_code\": \"143\",\n" +
                "      \"branch_name\": \"CHENGALPATTU\",\n" +
                "      \"branch_addr\": \"25, SAMPLE ROAD-000025\",\n" +
                "      \"branch_phone\": \"5550121\",\n" +
                "      \"branch_latitude\": \"12.6784548\",\n" +
                "      \"branch_longitude\": \"79.9696277\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"branch_code\": \"984\",\n" +
                "      \"branch_name\": \"OUTSTN CLG - KERALA V\",\n" +
                "      \"branch_addr\": \"1, SAMPLE ROAD-000001\",\n" +
                "      \"branch_phone\": \"5550101\",\n" +
                "      \"branch_latitude\": \"12.9779084\",\n" +
                "      \"branch_longitude\": \"80.2512226\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"branch_code\": \"998\",\n" +
                "      \"branch_name\": \"UTI-AXIS BANK- LOCAL PDCS\",\n" +
                "      \"branch_addr\": \"1, SAMPLE ROAD-000001\",\n" +
                "      \"branch_phone\": \"\",\n" +
                "      \"branch_latitude\": \"12.9779084\",\n" +
                "      \"branch_longitude\": \"80.2512226\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"branch_code\": \"979\",\n" +
                "      \"branch_name\": \"INDIAN BANK - LOCAL CLEARING\",\n" +
                "      \"branch_addr\": \"26, SAMPLE ROAD-000026\",\n" +
                "      \"branch_phone\": \"\",\n" +
                "      \"branch_latitude\": \"12.9779084\",\n" +
                "      \"branch_longitude\": \"80.2512226\"\n" +
                "    }\n" +
                "  ]\n" +
                "}";


        // The bundled text is read with the same keys as a service reply. A change to the expected
        // keys has to be made here as well as in onSuccessResponse.
        try {
            JSONObject jsonObject1 = new JSONObject(response);

            // The bundled list repeats some branch codes with the same latitude, so those branches
            // are stored twice in brancharray.
            JSONArray jsonArray = jsonObject1.getJSONArray("branch_list");

            // Here jsonObject names each element and jsonObject1 the outer object, the reverse of
            // the names in onSuccessResponse.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                StatesData sd = new StatesData();
                sd.setNames(jsonObject.getString("branch_name"));
                sd.setCode(jsonObject.getString("branch_code"));
                sd.setLat(jsonObject.getString("branch_latitude"));
                sd.setLng(jsonObject.getString("branch_longitude"));
                sd.setAddress(jsonObject.getString("branch_addr"));
                sd.setPhone(jsonObject.getString("branch_phone"));
                // As in onSuccessResponse, the entry is stored before its coordinates are read as
                // numbers.
                brancharray.add(sd);

                // The marker position is parsed from the same strings just stored with setLat and
                // setLng, which keeps the latitude lookup in getInfoContents consistent.
                LatLng latLng = new LatLng(jsonObject.getDouble("branch_latitude"),
                        jsonObject.getDouble("branch_longitude"));
                // Each call moves the camera, so the view ends on the last bundled branch.
                drawMarker(latLng);

            }

        } catch (Exception e) {
            // A parse failure ends the loop; entries already added stay.
            e.printStackTrace();
        }

    }

    /**
     * Only informs the user. Unlike onErrorResponse, it loads no bundled list, so this path adds
     * no branch markers.
     */
    @Override
    public void onNetworkFailure(String requestType, String errorMessage) {
        // Error in connecting with webpage
        Utilities.getInstance().showCenterToast(getString(R.string.qc_no_internet_connection_available));
    }

    /**
     * Entry point after getMapAsync. The map is stored first so that drawMarker, reached from the
     * service callbacks, has a map to draw on, and the GPS tracker is created next. With a fix,
     * this method shows a green marker, computes the latarray bounding box and sends it to the
     * branch service. Without a fix it only shows the settings prompt, so no branch request is
     * made.
     */
    @Override
    public void onMapReady(GoogleMap map) {
        // Must come before the service call below, whose callbacks draw through this field.
        googleMap = map;
        gps = new GPSTracker(this);

        // Converts the listed angles to radians as degrees × π / 180; for example, 60 gives π/3,
        // about 1.047. The case for 57 uses exactly 1.0, because one radian is about 57.3 degrees.
        // Angles that are not listed fall to default and leave radian unchanged.
        switch (degree) {
            case 0:
                radian = 0.0d;
                break;
            case 15:
                radian = Math.PI / 12.0d;
                break;
            case 30:
                radian = Math.PI / 6.0d;
                break;
            case 36:
                radian = Math.PI / 5.0d;
                break;
            case 45:
                radian = Math.PI / 4.0d;
                break;
            case 57:
                radian = 1.0d;
                break;
            case 60:
                radian = Math.PI / 3.0d;
                break;
            case 72:
                radian = 2.0d * Math.PI / 5.0d;
                break;
            case 90:
                radian = Math.PI / 2.0d;
                break;
            case 120:
                radian = 2.0d * Math.PI / 3.0d;
                break;
            case 144:
                // 2 × 2π / 5 equals 4π / 5, that is 144 × π / 180, about 2.513.
                radian = 2.0d * 2.0d * Math.PI / 5.0d;
                break;
            case 180:
                radian = Math.PI;
                break;
            case 270:
                radian = 1.5d * Math.PI;
                break;
            case 360:
                radian = 2.0d * Math.PI;
                break;
            default:
                break;
        }
        // check if GPS enabled
        if (gps.canGetLocation()) {

            // latitude and longitude are assigned only here, so they keep this first fix for the
            // life of the activity.
            latitude = gps.getLatitude();
            longitude = gps.getLongitude();

            // Green sets the device's marker apart from the azure branch markers.
            MarkerOptions markerOptions = new MarkerOptions()
                    .position(new LatLng(latitude, longitude))
                    .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN));

            // This zoom 6 view is replaced by the zoom 7 animations from drawMarker once branch
            // markers arrive.
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(
                    new LatLng(latitude, longitude), 6));
            map.addMarker(markerOptions);


            // Seeds all four bounds with the first point, so the min and max comparisons start
            // from a real coordinate rather than 0.0. latarray.get(0) throws when the list is
            // empty.
            templat1 = latarray.get(0).latitude;
            templat2 = latarray.get(0).latitude;
            templng1 = latarray.get(0).longitude;
            templng2 = latarray.get(0).longitude;

            // For example, points (12.93, 80.21) and (13.14, 79.89) give templat1 12.93, templat2
            // 13.14, templng1 79.89 and templng2 80.21. Index 0 is compared again with itself,
            // which changes nothing.
            for (int i = 0; i < latarray.size(); i++) {
                if (latarray.get(i).latitude < templat1) {
                    templat1 = latarray.get(i).latitude;
                }
                if (latarray.get(i).latitude > templat2) {
                    templat2 = latarray.get(i).latitude;
                }
                if (latarray.get(i).longitude < templng1) {
                    templng1 = latarray.get(i).longitude;
                }
                if (latarray.get(i).longitude > templng2) {
                    templng2 = latarray.get(i).longitude;
                }
            }

            // The base parameters come from Utilities. The four bounds are added to them as
            // decimal strings such as "12.93".
            HashMap<String, String> hashMap = Utilities.getInstance().getParams();
            hashMap.put("source_latitude", String.valueOf(templat1));
            hashMap.put("destination_latitude", String.valueOf(templat2));
            hashMap.put("source_longitude", String.valueOf(templng1));
            hashMap.put("destination_longitude", String.valueOf(templng2));

            // The request path, the loading text and the title are passed through as given. This
            // activity is passed as the listener, and its onSuccessResponse, onErrorResponse and
            // onNetworkFailure handle the outcome.
            Utilities.getInstance().makeServiceCall(getApplicationContext(), true, "Loading....", "sfsisportal/branch_current_location", this, hashMap, "Login");
        } else {
            // Can't get user's current lat lng
            // GPS or Network is not enabled
            // Ask user to enable GPS/network in settings
            gps.showSettingsAlert();
        }

    }

    /**
     * Builds the info window for every marker on the map, branch and GPS alike. As an inner,
     * non-static class it reaches brancharray, the GPS fields and CustomerAddress of the enclosing
     * activity.
     */
    public class MarkerInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
        @Override
        public View getInfoWindow(Marker marker) {
            // Returning null keeps the map's default window frame and asks getInfoContents for the
            // content inside it.
            return null;
        }

        @Override
        public View getInfoContents(Marker marker) {

            // A fresh view is inflated for every window. The three text views start with whatever
            // the layout defines until a match below sets them.
            View v = getLayoutInflater().inflate(
                    R.layout.custom_info_window, null);
            TextView name = (TextView) v.findViewById(R.id.branchnameTxt);
            TextView address = (TextView) v.findViewById(R.id.branchaddrTxt);
            // latLng receives the branch phone line, not a coordinate.
            TextView latLng = (TextView) v.findViewById(R.id.branchphoneTxt);

            // When no entry matches, the three views keep their layout text.
            for (int i = 0; i < brancharray.size(); i++) {

                // Matching is by latitude only: the stored text, read as a number, must equal the
                // marker's latitude, so "12.9347970" matches 12.934797. Several branches share
                // one latitude, and the loop does not stop at a match, so the last matching entry
                // in brancharray fills the window.
                if (sameLatitude(brancharray.get(i).getLat(), marker.getPosition().latitude)) {
                    // The label prefixes are added here, so stored names, addresses and phones
                    // carry no label of their own.
                    name.setText("Branch Name : " + brancharray.get(i).getNames());
                    address.setText("Branch Address : " + brancharray.get(i).getAddress());
                    latLng.setText("Branch Phone : " + brancharray.get(i).getPhone());
                }
            }
            // Substring test on the decimal text of both latitudes. With a fix at 12.97, the text
            // "12.97" is contained in "12.9779084", so a branch marker at that latitude also takes
            // this path. When it does, the name and address set by the loop are overwritten, and
            // the phone line keeps its earlier text.
            if (String.valueOf(marker.getPosition().latitude).contains(String.valueOf(latitude))) {

                name.setText("Current Location");
                // Calls the geocoder synchronously each time the window is built. Nothing after
                // "Address : " means the lookup failed or found no address.
                address.setText("Address : " + CustomerAddress(latitude, longitude));
            }

            // The map shows this view inside its default frame, because getInfoWindow returned
            // null.
            return v;

        }

    }

    /**
     * Parses the stored latitude text and compares it exactly with ==. Null text throws
     * NullPointerException and non-numeric text throws NumberFormatException; both are caught and
     * count as no match. A marker built from the same string matches, because both reads of that
     * text give the same double.
     */
    private static boolean sameLatitude(String text, double latitude) {
        try {
            return Double.parseDouble(text) == latitude;
        } catch (Exception e) {
            return false;
        }
    }
}
