/*
 * Request FILTER element that always wraps one In element, which the constructor creates.
 */
package se.welravel.krisinformation.apiclient.trafikverket.pojo.request;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "FILTER")
public class Filter {
    @Element
    In in;

    public Filter() {
        this.in = new In();
    }
}
