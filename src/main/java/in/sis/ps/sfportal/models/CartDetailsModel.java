/*
 * An immutable row: every value is stored exactly as passed and read back through getters, with no
 * parsing or checks.
 */
package in.sis.ps.sfportal.models;

/**
 * One top-up loan row of the cart (getcartdetails) or of the loan status list
 * (getloanstatusdtls). The callers pass the tenure before the amount.
 */
public class CartDetailsModel {
    /**
     * All fields are Strings, so the amounts and the rate keep whatever formatting the server
     * sent.
     */
    private String contractNumber, tenureInMonth, loanAmount, emiAmount, regNumber, interestRate, status;

    public CartDetailsModel(String contractNumber, String tenureInMonth, String loanAmount, String emiAmount, String regNumber, String interestRate) {
        // The six-argument form is for rows without a status and sets status to an empty string,
        // not null.
        this(contractNumber, tenureInMonth, loanAmount, emiAmount, regNumber, interestRate, "");
    }

    /**
     * Parameter order matches the field order: the contract, then the tenure, the amount, the EMI,
     * the registration number, the rate and the status.
     */
    public CartDetailsModel(String contractNumber, String tenureInMonth, String loanAmount, String emiAmount, String regNumber, String interestRate, String status) {
        this.contractNumber = contractNumber;
        this.tenureInMonth = tenureInMonth;
        this.loanAmount = loanAmount;
        this.emiAmount = emiAmount;
        this.regNumber = regNumber;
        this.interestRate = interestRate;
        this.status = status;
    }

    public String getContractNumber() {
        return contractNumber;
    }

    public String getTenureInMonth() {
        return tenureInMonth;
    }

    public String getLoanAmount() {
        return loanAmount;
    }

    public String getEmiAmount() {
        return emiAmount;
    }

    public String getRegNumber() {
        return regNumber;
    }

    public String getInterestRate() {
        return interestRate;
    }

    public String getStatus() {
        return status;
    }
}
