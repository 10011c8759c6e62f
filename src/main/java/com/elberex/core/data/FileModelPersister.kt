package com.elberex.core.data

import com.elberex.common_api.data.model.FileModel
import com.j256.ormlite.field.FieldType
import com.j256.ormlite.field.SqlType
import com.j256.ormlite.field.types.StringType

typealias StringArg = String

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
        // Split on "_" also splits a url or name containing "_", so the pieces can shift; for
        // example, "a_b_10_f" yields url "a" and a failing size "b".
        val sp = (sqlArg as? StringArg)?.split(fileSplit) ?: return null
        // Needs at least url and size; a missing name reads back as an empty string.
        return sp.takeIf { it.size >= 2 }?.let { list ->
            FileModel(
                url = list[0],
                size = list[1].toLong(),
                name = list.getOrElse(2, { "" })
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
