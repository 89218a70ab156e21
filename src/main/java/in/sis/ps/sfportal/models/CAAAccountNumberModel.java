package in.sis.ps.sfportal.models;

/**
 * A deposit account number offered for the CAA download (sf0009 DEP_ACNO).
 */
public class CAAAccountNumberModel {
    String accountNumber;

    public CAAAccountNumberModel(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public String getAccountNumber() {
        return accountNumber;
    }
}
