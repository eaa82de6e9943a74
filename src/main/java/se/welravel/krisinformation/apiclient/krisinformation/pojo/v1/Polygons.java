/*
 * Holds one polygon as a single string in field polygons.
 */
package se.welravel.krisinformation.apiclient.krisinformation.pojo.v1;

public class Polygons {
    String polygons;
}
