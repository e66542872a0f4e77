/*
 * Holds a decoded response describing a list of nodes together with an enclosing item and a sync
 * value, mapped through Jackson 1.x annotations. The top-level object carries code, message,
 * status and time next to a single Data payload. Data holds the node list, and each Nodes entry
 * points into the smaller nested types for gems, counts, scheduling, evaluation settings, units
 * and extra data. Every class skips JSON keys it does not declare, and keys the server leaves out
 * keep Java defaults: null for objects, arrays and strings, zero for numbers, false for booleans.
 * Nothing here validates or derives a value; each accessor only reads or writes its own field.
 */
package com.zalrotra.app.objects;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Unknown keys are skipped instead of failing the whole parse, so an added server field does not
 * break reading. The annotation is repeated on every nested class because an annotation on a class
 * does not apply to the classes declared inside it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ModuleUnitObjectNew {
    /**
     * code is the one private field of this class, so callers reach it only through getCode and
     * setCode; the other top-level fields can also be read and written directly.
     */
    private String code;
    public Data data;
    public String message;
    public String status;
    /**
     * time is a long, so values beyond the int range still fit; it reads 0 when the key is
     * missing, which looks the same as an explicit 0.
     */
    public long time;

    /**
     * Payload of the response. Like every nested type in this file it is a non-static inner class,
     * so building one by hand needs an outer instance, as in response.new Data(), and a plain new
     * Data() from outside will not compile.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public class Data {
        /**
         * nodes is null rather than empty when the key is missing, so a loop over getNodes() must
         * check for null first; entries keep the order of the JSON array, separate from each
         * node's own order field.
         */
        public List<Nodes> nodes;
        /**
         * Reuses the Data type nested in ProgramObjectNew, so a change to that class changes how
         * this field is filled.
         */
        public ProgramObjectNew.Data self;
        /**
         * A long like the other stamp fields; 0 when the key is absent.
         */
        public long sync_time;

        /**
         * A date stamp and a status flag. Because status is a primitive boolean its getter is
         * isStatus, and a missing key gives false, which cannot be told apart from a sent false.
         */
        @JsonIgnoreProperties(ignoreUnknown = true)
        public class Gem {
            public long date;
            public boolean status;

            public long getDate() {
                return this.date;
            }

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

        /**
         * A value paired with a unit string. value is a float, so whole numbers above 16777216 are
         * not all exact: 16777217 is stored as 16777216, and 3 comes back as 3.0.
         */
        @JsonIgnoreProperties(ignoreUnknown = true)
        public class Humanize {
            public String unit;
            public float value;

            public String getUnit() {
                return this.unit;
            }

            public float getValue() {
                return this.value;
            }

            public void setUnit(String unit) {
                this.unit = unit;
            }

            public void setValue(float value) {
                this.value = value;
            }
        }

        /**
         * Holds children, coins and gems as ints plus an optional Humanize. When the humanize key
         * is missing getHumanize() returns null, so reading getHumanize().getValue() needs a null
         * check first.
         */
        @JsonIgnoreProperties(ignoreUnknown = true)
        public class Meta {
            public int children;
            public int coins;
            public int gems;
            public Humanize humanize;

            public int getChildren() {
                return this.children;
            }

            public int getCoins() {
                return this.coins;
            }

            public int getGems() {
                return this.gems;
            }

            public Humanize getHumanize() {
                return this.humanize;
            }

            public void setChildren(int children) {
                this.children = children;
            }

            public void setCoins(int coins) {
                this.coins = coins;
            }

            public void setGems(int gems) {
                this.gems = gems;
            }

            public void setHumanize(Humanize humanize) {
                this.humanize = humanize;
            }
        }

        /**
         * One entry of the node list. Its object-typed fields point to the nested types Gem, Meta,
         * Schedule, NodeData, Evaluation and Units, and any of them may be null. For example, a
         * node sent without gem yields getGem() null, and calling getGem().isStatus() on it would
         * throw NullPointerException.
         */
        @JsonIgnoreProperties(ignoreUnknown = true)
        public class Nodes {
            public int add_coins;
            /**
             * answers and images are plain arrays, unlike the List fields, so they have a fixed
             * length. A missing key gives null, and an empty JSON array gives a zero-length array.
             */
            public String[] answers;
            public int attempts;
            public String audio;
            public String behaviour;
            public int coins;
            public String course;
            /**
             * Nested NodeData object; null when absent, so reaching scorm_url takes two null
             * checks.
             */
            public NodeData data;
            public Evaluation eval_settings;
            public Gem gem;
            public int gems;
            public String[] images;
            public boolean is_evaluation;
            public Meta meta;
            public String name;
            /**
             * Declared as List<Object>, so each element arrives as whatever generic value Jackson
             * builds for Object, such as a map for a JSON object or a string or number, and
             * callers must inspect each element's runtime type before using it.
             */
            public List<Object> options;
            public int order;
            /**
             * parent is kept as a plain String; no lookup against other nodes happens in this
             * class.
             */
            public String parent;
            /**
             * passed is a long, unlike the int counters around it, so it can hold values beyond
             * the int range.
             */
            public long passed;
            /**
             * progress and score are floats, so they carry about seven significant decimal digits;
             * a value sent as 0.1 is held as the nearest float, not exactly.
             */
            public float progress;
            public String refid;
            public Schedule schedule;
            public float score;
            public String status;
            public String template;
            /**
             * time_spent is a double, wider than the float progress and score fields.
             */
            public double time_spent;
            public String title;
            public String type;
            /**
             * Ordered list of Units; null when absent, in the order of the JSON array otherwise.
             */
            public List<Units> units;
            public long updated;
            public String video;
            public int views;

            public int getAdd_coins() {
                return this.add_coins;
            }

            public String[] getAnswers() {
                return this.answers;
            }

            public int getAttempts() {
                return this.attempts;
            }

            public String getAudio() {
                return this.audio;
            }

            public String getBehaviour() {
                return this.behaviour;
            }

            public int getCoins() {
                return this.coins;
            }

            public String getCourse() {
                return this.course;
            }

            public NodeData getData() {
                return this.data;
            }

            public Evaluation getEval_settings() {
                return this.eval_settings;
            }

            public Gem getGem() {
                return this.gem;
            }

            public int getGems() {
                return this.gems;
            }

            public String[] getImages() {
                return this.images;
            }

            public Meta getMeta() {
                return this.meta;
            }

            public String getName() {
                return this.name;
            }

            public List<Object> getOptions() {
                return this.options;
            }

            public int getOrder() {
                return this.order;
            }

            public String getParent() {
                return this.parent;
            }

            public long getPassed() {
                return this.passed;
            }

            public float getProgress() {
                return this.progress;
            }

            public String getRefid() {
                return this.refid;
            }

            public Schedule getSchedule() {
                return this.schedule;
            }

            public float getScore() {
                return this.score;
            }

            public String getStatus() {
                return this.status;
            }

            public String getTemplate() {
                return this.template;
            }

            public double getTime_spent() {
                return this.time_spent;
            }

            public String getTitle() {
                return this.title;
            }

            public String getType() {
                return this.type;
            }

            public List<Units> getUnits() {
                return this.units;
            }

            public long getUpdated() {
                return this.updated;
            }

            public String getVideo() {
                return this.video;
            }

            public int getViews() {
                return this.views;
            }

            /**
             * Reads is_evaluation. This method and set_evaluation do not follow the getX/setX
             * pattern of the other members, so code searching for a getter or setter under the
             * usual names will not find them.
             */
            public boolean is_evaluation() {
                return this.is_evaluation;
            }

            public void setAdd_coins(int add_coins) {
                this.add_coins = add_coins;
            }

            public void setAnswers(String[] answers) {
                this.answers = answers;
            }

            public void setAttempts(int attempts) {
                this.attempts = attempts;
            }

            public void setAudio(String audio) {
                this.audio = audio;
            }

            public void setBehaviour(String behaviour) {
                this.behaviour = behaviour;
            }

            public void setCoins(int coins) {
                this.coins = coins;
            }

            public void setCourse(String course) {
                this.course = course;
            }

            public void setData(NodeData data) {
                this.data = data;
            }

            public void setEval_settings(Evaluation eval_settings) {
                this.eval_settings = eval_settings;
            }

            public void setGem(Gem gem) {
                this.gem = gem;
            }

            public void setGems(int gems) {
                this.gems = gems;
            }

            public void setImages(String[] images) {
                this.images = images;
            }

            public void setMeta(Meta meta) {
                this.meta = meta;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setOptions(List<Object> options) {
                this.options = options;
            }

            public void setOrder(int order) {
                this.order = order;
            }

            public void setParent(String parent) {
                this.parent = parent;
            }

            public void setPassed(long passed) {
                this.passed = passed;
            }

            public void setProgress(float progress) {
                this.progress = progress;
            }

            public void setRefid(String refid) {
                this.refid = refid;
            }

            public void setSchedule(Schedule schedule) {
                this.schedule = schedule;
            }

            public void setScore(float score) {
                this.score = score;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public void setTemplate(String template) {
                this.template = template;
            }

            public void setTime_spent(double time_spent) {
                this.time_spent = time_spent;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setType(String type) {
                this.type = type;
            }

            public void setUnits(List<Units> units) {
                this.units = units;
            }

            public void setUpdated(long updated) {
                this.updated = updated;
            }

            public void setVideo(String video) {
                this.video = video;
            }

            public void setViews(int views) {
                this.views = views;
            }

            /**
             * Writes is_evaluation; the field is also public, so it can equally be set directly.
             */
            public void set_evaluation(boolean is_evaluation) {
                this.is_evaluation = is_evaluation;
            }
        }

        /**
         * Start and end values as longs. Nothing ties end to come after start, so a reversed pair
         * is stored as given, and both read 0 when absent.
         */
        @JsonIgnoreProperties(ignoreUnknown = true)
        public class Schedule {
            public long end;
            public long start;

            public long getEnd() {
                return this.end;
            }

            public long getStart() {
                return this.start;
            }

            public void setEnd(long end) {
                this.end = end;
            }

            public void setStart(long start) {
                this.start = start;
            }
        }

        /**
         * Holds a single scorm_url string. A node without this object yields getData() null, so
         * reading the URL needs a null check at both levels.
         */
        @JsonIgnoreProperties(ignoreUnknown = true)
        public class NodeData {
            public String scorm_url;

            public String getScorm_url() {
                return this.scorm_url;
            }

            public void setScorm_url(String scorm_url) {
                this.scorm_url = scorm_url;
            }
        }

        /**
         * One side of a pair held by Options: a content string and an int order. order reads 0
         * when missing, which looks the same as an explicit 0.
         */
        @JsonIgnoreProperties(ignoreUnknown = true)
        public class OptionsMatchFollowing {
            public String content;
            public int order;

            public String getContent() {
                return this.content;
            }

            public int getOrder() {
                return this.order;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public void setOrder(int order) {
                this.order = order;
            }
        }

        /**
         * Pairs a left and a right entry. Each side is set on its own, so either may be null when
         * its key is missing.
         */
        @JsonIgnoreProperties(ignoreUnknown = true)
        public class Options {
            public OptionsMatchFollowing left;
            public OptionsMatchFollowing right;

            public OptionsMatchFollowing getLeft() {
                return this.left;
            }

            public OptionsMatchFollowing getRight() {
                return this.right;
            }

            public void setLeft(OptionsMatchFollowing left) {
                this.left = left;
            }

            public void setRight(OptionsMatchFollowing right) {
                this.right = right;
            }
        }

        /**
         * Evaluation settings: allowed_retakes, pass_percentage and timer as ints, two boolean
         * flags and a nested Random. Missing keys give 0 and false, so a 0 for allowed_retakes
         * reads the same whether it was sent or left out.
         */
        @JsonIgnoreProperties(ignoreUnknown = true)
        public class Evaluation {
            public int allowed_retakes;
            public boolean freeze;
            public int pass_percentage;
            /**
             * This is the nested Random class below, not java.util.Random, since java.util is only
             * imported for List.
             */
            public Random random;
            public boolean show_correct;
            public int timer;

            public int getAllowed_retakes() {
                return this.allowed_retakes;
            }

            public int getPass_percentage() {
                return this.pass_percentage;
            }

            public Random getRandom() {
                return this.random;
            }

            public int getTimer() {
                return this.timer;
            }

            public boolean isFreeze() {
                return this.freeze;
            }

            public boolean isShow_correct() {
                return this.show_correct;
            }

            public void setAllowed_retakes(int allowed_retakes) {
                this.allowed_retakes = allowed_retakes;
            }

            public void setFreeze(boolean freeze) {
                this.freeze = freeze;
            }

            public void setPass_percentage(int pass_percentage) {
                this.pass_percentage = pass_percentage;
            }

            public void setRandom(Random random) {
                this.random = random;
            }

            public void setShow_correct(boolean show_correct) {
                this.show_correct = show_correct;
            }

            public void setTimer(int timer) {
                this.timer = timer;
            }
        }

        /**
         * An enabled flag and an int named set; they read false and 0 when absent, and nothing
         * checks set against any other count.
         */
        @JsonIgnoreProperties(ignoreUnknown = true)
        public class Random {
            public boolean enabled;
            public int set;

            public int getSet() {
                return this.set;
            }

            public boolean isEnabled() {
                return this.enabled;
            }

            public void setEnabled(boolean enabled) {
                this.enabled = enabled;
            }

            public void setSet(int set) {
                this.set = set;
            }
        }

        /**
         * Holds numeric values left, top and alpha as doubles, bg and text_color as strings, a
         * content string array, an int index and title and type strings. None of the values is
         * range-checked here, so whatever the server sends is stored as given.
         */
        @JsonIgnoreProperties(ignoreUnknown = true)
        public class Units {
            public double alpha;
            public String bg;
            public String[] content;
            public int index;
            public double left;
            public String text_color;
            public String title;
            public double top;
            public String type;

            public double getAlpha() {
                return this.alpha;
            }

            public String getBg() {
                return this.bg;
            }

            public String[] getContent() {
                return this.content;
            }

            public int getIndex() {
                return this.index;
            }

            public double getLeft() {
                return this.left;
            }

            public String getText_color() {
                return this.text_color;
            }

            public String getTitle() {
                return this.title;
            }

            public double getTop() {
                return this.top;
            }

            public String getType() {
                return this.type;
            }

            public void setAlpha(double alpha) {
                this.alpha = alpha;
            }

            public void setBg(String bg) {
                this.bg = bg;
            }

            public void setContent(String[] content) {
                this.content = content;
            }

            public void setIndex(int index) {
                this.index = index;
            }

            public void setLeft(double left) {
                this.left = left;
            }

            public void setText_color(String text_color) {
                this.text_color = text_color;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setTop(double top) {
                this.top = top;
            }

            public void setType(String type) {
                this.type = type;
            }
        }

        /**
         * Returns the stored list itself, not a copy, so changes a caller makes to it show up in
         * this object.
         */
        public List<Nodes> getNodes() {
            return this.nodes;
        }

        /**
         * Returns the shared ProgramObjectNew.Data reference held by this payload.
         */
        public ProgramObjectNew.Data getSelf() {
            return this.self;
        }

        public long getSync_time() {
            return this.sync_time;
        }

        public void setNodes(List<Nodes> nodes) {
            this.nodes = nodes;
        }

        public void setSelf(ProgramObjectNew.Data self) {
            this.self = self;
        }

        public void setSync_time(long sync_time) {
            this.sync_time = sync_time;
        }
    }

    public String getCode() {
        return this.code;
    }

    /**
     * Returns null when the response carried no data key, so checking status alone does not
     * guarantee a payload.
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

    public long getTime() {
        return this.time;
    }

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

    public void setTime(long time) {
        this.time = time;
    }
}
