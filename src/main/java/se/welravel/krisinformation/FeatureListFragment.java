/*
 * Shows the stored features in a list and opens FeatureFragmentDataView for a tapped row, passing
 * only that row's identifier. Each onCreateView makes a new adapter. When a features update
 * finishes, MainActivity calls refresh, which queries FEATURE_URI and swaps the new cursor into
 * the adapter. onDestroyView swaps in null, so refresh and the row listener need a view to exist
 * first.
 */
package se.welravel.krisinformation;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import se.welravel.krisinformation.contentproviders.FeaturesProviderContract;
import se.welravel.krisinformation.feature.FeatureDataAdapter;
import se.welravel.krisinformation.feature.FeatureFragmentDataView;

/**
 * The features list. A tapped row opens that feature.
 */
public class FeatureListFragment extends Fragment {

    private FeatureDataAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        adapter = new FeatureDataAdapter(getContext());
        return MainActivity.createList(inflater, container, adapter, new MainActivity.OnRowClickListener() {
            @Override
            public void onRowClick(int position) {
                // The identifier column, read from the cursor the adapter gives for the tapped
                // position, is the detail view's only argument; getColumnIndexOrThrow throws if
                // the column is absent.
                Cursor cursor = adapter.getCursorAtPosition(position);
                Bundle bundle = new Bundle();
                bundle.putString("identifier", cursor.getString(cursor.getColumnIndexOrThrow("identifier")));
                Fragment fragment = new FeatureFragmentDataView();
                fragment.setArguments(bundle);
                // Added to the back stack, so Back returns to this list and MainActivity's
                // back-stack listener puts the features title back.
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.content, fragment).addToBackStack(null).commit();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the list's cursor.
        adapter.swapCursor(null);
    }

    /**
     * Shows the features stored by the latest refresh.
     */
    void refresh() {
        // With no selection and no sort order, every stored feature comes back in the provider's
        // default order.
        adapter.swapCursor(getContext().getContentResolver().query(FeaturesProviderContract.FEATURE_URI,
                null, null, null, null));
        adapter.notifyDataSetChanged();
    }
}
