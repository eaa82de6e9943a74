/*
 * Gson-mapped geometry of a district that holds three strings as received: a representation point,
 * an approximate polygon and an exact polygon. Each string has a getter and a setter.
 */
package se.welravel.krisinformation.apiclient.smhi.pojo.district;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Geometry {

    /**
     * The JSON keys use snake_case, so each SerializedName maps them onto the camelCase fields;
     * renaming a field leaves the mapping intact.
     */
    @SerializedName("representation_point")
    @Expose
    private String representationPoint;
    @SerializedName("approximate_polygon")
    @Expose
    private String approximatePolygon;
    @SerializedName("exact_polygon")
    @Expose
    private String exactPolygon;

    public String getRepresentationPoint() {
        return representationPoint;
    }

    public void setRepresentationPoint(String representationPoint) {
        this.representationPoint = representationPoint;
    }

    public String getApproximatePolygon() {
        return approximatePolygon;
    }

    public void setApproximatePolygon(String approximatePolygon) {
        this.approximatePolygon = approximatePolygon;
    }

    public String getExactPolygon() {
        return exactPolygon;
    }

    public void setExactPolygon(String exactPolygon) {
        this.exactPolygon = exactPolygon;
    }
}
