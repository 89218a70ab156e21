/*
 * STAND-IN (part of the stand-in portal server, see PortalServer): the sign-in and home-start endpoints.
 * The customer is identified by customer id, registered mobile or e-mail (getSplUserInd); an
 * ordinary customer gets a 6-digit OTP by "SMS" (printed on stdout), kept under "otp:<id>" as every
 * OTP-sending endpoint does, and checked (and removed) by validatesfotp. A verified sign-in OTP lets
 * the next "pin" call set a new PIN (first use or forgotten PIN); otherwise "pin" and "login" check
 * the PIN (customers.json "pin", or the one set through the app, kept in state "signin:pin:<id>").
 * Portal users sign in with user id and password (customerlogin).
 */
package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.Iterator;

class SignInEndpoints {

    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(PortalServer server) {
        // active offers (SplashScreen before sign-in, OfferFragment after)
        server.open("sfsisportal/offerslist", call -> {
            JSONArray offers = new JSONArray();
            JSONArray all = server.data("signin").getJSONArray("offers_list");
            for (int i = 0; i < all.length(); i++) {
                if ("A".equals(all.getJSONObject(i).optString("status"))) {
                    offers.put(all.getJSONObject(i));
                }
            }
            // no offer: the app hides its offers icon
            return offers.length() == 0 ? PortalServer.fail("No offers available") : PortalServer.ok().put("offers_list", offers);
        });

        // the login form: who is it, and (not for portal users) send the OTP
        server.open("sfsisportal/getSplUserInd", call -> {
            String key = call.param("loginid").trim();
            if (key.isEmpty()) {
                return PortalServer.fail("Enter Customer ID / Registered Mobile Number / Email ID");
            }
            String id = server.findCustomer(key);
            if (id == null) {
                return PortalServer.fail("No customer is registered with " + key);
            }
            JSONObject c = server.customer(id);
            String type = c.optString("customer_login_type_status", "1");
            JSONObject reply = PortalServer.ok().put("customer_id", id).put("name", c.optString("name"))
                    .put("email_id", c.optString("email_id")).put("mobile", c.optString("mobile"))
                    .put("state", c.optString("state")).put("customer_login_type_status", type);
            if ("2".equals(type)) {
                return reply.put("message", "Please sign in with your portal login credentials");
            }
            String otp = String.format("%06d", RANDOM.nextInt(1000000));
            server.state.put("otp:" + id, otp);
            server.state.put("signin:otp:" + id, Boolean.TRUE);
            String mobile = c.optString("mobile");
            System.out.println("[sms to " + mobile + "] Your OTP is " + otp);
            return reply.put("message", "OTP sent to your registered mobile number XXXXXX" + mobile.substring(Math.max(0, mobile.length() - 4)));
        });

        // any OTP (sign-in or deposit): checked against the one sent, removed once used
        server.open("sfsisportal/validatesfotp", call -> {
            String id = call.customerId;
            Object otp = id == null ? null : server.state.get("otp:" + id);
            if (otp == null) {
                return PortalServer.fail("OTP expired. Please request a new OTP");
            }
            if (!otp.equals(call.param("sf_otp").trim())) {
                return PortalServer.fail("Invalid OTP");
            }
            server.state.remove("otp:" + id);
            if (server.state.remove("signin:otp:" + id) != null) {
                server.state.put("signin:verified:" + id, Boolean.TRUE);
            }
            return PortalServer.ok(); // the deposit screens go on only for the message "Success"
        });

        // creates the PIN (no PIN yet, or just after a verified sign-in OTP), else checks it
        server.open("sfsisportal/pin", call -> {
            String id = call.customerId;
            if (id == null) {
                return PortalServer.fail("Customer not found");
            }
            String pin = call.param("customerpin");
            if (!pin.matches("\\d{4}")) {
                return PortalServer.fail("PIN must be 4 digits");
            }
            if (pin(server, id).isEmpty() || server.state.remove("signin:verified:" + id) != null) {
                server.state.put("signin:pin:" + id, pin);
                return PortalServer.ok().put("message", "PIN set successfully");
            }
            return pin.equals(pin(server, id)) ? PortalServer.ok() : PortalServer.fail("Incorrect PIN. Please try again");
        });

        // PIN sign-in (PinFragment, and the silent re-login): a new token
        server.open("sfsisportal/login", call -> {
            String id = call.customerId;
            if (id == null || pin(server, id).isEmpty() || !pin(server, id).equals(call.param("customerpin"))) {
                return PortalServer.fail("Invalid customer ID or PIN");
            }
            return PortalServer.ok().put("oauth_token", server.newSession(id).token)
                    .put("message", "Y".equals(call.param("forgotpin_flag")) ? "PIN changed. Signed in" : "Signed in");
        });

        // portal users: user id + password; newCustomerId is the customer whose accounts are viewed
        server.open("sfsisportal/customerlogin", call -> {
            String userId = call.param("customerId").trim();
            JSONObject customers = server.data("customers");
            for (Iterator<String> it = customers.keys(); it.hasNext(); ) {
                String id = it.next();
                JSONObject c = customers.getJSONObject(id);
                if (!userId.isEmpty() && userId.equalsIgnoreCase(c.optString("portal_user_id"))
                        && call.param("passwordValue").equals(c.optString("portal_password"))) {
                    String view = call.param("newCustomerId");
                    if (!view.isEmpty() && !view.equals(id)) {
                        return PortalServer.fail("User " + userId + " cannot view customer " + view);
                    }
                    return PortalServer.ok().put("oauth_token", server.newSession(id).token).put("message", "Signed in");
                }
            }
            return PortalServer.fail("Invalid User ID or Password");
        });

        server.secure("sfsisportal/logout", call -> {
            server.endSession(call.param("oauthToken"));
            return PortalServer.ok().put("message", "You have been logged out");
        });
    }

    /** the customer's PIN: the one set through the app, else the initial one ("" = none) */
    private static String pin(PortalServer server, String id) {
        Object set = server.state.get("signin:pin:" + id);
        return set != null ? set.toString() : server.customer(id).optString("pin");
    }
}
