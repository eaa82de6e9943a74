/*
 * Checks in plain JUnit how NewsData is built from a krisinformation FeedMessage, an SMHI Alert
 * with its District and a Trafikverket Situation. It also covers Deviation's headlines, County's
 * SMHI lookups and NewsResult's age filter. Source objects are parsed from inline JSON or XML by
 * the Gson instances in the static fields and by xml(). areas() and millis() turn results into
 * strings and epoch milliseconds so that several values fit in one assertEquals.
 */
package se.welravel.krisinformation;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;
import org.simpleframework.xml.core.Persister;
import org.simpleframework.xml.transform.RegistryMatcher;

import se.welravel.krisinformation.apiclient.krisinformation.pojo.v2.FeedMessage;
import se.welravel.krisinformation.apiclient.pojo.MessageType;
import se.welravel.krisinformation.apiclient.smhi.pojo.alert.Alert;
import se.welravel.krisinformation.apiclient.smhi.pojo.district.District;
import se.welravel.krisinformation.apiclient.trafikverket.DateFormatTransformer;
import se.welravel.krisinformation.apiclient.trafikverket.pojo.response.Deviation;
import se.welravel.krisinformation.apiclient.trafikverket.pojo.response.NewsResponse;
import se.welravel.krisinformation.apiclient.trafikverket.pojo.response.Situation;
import se.welravel.krisinformation.newsdata.NewsArea;
import se.welravel.krisinformation.newsdata.NewsData;
import se.welravel.krisinformation.newsdata.NewsResult;
import se.welravel.krisinformation.util.County;

/**
 * The conversions NewsData makes from each source, Deviation's headlines, the SMHI area numbers
 * and NewsResult's rules. Plain Java: the source objects are read from small texts with Gson and
 * Simple XML set up as the clients set them up.
 */
public class NewsDataTest {

    /**
     * UPPER_CAMEL_CASE capitalises the first letter of each field name, so capitalised keys such
     * as BodyText match camel-case fields.
     */
    static final Gson KRISINFORMATION = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE).create();
    /**
     * LOWER_CASE_WITH_DASHES is set as a naming strategy: a camel-case field is read from a dashed
     * lower-case key, while single-word keys such as sent or headline are unchanged.
     */
    static final Gson SMHI = new GsonBuilder().setFieldNamingStrategy(FieldNamingPolicy.LOWER_CASE_WITH_DASHES).create();

    @Test
    public void krisinformationMessage() {
        FeedMessage[] messages = KRISINFORMATION.fromJson("""
                [{"Identifier": "ki-1", "Updated": "2030-01-02T10:00:00+01:00", "Event": "Warning", "Headline": "Storm",
                  "BodyText": "Vind.\\n\\nRing [tel:113 13] eller läs {0}", "BodyLinks": [{"Text": "Länsstyrelsen", "Url": "https://l.se"}],
                  "Area": [{"Description": "Malmö", "Type": "Municipality", "Coordinate": "55.6050,13.0038 55.6100,13.0100"}]},
                 {"Identifier": "ki-2", "Event": "News", "BodyText": "", "Area": [{"Description": "Sverige", "Type": "Country"}]},
                 {"Identifier": "ki-3", "Event": "News", "BodyText": "", "Area": [{"Description": "Norge", "Type": "Country"}]}]
                """, FeedMessage[].class);
        // Headline, event as message type and Updated as epoch milliseconds come straight through.
        // In the body, a blank line becomes one newline, [tel:113 13] becomes a tel link, and {0}
        // is replaced by the body links as anchors wrapped in <br />.
        NewsData warning = new NewsData(messages[0]);
        assertEquals("Storm Warning " + millis("2030-01-02T10:00:00+01:00"),
                warning.getHeadline() + " " + warning.getMessageType() + " " + warning.getDateInMillis());
        assertEquals("Vind.\nRing <a href=\"tel:113 13\">113 13</a> eller läs <br /><a href=\"https://l.se\">Länsstyrelsen</a><br />",
                warning.getBody());
        assertEquals("Malmö", warning.getLocation());
        // The first space-separated lat,lon pair becomes a point with longitude first:
        // 55.6050,13.0038 gives POINT (13.0038 55.6050).
        assertEquals("POINT (13.0038 55.6050)", warning.getLocationCoordinate());
        assertEquals("Municipality", warning.getLocationType());
        assertEquals(asList("Municipality Malmö 13.0038 55.6050"), areas(warning));
        // Country areas get a Swedish location type chosen by description: Sverige gives national
        // and Norge gives international.
        assertEquals("Nationella händelser", new NewsData(messages[1]).getLocationType());
        assertEquals("Internationella händelser", new NewsData(messages[2]).getLocationType());
    }

    @Test
    public void smhiAlert() {
        Alert alert = SMHI.fromJson("""
                {"identifier": "smhi-1", "sent": "2030-01-02T08:00:00+01:00", "info": {"headline": "Regn", "description": "Mycket regn.",
                 "effective": "2030-01-02T09:00:00+01:00", "area": {"areaDesc": "23"}, "eventCode": [
                 {"valueName": "system_event_sv-SE", "value": "Regn"}, {"valueName": "system_event_level_sv-SE", "value": "Klass 2"}]}}
                """, Alert.class);
        // District 23 supplies the name and the point. The headline joins event and level with " -
        // ", the date is info's effective time rather than sent, and the location type is Län.
        NewsData news = new NewsData(alert, district("23", "Skåne län, västra delen", "land", "13.1000 55.8000"), false);
        assertEquals("Regn - Klass 2 Väder " + millis("2030-01-02T09:00:00+01:00"),
                news.getHeadline() + " " + news.getMessageType() + " " + news.getDateInMillis());
        assertEquals("Skåne län, västra delen", news.getLocation());
        assertEquals("POINT (13.1000 55.8000)", news.getLocationCoordinate());
        assertEquals("Län", news.getLocationType());
        // The area's description is the county name, Skåne län, and not the district's name.
        assertEquals(asList("County Skåne län 13.1000 55.8000"), areas(news));

        // A sea district yields no coordinate and no area when the last constructor argument is
        // false; with true it becomes a Sjörapporter area.
        District sea = district("45", "Södra Östersjön", "sea", "15.5 55.3");
        NewsData hidden = new NewsData(alert, sea, false);
        assertEquals("", hidden.getLocationCoordinate());
        assertEquals(asList(), areas(hidden));
        assertEquals(asList("County Sjörapporter 15.5 55.3"), areas(new NewsData(alert, sea, true)));

        // Without info the alert is dated by its sent time.
        Alert noInfo = SMHI.fromJson("{\"identifier\": \"smhi-2\", \"sent\": \"2030-01-02T08:00:00+01:00\"}", Alert.class);
        assertEquals(millis("2030-01-02T08:00:00+01:00"), new NewsData(noInfo, sea, true).getDateInMillis());
    }

    @Test
    public void trafikverketSituationMergesItsDeviations() throws Exception {
        // The accident comes first: its type is kept, county 2 is dropped, later values win.
        NewsData news = new NewsData(xml(Situation.class, """
                <Situation><Id>tv-1</Id><VersionTime>2030-01-02T10:00:00</VersionTime>
                  <Deviation><CountyNo>2</CountyNo><CountyNo>1</CountyNo><IconId>roadAccident</IconId><Message>Krock.</Message>
                    <MessageType>Olycka</MessageType><LocationDescriptor>E4 Haga</LocationDescriptor><SeverityText>Stor påverkan</SeverityText></Deviation>
                  <Deviation><CountyNo>1</CountyNo><Geometry><WGS84>POINT (59.3550 18.0300)</WGS84></Geometry><IconId>roadClosed</IconId>
                    <Header>Avstängd väg</Header><Message>Påfarten stängd.</Message><MessageType>Trafikmeddelande</MessageType>
                    <LocationDescriptor>E4 Solna</LocationDescriptor></Deviation>
                </Situation>"""));
        // The headline comes from the first deviation's type and severity, while the preamble and
        // body take the last deviation's LocationDescriptor and Message. The WGS84 point is given
        // as 59.3550 18.0300 and comes out swapped as POINT (18.0300 59.3550).
        assertEquals("Olycka - Stor påverkan | E4 Solna | Påfarten stängd.",
                news.getHeadline() + " | " + news.getPreamble() + " | " + news.getBody());
        assertEquals(MessageType.ACCIDENT, news.getMessageType());
        // VersionTime has no offset and xml() reads it as CET, so 10:00 equals 10:00+01:00.
        assertEquals(millis("2030-01-02T10:00:00+01:00"), news.getDateInMillis());
        // The location is the county number itself, 1, which areas() names Stockholms län.
        assertEquals("1", news.getLocation());
        assertEquals("POINT (18.0300 59.3550)", news.getLocationCoordinate());
        assertEquals(asList("County Stockholms län 18.0300 59.3550"), areas(news));
        // No incidents: an empty list.
        assertEquals(asList(), xml(NewsResponse.class, "<RESPONSE><RESULT/></RESPONSE>").getResult().getSituation());
    }

    @Test
    public void deviationHeadlinesPerMessageType() throws Exception {
        // An accident's headline is its type plus any severity, with Header ignored and the
        // location as sub-headline. Important information and traffic messages use Header with an
        // empty sub-headline, and a traffic message without Header falls back to its location.
        String accident = "<IconId>roadAccident</IconId><MessageType>Olycka</MessageType><Header>Olycka på E4</Header>"
                + "<LocationDescriptor>E4 Haga</LocationDescriptor>";
        assertEquals("Olycka - Stor påverkan | E4 Haga", headlines(accident + "<SeverityText>Stor påverkan</SeverityText>"));
        assertEquals("Olycka | E4 Haga", headlines(accident));
        String important = "<IconId>emergencyInformation</IconId><MessageType>Viktig trafikinformation</MessageType>";
        assertEquals("Bron stängd | ", headlines(important + "<Header>Bron stängd</Header><LocationDescriptor>E20</LocationDescriptor>"));
        String message = "<IconId>trafficMessage</IconId><MessageType>Trafikmeddelande</MessageType><LocationDescriptor>E6</LocationDescriptor>";
        assertEquals("Vägarbete | ", headlines(message + "<Header>Vägarbete</Header>"));
        assertEquals("E6 | ", headlines(message));
    }

    @Test
    public void smhiAreaNumbersToCounties() {
        // SMHI area 25 maps to Stockholms län, 45 to Sjörapporter and 99 to Nationella. The string
        // form maps 23 to county code 12, and a non-numeric value throws NumberFormatException.
        assertEquals(County.StockholmsLän, County.getFromSmhi(25));
        assertEquals(County.Sjörapporter, County.getFromSmhi(45));
        assertEquals(County.Nationella, County.getFromSmhi(99));
        assertEquals("12", County.getStringAreaCodeFromSmhi("23"));
        assertThrows(NumberFormatException.class, () -> County.getStringAreaCodeFromSmhi("x"));
    }

    @Test
    public void newsResultKeepsNinetyDays() {
        // Items 89 and 91 days old sit on either side of the limit: the first is kept and the
        // second dropped.
        NewsResult result = new NewsResult();
        result.addNewsResult(asList(daysOld("ki-89d", 89), daysOld("ki-91d", 91)));
        List<String> kept = new ArrayList<>();
        for (NewsData news : result.getNewsDataList()) {
            kept.add(news.getIdentifier());
        }
        assertEquals(asList("ki-89d"), kept);
    }

    static NewsData daysOld(String id, int days) {
        // Truncating to seconds drops the fractional part, so Instant's ISO text carries no
        // nanoseconds into Updated.
        return new NewsData(KRISINFORMATION.fromJson("{\"Identifier\": \"" + id + "\", \"Event\": \"News\", \"BodyText\": \"\", \"Updated\": \""
                + Instant.now().truncatedTo(ChronoUnit.SECONDS).minus(days, ChronoUnit.DAYS) + "\"}", FeedMessage.class));
    }

    static District district(String id, String name, String category, String point) {
        // Builds the JSON by concatenation, so name and point must not contain quotes. The point
        // is given longitude first and wrapped in POINT ( ).
        return SMHI.fromJson("{\"id\": \"" + id + "\", \"name\": \"" + name + "\", \"category\": \"" + category
                + "\", \"geometry\": {\"representation_point\": \"POINT (" + point + ")\"}}", District.class);
    }

    /**
     * Reads XML as TrafikverketClient does: Simple XML with its dates in CET.
     */
    static <T> T xml(Class<T> type, String text) throws Exception {
        // The pattern has no zone, so the CET zone set on the next line decides the instant that
        // is parsed.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
        format.setTimeZone(TimeZone.getTimeZone("CET"));
        RegistryMatcher matcher = new RegistryMatcher();
        // Binding Date to the transformer makes every Date element in the read type parse through
        // this format.
        matcher.bind(Date.class, new DateFormatTransformer(format));
        return new Persister(matcher).read(type, text);
    }

    static String headlines(String deviation) throws Exception {
        // Wraps the fragment in a Deviation element and joins headline and sub-headline with " |
        // ", so an empty sub-headline leaves a trailing "| ".
        Deviation d = xml(Deviation.class, "<Deviation>" + deviation + "</Deviation>");
        return d.getHeadline() + " | " + d.getSubHeadline();
    }

    static List<String> areas(NewsData news) {
        List<String> areas = new ArrayList<>();
        // Gives one string per area: type, description, longitude and latitude, in that order.
        for (NewsArea a : news.getNewsAreas()) {
            areas.add(a.getAreaType() + " " + a.getDescription() + " " + a.getLocationCoordinate().getLongitude()
                    + " " + a.getLocationCoordinate().getLatitude());
        }
        return areas;
    }

    static long millis(String date) {
        // Parses an ISO date with offset to epoch milliseconds; for example, 10:00+01:00 is 09:00
        // UTC.
        return OffsetDateTime.parse(date).toInstant().toEpochMilli();
    }
}
