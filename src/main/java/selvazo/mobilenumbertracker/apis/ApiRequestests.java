/*
 * Builds a new Retrofit client on every call and reads BASE_URL at that moment. Changing BASE_URL
 * therefore affects only clients built afterwards.
 */
package selvazo.mobilenumbertracker.apis;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiRequestests {

    /**
     * The tracker API; a run or a test points it at another server before the first call.
     */
    public static String BASE_URL = "http://backend.example/service/";

    /**
     * Retrofit's baseUrl rejects a URL whose path does not end in "/", so any value put in
     * BASE_URL needs the trailing slash.
     */
    public static Retrofit ApiClientGetMobileNumberTracker() {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        // Callbacks touch views, so they run on the main thread.
        return new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(mainHandler::post)
                .build();
    }
}
