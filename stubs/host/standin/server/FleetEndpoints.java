/*
 * STAND-IN (part of the stand-in portal server, see PortalServer): the fleet (fuel card) endpoints.
 * Data: stubs/data/fleet.json, keyed by customer id (credit and cut-off limits, the statement of
 * account of the last cycle, schemes, oil companies, cards with their daily limits and consumption,
 * limit history, unbilled consumption, this month's payments). Changed daily limits and their
 * history rows are kept in server.state ("fleet.limits.<id>", "fleet.history.<id>").
 */
package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Serves fuel card reports and daily-limit changes for the signed-in customer from the customer's
 * "fleet" data area, and answers with a failure when the customer has none. The sf0002 route picks
 * a report by detailsind, and the PDF route reuses statement, consumption and companyDetails to
 * build its text lines. The sf0012 route lists the cards, shows one card's limit history, or saves
 * revised limits. Saved limits and their history rows are kept per customer id in server.state and
 * take precedence over the file data, so later listings show them and history shows them newest
 * first. save checks every entry before writing any, so one bad entry leaves all limits unchanged.
 * Statement balances are running sums of Dr less Cr, starting from the opening row, and money goes
 * out with two decimals, rounded half-up.
 */
class FleetEndpoints {

    static final String NO_FLEET = "No fuel card account found.";

    static void register(PortalServer server) {
        // every report of the fuel card pages, by detailsind
        server.secure("sfsisportal/sf0002", call -> {
            JSONObject fleet = call.area("fleet");
            if (fleet == null) {
                return PortalServer.fail(NO_FLEET);
            }
            String ind = call.param("detailsind");
            switch (ind) {
                case "STMTOFACCT":
                    return statement(fleet);
                case "CONSUMPTION":
                    return consumption(fleet);
                case "COMPANYDETAILS":
                    return companyDetails(fleet, call.param("company_code"));
                case "UNBILLED_CONSUMPTION":
                    return unbilled(fleet);
                case "CURRENT_MONTH_PAYMENT":
                    return payments(fleet);
                default:
                    return PortalServer.fail("Invalid details indicator " + ind);
            }
        });

        // the statement (sf0002) or the consumption report (sf0003) as a PDF
        server.secure("sfsisportal/fleetPDFDownload", call -> {
            JSONObject fleet = call.area("fleet");
            if (fleet == null) {
                return "Error:" + NO_FLEET;
            }
            List<String> lines = new ArrayList<>();
            lines.add("Customer ID: " + call.customerId + "   " + call.customer().optString("name"));
            lines.add("Credit limit: " + call.param("creditlimit") + "   Cut-off limit: " + call.param("cutofflimit"));
            if (call.param("reportind").equals("sf0002")) {
                JSONObject reply = statement(fleet);
                lines.add("Statement period: " + fleet.getJSONObject("statement").getString("period"));
                lines.add("Document No.: " + fleet.getJSONObject("statement").getString("doc_no"));
                JSONArray rows = reply.getJSONArray("acc_stmt1");
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject r = rows.getJSONObject(i);
                    lines.add(r.getString("date") + "  " + r.getString("desc") + "  " + r.getString("amount") + "  " + r.getString("balance"));
                }
                JSONArray charges = reply.getJSONArray("acc_stmt2");
                for (int i = 0; i < charges.length(); i++) {
                    lines.add(charges.getJSONObject(i).getString("txn_desc") + "  " + charges.getJSONObject(i).getString("amount"));
                }
                return Pdf.of("Fleet Statement Details", lines);
            }
            if (call.param("reportind").equals("sf0003")) {
                JSONArray companies = consumption(fleet).getJSONArray("company_list");
                for (int i = 0; i < companies.length(); i++) {
                    JSONObject c = companies.getJSONObject(i);
                    lines.add(c.getString("comapny_name") + "  " + c.getString("scheme_desc") + "  " + c.getString("tot_consumption"));
                }
                JSONArray cards = companyDetails(fleet, "ALL").getJSONArray("company_details");
                for (int i = 0; i < cards.length(); i++) {
                    JSONObject c = cards.getJSONObject(i);
                    lines.add(c.getString("company_name") + "  " + c.getString("card_no") + "  " + c.getString("vehicle_no") + "  " + c.getString("amount"));
                }
                return Pdf.of("Fleet Consumption Report", lines);
            }
            return "Error:Invalid report " + call.param("reportind");
        });

        // daily limits of the fuel cards: list, one card's history, save revised limits
        server.secure("sfsisportal/sf0012", call -> {
            JSONObject fleet = call.area("fleet");
            if (fleet == null) {
                return PortalServer.fail(NO_FLEET);
            }
            Map<String, String> limits = limits(call);
            switch (call.param("detailsind")) {
                case "GETRECORD": {
                    JSONArray rows = new JSONArray();
                    JSONArray cards = fleet.getJSONArray("cards");
                    for (int i = 0; i < cards.length(); i++) {
                        JSONObject card = cards.getJSONObject(i);
                        String number = card.getString("card_number");
                        rows.put(new JSONObject()
                                .put("OIL_COMPANY", companyName(fleet, card.getString("company_code")))
                                .put("CARD_NUMBER", number)
                                .put("EXISTING_DAILY_LIMIT", card.getString("existing_daily_limit"))
                                .put("OIL_COMPANY_CODE", card.getString("company_code"))
                                .put("REVISED_DAILY_LIMIT", limits.getOrDefault(number, card.getString("revised_daily_limit")))
                                .put("ACTIVE_IND", card.getString("active_ind"))
                                .put("VEHICLE_NUMBER", card.getString("vehicle_number")));
                    }
                    return PortalServer.ok()
                            .put("data", new JSONObject().put("credit_limit", fleet.getString("credit_limit"))
                                    .put("cut_off_limit", fleet.getString("cut_off_limit")))
                            .put("note1", fleet.getString("note1"))
                            .put("daily_limit_data", rows);
                }
                case "HISTORY": {
                    JSONObject card = card(fleet, call.param("cardNumber"));
                    if (card == null) {
                        return PortalServer.fail("Card number " + call.param("cardNumber") + " is not linked to your account.");
                    }
                    List<JSONObject> changes = new ArrayList<>();
                    JSONArray saved = fleet.getJSONArray("limit_history");
                    for (int i = 0; i < saved.length(); i++) {
                        changes.add(saved.getJSONObject(i));
                    }
                    changes.addAll(history(call));
                    JSONArray rows = new JSONArray();
                    // newest first
                    for (int i = changes.size() - 1; i >= 0; i--) {
                        JSONObject h = changes.get(i);
                        if (h.getString("card_number").equals(card.getString("card_number"))) {
                            rows.put(new JSONObject()
                                    .put("OIL_COMPANY", companyName(fleet, card.getString("company_code")))
                                    .put("CARD_NUMBER", h.getString("card_number"))
                                    .put("MODIFIED_DAILY_LIMIT", h.getString("limit"))
                                    .put("MODIFIED_DATE", h.getString("date"))
                                    .put("OIL_COMPANY_CODE", card.getString("company_code")));
                        }
                    }
                    return PortalServer.ok().put("daily_limit_history_data", rows);
                }
                case "RECORD":
                    return save(call, fleet, limits);
                default:
                    return PortalServer.fail("Invalid details indicator " + call.param("detailsind"));
            }
        });
    }

    /** checks every revised limit as the app does, then keeps them all (or none) */
    private static JSONObject save(PortalServer.Call call, JSONObject fleet, Map<String, String> limits) throws Exception {
        JSONArray list;
        try {
            list = new JSONObject(call.param("dailyLimitDetails")).getJSONArray("limit_list");
        } catch (org.json.JSONException e) {
            return PortalServer.fail("Invalid daily limit details.");
        }
        if (list.length() == 0) {
            return PortalServer.fail("At least one record should be selected.");
        }
        Map<String, String> revised = new java.util.LinkedHashMap<>();
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.getJSONObject(i);
            String number = item.optString("cardNumber");
            JSONObject card = card(fleet, number);
            if (card == null || !item.optString("customerCode").equals(call.customerId)) {
                return PortalServer.fail("Card number " + number + " is not linked to your account.");
            }
            if (!card.getString("active_ind").equalsIgnoreCase("Y")) {
                return PortalServer.fail("Card number " + number + " is not active.");
            }
            long limit;
            try {
                limit = Long.parseLong(item.optString("revisedLimit").trim());
            } catch (NumberFormatException e) {
                return PortalServer.fail("Invalid revised daily limit for card number " + number + ".");
            }
            if (limit < 100) {
                return PortalServer.fail("Revised Daily Limit Should be greater than 100.");
            }
            if (limit > Long.parseLong(card.getString("existing_daily_limit"))) {
                return PortalServer.fail("Revised daily limit not exceed existing daily limit.");
            }
            if (String.valueOf(limit).equals(limits.getOrDefault(number, card.getString("revised_daily_limit")))) {
                return PortalServer.fail("No changes made for the given Card Numbers. " + number);
            }
            revised.put(number, String.valueOf(limit));
        }
        String today = new SimpleDateFormat("dd/MM/yyyy", Locale.ROOT).format(new Date());
        for (Map.Entry<String, String> e : revised.entrySet()) {
            limits.put(e.getKey(), e.getValue());
            history(call).add(new JSONObject().put("card_number", e.getKey()).put("limit", e.getValue()).put("date", today));
        }
        return PortalServer.ok().put("message", "Daily limit revised successfully for card number(s) "
                + String.join(", ", revised.keySet()) + ".");
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> limits(PortalServer.Call call) {
        return (Map<String, String>) call.server.state.computeIfAbsent("fleet.limits." + call.customerId, k -> new ConcurrentHashMap<String, String>());
    }

    @SuppressWarnings("unchecked")
    private static List<JSONObject> history(PortalServer.Call call) {
        return (List<JSONObject>) call.server.state.computeIfAbsent("fleet.history." + call.customerId, k -> new CopyOnWriteArrayList<JSONObject>());
    }

    /** STMTOFACCT: limits, schemes, the statement rows with running Dr/Cr balances, other charges */
    static JSONObject statement(JSONObject fleet) throws Exception {
        JSONObject stmt = fleet.getJSONObject("statement");
        JSONArray rows = new JSONArray();
        List<JSONObject> entries = new ArrayList<>();
        entries.add(stmt.getJSONObject("opening"));
        JSONArray txns = stmt.getJSONArray("rows");
        for (int i = 0; i < txns.length(); i++) {
            entries.add(txns.getJSONObject(i));
        }
        BigDecimal balance = BigDecimal.ZERO;
        for (JSONObject e : entries) {
            BigDecimal amount = new BigDecimal(e.getString("amount"));
            balance = e.getString("type").equals("Dr") ? balance.add(amount) : balance.subtract(amount);
            rows.put(new JSONObject().put("date", e.getString("date")).put("desc", e.getString("desc"))
                    .put("doc_no", stmt.getString("doc_no"))
                    .put("amount", money(amount) + " " + e.getString("type"))
                    .put("balance", money(balance.abs()) + (balance.signum() < 0 ? " Cr" : " Dr")));
        }
        return PortalServer.ok()
                .put("data", new JSONObject().put("credit", fleet.getString("credit_limit")).put("values", fleet.getString("cut_off_limit")))
                .put("scheme_desc", schemes(fleet))
                .put("acc_stmt1", rows)
                .put("acc_stmt2", stmt.getJSONArray("charges"))
                .put("dlc_enable_ind", fleet.getString("dlc_enable_ind"));
    }

    private static JSONArray schemes(JSONObject fleet) throws Exception {
        JSONArray out = new JSONArray();
        JSONArray schemes = fleet.getJSONArray("schemes");
        for (int i = 0; i < schemes.length(); i++) {
            out.put(new JSONObject().put("scheme_desc", schemes.getJSONObject(i).getString("scheme_desc"))
                    .put("footer_desc", schemes.getJSONObject(i).getString("footer_desc")));
        }
        return out;
    }

    /** CONSUMPTION: limits, unbilled and this month's totals, one row per oil company and a total row */
    private static JSONObject consumption(JSONObject fleet) throws Exception {
        String[] period = fleet.getJSONObject("statement").getString("period").split(" to ");
        JSONArray companies = fleet.getJSONArray("companies");
        JSONArray rows = new JSONArray();
        BigDecimal total = BigDecimal.ZERO;
        for (int i = 0; i < companies.length(); i++) {
            String code = companies.getJSONObject(i).getString("company_code");
            BigDecimal sum = BigDecimal.ZERO;
            JSONArray cards = fleet.getJSONArray("cards");
            for (int j = 0; j < cards.length(); j++) {
                if (cards.getJSONObject(j).getString("company_code").equals(code)) {
                    sum = sum.add(new BigDecimal(cards.getJSONObject(j).getString("consumption")));
                }
            }
            total = total.add(sum);
            JSONObject scheme = scheme(fleet, code);
            rows.put(new JSONObject().put("comapny_name", companies.getJSONObject(i).getString("company_name"))
                    .put("company_code", code)
                    .put("scheme_desc", scheme == null ? "" : scheme.getString("scheme_desc"))
                    .put("footer_desc", scheme == null ? "" : scheme.getString("footer_desc"))
                    .put("start_date", period[0]).put("end_date", period[1])
                    .put("tot_consumption", money(sum)));
        }
        rows.put(new JSONObject().put("comapny_name", "TOTAL").put("company_code", "ALL").put("scheme_desc", "")
                .put("footer_desc", "").put("start_date", period[0]).put("end_date", period[1])
                .put("tot_consumption", money(total)));
        return PortalServer.ok()
                .put("data", new JSONObject().put("credit", fleet.getString("credit_limit"))
                        .put("values", fleet.getString("cut_off_limit"))
                        .put("unbilled_consumption", money(sum(fleet.getJSONArray("unbilled"))))
                        .put("current_month", money(sum(fleet.getJSONArray("payments")))))
                .put("company_list", rows);
    }

    /** COMPANYDETAILS: the cards of one oil company ("ALL": every card) with their consumption */
    private static JSONObject companyDetails(JSONObject fleet, String code) throws Exception {
        if (!code.equals("ALL") && companyName(fleet, code).isEmpty()) {
            return PortalServer.fail("Invalid company code " + code);
        }
        JSONArray rows = new JSONArray();
        JSONArray cards = fleet.getJSONArray("cards");
        for (int i = 0; i < cards.length(); i++) {
            JSONObject card = cards.getJSONObject(i);
            if (code.equals("ALL") || card.getString("company_code").equals(code)) {
                rows.put(new JSONObject().put("company_name", companyName(fleet, card.getString("company_code")))
                        .put("card_no", card.getString("card_number"))
                        .put("vehicle_no", card.getString("vehicle_number"))
                        .put("amount", money(new BigDecimal(card.getString("consumption")))));
            }
        }
        return PortalServer.ok().put("company_details", rows);
    }

    private static JSONObject unbilled(JSONObject fleet) throws Exception {
        JSONArray rows = new JSONArray();
        JSONArray unbilled = fleet.getJSONArray("unbilled");
        for (int i = 0; i < unbilled.length(); i++) {
            JSONObject u = unbilled.getJSONObject(i);
            JSONObject card = card(fleet, u.getString("card_number"));
            rows.put(new JSONObject().put("OIL_COMPANY", companyName(fleet, card.getString("company_code")))
                    .put("CARD_NUMBER", u.getString("card_number"))
                    .put("CONSUMPTION_DATE", u.getString("date"))
                    .put("AMOUNT", u.getString("amount")));
        }
        return PortalServer.ok().put("unbilled_consumption_details", rows);
    }

    private static JSONObject payments(JSONObject fleet) throws Exception {
        JSONArray rows = new JSONArray();
        JSONArray payments = fleet.getJSONArray("payments");
        for (int i = 0; i < payments.length(); i++) {
            JSONObject p = payments.getJSONObject(i);
            rows.put(new JSONObject().put("RECEIPT_REFERENCE", p.getString("reference"))
                    .put("RECEIPT_DATE", p.getString("date")).put("RECEIPT_AMOUNT", p.getString("amount")));
        }
        return PortalServer.ok().put("current_month_details", rows);
    }

    private static JSONObject card(JSONObject fleet, String number) throws Exception {
        JSONArray cards = fleet.getJSONArray("cards");
        for (int i = 0; i < cards.length(); i++) {
            if (cards.getJSONObject(i).getString("card_number").equals(number)) {
                return cards.getJSONObject(i);
            }
        }
        return null;
    }

    private static String companyName(JSONObject fleet, String code) throws Exception {
        JSONArray companies = fleet.getJSONArray("companies");
        for (int i = 0; i < companies.length(); i++) {
            if (companies.getJSONObject(i).getString("company_code").equals(code)) {
                return companies.getJSONObject(i).getString("company_name");
            }
        }
        return "";
    }

    private static JSONObject scheme(JSONObject fleet, String code) throws Exception {
        JSONArray schemes = fleet.getJSONArray("schemes");
        for (int i = 0; i < schemes.length(); i++) {
            if (schemes.getJSONObject(i).getString("company_code").equals(code)) {
                return schemes.getJSONObject(i);
            }
        }
        return null;
    }

    private static BigDecimal sum(JSONArray rows) throws Exception {
        BigDecimal sum = BigDecimal.ZERO;
        for (int i = 0; i < rows.length(); i++) {
            sum = sum.add(new BigDecimal(rows.getJSONObject(i).getString("amount")));
        }
        return sum;
    }

    /** a plain number with two decimals, no grouping (the app formats it) */
    private static String money(BigDecimal value) {
        return value.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString();
    }
}
