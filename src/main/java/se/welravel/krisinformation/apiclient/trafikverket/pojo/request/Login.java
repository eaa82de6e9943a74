/*
 * Request LOGIN element whose only content is the API key, written as the authenticationkey
 * attribute.
 */
package se.welravel.krisinformation.apiclient.trafikverket.pojo.request;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "LOGIN")
public class Login {
    @Attribute(name = "authenticationkey")
    String key;

    public Login(String key) {
        this.key = key;
    }
}
