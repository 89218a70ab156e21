/*
 * Holds the web service addresses the app calls as string constants, plus a shared device
 * location. Most endpoint constants are paths under SERVICE_ROOT_PATH or
 * PAYMENT_SERVICE_ROOT_PATH, relative to a base address, while a few are complete URLs. The same
 * constants also serve as request identifiers. A ServiceResponseListener gets back the endpoint
 * string it called and compares it with equals, as CAADownload does with GET_CAA_DOWNLOAD_ACC_NO,
 * so changing a value changes both the request and the match.
 */
package in.sis.ps.sfportal.common;

/**
 * Every member is static, so values are read as ServiceAPI.NAME without an instance.
 */
public class ServiceAPI {

    /**
     * It ends with a slash and the relative paths below start without one, so putting this value
     * before a path such as LOGIN_END_POINT gives a single separator.
     */
    public static final String BASE_URL = "https://mobapps.example/OnlineSundaramService/resources/";

    /**
     * Host prefix with no trailing slash; PDF_URL appends a path that begins with a slash.
     */
    public static final String IMAGE_URL = "https://mobapps.example";

    /**
     * Shared prefix for most endpoints; because of its trailing slash, LOGIN_END_POINT becomes
     * sfsisportal/login.
     */
    public static final String SERVICE_ROOT_PATH = "sfsisportal/";

    /**
     * Concatenating constants gives compile-time constants, so each endpoint is a fixed string
     * known before runtime.
     */
    public static final String LOGIN_END_POINT = SERVICE_ROOT_PATH + "login";
    /**
     * Unlike the constants around it, this is a full URL, not a path under SERVICE_ROOT_PATH, so a
     * change to the root does not reach it.
     */
    public static final String RECEIPTS_DETAILS_END_POINT = "https://mobapps.example/sfportal/resources/sfportal/receiptPDFDownload";
    public static final String FLEET_STATEMENT_REPORT_END_POINT = SERVICE_ROOT_PATH + "fleetPDFDownload";
    public static final String GET_DOCUMENTS_END_POINT = SERVICE_ROOT_PATH + "getDocuments";
    public static final String CUSTOMER_DETAILS = SERVICE_ROOT_PATH + "customerdetails";
    public static final String RC_DETAILS = SERVICE_ROOT_PATH + "rcdata";
    public static final String RC_SAVE_DETAILS = SERVICE_ROOT_PATH + "saveregnodtls";
    public static final String BRANCH_LIST = SERVICE_ROOT_PATH + "branch_list";
    public static final String BRANCH_LOCATION = SERVICE_ROOT_PATH + "branch_current_location";
    public static final String FAQ = SERVICE_ROOT_PATH + "faq";
    public static final String NAVIGATION_MENU = SERVICE_ROOT_PATH + "navigation";
    public static final String FEEDBACK = SERVICE_ROOT_PATH + "feedback";
    public static final String OFFERS_LIST = SERVICE_ROOT_PATH + "offerslist";
    public static final String REQUESTS_LIST = SERVICE_ROOT_PATH + "requestslist";
    public static final String CUSTOMER_EDIT_STATUS = SERVICE_ROOT_PATH + "customereditstatus";
    public static final String REQUESTLIST_SUBMIT = SERVICE_ROOT_PATH + "reqsubmit";
    public static final String ADD_TO_CART = SERVICE_ROOT_PATH + "addtocart";
    public static final String DELETE_SHORTLISTED_TOP_UP_LOAN_ITEM = SERVICE_ROOT_PATH + "deletecartdetails";
    public static final String GET_SHORTLISTED_TOP_UP_LOANS = SERVICE_ROOT_PATH + "getcartdetails";
    public static final String SUBMIT_TOP_UP_LOANS_FOR_APPROVAL = SERVICE_ROOT_PATH + "submitcartdetails";
    public static final String CUSTOMER_LOGIN_END_POINT = SERVICE_ROOT_PATH + "customerlogin";
    public static final String CITY = SERVICE_ROOT_PATH + "cities";
    public static final String STATE = SERVICE_ROOT_PATH + "states";
    public static final String PIN = SERVICE_ROOT_PATH + "pin";
    public static final String EMI_CALCULATION = SERVICE_ROOT_PATH + "contemitotinterest";
    public static final String FLEETSTATEMENT = SERVICE_ROOT_PATH + "sf0002";
    public static final String APK_VERSION = SERVICE_ROOT_PATH + "apkVersion";
    public static final String APPLIED_LOAN_LIST_END_POINT = SERVICE_ROOT_PATH + "getloanstatusdtls";
    public static final String GET_HOME_MENU_END_POINT = SERVICE_ROOT_PATH + "sfcustomerhome";
    public static final String GET_RECEIPTS_DETAILS_END_POINT = SERVICE_ROOT_PATH + "receipts";
    public static final String GET_HP_ACCOUNT_DETAILS_END_POINT = SERVICE_ROOT_PATH + "sf0001";
    public static final String LOGOUT_END_POINT = SERVICE_ROOT_PATH + "logout";
    public static final String GET_ELIGIBLE_CONTRACTS_LIST = SERVICE_ROOT_PATH + "geteligiblecontracts";
    public static final String GET_ELIGIBLE_CONTRACTS_LIST_NEW = SERVICE_ROOT_PATH + "geteligiblecontractsnew";
    public static final String EDIT_CUSTOMER_DETAILS = SERVICE_ROOT_PATH + "editcustomerDetails";
    public static final String GET_SUMMERY_INFO = SERVICE_ROOT_PATH + "menudetails";
    public static final String GET_PENDING_RC_DOCUMENTS = SERVICE_ROOT_PATH + "sf0006";
    public static final String GET_RENTAL_BILLS = SERVICE_ROOT_PATH + "sf0005";

    public static final String DEPOSIT_CAA_REPORT = SERVICE_ROOT_PATH + "depositCAADownload";

    public static final String VALIDATE_OTP = SERVICE_ROOT_PATH + "validatesfotp";

    public static final String GET_HP_ACCOUNT_PAYMENT_CONTRACTS = SERVICE_ROOT_PATH + "getpaymentcontracts";

    public static final String GET_DEPOSIT_OTP = SERVICE_ROOT_PATH + "sendsfdepositorotp";
    public static final String VALIDATE_REG_NO = SERVICE_ROOT_PATH + "validateRegNo";

    public static final String GET_ALL_DEPOSIT_LIST = SERVICE_ROOT_PATH + "sf0007";
    public static final String DAILY_LIMIT_CHANGE = SERVICE_ROOT_PATH + "sf0012";
    public static final String GET_DESPOSIT_RENEWAL = SERVICE_ROOT_PATH + "sf0023";

    public static final String GET_URLFROM_SFPORTALDICT = SERVICE_ROOT_PATH + "geturlfromsfportaldict";
    /**
     * CAADownload calls this to list account numbers, then sends the same sf0009 string as the
     * reportind parameter when it requests DEPOSIT_CAA_REPORT for one account.
     */
    public static final String GET_CAA_DOWNLOAD_ACC_NO = SERVICE_ROOT_PATH + "sf0009";
    public static final String DEPOSIT_REPORT_END_POINT = SERVICE_ROOT_PATH + "depositPDFDownload";
    /**
     * Written as a literal under the payment root rather than built from
     * PAYMENT_SERVICE_ROOT_PATH, which is declared below, so changing that root does not change
     * this value.
     */
    public static final String RECORD_HPLOAN_PAYMENT_DETAILS = "pspaymentgateway/recordpymtcontdtls";
    public static final String CUSTOMER_HOME_LOCATION = SERVICE_ROOT_PATH + "getcustomerhomelocation";


    /**
     * Second path root, for payment gateway endpoints; each constant built from it is
     * pspaymentgateway/ followed by its own suffix.
     */
    public static final String PAYMENT_SERVICE_ROOT_PATH = "pspaymentgateway/";
    public static final String RECORD_HPLOAN_PAYMENT_RESPONSE = PAYMENT_SERVICE_ROOT_PATH + "recordpymtresponse";
    public static final String GET_HPLOAN_PAYMENT_DETAILS = PAYMENT_SERVICE_ROOT_PATH + "getpymtgatewaydtlsen";
    public static final String GET_PAYMENT_HISTORY_DETAILS = PAYMENT_SERVICE_ROOT_PATH + "gettransactionhist";
    /**
     * Its prefix is the same text that PDF_URL builds, yet it is spelled out in full, so a change
     * to IMAGE_URL does not reach it.
     */
    public static final String DOWNLOAD_PDF_DOCUMENT = "https://mobapps.example/OnlineSundaramAppStore/resources/onlinelead/docPdfDownload";
    public static final String GET_SME_CONTRACT_DETAILS = PAYMENT_SERVICE_ROOT_PATH + "getpymtgatewaysmecontracts";
    public static final String GET_SPECIAL_USER_INDICATOR = SERVICE_ROOT_PATH + "getSplUserInd";


    public static final String GET_FORM15_SUBMISSION = SERVICE_ROOT_PATH + "sf0025";
    public static final String GET_PURCHASE_BILL_FINNCE = SERVICE_ROOT_PATH + "sf0026";
    public static final String GET_FINANCIAL_YEAR = SERVICE_ROOT_PATH + "getFinancialYear";
    public static final String GET_TRANSACTION_HISTORY = SERVICE_ROOT_PATH + "sf0024";
    public static final String GET_ALL_LOAN_DETAIL_DEPOSIT = SERVICE_ROOT_PATH + "sf0010";
    public static final String GET_ALL_DEPOSIT_LIST_INTEREST = SERVICE_ROOT_PATH + "sf0008";
    public static final String GET_ALL_FORM_DOWNLOAD_DEPOSIT = SERVICE_ROOT_PATH + "sf0011";

    public static final String GET_EMANDATE_DETAILS = SERVICE_ROOT_PATH + "valMandateContractNo";
    /**
     * Built from IMAGE_URL, so it follows any change to that host; it ends with a slash, so a
     * document name can be appended directly.
     */
    public static final String PDF_URL = IMAGE_URL + "/OnlineSundaramAppStore/resources/onlinelead/";
    public static final String HP_ACCOUNT_DETAILS_REPORT_END_POINT = SERVICE_ROOT_PATH + "hploanPDFDownload";



    /**
     * Mutable shared state, not constants: any class may write latitude and longitude, and both
     * read 0.0 until something assigns them.
     */
    public static double latitude;
    public static double longitude;
}
