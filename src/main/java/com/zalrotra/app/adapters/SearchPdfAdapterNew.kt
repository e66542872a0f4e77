/*
 * Shows PDF search results in a list whose first row is a header with the number of hits, followed
 * by one row per hit showing its page number and matched line, with the searched text highlighted.
 * Typing goes through the Filter, which only hands the query to OnPdfSearchListener.onSearch. The
 * results come back later through setList, which stores the list and query and redraws everything.
 * Tapping a row sends its page number to onJumpTo.
 */
package com.zalrotra.app.adapters

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.style.BackgroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zalrotra.app.R
import com.zalrotra.app.listeners.OnPdfSearchListener

/**
 * Each searchList entry is one string holding fields joined by the pdf_page_line_delimiter
 * resource. searchedText is the query used for highlighting.
 */
class SearchPdfAdapterNew(var context: Context, private var searchList: List<String>?, private var onPdfSearchListener: OnPdfSearchListener):RecyclerView.Adapter<RecyclerView.ViewHolder>(), Filterable{
    private var TYPE_HEADER = 0
    private val TYPE_ITEM = 1
    private var searchedText:String? = null

    private var searchFilter:SearchFilter? = null

    /**
     * Only position 0 is the header, so every data position maps to list index position - 1.
     */
    override fun getItemViewType(position: Int): Int {
        return if (isPositionHeader(position))
                   TYPE_HEADER
               else
                   TYPE_ITEM
    }

    private fun isPositionHeader(position: Int):Boolean{
        return position == 0
    }

    /**
     * A header row is added above the results, so 3 hits give 4 rows. With no hits but a non-empty
     * query, only the header shows, reporting 0. With neither, the list is empty.
     */
    override fun getItemCount(): Int {
        return  if(searchList!=null && searchList!!.size> 0){
                    searchList!!.size + 1
                } else if(searchedText!=null  && searchedText!!.isNotEmpty()){
                    1
                } else
                    0
    }

    override fun getFilter(): Filter {
        // Returns the stored filter if one is set, otherwise a new SearchFilter.
        return searchFilter ?: SearchFilter()
    }

    inner class SearchFilter:Filter(){
        /**
         * Android runs performFiltering on a worker thread, so onSearch is called off the main
         * thread. Returning null means nothing is passed to publishResults, and the list changes
         * only when setList is called.
         */
        override fun performFiltering(constraint: CharSequence): FilterResults? {
            onPdfSearchListener.onSearch(constraint.toString())
            return null
        }

        override fun publishResults(constraint: CharSequence, results: FilterResults?) {
        }
    }


    class VHData(view: View): RecyclerView.ViewHolder(view) {
        internal var tvPage: TextView = view.findViewById<TextView>(R.id.tvPage)
        internal var tvSearchText: TextView = view.findViewById<TextView>(R.id.tvSearchText)
    }

    private class VHHeader(view: View): RecyclerView.ViewHolder(view){
        internal var tvSearchFound: TextView = view.findViewById(R.id.tvSearchFound)
    }



    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if(holder is VHData) {
            var infoData:List<String>? = null
            searchList?.let {
                // position 0 is the header; each entry holds the page number at index 0 and the matched line at index 2
                infoData = it[position-1].split(context.resources.getString(R.string.pdf_page_line_delimiter))
                holder.tvPage.text = context.resources.getString(R.string.page_no, infoData!![0])
                val sb = SpannableString(infoData!![2])
                // Only the first match is highlighted, and the match ignores case.
                searchedText?.let {
                    val index=   sb.indexOf(it,0,true)
                    if (index >= 0)
                        sb.setSpan(BackgroundColorSpan(Color.YELLOW),index,index+it.length,0);
                }
                holder.tvSearchText.text = sb
                holder.itemView.setOnClickListener {
                    // The page field is parsed as an Int when the row is tapped, not when it is
                    // bound.
                    onPdfSearchListener.onJumpTo(infoData!![0].toInt())
                }
            }
        }
        else if (holder is VHHeader){
            holder.tvSearchFound.text = context.resources.getString(R.string.search_result_found,searchList?.size ?: 0)
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if(viewType == TYPE_HEADER){
            val v = LayoutInflater.from(parent.context).inflate(R.layout.header_search_pdf,parent,false)
            return VHHeader(v)
        }
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_search_pdf,parent,false)
        return VHData(v)
    }



    /**
     * Replaces both the results and the highlight query, then rebinds every row, header included.
     */
    fun setList(searchList: List<String>?,searchedText:String?){
        this.searchList = searchList
        this.searchedText = searchedText
        notifyDataSetChanged()
    }



}
