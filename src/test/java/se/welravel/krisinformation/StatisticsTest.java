package se.welravel.krisinformation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.Display;
import android.view.WindowManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import se.welravel.krisinformation.util.DisplayUtil;
import se.welravel.krisinformation.util.TabletDetector;

import standin.StandInServer;

/**
 * Job 12: a page view reaches the statistics server with the app's user agent, and TabletDetector
 * tells phone from tablet by the display's physical diagonal.
 */
public class StatisticsTest extends StandInApp {

    static final ByteArrayOutputStream LOG = new ByteArrayOutputStream();
    static StandInServer statistics;

    /**
     * A statistics server of its own whose log can be read; the application, created for each
     * test, points at it.
     */
    @BeforeClass
    public static void startStatisticsServer() throws Exception {
        statistics = new StandInServer(0, new File("stubs/data"), new PrintStream(LOG, true, "UTF-8")).start();
        System.setProperty("vizzit.domain", "127.0.0.1:" + statistics.getPort());
    }

    @AfterClass
    public static void stopStatisticsServer() {
        statistics.stop();
        System.setProperty("vizzit.domain", "127.0.0.1:" + server.getPort());
    }

    @Test
    public void settingsPageViewReachesTheStatisticsServer() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        openMenu(activity, R.id.action_settings);

        Pattern event = Pattern.compile("statistics event l=http://www\\.YOUR_VIZZIT_ID\\.se/"
                + "PAGEVIEW-se\\.welravel\\.krisinformation\\.SettingsFragment user-agent=OSversion/\\S+ Device/\\S+_phone Krisinformation/1\\.0");
        // StatisticsManager sends from a thread of its own.
        long end = System.currentTimeMillis() + 10_000;
        while (!event.matcher(LOG.toString("UTF-8")).find() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertTrue("statistics log: " + LOG.toString("UTF-8"), event.matcher(LOG.toString("UTF-8")).find());
    }

    @Test
    public void tabletDetectorUsesThePhysicalDiagonal() {
        Context context = RuntimeEnvironment.getApplication();
        assertFalse(TabletDetector.isTablet(context));

        RuntimeEnvironment.setQualifiers("w1280dp-h800dp-xlarge-mdpi");
        // 1280 x 800 pixels at 160 dpi: 8 x 5 inches.
        assertEquals(Math.hypot(8, 5), DisplayUtil.getPhysicalDiagonalDisplaySize(context), 0.01);
        assertTrue(TabletDetector.isTablet(context));

        // The same pixels at 320 dpi make a 4.7 inch screen.
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        shadowOf(display).setXdpi(320);
        shadowOf(display).setYdpi(320);
        assertFalse(TabletDetector.isTablet(context));
    }
}
