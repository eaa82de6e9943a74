/*
 * Shows the stored news rows in the order NewsProviderContract.SORT_ORDER gives and opens a detail
 * for a tapped row. The adapter's selectedPosition marks the tapped row; onCreateView carries it
 * over from the previous adapter, so the view rebuilt after Back still shows the mark.
 * MainActivity calls refresh when a news update finishes, and refresh swaps in a new cursor.
 * openDetail picks FeatureFragmentDataView for the row whose identifier is PUSH and
 * NewsFragmentDataView for every other row.
 */
package se.welravel.krisinformation;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import se.welravel.krisinformation.contentproviders.NewsProviderContract;
import se.welravel.krisinformation.feature.FeatureFragmentDataView;
import se.welravel.krisinformation.newsdata.NewsDataAdapter;

/**
 * The news list. A tapped row is marked and opens its detail view; the PUSH row opens the pushed
 * feature.
 */
public class NewsListFragment extends Fragment {

    private NewsDataAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new view shows the stored rows, with the row tapped before still marked.
        int selected = adapter == null ? RecyclerView.NO_POSITION : adapter.selectedPosition;
        adapter = new NewsDataAdapter(getContext());
        adapter.selectedPosition = selected;
        return MainActivity.createList(inflater, container, adapter, new MainActivity.OnRowClickListener() {
            @Override
            public void onRowClick(int position) {
                // The mark is set and the list redrawn before the detail opens, so the mark is
                // already in the adapter when onCreateView later copies it.
                adapter.selectedPosition = position;
                adapter.notifyDataSetChanged();
                openDetail(adapter.getCursorAtPosition(position));
            }
        });
    }

    /**
     * Shows the rows stored by the latest refresh.
     */
    void refresh() {
        Cursor cursor = getContext().getContentResolver().query(NewsProviderContract.NEWS_URI,
                null, null, null, NewsProviderContract.SORT_ORDER);
        // swapCursor hands back the cursor it replaced, which is closed here so only the current
        // one stays open; null means there was none.
        Cursor old = adapter.swapCursor(cursor);
        if (old != null) {
            old.close();
        }
        adapter.notifyDataSetChanged();
    }

    private void openDetail(Cursor cursor) {
        Bundle bundle = new Bundle();
        Fragment fragment;
        // For the PUSH row only the identifier is passed on, and none of the row's other columns.
        if ("PUSH".equals(cursor.getString(cursor.getColumnIndexOrThrow("identifier")))) {
            fragment = new FeatureFragmentDataView();
            bundle.putString("identifier", "PUSH");
        } else {
            fragment = new NewsFragmentDataView();
            // Each text column goes under a key of the same name; getColumnIndexOrThrow throws if
            // the cursor lacks any of these eight columns.
            for (String key : new String[]{"heading", "preamble", "body", "source", "location_name",
                    "web_link", "identifier", "location_coordinates"}) {
                bundle.putString(key, cursor.getString(cursor.getColumnIndexOrThrow(key)));
            }
            // date is read as a long and stored with putLong, unlike the text columns.
            bundle.putLong("date", cursor.getLong(cursor.getColumnIndexOrThrow("date")));
        }
        fragment.setArguments(bundle);
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.content, fragment).addToBackStack(null).commit();
    }
}
