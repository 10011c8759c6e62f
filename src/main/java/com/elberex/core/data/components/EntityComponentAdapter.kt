/*
 * Creates list rows by view type from registered HolderProvider objects, and falls back to an
 * empty layout for unknown types. Each new holder is a ComposeViewHolder. Its provider's init runs
 * once when the holder is created, and its bind runs whenever refreshState receives non-null data.
 */
package com.elberex.core.data.components

import android.view.View
import android.view.ViewGroup

import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

open class EntityComponentAdapter : ComponentAdapter() {

    private val holders = mutableMapOf<Int, HolderProvider>()

    // Fallback provider for view types without a registered holder
    private val emptyHolder = object : HolderProvider(-1) {
        override fun createView(parent: ViewGroup): View {
            return inflateView(parent, R.layout.item_empty)
        }

        override fun bind(holder: ComponentHolder, actualData: ComponentData) {
        }

        override fun init(holder: ComponentHolder) {
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: Presenter<*, *, *, *>
    ): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> {
        // Unregistered types get emptyHolder, whose init and bind do nothing.
        val provider = holders.getOrElse(type) { emptyHolder }
        return ComposeViewHolder(provider.createView(parent), provider)
            .also { provider.init(it) }
    }

    /**
     * Registering a second provider with the same type replaces the first one.
     */
    fun addHolder(holderProvider: HolderProvider) {
        holders[holderProvider.type] = holderProvider
    }

    abstract class HolderProvider(val type: Int) {

        abstract fun createView(parent: ViewGroup): View

        abstract fun bind(holder: ComponentHolder, actualData: ComponentData)

        abstract fun init(holder: ComponentHolder)

    }

    class ComposeViewHolder(view: View, private val holderProvider: HolderProvider) :
        ComponentHolder(view) {
        /**
         * Null data is ignored, so the row keeps whatever it was last bound to.
         */
        override fun refreshState(actualData: ComponentData?) {
            if (actualData != null) {
                holderProvider.bind(this, actualData)
            }
        }
    }

}
