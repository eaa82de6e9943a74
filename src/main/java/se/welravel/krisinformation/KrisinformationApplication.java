package se.welravel.krisinformation;

import android.app.Application;
import android.content.Context;

import se.welravel.krisinformation.util.StatisticsManager;

/**
 * Keeps the application context for the helpers that have none of their own, and sets up the
 * statistics.
 */
public class KrisinformationApplication extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        StatisticsManager.init(this, "YOUR_VIZZIT_ID", System.getProperty("vizzit.domain", "YOUR_VIZZIT_DOMAIN"));
    }

    public static Context getContext() {
        return context;
    }
}
