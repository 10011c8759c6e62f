/*
 * DSL builder that collects a view type, a layout and init and bind lambdas, then turns them into
 * a HolderProvider for an adapter.
 */
package com.elberex.core.data.components

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.EntityComponentAdapter.HolderProvider

class KComponentHolder {

    /**
     * Until configured, the type is 0, the layout is the empty item and init and bind do nothing.
     */
    private var type: Int = 0
    private var layoutId = R.layout.item_empty
    private var layoutInit: (ComponentHolder).() -> Unit = {}
    private var bindFunction: (ComponentHolder.(actualData: ComponentData) -> Unit) = {}

    fun type(type: Int) = this.apply { this.type = type }

    fun layout(@LayoutRes layoutId: Int, init: (ComponentHolder).() -> Unit) = this.apply {
        this.layoutId = layoutId
        layoutInit = init
    }

    fun bind(block: ComponentHolder.(ComponentData) -> Unit) = this.apply {
        bindFunction = block
    }

    operator fun invoke(): HolderProvider {
        // type is passed in now, but layoutId and the lambdas are read from this builder on each
        // call, so later changes to the builder still affect the provider.
        return object : HolderProvider(type) {
            /**
             * Inflated with attachToRoot false so the RecyclerView attaches the view itself.
             */
            override fun createView(parent: ViewGroup): View = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)

            override fun init(holder: ComponentHolder) {
                layoutInit.invoke(holder)
            }

            override fun bind(holder: ComponentHolder, actualData: ComponentData) {
                bindFunction.invoke(holder, actualData)
            }

        }
    }
}
