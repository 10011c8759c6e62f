/*
 * Each map call wraps the program item and this mapper in a closure object for ComponentData. The
 * public fields are resolved from the app's assembly once, when the mapper is created, where the
 * closure can reach them.
 */
package com.elberex.core.screens.profile

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.providers.AdditionalIconProvider
import com.elberex.core.providers.DeadlineProvider
import com.elberex.core.providers.ErrorDescProvider
import com.elberex.core.providers.ListLPColorSelector
import com.elberex.core.providers.StringProvider
import com.elberex.core.services.repository.Mapper
import com.elberex.core.view.results_widget.LearningProgramItem

/**
 * Maps a learning program of the dashboard widget to its card.
 */
class ProgramWidgetDtoToComponentDataMapper : Mapper<LearningProgramItem, ComponentData> {

    /**
     * The assembly must already provide all four looked-up providers when a mapper is constructed.
     */
    val errorDescProvider: ErrorDescProvider = BaseApp.getApplication().assembly.getInstance(ErrorDescProvider::class.java)
    val deadlineProvider: DeadlineProvider = BaseApp.getApplication().assembly.getInstance(DeadlineProvider::class.java)
    /**
     * Created directly, not taken from the assembly, so each mapper has its own selector.
     */
    val statusColorSelector = ListLPColorSelector()
    val stringProvider: StringProvider = BaseApp.getApplication().assembly.getInstance(StringProvider::class.java)
    val materialIconProvider: AdditionalIconProvider = BaseApp.getApplication().assembly.getInstance(AdditionalIconProvider::class.java)

    /**
     * The mapper itself is passed in, giving the closure these providers.
     */
    override fun map(from: LearningProgramItem): ComponentData =
        ComponentData(ProgramWidgetDtoToComponentDataMapperMapClosure(from, this))
}
