/*
 * Maps one complaint row: the reported entity key, the optional message key and the text, with
 * both keys stored through EntityKeyPersister.
 */
package com.elberex.complain.data.db

import com.elberex.core.data.beans.EntityKey
import com.elberex.core.data.beans.EntityKeyPersister
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable
class ComplainTable {

    /**
     * Assigned by the database on insert; stays 0 until then.
     */
    @DatabaseField(generatedId = true)
    var id: Int = 0

    @DatabaseField(persisterClass =  EntityKeyPersister::class)
    var entity: EntityKey? = null

    @DatabaseField(persisterClass =  EntityKeyPersister::class)
    var content: EntityKey? = null

    @DatabaseField
    var complain: String = ""

    companion object {
        /**
         * Must equal the entity property's name, because its DatabaseField sets no columnName and
         * ORMLite then uses the field name.
         */
        const val ColumnEntity = "entity"
    }
}
