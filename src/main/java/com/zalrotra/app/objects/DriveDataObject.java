/*
 * Holds a parsed drive data payload whose entries join two things: a list of rated targets, and
 * voice metadata describing a root item plus a family of related items. The path runs from Data to
 * targets, each with a Ratings tree, and from Data to voice_metadata, which holds a Root and a
 * list of Family nodes that each carry ordered Values. Ratings nests itself through parameters and
 * skills, so one target's ratings can form a tree of any depth. Every class ignores unknown keys,
 * and each nested class is a non-static inner class of DriveDataObject.
 */
package com.zalrotra.app.objects;

import java.util.List;

/**
 * The annotation is fully qualified because this file has no import for it; it behaves the same as
 * the imported form in the other files.
 */
@org.codehaus.jackson.annotate.JsonIgnoreProperties(ignoreUnknown = true)
public class DriveDataObject {

    /**
     * data and status are public while code and message are private. The mapper binds all four
     * through their setters either way.
     */
    public List<Data> data;
    public String status;
    private String code;
    private String message;

    public String getCode() {
        return code;
    }

    public List<Data> getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Each entry pairs the targets list with one voice_metadata object; either is null when its
     * key is absent.
     */
    @org.codehaus.jackson.annotate.JsonIgnoreProperties(ignoreUnknown = true)
    public class Data {

        public List<Targets> targets;
        /**
         * The property name "voice_metadata" comes from the getVoice_metadata and
         * setVoice_metadata names, not from the field type Meta.
         */
        public Meta voice_metadata;

        public List<Targets> getTargets() {
            return targets;
        }

        public Meta getVoice_metadata() {
            return voice_metadata;
        }

        public void setTargets(List<Targets> targets) {
            this.targets = targets;
        }

        public void setVoice_metadata(Meta voice_metadata) {
            this.voice_metadata = voice_metadata;
        }
    }

    /**
     * Meta splits the metadata into one root record and a list of family records.
     */
    @org.codehaus.jackson.annotate.JsonIgnoreProperties(ignoreUnknown = true)
    public class Meta {

        public List<Family> family;
        public Root root;

        public List<Family> getFamily() {
            return family;
        }

        public Root getRoot() {
            return root;
        }

        public void setFamily(List<Family> family) {
            this.family = family;
        }

        public void setRoot(Root root) {
            this.root = root;
        }
    }

    /**
     * Root holds the top record's descriptive strings plus an end date.
     */
    @org.codehaus.jackson.annotate.JsonIgnoreProperties(ignoreUnknown = true)
    public class Root {

        public String description;
        /**
         * This is a primitive long that defaults to 0 when missing.
         */
        public long end_date;
        public String organization;
        public String refid;
        public String state;
        public String title;
        public String type_id;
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

        public String getRefid() {
            return refid;
        }

        public String getState() {
            return state;
        }

        public String getTitle() {
            return title;
        }

        public String getType_id() {
            return type_id;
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

        public void setRefid(String refid) {
            this.refid = refid;
        }

        public void setState(String state) {
            this.state = state;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setType_id(String type_id) {
            this.type_id = type_id;
        }

        public void setType_name(String type_name) {
            this.type_name = type_name;
        }
    }

    /**
     * A Family node points to related records by id strings, through children and parent_id
     * together with parent_type. No code here resolves those ids into objects, so callers must
     * match them to the refid values themselves.
     */
    @org.codehaus.jackson.annotate.JsonIgnoreProperties(ignoreUnknown = true)
    public class Family {

        /**
         * This stays null when absent; an empty JSON array gives a zero-length array.
         */
        public String[] children;
        public String description;
        public String organization;
        public String parent_id;
        public String parent_type;
        public String refid;
        public String state;
        public String template;
        public String title;
        public String type_id;
        public String type_name;
        /**
         * Each Values entry carries its own order number, and the list keeps JSON array order;
         * nothing here sorts by that number.
         */
        public List<Values> values;

        public String[] getChildren() {
            return children;
        }

        public String getDescription() {
            return description;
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

        public String getTemplate() {
            return template;
        }

        public String getTitle() {
            return title;
        }

        public String getType_id() {
            return type_id;
        }

        public String getType_name() {
            return type_name;
        }

        public List<Values> getValues() {
            return values;
        }

        public void setChildren(String[] children) {
            this.children = children;
        }

        public void setDescription(String description) {
            this.description = description;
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

        public void setTemplate(String template) {
            this.template = template;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setType_id(String type_id) {
            this.type_id = type_id;
        }

        public void setType_name(String type_name) {
            this.type_name = type_name;
        }

        public void setValues(List<Values> values) {
            this.values = values;
        }
    }

    @org.codehaus.jackson.annotate.JsonIgnoreProperties(ignoreUnknown = true)
    public class Values {

        public String description;
        /**
         * This is a primitive int, so a missing order reads as 0 and ties with an explicit 0.
         */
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

    @org.codehaus.jackson.annotate.JsonIgnoreProperties(ignoreUnknown = true)
    public class Targets {

        public String name;
        public String profile_pic;
        /**
         * This is a single Ratings object per target, which may itself hold nested parameter and
         * skill ratings.
         */
        public Ratings ratings;
        public String refid;

        public String getName() {
            return name;
        }

        public String getProfile_pic() {
            return profile_pic;
        }

        public Ratings getRatings() {
            return ratings;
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

        public void setRatings(Ratings ratings) {
            this.ratings = ratings;
        }

        public void setRefid(String refid) {
            this.refid = refid;
        }
    }

    /**
     * Ratings is self-referential: parameters and skills are lists of Ratings, so the JSON can
     * nest ratings at any depth. For example, a top-level rating may list two skills, each with
     * its own parameters, and the mapper builds one object per JSON object it meets.
     */
    @org.codehaus.jackson.annotate.JsonIgnoreProperties(ignoreUnknown = true)
    public class Ratings {

        /**
         * This is a float, so fractional JSON values such as 3.5 are kept; a missing key gives
         * 0.0.
         */
        public float choice;
        public int frequency;
        public String organization;
        public List<Ratings> parameters;
        public String refid;
        public List<Ratings> skills;
        /**
         * This is a primitive long, so a missing timestamp reads as 0.
         */
        public long timestamp;
        public String title;
        /**
         * what, which and whose are plain strings; this class gives them no fixed meaning and does
         * no lookup on them.
         */
        public String what;
        public String which;
        public String whose;

        public float getChoice() {
            return choice;
        }

        public int getFrequency() {
            return frequency;
        }

        public String getOrganization() {
            return organization;
        }

        public List<Ratings> getParameters() {
            return parameters;
        }

        public String getRefid() {
            return refid;
        }

        public List<Ratings> getSkills() {
            return skills;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public String getTitle() {
            return title;
        }

        public String getWhat() {
            return what;
        }

        public String getWhich() {
            return which;
        }

        public String getWhose() {
            return whose;
        }

        public void setChoice(float choice) {
            this.choice = choice;
        }

        public void setFrequency(int frequency) {
            this.frequency = frequency;
        }

        public void setOrganization(String organization) {
            this.organization = organization;
        }

        public void setParameters(List<Ratings> parameters) {
            this.parameters = parameters;
        }

        public void setRefid(String refid) {
            this.refid = refid;
        }

        public void setSkills(List<Ratings> skills) {
            this.skills = skills;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setWhat(String what) {
            this.what = what;
        }

        public void setWhich(String which) {
            this.which = which;
        }

        public void setWhose(String whose) {
            this.whose = whose;
        }
    }
}
