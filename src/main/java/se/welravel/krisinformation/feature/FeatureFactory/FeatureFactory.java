/*
 * Turns a FeatureMessage into a ContentValues row whose keys are the column names a caller stores
 * it under. Most fields are copied as they are. The checklist and the links are first serialised
 * to JSON strings with Gson, so a reader has to parse those two columns back from JSON.
 */
package se.welravel.krisinformation.feature.FeatureFactory;

import android.content.ContentValues;

import com.google.gson.Gson;

import se.welravel.krisinformation.apiclient.krisinformation.pojo.v2.FeatureMessage;

public class FeatureFactory {

    public ContentValues createFeatureData(FeatureMessage message){
        ContentValues values = new ContentValues();
        Gson gson = new Gson();

        values.put("identifier", message.getId());
        values.put("body", message.getBody());
        values.put("heading", message.getHeadline());
        values.put("facts", message.getFacts());
        values.put("checklist", gson.toJson(message.getChecklist()));
        values.put("links", gson.toJson(message.getLinks()));
        values.put("image_caption", message.getImageCaption());
        // Only the entry under the "Normal" key of the images map is stored; any other entries in
        // the map are dropped.
        values.put("images", message.getImages().get("Normal"));
        values.put("preamble", message.getPreamble());
        values.put("video", message.getVideoLink());
        values.put("video_caption", message.getVideoCaption());
        values.put("date", message.getDate());
        values.put("pushed", message.getPushed());

        return values;
    }
}
