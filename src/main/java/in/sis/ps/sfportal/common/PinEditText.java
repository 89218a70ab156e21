package in.sis.ps.sfportal.common;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * The digit field of the PIN and OTP screens (pin_layout, otpverify_frag). Its length, input type
 * and "done" action come from the layout; PinFragment switches the input type in code.
 */
public class PinEditText extends AppCompatEditText {

    public PinEditText(Context context) {
        super(context);
    }

    public PinEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
