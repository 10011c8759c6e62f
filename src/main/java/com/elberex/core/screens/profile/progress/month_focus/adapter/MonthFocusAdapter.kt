/*
 * Lists month focus entries and picks a view type for each one from the string in its
 * TypeStringComponent. Each of the five known strings maps to a constant from MonthFocusItemHolder
 * and gets a wide material layout. Any other string, or a missing type component, takes the base
 * class's view type. onCreateViewHolder turns any view type outside the five constants into a
 * holder over a bare empty View with type -1.
 */
package com.elberex.core.screens.profile.progress.month_focus.adapter

import android.view.View
import android.view.ViewGroup
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.core.screens.profile.progress.month_focus.adapter.MonthFocusItemHolder.Companion.discover
import com.elberex.core.screens.profile.progress.month_focus.adapter.MonthFocusItemHolder.Companion.info
import com.elberex.core.screens.profile.progress.month_focus.adapter.MonthFocusItemHolder.Companion.interview
import com.elberex.core.screens.profile.progress.month_focus.adapter.MonthFocusItemHolder.Companion.learningProgram
import com.elberex.core.screens.profile.progress.month_focus.adapter.MonthFocusItemHolder.Companion.test
import com.elberex.core.view.results_widget.WidgetList
import com.elberex.screens.android.screen.list.ListAdapter

class MonthFocusAdapter(presenter: BaseProfileMainPresenter<*, *, *, *, *>) :
    ListAdapter<BaseProfileMainPresenter<*, *, *, *, *>, ComponentData, MonthFocusItemHolder>(presenter) {

    var items: WidgetList<ComponentData> = WidgetList()
        set(value) {
            // Reassigning items redraws the whole list, with no granular change notices.
            field = value
            notifyDataSetChanged()
        }

    override fun getItem(position: Int): ComponentData {
        return items[position]
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: BaseProfileMainPresenter<*, *, *, *, *>
    ): MonthFocusItemHolder {
        // All five known types inflate the same layout and differ only in the type value kept on
        // the holder; for example, an entry typed "test" gets view type 2 and a holder whose type
        // is 2.
        return when (type) {
            interview -> MonthFocusItemHolder(
                type,
                inflateView(parent, R.layout.material_wide_holder_ds),
                presenter
            )
            discover -> MonthFocusItemHolder(
                type,
                inflateView(parent, R.layout.material_wide_holder_ds),
                presenter
            )
            test -> MonthFocusItemHolder(
                type,
                inflateView(parent, R.layout.material_wide_holder_ds),
                presenter
            )
            info -> MonthFocusItemHolder(
                type,
                inflateView(parent, R.layout.material_wide_holder_ds),
                presenter
            )
            learningProgram -> MonthFocusItemHolder(
                type,
                inflateView(parent, R.layout.material_wide_holder_ds),
                presenter
            )
            else -> MonthFocusItemHolder(-1, View(parent.context), presenter)
        }
    }

    override fun onBindViewHolder(holder: MonthFocusItemHolder, position: Int) {
        // The base binding runs first, then the holder receives a 1-based position and the list
        // size; index 0 of 3 items becomes initPosition(1, 3).
        super.onBindViewHolder(holder, position)
        holder.initPosition(position + 1, items.size)
    }

    /**
     * Unknown strings take the base view type, so if that value equals one of 0, 1, 2, 4 or 5, the
     * entry gets that holder instead of the fallback.
     */
    override fun getItemViewType(position: Int): Int {
        return when (items[position].get<TypeStringComponent>()?.type) {
            "interview" -> interview
            "discover" -> discover
            "test" -> test
            "info" -> info
            "learning_program" -> learningProgram
            else -> super.getItemViewType(position)
        }
    }
}
