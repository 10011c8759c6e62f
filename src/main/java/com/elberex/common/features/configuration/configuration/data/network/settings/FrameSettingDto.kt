/*
 * Carries frame settings as nullable values: sixteen integer fields and one string field,
 * redirectUrlNotFrame.
 */
package com.elberex.common.features.configuration.configuration.data.network.settings

/**
 * No field has a default, so every constructor call must pass each value, even when it is null.
 */
data class FrameSettingDto(
    val authFrameTypeId: Int?,
    val blockUserAvatar: Int?,
    val continuousAuthFrame: Int?,
    val displayCheck: Int?,
    val fastDocumentNavigation: Int?,
    val filterMaterialsParams: Int?,
    val filterMaterialsTags: Int?,
    val logo: Int?,
    val previousPageButton: Int?,
    val redirectUrlNotFrame: String?,
    val search: Int?,
    val sectionConditions: Int?,
    val sectionName: Int?,
    val shopOrderElem: Int?,
    val sidebar: Int?,
    val sortItems: Int?,
    val subsectionsNavigation: Int?,
)
