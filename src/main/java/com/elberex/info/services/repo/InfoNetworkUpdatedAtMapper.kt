package com.elberex.info.services.repo

import com.elberex.core.services.repository.Mapper
import javax.inject.Inject

/**
 * Carries the server's update stamps into the data the update repository compares.
 */
class InfoNetworkUpdatedAtMapper @Inject constructor() : Mapper<InfoUpdatesNetworkData, InfoUpdatesData> {
    override fun map(from: InfoUpdatesNetworkData): InfoUpdatesData = InfoUpdatesData().apply {
        networkCategories = from.categories.orEmpty()
        networkSubcategories = from.subcategories.orEmpty()
        networkMaterials = from.materials.orEmpty()
    }
}
