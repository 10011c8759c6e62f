/*
 * Holder for a group row that shows an optional header title above a nested RecyclerView of child
 * items. refreshState reads the GroupComponent, fills or hides the title from the group's
 * HeaderComponent, and passes the child list to setItems, which subclasses implement against the
 * adapter they create. Title clicks go to onComponentClick with the holder's current data.
 */
package com.elberex.core.data.components

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.GroupComponent
import com.elberex.core.data.HeaderComponent
import com.elberex.screens.android.screen.list.ListAdapter

abstract class GroupComponentHolder<A: ListAdapter<*, *, *>>: ComponentHolder {

    protected val list = itemView.findViewById<RecyclerView>(R.id.list)
    protected val title = itemView.findViewById<TextView>(R.id.title)
    // Only a freshly created adapter/layout manager is attached; otherwise the list's one is replaced by null
    protected val adapter: A by lazy { (if (list.adapter == null) createAdapter() else null).also { list.adapter = it } as A }
    protected val layoutManager: RecyclerView.LayoutManager? by lazy { (if (list.layoutManager == null) createLayoutManager() else null).also { list.layoutManager = it } }

    constructor(view: View): super(view) {
        title.setOnClickListener {
            onComponentClick(actualData)
        }
        // Reading the lazy property here attaches the layout manager at construction, before any
        // bind.
        layoutManager
        // Turned off so the nested list takes no part in the outer list's nested scrolling.
        list.isNestedScrollingEnabled = false
    }

    abstract fun createAdapter(): A

    abstract fun setItems(items: List<ComponentData>)

    abstract fun onComponentClick(item: ComponentData)

    /**
     * By default the children form a single horizontal row in normal order.
     */
    open fun createLayoutManager(): LinearLayoutManager =
            LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)

    override fun refreshState(actualData: ComponentData) {
        (actualData.data[GroupComponent::class.java] as? GroupComponent)?.apply {
            (group.data[HeaderComponent::class.java] as? HeaderComponent)?.also {
                title.text = it.name
                title.visibility = View.VISIBLE
                if (it.clickable) {
                    title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.forward_gray, 0)
                } else {
                    title.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                }
            } ?: run {
                title.text = ""
                title.visibility = View.GONE
            }
            setItems(items)
            // The cache size equals the child count, so with 5 children all 5 views stay cached.
            list.setItemViewCacheSize(adapter.itemCount)
        }
    }

    /**
     * Reads the adapter's count, so it reflects the last setItems call.
     */
    fun isEmpty(): Boolean = adapter.itemCount == 0

}
