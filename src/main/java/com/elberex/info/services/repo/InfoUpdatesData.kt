package com.elberex.info.services.repo

import com.elberex.info.data.requests.get.InfoCategoryUpdateDto

/**
 * What the server reports now (the network lists) and, once compared with the stored rows, which
 * ids are to be loaded again and which are to be deleted.
 */
class InfoUpdatesData {
    var networkCategories: List<InfoCategoryUpdateDto> = emptyList()
    var networkSubcategories: List<InfoCategoryUpdateDto> = emptyList()
    var networkMaterials: List<InfoCategoryUpdateDto> = emptyList()

    var updateCategoryIds: List<Int> = emptyList()
    var updateSubcategoryIds: List<Int> = emptyList()
    var updateMaterialIds: List<Int> = emptyList()

    var deleteCategories: List<Int> = emptyList()
    var deleteSubcategoriesIds: List<Int> = emptyList()
    var deleteMaterialIds: List<Int> = emptyList()
}
