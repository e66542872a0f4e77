/*
 * Stores granted certificates through ActiveAndroid in the CertificateGrant table, one row per
 * grant with its program, module, the rule and event that earned it, and isSync and isShown flags.
 * Lookups find grants by program, by module and event, or by rule. The count and grouped queries
 * summarise grants per program and module. Unsynced rows are read with isSync false and later
 * marked synced, either singly by ruleRefId or in bulk by programRefId.
 */
package com.zalrotra.app.dbmodels;

import android.text.TextUtils;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.activeandroid.util.SQLiteUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@Table(name = "CertificateGrant", id = "_id")
public class CertificateGrantTable extends Model {

    @Column(name = "certRefId")
    public String certRefId;
    @Column(name = "programRefId")
    public String programRefId;
    @Column(name = "programName")
    public String programName;
    @Column(name = "moduleRefId")
    public String moduleRefId;
    @Column(name = "certName")
    public String certName;
    @Column(name = "certIcon")
    public String certIcon;
    @Column(name = "rule")
    public String rule;
    @Column(name = "ruleRefId")
    public String ruleRefId;
    @Column(name = "ruleEvent")
    public String ruleEvent;
    @Column(name = "viewUrl")
    public String viewUrl;
    /**
     * Defaults to false until set, which is the value the unsynced queries look for.
     */
    @Column(name = "isSync")
    public boolean isSync;
    /**
     * Set for a whole program at once by isShownCertificate.
     */
    @Column(name = "isShown")
    public boolean isShown;
    @Column(name = "timestamp")
    public long timestamp;


    public static CertificateGrantTable getCertificate(String programRefId) {
        // A program can hold several rows, as the count queries show; executeSingle returns just
        // one of them or null.
        return new Select()
                .from(CertificateGrantTable.class)
                .where("programRefId = ?", programRefId)
                .executeSingle();
    }

    /**
     * Finds the grant earned in a module by a given rule event.
     */
    public static CertificateGrantTable getCertificateByEvent(String moduleRefId, String event) {
        return new Select()
                .from(CertificateGrantTable.class)
                .where("moduleRefId = ? AND ruleEvent = ?", moduleRefId, event)
                .executeSingle();
    }

    public static CertificateGrantTable getCertificateByRuleRefId(String ruleRefId) {
        return new Select()
                .from(CertificateGrantTable.class)
                .where("ruleRefId = ?", ruleRefId)
                .executeSingle();
    }

    /**
     * Booleans are stored as 0 and 1, so the false argument selects rows whose isSync is 0.
     */
    public static List<CertificateGrantTable> getUnSyncCertificates() {
        return new Select()
                .from(CertificateGrantTable.class)
                .where("isSync = ?", false)
                .execute();
    }

    public static List<CertificateGrantTable> getUnSyncCertificates(String programRefId) {
        return new Select()
                .from(CertificateGrantTable.class)
                .where("isSync = ? AND programRefId = ?", false, programRefId)
                .execute();
    }

    /**
     * Keyed by ruleRefId, unlike updateSyncList, which marks a whole program.
     */
    public static void updateSync(String objectRefId, boolean isSynced) {
        new Update(CertificateGrantTable.class)
                .set("isSync = ?", isSynced)
                .where("ruleRefId = ?", objectRefId)
                .execute();
    }

    public static int getAllCertificatesCount(String programRefId) {
        return new Select()
                .from(CertificateGrantTable.class)
                .where("programRefId = ?", programRefId)
                .count();
    }

    public static List<CertificateGrantTable> getAllCertificates() {
        // Every grant, newest first.
        return new Select()
                .distinct()
                .from(CertificateGrantTable.class)
                .orderBy("timestamp DESC")
                .execute();
    }

    /**
     * Counts grants that match both the program and the module.
     */
    public static int getAllGrantCertificatesByModuleCount(String programRefId, String moduleRefId) {
        return new Select()
                .from(CertificateGrantTable.class)
                .where("programRefId = ?", programRefId)
                .where("moduleRefId = ?", moduleRefId)
                .count();
    }

    public static List<CertificateGrantTable> getUniqueGrantByCourseCount(String programRefId) {
        // groupBy moduleRefId gives one row per module that has a grant in the program, so the
        // list size is the number of such modules.
        return new Select()
                .distinct()
                .from(CertificateGrantTable.class)
                .groupBy("moduleRefId")
                .where("programRefId = ?", programRefId)
                .execute();
    }

    /**
     * One row per program that holds any grant.
     */
    public static List<CertificateGrantTable> getProgramList() {
        return new Select()
                .from(CertificateGrantTable.class)
                .groupBy("programRefId")
                .execute();
    }

    public static void updateSyncList(ArrayList<String> certList) {

        // one bound placeholder per program ref id
        String placeholders = TextUtils.join(",", Collections.nCopies(certList.size(), "?"));
        // Each id is bound in order; for example, ["p1","p2"] gives "?,?" with args p1 and p2. An
        // empty list yields IN (), which matches no row.
        String[] args = new String[certList.size()];
        for (int i = 0; i < args.length; i++) {
            args[i] = String.valueOf(certList.get(i));
        }

        // isSync = 1 is the stored form of true, matching what updateSync writes.
        SQLiteUtils.rawQuery(CertificateGrantTable.class,
                "Update CertificateGrant Set isSync = 1 WHERE programRefId IN (" + placeholders + ")",
                args);
    }

    public static void isShownCertificate(String programRefId) {
        // Marks every grant of the program as shown, not just one.
        new Update(CertificateGrantTable.class)
                .set("isShown = ?", true)
                .where("programRefId = ?", programRefId)
                .execute();
    }
}
