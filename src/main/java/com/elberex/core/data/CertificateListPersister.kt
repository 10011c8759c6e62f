/*
 * Persists a CertificateItem list in one string column as "id url date" entries joined by
 * semicolons, and parses that text back into items.
 */
package com.elberex.core.data

import com.j256.ormlite.field.FieldType
import com.j256.ormlite.field.SqlType
import com.j256.ormlite.field.types.StringType

class CertificateListPersister : StringType(SqlType.STRING) {

    companion object {

        private val instance: CertificateListPersister by lazy { CertificateListPersister() }

        /**
         * ORMLite obtains the persister through this static getSingleton.
         */
        @JvmStatic
        fun getSingleton(): CertificateListPersister = instance
    }

    /**
     * Non-list input gives null and non-CertificateItem elements are skipped; two items give "5 a
     * 100;6 b 200".
     */
    override fun javaToSqlArg(fieldType: FieldType?, javaObject: Any?): Any? {

        val list = javaObject as? List<*>
        return list?.filterIsInstance<CertificateItem>()?.joinToString(";") {
            "${it.id} ${it.url} ${it.date}"
        }
    }

    /**
     * Null or empty column text reads back as an empty list; each part splits on spaces into id,
     * url and date.
     */
    override fun sqlArgToJava(fieldType: FieldType?, sqlArg: Any?, columnPos: Int): Any? {
        return (sqlArg as? String)
            ?.takeIf { it.isNotEmpty() }
            ?.split(";")
            ?.map {
                val list = it.split(" ")
                CertificateItem(
                    list[0].toInt(),
                    list[1],
                    list[2].toLong()
                )
            } ?: emptyList<CertificateItem>()
    }
}
