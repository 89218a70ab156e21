/*
 * STAND-IN for the Paynimo payment SDK's payment screen (com.paynimo.android.payment.PaymentModesActivity),
 * which cannot be had here. It takes no payment: it returns at once with RESULT_OK and the
 * "checkoutData" it was given, whose answer says the payment was not made (see Checkout).
 */
package com.paynimo.android.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PaymentModesActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtra("checkoutData", getIntent().getSerializableExtra("checkoutData")));
        finish();
    }
}
