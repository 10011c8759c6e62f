/*
 * Shows a comment thread in a RecyclerView, picking a self, other or service layout from each
 * item's TypeStringComponent. Each non-empty batch given to addItems goes through one cycle:
 * service rows are stripped, duplicates are dropped, the rest are inserted, then
 * getServiceMessages recomputes day separators, one new-messages marker and author-group header
 * flags, and addServiceMessages inserts the separators and marker. Day separators carrying a
 * TimestampComponent serve as sticky headers for StickHeaderItemDecoration. Binding the last row,
 * or the first non-service row, is reported to the scroll listener.
 */
package com.elberex.core.screens.comments

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.elberex.commonresources.data.StatusMaterial
import com.elberex.core.R
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ColorComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsHeaderComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.ParentIdComponent
import com.elberex.core.data.StatusComponent
import com.elberex.core.data.TimestampComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.data.components.OnSelectedCommentListener
import com.elberex.core.providers.ColorProvider
import com.elberex.core.services.OnTopDownScrollListener
import com.elberex.core.services.time.TimeHandler
import com.elberex.core.view.decorators.StickHeaderItemDecoration
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter
import kotlin.math.min

class CommentsAdapter(
    private val menuOptions: Array<String>,
    private val scrollListener: OnTopDownScrollListener,
    private val clickListener: OnComponentClickListener,
    private val onSelectedCommentListener: OnSelectedCommentListener,
    private val commentOptionsListener: CommentOptionsListener
) : ComponentAdapter(), StickHeaderItemDecoration.StickyHeaderInterface {

    companion object {
        /**
         * View type ids returned by getItemViewType and dispatched on in onCreateViewHolder.
         */
        const val TypeSelf = 1
        const val TypeOther = 2
        const val TypeService = 3
        const val DaySeconds = 86400 // seconds in day
    }

    /**
     * Providers are looked up from the application assembly once, when the adapter is constructed.
     */
    private val colorProvider: ColorProvider =
        BaseApp.getApplication().assembly.getInstance(ColorProvider::class.java)
    private val stringProvider: MessagesStringProvider =
        BaseApp.getApplication().assembly.getInstance(MessagesStringProvider::class.java)
    internal val timeHandler: TimeHandler =
        BaseApp.getApplication().assembly.getInstance(TimeHandler::class.java)

    @Suppress("UNCHECKED_CAST")
    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: Presenter<*, *, *, *>
    ): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> {
        // TypeService and any unknown type both fall to the service holder.
        return when (type) {
            TypeSelf -> CommentHolder(
                inflateView(parent, R.layout.item_comment_self),
                menuOptions,
                clickListener,
                onSelectedCommentListener,
                commentOptionsListener
            ) as ScreenViewHolder<ComponentData, Presenter<*, *, *, *>>
            TypeOther -> CommentHolder(
                inflateView(parent, R.layout.item_comment_other),
                menuOptions,
                clickListener,
                onSelectedCommentListener,
                commentOptionsListener
            ) as ScreenViewHolder<ComponentData, Presenter<*, *, *, *>>
            else -> ServiceMessageHolder(
                inflateView(parent, R.layout.item_comment_service)
            ) as ScreenViewHolder<ComponentData, Presenter<*, *, *, *>>
        }
    }

    override fun getItemViewType(position: Int): Int {
        // An item with no TypeStringComponent, or a type other than "self" or "service", is shown
        // with the other-author layout.
        val service = getItem(position).data[TypeStringComponent::class.java] as? TypeStringComponent
        return when (service?.type) {
            "self" -> TypeSelf
            "service" -> TypeService
            else -> TypeOther
        }
    }

    /**
     * Triggers whenever holder is bound
     */
    override fun onBindViewHolder(
        holder: ScreenViewHolder<ComponentData, Presenter<*, *, *, *>>,
        position: Int
    ) {
        super.onBindViewHolder(holder, position)

        // The first non-service row, not position 0, counts as the top, because a day separator
        // normally sits at index 0.
        if (position == itemCount - 1) {
            scrollListener.onScrollIsDown()
        } else {
            val component =
                items.indexOfFirst { (it.data[TypeStringComponent::class.java] as? TypeStringComponent)?.type != "service" }
            if (position == component) scrollListener.onScrollIsTop()
        }
    }

    public override fun onClickHeader(childAdapterPosition: Int) {}

    /**
     * Walks backwards from itemPosition to the nearest date separator, e.g. separators at 0 and 4
     * give 0 for item 3 and 4 for item 6; returns NO_POSITION for negative input or when index 0
     * is reached without a header.
     */
    override fun getHeaderPositionForItem(itemPosition: Int): Int {
        if (itemPosition >= 0) {
            var i = 0

            while (!isHeader(itemPosition - i)) {
                if (i == itemPosition) return RecyclerView.NO_POSITION
                ++i
            }

            return itemPosition - i
        } else {
            return RecyclerView.NO_POSITION
        }
    }

    /**
     * Only date separators count: the new-messages marker has no TimestampComponent, so it never
     * sticks.
     */
    override fun isHeader(itemPosition: Int): Boolean {
        val item = getItem(itemPosition)
        val isService =
            (item.data[TypeStringComponent::class.java] as? TypeStringComponent)?.type == "service"
        val timestampComp = item.data[TimestampComponent::class.java] as? TimestampComponent
        return isService && timestampComp != null
    }

    fun addTopItems(comments: List<ComponentData>) {
        addItems(0, comments)
    }

    fun addBottomItems(comments: List<ComponentData>) {
        // itemCount is read before removeServiceMessages runs, so it can exceed the remaining
        // size; addItems clamps it.
        addItems(itemCount, comments)
    }

    fun addItems(position: Int, comments: List<ComponentData>) {

        // An empty batch never recomputes separators or header flags.
        if (comments.isEmpty()) {
            if (items.size == 0) notifyDataSetChanged()
            return //when there are no comments, recycler will check notifyDataSetChanged()
        }

        removeServiceMessages()

        // If there are new comments - adding only if they are not already added
        val newItems = ArrayList(comments)
        // Relies on ComponentData equality to skip comments already present.
        newItems.removeAll(items)
        val insertPosition = min(items.size, position)
        items.addAll(insertPosition, newItems)

        // The notify uses positions in the list without service rows, matching the adapter state
        // after removeServiceMessages.
        notifyItemRangeInserted(insertPosition, newItems.size)

        addServiceMessages(getServiceMessages(items))
    }

    /**
     * Also updates each comment's IsHeaderComponent in place and notifies changed rows, so it must
     * run while items still holds no service rows.
     */
    private fun getServiceMessages(items: List<ComponentData>): Map<Int, ComponentData> {
        var newMessageAdded = false
        val serviceMessages = LinkedHashMap<Int, ComponentData>()
        // Starting at 0 means comments whose group comes out as 0 (including those without a
        // timestamp) get no date separator.
        var lastGroup = 0L
        var lastAuthor = -1
        var serviceMessageOffset = 0
        items.forEachIndexed { index, comment ->
            val isService =
                (comment.data[TypeStringComponent::class.java] as? TypeStringComponent)?.type == "service"
            val timestamp =
                (comment.data[TimestampComponent::class.java] as? TimestampComponent)?.timeMs
                    ?: 0L
            if (isService) serviceMessageOffset++
            else {
                // Comments whose timestamps share the same quotient share a separator, e.g. 172800
                // and 200000 both give group 2.
                val groupId = timestamp / DaySeconds
                if (lastGroup != groupId) {
                    // The key adds the number of separators already queued, so inserting the map
                    // in order puts each one right before its comment: day 1 comment A at 0 and
                    // day 2 comment B at 1 give keys 0 and 2, yielding [sep, A, sep, B].
                    serviceMessages[serviceMessages.keys.size + index - serviceMessageOffset] = ComponentData {
                        +IdComponent(groupId.toInt())
                        +TypeStringComponent("service")
                        +TitleComponent(timeHandler.getRelativeDateWithoutDay(timestamp))
                        +StatusComponent(StatusMaterial.NONE)
                        +TimestampComponent(groupId)
                    }
                    lastGroup = groupId
                    // Resetting lastAuthor makes the first comment after a separator start a new
                    // author group.
                    lastAuthor = -1
                }
                // Only the first comment flagged IsNewComponent gets the marker; later flagged
                // comments get none.
                if (comment.data[IsNewComponent::class.java] is IsNewComponent && !newMessageAdded) {
                    newMessageAdded = true
                    serviceMessages[serviceMessages.keys.size + index - serviceMessageOffset] = ComponentData {
                        +TypeStringComponent("service")
                        +TitleComponent(stringProvider.getNewMessageString())
                        +ColorComponent(colorProvider.getNotStartedColor())
                        +StatusComponent(StatusMaterial.NEW)
                        +IsNewComponent
                    }
                    lastAuthor = -1
                }


                val author =
                    (comment.data[ParentIdComponent::class.java] as? ParentIdComponent)?.id ?: lastAuthor

                val prevIsHeader = comment.data[IsHeaderComponent::class.java] is IsHeaderComponent
                if (lastAuthor != author) {

                    with(comment) { +IsHeaderComponent }

                    lastAuthor = author
                } else {
                    with(comment) { -IsHeaderComponent }
                }

                val newIsHeader = comment.data[IsHeaderComponent::class.java] is IsHeaderComponent
                // Only comments whose header flag flipped are rebound.
                if (prevIsHeader != newIsHeader) notifyItemChanged(index)
            }
        }
        return serviceMessages
    }

    private fun removeServiceMessages() {
        val serviceMessagesIndexes = mutableListOf<Int>()

        items.forEachIndexed { index, block ->
            val isService =
                (block.data[TypeStringComponent::class.java] as? TypeStringComponent)?.type == "service"
            // Each stored index is reduced by the number of earlier service rows, because each
            // removal shifts later rows up: service rows at 1 and 3 are stored as 1 and 2.
            if (isService) serviceMessagesIndexes.add(index - serviceMessagesIndexes.size)
        }

        for (i in serviceMessagesIndexes) {
            items.removeAt(i)
            notifyItemRemoved(i)
        }
    }

    private fun addServiceMessages(serviceMessages: Map<Int, ComponentData>) {
        // The LinkedHashMap keeps keys ascending, which the key arithmetic in getServiceMessages
        // requires.
        serviceMessages.forEach {
            items.add(it.key, it.value)
            notifyItemInserted(it.key)
        }
    }

    fun getFirstNewPosition(): Int {
        // The new-messages marker also carries IsNewComponent and sits right above the first new
        // comment, so this returns the marker's position when it exists; -1 if nothing is new.
        for ((i, comment) in items.withIndex()) {
            if (comment.data[IsNewComponent::class.java] is IsNewComponent) return i
        }
        return -1
    }

    fun isTopCommentGroup(position: Int) =
        getItem(position).data[IsHeaderComponent::class.java] is IsHeaderComponent

    fun getItemPosition(id: Int): Int {
        // Date separators carry the group number as IdComponent, so an id equal to a group number
        // can match a separator; the first match wins, -1 if none.
        for ((i, comment) in items.withIndex()) {
            val itemId = (comment.data[IdComponent::class.java] as? IdComponent)?.id
            if (itemId == id) return i
        }
        return -1
    }

    fun getItemList(): MutableList<ComponentData> = items

}
