/*
 * Holds one feature article: id, headline, preamble, body text, links, images, captions, video
 * URL, facts and checklists. Getters return the stored fields; the body comes from getBody and the
 * video URL from getVideoLink. Pushed, body and facts also have setters, so they can be replaced
 * after the object is built.
 */
package se.welravel.krisinformation.apiclient.krisinformation.pojo.v2;

import java.util.List;
import java.util.Map;

public class FeatureMessage {
    private String pushed;
    private String id;
    private String headline;
    private String preamble;
    private String bodyText;
    private List<Links> links;
    /**
     * getImages hands out this same map, so changes a caller makes to it change this message too.
     */
    private Map<String, String> images;
    private String imageCaption;
    private String videoUrl;
    private String videoCaption;
    private String facts;
    private List<CheckList> checklist;

    public FeatureMessage() {
    }

    public String getPushed() {
        return this.pushed;
    }

    public void setPushed(String pushed) {
        this.pushed = pushed;
    }

    public String getId() {
        return this.id;
    }

    public String getHeadline() {
        return this.headline;
    }

    public String getBody() {
        return this.bodyText;
    }

    public List<Links> getLinks() {
        return this.links;
    }

    public Map<String, String> getImages() {
        return this.images;
    }

    public String getPreamble() {
        return this.preamble;
    }

    public String getDate() {
        return "";
    }

    public String getImageCaption() {
        return this.imageCaption;
    }

    public String getVideoCaption() {
        return this.videoCaption;
    }

    public String getVideoLink() {
        return this.videoUrl;
    }

    public String getFacts() {
        return this.facts;
    }

    public List<CheckList> getChecklist() {
        return this.checklist;
    }

    public void setBody(String body) {
        this.bodyText = body;
    }

    public void setFacts(String facts) {
        this.facts = facts;
    }
}
