/*
 * Plain holder for a reply carrying a code, a status and an array of synced identifiers; unknown
 * JSON keys are skipped when it is read, and the no-argument constructor plus setters let a mapper
 * fill it.
 */
package com.zalrotra.app.objects;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SyncNodeObject {
    private String code;
    private String status;
    private String[] synced;

    public SyncNodeObject() {

    }

    public String getCode() {
        return code;
    }

    public String getStatus() {
        return status;
    }

    public String[] getSynced() {
        return synced;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSynced(String[] synced) {
        this.synced = synced;
    }
}
