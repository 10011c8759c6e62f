/*
 * Base presenter for searchable, paged select screens: it keeps the loaded items and current query
 * for subclasses, and every refresh, whether from view creation or a search change, asks the view
 * to restart its pagination.
 */
package com.elberex.core.screens.select_screen

import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.services.OnRequestPageListener
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.list.ListPresenter
import com.elberex.screens.routing.RouterWrapper
import com.elberex.screens.types.base.interactor.Interactor

abstract class SelectListPresenter<I : Interactor, A : ScreenArguments> :
    ListPresenter<RouterWrapper, SelectListView<*>, I, A>(),
    OnComponentClickListener,
    OnRequestPageListener {

    protected val items: MutableList<ComponentData> = mutableListOf()

    protected var query = ""
    private var firstPage = false

    override fun viewCreated() {
        super.viewCreated()
        onRefresh()
    }

    fun onSearchChange(query: String) {
        // Stored before refreshing so the reload sees the new query.
        this.query = query
        onRefresh()
    }

    override fun onRefresh() {
        super.onRefresh()
        view.resetPagination()
    }
}
