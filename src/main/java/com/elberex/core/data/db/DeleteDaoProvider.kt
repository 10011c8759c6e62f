/*
 * An injectable singleton provider for the "delete_materials_db" database at schema version 6,
 * containing only the DeleteMaterials table.
 */
package com.elberex.core.data.db

import android.content.Context

import com.elberex.core.data.beans.DeleteMaterials

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class DeleteDaoProvider @Inject constructor(context: Context) : BaseDaoProvider(context, "delete_materials_db", null, 6) {

    override fun getTables(): Array<Class<*>> {
        return arrayOf(DeleteMaterials::class.java)
    }
}
