/*
 * Lists area scopes with display names; weight rises by 10 per narrower scope, from COUNTRY at 10
 * to POI at 50.
 */
package se.welravel.krisinformation.apiclient.pojo;

public enum AreaType {

    COUNTRY("Country", 10),
    COUNTY("County", 20),
    MUNICIPALITY("Municipality", 30),
    CITY("City", 40),
    POI("PoI", 50);

    private final String type;
    private int weight;
    AreaType(String type, int weight) {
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
     * Case-insensitive match on the display name, so "poi" gives POI; null or unknown names also
     * give POI, never an exception.
     */
    public static AreaType fromString(String type) {
        if (type != null) {
            for (AreaType b : AreaType.values()) {
                if (type.equalsIgnoreCase(b.type)) {
                    return b;
                }
            }
        }
        return POI;
    }

}
