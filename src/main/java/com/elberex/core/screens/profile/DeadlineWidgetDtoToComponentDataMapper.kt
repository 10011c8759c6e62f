/*
 * Each map call wraps the item and this mapper in a closure object and hands it to ComponentData.
 * The public fields below are fetched once per mapper, where the closure, which gets the mapper,
 * can reach them.
 */
package com.elberex.core.screens.profile

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.providers.DeadlineProvider
import com.elberex.core.providers.ErrorDescProvider
import com.elberex.core.providers.ListLPColorSelector
import com.elberex.core.services.repository.Mapper
import com.elberex.core.view.results_widget.EntitiesWithPassingDateDto

/**
 * Maps an item of the deadlines widget to its card.
 */
class DeadlineWidgetDtoToComponentDataMapper : Mapper<EntitiesWithPassingDateDto, ComponentData> {

    /**
     * Looked up when the mapper is constructed, so the app's assembly must already provide these
     * providers at that moment.
     */
    val errorDescProvider: ErrorDescProvider = BaseApp.getApplication().assembly.getInstance(ErrorDescProvider::class.java)
    val deadlineProvider: DeadlineProvider = BaseApp.getApplication().assembly.getInstance(DeadlineProvider::class.java)
    /**
     * Each mapper builds its own color selector instead of taking one from the assembly.
     */
    val statusColorSelector = ListLPColorSelector()

    override fun map(from: EntitiesWithPassingDateDto): ComponentData =
        ComponentData(DeadlineWidgetDtoToComponentDataMapperMapClosure(from, this))
}
