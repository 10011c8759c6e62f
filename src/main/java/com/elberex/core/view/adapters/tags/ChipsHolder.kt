/*
 * Shows a horizontal strip of tag chips, or in its place a card with the selected tag whose tap
 * asks the presenter to clear the filter. refreshState pushes any tag list into the ChipsAdapter,
 * then picks which of the two views is visible from the selected title. Scroll events of the strip
 * go to the given listener through HorizontalScrollListener.
 */
package com.elberex.core.view.adapters.tags

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.R
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.SelectedTagComponent
import com.elberex.core.data.TagListComponent
import com.elberex.core.services.haptics.HapticsService
import com.elberex.core.view.HorizontalScrollListener
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

class ChipsHolder<P>(
    view: View,
    presenter: P,
    scrollListener: HorizontalScrollListener.ScrollEventListener
) : ScreenViewHolder<ComponentData, P>(view, presenter)
        where P : Presenter<*, *, *, *>,
              P : ChipListener {

    private val tagAdapter = ChipsAdapter(presenter = presenter)
    private val selectedCard: CardView by lazy { itemView.findViewById(R.id.selected_card) }
    private val tagsList: RecyclerView by lazy { itemView.findViewById(R.id.tags_list) }
    private val selectedTag: FrameLayout by lazy { itemView.findViewById(R.id.selected_tag) }
    private val selectedView: TextView by lazy { itemView.findViewById(R.id.selected) }
    private val hapticsService = BaseApp.getApplication().assembly.getInstance(HapticsService::class.java)

    init {
        // Tapping the selected card gives haptic feedback before clearing the filter.
        selectedCard.setOnClickListener {
            hapticsService.trigger(view = it)
            presenter.onClearFilterClick()
        }
        // With a cache size of zero, chips scrolled off screen are not kept in the view cache and
        // are rebound when they return.
        tagsList.setItemViewCacheSize(0)
        tagsList.adapter = tagAdapter
        tagsList.addOnScrollListener(HorizontalScrollListener(scrollListener))
        val layoutManager: RecyclerView.LayoutManager = LinearLayoutManager(view.context, RecyclerView.HORIZONTAL, false)
        tagsList.layoutManager = layoutManager
    }

    override fun refreshState(actualData: ComponentData) {

        (actualData[TagListComponent::class.java]?.tags)?.also {
            tagAdapter.set(it)
        }

        val selectedTitle = actualData[SelectedTagComponent::class.java]?.selectedTitle
        // A null selected title leaves both views as they were; an empty title shows the strip and
        // hides the selected card.
        selectedTitle?.let {
            if (it.isEmpty()) {
                selectedTag.visibility = View.INVISIBLE
                tagsList.visibility = View.VISIBLE
            } else {
                val selectedViewParams = selectedView.layoutParams
                val selectedCardParams: ViewGroup.LayoutParams = selectedCard.layoutParams
                // On tablets the selected text and card wrap their content; elsewhere they stretch
                // to the parent width. The params are assigned back so the new widths take effect.
                if (itemView.resources.getBoolean(R.bool.is_tablet)) {
                    selectedViewParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                    selectedCardParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                } else {
                    selectedViewParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                    selectedCardParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                }
                selectedView.layoutParams = selectedViewParams
                selectedCard.layoutParams = selectedCardParams
                // INVISIBLE rather than GONE keeps the hidden view's space in layout.
                tagsList.visibility = View.INVISIBLE
                selectedTag.visibility = View.VISIBLE
                selectedView.text = it
            }
        }

    }
}
