/*
 * ActiveAndroid model for CardsTable rows, each card keyed by refid and tied to a parent (matched
 * against ModuleTable.refid in the joins) and to a program_id, with every read and write in the
 * companion object. Simple filters use the Select and Delete builders, and queries that must join
 * ModuleTable or UnitsTable use raw SQL. Bookmark syncing depends on bookmark_sync_status: any
 * value other than "true" marks a row as pending, and updateBookmarkSyncList sets a batch back to
 * "true".
 */
package com.zalrotra.app.dbmodels

import android.text.TextUtils
import com.activeandroid.Model
import com.activeandroid.annotation.Column
import com.activeandroid.annotation.Table
import com.activeandroid.query.Delete
import com.activeandroid.query.Select
import com.activeandroid.util.SQLiteUtils
import com.zalrotra.app.constants.HTConstants
import java.io.Serializable

@Table(name = "CardsTable", id = "_id")
class CardsTable : Model(), Serializable {
    @Column(name = "program_id")
    var program_id: String? = null

    @Column(name = "images")
    var images: String? = null

    @Column(name = "video")
    var video: String? = null

    @Column(name = "audio")
    var audio: String? = null

    @Column(name = "title")
    var title: String? = null

    /**
     * Reading refid before it is assigned throws UninitializedPropertyAccessException.
     */
    @Column(name = "refid")
    lateinit var refid: String

    @Column(name = "type")
    var type: String? = null

    @Column(name = "parent")
    var parent: String? = null

    @Column(name = "is_bookmark")
    var is_bookmark: Boolean = false

    /**
     * A new row starts as "true", so it counts as synced until some caller stores another value.
     */
    @Column(name = "bookmark_sync_status")
    var bookmark_sync_status: String = "true"

    @Column(name = "timestamp")
    var timestamp: Long = 0

    /**
     * Stored in the order_card column, which is the sort key for the non-random branch of
     * getArticleListbyId.
     */
    @Column(name = "order_card")
    var order: Int = 0

    @Column(name = "template")
    var template: String? = null


    companion object {

        fun getArticles(): List<CardsTable> {
            return Select().from(CardsTable::class.java).execute()
        }

        /**
         * Returns cards under parent id whose template is one of HTConstants.TEMPLATES, spread as
         * the bind arguments. With isRandom the order is shuffled and set caps the count, so set =
         * 5 gives at most five random cards. Otherwise set is ignored and cards come back by
         * order_card ascending.
         */
        fun getArticleListbyId(id: String, isRandom: Boolean, set: Int): List<CardsTable> {
            val templates = HTConstants.TEMPLATES
            // one "?" placeholder per template for the IN clause
            val questionsMarks = Array(templates.size) { '?' }
            val join = TextUtils.join(",", questionsMarks)

            return if (isRandom) {
                // A set of 0 means no LIMIT clause, so every matching card is returned in random
                // order.
                if (set == 0) {
                    Select().from(CardsTable::class.java).where("parent = ?", id).where("template IN ($join)", *templates).orderBy("RANDOM()").execute()

                } else {
                    Select().from(CardsTable::class.java).where("parent = ?", id).where("template IN ($join)", *templates).orderBy("RANDOM()").limit(set).execute()
                }
            } else {
                Select().from(CardsTable::class.java).where("parent = ?", id).where("template IN ($join)", *templates).orderBy("order_card ASC").execute()
            }
        }


        /**
         * Returns the quiz rows themselves, not a number, so the count is the size of the list.
         */
        fun getQuizCount(id: String): List<CardsTable>? {
            return Select().from(CardsTable::class.java).where("parent = ?", id).where("type = ?", "quiz").execute()
        }

        fun getBookMarkedList(): List<CardsTable>? {
            // is_bookmark is a Boolean column and is compared with '1'. The join drops cards whose
            // module is an evaluation, and only article cards are kept.
            val query = "SELECT * FROM CardsTable INNER JOIN ModuleTable ON ModuleTable.refid = CardsTable.parent WHERE ModuleTable.refid = CardsTable.parent AND CardsTable.is_bookmark = '1' AND ModuleTable.is_evaluation != '1' AND CardsTable.type = 'article'";
            val cardsTable = SQLiteUtils.rawQuery(CardsTable::class.java!!, query, null);
            return cardsTable

        }

        fun getBookMarkedListSync(bookmark_sync_status: String): List<CardsTable>? {
            return Select().from(CardsTable::class.java).where("bookmark_sync_status = ?", bookmark_sync_status).execute()
        }


        /**
         * Pending rows are all those whose status is not exactly "true".
         */
        fun getUnSyncBookMarkedListSync(): List<CardsTable>? {
            return Select().from(CardsTable::class.java).where("bookmark_sync_status != ?", "true").execute()
        }

        /**
         * Same pending filter, narrowed to one program.
         */
        fun getUnSyncBookMarkedListSync(courseRefId: String): List<CardsTable>? {
            return Select().from(CardsTable::class.java).where("bookmark_sync_status != ? AND program_id = ?", "true", courseRefId).execute()
        }


        /**
         * executeSingle yields one matching row, or null when none match.
         */
        fun getCard(id: String): CardsTable? {
            return Select().from(CardsTable::class.java).where("refid = ?", id).executeSingle()
        }

        fun getCardDetail(course: String, unit: String): CardsTable? {
            return Select().from(CardsTable::class.java).where("program_id = ? AND refid = ?", course, unit).executeSingle()
        }

        fun deleteCards(refid: String) {
            Delete().from(CardsTable::class.java).where("refid = ?", refid).execute<CardsTable>()
        }

        fun deleteCardsByParent(refid: String) {
            Delete().from(CardsTable::class.java).where("parent = ?", refid).execute<CardsTable>()
        }

        fun deleteCardsByProgram(refid: String) {
            Delete().from(CardsTable::class.java).where("program_id = ?", refid).execute<CardsTable>()
        }


        fun searchArticles(queryTxt: String): List<CardsTable>? {
            var article = queryTxt
            // escape single quotes for the SQL string literal
            if (article.contains("'")) {
                article = article.replace("'", "''");
            }
            // article is escaped and then trimmed of leading and trailing characters up to space.
            // content is escaped but untrimmed, so "  Tom's " yields title pattern %Tom''s% but
            // content pattern %  Tom''s %.
            article = article.trim { it <= ' ' }
            val content = queryTxt.replace("'", "''")

            // Joining UnitsTable can return one row per matching unit, so GROUP BY
            // CardsTable.refid folds them into one row per card.
            val query = "SELECT * FROM CardsTable " +
                    "INNER JOIN ModuleTable ON ModuleTable.refid = CardsTable.parent " +
                    "INNER JOIN UnitsTable ON UnitsTable.refid = CardsTable.refid " +
                    "WHERE ModuleTable.refid = CardsTable.parent AND ModuleTable.is_evaluation != '1' " +
                    "AND CardsTable.type = 'article' " +
                    "AND ( CardsTable.title LIKE '%$article%' OR UnitsTable.content LIKE '%$content%') " +
                    "GROUP BY CardsTable.refid"

            val cardsTable = SQLiteUtils.rawQuery(CardsTable::class.java!!, query, null);
            return cardsTable
        }

        fun deleteProgram(courseRefId: Array<String>) {
            // An empty array returns early and runs no query.
            if (courseRefId.isEmpty()) {
                return
            }
            val query = "Delete from CardsTable WHERE program_id IN (${placeholders(courseRefId.size)})"
            SQLiteUtils.rawQuery(CardsTable::class.java!!, query, courseRefId)
        }

        fun updateBookmarkSyncList(refidList: java.util.ArrayList<String>) {
            if (refidList.isEmpty()) {
                return
            }
            val query = "Update CardsTable Set bookmark_sync_status = 'true' WHERE refid IN (${placeholders(refidList.size)})"
            SQLiteUtils.rawQuery(CardsTable::class.java!!, query, refidList.toTypedArray())
        }

        /**
         * Builds a bind list for an IN clause; count 3 gives "?,?,?".
         */
        private fun placeholders(count: Int): String {
            return TextUtils.join(",", Array(count) { "?" })
        }


    }
}
