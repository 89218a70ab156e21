/*
 * An instalment row that stores six String values as passed and returns them unchanged, plus a
 * selection flag.
 */
package in.sis.ps.sfportal.models;

/**
 * One instalment of a loan's interest / principal schedule (sf0001 INSTALLDTLS).
 */
public class PIDetailsModel {
    private String dueDate, dueAmount, principal, interest, insurance, outstanding;
    /**
     * Starts false; the constructor does not take it.
     */
    private boolean selected;

    /**
     * Dates and amounts are kept as the server's text, with no parsing.
     */
    public PIDetailsModel(String dueDate, String dueAmount, String principal, String interest, String insurance, String outstanding) {
        this.dueDate = dueDate;
        this.dueAmount = dueAmount;
        this.principal = principal;
        this.interest = interest;
        this.insurance = insurance;
        this.outstanding = outstanding;
    }

    public String getDueDate() {
        return dueDate;
    }

    public String getDueAmount() {
        return dueAmount;
    }

    public String getPrincipal() {
        return principal;
    }

    public String getInterest() {
        return interest;
    }

    public String getInsurance() {
        return insurance;
    }

    public String getOutstanding() {
        return outstanding;
    }

    public boolean isSelected() {
        return selected;
    }
}
