/*
 * Shows the address text from the intent and loads a map page for lat and lng in a WebView. The
 * coordinates arrive as strings and are pasted into the URL exactly as sent, so their text form is
 * what the map receives.
 */
package selvazo.mobilenumbertracker.Activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import selvazo.mobilenumbertracker.R;

/**
 * Shows the place of a tracked number: extras "lat", "lng" and "address".
 */
public class TrackOnMapsActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_track_on_maps);
        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // A missing extra yields null, and string concatenation turns null into the text "null"
        // inside the URL.
        String lat = getIntent().getStringExtra("lat");
        String lng = getIntent().getStringExtra("lng");
        ((TextView) findViewById(R.id.txtAddress)).setText(getIntent().getStringExtra("address"));

        WebView webMap = findViewById(R.id.webMap);
        webMap.getSettings().setJavaScriptEnabled(true);
        // The map page centred on the place, with a marker there.
        webMap.loadUrl("https://www.openstreetmap.org/?mlat=" + lat + "&mlon=" + lng + "#map=12/" + lat + "/" + lng);
    }
}
