/*
 * Builds the rows of the month-focus details list. getItems turns each ResponseMonthFocus item, in
 * order, into one ComponentData holding its display components. Which components are added depends
 * on the item's entityType, its flags, its status string and its images. The icon provider is
 * looked up once per interactor and is used only for the fallback image component.
 */
package com.elberex.core.screens.profile.progress.month_focus_details

import com.elberex.commonresources.data.StatusMaterial
import com.elberex.commonresources.data.api.Image
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ClickableComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.ImageErrorComponent
import com.elberex.core.data.InRatingComponent
import com.elberex.core.data.IsNecessarilyComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.LikeComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.StatusComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.ViewsComponent
import com.elberex.core.providers.ContentIconProvider
import com.elberex.core.view.results_widget.ResponseMonthFocus
import com.elberex.screens.types.base.interactor.Interactor

class MonthFocusDetailsInteractor : Interactor() {

    /**
     * Looked up once from the application's assembly when the interactor is created, not on every
     * getItems call.
     */
    private val iconProvider = BaseApp.getApplication().assembly.getInstance(ContentIconProvider::class.java)

    /**
     * Gives exactly one ComponentData per item and keeps the response order, so an empty items
     * list gives an empty result.
     */
    fun getItems(response: ResponseMonthFocus) = response.items.map { item ->
        ComponentData().apply {
            // A null name becomes an empty title rather than being skipped.
            plusAssign(TitleComponent(item.name ?: ""))

            // Every row is clickable, whatever its type or status.
            plusAssign(ClickableComponent())

            // A zero percent adds no progress bar. Any other value is drawn against a fixed
            // maximum of 100, so percent 40 shows a bar filled 40 of 100.
            if (item.percent != 0) {
                plusAssign(ProgressComponent(item.percent, 100F))
            }
            if (item.isRequiredFlag) {
                plusAssign(IsNecessarilyComponent)
            }
            if (item.isRatingFlag) {
                plusAssign(InRatingComponent)
            }

            // For "info" items only viewed decides the badge: viewed 0 gives IsNew, and any other
            // value gives an ASSIGNED status. Their isNewFlag and status are not read.
            when (item.entityType) {
                "info" -> {
                    when {
                        item.viewed == 0 -> plusAssign(IsNewComponent)
                        else -> plusAssign(StatusComponent(StatusMaterial.ASSIGNED))
                    }
                }
                else -> {
                    if (item.isNewFlag) {
                        plusAssign(IsNewComponent)
                    }
                    // Items without a status get no status component at all
                    if (item.status != null) {
                        // A status string outside these five still gets a status component, with
                        // StatusMaterial.NONE.
                        when (item.status) {
                            "progress" -> plusAssign(StatusComponent(StatusMaterial.IN_PROGRESS))
                            "appointed" -> plusAssign(StatusComponent(StatusMaterial.ASSIGNED))
                            "fail" -> plusAssign(StatusComponent(StatusMaterial.FAILURE))
                            "completed" -> plusAssign(StatusComponent(StatusMaterial.SUCCESS))
                            "checking" -> plusAssign(StatusComponent(StatusMaterial.ON_CHECKING))
                            else -> plusAssign(StatusComponent(StatusMaterial.NONE))
                        }
                    }
                }
            }

            // Every row gets a fallback image component. The test, interview and learning_program
            // types ask for their own secondary icon; all other types pass an empty key.
            when (item.entityType) {
                "test" -> plusAssign(ImageErrorComponent(iconProvider.getIconSecondary("tests")))
                "interview" -> plusAssign(ImageErrorComponent(iconProvider.getIconSecondary("interviews")))
                "learning_program" -> plusAssign(ImageErrorComponent(iconProvider.getIconSecondary("learning_programs")))
                else -> plusAssign(ImageErrorComponent(iconProvider.getIconSecondary("")))
            }

            // The wide image is used only when it exists and hasAnySize() is true. Otherwise
            // item.image is used, and a blank Image() when that is null too.
            val image = if (item.imageWide?.hasAnySize() == true) item.imageWide else item.image ?: Image()
            plusAssign(ImageComponent(image))
            // Only discover items get like and view counters. Info items also read viewed, but
            // only for their badge.
            if (item.entityType == "discover") {
                plusAssign(LikeComponent(item.liked, item.likes))
                plusAssign(ViewsComponent(item.viewed, item.views))
            }
        }
    }
}
