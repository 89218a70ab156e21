/*
 * Records one past daily limit change for a card: oil company name and code, card number, the
 * modified limit and the date of the change. All five values are strings kept as passed to the
 * constructor and exposed through getters and setters. Nothing is parsed, so modifiedDate compares
 * and sorts as text, not as a date.
 */
package in.sis.ps.sfportal.models;

public class DailyLimitHistoryModel {

    private String oilCompany;
    private String cardNumber;
    private String modifiedDailyLimit;
    private String modifiedDate;
    private String oilCompanyCode;

    /**
     * oilCompanyCode is the last constructor argument, even though its getter and setter come
     * first below.
     */
    public DailyLimitHistoryModel(String oilCompany, String cardNumber, String modifiedDailyLimit, String modifiedDate, String oilCompanyCode) {
        this.oilCompany=oilCompany;
        this.cardNumber=cardNumber;
        this.modifiedDailyLimit=modifiedDailyLimit;
        this.modifiedDate=modifiedDate;
        this.oilCompanyCode=oilCompanyCode;
    }

    public String getOilCompanyCode() {
        return oilCompanyCode;
    }

    public void setOilCompanyCode(String oilCompanyCode) {
        this.oilCompanyCode = oilCompanyCode;
    }

    public String getOilCompany() {
        return oilCompany;
    }

    public void setOilCompany(String oilCompany) {
        this.oilCompany = oilCompany;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getModifiedDailyLimit() {
        return modifiedDailyLimit;
    }

    public void setModifiedDailyLimit(String modifiedDailyLimit) {
        this.modifiedDailyLimit = modifiedDailyLimit;
    }

    public String getModifiedDate() {
        return modifiedDate;
    }

    public void setModifiedDate(String modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

}
