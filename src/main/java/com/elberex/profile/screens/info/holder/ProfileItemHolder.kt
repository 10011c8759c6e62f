/*
 * Binds one profile category card: a title and a nested list of key-value entries taken from a
 * Widget. The constructor sets up a non-scrolling inner RecyclerView with a divider and a toggle
 * button. On each bind, refreshState stores the entry list and picks which rows to show. For the
 * forms, groups and my-groups categories, only the first minCount rows show until the toggle is
 * pressed. Each toggle reports the holder position and the new state through the expand callback.
 */
package com.elberex.profile.screens.info.holder

import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.elberex.core.R
import com.elberex.core.data.ProfileKeys
import com.elberex.core.data.api.KeyValue
import com.elberex.core.view.results_widget.Widget
import com.elberex.core.view.results_widget.WidgetList
import com.elberex.profile.screens.info.InfoPresenter
import com.elberex.profile.screens.info.adapter.FormsAdapter
import com.elberex.screens.android.screen.list.ScreenViewHolder

class ProfileItemHolder(
    view: View,
    presenter: InfoPresenter,
    private val profileKeys: ProfileKeys,
    private val minCount: Int,
    expand: (position: Int, value: Boolean) -> Unit
) : ScreenViewHolder<Widget, InfoPresenter>(view, presenter) {

    private val adapter = FormsAdapter(presenter)

    /**
     * Kept across refreshState calls, which read it to choose between the full and the truncated
     * rows.
     */
    var isExpanded: Boolean = false
    private lateinit var list: WidgetList<KeyValue>

    private val formList: RecyclerView by lazy { itemView.findViewById(R.id.form_list) }
    private val expandView: TextView by lazy { itemView.findViewById(R.id.expand) }
    private val categoryTitle: TextView by lazy { itemView.findViewById(R.id.category_title) }

    init {
        formList.layoutManager = LinearLayoutManager(view.context)
        formList.adapter = adapter
        // Stops the inner list from taking part in nested scrolling with its scrolling parent.
        formList.isNestedScrollingEnabled = false

        val dividerItemDecoration = DividerItemDecoration(view.context, DividerItemDecoration.VERTICAL)
        ContextCompat.getDrawable(view.context, R.drawable.profile_divider)?.let {
            dividerItemDecoration.setDrawable(it)
        }
        formList.addItemDecoration(dividerItemDecoration)

        expandView.setOnClickListener {
            // Toggling only with more than minCount entries keeps subList(0, minCount) in range.
            // For example, with minCount 3 and 5 entries, the list flips between 3 and 5 rows.
            if (list.size > minCount) {
                isExpanded = !isExpanded
                // The callback gets the new state before the rows are swapped, using the position
                // at click time.
                expand.invoke(adapterPosition, isExpanded)
                if (isExpanded) {
                    adapter.items = list
                    expandView.setText(R.string.common_roll_up_button)
                } else {
                    expandView.setText(R.string.common_expand_button)
                    adapter.items = list.subList(0, minCount)
                }
            }
        }
    }

    override fun refreshState(actualData: Widget) {
        categoryTitle.text = actualData.name
        if (actualData.data is WidgetList<*>) {
            @Suppress("UNCHECKED_CAST")
            val list = actualData.data as WidgetList<KeyValue>
            // Only these three categories get the collapse toggle. A list with minCount entries or
            // fewer is shown whole, with the button hidden.
            if ((actualData.name == profileKeys.forms || actualData.name == profileKeys.groups || actualData.name == profileKeys.myGroups) && list.size > minCount) {
                expandView.visibility = View.VISIBLE
                this.list = list
                if (isExpanded) {
                    adapter.items = list
                    expandView.setText(R.string.common_roll_up_button)
                } else {
                    expandView.setText(R.string.common_expand_button)
                    adapter.items = list.subList(0, minCount)
                }
            } else {
                // Hiding the button here also clears any visibility left over from a previous bind
                // of this recycled holder.
                expandView.visibility = View.GONE
                adapter.items = list
            }
        }
    }
}
