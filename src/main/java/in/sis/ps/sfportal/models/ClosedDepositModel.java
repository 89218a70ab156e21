/*
 * Holds one closed deposit record as six text values given to the constructor, then read or
 * replaced through getters and setters. Amounts and dates stay strings exactly as passed in.
 * Nothing here parses, formats or validates them, so any format rules belong to the code that
 * builds or displays the record.
 */
package in.sis.ps.sfportal.models;

public class ClosedDepositModel {
    /**
     * The fields have package access, so other classes in this package can read or change them
     * directly without going through the setters.
     */
    String accountNo;
    String TDRNo;
    String maturityDate;
    String depositDate;
    String depositAmount;
    String closureType;

    public ClosedDepositModel(String accountNo, String tdrNo, String maturityDate, String depositDate, String depositAmount, String closureType) {
        this.accountNo = accountNo;
        this.TDRNo = tdrNo;
        this.maturityDate = maturityDate;
        this.depositDate = depositDate;
        this.depositAmount = depositAmount;
        this.closureType = closureType;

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

    public String getMaturityDate() {
        return maturityDate;
    }

    public void setMaturityDate(String maturityDate) {
        this.maturityDate = maturityDate;
    }

    public String getDepositDate() {
        return depositDate;
    }

    public void setDepositDate(String depositDate) {
        this.depositDate = depositDate;
    }

    public String getDepositAmount() {
        return depositAmount;
    }

    public void setDepositAmount(String depositAmount) {
        this.depositAmount = depositAmount;
    }

    public String getClosureType() {
        return closureType;
    }

    public void setClosureType(String closureType) {
        this.closureType = closureType;
    }

}
