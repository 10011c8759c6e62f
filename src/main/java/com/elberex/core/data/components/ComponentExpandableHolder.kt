/*
 * Base for expandable rows: refreshState passes ComponentData on to refreshStateComponent and
 * ignores anything else, including null.
 */
package com.elberex.core.data.components

import android.view.View
import com.elberex.core.data.ComponentData
import com.elberex.core.screens.empty.emptyPresenter
import com.elberex.core.view.adapters.expandable.ExpandableViewHolder
import com.elberex.screens.types.base.presenter.Presenter

/**
 * A row of an ExpandableComponentAdapter; only ComponentData items are shown.
 */
abstract class ComponentExpandableHolder(itemView: View) : ExpandableViewHolder<Presenter<*, *, *, *>>(itemView, emptyPresenter) {

    /**
     * Subclasses update the row from its item; it is called only with non-null ComponentData.
     */
    abstract fun refreshStateComponent(actualData: ComponentData)

    override fun refreshState(data: Any?) {
        (data as? ComponentData)?.let { refreshStateComponent(it) }
    }
}
