/*
 * Stores one payment transaction row as ten strings: gateway and transaction identifiers, receipt
 * branch, book, number and reference, and the transaction date, time, amount and status. The
 * constructor fills every field at once, and each field has its own getter and setter. The class
 * does no parsing or formatting, so each value comes back exactly as it was passed in.
 */
package in.sis.ps.sfportal.models;

public class PaymentHistoryModel {
    /**
     * These fields are package-private, so classes in this package can bypass the accessors.
     */
    String gatewayHdrID,txnID,rcptBranchCode,rcptBookId,rcptNumber,rcptRef,transactionDate,transactionTime,transactionAmount,transactionStatus;

    /**
     * The ten String parameters follow the field order. Because they share one type, swapping two
     * arguments, such as transactionDate and transactionTime, still compiles and stores the wrong
     * values.
     */
    public PaymentHistoryModel(String gatewayHdrID, String txnID, String rcptBranchCode, String rcptBookId, String rcptNumber, String rcptRef, String transactionDate, String transactionTime, String transactionAmount, String transactionStatus) {
        this.gatewayHdrID = gatewayHdrID;
        this.txnID = txnID;
        this.rcptBranchCode = rcptBranchCode;
        this.rcptBookId = rcptBookId;
        this.rcptNumber = rcptNumber;
        this.rcptRef = rcptRef;
        this.transactionDate = transactionDate;
        this.transactionTime = transactionTime;
        this.transactionAmount = transactionAmount;
        this.transactionStatus = transactionStatus;
    }

    /**
     * The one-line accessors here behave the same as the multi-line ones further down; each reads
     * or replaces a single field.
     */
    public String getGatewayHdrID() {  return gatewayHdrID;}

    public void setGatewayHdrID(String gatewayHdrID) {  this.gatewayHdrID = gatewayHdrID;}

    public String getTxnID() {  return txnID;}

    public void setTxnID(String txnID) {  this.txnID = txnID;}

    public String getRcptBranchCode() {  return rcptBranchCode;}

    public void setRcptBranchCode(String rcptBranchCode) {  this.rcptBranchCode = rcptBranchCode;}

    public String getRcptBookId() {  return rcptBookId;}

    public void setRcptBookId(String rcptBookId) {  this.rcptBookId = rcptBookId;}

    public String getRcptNumber() {  return rcptNumber;}

    public void setRcptNumber(String rcptNumber) {  this.rcptNumber = rcptNumber;}

    public String getRcptRef() {  return rcptRef;}

    public void setRcptRef(String rcptRef) {  this.rcptRef = rcptRef;}

    /**
     * The date and the time are kept as separate strings and are never combined, so any caller
     * that needs a timestamp must join them itself.
     */
    public String getTransactionDate() {
        return transactionDate;
    }

    public void setTransactionDate(String transactionDate) {
        this.transactionDate = transactionDate;
    }

    public String getTransactionTime() {
        return transactionTime;
    }

    public void setTransactionTime(String transactionTime) {
        this.transactionTime = transactionTime;
    }

    public String getTransactionAmount() {
        return transactionAmount;
    }

    public void setTransactionAmount(String transactionAmount) {
        this.transactionAmount = transactionAmount;
    }

    public String getTransactionStatus() {
        return transactionStatus;
    }

    public void setTransactionStatus(String transactionStatus) {
        this.transactionStatus = transactionStatus;
    }
}
