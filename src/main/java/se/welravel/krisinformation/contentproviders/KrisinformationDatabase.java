/*
 * Defines the SQLite schema shared by both content providers: tables for news items, features,
 * news areas and sources, all created together in onCreate. Each provider builds its own helper on
 * the same database name, so both read and write one file. Raising DATABASE_VERSION makes
 * onUpgrade drop every table and recreate the schema, discarding all stored rows. Each writable
 * open switches on foreign key enforcement, so deleting a news row cascades to its area rows.
 */
package se.welravel.krisinformation.contentproviders;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.util.Log;

public class KrisinformationDatabase extends SQLiteOpenHelper {

    private static final String DEBUG_TAG = "KrisinformationDatabase";
    private static final String DB_NAME = "krisinformation_database";
    /**
     * Raising it above the version stored on the device triggers onUpgrade, which wipes all data.
     */
    private static final int DATABASE_VERSION = 42;
    /**
     * identifier is UNIQUE on its own and again together with source, so the same identifier from
     * two sources still conflicts.
     */
    private static final String CREATE_NEWS_TABLE =
            "CREATE TABLE news_content_data"
                    + "( "
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "identifier TEXT UNIQUE NOT NULL, "
                    + "body TEXT NOT NULL, "
                    + "heading TEXT NOT NULL, "
                    + "sub_heading TEXT NOT NULL, "
                    + "preamble TEXT NOT NULL, "
                    + "web_link TEXT NOT NULL, "
                    + "date INTEGER NOT NULL, "
                    + "location_name TEXT NOT NULL, "
                    + "location_coordinates TEXT NOT NULL, "
                    + "location_type TEXT NOT NULL, "
                    + "source TEXT NOT NULL, "
                    + "type TEXT NOT NULL, "
                    + "message_weight INTEGER NOT NULL, "
                    + "UNIQUE(identifier, source)"
                    + ");";
    /**
     * pushed is the only nullable column. Apart from the autoincremented _id, a row missing any
     * other column fails its NOT NULL constraint.
     */
    private static final String CREATE_FEATURES_TABLE =
            "CREATE TABLE " + FeaturesProviderContract.TABLE_NAME + "( "
                    + FeaturesProviderContract._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + FeaturesProviderContract.IDENTIFIER_COLUMN + " TEXT UNIQUE NOT NULL, "
                    + FeaturesProviderContract.BODY_COLUMN + " TEXT NOT NULL, "
                    + FeaturesProviderContract.HEADING_COLUMN + " TEXT NOT NULL, "
                    + FeaturesProviderContract.CHECKLIST_COLUMN + " TEXT NOT NULL, "
                    + FeaturesProviderContract.FACTS_COLUMN + " TEXT NOT NULL, "
                    + FeaturesProviderContract.LINKS_COLUMN + " TEXT NOT NULL, "
                    + FeaturesProviderContract.IMAGES_COLUMN + " TEXT NOT NULL, "
                    + FeaturesProviderContract.IMAGE_CAPTION_COLUMN + " TEXT NOT NULL, "
                    + FeaturesProviderContract.PREAMBLE_COLUMN + " INTEGER NOT NULL, "
                    + FeaturesProviderContract.VIDEO_COLUMN + " TEXT NOT NULL,"
                    + FeaturesProviderContract.VIDEO_CAPTION_COLUMN + " TEXT NOT NULL,"
                    + FeaturesProviderContract.TIMESTAMP_COLUMN + " INTEGER NOT NULL, "
                    + FeaturesProviderContract.PUSHED_COLUMN + " TEXT, "
                    + "UNIQUE(" + FeaturesProviderContract.IDENTIFIER_COLUMN + ")"
                    + ");";
    /**
     * With foreign keys on, area_identifier must name an existing news identifier, and area rows
     * vanish with their news row. Nothing here is unique, so one news item may have several areas.
     */
    private static final String CREATE_NEWS_AREA_TABLE =
            "CREATE TABLE news_area_data"
                    + "( "
                    + "AREA_ID INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "area_identifier TEXT NOT NULL, "
                    + "area_type TEXT NOT NULL, "
                    + "area_name TEXT NOT NULL, "
                    + "area_latitude TEXT,"
                    + "area_longitude TEXT,"
                    + "FOREIGN KEY(area_identifier) REFERENCES news_content_data (identifier)" + " ON DELETE CASCADE"
                    + ");";

    private static final String CREATE_SOURCE_TABLE =
            "CREATE TABLE source_data"
                    + "( "
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "identifier TEXT UNIQUE NOT NULL, "
                    + "source_name TEXT NOT NULL, "
                    + "rss_url TEXT NOT NULL, "
                    + "description TEXT NOT NULL, "
                    + "location_name TEXT NOT NULL, "
                    + "logo_url TEXT NOT NULL, "
                    + "enabled INTEGER NOT NULL, "
                    + "UNIQUE(identifier)"
                    + ");";

    /**
     * The database file is opened lazily, on the first getReadableDatabase or getWritableDatabase
     * call.
     */
    public KrisinformationDatabase(Context context) {
        super(context, DB_NAME, null, DATABASE_VERSION);
    }

    /**
     * Runs when the database file is new, and also from onUpgrade after every table is dropped.
     */
    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL(CREATE_NEWS_TABLE);
        database.execSQL(CREATE_FEATURES_TABLE);
        database.execSQL(CREATE_NEWS_AREA_TABLE);
        database.execSQL(CREATE_SOURCE_TABLE);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        // SQLite keeps the foreign_keys setting per connection, so it is applied on each open;
        // read-only opens skip it.
        if (!db.isReadOnly()) {
            setForeignKeyConstraintsEnabled(db);
        }
    }

    private void setForeignKeyConstraintsEnabled(SQLiteDatabase db) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            setForeignKeyConstraintsEnabledPreJellyBean(db);
        } else {
            setForeignKeyConstraintsEnabledPostJellyBean(db);
        }
    }

    private void setForeignKeyConstraintsEnabledPreJellyBean(SQLiteDatabase db) {
        db.execSQL("PRAGMA foreign_keys=ON;");
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setForeignKeyConstraintsEnabledPostJellyBean(SQLiteDatabase db) {
        db.setForeignKeyConstraintsEnabled(true);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // oldVersion and newVersion only feed the log: every upgrade drops all four tables and
        // rebuilds them empty.
        Log.w(DEBUG_TAG, "Upgrading database. Existing contents will be lost. [" + oldVersion
                + "]->[" + newVersion + "]");
        db.execSQL("DROP TABLE IF EXISTS news_content_data");
        db.execSQL("DROP TABLE IF EXISTS " + FeaturesProviderContract.TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS source_data");
        db.execSQL("DROP TABLE IF EXISTS news_area_data");
        onCreate(db);
    }

}
