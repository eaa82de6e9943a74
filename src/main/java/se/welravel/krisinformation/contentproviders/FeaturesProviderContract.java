package se.welravel.krisinformation.contentproviders;

import android.content.UriMatcher;
import android.net.Uri;
import android.provider.BaseColumns;

public class FeaturesProviderContract implements BaseColumns {
    /**
     * KrisinformationDatabase also uses this name to create and drop the table. A rename needs a
     * DATABASE_VERSION bump so the file is rebuilt.
     */
    public static final String TABLE_NAME = "features_content_data";
    // authority is the symbolic name for your provider
    // To avoid conflicts with other providers, you should use
    // Internet domain ownership (in reverse) as the basis of your provider authority.
    public static final String AUTHORITY = "se.welravel.krisinformation.data.FeaturesProvider";
    // create content URI
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);
    // Path part for the FEATURES URI
    public static final String FEATURE_BASE_PATH = "feature";
    // Path part for the FEATURES table URI
    public static final Uri FEATUREURL_TABLE_CONTENT_URI = Uri.withAppendedPath(CONTENT_URI, FEATURE_BASE_PATH);
    // Path part for the FEATURES URI
    public static final Uri FEATURE_URI = Uri.parse(FEATUREURL_TABLE_CONTENT_URI + "/feature");
    // Path part for the pushed FEATURES URI
    public static final Uri PUSHED_FEATURE_URI = Uri.parse(FEATUREURL_TABLE_CONTENT_URI + "/pushed");
    // Path part for the SPECIFIC FEATURES URI
    public static final Uri SPECIFIC_FEATURE_URI = Uri.parse(CONTENT_URI + "/feature");
    // used for the UriMacher
    public static final int FEATURES = 100;
    public static final int PUSHED = 110;
    public static final int FEATURE_ID = 120;
    public static final String IDENTIFIER_COLUMN = "identifier";
    public static final String PREAMBLE_COLUMN = "preamble";
    public static final String BODY_COLUMN = "body";
    public static final String HEADING_COLUMN = "heading";
    public static final String FACTS_COLUMN = "facts";
    public static final String CHECKLIST_COLUMN = "checklist";
    public static final String LINKS_COLUMN = "links";
    public static final String IMAGES_COLUMN = "images";
    public static final String IMAGE_CAPTION_COLUMN = "image_caption";
    public static final String TIMESTAMP_COLUMN = "date";
    public static final String VIDEO_COLUMN = "video";
    public static final String VIDEO_CAPTION_COLUMN = "video_caption";
    /**
     * This column is nullable. The PUSHED URI selects only rows holding the text 'PUSHED'.
     */
    public static final String PUSHED_COLUMN = "pushed";

    /**
     * The root is NO_MATCH, so an unregistered URI matches -1 and the providers throw
     * IllegalArgumentException.
     */
    public static final UriMatcher sURIMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // UriMatcher prefers literal segments over "*", so "feature/feature" and "feature/pushed"
        // never reach FEATURE_ID. An identifier of "feature" or "pushed" therefore cannot be
        // fetched by id. FEATURE_URI and PUSHED_FEATURE_URI resolve to these first two paths.
        sURIMatcher.addURI(FeaturesProviderContract.AUTHORITY, FeaturesProviderContract.FEATURE_BASE_PATH + "/feature", FeaturesProviderContract.FEATURES);
        sURIMatcher.addURI(FeaturesProviderContract.AUTHORITY, FeaturesProviderContract.FEATURE_BASE_PATH + "/pushed", FeaturesProviderContract.PUSHED);
        sURIMatcher.addURI(FeaturesProviderContract.AUTHORITY, FeaturesProviderContract.FEATURE_BASE_PATH + "/*", FeaturesProviderContract.FEATURE_ID);
    }

}
