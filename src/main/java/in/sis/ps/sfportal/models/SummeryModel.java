/*
 * Holds a summary entry in one of two shapes. One shape has a title plus facility, account count
 * and balance strings. The other has a title plus a list of string maps for detail rows. Each
 * constructor fills only its own fields, so the fields of the other shape stay null.
 */
package in.sis.ps.sfportal.models;

import java.util.HashMap;
import java.util.List;

public class SummeryModel {
    String title,facility,accountCount,balance;
    public SummeryModel(String title, String facility, String accountCount, String balance) {
        this.title=title;
        this.facility=facility;
        this.accountCount = accountCount;
        this.balance = balance;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFacility() {
        return facility;
    }

    public void setFacility(String facility) {
        this.facility = facility;
    }

    public String getAccountCount() {
        return accountCount;
    }

    public void setAccountCount(String accountCount) {
        this.accountCount = accountCount;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    /**
     * listDetails is set only by the second constructor or by its setter. After the first
     * constructor it is null.
     */
    List<HashMap<String, String>> listDetails;

    /**
     * facility, accountCount and balance stay null when this constructor is used.
     */
    public SummeryModel(String title, List<HashMap<String, String>> listDetails) {
       this.title=title;
       this.listDetails=listDetails;
    }

    /**
     * This getter returns the stored list reference itself, so changes made by the caller show up
     * in this object.
     */
    public List<HashMap<String, String>> getListDetails() {
        return listDetails;
    }

    public void setListDetails(List<HashMap<String, String>> listDetails) {
        this.listDetails = listDetails;
    }
}
