/*
 * Keeps a list of values in memory for each key, allowing duplicates. A key is dropped once its
 * list becomes empty, so isEmpty and hasKey count only keys that still have values.
 */
package com.elberex.core.services

/**
 * Позволяет сохранить значение в памяти пока не убьют
 */
open class MemoryRepository<Id : Any, Value : Any> {

    private val items: MutableMap<Id, MutableList<Value>> = mutableMapOf()


    private fun getValues(id: Id): MutableList<Value> {
        return items.getOrPut(id) { mutableListOf() }
    }

    fun remove(id: Id, value: Value? = null) {

        val values = getValues(id)

        // With a value, one matching occurrence is removed; with null, all values of the key are
        // cleared.
        value?.let(values::remove) ?: values.clear()

        if (values.isEmpty()) {
            items.remove(id)
        }

    }

    fun add(key: Id, value: Value) {
        getValues(key).add(value)
    }


    fun toggle(key: Id, value: Value) {

        val values = getValues(key)

        // Removes one occurrence when present, otherwise adds, so toggling twice restores the
        // list.
        if (values.contains(value)) {
            values.remove(value)
        } else {
            values.add(value)
        }

        if (values.isEmpty()) {
            items.remove(key)
        }
    }


    fun fetch(): Map<Id, List<Value>> {
        return items
    }

    fun clear() {
        items.clear()
    }

    val isEmpty: Boolean
        get() {
            return items.isEmpty()
        }

    open fun hasValue(key: Id, value: Value): Boolean {
        return items[key]?.contains(value) == true
    }

    fun hasKey(key: Id): Boolean {
        return items[key]?.isNotEmpty() == true
    }


}
