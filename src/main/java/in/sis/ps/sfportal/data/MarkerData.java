package in.sis.ps.sfportal.data;

/**
 * One branch drawn as a map marker: its name, address, phone and position (latitude and
 * longitude as text).
 */
public class MarkerData {
    private String names;
    private String addr;
    private String phone;
    private String lat;
    private String lng;

    public MarkerData() {
    }

    public String getNames() {
        return names;
    }

    public void setNames(String names) {
        this.names = names;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }
}
