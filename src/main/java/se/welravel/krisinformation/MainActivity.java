package se.welravel.krisinformation;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import se.welravel.krisinformation.feature.FeatureResult;
import se.welravel.krisinformation.feature.UpdateFeaturesResponse;
import se.welravel.krisinformation.feature.UpdateFeaturesTask;
import se.welravel.krisinformation.gcm.PubSubHandler;
import se.welravel.krisinformation.newsdata.NewsResult;
import se.welravel.krisinformation.newsdata.UpdateNewsResponse;
import se.welravel.krisinformation.newsdata.UpdateNewsTask;
import se.welravel.krisinformation.util.FontManager;

/**
 * The start: opens the news list, refreshes news and features, and subscribes the default push
 * topics. A push notification passes its message id as the "ContentID" extra. The toolbar menu
 * opens the news list, the map, the features list and the settings in R.id.content.
 */
public class MainActivity extends AppCompatActivity implements UpdateNewsResponse, UpdateFeaturesResponse {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                showTitle(getSupportFragmentManager().findFragmentById(R.id.content));
            }
        });

        if (savedInstanceState == null) {
            showFragment(new NewsListFragment(), false);
        }
        new UpdateNewsTask(this, getContentResolver(), getIntent().getStringExtra("ContentID")).execute();
        new UpdateFeaturesTask(this, getContentResolver()).execute();
        new PubSubHandler(this).subscribeToDefaultSubscriptions();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_news:
                showFragment(new NewsListFragment(), true);
                return true;
            case R.id.action_map:
                showFragment(new MapsFragment(), true);
                return true;
            case R.id.action_features:
                showFragment(new FeatureListFragment(), true);
                return true;
            case R.id.action_settings:
                showFragment(new SettingsFragment(), true);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Opens the full map showing only the item with this id, centred on it.
     */
    public void startMap(String id) {
        Bundle bundle = new Bundle();
        bundle.putString("focus", id);
        bundle.putString("focusMarker", id);
        Fragment fragment = new MapsFragment();
        fragment.setArguments(bundle);
        showFragment(fragment, true);
    }

    /**
     * Puts the fragment in R.id.content and shows its title in the toolbar; after Back the
     * toolbar shows the title of the screen then shown.
     */
    void showFragment(Fragment fragment, boolean addToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(R.id.content, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
        showTitle(fragment);
    }

    /**
     * Shows the title of the screen in the toolbar; a detail view keeps the title it was opened
     * under.
     */
    private void showTitle(Fragment shown) {
        if (shown instanceof NewsListFragment) {
            showTitle(R.string.title_news);
        } else if (shown instanceof MapsFragment) {
            showTitle(R.string.title_map);
        } else if (shown instanceof FeatureListFragment) {
            showTitle(R.string.title_features);
        } else if (shown instanceof SettingsFragment) {
            showTitle(R.string.title_settings);
        } else if (shown instanceof AboutFragment) {
            showTitle(R.string.action_about);
        }
    }

    private void showTitle(int title) {
        TextView titleView = (TextView) findViewById(R.id.toolbar_title);
        titleView.setText(getString(title).toUpperCase());
        titleView.setTypeface(FontManager.getInstance().getHeadlineBold());
        titleView.setTextColor(ContextCompat.getColor(this, R.color.header_text));
    }

    /**
     * Shows the new news in the list, if it is open, and tells which sources failed.
     */
    @Override
    public void processFinish(NewsResult newsResult) {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content);
        if (fragment instanceof NewsListFragment) {
            ((NewsListFragment) fragment).refresh();
        }
        if (!newsResult.getFailedSource().isEmpty()) {
            Toast.makeText(this, getString(R.string.source_error)
                    + newsResult.createSourceError(newsResult.getFailedSource()), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void processFinish(FeatureResult featureResult) {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content);
        if (fragment instanceof FeatureListFragment) {
            ((FeatureListFragment) fragment).refresh();
        }
    }

    interface OnRowClickListener {
        void onRowClick(int position);
    }

    /**
     * Inflates a list with the adapter, and calls the listener with the position of a tapped row.
     */
    static RecyclerView createList(LayoutInflater inflater, ViewGroup container,
                                   RecyclerView.Adapter adapter, final OnRowClickListener listener) {
        final RecyclerView list = (RecyclerView) inflater.inflate(R.layout.list, container, false);
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        list.setAdapter(adapter);
        list.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View row) {
                        listener.onRowClick(list.getChildAdapterPosition(row));
                    }
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
        return list;
    }
}
