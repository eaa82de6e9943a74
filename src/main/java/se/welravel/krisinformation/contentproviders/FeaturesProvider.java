/*
 * Exposes the features_content_data table through a content provider, using the
 * KrisinformationDatabase helper that onCreate stores in mDB. query narrows rows by the matched
 * URI and registers the cursor for change notifications. insert and bulkInsert add rows and notify
 * observers, and bulkInsert does so only after its transaction commits. delete removes rows by
 * selection alone.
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

public class FeaturesProvider extends ContentProvider {
    KrisinformationDatabase mDB;

    @Override
    public boolean onCreate() {
        mDB = new KrisinformationDatabase(getContext());
        return true;
    }

    @Nullable
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder queryBuilder = createQueryBuilder();

        // SQLiteQueryBuilder ANDs any clause appended below with the caller's selection, so
        // FEATURES returns every row the selection allows.
        int uriType = FeaturesProviderContract.sURIMatcher.match(uri);
        switch (uriType) {
            case FeaturesProviderContract.FEATURES:
                break;
            case FeaturesProviderContract.FEATURE_ID:
                queryBuilder.appendWhere(FeaturesProviderContract.IDENTIFIER_COLUMN + "=");
                // The last path segment is escaped and compared to the identifier column, so
                // .../feature/abc matches identifier 'abc'.
                queryBuilder.appendWhereEscapeString(uri.getLastPathSegment());
                break;
            case FeaturesProviderContract.PUSHED:
                // Rows whose pushed column is null never match.
                queryBuilder.appendWhere(FeaturesProviderContract.PUSHED_COLUMN + "='PUSHED'");
                break;
            default:
                throw new IllegalArgumentException("Unknown URI");
        }

        Cursor cursor = queryBuilder.query(mDB.getReadableDatabase(), projection, selection, selectionArgs, null, null, sortOrder);
        // Make sure to set notification on uri
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    private SQLiteQueryBuilder createQueryBuilder() {
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables(FeaturesProviderContract.TABLE_NAME);
        return queryBuilder;
    }

    @Nullable
    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri messageId = null;
        SQLiteDatabase sqlDB = mDB.getWritableDatabase();
        try {
            // Because identifier is UNIQUE, a duplicate throws SQLiteConstraintException. The
            // catch then leaves messageId null, so the caller gets null and no notification is
            // sent.
            long id = sqlDB.insertOrThrow(FeaturesProviderContract.TABLE_NAME, null, values);
            messageId = Uri.withAppendedPath(
                    FeaturesProviderContract.FEATURE_URI, Long.toString(id));
            getContext().getContentResolver().notifyChange(messageId, null);
        } catch (SQLiteConstraintException sqle) {
            // Do not log warning if message is a duplicate (two Rss-feeds with the same message)
            final String duplicateIdentifierMessage = FeaturesProviderContract.TABLE_NAME + "." + FeaturesProviderContract.IDENTIFIER_COLUMN;
            // SQLite names the column as table.column in its unique-constraint message. A message
            // containing features_content_data.identifier is therefore the expected duplicate and
            // is not logged.
            if (sqle.getMessage() != null
                    && !sqle.getMessage().contains(duplicateIdentifierMessage)) {
                Log.d("TAG", "Unable to insert", sqle);
            }
        }
        return messageId;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        SQLiteDatabase sqlDB = mDB.getWritableDatabase();
        Log.d("TAG", String.format("Database version %d", sqlDB.getVersion()));
        int numInserted;
        // Any failed insert throws out of the loop, so endTransaction discards the whole batch and
        // observers are not notified.
        sqlDB.beginTransaction();
        try {
            for (ContentValues cv : values) {
                long newID = sqlDB.insertOrThrow(FeaturesProviderContract.TABLE_NAME, null, cv);
                if (newID <= 0) {
                    throw new SQLException(String.format("Failed to insert row into %s, id %s", uri, cv.getAsString(FeaturesProviderContract.IDENTIFIER_COLUMN)));
                }

            }
            sqlDB.setTransactionSuccessful();
            getContext().getContentResolver().notifyChange(uri, null);
            // Reached only when every row was inserted, so the input length is the count; an empty
            // array returns 0.
            numInserted = values.length;
        } finally {
            sqlDB.endTransaction();
        }
        return numInserted;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase sqlDB = mDB.getWritableDatabase();
        // The uri is not matched, so the selection alone decides which rows go; a null selection
        // deletes every row.
        int rowsAffected = sqlDB.delete(FeaturesProviderContract.TABLE_NAME, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return rowsAffected;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
