/*
 * An immutable holder of a gateway's sixteen String settings, set once through the constructor and
 * read through one-line getters. The getters pass the stored values straight through, so any
 * formatting or flag values are exactly what the caller supplied.
 */
package in.sis.ps.sfportal.models;

/**
 * One payment gateway offered in the payment type chooser, from "pymt_gw_vendor_list". The
 * merchant code and the VPA address arrive already decrypted.
 */
public class VendorModel {
    String vendor;
    String merchantCode;
    String vendorDisplayName;
    String vendorImageUrl;
    String vendorEnableInd;
    String vendorId;
    String requestType;
    String schemeCode;
    String accountNumber;
    String customerId;
    String customerName;
    String mobileNumber;
    String emailID;
    String currencyCode;
    String merchantName;
    String vpaAddress;

    /**
     * Sixteen positional String parameters whose order matches the fields; a swapped pair still
     * compiles, so the callers' argument order must be kept in step with this list.
     */
    public VendorModel(String vendor, String merchantCode, String vendorDisplayName, String vendorImageUrl, String vendorEnableInd, String vendorId, String requestType, String schemeCode, String accountNumber, String customerId, String customerName, String mobileNumber, String emailID, String currencyCode, String merchantName, String vpaAddress) {
        this.vendor = vendor;
        this.merchantCode = merchantCode;
        this.vendorDisplayName = vendorDisplayName;
        this.vendorImageUrl = vendorImageUrl;
        // Kept as text; whatever checks the flag compares strings, not a boolean.
        this.vendorEnableInd = vendorEnableInd;
        this.vendorId = vendorId;
        this.requestType = requestType;
        this.schemeCode = schemeCode;
        this.accountNumber = accountNumber;
        this.customerId = customerId;
        this.customerName = customerName;
        this.mobileNumber = mobileNumber;
        this.emailID = emailID;
        this.currencyCode = currencyCode;
        this.merchantName = merchantName;
        this.vpaAddress = vpaAddress;
    }

    /**
     * The merchant code is returned exactly as stored.
     */
    public String getMerchantCode() { return merchantCode; }

    public String getVendorDisplayName() { return vendorDisplayName; }

    public String getVendorImageUrl() { return vendorImageUrl; }

    public String getVendorEnableInd() { return vendorEnableInd; }

    public String getVendorId() { return vendorId; }

    public String getRequestType() { return requestType; }

    public String getSchemeCode() { return schemeCode; }

    public String getAccountNumber() { return accountNumber; }

    public String getCustomerId() { return customerId; }

    public String getCustomerName() { return customerName; }

    public String getMobileNumber() { return mobileNumber; }

    public String getEmailID() { return emailID; }

    public String getCurrencyCode() { return currencyCode; }

    public String getMerchantName() { return merchantName; }

    /**
     * The VPA address is returned exactly as stored.
     */
    public String getVpaAddress() { return vpaAddress; }
}
