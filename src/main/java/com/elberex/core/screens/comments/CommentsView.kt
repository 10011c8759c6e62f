/*
 * Runs a comments screen: a paged comment list with sticky headers, a message input and send
 * button, a reply bar that quotes the comment being answered, and a button that jumps to the
 * bottom. Clicks, swipes and sends go to CommentsPresenter, and the class offers methods that add
 * or replace items, scroll, lock input and show or hide the reply bar. The send button's state is
 * worked out from both a lock flag and the trimmed input text. One ScrollOffsetPagination built
 * over the presenter serves as the adapter's scroll listener and is also used for page resets and
 * parent-comment lookups.
 */
package com.elberex.core.screens.comments

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.complain_api.ComplainFeatureApi
import com.elberex.core.R
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnSelectedCommentListener
import com.elberex.core.dp
import com.elberex.core.gone
import com.elberex.core.quantityString
import com.elberex.core.services.CopyService
import com.elberex.core.services.Notifier
import com.elberex.core.services.ScrollOffsetPagination
import com.elberex.core.showKeyboard
import com.elberex.core.toSimpleMarkDown
import com.elberex.core.view.CenterSmoothScroller
import com.elberex.core.view.decorators.SpaceItemDecorator
import com.elberex.core.view.decorators.StickHeaderItemDecoration
import com.elberex.core.view.touch_helpers.MessageSwipeController
import com.elberex.core.visible
import com.elberex.screens.android.screen.list.AndroidListView
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.Unregistrar

/**
 * Subclasses can change how error codes are shown through the open showCodeError.
 */
open class CommentsView : AndroidListView<CommentsPresenter, CommentsAdapter>() {

    private val sendButton: View by lazy {
        root.findViewById(R.id.send)
    }

    private val messageInput: AppCompatEditText by lazy {
        root.findViewById(R.id.input)
    }

    /**
     * Created lazily over the presenter, so it needs the presenter set before first use; the same
     * instance goes to the adapter and to resetPage, requestScrollDown and parent lookups.
     */
    private val pagination: ScrollOffsetPagination by lazy {
        ScrollOffsetPagination(presenter)
    }

    private val answerField: ViewGroup by lazy {
        root.findViewById(R.id.answer_layout)
    }

    private val answerName: TextView by lazy {
        root.findViewById(R.id.comment_answer_name)
    }

    private val answerText: TextView by lazy {
        root.findViewById(R.id.comment_answer_text)
    }

    private val answerClose: View by lazy {
        root.findViewById(R.id.answer_close)
    }

    private val downButton: View by lazy {
        root.findViewById(R.id.down)
    }

    /**
     * Kept so the keyboard listener can be removed on hide and before each new registration.
     */
    private var keyboardEvent: Unregistrar? = null

    private val stringProvider = BaseApp.getApplication().assembly.getInstance(MessagesStringProvider::class.java)

    private var smoothScrollerCentered: RecyclerView.SmoothScroller? = null

    /**
     * Lock flag from lockInput and unlockInput; the button is enabled only when this is true and
     * the input holds non-blank text.
     */
    private var isSendButtonEnabled = true

    override fun getLayoutId(): Int = R.layout.screen_comments

    override fun getEmptyViewLayoutId(): Int = R.layout.news_comments_empty_view

    override fun isSwipeEnabled(): Boolean = true

    override fun createLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(context)
    }

    override fun createAdapter(): CommentsAdapter {
        return CommentsAdapter(
                menuOptions = presenter.availableOptions,
                scrollListener = pagination,
                clickListener = presenter,
                onSelectedCommentListener = presenter,
                commentOptionsListener = presenter
        )
                .apply {
                    // Notifies the presenter once, when the first items arrive at the top of the list
                    registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
                        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                            // Inserts that do not start at position 0 leave the observer
                            // registered, so the presenter hears only about the first insert at
                            // the top.
                            if (positionStart == 0) {
                                presenter.onItemsInsered()
                                adapter.unregisterAdapterDataObserver(this)
                            }
                        }
                    })
                }
    }

    private fun invalidateSendButton() {
        // For example, input "   " trims to empty and disables the button even when unlocked,
        // while "hi" with the flag false is also disabled.
        sendButton.isEnabled = isSendButtonEnabled && messageInput.text?.trim().isNullOrEmpty().not()
    }

    override fun bindView(view: View) {
        super.bindView(view)
        sendButton.setOnClickListener {
            // The text is trimmed the same way as in invalidateSendButton, so what is sent matches
            // what enabled the button.
            presenter.onSendClick(messageInput.text.toString().trim())
        }
        // Pull-to-refresh is taken from the bottom edge, where the newest comments sit.
        refreshLayout?.setDirection(SwipyRefreshLayoutDirection.BOTTOM)
        messageInput.addTextChangedListener(disableSendButtonTextWatcher)
        // The watcher is added first so that clearing the text here also runs invalidateSendButton
        // and sets the button's first state.
        messageInput.setText(null)
        smoothScrollerCentered = CenterSmoothScroller(recyclerView.context)
        recyclerView.addItemDecoration(StickHeaderItemDecoration(recyclerView, adapter as StickHeaderItemDecoration.StickyHeaderInterface))
        // Adds 8dp spacing only at the positions the adapter reports as the top of a comment
        // group.
        recyclerView.addItemDecoration(SpaceItemDecorator(space = dp(root, 8f), direction = 0, isTargetPosition = { adapter.isTopCommentGroup(it) }))
        answerField.setOnClickListener {
            // The presenter's value is passed on as an id, and the adapter turns it into a list
            // position.
            smoothScrollToItemWithId(presenter.getParentCommentPosition())
        }
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val manager = recyclerView.layoutManager as LinearLayoutManager
                val lastVisibleItemPosition = manager.findLastVisibleItemPosition()
                // With 20 items, a last visible position of 17 shows the button; 19 hides it, as
                // does NO_POSITION on an empty list.
                if (lastVisibleItemPosition != RecyclerView.NO_POSITION && lastVisibleItemPosition < adapter.itemCount - 1) {
                    visible(downButton)
                } else {
                    gone(downButton)
                }
            }
        })
        answerClose.setOnClickListener {
            // The presenter drops the pending reply before the bar is cleared.
            presenter.cancelAnswer()
            hideAnswerField()
        }
        downButton.setOnClickListener {
            presenter.scrollDown()
        }
        // Swiping a comment starts a reply to it
        if (presenter.availableOptions.contains("replay")) {
            // Only own and others' comment rows react; a swiped row selects its comment and starts
            // a reply, and holders without data are ignored.
            val swipeGesture = MessageSwipeController(
                    viewTypes = arrayOf(CommentsAdapter.TypeSelf, CommentsAdapter.TypeOther),
                    listener = { viewHolder ->
                        (viewHolder as? ComponentHolder)?.actualData?.let {
                            (presenter as OnSelectedCommentListener).onCommentSelected(it)
                            presenter.onClickReply()
                        }
                    }
            )
            val itemTouchHelper = ItemTouchHelper(swipeGesture)
            itemTouchHelper.attachToRecyclerView(list)
        }
    }


    override fun showed() {
        super.showed()
        // Unregistering first keeps repeated showed calls from stacking listeners.
        keyboardEvent?.unregister()
        keyboardEvent = KeyboardVisibilityEvent.registerEventListener(activity) {
            if (it) {
                val lastVisiblePosition = (recyclerView.layoutManager as? LinearLayoutManager)?.findLastVisibleItemPosition() ?: 0
                // Scrolls only when the keyboard opens near the bottom; with 30 items and 8
                // children the threshold is 21, so a last visible position of 22 scrolls down and
                // 15 does not.
                if (lastVisiblePosition >= adapter.itemCount - 1 - recyclerView.childCount && adapter.itemCount > 0) {
                    smoothScrollDown()
                }
            }
        }
    }

    override fun hided() {
        super.hided()
        // The keyboard is hidden and its listener removed while the screen is not shown.
        hideKeyboard()
        keyboardEvent?.unregister()
    }

    fun showNetworkError() {
        Notifier.notify(root, R.string.common_no_internet_error_text, Notifier.Length.LONG)
    }

    fun resetPage() {
        // Resetting and then signalling the bottom makes the pagination start again from the
        // latest page.
        pagination.reset()
        pagination.onScrollIsDown()
    }

    fun setCommentsCount(totalCount: Int) {
        // The count picks the plural form and also fills the title's number.
        setTitle(context.quantityString(R.plurals.messages_comments_title, totalCount, totalCount))
    }

    fun addTopItems(comments: List<ComponentData>) {
        adapter.addTopItems(comments)
    }

    fun addBottomItems(comments: List<ComponentData>) {
        adapter.addBottomItems(comments)
    }

    fun setItems(items: List<ComponentData>) {
        adapter.setItems(items)
    }

    fun requestScrollDown() {
        pagination.onScrollIsDown()
    }

    fun fastScrollDown() {
        // Posting waits until pending adapter updates are laid out, so itemCount and positions are
        // current.
        root.post {
            val position = adapter.getFirstNewPosition()
            // A value of -1 means there is no first new comment, so the list jumps to the last
            // item; otherwise that comment is placed 16dp from the top.
            if (position == -1) {
                recyclerView.scrollToPosition(adapter.itemCount - 1)
            } else {
                (recyclerView.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(position, dp(root, 16f))
            }
        }
    }

    fun smoothScrollDown() {
        root.post {
            // Posted for the same reason as fastScrollDown, after adapter updates are applied.
            recyclerView.smoothScrollToPosition(adapter.itemCount - 1)
        }
    }

    open fun showCodeError(code: Int, log: String?) {
        Notifier.notify(root, stringProvider.getErrorText(code, log), Notifier.Length.LONG)
    }

    fun startInput() {
        showKeyboard(messageInput)
    }

    fun clearInput() {
        messageInput.setText(null)
        // Clearing also closes the reply bar, so the next message is not sent as an answer.
        hideAnswerField()
    }

    fun lockInput() {
        isSendButtonEnabled = false
        invalidateSendButton()
    }

    fun unlockInput() {
        isSendButtonEnabled = true
        invalidateSendButton()
    }

    fun showAnswerField(name: String, message: String) {
        answerField.visibility = View.VISIBLE
        answerName.text = name
        // The quoted text is shown with simple markdown rendering, not as plain text.
        answerText.toSimpleMarkDown(message)
    }

    fun hideAnswerField() {
        answerField.visibility = View.GONE
        answerName.text = null
        answerText.text = null
    }

    fun copyCommentText(chosenCommentText: String) {
        // The confirmation toast is shown from the callback passed to CopyService.
        CopyService.copy(context, chosenCommentText) {
            Notifier.notify(root, R.string.messages_message_copied_text, Notifier.Length.SHORT)
        }
    }

    fun smoothScrollToItemWithId(parentId: Int) {
        // A loaded comment is scrolled to the centre; one not yet loaded is requested from the
        // presenter, which is given the pagination.
        val position = adapter.getItemPosition(parentId)
        if (position != RecyclerView.NO_POSITION) {
            smoothScrollerCentered?.targetPosition = position
            recyclerView.layoutManager?.startSmoothScroll(smoothScrollerCentered)
        } else {
            presenter.getCommentsByParentId(parentId, pagination)
        }
    }

    /**
     * Resolved on first use through a separate lazy initializer.
     */
    private val complainFeature: ComplainFeatureApi by lazy(CommentsViewSpecialInlinedLazyInjectClosure)

    fun showComplainDialog(entityType: String, entityId: Int, contentType: String, contentId: Int) {
        // The keyboard is hidden first, and the dialog is built in a post once the hide has been
        // queued.
        hideKeyboard()
        root.post {
            complainFeature.complainDialog(entityType, entityId, contentType, contentId,
                    CommentsViewShowComplainDialogClosure1x1(this@CommentsView, contentId)
            ).create(context)?.show()
        }
    }

    /**
     * Only onTextChanged does work; each edit re-evaluates the send button.
     */
    private val disableSendButtonTextWatcher = object : TextWatcher {
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            invalidateSendButton()
        }

        override fun afterTextChanged(s: Editable?) {}
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    }

    fun notifyItemChanged(item: ComponentData) {
        // Delegates to the adapter, which finds the row for the given item.
        adapter.notifyItemChanged(item)
    }

}
