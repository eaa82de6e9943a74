/*
 * Shows rows from the feature provider in a RecyclerView, keeping a support CursorAdapter only to
 * hold the cursor and to inflate row views. The constructor queries FEATURE_URI synchronously on
 * the calling thread. onCreateViewHolder inflates feature_data_row through the inner adapter.
 * onBindViewHolder moves the one shared cursor to the row and hands its heading, images and
 * image_caption strings to FeatureViewHolder.common. swapCursor replaces the data and closes the
 * old cursor, so any cursor taken earlier from getCursorAtPosition must not be used after a swap.
 */
package se.welravel.krisinformation.feature;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import se.welravel.krisinformation.R;
import se.welravel.krisinformation.contentproviders.FeaturesProviderContract;

public class FeatureDataAdapter extends RecyclerView.Adapter<FeatureViewHolder> {

    private final CursorAdapter mCursorAdapter;
    private final Context mContext;
    /**
     * Starts at NO_POSITION, which is no valid row position.
     */
    public int selectedPosition;

    public FeatureDataAdapter(Context context) {
        mContext = context;
        selectedPosition = RecyclerView.NO_POSITION;


        ContentResolver cr = context.getContentResolver();
        // A null projection returns every column, which the column lookups in onBindViewHolder
        // rely on; if the query yields null, the item count is 0.
        Cursor cursor = cr.query(FeaturesProviderContract.FEATURE_URI ,
                null, null , null , null);

        // Flag 0 registers no content observer, so provider changes reach the list only through
        // swapCursor.
        mCursorAdapter = new CursorAdapter(mContext, cursor, 0) {
            @Override
            public View newView(Context context, Cursor cursor, ViewGroup parent) {
                return LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.feature_data_row, parent, false);
            }

            @Override
            public void bindView(View view, Context context, Cursor cursor) {
            }
        };
    }


    @Override
    public FeatureViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row its layout params while leaving
        // attachment to RecyclerView.
        View view = mCursorAdapter.newView(mContext, mCursorAdapter.getCursor(), parent);
        return new FeatureViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FeatureViewHolder holder, int position) {

        Cursor cursor = getCursorAtPosition(position);
        // getColumnIndexOrThrow throws IllegalArgumentException if the cursor lacks one of these
        // columns.
        String headline = cursor.getString(cursor.getColumnIndexOrThrow("heading"));
        String imageUrl = cursor.getString(cursor.getColumnIndexOrThrow("images"));
        String imageCaption = cursor.getString(cursor.getColumnIndexOrThrow("image_caption"));

        holder.common(headline, imageUrl, imageCaption);
        // The inner bindView is empty; the visible binding is done by holder.common above.
        mCursorAdapter.bindView(holder.itemView,mContext, cursor);
    }

    /**
     * Sets the new rows and closes the previous cursor.
     */
    public void swapCursor(Cursor cursor){
        mCursorAdapter.changeCursor(cursor);
    }

    public Cursor getCursorAtPosition(int position){
        Cursor cursor = mCursorAdapter.getCursor();
        // Moves the single shared cursor in place, so every caller, and onBindViewHolder, sees
        // whatever position was set last.
        cursor.moveToPosition(position);
        return cursor;
    }

    @Override
    public int getItemCount() {
        // CursorAdapter reports 0 while it holds no valid cursor, so an empty or failed query
        // shows an empty list.
        return mCursorAdapter.getCount();
    }
}
