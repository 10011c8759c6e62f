/*
 * Holds one favorite entry as received from the server. It carries the entity's id and type, its
 * name and module, and createdAt. Its nullable fields serve only some entity types: deadlines,
 * category and level, video, price and chief details. A context can point to a second entity.
 */
package com.elberex.core.services.favorites.network

import com.elberex.commonresources.data.api.Image

class FavoriteDto(
    val entityId: Int,
    val entityType: String,
    val name: String?,
    val moduleId: Int,
    val moduleName: String?,
    val createdAt: Int,
    val image: Image?,
    val deadlineForPassingAt: Long?,
    val deadlineForPassingNoticeForTime: Long?,
    val endTime: Long?,
    val categoryId: Int?,
    val categoryName: String?,
    val levelId: Int?,
    val levelName: String?,
    val subcategoryId: Int?,
    val subcategoryName: String?,
    val startDate: Long?,
    val type: Int?,
    val video: VideoQualityDto?,
    val price: Long?,
    val chiefEmail: String?,
    val chiefName: String?,
    val isDirectSubordinate: Int?,
    val context: ContextDto?,
) {

    companion object {

        /**
         * Values of entityType; FavoritesApiService passes all of them except TYPE_LEARNING_TRACK
         * as a request filter.
         */
        const val TYPE_TEST = "test"
        const val TYPE_COMPETENCY = "competency_test"
        const val TYPE_TASK = "task"
        const val TYPE_TEAM = "team"
        const val TYPE_LEARNING_PROGRAM = "learning_program"
        const val TYPE_LEARNING_TRACK = "learning_track"
        const val TYPE_INFO_MATERIAL = "info"
        const val TYPE_INTERVIEW = "interview"
        const val TYPE_DISCOVER = "discover"
        const val TYPE_EVENT = "event"
        const val TYPE_SHOP_PRODUCT = "shop_product"
        const val TYPE_INFO_CATEGORY = "info_category"

    }

    /**
     * Refers to a second entity by id, type and name; TypeTrack has the same value as
     * TYPE_LEARNING_TRACK.
     */
    class ContextDto(
        val entityId: Int,
        val entityType: String,
        val entityName: String,
    ) {

        companion object {
            const val TypeTrack = "learning_track"
        }

    }

}
