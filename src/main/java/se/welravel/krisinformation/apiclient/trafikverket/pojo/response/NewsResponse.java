/*
 * Root of the XML reply: strict = false lets unknown elements under RESPONSE be skipped, while
 * RESULT is required.
 */
package se.welravel.krisinformation.apiclient.trafikverket.pojo.response;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "RESPONSE", strict = false)
public class NewsResponse {
    @Element(name = "RESULT")
    Result result;

    public NewsResponse() {
    }

    public Result getResult() {
        return result;
    }
}
