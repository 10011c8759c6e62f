/*
 * Maps a locally stored process event to an ORMLite table: the module it belongs to, whether it
 * was a View or Checked event, and the entity it concerns. The empty constructor and mutable
 * defaults let ORMLite build rows and set fields by reflection.
 */
package com.elberex.core.features.is_new.data.db

import com.elberex.core.data.beans.EntityKey
import com.elberex.core.data.beans.EntityKeyPersister
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable
class ProcessEventTable() {
    /**
     * generatedId lets the database assign the key on insert, so the default 0 is only a
     * placeholder.
     */
    @DatabaseField(columnName = COLUMN_ID, generatedId = true)
    var id: Int = 0

    @DatabaseField(columnName = COLUMN_MODULE_ID)
    var moduleId: Int = 0

    @DatabaseField(columnName = COLUMN_TYPE)
    var type: Type = Type.View

    /**
     * EntityKeyPersister converts the EntityKey to and from its stored column form.
     */
    @DatabaseField(columnName = COLUMN_ENTITY_ID, persisterClass = EntityKeyPersister::class)
    var entityId: EntityKey = EntityKey("", 0)

    enum class Type {
        View,
        Checked
    }

    companion object {
        const val COLUMN_ID = "id"
        const val COLUMN_MODULE_ID = "module_id"
        const val COLUMN_TYPE = "type"
        const val COLUMN_ENTITY_ID = "entity_id"
    }
}
