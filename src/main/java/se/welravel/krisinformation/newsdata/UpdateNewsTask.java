/*
 * Fetches news from three sources on a background thread, then on the main thread replaces the
 * stored news and notifies the delegate. doInBackground builds a Client and asks it for messages
 * for contentId. onPostExecute turns each item and its areas into ContentValues through
 * NewsDataFactory, adds the push placeholder and writes the rows to the news and area tables.
 */
package se.welravel.krisinformation.newsdata;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;
import java.util.Date;

import se.welravel.krisinformation.apiclient.Client;
import se.welravel.krisinformation.apiclient.trafikverket.TrafikverketLogin;
import se.welravel.krisinformation.contentproviders.NewsProviderContract;
import se.welravel.krisinformation.util.ReadableDate;

public class UpdateNewsTask extends AsyncTask<Void, Void, NewsResult> {

    private final ContentResolver mContentResolver;
    private final String contentId;
    private UpdateNewsResponse delegate;

    public UpdateNewsTask(UpdateNewsResponse delegate, ContentResolver mContentResolver, String contentId) {
        this.delegate = delegate;
        this.mContentResolver = mContentResolver;
        this.contentId = contentId;
    }

    @Override
    protected void onPostExecute(NewsResult newsResult) {
        super.onPostExecute(newsResult);
        NewsDataFactory newsDataFactory = new NewsDataFactory();
        ArrayList<ContentValues> values = new ArrayList<>();
        ArrayList<ContentValues> areaValues = new ArrayList<>();

        // If the result is null or has no news, nothing is deleted or written and the delegate
        // isn't called, so the news stored earlier stays as it was.
        if (newsResult != null && newsResult.getNewsDataList() != null && !newsResult.getNewsDataList().isEmpty()) {
            for (NewsData news : newsResult.getNewsDataList()) {
                values.add(newsDataFactory.createNewsData(news));
                Log.d("DB", String.format(
                        "Adding %s with title %s for date %s, location %s weight %d",
                        news.getIdentifier(), news.getHeadline(),
                        ReadableDate.getReadableDay(new Date(news.getDateInMillis())),
                        news.getLocationCoordinate(),
                        news.getMessageType().getWeight()));
                for (NewsArea newsArea : news.getNewsAreas()) {
                    areaValues.add(newsDataFactory.createNewsAreaData(newsArea));
                }
            }
            // Added after the news, so after each update the news table holds exactly one push
            // row.
            values.add(newsDataFactory.createPushPlaceHolder());

            ContentValues[] valueArray = new ContentValues[values.size()];
            values.toArray(valueArray);

            // Clean up only after a successful read of new data
            mContentResolver.delete(NewsProviderContract.NEWS_URI, null, null);
            // All news rows go to the provider in a single bulkInsert call.
            mContentResolver.bulkInsert(NewsProviderContract.NEWS_URI, valueArray);

            ContentValues[] areaValueArray = new ContentValues[areaValues.size()];
            areaValues.toArray(areaValueArray);
            mContentResolver.bulkInsert(NewsProviderContract.NEWS_AREA_URI, areaValueArray);

            // Called after both inserts, so the delegate sees data already in the provider.
            delegate.processFinish(newsResult);

        }

    }

    @Override
    protected NewsResult doInBackground(Void... voids) {
        // Base addresses for the three sources, each overridable by a system property. The
        // traffic source goes through a login wrapper.
        Client client = new Client(
                System.getProperty("krisinformation.url", "https://api.krisinformation.se/"),
                new TrafikverketLogin(System.getProperty("trafikverket.url", "https://api.trafikinfo.trafikverket.se/"), "YOUR_TRAFIKVERKET_API_KEY"),
                System.getProperty("smhi.url", "http://opendata-download-warnings.smhi.se/api/")
        );
        // AsyncTask passes the returned result to onPostExecute on the main thread.
        return client.getCapmessagesResult(contentId);
    }

}
