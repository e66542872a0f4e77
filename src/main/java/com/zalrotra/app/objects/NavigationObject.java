/*
 * Plain bean for one navigation entry holding its own name, refid, type and level, its parent's
 * name and refid, a locked value and a nextType; it has no JSON annotations, so any mapping relies
 * only on its getters and setters.
 */
package com.zalrotra.app.objects;

public class NavigationObject {
    private int level;
    /**
     * locked is a String, not a boolean, so callers compare its text instead of testing a flag,
     * and an unset value is null.
     */
    private String locked;
    private String name;
    private String nextType;
    private String parent_name;
    private String parent_refid;
    private String refid;
    private String type;

    public int getLevel() {
        return this.level;
    }

    public String getLocked() {
        return this.locked;
    }

    public String getName() {
        return this.name;
    }

    public String getNextType() {
        return this.nextType;
    }

    public String getParent_name() {
        return this.parent_name;
    }

    public String getParent_refid() {
        return this.parent_refid;
    }

    public String getRefid() {
        return this.refid;
    }

    public String getType() {
        return this.type;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setLocked(String locked) {
        this.locked = locked;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNextType(String nextType) {
        this.nextType = nextType;
    }

    public void setParent_name(String parent_name) {
        this.parent_name = parent_name;
    }

    public void setParent_refid(String parent_refid) {
        this.parent_refid = parent_refid;
    }

    public void setRefid(String refid) {
        this.refid = refid;
    }

    public void setType(String type) {
        this.type = type;
    }
}
