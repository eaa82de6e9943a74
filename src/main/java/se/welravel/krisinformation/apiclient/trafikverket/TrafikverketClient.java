/*
 * Fetches traffic situations from the Trafikverket XML API and turns the ones that touch a county
 * the user selected into NewsData items. The constructor builds a Retrofit service whose Simple
 * XML converter parses dates as CET, and a single Request that carries the API key and is reused
 * on every call. getNews posts that request synchronously, then convertResponse walks each
 * Situation and keeps it only if subscribedCounty finds one of its county numbers in the
 * county_sources preference set.
 */
package se.welravel.krisinformation.apiclient.trafikverket;

import android.preference.PreferenceManager;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

import okhttp3.OkHttpClient;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;
import org.simpleframework.xml.transform.RegistryMatcher;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

import se.welravel.krisinformation.KrisinformationApplication;
import se.welravel.krisinformation.apiclient.NewsProvider;
import se.welravel.krisinformation.apiclient.trafikverket.pojo.request.Request;
import se.welravel.krisinformation.apiclient.trafikverket.pojo.response.Deviation;
import se.welravel.krisinformation.apiclient.trafikverket.pojo.response.NewsResponse;
import se.welravel.krisinformation.apiclient.trafikverket.pojo.response.Situation;
import se.welravel.krisinformation.newsdata.NewsData;

public class TrafikverketClient implements NewsProvider {
    public static final String TRAFIKVERKET = "Trafikverket";
    TrafikverketService trafikverketService;
    private final Request request;

    public TrafikverketClient(TrafikverketLogin login) {
        trafikverketService = createTrafikverketService(login.getBaseUrl());
        // Built once, so every call sends the same LOGIN and QUERY body.
        request = new Request(login.getApiKey());
    }

    private TrafikverketService createTrafikverketService(String baseUrl) {
        OkHttpClient httpClient = new OkHttpClient();

        Retrofit retrofit = new Retrofit.Builder()
                .addConverterFactory(SimpleXmlConverterFactory.create(createPersister()))
                .baseUrl(baseUrl)
                .client(httpClient)
                .build();

        return retrofit.create(TrafikverketService.class);
    }

    @Override
    public List<NewsData> getNews() {
        // Filtering comes from preferences rather than an argument, so null is passed and ignored.
        return getNews(null);
    }

    @Override
    public List<NewsData> getNews(String notUsed) {
        List<NewsData> result;

        try {
            // execute runs the HTTP call on the calling thread; an IOException is rethrown as an
            // unchecked RuntimeException.
            Response<NewsResponse> response = trafikverketService.data(request).execute();
            // Retrofit gives a null body for a non-2xx status, and convertResponse expects a
            // non-null body.
            result = convertResponse(response.body());
        } catch (IOException e) {
            throw new RuntimeException("Could not talk to api", e);
        }

        return result;
    }

    @Override
    public String getClientName() {
        return TRAFIKVERKET;
    }

    private List<NewsData> convertResponse(NewsResponse body) {
        List<NewsData> result = new ArrayList<>();
        // Result starts with an empty list, so a RESULT with no Situation elements yields an empty
        // news list.
        List<Situation> situations = body.getResult().getSituation();

        for (Situation situation : situations) {
            if(subscribedCounty(situation)) {
                result.add(new NewsData(situation));
            }
        }
        return result;
    }

    private Boolean subscribedCounty(Situation situation) {
        // The preference is read again for every situation, so a change to county_sources applies
        // to the next check; a missing set matches nothing.
        Set<String> selectedCountys = PreferenceManager.getDefaultSharedPreferences(KrisinformationApplication.getContext()).getStringSet("county_sources", null);
        List<Deviation> deviations = situation.getDeviation();
        List<Integer> situationCountys = new ArrayList<>();
        for(Deviation dev : deviations){
            if(dev.getCountyNo()!=null){
                for(Integer i : dev.getCountyNo()){
                    // County number 2 is skipped, and 0 is stored as 100, so a deviation tagged 0
                    // matches only when "100" is selected.
                    if(i!= 2){
                        if(i == 0){
                            i = 100;
                        }
                        situationCountys.add(i);
                    }
                }
            }
        }
        if(!situationCountys.isEmpty()){
            for (Integer countyNo : situationCountys) {
                String currentCountyNo = String.valueOf(countyNo);
                // Preference values are strings, so each number is compared by its decimal text:
                // county 1 matches the entry "1".
                if(selectedCountys != null && selectedCountys.contains(currentCountyNo)){
                    return true;
                }
            }

            }
        return false;
    }

    private Serializer createPersister() {
        // Timestamps are read with this pattern and interpreted as CET wall-clock time.
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
        format.setTimeZone(TimeZone.getTimeZone("CET"));
        RegistryMatcher m = new RegistryMatcher();
        // Binding Date routes each Date field, such as Situation.versionTime, through
        // DateFormatTransformer with this format.
        m.bind(Date.class, new DateFormatTransformer(format));
        return new Persister(m);
    }
}
