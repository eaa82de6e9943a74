/*
 * Gson-mapped alert record that is read through getters only; each field is filled from the JSON
 * key named in its SerializedName annotation. The nested Info object holds the alert detail, and
 * code holds a list of code strings.
 */
package se.welravel.krisinformation.apiclient.smhi.pojo.alert;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Alert {

    @SerializedName("identifier")
    @Expose
    private String identifier;
    @SerializedName("sent")
    @Expose
    private Date sent;
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("msgType")
    @Expose
    private String msgType;
    @SerializedName("scope")
    @Expose
    private String scope;
    /**
     * Starts as an empty list, so the field keeps a usable list when the JSON has no code key.
     */
    @SerializedName("code")
    @Expose
    private List<String> code = new ArrayList<>();
    @SerializedName("info")
    @Expose
    private Info info;
    @SerializedName("sender")
    @Expose
    private String sender;

    public String getIdentifier() {
        return identifier;
    }

    public Date getSent() {
        return sent;
    }

    public String getStatus() {
        return status;
    }

    public String getMsgType() {
        return msgType;
    }

    public String getScope() {
        return scope;
    }

    public List<String> getCode() {
        return code;
    }

    public Info getInfo() {
        return info;
    }
}
