/*
 * Adapter that picks a row kind for each component by the component types in its data map. A tag
 * makes a title row, a button makes a button row that gets the click listener, and anything else
 * makes an empty holder. The view type is also used as the stable item id.
 */
package com.elberex.learningprograms.screens.longread

import android.view.View
import android.view.ViewGroup
import com.elberex.core.data.ButtonComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.TagComponent
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.data.components.EmptyComponentHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.learning_programs.R
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

/**
 * Rows of a long read page: its title and its next button.
 */
open class ComponentsBaseAdapter(
    private val listener: OnComponentClickListener
) : ComponentAdapter() {

    companion object {
        private const val TYPE_EMPTY = -1
        private const val TYPE_TITLE = 1
        private const val TYPE_BUTTON = 2
    }

    init {
        setHasStableIds(true)
    }

    /**
     * The id equals the view type: a title row gets 1, a button row 2 and any other row -1.
     */
    override fun getItemId(position: Int): Long {
        return getItemViewType(position).toLong()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: Presenter<*, *, *, *>?
    ): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> {
        // Any type other than title or button, TYPE_EMPTY included, gets a holder over a bare View
        // created from the parent's context.
        return when (type) {
            TYPE_TITLE -> LongreadTitleHolder(inflateView(parent, R.layout.item_longread_title))
            TYPE_BUTTON -> LongreadButtonHolder(inflateView(parent, R.layout.item_longread_button), listener)
            else -> EmptyComponentHolder(View(parent.context))
        }
    }

    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        // The tag is checked first, so an item that holds both a tag and a button component shows
        // as a title.
        return if (item.data[TagComponent::class.java] is TagComponent) {
            TYPE_TITLE
        } else if (item.data[ButtonComponent::class.java] is ButtonComponent) {
            TYPE_BUTTON
        } else {
            TYPE_EMPTY
        }
    }


}
