/*
 * Tests the feature detail view in Robolectric, reached from the PUSH row of the news list and
 * from the features list. Helpers from StandInApp launch MainActivity, tap rows and open menu
 * items. The tests then read the detail's views by id, click text links through their
 * ClickableSpan, and take each started intent from the application's shadow. Other tests point
 * krisinformation.url at a closed port to show that a failed refresh keeps stored features, and
 * check the list filling after finishRefresh and the video feature's player.
 */
package se.welravel.krisinformation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.youtube.player.StandInYouTubePlayer;

import java.io.IOException;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import se.welravel.krisinformation.feature.FeatureFragmentDataView;

/**
 * Jobs 6 and 7: the feature detail from the PUSH row and from the features list.
 */
public class FeatureTest extends StandInApp {

    /**
     * Returns the first direct child whose texts include the given text as a whole entry, not a
     * substring; the error lists every text in the group.
     */
    static View child(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (texts(group.getChildAt(i)).contains(text)) {
                return group.getChildAt(i);
            }
        }
        throw new AssertionError(text + " not in " + texts(group));
    }

    /**
     * Taps the view's link, which works only where the view lets its links be clicked, and gives
     * the activity it starts. (Robolectric's legacy text layout can't map a touch to the link.)
     */
    static Intent tapLink(TextView view) {
        // Checked first, because getSpans and onClick would succeed even on a view whose links a
        // touch could not click.
        assertTrue(view.getMovementMethod() instanceof LinkMovementMethod);
        ((Spanned) view.getText()).getSpans(0, view.length(), ClickableSpan.class)[0].onClick(view);
        // getNextStartedActivity takes the intent off the queue, so each call sees the next
        // activity started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void pushRowOpensThePushedFeature() {
        // The row containing Hemberedskap is the PUSH row, and tapRow gives back the detail
        // fragment it opens.
        FeatureFragmentDataView fragment = tapRow(launch(), "Hemberedskap");
        View view = fragment.getView();

        // The pushed feature has an image and no video, so the image shows and the video caption
        // is hidden.
        assertEquals(View.VISIBLE, view.findViewById(R.id.image).getVisibility());
        assertEquals("Förbered dig för en vecka utan el och vatten.", text(view, R.id.imagecaption));
        assertEquals(View.GONE, view.findViewById(R.id.videocaption).getVisibility());
        assertEquals("Hemberedskap: klara dig en vecka på egen hand", text(view, R.id.headline));
        assertTrue(text(view, R.id.preamble).startsWith("Vid en allvarlig händelse"));
        // The body's phone link starts an intent with data tel:113 13, the same href the client
        // test checks.
        assertEquals("tel:113 13", tapLink((TextView) view.findViewById(R.id.body)).getDataString());
        // containsAll ignores order and extra entries, so headings and items are checked only for
        // presence.
        List<String> checklist = texts(view.findViewById(R.id.checklist));
        assertTrue(checklist.toString(), checklist.containsAll(List.of("Vatten", "Rent vatten är det viktigaste.",
                "Dunkar med tappkran", "Värme", "Varma kläder", "Information", "Laddad powerbank")));
        assertTrue(text(view, R.id.facts).startsWith("En vuxen behöver minst 3 liter vatten per dygn."));
        assertEquals("tel:113 13", tapLink((TextView) view.findViewById(R.id.facts)).getDataString());

        // Read-more links are child views of linklayout; clicking one starts ACTION_VIEW on its
        // url.
        child(view.findViewById(R.id.linklayout), "Checklista att skriva ut").performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://www.dinsakerhet.se/checklista/", intent.getDataString());
    }

    /**
     * A refresh that can't reach the server keeps the features stored before.
     */
    @Test
    public void failedRefreshKeepsTheFeatures() throws IOException {
        // The first launch fills the store from the working server; the second launch's refresh
        // fails against the closed port.
        launch();
        System.setProperty("krisinformation.url", ApiClientsTest.closedUrl());
        try {
            MainActivity activity = launch();
            openMenu(activity, R.id.action_features);
            // Two rows show that the features from the first launch survived the failed refresh.
            assertEquals(2, rows(activity.findViewById(R.id.list)).size());
        } finally {
            // Restored in finally, so later tests reach the working server again.
            System.setProperty("krisinformation.url", server.baseUrl());
        }
    }

    /**
     * The list opened before the refresh ends fills when it does; its video feature shows a
     * 16:9 player that plays nothing until tapped, and hides the image and the empty sections.
     */
    @Test
    public void featuresListRefreshesAndOpensTheVideoFeature() {
        chooseCounties("1", "3", "12", "14");
        // Built with Robolectric directly rather than with launch, so the list opens before the
        // refresh has finished and starts empty.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        openMenu(activity, R.id.action_features);
        RecyclerView list = activity.findViewById(R.id.list);
        assertEquals(0, list.getAdapter().getItemCount());

        // When the refresh finishes, MainActivity's processFinish calls refresh on the open
        // FeatureListFragment, which fills the list.
        finishRefresh();
        // showTitle upper-cases the title string.
        assertEquals("FÖRDJUPNING", title(activity));
        assertEquals(List.of("Hemberedskap: klara dig en vecka på egen hand",
                "Så låter signalen Viktigt meddelande till allmänheten"), rows(list));

        FeatureFragmentDataView fragment = tapRow(activity, "Så låter signalen");
        View view = fragment.getView();
        assertEquals("Så låter signalen Viktigt meddelande till allmänheten", text(view, R.id.headline));
        // player is a private field, read by reflection from the child fragment in
        // youtube_fragment.
        StandInYouTubePlayer player = ReflectionHelpers.getField(
                fragment.getChildFragmentManager().findFragmentById(R.id.youtube_fragment), "player");
        assertEquals("vmaSignal01", player.getVideoId());
        // The first child of the youtube_fragment container is a TextView showing the play state.
        TextView video = (TextView) ((ViewGroup) view.findViewById(R.id.youtube_fragment)).getChildAt(0);
        assertTrue(video.getHeight() > 0);
        // Integer division: a width of 320 gives a height of 180.
        assertEquals(video.getWidth() * 9 / 16, video.getHeight());
        assertFalse(player.isPlaying());
        assertEquals("Spela", video.getText().toString());
        // Each tap toggles play: the first tap plays and shows Spelas, the second pauses.
        video.performClick();
        assertTrue(player.isPlaying());
        assertEquals("Spelas", video.getText().toString());
        video.performClick();
        assertFalse(player.isPlaying());
        // With a video the image is hidden, and the empty checklist and facts sections are hidden
        // too.
        assertEquals(View.GONE, view.findViewById(R.id.image).getVisibility());
        assertEquals("Film: så låter signalen och så gör du.", text(view, R.id.videocaption));
        assertEquals(View.VISIBLE, view.findViewById(R.id.videocaption).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.checklist).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.factsheader).getVisibility());
    }
}
