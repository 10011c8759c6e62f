/*
 * Shows learning search results as an expandable RecyclerView list in which each
 * LearningSearchGroupUiModel header is followed by its LearningSearchModel rows. set sorts the
 * incoming groups and resets expansion, while add merges more groups into the current data. The
 * base ExpandableListAdapter then provides the visible items that getItemViewType and the two
 * holders bind. Expand taps go from SearchGroupHolder through onExpandClickListener to
 * collapseGroup or expandGroup. Row and group taps reach the caller as an Action through
 * onItemClickListener.
 */
package com.elberex.learningprograms.screens.learning_items_list.search

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elberex.commonresources.data.StatusMaterial
import com.elberex.core.gone
import com.elberex.core.setImage
import com.elberex.core.visible
import com.elberex.core.app.BaseApp
import com.elberex.core.data.components.ExpandClickListener
import com.elberex.core.providers.ContentIconProvider
import com.elberex.core.screens.empty.EmptyPresenter
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.view.SuccessIndicatorComponentView
import com.elberex.core.view.adapters.expandable.ExpandableListAdapter
import com.elberex.core.view.adapters.expandable.ExpandableViewHolder
import com.elberex.learning_programs.R
import com.elberex.learningprograms.data.models.LearningSearchModel
import com.elberex.learningprograms.screens.learning_items_list.model.LearningSearchGroupUiModel
import kotlin.comparisons.compareBy

class LearningItemsSearchAdapter(
    private val iconProvider: ContentIconProvider,
    private val onItemClickListener: (Action) -> Unit
) : ExpandableListAdapter<EmptyPresenter, LearningSearchGroupUiModel, LearningSearchModel>(EmptyPresenter()) {

    /**
     * Fetched from the application's assembly when the adapter is built. It is declared above init
     * because Kotlin runs initializers in declaration order and init reads it.
     */
    private val configurationManager = BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)

    init {
        // Stable ids let RecyclerView match rows by id across updates.
        setHasStableIds(true)
        setRemoveEmptyGroups(true)
        // Passes the configured minimum section count to the base adapter; canExpand compares each
        // group's count against minimalCount.
        setMinimalVisibleItems(configurationManager.configuration.getMinSectionCount())
    }

    private val onExpandClickListener = object : ExpandClickListener {
        // Receives the state before the tap: an expanded group is collapsed and a collapsed one is
        // expanded.
        override fun onExpandClick(expanded: Boolean, position: Int) {
            if (expanded) {
                collapseGroup(position)
            } else {
                expandGroup(position)
            }
        }
    }

    /**
     * When two groups have the same order, type breaks the tie, so two order-1 groups "trajectory"
     * and "learning_programs" put "learning_programs" first. The sorted map compares on both
     * fields, so groups equal in order and type merge into one entry that keeps the later list.
     */
    override fun set(data: Map<LearningSearchGroupUiModel, List<LearningSearchModel>>) {
        // Forgets the previously expanded groups before the new data is installed.
        setExpandedItems(emptyList())
        // Groups are shown in ascending order of their "order" value
        super.set(data.toSortedMap(compareBy<LearningSearchGroupUiModel>({ it.order }, { it.type })))
    }

    /**
     * Unlike set, this neither sorts nor clears expansion. Group equality looks only at type, so a
     * type already present keeps its old key, with its order and count, while its list is
     * replaced. New types follow the existing ones in the merged map's iteration order.
     */
    fun add(items: Map<LearningSearchGroupUiModel, List<LearningSearchModel>>) {
        val old = super.getGroups()
        val merged = old.toMutableMap().apply { putAll(items) }
        super.set(merged)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: EmptyPresenter
    ): ExpandableViewHolder<EmptyPresenter> {
        return when (type) {
            GROUP -> SearchGroupHolder(inflateView(parent, R.layout.item_search_group_holder), onExpandClickListener) {
                // A holder that is not bound, for example during removal, reports NO_POSITION;
                // returning early avoids looking up item -1.
                if (it.bindingAdapterPosition == RecyclerView.NO_POSITION) return@SearchGroupHolder
                val item = getItem(it.bindingAdapterPosition)
                // The type check ignores the tap if that position now holds an item rather than a
                // group.
                if (item is LearningSearchGroupUiModel) {
                    onItemClickListener.invoke(Action.Group(item.type))
                }
            }

            else -> MaterialItemHolder(inflateView(parent, R.layout.item_material),
                iconProvider) {
                // Same guard as for group taps.
                if (it.bindingAdapterPosition == RecyclerView.NO_POSITION) return@MaterialItemHolder
                val item = getItem(it.bindingAdapterPosition)
                if (item is LearningSearchModel) {
                    onItemClickListener.invoke(Action.Item(item))
                }
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Anything that is not a group model uses the ITEM layout.
        return if (getItem(position) is LearningSearchGroupUiModel) GROUP else ITEM
    }

    override fun canExpand(position: Int): Boolean {
        // Indexes the visible rows, so position must refer to what is currently shown. With
        // minimalCount 3, a group with count 5 can expand and a group with count 3 cannot.
        val item = getVisibleItems()[position]
        if (item !is LearningSearchGroupUiModel) return false
        return item.count > minimalCount
    }
    class SearchGroupHolder(
        view: View,
        expandClickListenerListener: ExpandClickListener,
        listener: (SearchGroupHolder) -> Unit
    ) : ExpandableViewHolder<EmptyPresenter>(view, EmptyPresenter()) {

        /**
         * Views are looked up lazily on first access, which happens in init below.
         */
        private val title: TextView by lazy { view.findViewById(R.id.group_title) }
        private val expand: TextView by lazy { view.findViewById(R.id.expand) }

        init {
            expand.setOnClickListener {
                // Sends the expansion state from before the tap along with the holder's current
                // position.
                expandClickListenerListener.onExpandClick(isExpanded, bindingAdapterPosition)
                // The group listener is only notified when the group is not expanded afterwards
                if (isExpanded.not()) {
                    listener(this)
                }
            }
        }

        override fun refreshState(actualData: Any) {
            val item = actualData as? LearningSearchGroupUiModel ?: return
            // Only "trajectory" and "learning_programs" get their own titles; every other type
            // shares the learning material title.
            title.text =
                itemView.context.getString(when {
                    item.type == "trajectory" -> R.string.common_lm_default_section_title
                    item.type == "learning_programs" -> R.string.common_learning_journeys_text
                    else -> R.string.common_search_learn_material_section_title
                })
            if (canExpand()) {
                expand.visible()
                if (isExpanded) {
                    expand.text = itemView.context.getString(R.string.common_hide_full_description_text)
                } else {
                    expand.text = itemView.context.getString(R.string.common_expand_button)
                }
            } else {
                // INVISIBLE rather than gone keeps the button's space in the layout.
                expand.visibility = View.INVISIBLE
            }
        }
    }

    class MaterialItemHolder(
        view: View,
        private val iconProvider: ContentIconProvider,
        listener: (MaterialItemHolder) -> Unit
    ) : ExpandableViewHolder<EmptyPresenter>(view, EmptyPresenter()) {
        private val image = view.findViewById<ImageView>(R.id.image)
        private val title = view.findViewById<TextView>(R.id.title)
        private val description = view.findViewById<TextView>(R.id.description)
        private val arrow = view.findViewById<View>(R.id.arrow)
        private val status = view.findViewById<SuccessIndicatorComponentView>(R.id.status)
        private val lock = view.findViewById<View>(R.id.lock)
        private val content = view.findViewById<View>(R.id.content)
        private val statusContainer = view.findViewById<LinearLayout>(R.id.status_container)
        private val leftsideStatus = view.findViewById<View>(R.id.leftside_status_view)

        init {
            itemView.setOnClickListener { listener(this) }
        }

        override fun refreshState(actualData: Any) {
            val item = actualData as? LearningSearchModel ?: return
            image.setImage(item.image, iconProvider.getIconWide(item.type))
            // Holders are recycled, so every view state is reset on each bind, and the status
            // container is hidden and emptied each time.
            statusContainer.gone()
            statusContainer.removeAllViews()
            title.text = item.title
            if (item.description.isNotEmpty()) {
                description.visible()
                description.text = item.description
            } else {
                description.gone()
            }
            if (item.isLocked) {
                arrow.gone()
                lock.visible()
                // Locked items are dimmed to half opacity and show the lock instead of the arrow.
                content.alpha = 0.5f
            } else {
                arrow.visible()
                lock.gone()
                content.alpha = 1.0f
            }
            // The left-side marker follows the raw status even when isNew overrides the badge
            // below.
            if (item.status == StatusMaterial.IN_PROGRESS) {
                leftsideStatus.visible()
            } else {
                leftsideStatus.gone()
            }
            // Clears any indicator left from a previous bind before a new one is set.
            status.clear()
            // isNew takes precedence, so a new item whose status is SUCCESS shows the NEW badge.
            val itemStatus = if (item.isNew) StatusMaterial.NEW else item.status
            if (itemStatus != StatusMaterial.NONE) {
                addStatus(itemStatus)
                status.visible()
            } else {
                status.gone()
            }
        }

        private fun addStatus(value: StatusMaterial) {
            // Maps each status to its indicator setter; any other value, such as NONE, leaves the
            // cleared indicator as it is.
            when (value) {
                StatusMaterial.SUCCESS -> status.setSuccess()
                StatusMaterial.FAILURE -> status.setFailure()
                StatusMaterial.NEW -> status.setNew()
                StatusMaterial.IN_PROGRESS -> status.setInProgress()
                else -> Unit
            }
        }

    }

    /**
     * Click events passed to onItemClickListener: Item carries the tapped result and Group carries
     * the tapped group's type.
     */
    sealed class Action {
        class Item(val item: LearningSearchModel) : Action()

        class Group(val type: String) : Action()
    }

    companion object {
        /**
         * View type codes returned by getItemViewType; any value other than GROUP creates a
         * MaterialItemHolder.
         */
        const val GROUP = 1
        const val ITEM = 2
    }
}
