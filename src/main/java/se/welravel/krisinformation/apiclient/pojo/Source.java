/*
 * Names the three news sources by display string, with a strict case-insensitive lookup and a set
 * of all display names.
 */
package se.welravel.krisinformation.apiclient.pojo;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public enum Source {
    KRISINFORMATION("Krisinformation"),
    SMHI("SMHI"),
    TRAFIKVERKET("Trafikverket");

    private final String type;

    Source(String type) {
        this.type = type;
    }

    public String toString(){
        return this.type;
    }

    /**
     * "smhi" gives SMHI; null or unmatched text throws IllegalArgumentException.
     */
    public static Source fromString(String type) {
        if (type != null) {
            for (Source b : Source.values()) {
                if (type.equalsIgnoreCase(b.type)) {
                    return b;
                }
            }
        }
        throw new IllegalArgumentException(String.format("Error finding enum with string %s", type));
    }

    /**
     * Builds a new mutable HashSet on each call, so callers may change it without affecting later
     * results.
     */
    public static Set<String> getDefaultSources() {
        Set<String> set = new HashSet<>(Arrays.asList(KRISINFORMATION.toString(), SMHI.toString(), TRAFIKVERKET.toString()));
        return set;
    }
}
