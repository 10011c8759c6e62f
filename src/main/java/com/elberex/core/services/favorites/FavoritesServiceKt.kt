/*
 * Builds FavoriteOfflineBean records for each kind of favoritable entity. Each function sets a
 * fixed entity-type string in the EntityKey plus the fields that kind carries; fields it does not
 * set keep whatever a fresh FavoriteOfflineBean starts with. These records are what
 * FavoritesService.updateFavorite stores and sends. Its refetch uses the key's entityType, so the
 * type string chosen here decides which favorites list is refreshed after a change.
 */
@file:JvmName("FavoritesServiceKt")

package com.elberex.core.services.favorites

import com.elberex.commonresources.data.api.Image
import com.elberex.core.data.beans.EntityKey
import com.elberex.core.services.favorites.database.FavoriteOfflineBean
import com.elberex.core.toInt

fun learningProgramFavorite(
    id: Int,
    name: String,
    moduleId: Int,
    moduleName: String,
    image: Image?,
    categoryId: Int,
    categoryName: String,
    deadlineForPassingAt: Long,
    deadlineForPassingNoticeForTime: Long,
    contextEntityId: Int?,
    contextEntityType: String?,
    contextEntityName: String?,
    isFavorite: Boolean
): FavoriteOfflineBean {
    return FavoriteOfflineBean().also {
        it.id = EntityKey("learning_program", id)
        it.image = image
        it.moduleId = moduleId
        it.moduleName = moduleName
        it.name = name
        it.categoryId = categoryId
        it.categoryName = categoryName
        it.deadlineForPassingAt = deadlineForPassingAt
        it.deadlineForPassingNoticeForTime = deadlineForPassingNoticeForTime
        // A null context id keeps the bean's default instead of overwriting it; the same holds for
        // the context name below.
        it.contextEntityId = contextEntityId ?: it.contextEntityId
        // Incoming context types are renamed to the key strings used in this file: "trajectory"
        // becomes "learning_track" and "learning_programs" becomes "learning_program". Any other
        // value, including null, keeps the default, so for example "event" is not stored.
        it.contextEntityType =
            when (contextEntityType) {
                "trajectory" -> "learning_track"
                "learning_programs" -> "learning_program"
                else -> it.contextEntityType
            }
        it.contextEntityName = contextEntityName ?: it.contextEntityName
        it.isFavorite = isFavorite
    }
}

/**
 * Unlike learningProgramFavorite, this builder takes no context fields, so they stay at the bean
 * defaults.
 */
fun learningTrackFavorite(
    id: Int,
    name: String,
    moduleId: Int,
    moduleName: String,
    image: Image?,
    categoryId: Int,
    categoryName: String,
    deadlineForPassingAt: Long,
    deadlineForPassingNoticeForTime: Long,
    isFavorite: Boolean
): FavoriteOfflineBean {
    return FavoriteOfflineBean().also {
        // The same string that learningProgramFavorite maps a "trajectory" context to.
        it.id = EntityKey("learning_track", id)
        it.image = image
        it.moduleId = moduleId
        it.moduleName = moduleName
        it.name = name
        it.categoryId = categoryId
        it.categoryName = categoryName
        it.deadlineForPassingAt = deadlineForPassingAt
        it.deadlineForPassingNoticeForTime = deadlineForPassingNoticeForTime
        it.isFavorite = isFavorite
    }
}

fun infoCategoryFavorite(
    id: Int,
    name: String,
    image: Image?,
    isFavorite: Boolean
): FavoriteOfflineBean {
    return FavoriteOfflineBean().also {
        it.id = EntityKey("info_category", id)
        it.image = image
        it.name = name
        it.isFavorite = isFavorite
    }
}

/**
 * Info materials are keyed "info", distinct from "info_category" used for their categories.
 */
fun infoMaterialFavorite(
    id: Int,
    name: String,
    image: Image?,
    categoryId: Int,
    categoryName: String,
    subcategoryId: Int,
    subcategoryName: String,
    isFavorite: Boolean
): FavoriteOfflineBean {
    return FavoriteOfflineBean().also {
        it.id = EntityKey("info", id)
        it.image = image
        it.name = name
        it.categoryId = categoryId
        it.categoryName = categoryName
        it.subcategoryId = subcategoryId
        it.subcategoryName = subcategoryName
        it.isFavorite = isFavorite
    }
}

fun attestationTestFavorite(
    id: Int,
    name: String,
    levelId: Int,
    levelName: String,
    isFavorite: Boolean
): FavoriteOfflineBean {
    return FavoriteOfflineBean().also {
        it.id = EntityKey("test", id)
        it.name = name
        it.levelId = levelId
        it.levelName = levelName
        it.isFavorite = isFavorite
    }
}

/**
 * Same fields as attestationTestFavorite; only the type string "interview" tells the two apart.
 */
fun attestationInterviewFavorite(
    id: Int,
    name: String,
    levelId: Int,
    levelName: String,
    isFavorite: Boolean
): FavoriteOfflineBean {
    return FavoriteOfflineBean().also {
        it.id = EntityKey("interview", id)
        it.name = name
        it.levelId = levelId
        it.levelName = levelName
        it.isFavorite = isFavorite
    }
}

/**
 * Competency tests carry only a name, unlike the test and interview builders, which also set a
 * level.
 */
fun attestationCompetencyFavorite(
    id: Int,
    name: String,
    isFavorite: Boolean
): FavoriteOfflineBean {
    return FavoriteOfflineBean().also {
        it.id = EntityKey("competency_test", id)
        it.name = name
        it.isFavorite = isFavorite
    }
}

fun discoverFavorite(
    id: Int,
    name: String,
    image: Image?,
    categoryId: Int,
    isFavorite: Boolean
): FavoriteOfflineBean {
    return FavoriteOfflineBean().also {
        it.id = EntityKey("discover", id)
        it.image = image
        it.name = name
        it.categoryId = categoryId
        it.isFavorite = isFavorite
    }
}

fun eventsFavorite(
    id: Int,
    name: String,
    isFavorite: Boolean
): FavoriteOfflineBean {
    return FavoriteOfflineBean().also {
        it.id = EntityKey("event", id)
        it.name = name
        it.isFavorite = isFavorite
    }
}

/**
 * Price is copied as given, with no conversion of units.
 */
fun shopProductFavorite(
    id: Int,
    name: String,
    image: Image?,
    price: Long,
    isFavorite: Boolean
): FavoriteOfflineBean {
    return FavoriteOfflineBean().also {
        it.id = EntityKey("shop_product", id)
        it.name = name
        it.image = image
        it.price = price
        it.isFavorite = isFavorite
    }
}

fun taskFavorite(
    id: Int,
    name: String,
    image: Image?,
    isFavorite: Boolean
): FavoriteOfflineBean {
    return FavoriteOfflineBean().also {
        it.id = EntityKey("task", id)
        it.name = name
        it.image = image
        it.isFavorite = isFavorite
    }
}

/**
 * The employee is keyed under the "team" type.
 */
fun myteamEmployeeFavorite(
    id: Int,
    name: String,
    image: Image?,
    chiefEmail: String,
    chiefName: String,
    isDirectSubordinate: Boolean,
    isFavorite: Boolean
): FavoriteOfflineBean {
    return FavoriteOfflineBean().also {
        it.id = EntityKey("team", id)
        it.name = name
        it.image = image
        it.chiefEmail = chiefEmail
        it.chiefName = chiefName
        // The flag goes through the toInt extension because the bean field is an integer, not a
        // Boolean.
        it.isDirectSubordinate = isDirectSubordinate.toInt()
        it.isFavorite = isFavorite
    }
}
