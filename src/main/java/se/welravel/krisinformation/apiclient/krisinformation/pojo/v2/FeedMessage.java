/*
 * Holds one feed news message: identity, update and publish dates, event, text fields, language,
 * sender, web link, push flag, areas and body links. Getters return fields as stored, except
 * getEvent, which converts the raw event string on every call.
 */
package se.welravel.krisinformation.apiclient.krisinformation.pojo.v2;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import se.welravel.krisinformation.apiclient.pojo.MessageType;

public class FeedMessage {
    @Expose
    private String identifier;
    @Expose
    private Date updated;
    @Expose
    private Date published;
    @Expose
    private String event;
    @Expose
    private String headline;
    @Expose
    private String preamble;
    @Expose
    private String bodyText;
    @Expose
    private String language;
    @Expose
    private String senderName;
    @Expose
    private String web;
    @Expose
    private Boolean push;
    /**
     * Starts as an empty list, so an instance whose area is never assigned returns an empty list;
     * bodyLinks has no default and can be null.
     */
    @Expose
    private List<Area> area = new ArrayList<>();
    @Expose
    List<BodyLink> bodyLinks;

    public FeedMessage() {
    }

    public String getIdentifier() {
        return this.identifier;
    }

    public Date getUpdated() {
        return this.updated;
    }

    public Date getPublished() {
        return this.published;
    }

    public String getHeadline() {
        return this.headline;
    }

    public String getPreamble() {
        return this.preamble;
    }

    public String getBodyText() {
        return this.bodyText;
    }

    public List<Area> getArea() {
        return this.area;
    }

    public String getWeb() {
        return this.web;
    }

    public String getLanguage() {
        return this.language;
    }

    /**
     * Case-insensitive lookup, so "ALERT" gives ALERT, but a null or unknown event throws
     * IllegalArgumentException.
     */
    public MessageType getEvent() {
        return MessageType.fromString(this.event);
    }

    public String getSenderName() {
        return this.senderName;
    }

    /**
     * Boxed, so it can be null; unboxing null throws NullPointerException.
     */
    public Boolean getPush() {
        return this.push;
    }

    public List<BodyLink> getBodyLinks() {
        return this.bodyLinks;
    }
}
