/*
 * Converts local view-date records into the network model by turning each category and material
 * entry into a ViewInfoDto of its id and view date, keeping order and count.
 */
package com.elberex.info.services.repo

import com.elberex.core.services.repository.Mapper
import com.elberex.info.data.requests.send.ViewInfoDto

class InfoDatabaseToSendMapper : Mapper<InfoDatabaseModel, InfoNetworkModel> {

    override fun map(from: InfoDatabaseModel): InfoNetworkModel {
        return InfoNetworkModel(
            categoriesViewDate = from.categoriesViewDate.map { ViewInfoDto(it.id, it.viewDate) },
            materialsViewDate = from.materialsViewDate.map { ViewInfoDto(it.id, it.viewDate) }
        )
    }
}
