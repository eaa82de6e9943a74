/*
 * Immutable value for one area a news item covers. It holds the owning item's identifier, the area
 * type, a display description and a NewsAreaLocation. NewsData builds one or more of them per
 * item, with a coordinate order that depends on the source feed.
 */
package se.welravel.krisinformation.newsdata;

import se.welravel.krisinformation.apiclient.pojo.AreaType;

public class NewsArea {
    private final String identifier;
    private final AreaType areaType;
    private final String description;
    private final NewsAreaLocation locationCoordinate;

    public NewsArea(String identifier, AreaType areaType, String description, NewsAreaLocation newsAreaLocation) {
        this.identifier = identifier;
        this.areaType = areaType;
        this.description = description;
        this.locationCoordinate = newsAreaLocation;
    }

    public String getIdentifier() {
        return identifier;
    }

    public AreaType getAreaType() {
        return areaType;
    }

    public String getDescription() {
        return description;
    }

    public NewsAreaLocation getLocationCoordinate() {
        return locationCoordinate;
    }

}
