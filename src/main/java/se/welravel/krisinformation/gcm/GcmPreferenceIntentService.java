/*
 * Handles one preference change per intent on the IntentService worker thread. It reads the
 * changed preference key from the CHANGED_SUBSCRIPTION extra and passes it, together with the
 * default shared preferences, to a new PubSubHandler, which subscribes to or unsubscribes from the
 * matching messaging topics. An IOException is only logged, so the change is not retried.
 */
package se.welravel.krisinformation.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.IOException;

public class GcmPreferenceIntentService extends IntentService {
    private final String TAG = getClass().getName();

    public GcmPreferenceIntentService(String name) {
        super(name);
    }

    /**
     * IntentService subclasses declared in the manifest need this public no-argument constructor
     * so the system can create them; it supplies the worker thread name.
     */
    public GcmPreferenceIntentService() {
        this("GcmPreferenceIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        String key = intent.getStringExtra(QuickstartPreferences.CHANGED_SUBSCRIPTION);
        try {
            PubSubHandler pubSubHandler = new PubSubHandler(this);
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            pubSubHandler.pubSubKey(sharedPreferences, key);
        } catch (IOException e) {
            Log.d(TAG, String.format("Could not update subscription with key %s", key));
        }
    }
}
