/*
 * Serves the source_data table as a content provider, opening the database through
 * KrisinformationDatabase once onCreate runs. query accepts only URIs that
 * SourceProviderContract's matcher maps to SOURCE and ties the cursor to that URI. insert,
 * bulkInsert and delete then call notifyChange, which is how those cursors' observers hear of new
 * or removed rows. A single insert hides constraint failures behind a null result, while
 * bulkInsert stores all rows or none inside one transaction.
 */
package se.welravel.krisinformation.contentproviders;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.util.Log;

public class SourceProvider extends ContentProvider {

    /**
     * Set in onCreate; every query, insert and delete reaches the database through it.
     */
    KrisinformationDatabase mDB;

    public SourceProvider() {
    }

    @Override
    public boolean onCreate() {
        mDB = new KrisinformationDatabase(getContext());
        return true;
    }

    @Nullable
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Uisng SQLiteQueryBuilder instead of query() method
        SQLiteQueryBuilder queryBuilder = createQueryBuilder();

        // The numeric segment of .../source/100 is not used to narrow the query; the caller's
        // selection decides which rows return, and any URI that is not SOURCE throws
        // IllegalArgumentException.
        int uriType = SourceProviderContract.sURIMatcher.match(uri);
        switch (uriType) {

            case SourceProviderContract.SOURCE:
                Cursor cursor = queryBuilder.query(mDB.getReadableDatabase(), projection, selection,
                        selectionArgs, null, null, sortOrder);
                //Make sure that potential listeners are getting notified
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                return cursor;
            default:
                throw new IllegalArgumentException("Unknown URI");
        }
    }

    /**
     * Has a single table and no projection map, so the caller's projection names reach SQL as
     * given.
     */
    private SQLiteQueryBuilder createQueryBuilder() {
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables(SourceProviderContract.TABLE_NAME);
        return queryBuilder;
    }

    @Nullable
    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Should catch and filter on IDENTIFIER_COLUMN exceptions here i.e. no notifications for these...
     */
    @Nullable
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri result = null;
        SQLiteDatabase sqlDB = mDB.getWritableDatabase();

        try {
            // insertOrThrow throws instead of returning -1; only SQLiteConstraintException is
            // caught below, so other SQLExceptions reach the caller.
            sqlDB.insertOrThrow(SourceProviderContract.TABLE_NAME,null,values);
            //Make sure that potential listeners are getting notified
            getContext().getContentResolver().notifyChange(SourceProviderContract.SOURCE_URI, null);
            // The new row id is dropped; every successful insert returns the same SOURCE_URI.
            result = SourceProviderContract.SOURCE_URI;

        } catch (SQLiteConstraintException sqle) {
            // ignore insertion failure because of bad/non-unique IDENTIFIER_COLUMN
            if (sqle.getMessage() != null &&
                    !sqle.getMessage().contains(SourceProviderContract.TABLE_NAME+"."+SourceProviderContract.IDENTIFIER_COLUMN)) {
                // This logs only when the message does not name source_data.identifier. A
                // duplicate identifier just yields a null result.
                Log.d("TAG", "Unable to insert", sqle);
            }
            // we leave result as null here
        }

        return result;
    }


    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        SQLiteDatabase sqlDB = mDB.getWritableDatabase();
        int rowsUpdated = 0;
        Log.d("TAG", String.format("Database version %d", sqlDB.getVersion()));
        // If any insert throws, setTransactionSuccessful is skipped and endTransaction rolls back;
        // with three values and a duplicate second one, nothing is stored, no notification is sent
        // and the exception reaches the caller.
        sqlDB.beginTransaction();
        try {
            for (ContentValues cv : values) {
                long newID = sqlDB.insertOrThrow(SourceProviderContract.TABLE_NAME, null, cv);
                // Guards against a non-positive id as well as a thrown error, naming the row by
                // its identifier value.
                if (newID <= 0) {
                    throw new SQLException(String.format(
                            "Failed to insert row into %s, id %s", uri,cv.getAsString(SourceProviderContract.IDENTIFIER_COLUMN)));
                }
            }
            sqlDB.setTransactionSuccessful();
            getContext().getContentResolver().notifyChange(uri, null);
            // Counts every value as inserted, since reaching here means none failed; an empty
            // array commits nothing, still notifies, and returns 0.
            rowsUpdated=values.length;
        } finally {
            sqlDB.endTransaction();
        }
        return rowsUpdated;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase sqlDB = mDB.getWritableDatabase();
        // The URI is not matched, so any URI deletes from source_data; a null selection removes
        // all rows.
        int rows = sqlDB.delete(SourceProviderContract.TABLE_NAME, selection, selectionArgs);

        // Notifies even when no row was deleted.
        getContext().getContentResolver().notifyChange(uri, null);
        return rows;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Changes nothing and reports 0 rows for every call.
        return 0;
    }

}
