/*
 * Holds one entry of a deposit transaction history as seventeen string values, all set together by
 * the constructor and then read or replaced one at a time through getter and setter pairs. No
 * value is parsed, checked or defaulted, so amounts, rates and dates stay in whatever text form
 * the caller supplies, and null stays null.
 */
package in.sis.ps.sfportal.models;

import java.io.Serializable;

/**
 * Serializable with no declared serialVersionUID, so Java derives the version from the class
 * shape; adding, removing or retyping a field makes instances serialized before the change fail to
 * deserialize.
 */
public class TransactionHistoryModel implements Serializable {
    /**
     * Every field is a String, including the amount, rate and date fields, so any caller that
     * needs numbers or dates must parse them and handle malformed text itself.
     */
    private String dep_txn_id;
    private String dep_request_type;
    private String dep_request_date;
    private String dep_channel;
    private String dep_new_tdr_no;
    private String dep_new_scheme;
    private String dep_new_amount;
    private String dep_new_term;
    private String dep_new_interest_rate;
    private String dep_new_maturity_value;
    private String dep_new_deposit_date;
    private String dep_new_maturity_date;
    private String dep_old_tdr_no;
    private String dep_req_reference;
    private String dep_details;
    private String dep_process_type;
    private String dep_view_disp_ind;

    /**
     * Takes all seventeen values by position, in the same order as the field declarations; because
     * every parameter is a String, two swapped arguments still compile and are stored in the wrong
     * fields, so keep call sites in step with this order when adding or moving a field.
     */
    public TransactionHistoryModel(String dep_txn_id, String dep_request_type, String dep_request_date, String dep_channel, String dep_new_tdr_no, String dep_new_scheme, String dep_new_amount, String dep_new_term, String dep_new_interest_rate, String dep_new_maturity_value, String dep_new_deposit_date, String dep_new_maturity_date, String dep_old_tdr_no, String dep_req_reference, String dep_details, String dep_process_type, String dep_view_disp_ind) {
        this.dep_txn_id = dep_txn_id;
        this.dep_request_type = dep_request_type;
        this.dep_request_date = dep_request_date;
        this.dep_channel = dep_channel;
        this.dep_new_tdr_no = dep_new_tdr_no;
        this.dep_new_scheme = dep_new_scheme;
        this.dep_new_amount = dep_new_amount;
        this.dep_new_term = dep_new_term;
        this.dep_new_interest_rate = dep_new_interest_rate;
        this.dep_new_maturity_value = dep_new_maturity_value;
        this.dep_new_deposit_date = dep_new_deposit_date;
        this.dep_new_maturity_date = dep_new_maturity_date;
        this.dep_old_tdr_no = dep_old_tdr_no;
        this.dep_req_reference = dep_req_reference;
        this.dep_details = dep_details;
        this.dep_process_type = dep_process_type;
        this.dep_view_disp_ind = dep_view_disp_ind;
    }

    /**
     * Each getter returns the stored reference as is; since String is immutable, a caller cannot
     * change the model through a returned value, only through the setters.
     */
    public String getDep_txn_id() {
        return dep_txn_id;
    }

    public void setDep_txn_id(String dep_txn_id) {
        this.dep_txn_id = dep_txn_id;
    }

    public String getDep_request_type() {
        return dep_request_type;
    }

    public void setDep_request_type(String dep_request_type) {
        this.dep_request_type = dep_request_type;
    }

    public String getDep_request_date() {
        return dep_request_date;
    }

    public void setDep_request_date(String dep_request_date) {
        this.dep_request_date = dep_request_date;
    }

    public String getDep_channel() {
        return dep_channel;
    }

    public void setDep_channel(String dep_channel) {
        this.dep_channel = dep_channel;
    }

    public String getDep_new_tdr_no() {
        return dep_new_tdr_no;
    }

    public void setDep_new_tdr_no(String dep_new_tdr_no) {
        this.dep_new_tdr_no = dep_new_tdr_no;
    }

    public String getDep_new_scheme() {
        return dep_new_scheme;
    }

    public void setDep_new_scheme(String dep_new_scheme) {
        this.dep_new_scheme = dep_new_scheme;
    }

    public String getDep_new_amount() {
        return dep_new_amount;
    }

    public void setDep_new_amount(String dep_new_amount) {
        this.dep_new_amount = dep_new_amount;
    }

    public String getDep_new_term() {
        return dep_new_term;
    }

    public void setDep_new_term(String dep_new_term) {
        this.dep_new_term = dep_new_term;
    }

    public String getDep_new_interest_rate() {
        return dep_new_interest_rate;
    }

    public void setDep_new_interest_rate(String dep_new_interest_rate) {
        this.dep_new_interest_rate = dep_new_interest_rate;
    }

    public String getDep_new_maturity_value() {
        return dep_new_maturity_value;
    }

    public void setDep_new_maturity_value(String dep_new_maturity_value) {
        this.dep_new_maturity_value = dep_new_maturity_value;
    }

    public String getDep_new_deposit_date() {
        return dep_new_deposit_date;
    }

    public void setDep_new_deposit_date(String dep_new_deposit_date) {
        this.dep_new_deposit_date = dep_new_deposit_date;
    }

    public String getDep_new_maturity_date() {
        return dep_new_maturity_date;
    }

    public void setDep_new_maturity_date(String dep_new_maturity_date) {
        this.dep_new_maturity_date = dep_new_maturity_date;
    }

    public String getDep_old_tdr_no() {
        return dep_old_tdr_no;
    }

    public void setDep_old_tdr_no(String dep_old_tdr_no) {
        this.dep_old_tdr_no = dep_old_tdr_no;
    }

    public String getDep_req_reference() {
        return dep_req_reference;
    }

    public void setDep_req_reference(String dep_req_reference) {
        this.dep_req_reference = dep_req_reference;
    }

    public String getDep_details() {
        return dep_details;
    }

    public void setDep_details(String dep_details) {
        this.dep_details = dep_details;
    }

    public String getDep_process_type() {
        return dep_process_type;
    }

    public void setDep_process_type(String dep_process_type) {
        this.dep_process_type = dep_process_type;
    }

    public String getDep_view_disp_ind() {
        return dep_view_disp_ind;
    }

    /**
     * The setters do no validation, so null or empty text is accepted and later returned unchanged
     * by the matching getter.
     */
    public void setDep_view_disp_ind(String dep_view_disp_ind) {
        this.dep_view_disp_ind = dep_view_disp_ind;
    }
}
