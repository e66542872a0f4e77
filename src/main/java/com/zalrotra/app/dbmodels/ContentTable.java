/*
 * Stores content items such as articles, quizzes and feedback in the ContentData table through
 * ActiveAndroid and answers the list, bookmark and search queries over them. Lists are fetched by
 * parent node, template set or object type. Bookmark lookups and article searches join NodesData
 * and CourseData to hide content whose node or course is locked or schedule-locked, or whose node
 * is an evaluation. Bookmark sync is tracked in bookmark_sync_status: updates set it per item or
 * for an id list, and the unsync queries return rows not yet marked true. Bulk updates and deletes
 * bind one placeholder per id from placeholders and bindArgs.
 */
package com.zalrotra.app.dbmodels;

import android.text.TextUtils;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.activeandroid.util.SQLiteUtils;
import com.zalrotra.app.constants.HTConstants;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

@Table(id = "_id", name = "ContentData")
public class ContentTable extends Model implements Serializable {
    @Column(name = "locked")
    public String locked;
    @Column(name = "template")
    public String template;
    @Column(name = "updated")
    public String updated;
    @Column(name = "parent_refid")
    public String parent_refid;
    @Column(name = "name")
    public String name;
    @Column(name = "object_type")
    public String object_type;
    @Column(name = "created")
    public String created;
    @Column(name = "timestamp")
    public long timestamp;
    @Column(name = "org")
    public String org;
    @Column(name = "default_image")
    public String default_image;
    @Column(name = "object_refid")
    public String object_refid;
    @Column(name = "course_id")
    public String course_id;
    @Column(name = "allowed_retakes")
    public int allowed_retakes;
    @Column(name = "allowed_attempts")
    public int allowed_attempts;
    @Column(name = "lang")
    public String lang;
    @Column(name = "score")
    public int score;
    @Column(name = "time")
    public int time;
    /**
     * Stored under the column order_content, which the list queries sort on.
     */
    @Column(name = "order_content")
    public int order;
    @Column(name = "option_randomize")
    public int option_randomize;
    @Column(name = "author")
    public String author;
    @Column(name = "quiz_type")
    public String quiz_type;
    @Column(name = "question_resource")
    public String question_resource;
    @Column(name = "answer_type")
    public String answer_type;
    @Column(name = "show_correct")
    public String show_correct;
    /**
     * Has no column annotation, so it lives only in memory and starts at 0 for every loaded row.
     */
    public int attempted = 0;
    @Column(name = "is_bookmark")
    public boolean is_bookmark;
    @Column(name = "bookmark_sync_status")
    public String bookmark_sync_status;

    /**
     * Returns CardsTable rows, not ContentTable, for the given parent, limited to the templates in
     * HTConstants.TEMPLATES. The IN list gets one ? per template so the whole array binds as
     * arguments; with four templates it reads IN (?,?,?,?).
     */
    public static List<CardsTable> getArticleListbyId(String parentID, boolean isRandom, int noOfQuestions) {
        Character[] qMarks = new Character[HTConstants.TEMPLATES.length];
        List<CardsTable> cardsList;
        for (int i = 0; i < HTConstants.TEMPLATES.length; i++) {
            qMarks[i] = '?';
        }
        String placeHolders = TextUtils.join(",", qMarks);
        // Random mode shuffles with RANDOM(); a noOfQuestions of 0 means no limit, and any other
        // value caps the list at that many cards.
        if (isRandom) {
            if (noOfQuestions != 0)
                cardsList = new Select()
                        .from(CardsTable.class)
                        .where("parent_refid = ?", parentID)
                        .where("template IN (" + placeHolders + ")", HTConstants.TEMPLATES)
                        .orderBy("RANDOM()")
                        .limit(noOfQuestions)
                        .execute();
            else
                cardsList = new Select()
                        .from(CardsTable.class)
                        .where("parent_refid = ?", parentID)
                        .where("template IN (" + placeHolders + ")", HTConstants.TEMPLATES)
                        .orderBy("RANDOM()")
                        .execute();
        } else {
            // Ordered mode matches parentID against the parent column and sorts by order_card.
            cardsList = new Select()
                    .from(CardsTable.class)
                    .where("parent = ?", parentID)
                    .where("template IN (" + placeHolders + ")", HTConstants.TEMPLATES)
                    .orderBy("order_card ASC")
                    .execute();
        }
        return cardsList;
    }

    /**
     * Uses the same placeholder scheme as getArticleListbyId, but over FEEDBACK_TEMPLATES and
     * ContentData rows in order_content order.
     */
    public static List<ContentTable> getFeedbackListbyId(String parentID) {
        Character[] qMarks = new Character[HTConstants.FEEDBACK_TEMPLATES.length];
        for (int i = 0; i < HTConstants.FEEDBACK_TEMPLATES.length; i++) {
            qMarks[i] = '?';
        }
        String placeHolders = TextUtils.join(",", qMarks);
        return new Select()
                .from(ContentTable.class)
                .where("parent_refid = ?", parentID)
                .where("template IN (" + placeHolders + ")", HTConstants.FEEDBACK_TEMPLATES)
                .orderBy("order_content ASC")
                .execute();
    }

    /**
     * Returns only the parent's quiz items whose locked text is exactly false, in display order.
     */
    public static List<ContentTable> getDatabyQuiz(String parentID) {
        return new Select()
                .from(ContentTable.class)
                .where("parent_refid = ?", parentID)
                .where("object_type = ?", "quiz")
                .where("locked = ?", "false")
                .orderBy("order_content ASC")
                .execute();
    }

    public static ContentTable getArticleById(String refId) {
        return new Select()
                .from(ContentTable.class)
                .where("object_refid = ?", refId)
                .executeSingle();
    }

    public static List<ContentTable> getBookMarkedList() {
        // is_bookmark is compared with '1' because ActiveAndroid stores booleans as integers. Only
        // article rows are returned.
        return SQLiteUtils.rawQuery(ContentTable.class, "SELECT * FROM ContentData INNER JOIN NodesData ON NodesData.refid = ContentData.parent_refid INNER JOIN CourseData ON CourseData.refid = ContentData.course_id WHERE NodesData.refid = ContentData.parent_refid AND ContentData.is_bookmark = '1' AND NodesData.locked != 'true' AND ( NodesData.schedule_lock IS NULL OR NodesData.schedule_lock != 'true') AND NodesData.evaluation != 'true' AND CourseData.refid = ContentData.course_id AND CourseData.locked != 'true' AND ( CourseData.schedule_lock IS NULL OR CourseData.schedule_lock != 'true') AND ContentData.locked != 'true' AND ContentData.object_type = 'article'", null);
    }

    public static void updateLockeStatus(String lockStatus, String refId) {
        SQLiteUtils.rawQuery(ContentTable.class, "Update ContentData set locked = ? where object_refid = ?", new String[]{String.valueOf(lockStatus), String.valueOf(refId)});
    }

    public static List<ContentTable> getBookMarkedListSync(String value) {
        return new Select()
                .from(ContentTable.class)
                .where("bookmark_sync_status = ?", value)
                .execute();
    }

    public static void updateBookmarkSync(String refId, String value) {
        new Update(ContentTable.class)
                .set("bookmark_sync_status = ?", value)
                .where("object_refid = ?", refId)
                .execute();
    }

    /**
     * Marks every listed item as synced in one statement, binding each id through its own
     * placeholder.
     */
    public static void updateBookmarkSyncList(ArrayList<String> objectRef) {
        String[] args = bindArgs(objectRef);
        SQLiteUtils.rawQuery(ContentTable.class, "Update ContentData Set bookmark_sync_status = 'true' WHERE object_refid IN (" + placeholders(args.length) + ")", args);
    }

    /**
     * Rows whose status is NULL are not returned, since a != comparison with NULL is never true in
     * SQLite.
     */
    public static List<ContentTable> getUnSyncBookMarkedListSync() {
        return new Select()
                .from(ContentTable.class)
                .where("bookmark_sync_status != ?", "true")
                .execute();
    }

    /**
     * Applies the same rule as the overload above, limited to one course.
     */
    public static List<ContentTable> getUnSyncBookMarkedListSync(String courseId) {
        return new Select()
                .from(ContentTable.class)
                .where("bookmark_sync_status != ? AND course_id = ?", "true", courseId)
                .execute();
    }

    public static void deleteByCourse(String[] refids) {
        String[] args = bindArgs(Arrays.asList(refids));
        SQLiteUtils.rawQuery(ContentTable.class, "Delete from ContentData WHERE course_id IN (" + placeholders(args.length) + ")", args);
    }

    /**
     * Gives count comma-separated question marks, so the IN list always has as many slots as
     * bindArgs supplies values.
     */
    private static String placeholders(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            if (i > 0) sb.append(',');
            sb.append('?');
        }
        return sb.toString();
    }

    /**
     * A null id is bound as the text null because of String.valueOf.
     */
    private static String[] bindArgs(List<String> ids) {
        String[] args = new String[ids.size()];
        for (int i = 0; i < args.length; i++) {
            args[i] = String.valueOf(ids.get(i));
        }
        return args;
    }

    public static void deleteContentListByParentId(String refid) {
        new Delete()
                .from(ContentTable.class)
                .where("parent_refid = ?", refid)
                .execute();
    }


    //KeyStore Search for all Modules
    public static List<ContentTable> searchArticles(String key) {
        // Each single quote is doubled so the key can sit inside the quoted LIKE patterns below;
        // O'Neil becomes O''Neil. The key is trimmed only after that.
        if (key.contains("'")) {
            key = key.replaceAll("'", "''");
        }
        key = key.trim();
        // The key is matched against the article name and the keyword title and value. GROUP BY
        // object_refid collapses several keyword hits into one row per article. Because the joins
        // are inner, an article with no keyword row, node or course row is never found.
        List<ContentTable> cards = SQLiteUtils.rawQuery(ContentTable.class, "SELECT * FROM ContentData INNER JOIN NodesData ON NodesData.refid = ContentData.parent_refid INNER JOIN CourseData ON CourseData.refid = ContentData.course_id INNER JOIN KeyStoreData ON KeyStoreData.parent_refid = ContentData.object_refid WHERE NodesData.refid = ContentData.parent_refid AND NodesData.locked != 'true' AND ( NodesData.schedule_lock IS NULL OR NodesData.schedule_lock != 'true') AND NodesData.evaluation != 'true' AND CourseData.refid = ContentData.course_id AND CourseData.locked != 'true' AND ( CourseData.schedule_lock IS NULL OR CourseData.schedule_lock != 'true') AND ContentData.locked != 'true' AND ContentData.object_type = 'article' AND KeyStoreData.parent_type = 'article' AND ( ContentData.name LIKE '%" + key + "%' OR KeyStoreData.title LIKE '%" + key + "%' OR KeyStoreData.keyvalue LIKE '%" + key + "%') AND ContentData.object_refid = KeyStoreData.parent_refid GROUP BY ContentData.object_refid", null);
        return cards;
    }


    /**
     * Name matches come first; then each keyword hit from KeyStoreTable.searchArticles is mapped
     * back to its article through a map of all articles keyed by object_refid. The containsKey
     * check skips keyword hits whose parent is not an article.
     */
    public static List<ContentTable> searchArticles1(String key) {
        List<ContentTable> cards = SQLiteUtils.rawQuery(ContentTable.class, "SELECT * from ContentData where name like ? AND object_type = 'article'", new String[]{"%" + key + "%"});
        List<ContentTable> cardsAll = SQLiteUtils.rawQuery(ContentTable.class, "SELECT * from ContentData where object_type = 'article'", null);
        List<KeyStoreTable> kstVals = KeyStoreTable.searchArticles(key);
        HashMap<String, ContentTable> articlesMap = new HashMap<>();
        for (int i = 0; i < cardsAll.size(); i++) {
            ContentTable cardnew = cardsAll.get(i);
            articlesMap.put(cardnew.object_refid, cardnew);
        }
        for (int i = 0; i < kstVals.size(); i++) {
            KeyStoreTable kstable = kstVals.get(i);
            if (articlesMap.containsKey(kstable.parent_refid)) {
                cards.add(articlesMap.get(kstable.parent_refid));
            }
        }
        return cards;
    }

    public static List<ContentTable> searchUsingJoin(String key) {
        String pattern = "%" + key + "%";
        // The same pattern is bound three times, once per LIKE. Because of the inner join, an
        // article with no keyword row is not returned even if its name matches.
        List<ContentTable> cards = SQLiteUtils.rawQuery(ContentTable.class, "SELECT * FROM ContentData  INNER JOIN KeyStoreData ON ContentData.object_refid = KeyStoreData.parent_refid WHERE ( ContentData.name like ? OR KeyStoreData.keyvalue like ? OR KeyStoreData.title like ?) AND ContentData.object_type = 'article' GROUP BY ContentData.object_refid", new String[]{pattern, pattern, pattern});
        return cards;
    }
}
