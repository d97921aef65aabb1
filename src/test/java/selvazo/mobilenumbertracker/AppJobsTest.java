/*
 * Drives the app's screens under Robolectric against a TrackerApiStub server. Before each test,
 * the server's baseUrl replaces ApiRequestests.BASE_URL, and the server is stopped after the test.
 * Retrofit posts its callbacks to the main looper, so tests that wait for an API answer use
 * waitFor, which sleeps and idles the looper until a condition holds. The helpers open screens,
 * run a search, read the latest real alert, fake the contacts provider and read list rows. Each
 * test then checks one job through the visible views, the started intents and the database.
 */
package selvazo.mobilenumbertracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import selvazo.mobilenumbertracker.Activity.BlockNumberListActivity;
import selvazo.mobilenumbertracker.Activity.MainActivity;
import selvazo.mobilenumbertracker.Activity.MobileNumberLocationTracActivity;
import selvazo.mobilenumbertracker.Activity.MobileNumberLocationTracDetailsActivity;
import selvazo.mobilenumbertracker.Activity.SearchHistoryActivity;
import selvazo.mobilenumbertracker.Activity.TrackOnMapsActivity;
import selvazo.mobilenumbertracker.ModelClass.AddSearchDataToDb;
import selvazo.mobilenumbertracker.SubFile.Glob;
import selvazo.mobilenumbertracker.apis.ApiRequestests;
import selvazo.mobilenumbertracker.apis.SQLiteDatabaseHandler;
import selvazo.mobilenumbertracker.views.CustomEditTextView;
import trackerapi.TrackerApiStub;

/** The app's jobs through its own screens, with the tracker API stand-in of stubs/ on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class AppJobsTest {
    /**
     * Created fresh for each test and stopped in stopStub, so no test sees another's server.
     */
    private TrackerApiStub stub;

    @Before
    public void startStub() throws Exception {
        // The circles, operators and coordinates the tests below expect are the answers this
        // server gives.
        stub = new TrackerApiStub(0, TrackerApiStub.SERIES);
        // Set before any screen opens, because each Retrofit client copies BASE_URL when it is
        // built.
        ApiRequestests.BASE_URL = stub.baseUrl();
    }

    @After
    public void stopStub() {
        stub.stop();
    }

    /** Runs the main looper until done holds, so Retrofit's callbacks arrive. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Ten seconds. Past that, the assertion fails the test instead of letting it loop forever.
        long deadline = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            // The sleep lets the HTTP call progress on its own thread. idle then runs whatever
            // that call has posted to the main looper, including Retrofit's callback.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup runs the activity through create, start, resume and visible, so its views exist
        // and accept clicks at once.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static MobileNumberLocationTracActivity search(String number) throws InterruptedException {
        MobileNumberLocationTracActivity activity = open(MobileNumberLocationTracActivity.class, null);
        activity.editMobileNumberSearch.setText(number);
        activity.imgLocateButtonbtn.performClick();
        // Returns only once the details panel is visible. A number the server rejects keeps the
        // panel hidden and makes this time out.
        waitFor(() -> activity.lilSearchValueDetails.getVisibility() == View.VISIBLE);
        return activity;
    }

    private static String alertMessage() throws InterruptedException {
        // ProgressDialog extends AlertDialog, so the loading dialog also counts as the latest
        // alert. It is skipped so the message read is the real alert's.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static Intent details(String number) {
        return new Intent(RuntimeEnvironment.getApplication(), MobileNumberLocationTracDetailsActivity.class)
                .putExtra("mobile_number", number);
    }

    private static void contacts(Activity activity, Object[][] rows) {
        // Every query on Phone.CONTENT_URI now returns these rows, whatever contact it asks for.
        // Each row holds the normalized number, then the number as written.
        RoboCursor cursor = new RoboCursor();
        cursor.setColumnNames(Arrays.asList(Phone.NORMALIZED_NUMBER, Phone.NUMBER));
        cursor.setResults(rows);
        shadowOf(activity.getContentResolver()).setCursor(Phone.CONTENT_URI, cursor);
    }

    private static List<String> rows(RecyclerView list) {
        // Idles first so the pending layout has placed the adapter's rows. Only attached children
        // are read, and the number is taken from the view with id txtPlaceName.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(R.id.txtPlaceName)).getText().toString());
        }
        return texts;
    }

    private static Intent clicked(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // getNextStartedActivity removes the intent it returns, so each call sees only the start
        // caused by its own click.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void homeScreenLeadsToEveryScreenAndLink() {
        MainActivity home = open(MainActivity.class, null);
        assertEquals(MobileNumberLocationTracActivity.class.getName(), clicked(home, R.id.btnSearchNumber).getComponent().getClassName());
        assertEquals(SearchHistoryActivity.class.getName(), clicked(home, R.id.btnSearchHistory).getComponent().getClassName());
        assertEquals(BlockNumberListActivity.class.getName(), clicked(home, R.id.btnBlockList).getComponent().getClassName());
        Intent rate = clicked(home, R.id.btnRateApp);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(Uri.parse(Glob.app_link), rate.getData());
        assertEquals(Uri.parse(Glob.acc_link), clicked(home, R.id.btnMoreApps).getData());
        assertEquals(Uri.parse(Glob.privacy_link), clicked(home, R.id.btnPrivacyPolicy).getData());
        // The share button starts a chooser; the send intent MainActivity built sits inside it as
        // EXTRA_INTENT.
        Intent share = clicked(home, R.id.btnShareApp).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Glob.app_name + "\n" + Glob.app_link, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void searchShowsCircleAndOperatorAndStoresTheNumberOnce() throws Exception {
        MobileNumberLocationTracActivity activity = search("9810012345");
        assertEquals("9810012345", activity.textMobileNumber.getText().toString());
        assertEquals("Delhi", activity.textState.getText().toString());
        assertEquals("Airtel", activity.textServiceProvider.getText().toString());
        // A successful search leaves backupname.db in the app's files directory and none on
        // external storage.
        assertTrue(new File(activity.getFilesDir(), "backupname.db").exists());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "backupname.db").exists());

        // Searching the same number again must not add a second history row. The test waits for
        // the progress dialog to close, because the panel is already visible and cannot signal the
        // second answer.
        activity.imgLocateButtonbtn.performClick();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, new SQLiteDatabaseHandler(activity).getAllSearchValues().size());
    }

    @Test
    public void searchAlertsOnAnEmptyFieldWithoutACall() throws Exception {
        // A blank field alerts at once. The loop then checks that no ProgressDialog was ever
        // shown, meaning no request was made.
        open(MobileNumberLocationTracActivity.class, null).imgLocateButtonbtn.performClick();
        assertEquals("Please Enter Valid Mobile Number", alertMessage());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof ProgressDialog);
        }
    }

    @Test
    public void searchAlertsOnAnUnsuccessfulAnswerAndWhenOffline() throws Exception {
        MobileNumberLocationTracActivity activity = open(MobileNumberLocationTracActivity.class, null);
        // The server answers this number with an error. The screen then alerts
        // valid_mobile_number, keeps the details hidden and stores nothing.
        activity.editMobileNumberSearch.setText("1234567890");
        activity.imgLocateButtonbtn.performClick();
        assertEquals(activity.getString(R.string.valid_mobile_number), alertMessage());
        assertEquals(View.GONE, activity.lilSearchValueDetails.getVisibility());
        assertTrue(new SQLiteDatabaseHandler(activity).getAllSearchValues().isEmpty());

        // Clears the recorded alerts so alertMessage waits for a new one instead of returning the
        // previous message.
        ShadowAlertDialog.reset();
        // This path is not served, and the resulting HTTP failure gives the same alert as an error
        // answer.
        ApiRequestests.BASE_URL = stub.baseUrl() + "missing/";
        activity.editMobileNumberSearch.setText("9810012345");
        activity.imgLocateButtonbtn.performClick();
        assertEquals(activity.getString(R.string.valid_mobile_number), alertMessage());

        // A null active network makes Utills.isNetworkAvailable return false, so the no_internet
        // alert appears even though BASE_URL still points at the missing path.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity.imgLocateButtonbtn.performClick();
        assertEquals(activity.getString(R.string.no_internet), alertMessage());
    }

    @Test
    public void detailsScreenShowsTheNumberItIsOpenedWith() throws Exception {
        // The number is opened written with +91 and spaces, yet the screen shows the ten digits
        // 9820054321 together with that number's circle and operator.
        MobileNumberLocationTracDetailsActivity activity = open(MobileNumberLocationTracDetailsActivity.class, details("+91 98200 54321"));
        waitFor(() -> activity.llSearchValueDetails.getVisibility() == View.VISIBLE);
        assertEquals("9820054321", ((TextView) activity.findViewById(R.id.txtMobileNumber)).getText().toString());
        assertEquals("Mumbai", ((TextView) activity.findViewById(R.id.txtState)).getText().toString());
        assertEquals("Vodafone", activity.textServiceProvider.getText().toString());
    }

    @Test
    public void detailsScreenAlertsWhenTheApiAnswersError() throws Exception {
        MobileNumberLocationTracDetailsActivity activity = open(MobileNumberLocationTracDetailsActivity.class, details("1234567890"));
        // No waitFor on the panel here, because after an error answer the panel never becomes
        // visible.
        assertEquals(activity.getString(R.string.valid_mobile_number), alertMessage());
        assertEquals(View.GONE, activity.llSearchValueDetails.getVisibility());
    }

    @Test
    public void pickedContactsNumberGoesIntoTheField() {
        // Because READ_CONTACTS is already granted, the contacts icon goes straight to the picker
        // instead of asking for permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        MobileNumberLocationTracActivity activity = open(MobileNumberLocationTracActivity.class, null);
        activity.findViewById(R.id.imgContactsOpen).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(Contacts.CONTENT_URI, pick.getData());

        contacts(activity, new Object[][]{{"+919810012345", "98100 12345"}});
        // The picked contact's normalized number +919810012345 ends up in the field as 9810012345.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(ContentUris.withAppendedId(Contacts.CONTENT_URI, 7)));
        assertEquals("9810012345", activity.editMobileNumberSearch.getText().toString());
    }

    @Test
    public void contactWithoutANumberAsksToPickAgain() {
        MobileNumberLocationTracActivity activity = open(MobileNumberLocationTracActivity.class, null);
        contacts(activity, new Object[0][]);
        // Called directly with a contact whose phone query returns no rows, which leads to the
        // alert below.
        activity.retrieveContacts_Number(activity, ContentUris.withAppendedId(Contacts.CONTENT_URI, 8));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Contact has no phone number. Select another one.", shadowOf(dialog).getMessage().toString());
        // Pressing OK on the alert starts a new contact pick.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Intent.ACTION_PICK, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void contactsPermissionIsAskedAndARefusalToasts() {
        MobileNumberLocationTracActivity activity = open(MobileNumberLocationTracActivity.class, null);
        activity.findViewById(R.id.imgContactsOpen).performClick();
        // Without the grant, the same icon requests READ_CONTACTS instead of opening the picker.
        assertEquals(Manifest.permission.READ_CONTACTS, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // The request code passed in must be the one the screen checks, or the refusal would not
        // reach the toast.
        activity.onRequestPermissionsResult(1212, new String[]{Manifest.permission.READ_CONTACTS}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permission denied to read contacts", ShadowToast.getTextOfLatestToast());
    }

    /** The device's geocoder: names the place by the coordinates it is asked for. */
    @Implements(Geocoder.class)
    public static class PlaceGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.getDefault());
            address.setAddressLine(0, "Place at " + latitude + "," + longitude);
            return Collections.singletonList(address);
        }
    }

    @Test
    @Config(shadows = PlaceGeocoder.class)
    public void trackOnMapShowsTheNumbersPlace() throws Exception {
        // Searches a number the server places at 13.0827, 80.2707, then taps the track button; its
        // intent carries both coordinates as strings plus the geocoded address.
        Intent intent = clicked(search("9840012345"), R.id.imgTrackOnMapButton);
        assertEquals(TrackOnMapsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("13.0827", intent.getStringExtra("lat"));
        assertEquals("80.2707", intent.getStringExtra("lng"));
        assertEquals("Place at 13.0827,80.2707", intent.getStringExtra("address"));

        TrackOnMapsActivity map = open(TrackOnMapsActivity.class, intent);
        assertEquals("Place at 13.0827,80.2707", ((TextView) map.findViewById(R.id.txtAddress)).getText().toString());
        // Checks only that both coordinates appear in the loaded URL, not the URL's exact form.
        String url = shadowOf((WebView) map.findViewById(R.id.webMap)).getLastLoadedUrl();
        assertTrue(url, url.contains("13.0827") && url.contains("80.2707"));
    }

    @Test
    public void historyListsSearchedNumbersAndOpensTheirDetails() throws Exception {
        search("9810012345");
        search("9820054321");
        SearchHistoryActivity history = open(SearchHistoryActivity.class, null);
        RecyclerView list = history.findViewById(R.id.rvSearchHistory);
        // Two searches give two history rows in the order they were made, since readAll sorts by
        // id.
        assertEquals(Arrays.asList("9810012345", "9820054321"), rows(list));
        // Tapping row 1 opens details for that row's number, the second one searched.
        list.getChildAt(1).performClick();
        Intent opened = shadowOf(history).getNextStartedActivity();
        assertEquals(MobileNumberLocationTracDetailsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("9820054321", opened.getStringExtra("mobile_number"));
    }

    @Test
    public void blockListAddsAndDeletesNumbers() {
        BlockNumberListActivity block = open(BlockNumberListActivity.class, null);
        for (String number : new String[]{"9810012345", "9820054321"}) {
            ((EditText) block.findViewById(R.id.editBlockNumber)).setText(number);
            block.findViewById(R.id.btnBlockNumber).performClick();
        }
        RecyclerView list = block.findViewById(R.id.rvBlockList);
        // Each click stored its number, so both rows show before anything is deleted.
        assertEquals(2, rows(list).size());
        // Deleting row 0 leaves only the second number, both in the current list and in a newly
        // opened screen that reads the database again.
        list.getChildAt(0).findViewById(R.id.imgDelete).performClick();
        assertEquals(Collections.singletonList("9820054321"), rows(list));
        assertEquals(Collections.singletonList("9820054321"), rows(open(BlockNumberListActivity.class, null).findViewById(R.id.rvBlockList)));
    }

    @Test
    public void isNewSearchValueIsTrueOnlyForANumberNotStored() {
        // Each test runs with a new application, so this database starts without either number.
        SQLiteDatabaseHandler db = new SQLiteDatabaseHandler(RuntimeEnvironment.getApplication());
        assertTrue(db.isNewSearchValue("9810012345"));
        db.addSearchValue(new AddSearchDataToDb("9810012345"));
        assertFalse(db.isNewSearchValue("9810012345"));
        assertTrue(db.isNewSearchValue("9820054321"));
    }

    @Test
    public void backKeyScrollsTheAttachedViewToTheTopAndClearsItsFocus() {
        MobileNumberLocationTracActivity activity = open(MobileNumberLocationTracActivity.class, null);
        CustomEditTextView field = (CustomEditTextView) activity.editMobileNumberSearch;
        View details = activity.lilSearchValueDetails;
        // The details panel is made visible and focusable, then scrolled down 40 pixels, so the
        // back key has something to undo.
        details.setVisibility(View.VISIBLE);
        details.setFocusableInTouchMode(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(details.requestFocus());
        details.scrollTo(0, 40);
        field.setScrollView(details);
        // A back key delivered before the IME sees it returns the attached view to scroll 0 and
        // clears its focus.
        field.onKeyPreIme(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(0, details.getScrollY());
        assertFalse(details.isFocused());
    }
}
