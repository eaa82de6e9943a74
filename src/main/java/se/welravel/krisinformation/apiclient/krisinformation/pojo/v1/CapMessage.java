/*
 * Holds one CAP alert message: status, type, scope, sender, identifier, send and publish times,
 * active and new flags, and info blocks.
 */
package se.welravel.krisinformation.apiclient.krisinformation.pojo.v1;

import java.util.Date;
import java.util.List;

public class CapMessage {
    public String status;
    public String msgType;
    public String scope;
    public String sender;
    public String identifier;
    public String sent;
    public Date published;
    public boolean active;
    public boolean isNewVma;
    public List<InfoData> infoData;
}
