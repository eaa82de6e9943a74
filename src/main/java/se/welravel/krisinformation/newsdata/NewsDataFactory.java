/*
 * Converts news and area objects into ContentValues keyed by the provider's column names, which
 * are the same names NewsDataAdapter reads back. UpdateNewsTask builds one row per news item and
 * one per area, then appends one push placeholder row before bulk inserting them.
 */
package se.welravel.krisinformation.newsdata;

import android.content.ContentValues;

import se.welravel.krisinformation.apiclient.pojo.MessageType;
import se.welravel.krisinformation.apiclient.pojo.Source;

public class NewsDataFactory {
    public ContentValues createNewsData(NewsData newsData) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("identifier", newsData.getIdentifier());
        contentValues.put("heading", newsData.getHeadline());
        contentValues.put("sub_heading", newsData.getSubHeadline());
        contentValues.put("preamble", newsData.getPreamble());
        contentValues.put("body", newsData.getBody());
        contentValues.put("web_link", newsData.getWebLink());
        contentValues.put("date", newsData.getDateInMillis());
        contentValues.put("location_name", newsData.getLocation());
        contentValues.put("location_type", newsData.getLocationType());
        contentValues.put("location_coordinates", newsData.getLocationCoordinate());
        // Source and type are stored as strings, which the adapter turns back with
        // Source.fromString and MessageType.fromString.
        contentValues.put("source", newsData.getSource().toString());
        contentValues.put("type", newsData.getMessageType().toString());
        // The type's weight is stored as a separate number beside the type string.
        contentValues.put("message_weight", newsData.getMessageType().getWeight());
        return contentValues;
    }

    public ContentValues createNewsAreaData(NewsArea newsArea) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("area_identifier", newsArea.getIdentifier());
        contentValues.put("area_name", newsArea.getDescription());
        // The coordinate is split into separate latitude and longitude columns.
        contentValues.put("area_latitude", newsArea.getLocationCoordinate().getLatitude());
        contentValues.put("area_longitude", newsArea.getLocationCoordinate().getLongitude());
        contentValues.put("area_type", newsArea.getAreaType().toString());

        return contentValues;
    }

    /**
     * Builds a row with no news content, only the PUSH type and its weight. When the adapter binds
     * it, the empty columns are ignored and the pushed feature is loaded from its own provider
     * instead.
     */
    public ContentValues createPushPlaceHolder() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("identifier", "PUSH");
        contentValues.put("heading", "");
        contentValues.put("sub_heading", "");
        contentValues.put("preamble", "");
        contentValues.put("body", "");
        contentValues.put("web_link", "");
        contentValues.put("date", "");
        contentValues.put("location_name", "");
        // Location type gets the value unknown here rather than an empty string like the other
        // text columns.
        contentValues.put("location_type", "unknown");
        contentValues.put("location_coordinates", "");
        contentValues.put("source", Source.KRISINFORMATION.toString());
        contentValues.put("type", MessageType.PUSH.toString());
        contentValues.put("message_weight", MessageType.PUSH.getWeight());
        return contentValues;
    }
}
