/*
 * Holds the constants that SourceProvider and its clients share: the provider authority, the
 * source_data table and its column names, and a UriMatcher that maps both .../source and
 * .../source/<number> to the SOURCE code.
 */
package se.welravel.krisinformation.contentproviders;

import android.content.ContentResolver;
import android.content.UriMatcher;
import android.net.Uri;
import android.provider.BaseColumns;

public class SourceProviderContract implements BaseColumns{

    public static final String AUTHORITY = "se.welravel.krisinformation.data.SourceProvider";
    public static final String SCHEME = "content";

    public static final Uri CONTENT_URI = Uri.parse(SCHEME + "://" + AUTHORITY);
    /**
     * These resolve to "vnd.android.cursor.dir/source" and "vnd.android.cursor.item/source".
     */
    public static final String SOURCE_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/source";
    public static final String SOURCE_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/source";

    public static final int SOURCE = 100;

    public static final String SOURCE_BASE_PATH = "source";


    public static final Uri SOURCE_URL_TABLE_CONTENT_URI =
            (new Uri.Builder())
                    .scheme(SCHEME)
                    .authority(AUTHORITY)
                    .appendPath(SOURCE_BASE_PATH)
                    .build();

    /**
     * Uri.withAppendedPath is static; the result is .../source/100, which matches "source/#" and
     * is the URI SourceProvider.insert notifies on.
     */
    public static final Uri SOURCE_URI = SOURCE_URL_TABLE_CONTENT_URI.withAppendedPath
            (SOURCE_URL_TABLE_CONTENT_URI,Integer.toString(SOURCE));


    // Keeping track and matching correct sql table to RequestURI
    public static final UriMatcher sURIMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // Both forms share one code, so SourceProvider treats a list URI and an id URI the same
        // way.
        sURIMatcher.addURI(AUTHORITY, SOURCE_BASE_PATH+"/#", SOURCE);
        sURIMatcher.addURI(AUTHORITY, SOURCE_BASE_PATH, SOURCE);
    }


    /* database fields source_data */
    public static final String ROW_ID = "_id";
    public static final String IDENTIFIER_COLUMN = "identifier";
    public static final String RSS_FEED_COLUMN = "rss_url";
    public static final String LOCATION_COLUMN = "location_name";
    public static final String LOGO_COLUMN = "logo_url";
    public static final String ENABLED_COLUMN = "enabled";
    public static final String SOURCE_COLUMN = "source_name";
    public static final String DESCRIPTION_COLUMN = "description";

    public static final String TABLE_NAME= "source_data";

    /**
     * Private so the class is only used for its static constants.
     */
    private SourceProviderContract(){
    }
}
