package se.welravel.krisinformation.util;

import android.view.View;

/**
 * Ids for views made in code, from the range that aapt never assigns.
 */
public class IdGenerator {

    public static int generateViewId() {
        return View.generateViewId();
    }
}
