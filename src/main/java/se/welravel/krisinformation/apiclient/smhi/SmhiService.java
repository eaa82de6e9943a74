/*
 * Declares Retrofit GET calls for SMHI alerts.json and districts.json, resolved relative to the
 * client's base URL.
 */
package se.welravel.krisinformation.apiclient.smhi;

import retrofit2.Call;
import retrofit2.http.GET;

import se.welravel.krisinformation.apiclient.smhi.pojo.alert.Alerts;
import se.welravel.krisinformation.apiclient.smhi.pojo.district.Districts;

public interface SmhiService {

    @GET("alerts.json")
    Call<Alerts> alerts();

    @GET("districts.json")
    Call<Districts> districts();
}
