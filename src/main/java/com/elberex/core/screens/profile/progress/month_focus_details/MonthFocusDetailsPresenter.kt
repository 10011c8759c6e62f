/*
 * Presenter for the month-focus details list. It plugs BaseRouter, MonthFocusDetailsView,
 * MonthFocusDetailsInteractor and the screen arguments into ListPresenter. The view also passes it
 * to the grid adapter as its row-click and chip listener.
 */
package com.elberex.core.screens.profile.progress.month_focus_details

import com.elberex.core.data.ComponentData
import com.elberex.core.screens.BaseRouter
import com.elberex.core.view.adapters.rows.RowClickListener
import com.elberex.core.view.adapters.tags.ChipListener
import com.elberex.screens.android.screen.list.ListPresenter
import javax.inject.Inject

class MonthFocusDetailsPresenter @Inject constructor() : ListPresenter<BaseRouter,
        MonthFocusDetailsView, MonthFocusDetailsInteractor, MonthFocusDetailsScreenArguments>(), RowClickListener, ChipListener {
    override fun onComponentClick(item: ComponentData, argument: String?) {
    }

    override fun onTagClick(tagData: ComponentData) {
        TODO("not implemented")
    }
}
