/*
 * STAND-IN (part of the stand-in portal server, see PortalServer): the branch endpoints.
 * Branches (stubs/data/branches.json "branches") and the customers' home locations (keyed by
 * customer id, "home_location").
 */
package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

class BranchEndpoints {

    static void register(PortalServer server) {
        // the branches inside the box the app sends (source = min, destination = max)
        server.secure("sfsisportal/branch_current_location", call -> {
            double lat1, lat2, lng1, lng2;
            try {
                lat1 = Double.parseDouble(call.param("source_latitude"));
                lat2 = Double.parseDouble(call.param("destination_latitude"));
                lng1 = Double.parseDouble(call.param("source_longitude"));
                lng2 = Double.parseDouble(call.param("destination_longitude"));
            } catch (NumberFormatException e) {
                return PortalServer.fail("Invalid location.");
            }
            JSONArray all = call.server.data("branches").getJSONArray("branches");
            JSONArray inside = new JSONArray();
            for (int i = 0; i < all.length(); i++) {
                JSONObject b = all.getJSONObject(i);
                double lat = Double.parseDouble(b.getString("branch_latitude"));
                double lng = Double.parseDouble(b.getString("branch_longitude"));
                if (lat >= lat1 && lat <= lat2 && lng >= lng1 && lng <= lng2) {
                    inside.put(b);
                }
            }
            return PortalServer.ok().put("branch_list", inside);
        });

        server.secure("sfsisportal/getcustomerhomelocation", call -> {
            JSONObject mine = call.area("branches");
            JSONObject home = mine == null ? null : mine.optJSONObject("home_location");
            if (home == null) {
                return PortalServer.fail("Customer Location Details Not Available.");
            }
            return PortalServer.ok().put("cust_loc_dtls", new JSONArray().put(home));
        });
    }
}
