/*
 * STAND-IN (part of the stand-in portal server, see PortalServer): the deposit endpoints.
 * Data: stubs/data/deposits.json, keyed by customer id (a customer without an entry holds no
 * deposits), plus "_settings" (financial year, TDS limits, Form 15G/H income limits, the rate card
 * of the renewal options, the downloadable forms). What the app changes is kept in server.state
 * under "deposit:*": renewals done, Form 15G/H filed, the full / partial renewal chosen, the deposit
 * OTP sent. The OTP itself is kept under "otp:<id>", which validatesfotp checks and removes.
 *
 * Renewal (sf0023): the server decides the path from the data. Tax applies when the interest
 * already credited in the year plus the interest payable on the renewal passes the TDS limit; then
 * a customer eligible for Form 15 who has not filed it is asked (Form 15G: RENEWAL_CONFIRM) or, as a
 * senior citizen, told to file it with the renewal (Form 15H: RENEWAL_INFO leading into the Form 15
 * flow); with Form 15 on record or no eligibility the customer is only informed (RENEWAL_INFO);
 * without tax the working of the maturity value is shown when interest is payable
 * (RENEWAL_WORKING), else the options come at once (RENEWAL_INSTRUCTION). The options (term, rate,
 * maturity value, yield) are computed from the rate card and the amount renewed.
 */
package standin.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

class DepositEndpoints {

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    private static final String BASE = "https://api.portal.example/OnlineService/resources/";
    private static final String TERMS = "sfsisportal/depositterms/";
    private static final String FORMS = "sfsisportal/depositforms/";

    static void register(PortalServer server) {
        try {
            registerAll(server);
        } catch (JSONException e) {
            throw new IllegalStateException("deposits.json: " + e, e);
        }
    }

    private static void registerAll(PortalServer server) throws JSONException {
        server.secure("sfsisportal/sf0007", call -> deposits(server, call));
        server.secure("sfsisportal/sf0008", call -> interestCertificate(server, call));
        server.secure("sfsisportal/sf0009", call -> {
            JSONObject c = call.area("deposits");
            JSONArray list = new JSONArray();
            JSONArray accounts = c == null ? new JSONArray() : c.getJSONArray("caa_accounts");
            for (int i = 0; i < accounts.length(); i++) {
                list.put(new JSONObject().put("DEP_ACNO", accounts.getString(i)));
            }
            return PortalServer.ok().put("account_number_list", list);
        });
        server.secure("sfsisportal/sf0010", call -> loans(server, call));
        server.secure("sfsisportal/sf0011", call -> {
            JSONArray forms = settings(server).getJSONArray("forms");
            JSONArray list = new JSONArray();
            for (int i = 0; i < forms.length(); i++) {
                JSONObject f = forms.getJSONObject(i);
                list.put(new JSONObject().put("form_name", f.getString("form_name"))
                        .put("form_link", BASE + FORMS + f.getString("file")));
            }
            return PortalServer.ok().put("spinner_list", list);
        });
        server.secure("sfsisportal/sf0023", call -> renewal(server, call));
        server.secure("sfsisportal/sf0024", call -> PortalServer.ok().put("transaction_details_list", history(server, call)));
        server.secure("sfsisportal/sf0025", call -> form15(server, call));
        server.secure("sfsisportal/sendsfdepositorotp", call -> sendOtp(server, call));
        server.secure("sfsisportal/depositPDFDownload", call -> depositPdf(server, call));
        server.secure("sfsisportal/depositCAADownload", call -> caaPdf(server, call));

        // the forms of sf0011 and the terms of renewal / Form 15G / 15H, fetched without a token
        JSONArray forms = settings(server).getJSONArray("forms");
        for (int i = 0; i < forms.length(); i++) {
            String name = forms.getJSONObject(i).getString("form_name");
            server.open(FORMS + forms.getJSONObject(i).getString("file"), call -> Pdf.of(name,
                    lines("Fill in this form and hand it in at any branch with a copy of your PAN card.")));
        }
        String[][] terms = {{"TERM_RENEWAL", "Terms and conditions of online deposit renewal",
                "The deposit is renewed from its maturity date for the term and scheme chosen.",
                "Any amount not renewed is paid to the registered bank account."},
                {"TERM_15G", "Form 15G - declaration (below 60 years)",
                        "I declare that the tax on my estimated total income is nil.",
                        "A false declaration is an offence under section 277 of the Income-tax Act."},
                {"TERM_15H", "Form 15H - declaration (60 years and above)",
                        "I declare that the tax on my estimated total income is nil.",
                        "A false declaration is an offence under section 277 of the Income-tax Act."}};
        for (String[] t : terms) {
            server.open(TERMS + t[0] + ".pdf", call -> Pdf.of(t[1], lines(t[2], t[3])));
        }
    }

    // ---------------------------------------------------------------- deposit lists (sf0007)

    private static Object deposits(PortalServer server, PortalServer.Call call) throws Exception {
        List<JSONObject> all = allDeposits(server, call);
        String ind = call.param("detailsind");
        switch (ind) {
            case "DEPOSITORIND":
                return PortalServer.ok().put("isJoint", any(all, "JOINT", "OPEN") ? "Y" : "N");
            case "CLDDEPOSITIND":
                return PortalServer.ok().put("isCloseddep", any(all, null, "CLOSED") ? "Y" : "N");
            case "MAINDEPOSITOR":
            case "JOINTDEPOSITOR":
                String role = ind.equals("MAINDEPOSITOR") ? "MAIN" : "JOINT";
                JSONArray list = new JSONArray();
                double total = 0;
                for (JSONObject d : all) {
                    if (role.equals(d.getString("role")) && "OPEN".equals(d.getString("status"))) {
                        total += maturityValue(d);
                        list.put(new JSONObject().put("acc_no", d.getString("acc_no"))
                                .put("type_no", d.getString("tdr_type") + "/" + d.getString("tdr_no"))
                                .put("deposit_date", d.getString("deposit_date")).put("tdr_type", d.getString("tdr_type"))
                                .put("tdr_no", d.getString("tdr_no")).put("interest", d.getString("interest"))
                                .put("term_month", String.valueOf(d.getInt("term"))).put("maturity_date", d.getString("maturity_date"))
                                .put("interest_rate", decimal(d.getDouble("rate"))).put("tdr_amt", inr(d.getDouble("amount")))
                                .put("maturity_value", inr(maturityValue(d))).put("joint_depositore", d.getString("joint"))
                                .put("first_name", d.getString("first_name")));
                    }
                }
                return PortalServer.ok().put("total_maturity_value", decimal(total)).put("deposit_list", list);
            case "CLOSEDDEPOSITOR":
                JSONArray closed = new JSONArray();
                for (JSONObject d : all) {
                    if ("CLOSED".equals(d.getString("status"))) {
                        closed.put(new JSONObject().put("account_no", d.getString("acc_no")).put("tdr_number", d.getString("tdr_no"))
                                .put("maturity_date", d.getString("maturity_date")).put("deposit_date", d.getString("deposit_date"))
                                .put("deposit_amount", inr(d.getDouble("amount"))).put("closure_type", d.getString("closure_type")));
                    }
                }
                return PortalServer.ok().put("closed_deposit_list", closed);
            default:
                return PortalServer.fail("Invalid request");
        }
    }

    /** the data deposits (copies) with the renewals done through the app: old ones closed, new ones open */
    private static List<JSONObject> allDeposits(PortalServer server, PortalServer.Call call) throws JSONException {
        List<JSONObject> all = new ArrayList<>();
        JSONObject c = call.area("deposits");
        if (c == null) {
            return all;
        }
        JSONArray renewed = stateArray(server, "deposit:renewed:" + call.customerId);
        JSONArray data = c.getJSONArray("deposits");
        for (int i = 0; i < data.length(); i++) {
            JSONObject d = new JSONObject(data.getJSONObject(i).toString());
            for (int j = 0; j < renewed.length(); j++) {
                if (renewed.getJSONObject(j).getString("old_tdr_no").equals(d.getString("tdr_no"))) {
                    d.put("status", "CLOSED").put("renewal_due", false)
                            .put("closure_type", "Renewed online - new TDR " + renewed.getJSONObject(j).getString("tdr_no"));
                }
            }
            all.add(d);
        }
        for (int j = 0; j < renewed.length(); j++) {
            all.add(renewed.getJSONObject(j));
        }
        return all;
    }

    private static boolean any(List<JSONObject> all, String role, String status) throws JSONException {
        for (JSONObject d : all) {
            if ((role == null || role.equals(d.getString("role"))) && status.equals(d.getString("status"))) {
                return true;
            }
        }
        return false;
    }

    /** a cumulative deposit compounds quarterly; a fixed one pays its interest out */
    private static double maturityValue(JSONObject d) throws JSONException {
        double amount = d.getDouble("amount");
        return "CD".equals(d.getString("tdr_type"))
                ? round(amount * Math.pow(1 + d.getDouble("rate") / 400, d.getInt("term") / 3.0)) : amount;
    }

    // ------------------------------------------------ interest certificate, CAA, loans, PDFs

    private static Object interestCertificate(PortalServer server, PortalServer.Call call) throws Exception {
        JSONObject c = call.area("deposits");
        if (c == null) {
            return PortalServer.fail("No deposit accounts are held in your name");
        }
        JSONObject certificates = c.getJSONObject("interest_certificates");
        JSONArray list = new JSONArray();
        if ("DEPTACCTNOLIST".equals(call.param("detailsind"))) {
            for (Iterator<String> it = certificates.keys(); it.hasNext(); ) {
                list.put(new JSONObject().put("dep_no", it.next()));
            }
            return PortalServer.ok().put("acc_nos", list);
        }
        if (!"INTCERTIFICATE".equals(call.param("detailsind"))) {
            return PortalServer.fail("Invalid request");
        }
        String account = call.param("accountnumber");
        if (!certificates.has(account)) {
            return PortalServer.fail("Deposit account " + account + " is not held in your name");
        }
        JSONArray rows = certificates.getJSONArray(account);
        for (int i = 0; i < rows.length(); i++) {
            JSONObject r = rows.getJSONObject(i);
            list.put(new JSONObject().put("dep_no", account).put("financial_year", r.getString("financial_year"))
                    .put("gross_interest", inr(r.getDouble("gross_interest"))).put("tds", inr(r.getDouble("tds")))
                    .put("net_interst", inr(r.getDouble("gross_interest") - r.getDouble("tds"))));
        }
        return PortalServer.ok().put("acc_nos", list);
    }

    private static Object loans(PortalServer server, PortalServer.Call call) throws Exception {
        JSONObject c = call.area("deposits");
        JSONArray list = new JSONArray();
        JSONArray loans = c == null ? new JSONArray() : c.getJSONArray("loans");
        for (int i = 0; i < loans.length(); i++) {
            JSONObject loan = loans.getJSONObject(i);
            JSONObject d = find(allDeposits(server, call), loan.getString("tdr_no"));
            list.put(new JSONObject().put("account_no", d.getString("acc_no")).put("tdr_number", d.getString("tdr_no"))
                    .put("tdr_amount", inr(d.getDouble("amount"))).put("current_loan_os", inr(loan.getDouble("loan_os")))
                    .put("tdr_maturity_date", d.getString("maturity_date"))
                    .put("loan_int_rate", decimal(d.getDouble("rate") + loan.getDouble("rate_margin"))));
        }
        return PortalServer.ok().put("deposit_list", list);
    }

    private static Object depositPdf(PortalServer server, PortalServer.Call call) throws Exception {
        JSONObject c = call.area("deposits");
        if (c == null) {
            return "Error:No deposits are held in your name";
        }
        if ("sf0007".equals(call.param("reportind"))) {
            String role = "MD".equals(call.param("depositind")) ? "MAIN" : "JOINT";
            List<String> lines = new ArrayList<>();
            for (JSONObject d : allDeposits(server, call)) {
                if (role.equals(d.getString("role")) && "OPEN".equals(d.getString("status"))) {
                    lines.add(d.getString("tdr_no") + "  " + d.getString("tdr_type") + "  Rs. " + inr(d.getDouble("amount"))
                            + "  " + decimal(d.getDouble("rate")) + "%  matures " + d.getString("maturity_date")
                            + "  maturity value Rs. " + inr(maturityValue(d)));
                }
            }
            if (lines.isEmpty()) {
                return "Error:No deposits to show";
            }
            return Pdf.of("Deposit Account Details - " + (role.equals("MAIN") ? "main" : "joint") + " depositor", lines);
        }
        if ("sf0008".equals(call.param("reportind"))) {
            String account = call.param("depositacctno");
            JSONArray rows = c.getJSONObject("interest_certificates").optJSONArray(account);
            for (int i = 0; rows != null && i < rows.length(); i++) {
                JSONObject r = rows.getJSONObject(i);
                if (r.getString("financial_year").equals(call.param("finacialyear"))) {
                    return Pdf.of("Interest Certificate " + r.getString("financial_year"), lines(
                            "Deposit account: " + account, "PAN: " + c.getString("pan"),
                            "Gross interest: Rs. " + inr(r.getDouble("gross_interest")), "Tax deducted at source: Rs. " + inr(r.getDouble("tds")),
                            "Net interest: Rs. " + inr(r.getDouble("gross_interest") - r.getDouble("tds"))));
                }
            }
            return "Error:No interest certificate for account " + account + " and year " + call.param("finacialyear");
        }
        return "Error:Unknown report";
    }

    private static Object caaPdf(PortalServer server, PortalServer.Call call) throws Exception {
        JSONObject c = call.area("deposits");
        String account = call.param("depositacctno");
        if (c == null || !contains(c.getJSONArray("caa_accounts"), account)) {
            return "Error:Deposit account " + account + " is not held in your name";
        }
        List<String> lines = lines("Deposit account: " + account, "Depositor: " + call.customer().optString("name"), "Deposits held:");
        for (JSONObject d : allDeposits(server, call)) {
            if (account.equals(d.getString("acc_no")) && "OPEN".equals(d.getString("status"))) {
                lines.add(d.getString("tdr_no") + "  Rs. " + inr(d.getDouble("amount")) + "  from " + d.getString("deposit_date")
                        + " to " + d.getString("maturity_date"));
            }
        }
        return Pdf.of("Deposit CAA Details", lines);
    }

    // ------------------------------------------------------------------ renewal (sf0023)

    /** what renewing one deposit works out to */
    private static class Working {
        double principal, accrued, payable, deducted, proposed, arrived;
        boolean tax, form15;
    }

    private static Object renewal(PortalServer server, PortalServer.Call call) throws Exception {
        String id = call.customerId;
        JSONObject c = call.area("deposits");
        List<JSONObject> due = new ArrayList<>();
        for (JSONObject d : allDeposits(server, call)) {
            if (d.optBoolean("renewal_due") && "OPEN".equals(d.getString("status"))) {
                due.add(d);
            }
        }
        String stage = call.param("detailsind");
        if ("RENEWAL_LIST".equals(stage)) {
            JSONArray list = new JSONArray();
            double deposits = 0, maturity = 0;
            for (JSONObject d : due) {
                deposits += d.getDouble("amount");
                maturity += maturityValue(d);
                list.put(new JSONObject().put("tdr_no", d.getString("tdr_no")).put("acc_no", d.getString("acc_no"))
                        .put("type_no", d.getString("tdr_type")).put("tdr_amt", inr(d.getDouble("amount")))
                        .put("deposit_date", d.getString("deposit_date")).put("interest", d.getString("interest"))
                        .put("maturity_date", d.getString("maturity_date")).put("maturity_value", inr(maturityValue(d)))
                        .put("term_month", String.valueOf(d.getInt("term"))));
            }
            return PortalServer.ok().put("online_renewal_list", list).put("total_deposit_amount", decimal(deposits))
                    .put("total_maturity_value", decimal(maturity))
                    .put("maturity_info", "Deposits maturing within the next 30 days can be renewed online. The maturity value of a"
                            + " cumulative deposit includes the interest compounded quarterly.")
                    .put("TERM_15G", BASE + TERMS + "TERM_15G.pdf").put("TERM_15H", BASE + TERMS + "TERM_15H.pdf")
                    .put("TERM_RENEWAL", BASE + TERMS + "TERM_RENEWAL.pdf")
                    .put("dep_tax_assessed_year_list", assessmentYears(server))
                    .put("dep_renewal_note", "The renewed deposit starts on the maturity date of the present deposit.")
                    .put("otp_expiry_time", settings(server).getString("otp_expiry_minutes"));
        }
        JSONObject d = null;
        for (JSONObject each : due) {
            if (each.getString("tdr_no").equals(call.param("tdr_number"))) {
                d = each;
            }
        }
        if (d == null) {
            return PortalServer.fail("TDR No. " + call.param("tdr_number") + " is not due for renewal");
        }
        String tdr = d.getString("tdr_no");
        String formName = "Form 15" + (senior(c) ? "H" : "G");
        boolean offered = form15Offered(server, id, c, d);
        switch (stage) {
            case "RENEWAL_ACTION": {
                boolean filed = form15Filed(server, id) != null;
                String navigate, message = "", flow = "N";
                Working w;
                if (offered && senior(c)) {
                    w = working(server, id, c, d, true);
                    navigate = "RENEWAL_INFO";
                    flow = "Y";
                    message = "Interest of Rs. " + inr(w.payable) + " on TDR No. " + tdr + " takes your interest for the year above Rs. "
                            + inr(limit(server, c)) + ". As a senior citizen, submit <b>" + formName + "</b> with this renewal so that no tax is deducted.";
                } else if (offered) {
                    w = working(server, id, c, d, false);
                    navigate = "RENEWAL_CONFIRM";
                    message = "Interest of Rs. " + inr(w.payable) + " on TDR No. " + tdr + " takes your interest for the year above Rs. "
                            + inr(limit(server, c)) + ", so tax of Rs. " + inr(w.proposed) + " will be deducted at source."
                            + " Do you want to submit <b>" + formName + "</b> with this renewal?";
                } else {
                    w = working(server, id, c, d, false);
                    if (w.tax) {
                        navigate = "RENEWAL_INFO";
                        message = filed ? "Your Form 15" + form15Filed(server, id).getString("ind") + " for the financial year "
                                + year(server) + " is on record, so no tax is deducted on this renewal."
                                : "Tax of Rs. " + inr(w.proposed) + " is deducted at source from the interest of TDR No. " + tdr + ".";
                    } else {
                        navigate = w.payable > 0 ? "RENEWAL_WORKING" : "RENEWAL_INSTRUCTION";
                    }
                }
                JSONObject bank = c.optJSONObject("bank");
                JSONObject customer = call.customer();
                return workingReply(server, c, d, w).put("Tax_Appl_Ind", w.tax ? "Y" : "N").put("Form15_Ind", offered ? "Y" : "N")
                        .put("form15G_H_Ind", senior(c) ? "H" : "G").put("dep_confirm_message", message)
                        .put("senior_citizen", seniorText(server, c)).put("renewal_navigate", navigate)
                        .put("renewal_info_disp_form15_flow_ind", flow)
                        .put("dep_customer_address", c.getString("address")).put("dep_nominee_name", c.getString("nominee"))
                        .put("dep_joint_holders_name", d.getString("joint").isEmpty() ? "None" : d.getString("joint"))
                        .put("mobile_no", customer.optString("mobile")).put("email_id", customer.optString("email_id"))
                        .put("bank_name", bank == null ? "" : bank.getString("name")).put("branch_name", bank == null ? "" : bank.getString("branch"))
                        .put("bank_acct", bank == null ? "" : bank.getString("account")).put("ifsc_code", bank == null ? "" : bank.getString("ifsc"))
                        .put("bank_details_error", bank == null ? "Your bank account is not registered with us, so only the full"
                                + " arrived maturity value can be renewed." : "");
            }
            case "RENEWAL_CONFIRM": {
                String chosen = call.param("form15_user_selected_ind");
                if (!offered || !(chosen.equals("Y") || chosen.equals("N"))) {
                    return PortalServer.fail(formName + " is not applicable to the renewal of TDR No. " + tdr);
                }
                Working w = working(server, id, c, d, chosen.equals("Y"));
                return workingReply(server, c, d, w).put("Tax_Appl_Ind", w.tax ? "Y" : "N")
                        .put("dep_confirm_message", chosen.equals("Y") ? "You will submit " + formName + " with this renewal."
                                : "Tax of Rs. " + inr(w.proposed) + " will be deducted at source.")
                        .put("renewal_navigate", w.payable > 0 ? "RENEWAL_WORKING" : "RENEWAL_INSTRUCTION");
            }
            case "WORKING_ACTION": {
                Working w = working(server, id, c, d, "Y".equals(call.param("form15_user_selected_ind")));
                String ind = call.param("dep_payment_ind");
                double amount = number(call.param("dep_deposit_amount"));
                if (ind.equals("F") && Math.abs(amount - w.arrived) >= 0.01) {
                    return PortalServer.fail("Renewal amount must be the arrived maturity value of Rs. " + inr(w.arrived) + ".");
                }
                if (ind.equals("P") && !(amount > 0)) {
                    return PortalServer.fail("Renewal Amount should be greater than 0.");
                }
                if (ind.equals("P") && amount >= w.arrived) {
                    return PortalServer.fail("Renewal Amount should be less than Arrived Maturity Value.");
                }
                if (!ind.equals("F") && !ind.equals("P")) {
                    return PortalServer.fail("Please select any one renewal option to proceed further.");
                }
                server.state.put("deposit:work:" + id + ":" + tdr, new JSONObject().put("ind", ind).put("amount", round(amount))
                        .put("form15", "Y".equals(call.param("form15_user_selected_ind"))));
                return options(server, c, d, amount, PortalServer.ok()).put("senior_citizen", seniorText(server, c))
                        .put("new_renewal_amount", inr(amount));
            }
            case "RENEWAL_PREVIEW_ACTION":
                if (!offered || !"Y".equals(call.param("form15_user_selected_ind"))) {
                    return PortalServer.fail(formName + " is not applicable to the renewal of TDR No. " + tdr);
                }
                return form15Details(server, call, c, PortalServer.ok());
            case "FORM15_VALIDATE": {
                String refused = offered ? declarationRefused(server, call, c) : formName + " is not applicable to the renewal of TDR No. " + tdr;
                return refused == null ? PortalServer.ok() : PortalServer.fail(refused);
            }
            case "RENEWAL_SAVE":
                return saveRenewal(server, call, c, d, offered);
            default:
                return PortalServer.fail("Invalid request");
        }
    }

    private static Object saveRenewal(PortalServer server, PortalServer.Call call, JSONObject c, JSONObject d, boolean offered) throws Exception {
        String id = call.customerId;
        String tdr = d.getString("tdr_no");
        boolean form15 = "Y".equals(call.param("dep_form15_rcvd_ind"));
        if (form15) {
            String refused = offered ? declarationRefused(server, call, c) : "Form 15 is not applicable to the renewal of TDR No. " + tdr;
            if (refused != null) {
                return PortalServer.fail(refused);
            }
        }
        JSONObject work = (JSONObject) server.state.get("deposit:work:" + id + ":" + tdr);
        if (work != null && !work.getString("ind").equals(call.param("dep_payment_ind"))) {
            return PortalServer.fail("Please choose again whether to renew the full arrived maturity value or a part of it.");
        }
        double amount = work != null ? work.getDouble("amount") : working(server, id, c, d, form15).arrived;
        if (Math.abs(number(call.param("dep_deposit_amount")) - amount) >= 0.01) {
            return PortalServer.fail("The renewal amount does not match Rs. " + inr(amount) + ". Please start the renewal again.");
        }
        JSONObject option = null;
        JSONObject offers = options(server, c, d, amount, new JSONObject());
        String scheme = call.param("dep_scheme");
        JSONArray list = offers.getJSONArray("CD".equals(scheme) ? "renewal_inst_cd_list" : "renewal_inst_fd_list");
        String p = "CD".equals(scheme) ? "cd_" : "fd_";
        for (int i = 0; i < list.length(); i++) {
            JSONObject o = list.getJSONObject(i);
            if (o.getString(p + "fdcd_type").equals(scheme) && o.getString(p + "dep_term").equals(call.param("dep_term_of_deposit"))
                    && o.getString(p + "interest_periodicity").equals(call.param("dep_interest_freq"))
                    && o.getString(p + "interest_rate").equals(call.param("dep_interest_rate"))
                    && o.getString(p + "maturity_date").equals(call.param("dep_maturity_date"))
                    && o.getString(p + "maturity_amount").replace(",", "").equals(call.param("dep_maturity_amount"))) {
                option = o;
            }
        }
        if (option == null) {
            return PortalServer.fail("The chosen renewal option is not offered. Please start the renewal again.");
        }
        if (!otpVerified(server, id)) {
            return PortalServer.fail("Please verify the OTP sent to your registered mobile number");
        }
        int seq = next(server);
        String newTdr = "TD" + option.getString(p + "deposit_date").substring(8) + String.format(Locale.US, "%06d", seq);
        String reference = String.format(Locale.US, "DRN%06d", seq);
        String frequency = option.getString(p + "int_periodicity_desc");
        JSONObject renewed = new JSONObject().put("tdr_no", newTdr).put("old_tdr_no", tdr).put("acc_no", d.getString("acc_no"))
                .put("tdr_type", scheme).put("role", "MAIN").put("status", "OPEN").put("amount", amount)
                .put("rate", Double.parseDouble(option.getString(p + "interest_rate")))
                .put("term", Integer.parseInt(option.getString(p + "dep_term"))).put("interest", "CD".equals(scheme) ? "On maturity" : frequency)
                .put("deposit_date", option.getString(p + "deposit_date")).put("maturity_date", option.getString(p + "maturity_date"))
                .put("joint", d.getString("joint")).put("first_name", d.getString("first_name"));
        synchronized (server.state) {
            stateArray(server, "deposit:renewed:" + id).put(renewed);
            stateArray(server, "deposit:history:" + id).put(new JSONObject().put("dep_txn_id", String.format(Locale.US, "DT%07d", seq))
                    .put("dep_request_type", "Renewal").put("dep_request_date", LocalDate.now().format(DATE))
                    .put("dep_channel", "Mobile App").put("dep_req_reference", reference).put("dep_old_tdr_no", tdr)
                    .put("dep_new_tdr_no", newTdr).put("dep_new_scheme", ("CD".equals(scheme) ? "Cumulative Deposit" : "Fixed Deposit - " + frequency))
                    .put("dep_new_amount", inr(amount)).put("dep_new_term", option.getString(p + "dep_term"))
                    .put("dep_new_interest_rate", option.getString(p + "interest_rate"))
                    .put("dep_new_maturity_value", option.getString(p + "maturity_amount"))
                    .put("dep_new_deposit_date", option.getString(p + "deposit_date")).put("dep_new_maturity_date", option.getString(p + "maturity_date"))
                    .put("dep_details", "").put("dep_process_type", "R").put("dep_view_disp_ind", "Y"));
            if (form15) {
                fileForm15(server, call, c, reference);
            }
            server.state.remove("deposit:work:" + id + ":" + tdr);
        }
        String payout = work != null && "P".equals(work.getString("ind"))
                ? "<br>Rs. " + inr(working(server, id, c, d, form15).arrived - amount) + " will be paid to your bank account." : "";
        return PortalServer.ok().put("renewal_succ_disp_message", "Your request to renew TDR No. " + tdr + " has been received."
                + "<br>Reference No. <b>" + reference + "</b><br>New TDR No. " + newTdr + payout
                + (form15 ? "<br>Form 15" + (senior(c) ? "H" : "G") + " for " + year(server) + " is recorded." : ""));
    }

    private static Working working(PortalServer server, String id, JSONObject c, JSONObject d, boolean form15Chosen) throws JSONException {
        Working w = new Working();
        w.principal = d.getDouble("amount");
        if ("CD".equals(d.getString("tdr_type"))) {
            w.accrued = round(maturityValue(d) - w.principal);
            w.payable = w.accrued;
        } else {
            w.accrued = round(w.principal * d.getDouble("rate") / 100 * d.getInt("term") / 12);
            w.payable = d.optDouble("pending_interest", 0);
        }
        w.deducted = d.optDouble("tds_deducted", 0);
        w.tax = c.getDouble("interest_credited_fy") + w.payable > limit(server, c);
        w.form15 = form15Chosen || form15Filed(server, id) != null;
        w.proposed = w.tax && !w.form15 ? Math.max(0, round(w.payable * settings(server).getDouble("tds_rate") / 100) - w.deducted) : 0;
        w.arrived = round(w.principal + w.payable - w.deducted - w.proposed);
        return w;
    }

    private static JSONObject workingReply(PortalServer server, JSONObject c, JSONObject d, Working w) throws JSONException {
        return options(server, c, d, w.arrived, PortalServer.ok()).put("work_principal_amt", inr(w.principal))
                .put("int_accrued_so_far", inr(w.accrued)).put("interest_payable", inr(w.payable))
                .put("tax_deducted_so_far", inr(w.deducted)).put("tax_proposed_curr_fy_yr", inr(w.proposed))
                .put("arrived_maturity_value", inr(w.arrived)).put("Working_Grid_Display_Ind", w.payable > 0 ? "Y" : "N")
                .put("new_renewal_amount", inr(w.arrived))
                .put("int_accrued_so_far_desc", "Interest accrued so far").put("interest_payable_desc", "Interest payable")
                .put("tax_deducted_so_far_desc", "Tax deducted so far")
                .put("tax_proposed_curr_fy_yr_desc", "Tax proposed for " + year(server));
    }

    /** the cumulative and fixed options for renewing the amount, from the rate card */
    private static JSONObject options(PortalServer server, JSONObject c, JSONObject d, double amount, JSONObject into) throws JSONException {
        JSONObject settings = settings(server);
        JSONObject rates = settings.getJSONObject("rates");
        TreeMap<Integer, Double> card = new TreeMap<>();
        for (Iterator<String> it = rates.keys(); it.hasNext(); ) {
            String term = it.next();
            card.put(Integer.parseInt(term), rates.getDouble(term));
        }
        LocalDate start = LocalDate.parse(d.getString("maturity_date"), DATE);
        JSONArray cd = new JSONArray(), fd = new JSONArray();
        for (Integer term : card.keySet()) {
            double rate = card.get(term) + (senior(c) ? settings.getDouble("senior_rate_more") : 0);
            double maturity = round(amount * Math.pow(1 + rate / 400, term / 3.0));
            String end = start.plusMonths(term).format(DATE);
            cd.put(new JSONObject().put("cd_fdcd_type", "CD").put("cd_dep_term", String.valueOf(term)).put("cd_interest_periodicity", "Q")
                    .put("cd_int_periodicity_desc", "Quarterly").put("cd_interest_rate", decimal(rate))
                    .put("cd_effective_yield", decimal((maturity / amount - 1) * 100 / (term / 12.0)))
                    .put("cd_deposit_date", start.format(DATE)).put("cd_maturity_date", end)
                    .put("cd_deposit_amount", inr(amount)).put("cd_maturity_amount", inr(maturity)));
            for (String[] f : new String[][]{{"M", "Monthly"}, {"Q", "Quarterly"}}) {
                fd.put(new JSONObject().put("fd_fdcd_type", "FD").put("fd_dep_term", String.valueOf(term)).put("fd_interest_periodicity", f[0])
                        .put("fd_int_periodicity_desc", f[1])
                        .put("fd_interest_rate", decimal(f[0].equals("M") ? rate - settings.getDouble("monthly_rate_less") : rate))
                        .put("fd_deposit_date", start.format(DATE)).put("fd_maturity_date", end)
                        .put("fd_deposit_amount", inr(amount)).put("fd_maturity_amount", inr(amount)));
            }
        }
        return into.put("renewal_inst_cd_list", cd).put("renewal_inst_fd_list", fd);
    }

    private static boolean form15Offered(PortalServer server, String id, JSONObject c, JSONObject d) throws JSONException {
        return c.getBoolean("form15_eligible") && form15Filed(server, id) == null && working(server, id, c, d, false).tax;
    }

    // ----------------------------------------------------------------- Form 15G/H (sf0025)

    private static Object form15(PortalServer server, PortalServer.Call call) throws Exception {
        JSONObject c = call.area("deposits");
        String stage = call.param("detailsind");
        if ("FORM15_LIST".equals(stage)) {
            JSONObject reply = PortalServer.ok().put("current_financial_year", year(server)).put("info_display_message", "N")
                    .put("TERM_15G", BASE + TERMS + "TERM_15G.pdf").put("TERM_15H", BASE + TERMS + "TERM_15H.pdf")
                    .put("otp_expiry_time", settings(server).getString("otp_expiry_minutes"));
            if (c == null) {
                return reply.put("Form15_Ind", "N").put("form15G_H_Ind", "G/H").put("Form15_Screen_Disp_Ind", "N")
                        .put("F15_Exists_Msg", "You hold no deposits with us, so Form 15G/H is not needed.");
            }
            String ind = senior(c) ? "H" : "G";
            JSONObject filed = form15Filed(server, call.customerId);
            reply.put("Form15_Ind", c.getBoolean("form15_eligible") ? "Y" : "N").put("form15G_H_Ind", ind);
            if (filed != null) {
                return reply.put("Form15_Screen_Disp_Ind", "N").put("F15_Exists_Msg", "Form 15" + filed.getString("ind")
                        + " for the financial year " + year(server) + " has already been submitted (Ref. " + filed.getString("reference") + ").");
            }
            return form15Details(server, call, c, reply.put("Form15_Screen_Disp_Ind", "Y").put("F15_Exists_Msg", ""));
        }
        if (c == null) {
            return PortalServer.fail("No deposits are held in your name");
        }
        if (!"FORM15_VALIDATE".equals(stage) && !"FORM15_SAVE".equals(stage)) {
            return PortalServer.fail("Invalid request");
        }
        String refused = c.getBoolean("form15_eligible") ? declarationRefused(server, call, c) : "Form 15G/H cannot be accepted for you";
        if (refused != null) {
            return PortalServer.fail(refused);
        }
        if ("FORM15_VALIDATE".equals(stage)) {
            return PortalServer.ok();
        }
        if (!otpVerified(server, call.customerId)) {
            return PortalServer.fail("Please verify the OTP sent to your registered mobile number");
        }
        String reference = String.format(Locale.US, "F15%06d", next(server));
        synchronized (server.state) {
            fileForm15(server, call, c, reference);
        }
        return PortalServer.ok().put("form15_succ_disp_message", "Your Form 15" + (senior(c) ? "H" : "G") + " for the financial year "
                + year(server) + " has been submitted.<br>Reference No. <b>" + reference + "</b>");
    }

    private static JSONObject form15Details(PortalServer server, PortalServer.Call call, JSONObject c, JSONObject into) throws JSONException {
        double total = 0;
        for (JSONObject d : allDeposits(server, call)) {
            if ("OPEN".equals(d.getString("status"))) {
                total += d.getDouble("amount");
            }
        }
        return into.put("dep_FmPan", c.getString("pan")).put("dep_FmDob", c.getString("dob")).put("dep_FmStatus", c.getString("status"))
                .put("dep_TotalDepositAmount", decimal(total)).put("dep_FmEstIncome", decimal(c.getDouble("estimated_income")))
                .put("current_financial_year", year(server)).put("dep_FmFormsFiled", String.valueOf(c.getInt("forms_filed_elsewhere")))
                .put("dep_AggregateIncome", decimal(c.getDouble("aggregate_income_elsewhere")))
                .put("dep_tax_assessed_year_list", assessmentYears(server));
    }

    /** the Form 15G/H declaration's checks: null when it can be accepted, else why not */
    private static String declarationRefused(PortalServer server, PortalServer.Call call, JSONObject c) throws JSONException {
        String form = "Form 15" + (senior(c) ? "H" : "G");
        JSONObject filed = form15Filed(server, call.customerId);
        if (filed != null) {
            return "Form 15" + filed.getString("ind") + " for the financial year " + year(server) + " has already been submitted";
        }
        String assessed = call.param("fm_tax_assessed_ind");
        if (!assessed.equals("Y") && !assessed.equals("N")) {
            return "Please update 'Whether assessed to tax'.";
        }
        if (assessed.equals("Y") && !contains(settings(server).getJSONArray("assessment_years"), call.param("fm_tax_assessed_year"))) {
            return "Please update 'Latest assessment year for which assessed'.";
        }
        String income = call.param("fm_est_total_income").trim();
        if (!income.matches("\\d+(\\.\\d+)?") || Double.parseDouble(income) <= 0) {
            return "Estimated total income should be greater than 0";
        }
        double limit = settings(server).getDouble(senior(c) ? "form15h_income_limit" : "form15g_income_limit");
        if (Double.parseDouble(income) > limit) {
            return form + " cannot be accepted: the estimated total income of Rs. " + inr(Double.parseDouble(income))
                    + " is above Rs. " + inr(limit) + ", the income on which no tax is payable.";
        }
        return null;
    }

    private static void fileForm15(PortalServer server, PortalServer.Call call, JSONObject c, String reference) throws JSONException {
        String ind = senior(c) ? "H" : "G";
        server.state.put("deposit:form15:" + call.customerId, new JSONObject().put("ind", ind).put("reference", reference)
                .put("income", call.param("fm_est_total_income")));
        stateArray(server, "deposit:history:" + call.customerId).put(new JSONObject()
                .put("dep_txn_id", "DT" + reference.substring(3)).put("dep_request_type", "Form 15" + ind + " Submission")
                .put("dep_request_date", LocalDate.now().format(DATE)).put("dep_channel", "Mobile App").put("dep_req_reference", reference)
                .put("dep_details", "Form 15" + ind + " for the financial year " + year(server) + ", estimated total income Rs. "
                        + inr(Double.parseDouble(call.param("fm_est_total_income"))) + ".")
                .put("dep_process_type", "F").put("dep_view_disp_ind", "N"));
    }

    private static JSONObject form15Filed(PortalServer server, String id) {
        return (JSONObject) server.state.get("deposit:form15:" + id);
    }

    // -------------------------------------------------------------- history, OTP, helpers

    private static JSONArray history(PortalServer server, PortalServer.Call call) throws JSONException {
        JSONArray list = new JSONArray();
        JSONArray done = stateArray(server, "deposit:history:" + call.customerId);
        for (int i = done.length() - 1; i >= 0; i--) {
            list.put(done.getJSONObject(i));
        }
        JSONObject c = call.area("deposits");
        JSONArray data = c == null ? new JSONArray() : c.getJSONArray("history");
        for (int i = 0; i < data.length(); i++) {
            list.put(data.getJSONObject(i));
        }
        return list;
    }

    private static Object sendOtp(PortalServer server, PortalServer.Call call) throws Exception {
        if (call.area("deposits") == null) {
            return PortalServer.fail("No deposits are held in your name");
        }
        String otp = String.format("%06d", RANDOM.nextInt(1000000));
        String mobile = call.customer().optString("mobile");
        String form = call.param("form15G_H_Ind");
        server.state.put("otp:" + call.customerId, otp);
        server.state.put("deposit:otpsent:" + call.customerId, Boolean.TRUE);
        System.out.println("[sms to " + mobile + "] " + otp + " is the OTP for your deposit request"
                + (form.isEmpty() ? "" : " with Form 15" + form) + ". It is valid for " + settings(server).getString("otp_expiry_minutes") + " minutes.");
        return PortalServer.ok().put("dep_otp_sent_info_msg", "An OTP has been sent to your registered mobile number XXXXXX"
                + mobile.substring(Math.max(0, mobile.length() - 4)));
    }

    /** a deposit OTP was sent and validatesfotp has since accepted (and removed) it */
    private static boolean otpVerified(PortalServer server, String id) {
        if (server.state.containsKey("otp:" + id) || server.state.remove("deposit:otpsent:" + id) == null) {
            return false;
        }
        return true;
    }

    private static JSONObject settings(PortalServer server) throws JSONException {
        return server.data("deposits").getJSONObject("_settings");
    }

    private static String year(PortalServer server) throws JSONException {
        return settings(server).getString("current_financial_year");
    }

    private static JSONArray assessmentYears(PortalServer server) throws JSONException {
        JSONArray years = settings(server).getJSONArray("assessment_years");
        JSONArray list = new JSONArray();
        for (int i = 0; i < years.length(); i++) {
            list.put(new JSONObject().put("dep_tax_assessed_year", years.getString(i)));
        }
        return list;
    }

    private static boolean senior(JSONObject c) throws JSONException {
        return Period.between(LocalDate.parse(c.getString("dob"), DATE), LocalDate.now()).getYears() >= 60;
    }

    private static double limit(PortalServer server, JSONObject c) throws JSONException {
        return settings(server).getDouble(senior(c) ? "tds_limit_senior" : "tds_limit");
    }

    private static String seniorText(PortalServer server, JSONObject c) throws JSONException {
        return senior(c) ? "an additional " + decimal(settings(server).getDouble("senior_rate_more")) + "% p.a. is included in the rates shown" : "";
    }

    private static JSONObject find(List<JSONObject> all, String tdr) throws JSONException {
        for (JSONObject d : all) {
            if (d.getString("tdr_no").equals(tdr)) {
                return d;
            }
        }
        throw new JSONException("no deposit " + tdr);
    }

    private static JSONArray stateArray(PortalServer server, String key) {
        synchronized (server.state) {
            return (JSONArray) server.state.computeIfAbsent(key, k -> new JSONArray());
        }
    }

    private static int next(PortalServer server) {
        synchronized (server.state) {
            int seq = (Integer) server.state.getOrDefault("deposit:seq", 0) + 1;
            server.state.put("deposit:seq", seq);
            return seq;
        }
    }

    private static boolean contains(JSONArray array, String value) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            if (array.getString(i).equals(value)) {
                return true;
            }
        }
        return false;
    }

    private static List<String> lines(String... lines) {
        return new ArrayList<>(java.util.Arrays.asList(lines));
    }

    private static double number(String value) {
        try {
            return Double.parseDouble(value.replace(",", "").trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }

    private static String decimal(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    /** Indian grouping with paise, e.g. 174886.4 -> "1,74,886.40" */
    private static String inr(double value) {
        String plain = decimal(Math.abs(value));
        String whole = plain.substring(0, plain.length() - 3);
        StringBuilder grouped = new StringBuilder(whole.length() > 3 ? whole.substring(whole.length() - 3) : whole);
        for (int end = whole.length() - 3; end > 0; end -= 2) {
            grouped.insert(0, whole.substring(Math.max(0, end - 2), end) + ",");
        }
        return (value < 0 ? "-" : "") + grouped + plain.substring(plain.length() - 3);
    }
}
