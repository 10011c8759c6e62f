/*
 * Stores an EntityKey in one text column and parses it back into a key.
 */
package com.elberex.core.data.beans

import com.j256.ormlite.field.FieldType
import com.j256.ormlite.field.SqlType
import com.j256.ormlite.field.types.StringType

/**
 * Кастомный сериализатор для [EntityKey]
 * */
class EntityKeyPersister : StringType(SqlType.STRING) {
    /**
     * JvmStatic exposes a static getSingleton(), through which ORMLite obtains the persister named
     * in persisterClass.
     */
    companion object {
        @JvmStatic
        val singleton: EntityKeyPersister by lazy { EntityKeyPersister() }
    }

    override fun javaToSqlArg(fieldType: FieldType?, javaObject: Any?): Any? {
        val entityKey = (javaObject as? EntityKey) ?: return null
        return "${entityKey.entityType} ${entityKey.entityId} "
    }

    /**
     * Example: key ("video", 12) is written as "video 12 "; splitting gives ["video", "12", ""],
     * and the first two parts rebuild the key.
     */
    override fun sqlArgToJava(fieldType: FieldType?, sqlArg: Any?, columnPos: Int): Any? {
        (sqlArg as? String)?.split(" ")?.let { return EntityKey(it[0], it[1].toInt()) }
        return null
    }

}
