/*
 * Jackson fills status and the nested data object from the upload reply, ignoring extra keys; when
 * data is absent getData returns null, so check it before calling getUrl.
 */
package com.zalrotra.app.objects;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Reply to a file upload. The stored file's URL is under data.url.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FileUploadQuantumObject {
    /**
     * A plain string; the class never compares it, so the caller decides what counts as success.
     */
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
        public String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
