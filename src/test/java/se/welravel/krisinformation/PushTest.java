/*
 * Gives this class its own Krisinformation server that writes its request log into an in-memory
 * buffer, and points krisinformation.url at it until the class ends. Two push messages go to
 * MsbListenerService, and the single notification left must open MainActivity with the later id.
 * Launching MainActivity with that intent and finishing its refresh must then produce a feed
 * request that carries the id.
 */
package se.welravel.krisinformation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import se.welravel.krisinformation.gcm.MsbListenerService;
import standin.StandInServer;

/**
 * Job 9: a push message becomes a notification that opens the app, which refreshes with its id.
 */
public class PushTest extends StandInApp {

    /** A Krisinformation server of this class only, whose request log the test reads. */
    static final ByteArrayOutputStream requests = new ByteArrayOutputStream();
    static StandInServer krisinformation;

    @BeforeClass
    public static void watchKrisinformationRequests() throws Exception {
        // Port 0 lets the system choose a free port, and the PrintStream flushes on every write so
        // the log can be read at any point.
        krisinformation = new StandInServer(0, new File("stubs/data"), new PrintStream(requests, true)).start();
        // JUnit runs the superclass's @BeforeClass first, so this overrides the address the base
        // class set.
        System.setProperty("krisinformation.url", krisinformation.baseUrl());
    }

    @AfterClass
    public static void stopWatching() {
        krisinformation.stop();
        // Subclass @AfterClass methods run before the base class stops its server, so the property
        // is restored while that server is still up.
        System.setProperty("krisinformation.url", server.baseUrl());
    }

    @Test
    public void pushNotificationOpensTheAppThatRefreshesWithThePushId() {
        chooseCounties("1", "3", "12", "14");
        MsbListenerService service = Robolectric.buildService(MsbListenerService.class).create().get();
        service.onMessageReceived(new RemoteMessage("/topics/alert", Map.of("title", "Viktigt meddelande",
                "message", "Vattenläcka", "body", "Vattenläcka på Södermalm.", "id", "ki-1001")));
        // The newer message replaces it, and its tap opens the newer id.
        service.onMessageReceived(new RemoteMessage("/topics/alert", Map.of("title", "Viktigt meddelande",
                "message", "Avslutad vattenläcka", "body", "Vattenläckan på Södermalm är lagad.", "id", "ki-0901-old")));

        List<Notification> notifications = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // Both messages leave one notification, because the second replaces the first.
        assertEquals(1, notifications.size());
        assertEquals("Viktigt meddelande", notifications.get(0).extras.getString(Notification.EXTRA_TITLE));
        // The shadow gives back the intent saved in the notification's PendingIntent.
        Intent intent = shadowOf(notifications.get(0).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("ki-0901-old", intent.getStringExtra("ContentID"));

        // Clearing the log first means only requests from this launch are searched.
        requests.reset();
        Robolectric.buildActivity(MainActivity.class, intent).setup();
        finishRefresh();

        // The log line is printed with the request log as the failure message, for when it is
        // missing.
        assertTrue(requests.toString(), requests.toString().contains("GET /v2/feed?days=90&pushid=ki-0901-old -> 200"));
    }
}
