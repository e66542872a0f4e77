/*
 * Gathers the app's fixed strings and ints in one place: status markers, request header names,
 * socket event names, stored-flag and intent-extra keys, content template and node type
 * identifiers, analytics labels, separators, and arrays of drawable and color resource ids. Nested
 * classes group related keys, and the outer class, EXTRA and TAGS declare several names that stand
 * for the same text, so two constants may be interchangeable in a comparison. SHARED_PREF is the
 * only part with behaviour: each of its methods opens the same private preferences file by name
 * and reads, writes, removes or clears entries there. Because every writer uses apply(), the
 * in-memory values change at once and the disk write follows in the background, so a read straight
 * after a write in the same process sees the new value.
 */
package com.zalrotra.app.constants;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalrotra.app.R;

public class HTConstants {

    /**
     * Plain status strings; API_FAILURE has text unlike RESPONSE_FAILURE, so a string comparison
     * can tell the two failure outcomes apart.
     */
    public static final String RESPONSE_SUCCESS = "success";
    public static final String RESPONSE_FAILURE = "failure";
    public static final String API_FAILURE = "onFailure";

    public static final int SEARCH_TEXT_LIMIT = 0;

    public static final String BROADCAST_HANDLER = "com.zalrotra.app.broadcast.handler";

    public static final int LEADERBOARD_HIGHLIGHTS_RANK = 10;

    public static final String CURRENT_VERSION = "current_version";
    public static final String PREVIOUS_VERSION = "previous_version";

    public static final String IS_SYNCING = "isSyncing";

    /**
     * Delimiter for joined values; if a joined piece itself contains this sequence, splitting
     * returns more pieces than were joined. It has no regex metacharacters (a hyphen outside
     * brackets is literal), so String.split treats it as literal text.
     */
    public static final String HASH_SEPARATOR = "-__HT__-";

    /**
     * State codes 0 to 3 whose numeric order (QUEUE 0, RUNNING 1, RETRY 2, CANCEL 3) differs from
     * the order they are declared in; anything that compares them by size follows the numbers.
     */
    public static final int RUNNING = 1;
    public static final int QUEUE = 0;
    public static final int RETRY = 2;
    public static final int CANCEL = 3;

    /**
     * These codes reuse the numbers of the state codes above (DELETE and RUNNING are both 1), so
     * they are distinct only within their own group, and one switch over both groups would see the
     * same case twice.
     */
    public static final int DELETE = 1;
    public static final int FLAG = 4;
    public static final int DETAILS = 5;

    /**
     * Same values as RETRY and CANCEL; like the codes above, they are unique only among
     * themselves.
     */
    public static final int COURSE_SUBSECTION_FRAGMENT = 2;
    public static final int COURSE_ARTICLE_ACTIVITY = 3;

    public static final String COURSE_AVFETCH_DOWNLOAD = "download";
    public static final String COURSE_AVFETCH_STREAM = "stream";

    /**
     * Lowercase text forms of booleans; String.equals against them is case-sensitive, so "True"
     * matches neither, while Boolean.toString output matches one exactly.
     */
    public static final String TRUE = "true";
    public static final String FALSE = "false";

    /*Group List Format*/
    public static final String GRID_GROUPED = "grid_grouped";

    //Headers
    public static final String HEADER_USER_ID = "X-ZALROTRA-USER-ID";
    /**
     * Header names; HTTP treats header names without regard to case, so the upper-case spelling
     * here reaches a server the same as any other casing.
     */
    public static final String HEADER_ACCESS_TOKEN = "X-ZALROTRA-ACCESS-TOKEN";
    public static final String HEADER_AUTH_TOKEN = "X-ZALROTRA-AUTH-TOKEN";
    public static final String HEADER_CLIENT_ID = "X-ZALROTRA-CLIENT-ID";
    /**
     * Sent as a header name alongside HEADER_CLIENT_ID; EXTRA.CLIENT_ID and EXTRA.CLIENT_SECRET
     * are the separate keys with lowercase text.
     */
    public static final String HEADER_CLIENT_SECRET = "X-ZALROTRA-CLIENT-SECRET";
    public static final String HEADER_CLIENT = "X-ZALROTRA-CLIENT";
    public static final String HEADER_ORGANIZATION = "X-ZALROTRA-ORGANIZATION";
    /**
     * Same header as the standard User-Agent, since header names ignore case; setting it alongside
     * a client library's own default may leave one value or both, depending on that library.
     */
    public static final String HEADER_USER_AGENT  = "USER-AGENT";

    public static final String ANDROID = "android";

    /**
     * Both values begin with an underscore, so appending one to an identifier gives, for example,
     * "42_org" or "42_group".
     */
    public static final String ORG_LOGO = "_org";
    public static final String GROUP_LOGO = "_group";

    public static final String GFI_SIGNUP = "gfidemo";

    /**
     * TYPE_POLL has the same text as POLL further down, so either one matches "poll".
     */
    public static final String TYPE_POLL = "poll";
    public static final String TYPE_SURVEY = "survey";
    public static final String TYPE_VERSION = "type_version";

    //Login types
    public static final String LOGIN_TYPE_OTP = "OTP";
    /**
     * Login type values differ in case from each other ("OTP" all upper, "Password" capitalised),
     * and a case-sensitive comparison must use them exactly.
     */
    public static final String LOGIN_TYPE_PASSWORD = "Password";

    //Input types
    public static final String INPUT_TYPE_EMAIL = "email";
    /**
     * INPUT_TYPE_NUMBER shares its text with view_type_number and EXTRA.NUMBER, and
     * INPUT_TYPE_TEXT with TEMPLATE_FEEDBACK_TEXT.
     */
    public static final String INPUT_TYPE_NUMBER = "number";
    public static final String INPUT_TYPE_PHONE = "phone";
    public static final String INPUT_TYPE_TEXT = "text";

    //Socket events
    public class EVENTS {
        /**
         * Event names as lowercase strings. EVENTS is a non-static inner class, but its fields are
         * compile-time constants, so they are read as HTConstants.EVENTS.ACK without any instance.
         */
        public static final String ACK = "ack";
        public static final String ANSWERS = "answers";
        public static final String AUTHENTICATED = "authenticated";
        public static final String DOWN_SYNC = "downsync";
        public static final String GROUP = "group";
        public static final String INBOX = "inbox";
        public static final String LEADERBOARD = "leaderboard";
        public static final String PROGRAM = "program";
        public static final String PROGRESS = "progress";
        public static final String PROGRESS_PROGRAMS = "progress_programs";
        public static final String SYNC = "sync";
        public static final String VERSION = "version";
    }

    /**
     * Names of stored one-time flags. MIGRATE.IS_DOWNLOAD holds "is_downloadV2", not the
     * "is_download" held by EXTRA.IS_DOWNLOAD, so the two same-named constants refer to different
     * entries.
     */
    public class MIGRATE {

        public static final String IS_DOWNLOAD = "is_downloadV2";
        public static final int IS_DOWNLOAD_VERSION = 38;

        public static final String IS_GAMIFICATION_PATCH = "is_gamification_patch";

        public static final String IS_ENCRYPT = "is_encrypt";

        public static final String IS_HANDOUTS = "is_handouts";

        public static final String IS_INTERCOM_FCM_SERVICE = "is_intercom_fcm_service";
        /**
         * Unlike its siblings, this key mixes upper and lower case; stored keys are matched
         * exactly, so the text must not be normalised.
         */
        public static final String IS_ALARM_MANAGER = "is_ALARM_MANAGER";

    }

    /**
     * Key strings. Inside EXTRA a simple name resolves to EXTRA's own field first, so here DELETE
     * means the String "delete", not the outer int DELETE of 1.
     */
    public class EXTRA {

        public static final String IS_LANDSCAPE = "is_landscape";

        public static final String IS_ACCESS_TOKEN_VALID = "is_access_token_valid";

        public static final String CLIENT_ID = "client_id";
        public static final String CLIENT_SECRET = "client_secret";

        public static final String ORG_ID = "org_id";

        public static final String TAB = "tab";

        //----------------------------Course----------------------------//
        public static final String COURSE_ID = "course_id";
        public static final String COURSE_NAME = "course_name";
        public static final String COURSE_INTRO = "course_intro";
        public static final String COURSE_LOGO = "course_logo";
        /**
         * The outer COURSE_AVFETCH_DOWNLOAD and COURSE_AVFETCH_STREAM hold "download" and
         * "stream"; this is the key name.
         */
        public static final String COURSE_AVFETCH = "course_avfetch";
        public static final String COURSE_NUM_MODULES = "course_num_modules";
        public static final String COURSE_DIFF_TIMESTAMP = "course_diff_timestamp";
        public static final String COURSE_CODE = "course_code";
        public static final String COURSE_DURATION_VALUE = "course_duration_value";
        public static final String COURSE_DURATION_UNIT = "course_duration_unit";
        public static final String COURSE_USERS = "course_users";
        public static final String COURSE_COINS = "course_coins";
        public static final String COURSE_GEMS = "course_gems";

        //---------------------------Node-----------------------------------//
        public static final String NODE_ID = "node_id";
        public static final String NODE_NAME = "node_name";
        public static final String NODE_PARENT_ID = "node_parent_id";
        public static final String NODE_PARENT_NAME = "node_parent_name";
        public static final String NODE_PASS_PERCENTAGE = "node_pass_percentage";
        public static final String NODE_SUCCESS_MSG = "node_success_msg";
        public static final String NODE_FAIL_MSG = "node_fail_msg";
        public static final String NODE_DEFAULT_MSG = "node_default_msg";

        //---------------------------Quiz---------------------------------------//
        public static final String NODE_EVALUATION = "node_evaluation";
        public static final String IS_ALLOWED_RETAKES = "is_allowed_retakes";
        public static final String QUIZ_SELECT = "quiz_select";
        public static final String ADD_QUESTION = "add_question";
        /**
         * The text is abbreviated to "add_ans", unlike the constant's name, so anything matching
         * the raw text must use "add_ans".
         */
        public static final String ADD_ANSWER = "add_ans";

        //--------------------------Content------------------------------//
        public static final String CONTENT_TABLE = "content_table";
        public static final String CONTENT_ANS_TABLE = "content_ans_table";

        //-------------------------------DB---------------------------------------//
        public static final String IS_LOGIN = "is_login";

        //---------------------------- DOWNLOAD--------------------------------------//
        public static final String IS_DOWNLOAD = "is_download";
        public static final String IS_UPDATING = "is_updating";
        public static final String DOWNLOAD_COURSE_ID = "download_course_id";
        public static final String DOWNLOAD_COURSE_NAME = "download_course_name";
        public static final String DOWNLOAD_COURSE_CANCELLED = "download_course_cancelled";
        public static final String DOWNLOAD_COURSE_PROGRESS = "download_course_progress";
        public static final String DOWNLOAD_PROGRESS = "download_progress";

        //-------------------------------LOGIN SCREEN---------------------------------//
        public static final String IS_FORGOT_USER_ID = "is_forgot_user_id";

        //------------------------------ LEADERBOARD NOTIFICATION MENU----------------------------------//
        public static final String IS_LEADERBOARD_MENU = "is_leaderboard_menu";
        public static final String IS_ASSETS_MISSING = "is_assets_missing";

        //----------------------APP RATING-------------------------------------------//
        public static final String IS_RATING = "is_rating";

        //-----------------Course Play-------------------------------------------------//
        public static final String IS_PLAYING = "is_playing";

        //-----------------NOTIFICATION REF ID -----------------------------//
        public static final String NOTIFICATION_REFID = "notification_refid";

        //----------------NOTIFICATION TAB------------------------------//
        public static final String NOTIFICATION_TAB = "notification_tab";

        //---------------FEED-ID------------------------------//
        public static final String FEED_ID = "feed_id";

        //------------------THREAD---------------------------//
        public static final String THREAD_ID = "thread_refid";

        //----------------QUESTION ID-----------------------//
        public static final String QUESTION_ID = "question_id";

        //---------------------------------SYNC SERVICE INTENT ----------------------//
        public static final String IS_SYNC = "is_sync";
        /**
         * Navigation and lifecycle flags kept under separate keys so that each one can be set or
         * checked on its own.
         */
        public static final String GO_TO_LEARN_TAB = "go_to_learn_tab";
        public static final String GO_TO_PROBE_TAB = "go_to_probe_tab";
        public static final String IS_TERMINATED = "is_terminated";

        //------------------------------INBOX --------------------------------------//
        public static final String RECEIVER = "receiver";

        //-------------------------------BADGES LEADERBOARD-------------------------------//
        public static final String OLD_COINS = "old_coins";
        public static final String OLD_GEMS = "old_gems";
        public static final String BADGES = "badges";

        //---------------------LEADERBOARD DIALOG BASE ACTIVITY--------------------------//
        public static final String OLD_RANK = "old_rank";
        public static final String CURSOR = "cursor";
        public static final String IS_RANK_CHANGED = "is_rank_changed";

        //--------------------SENDER PROFILE IMAGE--------------------------------//
        public static final String SENDER_PROFILE_PIC = "sender_profile_pic";
        public static final String SENDER_NAME = "sender_name";
        /**
         * The text is "sender_refid", with no underscore between "ref" and "id", matching the
         * style of the other refid keys in EXTRA.
         */
        public static final String SENDER_REF_ID = "sender_refid";

        //---------------------DRIVE-------------------------------------------//
        public static final String DRIVE_NAME = "drive_name";
        public static final String DRIVE_FREQ_NO = "drive_freq_no";

        //----------------------BANNER IMAGE--------------------------------//
        public static final String USER_NAME = "user_name";
        public static final String USER_PIC = "user_pic";

        //-------------------USER DETAILS---------------------------//
        public static final String USER_FIRST_NAME = "user_first_name";
        public static final String USER_REFID = "user_refid";
        public static final String LEGALS="legals";
        /**
         * The text "certificate_value" differs from the constant name; stored or passed data is
         * keyed by that text.
         */
        public static final String CERTIFICATE_DATA = "certificate_value";

        //----------------------ONBOARDING-------------------//
        public static final String FROM_ONBOARDING = "from_onboarding";

        public static final String VIDEO_LINKS="video_links";

        public static final String CERTIFICATE_RULE_REFID = "certificate_rule_refid";
        public static final String CERTIFICATE_IMAGE_URL = "certificate_image_url";
        public static final String IS_CERTIFICATE = "is_certificate";
        /**
         * A separate key from the stored flags, so setting it leaves the MIGRATE flags unchanged.
         */
        public static final String CLEAR_DATA_CALLED = "clear_data_called";

        //---------------------- Branding -------------------------------------------//
        public static final String NAV_COLOR = "nav_color";
        public static final String STATUS_COLOR = "status_color";
        public static final String NAV_ITEM_COLOR = "nav_item_color";
        public static final String THEME_COLOR = "theme_color";

        //--------------------- Avatar ---------------------------//
        public static final String AVATAR_NAME = "avatar_name";
        public static final String AVATAR_GENDER = "avatar_gender";

        //--------------------- Bookmark ---------------------------------------//
        public static final String HANDOUTS_REFID = "handouts_refid";
        public static final String HANDOUTS_URL = "handouts_url";
        public static final String HANDOUTS_EXTENSION = "handouts_extension";
        public static final String HANDOUTS = "handouts";

        //------------------- LEADERBOARD ---------------------------------//
        public static final String OLD_CERTIFICATES = "old_certificates";
        public static final String OLD_LEADERBOARD = "old_leaderboard";

        //------------------- MCQ Question -----------------------//
        public static final String QUESTION = "question";

        //------------------- Notification -------------------------//
        public static final String CURRENT_DURATION = "current_duration";
        public static final String MAX_DURATION = "max_duration";

        //------------------- FLAG -------------------------------//
        public static final String FLAG_LIST = "flag_list";
        /**
         * Shadows the outer int DELETE inside EXTRA, as noted above; outside EXTRA, write
         * EXTRA.DELETE to get the String.
         */
        public static final String DELETE = "delete";

        //------------------ UPLOAD STRING ---------------------------------//
        public static final String ERROR_MSG = "error_msg";

        //------------------ STATISTICS -------------------------------//
        public static final String STAT_LIST = "stat_list";
        public static final String USER_LIST = "user_list";

        //------------------ SYNC --------------------------------------//
        public static final String IS_LEADS = "is_leads";

        public static final String FEEDBACK_FORM_REFID = "feedback_form_refid";

        public static final String ORG_OBJECT = "org_object";
        public static final String LOGIN_OBJECT = "login_object";
        public static final String IS_VIA_LOGIN = "is_via_login";
        public static final String GROUP_REFID ="group_refid";
        public static final String GROUP_NAME ="group_name";
        public static final String ALARM_KEY = "alarm_key";
        /**
         * Holds "user_id", the same text as the outer FCM_USER_ID, so the two keys are
         * interchangeable wherever a plain string is compared.
         */
        public static final String USERID = "user_id";
        public static final String TYPE = "type";
        /**
         * Generic single-word keys; TYPE, NAME and NUMBER share their text with other constants
         * ("number" also appears as INPUT_TYPE_NUMBER), so they are told apart only by where they
         * are used.
         */
        public static final String REFID = "refid";
        public static final String NAME = "name";
        public static final String NUMBER = "number";
        public static final String PURPOSE = "purpose";
        public static final String ARTICLE_REFID = "article_refid";
        public static final String ARTICLE_SEARCH="article_search";
        public static final String WEB_URL = "web_url";

    }

    /**
     * A static nested class, so it is used without an outer instance. Its methods share one file
     * name, and an entry written by one method is visible to the others.
     */
    public static class SHARED_PREF {

        /**
         * Every accessor opens this one file name; if it changes, existing entries stay under the
         * old name and every getter returns its default (null or -1) until the values are written
         * again.
         */
        private static final String PREFS_NAME = "HT_PREFS";

        /**
         * Separate keys: LATEST_NODE_ID_PREFS and LATEST_NODE_ID_1_PREFS are independent entries,
         * so writing one leaves the other as it was.
         */
        public static final String LATEST_NODE_ID_PREFS = "HT_LATEST_NODE_ID_PREFS";
        public static final String LATEST_NODE_ID_1_PREFS = "HT_LATEST_NODE_ID_1_PREFS";
        public static final String LATEST_COURSE_ID_PREFS = "HT_LATEST_COURSE_ID_PREFS";
        public static final String NODE_NAME_PREFS = "HT_NODE_NAME_PREFS";
        public static final String COURSE_NAME_PREFS = "HT_COURSE_NAME_PREFS";
        public static final String COURSE_ID_PREFS = "HT_COURSE_ID_PREFS";

        /**
         * apply() updates the in-memory map before returning and writes to disk later, so a
         * following getStringValue in the same process sees the value. A null value works as
         * removing the key.
         */
        public static void save(Context context, String key, String value) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(key, value);
            editor.apply();
        }

        /**
         * Returns null when the key is absent. If the key was last written through the int
         * overload of save, SharedPreferences throws ClassCastException here instead of
         * converting.
         */
        public static String getStringValue(Context context, String key) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            return prefs.getString(key, null);
        }

        /**
         * Removing a key that is not present changes nothing. Like save, the removal is visible to
         * readers at once and reaches disk later.
         */
        public static void removeSharedPreference(Context context, String key) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.remove(key);
            editor.apply();
        }

        /**
         * Wipes every entry in this one file, including all the node and course keys declared
         * above; other preference files are not touched.
         */
        public static void clearSharedPreference(Context context) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.clear();
            editor.apply();
        }

        /**
         * Java chooses the overload from the argument's static type: save(ctx, k, 5) stores an int
         * and save(ctx, k, "5") stores a String. Overwriting a key with the other type makes the
         * other getter throw ClassCastException.
         */
        public static void save(Context context, String key, int value) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt(key, value);
            editor.apply();
        }

        /**
         * Returns -1 when the key is absent, so a stored -1 cannot be told from a missing entry;
         * for example, after removeSharedPreference both calls return -1.
         */
        public static int getIntValue(Context context, String key) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            return prefs.getInt(key, -1);
        }
    }

    /**
     * Dot-prefixed names mark folders as hidden by convention on Unix-like file systems such as
     * Android's, so they are left out of plain directory listings.
     */
    public static final String HT_PROFILE_FOLDER = ".hpf";
    public static final String HT_VIDEO_LOCAL_EXTENSION = ".mp4";
    public static final String HT_AUDIO_LOCAL_EXTENSION = ".wav";
    public static final String HT_GIF_LOCAL_EXTENSION = ".gif";
    /**
     * Upper case, unlike the other extensions; on case-sensitive storage "a.JPG" and "a.jpg" are
     * different files, so lookups must append exactly this text.
     */
    public static final String HT_IMAGE_LOCAL_EXTENSION = ".JPG";
    public static final String HT_HANDOUTS_FOLDER_VIDEO = ".hhv";
    public static final String HT_HANDOUTS_FOLDER_AUDIO = ".hha";
    public static final String HT_HANDOUTS_FOLDER_IMAGE = ".hhi";
    public static final String HT_HANDOUTS_FOLDER_DOCUMENTS = ".hhd";
    public static final String HT_VIDEO_FOLDER = ".hv";
    public static final String HT_AUDIO_FOLDER = ".ha";
    public static final String HT_IMAGE_FOLDER = ".hi";
    /**
     * All temp extensions are the same ".tmp", so a temp file's extension does not reveal its
     * media type; the folder it sits in does.
     */
    public static final String HT_VIDEO_TEMP_EXTENSION = ".tmp";
    public static final String HT_AUDIO_TEMP_EXTENSION = ".tmp";
    public static final String HT_GIF_TEMP_EXTENSION = ".tmp";
    public static final String HT_IMAGE_TEMP_EXTENSION = ".tmp";
    public static final String HT_DOC_TEMP_EXTENSION = ".tmp";
    /**
     * Plain visible folder names containing spaces, unlike the dot-prefixed folders above; they
     * must be kept as whole path segments rather than split on whitespace.
     */
    public static final String HT_OLD_HANDOUTS_FOLDER_VIDEO = "ZalroTra Videos";
    public static final String HT_OLD_HANDOUTS_FOLDER_AUDIO = "ZalroTra Audios";
    public static final String HT_OLD_HANDOUTS_FOLDER_IMAGE = "ZalroTra Images";
    public static final String HT_OLD_HANDOUTS_FOLDER_DOCUMENTS = "ZalroTra Documents";
    public static final String HT_HANDOUTS_DOC = "handouts_doc";
    public static final String HT_HANDOUTS_AUDIO = "handouts_audio";
    public static final String HT_HANDOUTS_GIF = "handouts_gif";
    public static final String HT_HANDOUTS_IMAGE = "handouts_image";
    public static final String HT_HANDOUTS_VIDEO = "handouts_video";
    public static final String DOWNLOAD_IMAGE_TYPE = "image";
    public static final String DOWNLOAD_VIDEO_TYPE = "video";
    public static final String DOWNLOAD_AUDIO_TYPE = "audio";
    public static final String DOWNLOAD_GIF_TYPE = "gif";

    public static final String HT_PROFILE_IMAGE = "profile_image";

    /**
     * Has underscores on both sides, so it fits between two parts, for example "q7" +
     * MCQ_OPTION_IMAGE + "2" gives "q7_option_2".
     */
    public static final String MCQ_OPTION_IMAGE = "_option_";

    public static final String PROGRAM_GROUP_REFID = "others";

    public static final String DRIVE_INACTIVE = "inactive";

//--------------------------------------------------------------------------------------------//
    //Device Type for Notifications.
    public static final String NOTIFICATION_DEVICE_TYPE = "FCM";

    //All Drawer Links
    public static final String DRAWER_STATIC_MENU = "static_menu";
    /**
     * Ends with an underscore, so an appended index gives, for example, "menu_3", and
     * startsWith(DRAWER_CUSTOM_MENU) then tells custom entries from DRAWER_STATIC_MENU.
     */
    public static final String DRAWER_CUSTOM_MENU = "menu_";

    //--------------Program States -----------------------//
    public static final String SCHEDULED = "scheduled";
    public static final String LIVE = "live";

    //Accordion cache model type constants
    public static final String ACCORDION_PARENT = "accordion_parent";
    public static final String ACCORDION_CHILD = "accordion_child";

    //Node Template
    public static final String TEMPLATE_HOTSPOTS_TYPE = "image_hotspots";
    public static final String TEMPLATE_TEXT_ONLY_TYPE = "text_only";
    /**
     * TOI holds "text_over_image" and IOT holds "image_over_text"; the two abbreviations are
     * mirror images and easy to swap by mistake.
     */
    public static final String TEMPLATE_TOI_ARTICLE_TYPE = "text_over_image";
    public static final String TEMPLATE_IOT_ARTICLE_TYPE = "image_over_text";
    public static final String TEMPLATE_RETAIL_ARTICLE_TYPE = "retail_article_group";
    public static final String TEMPLATE_MCQ_TYPE = "multiple_choice_question";
    public static final String TEMPLATE_MCQ_MULTIPLE_ANS_TYPE = "mcq_with_multiple_correct_options";
    public static final String TEMPLATE_MCQ_IMAGE_TYPE = "mcq_with_image_options";
    public static final String TEMPLATE_TWO_QUIZ_OPTION_TYPE = "two_option_question";
    public static final String TEMPLATE_MATCH_THE_FOLLOWING_TYPE = "match_the_following";
    public static final String TEMPLATE_VIDEO_WITH_TEXT_TYPE = "video_with_text";
    /**
     * "Stars" is capitalised while the other feedback template values are lowercase; an
     * exact-match test against a lowercase "stars" fails.
     */
    public static final String TEMPLATE_FEEDBACK_STARS = "Stars";
    public static final String TEMPLATE_FEEDBACK_THUMBS = "thumbs";
    public static final String TEMPLATE_FEEDBACK_EMOTIONS = "emotions";
    public static final String TEMPLATE_FEEDBACK_TEXT = "text";
    public static final String TEMPLATE_FEEDBACK_MULTIPLE_CHOICE = "multiple_choice";
    /**
     * Same text as SECTION_ACCORDION, so both constants match "accordion".
     */
    public static final String TEMPLATE_ACCORDION_TYPE = "accordion";
    public static final String TEMPLATE_TEXT_WITH_IMAGE_BG_TYPE = "text_with_background_image";
    public static final String TEMPLATE_ICON_OVER_TEXT_TYPE = "icon_over_text";
    /**
     * "hotspot" differs from TEMPLATE_HOTSPOTS_TYPE ("image_hotspots"), so one never matches the
     * other.
     */
    public static final String HOTSPOTS_TYPE = "hotspot";

    //RULE PARAMETERS FOR CERTIFICATES
    public static final String RULE_EVENT_STARTED = "started";
    public static final String RULE_EVENT_COMPLETION = "completed";
    public static final String RULE_EVENT_SCORE = "scored";
    public static final String TYPE_DRIVE = "drive";
    public static final String TYPE_SCORE = "score";
    public static final String REJECTED ="rejected";
    public static final String PENDING_MODERATION ="pending_moderation";

    //Utility
    public static final String UNITS_TYPE_BULLET = "bullets";
    /**
     * view_type_number shares its text "number" with INPUT_TYPE_NUMBER and EXTRA.NUMBER.
     */
    public static final String view_type_bullet = "bullet";
    public static final String view_type_number = "number";
    /**
     * Underscores and commas are literal in a regex, so "a__,__b".split(STRING_SEPARATOR) gives
     * ["a", "b"]. This separator never appears inside ANS_STRING_SEPARATOR "__,,__" or the other
     * way round, because the second comma breaks the match.
     */
    public static final String STRING_SEPARATOR = "__,__";

    //Leader Board
    public static final String MOBILE = "mobile";
    public static final String CHAT = "chat";
    public static final String MESSAGE = "message";

    public static final String BAND = "band";
    /**
     * Short comparison codes: greater-than, equal and less-than, as the constant names say.
     */
    public static final String BADGE_CONDITION_GREATER = "gt";
    public static final String BADGE_CONDITION_EQUAL = "eq";
    public static final String BADGE_CONDITION_LESS = "lt";

    //BOTTOM MENU(PULSE)
    public static final String POLL_TEMPLATE_LIKE_DISLIKE = "like-dislike";
    public static final String POLL_TEMPLATE_OPINION_METER = "opinion-o-meter";
    public static final String POLL_TEMPLATE_TAKE_PICK = "take-your-pick";
    public static final String POLL_TEMPLATE_FREE_TEXT = "free-text";
    public static final String POLL_TEMPLATE_MCQ = "mcq";
    public static final String POLL_TEMPLATE_RATING = "rating";
    public static final String POLL_TEMPLATE_VOTES = "votes";
    /**
     * A negative int, so it can never equal a count or a zero-based position, which are always 0
     * or more.
     */
    public static final int POLL_COMPLETED = -1;
    public static final String TYPE_NODES = "nodes";
    public static final String TYPE_PARAMETER = "parameter";
    /**
     * Contains a space, so it must be compared as a whole and not built from split words.
     */
    public static final String TYPE_PARAMETER_POINT_TEMPLATE = "point scale";
    public static final String TYPE_SKILL = "skill";
    public static final String BANNER_IMAGE = "banner_image";
    public static final String CERTIFICATES = "certificates";

    public static final String PULSE = "pulse";
    public static final String BOOKMARK = "bookmark";

    public static final String NODE = "node";
    public static final String DB_QUIZ_CORRECT = "correct";
    public static final String DB_QUIZ_NOTCORRECT = "not_correct";
    /**
     * Same text as ANALYTICS_SWIPE_ACTION, so both constants are "swipe".
     */
    public static final String SWIPE_READ= "swipe";
    /**
     * Feedback form states are upper case, unlike most values here, so case-sensitive checks must
     * use them exactly.
     */
    public static final String FEEDBACK_FORM_NOT_FILLED_STATE= "NOT_FILLED";
    public static final String FEEDBACK_FORM_FILLING_STATE= "FILLING";
    public static final String FEEDBACK_FORM_FILLED_STATE= "FILLED";
    public static final String FEEDBACK_FORM_CANCELLED_STATE= "CANCELLED";
    public static final String QUIZ_ATTEMPTED="attempted";
    public static final String HOTSPOT_ATTEMPTED = "hotspot_attempted";
    public static final String BRONZE_BADGE_TYPE = "bronze";
    public static final String SILVER_BADGE_TYPE= "silver";
    public static final String GOLD_BADGE_TYPE = "gold";

    public static final String NEW_FEEDBACK = "check_new_feedback";
    public static final String BOOKMARK_COURSE = "bookmark_course";

    public static final String POLL = "poll";
    public static final String MESSAGE_READ="read";
    public static final String MSG_IS_SENDING="msg_is_sending";
    public static final String MSG_NOT_SENT="msg_not_sent";
    public static final String ARTICLE_SEARCH_QUERY= "article_search_query";
    public static final String ARTICLE_TITLE= "article_title";
    public static final String TOPIC= "topic";
    public static final String THREAD = "thread";
    public static final String SECTION_POPUP = "section_popup";
    /**
     * Same text as EVENTS.ANSWERS.
     */
    public static final String SECTION_ANSWERS = "answers";
    public static final String SECTION_ACCORDION = "accordion";
    public static final String AUDIO_SECTION = "audio";
    public static final String VIDEO_SECTION = "video_section";
    public static final String VIDEO_DESCRIPTION = "video_description";
    public static final String YOUTUBE_VIDEO_SECTION = "youtube";
    public static final String BACKGROUND = "background";
    public static final String FOREGROUND = "foreground";
    public static final String AVATAR_MALE = "male";
    public static final String AVATAR_FEMALE = "female";

    //--------------------------------------------------------------------------------------------//

    //Tags
    public class TAGS{
        /**
         * Tag names; TAGS.BOOKMARK has the same text as the outer BOOKMARK, and inside TAGS the
         * simple name resolves to TAGS.BOOKMARK.
         */
        public static final String SESSION_TIME = "sessiontime";
        public static final String LOGIN = "login";
        public static final String ARTICLE_READ = "article_read";
        public static final String QUIZ_ANSWERED = "quiz_answered";
        public static final String PROGRAM_START = "program_start";
        public static final String PROGRAM_COMPLETE = "program_completion";
        public static final String MODULE_START = "module_start";
        public static final String MODULE_COMPLETE = "module_completion";
        public static final String ACTIVATION_DAILY = "activation_daily";
        public static final String BOOKMARK = "bookmark";
        public static final String ASSESSMENT_SCORE = "assessment_score";
    }


    // Clicks
    public static final String ANALYTICS_CLICK_ACTION= "click";
    /**
     * Same text as SWIPE_READ.
     */
    public static final String ANALYTICS_SWIPE_ACTION= "swipe";



    public static final String ANALYTICS_USER_ACTION= "user_action";
    public static final String ANALYTICS_DRAWER_OPEN_CATEGORY = "sidebar_open";
    public static final String ANALYTICS_DRAWER_OPEN_LABEL = "SidebarOpened";
    /**
     * Unlike its sibling categories, this one begins with an underscore, so it fits after a
     * prefix, for example "bookmark" + it gives "bookmark_sidebar_click".
     */
    public static final String ANALYTICS_DRAWER_CLICK_CATEGORY = "_sidebar_click";
    public static final String ANALYTICS_DRAWER_CLICK_LABEL = "SidebarOptionClick";
    public static final String ANALYTICS_DRAWER_CLOSE_CATEGORY = "sidebar_close";
    public static final String ANALYTICS_DRAWER_CLOSE_LABEL = "SidebarClosed";
    public static final String ANALYTICS_USER_VALIDATION_LABEL = "UserValidation";
    public static final String ANALYTICS_LOGIN_CATEGORY= "login";
    public static final String ANALYTICS_USER_LOGIN_LABEL = "UserLogin";
    public static final String ANALYTICS_COURSE_OPEN_CATEGORY = "course_open";
    public static final String ANALYTICS_COURSE_CLICK_CATEGORY = "course_click";
    public static final String ANALYTICS_COURSE_CLOSE_CATEGORY = "course_close";
    public static final String ANALYTICS_NODE_OPEN_CATEGORY = "node_open";
    public static final String ANALYTICS_NODE_CLICK_CATEGORY = "node_click";
    public static final String ANALYTICS_NODE_CLOSE_CATEGORY = "node_close";
    public static final String ANALYTICS_QUIZ_OPEN_CATEGORY= "quiz_open";
    public static final String ANALYTICS_QUIZ_SELECT_CATEGORY = "quiz_option_select";
    public static final String ANALYTICS_QUIZ_SUBMIT_CATEGORY= "quiz_submit";


    public static final String ANALYTICS_ACTIVITY_START_CATEGORY= "activity_start";
    public static final String ANALYTICS_ACTIVITY_STOP_CATEGORY= "activity_stop";
    public static final String ANALYTICS_ACTIVITY_RESUME_CATEGORY= "activity_resume";
    public static final String ANALYTICS_ACTIVITY_PAUSE_CATEGORY= "activity_pause";
    public static final String ANALYTICS_HOTSPOT_OPEN_CATEGORY= "hotspot_open";
    public static final String ANALYTICS_HOTSPOT_SELECT_CATEGORY= "hotspot_select";
    public static final String ANALYTICS_HOTSPOT_CLOSE_CATEGORY= "hotspot_close";

    public static final String ANALYTICS_ARTICLE_OPEN_CATEGORY= "article_open";
    public static final String ANALYTICS_ARTICLE_CLOSE_CATEGORY= "article_close";

    public static final String ANALYTICS_IOT_OPEN_CATEGORY= "image_over_text_open";
    public static final String ANALYTICS_IOT_CLOSE_CATEGORY= "image_over_text_close";

    public static final String ANALYTICS_TOI_OPEN_CATEGORY= "text_over_image_open";
    public static final String ANALYTICS_TOI_CLOSE_CATEGORY= "text_over_image_close";

    public static final String ANALYTICS_VIDEO_WITH_TEXT_OPEN_CATEGORY= "video_with_text_open";
    public static final String ANALYTICS_VIDEO_WITH_TEXT_CLOSE_CATEGORY= "video_with_text_close";

    /**
     * Paired relation words, usually read against a reference point.
     */
    public static final String CONDITION_AFTER = "after";
    public static final String CONDITION_BEFORE = "before";

    //Shared Prefs Keys
    public static final String FCM_FIRST_NAME = "first_name";
    /**
     * Keys for stored profile fields; FCM_USER_ID "user_id" has the same text as EXTRA.USERID.
     */
    public static final String FCM_FULL_NAME = "full_name";
    public static final String FCM_ORG_NAME = "organisation_name";
    public static final String FCM_MOBILE_NUMBER = "mobile_number";
    public static final String FCM_USER_ID = "user_id";

    public static final String ANS_STRING_SEPARATOR = "__,,__";
    /**
     * A String, not a number: Double.toString(100.0) and Float.toString(100f) both give "100.0"
     * and match, but Integer.toString(100) gives "100" and does not.
     */
    public static final String NODE_COMPLETED = "100.0";
    /**
     * 60000, which is one minute when read as milliseconds, as the name says.
     */
    public static final int ALARM_SYNC_MS = 60000;

    /**
     * Three distinct consecutive ints, kept apart from one another so that each can be matched on
     * its own.
     */
    public static final int ALARM_ACCESS_TOKEN = 1003;
    public static final int ALARM_REFRESH_TOKEN = 1004;
    public static final int ALARM_SYNC = 1005;

    //-----------------------FEEDBACK PROBE BOT ------------------------//
    public static final String FEEDBACK_BOT_REFID = "feedback_bot_refid";
    public static final String FEEDBACK_BOT_TYPE = "feedback_bot_type";
    public static final String FEEDBACK_BOT_INTRO = "feedback_bot_intro";

    //DATABASE AND NODE TYPE
    public static final String NODE_TYPE_META = "meta";
    /**
     * NODE_TYPE_MODULE holds "node", the same text as NODE, so both match the same value.
     */
    public static final String NODE_TYPE_MODULE = "node";
    public static final String NODE_TYPE_ARTICLE = "article";
    public static final String NODE_TYPE_QUIZ = "quiz";
    public static final String NODE_TYPE_FEEDBACK = "feedback";
    public static final String NODE_TYPE_BOT = "bot";
    public static final String NODE_TYPE_INPUTS = "inputs";
    public static final String NODE_TYPE_SCORM = "scorm";
    public static final String GROUP_UNDEFINED = "Undefined";
    /**
     * Lists ten templates; accordion, retail_article_group, text_with_background_image and
     * icon_over_text are absent, so a membership test returns false for them. final fixes only the
     * array reference, and any caller can still overwrite its elements.
     */
    public static final String[] TEMPLATES = {TEMPLATE_MCQ_TYPE, TEMPLATE_HOTSPOTS_TYPE,
            TEMPLATE_IOT_ARTICLE_TYPE, TEMPLATE_TOI_ARTICLE_TYPE,
            TEMPLATE_MCQ_IMAGE_TYPE, TEMPLATE_TWO_QUIZ_OPTION_TYPE,
            TEMPLATE_VIDEO_WITH_TEXT_TYPE, TEMPLATE_TEXT_ONLY_TYPE,
            TEMPLATE_MATCH_THE_FOLLOWING_TYPE, TEMPLATE_MCQ_MULTIPLE_ANS_TYPE};


    /**
     * Feedback and bot node types; FEEDBACK_TEMPLATES below holds five values compared exactly,
     * including the capitalised "Stars".
     */
    public static final String[] FEEDBACK_NODES = {NODE_TYPE_FEEDBACK, NODE_TYPE_BOT};
    public static final String[] FEEDBACK_TEMPLATES = {TEMPLATE_FEEDBACK_STARS, TEMPLATE_FEEDBACK_THUMBS,
            TEMPLATE_FEEDBACK_EMOTIONS, TEMPLATE_FEEDBACK_MULTIPLE_CHOICE, TEMPLATE_FEEDBACK_TEXT};

    /**
     * Field-name lists; their order matters only to code that reads them by index.
     */
    public static final String[] ORGANIZATION_FIELDS = {"coins", "badges", "name", "theme", "menu_list", "forum_moderated"};
    public static final String[] PROFILE_ME_FIELDS = {"views", "coins", "gems", "badge", "certificates_count", "rank"};
    public static final String[] PROFILE_REQ_USER = {"refid","name", "phone", "email", "profile_pic", "user_points", "certificates_count"};
    public static final String[] PROFILE_REQ_ORG = {"name", "refid"};
    public static final String[] PROFILE_REQ_ACTIVITY = {"programs_assigned", "views", "certificates_count", "rank"};
    public static final String[] PROFILE_REQ_ENGAGEMENT = {"for", "for_type", "what", "which", "whose", "whose_type", "choice", "who", "frequency", "organization", "assigned", "timestamp","title"};
    public static final String[] PROFILE_REQ_LEARNING = {"progress", "highest_score", "which"};
    public static final String[] PROFILE_CERTIFICATES_LEARNING = {"certificates"};

    /**
     * Index-aligned with EMOTIONS_IMAGES and EMOTIONS_IMAGES_ACTIVE: Integer.parseInt("3") gives
     * 3, which selects R.drawable.smile and R.drawable.smile_active.
     */
    public static final String[] EMOTIONS_VALUES = {"0","1","2","3","4"};

    public static final String EMOTIONS_CRY = "0";
    public static final String EMOTIONS_BAD = "1";
    public static final String EMOTIONS_POKER = "2";
    public static final String EMOTIONS_SMILE = "3";
    public static final String EMOTIONS_HAPPY = "4";

    public static final String PRODUCT_DETAILS = "product_details";
    public static final String IS_FORCE_UPDATE = "is_force_update";
    public static final String IS_NEW_VERSION = "is_new_version";
    public static final String IS_CONSENT="is_consent";
    public static final String IS_ONBOARDING="is_onboarding";
    public static final String IS_BOOKMARK = "is_bookmark";
    public static final String CONTENT_TABLE = "content_table";

    public static final int QUIZ_TIME_ANIMATION = 500;
    public static final String A_TIME = "assessment_time";
    public static final String Q_TIME = "quiz_time";

    /**
     * Five drawable ids in the same order as EMOTIONS_IMAGES_ACTIVE, so one index picks the
     * inactive and active forms of the same face.
     */
    public static final int[] EMOTIONS_IMAGES = {R.drawable.cry, R.drawable.bad, R.drawable.poker, R.drawable.smile, R.drawable.happy};

    public static final int[] EMOTIONS_IMAGES_ACTIVE = {R.drawable.cry_active, R.drawable.bad_active, R.drawable.poker_active, R.drawable.smile_active, R.drawable.happy_active};

    /**
     * Five R.color ids, not colour values; turning one into an ARGB int needs a resource lookup
     * such as ContextCompat.getColor.
     */
    public static final int[] POLLS_RATING_COLORS = {R.color.colorEngagementRating1, R.color.colorEngagementRating2, R.color.colorEngagementRating3, R.color.colorEngagementRating4, R.color.colorEngagementRating5};

    public static final String POLL_VOTE_LIKE = "like";
    public static final String POLL_VOTE_DISLIKE = "dislike";

    /**
     * Holds only four of the seven poll template values; mcq, rating and votes are left out, so a
     * membership test returns false for them.
     */
    public static final String[] POLL_TEMPLATES = {POLL_TEMPLATE_LIKE_DISLIKE, POLL_TEMPLATE_OPINION_METER, POLL_TEMPLATE_TAKE_PICK, POLL_TEMPLATE_FREE_TEXT};

    public static final String MTF_LEFT = "left";
    public static final String MTF_RIGHT = "right";
    /**
     * Match-the-following state markers, each a separate "mtf_" string so that none equals
     * another.
     */
    public static final String MTF_ENABLE = "mtf_enable";
    public static final String MTF_DISABLE = "mtf_disable";
    public static final String MTF_TRUE = "mtf_true";
    public static final String MTF_FALSE = "mtf_false";
    public static final String MTF_ATTEMPT = "mtf_attempt";

    public static final String SWIPE_DIRECTION_BACKWARD = "backward";
    public static final String SWIPE_DIRECTION_FORWARD = "forward";
    public static final String SWIPE_DIRECTION_HERE = "here";

    /**
     * Not final, so any code can reassign it at runtime and every later reader sees the new value.
     */
    public static String DEFAULT_CHANNEL_ID ="default_channel_id";
    //--------------------- Bottom navigation drawer tabs ----------------------------//

    public static final int[] DRAWER_IMAGES = {R.drawable.ic_menu_bookmark, R.drawable.ic_menu_settings, R.drawable.ic_menu_help,
            R.drawable.ic_menu_logout};

    // QuizActivity
    public static final String QUIZ_OPTIONS = "options";
    /**
     * "question_text" differs from EXTRA.QUESTION ("question").
     */
    public static final String QUIZ_QUESTION = "question_text";

    /**
     * Uses the C-style array declarator, which Java accepts and treats the same as int[]; it holds
     * four ids in order.
     */
    public static final int ONBOARDING_IMAGES[] = {R.drawable.onboarding_icon_1,R.drawable.onboarding_icon_2,R.drawable.onboarding_icon_3,R.drawable.onboarding_icon_4};
    public static final String TEXT_BODY="text_body";

    public static final String POST="post";

    public static final String LINK="link";
    /**
     * Index 0 is the gallery icon and index 1 the camera icon; a chooser built from this array
     * gets that order.
     */
    public static final int[] CHANGE_PIC = {R.drawable.change_pic_gallery,R.drawable.change_pic_camera};
}
