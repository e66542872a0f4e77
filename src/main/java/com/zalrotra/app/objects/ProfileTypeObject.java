package com.zalrotra.app.objects;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Reply listing one user's engagement entries of one type, such as skill ratings.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ProfileTypeObject {
    public String status;
    public List<ProfileObjectV2.Data.Engagement> data;

    public String getStatus() {
        return status;
    }

    public List<ProfileObjectV2.Data.Engagement> getData() {
        return data;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setData(List<ProfileObjectV2.Data.Engagement> data) {
        this.data = data;
    }
}
