/*
 * Turns one learning-program search result into display components. Invoking it with a
 * ComponentData receiver adds, in order: the fixed "learning_program" type, clickability, a status
 * from the interactor's converter, a title, an image or a fallback icon, the module, optional new
 * and favorite markers, and the id. It reads only the interactor's providers and the SearchItemDto
 * passed at construction, and it keeps no state of its own.
 */
package com.elberex.learningprograms.screens.main

import com.elberex.commonresources.data.StatusMaterial
import com.elberex.commonresources.data.api.Image
import com.elberex.core.data.ClickableComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.ImageErrorComponent
import com.elberex.core.data.IsFavoriteComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.ModuleComponent
import com.elberex.core.data.StatusComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.services.search.data.SearchItemDto
import com.elberex.core.toBoolean
import com.elberex.core.toImage

internal class LearningProgramsInteractorSearchProgramsAndMaterialsOnlineByTypeProgramsComponentDataClosure1x1(
    private val interactor: LearningProgramsInteractor,
    private val item: SearchItemDto
) : (ComponentData) -> Unit {

    override fun invoke(receiver: ComponentData) {
        with(receiver) {
            +TypeStringComponent("learning_program")
            +ClickableComponent()

            +StatusComponent(interactor.leaningProgramsConverter.getProgramStatus(item.additionalData?.status.orEmpty()))

            +TitleComponent(item.name.orEmpty())

            // Small image when one is available, otherwise the generic icon
            item.image?.let { image ->
                image.toImage()?.takeIf { it.hasAnySize() }?.getAnySizeUrl(Image.Size.SMALL)
                    ?.let { url ->
                        +ImageComponent(Image(url))
                    } ?: run {
                    +ImageErrorComponent(interactor.materialIconProvider.getIconLight(""))
                }
            } ?: run {
                +ImageErrorComponent(interactor.materialIconProvider.getIconLight(""))
            }

            +ModuleComponent(item.moduleId ?: 0, item.moduleName.orEmpty())

            // For a new item, a second StatusComponent with NONE follows the one from the
            // converter, so a new item carries both.
            if (item.additionalData?.isNew.toBoolean()) {
                +IsNewComponent
                +StatusComponent(StatusMaterial.NONE)
            }

            if (item.additionalData?.isFavorite.toBoolean()) {
                +IsFavoriteComponent
            }

            // A null id adds no IdComponent at all. The module, by contrast, falls back to id 0
            // with an empty name.
            item.id?.let { +IdComponent(it) }
        }
    }
}
