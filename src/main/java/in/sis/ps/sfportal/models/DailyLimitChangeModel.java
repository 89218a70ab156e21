/*
 * Holds one card's daily limit details: oil company name and code, card and vehicle numbers,
 * existing and revised limits, an active indicator and two boolean flags. Every field has a getter
 * and setter, so a row can be built once and later changed in place, for example through
 * setNewRevisedDailyLimit, setRevisedLimitChangedInd and setCheckStatus. Limits are kept as
 * strings, so any numeric comparison between existing and revised values must parse them first.
 */
package in.sis.ps.sfportal.models;

public class DailyLimitChangeModel {

    private String oilCompany;
    private String cardNumber;
    private String existingDailyLimit;
    private String oilCompanyCode;
    private String revisedDailyLimit;
    private String activeInd;
    private boolean revisedLimitChangedInd;
    /**
     * The false initializer never lasts past construction, because the only constructor always
     * assigns checkStatus from its argument; it would take effect only under another constructor.
     */
    private boolean checkStatus=false;
    /**
     * NewRevisedDailyLimit is separate from revisedDailyLimit: each has its own setter and neither
     * is derived from the other.
     */
    private String NewRevisedDailyLimit;
    private String vehicleNumber;

    /**
     * checkStatus is assigned last in the body but is the eighth parameter. Callers must follow
     * the parameter order shown here, which is not the order of the assignments.
     */
    public DailyLimitChangeModel(String oilCompany, String cardNumber, String existingDailyLimit, String oilCompanyCode, String revisedDailyLimit, String activeInd, boolean revisedLimitChangedInd, boolean checkStatus, String NewRevisedDailyLimit, String vehicleNumber) {
        this.oilCompany=oilCompany;
        this.cardNumber=cardNumber;
        this.existingDailyLimit=existingDailyLimit;
        this.oilCompanyCode=oilCompanyCode;
        this.revisedDailyLimit=revisedDailyLimit;
        this.activeInd=activeInd;
        this.revisedLimitChangedInd=revisedLimitChangedInd;
        this.NewRevisedDailyLimit=NewRevisedDailyLimit;
        this.vehicleNumber=vehicleNumber;
        this.checkStatus=checkStatus;
    }

    public String getVehicleNumber() {
        return vehicleNumber;
    }

    public void setVehicleNumber(String vehicleNumber) {
        this.vehicleNumber = vehicleNumber;
    }

    public String getNewRevisedDailyLimit() {
        return NewRevisedDailyLimit;
    }

    public void setNewRevisedDailyLimit(String newRevisedDailyLimit) {
        this.NewRevisedDailyLimit = newRevisedDailyLimit;
    }

    public String getRevisedDailyLimit() {
        return revisedDailyLimit;
    }

    public void setRevisedDailyLimit(String revisedDailyLimit) {
        this.revisedDailyLimit = revisedDailyLimit;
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

    public String getExistingDailyLimit() {
        return existingDailyLimit;
    }

    public void setExistingDailyLimit(String existingDailyLimit) {
        this.existingDailyLimit = existingDailyLimit;
    }

    public String getOilCompanyCode() {
        return oilCompanyCode;
    }

    public void setOilCompanyCode(String oilCompanyCode) {
        this.oilCompanyCode = oilCompanyCode;
    }

    public String getActiveInd() {
        return activeInd;
    }

    public void setActiveInd(String activeInd) {
        this.activeInd = activeInd;
    }

    public boolean isRevisedLimitChangedInd() {
        return revisedLimitChangedInd;
    }
    public void setRevisedLimitChangedInd(boolean revisedLimitChangedInd) {
        this.revisedLimitChangedInd = revisedLimitChangedInd;
    }
    public boolean isCheckStatus() {
        return checkStatus;
    }

    public void setCheckStatus(boolean checkStatus) {
        this.checkStatus = checkStatus;
    }

}
