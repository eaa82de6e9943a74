/*
 * One deviation inside a Trafikverket Situation, read from XML by Simple XML and turned into
 * display text. Raw strings are kept as received and converted on read: getIconId and
 * getMessageType parse enums, getParsedCountyNo maps the first county number, and getHeadline and
 * getSubHeadline pick text by message type. The nested Builder collects values across calls,
 * ignores null arguments so earlier values survive, and build() passes them through the full
 * constructor.
 */
package se.welravel.krisinformation.apiclient.trafikverket.pojo.response;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import se.welravel.krisinformation.apiclient.pojo.MessageType;
import se.welravel.krisinformation.util.County;

@Root(name = "Deviation")
public class Deviation {

    /**
     * Optional and inline, so repeated CountyNo elements fill this list directly; it stays null
     * when none are present.
     */
    @ElementList(entry="CountyNo", inline = true, name = "CountyNo", required = false)
    List<Integer> countyNo;
    @Element(name = "Geometry", required = false)
    Geometry geometry;
    /**
     * IconId and MessageType are required, so a Deviation element without either one fails to
     * deserialize.
     */
    @Element(name = "IconId")
    String iconId;
    @Element(name="Id", required = false)
    String id;
    @Element(name="Header", required = false)
    String header;
    @Element(name="Message", required = false)
    String message;
    @Element(name="MessageType")
    String messageType;
    @Element(name="LocationDescriptor", required = false)
    String locationDescriptor;
    @Element(name="SeverityText", required = false)
    String severityText;

    public Deviation() {
    }

    /**
     * Enums are stored by their text and parsed back by the getters; iconId and messageType must
     * be non-null because toString is called on them.
     */
    public Deviation(List<Integer> countyNo, String geometry, IconId iconId, String id, String header, String message, MessageType messageType, String locationDescriptor, String severityText) {
        this.countyNo = countyNo;
        this.geometry = new Geometry(geometry);
        this.iconId = iconId.toString();
        this.id = id;
        this.header = header;
        this.message = message;
        this.messageType = messageType.toString();
        this.locationDescriptor = locationDescriptor;
        this.severityText = severityText;
    }

    public Deviation(String header) {
        this.header = header;
    }

    public List<Integer> getCountyNo() {
        return countyNo;
    }

    /**
     * Falls back to County.ALL when the list is null or empty, or when County.fromInt rejects the
     * first number with IllegalArgumentException; any numbers after the first are ignored.
     */
    public County getParsedCountyNo() {
        County county;
        if(countyNo == null) {
            county = County.ALL;
        } else if(countyNo.isEmpty()) {
            county = County.ALL;
        } else {
            try {
                county = County.fromInt(countyNo.get(0));
            } catch(IllegalArgumentException e) {
                county = County.ALL;
            }
        }

        return county;
    }

    /**
     * Never returns null: a missing Geometry or a missing WGS84 value gives an empty string.
     */
    public String getGeometry() {
        return geometry == null ? "" : geometry.getWgs84() == null ? "" : geometry.getWgs84();
    }

    /**
     * Parses the stored text on each call; IconId.fromString throws IllegalArgumentException for
     * null or unmatched text.
     */
    public IconId getIconId() {
        return IconId.fromString(iconId);
    }

    public String getId() {
        return id;
    }

    public String getHeader() {
        return header;
    }

    public String getMessage() {
        return message;
    }

    public MessageType getMessageType() {
        return MessageType.fromString(messageType);
    }

    public String getLocationDescriptor() {
        return locationDescriptor;
    }

    /**
     * ACCIDENT builds the headline from type and severity, IMPORTANT_TRAFFIC_INFORMATION uses the
     * header as is, and any other type uses the header, or the location descriptor when the header
     * is null.
     */
    public String getHeadline() {
        String headline;
        switch (MessageType.fromString(messageType)) {
            case ACCIDENT:
                headline = getAccidentHeadline();
                break;
            case IMPORTANT_TRAFFIC_INFORMATION:
                headline = header;
                break;
            default:
                headline = header != null ? header : locationDescriptor;
                break;
        }

        return headline;
    }

    /**
     * Uses the raw messageType text: type text T with severity S gives "T - S", and a null or
     * empty severity gives just T.
     */
    private String getAccidentHeadline() {
        String headline;
        if(severityText == null || severityText.isEmpty()) {
            headline = messageType;
        } else {
            headline = messageType + " - " + severityText;
        }

        return headline;
    }

    /**
     * Only accidents get a subheadline, the location descriptor, which may be null; every other
     * type gets an empty string.
     */
    public String getSubHeadline() {
        String subHeadline;
        switch (MessageType.fromString(messageType)) {
            case ACCIDENT:
                subHeadline = locationDescriptor;
                break;
            default:
                subHeadline = "";
                break;
        }

        return subHeadline;
    }

    public String getSeverityText() {
        return severityText;
    }

    /**
     * Accumulates deviation values over many calls; each setter returns the builder for chaining.
     */
    public static class Builder {
        Set<County> countyNo = new HashSet<>();
        String geometry;
        IconId iconId;
        String id;
        String header;
        String message;
        MessageType messageType;
        String locationDescriptor;
        String severityText;

        /**
         * A null list is ignored, and numbers accumulate across calls into a set, so [1, 1, 2]
         * adds only county 1; an unknown number lets County.fromInt's IllegalArgumentException
         * propagate.
         */
        public Builder countyNo(List<Integer> countyNo) {
            if (countyNo != null) {
                for (Integer cNo : countyNo) {
                    // County number 2 is not included
                    if(cNo != 2) {
                        this.countyNo.add(County.fromInt(cNo));
                    }
                }
            }

            return this;
        }

        /**
         * Like the other setters, this one ignores null, so a later call without a value keeps the
         * earlier one.
         */
        public Builder geometry(String geometry) {
            if (geometry != null) {
                this.geometry = geometry;
            }

            return this;
        }

        public Builder icon(IconId iconId) {
            if (iconId != null) {
                this.iconId = iconId;
            }

            return this;
        }

        public Builder id(String id) {
            if (id != null) {
                this.id = id;
            }

            return this;
        }

        public Builder header(String header) {
            if (header != null) {
                this.header = header;
            }

            return this;
        }

        public Builder message(String message) {
            if (message != null) {
                this.message = message;
            }

            return this;
        }

        public Builder type(MessageType messageType) {
            // Once the type is MessageType.ACCIDENT it is kept
            if (messageType != null && this.messageType != MessageType.ACCIDENT) {
                this.messageType = messageType;
            }

            return this;
        }

        public Builder location(String locationDescriptor) {
            if (locationDescriptor != null) {
                this.locationDescriptor = locationDescriptor;
            }

            return this;
        }

        /**
         * The county set is converted back to numbers in HashSet order, which is unspecified, so
         * getParsedCountyNo's first entry is not fixed when several counties are present.
         */
        public Deviation build () {
            List<Integer> countyNo = new ArrayList<>();
            for(County county : this.countyNo) {
                countyNo.add(county.toInt());
            }

            return new Deviation(countyNo, geometry, iconId, id, header, message, messageType, locationDescriptor, severityText);
        }

        public Builder severityText(String severityText) {
            if (severityText != null) {
                this.severityText = severityText;
            }

            return this;
        }
    }
}
