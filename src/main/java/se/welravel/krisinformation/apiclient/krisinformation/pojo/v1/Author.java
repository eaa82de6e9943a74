/*
 * Holds an author name as a single package-private string field.
 */
package se.welravel.krisinformation.apiclient.krisinformation.pojo.v1;

public class Author {
    String Name;
}
