package se.welravel.krisinformation.newsdata;

/**
 * The position of a news area as text. The constructor takes the longitude first.
 */
public class NewsAreaLocation {
    private final String longitude;
    private final String latitude;

    public NewsAreaLocation(String longitude, String latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getLatitude() {
        return latitude;
    }
}
