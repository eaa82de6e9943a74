/*
 * Maps preference keys to Firebase messaging topics and keeps the topic subscriptions in step with
 * the user's settings. The constructor builds two lookup maps. One holds the always-on alert and
 * warning topics; the other maps the national, international and test toggle keys to their topic
 * names. pubSubKey handles a single changed key: a toggle key subscribes or unsubscribes its own
 * topic, and any other key leads to a full resync of the county topics.
 * subscribeToDefaultSubscriptions runs the whole setup: the default topics, then the counties,
 * then the national and international toggles. Every topic name is prefixed with "/topics/".
 */
package se.welravel.krisinformation.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import se.welravel.krisinformation.R;
import se.welravel.krisinformation.util.County;

public class PubSubHandler {

    private final String TAG = getClass().getName();

    /**
     * Topics subscribed unconditionally by subscribeToDefaultSubscriptions; the values come from
     * string resources.
     */
    private Map<String, String> defaultTopics;
    /**
     * Maps the three toggle preference keys to topic names. National and international use the
     * integer codes of their County entries, the same codes county topics use, so a toggle and the
     * county sync address the same topics.
     */
    private Map<String, String> topicConverter;
    private Context context;

    public PubSubHandler(Context context) {
        this.context = context;

        defaultTopics = new HashMap<>();
        defaultTopics.put(QuickstartPreferences.TOPIC_ALERT, context.getString(R.string.topic_alert_value));
        defaultTopics.put(QuickstartPreferences.TOPIC_WARNING, context.getString(R.string.topic_warning_value));

        topicConverter = new HashMap<>();
        topicConverter.put(QuickstartPreferences.TOPIC_NATIONAL, String.valueOf(County.Nationella.toInt()));
        topicConverter.put(QuickstartPreferences.TOPIC_INTERNATIONAL, String.valueOf(County.Internationella.toInt()));
        topicConverter.put(QuickstartPreferences.TOPIC_TEST, context.getString(R.string.topic_test_value));
    }

    public void pubSubKey(SharedPreferences sharedPreferences, String key) throws IOException {
        // Only these three keys are on/off toggles for one topic each; every other key, including
        // the county set, falls through to the county resync.
        if(key.equalsIgnoreCase(QuickstartPreferences.TOPIC_TEST)
            || key.equalsIgnoreCase(QuickstartPreferences.TOPIC_NATIONAL)
                || key.equalsIgnoreCase(QuickstartPreferences.TOPIC_INTERNATIONAL))
        {
            // An unset toggle reads as false and therefore unsubscribes its topic.
            boolean subscribe = sharedPreferences.getBoolean(key, false);
            String topic = topicConverter.get(key);

            if (subscribe) {
                FirebaseMessaging.getInstance().subscribeToTopic("/topics/" + topic);
            } else {
                FirebaseMessaging.getInstance().unsubscribeFromTopic("/topics/" + topic);
            }

        } else {
            subscribeToCountyTopics();
        }

    }

    /**
     * Makes the county subscriptions match the "county_sources" string set: each listed code is
     * subscribed, and every other county code is unsubscribed. An unset preference reads as an
     * empty set, so all county topics except national and international are unsubscribed.
     */
    private void subscribeToCountyTopics() {

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        final Set<String> county_sources = sp.getStringSet("county_sources",
                Collections.<String>emptySet());

        for(String subscribeTo : county_sources) {
            FirebaseMessaging.getInstance().subscribeToTopic("/topics/" + subscribeTo);
        }

        // The national and international codes are left out so their own toggles decide them. For
        // example, with county_sources {"1"} and all codes {"1","2",national,international}, only
        // "2" is unsubscribed.
        Collection<String> filter = Collections2.filter(County.getAllCountiesAsIntegerString(), new Predicate<String>() {
            @Override
            public boolean apply(@Nullable String input) {
                return !(input.equals(String.valueOf(County.Nationella.toInt()))
                        || input.equals(String.valueOf(County.Internationella.toInt())))
                        && !county_sources.contains(input);
            }
        });

        for(String unsubscribeFrom : filter){
            FirebaseMessaging.getInstance().unsubscribeFromTopic("/topics/" + unsubscribeFrom);
        }
    }

    public void subscribeToDefaultSubscriptions() {

        for(String topic : defaultTopics.values()) {
            FirebaseMessaging.getInstance().subscribeToTopic("/topics/" + topic);
        }

        // The county sync runs before the two toggles below, so the national and international
        // subscriptions end up as their toggle preferences say.
        subscribeToCountyTopics();

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        try {
            pubSubKey(sp, QuickstartPreferences.TOPIC_NATIONAL);
            pubSubKey(sp, QuickstartPreferences.TOPIC_INTERNATIONAL);
        }catch (Exception ex){

        }

    }

}
