/*
 * Stores objects in a string column as JSON with one shared Gson instance; subclasses give the
 * Type through getType, which tells Gson what to build when reading, so generic element types are
 * kept.
 */
package com.elberex.core.data.db

import com.google.gson.Gson
import com.j256.ormlite.field.FieldType
import com.j256.ormlite.field.SqlType
import com.j256.ormlite.field.types.StringType

import java.lang.reflect.Type

abstract class JsonTypePersister : StringType(SqlType.STRING) {

    override fun javaToSqlArg(fieldType: FieldType?, javaObject: Any?): Any? {
        return gson.toJson(javaObject)
    }

    override fun sqlArgToJava(fieldType: FieldType?, sqlArg: Any?, columnPos: Int): Any {
        return gson.fromJson<Any>(sqlArg as String, getType())
    }

    abstract fun getType(): Type

    companion object {
        private val gson: Gson = Gson()
    }
}
