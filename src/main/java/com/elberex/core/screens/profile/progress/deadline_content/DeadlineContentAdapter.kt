/*
 * Adapter for the deadline strip. It holds a read-only list of ComponentData, serves items by
 * position and creates a DeadlineContentItemHolder for every view type.
 */
package com.elberex.core.screens.profile.progress.deadline_content

import android.view.ViewGroup
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.screens.android.screen.list.ListAdapter
import com.elberex.screens.android.screen.list.ScreenViewHolder

class DeadlineContentAdapter(
    presenter: BaseProfileMainPresenter<*, *, *, *,  *>
) : ListAdapter<BaseProfileMainPresenter<*, *, *, *, *>, ComponentData, ScreenViewHolder<ComponentData, BaseProfileMainPresenter<*, *, *, *, *>>>(presenter) {

    var data = listOf<ComponentData>()
        set(value) {
            field = value
            // Every assignment replaces the whole list and rebinds all visible items; there is no
            // per-item diff.
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(
        parent: ViewGroup?,
        type: Int,
        presenter: BaseProfileMainPresenter<*, *, *, *, *>
    ): ScreenViewHolder<ComponentData, BaseProfileMainPresenter<*, *, *, *,  *>> {
        // The view type is ignored, and every row inflates the same layout.
        val view = inflateView(parent, R.layout.material_holder_ds)
        return DeadlineContentItemHolder(view, presenter)
    }

    /**
     * A position outside the list throws IndexOutOfBoundsException.
     */
    override fun getItem(position: Int): ComponentData =
        data[position]

    override fun getItemCount(): Int =
        data.size
}
