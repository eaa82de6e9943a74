/*
 * Wraps a list of feed entries in one field.
 */
package se.welravel.krisinformation.apiclient.krisinformation.pojo.v1;

import java.util.List;

public class Entries {
    List<FeedEntry> entries;
}
