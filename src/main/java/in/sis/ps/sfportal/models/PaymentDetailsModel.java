/*
 * Carries the details of one payment as six strings that are filled by the constructor and exposed
 * through getter and setter pairs. Nothing is validated or converted, so the amount and the date
 * stay in the text form the caller supplied.
 */
package in.sis.ps.sfportal.models;

public class PaymentDetailsModel {
    /**
     * These fields are package-private, so code in the same package can change them without
     * calling the setters.
     */
    String paymentMode,payedDate,otherNotes,paymentType,paymentAmount,loanInstallment;

    /**
     * Every parameter is a String, so passing the arguments in the wrong order still compiles but
     * silently stores values in the wrong fields.
     */
    public PaymentDetailsModel(String paymentMode, String payedDate, String otherNotes, String paymentType, String paymentAmount, String loanInstallment) {
        this.paymentMode = paymentMode;
        this.payedDate = payedDate;
        this.otherNotes = otherNotes;
        this.paymentType = paymentType;
        this.paymentAmount = paymentAmount;
        this.loanInstallment = loanInstallment;
    }

    public String getPaymentMode() {
        return paymentMode;
    }

    public void setPaymentMode(String paymentMode) {
        this.paymentMode = paymentMode;
    }

    public String getPayedDate() {
        return payedDate;
    }

    public void setPayedDate(String payedDate) {
        this.payedDate = payedDate;
    }

    public String getOtherNotes() {
        return otherNotes;
    }

    public void setOtherNotes(String otherNotes) {
        this.otherNotes = otherNotes;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public String getPaymentAmount() {
        return paymentAmount;
    }

    public void setPaymentAmount(String paymentAmount) {
        this.paymentAmount = paymentAmount;
    }

    public String getLoanInstallment() {
        return loanInstallment;
    }

    public void setLoanInstallment(String loanInstallment) {
        this.loanInstallment = loanInstallment;
    }
}
