/*
 * Maps topic and post protobuf messages onto TopicTable and TopicPostTable rows, and fetches link
 * previews for posts. Each save method starts work on GlobalScope and returns a Deferred that
 * callers can await. Each one skips entries without an id, deletes the stored row when deleted is
 * above zero, and otherwise upserts. getPostTable holds the post field mapping that
 * savePostsDataAsync uses, and getLinkData later fills in a row's link metadata through
 * RichPreview callbacks.
 */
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
        // The preview for postTable.link arrives in onData, which copies the image, title and
        // description onto the given row object. Errors are dropped without calling the listener.
        val rp = RichPreview(object : ResponseListener {
            override fun onData(metaData: MetaData) {
                postTable.linkMetaImage = metaData.imageurl
                postTable.linkMetaTitle = metaData.title
                postTable.linkMetaDesc = metaData.description
                // only save here while the post is not being sent
                if (postTable.sendingStatus == null) {
                    postTable.save()
                }
                // The listener is told only when there is a title or an image; a description alone
                // may still be saved to the row but does not notify.
                if (!metaData.title.isNullOrEmpty() || !metaData.imageurl.isNullOrEmpty()) {
                    dataManagerListener.onSuccess(metaData)
                }
            }

            override fun onError(e: Exception) {

            }
        })
        rp.getPreview(postTable.link)
    }

    /**
     * Reuses the passed row when it is not null, so updates keep its database identity; refId is
     * set from post.id only on a new row. Nothing is saved here, and callers must call save.
     */
    fun getPostTable(topicRefId: String, post: PostsOuterClass.Post, postTableIn: TopicPostTable?): TopicPostTable {
        var postTable = postTableIn
        if (postTable == null) {
            postTable = TopicPostTable()
            postTable.refId = post.id
        }
        postTable.topicRefId = topicRefId
        postTable.body = post.body
        postTable.link = post.link
        postTable.kind = post.kind
        postTable.cursor = post.cursor
        postTable.user = post.user
        postTable.star = post.star
        postTable.parent = post.parent

        // The hash list is joined into one string with "-__HT__-" between items, so ["a","b"]
        // becomes "a-__HT__-b".
        postTable.hash = (
                post.hashList.joinToString(separator = "-__HT__-")
        )

        // When userinfo is null, admin defaults to false and userId and userName become null.
        postTable.admin = post.userinfo?.admin ?: false
        postTable.userId = post.userinfo?.userid
        postTable.userName = post.userinfo?.name
        postTable.ts = post.ts

        return postTable
    }

    fun savePostsDataAsync(topicRefId: String, topicCursor: Long, postsList: MutableList<PostsOuterClass.Post>?): Deferred<Unit> = GlobalScope.async {
        if (postsList != null && postsList.isNotEmpty()) {
            // The topic's cursor is updated before the posts are stored, and only when at least
            // one post arrived; a null or empty list leaves it unchanged.
            TopicTable.updateCursor(topicRefId, topicCursor)
            for (postData in postsList) {
                if (postData.id.isNullOrEmpty()) {
                    continue
                }
                val existentPost = TopicPostTable.getPost(postData.id ?: "")
                // A deleted post with no stored row needs no action, because the delete call is
                // skipped on null.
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
                // Topics use the same rule as posts: look up by id, delete when deleted is above
                // zero, otherwise create if absent and overwrite every field, setting refid only
                // on creation.
                var topic = TopicTable.getTopic(topicData.id ?: "")
                if (topicData.deleted > 0L) {
                    topic?.delete()
                } else {
                    if (topic == null) {
                        topic = TopicTable()
                        topic.refid = topicData.id
                    }
                    topic.name = topicData.name
                    topic.last = topicData.last
                    topic.created = topicData.created
                    topic.updated = topicData.updated
                    topic.purpose = topicData.purpose
                    topic.status = topicData.status
                    topic.lastviewed = topicData.lastviewed
                    topic.isadmin = topicData.isadmin
                    topic.mypostcount = topicData.mypostcount
                    topic.starcount = topicData.starcount
                    topic.postcount = topicData.postcount
                    topic.usercount = topicData.usercount
                    topic.unread = topicData.unread
                    topic.save()
                }
            }
        }
    }

}
