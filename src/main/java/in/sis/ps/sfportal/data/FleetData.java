/*
 * A plain mutable row that callers fill through setters; the constructor sets nothing, so each
 * getter returns null until its setter runs. Which fields matter depends on the kind of row the
 * caller builds.
 */
package in.sis.ps.sfportal.data;

/**
 * One row of a statement: a fuel statement line (date, particulars, document, amount and balance,
 * each with its Cr/Dr type), a scheme line (scheme text in document, footer in tds) or a deposit's
 * yearly interest (deposit number, financial year, gross interest, tds, net interest).
 */
public class FleetData {
    /**
     * The date is kept as text as given; nothing here parses or checks its format.
     */
    private String date;
    private String particulars;
    private String document;
    /**
     * Amounts and balances stay as the text given, so any sums or formatting are left to the
     * caller.
     */
    private String amount;
    private String balance;
    private String type;
    private String amountType;
    private String tds;
    /**
     * Written only through setDeposit_no; with no getter, this value cannot be read back from
     * outside the class.
     */
    private String deposit_no;
    private String financial_yr;
    private String gross_interest;
    private String net_interest;

    public FleetData() {
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getParticulars() {
        return particulars;
    }

    public void setParticulars(String particulars) {
        this.particulars = particulars;
    }

    public String getDocument() {
        return document;
    }

    public void setDocument(String document) {
        this.document = document;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAmountType() {
        return amountType;
    }

    public void setAmountType(String amountType) {
        this.amountType = amountType;
    }

    public String getTds() {
        return tds;
    }

    public void setTds(String tds) {
        this.tds = tds;
    }

    public void setDeposit_no(String deposit_no) {
        this.deposit_no = deposit_no;
    }

    public String getFinancial_yr() {
        return financial_yr;
    }

    public void setFinancial_yr(String financial_yr) {
        this.financial_yr = financial_yr;
    }

    public String getGross_interest() {
        return gross_interest;
    }

    public void setGross_interest(String gross_interest) {
        this.gross_interest = gross_interest;
    }

    public String getNet_interest() {
        return net_interest;
    }

    public void setNet_interest(String net_interest) {
        this.net_interest = net_interest;
    }
}
