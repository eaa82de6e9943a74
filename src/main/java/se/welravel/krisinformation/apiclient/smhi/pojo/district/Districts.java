/*
 * Gson wrapper whose districts list comes from the JSON key district and stays null when that key
 * is missing.
 */
package se.welravel.krisinformation.apiclient.smhi.pojo.district;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Districts {

    @SerializedName("district")
    @Expose
    private List<District> districts;

    public List<District> getDistricts() {
        return districts;
    }
}
