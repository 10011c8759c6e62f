/*
 * Shows tag chips wrapped over several lines by a FlowLayoutManager, or in their place a label
 * with the selected tag, tapping which asks the presenter to clear the filter. Nothing changes
 * unless the bound data carries a TagChipsComponent with chips.
 */
package com.elberex.core.view.adapters.tags

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.SelectedTagComponent
import com.elberex.core.data.TagChipsComponent
import com.elberex.core.string
import com.elberex.core.utils.ViewUtils
import com.elberex.core.view.Alignment
import com.elberex.core.view.HorizontalScrollListener
import com.elberex.core.view.flowlayoutmanager.FlowLayoutManager
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

class GridChipsHolder<P>(
    view: View,
    presenter: P,
    scrollListener: HorizontalScrollListener.ScrollEventListener
) : ScreenViewHolder<ComponentData, P>(view, presenter)
        where P : Presenter<*, *, *, *>,
              P : ChipListener {

    private val tagAdapter = ChipsAdapter(presenter)
    private val selectedCard = itemView.findViewById<CardView>(R.id.selected_card)
    private val tagsList = itemView.findViewById<RecyclerView>(R.id.tags_list)
    private val selected = itemView.findViewById<TextView>(R.id.selected)
    private val selectedTag = itemView.findViewById<FrameLayout>(R.id.selected_tag)

    init {
        // Unlike the horizontal chip strip, this tap gives no haptic feedback.
        selectedCard.setOnClickListener {
            presenter.onClearFilterClick()
        }
        tagsList.adapter = tagAdapter
        tagsList.addOnScrollListener(HorizontalScrollListener(scrollListener))
        // Chips are aligned to the left and the manager measures itself from its content.
        val layoutManager = FlowLayoutManager().apply {
            alignment = Alignment.LEFT
            isAutoMeasureEnabled = true
        }
        tagsList.layoutManager = layoutManager
        tagsList.setHasFixedSize(true)
    }

    override fun refreshState(actualData: ComponentData) {

        actualData[TagChipsComponent::class.java]?.chips?.also {
            tagAdapter.set(it)

            // Here the mere presence of a SelectedTagComponent picks the selected label, even when
            // its title is empty; the chip list is updated in both cases.
            if (actualData[SelectedTagComponent::class.java] == null) {
                selectedTag.visibility = View.INVISIBLE
                ViewUtils.fadeIn(tagsList)
            } else {
                tagsList.visibility = View.INVISIBLE
                // The title is formatted into a string resource; a missing title inserts an empty
                // string.
                selected.text = string(
                    R.string.common_materials_with_tag_s_text,
                    actualData[SelectedTagComponent::class.java]?.selectedTitle ?: ""
                )
                ViewUtils.fadeIn(selectedTag)
            }
        }
    }
}
