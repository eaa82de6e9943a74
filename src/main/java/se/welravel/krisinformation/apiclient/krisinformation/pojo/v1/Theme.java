/*
 * Holds one theme entry; @SerializedName maps the JSON key ID onto the lowercase id field.
 */
package se.welravel.krisinformation.apiclient.krisinformation.pojo.v1;

import com.google.gson.annotations.SerializedName;

public class Theme {

    @SerializedName("ID")
    String id;
    String title;
    String text;
    String imageUrl;
    boolean emergency;
    int displaymode;
    String linkUrl;

    public Theme() {
    }
}
