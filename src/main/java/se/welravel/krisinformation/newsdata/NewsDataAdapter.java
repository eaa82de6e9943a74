/*
 * Feeds news rows from the news content provider into a RecyclerView. A support CursorAdapter only
 * holds the cursor and inflates row layouts, and this class does the binding itself. The
 * constructor queries the provider and sums a size offset from the distribution query, and
 * swapCursor repeats that sum whenever new data arrives. onBindViewHolder moves the shared cursor
 * to the bound position, reads the columns and picks a NewsViewHolder formatting path by message
 * type, then applies the selected highlight last.
 */
package se.welravel.krisinformation.newsdata;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Date;

import se.welravel.krisinformation.R;
import se.welravel.krisinformation.apiclient.pojo.MessageType;
import se.welravel.krisinformation.apiclient.pojo.Source;
import se.welravel.krisinformation.contentproviders.NewsProviderContract;
import se.welravel.krisinformation.util.ReadableDate;

public class NewsDataAdapter extends RecyclerView.Adapter<NewsViewHolder> {

    /**
     * Adapter position of the row the user pressed. NO_POSITION means no row is highlighted.
     */
    public int selectedPosition;
    Context mContext;
    CursorAdapter mCursorAdapter;
    private final ContentResolver contentResolver;
    /**
     * Sum of the second column over every row of the distribution query. formatDefault subtracts
     * it from the row position, and swapCursor recomputes it.
     */
    private int sizeOffset;

    public NewsDataAdapter(Context context) {
        mContext = context;
        selectedPosition = RecyclerView.NO_POSITION;

        contentResolver = context.getContentResolver();
        sizeOffset = calcSizeOffset(contentResolver);

        // Initial rows, in the provider's sort order; later data arrives through swapCursor.
        Cursor cursor = contentResolver.query(NewsProviderContract.NEWS_URI, null, null, null, NewsProviderContract.SORT_ORDER);
        mCursorAdapter = new CursorAdapter(mContext, cursor, 0) {
            @Override
            public View newView(Context context, Cursor cursor, ViewGroup parent) {
                return LayoutInflater.from(parent.getContext()).inflate(R.layout.news_data_row, parent, false);
            }

            // Binding is done in onBindViewHolder, so this is empty and the call to it there has
            // no effect.
            @Override
            public void bindView(View view, Context context, Cursor cursor) {
                // Do nothing
            }
        };
    }

    /**
     * Walks every row of the distribution result and adds up the integer at column index 1,
     * closing the cursor before returning; for example, rows holding 2 and 3 give 5, and an empty
     * result gives 0.
     */
    private int calcSizeOffset(ContentResolver contentResolver) {
        Cursor distribution= contentResolver.query(NewsProviderContract.DISTRIBUTION_URI, null, null, null, null);
        int offset = 0;
        distribution.moveToFirst();
        while (!distribution.isAfterLast()) {
            offset += distribution.getInt(1);
            distribution.moveToNext();
        }
        distribution.close();
        return offset;
    }

    @Override
    public int getItemCount() {
        // CursorAdapter reports 0 while it has no valid cursor, so an absent result shows no rows.
        return mCursorAdapter.getCount();
    }

    /**
     * Recalculates the size offset and sets a new data set in the adapter.
     *
     * @return a Cursor representing the previous row set.
     */
    public Cursor swapCursor(Cursor cursor) {

        // Recomputed before the swap so that rows bound after it use an offset matching the new
        // data.
        sizeOffset = calcSizeOffset(mContext.getContentResolver());

        // The old cursor is returned without being closed; the caller decides when to close it.
        return mCursorAdapter.swapCursor(cursor);
    }

    @Override
    public void onBindViewHolder(NewsViewHolder holder, int position) {

        // This moves the shared cursor, so every column must be read here before anything else
        // repositions it.
        Cursor cursor = getCursorAtPosition(position);
        // Get the data
        String headline = cursor.getString(cursor.getColumnIndexOrThrow("heading"));
        String subHeadline = cursor.getString(cursor.getColumnIndexOrThrow("sub_heading"));
        String location = cursor.getString(cursor.getColumnIndexOrThrow("location_name"));
        String date = ReadableDate.getReadableDate(new Date(cursor.getLong(cursor.getColumnIndexOrThrow("date"))));
        Source source = Source.fromString(cursor.getString(cursor.getColumnIndexOrThrow("source")));

        // The type decides the path: alerts and warnings get the coloured style, PUSH rows ignore
        // the columns read above and show the pushed feature, and any other type gets the default
        // style, sized from position minus sizeOffset.
        MessageType messageType = MessageType.fromString(cursor.getString(cursor.getColumnIndexOrThrow("type")));

        switch (messageType) {
            case ALERT:
                holder.common(headline, subHeadline, location, date, source);
                holder.formatAlert();
                break;
            case WARNING:
                holder.common(headline, subHeadline, location, date, source);
                holder.formatWarning();
                break;
            case PUSH:
                boolean pushMessage = holder.push();
                holder.formatPush(pushMessage);
                break;
            default:
                holder.common(headline, subHeadline, location, date, source);
                holder.formatDefault(position, sizeOffset);
                break;
        }
        // When user has pressed a row.
        if (position == selectedPosition) {
            holder.formatSelected();
        }
        mCursorAdapter.bindView(holder.itemView, mContext, cursor);
    }

    /**
     * Returns the adapter's own cursor, not a copy, moved to the given row; any later move by
     * another caller changes what it points to.
     */
    public Cursor getCursorAtPosition(int position) {
        Cursor cursor = mCursorAdapter.getCursor();
        // Go to the row with the given position
        cursor.moveToPosition(position);
        return cursor;
    }

    private int position() {
        return 0;
    }

    @Override
    public NewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates news_data_row through the CursorAdapter; the holder keeps views for both the
        // news and push layouts, and binding toggles between them.
        View v = mCursorAdapter.newView(mContext, mCursorAdapter.getCursor(), parent);
        return new NewsViewHolder(v, mContext);
    }

}
