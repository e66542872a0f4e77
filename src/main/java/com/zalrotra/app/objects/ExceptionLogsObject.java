/*
 * Holds one failure record: the class name, a reason, the API involved, a failure_key and the
 * Throwable itself, each a public field with a plain getter and setter.
 */
package com.zalrotra.app.objects;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ExceptionLogsObject {
    public String className;
    /**
     * Keeps the whole Throwable object rather than text, so its message and frames stay available
     * to whoever reads this record.
     */
    public Throwable stackTrace;
    public String reason;
    public String API;
    public String failure_key;


    public String getAPI() {
        return API;
    }

    public String getClassName() {
        return className;
    }

    public String getFailure_key() {
        return failure_key;
    }

    public String getReason() {
        return reason;
    }

    public Throwable getStackTrace() {
        return stackTrace;
    }

    public void setAPI(String API) {
        this.API = API;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setFailure_key(String failure_key) {
        this.failure_key = failure_key;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setStackTrace(Throwable stackTrace) {
        this.stackTrace = stackTrace;
    }
}
