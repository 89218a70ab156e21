/*
 * Holds one asset's identifying strings (type, registration, model, engine, chassis and serial
 * number), a checked flag, a validity flag and an error message, each read and written through
 * plain accessors. Instances travel inside RCDetailsModel, which is passed between fragments as a
 * Serializable Bundle argument, so every field must itself stay serializable.
 */
package in.sis.ps.sfportal.rcDetails;

import java.io.Serializable;

public class AssetModel implements Serializable {

    private String assetType;
    private String RegistrationNumber;
    private String modelNumber;
    private String engineNumber;
    private String chasisNumber;
    private String assetSlNo;

    /**
     * Selection flag; RCInfoList always builds assets with this set to false.
     */
    private boolean checkedStatus;

    /**
     * Not set by the constructor, so it holds false until setValidRcNumber is called.
     */
    private boolean isValidRcNumber;

    /**
     * Also outside the constructor, so it stays null until setErrorMsg is called.
     */
    private String errorMsg;


    /**
     * Takes every string field and the checked flag, while validity and error message keep their
     * Java defaults. RCInfoList passes empty strings, not null, for JSON keys that are missing.
     */
    public AssetModel(String assetType, String registrationNumber, String modelNumber, String engineNumber, String chasisNumber,String assetSlNo,boolean checkedStatus) {
        this.assetType = assetType;
        RegistrationNumber = registrationNumber;
        this.modelNumber = modelNumber;
        this.engineNumber = engineNumber;
        this.chasisNumber = chasisNumber;
        this.assetSlNo = assetSlNo;
        this.checkedStatus = checkedStatus;

    }

    public String getAssetSlNo() {
        return assetSlNo;
    }

    public void setAssetSlNo(String assetSlNo) {
        this.assetSlNo = assetSlNo;
    }

    public String getAssetType() {
        return assetType;
    }

    public void setAssetType(String assetType) {
        this.assetType = assetType;
    }

    public String getRegistrationNumber() {
        return RegistrationNumber;
    }

    public void setRegistrationNumber(String registrationNumber) {
        RegistrationNumber = registrationNumber;
    }

    public String getModelNumber() {
        return modelNumber;
    }

    public void setModelNumber(String modelNumber) {
        this.modelNumber = modelNumber;
    }

    public String getEngineNumber() {
        return engineNumber;
    }

    public void setEngineNumber(String engineNumber) {
        this.engineNumber = engineNumber;
    }

    public String getChasisNumber() {
        return chasisNumber;
    }

    public void setChasisNumber(String chasisNumber) {
        this.chasisNumber = chasisNumber;
    }

    public boolean isCheckedStatus() {
        return checkedStatus;
    }

    public void setCheckedStatus(boolean checkedStatus) {
        this.checkedStatus = checkedStatus;
    }

    public boolean isValidRcNumber() {
        return isValidRcNumber;
    }

    public void setValidRcNumber(boolean validRcNumber) {
        isValidRcNumber = validRcNumber;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
