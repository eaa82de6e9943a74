/*
 * Serves news items and their areas from KrisinformationDatabase through a content provider. query
 * filters the full news list by the sources chosen in shared preferences and a preference-driven
 * age cutoff, and it can also return per-type counts of warnings and alerts. bulkInsert writes
 * news or area rows in one transaction with replace-on-conflict. For news it then demotes recent
 * weight-5 items and prunes rows older than a fixed 90-day cutoff. delete removes matching news
 * rows or one row by _id, and it notifies observers of the URI even when nothing was removed.
 */
package se.welravel.krisinformation.contentproviders;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import se.welravel.krisinformation.apiclient.pojo.MessageType;
import se.welravel.krisinformation.util.ReadableDate;

public class NewsProvider extends ContentProvider {
    // database
    private KrisinformationDatabase mDB;

    @Override
    public boolean onCreate() {
        mDB = new KrisinformationDatabase(getContext());
        return true;
    }

    @Nullable
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        SQLiteQueryBuilder queryBuilder = createQueryBuilder();

        // If it's a single item then add the ID to the query
        int uriType = NewsProviderContract.sURIMatcher.match(uri);
        switch (uriType) {
            case NewsProviderContract.NEWS: // all news
                // Only an unsorted request gets the LEFT OUTER JOIN with news_area_data. Each news
                // row then repeats once per area, and rows without areas still appear with null
                // area columns. A request with a sortOrder reads news_content_data alone.
                if (sortOrder == null) {
                    queryBuilder.setTables("news_content_data LEFT OUTER JOIN news_area_data ON identifier = area_identifier");
                }

                // With no selection, the sources come from preferences. A caller's selection is
                // taken as the source list itself and placed inside IN (...), and Alert-type rows
                // are kept whatever their source. Example: selection 'SMHI' becomes (source IN
                // ('SMHI') OR type = 'Alert' ) AND date>cutoff.
                if (selection == null) {
                    selection = "source IN (" + getSelectedSources() + " ) AND date>" + getSelectedDate();
                } else {
                    selection = "(source IN (" + selection + ") OR type = 'Alert' ) AND date>" + getSelectedDate();
                }
                break;
            case NewsProviderContract.NEWS_ID: // news by row id
                // The _id and identifier lookups escape the last path segment as a string literal
                // and AND it with any caller selection.
                queryBuilder.appendWhere("_id=");
                queryBuilder.appendWhereEscapeString(uri.getLastPathSegment());
                break;
            case NewsProviderContract.CONTENT_ID: // news by identifier
                queryBuilder.appendWhere("identifier=");
                queryBuilder.appendWhereEscapeString(uri.getLastPathSegment());
                break;
            case NewsProviderContract.DISTRIBUTION: // count of warnings and alerts per type
                String messageCountColumn = "type";
                // Groups rows by type and counts each group, keeping only the WARNING and ALERT
                // strings bound to the two ? placeholders, with the largest count first. The
                // caller's projection, selection and sortOrder are ignored, and no notification
                // URI is set on this cursor.
                String[] distributionProjection = {messageCountColumn, "count(" + messageCountColumn + " )"};
                String[] messageTypes = {MessageType.WARNING.toString(), MessageType.ALERT.toString()};
                String messageCountColumnString = "count(" + messageCountColumn + " )";
                String selectionString = "( " + messageCountColumn + "=? OR " + messageCountColumn + "=? )";
                String sortOrderForCount = messageCountColumnString + " DESC";
                Cursor cursor = queryBuilder.query(mDB.getReadableDatabase(),
                        distributionProjection, selectionString, messageTypes, messageCountColumn, null, sortOrderForCount, null);
                return cursor;
            default:
                throw new IllegalArgumentException("Unknown URI");
        }

        Cursor cursor = queryBuilder.query(mDB.getReadableDatabase(),
                projection, selection, selectionArgs, null, null, sortOrder);
        // Make sure to set notification on uri
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        Log.d("TAG", String.format("Found %d, matching %s", cursor.getCount(), selection));

        return cursor;
    }

    /**
     * Builds a list of quoted source names for an SQL IN clause from the news_sources preference.
     * When the preference is absent it defaults to SMHI, Krisinformation and Trafikverket.
     * Example: {SMHI, Trafikverket} gives 'SMHI','Trafikverket' in set iteration order, after the
     * trailing comma is cut; an empty stored set gives an empty string.
     */
    private String getSelectedSources() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        Set<String> defaultSources = new HashSet<>(Arrays.asList("SMHI", "Krisinformation", "Trafikverket"));
        Set<String> selectedSources = prefs.getStringSet("news_sources", defaultSources);

        String selectedSourceWhereList = "";
        for (String source : selectedSources) {
            selectedSourceWhereList = selectedSourceWhereList.concat("'" + source + "',");
        }

        if (selectedSourceWhereList.isEmpty()) {
            selectedSourceWhereList = "";
        } else {
            selectedSourceWhereList = selectedSourceWhereList.substring(0, selectedSourceWhereList.lastIndexOf(","));
        }

        return selectedSourceWhereList;
    }

    private long getSelectedDate() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // news_max_age is stored as a string and parsed here, so a value that is not a whole
        // number throws NumberFormatException out of query.
        long maxAgeInDays = Long.valueOf(prefs.getString("news_max_age", "90"));
        Date today = new Date();
        // The cutoff is now minus maxAgeInDays times ReadableDate.DAY_IN_MILLIS, in epoch
        // milliseconds, and is compared with the date column. With the default "90" it lies 90
        // day-lengths before the current time.
        Date fromDate = new Date(today.getTime() - maxAgeInDays * ReadableDate.DAY_IN_MILLIS);
        return fromDate.getTime();
    }

    private SQLiteQueryBuilder createQueryBuilder() {
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables("news_content_data");
        return queryBuilder;
    }

    @Nullable
    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        Uri messageId = null;
        SQLiteDatabase sqlDB = mDB.getWritableDatabase();
        try {
            // A row that breaks a constraint, such as a repeated identifier, leaves messageId
            // null, so the caller gets null and no notification is sent.
            long id = sqlDB.insertOrThrow("news_content_data", null, contentValues);
            messageId = Uri.withAppendedPath(
                    NewsProviderContract.NEWS_URI, Long.toString(id));
            getContext().getContentResolver().notifyChange(messageId, null);
        } catch (SQLiteConstraintException sqle) {
            // Do not log warning if message is a duplicate (two Rss-feeds with the same message)
            final String duplicateIdentifierMessage = "news_content_data.identifier, news_content_data.source";
            // Logging is skipped when the cause's message names both the identifier and source
            // columns, which is the duplicate case. It also requires a non-null cause, so a
            // constraint exception without one is not logged either.
            if (sqle.getCause() != null && sqle.getMessage() != null
                    && !sqle.getCause().getMessage().contains(duplicateIdentifierMessage)) {
                Log.d("TAG", "Unable to insert", sqle);
            }
        }
        return messageId;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] contentValues) {
        SQLiteDatabase sqlDB = mDB.getWritableDatabase();
        int rowsAffected = 0;
        // The transaction starts before the URI is matched, so the IllegalArgumentException for an
        // unknown URI also passes through the finally block that ends it.
        sqlDB.beginTransaction();
        int uriType = NewsProviderContract.sURIMatcher.match(uri);
        try {
            switch (uriType) {
                case NewsProviderContract.NEWS: // news
                    for (ContentValues cv : contentValues) {
                        insertNewsReplaceIfConflict(uri, sqlDB, cv);
                    }
                    rowsAffected = contentValues.length;
                    updateRankForNews(sqlDB);
                    int deleted = deleteOldNews(sqlDB);
                    Log.d("TAG", String.format("Deleting %d news older than %d ", deleted, calculateMaxAgeForNews()));
                    break;
                case NewsProviderContract.NEWS_AREA: // news areas
                    for (ContentValues cv : contentValues) {
                        insertNewsAreaReplaceIfConflict(uri, sqlDB, cv);
                    }
                    rowsAffected = contentValues.length;
                    break;
                default:
                    throw new IllegalArgumentException("Unknown URI");
            }
            // Reached only if no exception escaped. Otherwise endTransaction rolls back every row
            // of the batch, including the re-ranking and deletions, and no change is notified.
            sqlDB.setTransactionSuccessful();
            getContext().getContentResolver().notifyChange(uri, null);

        } finally {
            sqlDB.endTransaction();
        }
        // The number of rows written.
        return rowsAffected;
    }

    private int deleteOldNews(SQLiteDatabase sqlDB) {
        // Uses the fixed 90-day cutoff from calculateMaxAgeForNews, not the news_max_age
        // preference, so a longer preference cannot keep older rows once a batch is stored.
        return sqlDB.delete("news_content_data",
                "date<" + calculateMaxAgeForNews(), null);
    }

    private void updateRankForNews(SQLiteDatabase sqlDB) {
        // Among weight-5 rows from the selected sources, up to two with the newest date become
        // weight 3, and any other weight-5 rows stay as they are. Rows demoted earlier are no
        // longer weight 5, so each batch can demote up to two more.
        String updateRankSql = "UPDATE " +
                "news_content_data SET message_weight= 3 WHERE identifier IN (SELECT identifier FROM news_content_data WHERE " +
                "message_weight=5 " + " AND source IN (" + getSelectedSources() + ") ORDER BY date DESC LIMIT 2)";
        sqlDB.execSQL(updateRankSql);
    }

    private void insertNewsReplaceIfConflict(Uri uri, SQLiteDatabase sqlDB, ContentValues cv) {
        try {
            Log.d("TAG", String.format("Inserting %s with date %s for source %s with weight %s",
                    cv.getAsString("identifier"), cv.getAsString("date"), cv.getAsString("source"), cv.getAsString("message_weight")));
            sqlDB.insertWithOnConflict("news_content_data", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (SQLiteConstraintException sqle) {
            String warningAboutDuplicateMessage = String.format("Duplicate id %s, id %s, replacing", uri, cv.getAsString("identifier"));
            // If the insert still fails on a constraint, the row with the same identifier is
            // overwritten with these values. A failure of this update is not caught and aborts the
            // whole batch.
            sqlDB.updateWithOnConflict("news_content_data", cv, "identifier=?",
                    new String[]{cv.getAsString("identifier")}, SQLiteDatabase.CONFLICT_REPLACE);
            Log.d("TAG", warningAboutDuplicateMessage);
        }
    }

    private void insertNewsAreaReplaceIfConflict(Uri uri, SQLiteDatabase sqlDB, ContentValues cv) {
        try {
            Log.d("TAG", String.format("Inserting area information %s with type %s for location %s with location_coordinate %s %s",
                    cv.getAsString("identifier"), cv.getAsString("area_type"), cv.getAsString("area_name"), cv.getAsString("area_latitude"), cv.getAsString("area_longitude")));
            // news_area_data has no unique column, so repeated area rows are added as new rows
            // rather than replaced. An area_identifier with no matching news row raises the
            // foreign key constraint exception handled below.
            sqlDB.insertWithOnConflict("news_area_data", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (SQLiteConstraintException sqle) {
            String warningAboutDuplicateMessage = String.format("Duplicate id %s, id %s, replacing", uri, cv.getAsString("identifier"));
            // The fallback matches by area_identifier and rewrites every area of that news item
            // with these values; if no row matches, nothing changes.
            sqlDB.updateWithOnConflict("news_area_data", cv, "area_identifier=?",
                    new String[]{cv.getAsString("area_identifier")}, SQLiteDatabase.CONFLICT_REPLACE);
            Log.d("TAG", warningAboutDuplicateMessage);
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int uriType = NewsProviderContract.sURIMatcher.match(uri);
        SQLiteDatabase sqlDB = mDB.getWritableDatabase();
        int rowsAffected = 0;
        String id = null;
        switch (uriType) {
            case NewsProviderContract.NEWS:
                // With no selection every news row is deleted. Their area rows follow through ON
                // DELETE CASCADE.
                rowsAffected = sqlDB.delete("news_content_data",
                        selection, selectionArgs);
                break;
            case NewsProviderContract.NEWS_ID:
                id = uri.getLastPathSegment();
                // An empty selection deletes exactly the row whose _id is the last path segment.
                // Otherwise the caller's clause is ANDed with _id=?, and the id is appended as the
                // last argument.
                if (TextUtils.isEmpty(selection)) {
                    rowsAffected = sqlDB.delete("news_content_data",
                            "_id=?",
                            new String[]{id});
                } else {
                    rowsAffected = sqlDB.delete("news_content_data", selection
                                    + " and _id=?",
                            appendSelectionArg(selectionArgs, id));
                }
                break;
            // Recognised but not deletable: nothing is removed, yet observers are still notified
            // and 0 is returned.
            case NewsProviderContract.DISTRIBUTION:
                break;
            case NewsProviderContract.CONTENT_ID:
                break;
            default:
                // Malformed URI
                throw new IllegalArgumentException("Unknown or Invalid URI " + uri);
        }
        Log.d("TAG", String.format("Deleted %d events", rowsAffected));
        getContext().getContentResolver().notifyChange(uri, null);
        return rowsAffected;
    }

    /**
     * Returns a new array with arg after the caller's arguments, so it binds to the trailing _id=?
     * placeholder. Example: {"SMHI"} and "7" give {"SMHI", "7"}, and a null array gives {"7"}.
     */
    private static String[] appendSelectionArg(String[] selectionArgs, String arg) {
        if (selectionArgs == null) {
            return new String[]{arg};
        }
        String[] args = Arrays.copyOf(selectionArgs, selectionArgs.length + 1);
        args[selectionArgs.length] = arg;
        return args;
    }

    /**
     * Fixed cutoff of 90 day-lengths before now, in epoch milliseconds, independent of the
     * news_max_age preference read by getSelectedDate.
     */
    private long calculateMaxAgeForNews() {
        long maxAgeInDays = 90;
        Date todayDate = new Date();
        Date oldestNewsDate = new Date(todayDate.getTime() - maxAgeInDays * ReadableDate.DAY_IN_MILLIS);
        return oldestNewsDate.getTime();
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        return 0;
    }
}
