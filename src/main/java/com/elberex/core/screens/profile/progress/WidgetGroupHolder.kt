/*
 * Base holder for a titled, horizontally scrolling strip of items. The constructor wires the title
 * click, a horizontal layout manager and an optional scroll listener. Each refreshState casts the
 * payload to D, passes it to the subclass's setItems, then sets the title and the cache size. This
 * class only creates the adapter on first access, through refreshState.
 */
package com.elberex.core.screens.profile.progress

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.R
import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.core.view.HorizontalScrollListener
import com.elberex.core.view.results_widget.Widget
import com.elberex.core.view.results_widget.WidgetData
import com.elberex.screens.android.screen.list.ListAdapter
import com.elberex.screens.android.screen.list.ScreenViewHolder

@Suppress("LeakingThis")
abstract class WidgetGroupHolder<A : ListAdapter<*, *, *>, D : WidgetData>(
        view: View,
        presenter: BaseProfileMainPresenter<*, *, *, *, *>,
        private val scrollListener: HorizontalScrollListener.ScrollEventListener? = null
) : ScreenViewHolder<Widget, BaseProfileMainPresenter<*, *, *, *, *>>(view, presenter) {

    private val list: RecyclerView by lazy { itemView.findViewById(R.id.list) }
    private val title: TextView by lazy { itemView.findViewById(R.id.title) }
    protected val adapter: A by lazy {
        // The list is expected to have no adapter yet; the created one is attached to it
        val created = if (list.adapter == null) createAdapter() else null
        list.adapter = created
        created as A
    }

    init {
        title.setOnClickListener {
            onWidgetClick()
        }

        // Turned off so the strip does not join nested scrolling with its parent.
        list.isNestedScrollingEnabled = false

        list.layoutManager = LinearLayoutManager(
                itemView.context,
                LinearLayoutManager.HORIZONTAL,
                false
        )

        // When no listener is given, nothing is attached.
        scrollListener?.let {
            list.addOnScrollListener(HorizontalScrollListener(it))
        }
    }

    override fun refreshState(actualData: Widget) {
        @Suppress("UNCHECKED_CAST")
        val data = actualData.data as D

        setItems(data)

        title.text = actualData.name

        // This runs after setItems so the count reflects the new data. Caching as many views as
        // there are items, e.g. 8 for 8 items, keeps every card bound after it scrolls off screen.
        list.setItemViewCacheSize(adapter.itemCount)
    }

    abstract fun createAdapter(): A

    abstract fun setItems(items: D)

    abstract fun onWidgetClick()
}
