/*
 * Tests the API clients against the test server and its sample data under stubs/data. Each client
 * is called through its public methods and checked by the ids it returns. Client is built with an
 * unreachable first address and a missing third path, to show that failing sources are named in
 * NewsResult while the Trafikverket news is kept. Other tests check how a message's areas merge,
 * the push mark and phone links of features, and that an SMHI alert without info is skipped. The
 * chosen counties and the smhi_seamaps preference decide which SMHI alerts come back.
 */
package se.welravel.krisinformation;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import org.junit.Test;

import se.welravel.krisinformation.apiclient.Client;
import se.welravel.krisinformation.apiclient.krisinformation.FeatureClient;
import se.welravel.krisinformation.apiclient.krisinformation.KrisinformationClient;
import se.welravel.krisinformation.apiclient.krisinformation.pojo.v2.FeatureMessage;
import se.welravel.krisinformation.apiclient.krisinformation.pojo.v2.FeedMessage;
import se.welravel.krisinformation.apiclient.smhi.SmhiServiceClient;
import se.welravel.krisinformation.apiclient.trafikverket.TrafikverketClient;
import se.welravel.krisinformation.apiclient.trafikverket.TrafikverketLogin;
import se.welravel.krisinformation.feature.FeatureResult;
import se.welravel.krisinformation.newsdata.NewsArea;
import se.welravel.krisinformation.newsdata.NewsData;
import se.welravel.krisinformation.newsdata.NewsResult;
import standin.StandInServer;

/**
 * Job 11: the API clients as public calls against the stand-in server, then the rules the refresh
 * rests on: a failing source named while the others are kept, the merge of a message's areas, and
 * the features' push mark, phone links and failure.
 */
public class ApiClientsTest extends StandInApp {

    /**
     * One Gson with default settings, shared by the tests to read answers back as JSON trees and
     * to edit sample JSON.
     */
    static final Gson GSON = new Gson();

    @Test
    public void clientsFetchFromTheServers() {
        KrisinformationClient ki = new KrisinformationClient(server.baseUrl());
        // With null the feed is exactly these five ids in this order; with an id, that id's
        // message must be among those returned.
        assertEquals(asList("ki-1001", "ki-1002", "ki-1003", "ki-1004", "ki-1005"), feedIds(ki.getFeedV2(null)));
        assertTrue(feedIds(ki.getFeedV2("ki-0901-old")).contains("ki-0901-old"));
        List<String> features = new ArrayList<>();
        for (FeatureMessage feature : ki.getFeatures()) {
            features.add(feature.getId());
        }
        assertEquals(asList("feature-hemberedskap", "feature-vma-signalen"), features);
        assertEquals(asList("feature-hemberedskap"), ki.getPushed().getPushedFeatures());
        // The v1 answers have no getters: read them back through Gson.
        assertEquals("Länsstyrelsen Stockholm", GSON.toJsonTree(ki.getLinks()).getAsJsonArray()
                .get(2).getAsJsonObject().get("linkName").getAsString());
        // The first entry's id and capEvent are joined with a space, so one assertion checks both.
        JsonObject entry = GSON.toJsonTree(ki.getFeedV1()).getAsJsonObject().getAsJsonArray("entries").get(0).getAsJsonObject();
        assertEquals("ki-1001 Alert", entry.get("id").getAsString() + " " + entry.get("capEvent").getAsString());
        JsonObject theme = GSON.toJsonTree(ki.getThemes()).getAsJsonObject().getAsJsonArray("ThemeList").get(1).getAsJsonObject();
        assertEquals("theme-2 true", theme.get("ID").getAsString() + " " + theme.get("emergency").getAsBoolean());

        // Counties 1 and 12; the SMHI answer below depends on this choice, as the sea-map test
        // shows with county 12 alone.
        chooseCounties("1", "12");
        // smhi-2001 lists two Stockholm areas and gives one news item for each.
        assertEquals(asList("smhi-2001", "smhi-2001", "smhi-2002"), ids(new SmhiServiceClient(server.baseUrl()).getNews()));
        assertEquals(asList("tv-3001", "tv-3002"), ids(new TrafikverketClient(new TrafikverketLogin(server.baseUrl(), "key")).getNews()));
    }

    @Test
    public void smhiSeaAlertOnlyWithSeaMaps() {
        // commit writes the preference before the client runs. With county 12 alone and sea maps
        // on, smhi-2005-sea comes back ahead of smhi-2002, and smhi-2001 does not come back.
        chooseCounties("12");
        PreferenceManager.getDefaultSharedPreferences(KrisinformationApplication.getContext()).edit()
                .putBoolean("smhi_seamaps", true).commit();
        assertEquals(asList("smhi-2005-sea", "smhi-2002"), ids(new SmhiServiceClient(server.baseUrl()).getNews()));
    }

    @Test
    public void failingSourcesAreNamedAndTheOthersKept() throws IOException {
        chooseCounties("1");
        // The closed port and the missing path make two sources fail, yet the Trafikverket news
        // still arrives; the failed names are listed in this order.
        NewsResult result = new Client(closedUrl(), new TrafikverketLogin(server.baseUrl(), "key"),
                server.baseUrl() + "missing/").getCapmessagesResult(null);
        assertEquals(asList("Krisinformation", "SMHI"), result.getFailedSource());
        assertEquals(asList("tv-3001"), ids(result.getNewsDataList()));
    }

    @Test
    public void severalAreasMergeIntoTheMostSpecific() {
        NewsData merged = null;
        // Keeps the message with id ki-1002; if none matches, merged stays null and the next
        // assertion fails with a NullPointerException.
        for (NewsData news : new KrisinformationClient(server.baseUrl()).getNews()) {
            if (news.getIdentifier().equals("ki-1002")) {
                merged = news;
            }
        }
        // Both areas are municipalities in one county, so the location is the county followed by
        // each municipality name, and the coordinate is the first area's point (Malmö).
        assertEquals("Skåne län, Malmö, Lund", merged.getLocation());
        assertEquals("POINT (13.0038 55.6050)", merged.getLocationCoordinate());
        assertEquals("Municipality", merged.getLocationType());
        List<String> areas = new ArrayList<>();
        for (NewsArea area : merged.getNewsAreas()) {
            areas.add(area.getAreaType() + " " + area.getDescription() + " " + area.getLocationCoordinate().getLongitude()
                    + " " + area.getLocationCoordinate().getLatitude());
        }
        assertEquals(asList("Municipality Skåne län, Malmö 13.0038 55.6050", "Municipality Skåne län, Lund 13.1910 55.7047"), areas);
    }

    @Test
    public void featuresMarkThePushedOneLinkPhonesAndNameAFailure() throws IOException {
        List<FeatureMessage> features = new FeatureClient(server.baseUrl()).getFeatures().getFeatureMessages();
        // Only the first sample feature is marked PUSHED; the second has null, not an empty
        // string.
        assertEquals("PUSHED", features.get(0).getPushed());
        assertNull(features.get(1).getPushed());
        // The number becomes a tel: link whose href keeps the space.
        String link = "<a href=\"tel:113 13\">113 13</a>";
        assertTrue(features.get(0).getBody(), features.get(0).getBody().endsWith("ringa " + link + "."));
        assertTrue(features.get(0).getFacts(), features.get(0).getFacts().endsWith(": " + link));

        // An unreachable server gives an empty feature list and names the source, rather than
        // throwing.
        FeatureResult failed = new FeatureClient(closedUrl()).getFeatures();
        assertEquals(asList("Fast material"), failed.getFailedSource());
        assertEquals(asList(), failed.getFeatureMessages());
    }

    /**
     * An SMHI alert without info leaves the other alerts.
     */
    @Test
    public void smhiAlertWithoutInfoLeavesTheOthers() throws IOException {
        // Reads the sample alerts, appends an alert that has only an identifier and sent, and
        // serves the edited copy from a second server.
        JsonObject alerts = GSON.fromJson(new String(Files.readAllBytes(Paths.get("stubs/data/smhi/alerts.json")),
                StandardCharsets.UTF_8), JsonObject.class);
        alerts.getAsJsonArray("alert").add(GSON.fromJson("{\"identifier\": \"smhi-x\", \"sent\": \"${NOW}\"}", JsonObject.class));
        StandInServer other = serverWith("smhi/alerts.json", GSON.toJson(alerts));
        try {
            chooseCounties("1", "12");
            // These are the same three ids as with the unedited data, so the info-less alert is
            // dropped and the others are kept.
            assertEquals(asList("smhi-2001", "smhi-2001", "smhi-2002"), ids(new SmhiServiceClient(other.baseUrl()).getNews()));
        } finally {
            // Stopped in finally, so a failed assertion does not leave the second server running.
            other.stop();
        }
    }

    /**
     * A stand-in server on a copy of the sample data, with the text of one file replaced.
     */
    static StandInServer serverWith(String file, String text) throws IOException {
        Path data = Paths.get("stubs/data");
        // A fresh temporary directory for each call, so edits never touch stubs/data.
        Path copy = Files.createTempDirectory("data");
        // Files.walk yields each directory before its contents, so copying a directory first
        // creates it empty. The root maps to the copy itself, which REPLACE_EXISTING replaces
        // while it is still empty. try-with-resources closes the stream.
        try (Stream<Path> paths = Files.walk(data)) {
            for (Path path : (Iterable<Path>) paths::iterator) {
                Files.copy(path, copy.resolve(data.relativize(path).toString()), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        // The path is relative to stubs/data, as in smhi/alerts.json, and the new text overwrites
        // the copied file.
        Files.write(copy.resolve(file), text.getBytes(StandardCharsets.UTF_8));
        return new StandInServer(0, copy.toFile(), System.out).start();
    }

    /**
     * The address of a loopback port nobody listens on.
     */
    static String closedUrl() throws IOException {
        // Binding port 0 gets a free port from the system; the socket closes when the method
        // returns, so connections to that port are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            return "http://127.0.0.1:" + socket.getLocalPort() + "/";
        }
    }

    /**
     * Keeps the list's order, so assertions compare sequence as well as membership.
     */
    static List<String> feedIds(List<FeedMessage> messages) {
        List<String> ids = new ArrayList<>();
        for (FeedMessage message : messages) {
            ids.add(message.getIdentifier());
        }
        return ids;
    }

    static List<String> ids(List<NewsData> news) {
        List<String> ids = new ArrayList<>();
        for (NewsData item : news) {
            ids.add(item.getIdentifier());
        }
        return ids;
    }
}
