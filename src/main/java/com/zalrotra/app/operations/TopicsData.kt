package com.zalrotra.app.operations

import buffers.PostsOuterClass
import buffers.TopicOuterClass
import com.zalrotra.app.dbmodels.TopicPostTable
import com.zalrotra.app.dbmodels.TopicTable
import com.zalrotra.app.listeners.DataManagerListener
import io.github.ponnamkarthik.richlinkpreview.MetaData
import io.github.ponnamkarthik.richlinkpreview.ResponseListener
import io.github.ponnamkarthik.richlinkpreview.RichPreview
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async

object TopicsData {

    fun getLinkData(postTable: TopicPostTable, dataManagerListener: DataManagerListener) {
        // The preview is fetched asynchronously, and the post is modified only when onData fires.
        // On error neither the post nor the listener is touched.
        val rp = RichPreview(object : ResponseListener {
            override fun onData(metaData: MetaData) {
                postTable.setLinkMetaImage(metaData.imageurl)
                postTable.setLinkMetaTitle(metaData.title)
                postTable.setLinkMetaDesc(metaData.description)
                // only save here while the post is not being sent
                if (postTable.getSendingStatus() == null) {
                    postTable.save()
                }
                // The listener is called only when there is a title or an image, even though the
                // post fields were already set.
                if (!metaData.title.isNullOrEmpty() || !metaData.imageurl.isNullOrEmpty()) {
                    dataManagerListener.onSuccess(metaData)
                }
            }

            override fun onError(e: Exception) {

            }
        })
        rp.getPreview(postTable.getLink())
    }

    /**
     * An existing row is reused when one is passed in, and its refId is kept. Otherwise a new row
     * takes post.id.
     */
    fun getPostTable(topicRefId: String, post: PostsOuterClass.Post, postTableIn: TopicPostTable?): TopicPostTable {
        var postTable = postTableIn
        if (postTable == null) {
            postTable = TopicPostTable()
            postTable.setRefId(post.id)
        }
        postTable.setTopicRefId(topicRefId)
        postTable.setBody(post.body)
        postTable.setLink(post.link)
        postTable.setKind(post.kind)
        postTable.setCursor(post.cursor)
        postTable.setUser(post.user)
        postTable.setStar(post.star)
        postTable.setParent(post.parent)

        // Hashes are stored as one string, e.g. ["a","b"] becomes "a-__HT__-b". Readers must split
        // on the same token.
        postTable.setHash(
                post.hashList.joinToString(separator = "-__HT__-")
        )

        // A post without userinfo is stored as non-admin with a null user id and name.
        postTable.setAdmin(post.userinfo?.admin ?: false)
        postTable.setUserId(post.userinfo?.userid)
        postTable.setUserName(post.userinfo?.name)
        postTable.setTs(post.ts)

        return postTable
    }

    /**
     * Callers must await the Deferred to know the writes finished. No transaction is used, so each
     * save stands alone.
     */
    fun savePostsDataAsync(topicRefId: String, topicCursor: Long, postsList: MutableList<PostsOuterClass.Post>?): Deferred<Unit> = GlobalScope.async {
        if (postsList != null && postsList.isNotEmpty()) {
            // The cursor is stored before any post is written. A null or empty list leaves it
            // unchanged.
            TopicTable.updateCursor(topicRefId, topicCursor)
            for (postData in postsList) {
                if (postData.id.isNullOrEmpty()) {
                    continue
                }
                val existentPost = TopicPostTable.getPost(postData.id ?: "")
                // A positive deleted value removes the local copy. A deleted post that was never
                // stored is ignored.
                if (postData.deleted > 0L) {
                    existentPost?.delete()
                } else {
                    val postTable = getPostTable(topicRefId, postData, existentPost)
                    postTable.save()
                }
            }
        }
    }

    fun saveTopicDataAsync(topicsList: MutableList<TopicOuterClass.Topic>?): Deferred<Unit> = GlobalScope.async {
        if (topicsList != null && topicsList.isNotEmpty()) {
            for (topicData in topicsList) {
                if (topicData.id.isNullOrEmpty()) {
                    continue
                }
                var topic = TopicTable.getTopic(topicData.id ?: "")
                // Deleted topics are removed locally and never recreated. Others are upserted by
                // id.
                if (topicData.deleted > 0L) {
                    topic?.delete()
                } else {
                    if (topic == null) {
                        topic = TopicTable()
                        topic.setRefid(topicData.id)
                    }
                    topic.setName(topicData.name)
                    topic.setLast(topicData.last)
                    topic.setCreated(topicData.created)
                    topic.setUpdated(topicData.updated)
                    topic.setPurpose(topicData.purpose)
                    topic.setStatus(topicData.status)
                    topic.setLastviewed(topicData.lastviewed)
                    topic.setIsadmin(topicData.isadmin)
                    topic.setMypostcount(topicData.mypostcount)
                    topic.setStarcount(topicData.starcount)
                    topic.setPostcount(topicData.postcount)
                    topic.setUsercount(topicData.usercount)
                    topic.setUnread(topicData.unread)
                    topic.save()
                }
            }
        }
    }

}
