/*
 * Shows paged chat messages in a RecyclerView and reports clicks, likes and reads through the
 * constructor callbacks. Each row's first layout after attaching, and every stop of scrolling,
 * asks its holder to check whether the message text sits inside the list. If it does, the holder
 * posts a delayed read event. Detaching the row, or a check that finds it off-screen, cancels that
 * event. The adapter turns a read event into onReadMessage at most once per message id. A like is
 * shown at once through a partial rebind before onLikeClick reports it.
 */
package com.elberex.message_chat.screens.messages

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.paging.PagedAdapter
import com.elberex.core.paging.PagedSource
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.core.setImage
import com.elberex.core.toMarkDown
import com.elberex.core.view.ElberexButtonView
import com.elberex.core.view.OnScrollStateChangedListener
import com.elberex.core.view.adapters.tags.data.TagModel
import com.elberex.message_chat.R
import com.elberex.message_chat.data.model.MessageModel
import com.google.android.flexbox.FlexboxLayout

/**
 * Adapter для списка сообщений
 */
internal class MessageListAdapter(
    private val readTimeout: Int,
    private val timeHandler: ElberexTimeHandler,
    private val onReadMessage: (MessageModel) -> Unit,
    private val onCommentsClick: (MessageModel) -> Unit,
    private val onItemClick: (MessageModel) -> Unit,
    private val onButtonClick: (MessageModel) -> Unit,
    private val onTagClick: (TagModel) -> Unit,
    private val onLikeClick: (MessageModel, Boolean) -> Unit
) : PagedAdapter<Int, MessageModel, MessageListAdapter.MessageViewHolder>(MessageDiffCallback()) {

    /**
     * On each stop of scrolling, every row currently laid out rechecks its position, so rows that
     * came into view start their read timer and rows that left cancel it.
     */
    private val readMessageCallback = OnScrollStateChangedListener { recyclerView, newState ->
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            // Without a layout manager there are no rows to check, so the listener does nothing.
            val layoutManager = recyclerView.layoutManager
                ?: return@OnScrollStateChangedListener

            // childCount covers only the rows laid out on screen, not the whole list.
            for (i in 0 until layoutManager.childCount) {
                val childView = layoutManager.getChildAt(i) ?: continue
                val viewHolder = recyclerView.getChildViewHolder(childView)

                (viewHolder as? MessageViewHolder)?.tryScheduleReadMessage(readTimeout)
            }
        }
    }

    /**
     * Список сообщений, которые больше нельзя выделить как новые.
     * Здесь указаны айшки сообщений, которые отмечены как прочитанные.
     */
    private val clearIsNew = mutableListOf<Int>()

    /**
     * The scroll listener is added here and removed on detach, so it only runs while this adapter
     * is attached to a RecyclerView.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        recyclerView.addOnScrollListener(readMessageCallback)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        recyclerView.removeOnScrollListener(readMessageCallback)
    }

    /**
     * The event handler is built once per holder, so the position is read when the event fires and
     * always refers to the item the holder shows at that moment.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.item_message_component,
            parent,
            false
        )

        return MessageViewHolder(view, timeHandler) onEvent@ { holder, action ->
            val position = holder.bindingAdapterPosition
            // If no item is found for the position, the event is dropped.
            val model = getItem(position) ?: return@onEvent

            when (action) {
                is MessageViewHolder.Action.Comments -> onCommentsClick(model)
                is MessageViewHolder.Action.Item -> onItemClick(model)
                is MessageViewHolder.Action.Like -> {
                    // The new state is the inverse of the model's: 4 likes and not liked give
                    // liked with 5, while 5 and liked give not liked with 4. The model itself is
                    // left unchanged.
                    val isLiked = !model.likes.isLiked
                    val likeCount = model.likes.likeCount + if (!isLiked) -1 else 1

                    // The payload rebinds only the like text and state, and the caller then
                    // persists the change.
                    notifyItemChanged(position, IsLikedPayload(likeCount, isLiked))

                    onLikeClick(model, isLiked)
                }
                is MessageViewHolder.Action.Button -> onButtonClick(model)
                is MessageViewHolder.Action.Tag -> onTagClick(action.tag)
                is MessageViewHolder.Action.ReadMessage -> {
                    // A message still flagged as new may be reported again before the list is
                    // refreshed, so ids already reported are skipped.
                    if (model.isNew && !clearIsNew.contains(model.id)) {
                        clearIsNew.add(model.id)
                        onReadMessage(model)
                    }
                }
            }
        }
    }

    /**
     * Runs each time a row is attached, including reused rows.
     */
    override fun onViewAttachedToWindow(holder: MessageViewHolder) {
        holder.workaroundSelectionAbility()

        /*
         * В onViewAttachedToWindow у itemView еще нет адекватных координат так как
         * отрисовка и следовательно расположение views происходит позже.
         * Ожидаем выставление нужных координат и только потом пытаемся
         * отмечать сообщения как прочитанные.
         */
        holder.itemView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {

            override fun onLayoutChange(
                view: View,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                // The listener removes itself, so only the first layout after attaching schedules
                // a read.
                view.removeOnLayoutChangeListener(this)

                holder.tryScheduleReadMessage(readTimeout)
            }
        })

        super.onViewAttachedToWindow(holder)
    }

    override fun onViewDetachedFromWindow(holder: MessageViewHolder) {
        // A row that leaves before its timeout ends never reports its message as read.
        holder.cancelReadMessage()

        super.onViewDetachedFromWindow(holder)
    }

    /**
     * If no item exists at the position, the holder keeps whatever it showed before.
     */
    override fun onBindViewHolder(holder: MessageViewHolder, position: Int) {
        val item = getItem(position)

        if (item != null) {
            holder.bind(item)
        }
    }

    /**
     * When payloads are present, only like payloads are applied and other payload types are
     * ignored without a full bind. An empty list goes to the superclass for a full bind.
     */
    override fun onBindViewHolder(holder: MessageViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isNotEmpty()) {
            for (payload in payloads) {
                if (payload is IsLikedPayload) {
                    holder.setLiked(payload.count, payload.isLiked)
                }
            }
        } else {
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    /**
     * Pages are put in key order and then flattened, so pages {2: [c], 1: [a, b]} become [a, b,
     * c].
     */
    override fun getListFromPage(page: PagedSource.ResultPage<Int, MessageModel>): List<MessageModel> {
        return page.pages
            .toSortedMap()
            .map { it.value }
            .fold(mutableListOf()) { acc, pageResult ->
                acc.apply {
                    addAll(pageResult.items)
                }
            }
    }

    /**
     * Swaps in the item with the same id. If the new list equals the current one, the row is
     * forced to redraw with notifyItemChanged. Otherwise the new list is submitted and
     * onCommitCallback is passed along.
     */
    fun updateItem(item: MessageModel, onCommitCallback: () -> Unit = {}) {
        val itemId = getItems().toMutableList().apply {
            this[this.indexOfFirst { it.id == item.id }] = item
        }

        if (getItems() == itemId) {
            notifyItemChanged(getItems().indexOfFirst { it.id == item.id })
        } else {
            setItems(itemId, onCommitCallback)
        }
    }

    /**
     * Holds the like count and state already computed, so the holder needs no model to redraw
     * them.
     */
    class IsLikedPayload(val count: Int, val isLiked: Boolean)

    /**
     * Binds one message row and sends every user event through eventListener together with itself,
     * so the adapter can find the row's current position.
     */
    internal class MessageViewHolder(
        view: View,
        private val timeHandler: ElberexTimeHandler,
        private val eventListener: (MessageViewHolder, Action) -> Unit
    ) : RecyclerView.ViewHolder(view) {

        private val layoutInflater: LayoutInflater = LayoutInflater.from(itemView.context)
        private val content: View = view.findViewById(R.id.content)
        private val imageLayout: View = view.findViewById(R.id.image_layout)
        private val image: ImageView = view.findViewById(R.id.image)
        private val date: TextView = view.findViewById(R.id.user_description)
        private val description: TextView = view.findViewById(R.id.description)
        private val comments: TextView = view.findViewById(R.id.comments)
        private val likes: TextView = view.findViewById(R.id.likes)
        private val userTitle: TextView = view.findViewById(R.id.user_title)
        private val userImage: ImageView = view.findViewById(R.id.user_image)
        private val tagsList: FlexboxLayout = view.findViewById(R.id.card_tags_list)
        private val readArticleBtn: ElberexButtonView = view.findViewById(R.id.read_article_btn)

        /**
         * A single Runnable instance lets removeCallbacks cancel exactly what postDelayed
         * scheduled.
         */
        private val readMessageCallback = Runnable { eventListener(this, Action.ReadMessage()) }

        /**
         * Listeners are set once per holder. Clicks on the content area and on the description
         * both count as an Item click.
         */
        init {
            comments.setOnClickListener { eventListener(this, Action.Comments()) }
            likes.setOnClickListener { eventListener(this, Action.Like()) }
            readArticleBtn.setOnClickListener { eventListener(this, Action.Button()) }
            content.setOnClickListener { eventListener(this, Action.Item()) }
            description.setOnClickListener { eventListener(this, Action.Item()) }
        }

        fun bind(item: MessageModel) {
            // The image block is hidden entirely when the message has no image.
            if (item.image != null) {
                imageLayout.visibility = View.VISIBLE
                image.setImage(item.image)
            } else {
                imageLayout.visibility = View.GONE
            }

            date.text = timeHandler.getDateWithInTime(itemView.context, item.sendDate)
            description.toMarkDown(item.text)
            // An empty sender name shows the administrator text instead.
            userTitle.text = item.user.name
                .takeIf { name -> name.isNotEmpty() }
                ?: itemView.resources.getText(R.string.messages_sender_administrator_text)
            userImage.setImage(image = item.user.image, placeHolderResId = R.drawable.sh_support_avatar)

            if (item.article != null) {
                readArticleBtn.visibility = View.VISIBLE
            } else {
                readArticleBtn.visibility = View.GONE
            }

            // Holders are reused, so old tag views are removed before new ones are inflated. Each
            // tag view reports its own tag when clicked.
            if (item.tags.isEmpty()) {
                tagsList.visibility = View.GONE
            } else {
                tagsList.removeAllViews()

                item.tags.forEach { tag ->
                    layoutInflater
                        .inflate(R.layout.item_tag, tagsList, false)
                        .apply {
                            findViewById<TextView>(R.id.tags_title).text = tag.name

                            setOnClickListener { eventListener(this@MessageViewHolder, Action.Tag(tag)) }
                        }
                        .also { view -> tagsList.addView(view) }
                }

                tagsList.visibility = View.VISIBLE
            }

            setLiked(item.likes.likeCount, item.likes.isLiked)

            if (item.comments != null) {
                val commentsText = SpannableStringBuilder()
                // Old comments are the total minus the new ones. With 5 total and 2 new the text
                // is "3 + 2" with "+ 2" coloured. With 2 total and 2 new it is only "+ 2". With 0
                // and 0 it falls back to the discuss text.
                val oldCommentCount = item.comments.commentCount - item.comments.newCommentCount

                if (oldCommentCount > 0) {
                    commentsText.append("$oldCommentCount ")
                }

                if (item.comments.newCommentCount > 0) {
                    commentsText.append(
                        "+ ${item.comments.newCommentCount}",
                        ForegroundColorSpan(ContextCompat.getColor(
                            itemView.context,
                            R.color.not_started
                        )),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                }

                if (commentsText.isEmpty()) {
                    commentsText.append(
                        itemView.context.getString(R.string.common_discuss_text)
                    )
                }

                comments.text = commentsText
                // The selected state reflects whether the user has commented.
                comments.isSelected = item.comments.isCommented
                comments.visibility = View.VISIBLE
            } else {
                comments.visibility = View.GONE
            }
        }

        fun setLiked(count: Int, isLiked: Boolean) {
            likes.isSelected = isLiked
            // A count of zero shows no number, only the selected state.
            likes.text = if (count > 0) "$count" else ""
        }

        fun tryScheduleReadMessage(timeout: Int) {
            // Adds the description's bottom to the row's top to estimate where the text ends
            // inside the list. A row at top -50 with description bottom 120 gives 70, which counts
            // as visible in a list 1000 high.
            val bottom = itemView.top + description.bottom

            if (bottom > 0 && bottom < (itemView.parent as View).height) {
                // The timeout is in seconds, so 3 becomes 3000 ms. Repeated calls can post the
                // runnable more than once, and the adapter's id check keeps a message from being
                // reported twice.
                itemView.postDelayed(readMessageCallback, timeout * 1000L)
            } else {
                cancelReadMessage()
            }
        }

        /**
         * Removes every pending post of this holder's read runnable.
         */
        fun cancelReadMessage() {
            itemView.removeCallbacks(readMessageCallback)
        }

        fun workaroundSelectionAbility() {
            // Обход проблемы с возможностью выделения текста
            description.isEnabled = false
            description.isEnabled = true
        }

        /**
         * Only Tag carries data. The other actions find their message through the holder passed
         * alongside them.
         */
        sealed class Action {
            class Button : Action()
            class Comments : Action()
            class Like : Action()
            class Item : Action()
            class ReadMessage : Action()
            class Tag(val tag: TagModel) : Action()
        }
    }
}
