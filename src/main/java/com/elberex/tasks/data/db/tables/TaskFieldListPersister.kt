package com.elberex.tasks.data.db.tables

import com.j256.ormlite.field.FieldType
import com.j256.ormlite.field.SqlType
import com.j256.ormlite.field.types.StringType

/**
 * Stores a list of Option as one string column, entries separated by ";". A ";" inside an answer
 * is stored as "; ", which no entry starts with, so rows stored before this read as they did.
 */
class TaskFieldListPersister : StringType(SqlType.STRING) {

    companion object {

        @JvmStatic
        val singleton get() = instance

        private val instance by lazy { TaskFieldListPersister() }
    }

    /**
     * Non-Option elements are skipped; a non-list value stores null.
     */
    override fun javaToSqlArg(fieldType: FieldType?, javaObject: Any?): Any? =
            (javaObject as? List<*>)?.filterIsInstance<Option>()
                    ?.joinToString(separator = ";") { option -> "${option.id} ${option.answer.replace(";", "; ")}" }

    override fun sqlArgToJava(fieldType: FieldType?, sqlArg: Any?, columnPos: Int): Any? {
        return when (sqlArg) {
            is String -> if (sqlArg.isEmpty()) {
                listOf<Option>()
            } else {
                // Each entry splits at the first space only, so answers may contain spaces; an
                // entry without a space or with a non-numeric id throws.
                sqlArg.split(Regex(";(?! )"))
                        .map { option ->
                            val splitOption = option.split(" ", limit = 2)
                            Option(splitOption[0].toInt(), splitOption[1].replace("; ", ";")) }
            }
            else -> listOf<Option>()
        }
    }
}
