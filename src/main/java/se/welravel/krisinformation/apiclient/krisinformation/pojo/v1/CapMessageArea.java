/*
 * Pairs an area description with its list of polygon entries.
 */
package se.welravel.krisinformation.apiclient.krisinformation.pojo.v1;

import java.util.List;

public class CapMessageArea {
    String areaDesc;
    List<Polygons> polygon;
}
