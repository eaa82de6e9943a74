/*
 * Retrofit interface for the one Trafikverket endpoint: it POSTs the Request, serialized as XML,
 * to v1.1/data.xml relative to the base URL and converts the reply into a NewsResponse.
 */
package se.welravel.krisinformation.apiclient.trafikverket;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import se.welravel.krisinformation.apiclient.trafikverket.pojo.request.Request;
import se.welravel.krisinformation.apiclient.trafikverket.pojo.response.NewsResponse;

public interface TrafikverketService {
    @Headers("Content-Type: text/xml")
    @POST("v1.1/data.xml")
    Call<NewsResponse> data(@Body Request body);
}
