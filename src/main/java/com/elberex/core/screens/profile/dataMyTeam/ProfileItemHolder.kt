/*
 * Shows a titled profile section with a nested list of KeyValue rows, able to collapse long forms
 * and groups to their first minCount rows. refreshState decides whether the section can collapse
 * and stores the full list. The expand button then toggles between the full list and a minCount
 * slice, and it reports each toggle through the expand callback with this holder's adapter
 * position.
 */
package com.elberex.core.screens.profile.dataMyTeam

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.R
import com.elberex.core.data.ProfileKeys
import com.elberex.core.data.api.KeyValue
import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.core.view.results_widget.Widget
import com.elberex.core.view.results_widget.WidgetList
import com.elberex.screens.android.screen.list.ScreenViewHolder

/**
 * minCount sets how many rows a collapsed section shows and the size a list must exceed before it
 * can collapse.
 */
class ProfileItemHolder(view: View, presenter: BaseProfileMainPresenter<*, *, *, *, *>, private val profileKeys: ProfileKeys, private val minCount: Int,
                        expand: (position: Int, expand: Boolean) -> (Unit)) : ScreenViewHolder<Widget, BaseProfileMainPresenter<*, *, *, *, *>>(view, presenter) {
    private val formList: RecyclerView = itemView.findViewById(R.id.form_list)
    private val expandView: TextView = itemView.findViewById(R.id.expand)
    private val categoryTitle: TextView = itemView.findViewById(R.id.category_title)

    /**
     * Only assigned for collapsible sections, and read by the expand click handler.
     */
    private lateinit var list: WidgetList<KeyValue>
    private val adapter = FormsAdapter(presenter)
    /**
     * Kept across rebinds, so a recycled holder reopens in whatever state it was last left in.
     */
    var isExpanded = false
    init {
        formList.layoutManager = LinearLayoutManager(view.context)
        formList.adapter = adapter
        // Nested scrolling is turned off so the inner list scrolls with the outer profile list.
        formList.isNestedScrollingEnabled = false
        val dividerItemDecoration = DividerItemDecoration(view.context, DividerItemDecoration.VERTICAL)
        ContextCompat.getDrawable(view.context, R.drawable.profile_divider)?.let {
            dividerItemDecoration.setDrawable(it)
        }
        formList.addItemDecoration(dividerItemDecoration)
        // With minCount 3 and five rows, the first tap shows all five and sets the text to roll
        // up; a second tap cuts back to rows 0..2.
        expandView.setOnClickListener {
            if (list.size > minCount) {
                isExpanded = !isExpanded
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
        // A payload that is not a WidgetList stops binding after the title is set, leaving the
        // previous rows shown.
        val items = actualData.data as? WidgetList<KeyValue> ?: return
        // Only forms and groups longer than minCount can be collapsed
        if (actualData.name == profileKeys.forms
                || actualData.name == profileKeys.groups) {
            if (items.size > minCount) {
                expandView.visibility = View.VISIBLE
                list = items
                // Rebinding keeps the current expanded state instead of collapsing again.
                if (isExpanded) {
                    adapter.items = items
                    expandView.setText(R.string.common_roll_up_button)
                } else {
                    expandView.setText(R.string.common_expand_button)
                    adapter.items = items.subList(0, minCount)
                }
            } else {
                // A list of minCount rows or fewer has nothing to collapse, so the button is
                // hidden and all rows are shown.
                expandView.visibility = View.GONE
                adapter.items = items
            }
        } else {
            // Sections other than forms and groups never collapse.
            expandView.visibility = View.GONE
            adapter.items = items
        }
    }
}
