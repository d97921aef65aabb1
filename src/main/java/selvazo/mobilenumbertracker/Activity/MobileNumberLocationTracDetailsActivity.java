/*
 * Looks up the phone number passed in the "mobile_number" intent extra as soon as the screen is
 * created. It posts the number as {"mobile": ...} to the same tracker API and fills a details
 * panel that stays hidden until a non-error response arrives. The response and its coordinates are
 * kept in fields that the map button reads. The map button reverse-geocodes latitude and longitude
 * and opens TrackOnMapsActivity with them. Unlike the search screen, this screen writes nothing to
 * the database.
 */
package selvazo.mobilenumbertracker.Activity;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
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
import selvazo.mobilenumbertracker.ModelClass.GetMobileNumberTrackersResonseModel;
import selvazo.mobilenumbertracker.R;
import selvazo.mobilenumbertracker.apis.APIInterfaces;
import selvazo.mobilenumbertracker.apis.ApiRequestests;

public class MobileNumberLocationTracDetailsActivity extends BaseActivity implements View.OnClickListener {
    public LinearLayout llSearchValueDetails;
    private ImageView imgTrackOnMapBtn;
    TextView textMobileNumber, textState, textLat;
    public TextView textServiceProvider;
    /**
     * onCreate overwrites this with the intent extra, which is null when the extra is absent.
     * JSONObject.put with a null value removes the key, so in that case the request body is {}.
     */
    private String mobile_number = "";
    public Activity activity;
    /**
     * These default to 0.0 and are set only from a response that carries them. A zero latitude
     * makes GetCurrentLiveAddress return "".
     */
    public double latitude, longitude;
    /**
     * Stays null until a non-error response arrives; until then the map button ignores clicks.
     */
    public GetMobileNumberTrackersResonseModel trackerResponse = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_number_location_trac_details);
        activity = this;
        mobile_number = getIntent().getStringExtra("mobile_number");

        initComposData();
        // The lookup starts only if the network is available at creation. Otherwise the panel
        // stays hidden, and nothing on this screen retries.
        if (Utills.isNetworkAvailable(activity, true, false)) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("mobile", mobile_number);
                MobileNumbertrackerApi(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    private void initComposData() {
        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        imgTrackOnMapBtn = findViewById(R.id.imgTrackOnMapButton);
        llSearchValueDetails = findViewById(R.id.llSearchValueDetails);
        llSearchValueDetails.setVisibility(View.GONE);

        textMobileNumber = findViewById(R.id.txtMobileNumber);
        textState = findViewById(R.id.txtState);
        textServiceProvider = findViewById(R.id.txtServiceProvider);
        // The map button is the only view wired to this class's onClick, which is why onClick
        // never checks which view fired.
        imgTrackOnMapBtn.setOnClickListener(this);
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
     * Sends the same request as the search screen, but its alerts use the app name as their title.
     */
    public void MobileNumbertrackerApi(JSONObject params) {
        ShowProgressDialog(activity, getString(R.string.please_wait));
        APIInterfaces apiInterfaces = ApiRequestests.ApiClientGetMobileNumberTracker().create(APIInterfaces.class);
        Call<GetMobileNumberTrackersResonseModel> getMobileNumberTrackResponseCall = apiInterfaces.getMobileNumberTrackerApi(
                RequestBody.create(MediaType.parse("application/json"), params.toString()));
        getMobileNumberTrackResponseCall.enqueue(new Callback<GetMobileNumberTrackersResonseModel>() {
            @Override
            public void onResponse(Call<GetMobileNumberTrackersResonseModel> call, Response<GetMobileNumberTrackersResonseModel> response) {
                hideProgressDialog();

                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        // An error flag of 1 shows the alert and leaves trackerResponse null, so
                        // the map button stays inert.
                        if (response.body().getError() != null && response.body().getError() == 1) {
                            Utills.showAlert(activity, getString(R.string.app_name), getString(R.string.valid_mobile_number));

                        } else {
                            if (response.body() != null) {
                                trackerResponse = response.body();
                                llSearchValueDetails.setVisibility(View.VISIBLE);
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
                            }
                        }
                    }
                } else {
                    // Retrofit bodies of unsuccessful responses are null, so this alert fires for
                    // every non-2xx status.
                    if (response.body() == null) {
                        Utills.showAlert(activity, getString(R.string.app_name), getString(R.string.valid_mobile_number));
                    }

                }
            }

            @Override
            public void onFailure(Call<GetMobileNumberTrackersResonseModel> call, Throwable t) {
                hideProgressDialog();
                Utills.showAlert(activity, getString(R.string.app_name), getString(R.string.request_failed));
            }
        });
    }

    @Override
    public void onClick(View v) {

        if (trackerResponse != null) {
            Intent intent = new Intent(activity, TrackOnMapsActivity.class);
            // The getters are boxed, so a missing coordinate becomes the string "null" in the
            // extra, while the geocoding below uses the 0.0 field.
            String latitude = String.valueOf(trackerResponse.getLat());
            String longitude = String.valueOf(trackerResponse.getLon());
            String address = GetCurrentLiveAddress();

            startActivity(intent
                    .putExtra("lat", latitude)
                    .putExtra("lng", longitude)
                    .putExtra("address", address));
        }

    }

    /**
     * Returns the first address line for latitude and longitude. It returns "" when latitude is
     * exactly 0, when no address is found, when that line is empty, or when the geocoder throws
     * IOException.
     */
    public String GetCurrentLiveAddress() {
        Geocoder geocoder;
        List<Address> addresses;
        geocoder = new Geocoder(this, Locale.getDefault());

        String address = "";

        if (latitude == 0) {

        } else {
            try {
                // Requests at most one address; only its first line is used.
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
}
