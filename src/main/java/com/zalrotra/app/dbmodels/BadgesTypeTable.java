package com.zalrotra.app.dbmodels;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

@Table(name = "BadgesType", id = "_id")
public class BadgesTypeTable extends Model {

    @Column(name = "refid")
    public String refid;
    @Column(name = "coins")
    public int coins;
    @Column(name = "name")
    public String name;
    @Column(name = "isGranted")
    public boolean isGranted = false;
    @Column(name = "granted_timestamp")
    public long granted_timestamp;

    public static BadgesTypeTable getBadge(String refId) {
        return new Select()
                .from(BadgesTypeTable.class)
                .where("refid = ?", refId)
                .executeSingle();
    }

    /***
     * This is used to fetch the cheapest badge not yet granted that needs more than the given coins
     * @return BadgesTypeTable
     */
    public static BadgesTypeTable checkNextBadge(int coins) {
        // Example: with coins 120 and ungranted badges at 100, 150 and 300, this returns the 150
        // badge. It returns null when no ungranted badge is above the coins.
        return new Select()
                .from(BadgesTypeTable.class)
                .orderBy("coins ASC")
                .where("coins > ? AND isGranted = ?", coins, false)
                .executeSingle();
    }

    /***
     * This is used to fetch the granted badge with the most coins
     * @return BadgesTypeTable
     */
    public static BadgesTypeTable badgeGranted() {
        // Returns null while no badge has been granted.
        return new Select()
                .from(BadgesTypeTable.class)
                .orderBy("coins DESC")
                .where("isGranted = ?", true)
                .executeSingle();
    }

    /***
     * This is used to fetch the badge which we going to show to user
     * @param coins upper coin bound (inclusive)
     * @param minCoins lower coin bound (exclusive)
     * @return the not yet granted badge with the most coins in that range, or null if there is none
     */
    public static BadgesTypeTable checkBadgeGranted(int coins, int minCoins) {
        // Example: with coins 320, minCoins 100 and ungranted badges at 150 and 300, this returns
        // the 300 badge. A badge at exactly 100 is excluded and one at 320 is included.
        return new Select()
                .from(BadgesTypeTable.class)
                .orderBy("coins DESC")
                .where("coins <= ? AND coins > ? AND isGranted = ?", coins, minCoins, false)
                .executeSingle();
    }
}
