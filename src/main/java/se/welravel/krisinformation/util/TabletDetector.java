/*
 * Classifies a device as a tablet when its display diagonal exceeds 7.5 inches.
 */
package se.welravel.krisinformation.util;

import android.content.Context;

public class TabletDetector {



    public static boolean isTablet(Context context){

        double screen = DisplayUtil.getPhysicalDiagonalDisplaySize(context); // Diagonal in inches.
        // The comparison is strict, so exactly 7.5 inches is not a tablet.
        return screen > 7.5;
    }

}
