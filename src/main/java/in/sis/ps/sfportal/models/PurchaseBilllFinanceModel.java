/*
 * Describes one ledger line as nine private strings: voucher and value dates, contract number,
 * anchor name, remarks, a principal or interest indicator, and the debit, credit and outstanding
 * amounts. The constructor sets all nine, and each field then has a getter and a setter. No
 * arithmetic joins the amounts, so the outstanding value is whatever the caller supplied and not a
 * result of the debit and credit.
 */
package in.sis.ps.sfportal.models;

import java.io.Serializable;

/**
 * The class implements Serializable, and every field is a String, so default Java serialization
 * writes all of them. No serialVersionUID is declared, so the JVM derives one from the class
 * shape, and adding or removing fields changes it.
 */
public class PurchaseBilllFinanceModel implements Serializable {
   /**
    * These fields are private, so the accessors are the only way to reach them from outside the
    * class.
    */
   private String pbf_voucher_date,pbf_value_date,pbf_contract_no,pbf_anchor_name, pbf_txn_remarks,pbf_principal_interest_ind,
                  pbf_dr_amount, pbf_cr_amount, pbf_out_stand ;

    /**
     * The nine String parameters map one-to-one onto the fields in declaration order. A misordered
     * argument compiles without error.
     */
    public PurchaseBilllFinanceModel(String pbf_voucher_date, String pbf_value_date, String pbf_contract_no, String pbf_anchor_name, String pbf_txn_remarks, String pbf_principal_interest_ind, String pbf_dr_amount, String pbf_cr_amount, String pbf_out_stand) {
        this.pbf_voucher_date = pbf_voucher_date;
        this.pbf_value_date = pbf_value_date;
        this.pbf_contract_no = pbf_contract_no;
        this.pbf_anchor_name = pbf_anchor_name;
        this.pbf_txn_remarks = pbf_txn_remarks;
        this.pbf_principal_interest_ind = pbf_principal_interest_ind;
        this.pbf_dr_amount = pbf_dr_amount;
        this.pbf_cr_amount = pbf_cr_amount;
        this.pbf_out_stand = pbf_out_stand;
    }

    public String getPbf_voucher_date() {
        return pbf_voucher_date;
    }

    public void setPbf_voucher_date(String pbf_voucher_date) {
        this.pbf_voucher_date = pbf_voucher_date;
    }

    public String getPbf_value_date() {
        return pbf_value_date;
    }

    public void setPbf_value_date(String pbf_value_date) {
        this.pbf_value_date = pbf_value_date;
    }

    public String getPbf_contract_no() {
        return pbf_contract_no;
    }

    public void setPbf_contract_no(String pbf_contract_no) {
        this.pbf_contract_no = pbf_contract_no;
    }

    public String getPbf_anchor_name() {
        return pbf_anchor_name;
    }

    public void setPbf_anchor_name(String pbf_anchor_name) {
        this.pbf_anchor_name = pbf_anchor_name;
    }

    public String getPbf_txn_remarks() {
        return pbf_txn_remarks;
    }

    public void setPbf_txn_remarks(String pbf_txn_remarks) {
        this.pbf_txn_remarks = pbf_txn_remarks;
    }

    public String getPbf_principal_interest_ind() {
        return pbf_principal_interest_ind;
    }

    public void setPbf_principal_interest_ind(String pbf_principal_interest_ind) {
        this.pbf_principal_interest_ind = pbf_principal_interest_ind;
    }

    /**
     * The debit and credit amounts are stored as separate strings and are never parsed here.
     * Totals or signs must be worked out by the caller.
     */
    public String getPbf_dr_amount() {
        return pbf_dr_amount;
    }

    public void setPbf_dr_amount(String pbf_dr_amount) {
        this.pbf_dr_amount = pbf_dr_amount;
    }

    public String getPbf_cr_amount() {
        return pbf_cr_amount;
    }

    public void setPbf_cr_amount(String pbf_cr_amount) {
        this.pbf_cr_amount = pbf_cr_amount;
    }

    public String getPbf_out_stand() {
        return pbf_out_stand;
    }

    public void setPbf_out_stand(String pbf_out_stand) {
        this.pbf_out_stand = pbf_out_stand;
    }
}
