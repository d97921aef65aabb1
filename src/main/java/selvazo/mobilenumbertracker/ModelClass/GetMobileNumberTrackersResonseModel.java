/*
 * Gson fills these fields by their names, except circle_code, which maps to circleCode. The boxed
 * types stay null for keys missing from the JSON, so lat, lon and error must be null-checked
 * before unboxing.
 */
package selvazo.mobilenumbertracker.ModelClass;

import com.google.gson.annotations.SerializedName;

/**
 * The tracker API's answer, read by Gson.
 */
public class GetMobileNumberTrackersResonseModel {
    private String mobile;
    @SerializedName("circle_code")
    private String circleCode;
    private String operator;
    private Double lat;
    private Double lon;
    private Integer error;

    public String getMobile() {
        return mobile;
    }

    public String getCircleCode() {
        return circleCode;
    }

    public String getOperator() {
        return operator;
    }

    public Double getLat() {
        return lat;
    }

    public Double getLon() {
        return lon;
    }

    public Integer getError() {
        return error;
    }
}
