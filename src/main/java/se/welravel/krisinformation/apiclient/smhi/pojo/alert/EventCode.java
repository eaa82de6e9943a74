/*
 * Gson-mapped pair that names an event and gives its code, filled from the valueName and value
 * keys. Both are read-only strings that are exposed as received.
 */
package se.welravel.krisinformation.apiclient.smhi.pojo.alert;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EventCode {

    @SerializedName("valueName")
    @Expose
    private String valueName;
    @SerializedName("value")
    @Expose
    private String value;

    /**
     * @return name of event
     */
    public String getValueName() {
        return valueName;
    }

    /**
     * @return a code to identify EventCode
     */
    public String getValue() {
        return value;
    }
}
