package se.welravel.krisinformation;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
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
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import standin.StandInServer;

/**
 * The start, as the README runs it: the stand-in server with its sample data on loopback, and
 * MainActivity in Robolectric pointed at it. Prints what the screen shows once the refresh ends.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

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
     * Runs the background work of the refresh and then what it posts to the main thread.
     */
    static void finishRefresh(PausedExecutorService executor) {
        while (executor.runAll() > 0) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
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

    @Test
    public void start() {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        PausedExecutorService executor = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(executor);
        // The counties a user chooses in the settings.
        PreferenceManager.getDefaultSharedPreferences(KrisinformationApplication.getContext()).edit()
                .putStringSet("county_sources", new HashSet<>(Arrays.asList("1", "3", "12", "14"))).commit();

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        finishRefresh(executor);

        System.out.println("== " + ((TextView) activity.findViewById(R.id.toolbar_title)).getText());
        for (String row : rows((RecyclerView) activity.findViewById(R.id.content).findViewById(R.id.list))) {
            System.out.println(row);
        }
    }
}
