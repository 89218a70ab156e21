/*
 * STAND-IN (part of the stand-in portal server, see PortalServer): the payment endpoints. Dues of
 * the HP (incl. fleet card), leasing and SME contracts with the payment gateways on offer, the
 * recording of a payment (a transaction reference is issued) and of the gateway's outcome, the
 * BillDesk return URL (the gateway posts its response line there), the payment history, and the
 * e-mandate contract lookup. Computed from stubs/data/payments.json and what the app recorded
 * (server.state key "payments.transactions"). Dues go down only by payments recorded as SUCCESS;
 * the gateway stand-ins never answer paid.
 */
package standin.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import in.sis.ps.sfportal.common.MyCryptography;

/**
 * Endpoints here share one in-memory map of recorded payments in the server state, keyed by
 * transaction reference. recordContracts checks each chosen contract line against dues that
 * contracts() recomputes, then adds a PENDING entry. recordResponse or billDeskResponse then
 * settle that entry, and only the first outcome sticks, because settle leaves any entry that is no
 * longer pending unchanged. paid() and history read the map through a copied list of its values.
 * Amounts are whole-rupee longs carried as strings, and words() spells them out in crore, lakh,
 * thousand and hundred for the e-mandate reply.
 */
class PaymentEndpoints {

    /** where the BillDesk gateway posts its response line (the app's server, as the app names it) */
    static final String BILLDESK_RETURN_URL = "https://api.portal.example/OnlineService/resources/pspaymentgateway/billdeskresponse";

    static void register(PortalServer server) {
        server.secure("pspaymentgateway/getpymtgatewaydtlsen", PaymentEndpoints::dues);
        server.secure("pspaymentgateway/recordpymtcontdtls", PaymentEndpoints::recordContracts);
        server.secure("pspaymentgateway/recordpymtresponse", PaymentEndpoints::recordResponse);
        server.open("pspaymentgateway/billdeskresponse", PaymentEndpoints::billDeskResponse);
        server.secure("pspaymentgateway/gettransactionhist", PaymentEndpoints::history);
        server.secure("sfsisportal/valMandateContractNo", PaymentEndpoints::mandate);
        // the gateways' logos (display_image_url): one plain coloured picture each
        JSONArray gateways = server.data("payments").optJSONArray("gateways");
        for (int i = 0; i < gateways.length(); i++) {
            final int logo = i;
            server.open("pspaymentgateway/logo/" + gateways.optJSONObject(i).optString("vendorId") + ".png", call -> HomeEndpoints.png(logo));
        }
    }

    /** one recorded payment */
    static class Txn {
        String ref, customerId, accountInd, vendorId, amount, status = "PENDING", receiptRef = "", date, time;
        JSONArray contracts;
        int hdrId;
    }

    static final AtomicInteger SEQUENCE = new AtomicInteger(1);

    @SuppressWarnings("unchecked")
    static Map<String, Txn> transactions(PortalServer server) {
        return (Map<String, Txn>) server.state.computeIfAbsent("payments.transactions",
                k -> Collections.synchronizedMap(new java.util.LinkedHashMap<String, Txn>()));
    }

    static JSONArray list(PortalServer.Call call, String key) {
        JSONObject area = call.area("payments");
        JSONArray a = area == null ? null : area.optJSONArray(key);
        return a == null ? new JSONArray() : a;
    }

    /** what the customer has paid on a contract line (payments recorded SUCCESS) */
    static long paid(PortalServer.Call call, String accountInd, String contractNo, String txnType) {
        long sum = 0;
        for (Txn t : new ArrayList<>(transactions(call.server).values())) {
            if (!t.customerId.equals(call.customerId) || !t.accountInd.equals(accountInd) || !t.status.equals("SUCCESS")) {
                continue;
            }
            for (int i = 0; i < t.contracts.length(); i++) {
                JSONObject c = t.contracts.optJSONObject(i);
                if (c.optString("contract_no").equals(contractNo) && c.optString("txn_type").equals(txnType)) {
                    sum += Long.parseLong(c.optString("amount_to_pay"));
                }
            }
        }
        return sum;
    }

    /** the contract lines the customer can pay for one account kind, dues as of now (whole rupees) */
    static JSONArray contracts(PortalServer.Call call, String accountInd) throws JSONException {
        JSONArray out = new JSONArray();
        JSONArray rows = list(call, accountInd.equals("HP") ? "hp" : accountInd.equals("LS") ? "leasing" : "sme");
        for (int i = 0; i < rows.length(); i++) {
            JSONObject r = rows.getJSONObject(i);
            if (accountInd.equals("LS")) {
                long balance = r.getLong("DUE_AMOUNT") - paid(call, "LS", r.getString("CONTRACT_NUMBER"), r.getString("TXN_TYPE"));
                if (balance > 0) {
                    out.put(new JSONObject(r.toString()).put("DUE_AMOUNT", String.valueOf(r.getLong("DUE_AMOUNT")))
                            .put("BALANCE_AMOUNT", String.valueOf(balance)));
                }
                continue;
            }
            String txnType = r.optString("txn_type");
            long arrear = r.getLong("arr_due_amt");
            long current = r.getLong("curr_due_amt");
            long total = arrear + current + r.optLong("afc_balance_amt") + r.optLong("chq_return_amt")
                    - paid(call, accountInd, r.getString("contract_no"), txnType);
            if (total <= 0) {
                continue;
            }
            JSONObject c = new JSONObject().put("contract_no", r.getString("contract_no")).put("product", r.getString("product"))
                    .put("arr_due_amt", String.valueOf(arrear)).put("curr_due_amt", String.valueOf(current))
                    .put("total_due_amt", String.valueOf(total));
            if (accountInd.equals("HP")) {
                c.put("afc_balance_amt", String.valueOf(r.optLong("afc_balance_amt")))
                        .put("chq_return_amt", String.valueOf(r.optLong("chq_return_amt")));
            } else {
                c.put("total_due_amt_str", "Rs. " + total).put("txn_type", txnType);
            }
            out.put(c);
        }
        return out;
    }

    static JSONObject dues(PortalServer.Call call) throws Exception {
        String accountInd = call.param("accountInd");
        if (!accountInd.matches("HP|LS|SME")) {
            return PortalServer.fail("Invalid account type");
        }
        JSONArray contracts = contracts(call, accountInd);
        if (contracts.length() == 0) {
            return PortalServer.ok().put("message", "No dues to pay at present.");
        }
        JSONObject customer = call.customer();
        MyCryptography crypto = new MyCryptography(null);
        JSONArray vendors = new JSONArray();
        JSONArray gateways = call.server.data("payments").getJSONArray("gateways");
        for (int i = 0; i < gateways.length(); i++) {
            JSONObject g = gateways.getJSONObject(i);
            vendors.put(new JSONObject().put("vendor", g.getString("vendor")).put("vendorId", g.getString("vendorId"))
                    .put("merchant_code", crypto.encrypt(g.getString("merchant_code")))
                    .put("iv_value", g.getString("vpa").isEmpty() ? "" : crypto.encrypt(g.getString("vpa")))
                    .put("display_name", g.getString("display_name"))
                    .put("display_image_url", "https://api.portal.example/OnlineService/resources/pspaymentgateway/logo/" + g.getString("vendorId") + ".png")
                    .put("enable_ind", g.getString("enable_ind")).put("request_type", g.getString("request_type"))
                    .put("str_shopping_cart_details", g.getString("scheme_code")).put("account_no", call.customerId)
                    .put("cust_id", call.customerId).put("str_customer_name", customer.optString("name"))
                    .put("str_mobile_number", customer.optString("mobile")).put("str_email", customer.optString("email_id"))
                    .put("currency_code", "INR").put("merchant_name", g.getString("merchant_name")));
        }
        return PortalServer.ok().put("customer_name", customer.optString("name"))
                .put("terms_conditions_url", call.server.data("payments").getString("terms_conditions_url"))
                .put("contract_list", contracts).put("pymt_gw_vendor_list", vendors);
    }

    static JSONObject gateway(PortalServer server, String vendorId) throws JSONException {
        JSONArray gateways = server.data("payments").getJSONArray("gateways");
        for (int i = 0; i < gateways.length(); i++) {
            if (gateways.getJSONObject(i).getString("vendorId").equals(vendorId)) {
                return gateways.getJSONObject(i);
            }
        }
        return null;
    }

    static JSONObject recordContracts(PortalServer.Call call) throws Exception {
        String accountInd = call.param("accountInd");
        JSONObject gateway = gateway(call.server, call.param("pymtGwVendorId"));
        if (gateway == null || !gateway.getString("enable_ind").equals("Y")) {
            return PortalServer.fail("This payment option is not available.");
        }
        if (!gateway.getString("merchant_code").equals(call.param("merchantCode"))) {
            return PortalServer.fail("Invalid merchant details.");
        }
        JSONArray due = accountInd.matches("HP|LS|SME") ? contracts(call, accountInd) : new JSONArray();
        JSONArray chosen = new JSONObject(call.param("contractDetails")).getJSONArray("contract_list");
        long total = 0;
        for (int i = 0; i < chosen.length(); i++) {
            JSONObject c = chosen.getJSONObject(i);
            String amount = c.optString("amount_to_pay");
            long limit = -1;
            for (int j = 0; j < due.length(); j++) {
                JSONObject d = due.getJSONObject(j);
                boolean ls = accountInd.equals("LS");
                if (d.getString(ls ? "CONTRACT_NUMBER" : "contract_no").equals(c.optString("contract_no"))
                        && d.optString(ls ? "TXN_TYPE" : "txn_type").equals(c.optString("txn_type"))) {
                    limit = Long.parseLong(d.getString(ls ? "BALANCE_AMOUNT" : "total_due_amt"));
                }
            }
            if (limit < 0) {
                return PortalServer.fail("Contract " + c.optString("contract_no") + " has no dues to pay.");
            }
            if (!amount.matches("[0-9]{1,12}") || Long.parseLong(amount) < 1 || Long.parseLong(amount) > limit) {
                return PortalServer.fail("Enter an amount between Rs. 1 and Rs. " + limit + " for contract " + c.optString("contract_no") + ".");
            }
            String tds = c.optString("amount_to_pay_tds");
            if (!tds.isEmpty() && (!tds.matches("[0-9]{1,12}") || Long.parseLong(tds) >= Long.parseLong(amount))) {
                return PortalServer.fail("TDS amount should be less than the transaction amount for contract " + c.optString("contract_no") + ".");
            }
            total += Long.parseLong(amount);
        }
        if (chosen.length() == 0 || !call.param("paymentAmount").equals(String.valueOf(total))) {
            return PortalServer.fail("The payment amount does not match the selected contracts.");
        }
        Txn t = new Txn();
        LocalDateTime now = LocalDateTime.now();
        t.hdrId = 90100 + SEQUENCE.getAndIncrement();
        t.ref = "SFP" + now.format(DateTimeFormatter.ofPattern("yyMMdd")) + String.format("%06d", t.hdrId);
        t.customerId = call.customerId;
        t.accountInd = accountInd;
        t.vendorId = call.param("pymtGwVendorId");
        t.amount = String.valueOf(total);
        t.contracts = chosen;
        t.date = now.format(DateTimeFormatter.ofPattern("dd-MM-yyyy"));
        t.time = now.format(DateTimeFormatter.ofPattern("HH:mm:ss"));
        transactions(call.server).put(t.ref, t);
        JSONObject reply = PortalServer.ok().put("Sf_Trans_Ref_Number", t.ref);
        if (t.vendorId.equals("4")) {
            // MerchantID|CustomerID|NA|TxnAmount|NA|NA|NA|CurrencyType|NA|TypeField1|SecurityID|NA|NA|TypeField2|AdditionalInfo1..7|RU|Checksum
            reply.put("Bill_Desk_Req_Value", gateway.getString("merchant_code") + "|" + t.ref + "|NA|" + t.amount + "|NA|NA|NA|INR|NA|R|"
                    + gateway.getString("merchant_code").toLowerCase() + "|NA|NA|F|" + t.customerId + "|" + accountInd
                    + "|NA|NA|NA|NA|NA|" + BILLDESK_RETURN_URL + "|" + Integer.toHexString(t.ref.hashCode()).toUpperCase());
        }
        return reply;
    }

    /** sets the outcome of a recorded payment; only a pending one changes */
    static Txn settle(Txn t, boolean success, boolean submitted) {
        if (t.status.equals("PENDING")) {
            t.status = success ? "SUCCESS" : submitted ? "SUBMITTED" : "FAILURE";
            if (success) {
                t.receiptRef = "RCT/OL/" + t.date.substring(8) + "/" + t.hdrId;
            }
        }
        return t;
    }

    static JSONObject outcome(Txn t, String reason) throws JSONException {
        String title;
        String message;
        if (t.status.equals("SUCCESS")) {
            title = "Payment Successful";
            message = "Your payment of Rs. " + t.amount + " has been received.<br>Transaction Ref: <b>" + t.ref + "</b><br>Receipt Ref: " + t.receiptRef;
        } else if (t.status.equals("SUBMITTED")) {
            title = "Payment Submitted";
            message = "Your payment of Rs. " + t.amount + " is awaiting confirmation from the bank.<br>Transaction Ref: <b>" + t.ref + "</b>";
        } else {
            title = "Payment Failed";
            message = "Your payment of Rs. " + t.amount + " was not completed.<br>Transaction Ref: <b>" + t.ref + "</b>"
                    + (reason.isEmpty() ? "" : "<br>Reason: " + reason);
        }
        return PortalServer.ok().put("message_title", title).put("message", message);
    }

    static JSONObject recordResponse(PortalServer.Call call) throws Exception {
        Txn t = transactions(call.server).get(call.param("Sf_Trans_Ref_Number"));
        if (t == null || !t.customerId.equals(call.customerId)) {
            return PortalServer.fail("Unknown transaction reference.");
        }
        JSONObject response = new JSONObject(call.param("pymtgatewayresponse"));
        JSONObject gw = response.optJSONObject("GATEWAY_RESPONSE");
        String reason = response.optString("error_desc");
        if (gw == null) {
            settle(t, false, false);
        } else {
            String status = gw.optString("PT_STATUS_MESSAGE");
            boolean amountMatches = gw.optString("PT_AMOUNT").equals(t.amount);
            // Paynimo confirms a sale with 0300; a UPI app answers with its Status alone
            boolean success = status.equalsIgnoreCase("SUCCESS") && amountMatches
                    && (t.vendorId.equals("2") || gw.optString("PT_STATUS_CODE").equals("0300"));
            settle(t, success, status.equalsIgnoreCase("SUBMITTED"));
            reason = gw.optString("PT_ERROR_MESSAGE", status);
        }
        return outcome(t, reason);
    }

    /** the BillDesk gateway's response line: ...|CustomerID(=our ref)|...|AuthStatus(15th)|...|ErrorDescription|CheckSum */
    static JSONObject billDeskResponse(PortalServer.Call call) throws Exception {
        String[] f = call.param("msg").split("\\|", -1);
        Txn t = f.length == 26 ? transactions(call.server).get(f[1]) : null;
        if (t == null || !t.vendorId.equals("4")) {
            return PortalServer.fail("Unknown transaction reference.");
        }
        settle(t, f[14].equals("0300") && f[4].equals(t.amount), f[14].equals("0002"));
        JSONObject reply = outcome(t, f[24].equals("NA") ? "" : f[24]);
        // the app's BillDesk screen tells success by this title
        return reply.put("message_title", t.status.equals("SUCCESS") ? "SUCCESS" : t.status);
    }

    static JSONObject history(PortalServer.Call call) throws Exception {
        JSONArray rows = new JSONArray();
        List<Txn> mine = new ArrayList<>();
        for (Txn t : new ArrayList<>(transactions(call.server).values())) {
            if (t.customerId.equals(call.customerId)) {
                mine.add(0, t);
            }
        }
        for (Txn t : mine) {
            String[] receipt = t.receiptRef.isEmpty() ? new String[]{"", "", "", ""} : t.receiptRef.split("/");
            rows.put(new JSONObject().put("Pymt_Gw_Hdr_Id", String.valueOf(t.hdrId)).put("Transaction_Id", t.ref)
                    .put("Rcpt_Branch_Code", receipt[1]).put("Rcpt_Book_Id", receipt[2]).put("Rcpt_Number", receipt[3])
                    .put("Receipt_Ref", t.receiptRef).put("Transaction_Date", t.date).put("Transaction_Time", t.time)
                    .put("Transaction_Amount", t.amount).put("Transaction_Status", t.status));
        }
        JSONArray past = list(call, "history");
        for (int i = 0; i < past.length(); i++) {
            rows.put(past.get(i));
        }
        return PortalServer.ok().put("transaction_hist", rows);
    }

    static JSONObject mandate(PortalServer.Call call) throws Exception {
        JSONObject area = call.area("payments");
        JSONObject m = area == null ? null : area.getJSONObject("mandates").optJSONObject(call.param("contractNo").trim().toUpperCase());
        if (m == null) {
            return PortalServer.fail("No e-mandate details found for contract " + call.param("contractNo").trim() + ".");
        }
        JSONObject customer = call.customer();
        JSONObject detail = new JSONObject(m.toString());
        detail.remove("ifsc");
        detail.put("debited_amount", String.valueOf(m.getLong("debited_amount")))
                .put("amount_in_words", words(m.getLong("debited_amount")) + " Rupees Only")
                .put("customer_name", customer.optString("name")).put("mobile_no", customer.optString("mobile"))
                .put("email_id", customer.optString("email_id"));
        JSONArray ifsc = new JSONArray();
        for (int i = 0; i < m.getJSONArray("ifsc").length(); i++) {
            ifsc.put(new JSONObject().put("ifsc_code", m.getJSONArray("ifsc").getString(i)));
        }
        return PortalServer.ok().put("mandate_detail", new JSONArray().put(detail))
                .put("account_type_list", call.server.data("payments").getJSONArray("account_types"))
                .put("ifsc_code_list", ifsc);
    }

    static final String[] ONES = {"", "One", "Two", "Three", "Four", "Five", "Six", "Seven", "Eight", "Nine", "Ten", "Eleven",
            "Twelve", "Thirteen", "Fourteen", "Fifteen", "Sixteen", "Seventeen", "Eighteen", "Nineteen"};
    static final String[] TENS = {"", "", "Twenty", "Thirty", "Forty", "Fifty", "Sixty", "Seventy", "Eighty", "Ninety"};

    /** an amount in words, Indian style (lakh, crore) */
    static String words(long n) {
        if (n < 20) {
            return n == 0 ? "Zero" : ONES[(int) n];
        }
        if (n < 100) {
            return (TENS[(int) n / 10] + " " + ONES[(int) n % 10]).trim();
        }
        long[] units = {10000000, 100000, 1000, 100};
        String[] names = {"Crore", "Lakh", "Thousand", "Hundred"};
        for (int i = 0; i < units.length; i++) {
            if (n >= units[i]) {
                return (words(n / units[i]) + " " + names[i] + (n % units[i] == 0 ? "" : " " + words(n % units[i]))).trim();
            }
        }
        return "";
    }
}
