/*
 * Shows a vertical list of categories, each row holding its own horizontally scrolling list of
 * learning item cards. The outer adapter keeps its category list in an AsyncListDiffer and uses
 * category ids as stable ids. Each row holder owns an inner ItemsAdapter and starts a coroutine in
 * the shared scope on every bind, cancelling the one started before. A card click travels from
 * ItemHolder to ItemsAdapter, which resolves the item by position, then up to the row as a
 * RowAction and out to the screen listener as an Action. Scroll resets are sent as a payload, so
 * rows are not fully rebound.
 */
package com.elberex.learningprograms.screens.learning_items_list

import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.elberex.categories.data.model.CategoryModel
import com.elberex.commonresources.data.StatusMaterial
import com.elberex.commonresources.data.api.Image
import com.elberex.core.providers.DeadlineProvider
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.core.view.AbstractMaterialComponentView
import com.elberex.core.view.HorizontalScrollListener
import com.elberex.core.view.MaterialComponentView
import com.elberex.learning_programs.R
import com.elberex.learningprograms.data.models.LearningItemModel
import com.elberex.learningprograms.screens.learning_items_list.diff.LearningItemDiffCallback
import com.elberex.learningprograms.screens.learning_items_list.diff.PagedCategoryDiffCallback
import com.elberex.learningprograms.screens.learning_items_list.model.LearningCategoryUiModel
import com.elberex.learningprograms.ui.CardDeadlineStringProvider

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The scope is shared by all rows and outlives individual holders, so every bound row starts its
 * coroutine in it.
 */
class LearningItemsListAdapter(
        private val timeHandler: ElberexTimeHandler,
        private val horizontalScrollListener: HorizontalScrollListener,
        private val scope: CoroutineScope,
        private val listener: (Action) -> Unit
) : RecyclerView.Adapter<LearningItemsListAdapter.CategoryHolder>() {

    /**
     * Created once and handed to every row's inner adapter, so all cards format deadlines the same
     * way.
     */
    private val deadlineStringProvider = CardDeadlineStringProvider(timeHandler)

    /**
     * Diffs are computed off the main thread, and updates are dispatched to this adapter once they
     * are ready; items always reflects the last committed list, not the last submitted one.
     */
    private val asyncDiffer = AsyncListDiffer(this, PagedCategoryDiffCallback())
    val items: List<LearningCategoryUiModel> get() = asyncDiffer.currentList

    init {
        // Row identity comes from category.id, so ids must be unique across rows, or RecyclerView
        // will mix up holders and animations.
        setHasStableIds(true)
    }

    override fun getItemCount() : Int = items.size


    override fun getItemId(position: Int): Long = getItem(position).category.id.toLong()

    /**
     * Maps row events to screen Actions. A Favorite carries the inverse of the item's current
     * flag, which is still the old value because ItemsAdapter calls up before flipping it; an item
     * with isFavorite false yields Action.Favorite(item, true).
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryHolder = CategoryHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_widget_group, parent, false), deadlineStringProvider, horizontalScrollListener, scope) { holder, action ->
        val action: Action = when (action) {
            is CategoryHolder.RowAction.More -> {
                // The position is read at click time rather than captured at bind, because rows
                // can move after diffing.
                val position = holder.bindingAdapterPosition
                // The holder may already be detached from the adapter
                if (position == RecyclerView.NO_POSITION) return@CategoryHolder
                Action.More(getItem(position).category)
            }

            is CategoryHolder.RowAction.Item -> when (action.action) {
                is ItemsAdapter.ItemAction.Click -> Action.Click(action.item)
                is ItemsAdapter.ItemAction.Favorite -> Action.Favorite(action.item, !action.item.isFavorite)
            }
        }

        // Called synchronously on the main thread, inside the card's click handler.
        listener(action)
    }

    /**
     * With no payloads, super falls through to the two-argument bind for a full rebind. With
     * payloads, only ResetScroll is acted on, so the row keeps its inner list and running job; any
     * other payload is ignored.
     */
    override fun onBindViewHolder(holder: CategoryHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            for (payload in payloads) {
                if (payload is Payload.ResetScroll) {
                    holder.resetScroll()
                }
            }
        }

    }

    override fun onBindViewHolder(holder: CategoryHolder, position: Int) {
        holder.bind(getItem(position))
    }

    /**
     * Reads the committed list; an out-of-range position throws.
     */
    fun getItem(position: Int): LearningCategoryUiModel = items[position]

    /**
     * The runnable runs after the new list is committed. Submitting the same list instance skips
     * diffing but still runs it.
     */
    fun submitData(list: List<LearningCategoryUiModel>, runnable: Runnable) = asyncDiffer.submitList(list, runnable)

    /**
     * Sends the payload to every current row; with zero items the range is empty and nothing
     * happens.
     */
    fun resetScroll() = notifyItemRangeChanged(0, itemCount, Payload.ResetScroll())

    /**
     * Listeners receive the previous and current lists after each commit.
     */
    fun addOnPagesUpdatedListener(listener: AsyncListDiffer.ListListener<LearningCategoryUiModel>) = asyncDiffer.addListListener(listener)

    fun removeOnPageUpdatedListener(listener: AsyncListDiffer.ListListener<LearningCategoryUiModel>) = asyncDiffer.removeListListener(listener)

    sealed class Action {
        // value is the favorite state being requested, not the state before the click.
        class Favorite(val item: LearningItemModel, val value: Boolean) : Action()
        class Click(val item: LearningItemModel) : Action()
        class More(val row: CategoryModel) : Action()
    }

    /**
     * Holds one category row. The inner adapter and layout manager are created once per holder and
     * reused across binds.
     */
    class CategoryHolder(view: View,
                         deadlineStringProvider: DeadlineProvider.StatusStringProvider,
                         private val horizontalScrollListener: HorizontalScrollListener,
                         private val scope: CoroutineScope,
                         listener: (CategoryHolder, RowAction) -> Unit) : RecyclerView.ViewHolder(view) {

        private val title: TextView = view.findViewById(R.id.title)
        private val moreClick: View = view.findViewById(R.id.more_click)
        private val list: RecyclerView = view.findViewById(R.id.list)
        /**
         * Wraps each card event with this holder, so the outer adapter can look up the row's
         * position.
         */
        val adapter: ItemsAdapter = ItemsAdapter(deadlineStringProvider) { item, action ->
            listener(this, RowAction.Item(item, action))
        }
        /**
         * Horizontal and not reversed, so position 0 is the leftmost card.
         */
        private val layoutManager: LinearLayoutManager = LinearLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false)

        /**
         * The coroutine started by the latest bind; null until the first bind.
         */
        private var job: Job? = null

        init {
            list.adapter = adapter
            list.layoutManager = layoutManager
            // Only the title reports More; the row's category is resolved from the holder's
            // current position.
            title.setOnClickListener { listener(this, RowAction.More()) }
            // Added once per holder in init, so rebinding does not stack duplicate listeners.
            list.addOnScrollListener(horizontalScrollListener)
        }

        fun bind(item: LearningCategoryUiModel) {
            title.text = item.category.name
            // Cancelling first stops a recycled holder's old coroutine from still acting on the
            // category it showed before.
            job?.cancel()
            job = scope.launch(block = LearningItemsListAdapterCategoryHolderBindClosure(item, this))
        }

        fun resetScroll() {
            // Jumps without animation.
            list.scrollToPosition(0)
        }

        sealed class RowAction {
            class Item(val item: LearningItemModel, val action: ItemsAdapter.ItemAction) : RowAction()
            class More : RowAction()
        }
    }

    /**
     * Inner adapter for one row's cards; unlike the outer adapter, it has no stable ids.
     */
    class ItemsAdapter(
            val deadlineStringProvider: DeadlineProvider.StatusStringProvider,
            val listener: (item: LearningItemModel, ItemAction) -> Unit) : RecyclerView.Adapter<ItemsAdapter.ItemHolder>() {

        val asyncDiffer = AsyncListDiffer(this, LearningItemDiffCallback())
        val items: List<LearningItemModel> get() = asyncDiffer.currentList

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder = ItemHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.material_holder_ds, parent, false),
                deadlineStringProvider
        ) { holder, action ->
            val position = holder.bindingAdapterPosition
            // Clicks on a card that is being removed or is not yet laid out are dropped.
            if (position != RecyclerView.NO_POSITION) {
                val item = getItem(position)
                // The listener runs before the toggle below, so it sees the old isFavorite value.
                listener(item, action)

                // The model object is mutated in place, and the differ's current list holds that
                // same object, so later diffs compare against the flipped flag. notifyItemChanged
                // redraws only this card.
                if (action is ItemAction.Favorite) {
                    item.isFavorite = !item.isFavorite
                    notifyItemChanged(position)
                }
            }
        }

        override fun getItemCount() : Int = items.size

        override fun onBindViewHolder(holder: ItemHolder, position: Int) {
            holder.bind(getItem(position))
        }

        fun getItem(position: Int): LearningItemModel = items[position]

        /**
         * The runnable runs once the new list is committed to this row.
         */
        fun submitData(items: List<LearningItemModel>, runnable: Runnable) = asyncDiffer.submitList(items, runnable)

        fun addOnPagesUpdatedListener(listener: AsyncListDiffer.ListListener<LearningItemModel>) = asyncDiffer.addListListener(listener)

        fun removeOnPageUpdatedListener(listener: AsyncListDiffer.ListListener<LearningItemModel>) = asyncDiffer.removeListListener(listener)

        /**
         * Actions carry no data; the item is resolved from the holder's position.
         */
        sealed class ItemAction {
            class Click : ItemAction()
            class Favorite : ItemAction()
        }

        class ItemHolder(view: View,
                         val deadlineStringProvider: DeadlineProvider.StatusStringProvider,
                         listener: (ItemHolder, ItemAction) -> Unit
        ) : RecyclerView.ViewHolder(view) {
            private val materialView: MaterialComponentView = view.findViewById(R.id.material_view)

            /**
             * Click listeners are set once per holder, and likes stay hidden for every card.
             */
            init {
                materialView.setOnClickListener { listener.invoke(this, ItemAction.Click()) }
                itemView.findViewById<View>(R.id.favorite_card_container).setOnClickListener { listener.invoke(this, ItemAction.Favorite()) }
                materialView.showLikes(false, 0)
            }

            fun bind(item: LearningItemModel) {
                // Reset on each bind, so a recycled card does not keep the previous item's image
                // while the new one loads.
                materialView.setPlaceholderWide(R.drawable.ic_stub_wide_program_component)

                val requiredBadge = if (item.isRequired) AbstractMaterialComponentView.Badge.Required() else null

                if (item.image != null) {
                    // Only the origin URL of the item image is used.
                    materialView.setWideImage(Image(item.image.origin.url))
                } else {
                    materialView.setWideImage(null)
                }

                // The points line shows only when points exist and max is above 0. For value 3 and
                // max 10, the plural form is chosen by 3 and formatted with 3 and 10. Both other
                // cases hide it.
                item.points?.let { points ->
                    if (points.max > 0) {
                        materialView.setInfoView(VISIBLE, itemView.context.resources.getQuantityString(
                                R.plurals.common_point_number_fraction_text,
                                points.value,
                                points.value, points.max
                        ), R.drawable.ic_rating_without_bg)
                    } else {
                        materialView.setInfoView(GONE, "", null)
                    }
                } ?: materialView.setInfoView(GONE, "", null)

                // With enough reviews the rating is shown to one decimal, so 4.56 becomes "4.6" in
                // the default locale. Otherwise a fixed "few ratings" text is shown; with no
                // review the view is hidden.
                item.review?.let { iReview ->
                    val mark = if (iReview.isEnough()) {
                        String.format("%.1f", iReview.rating)
                    } else {
                        itemView.context.getString(R.string.common_review_few_ratings_text)
                    }

                    materialView.setAverageMarkView(VISIBLE, mark, iReview.userHasFeedback)
                } ?: materialView.setAverageMarkView(GONE, "", false)


                // Reflects the flag flipped locally in ItemsAdapter after a favorite click.
                materialView.setIsFavorite(true, item.isFavorite)

                materialView.setName(item.name)

                // Progress is treated as a fraction of 1 and truncated to a percent; 0.456 shows
                // as 45 of 100. A value of 0 or less hides the bar.
                if (item.progress.progress > 0) {
                    materialView.setStateProgressBar(
                            VISIBLE,
                            (item.progress.progress * 100).toInt(),
                            100
                    )
                } else {
                    materialView.setStateProgressBar(GONE)
                }

                // Only the exact string "trajectory" marks multiple content.
                materialView.setMultipleContent(item.contentType == "trajectory")

                // The badge order is status, deadline, then required. listOfNotNull drops the
                // deadline when there is none and the required badge when the item is optional, so
                // the status badge is the only one that is always present.
                materialView.setBadges(
                        listOfNotNull(
                                AbstractMaterialComponentView.Badge.Status(item.status.let {
                                    // isNew takes priority over isChecked; if neither is set, the
                                    // raw status is used.
                                    when {
                                        it.isNew -> StatusMaterial.NEW
                                        it.isChecked -> StatusMaterial.CHECKED
                                        else -> it.status
                                    }
                                }, false),
                                item.deadline?.let {
                                    AbstractMaterialComponentView.Badge.Deadline(
                                            it.status,
                                            deadlineStringProvider.getText(it.status, it.time).toString()
                                    )
                                },
                                requiredBadge
                        )
                )
            }
        }
    }

    /**
     * Payloads let a partial rebind reset scrolling without rebinding the row.
     */
    sealed class Payload {
        class ResetScroll : Payload()
    }
}
