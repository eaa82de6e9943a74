/*
 * Reads the default display's pixel size through the WindowManager and turns it into a physical
 * diagonal in inches using the display's per-axis dpi; TabletDetector relies on that diagonal.
 */
package se.welravel.krisinformation.util;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class DisplayUtil {
	
	public static Point getScreenSize(Context context) {
		Display display = getDefaultDisplay(context);
		Point size = new Point();
        display.getSize(size);
        DisplayMetrics metrics = new DisplayMetrics();
        getDefaultDisplay(context).getMetrics(metrics);
        return size;
	}

    /**
     * The diagonal in inches, from the display's size in pixels and its xdpi and ydpi.
     */
    public static double getPhysicalDiagonalDisplaySize(Context context) {
        Point size = getScreenSize(context);
        DisplayMetrics metrics = new DisplayMetrics();
        getDefaultDisplay(context).getMetrics(metrics);
        // Each pixel count is divided by its own axis's dpi: 1080 px at 400 xdpi is 2.7 in, and
        // 1920 px at 400 ydpi is 4.8 in, so the diagonal is about 5.51 in.
        double width = size.x / metrics.xdpi;
        double height = size.y / metrics.ydpi;
        return Math.sqrt(width * width + height * height);
    }

    private static Display getDefaultDisplay(Context context){
    	WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		return windowManager.getDefaultDisplay();
	}


}
