package se.welravel.krisinformation.apiclient.krisinformation.pojo.v2;

import java.util.List;

public class PushedFeatures {
    public PushedFeatures() {
    }

    List<String> pushedFeatures;

    /**
     * Returns null, not an empty list, when the key is missing.
     */
    public List<String> getPushedFeatures() {
        return pushedFeatures;
    }
}
