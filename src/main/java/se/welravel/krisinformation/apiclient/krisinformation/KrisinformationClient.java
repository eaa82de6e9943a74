/*
 * Wraps a Retrofit service for the Krisinformation v1 and v2 REST API and exposes its feed as
 * NewsData under the NewsProvider contract. Each fetch method runs its call synchronously and
 * turns an IOException into a RuntimeException. News flows from getNews to getFeedV2 to
 * convertResponse, which reduces a message with several areas to one combined area. FeatureClient
 * reuses getPushed and getFeatures.
 */
package se.welravel.krisinformation.apiclient.krisinformation;

import com.google.common.collect.Ordering;
import com.google.common.primitives.Ints;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.OkHttpClient;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import se.welravel.krisinformation.apiclient.NewsProvider;
import se.welravel.krisinformation.apiclient.krisinformation.pojo.v1.Entries;
import se.welravel.krisinformation.apiclient.krisinformation.pojo.v1.KrisinformationLinks;
import se.welravel.krisinformation.apiclient.krisinformation.pojo.v1.ThemeList;
import se.welravel.krisinformation.apiclient.krisinformation.pojo.v2.Area;
import se.welravel.krisinformation.apiclient.krisinformation.pojo.v2.Feature;
import se.welravel.krisinformation.apiclient.krisinformation.pojo.v2.FeatureMessage;
import se.welravel.krisinformation.apiclient.krisinformation.pojo.v2.FeedMessage;
import se.welravel.krisinformation.apiclient.krisinformation.pojo.v2.PushedFeatures;
import se.welravel.krisinformation.apiclient.pojo.AreaType;
import se.welravel.krisinformation.newsdata.NewsData;

/**
 * KRISINFORMATION also serves as the name recorded when this source fails.
 */
public class KrisinformationClient implements NewsProvider {
    public static final String KRISINFORMATION = "Krisinformation";
    private final KrisinformationService krisinformationService;

    public KrisinformationClient(String baseUrl) {
        krisinformationService = createKrisinformationService(baseUrl);
    }

    /**
     * Gson uses UPPER_CAMEL_CASE, so a Java field named type is read from the JSON key Type. The
     * Area fields Description and Coordinate are already capitalised, so they map unchanged.
     */
    private KrisinformationService createKrisinformationService(String baseUrl) {
        OkHttpClient httpClient = new OkHttpClient();

        Retrofit retrofit = new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create(
                        new GsonBuilder()
                                .setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE)
                                .create()))
                .baseUrl(baseUrl)
                .client(httpClient)
                .build();

        return retrofit.create(KrisinformationService.class);
    }

    /**
     * execute() blocks the calling thread until the response arrives, and body() is null when the
     * response is not successful.
     */
    public List<KrisinformationLinks> getLinks() {
        try {
            return krisinformationService.links().execute().body();
        } catch (IOException e) {
            throw new RuntimeException("Could not talk to api");
        }
    }


    public Entries getFeedV1() {
        try {
            return krisinformationService.feedV1().execute().body();
        } catch (IOException e) {
            throw new RuntimeException("Could not talk to api");
        }
    }

    /**
     * A null body, as returned for an unsuccessful response, becomes an empty list so that
     * convertResponse can iterate it.
     */
    public List<FeedMessage> getFeedV2(String contentId) {
        try {
            Response<List<FeedMessage>> response = krisinformationService.feedV2(contentId).execute();
            List<FeedMessage> feedMessages = response.body();
            if(feedMessages == null){
                feedMessages = Collections.emptyList();
            }
            return feedMessages;
        } catch (IOException e) {
            throw new RuntimeException("Could not talk to api");
        }
    }

    public ThemeList getThemes() {
        try {
            return krisinformationService.themes().execute().body();
        } catch (IOException e) {
            throw new RuntimeException("Could not talk to api");
        }
    }

    public Feature getFeature() {
        try {
            return krisinformationService.features().execute().body();
        } catch (IOException e) {
            throw new RuntimeException("Could not talk to api");
        }
    }

    public PushedFeatures getPushed() {
        try {
            return krisinformationService.pushed().execute().body();
        } catch (IOException e) {
            throw new RuntimeException("Could not talk to api");
        }
    }

    @Override
    public List<NewsData> getNews() {
        // Passing null leaves out the pushid query parameter, because Retrofit drops null @Query
        // values.
        return getNews(null);
    }

    @Override
    public List<NewsData> getNews(String contentId) {
        return convertResponse(getFeedV2(contentId));
    }

    @Override
    public String getClientName() {
        return KRISINFORMATION;
    }

    /**
     * A message with no area list, an empty one or a single area keeps its own area. With several
     * areas, they are ordered by AreaType weight: the heaviest area supplies the coordinate and
     * type, and all descriptions are joined. For areas "Skåne" and "Malmö", the loop builds
     * "Skåne, Malmö, ", and taking the substring up to the last comma gives "Skåne, Malmö".
     */
    private List<NewsData> convertResponse(List<FeedMessage> body) {
        List<NewsData> result = new ArrayList<>();
        for (FeedMessage feedMessage : body) {
            if (feedMessage.getArea() == null) {
                result.add(new NewsData(feedMessage));
            } else if (feedMessage.getArea().isEmpty()) {
                result.add(new NewsData(feedMessage));
            } else if (feedMessage.getArea().size() == 1) {
                result.add(new NewsData(feedMessage));
            } else {
                Ordering<Area> areaSorter = new Ordering<Area>() {
                    @Override
                    public int compare(Area left, Area right) {
                        return Ints.compare(AreaType.fromString(left.type).getWeight(), AreaType.fromString(right.type).getWeight());
                    }
                };

                // max returns the area with the highest weight; when several areas share that
                // weight, Guava returns the first of them.
                Area specificArea = areaSorter.max(feedMessage.getArea());

                String combinedArea = "";
                for (Area area : feedMessage.getArea()) {
                    combinedArea += area.Description + ", ";
                }
                Area mostSpecificArea = new Area();
                mostSpecificArea.Description = combinedArea.substring(0, combinedArea.lastIndexOf(","));
                mostSpecificArea.Coordinate = specificArea.Coordinate;
                mostSpecificArea.type = specificArea.type;

                // The full area list is passed sorted ascending by weight; sortedCopy leaves the
                // message's own list unchanged.
                result.add(new NewsData(feedMessage, mostSpecificArea, areaSorter.sortedCopy(feedMessage.getArea())));
            }
        }
        return result;
    }

    /**
     * Uses the same features endpoint as getFeature but returns only the list inside the Feature
     * body.
     */
    public List<FeatureMessage> getFeatures() {
        try {
            Feature feature = krisinformationService.features().execute().body();
            return feature.getFeatures();
        } catch (IOException e) {
            throw new RuntimeException("Could not talk to api");
        }

    }
}
