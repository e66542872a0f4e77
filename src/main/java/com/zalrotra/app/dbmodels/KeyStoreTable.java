/*
 * Holds key/value content rows in KeyStoreData, each attached to a parent through parent_refid and
 * parent_type, split into named sections and tagged with a course_id. Reads fetch all of a
 * parent's rows or a single section, or search article rows by text. Deletes clear either one
 * parent or several courses at once, with the course ids bound through generated placeholders.
 */
package com.zalrotra.app.dbmodels;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.activeandroid.util.SQLiteUtils;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

@Table(name = "KeyStoreData",id = "_id")
public class KeyStoreTable extends Model implements Serializable {
    @Column(name = "course_id")
    public String course_id;
    @Column(name = "order_key")
    public int order;
    @Column(name = "parent_refid")
    public String parent_refid;
    @Column(name = "parent_type")
    public String parent_type;
    @Column(name = "keyname")
    public String keyname;
    @Column(name = "keyvalue")
    public String keyvalue;
    @Column(name = "valuetype")
    public String valuetype;
    @Column(name = "section_name")
    public String section_name;
    @Column(name = "timestamp")
    public long timestamp;
    @Column(name = "title")
    public String title;
    @Column(name = "title_display")
    public String title_display;

    public static List<KeyStoreTable> getDataById(String articleId)
    {
        return new Select().from(KeyStoreTable.class).where("parent_refid = ?",articleId).execute();
    }
    public static List<KeyStoreTable> searchArticles(String searchTerm)
    {
        // Wraps the term in % on both sides so that it can match anywhere in title or keyvalue,
        // e.g. "heat" finds "Preheating". SQLite's LIKE ignores ASCII case, and a % or _ typed
        // into the term still acts as a wildcard. Only rows whose parent_type is 'article' are
        // searched.
        return SQLiteUtils.rawQuery(KeyStoreTable.class,"SELECT DISTINCT * from KeyStoreData WHERE (title like ? OR keyvalue like ?) AND parent_type = 'article'",new String[]{"%"+searchTerm+"%","%"+searchTerm+"%"});
    }
    public static List<KeyStoreTable> getDataByIdSection(String articleId,String section_name)
    {
        // Works like getDataById but keeps only the rows in the named section.
        return new Select().from(KeyStoreTable.class).where("parent_refid = ?",articleId).where("section_name = ?",section_name).execute();
    }
    public static void deleteDataById(String articleId)
    {
        // A null id skips the delete, so no query runs for it.
        if(articleId!=null) {
            new Delete().from(KeyStoreTable.class).where("parent_refid = ?", articleId).execute();
        }
    }
    public static void deleteByCourse(String[] ids)
    {
        // Uses one ? per id, and the ids are bound in order, so the number of ids can vary from
        // call to call.
        SQLiteUtils.rawQuery(KeyStoreTable.class,"Delete from KeyStoreData WHERE course_id IN ("+placeholders(ids.length)+")",ids);
    }
    /**
     * Builds count question marks joined by commas, e.g. 2 gives "?,?" and 0 gives "".
     */
    private static String placeholders(int count)
    {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            if (i > 0) sb.append(',');
            sb.append('?');
        }
        return sb.toString();
    }
}
