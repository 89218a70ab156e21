/*
 * RelativeLayout that measures itself square by passing its width constraint as the height
 * constraint too.
 */
package in.sis.ps.sfportal.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareLayout extends RelativeLayout {

    public SquareLayout(Context context)
    {
        super(context);
    }

    public SquareLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public SquareLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // For example, an exact 300px width spec also becomes the height spec, so the view is
        // 300px tall and the parent's height spec is ignored.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

}
