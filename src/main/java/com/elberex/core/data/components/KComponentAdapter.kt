/*
 * Builder around an EntityComponentAdapter: stableIds, bind, holder and type configure it, and
 * invoke returns the configured adapter. Item ids and view types come from the optional lambdas,
 * which are read on every call, so they take effect even when set after the adapter exists.
 */
package com.elberex.core.data.components

import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.EntityComponentAdapter.HolderProvider

class KComponentAdapter {

    private val adapter: EntityComponentAdapter = object : EntityComponentAdapter() {

        override fun getItemId(position: Int): Long {
            // A null provider falls back to the base adapter's id.
            return stableIdsProvider?.invoke(items[position]) ?: super.getItemId(position)
        }

        override fun getItemViewType(position: Int): Int {
            // A null provider falls back to the base adapter's view type.
            return typeProvider?.invoke(items[position]) ?: super.getItemViewType(position)
        }

    }
    private var stableIdsProvider: ((ComponentData) -> Long)? = null
    private var typeProvider: ((ComponentData) -> Int)? = null

    fun stableIds(block: (ComponentData) -> Long) = this.apply {
        adapter.setHasStableIds(true)
        stableIdsProvider = block
    }

    fun bind(holderProvider: HolderProvider) = this.apply {
        adapter.addHolder(holderProvider)
    }

    /**
     * The block configures a fresh KComponentHolder, and its HolderProvider is registered at once.
     */
    fun holder(block: KComponentHolder.() -> Unit) {
        val holderCreator = KComponentHolder()
        block.invoke(holderCreator)
        val holderCreated = holderCreator.invoke()
        adapter.addHolder(holderCreated)
    }

    fun type(typeProvider: (ComponentData) -> Int) {
        this.typeProvider = typeProvider
    }

    operator fun invoke(): EntityComponentAdapter = adapter
}
