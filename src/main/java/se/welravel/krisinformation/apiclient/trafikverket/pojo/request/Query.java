/*
 * Builds the QUERY element that asks for Situation objects, newest VersionTime first, with one
 * FILTER and a fixed list of INCLUDE field names.
 */
package se.welravel.krisinformation.apiclient.trafikverket.pojo.request;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "QUERY")
public class Query {
    @Element(name = "FILTER")
    Filter filter;
    @Attribute(name = "objecttype")
    String objecttype;
    @Attribute(name = "orderby")
    String orderby;
    /**
     * Inline, so each name becomes its own INCLUDE element directly under QUERY; the list is
     * shared by every Query, and Deviation.CountyNo is among the names because the county filter
     * depends on it.
     */
    @ElementList(name = "INCLUDE", entry = "INCLUDE", inline = true)
    static List<String> list = new ArrayList<String>() {{
        add("Id");
        add("VersionTime");
        add ("Deviation.CountyNo");
        add("Deviation.Message");
        add ("Deviation.MessageType");
        add("Deviation.LocationDescriptor");
        add ("Deviation.Header");
        add("Deviation.IconId");
        add("Deviation.Geometry.WGS84");
        add ("Deviation.SeverityText");
    }};

    public Query() {
        this.filter = new Filter();
        this.objecttype = "Situation";
        this.orderby = "VersionTime desc";
    }
}
