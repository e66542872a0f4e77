/*
 * Shows feedback questions one per row, with an invisible spacer row before the first question and
 * after the last, so adapter position n holds question n-1 of contentTableList. Each question's
 * template picks which input is shown: thumbs, star rating, emotions grid, multiple choice grid or
 * free text. The question's wording and choices come from the keyStore entries filed under its
 * object_refid. Only the row at selectedPos can be used, and the other rows are dimmed and
 * covered. An answer leaves the adapter through the Next button, which reports position and answer
 * to onItemClickListener, except on the last question, which stores it in lastSelectedValue and
 * tells onSubmitVisible whether submission may be shown.
 */
package com.zalrotra.app.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zalrotra.app.R
import com.zalrotra.app.dbmodels.ContentTable
import com.zalrotra.app.dbmodels.FeedbackUserTable
import com.zalrotra.app.dbmodels.KeyStoreTable
import com.zalrotra.app.listeners.OnFeedbackItemClickListener
import com.zalrotra.app.listeners.OnFeedbackSubmitVisibleListener
import com.zalrotra.app.utils.HTUtils
import com.zalrotra.app.views.FeedbackMCDividerItemDecoration

import java.util.HashMap

class FeedbackAdapter(
    var context: Context,
    private var contentTableList: List<ContentTable>,
    private var keyStoreTablesList: HashMap<String, List<KeyStoreTable>>,
    private var feedbackList: List<FeedbackUserTable>,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * View type shared by the leading and trailing spacer rows; both inflate the same layout as a
     * question but are hidden in onBindViewHolder.
     */
    private var TYPE_HEADER: Int = 0
    private val TYPE_ITEM = 1
    /**
     * Adapter position of the one question that can be answered; the default 1 is the first
     * question, since position 0 is the spacer. This row and all later rows have their inputs
     * reset on each bind, while earlier rows keep what they show.
     */
    var selectedPos: Int = 1
    /**
     * This cast and the one below run at construction, so a context that does not implement both
     * interfaces fails with ClassCastException right away.
     */
    var onItemClickListener: OnFeedbackItemClickListener =
        context as OnFeedbackItemClickListener
    /**
     * Answer of the final question, written whenever that question's input changes, including when
     * a rating drops to zero or the text is cleared.
     */
    var lastSelectedValue: String = ""
    var onSubmitVisible: OnFeedbackSubmitVisibleListener =
        context as OnFeedbackSubmitVisibleListener

    /**
     * Gap handed to the divider decoration of the multiple choice grid.
     */
    private val spacingInPixels = context.resources.getDimensionPixelSize(R.dimen.spacing_resume)


    /**
     * True for the trailing spacer; with three questions itemCount is 5 and this matches position
     * 4.
     */
    private fun isPositionFooter(position: Int): Boolean {
        return position == itemCount - 1
    }

    private fun isPositionHeader(position: Int): Boolean {
        return position == 0
    }

    /**
     * Two extra rows for the leading and trailing spacers; an empty question list still yields 2
     * rows, both spacers.
     */
    override fun getItemCount(): Int {
        return contentTableList.size + 2
    }

    /**
     * Positions 0 and itemCount - 1 share one type, so RecyclerView may reuse a leading spacer
     * holder as a trailing one.
     */
    override fun getItemViewType(position: Int): Int {
        return if (isPositionHeader(position) || isPositionFooter(position))
            TYPE_HEADER
        else
            TYPE_ITEM
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, @SuppressLint("RecyclerView") position: Int) {
        // Only question rows reach this branch, so position here runs from 1 to
        // contentTableList.size.
        if (holder is VHItem) {
            // Answer picked for this question, shared by all listeners below
            var selectedValue: String? = null

            if (selectedPos == position) {
                holder.vDisable.visibility = View.GONE
                holder.layout.alpha = 1.0f
            } else {
                holder.vDisable.visibility = View.VISIBLE
                holder.layout.alpha = 0.4f
            }
            // Swallows taps on the overlay so inactive questions can't be answered
            holder.vDisable.setOnClickListener { }

            // Shift by one for the leading spacer: position 1 reads the first question.
            val contentTable = contentTableList[position - 1]

            // A missing entry leaves title and choices untouched, so a recycled holder can keep
            // showing the previous question's title.
            val listKeyStore: List<KeyStoreTable>? = keyStoreTablesList[contentTable.object_refid]

            var qsChoices: Array<String> = arrayOf()

            holder.tvPosition.text = "$position."
            // Every entry is checked against both section names; when several match, the last one
            // decides the choices and the title.
            if (listKeyStore != null) {
                for (keyStoreTable in listKeyStore) {
                    if (keyStoreTable.section_name?.isNotEmpty() == true) {
                        if (keyStoreTable.section_name.equals("question_text", true)) {
                            if (keyStoreTable.keyvalue?.isNotEmpty() == true) {
                                // Only the first element of the parsed array becomes the title.
                                val qsQuestion = HTUtils.convertStringToArray(keyStoreTable.keyvalue)
                                if (qsQuestion != null && qsQuestion.isNotEmpty()) {
                                    holder.tvTitle.text = qsQuestion[0]
                                }
                            }
                        }
                    }

                    if (keyStoreTable.section_name?.isNotEmpty() == true) {
                        if (keyStoreTable.section_name.equals("multiple_choice", true)) {
                            if (keyStoreTable.keyvalue?.isNotEmpty() == true) {
                                qsChoices =
                                    HTUtils.convertStringToArray(keyStoreTable.keyvalue)
                            }
                        }
                    }
                }
            }

            // Template names are compared ignoring case; a template that matches no branch leaves
            // every input as the recycled holder had it, although Next is still hidden below.
            if (contentTable.template.equals("thumbs", true)) {
                holder.layoutThumb.visibility = View.VISIBLE
                holder.ratingBar.visibility = View.GONE

                holder.ivThumbsUp.isSelected = false
                holder.ivThumbsDown.isSelected = false
                // Only the active and later rows get the disabled icons; earlier rows keep
                // whatever icons were last drawn into this holder.
                if (selectedPos <= position) {
                    holder.ivThumbsUp.setImageResource(R.drawable.ic_thumbs_up_disable)
                    holder.ivThumbsDown.setImageResource(R.drawable.ic_thumbs_down_disable)
                }
                holder.emotionsRecyclerView.visibility = View.GONE
                holder.mcRecyclerView.visibility = View.GONE
                holder.etText.visibility = View.GONE

                holder.ivThumbsUp.setOnClickListener {
                    if (!holder.ivThumbsUp.isSelected) {
                        // Thumbs up records "1" as the answer; thumbs down records "0".
                        selectedValue = 1.toString()

                        holder.ivThumbsUp.setImageResource(R.drawable.ic_thumbs_up_enable)
                        holder.ivThumbsDown.setImageResource(R.drawable.ic_thumbs_down_disable)
                        // position equals the list size only on the final question, e.g. position
                        // 3 of three; that row signals the host instead of showing Next.
                        if (contentTableList.size == position) {
                            lastSelectedValue = selectedValue as String
                            this.onSubmitVisible.onClick(true)
                        } else {
                            // Enables Next on the first answer; later taps find it already
                            // enabled.
                            if (!holder.btnNext.isEnabled) {
                                holder.btnNext.isEnabled = true
                                holder.btnNext.visibility = View.VISIBLE
                            }
                        }
                    }
                }

                holder.ivThumbsDown.setOnClickListener {
                    if (!holder.ivThumbsDown.isSelected) {
                        selectedValue = 0.toString()

                        holder.ivThumbsUp.setImageResource(R.drawable.ic_thumbs_up_disable)
                        holder.ivThumbsDown.setImageResource(R.drawable.ic_thumbs_down_enable)
                        if (contentTableList.size == position) {
                            lastSelectedValue = selectedValue as String
                            this.onSubmitVisible.onClick(true)
                        } else {
                            if (!holder.btnNext.isEnabled) {
                                holder.btnNext.isEnabled = true
                                holder.btnNext.visibility = View.VISIBLE
                            }
                        }
                    }
                }
            } else if (contentTable.template.equals("Stars", true)) {
                holder.ratingBar.visibility = View.VISIBLE
                holder.layoutThumb.visibility = View.GONE

                if (selectedPos <= position) {
                    holder.ratingBar.rating = 0.0f
                }

                holder.emotionsRecyclerView.visibility = View.GONE
                holder.mcRecyclerView.visibility = View.GONE
                holder.etText.visibility = View.GONE

                // Below API 21 the progress drawable is tinted by hand with colorRatingBar, and
                // any failure is only logged.
                if (Build.VERSION.SDK_INT < 21) {
                    try {
                        val drawable = holder.ratingBar.progressDrawable
                        if (drawable != null)
                            DrawableCompat.setTint(
                                drawable,
                                ContextCompat.getColor(context, R.color.colorRatingBar)
                            )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                // Setting the listener replaces the one from the previous bind, so only this
                // position's closure handles later changes.
                holder.ratingBar.onRatingBarChangeListener =
                    RatingBar.OnRatingBarChangeListener { ratingBar, star, end ->
                        holder.ratingBar.visibility = View.VISIBLE
                        // The rating is kept as float text, e.g. 3.5 stars becomes "3.5".
                        selectedValue = star.toString()
                        // A positive rating allows moving on. A rating back at 0 disables and
                        // hides Next, or on the last question tells the host to hide submit.
                        if (star > 0) {
                            if (contentTableList.size == position) {
                                lastSelectedValue = selectedValue as String
                                this.onSubmitVisible.onClick(true)
                            } else {
                                if (!holder.btnNext.isEnabled) {
                                    holder.btnNext.isEnabled = true
                                    holder.btnNext.visibility = View.VISIBLE
                                }
                            }
                        } else {
                            if (contentTableList.size == position) {
                                lastSelectedValue = selectedValue as String
                                this.onSubmitVisible.onClick(false)
                            } else {
                                if (holder.btnNext.isEnabled) {
                                    holder.btnNext.isEnabled = false
                                    holder.btnNext.visibility = View.INVISIBLE
                                }
                            }
                        }
                    }
            } else if (contentTable.template.equals("emotions", true)) {
                holder.layoutThumb.visibility = View.GONE
                holder.ratingBar.visibility = View.GONE
                holder.etText.visibility = View.GONE
                holder.mcRecyclerView.visibility = View.GONE

                if (selectedPos <= position) {
                    holder.emotionsRecyclerView.adapter = null
                }

                holder.emotionsRecyclerView.visibility = View.VISIBLE
                // Declared before the click listener so the listener can reach the adapter created
                // afterwards and move its highlight.
                var emotionsAdapter: FeedbackEmotionsAdapter? = null
                val onItemClick = object : OnFeedbackItemClickListener {
                    override fun onClick(pos: Int, text: String?) {
                        selectedValue = text
                        // Highlights the tapped emotion by updating the inner adapter's selection
                        // and redrawing all its cells.
                        emotionsAdapter?.selectedPos = pos
                        emotionsAdapter?.notifyDataSetChanged()

                        if (contentTableList.size == position) {
                            lastSelectedValue = selectedValue as String
                            onSubmitVisible.onClick(true)
                        } else {
                            if (!holder.btnNext.isEnabled) {
                                holder.btnNext.isEnabled = true
                                holder.btnNext.visibility = View.VISIBLE
                            }
                        }
                    }
                }
                holder.emotionsRecyclerView.setHasFixedSize(true)
                // Five emotions per grid row.
                val gridLayoutManagerContents = GridLayoutManager(context, 5)
                holder.emotionsRecyclerView.layoutManager = gridLayoutManagerContents
                emotionsAdapter = FeedbackEmotionsAdapter(context, onItemClick)
                holder.emotionsRecyclerView.adapter = emotionsAdapter
                holder.emotionsRecyclerView.isFocusableInTouchMode = false
            } else if (contentTable.template.equals("multiple_choice", true)) {
                holder.layoutThumb.visibility = View.GONE
                holder.ratingBar.visibility = View.GONE
                holder.etText.visibility = View.GONE
                holder.emotionsRecyclerView.visibility = View.GONE

                // Clears the old grid for the active and later rows; when choices exist a new
                // adapter is set below anyway, so this only changes anything when qsChoices is
                // empty.
                if (selectedPos <= position) {
                    holder.mcRecyclerView.adapter = null
                }

                holder.mcRecyclerView.visibility = View.VISIBLE
                // Without parsed choices the grid stays visible but gets no new adapter.
                if (qsChoices.isNotEmpty()) {
                    holder.mcRecyclerView.visibility = View.VISIBLE
                    var mcAdapter: FeedbackMCAdapter? = null
                    val onItemClick = object : OnFeedbackItemClickListener {
                        override fun onClick(pos: Int, text: String?) {
                            selectedValue = text
                            mcAdapter?.selectedPos = pos
                            mcAdapter?.notifyDataSetChanged()

                            if (contentTableList.size == position) {
                                lastSelectedValue = selectedValue as String
                                onSubmitVisible.onClick(true)
                            } else {
                                if (!holder.btnNext.isEnabled) {
                                    holder.btnNext.isEnabled = true
                                    holder.btnNext.visibility = View.VISIBLE
                                }
                            }
                        }
                    }
                    holder.mcRecyclerView.setHasFixedSize(true)
                    // Two choices per grid row.
                    val gridLayoutManagerContents = GridLayoutManager(context, 2)
                    holder.mcRecyclerView.layoutManager = gridLayoutManagerContents
                    mcAdapter = FeedbackMCAdapter(context, onItemClick, qsChoices)
                    holder.mcRecyclerView.adapter = mcAdapter
                    // Holders are recycled, so the spacing decoration is added only on the first
                    // bind to keep gaps from stacking.
                    if (holder.mcRecyclerView.itemDecorationCount == 0) {
                        holder.mcRecyclerView.addItemDecoration(FeedbackMCDividerItemDecoration(spacingInPixels))
                    }
                    holder.mcRecyclerView.isFocusableInTouchMode = false
                }

            } else if (contentTable.template.equals("text", true)) {
                holder.layoutThumb.visibility = View.GONE
                holder.ratingBar.visibility = View.GONE
                holder.mcRecyclerView.visibility = View.GONE

                // Detaches the watcher from this holder's previous bind first, so edits here do
                // not change another position's answer or buttons.
                holder.textWatcher?.let { holder.etText.removeTextChangedListener(it) }
                holder.textWatcher = null

                // The field is cleared while no watcher is attached, so clearing fires no answer
                // or button change.
                if (selectedPos <= position) {
                    holder.etText.text = ""
                }

                holder.emotionsRecyclerView.visibility = View.GONE

                val textWatcher = object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                    }

                    override fun onTextChanged(text: CharSequence, start: Int, before: Int, count: Int) {
                        // The answer is the trimmed text; whitespace alone counts as empty.
                        selectedValue = text.trim().toString()
                        if (text.trim().isNotEmpty()) {
                            if (contentTableList.size == position) {
                                lastSelectedValue = selectedValue as String
                                onSubmitVisible.onClick(true)
                            } else {
                                if (!holder.btnNext.isEnabled) {
                                    holder.btnNext.isEnabled = true
                                    holder.btnNext.visibility = View.VISIBLE
                                }
                            }
                        } else {
                            if (contentTableList.size == position) {
                                lastSelectedValue = selectedValue as String
                                onSubmitVisible.onClick(false)
                            } else {
                                if (holder.btnNext.isEnabled) {
                                    holder.btnNext.isEnabled = false
                                    holder.btnNext.visibility = View.INVISIBLE
                                }
                            }
                        }

                    }

                    // Re-reads the trimmed field after every edit so the captured answer matches
                    // it.
                    override fun afterTextChanged(s: Editable) {
                        selectedValue = holder.etText.text.trim().toString()
                    }
                }

                holder.etText.addTextChangedListener(textWatcher)
                // Stored so the next bind of this holder can remove it before attaching a new one.
                holder.textWatcher = textWatcher
                holder.etText.visibility = View.VISIBLE
            }

            // Every bind starts with Next hidden, and the inputs above show it once answered. The
            // last question never uses Next, so it is only hidden there; other rows are also
            // disabled so the first answer re-enables them.
            if (contentTableList.size == position) {
                holder.btnNext.visibility = View.INVISIBLE
            } else {
                holder.btnNext.isEnabled = false
                holder.btnNext.visibility = View.INVISIBLE
            }

            // Reports this row's position and the answer captured by the listeners above, which is
            // null until an input has been used since this bind.
            holder.btnNext.setOnClickListener {
                onItemClickListener.onClick(position, selectedValue)
            }

        } else if (holder is VHHeader) {
            // Spacer rows take their height from the question layout but show nothing.
            holder.itemView.visibility = View.INVISIBLE
        }
    }

    /**
     * Both view types inflate the same layout; any other type throws, though getItemViewType
     * returns only these two.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == TYPE_HEADER) {
            val v: View = LayoutInflater.from(parent.context).inflate(R.layout.item_feedback, parent, false)
            VHHeader(v)
        } else if (viewType == TYPE_ITEM) {
            val v: View = LayoutInflater.from(parent.context).inflate(R.layout.item_feedback, parent, false)
            VHItem(v)
        } else {
            throw NullPointerException()
        }
    }

    class VHHeader( v: View) : RecyclerView.ViewHolder(v)

    class VHItem(v: View) : RecyclerView.ViewHolder(v) {
        internal var layout: RelativeLayout = v.findViewById(R.id.layout)

        internal var layoutThumb: RelativeLayout = v.findViewById(R.id.layoutThumb)
        internal var mcRecyclerView: RecyclerView = v.findViewById(R.id.mcRecyclerView)
        internal var emotionsRecyclerView: RecyclerView = v.findViewById(R.id.emotionsRecyclerView)
        internal var vDisable: View = v.findViewById(com.zalrotra.gfi.R.id.vDisable)

        internal var tvPosition: TextView = v.findViewById(R.id.tvPosition)
        internal var tvTitle: TextView = v.findViewById(com.zalrotra.gfi.R.id.tvTitle)
        internal var etText: TextView = v.findViewById(com.zalrotra.gfi.R.id.etText)
        internal var ratingBar: RatingBar = v.findViewById(R.id.ratingBar)
        internal var ivThumbsUp: ImageView = v.findViewById(com.zalrotra.gfi.R.id.ivThumbsUp)
        internal var ivThumbsDown: ImageView = v.findViewById(com.zalrotra.gfi.R.id.ivThumbsDown)
        internal var btnNext: TextView = v.findViewById(R.id.btnNext)
        internal var textWatcher: TextWatcher? = null

    }


}
