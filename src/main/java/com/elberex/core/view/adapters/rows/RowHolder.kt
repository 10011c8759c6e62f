/*
 * Shows one horizontal row of items with a title, a new-items badge and a "more" link, and passes
 * taps on the link to the presenter. Each refreshState fills the adapter, badge and title, then
 * registers a one-shot pre-draw listener. That listener decides the link's visibility once the
 * list has laid out its children. The adapter and layout manager are created once per holder and
 * reused across rebinds.
 */
package com.elberex.core.view.adapters.rows

import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.commonresources.views.CounterBadge
import com.elberex.core.R
import com.elberex.core.data.CategoryTitleComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsNewCountComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.ParentIdComponent
import com.elberex.core.view.HorizontalScrollListener
import com.elberex.core.view.adapters.tags.ChipListener
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

class RowHolder<P>(itemView: View, presenter: P, scrollListener: HorizontalScrollListener.ScrollEventListener, isTablet: Boolean) :
    ScreenViewHolder<ComponentData, P>(itemView, presenter),
    ViewTreeObserver.OnPreDrawListener
        where P : Presenter<*, *, *, *>, P : ChipListener, P : RowClickListener {

    private val rowTitle: TextView by lazy { itemView.findViewById(R.id.row_title) }
    private val list: RecyclerView by lazy { itemView.findViewById(R.id.list) }
    private val more: TextView by lazy { itemView.findViewById(R.id.more) }
    private val isNew: CounterBadge by lazy { itemView.findViewById(R.id.is_new) }
    private val contentAdapter = RowContentAdapter(presenter, isTablet)
    private val layoutManager = LinearLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false)

    init {
        list.layoutManager = layoutManager
        list.adapter = contentAdapter
        list.addOnScrollListener(
            HorizontalScrollListener(scrollListener)
        )
        // The id and title are read from actualData when tapped, not when the listener is set; if
        // either is missing the tap does nothing.
        more.setOnClickListener {
            (actualData[ParentIdComponent::class.java]?.id)?.let { id ->
                (actualData[CategoryTitleComponent::class.java]?.title)?.let { title ->
                    presenter.onMoreClick(id, title)
                }
            }
        }
    }

    override fun refreshState(categoryData: ComponentData) {
        (categoryData[ListComponent::class.java]?.items)?.let {
            contentAdapter.set(it)
        }
        categoryData[IsNewCountComponent::class.java]?.let {
            setNewCount(it.count)
        }
        (categoryData[CategoryTitleComponent::class.java]?.title)?.let {
            rowTitle.text = it
        }
        // Which children fit completely is only known after layout, so the more-link check is
        // deferred to onPreDraw.
        list.viewTreeObserver.addOnPreDrawListener(this)
    }

    private fun setNewCount(count: Int) {
        isNew.setCount(count)
    }

    override fun onPreDraw(): Boolean {
        showOrHideMoreView(actualData)
        // Removing the listener makes the check run once per refresh; returning true lets the
        // frame draw.
        list.viewTreeObserver.removeOnPreDrawListener(this)
        return true
    }

    // "More" is shown only when not every item of the row fits completely on screen
    private fun showOrHideMoreView(data: ComponentData) {
        data[ListComponent::class.java]?.let { component ->
            val isMoreViewVisible =
                layoutManager.findLastCompletelyVisibleItemPosition() - layoutManager.findFirstCompletelyVisibleItemPosition() < (component.items?.size
                    ?: 0) - 1

            if (isMoreViewVisible) {
                more.visibility = View.VISIBLE
                // The badge count set in refreshState survives only while the link is visible and
                // is cleared otherwise.
                setNewCount(data[IsNewCountComponent::class.java]?.count ?: 0)
            } else {
                more.visibility = View.GONE
                setNewCount(0)
            }
        }
    }
}
