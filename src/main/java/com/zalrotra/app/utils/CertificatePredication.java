/*
 * Decides whether an event on a content node earns a certificate and, if so, records the grant.
 * Events other than "scored" look up a rule for the node and event that has not been granted yet.
 * That rule is checked against the node's progress for completed, or against the event itself for
 * started. Scored events look up the highest rule the node's score qualifies for, then check
 * score, retakes and deadline. When a rule passes, a new CertificateGrantTable row is saved with
 * an achievements JSON, and the rule is marked granted, saved and returned; every other outcome
 * returns null.
 */
package com.zalrotra.app.utils;

import com.google.gson.Gson;
import com.zalrotra.app.dbmodels.CertificateGrantTable;
import com.zalrotra.app.dbmodels.CertificateRuleTable;
import com.zalrotra.app.dbmodels.NodeTable;
import com.zalrotra.app.objects.DownSyncObject;

import timber.log.Timber;

public class CertificatePredication {
    public static CertificateRuleTable predictCertificate(String nodeRefId, String event)
    {
        // A null or empty node id, or an id with no stored node, yields null before any rule
        // lookup.
        if(nodeRefId==null || nodeRefId.length()==0)
            return null;

        NodeTable node = NodeTable.getNodesDatabyId(nodeRefId);
        if(node==null)
            return null;

        // event must be non-null here, since it is compared before any null check. Only the
        // literal "scored", in any letter case, takes the score path.
        if(!event.equalsIgnoreCase("scored"))
        {
            CertificateRuleTable rule = CertificateRuleTable.getRuleForStartedNotGranted(nodeRefId,event);
            if(rule!=null)
            {
                // A rule time of 0 means no deadline. Otherwise a grant is allowed only while the
                // rule time is at or after the current timestamp.
                long abs_time = rule.ruleAbsTime;

                CertificateGrantTable certGrant = null;
                if(rule.ruleEvent.equalsIgnoreCase("completed"))
                {
                    // progress must parse as a float; a null or non-numeric value throws out of
                    // this method, because this branch has no try. Only 100 or more counts as
                    // complete, so "99.5" returns null.
                    Float progress = Float.parseFloat(node.progress);
                    if(progress!=null && progress>=100.0f)
                    {
                        if (abs_time == 0 || abs_time >= HTUtils.getTimeStamp()) {
                            // An existing grant for this rule means it was already awarded, so
                            // null is returned rather than a duplicate row.
                            CertificateGrantTable grantTable = CertificateGrantTable.getCertificateByRuleRefId(rule.ruleRefId);
                            if (grantTable == null)
                            {
                                certGrant = new CertificateGrantTable();
                                certGrant.programRefId = rule.programRefId;
                                certGrant.moduleRefId = rule.moduleRefId;
                                certGrant.certRefId = rule.certRefId;
                                certGrant.ruleEvent = rule.ruleEvent;
                                certGrant.ruleRefId = rule.ruleRefId;
                                // New grants start unsynced and unshown, stamped with the current
                                // time.
                                certGrant.isSync = false;
                                certGrant.isShown = false;
                                certGrant.timestamp = HTUtils.getTimeStamp();

                                certGrant.certName = rule.certName;
                                certGrant.certIcon = rule.certIcon;

                                DownSyncObject.Achievements achievements = new DownSyncObject.Achievements();
                                // The achievements object records the grant time, event, rule id
                                // and certificate id, and is stored as JSON in the grant's rule
                                // field.
                                achievements.setAbs_time(""+certGrant.timestamp);
                                achievements.setEvent(certGrant.ruleEvent);
                                achievements.setRefid(certGrant.ruleRefId);
                                // A score of "-1" is left out of the achievements, as is a null
                                // score.
                                if(node.score!=null && !node.score.equalsIgnoreCase("-1"))
                                    achievements.setScore(node.score);
                                achievements.setCert_refid(certGrant.certRefId);

                                Gson gson = new Gson();
                                certGrant.rule = gson.toJson(achievements);
                            }
                            else
                            {
                                return null;
                            }
                        }
                        else
                        {
                            return null;
                        }
                    }
                    else
                    {
                        return null;
                    }
                }
                else if(rule.ruleEvent.equalsIgnoreCase("started"))
                {
                    // For a rule on started, only an incoming event of "started" grants. Any other
                    // non-empty event leaves certGrant null, and the method returns null at the
                    // end.
                    if(event!=null && event.length()>0)
                    {
                        if (event.equalsIgnoreCase("started")) {
                            if (abs_time == 0 || abs_time >= HTUtils.getTimeStamp()) {
                                CertificateGrantTable grantTable = CertificateGrantTable.getCertificateByRuleRefId(rule.ruleRefId);
                                if (grantTable == null)
                                {
                                    certGrant = new CertificateGrantTable();
                                    certGrant.programRefId = rule.programRefId;
                                    certGrant.moduleRefId = rule.moduleRefId;
                                    certGrant.certRefId = rule.certRefId;
                                    certGrant.ruleEvent = rule.ruleEvent;
                                    certGrant.ruleRefId = rule.ruleRefId;
                                    certGrant.isSync = false;
                                    certGrant.isShown = false;
                                    certGrant.timestamp = HTUtils.getTimeStamp();

                                    DownSyncObject.Achievements achievements = new DownSyncObject.Achievements();
                                    achievements.setAbs_time(""+certGrant.timestamp);
                                    achievements.setEvent(certGrant.ruleEvent);
                                    achievements.setRefid(certGrant.ruleRefId);
                                    achievements.setCert_refid(certGrant.certRefId);

                                    Gson gson = new Gson();
                                    certGrant.rule = gson.toJson(achievements);

                                    certGrant.certName = rule.certName;
                                    certGrant.certIcon = rule.certIcon;
                                } else
                                    return null;
                            } else
                                return null;
                        }
                    }
                    else
                    {
                        return null;
                    }
                }

                // certGrant is null here when the rule event is neither completed nor started, and
                // then nothing is saved.
                if(certGrant!=null)
                {
                    certGrant.save();

                    rule.isGranted = true;
                    rule.save();

                    return rule;
                }
            }
        }
        else
        {
            try
            {
                // A null or empty score yields null. Any parse or lookup failure inside this try
                // is logged and also yields null.
                if (node.score != null && node.score.length() != 0)
                {
                    float scoreValue = Float.parseFloat(node.score);
                    float retakes = Float.parseFloat(""+node.attempted_retakes);

                    Gson gson = new Gson();
                    CertificateGrantTable certGrant = CertificateGrantTable.getCertificateByEvent(nodeRefId,event);
                    // The rule lookup receives the score and the current timestamp. A missing
                    // rule, or one already granted, ends with null.
                    CertificateRuleTable rule = CertificateRuleTable.getMaxRuleForScored(nodeRefId,scoreValue,event, HTUtils.getTimeStamp());
                    if(rule==null)
                        return null;

                    if(rule.isGranted)
                        return null;

                    // With no earlier grant for this node and event, the rule's thresholds decide.
                    // With an earlier grant, only a score higher than the one it recorded leads to
                    // a new grant.
                    if(certGrant==null && rule!=null)
                    {
                        // A rule retake limit that is missing, empty, 0 or unparsable allows any
                        // number of retakes.
                        float rule_retakes = 0;
                        if(rule!=null && rule.ruleTakes!=null && rule.ruleTakes.length()!=0)
                        {
                            try
                            {
                                rule_retakes = Float.parseFloat(rule.ruleTakes);
                            }
                            catch (Exception ex)
                            {
                                Timber.d("Error" + ex.toString());
                            }
                        }

                        long abs_time = rule.ruleAbsTime;

                        // Example: score 85, rule score 80, rule takes "3", 2 retakes and rule
                        // time 0 pass all three checks and produce a grant; with 4 retakes the
                        // method returns null.
                        if(scoreValue>=rule.ruleScore && (rule_retakes==0 || rule_retakes>=retakes) && (abs_time==0 || abs_time>=HTUtils.getTimeStamp()))
                        {
                            certGrant = new CertificateGrantTable();
                            certGrant.programRefId = rule.programRefId;
                            certGrant.moduleRefId = rule.moduleRefId;
                            certGrant.certRefId = rule.certRefId;
                            certGrant.ruleEvent = rule.ruleEvent;
                            certGrant.ruleRefId = rule.ruleRefId;
                            certGrant.isSync = false;
                            certGrant.isShown = false;
                            certGrant.timestamp = HTUtils.getTimeStamp();

                            certGrant.certName = rule.certName;
                            certGrant.certIcon = rule.certIcon;

                            if(certGrant!=null)
                            {
                                DownSyncObject.Achievements achievements = new DownSyncObject.Achievements();
                                achievements.setAbs_time(""+certGrant.timestamp);
                                achievements.setEvent(certGrant.ruleEvent);
                                achievements.setRefid(certGrant.ruleRefId);
                                achievements.setCert_refid(certGrant.certRefId);
                                achievements.setScore(node.score);

                                certGrant.rule = gson.toJson(achievements);
                            }

                            certGrant.save();

                            // Flagging and saving the rule makes later calls for it return null at
                            // the isGranted check above.
                            rule.isGranted = true;
                            rule.save();

                            return rule;
                        }
                    }
                    else
                    {
                        // The earlier grant's stored JSON supplies its score. A grant whose
                        // achievements carry no score is never replaced.
                        DownSyncObject.Achievements achievements = gson.fromJson(certGrant.rule,DownSyncObject.Achievements.class);
                        if(achievements.getScore()!=null && achievements.getScore().length()>0)
                        {
                            float certScore = Float.parseFloat(achievements.getScore());
                            // Example: a stored score of "70" and a new score of 85 create a
                            // second grant row, leaving the earlier row unchanged, and its
                            // achievements score is "85.0", the float's string form. A new score
                            // of 70 or less returns null. The rule's score threshold and deadline
                            // are not checked on this path.
                            if(certScore<scoreValue)
                            {
                                certGrant = new CertificateGrantTable();
                                certGrant.programRefId = rule.programRefId;
                                certGrant.moduleRefId = rule.moduleRefId;
                                certGrant.certRefId = rule.certRefId;
                                certGrant.ruleEvent = rule.ruleEvent;
                                certGrant.ruleRefId = rule.ruleRefId;
                                certGrant.isSync = false;
                                certGrant.isShown = false;
                                certGrant.timestamp = HTUtils.getTimeStamp();

                                certGrant.certName = rule.certName;
                                certGrant.certIcon = rule.certIcon;

                                if(certGrant!=null)
                                {
                                    achievements = new DownSyncObject.Achievements();
                                    achievements.setAbs_time(""+certGrant.timestamp);
                                    achievements.setEvent(certGrant.ruleEvent);
                                    achievements.setRefid(certGrant.ruleRefId);
                                    achievements.setCert_refid(certGrant.certRefId);
                                    achievements.setScore(scoreValue + "");

                                    certGrant.rule = gson.toJson(achievements);
                                }

                                certGrant.save();

                                rule.isGranted = true;
                                rule.save();

                                return rule;
                            }
                        }
                    }
                }
            }
            catch (Exception ex)
            {
                Timber.d("Error" + ex.toString());
            }
        }
        return null;
    }
}
