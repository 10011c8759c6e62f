/*
 * Holds the category and material view-date records that are mapped into the network model.
 */
package com.elberex.info.services.repo

import com.elberex.info.data.local.InfoCategoryViewDate
import com.elberex.info.data.local.InfoMaterialViewDate

class InfoDatabaseModel(
    val categoriesViewDate: List<InfoCategoryViewDate>,
    val materialsViewDate: List<InfoMaterialViewDate>
)
