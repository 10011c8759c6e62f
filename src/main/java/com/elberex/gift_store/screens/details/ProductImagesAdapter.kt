/*
 * Creates view holders for a component list by inflating item_details_image and wrapping it in a
 * ProductImageComponentHolder for every view type.
 */
package com.elberex.gift_store.screens.details

import android.view.ViewGroup
import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.gift_store.R
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

class ProductImagesAdapter : ComponentAdapter() {
    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: Presenter<*, *, *, *>?
    ): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> {
        // The type and presenter arguments are ignored, so every row uses this one layout.
        val view = inflateView(parent, R.layout.item_details_image)
        return ProductImageComponentHolder(view)
    }
}
