/*
 * Holds one rental bill line: an address serial number, contract number, due date, rental amount,
 * tax type, rate and amount, a total, and a user name. All eight bill fields have getters and
 * setters. The user name is set only by the constructor.
 */
package in.sis.ps.sfportal.models;

public class RentalBillsModel {
    private String addrSlno,contractNo,dueDate,rentalAmt,taxType,taxRate,taxAmt,totalAmount;
    /**
     * Unlike the private fields above, userName is package-private, and it has no setter. After
     * construction, only code in this package can change it.
     */
    String userName;
    /**
     * The nine String arguments follow the field order, with userName last.
     */
    public RentalBillsModel(String addrSlno, String contractNo, String dueDate, String rentalAmt, String taxType, String taxRate, String taxAmt, String totalAmount,String userName) {
        this.addrSlno = addrSlno;
        this.contractNo = contractNo;
        this.dueDate = dueDate;
        this.rentalAmt = rentalAmt;
        this.taxType = taxType;
        this.taxRate = taxRate;
        this.taxAmt = taxAmt;
        // totalAmount is stored as passed in. It is not computed from rentalAmt and taxAmt, so the
        // two can disagree.
        this.totalAmount = totalAmount;
        this.userName = userName;
    }

    public String getAddrSlno() {
        return addrSlno;
    }

    public void setAddrSlno(String addrSlno) {
        this.addrSlno = addrSlno;
    }

    public String getContractNo() {
        return contractNo;
    }

    public void setContractNo(String contractNo) {
        this.contractNo = contractNo;
    }

    public String getDueDate() {
        return dueDate;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public String getRentalAmt() {
        return rentalAmt;
    }

    public void setRentalAmt(String rentalAmt) {
        this.rentalAmt = rentalAmt;
    }

    public String getTaxType() {
        return taxType;
    }

    public void setTaxType(String taxType) {
        this.taxType = taxType;
    }

    public String getTaxRate() {
        return taxRate;
    }

    public void setTaxRate(String taxRate) {
        this.taxRate = taxRate;
    }

    public String getTaxAmt() {
        return taxAmt;
    }

    public void setTaxAmt(String taxAmt) {
        this.taxAmt = taxAmt;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getUserName() {
        return userName;
    }
}
