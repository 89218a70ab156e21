/*
 * Describes a loan offer by contract number, vehicle number, tenure, EMI amount and sanctioned
 * amount. The constructor sets all five, and each one has a getter and a setter.
 */
package in.sis.ps.sfportal.models;

import java.util.HashMap;
import java.util.List;

public class TopupLoanModel {
    List<HashMap<String, String>> listDetails;
    String contractNo;
    /**
     * Unlike the String-based models in this package, tenure and the two amounts are ints. Values
     * can only be whole numbers and must fit in the int range, at most 2147483647.
     */
    int tenure,emiAmt;
    String vehicleNo;
    int sanctionAmt;

    /**
     * The int arguments are stored as given, so zero or negative values are accepted without any
     * check.
     */
    public TopupLoanModel(String contractNo, int tenure, int emiAmt, String vehicleNo, int sanctionAmt) {
        this.contractNo = contractNo;
        this.tenure = tenure;
        this.emiAmt = emiAmt;
        this.vehicleNo = vehicleNo;
        this.sanctionAmt = sanctionAmt;
    }

    public String getContractNo() {
        return contractNo;
    }

    public void setContractNo(String contractNo) {
        this.contractNo = contractNo;
    }

    public int getTenure() {
        return tenure;
    }

    public void setTenure(int tenure) {
        this.tenure = tenure;
    }

    public int getEmiAmt() {
        return emiAmt;
    }

    public void setEmiAmt(int emiAmt) {
        this.emiAmt = emiAmt;
    }

    public String getVehicleNo() {
        return vehicleNo;
    }

    public void setVehicleNo(String vehicleNo) {
        this.vehicleNo = vehicleNo;
    }

    public int getSanctionAmt() {
        return sanctionAmt;
    }

    public void setSanctionAmt(int sanctionAmt) {
        this.sanctionAmt = sanctionAmt;
    }
}
