/*
 * Holds one payable row for a contract: current demand, payable amount, product, AFC, cheque
 * return charges, arrear due and total, all as strings, plus a checkStatus flag. The constructor
 * fills all nine fields and each has a getter and setter, so payableAmount and checkStatus can be
 * changed on a row after it is built. total is stored as given and is not recomputed when the
 * other amounts change through their setters.
 */
package in.sis.ps.sfportal.models;

public class HPPaymentListModel {
    String contractNumber;
    String currentDemand;
    String payableAmount;
    boolean checkStatus;
    String product;
    /**
     * AFC keeps its upper-case name in the field and accessors. Because its first two letters are
     * capitals, getAFC maps to a JavaBeans property named AFC, not aFC.
     */
    String AFC;
    String chequeReturnCharges;
    String arrearDue;
    String total;

    public HPPaymentListModel(String contractNumber, String currentDemand, String payableAmount, boolean checkStatus,String product, String AFC, String chequeReturnCharges, String arrearDue, String total) {
        this.contractNumber = contractNumber;
        this.currentDemand = currentDemand;
        this.payableAmount = payableAmount;
        this.checkStatus=checkStatus;
        this.product=product;
        this.AFC=AFC;
        this.chequeReturnCharges=chequeReturnCharges;
        this.arrearDue=arrearDue;
        this.total=total;
    }

    public boolean isCheckStatus() {
        return checkStatus;
    }

    public void setCheckStatus(boolean checkStatus) {
        this.checkStatus = checkStatus;
    }

    public String getContractNumber() {
        return contractNumber;
    }

    public void setContractNumber(String contractNumber) {
        this.contractNumber = contractNumber;
    }

    public String getCurrentDemand() {
        return currentDemand;
    }

    public void setCurrentDemand(String currentDemand) {
        this.currentDemand = currentDemand;
    }

    public String getPayableAmount() {
        return payableAmount;
    }

    public void setPayableAmount(String payableAmount) {
        this.payableAmount = payableAmount;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public String getAFC() {
        return AFC;
    }

    public void setAFC(String AFC) {
        this.AFC = AFC;
    }

    public String getChequeReturnCharges() {
        return chequeReturnCharges;
    }

    public void setChequeReturnCharges(String chequeReturnCharges) {
        this.chequeReturnCharges = chequeReturnCharges;
    }

    public String getArrearDue() {
        return arrearDue;
    }

    public void setArrearDue(String arrearDue) {
        this.arrearDue = arrearDue;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }
}
