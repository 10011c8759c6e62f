/*
 * Shows the news feed as a paged list and passes user actions and scroll state to the presenter,
 * which pushes data, row updates and messages back through the public methods. The adapter is
 * built with a lazily created scroll-down pagination bound to the presenter, so list and paging
 * share one pagination object. resetPage resets that state and then signals a scroll to the
 * bottom. On every scroll state change, the adapter marks rows as seen up to the last fully
 * visible position, and the presenter stores the ids it returns.
 */
package com.elberex.message_chat.screens.news_feed

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.elberex.core.bind
import com.elberex.core.screens.ElberexListView
import com.elberex.core.services.Notifier
import com.elberex.core.services.ScrollDownPagination
import com.elberex.core.setThrottleFirstClickListener
import com.elberex.core.utils.TakeImageHelper
import com.elberex.message_chat.R
import com.elberex.message_chat.screens.news_feed.adapter.NewsDisplayItem
import com.elberex.message_chat.screens.news_feed.adapter.NewsFeedAdapter
import com.elberex.message_chat.screens.news_feed.data.UploadedFile
import com.google.android.material.floatingactionbutton.FloatingActionButton

import javax.inject.Inject

class NewsFeedView @Inject constructor(
        private val takeImageHelper: TakeImageHelper
) : ElberexListView<NewsFeedPresenter, NewsFeedAdapter>() {

    private val actions by bind<FloatingActionButton>(R.id.actions)

    /**
     * The adapter gets both the pagination and the presenter, so paging and row callbacks reach
     * the same presenter.
     */
    override fun createAdapter() = NewsFeedAdapter(pagination, presenter)

    override fun getTitle() = context.getString(R.string.messages_newsfeed_tab_name)

    override fun getLayoutId() = R.layout.screen_news_feed

    override fun getEmptyViewLayoutId() = R.layout.news_empty_view

    /**
     * Lazy because createAdapter already needs it, and the presenter must be set by first use.
     */
    private val pagination: ScrollDownPagination by lazy {
        ScrollDownPagination(presenter)
    }

    override fun bindView(view: View) {
        super.bindView(view)
        // setHasFixedSize(false) lets adapter changes resize the list. With no item animator,
        // notifyItemChanged redraws rows in place without the change animation.
        list.setHasFixedSize(false)
        list.itemAnimator = null
        // The throttled listener drops rapid repeat taps, so one press opens item creation once.
        actions.setThrottleFirstClickListener {
            presenter.onCreateItemClick()
        }
        setRecyclerViewScrollListener()
    }

    private fun setRecyclerViewScrollListener() {
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // The cast only works with a LinearLayoutManager.
                // findLastCompletelyVisibleItemPosition gives NO_POSITION (-1) when no row is
                // fully shown.
                super.onScrollStateChanged(recyclerView, newState)
                // Items up to the last fully visible one are no longer new
                presenter.saveNotNewIds(
                        adapter.updateIsNewToPosition(
                                (recyclerView.layoutManager as LinearLayoutManager)
                                        .findLastCompletelyVisibleItemPosition()))
            }
        })
    }

    override fun isSwipeEnabled() = true

    fun hideFab() {
        actions.hide()
    }

    fun showFab() {
        actions.show()
    }

    fun showNetworkError() = Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)

    fun updateView(pos: Int) = adapter.notifyItemChanged(pos)

    fun scrollToCurrent(position: Int) {
        list.smoothScrollToPosition(position)
    }

    /**
     * reset clears the paging state before onScrollIsDown. Calling them in the other order would
     * signal against the old state.
     */
    fun resetPage() {
        pagination.reset()
        pagination.onScrollIsDown()
    }

    /**
     * setData replaces the rows. addAll appends a page to the rows already shown.
     */
    fun setData(list: List<NewsDisplayItem>) {
        adapter.setData(list)
    }

    fun updateSingleItem(item: NewsDisplayItem,
                         position: Int) {
        adapter.updateSingleItem(item, position)
    }


    fun addAll(list: List<NewsDisplayItem>) {
        adapter.addData(list)
    }

    fun removeItemfromList(pos: Int) {
        adapter.removeItem(pos)
    }

    fun showRemoveItemError() =
            Notifier.notify(root, R.string.messages_newsfeed_delete_error_message, Notifier.Length.LONG)

    /**
     * A row's download request goes back to the presenter, which decides how the file is stored.
     */
    fun saveToLocalStorage(file: UploadedFile) = presenter.onDownload(file)

    fun openFile(path: String) = takeImageHelper.startChooser(activity, path, true)

    fun showNoFreeSpaceError() = Notifier.notify(root, R.string.common_no_free_space, Notifier.Length.LONG)

    fun showSuccessDownload() = Notifier.notify(root, R.string.common_downloaded_push_text, Notifier.Length.LONG)

    /**
     * Forwards the row position to the adapter, which handles its new-comment state.
     */
    fun dropNewComments(position: Int) = adapter.dropNewComments(position)
}
