package in.sis.ps.sfportal.models;

/**
 * A legal document from the home call's menu_list: its category (also the name of its icon),
 * its URL and its title.
 */
public class LegalUrlModel {
    private String urlCategory;
    private String url;
    private String urlCategoryDesc;

    public LegalUrlModel(String urlCategory, String url, String urlCategoryDesc) {
        this.urlCategory = urlCategory;
        this.url = url;
        this.urlCategoryDesc = urlCategoryDesc;
    }

    public String getUrlCategory() {
        return urlCategory;
    }

    public String getUrl() {
        return url;
    }

    public String getUrlCategoryDesc() {
        return urlCategoryDesc;
    }
}
