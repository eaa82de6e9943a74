/*
 * Gson wrapper whose alerts list is read from the JSON array under the key alert; it stays null
 * when that key is absent.
 */
package se.welravel.krisinformation.apiclient.smhi.pojo.alert;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Alerts {

    @SerializedName("alert")
    @Expose
    private List<Alert> alerts;

    public List<Alert> getAlerts() {
        return alerts;
    }
}
