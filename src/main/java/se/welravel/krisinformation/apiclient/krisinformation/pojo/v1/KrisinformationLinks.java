/*
 * Holds one categorized link: numeric id, category, URL, name and location.
 */
package se.welravel.krisinformation.apiclient.krisinformation.pojo.v1;

public class KrisinformationLinks {
    Integer id;
    String category;
    String linkUrl;
    String linkName;
    String location;
}
