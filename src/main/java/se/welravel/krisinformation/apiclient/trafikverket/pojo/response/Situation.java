/*
 * One traffic situation from the reply: its Deviation elements sit directly under it, and
 * VersionTime becomes a Date through the persister's date transformer.
 */
package se.welravel.krisinformation.apiclient.trafikverket.pojo.response;

import java.util.Date;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

public class Situation {
    @Element(name = "CountryCode", required = false)
    String countryCode;
    /**
     * Inline, so repeated Deviation elements fill this list without a wrapper element;
     * TrafikverketClient iterates it without a null check.
     */
    @ElementList(inline = true, entry = "Deviation")
    List<Deviation> deviation;
    @Element(name = "Id")
    String id;
    @Element(name = "VersionTime")
    Date versionTime;

    public Situation() {
    }

    public String getCountryCode() {
        return countryCode;
    }

    public List<Deviation> getDeviation() {
        return deviation;
    }

    public String getId() {
        return id;
    }

    public Date getVersionTime() {
        return versionTime;
    }
}
