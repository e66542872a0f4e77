/*
 * Maps a gamification reply: code, status and message around a Data payload that holds the user's
 * totals, per-course rewards and an organization object. Each Courses entry lists Nodes with their
 * own totals and added coins, and a node's gem reuses the Gem type from ModuleUnitObject. All
 * nested classes are static, so Jackson can create them directly, and unknown keys are ignored at
 * each level.
 */
package com.zalrotra.app.objects;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GamificationPatchObject {
    /**
     * All four top-level fields are public and also have accessors; Jackson binds each to the JSON
     * key of the same name.
     */
    public String code;
    public Data data;
    public String message;
    public String status;

    public String getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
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

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Data{
        public List<Courses> courses;
        public Organization organization;
        public User user;

        public List<Courses> getCourses() {
            return courses;
        }

        public Organization getOrganization() {
            return organization;
        }

        public User getUser() {
            return user;
        }

        public void setCourses(List<Courses> courses) {
            this.courses = courses;
        }

        public void setOrganization(Organization organization) {
            this.organization = organization;
        }

        public void setUser(User user) {
            this.user = user;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class User{
        public int certificates;
        public int gems;
        public String badge;
        public int coins;
        public long time_spent;
        public int rank;
        public long views;
        public float xp;

        public String getBadge() {
            return badge;
        }

        public int getCertificates() {
            return certificates;
        }

        public int getCoins() {
            return coins;
        }

        public int getGems() {
            return gems;
        }

        public int getRank() {
            return rank;
        }

        public long getTime_spent() {
            return time_spent;
        }

        public long getViews() {
            return views;
        }

        public float getXp() {
            return xp;
        }

        public void setBadge(String badge) {
            this.badge = badge;
        }

        public void setCertificates(int certificates) {
            this.certificates = certificates;
        }

        public void setCoins(int coins) {
            this.coins = coins;
        }

        public void setGems(int gems) {
            this.gems = gems;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        public void setTime_spent(long time_spent) {
            this.time_spent = time_spent;
        }

        public void setViews(long views) {
            this.views = views;
        }

        public void setXp(float xp) {
            this.xp = xp;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Courses {
        public int certificates;
        public int gems;
        public int coins;
        public List<Nodes> nodes;
        public String refid;

        public int getCertificates() {
            return certificates;
        }

        public int getCoins() {
            return coins;
        }

        public int getGems() {
            return gems;
        }

        public List<Nodes> getNodes() {
            return nodes;
        }

        public String getRefid() {
            return refid;
        }

        public void setCertificates(int certificates) {
            this.certificates = certificates;
        }

        public void setCoins(int coins) {
            this.coins = coins;
        }

        public void setGems(int gems) {
            this.gems = gems;
        }

        public void setNodes(List<Nodes> nodes) {
            this.nodes = nodes;
        }

        public void setRefid(String refid) {
            this.refid = refid;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Nodes {
        public int total_coins;
        public String refid;
        public int total_gems;
        public int total_certificates;
        public int add_coins;
        /**
         * Reuses ModuleUnitObject.Data.Gem, so this field's JSON shape follows that class, and a
         * change there changes how it is read here.
         */
        public ModuleUnitObject.Data.Gem gem;

        public int getAdd_coins() {
            return add_coins;
        }

        public ModuleUnitObject.Data.Gem getGem() {
            return gem;
        }

        public int getTotal_certificates() {
            return total_certificates;
        }

        public int getTotal_coins() {
            return total_coins;
        }

        public int getTotal_gems() {
            return total_gems;
        }

        public String getRefid() {
            return refid;
        }

        public void setAdd_coins(int add_coins) {
            this.add_coins = add_coins;
        }

        public void setGem(ModuleUnitObject.Data.Gem gem) {
            this.gem = gem;
        }

        public void setRefid(String refid) {
            this.refid = refid;
        }

        public void setTotal_certificates(int total_certificates) {
            this.total_certificates = total_certificates;
        }

        public void setTotal_coins(int total_coins) {
            this.total_coins = total_coins;
        }

        public void setTotal_gems(int total_gems) {
            this.total_gems = total_gems;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Organization {
    }
}
