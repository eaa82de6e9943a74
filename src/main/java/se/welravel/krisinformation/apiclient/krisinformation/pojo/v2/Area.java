/*
 * Holds a v2 message area whose description, type and coordinate are read from the JSON keys
 * Description, Type and Coordinate.
 */
package se.welravel.krisinformation.apiclient.krisinformation.pojo.v2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Area {
    @Expose
    @SerializedName("Description")
    public String Description;
    @Expose
    @SerializedName("Type")
    public String type;
    @Expose
    @SerializedName("Coordinate")
    public String Coordinate;
}
