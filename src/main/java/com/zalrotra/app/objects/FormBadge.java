/*
 * Holds a list of badge strings read from JSON; badgeList stays null, not empty, when the key is
 * missing.
 */
package com.zalrotra.app.objects;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FormBadge {

    private ArrayList<String> badgeList;

    public ArrayList<String> getBadgeList() {
        return badgeList;
    }

    public void setBadgeList(ArrayList<String> badgeList) {
        this.badgeList = badgeList;
    }
}
