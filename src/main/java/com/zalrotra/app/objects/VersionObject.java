/*
 * Holds a current and a force value, both kept as Strings and read from JSON with unknown
 * properties skipped; nothing here compares or parses them.
 */
package com.zalrotra.app.objects;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class VersionObject {
    public String current;
    public String force;

    public String getCurrent() {
        return current;
    }

    public String getForce() {
        return force;
    }

    public void setCurrent(String current) {
        this.current = current;
    }

    public void setForce(String force) {
        this.force = force;
    }
}
