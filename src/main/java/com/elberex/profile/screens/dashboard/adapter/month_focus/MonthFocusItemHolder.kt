/*
 * Row holder for one month-focus item that shows its material and sends two kinds of taps to the
 * dashboard listener under the key month_focus. Each tap wraps the bound ComponentData in an
 * InfoPair.
 */
package com.elberex.profile.screens.dashboard.adapter.month_focus

import android.view.View
import android.widget.ImageView

import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.screens.profile.progress.month_focus.adapter.PairData
import com.elberex.core.view.MaterialComponentView
import com.elberex.profile.screens.dashboard.adapter.CommonWidgetHolder
import com.elberex.profile.screens.dashboard.adapter.DashboardAdapter

class MonthFocusItemHolder(
    val view: View,
    val clickListener: DashboardAdapter.WidgetClickListener
) : CommonWidgetHolder<ComponentData>(view) {
    private val materialView: MaterialComponentView = view.findViewById(R.id.material_view)
    /**
     * The property is lazy, but the init block below sets its listener, so it is resolved when the
     * holder is built.
     */
    private val likesIcon: ImageView by lazy { itemView.findViewById(R.id.likes_icon) }

    override fun onBind(actualData: ComponentData) {
        super.onBind(actualData)

        materialView.setMaterial(actualData)
    }

    init {
        // A row tap is sent only when the bound data has both an IdComponent and a
        // TypeStringComponent with a non-null type; that type becomes the pair's string and its
        // refresh does nothing.
        itemView.setOnClickListener {
            actualData?.let {
                val idComponent = it.data[IdComponent::class.java] as? IdComponent

                idComponent?.let { idC ->
                    (it.data[TypeStringComponent::class.java] as? TypeStringComponent)?.let { type ->
                        type.type?.let { t ->
                            clickListener.onWidgetClick(
                                "month_focus", idC.id,
                                InfoPair(t, it) {}
                            )
                        }
                    }
                }

            }
        }

        // The likes tap sends no id and always uses "discover"; its refresh re-binds this holder,
        // so the listener can push updated data back into the row.
        likesIcon.setOnClickListener {
            actualData?.let {
                clickListener.onWidgetClick(
                    "month_focus",
                    null,
                    InfoPair("discover", it) { data -> onBind(data) }
                )
            }
        }
    }

    inner class InfoPair(
        monthFocus: String,
        var actualData: ComponentData,
        val refresh: (ComponentData) -> Unit
    ) : PairData(monthFocus)

    companion object {
        const val interview = 0
        const val discover = 1
        const val test = 2
        const val info = 4
        const val learningProgram = 5
    }
}
