/*
 * Edit text that uses a regular asset font, set up through the same constructor pattern as the
 * text views. It can also hold one extra view that is scrolled to the top and loses focus when
 * Back reaches this field before the keyboard does. Callers attach that view with setScrollView;
 * until then, key handling is the normal EditText handling.
 */
package selvazo.mobilenumbertracker.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import selvazo.mobilenumbertracker.Common.Utills;

public class CustomEditTextView extends EditText {

    String typeFace  = "fonts/raleway_regular.ttf";
    /**
     * View to reset on Back; while null, onKeyPreIme only delegates.
     */
    private View v =null;
    public CustomEditTextView(Context context) {
        super(context);
        // Skip loading the custom font when running in the layout preview
        if (isInEditMode() || TextUtils.isEmpty(typeFace))
            return;

        setFont();

    }

    public CustomEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (isInEditMode() || TextUtils.isEmpty(typeFace))
            return;

        setFont();
    }

    public CustomEditTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (isInEditMode() || TextUtils.isEmpty(typeFace))
            return;

        setFont();
    }

    private void setFont() {
        // Uses Utills.SetCustomFont, a different helper from the SetCustomFontTypeface that the
        // text views call.
        setTypeface(Utills.SetCustomFont(typeFace, getContext()));
    }

    public void setScrollView(View v){
        this.v =v;
    }
    /**
     * On Back-button press, scroll the attached view to the top and clear its focus
     */
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // onKeyPreIme runs before the input method handles the key, so this reset happens as the
        // keyboard is dismissed. The condition checks only the key code, so it matches both the
        // press and the release event.
        if (v != null && event != null && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            v.scrollTo(0, 0);
            v.clearFocus();
        }
        // Returning the superclass result keeps the default Back behaviour, so the keyboard still
        // closes.
        return super.onKeyPreIme(keyCode, event);
    }

}
