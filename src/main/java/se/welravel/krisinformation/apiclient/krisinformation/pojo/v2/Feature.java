/*
 * Holds a feature update; getFeatures returns only the changed message list, not timestamp or all.
 */
package se.welravel.krisinformation.apiclient.krisinformation.pojo.v2;

import java.util.List;

public class Feature {
    String timestamp;
    List<FeatureMessage> changed;
    List<String> all;

    public List<FeatureMessage> getFeatures() {
        return changed;
    }
}
