/*
 * Request body for creating a quantum discussion thread, with a title, body text, module, entity
 * type and attachments; Jackson skips unknown properties on input.
 */
package com.zalrotra.app.objects;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AddDiscussionQuantumQuestionRequest {
    private String[] attachments;
    private String body;
    /**
     * The underscore name is the JSON key, since Jackson takes the property name from
     * getEntity_type/setEntity_type.
     */
    private String entity_type;
    private String module;
    private String title;

    public String[] getAttachments() {
        return attachments;
    }

    public String getBody() {
        return body;
    }

    public String getEntity_type() {
        return entity_type;
    }

    public String getModule() {
        return module;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Stores the caller's array without copying it.
     */
    public void setAttachments(String[] attachments) {
        this.attachments = attachments;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setEntity_type(String entity_type) {
        this.entity_type = entity_type;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
