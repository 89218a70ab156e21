/*
 * Turns the payment response text passed by BDPaymentCallBack into a modal result dialog whose
 * single button returns to HomeActivity. onCreate parses the extra as JSON and passes three
 * strings to showPaymentResponseDialog, which picks success or error styling and fills the texts.
 */
package in.sis.ps.sfportal.payments;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import in.sis.ps.sfportal.HomeActivity;
import in.sis.ps.sfportal.R;

import org.json.JSONObject;

/**
 * Shows only a dialog and sets no layout of its own. If "paymentResponse" is absent, nothing is
 * shown; if it is null or not valid JSON, the error dialog is shown with empty texts.
 */
public class BillDeskPaymentResponseActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            if (getIntent().hasExtra("paymentResponse")){
                JSONObject jsonObject = new JSONObject(getIntent().getStringExtra("paymentResponse"));

                // The same "message_title" value drives both the status test and the dialog title,
                // while "message" becomes the body; with message_title "SUCCESS" the success icon
                // and button are used and "SUCCESS" is also the title. A missing key gives "",
                // which gets the error styling.
                String paymentStatus = jsonObject.optString("message_title","");
                String txnRefID = jsonObject.optString("message_title","");
                String errorDescription = jsonObject.optString("message","");
                showPaymentResponseDialog(paymentStatus,txnRefID,errorDescription);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The catch also covers anything thrown while building the first dialog, in which case
            // this second call builds it again with empty texts.
            showPaymentResponseDialog("", "", "");
        }
    }
    private void showPaymentResponseDialog(String status,String message, String txnID) {
       final Dialog alertDialog = new Dialog(BillDeskPaymentResponseActivity.this, R.style.CustomDialog);
        // The dialog cannot be cancelled by the back key or an outside touch, so the button below
        // is the only way to close it.
        alertDialog.setCancelable(false);
        LayoutInflater layoutInflaterAndroid = LayoutInflater.from(BillDeskPaymentResponseActivity.this);
        View dialogView = layoutInflaterAndroid.inflate(R.layout.payment_alert_dialog, null);
        TextView tvTitle = (TextView) dialogView.findViewById(R.id.tv_title);
        TextView tvMessage = (TextView) dialogView.findViewById(R.id.tv_message);
        TextView tvButton = (TextView) dialogView.findViewById(R.id.tv_button);
        ImageView ivIcon = (ImageView) dialogView.findViewById(R.id.iv_icon);
        alertDialog.setContentView(dialogView);

        // The comparison ignores case, so "Success" also matches; any other value, including an
        // empty string, falls through to the error styling.
        if (status.equalsIgnoreCase("SUCCESS")){
            tvTitle.setText(message);
            tvButton.setBackgroundResource(R.drawable.payment_dialog_success_btn);
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                ivIcon.setImageDrawable(BillDeskPaymentResponseActivity.this.getDrawable(R.drawable.payment_success_icon));
            } else {
                ivIcon.setImageDrawable(getResources().getDrawable(R.drawable.payment_success_icon));
            }

        }else {
            tvTitle.setText(message);
            tvButton.setBackgroundResource(R.drawable.payment_dialog_error_btn);
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                ivIcon.setImageDrawable(BillDeskPaymentResponseActivity.this.getDrawable(R.drawable.payment_error_icon));
            } else {
                ivIcon.setImageDrawable(getResources().getDrawable(R.drawable.payment_error_icon));
            }

        }
        // The body is rendered as HTML, so markup in the server message is interpreted rather than
        // shown literally.
        tvMessage.setText(Html.fromHtml(txnID));
        alertDialog.show();

        //default button
        tvButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(BillDeskPaymentResponseActivity.this, HomeActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing HomeActivity
                // in the task instead of stacking another copy on top of them.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                BillDeskPaymentResponseActivity.this.startActivity(intent);
                alertDialog.dismiss();
            }
        });
    }
}
