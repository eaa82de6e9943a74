/*
 * Receives Firebase push messages and shows each one as a notification. onMessageReceived reads
 * the "title", "message", "body" and "id" entries of the data payload into a Notice.
 * sendNotification then builds a notification with an expanded big-text style. Tapping it opens
 * MainActivity and passes the message id as the "ContentID" extra. Every notification uses the
 * same tag and id, so a newer message replaces the one already shown instead of stacking beside
 * it.
 */
package se.welravel.krisinformation.gcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import se.welravel.krisinformation.MainActivity;
import se.welravel.krisinformation.R;

public class MsbListenerService extends FirebaseMessagingService {

    private static final String TAG = "MsbListenerService";

    /**
     * Holds the four payload values of one message. Any key missing from the payload leaves its
     * field null. id has no getter, so sendNotification reads the field directly.
     */
    private class Notice {

        public Notice(String title, String message, String body, String id){
            this.title = title;
            this.message = message;
            this.body = body;
            this.id = id;
        }
        private final String title, message, body, id;

        public String getTitle() {
            return title;
        }

        public String getMessage() {
            return message;
        }

        public String getBody() {
            return body;
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        String from = message.getFrom();
        Map<String, String> data = message.getData();
        String info = data.get("message");
        Log.d(TAG, "From: " + from);
        Log.d(TAG, "Message: " + info);
        Log.d(TAG, "Message: " + data.get("id"));

        if (from.startsWith("/topics/")) {

        }

        // The values are read from the data map by key, so a payload without a "title" or "body"
        // entry still produces a notification, with null text in that place.
        sendNotification(new Notice(
                data.get("title"),
                data.get("message"),
                data.get("body"),
                data.get("id")));
    }

    private void sendNotification(Notice notice) {
        // FLAG_ACTIVITY_CLEAR_TOP reuses a MainActivity already in the task and drops the
        // activities above it, instead of stacking a new copy.
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("ContentID", notice.id);
        // Request code 0 with FLAG_ONE_SHOT means this pending intent can be sent only once.
        // FLAG_UPDATE_CURRENT puts this message's id in a pending intent still waiting to be sent.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        String title= notice.getTitle();
        String summary = notice.getMessage();
        String messageFull = notice.getBody();

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // setContentText is called twice, and the later call with the full body replaces the
        // summary. The collapsed view therefore shows the body, while the summary appears only as
        // the summary text of the expanded big-text style.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.notification_icon)
                .setContentTitle(title)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(messageFull)
                        .setBigContentTitle(title)
                        .setSummaryText(summary))
                .setContentTitle(title)
                .setContentText(summary)
                .setColor(ContextCompat.getColor(getApplicationContext(), R.color.blue_grey_600))
                .setContentText(messageFull)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)
                .setGroup(getString(R.string.notification_group_name));

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The fixed tag and id 0 make each call replace the notification shown before it, so only
        // the latest message stays visible.
        notificationManager.notify(getString(R.string.notification_group_name), 0, notificationBuilder.build());
    }

}
