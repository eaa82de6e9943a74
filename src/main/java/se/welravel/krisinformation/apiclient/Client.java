/*
 * Fetches news from three sources (Krisinformation, SMHI and Trafikverket) through their
 * NewsProvider clients and merges it into one NewsResult. Each source is queried in its own try
 * block. A failing source is therefore logged to Crashlytics and recorded by name as a source
 * failure, while the other sources still contribute. The nested deserializer lets Gson read a
 * field as a list whether the JSON holds an array or a single object.
 */
package se.welravel.krisinformation.apiclient;

import android.content.ContentResolver;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import se.welravel.krisinformation.apiclient.krisinformation.KrisinformationClient;
import se.welravel.krisinformation.apiclient.smhi.SmhiServiceClient;
import se.welravel.krisinformation.apiclient.trafikverket.TrafikverketClient;
import se.welravel.krisinformation.apiclient.trafikverket.TrafikverketLogin;
import se.welravel.krisinformation.newsdata.NewsResult;

public class Client {
    private ContentResolver mContentResolver;
    private NewsProvider krisinformationClient;
    private NewsProvider trafikverketClient;
    private NewsProvider smhiClient;

    /**
     * Each provider is built once here and reused for every getCapmessagesResult call.
     */
    public Client(String krisinformationBaseUrl,
                  TrafikverketLogin trafikverketLogin,
                  String smhiServiceBaseUrl) {
        krisinformationClient = new KrisinformationClient(krisinformationBaseUrl);
        trafikverketClient = new TrafikverketClient(trafikverketLogin);
        smhiClient = new SmhiServiceClient(smhiServiceBaseUrl);
    }

    /**
     * Sources are added in a fixed order: Krisinformation, then SMHI, then Trafikverket. Each add
     * method catches its own exceptions, so the outer catch sees only failures that happen outside
     * them. The thrown RuntimeException carries no cause, so the original exception is logged
     * first.
     */
    public NewsResult getCapmessagesResult(String contentId) {
        NewsResult newsResult;
        try {
            newsResult = new NewsResult();

            // Only the Krisinformation query uses contentId; the other two sources use the
            // parameterless getNews.
            addKrisinfo(newsResult, contentId);
            addSmhi(newsResult);
            addTrafikverket(newsResult);

        } catch (Exception e) {
            Crashlytics.logException(e);
            Log.e("Client", "GetMessages", e);
            throw new RuntimeException("Could not talk to api");
        }
        return newsResult;
    }

    /**
     * On any exception, the name from getClientName is recorded in place of news, so callers can
     * tell which source is missing.
     */
    private void addKrisinfo(NewsResult newsResult, String contentId) {
        try {
            newsResult.addNewsResult(krisinformationClient.getNews(contentId));
        } catch (Exception e) {
            Crashlytics.logException(e);
            newsResult.addSourceFailure(krisinformationClient.getClientName());
        }
    }

    private void addSmhi(NewsResult newsResult) {
        try {
            newsResult.addNewsResult(smhiClient.getNews());
        } catch (Exception e) {
            Crashlytics.logException(e);
            newsResult.addSourceFailure(smhiClient.getClientName());
        }
    }

    private void addTrafikverket(NewsResult newsResult) {
        try {
            newsResult.addNewsResult(trafikverketClient.getNews());
        } catch (Exception e) {
            Crashlytics.logException(e);
            newsResult.addSourceFailure(trafikverketClient.getClientName());
        }
    }

    /**
     * Produces a List<T> from either form. A JSON array maps each element to T, and a single
     * object becomes a one-element list. Anything else, such as a primitive, throws.
     */
    public static class SingleElementToListDeserializer<T> implements JsonDeserializer<List<T>> {
        private final Class<T> clazz;

        public SingleElementToListDeserializer(Class<T> clazz) {
            this.clazz = clazz;
        }

        @Override
        public List<T> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            List<T> resultList = new ArrayList<>();
            if (json.isJsonArray()) {
                for (JsonElement e : json.getAsJsonArray()) {
                    resultList.add((T) context.deserialize(e, clazz));
                }
            } else if (json.isJsonObject()) {
                resultList.add((T)context.deserialize(json, clazz));
            } else {
                throw new RuntimeException("Unexpected JSON type: " + json.getClass());
            }
            return resultList;
        }
    }
}
