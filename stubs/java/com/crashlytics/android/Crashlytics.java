// Stand-in for Crashlytics (the crash reporting library these machines lack); logs each reported
// throwable with android.util.Log (tag "Crashlytics") instead of sending it.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    private static final String TAG = "Crashlytics";

    private Crashlytics() {
    }

    public static void logException(Throwable throwable) {
        Log.e(TAG, "logException " + throwable, throwable);
    }
}
