/*
 * STAND-IN: the finance company's portal server, which cannot be had here. A small HTTP server on
 * 127.0.0.1 that answers the app's form-encoded POSTs (and the GETs of its downloads) on
 * ".../resources/<endpoint>", with the app's reply contract: status 1 = success, any other status
 * with a message, 5 = token no longer valid (the app logs in again and repeats the call),
 * 6 = session ended. Replies are computed from the request, from the data files in stubs/data
 * and from what the app changed (kept in memory). Each area of the app registers its endpoints
 * from its own class (see register()).
 *
 * Run alone:  java ... standin.server.PortalServer [port]   (port also from -Dportal.port, default 8080)
 */
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class PortalServer {

    /** One endpoint: returns a JSONObject (sent as JSON), a byte[] (sent as is, e.g. a PDF) or a String. */
    public interface Endpoint {
        Object handle(Call call) throws Exception;
    }

    /** One request as the endpoint sees it. */
    public static class Call {
        public final PortalServer server;
        public final String endpoint;
        public final String method;
        /** form fields of a POST and the query of a GET, in one map */
        public final Map<String, String> params;
        /** the signed-in customer's id (from the token), or null for an open endpoint */
        public String customerId;

        Call(PortalServer server, String endpoint, String method, Map<String, String> params) {
            this.server = server;
            this.endpoint = endpoint;
            this.method = method;
            this.params = params;
        }

        public String param(String key) {
            String value = params.get(key);
            return value == null ? "" : value;
        }

        /** the customer's record in stubs/data/customers.json */
        public JSONObject customer() {
            return server.customer(customerId);
        }

        /** the customer's part of an area data file (stubs/data/<area>.json, keyed by customer id), or null */
        public JSONObject area(String area) {
            return server.data(area).optJSONObject(customerId);
        }
    }

    /** A signed-in session: a token bound to a customer. */
    public static class Session {
        public final String token;
        public final String customerId;
        public final long issuedAt = System.currentTimeMillis();
        public volatile boolean ended;

        Session(String token, String customerId) {
            this.token = token;
            this.customerId = customerId;
        }
    }

    private final Map<String, Endpoint> open = new ConcurrentHashMap<>();
    private final Map<String, Endpoint> secure = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> data = new ConcurrentHashMap<>();
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    /** what the app changed, per area: each area keeps its own objects here */
    public final Map<String, Object> state = new ConcurrentHashMap<>();
    private final File dataDir;
    /** a token older than this is answered with status 5 (setting portal.tokenSeconds, default 30 minutes) */
    public long tokenMillis = Long.getLong("portal.tokenSeconds", 1800L) * 1000L;
    private HttpServer http;

    public PortalServer(File dataDir) {
        this.dataDir = dataDir;
        register();
    }

    /** every area's endpoints */
    private void register() {
        SignInEndpoints.register(this);
        HomeEndpoints.register(this);
        LoanEndpoints.register(this);
        FleetEndpoints.register(this);
        SupportEndpoints.register(this);
        DepositEndpoints.register(this);
        PaymentEndpoints.register(this);
        BranchEndpoints.register(this);
    }

    public void open(String endpoint, Endpoint handler) {
        open.put(endpoint, handler);
    }

    public void secure(String endpoint, Endpoint handler) {
        secure.put(endpoint, handler);
    }

    /** stubs/data/<name>.json, read once */
    public JSONObject data(String name) {
        return data.computeIfAbsent(name, n -> {
            try {
                File file = new File(dataDir, n + ".json");
                return new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new IllegalStateException("data file " + n + ".json: " + e, e);
            }
        });
    }

    public JSONObject customer(String customerId) {
        return customerId == null ? null : data("customers").optJSONObject(customerId);
    }

    /** finds a customer by id, registered mobile or e-mail (case-insensitive), or null */
    public String findCustomer(String key) {
        JSONObject customers = data("customers");
        for (java.util.Iterator<String> it = customers.keys(); it.hasNext(); ) {
            String id = it.next();
            JSONObject c = customers.optJSONObject(id);
            if (key.equalsIgnoreCase(id) || key.equals(c.optString("mobile")) || key.equalsIgnoreCase(c.optString("email_id"))) {
                return id;
            }
        }
        return null;
    }

    public Session newSession(String customerId) {
        Session session = new Session(UUID.randomUUID().toString().replace("-", ""), customerId);
        sessions.put(session.token, session);
        return session;
    }

    public void endSession(String token) {
        Session session = sessions.get(token);
        if (session != null) {
            session.ended = true;
        }
    }

    /** ages every token of a customer past its lifetime, as time would (the next call gets status 5) */
    public void expireTokens(String customerId) {
        for (Session s : sessions.values()) {
            if (s.customerId.equals(customerId)) {
                expired.add(s.token);
            }
        }
    }

    private final java.util.Set<String> expired = ConcurrentHashMap.newKeySet();

    public static JSONObject ok() {
        return reply(1, "Success");
    }

    public static JSONObject fail(String message) {
        return reply(0, message);
    }

    public static JSONObject reply(int status, String message) {
        try {
            return new JSONObject().put("status", status).put("message", message);
        } catch (org.json.JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** the app's reply contract for a token: null when valid, else the status 5 or 6 reply */
    private JSONObject checkToken(Call call) throws org.json.JSONException {
        Session session = sessions.get(call.param("oauthToken"));
        if (session == null || session.ended) {
            return reply(6, "Session ended. Please sign in again.");
        }
        if (expired.contains(session.token) || System.currentTimeMillis() - session.issuedAt > tokenMillis) {
            return reply(5, "Token expired");
        }
        call.customerId = session.customerId;
        return null;
    }

    Object dispatch(Call call) throws Exception {
        Endpoint handler = open.get(call.endpoint);
        if (handler != null) {
            String id = call.param("customerid");
            call.customerId = customer(id) != null ? id : null;
            return handler.handle(call);
        }
        handler = secure.get(call.endpoint);
        if (handler == null) {
            return fail("Unknown service " + call.endpoint);
        }
        JSONObject refused = checkToken(call);
        if (refused != null) {
            if (call.endpoint.contains("PDFDownload") || call.endpoint.contains("CAADownload")) {
                return "Error:" + refused.getInt("status") + ":" + refused.getString("message");
            }
            return refused;
        }
        return handler.handle(call);
    }

    public int start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.start();
        return http.getAddress().getPort();
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        byte[] body;
        String type = "application/json; charset=UTF-8";
        try {
            String path = exchange.getRequestURI().getRawPath();
            int at = path.indexOf("/resources/");
            String endpoint = at < 0 ? path.substring(1) : path.substring(at + "/resources/".length());
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
            Call call = new Call(this, endpoint, exchange.getRequestMethod(), params);
            Object reply = dispatch(call);
            System.out.println("[portal] " + exchange.getRequestMethod() + " " + endpoint + " -> "
                    + (reply instanceof byte[] ? ((byte[]) reply).length + " bytes" : String.valueOf(reply)));
            if (reply instanceof byte[]) {
                body = (byte[]) reply;
                type = endpoint.endsWith(".png") ? "image/png" : "application/pdf";
            } else {
                body = String.valueOf(reply).getBytes(StandardCharsets.UTF_8);
                if (!(reply instanceof JSONObject)) {
                    type = endpoint.endsWith(".html") ? "text/html; charset=UTF-8" : "text/plain; charset=UTF-8";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            body = fail("Server error: " + e.getMessage()).toString().getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseForm(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** the data folder shipped with the stand-in: -Dportal.data, else stubs/data under the working folder */
    public static File defaultDataDir() {
        return new File(System.getProperty("portal.data", "stubs/data"));
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("portal.port", 8080);
        PortalServer server = new PortalServer(defaultDataDir());
        System.out.println("[portal] stand-in portal server on http://127.0.0.1:" + server.start(port));
    }
}
