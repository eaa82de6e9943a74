package se.welravel.krisinformation.apiclient.trafikverket.pojo.request;

import org.simpleframework.xml.Root;

/**
 * The element FILTER always holds. It carries no conditions, so every situation is asked for.
 */
@Root(name = "IN")
public class In {
}
