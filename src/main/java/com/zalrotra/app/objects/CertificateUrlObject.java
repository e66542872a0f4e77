/*
 * Jackson binds the status envelope and data.url here and skips unknown keys; a missing data
 * object leaves getData returning null, so callers check it before reading the URL.
 */
package com.zalrotra.app.objects;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Reply carrying the URL of one program's certificate image.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CertificateUrlObject {
    public String status;
    public Data data;

    public String getStatus() {
        return status;
    }

    public Data getData() {
        return data;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setData(Data data) {
        this.data = data;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Data {
        /**
         * The URL string is kept exactly as sent; nothing here checks or parses it.
         */
        public String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
