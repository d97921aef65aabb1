/*
 * Holds app-wide public static values: link strings, the app's display name, and an appID that
 * starts at 0, all mutable and readable from anywhere.
 */
package selvazo.mobilenumbertracker.SubFile;

public class Glob {

    public static String acc_link = "https://play.google.com/store/apps/developer?id=Example+Developer";
    public static String app_link = "https://play.google.com/store/apps/details?id=selvazo.mobilenumbertracker";
    public static String privacy_link = "https://privacy.example/";

    public static int appID = 0;
    public static String GSM_link = "http://backend.example/service/storeGCM/photo_app";
    public static String app_name = "Mobile Number Tracker";

}
