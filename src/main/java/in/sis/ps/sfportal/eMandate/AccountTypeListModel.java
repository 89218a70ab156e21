package in.sis.ps.sfportal.eMandate;

/**
 * One bank account type of the e-mandate form; the spinner shows its description.
 */
public class AccountTypeListModel {
    String bankAccountTypeCode;
    String bankAccountTypeDesc;

    public AccountTypeListModel(String bankAccountTypeCode, String bankAccountTypeDesc) {
        this.bankAccountTypeCode = bankAccountTypeCode;
        this.bankAccountTypeDesc = bankAccountTypeDesc;
    }

    @Override
    public String toString() {
        return bankAccountTypeDesc;
    }
}
