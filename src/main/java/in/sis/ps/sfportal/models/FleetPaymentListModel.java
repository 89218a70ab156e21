/*
 * Holds one payable row for a fleet contract: contract and vehicle numbers, demand and due
 * amounts, the payable amount, credit limit, receivable figures and particulars, plus a
 * checkStatus flag. All values except the flag are strings, stored and returned unchanged. Every
 * field has a getter and setter, so payableAmount or checkStatus can be changed in place on an
 * existing row. No amount here is computed from another.
 */
package in.sis.ps.sfportal.models;

public class FleetPaymentListModel {
    /**
     * The fields have package access, so classes in this package can bypass the setters and change
     * them directly.
     */
    String contractNumber;
    String vehicleNumber;
    String dispDueAmount;
    String payableAmount;
    boolean checkStatus;
    String fleetParticulars;
    String receivablepercent;
    String fleetBalanceReceivable;
    String creditLimit;
    String currentDemand;

    /**
     * The argument order differs from the field order: currentDemand is third and dispDueAmount is
     * last. So new FleetPaymentListModel("C1", "V1", "500", "500", false, p, r, b, l, "700")
     * stores currentDemand "500" and dispDueAmount "700". Both are String, so swapping them at a
     * call site compiles without error.
     */
    public FleetPaymentListModel(String contractNumber, String vehicleNumber, String currentDemand,String payableAmount,boolean checkStatus,String fleetParticulars, String receivablepercent, String fleetBalanceReceivable, String creditLimit,String dispDueAmount) {
        this.contractNumber = contractNumber;
        this.vehicleNumber = vehicleNumber;
        this.dispDueAmount = dispDueAmount;
        this.payableAmount=payableAmount;
        this.checkStatus=checkStatus;
        this.fleetParticulars=fleetParticulars;
        this.receivablepercent=receivablepercent;
        this.fleetBalanceReceivable=fleetBalanceReceivable;
        this.creditLimit=creditLimit;
        this.currentDemand=currentDemand;
    }

    public boolean isCheckStatus() {
        return checkStatus;
    }

    public void setCheckStatus(boolean checkStatus) {
        this.checkStatus = checkStatus;
    }

    public String getContractNumber() { return contractNumber; }

    public void setContractNumber(String contractNumber) { this.contractNumber = contractNumber; }



    public String getCurrentDemand() { return currentDemand; }

    public void setCurrentDemand(String currentDemand) {
        this.currentDemand = currentDemand;
    }

    public String getPayableAmount() { return payableAmount; }

    public void setPayableAmount(String payableAmount) {
        this.payableAmount = payableAmount;
    }

    public String getVehicleNumber() {
        return vehicleNumber;
    }

    public void setVehicleNumber(String vehicleNumber) {
        this.vehicleNumber = vehicleNumber;
    }



    public String getFleetParticulars() { return fleetParticulars; }

    public void setFleetParticulars(String fleetParticulars) {
        this.fleetParticulars = fleetParticulars;
    }

    public String getReceivablepercent() { return receivablepercent; }

    public void setReceivablepercent(String receivablepercent) {
        this.receivablepercent = receivablepercent;
    }

    public String getFleetBalanceReceivable() { return fleetBalanceReceivable; }

    public void setFleetBalanceReceivable(String fleetBalanceReceivable) {
        this.fleetBalanceReceivable = fleetBalanceReceivable;
    }

    public String getCreditLimit() { return creditLimit; }

    public void setCreditLimit(String creditLimit) {
        this.creditLimit = creditLimit;
    }

    public String getDispDueAmount() {
        return dispDueAmount;
    }

    public void setDispDueAmount(String dispDueAmount) { this.dispDueAmount = dispDueAmount; }
}
