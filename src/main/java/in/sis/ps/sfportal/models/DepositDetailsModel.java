/*
 * An immutable row that keeps fourteen String values from a deposit listing. Nothing is parsed, so
 * dates, rates and amounts keep the server's formatting.
 */
package in.sis.ps.sfportal.models;

/**
 * One deposit row of the main or joint depositor list (sf0007). Every value is kept as the String
 * passed in; typeCode is the part of type_no before its first "/".
 */
public class DepositDetailsModel {
    /**
     * The field names mix camel case and underscores, and each getter returns the field of the
     * same meaning.
     */
    String accountNo, typeCode, depositDate, tdr_type, type_no, tdr_no, interestPeriod, term,
            maturityDate, interestRate, amount, maturityValue, jointDepositor, firstName;

    public DepositDetailsModel(String accountNo, String typeCode, String depositDate, String tdr_type, String type_no,
                               String tdr_no, String interestPeriod, String term, String maturityDate, String interestRate,
                               String amount, String maturityValue, String jointDepositor, String firstName) {
        this.accountNo = accountNo;
        // Stored as passed: the caller derives it, so a type_no of "12/345" would arrive here as
        // "12".
        this.typeCode = typeCode;
        this.depositDate = depositDate;
        this.tdr_type = tdr_type;
        this.type_no = type_no;
        this.tdr_no = tdr_no;
        this.interestPeriod = interestPeriod;
        this.term = term;
        this.maturityDate = maturityDate;
        this.interestRate = interestRate;
        this.amount = amount;
        this.maturityValue = maturityValue;
        this.jointDepositor = jointDepositor;
        this.firstName = firstName;
    }

    public String getAccountNo() {
        return accountNo;
    }

    /**
     * Returns the same field as getTdr_no.
     */
    public String getTDRNo() {
        return tdr_no;
    }

    public String getTdr_no() {
        return tdr_no;
    }

    public String getTdr_type() {
        return tdr_type;
    }

    public String getDepositDate() {
        return depositDate;
    }

    public String getInterestPeriod() {
        return interestPeriod;
    }

    public String getTerm() {
        return term;
    }

    public String getMaturityDate() {
        return maturityDate;
    }

    public String getInterestRate() {
        return interestRate;
    }

    public String getAmount() {
        return amount;
    }

    public String getMaturityValue() {
        return maturityValue;
    }

    public String getJointDepositor() {
        return jointDepositor;
    }

    public String getFirstName() {
        return firstName;
    }
}
