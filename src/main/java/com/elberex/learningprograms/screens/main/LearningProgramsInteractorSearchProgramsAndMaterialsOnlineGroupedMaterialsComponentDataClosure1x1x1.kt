/*
 * Turns one material search result into display components. The module id comes from the
 * constructor, and the module title comes from the interactor's module configuration. The type,
 * title, image, id, parent program and status come from the SearchItemDto. It also adds a LOCKED
 * status when the material's availability is explicitly false.
 */
package com.elberex.learningprograms.screens.main

import com.elberex.commonresources.data.StatusMaterial
import com.elberex.commonresources.data.api.Image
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
import com.elberex.core.getModuleConfiguration
import com.elberex.core.services.search.data.SearchItemDto
import com.elberex.core.toBoolean
import com.elberex.core.toImage

/**
 * Unlike the program closures, the type string comes from the item. The image is used without a
 * hasAnySize check, and the fallback icon depends on the material type.
 */
internal class LearningProgramsInteractorSearchProgramsAndMaterialsOnlineGroupedMaterialsComponentDataClosure1x1x1(
    private val material: SearchItemDto,
    private val interactor: LearningProgramsInteractor,
    private val moduleId: Int
) : (ComponentData) -> Unit {

    override fun invoke(receiver: ComponentData) {
        with(receiver) {
            +TypeStringComponent(material.type.orEmpty())
            +ClickableComponent()
            +TitleComponent(material.name.orEmpty())

            // Small image when one is available, otherwise the icon for the material type
            material.image?.let { image ->
                image.toImage()?.getAnySizeUrl(Image.Size.SMALL)?.let { url ->
                    +ImageComponent(Image(url))
                } ?: run {
                    +ImageErrorComponent(interactor.materialIconProvider.getIconLight(material.type.orEmpty()))
                }
            } ?: run {
                +ImageErrorComponent(interactor.materialIconProvider.getIconLight(material.type.orEmpty()))
            }
            +ModuleComponent(moduleId, interactor.getModuleConfiguration().title.orEmpty())
            +IdComponent(material.id ?: 0)

            // A parent id and a description are added only when the owning program's id or name is
            // present; the program name serves as the description.
            material.additionalData?.learningProgramId?.let { parentId ->
                +ParentIdComponent(parentId)
            }

            material.additionalData?.learningProgramName?.let {
                +DescriptionComponent(it)
            }

            +StatusComponent(interactor.statusMaterialProvider.getStatusMaterial(material.additionalData?.status))

            // The == true check means a null additionalData or a null availability skips this
            // step. LOCKED is then added after the provider's status.
            if (material.additionalData?.availability?.run { !toBoolean() } == true) {
                +StatusComponent(StatusMaterial.LOCKED)
            }
        }
    }
}
