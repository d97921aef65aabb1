/*
 * Declares the single tracker endpoint for Retrofit. The path is relative, so it is resolved
 * against the base URL the Retrofit instance was built with.
 */
package selvazo.mobilenumbertracker.apis;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import selvazo.mobilenumbertracker.ModelClass.GetMobileNumberTrackersResonseModel;

public interface APIInterfaces {

    /**
     * POSTs {"mobile": "..."} and answers the number's operator, circle and place.
     */
    @POST("mobile-number-tracker")
    Call<GetMobileNumberTrackersResonseModel> getMobileNumberTrackerApi(@Body RequestBody body);
}
