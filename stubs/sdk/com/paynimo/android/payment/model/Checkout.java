/*
 * STAND-IN for the Paynimo payment SDK's checkout object (com.paynimo.android.payment.model.Checkout),
 * which cannot be had here. Only the members the app calls. It carries the app's payment request
 * to the stand-in gateway (PaymentModesActivity) and back with the gateway's answer. The answer
 * held here is that the payment was NOT made (status code 0399, status message FAILURE): the
 * stand-in gateway never changes it; only test code (same package, under src/test) can.
 */
package com.paynimo.android.payment.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The response side never comes from a gateway. The merchant code, transaction identifier, request
 * type, amount and date-time echo what was set on the request, and the other response getters
 * return fixed strings, where the real SDK's response carries what the gateway sent back.
 */
public class Checkout implements Serializable {

    private final MerchantRequestPayload merchantRequestPayload = new MerchantRequestPayload();
    private final MerchantResponsePayload merchantResponsePayload = new MerchantResponsePayload();

    public MerchantRequestPayload getMerchantRequestPayload() { return merchantRequestPayload; }

    public MerchantResponsePayload getMerchantResponsePayload() { return merchantResponsePayload; }

    public void setMerchantIdentifier(String value) { merchantRequestPayload.merchantIdentifier = value; }

    public void setTransactionIdentifier(String value) { merchantRequestPayload.transaction.identifier = value; }

    public void setTransactionReference(String value) { merchantRequestPayload.transaction.reference = value; }

    public void setTransactionType(String value) { merchantRequestPayload.transaction.type = value; }

    public void setTransactionSubType(String value) { merchantRequestPayload.transaction.subType = value; }

    public void setTransactionCurrency(String value) { merchantRequestPayload.transaction.currency = value; }

    public void setTransactionDateTime(String value) { merchantRequestPayload.transaction.dateTime = value; }

    public void setTransactionAmount(String value) { merchantRequestPayload.transaction.amount = value; }

    public void setConsumerIdentifier(String value) { merchantRequestPayload.consumerIdentifier = value; }

    public void setConsumerEmailID(String value) { merchantRequestPayload.consumerEmailID = value; }

    public void setConsumerMobileNumber(String value) { merchantRequestPayload.consumerMobileNumber = value; }

    public void setConsumerAccountNo(String value) { merchantRequestPayload.consumerAccountNo = value; }

    public void addCartItem(String identifier, String amount, String surchargeOrDiscountAmount, String skuId,
                            String description, String providerSku, String commissionAmount, String reference) {
        merchantRequestPayload.cart.add(identifier + ":" + amount);
    }

    public static class MerchantRequestPayload implements Serializable {
        String merchantIdentifier;
        String consumerIdentifier;
        String consumerEmailID;
        String consumerMobileNumber;
        String consumerAccountNo;
        final List<String> cart = new ArrayList<>();
        final Transaction transaction = new Transaction();

        public Transaction getTransaction() { return transaction; }

        @Override
        public String toString() {
            return "merchant=" + merchantIdentifier + " consumer=" + consumerIdentifier + " cart=" + cart
                    + " transaction=" + transaction.identifier + " " + transaction.type + "/" + transaction.subType
                    + " " + transaction.amount + " " + transaction.currency + " " + transaction.dateTime;
        }
    }

    public static class Transaction implements Serializable {
        String identifier;
        String reference;
        String type;
        String subType;
        String currency;
        String dateTime;
        String amount;

        public String getType() { return type; }

        public String getSubType() { return subType; }
    }

    /** the gateway's answer: the payment was not made */
    public class MerchantResponsePayload implements Serializable {
        private final PaymentMethod paymentMethod = new PaymentMethod();

        public String getMerchantCode() { return merchantRequestPayload.merchantIdentifier; }

        public String getMerchantTransactionIdentifier() { return merchantRequestPayload.transaction.identifier; }

        public String getMerchantTransactionRequestType() { return merchantRequestPayload.transaction.type; }

        public String getMerchantAdditionalDetails() { return ""; }

        public String getResponseType() { return "web"; }

        public String getTransactionState() { return "FAILED"; }

        public PaymentMethod getPaymentMethod() { return paymentMethod; }

        @Override
        public String toString() {
            return "merchantTransactionIdentifier=" + getMerchantTransactionIdentifier() + " status="
                    + paymentMethod.paymentTransaction.getStatusCode() + " " + paymentMethod.paymentTransaction.getStatusMessage();
        }
    }

    public class PaymentMethod implements Serializable {
        private final PaymentTransaction paymentTransaction = new PaymentTransaction();
        private final ACS acs = new ACS();
        private final OTP otp = new OTP();
        private final Error error = new Error();
        private final Authentication authentication = new Authentication();

        public String getBankSelectionCode() { return ""; }

        public String getInstrumentAliasName() { return ""; }

        public String getInstrumentToken() { return ""; }

        public String getToken() { return ""; }

        public PaymentTransaction getPaymentTransaction() { return paymentTransaction; }

        public ACS getACS() { return acs; }

        public OTP getOTP() { return otp; }

        public Error getError() { return error; }

        public Authentication getAuthentication() { return authentication; }
    }

    public class PaymentTransaction implements Serializable {
        private final Instruction instruction = new Instruction();
        String statusCode = "0399";
        String statusMessage = "FAILURE";

        public String getStatusCode() { return statusCode; }

        public String getStatusMessage() { return statusMessage; }

        public String getErrorMessage() { return "Payment not made"; }

        public String getAmount() { return merchantRequestPayload.transaction.amount; }

        public String getDateTime() { return merchantRequestPayload.transaction.dateTime; }

        public String getIdentifier() { return ""; }

        public String getBankReferenceIdentifier() { return ""; }

        public String getRefundIdentifier() { return ""; }

        public String getBalanceAmount() { return ""; }

        public Instruction getInstruction() { return instruction; }
    }

    public static class Instruction implements Serializable {
        public String getId() { return ""; }

        public String getStatusCode() { return ""; }

        public String getErrorcode() { return ""; }

        public String getErrordesc() { return ""; }
    }

    public static class ACS implements Serializable {
        public String getBankAcsFormName() { return ""; }

        public String getBankAcsHttpMethod() { return ""; }

        public String getBankAcsParams() { return ""; }

        public String getBankAcsUrl() { return ""; }
    }

    public static class OTP implements Serializable {
        public String getInitiator() { return ""; }

        public String getMessage() { return ""; }

        public String getNumberOfDigit() { return ""; }

        public String getTarget() { return ""; }

        public String getType() { return ""; }
    }

    public static class Error implements Serializable {
        public String getCode() { return "0399"; }

        public String getDesc() { return "Payment not made"; }
    }

    public static class Authentication implements Serializable {
        public String getType() { return ""; }

        public String getSubType() { return ""; }
    }
}
