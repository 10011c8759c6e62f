/*
 * An adapter that builds every row as a DeadlineContentHolder inflated from the core material grid
 * layout, passing each holder the click listener given at construction.
 */
package com.elberex.profile.screens.deadline_content.adapter

import android.view.View
import android.view.ViewGroup
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

class DeadlineContentAdapter(private val listener: OnComponentClickListener) : ComponentAdapter() {

    /**
     * Both the view type and the presenter argument are ignored, so every row gets the same holder
     * and the same listener.
     */
    override fun onCreateViewHolder(parent: ViewGroup, type: Int, presenter: Presenter<*, *, *, *>): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> {
        return DeadlineContentHolder(
                view = inflateView(parent, R.layout.material_holder_phone_grid_ds),
                onComponentClickListener = listener
        )
    }
}
