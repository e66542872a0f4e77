/*
 * Renders a feedback conversation as chat rows in a RecyclerView, alternating bot questions and
 * user answers. Rows come in pairs, and each pair shares one index (position / 2) into
 * contentTableList and feedbackList, so question n sits at row 2n and its answer at row 2n+1. Bot
 * rows take their text from keyStoreTablesList, looked up by the content's object_refid. The
 * question at selectedPos is revealed after a typing delay, while the hosting context is told the
 * bot is typing and then online. User rows show a text bubble, star bar, thumb image or face
 * image, chosen by the content's template.
 */
package com.zalrotra.app.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zalrotra.app.R
import com.zalrotra.app.dbmodels.ContentTable
import com.zalrotra.app.dbmodels.FeedbackUserTable
import com.zalrotra.app.dbmodels.KeyStoreTable
import com.zalrotra.app.listeners.OnBotStatusChangeListener
import com.zalrotra.app.utils.HTUtils

/**
 * animArray is indexed by question index and is a fixed-size array that addContent does not grow,
 * so it needs an entry for every question that can be bound.
 */
class FeedbackBotAdapter(
    var context: Context,
    private var toolbarColor: Int,
    private var toolbarItemColor: Int,
    private var animArray: BooleanArray,
    private var contentTableList: ArrayList<ContentTable>,
    private var keyStoreTablesList: HashMap<String, List<KeyStoreTable>>,
    private var feedbackList: ArrayList<FeedbackUserTable>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var TYPE_BOT = 0
    private val TYPE_USER = 1
    /**
     * Holds a question index, not a row position, because it is compared against position / 2.
     */
    var selectedPos = 0
    /**
     * Corner radius in pixels for the answer bubble, passed to HTUtils.setButtonColor.
     */
    private val btnRadius = context.resources.getDimension(R.dimen.twentydp).toInt()
    /**
     * Typing delay in milliseconds before an animated question appears.
     */
    private val ANIMATION_DEFAULT_TIME: Long = 2000
    private val onBotStatusChangeListener: OnBotStatusChangeListener

    init {
        // The cast throws ClassCastException unless the context passed in implements
        // OnBotStatusChangeListener.
        onBotStatusChangeListener = context as OnBotStatusChangeListener
    }

    class VHBot(v: View) : RecyclerView.ViewHolder(v) {
        internal var tvBotMsg: TextView = v.findViewById(R.id.tvBotMsg)
        internal var ivArrow: ImageView = v.findViewById(R.id.ivArrow)
    }

    class VHUser(v: View) : RecyclerView.ViewHolder(v) {
        internal var tvUser: TextView = v.findViewById(com.zalrotra.gfi.R.id.tvUser)
        internal var iv: ImageView = v.findViewById(com.zalrotra.gfi.R.id.iv)
        internal var ratingBar: RatingBar = v.findViewById(R.id.ratingBar)
        internal var ivArrow: ImageView = v.findViewById(R.id.ivArrow)
    }

    /**
     * Only appends to the list, so the caller must notify the adapter. The row count grows with
     * both lists: for example, 3 questions and 2 answers give 5 rows, and the last row is question
     * 2 still waiting for an answer.
     */
    fun addContent(contentTable: ContentTable) {
        contentTableList.add(contentTable)
    }

    fun addFeedback(feedbackUser: FeedbackUserTable) {
        feedbackList.add(feedbackUser)
    }

    override fun getItemCount(): Int {
        return (contentTableList.size) + feedbackList.size
    }

    // Even positions hold the bot's questions, odd positions the user's answers.
    override fun getItemViewType(position: Int): Int {
        return if (position % 2 == 0) TYPE_BOT else TYPE_USER
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, @SuppressLint("RecyclerView") position: Int) {
        // For example, rows 4 and 5 both give b = 2, the third question and its answer.
        val b = position / 2
        val table = contentTableList[b]

        if (holder is VHBot) {
            holder.ivArrow.setColorFilter(context.resources.getColor(R.color.colorBotMsgBg))

            // Only entries whose section_name is question_text (case-insensitive) and whose
            // keyvalue is non-empty are used, and only the first element of the converted array is
            // shown. If several entries match, each one sets the text in turn and the last one
            // wins.
            keyStoreTablesList[table.object_refid]?.forEach {
                if ((it.section_name?.length ?: 0) > 0 && it.section_name.equals("question_text", true)) {
                    if ((it.keyvalue?.length ?: 0) > 0) {
                        val d = HTUtils.convertStringToArray(it.keyvalue)
                        if (d != null)
                            if (d.isNotEmpty()) {
                                // Only the selected question, and only before it has ever been
                                // shown, gets the delayed reveal. Every later bind takes the
                                // immediate branch.
                                if (selectedPos == b && !animArray[b]) {
                                    onBotStatusChangeListener.update(context.resources.getString(R.string.bot_status_typing))
                                    holder.tvBotMsg.visibility = View.INVISIBLE
                                    holder.ivArrow.visibility = View.INVISIBLE

                                    // Show the message only after a simulated typing delay
                                    val handler = Handler()
                                    handler.postDelayed(object : Runnable {
                                        override fun run() {
                                            onBotStatusChangeListener.update(context.resources.getString(R.string.bot_status_online))
                                            animArray[b] = true
                                            // During the delay the holder may have been recycled
                                            // for another row. This check keeps the text out of
                                            // the wrong row, while the status update and the
                                            // animArray flag above still happen.
                                            if (holder.adapterPosition != position) return
                                            holder.tvBotMsg.text = d[0]
                                            holder.tvBotMsg.visibility = View.VISIBLE
                                            holder.ivArrow.visibility = View.VISIBLE
                                        }
                                    }, ANIMATION_DEFAULT_TIME)
                                } else {
                                    // Marking the question as shown here stops a later change of
                                    // selectedPos from animating it again.
                                    animArray[b] = true
                                    holder.tvBotMsg.text = d[0]
                                    holder.tvBotMsg.visibility = View.VISIBLE
                                    holder.ivArrow.visibility = View.VISIBLE
                                }
                            }
                    }
                }
            }
        } else if (holder is VHUser) {
            // Text-style answers show the stored value in a bubble coloured with the toolbar
            // colours.
            if (table.template.equals("multiple_choice", true) || table.template.equals("text", true)) {
                holder.iv.visibility = View.GONE
                holder.ratingBar.visibility = View.GONE

                HTUtils.setButtonColor(holder.tvUser, btnRadius, toolbarColor)
                holder.ivArrow.setColorFilter(toolbarColor)
                holder.ivArrow.visibility = View.VISIBLE

                holder.tvUser.setTextColor(toolbarItemColor)
                holder.tvUser.text = feedbackList[b].value
                holder.tvUser.visibility = View.VISIBLE
            } else if (table.template.equals("Stars", true)) {
                holder.iv.visibility = View.GONE
                holder.tvUser.visibility = View.GONE
                holder.ivArrow.visibility = View.GONE

                // The value must parse as an integer, and a null value throws. numStars is set to
                // the value itself, so "3" shows three stars and all of them are filled.
                holder.ratingBar.numStars = feedbackList[b].value!!.toInt()
                holder.ratingBar.rating = feedbackList[b].value!!.toFloat()
                holder.ratingBar.visibility = View.VISIBLE

            } else if (table.template.equals("thumbs", true)) {
                holder.ratingBar.visibility = View.GONE
                holder.tvUser.visibility = View.GONE
                holder.ivArrow.visibility = View.GONE

                // The thumbs template shows thumbs up only when the value is 1; any other integer
                // shows thumbs down.
                if (feedbackList[b].value!!.toInt() == 1)
                    holder.iv.setImageResource(R.drawable.ic_thumbs_up_enable)
                else
                    holder.iv.setImageResource(R.drawable.ic_thumbs_down_enable)

                holder.iv.visibility = View.VISIBLE
            } else if (table.template.equals("emotions", true)) {
                holder.tvUser.visibility = View.GONE
                holder.ratingBar.visibility = View.GONE
                holder.ivArrow.visibility = View.GONE

                // The values 0 to 4 map to faces from cry to happy. Any other value leaves
                // whatever image the recycled holder already had.
                if (feedbackList[b].value.equals("4", true)) {
                    holder.iv.setImageResource(R.drawable.happy_active)
                } else if (feedbackList[b].value.equals("3", true)) {
                    holder.iv.setImageResource(R.drawable.smile_active)
                } else if (feedbackList[b].value.equals("2", true)) {
                    holder.iv.setImageResource(R.drawable.poker_active)
                } else if (feedbackList[b].value.equals("1", true)) {
                    holder.iv.setImageResource(R.drawable.bad_active)
                } else if (feedbackList[b].value.equals("0", true)) {
                    holder.iv.setImageResource(R.drawable.cry_active)
                }

                holder.iv.visibility = View.VISIBLE
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The view type from getItemViewType picks the layout: item_bot for even rows,
        // item_bot_user for odd rows.
        return if (viewType == TYPE_BOT) {
            VHBot(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.item_bot, parent, false
                )
            )
        } else {
            VHUser(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.item_bot_user, parent, false
                )
            )
        }
    }
}
