/*
 * Holds a CAP area description and its coordinate text as strings.
 */
package se.welravel.krisinformation.apiclient.krisinformation.pojo.v1;

public class CapArea {
    String capAreaDesc;
    String coordinate;
}
