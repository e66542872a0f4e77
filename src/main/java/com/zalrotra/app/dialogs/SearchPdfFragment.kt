/*
 * Shows a search dialog over a list of strings: newInstance stores the list in the arguments,
 * onCreate reads it back, and onViewCreated wires the back button, the search field, the theme
 * colors and the results list. Typing at least three characters hands the query to the adapter's
 * filter, while shorter input clears the results. onSearch matches strings ignoring case and posts
 * them to the adapter on the main thread. onJumpTo closes the dialog and asks the host activity to
 * open a page.
 */
package com.zalrotra.app.dialogs

import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zalrotra.app.R
import com.zalrotra.app.activities.HandoutsPdfActivity
import com.zalrotra.app.adapters.SearchPdfAdapterNew
import com.zalrotra.app.listeners.OnPdfSearchListener
import com.zalrotra.app.utils.HTUtils
import com.zalrotra.app.utils.UserObjectSerializer
import com.zalrotra.app.views.HTRegularEditText
import com.zalrotra.app.views.SearchPdfDividerItemDecoration

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class SearchPdfFragment : DialogFragment(), OnPdfSearchListener {
    private var mAdapter: SearchPdfAdapterNew? = null
    /**
     * Bundle key shared by newInstance and onCreate; it is an instance field, so newInstance reads
     * it from the new fragment inside apply.
     */
    private val TEXT_LIST = "textlist"
    private var mTextList: ArrayList<String> = arrayListOf()

    companion object {
        @JvmStatic
        fun newInstance(textList: ArrayList<String>) =
                SearchPdfFragment().apply {
                    // Keeping the list in the arguments lets it come back when the framework
                    // recreates the fragment, because onCreate reads it from there.
                    arguments = Bundle().apply {
                        putStringArrayList(TEXT_LIST, textList)
                    }
                }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Stays an empty list when there are no arguments or nothing is stored under the key.
            mTextList = it.getStringArrayList(TEXT_LIST) ?: arrayListOf()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_pdf_search, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Until setRecyclerView assigns mAdapter, the text listener's calls on it do nothing,
        // because mAdapter is read through safe calls.
        onClickViews()
        setColorTheme()
        setRecyclerView()
    }

    /**
     * Click Views
     */
    private fun onClickViews() {

        requireView().findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            dismiss()
        }
        /**
         * Edit text change event
         */
        requireView().findViewById<HTRegularEditText>(R.id.etSearch).addTextChangedListener(
                object : TextWatcher {
                    override fun afterTextChanged(editable: Editable) {
                    }

                    override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
                    }

                    override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
                        // More than two characters are needed: "ab" clears the results with
                        // setList(null, null), while "abc" is passed to the adapter's filter.
                        if (charSequence.count() > 2) {
                            mAdapter?.filter?.filter(charSequence.toString())

                        } else {
                            // Clearing goes through a Main-dispatcher coroutine, the same path
                            // onSearch uses to publish results.
                            GlobalScope.launch(Dispatchers.Main) {
                                mAdapter?.setList(null, null)
                            }
                        }
                    }
                })
    }

    private fun setColorTheme() {
        activity?.let { activity ->
            UserObjectSerializer.getSerializedObject(activity)?.theme?.let { theme ->
                // Set Header bar Color
                try {
                    // Color.parseColor throws on a string it cannot parse, and the empty catch
                    // then keeps the layout's own colors; separate try blocks keep a bad bar color
                    // from blocking the item color.
                    if (theme.navBarColor != null) {
                        val headerBarTextColor = Color.parseColor(theme.navBarColor)
                        requireView().findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(headerBarTextColor)
                    }
                } catch (e: Exception) {
                }
                // Set Header text Color
                try {
                    if (theme.navBarItemColor != null) {
                        val headerBarTextColor = Color.parseColor(theme.navBarItemColor)
                        requireView().findViewById<HTRegularEditText>(R.id.etSearch).setTextColor(headerBarTextColor)

                        // The hint uses the item color at 70% alpha, so it looks fainter than
                        // typed text.
                        val color = HTUtils.adjustAlpha(headerBarTextColor, 0.7f)
                        requireView().findViewById<HTRegularEditText>(R.id.etSearch).setHintTextColor(color)

                        // SRC_IN tints the field's background drawable with the item color.
                        requireView().findViewById<HTRegularEditText>(R.id.etSearch)
                                .background.setColorFilter(headerBarTextColor, PorterDuff.Mode.SRC_IN)
                        requireView().findViewById<ImageView>(R.id.ivBack).setColorFilter(headerBarTextColor)
                    }
                } catch (e: Exception) {
                }
            }
        }
    }

    override fun onJumpTo(page: Int) {
        activity?.let { activity ->
            if (activity is HandoutsPdfActivity) {
                dismiss()
                activity.gotoPage(page)
            }
        }
    }

    override fun onSearch(searchText: String) {
        // Matches ignore case and keep whole strings in their original order: searching "cell"
        // returns both "Cell wall" and "the cell". An empty text list gives an empty result.
        val list = mTextList.asSequence().filter { it.contains(searchText, true) }.toList()
        GlobalScope.launch(Dispatchers.Main) {
            mAdapter?.setList(list, searchText)
        }
    }

    /**
     * Sets the RecyclerView
     */
    fun setRecyclerView() {
        // Without an activity the method returns before mAdapter is set, so searching and clearing
        // then have no effect.
        val context = getActivity() ?: return

        requireView().findViewById<RecyclerView>(R.id.recyclerView).setHasFixedSize(true)
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.VERTICAL

        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = layoutManager
        // The adapter starts with no list and gets this fragment as its OnPdfSearchListener.
        mAdapter = SearchPdfAdapterNew(context, null, this)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter

        requireView().findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(SearchPdfDividerItemDecoration(context))
    }
}
