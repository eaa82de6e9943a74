/*
 * Holds one CAP info block: category, language, event, headline, description, urgency, severity,
 * certainty, web link, sender name and areas.
 */
package se.welravel.krisinformation.apiclient.krisinformation.pojo.v1;

import java.util.List;

public class InfoData {
    public String category;
    public String language;
    public String event;
    public String headline;
    public String description;
    public String urgency;
    public String severity;
    public String certainty;
    public String web;
    public String senderName;
    public List<CapMessageArea> area;
}
