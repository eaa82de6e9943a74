/*
 * Opens the detail of a tapped list row under Robolectric and checks its texts, the link spans in
 * its body, the show-more intent and whether a map fragment is embedded. embeddedMap looks up the
 * map in the detail's child fragment manager under R.id.news_data_map. MapsTest reuses it to reach
 * the embedded map it clicks.
 */
package se.welravel.krisinformation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 4: the detail of a tapped row, its link and its embedded map.
 */
public class NewsDetailTest extends StandInApp {

    static Fragment embeddedMap(NewsFragmentDataView detail) {
        return detail.getChildFragmentManager().findFragmentById(R.id.news_data_map);
    }

    @Test
    public void detailShowsTheKeysAndOpensTheLink() {
        MainActivity activity = launch();
        View detail = tapRow(activity, "brand i centrala Stockholm").getView();

        assertEquals("Viktigt meddelande till allmänheten: brand i centrala Stockholm", text(detail, R.id.headline));
        assertTrue(text(detail, R.id.preamble).startsWith("Räddningstjänsten uppmanar alla i centrala Stockholm"));
        TextView body = detail.findViewById(R.id.body);
        assertTrue(body.getText().toString().startsWith("Det brinner i ett industriområde"));
        // The body keeps URLSpans, so the tel link from the source text arrives as a span on the
        // displayed text.
        URLSpan[] links = ((Spanned) body.getText()).getSpans(0, body.length(), URLSpan.class);
        assertEquals("tel:113 13", links[0].getURL());
        assertEquals("Källa: Krisinformation.se", text(detail, R.id.source));
        // The date line is one or two tokens and an HH:mm time, followed by the location in upper
        // case.
        assertTrue(text(detail, R.id.date), text(detail, R.id.date).matches("\\S+( \\S+)? \\d\\d:\\d\\d - STOCKHOLM"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.news_data_map).getVisibility());
        assertTrue(embeddedMap(shown(activity)) instanceof MapsFragment);

        // showMore starts an ACTION_VIEW intent to the item's page, built from its identifier
        // ki-1001; getNextStartedActivity reads it from the shadowed application.
        detail.findViewById(R.id.showMore).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://www.krisinformation.se/nyheter/ki-1001", intent.getDataString());
    }

    /**
     * A traffic item names its county by number and has no link; a sea warning, with sea maps
     * off, has no coordinates and so no map.
     */
    @Test
    public void countyNumberNamedLinkHiddenAndMapGoneWithoutCoordinates() {
        chooseCounties("1", "3", "12", "14", "300");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        finishRefresh();

        // A traffic item shows its county number as a name, STOCKHOLMS LÄN, and hides showMore,
        // but still embeds a map.
        NewsFragmentDataView traffic = tapRow(activity, "Olycka - Stor påverkan");
        assertTrue(text(traffic.getView(), R.id.date).endsWith(" - STOCKHOLMS LÄN"));
        assertEquals("Källa: Trafikverket", text(traffic.getView(), R.id.source));
        assertEquals(View.GONE, traffic.getView().findViewById(R.id.showMore).getVisibility());
        assertTrue(embeddedMap(traffic) instanceof MapsFragment);
        // popBackStackImmediate returns to the list synchronously, before the next row is tapped.
        activity.getSupportFragmentManager().popBackStackImmediate();

        NewsFragmentDataView sea = tapRow(activity, "Kuling");
        assertEquals("Källa: SMHI", text(sea.getView(), R.id.source));
        // Without coordinates the map container is GONE and no child fragment is added, so
        // embeddedMap returns null.
        assertEquals(View.GONE, sea.getView().findViewById(R.id.news_data_map).getVisibility());
        assertNull(embeddedMap(sea));
    }
}
