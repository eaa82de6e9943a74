package se.welravel.krisinformation.feature;

import java.util.ArrayList;
import java.util.List;

import se.welravel.krisinformation.apiclient.krisinformation.pojo.v2.FeatureMessage;

/**
 * Collects fetched features and the names of sources that failed. Both lists only grow, and the
 * getters return the live lists.
 */
public class FeatureResult {
    private final ArrayList<FeatureMessage> featureMessages = new ArrayList<FeatureMessage>();
    private final ArrayList<String> sourceFailures = new ArrayList<String>();

    public List<FeatureMessage> getFeatureMessages() {
        return featureMessages;
    }

    public void addFeature(FeatureMessage featureMessage) {
        featureMessages.add(featureMessage);
    }

    public void addSourceFailure(String source){
        sourceFailures.add(source);
    }

    public List<String> getFailedSource() {
        return sourceFailures;
    }
}
