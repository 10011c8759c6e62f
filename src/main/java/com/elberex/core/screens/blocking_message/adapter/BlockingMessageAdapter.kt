/*
 * Supplies blocking-message rows. Each holder it creates inflates item_blocking_message and gets
 * both adapter listeners, so component clicks and link taps from every row reach the same
 * handlers.
 */
package com.elberex.core.screens.blocking_message.adapter

import android.view.ViewGroup
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

class BlockingMessageAdapter(
    private val clickListener: OnComponentClickListener,
    private val onDeeplinkClickListener: OnDeeplinkClickListener
) : ComponentAdapter() {
    /**
     * The type and presenter arguments are not used, so every item type gets the same holder.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: Presenter<*, *, *, *>
    ): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> {
        return BlockingMessageViewHolder(
            inflateView(parent, R.layout.item_blocking_message),
            clickListener,
            onDeeplinkClickListener
        )
    }
}
