/*
 * Holds a link's URL, display name and id as strings.
 */
package se.welravel.krisinformation.apiclient.krisinformation.pojo.v1;

public class FeedLink {
    String linkUrl;
    String linkName;
    String id;
}
