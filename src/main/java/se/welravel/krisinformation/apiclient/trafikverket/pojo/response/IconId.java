/*
 * Maps Trafikverket icon id strings to constants, and toString returns the same string, so values
 * convert both ways.
 */
package se.welravel.krisinformation.apiclient.trafikverket.pojo.response;

public enum IconId {
    ACCIDENT("roadAccident"),
    IMPORTANT_TRAFFIC_INFORMATION("emergencyInformation"),
    TRAFFIC_MESSAGE("trafficMessage"),
    ROAD_CLOSE("roadClosed");

    private final String type;

    // Constructor
    IconId(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return this.type;
    }

    /**
     * Matches case-insensitively, so "ROADCLOSED" gives ROAD_CLOSE; null or unknown text throws
     * IllegalArgumentException.
     */
    public static IconId fromString(String type) {
        if(type != null) {
            for(IconId b : IconId.values()) {
                if (type.equalsIgnoreCase(b.type)) {
                    return b;
                }
            }
        }

        throw new IllegalArgumentException(String.format("Error finding enum with string %s", type));
    }
}
