/*
 * An immutable record of eight String values, stored as passed and read through getters.
 */
package in.sis.ps.sfportal.models;

/**
 * One leasing contract whose RC (registration certificate) documents are pending (sf0006).
 */
public class PendingRcNumberModel {
    private String contractNumber, agreementDate, assetMake, assetType, userID, lesseeNo, userName, companyCode;

    /**
     * The parameters are all Strings and positional, so callers must keep this order; the compiler
     * cannot catch two swapped values.
     */
    public PendingRcNumberModel(String contractNumber, String agreementDate, String assetMake, String assetType,
                                String userID, String lesseeNo, String userName, String companyCode) {
        this.contractNumber = contractNumber;
        this.agreementDate = agreementDate;
        this.assetMake = assetMake;
        this.assetType = assetType;
        this.userID = userID;
        this.lesseeNo = lesseeNo;
        this.userName = userName;
        this.companyCode = companyCode;
    }

    /**
     * The contract number identifies the pending-RC row.
     */
    public String getContractNumber() {
        return contractNumber;
    }

    public String getAgreementDate() {
        return agreementDate;
    }

    public String getAssetMake() {
        return assetMake;
    }

    public String getAssetType() {
        return assetType;
    }

    public String getUserID() {
        return userID;
    }

    public String getLesseeNo() {
        return lesseeNo;
    }

    public String getUserName() {
        return userName;
    }
}
