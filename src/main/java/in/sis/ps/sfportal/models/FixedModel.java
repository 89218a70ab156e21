/*
 * Describes one deposit option by type, term, interest periodicity and rate, dates and amounts.
 * All of these are set once by the constructor, since they have only getters. Only selected
 * changes afterwards, through setSelected, so a list of these can be shown and entries marked or
 * unmarked without rebuilding objects. It has the same shape as CumulativeModel minus
 * effectiveYield, and it is Serializable with only String and boolean fields.
 */
package in.sis.ps.sfportal.models;

import java.io.Serializable;

public class FixedModel implements Serializable {

    private String fdcdType;
    private String depTerm;
    private String interestPeriodicity;
    private String intPeriodicityDesc;
    private String interestRate;
    private String depositDate;
    private String maturityDate;
    private String depositAmount;
    private String maturityAmount;
    private boolean selected;


    /**
     * The ten arguments are stored in declaration order with no checks. maturityAmount is taken as
     * given and is not computed from depositAmount and interestRate.
     */
    public FixedModel(String fdcdType, String depTerm, String interestPeriodicity, String intPeriodicityDesc, String interestRate, String depositDate, String maturityDate, String depositAmount, String maturityAmount,boolean selected) {
        this.fdcdType = fdcdType;
        this.depTerm = depTerm;
        this.interestPeriodicity = interestPeriodicity;
        this.intPeriodicityDesc = intPeriodicityDesc;
        this.interestRate = interestRate;
        this.depositDate = depositDate;
        this.maturityDate = maturityDate;
        this.depositAmount = depositAmount;
        this.maturityAmount = maturityAmount;
        this.selected = selected;
    }

    public String getFdcdType() {
        return fdcdType;
    }

    public String getDepTerm() {
        return depTerm;
    }

    public String getInterestPeriodicity() {
        return interestPeriodicity;
    }

    public String getIntPeriodicityDesc() {
        return intPeriodicityDesc;
    }

    public String getInterestRate() {
        return interestRate;
    }

    public String getDepositDate() {
        return depositDate;
    }

    public String getMaturityDate() {
        return maturityDate;
    }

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
