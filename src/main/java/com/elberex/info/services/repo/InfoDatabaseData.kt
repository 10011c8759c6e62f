/*
 * Groups the info module's categories, subcategories, materials and statistics; categories stays
 * mutable so the memory storage can swap it.
 */
package com.elberex.info.services.repo

import com.elberex.info.data.local.InfoCategory
import com.elberex.info.data.local.InfoCategoryStatistic
import com.elberex.info.data.local.InfoMaterial
import com.elberex.info.data.local.InfoMaterialStatistic
import com.elberex.info.data.local.InfoSubCategory

class InfoDatabaseData(
    var categories: List<InfoCategory> = listOf(),
    val categoryStatistics: List<InfoCategoryStatistic> = listOf(),
    val subCategories: List<InfoSubCategory> = listOf(),
    val materials: List<InfoMaterial> = listOf(),
    val materialStatistics: List<InfoMaterialStatistic> = listOf()
) {

    /**
     * Emptiness depends only on categories, so data holding just materials still counts as empty.
     */
    val isEmpty: Boolean
        get() = categories.isEmpty()

    val isNotEmpty: Boolean
        get() = !isEmpty
}
