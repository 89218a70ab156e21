/*
 * Holds one pending item as five strings: customer code, contract number, two indicator values and
 * an expiry date. The constructor sets all five, and getter and setter pairs then read or replace
 * them one at a time.
 */
package in.sis.ps.sfportal.models;

public class PendingList {
    String customerCode,contNumber,verifyIND,invIND,insExpDate;

    public PendingList(String customerCode, String contNumber, String verifyIND, String invIND, String insExpDate) {
        this.customerCode = customerCode;
        this.contNumber = contNumber;
        this.verifyIND = verifyIND;
        this.invIND = invIND;
        this.insExpDate = insExpDate;
    }

    public String getCustomerCode() {
        return customerCode;
    }

    public void setCustomerCode(String customerCode) {
        this.customerCode = customerCode;
    }

    public String getContNumber() {
        return contNumber;
    }

    public void setContNumber(String contNumber) {
        this.contNumber = contNumber;
    }

    /**
     * The accessor names use "Ind" while the fields use "IND", so code that maps properties by
     * name must follow the method names.
     */
    public String getVerifyInd() {
        return verifyIND;
    }

    public void setVerifyInd(String verifyIND) {
        this.verifyIND = verifyIND;
    }

    public String getInvInd() {
        return invIND;
    }

    public void setInvInd(String invIND) {
        this.invIND = invIND;
    }

    public String getInsExpDate() {
        return insExpDate;
    }

    public void setInsExpDate(String insExpDate) {
        this.insExpDate = insExpDate;
    }
}
