/*
 * Checks the news list under Robolectric: row colours and visibility by item type, the marked row
 * after a tap, the reuse of a view holder, the adapter before and after a refresh, and the toast
 * that names failed sources. Rows are found by their text. The adapter is driven directly through
 * createViewHolder and bindViewHolder to inspect binding. Source addresses are system properties
 * pointing at a test server, and the @After method resets all three so a test that breaks one
 * cannot affect the next.
 */
package se.welravel.krisinformation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import se.welravel.krisinformation.newsdata.NewsDataAdapter;
import se.welravel.krisinformation.newsdata.NewsViewHolder;

/**
 * Job 3: the news list, its row formats, its refresh, failed sources and the tapped row.
 */
public class NewsListTest extends StandInApp {

    @After
    public void restoreAddresses() {
        for (String source : new String[]{"krisinformation.url", "smhi.url", "trafikverket.url"}) {
            // Each property goes back to the server's base URL, undoing the missing/ suffix that
            // failedSourcesAreToldInAToast adds.
            System.setProperty(source, server.baseUrl());
        }
    }

    static int background(View row) {
        // Row backgrounds are expected to be ColorDrawables; any other drawable makes this cast
        // throw.
        return ((ColorDrawable) row.getBackground()).getColor();
    }

    @Test
    public void rowsAreFormattedByTypeAndATappedRowIsMarkedAndOpened() {
        MainActivity activity = launch();
        RecyclerView list = activity.findViewById(R.id.list);

        // An alert row has the alert background and hides the sender, a warning has its own
        // colour, and a news row is white and names its source.
        View alert = row(list, "brand i centrala Stockholm");
        assertEquals(ContextCompat.getColor(activity, R.color.alert_background), background(alert));
        assertEquals(View.GONE, alert.findViewById(R.id.senderWrapper).getVisibility());
        assertEquals(ContextCompat.getColor(activity, R.color.warning_background),
                background(row(list, "kraftig vind i Skåne")));
        View news = row(list, "Höga flöden i Göta älv");
        assertEquals(Color.WHITE, background(news));
        assertTrue(texts(news).containsAll(List.of("Källa:", "Krisinformation.se")));
        // A push item shows only the push layout with its single text.
        View push = row(list, "Hemberedskap");
        assertEquals(View.VISIBLE, push.findViewById(R.id.push).getVisibility());
        assertEquals(View.GONE, push.findViewById(R.id.news).getVisibility());
        assertEquals(List.of("Hemberedskap: klara dig en vecka på egen hand"), texts(push));

        news = row(list, "Höga flöden i Göta älv");
        // The position is read before the click. A fresh holder bound at that position shows
        // markedNews, so the mark comes from the adapter's selectedPosition and not from the
        // clicked view.
        int position = list.getChildAdapterPosition(news);
        news.performClick();
        NewsDataAdapter adapter = (NewsDataAdapter) list.getAdapter();
        assertEquals(position, adapter.selectedPosition);
        NewsViewHolder holder = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(holder, position);
        assertEquals(ContextCompat.getColor(activity, R.color.markedNews), background(holder.itemView));
        idle();
        NewsFragmentDataView detail = shown(activity);
        assertEquals("ki-1003", detail.getArguments().getString("identifier"));

        activity.onBackPressed();
        // After going back, the list is looked up again and the row still carries the mark.
        list = activity.findViewById(R.id.list);
        assertEquals(ContextCompat.getColor(activity, R.color.markedNews), background(row(list, "Höga flöden i Göta älv")));
    }

    /**
     * A row view reused for another item takes that item's format, whatever it showed before.
     */
    @Test
    public void reusedRowTakesTheFormatOfItsNewItem() {
        MainActivity activity = launch();
        RecyclerView list = activity.findViewById(R.id.list);
        NewsDataAdapter adapter = (NewsDataAdapter) list.getAdapter();
        NewsViewHolder holder = adapter.createViewHolder(list, 0);

        // One holder is bound in turn to a push item, an alert and a news item, so each bind must
        // reset the visibility, background, sender and headline colour left by the previous item.
        adapter.bindViewHolder(holder, position(list, "Hemberedskap"));
        adapter.bindViewHolder(holder, position(list, "brand i centrala Stockholm"));
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.push).getVisibility());
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.news).getVisibility());
        adapter.bindViewHolder(holder, position(list, "Höga flöden i Göta älv"));
        assertEquals(Color.WHITE, background(holder.itemView));
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.senderWrapper).getVisibility());
        assertEquals(ContextCompat.getColor(activity, R.color.headline_text),
                ((TextView) holder.itemView.findViewById(R.id.headline)).getCurrentTextColor());
    }

    @Test
    public void listShowsTheNewRowsWhenTheRefreshEnds() {
        chooseCounties("1", "3", "12", "14");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.list);
        // The adapter is empty until finishRefresh; afterwards it holds 15 items with the alert
        // first.
        assertEquals(0, list.getAdapter().getItemCount());

        finishRefresh();

        assertEquals(15, list.getAdapter().getItemCount());
        assertTrue(texts(list.getChildAt(0)).contains("Viktigt meddelande till allmänheten: brand i centrala Stockholm"));
    }

    @Test
    public void failedSourcesAreToldInAToast() {
        // A missing/ path makes SMHI fail. The second launch also fails Trafikverket, and the
        // toast names both, in that order, separated by a comma.
        System.setProperty("smhi.url", server.baseUrl() + "missing/");
        launch();
        assertEquals("Kunde inte hämta nyheter från SMHI.", ShadowToast.getTextOfLatestToast());

        System.setProperty("trafikverket.url", server.baseUrl() + "missing/");
        launch();
        assertEquals("Kunde inte hämta nyheter från SMHI, Trafikverket.", ShadowToast.getTextOfLatestToast());
    }
}
