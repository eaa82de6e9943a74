package se.welravel.krisinformation.apiclient.trafikverket;

/**
 * The address of the Trafikverket API and the key sent in the request's LOGIN element.
 */
public class TrafikverketLogin {
    private final String baseUrl;
    private final String apiKey;

    public TrafikverketLogin(String baseUrl, String apiKey) {
        this.baseUrl = baseUrl;
        this.apiKey = apiKey;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getApiKey() {
        return apiKey;
    }
}
