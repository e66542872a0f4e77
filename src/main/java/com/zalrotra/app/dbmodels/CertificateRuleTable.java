/*
 * Stores certificate rules in the CertificateRule table through ActiveAndroid and provides static
 * queries over them. Each row ties a rule to a program, a module and a certificate, together with
 * the event, score and time bound that decide whether it applies, and an isGranted flag. Lookups
 * filter by module, program or rule id, and getMaxRuleForScored picks the best rule a score
 * reaches. Deletes go either through a raw IN query built from placeholders and bindArgs, or
 * through an ActiveAndroid Delete for one module.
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

@Table(id = "_id", name = "CertificateRule")
public class CertificateRuleTable extends Model implements Serializable {
    @Column(name = "rule")
    public String rule;
    @Column(name = "isGranted")
    public boolean isGranted;
    @Column(name = "programRefId")
    public String programRefId;
    @Column(name = "moduleRefId")
    public String moduleRefId;
    @Column(name = "certRefId")
    public String certRefId;
    @Column(name = "certName")
    public String certName;
    @Column(name = "ruleRefId")
    public String ruleRefId;
    @Column(name = "ruleEvent")
    public String ruleEvent;
    @Column(name = "ruleScore")
    public int ruleScore;
    @Column(name = "ruleTakes")
    public String ruleTakes;
    @Column(name = "certIcon")
    public String certIcon;
    /**
     * getMaxRuleForScored compares this against the caller's value, and a stored 0 means the rule
     * has no time bound.
     */
    @Column(name = "ruleAbsTime")
    public Long ruleAbsTime;

    public static List<CertificateRuleTable> getNonGrantedRulesByModuleRefId(String moduleRefId) {
        return new Select()
                .from(CertificateRuleTable.class)
                .where("moduleRefId = ?", moduleRefId)
                .where("isGranted = ?", false)
                .execute();
    }

    public static List<CertificateRuleTable> getAllRulesByModuleRefId(String moduleRefId) {
        return new Select()
                .from(CertificateRuleTable.class)
                .where("moduleRefId = ?", moduleRefId)
                .execute();
    }

    /**
     * Grouping on moduleRefId gives one row per module of the program, so the list size is the
     * number of modules that carry rules; SQLite decides which rule stands for each module.
     */
    public static List<CertificateRuleTable> getUniqueRulesByCourseCount(String programRefId) {
        return new Select().distinct()
                .from(CertificateRuleTable.class)
                .groupBy("moduleRefId")
                .where("programRefId = ?", programRefId)
                .execute();
    }

    public static int getAllRules() {
        return new Select()
                .from(CertificateRuleTable.class)
                .count();
    }

    public static int getAllRulesByCourseCount(String programRefId) {
        return new Select()
                .from(CertificateRuleTable.class)
                .where("programRefId = ?", programRefId)
                .count();
    }

    public static int getAllRulesByModuleCount(String programRefId, String moduleRefId) {
        return new Select()
                .from(CertificateRuleTable.class)
                .where("programRefId = ?", programRefId)
                .where("moduleRefId = ?", moduleRefId)
                .count();
    }

    public static CertificateRuleTable getRuleByRefId(String ruleRefId) {
        return new Select()
                .from(CertificateRuleTable.class)
                .where("ruleRefId = ?", ruleRefId)
                .executeSingle();
    }

    /**
     * Returns the highest-scoring rule of the module and event whose ruleScore does not exceed
     * score and whose ruleAbsTime is at or after longitude or is 0, or null when none qualifies.
     * With rules scored 50, 70 and 90 and a score of 75, the 90 rule is filtered out, DESC
     * ordering puts 70 first, and executeSingle returns it.
     */
    public static CertificateRuleTable getMaxRuleForScored(String moduleRefId, float score, String event, Long longitude) {
        return new Select()
                .from(CertificateRuleTable.class)
                .where("(moduleRefId = ? and ruleScore <= ? and ruleEvent = ?) AND (ruleAbsTime >= ? or ruleAbsTime == 0 )", moduleRefId, score, event, longitude)
                .orderBy("ruleScore DESC")
                .executeSingle();
    }

    /**
     * Each id gets its own ? so it is bound as an argument rather than spliced into the SQL; for
     * ["p1","p2"] the statement ends in IN (?,?).
     */
    public static void deleteByCourseId(String[] refids) {
        String[] args = bindArgs(Arrays.asList(refids));
        SQLiteUtils.rawQuery(CertificateRuleTable.class, "Delete from CertificateRule WHERE programRefId IN (" + placeholders(args.length) + ")", args);
    }

    /**
     * Returns count question marks joined by commas, e.g. 3 gives ?,?,? and 0 gives an empty
     * string.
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
     * Copies the ids into an array for binding; String.valueOf turns a null element into the text
     * null.
     */
    private static String[] bindArgs(List<String> ids) {
        String[] args = new String[ids.size()];
        for (int i = 0; i < args.length; i++) {
            args[i] = String.valueOf(ids.get(i));
        }
        return args;
    }

    /**
     * First rule of the module for the given event that is not yet granted, or null if there is
     * none.
     */
    public static CertificateRuleTable getRuleForStartedNotGranted(String moduleId, String event) {
        return new Select()
                .from(CertificateRuleTable.class)
                .where("moduleRefId = ? AND isGranted = ? AND ruleEvent = ?", moduleId, false, event)
                .executeSingle();
    }

    public static void deleteByModuleId(String refid) {
        new Delete()
                .from(CertificateRuleTable.class)
                .where("moduleRefId = ?", refid)
                .execute();
    }
}
