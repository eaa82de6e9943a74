package se.welravel.krisinformation;

import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start, as the README runs it: the stand-in server with its sample data on loopback, and
 * MainActivity in Robolectric pointed at it. Prints what the screen shows once the refresh ends.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart extends StandInApp {

    @Test
    public void start() {
        MainActivity activity = launch();
        System.out.println("== " + title(activity));
        for (String row : rows((RecyclerView) activity.findViewById(R.id.list))) {
            System.out.println(row);
        }
    }
}
