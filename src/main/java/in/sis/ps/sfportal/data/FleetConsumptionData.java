package in.sis.ps.sfportal.data;

/**
 * One row of the fuel-card consumption report: a company summary row (name, code, scheme, footer
 * note, total consumption, period) or a card row of a company (name, card, vehicle, amount held
 * in the total-consumption field). Values are the Strings given.
 */
public class FleetConsumptionData {
    private String company_name;
    private String company_code;
    private String scheme_desc;
    private String footer_desc;
    private String tot_consumption;
    private String card_no;
    private String vehicle_no;
    private String start_date;
    private String end_date;

    public FleetConsumptionData() {
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public String getCompany_code() {
        return company_code;
    }

    public void setCompany_code(String company_code) {
        this.company_code = company_code;
    }

    public String getScheme_desc() {
        return scheme_desc;
    }

    public void setScheme_desc(String scheme_desc) {
        this.scheme_desc = scheme_desc;
    }

    public String getFooter_desc() {
        return footer_desc;
    }

    public void setFooter_desc(String footer_desc) {
        this.footer_desc = footer_desc;
    }

    public String getTot_consumption() {
        return tot_consumption;
    }

    public void setTot_consumption(String tot_consumption) {
        this.tot_consumption = tot_consumption;
    }

    public String getCard_no() {
        return card_no;
    }

    public void setCard_no(String card_no) {
        this.card_no = card_no;
    }

    public String getVehicle_no() {
        return vehicle_no;
    }

    public void setVehicle_no(String vehicle_no) {
        this.vehicle_no = vehicle_no;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }
}
