/*
 * Version record for the app on one platform: current and new version, latest version code,
 * download link, release date and notes, and a force-update value. Every field is a public String,
 * so callers must parse or compare the text themselves; Jackson skips unknown properties.
 */
package com.zalrotra.app.objects;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AppData {

    public String current_version;
    public String download_link;
    /**
     * Held as text rather than a boolean, so any test of it is a string comparison done by the
     * caller.
     */
    public String  force_update;
    public String identifier;
    /**
     * A String even though it is named a code; a numeric comparison needs an explicit parse, which
     * throws NumberFormatException on non-numeric text.
     */
    public String latest_version_code;
    public String new_version;
    public String os;
    /**
     * Stored as received; no date parsing is done.
     */
    public String release_date;
    public String release_notes;


    public String getCurrent_version() {
        return current_version;
    }

    public String getDownload_link() {
        return download_link;
    }

    public String getForce_update() {
        return force_update;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getLatest_version_code() {
        return latest_version_code;
    }

    public String getNew_version() {
        return new_version;
    }

    public String getOs() {
        return os;
    }

    public String getRelease_date() {
        return release_date;
    }

    public String getRelease_notes() {
        return release_notes;
    }

    public void setCurrent_version(String current_version) {
        this.current_version = current_version;
    }

    public void setDownload_link(String download_link) {
        this.download_link = download_link;
    }

    public void setForce_update(String force_update) {
        this.force_update = force_update;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setLatest_version_code(String latest_version_code) {
        this.latest_version_code = latest_version_code;
    }

    public void setNew_version(String new_version) {
        this.new_version = new_version;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setRelease_date(String release_date) {
        this.release_date = release_date;
    }

    public void setRelease_notes(String release_notes) {
        this.release_notes = release_notes;
    }
}
