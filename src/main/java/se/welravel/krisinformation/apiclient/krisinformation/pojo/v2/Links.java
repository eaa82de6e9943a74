package se.welravel.krisinformation.apiclient.krisinformation.pojo.v2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A read-more link of a feature, with the capitalised JSON keys Text and Url.
 */
public class Links {

    @Expose
    @SerializedName("Text")
    public String text;

    @Expose
    @SerializedName("Url")
    public String url;

    public Links() {
    }

    public String getText() {
        return this.text;
    }

    public String getUrl() {
        return this.url;
    }
}
