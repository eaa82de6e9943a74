/*
 * Holds the string constants shared by the messaging and settings code as preference keys and
 * intent extra names. The TOPIC_* keys are the preferences PubSubHandler turns into topic
 * subscriptions. CHANGED_SUBSCRIPTION names the extra that carries a changed key to
 * GcmPreferenceIntentService.
 */
package se.welravel.krisinformation.gcm;

public class QuickstartPreferences {

    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    public static final String CHANGED_SUBSCRIPTION = "changedSubscription";

    public static final String TOPIC_NATIONAL = "topic_national";
    public static final String TOPIC_INTERNATIONAL = "topic_international";
    public static final String TOPIC_TEST = "topic_test";
    public static final String TOPIC_ALERT = "topic_alert";
    public static final String TOPIC_WARNING = "topic_warning";
    public static final String TOKEN = "gcmToken";

    public static final String NEWS_SOURCES  = "news_sources";
    public static final String NEWS_MAX_AGE = "news_max_age";

    public static final String MAP_TRAFFIC = "map_traffic";
    public static final String SMHI_SEAMAPS = "smhi_seamaps";

}
