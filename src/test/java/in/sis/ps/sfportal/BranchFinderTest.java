/*
 * Robolectric tests that drive the Find Us screen through HomeActivity with a fixed GPS fix in
 * Chennai. Each test sets the location permission state, opens the screen by tab or drawer, and
 * then calls mapShown to grab the map's marker list and info-window container. The set of branches
 * is read by tapping every marker row and collecting the names from windows titled "Branch". Both
 * the expected lists and the collected names are sorted, so comparisons ignore marker order.
 */
package in.sis.ps.sfportal;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.gms.maps.SupportMapFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** H7 Find Us: branches near the device / home location, a branch's window, dialling it. */
public class BranchFinderTest extends HomeTestBase {

    /**
     * Built with list(), so these are already sorted and can be compared directly with
     * branchesShown.
     */
    private static final List<String> CHENNAI = list("CHENNAI - MOUNT ROAD", "CHENNAI - T NAGAR",
            "CHENNAI - ANNA NAGAR", "CHENNAI - VELACHERY", "CHENNAI - TAMBARAM");
    private static final List<String> COIMBATORE = list("COIMBATORE - RS PURAM", "COIMBATORE - GANDHIPURAM");

    private FragmentActivity activity;
    private NearestBranchFragment page;
    private ListView rows;
    private ViewGroup window;

    @Before
    public void deviceInChennai() {
        // Installed as the last known GPS location before every test, so the device appears to be
        // in Chennai.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(13.0674);
        here.setLongitude(80.2376);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) context().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    private static void grantLocation() {
        // Permissions are granted on the shadow application, and the test reads that state when
        // the screen checks them.
        shadowOf((Application) context()).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
    }

    /** Find Us from HomeActivity's bottom tab, or its drawer item "Find Us" (code 1002) */
    private void openFindUs(String customerId, boolean byTab) throws Exception {
        HomeActivity home = startHome(customerId);
        closeDialogs();
        activity = home;
        if (byTab) {
            // The tab path lets the fragment transaction run for 100 ms before the current page is
            // read.
            home.findViewById(R.id.ll_ContactUs).performClick();
            settle(100);
            page = (NearestBranchFragment) page(home);
        } else {
            page = (NearestBranchFragment) openDrawerItem(home, 1002);
        }
    }

    private void mapShown() {
        // Must run after openFindUs; it sets the rows and window fields that tapMarker and
        // branchesShown use.
        ViewGroup map = (ViewGroup) ((SupportMapFragment) page.getChildFragmentManager().findFragmentById(R.id.map)).getView();
        rows = (ListView) map.getChildAt(0);
        window = (ViewGroup) map.getChildAt(1);
    }

    /** taps the marker in row i and returns its info window */
    private View tapMarker(int i) {
        // The row view comes from the adapter itself, and the position and id are both i.
        rows.performItemClick(rows.getAdapter().getView(i, null, rows), i, i);
        // The window's first child is the info window of the marker just tapped.
        return window.getChildAt(0);
    }

    private static String text(View window, int id) {
        return ((TextView) window.findViewById(id)).getText().toString();
    }

    /** waits for the branch markers (plus the customer's own) and returns the branches' names */
    private List<String> branchesShown(int count) throws Exception {
        // The extra row is the customer's own marker, the current or the home location.
        waitFor(() -> rows.getAdapter().getCount() == count + 1);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            View w = tapMarker(i);
            // Only windows titled "Branch" are counted, which skips the location marker.
            if (text(w, R.id.branchnameMainTxt).equals("Branch")) names.add(text(w, R.id.branchnameTxt));
        }
        // A null comparator sorts by natural String order.
        names.sort(null);
        return names;
    }

    private static List<String> list(String... names) {
        // Copied into an ArrayList and sorted so that expected lists line up with branchesShown's
        // sorted result.
        List<String> l = new ArrayList<>(java.util.Arrays.asList(names));
        l.sort(null);
        return l;
    }

    @Test
    public void branchesNearTheDeviceShowTheirWindowAndDial() throws Exception {
        grantLocation();
        openFindUs("1001001", true);
        mapShown();
        assertEquals(CHENNAI, branchesShown(5));

        // Marker 0 is the device's own position.
        assertEquals("Current Location", text(tapMarker(0), R.id.branchnameMainTxt));
        int tNagar = -1;
        // Starts at 1 to skip the location marker while searching for the T Nagar row.
        for (int i = 1; i < rows.getAdapter().getCount(); i++) {
            if (text(tapMarker(i), R.id.branchnameTxt).equals("CHENNAI - T NAGAR")) tNagar = i;
        }
        View w = tapMarker(tNagar);
        assertEquals("48, Usman Road, T Nagar, Chennai 600017", text(w, R.id.branchaddrTxt));
        assertEquals("044-24341102", text(w, R.id.branchphoneTxt));
        // Clears queued intents so the next one read is the one the window click starts.
        shadowOf(activity).clearNextStartedActivities();
        // Clicking the info window opens the dialler with the branch's phone number.
        window.performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:044-24341102", dial.getData().toString());
    }

    @Test
    public void homeToggleShowsBranchesNearHomeOnlyForACustomerWithAHome() throws Exception {
        grantLocation();
        openFindUs("1001001", false);
        mapShown();
        ToggleButton toggle = activity.findViewById(R.id.toggle);
        // The toggle only appears once the customer's home location is known.
        waitFor(() -> toggle.getVisibility() == View.VISIBLE);
        assertEquals(CHENNAI, branchesShown(5));

        // The first click switches to branches near home (two in Coimbatore, with marker 0
        // labelled "Home Location"); the second click switches back.
        toggle.performClick();
        settle(300);
        assertEquals(COIMBATORE, branchesShown(2));
        assertEquals("Home Location", text(tapMarker(0), R.id.branchnameMainTxt));
        toggle.performClick();
        settle(300);
        assertEquals(CHENNAI, branchesShown(5));

        // Customer 1001002 has no home location, so the toggle stays invisible and only the
        // device-based branches show.
        openFindUs("1001002", false);
        mapShown();
        assertEquals(CHENNAI, branchesShown(5));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.toggle).getVisibility());
    }

    @Test
    public void grantingTheLocationPermissionsLoadsTheBranches() throws Exception {
        // Denied first, so opening the screen has to ask for the permissions.
        shadowOf((Application) context()).denyPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        openFindUs("1001001", true);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertNotNull(asked);
        grantLocation();
        // Replays the request with both results 0, which is PackageManager.PERMISSION_GRANTED, and
        // then lets the load settle for 50 ms.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0, 0});
        settle(50);
        mapShown();
        assertEquals(CHENNAI, branchesShown(5));
    }
}
