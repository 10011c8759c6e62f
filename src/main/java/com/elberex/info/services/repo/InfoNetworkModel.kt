/*
 * Holds two lists of view records: one for categories, one for materials.
 */
package com.elberex.info.services.repo

import com.elberex.info.data.requests.send.ViewInfoDto

class InfoNetworkModel(
    val categoriesViewDate: List<ViewInfoDto>,
    val materialsViewDate: List<ViewInfoDto>
)
