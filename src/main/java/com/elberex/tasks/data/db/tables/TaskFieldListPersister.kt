package com.elberex.tasks.data.db.tables

import com.j256.ormlite.field.FieldType
import com.j256.ormlite.field.SqlType
import com.j256.ormlite.field.types.StringType

/**
 * Stores a list of Option as one string column, entries separated by ";".
 */
class TaskFieldListPersister : StringType(SqlType.STRING) {

    companion object {

        @JvmStatic
        val singleton get() = instance

        private val instance by lazy { TaskFieldListPersister() }
    }

    /**
     * Non-Option elements are skipped; a non-list value stores null. Answers containing ";" would
     * split into extra entries on read.
     */
    override fun javaToSqlArg(fieldType: FieldType?, javaObject: Any?): Any? =
            (javaObject as? List<*>)?.filterIsInstance<Option>()
                    ?.joinToString(separator = ";") { option -> "${option.id} ${option.answer}" }

    override fun sqlArgToJava(fieldType: FieldType?, sqlArg: Any?, columnPos: Int): Any? {
        return when (sqlArg) {
            is String -> if (sqlArg.isEmpty()) {
                listOf<Option>()
            } else {
                // Each entry splits at the first space only, so answers may contain spaces; an
                // entry without a space or with a non-numeric id throws.
                sqlArg.split(";")
                        .map { option ->
                            val splitOption = option.split(" ", limit = 2)
                            Option(splitOption[0].toInt(), splitOption[1]) }
            }
            else -> listOf<Option>()
        }
    }
}
