/*
 * Represents one selectable contract row with its product, contract number, arrears, current and
 * total dues, a display string for the total, an amount the user entered, a transaction type and a
 * checked flag. The constructor sets all nine values, and getters and setters read or change each
 * one afterwards, including the checked flag.
 */
package in.sis.ps.sfportal.models;

public class SMEContractModel {
    /**
     * total_due_amt and total_due_amt_str are separate fields with no link between them. Calling
     * one setter leaves the other unchanged.
     */
    private String product,contract_no,arr_due_amt,curr_due_amt,total_due_amt,total_due_amt_str,entered_amt,txn_type;
    /**
     * checkStatus is package-private, unlike the private String fields, so code in this package
     * can toggle it without calling setCheckStatus.
     */
    boolean checkStatus;

    /**
     * The boolean checkStatus sits between total_due_amt_str and entered_amt in the parameter
     * list, not at the end. Since the surrounding parameters are all Strings, only this position
     * is checked by the compiler.
     */
    public SMEContractModel(String product, String contract_no, String arr_due_amt, String curr_due_amt, String total_due_amt, String total_due_amt_str, boolean checkStatus, String entered_amt, String txn_type) {
        this.product = product;
        this.contract_no = contract_no;
        this.arr_due_amt = arr_due_amt;
        this.curr_due_amt = curr_due_amt;
        this.total_due_amt = total_due_amt;
        this.total_due_amt_str = total_due_amt_str;
        this.checkStatus = checkStatus;
        this.entered_amt = entered_amt;
        this.txn_type = txn_type;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public String getContract_no() {
        return contract_no;
    }

    public void setContract_no(String contract_no) {
        this.contract_no = contract_no;
    }

    public String getArr_due_amt() {
        return arr_due_amt;
    }

    public void setArr_due_amt(String arr_due_amt) {
        this.arr_due_amt = arr_due_amt;
    }

    public String getCurr_due_amt() {
        return curr_due_amt;
    }

    public void setCurr_due_amt(String curr_due_amt) {
        this.curr_due_amt = curr_due_amt;
    }

    public String getTotal_due_amt() {
        return total_due_amt;
    }

    public void setTotal_due_amt(String total_due_amt) {
        this.total_due_amt = total_due_amt;
    }

    public String getTotal_due_amt_str() {
        return total_due_amt_str;
    }

    public void setTotal_due_amt_str(String total_due_amt_str) {
        this.total_due_amt_str = total_due_amt_str;
    }

    public String getEntered_amt() {
        return entered_amt;
    }

    /**
     * The boolean getter uses the "is" prefix, so bean-style tools see a property named
     * checkStatus.
     */
    public boolean isCheckStatus() {
        return checkStatus;
    }

    public void setCheckStatus(boolean checkStatus) {
        this.checkStatus = checkStatus;
    }

    public void setEntered_amt(String entered_amt) {
        this.entered_amt = entered_amt;
    }

    public String getTxn_type() {
        return txn_type;
    }

    public void setTxn_type(String txn_type) {
        this.txn_type = txn_type;
    }
}
