/*
 * STAND-IN (part of the stand-in portal server, see PortalServer): the loan endpoints. HP / loan
 * accounts (summary, assets, instalment schedule, financial years, statement and Covid PDFs),
 * receipts, top-up loans (EMI, cart, approval, status), vehicle registration (RC) numbers,
 * leasing rental bills and pending RC documents, purchase bill finance. Everything is computed from
 * stubs/data/loans.json and what the app changed (server.state keys "loans.*").
 */
package standin.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class LoanEndpoints {

    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd-MM-yyyy");

    static void register(PortalServer server) {
        server.secure("sfsisportal/sf0001", LoanEndpoints::accounts);
        server.secure("sfsisportal/getFinancialYear", LoanEndpoints::financialYears);
        server.secure("sfsisportal/hploanPDFDownload", LoanEndpoints::statementPdf);
        server.secure("onlinelead/docPdfDownload", LoanEndpoints::covidPdf);
        server.secure("sfsisportal/receipts", call -> PortalServer.ok().put("rcpt_dtls", list(call, "receipts")));
        server.open("sfportal/receiptPDFDownload", LoanEndpoints::receiptPdf);
        server.secure("sfsisportal/contemitotinterest", LoanEndpoints::emi);
        server.secure("sfsisportal/geteligiblecontracts", LoanEndpoints::eligibleContracts);
        server.secure("sfsisportal/addtocart", LoanEndpoints::addToCart);
        server.secure("sfsisportal/getcartdetails", LoanEndpoints::cart);
        server.secure("sfsisportal/deletecartdetails", LoanEndpoints::deleteFromCart);
        server.secure("sfsisportal/submitcartdetails", LoanEndpoints::submitCart);
        server.secure("sfsisportal/getloanstatusdtls", LoanEndpoints::loanStatus);
        server.secure("sfsisportal/rcdata", LoanEndpoints::rcData);
        server.secure("sfsisportal/validateRegNo", LoanEndpoints::validateRegNo);
        server.secure("sfsisportal/saveregnodtls", LoanEndpoints::saveRegNos);
        server.secure("sfsisportal/sf0005", LoanEndpoints::rentalBills);
        server.secure("sfsisportal/sf0006", LoanEndpoints::pendingRcDocuments);
        server.secure("sfsisportal/sf0026", LoanEndpoints::purchaseBillFinance);
    }

    // ---- data helpers -------------------------------------------------------------------------

    static JSONArray list(PortalServer.Call call, String key) {
        JSONObject area = call.area("loans");
        JSONArray a = area == null ? null : area.optJSONArray(key);
        return a == null ? new JSONArray() : a;
    }

    static JSONObject hpContract(PortalServer.Call call, String contractNo) {
        JSONArray contracts = list(call, "hp_contracts");
        for (int i = 0; i < contracts.length(); i++) {
            if (contracts.optJSONObject(i).optString("contract_no").equalsIgnoreCase(contractNo)) {
                return contracts.optJSONObject(i);
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    static <T> Map<String, T> kept(PortalServer.Call call, String name) {
        return (Map<String, T>) call.server.state.computeIfAbsent("loans." + name + "." + call.customerId,
                k -> Collections.synchronizedMap(new LinkedHashMap<String, T>()));
    }

    /** the registration number of an asset: the one the customer saved, else the one on file */
    static String regNo(PortalServer.Call call, String contractNo, JSONObject asset) {
        String saved = LoanEndpoints.<String>kept(call, "regno").get(contractNo + "#" + asset.optString("Asset_Slno"));
        return saved != null ? saved : asset.optString("Reg_No");
    }

    static String vehicleNo(PortalServer.Call call, JSONObject contract) {
        JSONArray assets = contract.optJSONArray("assets");
        return assets == null || assets.length() == 0 ? "" : regNo(call, contract.optString("contract_no"), assets.optJSONObject(0));
    }

    static String money(double amount) {
        return String.format(Locale.ROOT, "%.2f", amount);
    }

    static double parse(String amount) {
        try {
            return Double.parseDouble(amount.replace(",", "").trim());
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    /** standard reducing-balance EMI */
    static double emi(double principal, double annualRate, int months) {
        double r = annualRate / 1200.0;
        if (r == 0) {
            return principal / months;
        }
        double f = Math.pow(1 + r, months);
        return principal * r * f / (f - 1);
    }

    /** the instalment schedule: {due date, instalment, principal, interest, insurance, balance} per row */
    static List<Object[]> schedule(JSONObject c) {
        double balance = c.optDouble("finance_amt");
        double rate = c.optDouble("rate");
        int n = c.optInt("tenure");
        double emi = emi(balance, rate, n);
        double insurance = c.optDouble("insurance", 0);
        LocalDate due = LocalDate.parse(c.optString("first_due"), DATE);
        List<Object[]> rows = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            double interest = balance * rate / 1200.0;
            double principal = i == n - 1 ? balance : emi - interest;
            balance = Math.max(0, balance - principal);
            rows.add(new Object[]{due.plusMonths(i), principal + interest + insurance, principal, interest, insurance, balance});
        }
        return rows;
    }

    static double outstanding(JSONObject c) {
        int paid = c.optInt("paid");
        return paid == 0 ? c.optDouble("finance_amt") : (double) schedule(c).get(paid - 1)[5];
    }

    // ---- HP / loan accounts ---------------------------------------------------------------------

    static Object accounts(PortalServer.Call call) throws Exception {
        JSONArray contracts = list(call, "hp_contracts");
        String ind = call.param("detailsind");
        if (contracts.length() == 0) {
            return PortalServer.fail("No HP / loan accounts found");
        }
        JSONObject data = new JSONObject();
        if (ind.equalsIgnoreCase("SUMMARY")) {
            JSONArray rows = new JSONArray();
            double total = 0;
            for (int i = 0; i < contracts.length(); i++) {
                JSONObject c = contracts.optJSONObject(i);
                double out = outstanding(c);
                total += out;
                rows.put(new JSONObject().put("contract_no", c.optString("contract_no")).put("id", String.valueOf(i + 1))
                        .put("vehicle_no", vehicleNo(call, c)).put("agree_date", c.optString("agree_date"))
                        .put("finance_amt", money(c.optDouble("finance_amt")))
                        .put("instl_due_amount", money((double) schedule(c).get(0)[1]))
                        .put("outstanding_amt", money(out)).put("npa_status", c.optString("npa_status"))
                        .put("other_status", c.optString("other_status"))
                        .put("covid_struct_doc_index", c.optString("covid_struct_doc_index")));
            }
            return PortalServer.ok().put("data", data.put("total_outstanding_amt", money(total)).put("account_list", rows));
        }
        JSONObject c = hpContract(call, call.param("contractno"));
        if (c == null) {
            return PortalServer.fail("Contract " + call.param("contractno") + " not found");
        }
        if (ind.equalsIgnoreCase("NEWASSESTS")) {
            JSONArray rows = new JSONArray();
            JSONArray assets = c.optJSONArray("assets");
            for (int i = 0; assets != null && i < assets.length(); i++) {
                JSONObject a = assets.optJSONObject(i);
                rows.put(new JSONObject().put("ASSET_TYPE", a.optString("Asset_Type")).put("MAKE", a.optString("Make"))
                        .put("CHASIS_NUMBER", a.optString("Chasis_Number")).put("ENGINE_NUMBER", a.optString("Engine_Number"))
                        .put("VEHICLE_NO", regNo(call, c.optString("contract_no"), a)));
            }
            return PortalServer.ok().put("data", data.put("account_list", rows));
        }
        if (ind.equalsIgnoreCase("INSTALLDTLS")) {
            JSONArray rows = new JSONArray();
            double interest = 0, insurance = 0;
            for (Object[] r : schedule(c)) {
                interest += (double) r[3];
                insurance += (double) r[4];
                rows.put(new JSONObject().put("duedate", ((LocalDate) r[0]).format(DATE)).put("dueamount", money((double) r[1]))
                        .put("principal", money((double) r[2])).put("interest", money((double) r[3]))
                        .put("insurance", money((double) r[4])).put("loanoutstanding", money((double) r[5])));
            }
            double finance = c.optDouble("finance_amt");
            return PortalServer.ok().put("data", data.put("contractno", c.optString("contract_no"))
                    .put("agreedate", c.optString("agree_date")).put("interest", money(interest))
                    .put("insuraneamount", money(insurance)).put("amountrepayable", money(finance + interest + insurance))
                    .put("loanamount", money(finance)).put("activitycode", c.optBoolean("fleet_card") ? "F" : "L")
                    .put("installment_details", rows));
        }
        return PortalServer.fail("Unknown details indicator " + ind);
    }

    static Object financialYears(PortalServer.Call call) throws Exception {
        JSONObject c = hpContract(call, call.param("contractno"));
        if (c == null) {
            return PortalServer.fail("Contract " + call.param("contractno") + " not found");
        }
        LocalDate agreed = LocalDate.parse(c.optString("agree_date"), DATE);
        int first = agreed.getMonthValue() >= 4 ? agreed.getYear() : agreed.getYear() - 1;
        LocalDate today = LocalDate.now();
        int last = today.getMonthValue() >= 4 ? today.getYear() : today.getYear() - 1;
        JSONArray years = new JSONArray();
        for (int y = last; y >= first; y--) {
            years.put(new JSONObject().put("finance_year", y + "-" + (y + 1))
                    .put("FY_START_DATE", "01-04-" + y).put("FY_END_DATE", "31-03-" + (y + 1)));
        }
        return PortalServer.ok().put("finance_year_list", years);
    }

    /** the account statement (paid instalments, within the chosen financial year) or the whole instalment schedule */
    static Object statementPdf(PortalServer.Call call) throws Exception {
        JSONObject c = hpContract(call, call.param("contractno"));
        if (c == null) {
            return "Error:Contract " + call.param("contractno") + " not found";
        }
        if (!c.optString("other_status").equalsIgnoreCase("N")) {
            return "Error:Statement download is not available for contract " + c.optString("contract_no");
        }
        boolean statement = call.param("hploanind").equalsIgnoreCase("statement");
        if (!statement && !call.param("hploanind").equalsIgnoreCase("installment")) {
            return "Error:Unknown report " + call.param("hploanind");
        }
        LocalDate from = call.param("start_date").isEmpty() ? LocalDate.MIN : LocalDate.parse(call.param("start_date"), DATE);
        LocalDate to = call.param("end_date").isEmpty() ? LocalDate.MAX : LocalDate.parse(call.param("end_date"), DATE);
        List<String> lines = new ArrayList<>(Arrays.asList("Contract: " + c.optString("contract_no"),
                "Customer: " + call.customer().optString("name"), "Agreement date: " + c.optString("agree_date"),
                statement ? "Period: " + (call.param("finance_year").isEmpty() ? "ALL" : call.param("finance_year")) : "Instalment schedule", ""));
        List<Object[]> rows = schedule(c);
        for (int i = 0; i < rows.size(); i++) {
            LocalDate due = (LocalDate) rows.get(i)[0];
            if (statement && (i >= c.optInt("paid") || due.isBefore(from) || due.isAfter(to))) {
                continue;
            }
            lines.add(due.format(DATE) + "   Instalment " + money((double) rows.get(i)[1]) + "   Principal "
                    + money((double) rows.get(i)[2]) + "   Interest " + money((double) rows.get(i)[3])
                    + "   Balance " + money((double) rows.get(i)[5]));
        }
        if (lines.size() == 5) {
            return "Error:No instalments fall in the financial year " + call.param("finance_year");
        }
        return Pdf.of(statement ? "Account Statement" : "Interest Principal Details", lines);
    }

    /** the Covid-19 restructuring schedule: the balance after the last paid instalment, over the remaining tenure plus the moratorium */
    static Object covidPdf(PortalServer.Call call) throws Exception {
        JSONArray contracts = list(call, "hp_contracts");
        for (int i = 0; i < contracts.length(); i++) {
            JSONObject c = contracts.optJSONObject(i);
            if (!call.param("docIndex").isEmpty() && call.param("docIndex").equals(c.optString("covid_struct_doc_index"))) {
                int months = c.optInt("tenure") - c.optInt("paid") + c.optInt("moratorium_months");
                double balance = outstanding(c);
                return Pdf.of("Covid-19 Restructuring Schedule", Arrays.asList("Contract: " + c.optString("contract_no"),
                        "Moratorium: " + c.optInt("moratorium_months") + " months",
                        "Balance restructured: " + money(balance), "Revised tenure: " + months + " months",
                        "Revised instalment: " + money(emi(balance, c.optDouble("rate"), months))));
            }
        }
        return "Error:Document not found";
    }

    /** open GET (the app sends only rcptHdrId and userId in the query) */
    static Object receiptPdf(PortalServer.Call call) throws Exception {
        call.customerId = call.server.customer(call.param("userId")) != null ? call.param("userId") : null;
        JSONArray receipts = call.customerId == null ? new JSONArray() : list(call, "receipts");
        for (int i = 0; i < receipts.length(); i++) {
            JSONObject r = receipts.optJSONObject(i);
            if (r.optString("RCPT_HDR_ID").equals(call.param("rcptHdrId"))) {
                return Pdf.of("Receipt " + r.optString("RECEIPT_REF"), Arrays.asList("Customer: " + call.customer().optString("name"),
                        "Contract: " + r.optString("contract_no"), "Receipt date: " + r.optString("RECEIPT_DATE"),
                        "Amount: Rs. " + r.optString("RCPT_AMT"), "Instrument: " + r.optString("INST_TYPE_DESC")
                                + " dated " + r.optString("INST_DATE") + " (" + r.optString("INST_MODE_DESC") + ")"));
            }
        }
        return "Error:Receipt not found";
    }

    // ---- top-up loans ---------------------------------------------------------------------------

    static Object emi(PortalServer.Call call) throws Exception {
        double amount = parse(call.param("loanAmt"));
        double rate = parse(call.param("interestRate"));
        int months = (int) parse(call.param("loanTerm"));
        if (!(amount > 0) || !(rate >= 0) || months <= 0) {
            return PortalServer.fail("Enter a valid loan amount, interest rate and tenure");
        }
        double emi = emi(amount, rate, months);
        return PortalServer.ok().put("emi_interest", new JSONArray().put(new JSONObject().put("emi_amount", money(emi))
                .put("total_interest", money(emi * months - amount)).put("total_payable", money(emi * months))));
    }

    static JSONArray topUpContracts(PortalServer.Call call) {
        JSONObject area = call.area("loans");
        JSONObject topUp = area == null ? null : area.optJSONObject("topup");
        JSONArray a = topUp == null ? null : topUp.optJSONArray("contracts");
        return a == null ? new JSONArray() : a;
    }

    /** the top-up offer the home page announces (geteligiblecontractsnew): null when not eligible */
    static JSONObject topUpOffer(PortalServer.Call call) throws JSONException {
        JSONArray contracts = topUpContracts(call);
        int max = 0, min = Integer.MAX_VALUE;
        for (int i = 0; i < contracts.length(); i++) {
            max = Math.max(max, contracts.optJSONObject(i).optInt("SANCTION_AMOUNT"));
            min = Math.min(min, contracts.optJSONObject(i).optInt("MIN_SANCTION_AMOUNT"));
        }
        return contracts.length() == 0 ? null : new JSONObject().put("eligible_amount", String.valueOf(max))
                .put("minimum_amount", String.valueOf(min))
                .put("congrats_info", call.area("loans").optJSONObject("topup").optString("congrats_info"));
    }

    static Object eligibleContracts(PortalServer.Call call) throws Exception {
        JSONArray contracts = topUpContracts(call);
        JSONArray rows = new JSONArray();
        for (int i = 0; i < contracts.length(); i++) {
            JSONObject t = new JSONObject(contracts.optJSONObject(i).toString());
            JSONObject c = hpContract(call, t.optString("Contract_No"));
            rows.put(t.put("VEHICLE_NO", vehicleNo(call, c)).put("OUTSTANDING_AMOUNT", money(outstanding(c)))
                    .put("BAL_TENURE", String.valueOf(c.optInt("tenure") - c.optInt("paid")))
                    .put("SUM_AMOUNT", t.optInt("SANCTION_AMOUNT")));
        }
        JSONObject reply = PortalServer.ok().put("cart_count", kept(call, "cart").size());
        if (rows.length() == 0) {
            return reply.put("message", "No contracts are eligible for a top-up loan").put("eligiblecontracts", new JSONObject());
        }
        return reply.put("eligiblecontracts", new JSONObject().put("TOPUP_LOAN", rows))
                .put("congrats_info", topUpOffer(call).optString("congrats_info"));
    }

    static Object addToCart(PortalServer.Call call) throws Exception {
        JSONObject offer = null;
        JSONArray contracts = topUpContracts(call);
        for (int i = 0; i < contracts.length(); i++) {
            if (contracts.optJSONObject(i).optString("Contract_No").equals(call.param("contractNo"))) {
                offer = contracts.optJSONObject(i);
            }
        }
        if (offer == null) {
            return PortalServer.fail("Contract " + call.param("contractNo") + " is not eligible for a top-up loan");
        }
        double amount = parse(call.param("loanAmt"));
        int min = offer.optInt("MIN_SANCTION_AMOUNT"), max = offer.optInt("SANCTION_AMOUNT");
        if (!(amount >= min && amount <= max)) {
            return PortalServer.fail("Loan amount must be between Rs. " + min + " and Rs. " + max);
        }
        String tenure = call.param("tenure").trim();
        if (!Arrays.asList(offer.optString("HIRE_PERIOD").split(",")).contains(tenure)) {
            return PortalServer.fail("A tenure of " + tenure + " months is not offered for this contract");
        }
        JSONObject row = new JSONObject().put("contract_no", offer.optString("Contract_No")).put("required_tenure", tenure)
                .put("required_amt", String.valueOf(Math.round(amount)))
                .put("indicative_emi", String.valueOf(Math.round(emi(amount, offer.optDouble("IRR"), Integer.parseInt(tenure)))))
                .put("registration_no", vehicleNo(call, hpContract(call, offer.optString("Contract_No"))))
                .put("indicative_irr", offer.optString("IRR"));
        if (call.param("isDirectApproval").equals("A")) {
            kept(call, "applied").put(row.optString("contract_no"), row.put("loan_status", "Pending for approval"));
            return PortalServer.reply(1, "Submitted for approval").put("cart_count", kept(call, "cart").size());
        }
        kept(call, "cart").put(row.optString("contract_no"), row);
        return PortalServer.reply(1, "Added to cart").put("cart_count", kept(call, "cart").size());
    }

    static Object cart(PortalServer.Call call) throws Exception {
        JSONArray rows = new JSONArray();
        long total = 0;
        Map<String, JSONObject> cart = kept(call, "cart");
        synchronized (cart) {
            for (JSONObject row : cart.values()) {
                rows.put(row);
                total += Long.parseLong(row.optString("required_amt"));
            }
        }
        return PortalServer.ok().put("cart_details", rows).put("total_loan_amt", String.valueOf(total));
    }

    static Object deleteFromCart(PortalServer.Call call) {
        return kept(call, "cart").remove(call.param("contractNo")) != null ? PortalServer.ok()
                : PortalServer.fail("Contract " + call.param("contractNo") + " is not in your cart");
    }

    static Object submitCart(PortalServer.Call call) throws Exception {
        Map<String, JSONObject> cart = kept(call, "cart");
        synchronized (cart) {
            if (cart.isEmpty()) {
                return PortalServer.fail("Your cart is empty. Add a contract before submitting for approval.");
            }
            for (JSONObject row : cart.values()) {
                kept(call, "applied").put(row.optString("contract_no"), row.put("loan_status", "Pending for approval"));
            }
            cart.clear();
        }
        return PortalServer.reply(1, "Submitted for approval");
    }

    /** whether the customer has applied for a top-up loan (the drawer's "Loan Status") */
    static boolean hasTopUpApplications(PortalServer.Call call) throws Exception {
        return ((JSONObject) loanStatus(call, true)).optInt("status") == 1;
    }

    static Object loanStatus(PortalServer.Call call) throws Exception {
        return loanStatus(call, call.param("detailsInd").equals("LOAN_CONTRACTS"));
    }

    static Object loanStatus(PortalServer.Call call, boolean known) throws Exception {
        if (!known) {
            return PortalServer.fail("Unknown details indicator " + call.param("detailsInd"));
        }
        JSONObject area = call.area("loans");
        JSONObject topUp = area == null ? null : area.optJSONObject("topup");
        JSONArray history = topUp == null ? null : topUp.optJSONArray("applied");
        JSONArray rows = new JSONArray();
        for (int i = 0; history != null && i < history.length(); i++) {
            JSONObject h = new JSONObject(history.optJSONObject(i).toString());
            rows.put(h.put("registration_no", vehicleNo(call, hpContract(call, h.optString("contract_no"))))
                    .put("indicative_emi", String.valueOf(Math.round(emi(parse(h.optString("required_amt")),
                            parse(h.optString("indicative_irr")), Integer.parseInt(h.optString("required_tenure")))))));
        }
        Map<String, JSONObject> applied = kept(call, "applied");
        synchronized (applied) {
            for (JSONObject row : applied.values()) {
                rows.put(row);
            }
        }
        return rows.length() == 0 ? PortalServer.fail("You have not applied for any top-up loan")
                : PortalServer.ok().put("cart_details", rows);
    }

    // ---- vehicle registration (RC) numbers ------------------------------------------------------

    static final List<String> STATES = Arrays.asList("AN", "AP", "AR", "AS", "BR", "CG", "CH", "DD", "DL", "DN", "GA", "GJ",
            "HP", "HR", "JH", "JK", "KA", "KL", "LA", "LD", "MH", "ML", "MN", "MP", "MZ", "NL", "OD", "OR", "PB", "PY", "RJ",
            "SK", "TN", "TR", "TS", "UA", "UK", "UP", "WB");
    static final Pattern STATE_SERIES = Pattern.compile("([A-Z]{2})(\\d{1,2})([A-Z]{1,3})(\\d{1,4})");
    static final Pattern BHARAT_SERIES = Pattern.compile("(\\d{2})BH(\\d{4})([A-Z]{1,2})");

    /** an Indian registration number without spaces or separators (e.g. "tn 1 ab 234" -> "TN01AB0234"; the series has 1 to 3 letters), or null when it is not one */
    static String normalise(String number) {
        String n = number.toUpperCase(Locale.ROOT).replaceAll("[\\s.\\-/]", "");
        Matcher m = STATE_SERIES.matcher(n);
        if (m.matches() && STATES.contains(m.group(1)) && Integer.parseInt(m.group(2)) > 0 && Integer.parseInt(m.group(4)) > 0) {
            return m.group(1) + String.format(Locale.ROOT, "%02d", Integer.parseInt(m.group(2))) + m.group(3)
                    + String.format(Locale.ROOT, "%04d", Integer.parseInt(m.group(4)));
        }
        m = BHARAT_SERIES.matcher(n);
        return m.matches() && Integer.parseInt(m.group(2)) > 0 ? n : null;
    }

    static JSONObject asset(JSONObject contract, String slNo) {
        JSONArray assets = contract == null ? null : contract.optJSONArray("assets");
        for (int i = 0; assets != null && i < assets.length(); i++) {
            if (assets.optJSONObject(i).optString("Asset_Slno").equals(slNo)) {
                return assets.optJSONObject(i);
            }
        }
        return null;
    }

    /** the contract and serial number of the customer's asset that already carries this number, or null */
    static String holderOf(PortalServer.Call call, String number) {
        JSONArray contracts = list(call, "hp_contracts");
        for (int i = 0; i < contracts.length(); i++) {
            JSONArray assets = contracts.optJSONObject(i).optJSONArray("assets");
            for (int j = 0; assets != null && j < assets.length(); j++) {
                String contractNo = contracts.optJSONObject(i).optString("contract_no");
                if (number.equals(regNo(call, contractNo, assets.optJSONObject(j)))) {
                    return contractNo + "#" + assets.optJSONObject(j).optString("Asset_Slno");
                }
            }
        }
        return null;
    }

    /** the contracts with an asset whose number is missing; Reg_No_Ind "N" while there is one */
    static Object rcData(PortalServer.Call call) throws Exception {
        JSONArray contracts = list(call, "hp_contracts");
        JSONArray missing = new JSONArray();
        boolean mandatory = false;
        for (int i = 0; i < contracts.length(); i++) {
            JSONObject c = contracts.optJSONObject(i);
            JSONArray assets = c.optJSONArray("assets");
            JSONArray rows = new JSONArray();
            boolean lacking = false;
            for (int j = 0; assets != null && j < assets.length(); j++) {
                JSONObject a = assets.optJSONObject(j);
                String reg = regNo(call, c.optString("contract_no"), a);
                lacking |= reg.isEmpty();
                rows.put(new JSONObject(a.toString()).put("Reg_No", reg));
            }
            if (lacking) {
                mandatory |= c.optBoolean("rc_mandatory");
                missing.put(new JSONObject().put("Contract_No", c.optString("contract_no")).put("Agreement_Date", c.optString("agree_date"))
                        .put("Branch_Code", c.optString("branch_code")).put("Asset_Details", rows));
            }
        }
        return PortalServer.ok().put("Reg_No_Ind", missing.length() > 0 ? "N" : "Y").put("skipDisplayInd", mandatory ? "N" : "Y")
                .put("dispalyMsg", missing.length() > 0 ? "Registration number pending for " + missing.length() + " contract(s)" : "")
                .put("Rc_Details", missing);
    }

    static Object validateRegNo(PortalServer.Call call) throws Exception {
        JSONObject asset = asset(hpContract(call, call.param("contractNo")), call.param("assetSlNo"));
        if (asset == null) {
            return PortalServer.fail("Asset " + call.param("assetSlNo") + " not found in contract " + call.param("contractNo"));
        }
        String number = normalise(call.param("vehicleNo"));
        if (number == null) {
            return PortalServer.fail("Invalid registration number " + call.param("vehicleNo") + ". Enter it as e.g. TN01AB1234");
        }
        String holder = holderOf(call, number);
        if (holder != null && !holder.equals(call.param("contractNo") + "#" + call.param("assetSlNo"))) {
            return PortalServer.fail("Registration number " + number + " is already recorded for another vehicle");
        }
        return PortalServer.ok().put("vehicleNo", number);
    }

    static Object saveRegNos(PortalServer.Call call) throws Exception {
        JSONArray rows = new JSONObject(call.param("rcDtlsList").isEmpty() ? "{}" : call.param("rcDtlsList")).optJSONArray("rcdtls_list");
        if (rows == null || rows.length() == 0) {
            return PortalServer.fail("No registration details to save");
        }
        Map<String, String> saved = new LinkedHashMap<>();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject r = rows.optJSONObject(i);
            if (asset(hpContract(call, r.optString("Contract_No")), r.optString("Asset_Slno")) == null) {
                return PortalServer.fail("Asset " + r.optString("Asset_Slno") + " not found in contract " + r.optString("Contract_No"));
            }
            String number = normalise(r.optString("Reg_No"));
            if (number == null) {
                return PortalServer.fail("Invalid registration number " + r.optString("Reg_No"));
            }
            saved.put(r.optString("Contract_No") + "#" + r.optString("Asset_Slno"), number);
        }
        LoanEndpoints.<String>kept(call, "regno").putAll(saved);
        return PortalServer.ok();
    }

    // ---- leasing and purchase bill finance ------------------------------------------------------

    static Object rentalBills(PortalServer.Call call) throws Exception {
        JSONArray leases = list(call, "leasing");
        List<JSONObject> bills = new ArrayList<>();
        for (int i = 0; i < leases.length(); i++) {
            JSONObject l = leases.optJSONObject(i);
            JSONArray dates = l.optJSONArray("bill_dates");
            for (int j = 0; dates != null && j < dates.length(); j++) {
                double rental = l.optDouble("rental"), tax = rental * l.optDouble("tax_rate") / 100;
                bills.add(new JSONObject().put("ADDR_SLNO", String.valueOf(j + 1)).put("CONTRACT_NO", l.optString("contract_no"))
                        .put("DUE_DATE", dates.optString(j)).put("RENTAL_AMT", money(rental)).put("TAX_TYPE", l.optString("tax_type"))
                        .put("TAX_RATE", l.optString("tax_rate")).put("TAX_AMT", money(tax)).put("TOTAL_AMOUNT", money(rental + tax))
                        .put("USER_NAME", call.customer().optString("name")));
            }
        }
        bills.sort((a, b) -> LocalDate.parse(a.optString("DUE_DATE"), DATE).compareTo(LocalDate.parse(b.optString("DUE_DATE"), DATE)));
        return PortalServer.ok().put("rental_bill_list", new JSONArray(bills));
    }

    static Object pendingRcDocuments(PortalServer.Call call) throws Exception {
        JSONArray leases = list(call, "leasing");
        JSONArray rows = new JSONArray();
        for (int i = 0; i < leases.length(); i++) {
            JSONObject l = leases.optJSONObject(i);
            if (l.optBoolean("rc_pending")) {
                rows.put(new JSONObject().put("CONTRACT_NUMBER", l.optString("contract_no")).put("AGREEMENT_DATE", l.optString("agree_date"))
                        .put("ASSET_MAKE", l.optString("asset_make")).put("ASSET_TYPE", l.optString("asset_type"))
                        .put("USER_ID", l.optString("user_id")).put("LESSEE_NO", l.optString("lessee_no"))
                        .put("USER_NAME", call.customer().optString("name")).put("COMPANY_CODE", "01"));
            }
        }
        return PortalServer.ok().put("pending_rc_documents", rows);
    }

    /** the statement lines with the running outstanding (debits add, credits reduce) */
    static Object purchaseBillFinance(PortalServer.Call call) throws Exception {
        JSONArray lines = list(call, "purchase_bill_finance");
        if (lines.length() == 0) {
            return PortalServer.reply(1, "No purchase bill finance account found");
        }
        JSONArray rows = new JSONArray();
        double outstanding = 0;
        for (int i = 0; i < lines.length(); i++) {
            JSONObject l = new JSONObject(lines.optJSONObject(i).toString());
            outstanding += l.optDouble("dr") - l.optDouble("cr");
            rows.put(l.put("pbf_dr_amount", money(l.optDouble("dr"))).put("pbf_cr_amount", money(l.optDouble("cr")))
                    .put("pbf_out_stand", money(outstanding)));
        }
        return PortalServer.ok().put("purchase_bill_fin_list", rows);
    }
}
