/*
 * Defines the constants that tie clients to the news content provider: its authority and MIME
 * types, the URIs for the news, news_area and distribution tables, the table and column names, and
 * a default sort order. The static UriMatcher turns an incoming URI into one of the integer codes
 * declared here, so a provider can switch on that code to pick a table. Each table URI below is a
 * base path with its own code appended as a numeric segment, which is what makes it match a "#"
 * pattern.
 */
package se.welravel.krisinformation.contentproviders;

import android.content.ContentResolver;
import android.content.UriMatcher;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Implementing BaseColumns brings in _ID and _COUNT; ROW_ID below repeats the "_id" name.
 */
public class NewsProviderContract implements BaseColumns{

    public static final String AUTHORITY = "se.welravel.krisinformation.data.NewsProvider";
    public static final String SCHEME = "content";

    /**
     * Private so the class is only used for its static constants.
     */
    private NewsProviderContract(){}

    public static final Uri CONTENT_URI = Uri.parse(SCHEME + "://" + AUTHORITY);

    /**
     * These resolve to "vnd.android.cursor.dir/news" for a set of rows and
     * "vnd.android.cursor.item/news" for one row.
     */
    public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/news";
    public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/news";


    //subtable indentification
    public static final int NEWS = 100;
    public static final int NEWS_ID = 110;
    public static final int CONTENT_ID = 120;
    public static final int DISTRIBUTION = 130;
    public static final int NEWS_AREA = 140;

    /**
     * Path constants for table access
     *
     */
    public static final String NEWS_BASE_PATH = "news";
    public static final String DISTRIBUTION_PATH = "distribution";
    public static final String NEWS_AREA_PATH = "news_area";

    public static final Uri NEWSURL_TABLE_CONTENT_URI =
            (new Uri.Builder())
                    .scheme(SCHEME)
                    .authority(AUTHORITY)
                    .appendPath(NEWS_BASE_PATH)
                    .build();

    public static final Uri DISTRIBUTION_TABLE_CONTENT_URI =
            (new Uri.Builder())
                    .scheme(SCHEME)
                    .authority(AUTHORITY)
                    .appendPath(DISTRIBUTION_PATH)
                    .build();

    /**
     * This bare news_area URI matches no registered pattern, because only "news_area/#" is added
     * below, so match returns NO_MATCH (-1).
     */
    public static final Uri NEWS_AREA_URL_TABLE_CONTENT_URI =
            (new Uri.Builder())
                    .scheme(SCHEME)
                    .authority(AUTHORITY)
                    .appendPath(NEWS_AREA_PATH)
                    .build();

    /**
     * Uri.withAppendedPath is static, so the receiver is ignored; the result is .../news/100,
     * which matches "news/#" and gives NEWS.
     */
    public static final Uri NEWS_URI = NEWSURL_TABLE_CONTENT_URI.withAppendedPath
            (NEWSURL_TABLE_CONTENT_URI,Integer.toString(NEWS));

    /**
     * Gives .../news_area/140, matched by "news_area/#" as NEWS_AREA.
     */
    public static final Uri NEWS_AREA_URI = NEWS_AREA_URL_TABLE_CONTENT_URI.withAppendedPath
            (NEWS_AREA_URL_TABLE_CONTENT_URI,Integer.toString(NEWS_AREA));

    /**
     * Gives .../distribution/130, matched by "distribution/#" as DISTRIBUTION.
     */
    public static final Uri DISTRIBUTION_URI = DISTRIBUTION_TABLE_CONTENT_URI.withAppendedPath
            (DISTRIBUTION_TABLE_CONTENT_URI,Integer.toString(DISTRIBUTION));

    public static final Uri SPECIFIC_CONTENT_URI =Uri.parse(NewsProviderContract.CONTENT_URI + "/content");



    // Keeping track and matching correct sql table to RequestURI
    //Will be used in URI matching interface
    public static final UriMatcher sURIMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // Both the list form and the numeric form map to NEWS, so a caller of match cannot tell
        // .../news from .../news/100.
        sURIMatcher.addURI(AUTHORITY, NEWS_BASE_PATH+"/#", NEWS);
        sURIMatcher.addURI(AUTHORITY, NEWS_BASE_PATH, NEWS);

        // "#" only accepts digits, so .../news_area/abc returns NO_MATCH.
        sURIMatcher.addURI(AUTHORITY, NEWS_AREA_PATH+"/#", NEWS_AREA);
        sURIMatcher.addURI(AUTHORITY, DISTRIBUTION_PATH+"/#", DISTRIBUTION);
        // "*" accepts any single segment, so one path segment of any text after "content" gives
        // CONTENT_ID.
        sURIMatcher.addURI(AUTHORITY, "content/*", CONTENT_ID);
    }


    /* database fields news_content*/
    public static final String ROW_ID = "_id";
    public static final String TYPE_COLUMN = "type";
    public static final String IDENTIFIER_COLUMN = "identifier";
    public static final String BODY_COLUMN = "body";
    public static final String WEB_LINK_COLUMN = "web_link";
    public static final String SOURCE_COLUMN = "source";
    public static final String SUB_HEADING_COLUMN = "sub_heading";
    public static final String DATE_COLUMN = "date";
    public static final String HEADING_COLUMN = "heading";

    public static final String LOCATION_NAME_COLUMN = "location_name";
    public static final String LOCATION_COORDINATES_COLUMN = "location_coordinates";

    public static final String MESSAGE_WEIGHT = "message_weight";


    public static final String PREAMBLE_COLUMN = "preamble";
    public static final String TABLE_NAME= "news_content_data";
    /** Sorted by message weight ascending, then newest date first,
     * limited to 100 rows.
     * */
    public static final String SORT_ORDER = MESSAGE_WEIGHT + " ASC, "+ DATE_COLUMN + " DESC LIMIT 100";
    public static final String LOCATION_TYPE = "location_type";


    /* Dababase field new_area data*/
    public static final String AREA_TABLE_NAME="news_area_data";
    public static final String AREA_UNIQUE_ID = "AREA_ID";
    public static final String AREA_IDENTIFIER_COLUMN = "area_identifier";
    public static final String AREA_LOCATION_NAME_COLUMN = "area_name";
    public static final String AREA_LATITUDE_COLUMM = "area_latitude";
    public static final String AREA_LONGITUDE_COLUMN = "area_longitude";
    public static final String AREA_TYPE = "area_type";




}
