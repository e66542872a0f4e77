/*
 * Jackson maps status and the leaderboard_data array into a list of Data rows and skips keys it
 * does not know. The list keeps the reply's order and is null when the key is absent.
 */
package com.zalrotra.app.objects;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Reply of the older per-course leaderboard. Rank, name and score arrive as strings.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LeaderboardObject {
    public String status;
    /**
     * The field name matches the JSON key leaderboard_data exactly, as does its setter, so
     * renaming them breaks the binding.
     */
    public List<Data> leaderboard_data;

    public String getStatus() {
        return status;
    }

    public List<Data> getLeaderboard_data() {
        return leaderboard_data;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setLeaderboard_data(List<Data> leaderboard_data) {
        this.leaderboard_data = leaderboard_data;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Data {
        /**
         * Kept as sent; nothing here checks that each refid appears only once.
         */
        public String user_refid;
        public String name;
        /**
         * Rank and score stay strings, so ordering by them needs a numeric parse first: compared
         * as text, "10" sorts before "9".
         */
        public String rank;
        public String score;

        public String getUser_refid() {
            return user_refid;
        }

        public String getName() {
            return name;
        }

        public String getRank() {
            return rank;
        }

        public String getScore() {
            return score;
        }

        public void setUser_refid(String user_refid) {
            this.user_refid = user_refid;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setRank(String rank) {
            this.rank = rank;
        }

        public void setScore(String score) {
            this.score = score;
        }
    }
}
