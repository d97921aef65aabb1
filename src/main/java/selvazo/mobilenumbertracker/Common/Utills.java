/*
 * Static helpers shared by the screens: a blank check used before storing or searching numbers, an
 * alert with one OK button, keyboard hiding, a connectivity check that can alert and close the
 * screen, and font loading from assets. None of them keeps state; each works on the Activity or
 * Context the caller passes.
 */
package selvazo.mobilenumbertracker.Common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import selvazo.mobilenumbertracker.R;

public class Utills {

    /**
     * True for null, empty or blank text.
     */
    public static boolean CheckNullOrBlank(String value) {
        // trim strips leading and trailing whitespace and control characters, so "  \t" counts as
        // blank and " 98 " does not.
        return value == null || value.trim().length() == 0;
    }

    public static void showAlert(Activity activity, String title, String message) {
        showAlert(activity, title, message, null);
    }

    /**
     * onOk may be null, in which case OK only dismisses the alert. The public overload always
     * passes null.
     */
    private static void showAlert(Activity activity, String title, String message, DialogInterface.OnClickListener onOk) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, onOk)
                .show();
    }

    public static void hideKeyBoard(View view, Activity activity) {
        // Does nothing when either the service or the view is missing. The view must be attached,
        // because hiding the keyboard needs its window token.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * True when a network is connected. When none is, showAlert tells the user so, and
     * finishActivity closes the screen once the alert is dismissed.
     */
    public static boolean isNetworkAvailable(final Activity activity, boolean showAlert, final boolean finishActivity) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network takes the same offline path as a network that exists but is not
        // connected.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            return true;
        }
        if (showAlert) {
            // The alert is shown and false is returned at once. Finishing happens later, and only
            // when the user presses OK with finishActivity set.
            showAlert(activity, "", activity.getString(R.string.no_internet), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (finishActivity) {
                        activity.finish();
                    }
                }
            });
        }
        return false;
    }

    public static Typeface SetCustomFontTypeface(String path, Context context) {
        // createFromAsset throws when the path names no font in the app's assets.
        return Typeface.createFromAsset(context.getAssets(), path);
    }

    /**
     * Only delegates, so both method names give the same Typeface.
     */
    public static Typeface SetCustomFont(String path, Context context) {
        return SetCustomFontTypeface(path, context);
    }
}
