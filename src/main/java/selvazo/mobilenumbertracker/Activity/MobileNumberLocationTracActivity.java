/*
 * Lets the user type or pick a phone number, posts it as a JSON body {"mobile": ...} to the
 * tracker API through Retrofit, and shows the returned mobile, circle code and operator in a panel
 * that stays hidden until a usable response arrives. The response is kept in trackersResonseModel
 * and its coordinates in latitude and longitude. The map button later reverse-geocodes those
 * coordinates and forwards them to TrackOnMapsActivity. Picking a contact goes through a
 * READ_CONTACTS permission request, the system contact picker and onActivityResult, which fills
 * the search field. Each newly searched number is saved through SQLiteDatabaseHandler, and the
 * database file is then copied into app storage.
 */
package selvazo.mobilenumbertracker.Activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import selvazo.mobilenumbertracker.Common.Utills;
import selvazo.mobilenumbertracker.ModelClass.AddSearchDataToDb;
import selvazo.mobilenumbertracker.ModelClass.GetMobileNumberTrackersResonseModel;
import selvazo.mobilenumbertracker.R;
import selvazo.mobilenumbertracker.apis.APIInterfaces;
import selvazo.mobilenumbertracker.apis.ApiRequestests;
import selvazo.mobilenumbertracker.apis.SQLiteDatabaseHandler;

public class MobileNumberLocationTracActivity extends BaseActivity implements View.OnClickListener {
    public EditText editMobileNumberSearch;
    public ImageView imgLocateButtonbtn;
    public LinearLayout lilSearchValueDetails;
    /**
     * Set to this activity in onCreate; the alerts, dialogs and intents below use it as their
     * context, so none of them may run before onCreate.
     */
    public Activity activity = null;

    /**
     * Coordinates of the last usable response. They stay 0.0 until a response carries them, and
     * GetCurrentLiveAddress treats a zero latitude as having no location.
     */
    public double latitude = 0.0, longitude = 0.0;
    /**
     * Last non-error response body. It is null until one arrives, and the map button ignores
     * clicks while it is null.
     */
    public GetMobileNumberTrackersResonseModel trackersResonseModel = null;

    private ImageView imgContactsOpenbtn;
    private ImageView imgTrackOnMapBtn;
    public TextView textMobileNumber, textState, textServiceProvider;
    private SQLiteDatabaseHandler db;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_number_location_trac);
        activity = this;
        // Created before any click can start a request, so AddValuesInDataBase always has a
        // handler when the first response arrives.
        db=new SQLiteDatabaseHandler(this);

        initComposData();
    }

    private void initComposData() {
        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        lilSearchValueDetails = findViewById(R.id.llSearchValueDetails);
        // Kept hidden until a non-error response fills the text views.
        lilSearchValueDetails.setVisibility(View.GONE);

        editMobileNumberSearch = findViewById(R.id.editMobileNumberSearch);
        imgContactsOpenbtn = findViewById(R.id.imgContactsOpen);
        imgLocateButtonbtn = findViewById(R.id.imgLocateButton);
        imgTrackOnMapBtn = findViewById(R.id.imgTrackOnMapButton);

        textMobileNumber = findViewById(R.id.txtMobileNumber);
        textState = findViewById(R.id.txtState);
        textServiceProvider = findViewById(R.id.txtServiceProvider);

        imgLocateButtonbtn.setOnClickListener(this);
        imgTrackOnMapBtn.setOnClickListener(this);
        imgContactsOpenbtn.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onResume() {

        super.onResume();
    }

    /**
     * Any Throwable from the check counts as not granted, so the caller falls back to asking for
     * the permission.
     */
    private boolean checkedPermission() {
        boolean granted = false;
        try {
            granted = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
        } catch (Throwable e) {
            granted = false;
        }
        return granted;
    }

    private void requestedPermission() {
        try {
            // 1212 is the request code that onRequestPermissionsResult matches, so changing one
            // means changing the other.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, 1212);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows a progress dialog, posts params as a JSON body and handles the reply on Retrofit's
     * callback. Every path through both callbacks hides the dialog first.
     */
    public void getMobileNumber_TrackerDataApi(JSONObject params) {
        ShowProgressDialog(activity, getString(R.string.please_wait));
        APIInterfaces apiInterfaces = ApiRequestests.ApiClientGetMobileNumberTracker().create(APIInterfaces.class);
        Call<GetMobileNumberTrackersResonseModel> getMobileNumberTrackResponseCall = apiInterfaces.getMobileNumberTrackerApi(
                RequestBody.create(MediaType.parse("application/json"), String.valueOf(params)));
        getMobileNumberTrackResponseCall.enqueue(new Callback<GetMobileNumberTrackersResonseModel>() {
            @Override
            public void onResponse(Call<GetMobileNumberTrackersResonseModel> call, Response<GetMobileNumberTrackersResonseModel> response) {
                hideProgressDialog();
                // The keyboard is hidden on every response, error or not, but not when the request
                // fails.
                Utills.hideKeyBoard(imgLocateButtonbtn, activity);
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        // An error flag of 1 marks an invalid number. The alert is shown and the
                        // method returns before the stored response, the panel or the database are
                        // touched, so an earlier result stays on screen and usable by the map
                        // button.
                        if (response.body().getError() != null && response.body().getError() == 1) {
                            Utills.showAlert(activity, "", getString(R.string.valid_mobile_number));
                            return;
                        }
                        // Reset so that a response without lat or lon does not reuse coordinates
                        // from the previous search.
                        latitude = longitude = 0.0;
                        trackersResonseModel = response.body();
                        lilSearchValueDetails.setVisibility(View.VISIBLE);
                        if (response.body().getMobile() != null) {
                            textMobileNumber.setText(response.body().getMobile());
                        }
                        if (response.body().getCircleCode() != null) {
                            textState.setText(response.body().getCircleCode());
                        }
                        if (response.body().getOperator() != null) {
                            textServiceProvider.setText(response.body().getOperator());
                        }

                        if (response.body().getLat() != null) {
                            latitude = response.body().getLat();
                        }
                        if (response.body().getLon() != null) {
                            longitude = response.body().getLon();
                        }

                        // Reached only for a successful body without the error flag, so failed
                        // lookups are never recorded.
                        AddValuesInDataBase();
                    }


                } else {
                    // Retrofit gives a null body for unsuccessful responses, so this alert shows
                    // for any non-2xx status.
                    if (response.body() == null) {
                        Utills.showAlert(activity, "", getString(R.string.valid_mobile_number));
                    }

                }
            }

            @Override
            public void onFailure(Call<GetMobileNumberTrackersResonseModel> call, Throwable t) {
                hideProgressDialog();
                Utills.showAlert(activity, "", getString(R.string.request_failed));
            }
        });
    }
    /**
     * Saves the search field's current text, not the trimmed value that was sent, and only when
     * isNewSearchValue reports it as unseen. The database copy runs only after such an insert, so
     * repeating a search neither adds a row nor refreshes the copy.
     */
    public void AddValuesInDataBase(){
        if(db.isNewSearchValue(editMobileNumberSearch.getText().toString()))
        {

            db.addSearchValue(new AddSearchDataToDb(editMobileNumberSearch.getText().toString()));

            try {
                // exportDatabase resolves this name with getDatabasePath and copies nothing when
                // no such file exists.
                exportDatabase("MobileNumberLocationTrackerDB");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    @Override
    public void onClick(View v) {
        // The buttons are told apart by reference, matching the three views registered in
        // initComposData.
        if (v == imgLocateButtonbtn) {
            // Only blank input is rejected here. Any other text is sent, and the server's error
            // flag decides whether it is valid.
            if (Utills.CheckNullOrBlank(editMobileNumberSearch.getText().toString().trim())) {
                Utills.showAlert(activity, "", "Please Enter Valid Mobile Number");
            } else {
                // No request is made when isNetworkAvailable returns false.
                if (Utills.isNetworkAvailable(activity, true, false)) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("mobile", editMobileNumberSearch.getText().toString().trim());
                        getMobileNumber_TrackerDataApi(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (v == imgContactsOpenbtn) {
            // Without the permission, the picker is opened later from onRequestPermissionsResult
            // once the user grants it.
            if (checkedPermission()) {
                getReadContactsFn();
            } else {
                requestedPermission();
            }

        } else if (v == imgTrackOnMapBtn) {
            if (trackersResonseModel != null) {
                Intent intent = new Intent(activity, TrackOnMapsActivity.class);
                // getLat and getLon return boxed values (the callback null-checks them), so a
                // missing coordinate becomes the string "null" here, while the address lookup
                // below uses the 0.0 fields instead.
                String latitude = String.valueOf(trackersResonseModel.getLat());
                String longitude = String.valueOf(trackersResonseModel.getLon());
                String address = GetCurrentLiveAddress();

                startActivity(intent
                        .putExtra("lat", latitude)
                        .putExtra("lng", longitude)
                        .putExtra("address", address));
            }
        }
    }

    public void getReadContactsFn() {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
            // 12 is the request code; onActivityResult does not check it and handles any RESULT_OK
            // result.
            startActivityForResult(intent, 12);
        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick arrives with a non-OK result code and is ignored.
        if (resultCode == RESULT_OK) {
            Uri contactUri = data.getData();
            if (contactUri != null) {
                try {
                    // Exceptions from the lookup, such as a number shorter than three characters
                    // reaching substring, are caught here, so a bad contact only prints a stack
                    // trace.
                    retrieveContacts_Number(activity, contactUri);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    public void retrieveContacts_Number(Context context, Uri contactUri) {
        Cursor cursor = null;
        String contactNumber = null;

        // parseId reads the trailing numeric segment of the picked contact URI, for example a URI
        // ending in /42 gives 42.
        long contactId = ContentUris.parseId(contactUri);

        String[] projection = new String[]{ContactsContract.CommonDataKinds.Phone.NORMALIZED_NUMBER, ContactsContract.CommonDataKinds.Phone.NUMBER};

        // Selects every phone row of that contact, but only the first row is read below, so a
        // contact with several numbers yields whichever row comes first.
        cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                projection, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null, null);


        if (cursor != null && cursor.moveToFirst()) {

            int contactNumberIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NORMALIZED_NUMBER);
            // NORMALIZED_NUMBER can be null even when NUMBER is set. In that case the search field
            // is left unchanged and only the log below runs.
            contactNumber = cursor.getString(contactNumberIndex);
            if (contactNumber != null) {
                // Indices 0 and 1 follow the projection order: normalized number, then raw number.
                Log.e("05/04 contactNumber", "normalized number: " + cursor.getString(0) + ", original number: " + cursor.getString(1) + ", contact-id: " + contactId);
            }
            cursor.close();

            // drop the first three characters of the normalized number
            if (!TextUtils.isEmpty(contactNumber)) {
                editMobileNumberSearch.setText(contactNumber.substring(3));
            } else  // contact does not have any phone number
            {
                Log.e("Contact==L>", "Null");
            }
        } else {
            // contact does not have any phone number, so select another contact
            if (cursor != null) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                alertDialogBuilder.setMessage("Contact has no phone number. Select another one.");
                alertDialogBuilder.setPositiveButton("yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Choosing yes reopens the picker, and its result comes back through
                        // onActivityResult again.
                        getReadContactsFn();
                    }
                });
                AlertDialog alert = alertDialogBuilder.create();
                alert.show();
                cursor.close();
            }
        }
    }

    /**
     * Copies the named database file byte for byte to backupname.db in getFilesDir(), replacing
     * any earlier copy. It does nothing when that directory is not writable or the database file
     * is absent, and it swallows every exception.
     */
    public void exportDatabase(String databaseName) {
        try {
            File backupDir = getFilesDir();

            if (backupDir.canWrite()) {
                String backupDBPath = "backupname.db";
                File currentDB = getDatabasePath(databaseName);

                File backupDB = new File(backupDir, backupDBPath);
                if (currentDB.exists()) {
                    // Try-with-resources closes both channels even if the transfer throws.
                    try (FileChannel src = new FileInputStream(currentDB).getChannel();
                         FileChannel dst = new FileOutputStream(backupDB).getChannel()) {
                        // Copies from position 0 for src.size() bytes, which is the whole file as
                        // it stands at this call.
                        dst.transferFrom(src, 0, src.size());
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Reverse-geocodes the stored coordinates to the first line of the first address. It returns
     * "" when latitude is exactly 0, when the geocoder finds nothing, when that line is empty, or
     * on IOException.
     */
    public String GetCurrentLiveAddress() {
        Geocoder geocoder;
        List<Address> addresses;
        geocoder = new Geocoder(this, Locale.getDefault());
        String address = "";

        // Only latitude is tested, so a point with zero latitude but nonzero longitude is also
        // treated as having no location.
        if (latitude == 0) {

        } else {
            try {
                // Asks for at most one address.
                addresses = geocoder.getFromLocation(latitude, longitude, 1);

                if (addresses != null && addresses.size() > 0) {
                    if (addresses.get(0).getAddressLine(0) != null && addresses.get(0).getAddressLine(0).length() > 0) {
                        if (addresses.get(0).getAddressLine(0) != null) {
                            address = addresses.get(0).getAddressLine(0);
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        return address;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        Log.e("05/04 requestCode----> ", requestCode + "");
        switch (requestCode) {
            case 1212:
                // An empty grantResults, which Android delivers when the request is interrupted,
                // is treated as a denial.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // On grant the picker opens straight away, so the user does not have to tap
                    // the contacts button again.
                    getReadContactsFn();

                } else {
                    Toast.makeText(activity, "Permission denied to read contacts", Toast.LENGTH_SHORT).show();
                }

                break;
        }
    }
}
