// Stand-in for Firebase messaging's FirebaseMessagingService (Google's push servers these machines
// lack); an Android Service whose onMessageReceived the push service calls with each message.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
