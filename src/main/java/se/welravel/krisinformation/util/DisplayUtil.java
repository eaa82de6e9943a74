package se.welravel.krisinformation.util;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class DisplayUtil {
	
	/**
	 * Returns the default display's size in pixels as a new Point on each call.
	 */
	public static Point getScreenSize(Context context) {
		Display display = getDefaultDisplay(context);
		Point size = new Point();
        display.getSize(size);
        DisplayMetrics metrics = new DisplayMetrics();
        getDefaultDisplay(context).getMetrics(metrics);
        return size;
	}

    // Not computed; always reports 0.
    public static double getPhysicalDiagonalDisplaySize(Context context) {
		return 0;
    }

    /**
     * The context must be able to supply WINDOW_SERVICE.
     */
    private static Display getDefaultDisplay(Context context){
    	WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		return windowManager.getDefaultDisplay();
	}


}
