/*
 * Maps a JSON response about a module onto a tree of plain Java objects that the Jackson library
 * fills from matching keys. The root holds a code, a message, a status and a Data body. Data holds
 * lists of forms, handouts and nodes plus a Self summary, and each node points on to smaller types
 * such as sections, certificate rules, unlocks, durations and themes. Every type is annotated to
 * skip JSON keys it has no property for, so an extra key in a payload is ignored instead of
 * failing the read. The nested types hold no logic and are all non-static inner classes, so code
 * that builds them by hand needs an enclosing instance, as in root.new Data() and then data.new
 * Nodes().
 */
package com.zalrotra.app.objects;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Java annotations never pass from an outer class to its nested classes, so this ignoreUnknown
 * setting covers only the root, and each nested type below repeats it for its own keys.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ModuleUnitObject {

    /**
     * code and message are private and reachable only through their accessors, while data and
     * status are also public fields; in both cases the bean names give the JSON keys code, data,
     * message and status.
     */
    private String code;
    /**
     * Stays null when the response has no data key, so a caller must check it before reaching
     * data.nodes or data.self.
     */
    public Data data;
    private String message;
    /**
     * Kept as raw text; nothing in this class checks or converts it to a number or an enum.
     */
    public String status;

    public String getCode() {
        return this.code;
    }

    /**
     * Returns the same Data instance the field holds, so changes made through it show up in this
     * object.
     */
    public Data getData() {
        return this.data;
    }

    public String getMessage() {
        return this.message;
    }

    public String getStatus() {
        return this.status;
    }

    /**
     * Plain store with no validation; null is accepted and simply replaces the current value.
     */
    public void setCode(String code) {
        this.code = code;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public class Data {
        public String description;
        /**
         * Each list field is null, not empty, when its key is absent, while a JSON array with zero
         * elements yields an empty list; code that loops over forms, handouts or nodes has to
         * handle both cases.
         */
        public List<Forms> forms;
        public List<HandoutData> handouts;
        public String layout;
        /**
         * Element order is the order of the JSON array; the order field inside each Nodes entry is
         * not used to sort this list anywhere in this class.
         */
        public List<Nodes> nodes;
        public Self self;

        @JsonIgnoreProperties(ignoreUnknown = true)
        public class Forms {
            public String course;
            public String node;
            public String refid;
            public String title;

            public String getCourse() {
                return this.course;
            }

            public String getNode() {
                return this.node;
            }

            public String getRefid() {
                return this.refid;
            }

            public String getTitle() {
                return this.title;
            }

            public void setCourse(String course) {
                this.course = course;
            }

            public void setNode(String node) {
                this.node = node;
            }

            public void setRefid(String refid) {
                this.refid = refid;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }

        @JsonIgnoreProperties(ignoreUnknown = true)
        public class HandoutData {
            public String course;
            public String mime_type;
            public String name;
            public String node;
            public String refid;
            /**
             * Size is a String, so a numeric size arrives as text and must be parsed before it can
             * be compared or added up.
             */
            public String size;
            public String url;

            public String getCourse() {
                return this.course;
            }

            /**
             * Jackson strips get and lowercases the leading capital, giving the property
             * mime_type, the same as the field; renaming this method to getMimeType would make the
             * bean property mimeType instead.
             */
            public String getMime_type() {
                return this.mime_type;
            }

            public String getName() {
                return this.name;
            }

            public String getNode() {
                return this.node;
            }

            public String getRefid() {
                return this.refid;
            }

            public String getSize() {
                return this.size;
            }

            public String getUrl() {
                return this.url;
            }

            public void setCourse(String course) {
                this.course = course;
            }

            public void setMime_type(String mime_type) {
                this.mime_type = mime_type;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setNode(String node) {
                this.node = node;
            }

            public void setRefid(String refid) {
                this.refid = refid;
            }

            public void setSize(String size) {
                this.size = size;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }

        @JsonIgnoreProperties(ignoreUnknown = true)
        public class Nodes {
            /**
             * The int fields of this class start at 0 and keep it when their key is missing, so a
             * 0 here cannot be told apart from an absent value.
             */
            public int add_coins;
            public int allowed_attempts;
            public int allowed_retakes;
            public String answer_type;
            /**
             * answers and sections share the Section type, so one field set (content, order,
             * popup, titles, type) describes both lists.
             */
            public List<Section> answers;
            /**
             * atime, created, end, qtime, start and updated are all text; nothing here parses them
             * into dates or compares them.
             */
            public String atime;
            public String author;
            public Avatar avatar;
            public List<CertificateRules> cert_rules;
            public ConclusionMessage conclusion_message;
            public String created;
            /**
             * Named data like the root's field, but typed InnerData; setData below takes an
             * InnerData, not a Data, so the two must not be confused when copying values.
             */
            public InnerData data;
            public String default_image;
            public String deleted;
            public String end;
            public String evaluation;
            public String freeze;
            public Gem gem;
            public HeadingTheme heading_theme;
            public String lang;
            public String layout;
            /**
             * locked, deleted, freeze, randomize and show_correct are Strings, not booleans, so
             * testing them means comparing text.
             */
            public String locked;
            public String name;
            public String next;
            public Duration node_duration;
            /**
             * option_randomize is an int, randomize a String and random a Random object; they are
             * three separate properties and no code here keeps them in step.
             */
            public int option_randomize;
            public int order;
            public String org;
            public String parent;
            /**
             * Text while score is an int, so checking a score against it needs a parse first, for
             * example turning "70" into 70 before comparing it with score.
             */
            public String pass_percentage;
            public String qtime;
            public String question_resource;
            public String quiz_type;
            public Random random;
            public String randomize;
            public String refid;
            public int score;
            public String scorm_url;
            public List<Section> sections;
            public String show_correct;
            public String start;
            public String template;
            /**
             * An int, unlike atime and qtime, which are text; the unit of the number is not stated
             * anywhere in this class.
             */
            public int time;
            public int total_certificates;
            public int total_coins;
            public String type;
            /**
             * Same null-versus-empty rule as the other lists: a missing key leaves this null.
             */
            public List<Unlocks> unlocks;
            public String updated;

            public int getAdd_coins() {
                return this.add_coins;
            }

            public int getAllowed_attempts() {
                return this.allowed_attempts;
            }

            public int getAllowed_retakes() {
                return this.allowed_retakes;
            }

            public String getAnswer_type() {
                return this.answer_type;
            }

            public List<Section> getAnswers() {
                return this.answers;
            }

            public String getAtime() {
                return this.atime;
            }

            public String getAuthor() {
                return this.author;
            }

            /**
             * Returns the held Avatar reference, which is null when the node JSON had no avatar
             * object.
             */
            public Avatar getAvatar() {
                return this.avatar;
            }

            public List<CertificateRules> getCert_rules() {
                return this.cert_rules;
            }

            public ConclusionMessage getConclusion_message() {
                return this.conclusion_message;
            }

            public String getCreated() {
                return this.created;
            }

            public InnerData getData() {
                return this.data;
            }

            public String getDefault_image() {
                return this.default_image;
            }

            public String getDeleted() {
                return this.deleted;
            }

            public String getEnd() {
                return this.end;
            }

            public String getEvaluation() {
                return this.evaluation;
            }

            public String getFreeze() {
                return this.freeze;
            }

            public Gem getGem() {
                return this.gem;
            }

            public HeadingTheme getHeading_theme() {
                return this.heading_theme;
            }

            public String getLang() {
                return this.lang;
            }

            public String getLayout() {
                return this.layout;
            }

            public String getLocked() {
                return this.locked;
            }

            public String getName() {
                return this.name;
            }

            public String getNext() {
                return this.next;
            }

            public Duration getNode_duration() {
                return this.node_duration;
            }

            public int getOption_randomize() {
                return this.option_randomize;
            }

            public int getOrder() {
                return this.order;
            }

            public String getOrg() {
                return this.org;
            }

            public String getParent() {
                return this.parent;
            }

            public String getPass_percentage() {
                return this.pass_percentage;
            }

            public String getQtime() {
                return this.qtime;
            }

            public String getQuestion_resource() {
                return this.question_resource;
            }

            public String getQuiz_type() {
                return this.quiz_type;
            }

            public Random getRandom() {
                return this.random;
            }

            public String getRandomize() {
                return this.randomize;
            }

            public String getRefid() {
                return this.refid;
            }

            public int getScore() {
                return this.score;
            }

            public String getScorm_url() {
                return this.scorm_url;
            }

            public List<Section> getSections() {
                return this.sections;
            }

            public String getShow_correct() {
                return this.show_correct;
            }

            public String getStart() {
                return this.start;
            }

            public String getTemplate() {
                return this.template;
            }

            public int getTime() {
                return this.time;
            }

            public int getTotal_certificates() {
                return this.total_certificates;
            }

            public int getTotal_coins() {
                return this.total_coins;
            }

            public String getType() {
                return this.type;
            }

            public List<Unlocks> getUnlocks() {
                return this.unlocks;
            }

            public String getUpdated() {
                return this.updated;
            }

            public void setAdd_coins(int add_coins) {
                this.add_coins = add_coins;
            }

            public void setAllowed_attempts(int allowed_attempts) {
                this.allowed_attempts = allowed_attempts;
            }

            public void setAllowed_retakes(int allowed_retakes) {
                this.allowed_retakes = allowed_retakes;
            }

            public void setAnswer_type(String answer_type) {
                this.answer_type = answer_type;
            }

            public void setAnswers(List<Section> answers) {
                this.answers = answers;
            }

            public void setAtime(String atime) {
                this.atime = atime;
            }

            public void setAuthor(String author) {
                this.author = author;
            }

            public void setAvatar(Avatar avatar) {
                this.avatar = avatar;
            }

            public void setCert_rules(List<CertificateRules> cert_rules) {
                this.cert_rules = cert_rules;
            }

            /**
             * The bean property name comes from the method name, conclusion_message, not from the
             * parameter name, so renaming only the parameter has no effect on binding.
             */
            public void setConclusion_message(ConclusionMessage conclusionMessage) {
                this.conclusion_message = conclusionMessage;
            }

            public void setCreated(String created) {
                this.created = created;
            }

            /**
             * Takes an InnerData; the property name data comes from the method name, so it binds
             * the node's inner data object, not the root Data.
             */
            public void setData(InnerData innerData) {
                this.data = innerData;
            }

            public void setDefault_image(String default_image) {
                this.default_image = default_image;
            }

            public void setDeleted(String deleted) {
                this.deleted = deleted;
            }

            public void setEnd(String end) {
                this.end = end;
            }

            public void setEvaluation(String evaluation) {
                this.evaluation = evaluation;
            }

            public void setFreeze(String freeze) {
                this.freeze = freeze;
            }

            public void setGem(Gem gem) {
                this.gem = gem;
            }

            public void setHeading_theme(HeadingTheme headingTheme) {
                this.heading_theme = headingTheme;
            }

            public void setLang(String lang) {
                this.lang = lang;
            }

            public void setLayout(String layout) {
                this.layout = layout;
            }

            public void setLocked(String locked) {
                this.locked = locked;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setNext(String next) {
                this.next = next;
            }

            /**
             * Property node_duration comes from this method name and matches the field, holding a
             * Duration with separate value and unit text.
             */
            public void setNode_duration(Duration duration) {
                this.node_duration = duration;
            }

            public void setOption_randomize(int option_randomize) {
                this.option_randomize = option_randomize;
            }

            public void setOrder(int order) {
                this.order = order;
            }

            public void setOrg(String org) {
                this.org = org;
            }

            public void setParent(String parent) {
                this.parent = parent;
            }

            public void setPass_percentage(String pass_percentage) {
                this.pass_percentage = pass_percentage;
            }

            public void setQtime(String qtime) {
                this.qtime = qtime;
            }

            public void setQuestion_resource(String question_resource) {
                this.question_resource = question_resource;
            }

            public void setQuiz_type(String quiz_type) {
                this.quiz_type = quiz_type;
            }

            /**
             * Stores a Random object from this class; it is unrelated to java.util.Random, which
             * this file does not import.
             */
            public void setRandom(Random random) {
                this.random = random;
            }

            public void setRandomize(String randomize) {
                this.randomize = randomize;
            }

            public void setRefid(String refid) {
                this.refid = refid;
            }

            public void setScore(int score) {
                this.score = score;
            }

            public void setScorm_url(String scorm_url) {
                this.scorm_url = scorm_url;
            }

            public void setSections(List<Section> sections) {
                this.sections = sections;
            }

            public void setShow_correct(String show_correct) {
                this.show_correct = show_correct;
            }

            public void setStart(String start) {
                this.start = start;
            }

            public void setTemplate(String template) {
                this.template = template;
            }

            public void setTime(int time) {
                this.time = time;
            }

            public void setTotal_certificates(int total_certificates) {
                this.total_certificates = total_certificates;
            }

            public void setTotal_coins(int total_coins) {
                this.total_coins = total_coins;
            }

            public void setType(String type) {
                this.type = type;
            }

            public void setUnlocks(List<Unlocks> unlocks) {
                this.unlocks = unlocks;
            }

            public void setUpdated(String updated) {
                this.updated = updated;
            }
        }

        @JsonIgnoreProperties(ignoreUnknown = true)
        public class Certificate {
            public String icon;
            public String name;
            public String refid;

            public String getIcon() {
                return this.icon;
            }

            public String getName() {
                return this.name;
            }

            public String getRefid() {
                return this.refid;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setRefid(String refid) {
                this.refid = refid;
            }
        }

        @JsonIgnoreProperties(ignoreUnknown = true)
        public class Rule {
            public String abs_time;
            public String cert_refid;
            public String event;
            public String refid;
            public int score;
            public String takes;

            public String getAbs_time() {
                return this.abs_time;
            }

            public String getCert_refid() {
                return this.cert_refid;
            }

            public String getEvent() {
                return this.event;
            }

            public String getRefid() {
                return this.refid;
            }

            public int getScore() {
                return this.score;
            }

            public String getTakes() {
                return this.takes;
            }

            public void setAbs_time(String abs_time) {
                this.abs_time = abs_time;
            }

            public void setCert_refid(String cert_refid) {
                this.cert_refid = cert_refid;
            }

            public void setEvent(String event) {
                this.event = event;
            }

            public void setRefid(String refid) {
                this.refid = refid;
            }

            public void setScore(int score) {
                this.score = score;
            }

            public void setTakes(String takes) {
                this.takes = takes;
            }
        }

        @JsonIgnoreProperties(ignoreUnknown = true)
        public class CertificateRules {
            public Certificate certificate;
            public Rule rule;

            public Certificate getCertificate() {
                return this.certificate;
            }

            public Rule getRule() {
                return this.rule;
            }

            public void setCertificate(Certificate certificate) {
                this.certificate = certificate;
            }

            public void setRule(Rule rule) {
                this.rule = rule;
            }
        }

        @JsonIgnoreProperties(ignoreUnknown = true)
        public class ConclusionMessage {
            /**
             * default is a reserved word in Java and cannot name a field, so the field is called
             * defaultMsg and this annotation binds it to the JSON key default.
             */
            @JsonProperty("default")
            public String defaultMsg;
            /**
             * fail and pass are plain text alongside defaultMsg; choosing which of the three to
             * show is left to the caller.
             */
            public String fail;
            public String pass;

            public String getDefaultMsg() {
                return this.defaultMsg;
            }

            public String getFail() {
                return this.fail;
            }

            public String getPass() {
                return this.pass;
            }

            public void setDefaultMsg(String defaultMsg) {
                this.defaultMsg = defaultMsg;
            }

            public void setFail(String fail) {
                this.fail = fail;
            }

            public void setPass(String pass) {
                this.pass = pass;
            }
        }

        @JsonIgnoreProperties(ignoreUnknown = true)
        public class InnerData {
            public String duration;
            public String group_name;
            public String num_articles;
            public String num_topics;

            public String getDuration() {
                return this.duration;
            }

            public String getGroup_name() {
                return this.group_name;
            }

            public String getNum_articles() {
                return this.num_articles;
            }

            public String getNum_topics() {
                return this.num_topics;
            }

            public void setDuration(String duration) {
                this.duration = duration;
            }

            public void setGroup_name(String group_name) {
                this.group_name = group_name;
            }

            public void setNum_articles(String num_articles) {
                this.num_articles = num_articles;
            }

            public void setNum_topics(String num_topics) {
                this.num_topics = num_topics;
            }
        }

        @JsonIgnoreProperties(ignoreUnknown = true)
        public class Random {
            public String enabled;
            public String set;

            public String getEnabled() {
                return this.enabled;
            }

            public String getSet() {
                return this.set;
            }

            public void setEnabled(String enabled) {
                this.enabled = enabled;
            }

            public void setSet(String set) {
                this.set = set;
            }
        }

        @JsonIgnoreProperties(ignoreUnknown = true)
        public class Popup {
            public String body;
            public String head;

            public String getBody() {
                return this.body;
            }

            public String getHead() {
                return this.head;
            }

            public void setBody(String body) {
                this.body = body;
            }

            public void setHead(String head) {
                this.head = head;
            }
        }

        @JsonIgnoreProperties(ignoreUnknown = true)
        public class Section {
            public String[] content;
            public int order;
            public List<Popup> popup;
            public String section_name;
            public String title;
            public String title_display;
            public String type;

            /**
             * Because Section is an inner class, the compiler gives this constructor a hidden
             * parameter for the enclosing Data, so new instances come from an existing Data.
             */
            public Section() {
            }

            /**
             * Returns the array itself, not a copy, so writing to its slots changes this Section.
             */
            public String[] getContent() {
                return this.content;
            }

            public int getOrder() {
                return this.order;
            }

            public List<Popup> getPopup() {
                return this.popup;
            }

            public String getSection_name() {
                return this.section_name;
            }

            public String getTitle() {
                return this.title;
            }

            public String getTitle_display() {
                return this.title_display;
            }

            public String getType() {
                return this.type;
            }

            public void setContent(String[] content) {
                this.content = content;
            }

            public void setOrder(int order) {
                this.order = order;
            }

            public void setPopup(List<Popup> popup) {
                this.popup = popup;
            }

            public void setSection_name(String section_name) {
                this.section_name = section_name;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setTitle_display(String title_display) {
                this.title_display = title_display;
            }

            public void setType(String type) {
                this.type = type;
            }
        }

        @JsonIgnoreProperties(ignoreUnknown = true)
        public class Unlocks {
            public String course;
            public String created;
            public String event_name;
            public String event_value;
            public String source_refid;
            public String source_type;
            public String target_refid;
            public String target_type;

            public String getCourse() {
                return this.course;
            }

            public String getCreated() {
                return this.created;
            }

            public String getEvent_name() {
                return this.event_name;
            }

            public String getEvent_value() {
                return this.event_value;
            }

            public String getSource_refid() {
                return this.source_refid;
            }

            public String getSource_type() {
                return this.source_type;
            }

            public String getTarget_refid() {
                return this.target_refid;
            }

            public String getTarget_type() {
                return this.target_type;
            }

            public void setCourse(String course) {
                this.course = course;
            }

            public void setCreated(String created) {
                this.created = created;
            }

            public void setEvent_name(String event_name) {
                this.event_name = event_name;
            }

            public void setEvent_value(String event_value) {
                this.event_value = event_value;
            }

            public void setSource_refid(String source_refid) {
                this.source_refid = source_refid;
            }

            public void setSource_type(String source_type) {
                this.source_type = source_type;
            }

            public void setTarget_refid(String target_refid) {
                this.target_refid = target_refid;
            }

            public void setTarget_type(String target_type) {
                this.target_type = target_type;
            }
        }

        @JsonIgnoreProperties(ignoreUnknown = true)
        public class Self {
            public int certificates;
            public int coins;
            public Duration duration;
            public int gems;
            public HeadingTheme heading_theme;
            public String intro;
            public String name;
            public String num_nodes;
            public String num_users;
            public String refid;

            /**
             * Inner-class constructor, so it also needs an enclosing Data instance, as in data.new
             * Self().
             */
            public Self() {
            }

            public int getCertificates() {
                return this.certificates;
            }

            public int getCoins() {
                return this.coins;
            }

            public Duration getDuration() {
                return this.duration;
            }

            public int getGems() {
                return this.gems;
            }

            public HeadingTheme getHeading_theme() {
                return this.heading_theme;
            }

            public String getIntro() {
                return this.intro;
            }

            public String getName() {
                return this.name;
            }

            public String getNum_nodes() {
                return this.num_nodes;
            }

            public String getNum_users() {
                return this.num_users;
            }

            public String getRefid() {
                return this.refid;
            }

            public void setCertificates(int certificates) {
                this.certificates = certificates;
            }

            public void setCoins(int coins) {
                this.coins = coins;
            }

            public void setDuration(Duration duration) {
                this.duration = duration;
            }

            public void setGems(int gems) {
                this.gems = gems;
            }

            public void setHeading_theme(HeadingTheme headingTheme) {
                this.heading_theme = headingTheme;
            }

            public void setIntro(String intro) {
                this.intro = intro;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setNum_nodes(String num_nodes) {
                this.num_nodes = num_nodes;
            }

            public void setNum_users(String num_users) {
                this.num_users = num_users;
            }

            public void setRefid(String refid) {
                this.refid = refid;
            }
        }

        @JsonIgnoreProperties(ignoreUnknown = true)
        public class Avatar {
            public String gender;
            public String name;

            public String getGender() {
                return this.gender;
            }

            public String getName() {
                return this.name;
            }

            public void setGender(String gender) {
                this.gender = gender;
            }

            public void setName(String name) {
                this.name = name;
            }
        }

        @JsonIgnoreProperties(ignoreUnknown = true)
        public class Duration {
            public String unit;
            public String value;

            public String getUnit() {
                return this.unit;
            }

            public String getValue() {
                return this.value;
            }

            public void setUnit(String unit) {
                this.unit = unit;
            }

            public void setValue(String value) {
                this.value = value;
            }
        }

        @JsonIgnoreProperties(ignoreUnknown = true)
        public class Gem {
            public long date;
            public boolean status;

            public long getDate() {
                return this.date;
            }

            /**
             * Named with is because status is a boolean, and bean naming still gives the property
             * status.
             */
            public boolean isStatus() {
                return this.status;
            }

            public void setDate(long date) {
                this.date = date;
            }

            public void setStatus(boolean status) {
                this.status = status;
            }
        }

        @JsonIgnoreProperties(ignoreUnknown = true)
        public class HeadingTheme {
            public String bg_color;
            public String bg_image;
            public String font_color;

            public String getBg_color() {
                return this.bg_color;
            }

            public String getBg_image() {
                return this.bg_image;
            }

            public String getFont_color() {
                return this.font_color;
            }

            public void setBg_color(String bg_color) {
                this.bg_color = bg_color;
            }

            public void setBg_image(String bg_image) {
                this.bg_image = bg_image;
            }

            public void setFont_color(String font_color) {
                this.font_color = font_color;
            }
        }

        @JsonIgnoreProperties(ignoreUnknown = true)
        public class Theme {
            public String bg_color;
            public String font_color;

            public String getBg_color() {
                return this.bg_color;
            }

            public String getFont_color() {
                return this.font_color;
            }

            public void setBg_color(String bg_color) {
                this.bg_color = bg_color;
            }

            public void setFont_color(String font_color) {
                this.font_color = font_color;
            }
        }

        /**
         * Data is an inner class of ModuleUnitObject, so building one by hand takes an existing
         * root, as in root.new Data().
         */
        public Data() {
        }

        public String getDescription() {
            return this.description;
        }

        public List<Forms> getForms() {
            return this.forms;
        }

        public List<HandoutData> getHandouts() {
            return this.handouts;
        }

        public String getLayout() {
            return this.layout;
        }

        /**
         * Returns the stored list itself, so adding or removing nodes through it changes this Data
         * directly.
         */
        public List<Nodes> getNodes() {
            return this.nodes;
        }

        public Self getSelf() {
            return this.self;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setForms(List<Forms> forms) {
            this.forms = forms;
        }

        public void setHandouts(List<HandoutData> handouts) {
            this.handouts = handouts;
        }

        public void setLayout(String layout) {
            this.layout = layout;
        }

        /**
         * Stores the caller's list as is, with no copy or null check, so later changes to that
         * list show up here.
         */
        public void setNodes(List<Nodes> nodes) {
            this.nodes = nodes;
        }

        /**
         * Replaces the Self summary; passing null clears it, and getSelf then returns null.
         */
        public void setSelf(Self self) {
            this.self = self;
        }
    }
}
