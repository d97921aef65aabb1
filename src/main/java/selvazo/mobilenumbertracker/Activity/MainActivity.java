/*
 * Wires the home screen's seven buttons to one click handler that branches on the view id. Three
 * buttons start the app's own screens, and three open Glob's links through an ACTION_VIEW intent.
 * The last one offers Glob's name and link through a share chooser.
 */
package selvazo.mobilenumbertracker.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import selvazo.mobilenumbertracker.R;
import selvazo.mobilenumbertracker.SubFile.Glob;

/**
 * The home screen: leads to every screen of the app and to Glob's links.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Each id here needs a matching branch in onClick, or tapping it does nothing. An id
        // missing from activity_main makes findViewById return null, and the loop then throws.
        int[] buttons = {R.id.btnSearchNumber, R.id.btnSearchHistory, R.id.btnBlockList,
                R.id.btnRateApp, R.id.btnMoreApps, R.id.btnPrivacyPolicy, R.id.btnShareApp};
        for (int id : buttons) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnSearchNumber) {
            startActivity(new Intent(this, MobileNumberLocationTracActivity.class));
        } else if (id == R.id.btnSearchHistory) {
            startActivity(new Intent(this, SearchHistoryActivity.class));
        } else if (id == R.id.btnBlockList) {
            startActivity(new Intent(this, BlockNumberListActivity.class));
        } else if (id == R.id.btnRateApp) {
            openLink(Glob.app_link);
        } else if (id == R.id.btnMoreApps) {
            openLink(Glob.acc_link);
        } else if (id == R.id.btnPrivacyPolicy) {
            openLink(Glob.privacy_link);
        } else if (id == R.id.btnShareApp) {
            // The chooser wraps this intent, so the activity that actually starts carries it in
            // EXTRA_INTENT. The subject is the app name, and the text is the name and the link on
            // two lines.
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_SUBJECT, Glob.app_name);
            share.putExtra(Intent.EXTRA_TEXT, Glob.app_name + "\n" + Glob.app_link);
            startActivity(Intent.createChooser(share, getString(R.string.share_app)));
        }
    }

    private void openLink(String link) {
        // Uri.parse does no validation. If no installed app handles the view intent, startActivity
        // throws ActivityNotFoundException.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }
}
