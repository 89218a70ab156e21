package in.sis.ps.sfportal.data;

import java.io.Serializable;

/**
 * A code and a name with optional place details: a state (code, name), a branch (code, name,
 * position, address, phone) or an FAQ entry (question as code, answer as names). Serializable,
 * because lists of it travel in a Bundle.
 */
public class StatesData implements Serializable {
    private String code;
    private String names;
    private String lat;
    private String lng;
    private String address;
    private String phone;

    public StatesData() {
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getNames() {
        return names;
    }

    public void setNames(String names) {
        this.names = names;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
