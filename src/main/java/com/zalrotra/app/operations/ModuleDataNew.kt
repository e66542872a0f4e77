/*
 * Writes one synced program payload into the local ActiveAndroid database and collects the media
 * files that still need downloading. insertDb runs on a background coroutine inside a single
 * transaction. Each "node" entry goes to updateModule, and each article or quiz entry goes to
 * updateCards; updateProgram then writes the program row, its handouts, certificate and
 * thumbnails. Every asset path saves a DownloadObjectTable row with isDownloaded false and adds it
 * to the shared mAssetsList. The listener receives that list on the main thread once the
 * transaction has ended. Entries whose status is not "live" have their stored module or card
 * removed instead of updated.
 */
package com.zalrotra.app.operations

import com.activeandroid.ActiveAndroid
import com.google.gson.Gson
import com.zalrotra.app.HTApplication
import com.zalrotra.app.R
import com.zalrotra.app.dbmodels.CardsTable
import com.zalrotra.app.dbmodels.CertificateGrantTable
import com.zalrotra.app.dbmodels.DownloadObjectTable
import com.zalrotra.app.dbmodels.ModuleTable
import com.zalrotra.app.dbmodels.NewEvaluationTable
import com.zalrotra.app.dbmodels.NewHandoutsTable
import com.zalrotra.app.dbmodels.OptionsTable
import com.zalrotra.app.dbmodels.ProgramTable
import com.zalrotra.app.dbmodels.UnitsTable
import com.zalrotra.app.listeners.OnDbListener
import com.zalrotra.app.objects.HotSpotObject
import com.zalrotra.app.objects.ModuleUnitObjectNew
import com.zalrotra.app.objects.ProgramObjectNew
import com.zalrotra.app.utils.HTUtils
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

/**
 * onDbListener may be null; every callback goes through a safe call, so a null listener only skips
 * progress and asset reporting. download_offline is read only by updateCards, where it gates the
 * audio and video rows.
 */
class ModuleDataNew(internal var onDbListener: OnDbListener?, internal var moduleUnitObject: ModuleUnitObjectNew, private var download_offline: Boolean, var isPatch: Boolean) {
    /**
     * Filled by updateCards and updateProgram during one insertDb run and handed to the listener
     * at the end. The card and thumbnail paths check contains before adding; the handout paths add
     * without that check.
     */
    internal val mAssetsList: ArrayList<DownloadObjectTable> = ArrayList()

    /**
     * Replaces a quiz card's option and answer rows. The card's existing rows are deleted first,
     * then one row is inserted per entry, with order set to the entry's list index. Both kinds
     * share the card's refid and differ only by type. For example, options ["A","B"] and answers
     * ["B"] give three rows: options 0 and 1, and answers 0.
     */
    private fun options(node : ModuleUnitObjectNew.Data.Nodes, cardsTable : CardsTable) {
        OptionsTable.deleteOptions(cardsTable.refid)
        node.options?.forEachIndexed { index, s ->
            val table = OptionsTable()
            table.refid = cardsTable.refid
            table.parent = cardsTable.parent
            table.program_id = cardsTable.program_id
            table.order = index
            table.type = "options"
            // Strings are stored as they are and null stays null. Any other value, such as a map
            // or a number, is serialized with Gson, so a map {x=1} is stored as {"x":1}.
            table.content = when(s) {
                is String -> s
                else -> if (s == null) null else Gson().toJson(s)
            }
            table.save()
        }
        node.answers?.forEachIndexed { index, s ->
            val table = OptionsTable()
            table.refid = cardsTable.refid
            table.parent = cardsTable.parent
            table.program_id = cardsTable.program_id
            table.order = index
            table.type = "answers"
            table.content = s
            table.save()
        }
    }

    /**
     * Sets the card's images field and replaces its unit rows. The card itself is not saved here;
     * updateCards saves it after this returns, which is what persists the images value. Joining
     * ["a.png","b.png"] gives "a.png__,__b.png".
     */
    private fun units(node : ModuleUnitObjectNew.Data.Nodes, cardsTable : CardsTable) {
        cardsTable.images = node.images?.joinToString("__,__")
        UnitsTable.deleteUnits(cardsTable.refid)
        node.units?.forEach {
            val table = UnitsTable()
            table.refid = cardsTable.refid
            table.program_id = cardsTable.program_id
            table.parent = cardsTable.parent
            table.type = it.type
            table.title = it.title
            table.content = it.content?.joinToString("__,__")
            // Only cards with the image_hotspots template (matched ignoring case) get position and
            // colour data, serialized as JSON; for other templates, data is left unset.
            if("image_hotspots".equals(cardsTable.template, true)) {
                val hotspot = HotSpotObject()
                hotspot.left = it.left
                hotspot.top = it.top
                hotspot.alpha = it.alpha
                hotspot.bg = it.bg
                hotspot.textColor = it.text_color
                table.data = Gson().toJson(hotspot)
            }
            table.save()
        }
    }

    /**
     * Inserts or updates one article or quiz card from a synced node, and records download rows
     * for its images and, in offline mode, its audio and video. syncTime is stamped on the card
     * and on every asset row it writes.
     */
    internal fun updateCards(node : ModuleUnitObjectNew.Data.Nodes, syncTime : Long) {
        // Without a refid the node cannot be matched to a stored card, so it is skipped entirely.
        if(node.refid.isNullOrEmpty()) return
        var card = CardsTable.getCard(node.refid)
        // A live node is upserted. Any other status removes an existing card through
        // HTUtils.deleteUnits, and does nothing if no card is stored.
        if ("live".equals(node.status, true)) {
            if(card == null) {
                card = CardsTable()
                card.refid = node.refid
            }
            card.audio = node.audio
            card.program_id = node.course
            card.order = node.order
            card.parent = node.parent
            card.template = node.template
            card.title = node.title
            card.type = node.type
            card.video = node.video
            card.timestamp = syncTime
            // Only article cards get unit rows and only quiz cards get option rows; other card
            // types keep neither.
            if ("article".equals(node.type, true)) units(node, card)
            else if ("quiz".equals(node.type, true)) options(node, card)
            // Called with the card's refid before the asset rows below are saved again for this
            // sync.
            DownloadObjectTable.delete(card.refid)
            card.save()
            // Each image URL gets a download row named refid plus "_" plus its list index, so card
            // "c1" with two images gives rows "c1_0" and "c1_1". The image validator is tried
            // first and the GIF validator only when it fails; a URL matching neither gets no row.
            // An existing row with the same name and type is reused, so a repeat sync updates it
            // instead of adding another.
            node.images?.forEachIndexed { index, url ->
                if (HTApplication.getInstance().mImageUrlValidator.validate(url)) {
                    val fileExtension = HTUtils.getImageExtension(url)
                    val imageDownloadObject = DownloadObjectTable.getDownloadObject(card.refid + "_" + index, "image")
                            ?: DownloadObjectTable().apply { name = card.refid + "_" + index }
                    imageDownloadObject.run {
                        objectType = "image"
                        this.url = url
                        refId = card.refid
                        parentRefId = card.parent
                        courseRefId = card.program_id
                        timeStamp = syncTime
                        // Reset to false on every sync so the asset is fetched again, even if an
                        // earlier copy was downloaded.
                        isDownloaded = false
                        this.extension = fileExtension
                        save()
                    }
                    if (!mAssetsList.contains(imageDownloadObject))
                        mAssetsList.add(imageDownloadObject)
                } else if (HTApplication.getInstance().mGIFUrlValidator.validate(url)) {
                    val fileExtension = HTUtils.getGifExtension(url)
                    val imageDownloadObject = DownloadObjectTable.getDownloadObject(card.refid + "_" + index, "gif")
                            ?: DownloadObjectTable().apply { name = card.refid + "_" + index }
                    imageDownloadObject.run {
                        objectType = "gif"
                        this.url = url
                        refId = card.refid
                        parentRefId = card.parent
                        courseRefId = card.program_id
                        timeStamp = syncTime
                        isDownloaded = false
                        this.extension = fileExtension
                        save()
                    }
                    if (!mAssetsList.contains(imageDownloadObject))
                        mAssetsList.add(imageDownloadObject)
                }
            }
            // Audio and video rows are named by the card's refid alone and told apart by
            // objectType. Audio only has to be non-empty, while video must also pass the video URL
            // validator.
            if (download_offline) {
                if (!card.audio.isNullOrEmpty()) {
                    val fileExtension = HTUtils.getAudioExtension(card.audio)
                    val audioDownloadObject = DownloadObjectTable.getDownloadObject(card.refid, "audio") ?: DownloadObjectTable()
                    audioDownloadObject.run {
                        refId = card.refid
                        courseRefId = card.program_id
                        name = card.refid
                        timeStamp = syncTime
                        url = card.audio
                        objectType = "audio"
                        parentRefId = card.parent
                        isDownloaded = false
                        this.extension = fileExtension
                        save()
                    }
                    if (!mAssetsList.contains(audioDownloadObject))
                        mAssetsList.add(audioDownloadObject)
                }
                if (!card.video.isNullOrEmpty() && HTApplication.getInstance().mVideoUrlValidator.validate(card.video)) {
                    val fileExtension = HTUtils.getVideoExtension(card.video)
                    val videoDownloadObject = DownloadObjectTable.getDownloadObject(card.refid, "video") ?: DownloadObjectTable()
                    videoDownloadObject.run {
                        refId = card.refid
                        courseRefId = card.program_id
                        name = card.refid
                        timeStamp = syncTime
                        url = card.video
                        objectType = "video"
                        parentRefId = card.parent
                        isDownloaded = false
                        this.extension = fileExtension
                        save()
                    }
                    if (!mAssetsList.contains(videoDownloadObject))
                        mAssetsList.add(videoDownloadObject)
                }
            }
        } else if (card != null) {
            HTUtils.deleteUnits(card.refid)
        }
    }

    /**
     * Inserts or updates a module row from a node whose type is "node". The node must have a
     * refid, name and parent, or it is ignored. Current take, progress and the evaluation score
     * only ever move upward, so an older server value never lowers local data.
     */
    internal fun updateModule(node : ModuleUnitObjectNew.Data.Nodes, syncTime : Long) {
        if(node.refid.isNullOrEmpty() || node.name.isNullOrEmpty() || node.parent.isNullOrEmpty()) return
        var module = ModuleTable.getModule(node.refid)
        if("live".equals(node.status, true)) {
            if(module == null) {
                module = ModuleTable()
                module.refid = node.refid
            }
            module.name = node.name
            module.parent = node.parent
            module.add_coins = node.add_coins
            module.behaviour = node.behaviour
            // Keeps the larger attempt count: with a local current_take of 3 and server attempts
            // of 2, the value stays 3.
            if(node.attempts > module.current_take)
                module.current_take = node.attempts
            module.order = node.order
            module.is_evaluation = node.is_evaluation
            module.pass_date = node.passed

            // Progress recorded locally but not yet reported by the server is kept the same way.
            if(module.progress < node.progress)
                module.progress = node.progress

            // The server score is applied only if it beats both the stored module score and the
            // best local evaluation row. A null stored score counts as -1. For example, with a
            // stored score of 40, a server score of 60 and a local best of 70, nothing changes and
            // the score stays 40.
            if(module.is_evaluation) {
                // Elvis binds tighter than <, so this reads as (module.score ?: -1f) < node.score.
                if(module.score ?: -1f < node.score) {
                    val local = NewEvaluationTable.getMaxScore(module.refid)
                    if(local == null || local.score < node.score) {
                        module.score = node.score
                        val evaluation = NewEvaluationTable()
                        evaluation.program_id = module.parent
                        evaluation.refid = module.refid
                        evaluation.timestamp = syncTime
                        evaluation.score = module.score ?: 0f
                        evaluation.sync_status = "true"
                        // Passed is true only when pass_date is set and above -1; a null pass_date
                        // becomes -1 and gives false.
                        evaluation.passed = module.pass_date ?: -1L > -1L
                        evaluation.save()
                    }
                }
            }

            // Marks the row as matching the server. Missing nested objects fall back to defaults
            // below: schedule to 0, gem date to -1, show_correct to true, and the other flags and
            // counts to false or 0.
            module.sync_status = "true"
            module.views = node.views
            module.time_spent = node.time_spent
            module.timestamp = syncTime
            module.data = node.data?.scorm_url
            module.user_coins = node.coins
            module.user_gems = node.gems
            module.scheduled_start = node.schedule?.start ?: 0
            module.scheduled_end = node.schedule?.end ?: 0
            module.gem_date = node.gem?.date ?: -1
            module.gem_status = node.gem?.status ?: false
            module.children = node.meta?.children ?: 0
            module.coins = node.meta?.coins ?: 0
            module.gems = node.meta?.gems ?: 0
            module.humanize_value = node.meta?.humanize?.value
            module.humanize_units = node.meta?.humanize?.unit
            module.allowed_retakes = node.eval_settings?.allowed_retakes ?: 0
            module.freeze = node.eval_settings?.freeze ?: false
            module.timer = node.eval_settings?.timer
            module.pass_percentage = node.eval_settings?.pass_percentage ?: 0
            module.show_correct = node.eval_settings?.show_correct ?: true
            module.random_enabled = node.eval_settings?.random?.enabled ?: false
            module.random_set = node.eval_settings?.random?.set ?: 0

            module.save()
        } else if(module != null) {
            HTUtils.deleteModule(module.refid)
        }
    }

    /**
     * Writes handouts, the program row, any received certificate, and the program and group
     * thumbnails, in that order. nodesSize decides whether sync_time advances. Without a refid or
     * name nothing is written, handouts included.
     */
    internal fun updateProgram(program: ProgramObjectNew.Data, time : Long, nodesSize: Int) {
        if(program.refid.isNullOrEmpty() || program.name.isNullOrEmpty()) return
        var programTable = ProgramTable.getProgram(program.refid)
        HTApplication.getAppContext().resources.getString(R.string.group_others)

        // return@forEach skips only the current handout. A positive deleted value removes a stored
        // handout, and a new handout with that value is never created.
        program.handouts?.forEach {
            if(it.refid.isNullOrEmpty()) return@forEach
            var handout = NewHandoutsTable.getHandout(it.refid, program.refid)
            if (it.deleted > 0L) {
                if(handout != null) {
                    NewHandoutsTable.delete(it.refid, program.refid)
                }
            } else {
                if (handout == null) {
                    handout = NewHandoutsTable()
                    handout.refid = it.refid
                }
                handout.parent = program.refid
                handout.url = it.url
                handout.name = it.name
                //check link
                if (HTApplication.getInstance().mImageUrlValidator.validate(handout.url)) {
                    val fileExtension = HTUtils.getImageExtension(handout.url)
                    handout.extension = fileExtension
                    handout.type = "handouts_image"
                    val downloadObject = DownloadObjectTable.getDownloadObject(handout.refid, "handouts_image")
                            ?: DownloadObjectTable()
                    downloadObject.run {
                        courseRefId = handout.parent
                        name = handout.refid
                        timeStamp = HTUtils.getTimeStamp()
                        url = handout.url
                        objectType = "handouts_image"
                        isDownloaded = false
                        this.extension = fileExtension
                        save()
                    }
                    mAssetsList.add(downloadObject)
                } else if (HTApplication.getInstance().mGIFUrlValidator.validate(handout.url)) {
                    val fileExtension = HTUtils.getGifExtension(handout.url)
                    handout.extension = fileExtension
                    handout.type = "handouts_image"
                    val downloadObject = DownloadObjectTable.getDownloadObject(handout.refid, "handouts_gif")
                            ?: DownloadObjectTable()
                    downloadObject.run {
                        courseRefId = handout.parent
                        name = handout.refid
                        timeStamp = HTUtils.getTimeStamp()
                        url = handout.url
                        objectType = "handouts_gif"
                        isDownloaded = false
                        this.extension = fileExtension
                        save()
                    }
                    mAssetsList.add(downloadObject)
                } else if (HTApplication.getInstance().mVideoUrlValidator.validate(handout.url)) {
                    val fileExtension = HTUtils.getVideoExtension(handout.url)
                    handout.extension = fileExtension
                    handout.type = "handouts_video"
                    val downloadObject = DownloadObjectTable.getDownloadObject(handout.refid, "handouts_video")
                            ?: DownloadObjectTable()
                    downloadObject.run {
                        courseRefId = handout.parent
                        name = handout.refid
                        timeStamp = HTUtils.getTimeStamp()
                        url = handout.url
                        objectType = "handouts_video"
                        isDownloaded = false
                        this.extension = fileExtension
                        save()
                    }
                    mAssetsList.add(downloadObject)
                } else if (HTApplication.getInstance().mDocUrlValidator.validate(handout.url)) {
                    val fileExtension = HTUtils.getDocExtension(handout.url)
                    handout.extension = fileExtension
                    handout.type = "handouts_doc"
                    val downloadObject = DownloadObjectTable.getDownloadObject(handout.refid, "handouts_doc")
                            ?: DownloadObjectTable()
                    downloadObject.run {
                        courseRefId = handout.parent
                        name = handout.refid
                        timeStamp = HTUtils.getTimeStamp()
                        url = handout.url
                        objectType = "handouts_doc"
                        isDownloaded = false
                        this.extension = fileExtension
                        save()
                    }
                    mAssetsList.add(downloadObject)
                }
                handout.save()
            }
        }
        // The program row is created on first sync and otherwise updated in place.
        if (programTable == null) {
            programTable = ProgramTable()
            programTable.refid = program.refid
        }
        programTable.run {
            name = program.name
            download_offline = program.download_offline
            introduction = program.introduction
            certificates = program.certificate
            is_linear = program.is_linear
            order = program.order
            timestamp = program.timestamp
            organization = program.organization
            thumbnail = program.thumbnail
            is_update = false

            // Progress, views and userFeedback keep the larger of the local and server values;
            // score and the other fields take the server value as is.
            if (progress < program.progress)
                progress = program.progress
            score = program.score
            if(views < program.views)
                views = program.views

            is_download = true
            // insertDb passes the node count here, so a payload with no nodes leaves the previous
            // sync_time in place.
            if (nodesSize > 0)
                sync_time = time
            feedback = program.feedback
            if (userFeedback < program.userFeedback)
                userFeedback = program.userFeedback
            new = program.isNew
            created = program.created
            // Programs without a group refid are filed under the fixed group "others".
            group_refid = if (!program.group?.refid.isNullOrEmpty()) program.group.refid else "others"
            children = program.meta?.children ?: 0
            humanize_value = program.meta?.humanize?.value
            humanize_units = program.meta?.humanize?.unit
            users_assigned = program.meta?.users_assigned ?: 0
            gems = program.meta?.gems ?: 0
            coins= program.meta?.coins ?: 0
            scheduled_start = program.schedule?.start ?: 0
            scheduled_end = program.schedule?.end ?: 0
            save()
        }
        // A certificate row is written only when the server reports it as received. It is marked
        // as synced and shown, and the timestamp is converted with toLong.
        program.certificate_meta?.let { meta ->
            if(meta.received) {
                val cert = CertificateGrantTable.getCertificate(program.refid) ?: CertificateGrantTable()
                cert.timestamp = meta.timestamp.toLong()
                cert.viewUrl = meta.url
                cert.programRefId = program.refid
                cert.isSync = true
                cert.isShown = true
                cert.save()
            }
        }

        // The program thumbnail's download row is named after the program refid with type "image".
        // It is reused across syncs and is added to the list only once.
        if (!programTable.thumbnail.isNullOrEmpty() && HTApplication.getInstance().mImageUrlValidator.validate(programTable.thumbnail)) {
            val fileExtension = HTUtils.getImageExtension(programTable?.thumbnail)
            val downloadObject = DownloadObjectTable.getDownloadObject(programTable.refid, "image")
                    ?: DownloadObjectTable()
            downloadObject.run {
                courseRefId = programTable?.refid
                name = programTable?.refid
                objectType = "image"
                url = programTable?.thumbnail
                timeStamp = HTUtils.getTimeStamp()
                isDownloaded = false
                this.extension = fileExtension
                save()
            }
            if (!mAssetsList.contains(downloadObject))
                mAssetsList.add(downloadObject)
        }
        // group_thumbnail is not assigned in this method, so the check uses whatever the stored
        // row already holds. The row is named group_refid plus "_group"; for example, ungrouped
        // programs give "others_group".
        if (!programTable.group_thumbnail.isNullOrEmpty() && HTApplication.getInstance().mImageUrlValidator.validate(programTable.group_thumbnail)) {
            val fileExtension = HTUtils.getImageExtension(programTable?.group_thumbnail)
            val downloadObject = DownloadObjectTable.getDownloadObject(programTable?.group_refid + "_group", "image")
                    ?: DownloadObjectTable()
            downloadObject.run {
                name = programTable?.group_refid + "_group"
                objectType = "image"
                url = programTable?.group_thumbnail
                timeStamp = HTUtils.getTimeStamp()
                isDownloaded = false
                this.extension = fileExtension
                save()
            }
            if (!mAssetsList.contains(downloadObject))
                mAssetsList.add(downloadObject)
        }
    }

    /**
     * Returns a Deferred that completes once everything is written and the asset list has been
     * posted. If any update throws, setTransactionSuccessful is skipped, so endTransaction
     * discards every write from this run; the exception ends up in the Deferred and setAssetsList
     * is not called.
     */
    fun insertDb(): Deferred<Unit> {
        return GlobalScope.async {
            // A null node list is counted as 1 and an empty one is guarded to 1 on the next line,
            // so the division never divides by zero.
            val totalNodes = moduleUnitObject.data.nodes?.size ?: 1
            // each node advances the reported progress by an equal share of 50
            val progress = 50.0 / (if(totalNodes == 0) 1 else totalNodes).toDouble()
            ActiveAndroid.beginTransaction()
            try {
                // Progress is posted before each node is handled, as the step times the node's
                // index. With 4 nodes the step is 12.5, so the reports are 0, 12.5, 25 and 37.5,
                // always below 50. The posts are launched on the main thread without waiting, so
                // they can arrive after the work has moved on.
                moduleUnitObject.data.nodes?.forEachIndexed { index, node ->
                    GlobalScope.launch(Dispatchers.Main) {
                        onDbListener?.onDbProgress(progress * index)
                    }
                    // Types are compared ignoring case. Nodes of any type other than node, article
                    // or quiz are skipped.
                    if ("node".equals(node.type, true)) {
                        updateModule(node, moduleUnitObject.data.sync_time)
                    } else if("article".equals(node.type, true) || "quiz".equals(node.type, true)) {
                        updateCards(node, moduleUnitObject.data.sync_time)
                    }
                }
                // The program runs after all nodes, still inside the same transaction, so its rows
                // commit or roll back together with the nodes.
                updateProgram(moduleUnitObject.data.self, moduleUnitObject.time, moduleUnitObject.data.nodes?.size ?: 0)
                ActiveAndroid.setTransactionSuccessful()
            } finally {
                ActiveAndroid.endTransaction()
            }
            // Posted only after endTransaction, so the rows in the list are already committed when
            // the listener receives them.
            GlobalScope.launch(Dispatchers.Main) {
                onDbListener?.setAssetsList(mAssetsList)
            }
        }
    }
}
