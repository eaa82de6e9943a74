/*
 * getNews loads alerts first, and only when there are some does it load the districts, index them
 * by id and read the county_sources and smhi_seamaps preferences. Each alert's comma-separated
 * area codes are tested one by one, and every passing code adds one NewsData with its district.
 * Both requests run synchronously on the calling thread and fail as RuntimeException.
 */
package se.welravel.krisinformation.apiclient.smhi;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import se.welravel.krisinformation.KrisinformationApplication;
import se.welravel.krisinformation.apiclient.Client;
import se.welravel.krisinformation.apiclient.NewsProvider;
import se.welravel.krisinformation.apiclient.smhi.pojo.alert.Alert;
import se.welravel.krisinformation.apiclient.smhi.pojo.alert.Alerts;
import se.welravel.krisinformation.apiclient.smhi.pojo.district.District;
import se.welravel.krisinformation.apiclient.smhi.pojo.district.Districts;
import se.welravel.krisinformation.newsdata.NewsData;
import se.welravel.krisinformation.util.County;

/**
 * News provider for SMHI weather alerts, filtered by the selected counties and the sea map preference.
 */
public class SmhiServiceClient implements NewsProvider {

    public static final String SMHI = "SMHI";

    /**
     * Created once in the constructor and reused for every request.
     */
    private final SmhiService smhiService;

    public SmhiServiceClient(String smhiBaseUrl) {
        smhiService = createSmhiService(smhiBaseUrl);
    }

    private SmhiService createSmhiService(String baseUrl) {

        // Gson applies this adapter to every value of type List<Alert> it reads, in place of its
        // default list parsing.
        Type alertListType = new TypeToken<List<Alert>>() {
        }.getType();

        final Client.SingleElementToListDeserializer<Alert> adapter = new Client.SingleElementToListDeserializer<>(Alert.class);
        // Lower-case dashed JSON keys apply only to fields without @SerializedName; each SMHI
        // field names its key, so areaDesc is read from areaDesc.
        Gson gson = new GsonBuilder()
                .setFieldNamingStrategy(FieldNamingPolicy.LOWER_CASE_WITH_DASHES)
                .registerTypeAdapter(alertListType, adapter)
                .create();
        // Retrofit's baseUrl throws IllegalArgumentException unless the URL ends with a slash.
        Retrofit retrofit = new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create(gson))
                .baseUrl(baseUrl).build();

        return retrofit.create(SmhiService.class);

    }

    @Override
    public List<NewsData> getNews() {

        // The argument is ignored, so null is passed.
        return getNews(null);
    }

    @Override
    public List<NewsData> getNews(String notUsed) {
        List<NewsData> smhiNews;
        List<Alert> alerts = alerts();
        // An empty or null alert list skips the district request and returns an immutable empty
        // list; the other path returns a mutable ArrayList.
        if (alerts != null && !alerts.isEmpty()) {
            final HashMap<String, District> districts = getDistrictMappings();
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(KrisinformationApplication.getContext());
            // Null when the preference was never saved, and then only the sea option can admit an
            // area.
            Set<String> selections = sharedPreferences.getStringSet("county_sources", null);
            boolean showSeaOnMap = sharedPreferences.getBoolean("smhi_seamaps", false);
            smhiNews = new ArrayList<>();
            for (Alert alert : alerts) {
                // An alert without info names no area, so it matches no county.
                if (alert.getInfo() == null) {
                    continue;
                }
                // For example, an area description "1,2" splits into "1" and "2"; if both pass,
                // the same alert yields two NewsData entries.
                String[] areaCodes = alert.getInfo().getArea().getAreaDesc().split(",");
                for (String areaCode : areaCodes) {
                    String parsedAreaCode = County.getStringAreaCodeFromSmhi(areaCode);
                    // An area passes if its converted code is among the selected counties, or if
                    // sea maps are on and it equals Sjörapporter's numeric code as a string.
                    if ((selections != null && selections.contains(parsedAreaCode))
                            || (showSeaOnMap && parsedAreaCode.equalsIgnoreCase(String.valueOf(County.Sjörapporter.toInt())))) {
                        // Looks up the raw code, not the converted one; null when no district has
                        // that id.
                        District district = districts.get(areaCode);
                        smhiNews.add(new NewsData(alert, district, showSeaOnMap));
                    }
                }
            }
        } else {
            smhiNews = Collections.emptyList();
        }

        return smhiNews;
    }


    @Override
    public String getClientName() {

        return SMHI;
    }

    /**
     * Builds an id-to-district index; when an id repeats, the last district read wins.
     */
    private HashMap<String, District> getDistrictMappings() {
        final HashMap<String, District> districtMap = new HashMap<>(50);
        final List<District> districts = districts();
        for (final District district : districts) {
            districtMap.put(district.getId(),
                    district);
        }

        return districtMap;
    }

    /**
     * Any exception, including the one from the null body of a non-success response, is printed
     * and rethrown as RuntimeException.
     */
    public List<District> districts() {
        try {
            Call<Districts> districtsCall = smhiService.districts();
            Response<Districts> response = districtsCall.execute();
            Districts districts = response.body();
            return districts.getDistricts();
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException("Could not talk to api", e);
        }
    }

    /**
     * Catches only IOException; other failures, such as a null body, propagate unwrapped.
     */
    public List<Alert> alerts() {
        try {
            Call<Alerts> alertsCall = smhiService.alerts();
            Response<Alerts> response = alertsCall.execute();
            Alerts alerts = response.body();
            return alerts.getAlerts();
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException("Could not talk to api", e);
        }
    }
}
