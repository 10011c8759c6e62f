/*
 * Fills a group row with the module id, a fixed numeric type id, the localised materials title,
 * the type string "material" and the group marker. It then nests one child ComponentData per
 * search item.
 */
package com.elberex.learningprograms.screens.main

import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsGroupComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeIdComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.services.search.data.SearchItemDto

/**
 * The materials group of the online search, built like the offline one.
 */
internal class LearningProgramsInteractorSearchProgramsAndMaterialsOnlineGroupedMaterialsComponentDataClosure(
    private val moduleId: Int,
    private val interactor: LearningProgramsInteractor,
    private val items: List<SearchItemDto>
) : (ComponentData) -> Unit {
    override fun invoke(data: ComponentData) {
        data += IdComponent(moduleId)
        data += TypeIdComponent(299066663)
        data += TitleComponent(interactor.stringProvider.getMaterialsText())
        data += TypeStringComponent("material")
        data += IsGroupComponent
        // Each child is built by the 1x1x1 closure from the item, the interactor and the module
        // id. Children keep the items' order, and an empty list gives an empty group.
        data += ListComponent(items = items.map { ComponentData(LearningProgramsInteractorSearchProgramsAndMaterialsOnlineGroupedMaterialsComponentDataClosure1x1x1(it, interactor, moduleId)) })
    }
}
