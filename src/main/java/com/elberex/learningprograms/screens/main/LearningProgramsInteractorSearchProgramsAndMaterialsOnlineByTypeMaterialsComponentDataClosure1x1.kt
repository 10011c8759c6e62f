/*
 * Builds the display components for one material found by online search, as a (ComponentData) ->
 * Unit builder fed from a SearchItemDto. Missing fields fall back to defaults: the type and name
 * become empty strings and the id becomes 0, while a missing parent, description or availability
 * is simply skipped. The module id comes from the caller, while the module title is read from the
 * interactor's module configuration.
 */
package com.elberex.learningprograms.screens.main

import com.elberex.commonresources.data.StatusMaterial
import com.elberex.commonresources.data.api.Image
import com.elberex.core.getModuleConfiguration
import com.elberex.core.toBoolean
import com.elberex.core.toImage
import com.elberex.core.data.ClickableComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.ImageErrorComponent
import com.elberex.core.data.ModuleComponent
import com.elberex.core.data.ParentIdComponent
import com.elberex.core.data.StatusComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.services.search.data.SearchItemDto

internal class LearningProgramsInteractorSearchProgramsAndMaterialsOnlineByTypeMaterialsComponentDataClosure1x1(
    private val material: SearchItemDto,
    private val interactor: LearningProgramsInteractor,
    private val moduleId: Int,
) : (ComponentData) -> Unit {
    override fun invoke(componentData: ComponentData) {
        with(componentData) {
            +(TypeStringComponent(type = material.type ?: ""))
            +(ClickableComponent())
            +(TitleComponent(title = material.name ?: ""))
            val image = material.image?.toImage()

            // If the DTO has no image or getAnySizeUrl returns null for the small size, the light
            // icon for the material type is shown instead.
            image?.getAnySizeUrl(Image.Size.SMALL)?.let {
                +(ImageComponent(image = Image(it)))
            } ?: kotlin.run {
                +(ImageErrorComponent(drawableRes = interactor.materialIconProvider.getIconLight(
                        type = material.type ?: ""
                    )
                ))
            }
            +(ModuleComponent(
                moduleId = moduleId,
                moduleTitle = interactor.getModuleConfiguration().title.orEmpty(),
            ))
            +(IdComponent(id = material.id ?: 0))
            material.additionalData?.learningProgramId?.let {
                +ParentIdComponent(id = it)
            }
            material.additionalData?.learningProgramName?.let {
                +DescriptionComponent(description = it)
            }
            +(StatusComponent(
                statuses = arrayOf(
                    interactor.statusMaterialProvider.getStatusMaterial(material.additionalData?.status)
                )
            ))
            // A StatusComponent from the status provider is always added, even when additionalData
            // is null; availability that converts to false then adds a second one with LOCKED, and
            // a null availability adds nothing.
            material.additionalData?.availability?.let {
                if (!it.toBoolean()) {
                    +StatusComponent(
                        statuses = arrayOf(
                            StatusMaterial.LOCKED
                        )
                    )
                }
            }
        }
    }
}
