/*
 * Keeps at most one progress dialog per screen. ShowProgressDialog first calls hideProgressDialog,
 * so a second call replaces the open dialog instead of stacking another. Because
 * setCancelable(false) is set, the back key cannot close it; only hideProgressDialog does, and
 * that may be called any number of times.
 */
package selvazo.mobilenumbertracker.Activity;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * Base of the app's screens: the progress dialog shown while an API call runs.
 */
public class BaseActivity extends Activity {
    private ProgressDialog progressDialog;

    public void ShowProgressDialog(Activity activity, String message) {
        hideProgressDialog();
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }
}
