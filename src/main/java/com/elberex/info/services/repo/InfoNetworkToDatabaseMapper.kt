/*
 * Converts the network view-date model into the database model by turning each category record and
 * each material record into a local entity, one for one, so list order and length carry over
 * unchanged.
 */
package com.elberex.info.services.repo

import com.elberex.core.services.repository.Mapper
import com.elberex.info.data.local.InfoCategoryViewDate
import com.elberex.info.data.local.InfoMaterialViewDate

internal class InfoNetworkToDatabaseMapper : Mapper<InfoNetworkModel, InfoDatabaseModel> {

    override fun map(from: InfoNetworkModel): InfoDatabaseModel =
        InfoDatabaseModel(
            categoriesViewDate = from.categoriesViewDate.map{
                InfoCategoryViewDate(
                    itemId = it.id ,
                    viewDate = it.viewDate
                )},
            materialsViewDate = from.materialsViewDate.map {
                // Material entities store the record id as materialId, whereas category entities
                // store it as itemId.
                InfoMaterialViewDate(
                    materialId = it.id,
                    viewDate = it.viewDate
                )
            })
}
