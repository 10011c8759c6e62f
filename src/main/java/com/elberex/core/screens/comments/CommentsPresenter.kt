/*
 * Shows a paged comment thread for one entity and lets the user reply, copy and report comments.
 * On view creation it loads the complaint list for the entity into blocked ids and only then
 * resets paging. Every loaded item passes through validateComplainContent, which masks blocked
 * authors, texts and quoted parents. onCommentSelected stores the author, text, position and id
 * that reply, copy and send then read, and cancelAnswer clears them. Failures go through
 * handleError, which closes the screen for coded errors except 1007.
 */
package com.elberex.core.screens.comments

import com.elberex.complain_api.ComplainFeatureApi
import com.elberex.complain_api.usecase.GetComplainListUseCase
import com.elberex.core.showMessage
import com.elberex.core.toSimpleMarkDown
import com.elberex.core.app.BaseApp
import com.elberex.core.data.AdapterPositionComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsHidedComponent
import com.elberex.core.data.IsParentDeletedComponent
import com.elberex.core.data.ParentDataComponent
import com.elberex.core.data.ParentDescriptionComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.data.components.OnSelectedCommentListener
import com.elberex.core.experemental.screens.notification.CommonMessage
import com.elberex.core.experemental.usecase.invoke
import com.elberex.core.experemental.usecase.onComplete
import com.elberex.core.experemental.usecase.onSuccess
import com.elberex.core.screens.BaseRouter
import com.elberex.core.services.CodeException
import com.elberex.core.services.OnLoadOffsetFinishCallback
import com.elberex.core.services.OnRequestOffsetListener
import com.elberex.core.services.analytics.MessagesAnalyticService
import com.elberex.screens.android.screen.list.ListPresenter

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Also acts as the scroll-offset, click, selection and option-menu listener, so the view and
 * adapter call straight back into this presenter.
 */
open class CommentsPresenter : ListPresenter<BaseRouter, CommentsView, CommentsInteractor, CommentsArguments>(),
    CoroutineScope, OnRequestOffsetListener, OnComponentClickListener, OnSelectedCommentListener,
    CommentOptionsListener {

    private val stringsProvider: MessagesStringProvider =
        BaseApp.getApplication().assembly.getInstance(MessagesStringProvider::class.java)

    private val analyticService: MessagesAnalyticService =
        BaseApp.getApplication().assembly.getInstance(MessagesAnalyticService::class.java)

    private val complainFeature: ComplainFeatureApi =
        BaseApp.getApplication().assembly.getInstance(ComplainFeatureApi::class.java)

    /**
     * Becomes true once a page reaches totalCount and is only ever ORed afterwards, so it stays
     * true for the life of the presenter.
     */
    var isDownReached = false
    var justSendMessage = false
    var needFastScroll = false
    /**
     * Ids of clicked comments; its size at each click is handed to the click closure.
     */
    val newIdsToSend = mutableListOf<Int>()

    /**
     * True until the first insertion after a deep link, so the scroll to commentId happens only
     * once.
     */
    private var deeplinkScroll = true
    /**
     * Id of the reply whose quote was tapped, kept so scrollDown can jump back to it; -1 means
     * none.
     */
    private var clickFromId = -1
    private var parentCommentPosition = -1
    /**
     * Id of the selected comment, used as the reply target when sending; -1 means no reply.
     */
    internal var parentCommentId = -1
    private var chosenCommentPosition = -1
    private var chosenCommentText = ""
    private var chosenCommentAuthorName = ""


    private val blockedIds = mutableListOf<Int>()

    /**
     * Uses the Main dispatcher, so launched blocks can touch the view directly.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + Job()

    override fun viewCreated() {
        super.viewCreated()

        invoke(
            complainFeature.getComplainListUseCase(),
            GetComplainListUseCase.Arguments(
                arguments.entityType,
                arguments.entityId
            )
        )
            .onSuccess {
                // Keeps only the message ids; validateComplainContent checks later items against
                // them.
                blockedIds.addAll(
                    it.map { it.messageId }
                )
            }
            .onComplete {
                // Paging starts here, after the complaint lookup, so the first page can already be
                // masked.
                view.resetPage()
            }

        deeplinkScroll = arguments.commentId != null
    }

    /**
     * After a quote jump this returns to the reply. Otherwise it flags a fast scroll and reloads
     * the list.
     */
    fun scrollDown() {
        if (clickFromId != -1) {
            view.smoothScrollToItemWithId(clickFromId)
            clickFromId = -1
        } else {
            needFastScroll = true
            view.resetPage()
        }
    }

    override fun onLoadPage(
        offset: Int,
        limit: Int,
        direction: Int,
        onLoadCallback: OnLoadOffsetFinishCallback
    ) {
        // When offline it returns without calling onLoadCallback.
        if (!interactor.isOnline()) {
            view.showNetworkError()
            return
        }

        launch(
            coroutineContext,
            block = CommentsPresenterOnLoadPageClosure(limit, this, direction, onLoadCallback, offset)
        )
    }

    private fun hideContent(item: ComponentData) {
        item += TitleComponent(stringsProvider.getHiddenUser())
        item += DescriptionComponent(stringsProvider.getHiddenMessage())
        item += IsHidedComponent
    }

    /**
     * The parent id stays on the item, so tapping the masked quote can still scroll to the parent.
     */
    private fun hideReplyContent(
        id: Int,
        item: ComponentData
    ) {
        item += ParentDataComponent(stringsProvider.getHiddenUser(), id)
        item += ParentDescriptionComponent(stringsProvider.getHiddenMessage())
    }

    fun getCommentsByParentId(commentId: Int, onLoadCallback: OnLoadOffsetFinishCallback) {
        launch(coroutineContext) {
            try {
                // Passes a null offset and commentId as the parent, so it fetches the replies of
                // that comment.
                val (list, dto) = withContext(Dispatchers.IO) {
                    interactor.getComments(
                        arguments.entityType,
                        arguments.entityId,
                        null,
                        commentId
                    )
                }

                validateComplainContent(list)
                view.addTopItems(list)
                view.setCommentsCount(dto.totalCount)
                view.smoothScrollToItemWithId(commentId)

                // For example, offset 20, limit 20 and totalCount 35 give 40 ≥ 35, so this becomes
                // true. An earlier true is never reset.
                isDownReached = isDownReached or ((dto.offset + dto.limit) >= dto.totalCount)
                onLoadCallback.onLoadOffsetFinished(dto.offset, dto.limit, dto.totalCount)
            } catch (e: Throwable) {
                // The callback is told of the failure before the error is shown.
                onLoadCallback.onLoadOffsetError()
                handleError(e)
            }
        }
    }

    override fun onComponentClick(item: ComponentData, argument: String?) {
        // A link click only hides the keyboard and does not record the item.
        if (argument == ARG_LINK_CLICK) {
            view.hideKeyboard()
        } else {
            (item.data[IdComponent::class.java] as? IdComponent)?.id?.let {
                // The count is taken after adding, so the third click passes 3 to the closure.
                newIdsToSend += it
                val count = newIdsToSend.size
                launch(
                    Dispatchers.IO,
                    block = CommentsPresenterOnComponentClickClosure(item, this, count)
                )
            }
        }
    }

    open fun onSendClick(message: String) {
        analyticService.sendMessageCommentBtnEvent()
        // The analytics event fires before the online check, so offline taps are counted too.
        if (!interactor.isOnline()) {
            view.hideKeyboard()
            view.showNetworkError()
            return
        }

        launch(coroutineContext) {
            view.fadeInProgress()
            view.lockInput()

            try {
                val bean: BaseElberexBean<*, Any> = withContext(
                    Dispatchers.IO,
                    CommentsPresenterOnSendClickResponseClosure1x1(this@CommentsPresenter, message)
                )
                // The reply target is cleared as soon as a response arrives, even if the response
                // carries an error.
                parentCommentId = -1
                // Only the first key of the error log map is checked. "parent_id" there means the
                // replied-to comment no longer exists.
                if ((bean.error?.log as? Map<*, *>)?.entries?.first()?.key == PARENT_ID) {
                    cancelAnswer()
                    view.hideAnswerField()
                    view.resetPage()

                    // Thrown into the catch block below, so handleError shows the deleted-message
                    // text.
                    throw CodeException(
                        bean.error.code,
                        stringsProvider.getMessageDeletedString()
                    )
                }

                view.clearInput()
                justSendMessage = true
                // If the bottom was never loaded, reloading brings the new message in. Otherwise
                // the view only scrolls down.
                if (!isDownReached) {
                    view.resetPage()
                } else {
                    view.requestScrollDown()
                }
            } catch (e: Throwable) {
                view.hideKeyboard()
                handleError(e)
            }

            // Runs after both success and a handled failure, so input is always re-enabled.
            view.unlockInput()
            view.fadeOutProgress()
        }
    }

    fun handleError(t: Throwable) {
        if (t is CodeException) {
            view.showCodeError(t.code, t.message)

            // Any code other than 1007 leaves the screen via back().
            if (t.code != 1007) {
                back()
            }
        } else {
            view.showMessage(CommonMessage.error(t))
            t.printStackTrace()
        }
    }

    /**
     * Returns the selected comment's id, not an adapter position; -1 when nothing is selected.
     */
    fun getParentCommentPosition(): Int {
        return parentCommentId
    }

    override fun onClickReply() {
        // Uses the author and text stored by onCommentSelected.
        view.showAnswerField(chosenCommentAuthorName, chosenCommentText)
        view.startInput()
    }

    override fun onClickCopy() {
        // The text is converted with toSimpleMarkDown before copying, and the selection is then
        // cleared.
        view.copyCommentText(chosenCommentText.toSimpleMarkDown())
        cancelAnswer()
    }

    /**
     * These three option keys are what the options menu offers, in this order.
     */
    override val availableOptions: Array<String>
        get() = arrayOf(
            OPTION_REPLAY, OPTION_COPY, OPTION_WARN
        )

    /**
     * The string "comment" is sent as the reported content type together with the comment id.
     */
    override fun onComplainClick(commentId: Int) {
        // Open complain dialog
        view.showComplainDialog(
            arguments.entityType,
            arguments.entityId,
            "comment",
            commentId
        )
    }

    /**
     * A missing component leaves an empty string or -1, which matches the cleared state of
     * cancelAnswer.
     */
    override fun onCommentSelected(item: ComponentData) {
        chosenCommentAuthorName = (item.data[TitleComponent::class.java] as? TitleComponent)?.title ?: ""

        chosenCommentText = (item.data[DescriptionComponent::class.java] as? DescriptionComponent)?.description ?: ""

        chosenCommentPosition = (item.data[AdapterPositionComponent::class.java] as? AdapterPositionComponent)?.position ?: -1

        parentCommentId = (item.data[IdComponent::class.java] as? IdComponent)?.id ?: -1
    }

    override fun onAnswerClick(item: ComponentData) {
        // The reply id is stored even when the parent is deleted and no scroll follows.
        clickFromId = (item.data[IdComponent::class.java] as? IdComponent)?.id ?: -1
        val parentComponent = (item.data[ParentDataComponent::class.java] as? ParentDataComponent)?.id

        if (item.contains(IsParentDeletedComponent)) return

        // Asserts non-null, so a reply item must carry a ParentDataComponent unless its parent is
        // deleted.
        view.smoothScrollToItemWithId(parentComponent!!)
    }

    fun cancelAnswer() {
        chosenCommentAuthorName = ""
        chosenCommentText = ""
        chosenCommentPosition = -1
        parentCommentId = -1
    }

    /**
     * The first insertion after a deep link scrolls to that comment. Every later insertion
     * fast-scrolls to the bottom.
     */
    fun onItemsInsered() {
        if (deeplinkScroll) {
            arguments.commentId?.also {
                view.smoothScrollToItemWithId(it)
            }

            deeplinkScroll = false
        } else view.fastScrollDown()
    }

    /**
     * This only affects items validated afterwards; items already shown stay as they are.
     */
    fun complainContent(contentId: Int) {
        blockedIds += contentId
    }

    /**
     * Changes the items in place, hiding blocked comments and blocked quoted parents separately.
     */
    fun validateComplainContent(items: List<ComponentData>) {
        items.forEach {
            (it.data[IdComponent::class.java] as? IdComponent)?.let { id ->
                if (blockedIds.contains(id.id)) hideContent(it)
            }
            (it.data[ParentDataComponent::class.java] as? ParentDataComponent)?.let { parentId ->
                if (blockedIds.contains(parentId.id)) hideReplyContent(parentId.id, it)
            }
        }
    }

    companion object {
        /**
         * ARG_LINK_CLICK marks link clicks, PARENT_ID is the error-log key for a missing parent,
         * and the OPTION keys name the menu entries.
         */
        const val ARG_LINK_CLICK = "link_click"
        const val PARENT_ID = "parent_id"
        const val OPTION_REPLAY = "replay"
        const val OPTION_COPY = "copy"
        const val OPTION_WARN = "warn"
    }
}
