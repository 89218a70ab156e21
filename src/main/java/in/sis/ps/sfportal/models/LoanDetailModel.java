/*
 * Holds one loan record as six strings that are set through the constructor and then read or
 * replaced through paired getters and setters. No value is parsed, checked or computed, so
 * amounts, dates and the rate keep whatever text the caller passed, including null.
 */
package in.sis.ps.sfportal.models;

public class LoanDetailModel {
   /**
    * These fields are package-private, so other classes in this package can read or write them
    * directly without going through the accessors.
    */
   String tdrAmount,accountNo,TDRNo,current_loan_os,tdrmaturityDate,loan_InterestRate;

    public LoanDetailModel(String tdrAmount, String accountNo, String TDRNo, String current_loan_os, String tdrmaturityDate, String loan_InterestRate) {
        this.tdrAmount = tdrAmount;
        this.accountNo = accountNo;
        this.TDRNo = TDRNo;
        this.current_loan_os = current_loan_os;
        this.tdrmaturityDate = tdrmaturityDate;
        this.loan_InterestRate = loan_InterestRate;
    }

    public String getCurrent_loan_os() {
        return current_loan_os;
    }

    public void setCurrent_loan_os(String current_loan_os) {
        this.current_loan_os = current_loan_os;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public String getTDRNo() {
        return TDRNo;
    }

    public void setTDRNo(String TDRNo) {
        this.TDRNo = TDRNo;
    }

    public String getTdrAmount() {
        return tdrAmount;
    }

    public void setTdrAmount(String tdrAmount) {
        this.tdrAmount = tdrAmount;
    }

    public String getTdrmaturityDate() {
        return tdrmaturityDate;
    }

    public void setTdrmaturityDate(String tdrmaturityDate) {
        this.tdrmaturityDate = tdrmaturityDate;
    }

    /**
     * This accessor pair drops the underscore in its name, unlike getCurrent_loan_os, so callers
     * must use getLoanInterestRate and setLoanInterestRate.
     */
    public String getLoanInterestRate() { return loan_InterestRate;
    }

    public void setLoanInterestRate(String loan_InterestRate) { this.loan_InterestRate = loan_InterestRate;
    }
}
