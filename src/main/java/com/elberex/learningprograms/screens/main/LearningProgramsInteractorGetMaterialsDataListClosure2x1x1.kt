/*
 * Fills a ComponentData with the display components for one learning program material, used as a
 * (ComponentData) -> Unit builder. Along with the material it gets the material's group entry,
 * whose key pair gives the parent id (first) and a description (second), and a map from parent id
 * to locked material ids. Each + adds a component in the order written: type, clickable, title,
 * image or fallback icon, module, id, an optional downloaded flag, parent id and description, then
 * up to two status components.
 */
package com.elberex.learningprograms.screens.main

import com.elberex.commonresources.data.StatusMaterial
import com.elberex.core.data.ClickableComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.HasMaterialsComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.ImageErrorComponent
import com.elberex.core.data.ModuleComponent
import com.elberex.core.data.ParentIdComponent
import com.elberex.core.data.StatusComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.getModuleConfiguration
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterial

internal class LearningProgramsInteractorGetMaterialsDataListClosure2x1x1(
    private val material: LearningProgramMaterial,
    private val interactor: LearningProgramsInteractor,
    private val isMaterialsDownloaded: Boolean,
    private val item: Map.Entry<Pair<Int, String>, List<LearningProgramMaterial>>,
    private val lockedIds: HashMap<Int, List<Int>>
) : (ComponentData) -> Unit {
    override fun invoke(componentData: ComponentData) {
        with(componentData) {
            +TypeStringComponent(material.type)
            +ClickableComponent()
            +TitleComponent(material.name)
            // With no image, the light icon for the material type is shown instead.
            material.image?.let { +ImageComponent(it) } ?: kotlin.run {
                +(ImageErrorComponent(drawableRes =
                interactor.materialIconProvider.getIconLight(
                    material.type
                )))
            }
            +(ModuleComponent(
                moduleId = interactor.getModuleConfiguration().id,
                moduleTitle = interactor.getModuleConfiguration().title.orEmpty()
            ))
            +(IdComponent(id = material.id))
            if (isMaterialsDownloaded) {
                +(HasMaterialsComponent)
            }
            +(ParentIdComponent(id = item.key.first))
            +(DescriptionComponent(description = item.key.second))
            material.statistic?.let {
                +StatusComponent(
                    statuses = arrayOf(
                        interactor.statusMaterialProvider.getStatusMaterial(it)
                    )
                )
            }
            // LOCKED is added only when lockedIds has a list for this parent id and that list
            // contains the material id, so a locked material that also has a statistic carries two
            // StatusComponents.
            lockedIds[item.key.first]?.let { lockedIds ->
                if (material.id in lockedIds) {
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
