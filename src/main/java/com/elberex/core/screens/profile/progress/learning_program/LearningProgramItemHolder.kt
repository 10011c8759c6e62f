/*
 * Shows one learning program entry in a material component view and reports taps on it to the
 * presenter under the "learning_items" key, passing the entry's id and the whole entry.
 */
package com.elberex.core.screens.profile.progress.learning_program

import android.view.View
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.core.screens.profile.WidgetClick
import com.elberex.core.view.MaterialComponentView
import com.elberex.screens.android.screen.list.ScreenViewHolder

class LearningProgramItemHolder(
    view: View,
    presenter: BaseProfileMainPresenter<*, *, *, *, *>
) : ScreenViewHolder<ComponentData, BaseProfileMainPresenter<*, *, *, *, *>>(view, presenter) {

    private val materialView = view.findViewById<MaterialComponentView>(R.id.material_view)

    init {
        itemView.setOnClickListener {
            // A tap does nothing when the bound entry has no IdComponent or a null id; the
            // presenter is cast to WidgetClick only at click time.
            actualData.get<IdComponent>()?.id?.let {
                (presenter as WidgetClick).onWidgetClick("learning_items", it, actualData)
            }
        }
    }


    override fun refreshState(actualData: ComponentData) {
        materialView.setMaterial(actualData)
    }
}
