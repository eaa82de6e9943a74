/*
 * Holds a body link's text and URL, read from the JSON keys Text and Url and returned unchanged by
 * the getters.
 */
package se.welravel.krisinformation.apiclient.krisinformation.pojo.v2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BodyLink {
    @Expose
    @SerializedName("Text")
    public String text;
    @Expose
    @SerializedName("Url")
    public String url;

    public BodyLink() {
    }

    public String getText() {
        return this.text;
    }

    public String getUrl() {
        return this.url;
    }
}
