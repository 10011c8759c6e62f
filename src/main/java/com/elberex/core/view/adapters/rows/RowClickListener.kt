/*
 * Click contract for row presenters, adding a favorites click tag and an optional "more" callback
 * whose default does nothing.
 */
package com.elberex.core.view.adapters.rows

import com.elberex.core.data.components.OnComponentClickListener

interface RowClickListener: OnComponentClickListener {

    companion object {
        const val CLICK_FAVORITES = "favorites"
    }

    fun onMoreClick(categoryId: Int, categoryTitle: String) {}
}
