/*
 * A plain mutable holder: created empty with the no-argument constructor and filled field by field
 * through setters. The description and image can be read back through getters, while the id and
 * status have setters only.
 */
package in.sis.ps.sfportal.data;

/**
 * One offer from the offers list: its id, description, image URL and status.
 */
public class OffersData {
    private String offer_id;
    private String offer_desc;
    private String offer_img;
    private String status;

    /**
     * Takes no arguments, so an instance starts with every field null until the setters run.
     */
    public OffersData() {
    }

    public void setOffer_id(String offer_id) {
        this.offer_id = offer_id;
    }

    public String getOffer_desc() {
        return offer_desc;
    }

    public void setOffer_desc(String offer_desc) {
        this.offer_desc = offer_desc;
    }

    public String getOffer_img() {
        return offer_img;
    }

    public void setOffer_img(String offer_img) {
        this.offer_img = offer_img;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
