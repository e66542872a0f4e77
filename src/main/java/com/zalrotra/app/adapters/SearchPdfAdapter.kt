/*
 * Shows a list of search-result strings from a nullable list, one text row each. setList replaces
 * the list and redraws all rows. Filtering does not narrow the list itself. It passes the query
 * text to the search listener and returns no results.
 */
package com.zalrotra.app.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zalrotra.app.R
import com.zalrotra.app.listeners.OnPdfSearchListener
import com.zalrotra.app.listeners.OnSearchListener

class SearchPdfAdapter(private val context: Context, private var searchList: List<String>?, private var onPdfSearchListener: OnPdfSearchListener ,private val onSearchListener: OnSearchListener?) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), Filterable {

    private var searchFilter: SearchFilter? = null

    class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val tvPage = v.findViewById<TextView>(R.id.tvPage)!!
    }

    override fun getFilter(): Filter {
        // Returns the held filter, or builds a new SearchFilter when none is held.
        return searchFilter ?: SearchFilter()
    }

    /**
     * A null list shows no rows.
     */
    override fun getItemCount() = searchList?.size ?: 0

    /**
     * Each position is its own view type, so a holder is reused only for the same position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val sl = searchList?.get(position)
        sl?.let {

            val holderView = holder as ViewHolder
            holderView.tvPage.text = sl
            holderView.itemView.setOnClickListener(object: View.OnClickListener{
                override fun onClick(p0: View) {
                }
            })
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_search_pdf, parent, false)
        return ViewHolder(v)
    }

    fun setList(searchList: List<String>?) {
        this.searchList = searchList
        notifyDataSetChanged()
    }

    private inner class SearchFilter : Filter() {

        /**
         * Android runs performFiltering on a worker thread, so onSearch is called off the main
         * thread.
         */
        override fun performFiltering(constraint: CharSequence): FilterResults? {

            onSearchListener?.onSearch(constraint.toString())

            // With null results, publishResults receives nothing to apply, and the visible rows
            // change only through setList.
            return null
        }

        override fun publishResults(constraint: CharSequence, results: FilterResults?) {

        }
    }
}
