/*
 * Holds one account row: contract and vehicle numbers, agreement date, id, financeAmt, emiAmt,
 * outstandingAmt and three status or index strings. Every field is a String set by the constructor
 * in declaration order and exposed through a getter and setter. Nothing is parsed, defaulted or
 * validated here, and a null argument stays null until its setter is called.
 */
package in.sis.ps.sfportal.models;

public class HPAccountListModel {
    /**
     * The fields have package access, so classes in this package can read or change them without
     * the setters.
     */
    String contractNumber;
    String vehicleNumber;
    String agreeDate;
    /**
     * id is separate from contractNumber; the two are set and read independently.
     */
    String id;
    String financeAmt;
    String emiAmt;
    String outstandingAmt;
    /**
     * npa_status, other_status and covid_struct_doc_index keep their underscores in both fields
     * and accessors. Bean-style property lookups must therefore use names such as npa_status.
     */
    String npa_status;
    String other_status;
    String covid_struct_doc_index;

    public HPAccountListModel(String contractNumber, String vehicleNumber, String agreeDate, String id, String financeAmt, String emiAmt, String outstandingAmt, String npa_status, String other_status, String covid_struct_doc_index) {
        this.contractNumber = contractNumber;
        this.vehicleNumber = vehicleNumber;
        this.agreeDate = agreeDate;
        this.id = id;
        this.financeAmt = financeAmt;
        this.emiAmt = emiAmt;
        this.outstandingAmt = outstandingAmt;
        this.npa_status = npa_status;
        this.other_status = other_status;
        this.covid_struct_doc_index = covid_struct_doc_index;
    }

    public String getNpa_status() {
        return npa_status;
    }
    public void setNpa_status(String npa_status) {
        this.npa_status = npa_status;
    }
    public String getOther_status() {
        return other_status;
    }
    public void setOther_status(String other_status) {
        this.other_status = other_status;
    }
    public String getCovid_struct_doc_index() {
        return covid_struct_doc_index;
    }
    public void setCovid_struct_doc_index(String covid_struct_doc_index) {
        this.covid_struct_doc_index = covid_struct_doc_index;
    }
    public String getContractNumber() {
        return contractNumber;
    }

    public void setContractNumber(String contractNumber) {
        this.contractNumber = contractNumber;
    }

    public String getVehicleNumber() {
        return vehicleNumber;
    }

    public void setVehicleNumber(String vehicleNumber) { this.vehicleNumber = vehicleNumber; }

    public String getAgreeDate () { return agreeDate; }

    public void setAgreeDate (String agreeDate) { this.agreeDate = agreeDate; }

    public String getId () { return id; }

    public void setId (String id) { this.id = id; }

    public String getFinanceAmt() {
        return financeAmt;
    }

    public void setFinanceAmt(String financeAmt) {
        this.financeAmt = financeAmt;
    }

    public String getEmiAmt() {
        return emiAmt;
    }

    public void setEmiAmt(String emiAmt) {
        this.emiAmt = emiAmt;
    }

    public String getOutstandingAmt() {
        return outstandingAmt;
    }

    public void setOutstandingAmt(String outstandingAmt) {
        this.outstandingAmt = outstandingAmt;
    }

}
