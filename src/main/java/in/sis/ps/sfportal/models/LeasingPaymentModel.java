/*
 * Holds one leasing payment row: receipt, gstInvoiceNo, contract number, rental due date, due and
 * payable amounts, rentalTaxDetailsID, txntype, total, tdsAmount and a checkStatus flag. The
 * constructor sets nine of the eleven fields; total and tdsAmount start null and are filled only
 * through their setters. rentalTaxDetailsID and txntype have getters but no setters, so they keep
 * their constructed values.
 */
package in.sis.ps.sfportal.models;

public class LeasingPaymentModel {
    String receipt;
    String contractNumber;
    String gstInvoiceNo;
    String rentalDueDate;
    String dueAmount;
    String payableAmount;
    boolean checkStatus;
    String total;
    String tdsAmount;
    String rentalTaxDetailsID;
    String txntype;

    /**
     * The arguments are not in field order: gstInvoiceNo comes before contractNumber, and
     * checkStatus is fourth. So new LeasingPaymentModel("R1", "G1", "C1", true, ...) stores
     * gstInvoiceNo "G1" and contractNumber "C1", and since both are String a swap at a call site
     * compiles.
     */
    public LeasingPaymentModel(String receipt, String gstInvoiceNo, String contractNumber, boolean checkStatus, String rentalDueDate, String dueAmount, String payableAmount, String rentalTaxDetailsID, String txntype) {
        this.receipt = receipt;
        this.contractNumber = contractNumber;
        this.gstInvoiceNo  = gstInvoiceNo;
        this.rentalDueDate = rentalDueDate;
        this.dueAmount = dueAmount;
        this.payableAmount = payableAmount;
        this.checkStatus=checkStatus;
        this.rentalTaxDetailsID=rentalTaxDetailsID;
        this.txntype=txntype;
    }

    public String getReceipt() {
        return receipt;
    }

    public void setReceipt(String receipt) {
        this.receipt = receipt;
    }

    public String getContractNumber() {
        return contractNumber;
    }

    public void setContractNumber(String contractNumber) {
        this.contractNumber = contractNumber;
    }

    public String getGstInvoiceNo() {
        return gstInvoiceNo;
    }

    public void setGstInvoiceNo(String gstInvoiceNo) { this.gstInvoiceNo = gstInvoiceNo; }

    public String getRentalDueDate() {
        return rentalDueDate;
    }

    public void setRentalDueDate(String rentalDueDate) { this.rentalDueDate = rentalDueDate; }


    public String getDueAmount() {
        return dueAmount;
    }

    public void setDueAmount(String dueAmount) { this.dueAmount = dueAmount; }

    public String getPayableAmount() { return payableAmount; }

    public void setPayableAmount(String payableAmount) {
        this.payableAmount = payableAmount;
    }

    public boolean isCheckStatus() {
        return checkStatus;
    }

    public void setCheckStatus(boolean checkStatus) {
        this.checkStatus = checkStatus;
    }
    /**
     * getTotal returns null until setTotal has been called, because the constructor never assigns
     * total.
     */
    public String getTotal() {return total;}
    public void setTotal(String total) { this.total = total; }
    public String getTdsAmount() {
        return tdsAmount;
    }

    public void setTdsAmount(String tdsAmount) {
        this.tdsAmount = tdsAmount;
    }
    public String getRentalTaxDetailsID() { return rentalTaxDetailsID; }
    public String getTxntype() { return txntype; }
}
