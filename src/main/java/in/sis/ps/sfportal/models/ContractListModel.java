/*
 * Carries one contract row. Identifying text and the outstanding amount are strings, while the
 * sanction, tenure, inr and sumAmt values are ints. The constructor fills all ten fields and each
 * field has a getter and setter; nothing is computed or checked here.
 */
package in.sis.ps.sfportal.models;

public class ContractListModel {
	String contractNumber;
	String vehicleNumber;
	String outstandingAmt;
	String balanceTenure;
	/**
	 * Unlike the string fields above, these int fields cannot be null, so a caller with no value
	 * must still pass some number.
	 */
	int sanctionAmt;
	int min_sanctionAmt;
    int maxTenure;
    int inr;
    String hirePeriod;
    int sumAmt;

	/**
	 * The parameter order differs from the field order: min_sanctionAmt comes before sanctionAmt.
	 * So new ContractListModel(c, v, o, b, 1000, 5000, ...) stores min_sanctionAmt 1000 and
	 * sanctionAmt 5000, and swapping the two at a call site still compiles because both are int.
	 */
	public ContractListModel(String contractNumber, String vehicleNumber, String outstandingAmt, String balanceTenure,int min_sanctionAmt,int sanctionAmt, int maxTenure, int inr, String hirePeriod, int sumAmt) {
		this.contractNumber = contractNumber;
		this.vehicleNumber = vehicleNumber;
		this.outstandingAmt = outstandingAmt;
        this.balanceTenure = balanceTenure;
        this.sanctionAmt = sanctionAmt;
        this.min_sanctionAmt = min_sanctionAmt;
        this.maxTenure = maxTenure;
        this.inr = inr;
        this.hirePeriod = hirePeriod;
        this.sumAmt = sumAmt;
    }

    public String getContractNumber () { return contractNumber; }

    public void setContractNumber (String contractNumber) { this.contractNumber = contractNumber; }

    public String getVehicleNumber() {
        return vehicleNumber;
    }

    public void setVehicleNumber(String vehicleNumber) {
        this.vehicleNumber = vehicleNumber;
    }

    public String getBalanceTenure() {
        return balanceTenure;
    }

    public void setBalanceTenure(String balanceTenure) {
        this.balanceTenure = balanceTenure;
    }


    public int getMaxTenure() { return maxTenure; }

    public void setMaxTenure(int maxTenure) { this.maxTenure = maxTenure; }

    public int getInr() {
        return inr;
    }

    public void setInr(int inr) {
        this.inr = inr;
    }

    public int getSumAmt() {
        return sumAmt;
    }

    public void setSumAmt(int sumAmt) {
        this.sumAmt = sumAmt;
    }

    public int getSanctionAmt() {
        return sanctionAmt;
    }

    public void setSanctionAmt(int sanctionAmt) {
        this.sanctionAmt = sanctionAmt;
    }

    public int getMin_sanctionAmt() {
        return min_sanctionAmt;
    }

    public void setMin_sanctionAmt(int min_sanctionAmt) {
        this.min_sanctionAmt = min_sanctionAmt;
    }

    public String getHirePeriod() {
        return hirePeriod;
    }

    public void setHirePeriod(String hirePeriod) {
        this.hirePeriod = hirePeriod;
    }

    public String getOutstandingAmt() {
        return outstandingAmt;
    }

    public void setOutstandingAmt(String outstandingAmt) {
        this.outstandingAmt = outstandingAmt;
    }
}
