/*
 * Builds the display components for one learning program in offline search results, used as a
 * (ComponentData) -> Unit builder. Program status, download state and fallback icons come through
 * the interactor, and everything else comes from the LearningProgram itself. Components are added
 * in a fixed order that ends with the program id.
 */
package com.elberex.learningprograms.screens.main

import com.elberex.commonresources.data.StatusMaterial
import com.elberex.core.data.ClickableComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.HasMaterialsComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.ImageErrorComponent
import com.elberex.core.data.IsFavoriteComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.ModuleComponent
import com.elberex.core.data.StatusComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.learningprograms.data.db.tables.LearningProgram

internal class LearningProgramsInteractorSearchProgramsAndMaterialsOfflineProgramsComponentDataClosure1x1x1(
    private val interactor: LearningProgramsInteractor,
    private val item: LearningProgram,
) : (ComponentData) -> Unit {
    override fun invoke(componentData: ComponentData) {
        with(componentData) {
            +(TypeStringComponent(type = "learning_program"))
            +(ClickableComponent())
            if (interactor.isMaterialsDownload(item)) {
                +(HasMaterialsComponent)
            }
            +StatusComponent(
                statuses = arrayOf(
                    interactor.leaningProgramsConverter.getProgramStatus(
                        item
                    )
                )
            )
            +(TitleComponent(title = item.name))
            // The wide image is used only if it is non-null and hasAnySize() is true; otherwise
            // the light icon for an empty type string is shown.
            item.imageWide?.takeIf { it.hasAnySize() }?.let {
                +(ImageComponent(image = it))
            } ?: kotlin.run {
                +(ImageErrorComponent(drawableRes = interactor.materialIconProvider.getIconLight(
                        type = ""
                    )
                ))
            }
            +(ModuleComponent(moduleId = item.moduleId, moduleTitle = item.moduleName))
            // A new program gets IsNewComponent and a second StatusComponent with NONE after the
            // one from getProgramStatus; a null statistic or an isNew of false adds neither.
            item.statistic?.let {
                if (it.isNew) {
                    +IsNewComponent
                    +StatusComponent(
                        statuses = arrayOf(
                            StatusMaterial.NONE
                        )
                    )
                }
            }
            if (item.isFavorite) {
                +IsFavoriteComponent
            }
            +(IdComponent(id = item.id))
        }
    }
}
