/*
 * Drives the settings screen of a launched MainActivity: the summaries of the news and county
 * choices, the way into About and Intro, and a push switch that starts the preference service. tap
 * finds a preference's adapter position by key, scrolls it into view and clicks its row, idling
 * the main looper before and after. summary reads a preference's current summary text.
 */
package se.welravel.krisinformation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.preference.PreferenceGroup;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import se.welravel.krisinformation.gcm.GcmPreferenceIntentService;

/**
 * Job 8: the settings, their summaries, push topics, About and Intro.
 */
public class SettingsTest extends StandInApp {

    static void tap(SettingsFragment settings, String key) {
        RecyclerView list = settings.getListView();
        // The preference list's adapter implements PreferencePositionCallback, which maps a key to
        // its position.
        int position = ((PreferenceGroup.PreferencePositionCallback) list.getAdapter()).getPreferenceAdapterPosition(key);
        list.scrollToPosition(position);
        // Idling lets the list lay out the row, so the view holder below exists.
        idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // The click's effects, such as a fragment change, are posted to the main looper, so idling
        // runs them.
        idle();
    }

    static String summary(SettingsFragment settings, String key) {
        return settings.findPreference(key).getSummary().toString();
    }

    @Test
    public void settingsShowSummariesAndOpenAboutAndIntro() {
        MainActivity activity = launch();
        SettingsFragment settings = openMenu(activity, R.id.action_settings);

        assertEquals("INSTÄLLNINGAR", title(activity));
        // Each chosen source is shown on its own line, each line ending in a newline.
        assertEquals("Krisinformation\nSMHI\nTrafikverket\n", summary(settings, "news_sources"));
        // launch chose counties 1, 3, 12 and 14, and the summary shows their names in alphabetical
        // order.
        assertEquals("Skåne län\nStockholms län\nUppsala län\nVästra Götalands län\n", summary(settings, "county_sources"));

        tap(settings, "about");
        AboutFragment about = shown(activity);
        assertEquals("OM APPEN", title(activity));
        assertTrue(((TextView) about.getView()).getText().toString().startsWith("Krisinformation 1.0\n"));

        // Back returns from About to the settings screen.
        activity.onBackPressed();
        assertEquals("INSTÄLLNINGAR", title(activity));
        // The settings fragment now shown is read again rather than reusing the earlier reference.
        tap(shown(activity), "intro");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(IntroActivity.class.getName(), intent.getComponent().getClassName());
        // IntroActivity is built from the captured intent, since Robolectric only records the
        // start.
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, intent).setup().get();
        intro.findViewById(R.id.intro_close).performClick();
        assertTrue(intro.isFinishing());
    }

    /**
     * Counties are named in alphabetical order, at most nine, and an empty source choice says so;
     * a new choice updates the summary.
     */
    @Test
    public void summariesSortCapAndSayWhenNothingIsChosen() {
        MainActivity activity = launch();
        // Twelve counties are chosen, more than the nine the summary names.
        chooseCounties("1", "3", "4", "5", "6", "7", "8", "9", "10", "12", "13", "14");
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putStringSet("news_sources", Set.of()).commit();
        SettingsFragment settings = openMenu(activity, R.id.action_settings);

        assertEquals("Inget valt", summary(settings, "news_sources"));
        // The first nine names in alphabetical order are followed by a "..." line.
        assertEquals("Blekinge län\nGotlands län\nHallands län\nJönköpings län\nKalmar län\nKronobergs län\n"
                + "Skåne län\nStockholms län\nSödermanlands län\n...\n", summary(settings, "county_sources"));

        // A new set of nine codes, including 25, goes through the change listener; exactly nine
        // names means no "..." line.
        settings.findPreference("county_sources").callChangeListener(Set.of("25", "1", "3", "4", "5", "6", "7", "8", "9"));
        assertEquals("Gotlands län\nJönköpings län\nKalmar län\nKronobergs län\nNorrbottens län\n"
                + "Stockholms län\nSödermanlands län\nUppsala län\nÖstergötlands län\n", summary(settings, "county_sources"));
    }

    /**
     * A push switch reaches the topic through the preference service; a source choice does not.
     */
    @Test
    public void pushTopicChangeReachesTheSubscription() {
        MainActivity activity = launch();
        SettingsFragment settings = openMenu(activity, R.id.action_settings);
        // Clearing the log means only this test's FirebaseMessaging calls are seen.
        ShadowLog.clear();

        tap(settings, "topic_national");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // The service intent names the switch's key in its changedSubscription extra.
        assertEquals("topic_national", intent.getStringExtra("changedSubscription"));
        GcmPreferenceIntentService service = Robolectric.buildService(GcmPreferenceIntentService.class, intent).create().get();
        // onHandleIntent is protected, so it is called through reflection to run the service's
        // work directly.
        ReflectionHelpers.callInstanceMethod(service, "onHandleIntent", ClassParameter.from(Intent.class, intent));
        // The national switch subscribes to topic 100.
        assertEquals("subscribeToTopic /topics/100", ShadowLog.getLogsForTag("FirebaseMessaging").get(0).msg);

        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putStringSet("news_sources", Set.of("SMHI")).commit();
        // Changing news_sources starts no service.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }
}
