package se.welravel.krisinformation;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import standin.StandInServer;

/**
 * The app in Robolectric, pointed at the stand-in server with its sample data on a loopback port
 * chosen at run time. Background work of AsyncTasks runs when finishRefresh is called.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInApp {

    static StandInServer server;

    /**
     * Starts the server and points the app at it, before the application is created.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        server = new StandInServer(0, new File("stubs/data"), System.out).start();
        System.setProperty("krisinformation.url", server.baseUrl());
        System.setProperty("smhi.url", server.baseUrl());
        System.setProperty("trafikverket.url", server.baseUrl());
        System.setProperty("vizzit.domain", "127.0.0.1:" + server.getPort());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Runs AsyncTasks' background work when finishRefresh is called.
     */
    PausedExecutorService executor;

    @Before
    public void holdBackgroundWork() {
        executor = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(executor);
    }

    /**
     * Chooses the counties, as a user does in the settings.
     */
    static void chooseCounties(String... counties) {
        PreferenceManager.getDefaultSharedPreferences(KrisinformationApplication.getContext()).edit()
                .putStringSet("county_sources", new HashSet<>(Arrays.asList(counties))).commit();
    }

    /**
     * Starts the app with the sample data's counties chosen and lets its refresh end.
     */
    MainActivity launch() {
        chooseCounties("1", "3", "12", "14");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        finishRefresh();
        return activity;
    }

    /**
     * Runs the background work of the refresh and then what it posts to the main thread.
     */
    void finishRefresh() {
        while (executor.runAll() > 0) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The fragment the activity shows in R.id.content.
     */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T shown(MainActivity activity) {
        return (T) activity.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    /**
     * Chooses the toolbar menu's item and gives the screen it opens.
     */
    static <T extends Fragment> T openMenu(MainActivity activity, int item) {
        shadowOf(activity).clickMenuItem(item);
        idle();
        return shown(activity);
    }

    /**
     * Taps the news list's row showing the text and gives the screen it opens.
     */
    static <T extends Fragment> T tapRow(MainActivity activity, String rowText) {
        row(activity.findViewById(R.id.list), rowText).performClick();
        idle();
        return shown(activity);
    }

    /**
     * The row showing the text, scrolled into view and laid out by the list itself.
     */
    static View row(RecyclerView list, String text) {
        int position = position(list, text);
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static int position(RecyclerView list, String text) {
        List<String> rows = rows(list);
        for (int position = 0; position < rows.size(); position++) {
            if (rows.get(position).contains(text)) {
                return position;
            }
        }
        throw new AssertionError(text + " not in " + rows);
    }

    static String title(MainActivity activity) {
        return text(activity.findViewById(R.id.toolbar), R.id.toolbar_title);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * The texts of the visible TextViews under the view, in layout order.
     */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /**
     * The texts of each row of the list, bound by its own adapter.
     */
    static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            rows.add(String.join(" | ", texts(holder.itemView)));
        }
        return rows;
    }
}
