/*
 * Holds one unbilled consumption row as four strings, set by the constructor and exposed through
 * getter and setter pairs, with nothing parsed or validated.
 */
package in.sis.ps.sfportal.models;

/**
 * Unlike TransactionHistoryModel it does not implement Serializable, so it cannot be passed as a
 * Serializable extra in an Intent or Bundle as it stands.
 */
public class UnbilledConsumptionsModel {
    private String oilCompany;
    private String cardNumber;
    private String consumptionDate;
    /**
     * The amount stays text, so any formatting or arithmetic needs parsing where it is used.
     */
    private String amount;

    public UnbilledConsumptionsModel(String oilCompany, String cardNumber, String consumptionDate, String amount) {
        this.oilCompany = oilCompany;
        this.cardNumber = cardNumber;
        this.consumptionDate = consumptionDate;
        this.amount = amount;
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

    public String getConsumptionDate() {
        return consumptionDate;
    }

    public void setConsumptionDate(String consumptionDate) {
        this.consumptionDate = consumptionDate;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
