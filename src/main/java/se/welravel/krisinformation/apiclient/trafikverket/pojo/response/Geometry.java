/*
 * Holds the WGS84 text of a deviation's geometry; Simple XML uses the no-arg constructor and
 * Deviation uses the string one.
 */
package se.welravel.krisinformation.apiclient.trafikverket.pojo.response;

import org.simpleframework.xml.Element;

public class Geometry {
    @Element(name = "WGS84")
    String wgs84;

    public Geometry(String geometry) {
        this.wgs84 = geometry;
    }

    public Geometry() {
    }

    public String getWgs84() {
        return wgs84;
    }
}
