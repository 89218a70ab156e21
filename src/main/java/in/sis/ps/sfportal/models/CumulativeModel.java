/*
 * Describes one deposit option: type, term, periodicity, rate, effective yield, dates and amounts.
 * All of these are fixed at construction, since those fields have only getters. Only the selected
 * flag can change afterwards, through setSelected, so a caller can mark or unmark the option
 * without rebuilding it. Implementing Serializable lets Java serialization write instances, and
 * all fields here are String or boolean.
 */
package in.sis.ps.sfportal.models;

import java.io.Serializable;

public class CumulativeModel implements Serializable {

    private String fdcdType;
    private String depTerm;
    private String interestPeriodicity;
    private String intPeriodicityDesc;
    private String interestRate;
    private String effectiveYield;
    private String depositDate;
    private String maturityDate;
    private String depositAmount;
    private String maturityAmount;
    /**
     * selected is the only mutable field, and its starting value comes from the constructor
     * argument rather than a default.
     */
    private boolean selected;


    /**
     * The eleven arguments are stored in declaration order, with effectiveYield sixth, and no null
     * or format checks are made.
     */
    public CumulativeModel(String fdcdType, String depTerm, String interestPeriodicity, String intPeriodicityDesc, String interestRate, String effectiveYield, String depositDate, String maturityDate, String depositAmount, String maturityAmount, boolean selected) {
        this.fdcdType = fdcdType;
        this.depTerm = depTerm;
        this.interestPeriodicity = interestPeriodicity;
        this.intPeriodicityDesc = intPeriodicityDesc;
        this.interestRate = interestRate;
        this.effectiveYield = effectiveYield;
        this.depositDate = depositDate;
        this.maturityDate = maturityDate;
        this.depositAmount = depositAmount;
        this.maturityAmount = maturityAmount;
        this.selected = selected;

    }

    public String getFdcdType() {
        return fdcdType;
    }

    public String getDepTerm() { return depTerm; }

    public String getInterestPeriodicity() { return interestPeriodicity; }

    public String getIntPeriodicityDesc() { return intPeriodicityDesc; }

    public String getInterestRate() { return interestRate; }

    public String getEffectiveYield() {
        return effectiveYield;
    }

    public String getDepositDate() {
        return depositDate;
    }

    public String getMaturityDate() { return maturityDate; }

    public String getDepositAmount() {
        return depositAmount;
    }

    public String getMaturityAmount() {
        return maturityAmount;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

}
