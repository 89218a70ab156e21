package in.sis.ps.sfportal.common;

/**
 * One product tile of the home page: product code (HP, DP, FL, LS, QP), product name, number of
 * accounts, balance, the label of the balance, the product's help page and whether the customer
 * holds the product.
 */
public class HomeMenuModel {
    private String menuId;
    private String facility;
    private String accountCount;
    private String balance;
    private String amountLabel;
    private String pageURL;
    private boolean enabled;

    public HomeMenuModel(String menuId, String facility, String accountCount, String balance, String amountLabel, String pageURL, boolean enabled) {
        this.menuId = menuId;
        this.facility = facility;
        this.accountCount = accountCount;
        this.balance = balance;
        this.amountLabel = amountLabel;
        this.pageURL = pageURL;
        this.enabled = enabled;
    }

    public String getMenuId() {
        return menuId;
    }

    public String getFacility() {
        return facility;
    }

    public String getAccountCount() {
        return accountCount;
    }

    public String getBalance() {
        return balance;
    }

    public String getAmountLabel() {
        return amountLabel;
    }

    public String getPageURL() {
        return pageURL;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
