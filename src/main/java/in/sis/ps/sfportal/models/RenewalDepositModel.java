/*
 * Holds one deposit record as nine private strings: deposit number, account number, type, amount,
 * deposit date, interest, maturity date, maturity value and term in months. It can be built empty
 * and filled through setters, or filled all at once through the full constructor. The class is
 * Serializable, so instances can be written out with default Java serialization.
 */
package in.sis.ps.sfportal.models;

import java.io.Serializable;

/**
 * All fields are Strings, so default serialization covers every one of them. No serialVersionUID
 * is declared, so changing the field list changes the derived one.
 */
public class RenewalDepositModel implements Serializable {
    private  String tdr_no,acc_no,type_no, tdr_amt,  deposit_date, interest, maturity_date, maturity_value, term_month;

    /**
     * This constructor leaves every field null until its setter is called.
     */
    public RenewalDepositModel() { }

    /**
     * The parameters follow the field declaration order, and each one is stored unchanged.
     */
    public RenewalDepositModel(String tdr_no, String acc_no, String type_no, String tdr_amt, String deposit_date, String interest, String maturity_date, String maturity_value, String term_month) {
        this.tdr_no = tdr_no;
        this.acc_no = acc_no;
        this.type_no = type_no;
        this.tdr_amt = tdr_amt;
        this.deposit_date = deposit_date;
        // interest and maturity_value are stored as given. They are not derived from tdr_amt or
        // term_month.
        this.interest = interest;
        this.maturity_date = maturity_date;
        this.maturity_value = maturity_value;
        this.term_month = term_month;
    }

    public String getTdr_no() {
        return tdr_no;
    }

    public void setTdr_no(String tdr_no) {
        this.tdr_no = tdr_no;
    }

    public String getAcc_no() {
        return acc_no;
    }

    public void setAcc_no(String acc_no) {
        this.acc_no = acc_no;
    }

    public String getType_no() {
        return type_no;
    }

    public void setType_no(String type_no) {
        this.type_no = type_no;
    }

    public String getTdr_amt() {
        return tdr_amt;
    }

    public void setTdr_amt(String tdr_amt) {
        this.tdr_amt = tdr_amt;
    }

    public String getDeposit_date() {
        return deposit_date;
    }

    public void setDeposit_date(String deposit_date) {
        this.deposit_date = deposit_date;
    }

    public String getInterest() {
        return interest;
    }

    public void setInterest(String interest) {
        this.interest = interest;
    }

    public String getMaturity_date() {
        return maturity_date;
    }

    public void setMaturity_date(String maturity_date) {
        this.maturity_date = maturity_date;
    }

    public String getMaturity_value() {
        return maturity_value;
    }

    public void setMaturity_value(String maturity_value) {
        this.maturity_value = maturity_value;
    }

    public String getTerm_month() {
        return term_month;
    }

    public void setTerm_month(String term_month) {
        this.term_month = term_month;
    }
}
