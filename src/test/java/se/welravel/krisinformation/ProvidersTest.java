/*
 * Checks the news, feature and source content providers through the application's ContentResolver,
 * using the same inserts, queries and deletes the app's views depend on. The helpers news, area
 * and feature build ContentValues rows that fill every column the providers need, and ids and
 * joined read a cursor back into identifier strings. Tests that depend on the news query's
 * filtering first write the chosen sources and maximum age into the default shared preferences.
 * The resolver is fetched before each test from the Robolectric application of that test.
 */
package se.welravel.krisinformation;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import se.welravel.krisinformation.apiclient.pojo.MessageType;
import se.welravel.krisinformation.contentproviders.FeaturesProviderContract;
import se.welravel.krisinformation.contentproviders.NewsProviderContract;
import se.welravel.krisinformation.contentproviders.SourceProviderContract;

/**
 * Job 10: the three content providers as public calls through the application's ContentResolver,
 * then the NewsProvider and FeaturesProvider rules the list, map and detail views rest on.
 */
public class ProvidersTest extends StandInApp {

    /**
     * NEWS and ORDER are the provider's own URI and sort order, used by every ordered news query
     * below.
     */
    static final Uri NEWS = NewsProviderContract.NEWS_URI;
    static final String ORDER = NewsProviderContract.SORT_ORDER;
    ContentResolver resolver;

    @Before
    public void resolver() {
        // Robolectric builds a new application for each test, so the resolver is fetched again
        // here rather than kept across tests.
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    @Test
    public void providersWriteReadAndDelete() {
        // bulkInsert returns how many rows it stored, here both rows, one and two hours old.
        assertEquals(2, resolver.bulkInsert(NEWS, new ContentValues[]{
                news("ki-1", "Krisinformation", "News", 1), news("smhi-1", "SMHI", "Väder", 2)}));
        // No preferences are written in this test, and under ORDER ki-1 comes before smhi-1.
        assertEquals(asList("ki-1", "smhi-1"), ids(resolver.query(NEWS, null, null, null, ORDER)));
        // The selection with its argument matches only ki-1, so exactly one row is removed.
        assertEquals(1, resolver.delete(NEWS, "identifier=?", new String[]{"ki-1"}));
        assertEquals(asList("smhi-1"), ids(resolver.query(NEWS, null, null, null, ORDER)));
        // A null selection deletes every row left; the count of 1 shows only smhi-1 remained.
        assertEquals(1, resolver.delete(NEWS, null, null));
        assertEquals(asList(), ids(resolver.query(NEWS, null, null, null, ORDER)));

        Uri features = FeaturesProviderContract.FEATURE_URI;
        // The pushed column may be null; f-2 has none and is still stored.
        assertEquals(2, resolver.bulkInsert(features, new ContentValues[]{feature("f-1", "PUSHED"), feature("f-2", null)}));
        // The sort order here is a plain column name, identifier, rather than the news provider's
        // order.
        assertEquals(asList("f-1", "f-2"), ids(resolver.query(features, null, null, null, "identifier")));
        assertEquals(2, resolver.delete(features, null, null));
        assertEquals(asList(), ids(resolver.query(features, null, null, null, null)));

        Uri sources = SourceProviderContract.SOURCE_URI;
        ContentValues source = new ContentValues();
        // Every text column of the source row gets the same value; only identifier and enabled are
        // set apart.
        for (String column : new String[]{"source_name", "rss_url", "description", "location_name", "logo_url"}) {
            source.put(column, "SMHI");
        }
        source.put("identifier", "smhi");
        source.put("enabled", 1);
        assertEquals(1, resolver.bulkInsert(sources, new ContentValues[]{source}));
        assertEquals(asList("smhi"), ids(resolver.query(sources, null, null, null, null)));
        assertEquals(1, resolver.delete(sources, null, null));
        assertEquals(asList(), ids(resolver.query(sources, null, null, null, null)));
    }

    @Test
    public void newsQueryFollowsChosenSourcesAgeAndCallerSelection() {
        // commit writes synchronously, so the provider reads these choices on the very next query.
        prefs().putStringSet("news_sources", new HashSet<>(asList("Krisinformation", "SMHI")))
                .putString("news_max_age", "7").commit();
        // ki-8d is 192 hours old, past the 168 hours of a seven-day limit; both Trafikverket rows
        // come from a source that is not chosen, one of them an Alert.
        resolver.bulkInsert(NEWS, new ContentValues[]{news("ki-new", "Krisinformation", "News", 1),
                news("ki-8d", "Krisinformation", "News", 8 * 24), news("smhi", "SMHI", "Väder", 2),
                news("tv", "Trafikverket", "Trafikmeddelande", 3), news("tv-alert", "Trafikverket", "Alert", 4)});

        // Without a caller's selection, ki-8d drops out by age and both Trafikverket rows,
        // tv-alert included, drop out by source.
        assertEquals(asList("ki-new", "smhi"), ids(resolver.query(NEWS, null, null, null, ORDER)));
        // A caller's selection lists the sources; alerts pass whatever their source.
        assertEquals(asList("tv-alert", "smhi"), ids(resolver.query(NEWS, null, "'SMHI'", null, ORDER)));
    }

    @Test
    public void bulkInsertRanksTheTwoNewestAndPrunesOldNews() {
        // A 365-day limit keeps the query's age filter from hiding any row, so rows missing below
        // were removed by the insert itself.
        prefs().putStringSet("news_sources", new HashSet<>(asList("Krisinformation", "SMHI")))
                .putString("news_max_age", "365").commit();
        // ki-89d and ki-91d lie either side of the age at which the insert prunes; only ki-89d is
        // expected to remain.
        resolver.bulkInsert(NEWS, new ContentValues[]{news("tv", "Trafikverket", "Trafikmeddelande", 1),
                news("ki-2h", "Krisinformation", "News", 2), news("smhi-3h", "SMHI", "Väder", 3),
                news("ki-4h", "Krisinformation", "Other", 4), news("alert", "Krisinformation", "Alert", 5),
                news("ki-89d", "Krisinformation", "News", 89 * 24), news("ki-91d", "Krisinformation", "News", 91 * 24)});

        // A TreeMap makes toString list identifiers alphabetically, whatever order the cursor
        // returns.
        Map<String, Integer> weights = new TreeMap<>();
        // The selection names all three sources, so the Trafikverket row is read as well.
        try (Cursor c = resolver.query(NEWS, null, "'Krisinformation','SMHI','Trafikverket'", null, ORDER)) {
            while (c.moveToNext()) {
                weights.put(c.getString(c.getColumnIndex("identifier")), c.getInt(c.getColumnIndex("message_weight")));
            }
        }
        // The alert keeps weight 1, and ki-2h and smhi-3h, the two newest rows of chosen sources
        // besides the alert, get 3. tv is newer but from an unchosen source, so it shows 5 like
        // the older ki-4h and ki-89d, while ki-91d is gone.
        assertEquals("{alert=1, ki-2h=3, ki-4h=5, ki-89d=5, smhi-3h=3, tv=5}", weights.toString());
    }

    @Test
    public void areasJoinCountsAndRowsByIdentifier() {
        resolver.bulkInsert(NEWS, new ContentValues[]{news("ki-1002", "Krisinformation", "Warning", 1),
                news("ki-1003", "Krisinformation", "News", 2), news("ki-1001", "Krisinformation", "Alert", 3),
                news("smhi", "SMHI", "Warning", 4)});
        // Both area rows belong to ki-1002, and the returned count of 2 shows both were stored.
        assertEquals(2, resolver.bulkInsert(NewsProviderContract.NEWS_AREA_URI,
                new ContentValues[]{area("ki-1002", "Malmö"), area("ki-1002", "Lund")}));

        // Without a sort order every news row comes once per area (or once with none).
        assertEquals(asList("ki-1001 null", "ki-1002 Lund", "ki-1002 Malmö", "ki-1003 null", "smhi null"), joined());
        // With the sort order, the same four news items come back once each, not once per area.
        assertEquals(4, ids(resolver.query(NEWS, null, null, null, ORDER)).size());

        List<String> counts = new ArrayList<>();
        // Each distribution row holds a type name in column 0 and its count in column 1.
        try (Cursor c = resolver.query(NewsProviderContract.DISTRIBUTION_URI, null, null, null, null)) {
            while (c.moveToNext()) {
                counts.add(c.getString(0) + "=" + c.getInt(1));
            }
        }
        // Warning counts ki-1002 once despite its two areas, plus smhi; the News row ki-1003 is
        // not counted.
        assertEquals(asList("Warning=2", "Alert=1"), counts);

        // An identifier appended to SPECIFIC_CONTENT_URI selects that one item.
        try (Cursor c = resolver.query(Uri.withAppendedPath(NewsProviderContract.SPECIFIC_CONTENT_URI, "ki-1003"),
                null, null, null, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            // news() sets each heading to "Rubrik " followed by the identifier.
            assertEquals("Rubrik ki-1003", c.getString(c.getColumnIndex("heading")));
        }
        // A path under CONTENT_URI that the provider does not match makes query throw.
        assertThrows(IllegalArgumentException.class, () -> resolver.query(
                Uri.withAppendedPath(NewsProviderContract.CONTENT_URI, "unknown"), null, null, null, null));
    }

    /**
     * A row that can't be stored, a news item lacking its body or an area of no stored news item,
     * leaves the other rows as they were.
     */
    @Test
    public void bulkInsertKeepsOtherRowsWhenOneCannotBeStored() {
        resolver.bulkInsert(NEWS, new ContentValues[]{news("ki-1", "Krisinformation", "News", 1), news("smhi-1", "SMHI", "Väder", 2)});
        // ki-1 gets an area before the failing inserts, so the test can show that it keeps that
        // area.
        resolver.bulkInsert(NewsProviderContract.NEWS_AREA_URI, new ContentValues[]{area("ki-1", "Malmö")});
        ContentValues noBody = news("ki-2", "Krisinformation", "News", 3);
        // Removing body leaves a row the provider does not store; ki-2 is absent from the joined
        // result below.
        noBody.remove("body");
        resolver.bulkInsert(NEWS, new ContentValues[]{noBody});
        // ki-9 was never stored, yet the call still reports 2 for the two area rows passed in.
        assertEquals(2, resolver.bulkInsert(NewsProviderContract.NEWS_AREA_URI,
                new ContentValues[]{area("ki-9", "Lund"), area("smhi-1", "Ystad")}));
        // ki-1 keeps its area, smhi-1 gains Ystad, and ki-2 has no row at all.
        assertEquals(asList("ki-1 Malmö", "smhi-1 Ystad"), joined());
    }

    /**
     * Each news row joined with its areas, as identifier and area name, sorted.
     */
    List<String> joined() {
        List<String> joined = new ArrayList<>();
        // With no sort order, each news row comes back once per area, as the test above shows.
        try (Cursor c = resolver.query(NEWS, null, null, null, null)) {
            while (c.moveToNext()) {
                // A news item with no area gives a null area_name, which string concatenation
                // turns into "null".
                joined.add(c.getString(c.getColumnIndex("identifier")) + " " + c.getString(c.getColumnIndex("area_name")));
            }
        }
        // The unsorted query has no fixed order, so the list is sorted before comparing.
        Collections.sort(joined);
        return joined;
    }

    @Test
    public void featuresByPushedAndById() {
        resolver.bulkInsert(FeaturesProviderContract.FEATURE_URI, new ContentValues[]{
                feature("f-hem", "PUSHED"), feature("f-vma", null), feature("f-other", "pushed later")});
        // Only the exact value "PUSHED" matches; neither null nor "pushed later" does.
        assertEquals(asList("f-hem"), ids(resolver.query(FeaturesProviderContract.PUSHED_FEATURE_URI, null, null, null, null)));
        // The identifier is joined onto the URI string and parsed, giving a query for that single
        // feature.
        assertEquals(asList("f-vma"), ids(resolver.query(
                Uri.parse(FeaturesProviderContract.SPECIFIC_FEATURE_URI + "/f-vma"), null, null, null, null)));
    }

    static android.content.SharedPreferences.Editor prefs() {
        // Returns an editor on the application's default preferences; callers must commit it
        // themselves.
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
    }

    /**
     * A news row of the given type, the given number of hours old.
     */
    static ContentValues news(String id, String source, String type, long hoursOld) {
        ContentValues v = new ContentValues();
        // Empty strings fill every required text column so the row can be stored; a test removes
        // body to make a row fail.
        for (String column : new String[]{"body", "sub_heading", "preamble", "web_link", "location_name",
                "location_coordinates", "location_type"}) {
            v.put(column, "");
        }
        v.put("identifier", id);
        v.put("heading", "Rubrik " + id);
        v.put("source", source);
        v.put("type", type);
        // Each row starts with the weight MessageType gives its type, the value the ranking test
        // then sees change.
        v.put("message_weight", MessageType.fromString(type).getWeight());
        // hoursOld is converted to milliseconds as a long, so 8 * 24 hours becomes 691,200,000 ms
        // before now.
        v.put("date", System.currentTimeMillis() - hoursOld * 3_600_000L);
        return v;
    }

    static ContentValues area(String id, String name) {
        ContentValues v = new ContentValues();
        // area_identifier holds a news row's identifier, and that is the key the join uses.
        v.put("area_identifier", id);
        v.put("area_name", name);
        v.put("area_type", "Municipality");
        v.put("area_latitude", "55.6");
        v.put("area_longitude", "13.0");
        return v;
    }

    static ContentValues feature(String id, String pushed) {
        ContentValues v = new ContentValues();
        for (String column : new String[]{"body", "heading", "checklist", "facts", "links", "images", "image_caption",
                "preamble", "video", "video_caption", "date"}) {
            v.put(column, "");
        }
        v.put("identifier", id);
        // pushed may be null, which the feature tests rely on.
        v.put("pushed", pushed);
        return v;
    }

    /**
     * The identifier column of every row, in order; closes the cursor.
     */
    static List<String> ids(Cursor cursor) {
        List<String> ids = new ArrayList<>();
        // try-with-resources closes the cursor it was handed, so callers pass a fresh query result
        // and don't close it themselves.
        try (Cursor c = cursor) {
            while (c.moveToNext()) {
                ids.add(c.getString(c.getColumnIndex("identifier")));
            }
        }
        return ids;
    }
}
