/*
 * Pairs each message category with the display string used for lookup and a weight: ALERT 1,
 * WARNING 2, PUSH 4, and six others tie at 5.
 */
package se.welravel.krisinformation.apiclient.pojo;

/**
 * Alert > Warning > Push > News/Important/TrafficInformation
 */
public enum MessageType {

    ACCIDENT("Olycka", 5),
    IMPORTANT_TRAFFIC_INFORMATION("Viktig trafikinformation", 5),
    TRAFFIC_MESSAGE("Trafikmeddelande", 5),
    ALERT("Alert", 1),
    WARNING("Warning", 2),
    NEWS("News", 5),
    WEATHER("Väder", 5),
    OTHER("Other", 5),
    PUSH("Push", 4);

    private final String type;
    private int weight;
    MessageType(String type, int weight) {
        this.type = type;
        this.weight = weight;
    }

    public String toString(){
        return this.type;
    }
    public int getWeight(){
        return weight;
    }

    /**
     * Compares case-insensitively with each display string, so "väder" gives WEATHER; null or
     * unmatched text throws IllegalArgumentException instead of a default.
     */
    public static MessageType fromString(String type) {
        if (type != null) {
            for (MessageType b : MessageType.values()) {
                if (type.equalsIgnoreCase(b.type)) {
                    return b;
                }
            }
        }
        throw new IllegalArgumentException(String.format("Error finding enum with string %s", type));
    }

}
