/*
 * Holds one feed entry: summary, title, id, times, link, event name, author and the CAP areas it
 * covers.
 */
package se.welravel.krisinformation.apiclient.krisinformation.pojo.v1;

import java.util.Date;
import java.util.List;

public class FeedEntry {
    String summary;

    List<CapArea> capArea;

    String title;

    String id;

    Date updated;

    String published;

    FeedLink link;

    String capEvent;

    Author author;

    public FeedEntry() {
    }
}
