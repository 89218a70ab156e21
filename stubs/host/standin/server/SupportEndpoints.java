/*
 * STAND-IN (part of the stand-in portal server, see PortalServer): the profile and support
 * endpoints. Data: stubs/data/support.json (profiles keyed by customer id, which profile fields
 * may be changed online, the mobile / e-mail change form, the FAQ, the "Your Voice" page).
 * Profile changes, feedback, requests and Your Voice messages are kept in server.state
 * ("support.profile.<id>", "support.changes.<id>", "support.feedback", "support.requests",
 * "support.voice").
 */
package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

class SupportEndpoints {

    /** edit request field -> profile key, edit-rule key, label (the keys the app reads and sends) */
    private static final String[][] FIELDS = {
            {"name", "customer_name", "customer_name", "Name"},
            {"addr", "addr", "address", "Address"},
            {"customertype", "customer_type", "customer_type", "Customer type"},
            {"gender", "gender", "gender", "Gender"},
            {"dob", "dob", "dob", "Date of birth"},
            {"pan", "pan", "pan", "PAN"},
            {"licence", "driving_licence", "licence", "Driving licence"},
            {"passport", "passport_no", "passport_no", "Passport"},
            {"voter", "voter_id", "voter_id", "Voter ID"},
            {"aadhar", "adhar_no", "adhar_no", "Aadhaar"},
            {"mobile_no", "mobile_no1", "mobile", "Mobile"},
            {"phone_no", "ph_no", "phone", "Phone"},
            {"identity", "identity_proof", "identity_proof", "Identity proof"},
            {"addrproof", "addr_proof", "addr_proof", "Address proof"},
            {"signature", "signature_proof", "signature_proof", "Signature proof"},
            {"email", "email", "email", "E-mail"},
    };

    static final String FORM_PATH = "forms/rmn_email_application.pdf";
    static final String VOICE_PATH = "sfsisportal/yourvoice.html";

    private static final Pattern EMAIL = Pattern.compile("[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}");

    static void register(PortalServer server) {
        server.secure("sfsisportal/customerdetails", call -> {
            JSONObject profile = profile(call);
            if (profile == null) {
                return PortalServer.fail("Customer details not found.");
            }
            return PortalServer.ok().put("customer_details", new JSONArray().put(profile))
                    .put("rmn_email_appl_form_url", selfUrl() + "/" + FORM_PATH);
        });

        server.secure("sfsisportal/customereditstatus", call ->
                PortalServer.ok().put("customerstatus_list", new JSONArray().put(call.server.data("support").getJSONObject("edit_rules"))));

        // changed fields come as <field>_old / <field>_new; the new values are kept and shown from then on
        server.secure("sfsisportal/editcustomerDetails", call -> {
            JSONObject profile = profile(call);
            if (profile == null) {
                return PortalServer.fail("Customer details not found.");
            }
            JSONObject rules = call.server.data("support").getJSONObject("edit_rules");
            Map<String, String> changed = new java.util.LinkedHashMap<>();
            List<String> labels = new ArrayList<>();
            for (String[] f : FIELDS) {
                if (!call.params.containsKey(f[0] + "_new")) {
                    continue;
                }
                String oldValue = call.param(f[0] + "_old").replace("\n", ",");
                String newValue = call.param(f[0] + "_new").trim().replace("\n", ",");
                if (!rules.optString(f[2]).equalsIgnoreCase("Y")) {
                    return PortalServer.fail(f[3] + " cannot be changed online. Please contact your branch.");
                }
                if (!oldValue.equalsIgnoreCase(profile.optString(f[1]))) {
                    return PortalServer.fail("Your " + f[3].toLowerCase() + " has changed meanwhile. Please open your profile again.");
                }
                if (f[0].equals("email") && !EMAIL.matcher(newValue).matches()) {
                    return PortalServer.fail("Please enter a valid email id");
                }
                if (f[0].equals("mobile_no") && !newValue.matches("[6-9][0-9]{9}")) {
                    return PortalServer.fail("Please enter a valid 10 digit mobile number");
                }
                if (newValue.isEmpty()) {
                    return PortalServer.fail(f[3] + " cannot be empty.");
                }
                changed.put(f[1], newValue);
                labels.add(f[3]);
            }
            if (changed.isEmpty()) {
                return PortalServer.fail("No changes made");
            }
            edits(call).putAll(changed);
            List<JSONObject> log = changes(call);
            for (String[] f : FIELDS) {
                if (changed.containsKey(f[1])) {
                    log.add(new JSONObject().put("field", f[0]).put("old", call.param(f[0] + "_old")).put("new", changed.get(f[1])));
                }
            }
            return PortalServer.ok().put("message", "Your request to update " + String.join(", ", labels) + " has been recorded.");
        });

        // the mobile number / e-mail change application form (the app fetches it by GET, no token)
        server.open(FORM_PATH, call -> {
            JSONObject form = call.server.data("support").getJSONObject("rmn_email_form");
            List<String> lines = new ArrayList<>();
            JSONArray text = form.getJSONArray("lines");
            for (int i = 0; i < text.length(); i++) {
                lines.add(text.getString(i));
            }
            return Pdf.of(form.getString("title"), lines);
        });

        server.secure("sfsisportal/faq", call -> PortalServer.ok().put("faqList", call.server.data("support").getJSONArray("faq")));

        server.secure("sfsisportal/feedback", call -> {
            String text = call.param("feedback").trim();
            if (text.isEmpty()) {
                return PortalServer.fail("Enter feedback");
            }
            List<JSONObject> all = list(call.server, "support.feedback");
            all.add(new JSONObject().put("customer_id", call.customerId).put("feedback", text));
            return PortalServer.ok().put("message", "Thank you for your feedback. Reference No. FB" + call.customerId + "-" + all.size());
        });

        server.secure("sfsisportal/reqsubmit", call -> {
            String text = call.param("requestdescription").trim();
            if (text.isEmpty()) {
                return PortalServer.fail("Enter Request");
            }
            List<JSONObject> all = list(call.server, "support.requests");
            all.add(new JSONObject().put("customer_id", call.customerId).put("requestid", call.param("requestid"))
                    .put("requestdescription", text));
            return PortalServer.ok().put("message", "Your " + call.param("requestid") + " request has been registered. Request No. SR" + call.customerId + "-" + all.size());
        });

        server.secure("sfsisportal/geturlfromsfportaldict", call -> {
            if (!call.param("urlcategory").equals("CUSTOMER_VOICE")) {
                return PortalServer.fail("No URL found for " + call.param("urlcategory"));
            }
            return PortalServer.ok().put("url", selfUrl() + "/" + VOICE_PATH);
        });

        // the "Your Voice" page itself, with a form that posts back to it
        server.open(VOICE_PATH, call -> {
            JSONObject voice = call.server.data("support").getJSONObject("your_voice");
            String message = call.param("voice").trim();
            String body;
            if (message.isEmpty()) {
                body = "<p>" + voice.getString("text") + "</p><form method=\"post\"><textarea name=\"voice\" rows=\"6\" cols=\"30\"></textarea>"
                        + "<br><input type=\"submit\" value=\"Send\"></form>";
            } else {
                List<JSONObject> all = list(call.server, "support.voice");
                all.add(new JSONObject().put("voice", message));
                body = "<p>Thank you. Your message No. YV" + all.size() + " has reached our customer service team.</p>";
            }
            return "<html><head><meta name=\"viewport\" content=\"width=device-width\"><title>" + voice.getString("title")
                    + "</title></head><body><h2>" + voice.getString("title") + "</h2>" + body + "</body></html>";
        });
    }

    /** the profile as the app shows it: the data file's record with the kept changes applied */
    private static JSONObject profile(PortalServer.Call call) throws Exception {
        JSONObject base = call.server.data("support").getJSONObject("profiles").optJSONObject(call.customerId);
        if (base == null) {
            return null;
        }
        JSONObject profile = new JSONObject(base.toString());
        for (Map.Entry<String, String> e : edits(call).entrySet()) {
            profile.put(e.getKey(), e.getValue());
        }
        return profile;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> edits(PortalServer.Call call) {
        return (Map<String, String>) call.server.state.computeIfAbsent("support.profile." + call.customerId, k -> new ConcurrentHashMap<String, String>());
    }

    private static List<JSONObject> changes(PortalServer.Call call) {
        return list(call.server, "support.changes." + call.customerId);
    }

    @SuppressWarnings("unchecked")
    private static List<JSONObject> list(PortalServer server, String key) {
        return (List<JSONObject>) server.state.computeIfAbsent(key, k -> new CopyOnWriteArrayList<JSONObject>());
    }

    /** where the app reaches this server (its setting), else this server on its default port */
    private static String selfUrl() {
        String server = System.getProperty("sfportal.server", "");
        return server.isEmpty() ? "http://127.0.0.1:" + Integer.getInteger("portal.port", 8080) : server;
    }
}
