/*
 * Hosts the dropdown list screen, building its adapter and pagination around the presenter and
 * forwarding item updates to the adapter. It also slides a done button in from below the screen
 * and back out. The presenter is cast to both OnComponentClickListener and OnRequestPageListener,
 * so it must implement each. Scrolling to the end of the list, or calling resetPagination, asks
 * the presenter for another page.
 */
package com.elberex.core.screens.dropdown_select_screen

import android.animation.Animator
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.services.Notifier
import com.elberex.core.services.OnRequestPageListener
import com.elberex.core.services.ScrollDownPagination
import com.elberex.core.view.ElberexButtonView
import com.elberex.screens.android.screen.list.AndroidListView

open class DropdownSelectView<P : DropdownSelectPresenter<*, *>> : AndroidListView<P, DropdownSelectAdapter>() {

    private var searchView: MenuItem? = null

    /**
     * Built lazily, so the presenter cast runs on first use rather than when the view is
     * constructed.
     */
    private val scrollDownPagination: ScrollDownPagination by lazy {
        @Suppress("UNCHECKED_CAST")
        ScrollDownPagination(presenter as OnRequestPageListener)
    }

    val doneBtn: ElberexButtonView by lazy {
        root.findViewById(R.id.done_btn) as ElberexButtonView
    }

    override fun createAdapter(): DropdownSelectAdapter {
        @Suppress("UNCHECKED_CAST")
        return DropdownSelectAdapter(presenter as OnComponentClickListener)
    }

    override fun bindView(view: View) {
        super.bindView(view)

        // Posting waits until layout has measured the button. It then starts pushed below its
        // resting place by its height plus bottom margin, for example 48 + 16 = 64 px.
        root.post {
            doneBtn.translationY = doneBtn.height.toFloat() + (doneBtn.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin
        }
        // Scrolling down to the end of the list asks for the next page; the pagination skips it
        // while a page loads or after the last one.
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // dy > 0 ignores the zero-delta callbacks RecyclerView sends after layout changes,
                // so only real downward scrolling counts.
                if (dy > 0 && !recyclerView.canScrollVertically(1)) scrollDownPagination.onScrollIsDown()
            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.screen_dropdown
    }

    override fun getEmptyViewLayoutId(): Int {
        return R.layout.layout_search_stub_text
    }

    override fun getMenuResourceId(): Int {
        return R.menu.menu_search
    }

    fun setItems(items: List<ComponentData>) {
        adapter.setItems(items)

    }

    fun addItems(items: List<ComponentData>) {
        adapter.addItems(items)
    }

    fun showNetworkError() {
        Notifier.notify(root, R.string.common_no_network, Notifier.Length.LONG)
    }

    override fun hided() {
        searchView?.collapseActionView()
        super.hided()
    }

    fun resetPagination() {
        // Clearing the state and then asking at once loads a page without waiting for the user to
        // scroll.
        scrollDownPagination.reset()
        scrollDownPagination.onScrollIsDown()
    }

    fun setSelected(item: ComponentData) {
        adapter.setSelected(item)
    }

    fun showDoneBtn() {
        doneBtn.visibility = View.VISIBLE
        // Clearing the listener drops the one hideDoneBtn installs, so a pending hide cannot mark
        // the button INVISIBLE after it slides back in.
        doneBtn.animate()
            .translationY(0F)
            .setListener(null)
            .start()
    }

    fun hideDoneBtn() {
        doneBtn.animate()
            .translationY(doneBtn.height.toFloat() + (doneBtn.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin)
            .setListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    // INVISIBLE keeps the button's layout space and is set only once it has fully
                    // slid off below.
                    doneBtn.visibility = View.INVISIBLE
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationStart(animation: Animator) {
                }

            })
            .start()
    }

    fun notifyItemChanged(item: ComponentData) {
        adapter.notifyItemChanged(item)
    }
}
