/*
 * Holds an organization search result: a status string, a success flag and a list of orgs entries.
 * Each orgs entry keeps nine string fields such as auth_method, input_type and url. Unknown JSON
 * keys are ignored on both levels. All methods only read or write one field.
 */
package com.zalrotra.app.objects;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SearchOrganizationObject {
    /**
     * The field and the nested class are both called orgs. Java tells them apart by context: here
     * the type argument is the class and the declared name is the field.
     */
    private List<orgs> orgs;
    private String status;
    private boolean success;

    public SearchOrganizationObject() {
    }

    /**
     * The type is written as SearchOrganizationObject.orgs so that it clearly names the nested
     * class rather than the field. The returned list is the stored reference, and it is null if
     * the input had no orgs key.
     */
    public List<SearchOrganizationObject.orgs> getOrgs() {
        return orgs;
    }

    public String getStatus() {
        return status;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setOrgs(List<SearchOrganizationObject.orgs> orgs) {
        this.orgs = orgs;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public class orgs {
        /**
         * Every field is a String, so input_type and auth_method are kept as raw text. A field
         * whose key is absent stays null.
         */
        private String auth_method, code, description, input_text, input_type, name, refid, status, url;

        public orgs() {
        }

        public String getAuth_method() {
            return auth_method;
        }

        public String getCode() {
            return code;
        }

        public String getDescription() {
            return description;
        }

        public String getInput_text() {
            return input_text;
        }

        public String getInput_type() {
            return input_type;
        }

        public String getName() {
            return name;
        }

        public String getRefid() {
            return refid;
        }

        public String getStatus() {
            return status;
        }

        public String getUrl() {
            return url;
        }

        public void setAuth_method(String auth_method) {
            this.auth_method = auth_method;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setInput_text(String input_text) {
            this.input_text = input_text;
        }

        public void setInput_type(String input_type) {
            this.input_type = input_type;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setRefid(String refid) {
            this.refid = refid;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
