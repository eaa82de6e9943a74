package se.welravel.krisinformation.apiclient.trafikverket.pojo.response;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "RESULT")
public class Result {
    /**
     * Situation elements sit directly under RESULT, with no wrapper. A RESULT with none leaves the
     * list empty.
     */
    @ElementList(inline = true, entry = "Situation", required = false)
    List<Situation> situation = new ArrayList<>();

    public Result() {
    }

    public List<Situation> getSituation() {
        return situation;
    }
}
