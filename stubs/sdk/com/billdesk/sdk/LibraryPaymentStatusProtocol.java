/*
 * STAND-IN for the BillDesk payment SDK's status callback (com.billdesk.sdk.LibraryPaymentStatusProtocol),
 * which cannot be had here: the app hands an implementation to PaymentOptions as a Parcelable
 * extra "callback", and the gateway reports its outcome through it.
 */
package com.billdesk.sdk;

import android.app.Activity;

public interface LibraryPaymentStatusProtocol {

    void paymentStatus(String txnresponse, Activity nextScreen);

    void tryAgain();

    void onError(Exception e);

    void cancelTransaction();
}
