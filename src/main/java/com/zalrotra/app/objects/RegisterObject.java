/*
 * Jackson binding for device registration: status, then data holding the id/secret pair and a
 * nested version object with its current and force codes. Any key missing from the reply leaves
 * its field null, and extra keys are skipped.
 */
package com.zalrotra.app.objects;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Reply to registering the device. data.id and data.secret are the client credentials; the
 * version codes arrive as strings.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RegisterObject {
    public String status;
    /**
     * Null when the reply has no data key, so it must be checked before id or secret are read.
     */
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
        public String id;
        public String secret;
        /**
         * Nested object rather than flat fields; null when the reply has no version key.
         */
        public Version version;

        public String getId() {
            return id;
        }

        public String getSecret() {
            return secret;
        }

        public Version getVersion() {
            return version;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setSecret(String secret) {
            this.secret = secret;
        }

        public void setVersion(Version version) {
            this.version = version;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Version {
        /**
         * Strings, not numbers, so they must be parsed before being compared with an app version
         * code: as text "10" sorts before "9".
         */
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
}
