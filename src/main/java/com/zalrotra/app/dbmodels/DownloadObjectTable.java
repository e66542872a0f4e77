package com.zalrotra.app.dbmodels;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.activeandroid.util.SQLiteUtils;

import java.util.Arrays;
import java.util.List;

@Table(name = "DownloadObjectTable")
public class DownloadObjectTable extends Model {

    @Column(name = "timeStamp")
    public Long timeStamp;

    @Column(name = "refId")
    public String refId;

    @Column(name = "parentRefId")
    public String parentRefId;

    @Column(name = "courseRefId")
    public String courseRefId;

    @Column(name = "objectType")
    public String objectType;

    @Column(name = "name")
    public String name;

    @Column(name = "extension")
    public String extension;

    @Column(name = "url")
    public String url;

    /**
     * New rows start as not downloaded, so they show up in getFailedDownloadObject until marked.
     */
    @Column(name = "isDownloaded")
    public boolean isDownloaded = false;

    /**
     * Method for delete download objects of a course
     *
     * @param courseRefId courseRefId
     */
    public static void deleteModule(String courseRefId) {
        // Runs the same query as deleteProgram(String); both remove every object of the course.
        new Delete().from(DownloadObjectTable.class).where("courseRefId = ?", courseRefId).execute();
    }

    /**
     * Method for delete a download object
     *
     * @param refId refId
     */
    public static void delete(String refId) {
        new Delete().from(DownloadObjectTable.class).where("refId = ?", refId).execute();
    }

    /**
     * Method for delete download objects of a course
     *
     * @param courseRefId courseRefId
     */
    public static void deleteProgram(String courseRefId) {
        new Delete().from(DownloadObjectTable.class).where("courseRefId = ?", courseRefId).execute();
    }

    /**
     * Method for delete download objects of several courses
     *
     * @param courseRefIds courseRefIds
     */
    public static void deleteProgram(String[] courseRefIds) {
        // Builds a quoted IN list from the array, e.g. {"c1","c2"} becomes "[c1, c2]", then
        // "c1,c2", then "'c1','c2'". Ids must not contain commas, spaces or brackets, since those
        // are stripped or split on. Single quotes are doubled. An empty array yields IN ('').
        String courseId = Arrays.asList(courseRefIds).toString();
        courseId = courseId.replace("[", "").replace("]", "").replace(" ", "");
        String user = "'" + courseId.replace("'", "''").replace(",", "','") + "'";
        SQLiteUtils.rawQuery(NodeTable.class, "Delete from DownloadObjectTable WHERE courseRefId IN (" + user + ")", null);

    }

    /**
     * Method for get download object by name and type
     *
     * @param name       name
     * @param objectType objectType
     * @return download object
     */
    public static DownloadObjectTable getDownloadObject(String name, String objectType) {
        // Both name and objectType must match. With several matches only the first is returned.
        return new Select().from(DownloadObjectTable.class).where("name = ?", name).where("objectType = ?", objectType).executeSingle();
    }

    /**
     * Method for get download objects of a course that are not downloaded
     *
     * @param courseRefId courseRefId
     * @return List
     */
    public static List<DownloadObjectTable> getFailedDownloadObject(String courseRefId) {
        // Returns objects never attempted as well as failed ones, since both keep isDownloaded
        // false.
        return new Select().from(DownloadObjectTable.class).where("courseRefId = ?", courseRefId).where("isDownloaded = ?", false).execute();
    }

    /**
     * Method for get all download objects of a course
     *
     * @param courseRefId courseRefId
     * @return List
     */
    public static List<DownloadObjectTable> getAllDownloadListByCourseId(String courseRefId) {
        return new Select().from(DownloadObjectTable.class).where("courseRefId = ?", courseRefId).execute();
    }

    /**
     * Method for get all download list size for course
     *
     * @param courseRefId courseRefId
     * @return count
     */
    public static int getAllDownloadListSize(String courseRefId) {
        // Counts all objects of the course, downloaded or not.
        return new Select().from(DownloadObjectTable.class).where("courseRefId = ?", courseRefId).count();
    }
}
