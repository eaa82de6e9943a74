/*
 * Holds a titled checklist with a preamble and bullet strings, set once through the constructor
 * and read through getters.
 */
package se.welravel.krisinformation.apiclient.krisinformation.pojo.v2;

import com.google.gson.annotations.Expose;

import java.util.List;

public class CheckList {
    @Expose
    private String title;
    @Expose
    private String preamble;
    @Expose
    private List<String> bullets;

    public CheckList(String title, String preamble, List<String> bullets) {
        this.title = title;
        this.preamble = preamble;
        // Keeps the caller's list itself rather than a copy, so later edits to that list show
        // through getBullets.
        this.bullets = bullets;
    }

    public String getTitle() {
        return this.title;
    }

    public String getPreamble() {
        return this.preamble;
    }

    public List<String> getBullets() {
        return this.bullets;
    }
}
