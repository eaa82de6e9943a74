/*
 * Top-level REQUEST body: the key constructor builds the LOGIN and QUERY children, while the empty
 * constructor leaves both null.
 */
package se.welravel.krisinformation.apiclient.trafikverket.pojo.request;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "REQUEST")
public class Request {
    @Element(name = "LOGIN")
    Login login;
    @Element(name = "QUERY")
    Query query;

    public Request(String key) {
        this.login = new Login(key);
        this.query = new Query();
    }

    public Request() {
    }
}
