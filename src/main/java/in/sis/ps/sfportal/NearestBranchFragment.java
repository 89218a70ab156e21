/*
 * Shows a map of company branches near either the device's position or the customer's stored home
 * location, and lets the user dial a branch from its marker's info window. Setup checks both
 * location permissions, then asks for the map asynchronously and connects a Google API client.
 * onConnected and onMapReady each call placeMarkers, which does nothing until the map exists, so
 * markers appear whichever of the two finishes last. placeMarkers builds a box of points 25 km
 * from the chosen centre and sends its bounds to the branch service; onSuccessResponse stores each
 * returned branch in the static brancharray and draws its marker. The toggle picks the centre:
 * unchecked uses the device position kept in ServiceAPI, checked uses the home coordinates fetched
 * by loadData.
 */
package in.sis.ps.sfportal;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import in.sis.ps.sfportal.common.GPSTracker;
import in.sis.ps.sfportal.common.ServiceAPI;
import in.sis.ps.sfportal.common.ServiceResponseListener;
import in.sis.ps.sfportal.common.Utilities;
import in.sis.ps.sfportal.data.StatesData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;

public class NearestBranchFragment extends Fragment implements ServiceResponseListener, LocationListener, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, OnMapReadyCallback {

    /**
     * Passed by requestPermission and matched in onRequestPermissionsResult; results for any other
     * code are ignored.
     */
    private static final int PERMISSION_REQUEST_CODE = 200;
    private GoogleApiClient mGoogleApiClient;
    private Location mLastLocation;
    private GoogleMap googleMap;
    private GPSTracker gps;
    private ToggleButton toggleButton;
    /**
     * radius is in metres, because CalculateDerivedPosition divides it by EarthRadius in metres;
     * degree is the full sweep that placeMarkers walks in quarter steps.
     */
    private int radius = 25000, degree = 360;
    /**
     * EarthRadius is the WGS-84 equatorial radius in metres and the two factors are pi/180 and
     * 180/pi rounded. templat1/templat2 and templng1/templng2 hold the minimum and maximum
     * latitude and longitude of the last box built by placeMarkers.
     */
    private double radian = 0, EarthRadius = 6378137, DegreesToRadians = 0.0174532925, RadiansToDegrees = 57.2957795,
            templat1, templat2, templng1, templng2, TwoPi = Math.PI * 2;
    /**
     * The customer's home coordinates arrive as strings and are parsed on each use, so a missing
     * or blank value becomes 0. phoneCall holds the number that the info-window click dials.
     */
    String phoneCall, customerLat, customerlang;

    /**
     * Static lists are shared by every instance of this fragment and outlive it.
     * placeMarkers empties latarray before each box; onSuccessResponse only appends to brancharray.
     */
    public static ArrayList<LatLng> latarray = new ArrayList<>();
    public static ArrayList<StatesData> brancharray = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.nearest_branch, container, false);
        // Clearing FLAG_SECURE lets this screen be captured in screenshots and shown in the
        // recent-apps preview.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        toggleButton = (ToggleButton) rootView.findViewById(R.id.toggle);
        initialSetup();
        return rootView;
    }

    /**
     * Without both permissions this only asks for them; onRequestPermissionsResult calls back here
     * once they are granted, so the map and client are built only after a grant.
     */
    private void initialSetup() {
        if (checkPermission()) {
            gps = new GPSTracker(getActivity());
            // Starting unchecked makes the first placement centre on the device position rather
            // than the home location.
            toggleButton.setChecked(false);
            setUpMapIfNeeded();
            mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();

            // connect() returns before the connection is made, so isConnected below is normally
            // false here and updates are then requested in onConnected, which is also where
            // mLocationRequest is built.
            if (!mGoogleApiClient.isConnecting()) {
                mGoogleApiClient.connect();
            }

            if (mGoogleApiClient.isConnected()) {
                LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
            }
        } else {
            requestPermission();
        }
    }

    private boolean checkPermission() {
        if (getActivity() != null) {
            int result1 = ContextCompat.checkSelfPermission(getActivity(), ACCESS_COARSE_LOCATION);
            int result2 = ContextCompat.checkSelfPermission(getActivity(), ACCESS_FINE_LOCATION);
            return result1 == PackageManager.PERMISSION_GRANTED && result2 == PackageManager.PERMISSION_GRANTED;
        }
        return false;
    }

    private void requestPermission() {
        requestPermissions(new String[]{ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION}, PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, final String permissions[], int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // Results follow the order of requestPermission's array, so index 0 is coarse and
                // index 1 is fine location; both must be granted for setup to run again.
                if (grantResults.length > 0) {
                    boolean locationAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean coarseLocationAccepted = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    if (locationAccepted && coarseLocationAccepted) {
                        initialSetup();
                    }
                }
                break;
            default:
                break;
        }
    }

    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    /**
     * Fetches the customer's home location; onSuccessResponse stores it in customerLat and
     * customerlang and shows the toggle, while onErrorResponse hides the toggle when the service
     * reports none.
     */
    private void loadData() {
        HashMap<String, String> params = Utilities.getInstance().getParams();
        Utilities.getInstance().makeServiceCall(getContext(), false, null, "sfsisportal/getcustomerhomelocation", this, params, "customerhomeLocation");
    }

    /**
     * Reverse-geocodes one result and joins its first two address lines, locality and country. If
     * the lookup throws or returns no address, the exception is caught and the empty string is
     * returned.
     */
    public String CustomerAddress(double lat, double lng) {
        String add = "";
        Geocoder geocoder = new Geocoder(getActivity(), Locale.getDefault());
        try {
            List<Address> addresses = geocoder.getFromLocation(lat, lng, 1);

            add = addresses.get(0).getAddressLine(0) + " " + addresses.get(0).getAddressLine(1);
            add = add + ", " + addresses.get(0).getLocality();
            add = add + ", " + addresses.get(0).getCountryName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return add;
    }

    /**
     * Finds the point range metres from point along bearing degrees on a sphere of radius
     * EarthRadius, and also appends it to latarray. Example: range 25000 gives an angular distance
     * of 25000 / 6378137 ≈ 0.00392 rad ≈ 0.2246°, so bearing 0 from latitude 12.0 yields about
     * 12.2246.
     */
    public LatLng CalculateDerivedPosition(LatLng point, double range, double bearing) {
        double latA = point.latitude * DegreesToRadians;
        double lonA = point.longitude * DegreesToRadians;
        double angularDistance = range / EarthRadius;
        double trueCourse = bearing * DegreesToRadians;

        double lat = Math.asin(Math.sin(latA) * Math.cos(angularDistance) +
                Math.cos(latA) * Math.sin(angularDistance) * Math.cos(trueCourse));

        double dlon = Math.atan2(Math.sin(trueCourse) * Math.sin(angularDistance)
                        * Math.cos(latA),
                Math.cos(angularDistance) - Math.sin(latA) * Math.sin(lat));

        // Subtracting dlon puts the point for bearing 90 west of the centre and the one for 270
        // east; placeMarkers uses only the minimum and maximum longitudes of those two points, so
        // its box comes out the same.
        double lon = ((lonA - dlon + Math.PI) % TwoPi) - Math.PI;

        LatLng newLatLng = new LatLng(
                lat * RadiansToDegrees, lon * RadiansToDegrees);

        // placeMarkers reads the box bounds from latarray, so each call here adds one entry for it
        // to scan.
        latarray.add(new LatLng(
                lat * RadiansToDegrees, lon * RadiansToDegrees));

        return newLatLng;
    }

    public void setUpMapIfNeeded() {
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        // onMapReady runs once the map is loaded; until then googleMap stays null and placeMarkers
        // returns at once.
        mapFragment.getMapAsync(this);
    }

    private void drawMarker(LatLng point) {
        // Creating an instance of MarkerOptions
        MarkerOptions markerOptions = new MarkerOptions();

        // Setting latitude and longitude for the marker
        markerOptions.position(point);

        // Setting Custom Marker Icon
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.sf_marker_icon));

        // Adding marker on the Google Map
        googleMap.addMarker(markerOptions);
        // Each marker drawn installs a new adapter, and the map keeps the last one; every adapter
        // reads the same fragment fields, so they all render alike.
        googleMap.setInfoWindowAdapter(new MarkerInfoWindowAdapter());
    }

    public class MarkerInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
        public MarkerInfoWindowAdapter() {
        }

        @Override
        public View getInfoWindow(Marker marker) {
            // Returning null keeps the map's default window frame and fills it with the view from
            // getInfoContents.
            return null;
        }

        @Override
        public View getInfoContents(Marker marker) {
            View v = getActivity().getLayoutInflater().inflate(R.layout.custom_info_window, null);
            TextView mainaddr = (TextView) v.findViewById(R.id.branchnameMainTxt);
            TextView addr = (TextView) v.findViewById(R.id.branchnameTxt);
            TextView branchaddr = (TextView) v.findViewById(R.id.branchaddrTxt);
            TextView branchphone = (TextView) v.findViewById(R.id.branchphoneTxt);
            TableRow info = (TableRow) v.findViewById(R.id.tableRow);
            TableRow addrTable = (TableRow) v.findViewById(R.id.addrtableRow);

            // The home coordinates default to 0, and the home check below is skipped when the
            // latitude is 0.
            double cusLat =0, cusLangt =0;
            if (customerLat != null && !customerLat.trim().isEmpty()) {
                cusLat = Double.parseDouble(customerLat);
            }
            if (customerlang != null && !customerlang.trim().isEmpty()) {
                cusLangt = Double.parseDouble(customerlang);
            }
            // A branch matches when its stored latitude equals the marker's latitude.
            // If several match, the last one's texts and phone win.
            for (int i = 0; i < brancharray.size(); i++) {
                // Latitudes are compared as exact doubles after parsing, so a branch whose text
                // parses to a different value than the marker's position gets no name, address or
                // phone.
                if (sameLatitude(brancharray.get(i).getLat(), marker.getPosition().latitude)) {
                    addr.setText(brancharray.get(i).getNames());
                    branchaddr.setText(brancharray.get(i).getAddress());
                    branchphone.setText(brancharray.get(i).getPhone());
                    // Only a branch match sets phoneCall, so for the current or home marker it
                    // keeps the number from the last branch window shown.
                    phoneCall = branchphone.getText().toString();
                    System.out.println("Branch name : "+brancharray.get(i).getNames()+ " ** "+brancharray.get(i).getCode());
                }
            }
            String currentLoc = String.valueOf(ServiceAPI.latitude);
            // currentLocMarker is set only by placeMarkers' device-centred branch; this check
            // comes after the branch loop, so its texts replace any branch match.
            if (marker.equals(currentLocMarker)) {
                mainaddr.setText("Current Location");
                addr.setText(CustomerAddress(ServiceAPI.latitude, ServiceAPI.longitude));
                addrTable.setVisibility(View.GONE);
                info.setVisibility(View.GONE);
            }

            // Compares latitudes as text: a customer latitude of 12.97 gives "12.97", which is
            // contained in "12.9712", so any marker whose latitude starts with those digits is
            // labelled Home Location. Running last, it overrides both earlier labels.
            if ((cusLat != 0)&&(String.valueOf(marker.getPosition().latitude).contains(String.valueOf(cusLat)))) {
                mainaddr.setText("Home Location");
                addr.setText(CustomerAddress(cusLat, cusLangt));
                addrTable.setVisibility(View.GONE);
                info.setVisibility(View.GONE);
            }
            // The listener is set again on each window rendered and dials whatever phoneCall holds
            // when the window is tapped; ACTION_DIAL opens the dialer with the number filled in
            // but places no call.
            googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                @Override
                public void onInfoWindowClick(Marker marker) {
                    String location = "tel:" + phoneCall;
                    Uri number = Uri.parse(location);
                    Intent dial = new Intent(Intent.ACTION_DIAL,number);
                    startActivity(dial);
                }
            });
            return v;
        }
    }

    @Override
    public void onSuccessResponse(String apiName, String response, HashMap<String, String> params, String tag) {
        try {
            JSONObject jsonObject = new JSONObject(response);

            // Each branch is added to brancharray before its marker is drawn; a missing key stops
            // the loop through the catch below, leaving the earlier branches drawn.
            if (apiName.equals("sfsisportal/branch_current_location")){
                JSONArray res_array = jsonObject.getJSONArray("branch_list");
                for (int j = 0; j < res_array.length(); j++) {

                    //response jsonarray object and set the values to bean
                    JSONObject objects = res_array.getJSONObject(j);
                    StatesData stateBeans = new StatesData();
                    stateBeans.setNames(objects.getString("branch_name"));
                    stateBeans.setCode(objects.getString("branch_code"));
                    stateBeans.setLat(objects.getString("branch_latitude"));
                    stateBeans.setLng(objects.getString("branch_longitude"));
                    stateBeans.setAddress(objects.getString("branch_addr"));
                    stateBeans.setPhone(objects.getString("branch_phone"));
                    brancharray.add(stateBeans);

                    // Coordinates are read again as doubles for the marker, while the stored
                    // strings are parsed later by sameLatitude to find the branch for a marker.
                    LatLng STATE = new LatLng(objects.getDouble("branch_latitude"), objects.getDouble("branch_longitude"));
                    drawMarker(STATE);
                }
            }

            if (apiName.equals("sfsisportal/getcustomerhomelocation")) {
                JSONArray result_array = jsonObject.getJSONArray("cust_loc_dtls");
                for (int i = 0; i < result_array.length(); i++) {
                    JSONObject objects = result_array.getJSONObject(i);
                    // With several entries, the last one's coordinates are kept.
                    customerLat = objects.getString("LATITUDE");
                    customerlang = objects.getString("LONGITUDE");
                    toggleButton.setVisibility(View.VISIBLE);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onErrorResponse(String apiName, String errorMessage, String tag) {
        // Only this exact message, ignoring case, hides the toggle; other errors leave it
        // unchanged.
        if (errorMessage.equalsIgnoreCase("Customer Location Details Not Available.")){
            toggleButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onNetworkFailure(String apiName, String tag) {
        Utilities.getInstance().showCenterToast(getString(R.string.qc_no_internet_connection_available));
    }

    /**
     * "false" centres the box on the device position in ServiceAPI; any other value centres it on
     * the customer's home coordinates, which are 0,0 if none were loaded. Both paths then request
     * branches inside the box.
     */
    public void placeMarkers(String my_string) {
        if (googleMap == null) {
            return;
        }
        // Clearing the map removes branch markers, but the static brancharray keeps every earlier
        // branch for info-window lookups.
        googleMap.clear();
        latarray.clear();
        if (my_string.equalsIgnoreCase("false")) {
            MarkerOptions markerOptions = new MarkerOptions()
                    .position(new LatLng(ServiceAPI.latitude, ServiceAPI.longitude))
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_customer));
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(ServiceAPI.latitude, ServiceAPI.longitude), 12));
            currentLocMarker = googleMap.addMarker(markerOptions);

            // Steps by degree / 4 in integer division, giving bearings 0, 90, 180, 270 and 360; 0
            // and 360 yield the same point. degree must be at least 4, or the step is 0 and the
            // loop never ends.
            for (int i = 0; i <= degree; i += degree / 4) {
                CalculateDerivedPosition(new LatLng(ServiceAPI.latitude, ServiceAPI.longitude), radius, i);
            }

            // The first point seeds all four bounds and the loop widens them. At latitude 12.0 the
            // box spans about 11.775 to 12.225 in latitude and about ±0.23° in longitude around
            // the centre.
            templat1 = latarray.get(0).latitude;
            templat2 = latarray.get(0).latitude;
            templng1 = latarray.get(0).longitude;
            templng2 = latarray.get(0).longitude;

            for (int x = 0; x < latarray.size(); x++) {

                if (latarray.get(x).latitude < templat1) {
                    templat1 = latarray.get(x).latitude;
                }
                if (latarray.get(x).latitude > templat2) {
                    templat2 = latarray.get(x).latitude;
                }
                if (latarray.get(x).longitude < templng1) {
                    templng1 = latarray.get(x).longitude;
                }
                if (latarray.get(x).longitude > templng2) {
                    templng2 = latarray.get(x).longitude;
                }
            }
            HashMap<String, String> params = Utilities.getInstance().getParams();
            params.put("source_latitude", String.valueOf(templat1));
            params.put("destination_latitude", String.valueOf(templat2));
            params.put("source_longitude", String.valueOf(templng1));
            params.put("destination_longitude", String.valueOf(templng2));
            String url = "sfsisportal/branch_current_location";
            // The reply is routed to onSuccessResponse by the api name, which draws the returned
            // branches on the freshly cleared map.
            Utilities.getInstance().makeServiceCall(getActivity(), false, "Loading....", url, this, params, "Login");

        } else {

            // The home branch never assigns currentLocMarker, so the info window does not label
            // its marker Current Location.
            double cusLat =0, cusLangt =0;
            if (customerLat != null && !customerLat.trim().isEmpty()) {
                cusLat = Double.parseDouble(customerLat);
            }
            if (customerlang != null && !customerlang.trim().isEmpty()) {
                cusLangt = Double.parseDouble(customerlang);
            }
            MarkerOptions markerOptions = new MarkerOptions()
                    .position(new LatLng(cusLat, cusLangt))
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_customer));
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(cusLat, cusLangt), 12));
            googleMap.addMarker(markerOptions);

            for (int i = 0; i <= degree; i += degree / 4) {
                CalculateDerivedPosition(new LatLng(cusLat, cusLangt), radius, i);
            }

            templat1 = latarray.get(0).latitude;
            templat2 = latarray.get(0).latitude;
            templng1 = latarray.get(0).longitude;
            templng2 = latarray.get(0).longitude;

            for (int x = 0; x < latarray.size(); x++) {

                if (latarray.get(x).latitude < templat1) {
                    templat1 = latarray.get(x).latitude;
                }
                if (latarray.get(x).latitude > templat2) {
                    templat2 = latarray.get(x).latitude;
                }
                if (latarray.get(x).longitude < templng1) {
                    templng1 = latarray.get(x).longitude;
                }
                if (latarray.get(x).longitude > templng2) {
                    templng2 = latarray.get(x).longitude;
                }
            }
            HashMap<String, String> params = Utilities.getInstance().getParams();
            params.put("source_latitude", String.valueOf(templat1));
            params.put("destination_latitude", String.valueOf(templat2));
            params.put("source_longitude", String.valueOf(templng1));
            params.put("destination_longitude", String.valueOf(templng2));
            String url = "sfsisportal/branch_current_location";
            Utilities.getInstance().makeServiceCall(getActivity(), false, "Loading....", url, this, params, "Login");
        }
    }

    private LocationRequest mLocationRequest;
    private Marker currentLocMarker;

    @Override
    public void onLocationChanged(Location location) {
        mLastLocation = location;
        // Only stores the new position in ServiceAPI for later use; the map is not redrawn until
        // the toggle changes or the client reconnects.
        ServiceAPI.latitude = mLastLocation.getLatitude();
        ServiceAPI.longitude = mLastLocation.getLongitude();
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        if (checkPermission()) {
            // With no last known position, a latitude of 0.0 in ServiceAPI counts as never set and
            // opens the GPS settings alert; otherwise the stored position is used.
            mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            if (mLastLocation != null) {
                ServiceAPI.latitude = mLastLocation.getLatitude();
                ServiceAPI.longitude = mLastLocation.getLongitude();
                if (toggleButton.isChecked()) {
                    placeMarkers("true");
                } else {
                    placeMarkers("false");
                }
            } else {
                if (ServiceAPI.latitude == 0.0) {
                    gps.showSettingsAlert();
                } else {
                    if (toggleButton.isChecked()) {
                        placeMarkers("true");
                    } else {
                        placeMarkers("false");
                    }
                }
            }

            if (mGoogleApiClient.isConnected() && getActivity() != null) {
                if (ContextCompat.checkSelfPermission(getActivity(), ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(getActivity(), ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    // High accuracy, updates every 10 seconds and at most once per 5 seconds, all
                    // delivered to onLocationChanged.
                    mLocationRequest = LocationRequest.create()
                            .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                            .setInterval(10000)
                            .setFastestInterval(5000);
                    LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
                }
            }
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onDestroyView() {
        // Updates can be removed only while connected; the client is disconnected in any case
        // before the view is released.
        if (mGoogleApiClient != null) {
            if (mGoogleApiClient.isConnected()) {
                LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            }
            mGoogleApiClient.disconnect();
        }
        super.onDestroyView();
    }

    /**
     * Unparseable text, including null, counts as no match rather than throwing into the
     * info-window rendering.
     */
    private static boolean sameLatitude(String text, double latitude) {
        try {
            return Double.parseDouble(text) == latitude;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void onMapReady(GoogleMap map) {
        googleMap = map;
        // This covers the case where onConnected ran before the map existed and so placed nothing;
        // a latitude of 0.0 means no position is known yet.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected() && ServiceAPI.latitude != 0.0) {
            placeMarkers(toggleButton.isChecked() ? "true" : "false");
        }

        // Sets radian for each listed degree value; any other value leaves it unchanged.
        switch (degree) {
            case 0:
                radian = 0;
                break;
            case 360:
                radian = 2 * Math.PI;
                break;
            case 270:
                radian = 3 * Math.PI / 2;
                break;
            case 180:
                radian = Math.PI;
                break;
            case 144:
                radian = 4 * Math.PI / 5;
                break;
            case 120:
                radian = 2 * Math.PI / 3;
                break;
            case 90:
                radian = Math.PI / 2;
                break;
            case 72:
                radian = 2 * Math.PI / 5;
                break;
            case 60:
                radian = Math.PI / 3;
                break;
            case 57:
                radian = 1;
                break;
            case 45:
                radian = Math.PI / 4;
                break;
            case 36:
                radian = Math.PI / 5;
                break;
            case 30:
                radian = Math.PI / 6;
                break;
            case 15:
                radian = Math.PI / 12;
                break;
            default:
                break;
        }

        // The home-location request is sent only once the map is ready.
        loadData();

        // The listener is attached only once the map is ready, so toggling before then redraws
        // nothing; each change redraws the markers around the newly chosen centre.
        toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton btn, boolean isChecked) {
                if (toggleButton.isChecked()) {
                    placeMarkers("true");
                } else {
                    placeMarkers("false");
                }
            }
        });
    }

}
