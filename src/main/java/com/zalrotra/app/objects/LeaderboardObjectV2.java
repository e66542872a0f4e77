/*
 * Jackson binds data.board into a list of Board entries and ignores unknown keys at each level.
 * Unlike the older leaderboard, there is no status field, and rank and xp arrive as numbers rather
 * than strings.
 */
package com.zalrotra.app.objects;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Leaderboard event or reply. data.board holds one entry per user.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LeaderboardObjectV2 {
    public Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Data {
        /**
         * Null when the key is missing; entries keep the order of the JSON array, which need not
         * follow rank.
         */
        public List<Board> board;

        public List<Board> getBoard() {
            return board;
        }

        public void setBoard(List<Board> board) {
            this.board = board;
        }
    }

    /**
     * user is the user's refid; last_access is epoch milliseconds.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Board {
        public String user;
        public String name;
        /**
         * A missing key reads as 0, which as epoch milliseconds is the epoch itself rather than
         * "no value".
         */
        public long last_access;
        public int rank;
        /**
         * Because xp is a float, a value of 1234.5 keeps its fraction, and whole numbers need
         * formatting if they are to be shown without ".0".
         */
        public float xp;

        public String getUser() {
            return user;
        }

        public String getName() {
            return name;
        }

        public long getLast_access() {
            return last_access;
        }

        public int getRank() {
            return rank;
        }

        public float getXp() {
            return xp;
        }

        public void setUser(String user) {
            this.user = user;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setLast_access(long last_access) {
            this.last_access = last_access;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        public void setXp(float xp) {
            this.xp = xp;
        }
    }
}
