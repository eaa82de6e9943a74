/*
 * Gson model of an alert's info block. Fields are filled from the JSON keys named in
 * SerializedName, and the getters return them as parsed; a key missing from the JSON leaves its
 * field null.
 */
package se.welravel.krisinformation.apiclient.smhi.pojo.alert;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

/**
 * The info block of an alert: its area, texts, link, effective time and event codes.
 */
public class Info {

    @SerializedName("area")
    @Expose
    private Area area;

    @SerializedName("headline")
    @Expose
    private String headline;

    @SerializedName("description")
    @Expose
    private String description;

    @SerializedName("web")
    @Expose
    private String web;

    /**
     * Gson builds this Date from the JSON text with the date handling of the Gson instance that
     * parses it.
     */
    @SerializedName("effective")
    @Expose
    private Date effective;

    /**
     * Null, not an empty list, when the JSON has no eventCode key.
     */
    @SerializedName("eventCode")
    @Expose
    private List<EventCode> eventCode;

    public Area getArea() {
        return area;
    }

    public String getHeadline() {
        return headline;
    }

    public String getDescription() {
        return description;
    }

    public String getWeb() {
        return web;
    }

    public Date getEffective() {
        return effective;
    }

    public List<EventCode> getEventCode() {
        return eventCode;
    }
}
