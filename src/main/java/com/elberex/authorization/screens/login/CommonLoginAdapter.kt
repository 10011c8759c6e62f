/*
 * Assigns each list item one of three view types by inspecting its component data, then builds the
 * matching view holder. A TypeStringComponent takes precedence over a title marker, and any other
 * item falls back to an empty layout. Subclasses supply the special holder through
 * getSpecViewHolder.
 */
package com.elberex.authorization.screens.login

import android.view.ViewGroup

import com.elberex.authorization.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsTitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

abstract class CommonLoginAdapter : ComponentAdapter() {
    companion object {
        const val TITLE = 0
        const val EMPTY = 1
        /**
         * Any type other than SPEC_TYPE or TITLE, EMPTY included, takes the else branch and gets
         * the empty layout.
         */
        const val SPEC_TYPE = 3
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: Presenter<*, *, *, *>
    ): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> {
        return when (type) {
            SPEC_TYPE -> getSpecViewHolder(parent, type, presenter)
            TITLE -> TitleViewHolder(inflateView(parent, R.layout.item_verification_title))
            else -> EmptyViewHolder(inflateView(parent, R.layout.item_empty))
        }
    }

    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        val data = item.data
        return when {
            // This check runs first, so an item carrying both components becomes SPEC_TYPE, not
            // TITLE.
            data[TypeStringComponent::class.java] is TypeStringComponent -> SPEC_TYPE
            data[IsTitleComponent::class.java] is IsTitleComponent -> TITLE
            else -> EMPTY
        }
    }

    /**
     * This is called only from the SPEC_TYPE branch, so type always arrives as 3.
     */
    abstract fun getSpecViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: Presenter<*, *, *, *>
    ): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>>
}
