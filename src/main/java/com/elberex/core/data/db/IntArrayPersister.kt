/*
 * Stores an IntArray in a string column as comma-separated numbers and reads that text back;
 * singleton is one shared, lazily built instance.
 */
package com.elberex.core.data.db

import com.j256.ormlite.field.FieldType
import com.j256.ormlite.field.SqlType
import com.j256.ormlite.field.types.StringType

import kotlin.jvm.JvmStatic

class IntArrayPersister : StringType(SqlType.STRING) {

    override fun javaToSqlArg(fieldType: FieldType?, javaObject: Any?): Any? {
        val array = javaObject as? IntArray
        return array?.joinToString(separator = ",") { it.toString() }
    }

    override fun sqlArgToJava(fieldType: FieldType?, sqlArg: Any?, columnPos: Int): Any {
        val stringValue = sqlArg as? String ?: return emptyIntArray

        // Non-integer pieces are dropped, so "1,x,3" reads as [1, 3] and an empty string as an
        // empty array.
        val array = stringValue
            .split(",")
            .mapNotNull { it.toIntOrNull() }

        return array.toIntArray()
    }

    companion object {
        private val emptyIntArray = intArrayOf()

        @JvmStatic
        val singleton by lazy { IntArrayPersister() }
    }
}
