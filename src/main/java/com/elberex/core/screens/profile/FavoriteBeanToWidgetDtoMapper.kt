/*
 * Maps a stored favorite record to the widget DTO used by the profile's favorite widgets. The
 * entity type is kept only when it is one of a fixed set of known names. Known fields are copied
 * by position, and the DTO slots the record has no data for are filled with null. The video is
 * always built, with empty files standing in for missing parts.
 */
package com.elberex.core.screens.profile

import com.elberex.commonresources.data.api.ApiFile
import com.elberex.core.app.BaseApp
import com.elberex.core.providers.ContentIconProvider
import com.elberex.core.providers.StringProvider
import com.elberex.core.services.ModuleDescriptionProvider
import com.elberex.core.services.favorites.database.FavoriteBean
import com.elberex.core.services.repository.Mapper
import com.elberex.core.view.results_widget.FavoriteWidgetDto
import com.elberex.core.view.results_widget.Video

class FavoriteBeanToWidgetDtoMapper : Mapper<FavoriteBean, FavoriteWidgetDto> {

    /**
     * The providers are resolved from the application assembly when the mapper is constructed, so
     * the assembly must be able to provide them by then.
     */
    private val moduleDescriptionProvider = BaseApp.application.assembly.getInstance(ModuleDescriptionProvider::class.java)

    private val stringProvider =BaseApp.application.assembly.getInstance(StringProvider::class.java)

    private val iconProvider = BaseApp.application.assembly.getInstance(ContentIconProvider::class.java)

    override fun map(from: FavoriteBean): FavoriteWidgetDto {
        return from.run {
            // Arguments are positional, so their order must match the FavoriteWidgetDto
            // constructor exactly. The same image fills two image slots. If video, hd or sd is
            // null, that part becomes ApiFile(null, 0L), so the DTO never gets a null Video.
            FavoriteWidgetDto(
                    entityId,
                    // unknown entity types are passed on as an empty string
                    when (entityType) {
                        "learning_program" -> "learning_program"
                        "info" -> "info"
                        "task" -> "task"
                        "team" -> "team"
                        "test" -> "test"
                        "event" -> "event"
                        "discover" -> "discover"
                        "interview" -> "interview"
                        "shop_product" -> "shop_product"
                        "info_category" -> "info_category"
                        "competency_test" -> "competency_test"
                        else -> ""
                    },
                    moduleId,
                    moduleName,
                    categoryId,
                    chiefEmail,
                    chiefName,
                    null,
                    image,
                    image,
                    null,
                    null,
                    isDirectSubordinate,
                    null,
                    null,
                    null,
                    null,
                    null,
                    name,
                    price,
                    null,
                    startDate,
                    subcategoryId,
                    type,
                    null,
                    null,
                    null,
                    Video(hd = video?.hd ?: ApiFile(null, 0L), sd = video?.sd
                            ?: ApiFile(null, 0L)),
                    null,
                    null,
                    null,
                    createdAt,
                    deadlineForPassingAt,
                    deadlineForPassingNoticeForTime,
                    endTime)
        }
    }
}
