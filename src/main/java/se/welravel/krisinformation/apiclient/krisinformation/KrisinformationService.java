/*
 * Declares the Retrofit endpoints for the v1 and v2 Krisinformation API, with paths relative to
 * the client's base URL.
 */
package se.welravel.krisinformation.apiclient.krisinformation;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import se.welravel.krisinformation.apiclient.krisinformation.pojo.v1.CapMessage;
import se.welravel.krisinformation.apiclient.krisinformation.pojo.v1.Entries;
import se.welravel.krisinformation.apiclient.krisinformation.pojo.v1.KrisinformationLinks;
import se.welravel.krisinformation.apiclient.krisinformation.pojo.v1.ThemeList;
import se.welravel.krisinformation.apiclient.krisinformation.pojo.v2.Feature;
import se.welravel.krisinformation.apiclient.krisinformation.pojo.v2.FeedMessage;
import se.welravel.krisinformation.apiclient.krisinformation.pojo.v2.PushedFeatures;

/**
 * REST-Service description for Krisinformation.se api version v1 and v2
 */
public interface KrisinformationService {

    /**
     * Version 1 calls request JSON explicitly through format=json, while the v2 paths carry no
     * format parameter.
     */
    @GET("v1/capmessage?format=json")
    Call<List<CapMessage>> capmessage();

    @GET("v1/links?format=json")
    Call<List<KrisinformationLinks>> links();

    /**
     * The v2 feed always asks for the last 90 days. The optional pushid argument is added as a
     * query parameter, so a call with "abc" requests v2/feed?days=90&pushid=abc.
     */
    @GET("v2/feed?days=90")
    Call<List<FeedMessage>> feedV2(@Query("pushid") String pushId);

    @GET("v1/feed?format=json")
    Call<Entries> feedV1();

    @GET("v1/themes?format=json")
    Call<ThemeList> themes();

    @GET("v2/features")
    Call<Feature> features();

    @GET("v2/pushed")
    Call<PushedFeatures> pushed();

}
