package se.welravel.krisinformation.newsdata;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Ordering;
import com.google.common.primitives.Ints;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.annotation.Nullable;

import se.welravel.krisinformation.apiclient.krisinformation.pojo.v2.Area;
import se.welravel.krisinformation.apiclient.krisinformation.pojo.v2.BodyLink;
import se.welravel.krisinformation.apiclient.krisinformation.pojo.v2.FeedMessage;
import se.welravel.krisinformation.apiclient.pojo.AreaType;
import se.welravel.krisinformation.apiclient.pojo.MessageType;
import se.welravel.krisinformation.apiclient.pojo.Source;
import se.welravel.krisinformation.apiclient.smhi.pojo.alert.Alert;
import se.welravel.krisinformation.apiclient.smhi.pojo.alert.EventCode;
import se.welravel.krisinformation.apiclient.smhi.pojo.district.District;
import se.welravel.krisinformation.apiclient.trafikverket.pojo.response.Deviation;
import se.welravel.krisinformation.apiclient.trafikverket.pojo.response.Situation;
import se.welravel.krisinformation.util.County;

/**
 * Brings items from three feeds into one record: crisis-information feed messages, SMHI weather
 * alerts for a district, and Trafikverket traffic situations. Each constructor fills headline,
 * body, web link, date, source, message type, a location text, a coordinate string in the form
 * "POINT (x y)", an optional location type and a list of NewsArea, using the parsing helpers below
 * that suit its feed. Fields with no value in the source are mostly set to "" rather than null.
 * compareTo orders items newest first. An item without a date counts as "now" each time it is
 * compared.
 */
public class NewsData implements Comparable<NewsData> {

    private final String identifier;
    private final String headline;
    private final String preamble;
    /**
     * Only the Situation constructor assigns this; the other constructors keep "".
     */
    private String subHeadline = "";
    private final String description;
    private final String webLink;
    private final Date date;
    private final Source source;
    private final String location;
    private final String locationCoordinate;
    /**
     * Not final because some paths never set it. getLocationType then reports "unknown".
     */
    private String locationType;
    private final MessageType messageType;
    /**
     * Starts as a mutable list that the constructors add to. The first constructor replaces it
     * with an immutable single-element list.
     */
    private List<NewsArea> newsArea = new ArrayList<>();

    public NewsData(FeedMessage message) {

        this.identifier = message.getIdentifier();
        this.headline = message.getHeadline();
        this.preamble = message.getPreamble();
        // Collapses blank lines first, then turns "[tel:…]" markers and body-link placeholders
        // into HTML anchors.
        this.description = handleLinks(cleanText(message.getBodyText()), message.getBodyLinks());
        this.source = Source.KRISINFORMATION;
        this.webLink = message.getWeb();
        this.date = message.getUpdated();
        // With a null or empty area list, location and coordinate become "" and locationType stays
        // null. Otherwise only the first area is used.
        if (message.getArea() != null && !message.getArea().isEmpty()) {
            this.location = message.getArea().get(0).Description;
            this.locationCoordinate = convertLocationToPoint(message.getArea().get(0).Coordinate);
            this.locationType = calculateLocationType(message.getArea(), this.location);
            this.newsArea = Collections.singletonList(new NewsArea(message.getIdentifier(), AreaType.fromString(message.getArea().get(0).type),
                    message.getArea().get(0).Description, convertLocationToNewsAreaLocation(message.getArea().get(0).Coordinate)));

        }
        else {
            this.location = "";
            this.locationCoordinate = "";
        }
        this.messageType = message.getEvent();
    }

    // Builds the news data for one specific area of the message
    public NewsData(final FeedMessage message, final Area specificArea, List<Area> allSortedAreas) {

        // Unlike the first constructor, this one creates a NewsArea for every area of the specific
        // area's type, each named with a shared prefix.
        this.identifier = message.getIdentifier();
        this.headline = message.getHeadline();
        this.preamble = message.getPreamble();
        this.description = handleLinks(cleanText(message.getBodyText()), message.getBodyLinks());
        this.source = Source.KRISINFORMATION;
        this.webLink = message.getWeb();
        this.date = message.getUpdated();
        if (specificArea != null) {
            this.location = specificArea.Description;
            this.locationCoordinate = convertLocationToPoint(specificArea.Coordinate);
            // The location type is computed from all the areas, so it names the most specific type
            // in the list, which may differ from specificArea's own type.
            this.locationType = calculateLocationType(allSortedAreas, this.location);

            // Prefix made of the areas sorted before the first one of the specific type
            String areaName = "";
            for (Area area : allSortedAreas) {
                if (area.type.equals(specificArea.type)) {
                    break;
                }
                areaName += area.Description + ", ";
            }

            // Keeps every area, specificArea included, whose type equals specificArea's type. For
            // example, the list [A county, B municipality, C municipality] with a municipality as
            // the specific area gives the prefix "A, " and the areas "A, B" and "A, C".
            Collection<Area> filter = Collections2.filter(allSortedAreas, new Predicate<Area>() {
                @Override
                public boolean apply(@Nullable Area input) {
                    return input.type.equals(specificArea.type);
                }
            });

            for (Area a : filter) {
                this.newsArea.add(new NewsArea(message.getIdentifier(), AreaType.fromString(a.type),
                        areaName + a.Description, convertLocationToNewsAreaLocation(a.Coordinate)));
            }
        }
        else {
            this.location = "";
            this.locationCoordinate = "";
        }
        this.messageType = message.getEvent();
    }

    public NewsData(Alert alert, District district, boolean allowedToShowSmhiSeaMaps) {
        identifier = alert.getIdentifier();
        // Appends " - " and the warning level value when that event code is present. An alert
        // without info gets empty texts.
        this.headline = alert.getInfo() != null ? alert.getInfo().getHeadline() + getEventCodeValue(alert.getInfo().getEventCode()) : "";
        this.preamble = "";
        this.description = alert.getInfo() != null ? alert.getInfo().getDescription() : "";
        source = Source.SMHI;
        webLink = alert.getInfo() != null ? alert.getInfo().getWeb() : "";
        location = district.getName();

        // For a sea district when sea maps are not allowed, the coordinate is "", no NewsArea is
        // added and locationType stays null.
        if (!allowedToShowSmhiSeaMaps && district.getCategory().equalsIgnoreCase("sea")) {
            locationCoordinate = "";
        }
        else {
            // SMHI points are stored in the order received. Trafikverket points are swapped
            // instead (see swapLongLat).
            locationCoordinate = district.getGeometry().getRepresentationPoint();
            final String placeDiscription = getPlaceDiscriptionFromSmhi(district.getId());
            this.newsArea.add(new NewsArea(alert.getIdentifier(), AreaType.COUNTY, placeDiscription,
                    convertSMHIPointToNewsDataLocation(district.getGeometry().getRepresentationPoint())));

            locationType = "Län";
        }

        // The effective time is used when info exists; otherwise the alert's sent time is used.
        if (alert.getInfo() != null)
            date = alert.getInfo().getEffective();
        else {
            date = alert.getSent();
        }
        messageType = MessageType.WEATHER;
    }

    public NewsData(Situation situation) {
        identifier = situation.getId();
        // All deviations of the situation are fed through one builder, and the single merged
        // Deviation provides every field below.
        final Deviation mergedDevination = mergeDeviation(situation.getDeviation());

        headline = mergedDevination.getHeadline();
        subHeadline = mergedDevination.getSubHeadline();
        // A null sub-headline gives an empty preamble, but the raw value, which may be null, is
        // still kept in subHeadline.
        preamble = mergedDevination.getSubHeadline() != null ? mergedDevination.getSubHeadline() : "";
        description = mergedDevination.getMessage() != null ? mergedDevination.getMessage() : "";
        source = Source.TRAFIKVERKET;
        webLink = "";
        location = String.valueOf(mergedDevination.getParsedCountyNo().toInt());
        locationCoordinate = swapLongLat(mergedDevination.getGeometry());
        locationType = "Län";
        date = situation.getVersionTime();
        messageType = mergedDevination.getMessageType();
        // The county code is converted back to a County to give the area its display name.
        this.newsArea.add(new NewsArea(situation.getId(), AreaType.COUNTY,
                County.fromInt(mergedDevination.getParsedCountyNo().toInt()).toString(),
                convertPointToNewsDataLocation(mergedDevination.getGeometry())));

    }

    /**
     * Picks the area whose type has the greatest weight. A country area becomes the national label
     * when the location is "sverige" in any letter case, and the international label otherwise;
     * any other type returns its raw type string. allAreas must not be empty, because Guava's
     * Ordering.max throws on an empty iterable.
     */
    private String calculateLocationType(List<Area> allAreas, String location) {
        Area mostSpecificAreaType = getMostSpecificAreaType(allAreas);
        if (AreaType.fromString(mostSpecificAreaType.type) == AreaType.COUNTRY) {
            if ("sverige".equalsIgnoreCase(location)) {
                return County.Nationella.toString();
            }
            else {
                return County.Internationella.toString();
            }
        }
        else {
            return mostSpecificAreaType.type.toString();
        }
    }

    private Area getMostSpecificAreaType(List<Area> allAreas) {
        Ordering<Area> areaTypeOrdering = new Ordering<Area>() {
            @Override
            public int compare(final Area left, final Area right) {
                return Ints.compare(AreaType.fromString(left.type).getWeight(), AreaType.fromString(right.type).getWeight());
            }
        };
        // When several areas share the greatest weight, Ordering.max returns the first of them in
        // list order.
        return areaTypeOrdering.max(allAreas);
    }

    private String handleLinks(String input, List<BodyLink> links) {
        // Turns a marker such as "[tel:112]" into "<a href=\"tel:112\">112</a>"; the non-greedy
        // group stops at the first closing bracket.
        String ret = input.replaceAll("\\[tel:(.+?)\\]", "<a href=\"tel:$1\">$1</a>");
        if (links != null && !links.isEmpty()) {
            ArrayList<String> linkTags = new ArrayList<>();
            for (BodyLink bodyLink : links) {
                linkTags.add(String.format("<br /><a href=\"%s\">%s</a><br />", bodyLink.getUrl(), bodyLink.getText()));
            }
            // The body is run through MessageFormat only when links exist. Its pattern rules then
            // apply to the whole text: "{0}" is replaced by the first link tag, "{1}" by the
            // second, and so on, and single quotes act as quoting characters.
            ret = MessageFormat.format(ret, linkTags.toArray());
        }
        return ret;
    }

    /**
     * A null or empty input is returned unchanged.
     */
    private String cleanText(String text) {
        String ret = text;
        if (text == null || text.isEmpty())
            return ret;

        // Clean up multiple newlines
        ret = text.replaceAll("\\n\\n", "\n");
        ret = ret.replaceAll("\\r\\n\\r\\n", "\r\n");
        ret = ret.replaceAll("&nbsp;", " ");
        return ret;
    }

    /**
     * Converts a coordinate list such as "55.367257,14.246497 55.361305,14.258069" into
     * "POINT (14.246497 55.367257)", using only the first coordinate pair.
     */
    private String convertLocationToPoint(String coordinate) {
        String ret = "";
        if (coordinate != null && !coordinate.isEmpty()) {
            String[] twoVal = coordinate.trim().split(",");
            // we only need the first one
            String latitudeString = twoVal[0];
            // Splitting the javadoc example on "," gives ["55.367257", "14.246497 55.361305",
            // "14.258069"]. Splitting the middle piece on a space gives the longitude "14.246497"
            // and drops the start of the next pair.
            String[] splitString = twoVal[1].split(" ");
            String longitude = splitString[0];
            ret = String.format("POINT (%s %s)", longitude, latitudeString);
        }
        return ret;
    }

    /**
     * Parses the same way as convertLocationToPoint, but returns the longitude and latitude as a
     * NewsAreaLocation. A null or empty input gives two empty strings.
     */
    private NewsAreaLocation convertLocationToNewsAreaLocation(String coordinate) {
        if (coordinate != null && !coordinate.isEmpty()) {
            String[] twoVal = coordinate.trim().split(",");
            // we only need the first one
            String latitudeString = twoVal[0];
            String[] splitString = twoVal[1].split(" ");
            String longitude = splitString[0];
            return new NewsAreaLocation(longitude, latitudeString);
        }
        return new NewsAreaLocation("", "");
    }

    /**
     * Swaps the two values of a point: "POINT (a b)" becomes "POINT (b a)". A null value, or one
     * not starting with "POINT", is returned unchanged.
     */
    private String swapLongLat(String coordinate) {
        if (coordinate != null && coordinate.startsWith("POINT")) {
            coordinate = coordinate.replace("POINT", "");
            coordinate = coordinate.replaceAll("\\(", "");
            coordinate = coordinate.replaceAll("\\)", "");
            String[] swapLongLat = coordinate.trim().split(" ");
            coordinate = String.format("POINT (%s %s)", swapLongLat[1], swapLongLat[0]);
        }
        return coordinate;
    }
    /**
     * Parses a point the same way as swapLongLat and builds the NewsAreaLocation from the second
     * value, then the first, matching the swapped string.
     */
    private NewsAreaLocation convertPointToNewsDataLocation(String coordinate) {
        if (coordinate != null && coordinate.startsWith("POINT")) {
            coordinate = coordinate.replace("POINT", "");
            coordinate = coordinate.replaceAll("\\(", "");
            coordinate = coordinate.replaceAll("\\)", "");
            String[] swapLongLat = coordinate.trim().split(" ");
            return new NewsAreaLocation(swapLongLat[1],swapLongLat[0]);
        }

        return new NewsAreaLocation("", "");

    }
    /**
     * Keeps the SMHI point's values in the order received, first value then second, with no swap.
     */
    private NewsAreaLocation convertSMHIPointToNewsDataLocation(String coordinate) {
        if (coordinate != null && coordinate.startsWith("POINT")) {
            coordinate = coordinate.replace("POINT", "");
            coordinate = coordinate.replaceAll("\\(", "");
            coordinate = coordinate.replaceAll("\\)", "");
            String[] longLat = coordinate.trim().split(" ");
            return new NewsAreaLocation(longLat[0],longLat[1]);
        }
        return new NewsAreaLocation("", "");
    }


    /**
     * The SMHI district id is parsed as an integer and mapped to a County. A non-numeric id makes
     * Integer.valueOf throw NumberFormatException. A null or empty id gives County.ALL.
     */
    private String getPlaceDiscriptionFromSmhi(String smhiId) {
        if (smhiId != null && !smhiId.isEmpty()) {
            Integer smhiAreaId = Integer.valueOf(smhiId);
            return County.getFromSmhi(smhiAreaId).toString();
        }
        else {
            return County.ALL.toString();
        }
    }

    /**
     * Only the first event code whose value name matches, ignoring letter case, is used. A null
     * list or no match adds nothing to the headline.
     */
    private String getEventCodeValue(List<EventCode> eventCodes) {
        if (eventCodes != null) {
            for (EventCode eventCode : eventCodes) {
                if ("system_event_level_sv-SE".equalsIgnoreCase(eventCode.getValueName()))
                    return " - " + eventCode.getValue();
            }
        }
        return "";
    }

    /**
     * Each deviation's fields are passed to the same builder in list order. What the merged result
     * keeps for a field set more than once depends on Deviation.Builder.
     */
    private Deviation mergeDeviation(List<Deviation> deviations) {
        Deviation.Builder deviation = new Deviation.Builder();
        for (Deviation dev : deviations) {
            deviation.countyNo(dev.getCountyNo());
            deviation.geometry(dev.getGeometry());
            deviation.icon(dev.getIconId());
            deviation.id(dev.getId());
            deviation.header(dev.getHeader());
            deviation.message(dev.getMessage());
            deviation.type(dev.getMessageType());
            deviation.location(dev.getLocationDescriptor());
            deviation.severityText(dev.getSeverityText());
        }
        return deviation.build();
    }

    public String getHeadline() {
        return headline;
    }

    public String getSubHeadline() {
        return subHeadline;
    }

    public String getBody() {
        return description;
    }

    public String getWebLink() {
        return webLink;
    }

    public String getIdentifier() {
        return identifier;
    }

    /**
     * A null date is replaced by the current time at each call, so an undated item can get
     * different values from one comparison to the next.
     */
    public long getDateInMillis() {
        return date == null ? new Date().getTime() : date.getTime();
    }

    public String getLocation() {
        return location;
    }

    public String getLocationCoordinate() {
        return locationCoordinate;
    }

    public Source getSource() {
        return source;
    }

    public MessageType getMessageType() {
        return messageType;
    }

    @Override
    public int compareTo(NewsData another) {
        // Reversed order, so a later date sorts first.
        if (another.getDateInMillis() > this.getDateInMillis())
            return 1;
        else if (another.getDateInMillis() == this.getDateInMillis())
            return 0;
        else {
            return -1;
        }
    }

    public String getPreamble() {
        return preamble;
    }

    /**
     * Returns the internal list itself. For items from the first constructor it is immutable, so
     * adding to it throws.
     */
    public List<NewsArea> getNewsAreas() {
        return newsArea;
    }

    /**
     * A null location type comes back as "unknown", which covers the empty-area and
     * hidden-sea-district paths.
     */
    public String getLocationType() {
        return locationType==null? "unknown" : locationType;
    }
}
