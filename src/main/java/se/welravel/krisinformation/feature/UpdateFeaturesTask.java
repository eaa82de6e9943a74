package se.welravel.krisinformation.feature;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.os.AsyncTask;

import java.util.ArrayList;

import se.welravel.krisinformation.apiclient.krisinformation.FeatureClient;
import se.welravel.krisinformation.apiclient.krisinformation.pojo.v2.FeatureMessage;
import se.welravel.krisinformation.contentproviders.FeaturesProviderContract;
import se.welravel.krisinformation.feature.FeatureFactory.FeatureFactory;

/**
 * Fetches features off the main thread. On the main thread it then replaces every stored feature,
 * unless the fetch failed, and calls the delegate.
 */
public class UpdateFeaturesTask extends AsyncTask<Void, Void, FeatureResult> {
    private final ContentResolver mContentResolver;
    private UpdateFeaturesResponse delegate;


    public UpdateFeaturesTask(UpdateFeaturesResponse response, ContentResolver contentResolver) {
        delegate = response;
        mContentResolver = contentResolver;
    }

    @Override
    protected void onPostExecute(FeatureResult featureResult) {
        super.onPostExecute(featureResult);

        FeatureFactory featureFactory = new FeatureFactory();
        ArrayList<ContentValues> values = new ArrayList<>();

        for (FeatureMessage featureMessage : featureResult.getFeatureMessages()) {
            values.add(featureFactory.createFeatureData(featureMessage));
        }
        ContentValues[] valueArray = new ContentValues[values.size()];
        values.toArray(valueArray);

        //Delete all the old features and replace with current features, keeping them if the fetch failed
        if (featureResult.getFailedSource().isEmpty()) {
            mContentResolver.delete(FeaturesProviderContract.FEATURE_URI, null, null);
            mContentResolver.bulkInsert(FeaturesProviderContract.FEATURE_URI, valueArray);
        }

        // The delegate is called only after the delete and insert have returned.
        delegate.processFinish(featureResult);
    }

    @Override
    protected FeatureResult doInBackground(Void... voids) {
        return new FeatureClient(System.getProperty("krisinformation.url", "https://api.krisinformation.se/")).getFeatures();
    }
}
