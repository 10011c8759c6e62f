/*
 * Supplies the list rows for long-read pages. Every row is built from item_longread_page, whatever
 * its view type. Each row gets the same click listener, so page actions reach the presenter. The
 * companion strings are the action arguments that the presenter matches in its click handler.
 */
package com.elberex.learningprograms.screens.longread

import android.view.ViewGroup
import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.learning_programs.R
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

class LongreadPageAdapter(
    private val clickListener: OnComponentClickListener
) : ComponentAdapter() {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: Presenter<*, *, *, *>
    ): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> {
        return PageHolder(
            inflateView(parent, R.layout.item_longread_page),
            clickListener
        )
    }

    /**
     * This override only widens visibility to public, so code outside the adapter can read page
     * data by position.
     */
    public override fun getItem(position: Int): ComponentData {
        return super.getItem(position)
    }

    companion object {
        const val ACTION_IMAGE_CLICK = "image_click"
        const val ACTION_BTN_CLICK = "btn_click"
        const val ACTION_SCROLL = "scroll"
    }
}
