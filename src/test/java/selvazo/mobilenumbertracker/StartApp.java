/*
 * Starts a TrackerApiStub server on a system-chosen port, points the app at it, builds the
 * package's launcher activity through Robolectric, and prints every TextView's text from its
 * content view, depth first, before stopping the server.
 */
package selvazo.mobilenumbertracker;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import selvazo.mobilenumbertracker.apis.ApiRequestests;
import trackerapi.TrackerApiStub;

/**
 * The README's start command, not a test: Robolectric hosts the app from its launcher activity,
 * with the tracker API stand-in on 127.0.0.1, and this prints what the home screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        TrackerApiStub stub = new TrackerApiStub(0, TrackerApiStub.SERIES);
        // This is set before the activity is built, so any request made during setup goes to the
        // local server.
        ApiRequestests.BASE_URL = stub.baseUrl();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setup() runs the activity through create, start and resume, so its views exist before
        // printing.
        Activity home = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        print(home.findViewById(android.R.id.content));
        stub.stop();
    }

    private static void print(View view) {
        // Buttons and other TextView subclasses print here; leaf views of other kinds print
        // nothing.
        if (view instanceof TextView) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
