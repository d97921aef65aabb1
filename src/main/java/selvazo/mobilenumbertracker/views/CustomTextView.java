/*
 * Text view that draws its text in a regular font loaded from the app's assets. It applies the
 * font once at construction and skips it in the layout editor preview, the same way the bold
 * variant does.
 */
package selvazo.mobilenumbertracker.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import selvazo.mobilenumbertracker.Common.Utills;

public class CustomTextView extends TextView {

    /**
     * Asset path for this view's font; it is already set by the time the constructor body checks
     * it.
     */
    String typeFace  = "fonts/raleway_regular.ttf";

    public CustomTextView(Context context) {
        super(context);
        // Skip loading the custom font when running in the layout preview
        if (isInEditMode() || TextUtils.isEmpty(typeFace))
            return;

        setFont();

    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (isInEditMode() || TextUtils.isEmpty(typeFace))
            return;

        setFont();
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (isInEditMode() || TextUtils.isEmpty(typeFace))
            return;

        setFont();
    }

    /**
     * Runs only from the constructors, so a later setTypeface call replaces this font.
     */
    private void setFont() {
        setTypeface(Utills.SetCustomFontTypeface(typeFace, getContext()));
    }
}
