/*
 * Maps a JSON reply carrying drives, polls and surveys into nested Java objects for Jackson to
 * fill. The outer object holds the reply's code, status and message beside a Data payload. Data
 * lists Drive, Polls and Survey entries. A Drive in turn lists Parameter (each with its Values),
 * Skill and Targets entries, and a Survey lists Polls whose options are PollsValues. The same
 * Polls type appears both directly under Data and inside each Survey. Every class ignores JSON
 * keys it has no property for, so extra fields in the reply are dropped instead of failing the
 * read.
 */
package com.zalrotra.app.objects;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DriveQuantumDataObject {
    /**
     * code and message are private and reached by Jackson through their getter and setter, while
     * status and data are public fields that also have accessors; both styles bind to the JSON key
     * of the same name.
     */
    private String code;
    public String status;
    /**
     * Left null when the reply has no data key, so callers must check it before reading drives,
     * polls or surveys.
     */
    public Data data;
    private String message;

    public String getCode() {
        return code;
    }

    public Data getData() { return data; }

    public String getMessage() {
        return message;
    }

    public String getStatus() { return status; }

    public void setCode(String code) {
        this.code = code;
    }

    public void setData(Data data) { this.data = data; }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(String status) { this.status = status; }


    @JsonIgnoreProperties(ignoreUnknown = true)
    public class Targets{
        /**
         * ratings borrows its shape from ProfileObjectV2.Data.Engagement, so a change to that type
         * changes how this field is read here.
         */
        public ProfileObjectV2.Data.Engagement ratings;
        /**
         * Underscored names such as profile_pic match the JSON keys exactly; the getter and setter
         * keep the underscore so the bean property name stays the same.
         */
        public String profile_pic;
        public String name;
        public String refid;

        public String getName() {
            return name;
        }

        public ProfileObjectV2.Data.Engagement getRatings() {
            return ratings;
        }

        public String getProfile_pic() {
            return profile_pic;
        }

        public String getRefid() {
            return refid;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setProfile_pic(String profile_pic) {
            this.profile_pic = profile_pic;
        }

        public void setRatings(ProfileObjectV2.Data.Engagement ratings) {
            this.ratings = ratings;
        }

        public void setRefid(String refid) {
            this.refid = refid;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public class PollsValues{
        public String value;
        public int id;
        public int count;

        public int getCount() {
            return count;
        }

        public int getId() {
            return id;
        }

        public String getValue() {
            return value;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public class Values{
        public String description;
        public int order;
        public String value;

        public String getDescription() {
            return description;
        }

        public int getOrder() {
            return order;
        }

        public String getValue() {
            return value;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setOrder(int order) {
            this.order = order;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public class Parameter{
        public String description;
        public String organization;
        public String refid;
        public String state;
        public String template;
        public String title;
        public String type_name;
        public List<Values> values;

        public String getDescription() {
            return description;
        }

        public String getOrganization() {
            return organization;
        }

        public String getRefid() {
            return refid;
        }

        public String getState() {
            return state;
        }

        public String getTemplate() {
            return template;
        }

        public String getTitle() {
            return title;
        }

        public String getType_name() {
            return type_name;
        }

        public List<Values> getValues() {
            return values;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setOrganization(String organization) {
            this.organization = organization;
        }

        public void setRefid(String refid) {
            this.refid = refid;
        }

        public void setState(String state) {
            this.state = state;
        }

        public void setTemplate(String template) {
            this.template = template;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setType_name(String type_name) {
            this.type_name = type_name;
        }

        public void setValues(List<Values> values) {
            this.values = values;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public class Skill{
        public List<String> children;
        public String organization;
        public String parent_id;
        public String parent_type;
        public String refid;
        public String state;
        public String title;
        public String type_name;

        public List<String> getChildren() {
            return children;
        }

        public String getOrganization() {
            return organization;
        }

        public String getParent_id() {
            return parent_id;
        }

        public String getParent_type() {
            return parent_type;
        }

        public String getRefid() {
            return refid;
        }

        public String getState() {
            return state;
        }

        public String getTitle() {
            return title;
        }

        public String getType_name() {
            return type_name;
        }

        public void setChildren(List<String> children) {
            this.children = children;
        }

        public void setOrganization(String organization) {
            this.organization = organization;
        }

        public void setParent_id(String parent_id) {
            this.parent_id = parent_id;
        }

        public void setParent_type(String parent_type) {
            this.parent_type = parent_type;
        }

        public void setRefid(String refid) {
            this.refid = refid;
        }

        public void setState(String state) {
            this.state = state;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setType_name(String type_name) {
            this.type_name = type_name;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public class Survey{
        public List<Polls> polls;

        public List<Polls> getPolls() {
            return polls;
        }

        public void setPolls(List<Polls> polls) {
            this.polls = polls;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public class Polls{
        public long end_date;
        public String refid;
        public String organization;
        public long start_date;
        public String state;
        public String template;
        public String template_name;
        public String title;
        public String type_name;
        public List<PollsValues> values;

        public long getEnd_date() {
            return end_date;
        }

        public String getOrganization() {
            return organization;
        }

        public String getRefid() {
            return refid;
        }

        public long getStart_date() {
            return start_date;
        }

        public String getState() {
            return state;
        }

        public String getTemplate() {
            return template;
        }

        public String getTemplate_name() {
            return template_name;
        }

        public String getTitle() {
            return title;
        }

        public String getType_name() {
            return type_name;
        }

        public List<PollsValues> getValues() {
            return values;
        }

        public void setEnd_date(long end_date) {
            this.end_date = end_date;
        }

        public void setOrganization(String organization) {
            this.organization = organization;
        }

        public void setRefid(String refid) {
            this.refid = refid;
        }

        public void setStart_date(long start_date) {
            this.start_date = start_date;
        }

        public void setState(String state) {
            this.state = state;
        }

        public void setTemplate(String template) {
            this.template = template;
        }

        public void setTemplate_name(String template_name) {
            this.template_name = template_name;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setType_name(String type_name) {
            this.type_name = type_name;
        }

        public void setValues(List<PollsValues> values) {
            this.values = values;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public class Drive {
        public String description;
        public long end_date;
        public String organization;
        public List<Parameter> parameters;
        public String refid;
        public List<Skill> skills;
        public String state;
        public List<Targets> targets;
        public String title;
        public String type_name;

        public String getDescription() {
            return description;
        }

        public long getEnd_date() {
            return end_date;
        }

        public String getOrganization() {
            return organization;
        }

        public List<Parameter> getParameters() {
            return parameters;
        }

        public String getRefid() {
            return refid;
        }

        public List<Skill> getSkills() {
            return skills;
        }

        public String getState() {
            return state;
        }

        public List<Targets> getTargets() {
            return targets;
        }

        public String getTitle() {
            return title;
        }

        public String getType_name() {
            return type_name;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setEnd_date(long end_date) {
            this.end_date = end_date;
        }

        public void setOrganization(String organization) {
            this.organization = organization;
        }

        public void setParameters(List<Parameter> parameters) {
            this.parameters = parameters;
        }

        public void setRefid(String refid) {
            this.refid = refid;
        }

        public void setSkills(List<Skill> skills) {
            this.skills = skills;
        }

        public void setState(String state) {
            this.state = state;
        }

        public void setTargets(List<Targets> targets) {
            this.targets = targets;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setType_name(String type_name) {
            this.type_name = type_name;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public class Data {
        public List<Drive> drives;
        public List<Polls> polls;
        public List<Survey> surveys;

        public List<Drive> getDrives() {
            return drives;
        }

        public List<Polls> getPolls() {
            return polls;
        }

        public List<Survey> getSurveys() {
            return surveys;
        }

        public void setDrives(List<Drive> drives) {
            this.drives = drives;
        }

        public void setPolls(List<Polls> polls) {
            this.polls = polls;
        }

        public void setSurveys(List<Survey> surveys) {
            this.surveys = surveys;
        }
    }
}
