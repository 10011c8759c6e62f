/*
 * Keeps DeleteMaterials rows keyed by Int through the shared DAO base class, and dropData empties
 * the table.
 */
package com.elberex.core.data.db

import com.elberex.core.data.beans.DeleteMaterials
import com.elberex.objectstore.DaoExtender
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The materials queued for deletion.
 */
@Singleton
class DeleteMaterialProvider @Inject constructor(daoProvider: DeleteDaoProvider) :
    DaoExtender<Int, DeleteMaterials>(daoProvider, DeleteMaterials::class.java) {

    /**
     * Any SQLException from deleteAll reaches the caller, unlike ProfileDataProvider.dropData.
     */
    fun dropData() = deleteAll()
}
