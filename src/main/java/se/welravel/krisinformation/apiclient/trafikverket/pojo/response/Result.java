package se.welravel.krisinformation.apiclient.trafikverket.pojo.response;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "RESULT")
public class Result {
    /**
     * Situation elements sit directly under RESULT, with no wrapper.
     */
    @ElementList(inline = true, entry = "Situation")
    List<Situation> situation;

    public Result() {
    }

    public List<Situation> getSituation() {
        return situation;
    }
}
