package com.elberex.core.data

import com.elberex.common_api.data.model.FileModel
import com.j256.ormlite.field.FieldType
import com.j256.ormlite.field.SqlType
import com.j256.ormlite.field.types.StringType

/**
 * Stores a FileModel in one string column as url, size and name joined by "_".
 */
class FileModelPersister : StringType(SqlType.STRING) {
    override fun javaToSqlArg(fieldType: FieldType?, javaObject: Any?): Any? {
        return (javaObject as? FileModel)?.run {
            "$url${fileSplit}$size${fileSplit}$name"
        }
    }

    override fun sqlArgToJava(fieldType: FieldType?, sqlArg: Any?, columnPos: Int): Any? {
        // Split on "_" also splits a url or name containing "_"; the first numeric piece after
        // the first is taken as the size, the pieces before it as the url, after it as the name.
        val parts = (sqlArg as? String)?.split(fileSplit) ?: return null
        val sizeAt = (1 until parts.size).firstOrNull { parts[it].toLongOrNull() != null } ?: 1
        // Needs at least url and size; a missing name reads back as an empty string.
        return parts.takeIf { it.size >= 2 }?.let { list ->
            FileModel(
                url = list.subList(0, sizeAt).joinToString(fileSplit),
                size = list[sizeAt].toLong(),
                name = list.drop(sizeAt + 1).joinToString(fileSplit)
            )
        }
    }

    companion object {
        private val instance: FileModelPersister by lazy {
            FileModelPersister()
        }

        @JvmStatic
        val singleton: FileModelPersister
            get() = instance
        const val fileSplit = "_"
    }
}
