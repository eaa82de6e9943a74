/*
 * Callback that receives the FeatureResult once a feature update has finished.
 */
package se.welravel.krisinformation.feature;

public interface UpdateFeaturesResponse {

    void processFinish(FeatureResult featureResult);
}
