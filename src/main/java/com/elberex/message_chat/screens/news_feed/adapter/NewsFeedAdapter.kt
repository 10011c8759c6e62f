/*
 * Holds the news feed items in a mutable list and shows each one in a
 * NewsFeedElementUltimateHolder built from item_news_layout. Callers replace the whole list with
 * setData or append a page with addData. Binding the last row calls
 * downScrollListener.onScrollIsDown, which lets the owner fetch more items. The other methods
 * change single entries in place and then send the matching change notification, so that only the
 * affected rows redraw.
 */
package com.elberex.message_chat.screens.news_feed.adapter

import android.view.ViewGroup
import com.elberex.core.services.OnDownScrollListener
import com.elberex.message_chat.R
import com.elberex.message_chat.screens.news_feed.NewsFeedPresenter
import com.elberex.message_chat.screens.news_feed.adapter.holders.NewsFeedElementUltimateHolder
import com.elberex.screens.android.screen.list.ListAdapter
import com.elberex.screens.android.screen.list.ScreenViewHolder
import javax.inject.Inject

class NewsFeedAdapter @Inject constructor(
    private val downScrollListener: OnDownScrollListener,
    presenter: NewsFeedPresenter
) : ListAdapter<NewsFeedPresenter, NewsDisplayItem, ScreenViewHolder<NewsDisplayItem, NewsFeedPresenter>>(presenter) {

    private var data: MutableList<NewsDisplayItem> = mutableListOf()

    fun addData(items: List<NewsDisplayItem>) {
        // sizeBefore is where the insert starts: with 10 items and 5 appended, rows 10 to 14 are
        // reported as inserted.
        val sizeBefore = data.size
        data.addAll(items)
        notifyItemRangeInserted(sizeBefore, items.size)
    }

    fun setData(items: List<NewsDisplayItem>) {
        data.clear()
        data.addAll(items)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(
        holder: ScreenViewHolder<NewsDisplayItem, NewsFeedPresenter>,
        position: Int
    ) {
        super.onBindViewHolder(holder, position)
        // This runs on every bind of the last row, rebinds included, so the listener can fire more
        // than once for the same end of the list.
        if(position==(itemCount-1)) downScrollListener.onScrollIsDown()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: NewsFeedPresenter
    ): ScreenViewHolder<NewsDisplayItem, NewsFeedPresenter> {
        return NewsFeedElementUltimateHolder(
            inflateView(
                parent,
                R.layout.item_news_layout
            ),
            presenter)
    }

    override fun getItem(position: Int): NewsDisplayItem {
        return data[position]
    }

    override fun getItemCount(): Int {
        return data.size
    }
    fun removeItem(pos: Int){
        data.removeAt(pos)
        notifyItemRemoved(pos)
    }

    /**
     * Clears isNew on items 0 through position inclusive and returns their ids. A negative
     * position returns an empty list, and position must be below itemCount. For example, position
     * 2 with only items 0 and 2 new returns those two ids and redraws just those rows.
     */
    fun updateIsNewToPosition(position: Int): MutableList<Int>{
        val idList = mutableListOf<Int>()
        if (position >= 0) {
            for (i in 0 until position+1) {
            if (data[i].isNew){
                idList.add(data[i].id)
                data[i].isNew = false
                notifyItemChanged(i)
            }
          }
        }
        return idList
    }

    fun updateSingleItem(item: NewsDisplayItem, position: Int) {
        // A position of -1, or one at or past the end, is ignored without any notification.
        if (position != -1 && position<data.size ){
            data[position] = item
            notifyItemChanged(position)
        }
    }

    fun dropNewComments(position: Int){
        if (position != -1 && position<data.size ){
            data[position].newComments = 0
            notifyItemChanged(position)
        }
    }

}
