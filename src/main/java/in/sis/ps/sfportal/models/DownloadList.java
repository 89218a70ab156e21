package in.sis.ps.sfportal.models;

/**
 * A downloadable deposit form (sf0011): its name and the absolute link it is fetched from.
 */
public class DownloadList {
    String formName, formLink;

    public DownloadList(String formName, String formLink) {
        this.formName = formName;
        this.formLink = formLink;
    }

    public String getFormName() {
        return formName;
    }

    public String getFormLink() {
        return formLink;
    }
}
