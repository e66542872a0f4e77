package com.zalrotra.app.dbmodels

import android.annotation.SuppressLint
import android.os.AsyncTask

import com.activeandroid.Model
import com.activeandroid.annotation.Column
import com.activeandroid.annotation.Table
import com.activeandroid.query.Select

import java.io.Serializable

/**
 * Stores one record per answered card. ActiveAndroid names the row-id column "_id".
 */
@Table(id = "_id", name = "AnsTable")
class AnsTable : Model(), Serializable {

    @Column(name = "program_id")
    lateinit var program_id: String
    @Column(name = "card_refid")
    lateinit var card_refid: String
    @Column(name = "answers")
    lateinit var answers: String
    @Column(name = "retakes")
    var retakes: Int = 0
    @Column(name = "parent_refid")
    lateinit var parent_refid: String
    @Column(name = "sync_status")
    lateinit var sync_status: String
    @Column(name = "timestamp")
    var timestamp: Long = 0

    companion object {

        fun getSyncList(syncStatus: String): List<AnsTable>? {
            return Select().from(AnsTable::class.java).where("sync_status = ?", syncStatus).execute()
        }

        fun getUnSyncList(): List<AnsTable>? {
            // A row counts as pending when its sync_status is anything other than the string
            // "true".
            return Select().from(AnsTable::class.java).where("sync_status != ?", "true").execute()
        }

        /**
         * Returns before the rows are saved, because marking runs on a background task.
         */
        fun updateSyncList(ansTableList: List<AnsTable>) {
            val tableAsyncTask = UpdateAsyncTask().apply {
                this.ansTableList = ansTableList
            }
            tableAsyncTask.execute()
        }

        @SuppressLint("StaticFieldLeak")
        private class UpdateAsyncTask : AsyncTask<String, String, String>() {
            internal var ansTableList: List<AnsTable> = ArrayList()

            /**
             * Each row is marked "true" and saved one at a time. There is no single transaction
             * around them.
             */
            override fun doInBackground(vararg params: String): String? {
                for (answersTable in ansTableList) {
                    answersTable.sync_status = "true"
                    answersTable.save()
                }
                return null
            }
        }

    }
}
