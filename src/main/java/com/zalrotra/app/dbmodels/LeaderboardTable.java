/*
 * Caches leaderboard entries (user, xp, rank, last access) in the Leaderboard table. Reads return
 * the whole board in ascending rank, a single user, or the other users who rank above a given rank
 * without more than a given xp. updateRank moves a band of ranks down by one place, and deleteAll
 * empties the table.
 */
package com.zalrotra.app.dbmodels;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.activeandroid.util.SQLiteUtils;

import java.io.Serializable;
import java.util.List;

@Table(name = "Leaderboard",id = "_id")
public class LeaderboardTable extends Model implements Serializable {
    @Column(name = "user_refid")
    public String user_refid;
    @Column(name = "user_name")
    public String user_name;
    @Column(name = "xp")
    public float xp;
    @Column(name = "rank")
    public int rank;
    @Column(name = "last_access")
    public long last_access;

    public static List<LeaderboardTable> getAllBoard()
    {
        // Sorts by rank, lowest number first.
        return  new Select().all().from(LeaderboardTable.class).orderBy("rank ASC").execute();
    }
    public static LeaderboardTable getUser(String user_refid)
    {
        // Returns the first row for this user, or null when the user is not on the board.
        return new Select().from(LeaderboardTable.class).where("user_refid = ?",user_refid).executeSingle();
    }
    public static void updateRank(int rank,int prev)
    {
        // Adds one to every rank r where prev < r <= rank. For example, rank 5 and prev 2 turn
        // ranks 3, 4 and 5 into 4, 5 and 6, and leave 1, 2 and anything above 5 unchanged. The two
        // ints are written into the SQL text instead of being bound.
        SQLiteUtils.rawQuery(ArticleQuizUpdateTable.class,"Update Leaderboard Set rank = Leaderboard.rank + 1 WHERE rank<="+rank+" AND rank>"+prev,null);
    }
    public static void deleteAll()
    {
        new Delete().from(LeaderboardTable.class).execute();
    }
    public static List<LeaderboardTable> getRank(float xp,int rank,String user_refid)
    {
        // Returns the other users whose xp is at most xp and whose rank number is smaller than
        // rank, lowest rank first; the three values bind to the placeholders in order.
        return new Select().from(LeaderboardTable.class).orderBy("rank ASC").where("xp <= ? AND rank < ? AND user_refid != ?", xp,rank,user_refid).execute();
    }
}
