/*
 * Sends usage events as fire-and-forget HTTP GET requests to the vizzittag/assets/click.gif path
 * on the host in vizzitDomain, each on a new thread. init stores vizzitId and vizzitDomain in the
 * shared instance, and every URL is built from those stored values. The public log methods turn an
 * event name and optional parameters into an inner event URL, which is nested as the l query
 * parameter of the request URL. Errors while building the request are caught in the public methods
 * and reported to Crashlytics, while network failures are only written to the log.
 */
package se.welravel.krisinformation.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.Random;

public class StatisticsManager {

    /**
     * Limits, in milliseconds, on the connect step and on the read step of each request.
     */
    private static final int CONNECT_TIMEOUT_MS = 30000;
    private static final int READ_TIMEOUT_MS = 30000;
    private static StatisticsManager instance;
    private String vizzitId;
    private String vizzitDomain;

    private StatisticsManager() {
    }

    /**
     * Stores both strings on the shared instance; calling it again replaces them for all later
     * events.
     */
    public static void init(Context context, String vizzitId, String vizzitDomain) {
        StatisticsManager instance = getInstance();
        instance.vizzitId = vizzitId;
        instance.vizzitDomain = vizzitDomain;



    }

    private static StatisticsManager getInstance() {
        if (instance == null) {
            instance = new StatisticsManager();
        }
        return instance;
    }

    /**
     * Maps the toggle to the event name PUSH-ENABLED or PUSH-DISABLED, with the topic as the
     * single parameter. Any exception from building the request is caught and sent to Crashlytics,
     * so it never reaches the caller.
     */
    public static void logChangedPush(Context context, boolean selected, String topic) {
        try{
            getInstance().logEvent(context, selected ? "PUSH-ENABLED" : "PUSH-DISABLED", Collections.singletonMap("topic", topic));
        }catch (Exception e){
            Crashlytics.logException(e);
        }
    }

    public static void logFollowLink(Context context, String url) {
        try{
            getInstance().logEvent(context, "FOLLOW-LINK", Collections.singletonMap("link", url));
        }catch (Exception e){
            Crashlytics.logException(e);
        }
    }

    /**
     * Passes null parameters, which buildEvent treats as no query string; for example, page
     * "start" gives the event name PAGEVIEW-start.
     */
    public static void logPageView(Context context, String page) {
        try{
            getInstance().logEvent(context, "PAGEVIEW-" + page, null);
        }catch (Exception e){
            Crashlytics.logException(e);
        }
    }

    public static void logPageView(Context context, String page, Map<String, ?> parameters){
        try{
            getInstance().logEvent(context, "PAGEVIEW-" + page, parameters);
        }catch (Exception e){
            Crashlytics.logException(e);
        }
    }

    /**
     * The URL and user agent are built on the calling thread, so their exceptions reach the public
     * method's catch; only the network call runs on the new thread, where failures are just
     * logged. getResponseCode sends the request and waits for the status, and the body is never
     * read.
     */
    private void logEvent(Context context, final String eventName, final Map<String, ?> parameters) {
        final URL url = buildStatisticsUrl(eventName, parameters);
        final String customUserAgent = getCustomUserAgent(context);
        new Thread() {
            @Override
            public void run() {
                try {
                    Log.d("StatisticsManager", "Statistics log event " + url + " with user agent " + customUserAgent);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
                    connection.setReadTimeout(READ_TIMEOUT_MS);
                    connection.setDoOutput(false);
                    connection.setUseCaches(false);
                    connection.addRequestProperty("User-Agent", customUserAgent);
                    connection.connect();
                    connection.getResponseCode();
                    connection.disconnect();

                } catch (Exception e) {
                    Log.w("StatisticsManager", "Failed to log statistics event", e);
                }
            }
        }.start();
    }

    private String buildEvent(String eventName, Map<String, ?> parameters) {

        Uri.Builder uriBuilder = new Uri.Builder();
        uriBuilder.scheme("http");
        uriBuilder.authority("www." + vizzitId + ".se");
        uriBuilder.appendPath(eventName);
        if (parameters != null) {
            for (Map.Entry<String, ?> entry : parameters.entrySet()) {
                uriBuilder.appendQueryParameter(entry.getKey(), entry.getValue().toString());
            }
        }

        return uriBuilder.build().toString();
    }

    private URL buildStatisticsUrl(String eventName, Map<String, ?> parameters) {
        Uri.Builder uriBuilder = new Uri.Builder();
        uriBuilder.scheme("http");
        // encodedAuthority takes vizzitDomain as given, without encoding, so it must already be a
        // valid host, optionally with a port.
        uriBuilder.encodedAuthority(vizzitDomain);
        uriBuilder.appendPath("vizzittag");
        uriBuilder.appendPath("assets");
        uriBuilder.appendPath("click.gif");

        uriBuilder.appendQueryParameter("d", vizzitId);
        uriBuilder.appendQueryParameter("c", getVizzitCookieEquivalent());
        uriBuilder.appendQueryParameter("je", "true");
        uriBuilder.appendQueryParameter("fe", "true");
        uriBuilder.appendQueryParameter("anonip", "true");
        // The whole event URL becomes one query value, so Uri.Builder percent-encodes its colon,
        // slashes, question mark and ampersands.
        uriBuilder.appendQueryParameter("l", buildEvent(eventName, parameters));
        // The absolute value of a random int is appended as a bare query item after an ampersand,
        // giving each request its own URL.
        int somethingRandom = Math.abs(new Random().nextInt());
        try {
            return new URL(uriBuilder.build().toString() + "&" + somethingRandom);
        } catch (MalformedURLException e) {
            // MalformedURLException is rethrown unchecked; the public log methods catch it.
            throw new RuntimeException(e);
        }
    }

    /**
     * With a Context, the agent is OSversion/ and the OS release, then Device/ and getDeviceInfo,
     * then Krisinformation/ and the app's versionName; with a null Context it holds only the OS
     * part.
     */
    private String getCustomUserAgent(Context context) {
        if (context != null) {
            PackageInfo packageInfo = getPackageInfo(context);
            return "OSversion/" + Build.VERSION.RELEASE + " Device/"
                    + getDeviceInfo(context) + " Krisinformation/"
                    + packageInfo.versionName;
        } else {
            return "OSversion/" + Build.VERSION.RELEASE;
        }
    }

    private String getDeviceInfo(Context context) {
        // The tablet check measures the default display's diagonal, so the Context must be able to
        // supply the window service.
        String deviceType = TabletDetector.isTablet(context) ? "tablet" : "phone";
        String model = Build.MANUFACTURER + "_" + Build.MODEL;
        // Spaces become underscores; for example, maker "Foo" and model "Bar 2" on a phone give
        // Foo_Bar_2_phone.
        return model.replace(" ", "_") + "_" + deviceType;
    }

    private PackageInfo getPackageInfo(Context context) {
        try {
            // Flag 0 asks for the basic package info, which includes versionName; a missing
            // package is rethrown unchecked.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    private String getVizzitCookieEquivalent() {
        return "";
    }

}
