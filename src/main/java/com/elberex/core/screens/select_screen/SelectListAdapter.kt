/*
 * Adapter for select lists that inflates every row as a SelectItemViewHolder, appends further
 * pages of items and turns binding of the last row into a scroll-to-end signal for pagination. The
 * view type is ignored, so all rows share one layout, and the click and scroll listeners come from
 * the owning view.
 */
package com.elberex.core.screens.select_screen

import android.view.ViewGroup
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.services.OnDownScrollListener
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

class SelectListAdapter(

    private val downScrollListener: OnDownScrollListener,
    private val listener: OnComponentClickListener

) : ComponentAdapter() {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: Presenter<*, *, *, *>
    ): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> {
        val view = inflateView(parent, R.layout.item_form_value_clickable)
        return SelectItemViewHolder(
            view = view,
            listener = listener
        )
    }

    override fun addItems(items: List<ComponentData>) {
        val currentCount = this.items.size
        this.items.addAll(items)
        // The inserted range starts at the old size: with 20 items and a page of 10, positions 20
        // to 29 are announced.
        notifyItemRangeInserted(currentCount, items.size)
    }

    override fun onBindViewHolder(
        holder: ScreenViewHolder<ComponentData, Presenter<*, *, *, *>>,
        position: Int
    ) {
        super.onBindViewHolder(holder, position)
        // Binding the last item signals that the list was scrolled to the end
        if (position == itemCount - 1) {
            downScrollListener.onScrollIsDown()
        }
    }
}
