/*
 * Abstract data source for a hierarchical select screen. Subclasses fetch ancestor chains and
 * paged child lists, then use the protected mappers to build ComponentData rows whose flag
 * components the presenter reads. mapHeader builds on mapChild and adds a header marker and an
 * optional breadcrumb prefix.
 */
package com.elberex.core.screens.select_screen

import com.elberex.core.app.BaseApp
import com.elberex.core.data.CategoryTitleComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsGroupComponent
import com.elberex.core.data.IsHeaderComponent
import com.elberex.core.data.IsLastComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.api.Meta
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.screens.types.base.interactor.Interactor

abstract class SelectComponentInteractor : Interactor() {
    /**
     * Lazy, so the assembly lookup happens on the first isOnline call, not at construction.
     */
    private val networkStateProvider by lazy {
        BaseApp.getApplication().assembly.getInstance(NetworkStateProvider::class.java)
    }

    fun isOnline(): Boolean {
        return networkStateProvider.isConnected()
    }

    abstract suspend fun getParents(id: Int): List<ComponentData>

    /**
     * The presenter ends paging when the requested page equals the returned meta's
     * pagination.pagesCount.
     */
    abstract suspend fun getItems(
        id: Int,
        parentId: Int,
        page: Int,
        query: String
    ): Pair<List<ComponentData>, Meta>

    protected fun mapParent(
        id: Int,
        title: String
    ): ComponentData {
        return ComponentData {
            +IdComponent(id)
            +TitleComponent(title)
        }
    }

    protected fun mapHeader(
        id: Int,
        title: String,
        canSelect: Boolean,
        isRoot: Boolean
    ): ComponentData {
        // Headers always get no description and the group flag, because hasChild is passed as
        // true.
        return mapChild(id, title, null, canSelect, true)
            .apply {
                +IsHeaderComponent
                // Non-root headers also carry a "... / " category prefix.
                if (!isRoot) {
                    +CategoryTitleComponent("... / ")
                }
            }
    }

    protected fun mapChild(
        id: Int,
        title: String,
        description: String?,
        canSelect: Boolean,
        hasChild: Boolean
    ): ComponentData {
        return ComponentData {
            +IdComponent(id)
            +TitleComponent(title)
            // A description component is added only when one is given.
            description?.let { +DescriptionComponent(it) }
            // selectable items can be submitted, items with children open as groups
            if (canSelect) +IsLastComponent
            if (hasChild) +IsGroupComponent
        }
    }
}
