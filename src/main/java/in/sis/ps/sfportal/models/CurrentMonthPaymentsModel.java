/*
 * Holds one payment entry as a receipt reference, a date and an amount. All three are strings,
 * stored and returned unchanged through the constructor, getters and setters, with no validation
 * or conversion.
 */
package in.sis.ps.sfportal.models;

public class CurrentMonthPaymentsModel {
    private String receiptReference;
    private String referenceDate;
    /**
     * Because the amount is text, summing or sorting entries needs parsing by the caller; as plain
     * strings, "100" sorts before "20".
     */
    private String referenceAmount;

    public CurrentMonthPaymentsModel(String receiptReference, String referenceDate, String referenceAmount) {
        this.receiptReference = receiptReference;
        this.referenceDate = referenceDate;
        this.referenceAmount = referenceAmount;
    }

    public String getReceiptReference() {
        return receiptReference;
    }

    public void setReceiptReference(String receiptReference) {
        this.receiptReference = receiptReference;
    }

    public String getReferenceDate() {
        return referenceDate;
    }

    public void setReferenceDate(String referenceDate) {
        this.referenceDate = referenceDate;
    }

    public String getReferenceAmount() {
        return referenceAmount;
    }

    public void setReferenceAmount(String referenceAmount) {
        this.referenceAmount = referenceAmount;
    }
}
