/*
 * Backs a list with a plain list of component data: each row gets a LearningProgramItemHolder
 * inflated from the material holder layout and bound to the entry at its position, and assigning a
 * new list redraws every row.
 */
package com.elberex.core.screens.profile.progress.learning_program

import android.view.ViewGroup
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.screens.android.screen.list.ListAdapter
import com.elberex.screens.android.screen.list.ScreenViewHolder

class LearningProgramAdapter(presenter: BaseProfileMainPresenter<*, *, *, *, *>) :
    ListAdapter<BaseProfileMainPresenter<*, *, *, *, *>, ComponentData, ScreenViewHolder<ComponentData, BaseProfileMainPresenter<*, *, *, *, *>>>(
        presenter
    ) {

    var data: List<ComponentData> = emptyList()
        set(value) {
            // Only a reassignment reaches notifyDataSetChanged, which redraws all rows and sends
            // no per-item change notices.
            field = value
            notifyDataSetChanged()
        }

    /**
     * Indexes data directly, so a position outside 0 until data.size throws; getItemCount keeps
     * the two in step.
     */
    override fun getItem(position: Int): ComponentData = data[position]

    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: BaseProfileMainPresenter<*, *, *, *, *>
    ): ScreenViewHolder<ComponentData, BaseProfileMainPresenter<*, *, *, *, *>> {
        return LearningProgramItemHolder(inflateView(parent, R.layout.material_holder_ds), presenter)
    }

    override fun getItemCount(): Int = data.size

}
