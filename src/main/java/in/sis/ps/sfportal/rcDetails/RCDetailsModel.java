/*
 * Groups one contract's number, agreement date and branch code with the assets listed under it.
 * RCInfoList builds one of these per Rc_Details entry and hands it to the details screen as a
 * Serializable argument.
 */
package in.sis.ps.sfportal.rcDetails;

import java.io.Serializable;
import java.util.List;

public class RCDetailsModel implements Serializable {

    private String contractNumber;
    private String agreementDate;
    private String branchCode;

    /**
     * Package-private and stored as given. For the model to serialize, this list and every
     * AssetModel in it must be serializable, as the ArrayList that RCInfoList passes is.
     */
    List<AssetModel> assetModelList;

    public RCDetailsModel(String contractNumber, String agreementDate, String branchCode,List<AssetModel> assetModelList) {
        this.contractNumber = contractNumber;
        this.agreementDate = agreementDate;
        this.branchCode = branchCode;
        this.assetModelList = assetModelList;
    }

    public String getContractNumber() {
        return contractNumber;
    }

    public void setContractNumber(String contractNumber) {
        this.contractNumber = contractNumber;
    }

    public String getAgreementDate() {
        return agreementDate;
    }

    public void setAgreementDate(String agreementDate) {
        this.agreementDate = agreementDate;
    }

    public String getBranchCode() {
        return branchCode;
    }

    public void setBranchCode(String branchCode) {
        this.branchCode = branchCode;
    }

    public List<AssetModel> getAssetModelList() {
        return assetModelList;
    }

    public void setAssetModelList(List<AssetModel> assetModelList) {
        this.assetModelList = assetModelList;
    }
}
