/*
 * A DSL that collects row holders and an optional id function; build() then creates the adapter,
 * overriding getItemId and turning on stable ids only when an id function was given.
 */
package com.elberex.core.data.components

import com.elberex.core.data.ComponentData

/**
 * Builds an EntityComponentAdapter: its row kinds, and optionally stable item ids.
 */
class ComponentAdapterBuilder {
    private var stableId: ((ComponentData) -> Long)? = null
    private val holders = mutableListOf<EntityComponentAdapter.HolderProvider>()

    fun stableIds(id: (ComponentData) -> Long) {
        stableId = id
    }

    /**
     * Appends the provider that the configured KComponentHolder returns when invoked; call order
     * is kept.
     */
    fun holder(init: KComponentHolder.() -> Unit) {
        holders += KComponentHolder().apply(init)()
    }

    fun build(): EntityComponentAdapter {
        // Copied to a local so the override captures a non-null function.
        val id = stableId
        val adapter = if (id == null) EntityComponentAdapter() else object : EntityComponentAdapter() {
            override fun getItemId(position: Int): Long = id(getItem(position))
        }.apply { setHasStableIds(true) }
        holders.forEach { adapter.addHolder(it) }
        return adapter
    }
}

fun componentAdapter(init: ComponentAdapterBuilder.() -> Unit): EntityComponentAdapter =
    ComponentAdapterBuilder().apply(init).build()
