/*
 * Builds the display components for a program in grouped search results. Invoking it adds a fixed
 * program type, clickability, the converter's status, a title, an image or a generic icon, the
 * module, optional new and favorite markers, and the id. Every value is taken from the
 * interactor's providers and from the SearchItemDto captured at construction.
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

internal class LearningProgramsInteractorSearchProgramsAndMaterialsOnlineGroupedProgramsComponentDataClosure1x1x1(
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

            // A new program gets NONE as a second StatusComponent, added after the status derived
            // from additionalData.
            if (item.additionalData?.isNew.toBoolean()) {
                +IsNewComponent
                +StatusComponent(StatusMaterial.NONE)
            }

            // The favorite marker appears only when the item's isFavorite converts to true.
            if (item.additionalData?.isFavorite.toBoolean()) {
                +IsFavoriteComponent
            }

            // The IdComponent is omitted when id is null, while ModuleComponent substitutes 0 for
            // a missing module id.
            item.id?.let { +IdComponent(it) }
        }
    }
}
