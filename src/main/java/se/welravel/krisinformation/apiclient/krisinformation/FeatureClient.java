/*
 * Loads feature messages from Krisinformation, marks at most one as pushed, and turns [tel:...]
 * markers in body and facts into HTML phone links. The pushed id comes from the pushed endpoint
 * when it lists any; otherwise a random feature is chosen. Any exception along the way, including
 * one from a null body or facts, gives a result that holds a source failure and no features from
 * the remaining loop.
 */
package se.welravel.krisinformation.apiclient.krisinformation;

import android.util.Log;

import com.crashlytics.android.Crashlytics;

import java.util.List;
import java.util.Random;

import se.welravel.krisinformation.apiclient.krisinformation.pojo.v2.FeatureMessage;
import se.welravel.krisinformation.apiclient.krisinformation.pojo.v2.PushedFeatures;
import se.welravel.krisinformation.feature.FeatureResult;

public class FeatureClient {

    private final KrisinformationClient krisinformationClient;

    public FeatureClient(String krisinformationApiUri) {
        krisinformationClient = new KrisinformationClient(krisinformationApiUri);
    }

    public FeatureResult getFeatures() {

        FeatureResult featureResult = new FeatureResult();

        try {
            PushedFeatures pushed = krisinformationClient.getPushed();
            List<FeatureMessage> features = krisinformationClient.getFeatures();

            // With no features and no pushed id, no feature is marked.
            String featureIdToPush = getFeatureToPush(pushed, features);
            for (FeatureMessage featureMessage : features) {
                if (featureIdToPush.equalsIgnoreCase(featureMessage.getId())) {
                    featureMessage.setPushed("PUSHED");
                }
                featureMessage.setBody(replacePhoneNumbers(featureMessage.getBody()));
                featureMessage.setFacts(replacePhoneNumbers(featureMessage.getFacts()));
                featureResult.addFeature(featureMessage);
            }

        } catch (Exception e) {
            Crashlytics.logException(e);
            Log.e("FeatureClient", "GetFeatures", e);
            featureResult.addSourceFailure("Fast material");
        }
        return featureResult;
    }

    /**
     * The lazy group stops at the first ']', so "[tel:112]" becomes <a href="tel:112">112</a>, and
     * several markers in one string are each replaced separately.
     */
    private String replacePhoneNumbers(String body) {
        return body.replaceAll("\\[tel:(.+?)\\]", "<a href=\"tel:$1\">$1</a>");
    }

    /**
     * Only the first pushed id is used; a null or empty pushed list falls back to a random pick.
     */
    private String getFeatureToPush(PushedFeatures pushed, List<FeatureMessage> features) {
        if (pushed != null && !pushed.getPushedFeatures().isEmpty()) {
            return pushed.getPushedFeatures().get(0);
        }
        return getRandomFeatureToPush(features);
    }

    /**
     * Picks uniformly among all features, for example an index from 0 to 2 when there are three;
     * an empty list yields "".
     */
    private String getRandomFeatureToPush(List<FeatureMessage> features) {
        if (features.isEmpty()) {
            return "";
        }
        Random rand = new Random();
        int n = rand.nextInt(features.size());
        return features.get(n).getId();
    }
}
