/*
 * Gson model of one warning district, filled from the id, name, category and geometry keys; it has
 * no setters, so values come only from parsing.
 */
package se.welravel.krisinformation.apiclient.smhi.pojo.district;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One SMHI warning district: its number, name, category ("land" or "sea") and geometry.
 */
public class District {

    /**
     * Kept as text, so any comparison with it is by string.
     */
    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("category")
    @Expose
    private String category;

    @SerializedName("geometry")
    @Expose
    private Geometry geometry;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCategory() {
        return category;
    }

    public Geometry getGeometry() {
        return geometry;
    }
}
