/*
 * Shows a longread as a row of horizontally scrolling pages that snap to one page at a time, with
 * a toolbar whose close button calls the presenter's back and a pages-menu icon that sends the
 * current page to the presenter. The presenter drives it through setData, refreshItem,
 * scrollToPosition and the show and hide calls for the menu icon. When a scroll comes to rest, the
 * page that is fully on screen is asked to report its reading progress.
 */
package com.elberex.learningprograms.screens.longread

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.elberex.authorization.R.drawable.ic_close
import com.elberex.core.view.LimitedRecyclerView
import com.elberex.core.data.ComponentData
import com.elberex.core.view.ElberexToolbar
import com.elberex.learning_programs.R
import com.elberex.screens.android.screen.list.AndroidListView

class LongreadView: AndroidListView<LongreadPresenter, LongreadPageAdapter>() {

    override fun getMenuResourceId() = R.menu.menu_longread

    override fun getLayoutId() = R.layout.screen_longread

    /**
     * Both views are looked up lazily from root, so they must not be touched before root holds the
     * inflated screen layout.
     */
    private val toolbar: ElberexToolbar by lazy { root.findViewById(R.id.toolbar) }
    private val pagesMenuIcon: View by lazy { root.findViewById(R.id.pages) }

    /**
     * The title goes to the base view and is also put on the screen's own toolbar.
     */
    override fun setTitle(title: String?) {
        super.setTitle(title)
        toolbar.title = title
    }

    override fun bindView(view: View) {
        super.bindView(view)
        // The layout's list must be a LimitedRecyclerView, or this cast throws.
        val listView = list as LimitedRecyclerView
        listView.setScrollEnabled(false)
        listView.isNestedScrollingEnabled = true
        toolbar.inflateMenu(menuResourceId)
        toolbar.setNavigationIcon(ic_close)
        toolbar.setNavigationOnClickListener { presenter.back() }
        // A safe cast, so with any other layout manager the menu click and the idle callback do
        // nothing.
        val linearLayoutManager = list.layoutManager as? LinearLayoutManager
        pagesMenuIcon.setOnClickListener {
            linearLayoutManager?.let {
                // The first completely visible item is the page currently on screen.
                presenter.onPagesMenuClick(adapter.getItem(it.findFirstCompletelyVisibleItemPosition()))
            }
        }
        // The icon starts hidden until the presenter calls showPagesMenu; INVISIBLE keeps its
        // space in the toolbar, so nothing shifts when it appears.
        hidePagesMenu()
        val helper = PagerSnapHelper()
        helper.attachToRecyclerView(recyclerView)

        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    linearLayoutManager?.let {
                        // Once scrolling stops, the page that is fully visible reports its
                        // progress, which also covers pages reached through scrollToPosition.
                        val position = it.findLastCompletelyVisibleItemPosition()
                        (list.findViewHolderForAdapterPosition(position) as? PageHolder)?.onHolderVisible()
                    }
                }
            }
        })
    }

    override fun createLayoutManager(): RecyclerView.LayoutManager {
        val layoutManager = LinearLayoutManager(context)
        // Horizontal, so the pages sit side by side for the snap helper.
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        return layoutManager
    }

    override fun createAdapter(): LongreadPageAdapter {
        // The presenter is the click listener for every page.
        return LongreadPageAdapter(presenter)
    }

    fun showPagesMenu() {
        pagesMenuIcon.visibility = View.VISIBLE
    }

    fun hidePagesMenu() {
        pagesMenuIcon.visibility = View.INVISIBLE
    }

    fun scrollToPosition(adapterPosition: Int) {
        recyclerView.smoothScrollToPosition(adapterPosition)
    }

    fun refreshItem(item: ComponentData) {
        adapter.notifyItemChanged(item)
    }

    fun setData(data: List<ComponentData>) {
        adapter.setItems(data)
    }
}
