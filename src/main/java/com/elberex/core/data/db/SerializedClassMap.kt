/*
 * Maps serialized class names to classes; registerClass stores a class under both the given old
 * name and its own name, so HackedObjectInputStream can resolve either one.
 */
package com.elberex.core.data.db

class SerializedClassMap {

    private val classMap = mutableMapOf<String, Class<*>>()

    fun registerClass(oldPackage: String, clazz: Class<*>) {
        classMap[oldPackage] = clazz
        classMap[clazz.name] = clazz
    }

    fun containsKey(key: String): Boolean {
        return classMap.containsKey(key)
    }

    fun get(key: String): Class<*>? {
        return classMap[key]
    }

}
