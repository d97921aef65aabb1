package selvazo.mobilenumbertracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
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
import android.os.Environment;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.File;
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

import selvazo.mobilenumbertracker.Activity.MobileNumberLocationTracActivity;
import selvazo.mobilenumbertracker.Activity.MobileNumberLocationTracDetailsActivity;
import selvazo.mobilenumbertracker.Activity.TrackOnMapsActivity;
import selvazo.mobilenumbertracker.apis.ApiRequestests;
import selvazo.mobilenumbertracker.apis.SQLiteDatabaseHandler;
import trackerapi.TrackerApiStub;

/** The jobs that call the tracker API, run against the stand-in in stubs/. */
@RunWith(RobolectricTestRunner.class)
public class TrackerJobsTest {
    private TrackerApiStub stub;

    @Before
    public void startStub() throws Exception {
        stub = new TrackerApiStub(0, TrackerApiStub.SERIES);
        ApiRequestests.BASE_URL = stub.baseUrl();
    }

    @After
    public void stopStub() {
        stub.stop();
    }

    /** Runs the main looper until done holds, so Retrofit's callbacks arrive. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static MobileNumberLocationTracActivity search(String number) throws InterruptedException {
        MobileNumberLocationTracActivity activity = Robolectric.buildActivity(MobileNumberLocationTracActivity.class).setup().get();
        activity.editMobileNumberSearch.setText(number);
        activity.imgLocateButtonbtn.performClick();
        waitFor(() -> activity.lilSearchValueDetails.getVisibility() == View.VISIBLE);
        return activity;
    }

    private static String latestAlertMessage() throws InterruptedException {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void searchShowsCircleAndOperatorAndStoresTheNumberOnce() throws Exception {
        MobileNumberLocationTracActivity activity = search("9810012345");
        assertEquals("9810012345", activity.textMobileNumber.getText().toString());
        assertEquals("Delhi", activity.textState.getText().toString());
        assertEquals("Airtel", activity.textServiceProvider.getText().toString());

        activity.imgLocateButtonbtn.performClick();
        waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) || !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, new SQLiteDatabaseHandler(activity).getAllSearchValues().size());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "backupname.db").exists());
    }

    @Test
    public void searchAlertsOnAnEmptyFieldWithoutACall() throws Exception {
        MobileNumberLocationTracActivity activity = Robolectric.buildActivity(MobileNumberLocationTracActivity.class).setup().get();
        activity.imgLocateButtonbtn.performClick();
        assertEquals("Please Enter Valid Mobile Number", latestAlertMessage());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof ProgressDialog);
        }
    }

    @Test
    public void searchAlertsOnAnUnsuccessfulAnswer() throws Exception {
        ApiRequestests.BASE_URL = stub.baseUrl() + "missing/";
        MobileNumberLocationTracActivity activity = Robolectric.buildActivity(MobileNumberLocationTracActivity.class).setup().get();
        activity.editMobileNumberSearch.setText("9810012345");
        activity.imgLocateButtonbtn.performClick();
        assertEquals(activity.getString(R.string.valid_mobile_number), latestAlertMessage());
    }

    @Test
    public void searchOfflineTellsTheUser() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MobileNumberLocationTracActivity activity = Robolectric.buildActivity(MobileNumberLocationTracActivity.class).setup().get();
        activity.editMobileNumberSearch.setText("9810012345");
        activity.imgLocateButtonbtn.performClick();
        assertEquals(activity.getString(R.string.no_internet), latestAlertMessage());
    }

    @Test
    public void detailsScreenShowsTheNumberItIsOpenedWith() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MobileNumberLocationTracDetailsActivity.class)
                .putExtra("mobile_number", "+91 98200 54321");
        MobileNumberLocationTracDetailsActivity activity = Robolectric.buildActivity(MobileNumberLocationTracDetailsActivity.class, intent).setup().get();
        waitFor(() -> activity.llSearchValueDetails.getVisibility() == View.VISIBLE);
        assertEquals("9820054321", ((TextView) activity.findViewById(R.id.txtMobileNumber)).getText().toString());
        assertEquals("Mumbai", ((TextView) activity.findViewById(R.id.txtState)).getText().toString());
        assertEquals("Vodafone", activity.textServiceProvider.getText().toString());
    }

    @Test
    public void detailsScreenAlertsWhenTheApiAnswersError() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MobileNumberLocationTracDetailsActivity.class)
                .putExtra("mobile_number", "1234567890");
        MobileNumberLocationTracDetailsActivity activity = Robolectric.buildActivity(MobileNumberLocationTracDetailsActivity.class, intent).setup().get();
        assertEquals(activity.getString(R.string.valid_mobile_number), latestAlertMessage());
        assertEquals(View.GONE, activity.llSearchValueDetails.getVisibility());
    }

    @Test
    public void pickedContactsNumberGoesIntoTheField() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        MobileNumberLocationTracActivity activity = Robolectric.buildActivity(MobileNumberLocationTracActivity.class).setup().get();
        activity.findViewById(R.id.imgContactsOpen).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_URI, pick.getData());

        RoboCursor cursor = new RoboCursor();
        cursor.setColumnNames(Arrays.asList(ContactsContract.CommonDataKinds.Phone.NORMALIZED_NUMBER, ContactsContract.CommonDataKinds.Phone.NUMBER));
        cursor.setResults(new Object[][]{{"+919810012345", "98100 12345"}});
        shadowOf(activity.getContentResolver()).setCursor(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, cursor);
        shadowOf(activity).receiveResult(pick, android.app.Activity.RESULT_OK,
                new Intent().setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, 7)));
        assertEquals("9810012345", activity.editMobileNumberSearch.getText().toString());
        assertTrue(cursor.selection.endsWith("7"));
    }

    @Test
    public void contactWithoutANumberAsksToPickAgain() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        MobileNumberLocationTracActivity activity = Robolectric.buildActivity(MobileNumberLocationTracActivity.class).setup().get();
        RoboCursor empty = new RoboCursor();
        empty.setColumnNames(Arrays.asList(ContactsContract.CommonDataKinds.Phone.NORMALIZED_NUMBER, ContactsContract.CommonDataKinds.Phone.NUMBER));
        empty.setResults(new Object[0][]);
        shadowOf(activity.getContentResolver()).setCursor(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, empty);
        activity.retrieveContacts_Number(activity, ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, 8));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Contact has no phone number. Select another one.", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Intent.ACTION_PICK, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void contactsPermissionIsAskedAndARefusalToasts() {
        MobileNumberLocationTracActivity activity = Robolectric.buildActivity(MobileNumberLocationTracActivity.class).setup().get();
        activity.findViewById(R.id.imgContactsOpen).performClick();
        assertEquals(Manifest.permission.READ_CONTACTS, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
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
        MobileNumberLocationTracActivity activity = search("9840012345");
        activity.findViewById(R.id.imgTrackOnMapButton).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(TrackOnMapsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("13.0827", intent.getStringExtra("lat"));
        assertEquals("80.2707", intent.getStringExtra("lng"));
        assertEquals("Place at 13.0827,80.2707", intent.getStringExtra("address"));

        TrackOnMapsActivity map = Robolectric.buildActivity(TrackOnMapsActivity.class, intent).setup().get();
        assertEquals("Place at 13.0827,80.2707", ((TextView) map.findViewById(R.id.txtAddress)).getText().toString());
        String url = shadowOf((WebView) map.findViewById(R.id.webMap)).getLastLoadedUrl();
        assertTrue(url, url.contains("13.0827") && url.contains("80.2707"));
    }
}
