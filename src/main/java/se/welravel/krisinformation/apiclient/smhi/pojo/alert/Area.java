/*
 * Holds one area description, which Gson fills from the areaDesc key; a getter and a setter expose
 * it.
 */
package se.welravel.krisinformation.apiclient.smhi.pojo.alert;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Area {

    @SerializedName("areaDesc")
    @Expose
    private String areaDesc;

    public String getAreaDesc() {
        return areaDesc;
    }

    public void setAreaDesc(String areaDesc) {
        this.areaDesc = areaDesc;
    }
}
