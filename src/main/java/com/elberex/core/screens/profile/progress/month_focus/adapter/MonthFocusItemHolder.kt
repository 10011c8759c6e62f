/*
 * Shows one month focus entry in a material view and reports two kinds of taps to the presenter
 * under the "month_focus" key, each wrapped in an InfoPair. A tap on the row sends the entry's id,
 * its type string and a callback that does nothing. A tap on the likes icon sends no id, the type
 * "discover" and a callback that rebinds this holder with the data it receives.
 */
package com.elberex.core.screens.profile.progress.month_focus.adapter

import android.view.View
import android.widget.ImageView
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.core.screens.profile.WidgetClick
import com.elberex.core.view.MaterialComponentView
import com.elberex.screens.android.screen.list.ScreenViewHolder

class MonthFocusItemHolder(
    val type: Int,
    view: View,
    presenter: BaseProfileMainPresenter<*, *, *, *, *>,
) : ScreenViewHolder<ComponentData, BaseProfileMainPresenter<*, *, *, *, *>>(view, presenter) {

    private val likesIcon by lazy { itemView.findViewById<ImageView>(R.id.likes_icon) }
    private val materialView = view.findViewById<MaterialComponentView>(R.id.material_view)

    init {
        itemView.setOnClickListener {
            // Nothing is reported unless the bound entry has both an id and a type string.
            actualData?.get<IdComponent>()?.id?.let {
                actualData?.get<TypeStringComponent>()?.type?.let { type ->
                    (presenter as WidgetClick).onWidgetClick(
                        "month_focus",
                        it,
                        InfoPair(type, actualData) {}
                    )
                }
            }
        }

        likesIcon.setOnClickListener {
            (presenter as WidgetClick).onWidgetClick(
                "month_focus",
                null,
                InfoPair("discover", actualData) { data ->
                    setData(data)
                }
            )
        }

    }

    fun initPosition(current: Int, all: Int) {

    }

    override fun refreshState(actualData: ComponentData) {
        materialView.setMaterial(actualData)
    }

    companion object {
        /**
         * These values are matched in MonthFocusAdapter, which keeps -1 for its fallback holder.
         */
        internal const val interview = 0
        internal const val discover = 1
        internal const val test = 2
        internal const val info = 4
        internal const val learningProgram = 5
    }

    /**
     * Passes the type string to PairData and carries the bound entry and the refresh callback
     * handed to the presenter with the click.
     */
    inner class InfoPair(
        monthFocus: String, var actualData: ComponentData,
        val refresh: (data: ComponentData) -> Unit
    ) : PairData(monthFocus)
}
