/*
 * Maps component rows to two row layouts for a KPI categories list. The view type comes from the
 * type string carried in each row's components, and the holder is built from that type. Both
 * holder kinds receive the click listener passed at construction.
 */
package com.elberex.results.screens.kpi.category

import android.view.ViewGroup
import com.elberex.core.data.ComponentData
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.results.R
import com.elberex.results.screens.kpi.category.holders.KpiCategoryHolder
import com.elberex.results.screens.kpi.category.holders.KpiCategoryTitleHolder
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

class KpiCategoriesAdapter constructor(private val listener: OnComponentClickListener) : ComponentAdapter() {

    override fun getItemViewType(position: Int): Int {
        // Rows without a TypeStringComponent, or with any other string, fall back to the base
        // adapter's view type.
        return when ((getItem(position).data[TypeStringComponent::class.java] as? TypeStringComponent)?.type) {
            "header" -> {
                TypeHeader
            }
            "kpi" -> {
                TypeKpi
            }
            else -> super.getItemViewType(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, type: Int, presenter: Presenter<*, *, *, *>): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>>? {
        // Only TypeHeader gets the title layout; TypeKpi and any fallback type from the base
        // adapter get the category holder.
        return if (type == TypeHeader) {
            KpiCategoryTitleHolder(inflateView(parent, R.layout.item_kpi_category_title_layout), listener)
        } else {
            KpiCategoryHolder(inflateView(parent, R.layout.item_kpi_category_holder), listener)
        }
    }

    companion object {
        const val TypeHeader = 0
        const val TypeKpi = 1
    }
}
