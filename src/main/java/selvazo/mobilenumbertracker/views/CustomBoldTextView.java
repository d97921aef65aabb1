/*
 * Text view that draws its text in a bold font loaded from the app's assets. Each of the three
 * constructors first lets TextView build itself, then calls setFont unless the view is rendering
 * in the layout editor preview.
 */
package selvazo.mobilenumbertracker.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import selvazo.mobilenumbertracker.Common.Utills;

public class CustomBoldTextView extends TextView {

    /**
     * Asset-relative font path. Field initialisers run as soon as super() returns, so the path is
     * already set when each constructor checks it.
     */
    String typeFace = "fonts/raleway_bold.ttf";

    public CustomBoldTextView(Context context) {
        super(context);
        // Skip loading the custom font when running in the layout preview
        if (isInEditMode() || TextUtils.isEmpty(typeFace))
            return;

        setFont();

    }

    public CustomBoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (isInEditMode() || TextUtils.isEmpty(typeFace))
            return;

        setFont();
    }

    public CustomBoldTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (isInEditMode() || TextUtils.isEmpty(typeFace))
            return;

        setFont();
    }

    /**
     * Passes the path to Utills.SetCustomFontTypeface and applies the typeface it returns.
     */
    private void setFont() {
        setTypeface(Utills.SetCustomFontTypeface(typeFace, getContext()));
    }

}
