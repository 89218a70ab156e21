/*
 * STAND-IN (part of the stand-in portal server, see PortalServer): the home endpoints. The drawer
 * menus (navigation) and the product tiles (sfcustomerhome) are built from the products the
 * customer holds: loans, leasing and purchase bill finance from stubs/data/loans.json, fuel cards
 * from fleet.json, SME contracts and e-mandates from payments.json, deposits from deposits.json.
 * Also the top-up eligibility notice, the request types, the app's published version (apkVersion:
 * the release in home.json, unless a test has published another under state "home.release") and
 * the promo and offer pictures.
 */
package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

/**
 * Builds the home screen replies from the products the customer holds. holds tests a product code
 * against the customer's loan lists, fuel cards, payments area and open deposits. The drawer menus
 * and the product tiles both filter on it, and figures supplies the account count and balance of
 * each held product. A services submenu item with a "needs" key appears only when that product is
 * held. apkVersion returns the release object stored in server.state under "home.release" when one
 * is set, and otherwise the one in the home data. Registration also serves a generated 64x32 PNG,
 * coloured by its index, at each promo and offer image path.
 */
class HomeEndpoints {

    static void register(PortalServer server) {
        server.secure("sfsisportal/navigation", HomeEndpoints::navigation);
        server.secure("sfsisportal/sfcustomerhome", HomeEndpoints::customerHome);
        server.secure("sfsisportal/geteligiblecontractsnew", call -> {
            JSONObject offer = LoanEndpoints.topUpOffer(call);
            JSONObject reply = PortalServer.ok();
            if (offer != null) {
                for (String key : new String[]{"eligible_amount", "minimum_amount", "congrats_info"}) {
                    reply.put(key, offer.getString(key));
                }
            }
            return reply;
        });
        server.secure("sfsisportal/requestslist", call -> PortalServer.ok().put("requests_list", server.data("home").getJSONArray("requests_list")));
        server.secure("sfsisportal/apkVersion", call -> PortalServer.ok().put("apk_list", new JSONArray().put(release(server))));
        try {
            pictures(server);
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** the pictures of the promo carousel and of the offers, as the app asks for them by path */
    static void pictures(PortalServer server) throws org.json.JSONException {
        JSONArray images = server.data("home").getJSONArray("image_list");
        for (int i = 0; i < images.length(); i++) {
            final int n = i;
            server.open(images.getJSONObject(i).getString("image_url").substring(1), call -> png(n));
        }
        JSONArray offers = server.data("signin").getJSONArray("offers_list");
        for (int i = 0; i < offers.length(); i++) {
            final int n = i + images.length();
            String url = offers.getJSONObject(i).getString("offer_img");
            server.open(url.substring(url.indexOf('/', url.indexOf("//") + 2) + 1), call -> png(n));
        }
    }

    /** what the customer holds, by product code (HP, FL, DP, LS, SME, PBF, EM) */
    static boolean holds(PortalServer.Call call, String product) throws Exception {
        switch (product) {
            case "HP":
                return LoanEndpoints.list(call, "hp_contracts").length() > 0;
            case "LS":
                return LoanEndpoints.list(call, "leasing").length() > 0;
            case "purchase_bill_finance":
                return LoanEndpoints.list(call, "purchase_bill_finance").length() > 0;
            case "FL":
                return fleetCards(call).length() > 0;
            case "DP":
                return Integer.parseInt(deposits(call).optString("no_accounts", "0")) > 0;
            case "SME":
                return payments(call).optJSONArray("sme") != null && payments(call).optJSONArray("sme").length() > 0;
            case "mandates":
                return payments(call).optJSONObject("mandates") != null && payments(call).optJSONObject("mandates").length() > 0;
            case "QP":
                return holds(call, "HP") || holds(call, "FL") || holds(call, "LS") || holds(call, "SME");
            default:
                return false;
        }
    }

    static JSONObject payments(PortalServer.Call call) {
        JSONObject p = call.area("payments");
        return p == null ? new JSONObject() : p;
    }

    static JSONArray fleetCards(PortalServer.Call call) {
        JSONObject fleet = call.area("fleet");
        JSONArray cards = fleet == null ? null : fleet.optJSONArray("cards");
        return cards == null ? new JSONArray() : cards;
    }

    /** count and total of the deposits in force (main and joint) */
    static JSONObject deposits(PortalServer.Call call) throws Exception {
        JSONObject area = call.area("deposits");
        JSONArray all = area == null ? null : area.optJSONArray("deposits");
        int count = 0;
        double total = 0;
        for (int i = 0; all != null && i < all.length(); i++) {
            if ("OPEN".equals(all.getJSONObject(i).optString("status"))) {
                count++;
                total += all.getJSONObject(i).optDouble("amount", 0);
            }
        }
        return new JSONObject().put("no_accounts", String.valueOf(count)).put("balance", LoanEndpoints.money(total));
    }

    static Object navigation(PortalServer.Call call) throws Exception {
        JSONObject home = call.server.data("home");
        JSONArray menus = new JSONArray();
        JSONArray products = home.getJSONArray("products");
        for (int i = 0; i < products.length(); i++) {
            JSONObject p = products.getJSONObject(i);
            if (p.getJSONArray("submenu").length() > 0 && holds(call, p.getString("app_code"))) {
                menus.put(new JSONObject().put("menu_name", p.getString("app_name")).put("menu_code", i + 1)
                        .put("submenu", p.getJSONArray("submenu")));
            }
        }
        JSONObject services = home.getJSONObject("services");
        JSONArray items = new JSONArray();
        for (int i = 0; i < services.getJSONArray("submenu").length(); i++) {
            JSONObject item = services.getJSONArray("submenu").getJSONObject(i);
            if (!item.has("needs") || holds(call, item.getString("needs"))) {
                items.put(new JSONObject().put("submenu_name", item.getString("submenu_name")).put("menu_code", item.getInt("menu_code")));
            }
        }
        menus.put(new JSONObject().put("menu_name", services.getString("menu_name")).put("menu_code", products.length() + 1).put("submenu", items));
        return PortalServer.ok().put("isTopUpLoanStatusListAvailable", yn(LoanEndpoints.hasTopUpApplications(call))).put("menus", menus);
    }

    static Object customerHome(PortalServer.Call call) throws Exception {
        JSONObject home = call.server.data("home");
        JSONArray tiles = new JSONArray();
        JSONArray products = home.getJSONArray("products");
        for (int i = 0; i < products.length(); i++) {
            JSONObject p = products.getJSONObject(i);
            String code = p.getString("app_code");
            boolean held = holds(call, code);
            String[] figures = held ? figures(call, code) : new String[]{"0", "0"};
            tiles.put(new JSONObject().put("app_code", code).put("app_name", p.getString("app_name"))
                    .put("no_accounts", figures[0]).put("balance", figures[1]).put("disp_label", p.getString("disp_label"))
                    .put("product_help_link", p.getString("product_help_link")).put("app_applicable", held ? "Y" : "N"));
        }
        return PortalServer.ok().put("smeappl", yn(holds(call, "SME"))).put("loanAppl", yn(holds(call, "HP")))
                .put("fleetAppl", yn(holds(call, "FL"))).put("depositAppl", yn(holds(call, "DP")))
                .put("appl_types", tiles).put("image_list", home.getJSONArray("image_list")).put("menu_list", home.getJSONArray("menu_list"));
    }

    /** {number of accounts, balance} of a product the customer holds */
    static String[] figures(PortalServer.Call call, String code) throws Exception {
        double total = 0;
        switch (code) {
            case "HP": {
                JSONArray c = LoanEndpoints.list(call, "hp_contracts");
                for (int i = 0; i < c.length(); i++) {
                    total += LoanEndpoints.outstanding(c.getJSONObject(i));
                }
                return new String[]{String.valueOf(c.length()), LoanEndpoints.money(total)};
            }
            case "LS": {
                JSONArray c = LoanEndpoints.list(call, "leasing");
                for (int i = 0; i < c.length(); i++) {
                    total += c.getJSONObject(i).optDouble("rental", 0);
                }
                return new String[]{String.valueOf(c.length()), LoanEndpoints.money(total)};
            }
            case "FL": {
                // what the fuel statement leaves payable: opening balance, then debits less credits
                JSONObject statement = call.area("fleet").optJSONObject("statement");
                if (statement != null) {
                    total = signed(statement.getJSONObject("opening"));
                    JSONArray rows = statement.optJSONArray("rows");
                    for (int i = 0; rows != null && i < rows.length(); i++) {
                        total += signed(rows.getJSONObject(i));
                    }
                }
                return new String[]{String.valueOf(fleetCards(call).length()), LoanEndpoints.money(total)};
            }
            case "DP": {
                JSONObject d = deposits(call);
                return new String[]{d.optString("no_accounts", "0"), d.optString("balance", "0")};
            }
            default:
                return new String[]{"", "0"};
        }
    }

    static double signed(JSONObject row) throws Exception {
        double amount = LoanEndpoints.parse(row.optString("amount", "0"));
        return "Cr".equalsIgnoreCase(row.optString("type")) ? -amount : amount;
    }

    static String yn(boolean b) {
        return b ? "Y" : "N";
    }

    /** the published release (home.json), unless a test published another */
    static JSONObject release(PortalServer server) throws Exception {
        Object published = server.state.get("home.release");
        if (published instanceof JSONObject) {
            return (JSONObject) published;
        }
        return server.data("home").getJSONObject("release");
    }

    /** a small plain picture, a different colour for each */
    static byte[] png(int n) throws Exception {
        BufferedImage image = new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor((n * 0.17f) % 1f, 0.5f, 0.9f));
        g.fillRect(0, 0, 64, 32);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
