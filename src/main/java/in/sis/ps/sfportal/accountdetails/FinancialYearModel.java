/*
 * Holds a year label with its start and end dates, set once in the constructor and never changed
 * afterwards.
 */
package in.sis.ps.sfportal.accountdetails;

/**
 * One financial year of the statement picker (getFinancialYear); the spinner shows toString().
 */
public class FinancialYearModel {
    private String financeYear, startDate, endDate;

    public FinancialYearModel(String financeYear, String startDate, String endDate) {
        this.financeYear = financeYear;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    public String getFinanceYear() {
        return financeYear;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    @Override
    public String toString() {
        // Returns only the label, never the dates, so two years with the same label look alike in
        // the list.
        return financeYear;
    }
}
