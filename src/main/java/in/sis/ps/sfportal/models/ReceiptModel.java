/*
 * Represents one receipt as nine private strings: header id, reference, date, amount, and the
 * instrument type, mode and date. The type and the mode each come as a code plus a description.
 * The constructor fills everything, and getter and setter pairs expose each field afterwards.
 */
package in.sis.ps.sfportal.models;

public class ReceiptModel {
    private String rcptDate,rcptAmt,rcptHdrId,rcptRef,instType,instTypeDesc,instMode,instModeDesc,instDate;

    /**
     * The parameter order differs from the field declaration order. The call takes rcptHdrId and
     * rcptRef first, then rcptDate and rcptAmt. Callers must follow this signature, because all
     * the parameters are Strings and a mix-up is not caught at compile time.
     */
    public ReceiptModel(String rcptHdrId,String rcptRef,String rcptDate, String rcptAmt,  String instType, String instTypeDesc, String instMode, String instModeDesc, String instDate) {
        this.rcptDate = rcptDate;
        this.rcptAmt = rcptAmt;
        this.rcptHdrId = rcptHdrId;
        this.rcptRef = rcptRef;
        this.instType = instType;
        this.instTypeDesc = instTypeDesc;
        this.instMode = instMode;
        this.instModeDesc = instModeDesc;
        this.instDate = instDate;
    }

    public String getRcptDate() {
        return rcptDate;
    }

    public void setRcptDate(String rcptDate) {
        this.rcptDate = rcptDate;
    }

    public String getRcptAmt() {
        return rcptAmt;
    }

    public void setRcptAmt(String rcptAmt) {
        this.rcptAmt = rcptAmt;
    }

    public String getRcptHdrId() {
        return rcptHdrId;
    }

    public void setRcptHdrId(String rcptHdrId) {
        this.rcptHdrId = rcptHdrId;
    }

    /**
     * The code and its description are held independently, with no lookup between them. Changing
     * instType with the setter leaves instTypeDesc unchanged unless it is set too.
     */
    public String getInstType() {
        return instType;
    }

    public void setInstType(String instType) {
        this.instType = instType;
    }

    public String getInstTypeDesc() {
        return instTypeDesc;
    }

    public void setInstTypeDesc(String instTypeDesc) {
        this.instTypeDesc = instTypeDesc;
    }

    public String getInstMode() {
        return instMode;
    }

    public void setInstMode(String instMode) {
        this.instMode = instMode;
    }

    public String getInstModeDesc() {
        return instModeDesc;
    }

    public void setInstModeDesc(String instModeDesc) {
        this.instModeDesc = instModeDesc;
    }

    public String getInstDate() {
        return instDate;
    }

    public void setInstDate(String instDate) {
        this.instDate = instDate;
    }

    public String getRcptRef() {
        return rcptRef;
    }

    public void setRcptRef(String rcptRef) {
        this.rcptRef = rcptRef;
    }
}
