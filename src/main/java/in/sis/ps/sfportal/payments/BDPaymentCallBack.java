/*
 * Receives payment outcome callbacks from the BillDesk SDK. When a status response arrives, it
 * passes the raw response text to BillDeskPaymentResponseActivity and closes the screen the SDK
 * supplied, while the other callbacks only log. The object holds no state, so its Parcelable
 * methods write and read nothing and rebuild a blank instance.
 */
package in.sis.ps.sfportal.payments;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.billdesk.sdk.LibraryPaymentStatusProtocol;

public class BDPaymentCallBack implements LibraryPaymentStatusProtocol ,Parcelable{

    public BDPaymentCallBack() {
    }

    public BDPaymentCallBack(Parcel in) {
    }

    public static final Creator CREATOR = new Creator() {
        @Override
        public BDPaymentCallBack createFromParcel(Parcel in) {
            return new BDPaymentCallBack(in);
        }

        @Override
        public BDPaymentCallBack[] newArray(int size) {
            return new BDPaymentCallBack[size];
        }
    };

    @Override
    public void paymentStatus(final String txnresponse, Activity nextScreen) {

        Log.d("BillDesk", txnresponse);

        // The response is passed unparsed under "paymentResponse", the exact key
        // BillDeskPaymentResponseActivity checks for; renaming it on one side only makes that
        // activity show nothing.
        Intent intent= new Intent(nextScreen,BillDeskPaymentResponseActivity.class);
        intent.putExtra("paymentResponse",txnresponse);
        nextScreen.startActivity(intent);
        // Finishing the SDK's screen after starting the result screen keeps back navigation from
        // returning into the payment flow.
        nextScreen.finish();
    }

    @Override
    public void tryAgain() {
        Log.d("BillDesk", "try again");
    }

    @Override
    public void onError(Exception e) {
        Log.d("BillDesk", String.valueOf(e.getMessage()));
    }

    @Override
    public void cancelTransaction() {
        Log.d("BillDesk", "Yes-----");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
