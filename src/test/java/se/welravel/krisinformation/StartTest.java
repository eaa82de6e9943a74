/*
 * Launches the app and checks what its first refresh stores and shows, and which topic calls it
 * logs under the FirebaseMessaging tag. identifiers reads the identifier column through the
 * content resolver, and topics collects those log messages. One test points all three source
 * addresses at a missing path for a second launch. restoreAddresses sets them back after each
 * test, so later tests reach the shared server again.
 */
package se.welravel.krisinformation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import se.welravel.krisinformation.contentproviders.FeaturesProviderContract;
import se.welravel.krisinformation.contentproviders.NewsProviderContract;

/**
 * Job 2: the start opens the news list, stores news and features, and subscribes the push topics.
 */
public class StartTest extends StandInApp {

    @After
    public void restoreAddresses() {
        for (String source : new String[]{"krisinformation.url", "smhi.url", "trafikverket.url"}) {
            // The property is reset after every test, even ones that left it unchanged.
            System.setProperty(source, server.baseUrl());
        }
    }

    static List<String> identifiers(Uri uri, String sortOrder) {
        List<String> values = new ArrayList<>();
        try (Cursor cursor = KrisinformationApplication.getContext().getContentResolver()
                .query(uri, null, null, null, sortOrder)) {
            while (cursor.moveToNext()) {
                // getColumnIndexOrThrow fails at once if the column is missing, rather than
                // reading at index -1.
                values.add(cursor.getString(cursor.getColumnIndexOrThrow("identifier")));
            }
        }
        return values;
    }

    static List<String> topics() {
        List<String> topics = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseMessaging")) {
            topics.add(item.msg);
        }
        return topics;
    }

    @Test
    public void startShowsNewsOfAllSourcesAndSubscribesDefaultTopics() {
        // launch chooses counties 1, 3, 12 and 14, then lets the refresh finish.
        MainActivity activity = launch();

        assertEquals("NYHETER", title(activity));
        assertTrue(shown(activity) instanceof NewsListFragment);
        List<String> news = identifiers(NewsProviderContract.NEWS_URI, NewsProviderContract.SORT_ORDER);
        // These sample items come from each of the three sources, plus the one with identifier
        // PUSH.
        for (String id : new String[]{"ki-1001", "ki-1005", "smhi-2001", "smhi-2004", "tv-3001", "tv-3005", "PUSH"}) {
            assertTrue(id + " in " + news, news.contains(id));
        }
        // After the refresh, the list's adapter holds 15 rows.
        assertEquals(15, ((RecyclerView) activity.findViewById(R.id.list)).getAdapter().getItemCount());
        assertEquals(List.of("feature-hemberedskap", "feature-vma-signalen"),
                identifiers(FeaturesProviderContract.FEATURE_URI, null));
        // Only hemberedskap is returned as a pushed feature.
        assertEquals(List.of("feature-hemberedskap"), identifiers(FeaturesProviderContract.PUSHED_FEATURE_URI, null));

        List<String> topics = topics();
        // alert and warning are subscribed along with each chosen county.
        for (String topic : new String[]{"alert", "warning", "1", "3", "12", "14"}) {
            assertTrue(topic + " in " + topics, topics.contains("subscribeToTopic /topics/" + topic));
        }
        // Counties 4 and 25 are not chosen, and topics 100 and 200 are unsubscribed when their
        // switches are off.
        for (String topic : new String[]{"4", "25", "100", "200"}) {
            assertTrue(topic + " in " + topics, topics.contains("unsubscribeFromTopic /topics/" + topic));
        }
    }

    /**
     * National and international follow their own switches: the county resync leaves them alone.
     */
    @Test
    public void nationalTopicFollowsItsSwitchNotTheCounties() {
        // The national switch is turned on before launch, so the first topic sync sees it.
        PreferenceManager.getDefaultSharedPreferences(KrisinformationApplication.getContext()).edit()
                .putBoolean("topic_national", true).commit();
        launch();

        List<String> topics = topics();
        assertTrue(topics.contains("subscribeToTopic /topics/100"));
        assertFalse(topics.contains("unsubscribeFromTopic /topics/100"));
        // International has no switch set here, so topic 200 is still unsubscribed.
        assertTrue(topics.contains("unsubscribeFromTopic /topics/200"));
    }

    /**
     * A refresh where every source fails keeps the news stored by the one before.
     */
    @Test
    public void failedRefreshKeepsStoredNews() {
        launch();
        List<String> before = identifiers(NewsProviderContract.NEWS_URI, NewsProviderContract.SORT_ORDER);
        for (String source : new String[]{"krisinformation.url", "smhi.url", "trafikverket.url"}) {
            // Every source address now points at a path the server lacks, so each fetch of the
            // next refresh fails.
            System.setProperty(source, server.baseUrl() + "missing/");
        }

        // A second activity starts a new refresh against the failing addresses.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        finishRefresh();

        // The stored news keep the same identifiers in the same order.
        assertEquals(before, identifiers(NewsProviderContract.NEWS_URI, NewsProviderContract.SORT_ORDER));
        // The new list shows exactly the stored news, one row per item.
        assertEquals(before.size(), ((RecyclerView) activity.findViewById(R.id.list)).getAdapter().getItemCount());
    }
}
