/*
 * Pairs an image URL string with a flag that marks it as a top-up loan image, both readable and
 * replaceable.
 */
package in.sis.ps.sfportal.models;

public class TopUpLoanImageModel {
    String imageURL;
    boolean isTopUpLoanImage;

    public TopUpLoanImageModel(String imageURL, boolean isTopUpLoanImage) {
        this.imageURL = imageURL;
        this.isTopUpLoanImage = isTopUpLoanImage;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public boolean isTopUpLoanImage() {
        return isTopUpLoanImage;
    }

    /**
     * The boolean field starts with "is", so the getter reuses that name and the setter drops the
     * prefix.
     */
    public void setTopUpLoanImage(boolean topUpLoanImage) {
        isTopUpLoanImage = topUpLoanImage;
    }
}
