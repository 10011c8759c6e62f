/*
 * Backs a trajectory details screen. It loads a learning item's content, its node list, comments,
 * support info and favorite state, and exposes them as flows. Control runs through trigger flows:
 * requestContent and requestAnyData emit on requestFlow, which feeds request, and fetchNodes
 * refreshes the repository and then emits on requestNodesFlow, which drives getNodesList.
 * getNodesList publishes each next-node result on nextNodeFlow and, while the next node is in
 * Retry, starts a polling job that calls fetchNodes again once that state ends. Errors in
 * background loads are caught and printed rather than passed on to collectors.
 */
package com.elberex.learningprograms.screens.details_trajectory

import androidx.lifecycle.viewModelScope
import com.elberex.common.features.configuration.configuration_api.data.repository.SupportModel
import com.elberex.common.features.configuration.configuration_api.data.repository.SupportRepository
import com.elberex.commonresources.data.api.Image
import com.elberex.core.experemental.screens.viewmodel.ElberexViewModel
import com.elberex.core.features.is_new.data.IsNewEntityRepository
import com.elberex.core.services.ModuleDescriptionProvider
import com.elberex.core.services.favorites.FavoritesService
import com.elberex.core.services.favorites.learningTrackFavorite
import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.learningprograms.data.model.LearningItemNextNodeModel
import com.elberex.learningprograms.data.models.LearningItemModel
import com.elberex.learningprograms.data.repository.LearningItemCommentsCountRepository
import com.elberex.learningprograms.data.repository.LearningItemsRepository
import com.elberex.learningprograms.screens.details_trajectory.model.CommentsUiModel
import com.elberex.learningprograms.screens.details_trajectory.model.NodeUiModel
import com.elberex.learningprograms.screens.details_trajectory.model.ReviewUiModel
import com.elberex.learningprograms.screens.reviews.short_review_dialog.ShortReviewDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class TrajectoryDetailsViewModel(
    internal val repository: LearningItemsRepository,
    private val favoritesService: FavoritesService,
    private val moduleProvider: ModuleDescriptionProvider,
    internal val supportRepository: SupportRepository,
    internal val isNewEntityRepository: IsNewEntityRepository,
    internal val commentsCountRepository: LearningItemCommentsCountRepository,
) : ElberexViewModel() {

    /**
     * Holds the polling job from waitForNextNode; each new call cancels the previous job, so at
     * most one poll runs at a time.
     */
    private var nextNodeJob: Job? = null
    /**
     * Starts false; onFavoriteClick sets it before saving, so the screen shows the new state
     * before the favorites service call finishes.
     */
    val favoritesFlow = MutableStateFlow<Boolean>(false)

    val commentsFlow = MutableStateFlow<CommentsUiModel?>(null)

    /**
     * Builds its flow from requestFlow, this view model and the two ids, so it yields nothing
     * until requestFlow emits: false from requestAnyData, or true after a successful
     * requestContent.
     */
    fun request(moduleId: Int, id: Int): Flow<LearningItemModel> =
        TrajectoryDetailsViewModelRequestInlinedMapNotNullClosure(requestFlow, this, moduleId, id)

    val reviewFlow = MutableStateFlow<ReviewUiModel?>(null)

    /**
     * Choosing a rating in the dialog navigates to the edit review screen with that rating (it)
     * and the other arguments passed through unchanged; note that toEditReviewScreen takes
     * contentType before moduleId, unlike this method's parameter order.
     */
    fun showReviewDialog(
        programId: Int,
        moduleId: Int,
        contentType: String,
        reviewCount: Int,
        isFinishedEntity: Boolean,
        isFeedbackAvailable: Boolean,
        isFeedbackCommentAvailable: Boolean,
        isAnotherUserFeedbackAvailable: Boolean,
        isNewReview: Boolean,
    ) {
        dialog(
            ShortReviewDialog(
                setRating = {
                    navigate(
                        LearningProgramsRouter.toEditReviewScreen(
                            it,
                            programId,
                            contentType,
                            moduleId,
                            reviewCount,
                            isFinishedEntity,
                            isFeedbackAvailable,
                            isFeedbackCommentAvailable,
                            isAnotherUserFeedbackAvailable,
                            isNewReview
                        )
                    )
                }
            )
        )
    }

    /**
     * Has no replay or buffer, so an emit with no active collector is dropped and a collector that
     * subscribes later does not see it.
     */
    private val requestFlow = MutableSharedFlow<Boolean>()

    fun requestAnyData() {
        viewModelScope.launch {
            requestFlow.emit(false)
        }
    }

    /**
     * Triggers a rebuild in getNodesList; only fetchNodes emits on it.
     */
    private val requestNodesFlow = MutableSharedFlow<Unit>()

    /**
     * getNodesUpdatesList filters out null, so its flow stays silent until a non-null Int is set
     * here.
     */
    internal val requestUpdatedAtFlow = MutableStateFlow<Int?>(null)

    fun getNodesUpdatesList(moduleId: Int, id: Int): Flow<Unit> {
        return TrajectoryDetailsViewModelGetNodesUpdatesListInlinedMapClosure(
            requestUpdatedAtFlow.filterNotNull(),
            this,
            moduleId,
            id
        )
    }

    /**
     * Has no replay, so a next-node result emitted before getNextNode is collected is not
     * delivered later.
     */
    private val nextNodeFlow = MutableSharedFlow<LearningItemNextNodeModel>()

    /**
     * getNodesList produces nothing until this holds a non-null value; the value decides where
     * next-node info goes in the list.
     */
    internal val unlockInfoFlow = MutableStateFlow<NodeUiModel.UnlockInfo?>(null)

    /**
     * combine runs the block only after both sources have emitted once, then again whenever either
     * emits, so a new unlockInfo value also re-reads the next node and nodes from the repository.
     * Each run wraps every node with info = null, then gives at most one entry extra info based on
     * the next-node state.
     */
    fun getNodesList(moduleId: Int, id: Int): Flow<List<NodeUiModel>> {
        return combine(
            requestNodesFlow,
            unlockInfoFlow.filterNotNull()
        ) { _, unlockInfo ->
            // A failed next-node request still shows the node list, just without the extra info
            val nextNode = try {
                // The emit is inside the try, so an exception from it is also caught and turns the
                // result into null.
                repository.getNextNode(moduleId, id)
                    .also {
                        nextNodeFlow.emit(it)
                    }
            } catch (e: Throwable) {
                null
            }
            // Unlike getNextNode, this call is not guarded, so an exception here reaches the
            // collector through combine.
            val nodeList = repository.getNodes(moduleId, id)
            mutableListOf<NodeUiModel>()
                .apply {
                    nodeList.forEach { node ->
                        add(
                            NodeUiModel(
                                contentModel = node,
                                info = null
                            )
                        )
                    }
                    // A null here covers a failed getNextNode call above; the null branch places
                    // its marker the same way as Available.
                    when (val nextNodeModel = nextNode?.nextNode) {
                        is LearningItemNextNodeModel.NextNode.Available -> {
                            // With None no marker is added. Otherwise, with three nodes whose last
                            // is not isLast, index 2 becomes the same node with NextItem(0); an
                            // empty list gets one appended entry with null content; a last node
                            // that is isLast is left unchanged.
                            if (unlockInfo == NodeUiModel.UnlockInfo.None) return@apply
                            val lastPosition = nodeList.lastIndex
                            val oldNode = nodeList.getOrNull(lastPosition)
                            val newNode = NodeUiModel(
                                contentModel = oldNode,
                                info = NodeUiModel.Info.NextItem(0)
                            )
                            if (oldNode == null) {
                                add(newNode)
                            } else if (!oldNode.isLast) {
                                set(lastPosition, newNode)
                            }
                        }
                        is LearningItemNextNodeModel.NextNode.Completed -> {
                            // Completed leaves the plain list as built.
                            return@apply
                        }
                        is LearningItemNextNodeModel.NextNode.Delay -> {
                            when (unlockInfo) {
                                NodeUiModel.UnlockInfo.OnNode -> {
                                    // indexOfFirst gives -1 when no node is locked; getOrNull(-1)
                                    // is null, so the NodeDelay entry is appended at the end
                                    // instead of replacing a node.
                                    val delayedPosition = nodeList.indexOfFirst { it.isLocked }
                                    val delayedNode = nodeList.getOrNull(delayedPosition)
                                    val newNode = NodeUiModel(
                                        contentModel = delayedNode,
                                        info = NodeUiModel.Info.NodeDelay(nextNodeModel.date)
                                    )
                                    if (delayedNode == null) {
                                        add(newNode)
                                    } else {
                                        set(delayedPosition, newNode)
                                    }
                                }
                                // Same placement as the Available case, but NextItem carries the
                                // delay's date instead of 0.
                                NodeUiModel.UnlockInfo.Bottom -> {
                                    val lastPosition = nodeList.lastIndex
                                    val lastNode = nodeList.getOrNull(lastPosition)
                                    val newNode = NodeUiModel(
                                        contentModel = lastNode,
                                        info = NodeUiModel.Info.NextItem(nextNodeModel.date)
                                    )
                                    if (lastNode == null) {
                                        add(newNode)
                                    } else if (!lastNode.isLast) {
                                        set(lastPosition, newNode)
                                    }
                                }
                                else -> return@apply
                            }
                        }
                        is LearningItemNextNodeModel.NextNode.Retry -> {
                            // Unlike the other branches, this ignores unlockInfo and replaces the
                            // last node even when it is isLast, showing Loading there.
                            val lastPosition = nodeList.lastIndex
                            val lastNode = nodeList.getOrNull(lastPosition)
                            val newNode = NodeUiModel(
                                contentModel = lastNode,
                                info = NodeUiModel.Info.Loading()
                            )
                            if (lastNode == null) {
                                add(newNode)
                            } else {
                                set(lastPosition, newNode)
                            }
                            // Runs on every rebuild in the Retry state; since waitForNextNode
                            // cancels its previous job, repeated rebuilds do not stack up polls.
                            waitForNextNode(moduleId, id)
                        }
                        null -> {
                            if (unlockInfo == NodeUiModel.UnlockInfo.None) return@apply
                            val lastPosition = nodeList.lastIndex
                            val oldNode = nodeList.getOrNull(lastPosition)
                            val newNode = NodeUiModel(
                                contentModel = oldNode,
                                info = NodeUiModel.Info.NextItem(0)
                            )
                            if (oldNode == null) {
                                add(newNode)
                            } else if (!oldNode.isLast) {
                                set(lastPosition, newNode)
                            }
                        }
                    }
                }
        }
    }

    /**
     * Exposes nextNodeFlow as a read-only Flow; getNodesList feeds it.
     */
    fun getNextNode(): Flow<LearningItemNextNodeModel> {
        return nextNodeFlow
    }

    /**
     * requestNodesFlow is emitted even if the fetch fails, so getNodesList still rebuilds from the
     * repository's current data.
     */
    fun requestNodeList(moduleId: Int, id: Int) {
        viewModelScope.launch {
            fetchNodes(moduleId, id)
        }
    }

    /**
     * requestFlow gets true only if the IO work finishes without throwing; on failure nothing is
     * emitted and the stack trace is printed.
     */
    fun requestContent(moduleId: Int, id: Int) {
        viewModelScope.launch {
            try {
                withContext(
                    Dispatchers.IO,
                    TrajectoryDetailsViewModelRequestContentClosure1x1(this@TrajectoryDetailsViewModel, moduleId)
                )
                requestFlow.emit(true)
            } catch (exception: Throwable) {
                exception.printStackTrace()
            }
        }
    }

    /**
     * Reads the module title, using empty text when there is no description, and sends a favorite
     * entry built from the item. A missing deadline or warning becomes 0, so an item with deadline
     * == null is saved with deadlineForPassingAt = 0L. The image is wrapped from origin.url only
     * when the item has one.
     */
    fun onFavoriteClick(moduleId: Int, item: LearningItemModel, value: Boolean) {
        viewModelScope.launch {
            favoritesFlow.emit(value)
            val module = moduleProvider.getModuleDescription(moduleId)
            favoritesService.updateFavorite(
                learningTrackFavorite(
                    id = item.id,
                    name = item.name,
                    moduleId = moduleId,
                    moduleName = module?.title.orEmpty(),
                    image = item.image?.let { Image(it.origin.url) },
                    categoryId = item.category.id,
                    categoryName = item.category.name,
                    deadlineForPassingAt = (item.deadline?.time ?: 0).toLong(),
                    deadlineForPassingNoticeForTime = (item.deadline?.warning ?: 0).toLong(),
                    isFavorite = value
                )
            )
        }
    }

    /**
     * Cold flow: each collection runs the support lookup on the IO dispatcher once and emits a
     * single result, which may be null.
     */
    fun requestSupport(): Flow<SupportModel?> = flow {
        val supportModel = withContext(
            Dispatchers.IO,
            TrajectoryDetailsViewModelRequestSupportSupportClosure1x1(this@TrajectoryDetailsViewModel)
        )

        emit(supportModel)
    }

    fun requestCommentsCount(moduleId: Int, id: Int) {
        // The launched block gets the ids and this view model; its result is not awaited here.
        viewModelScope.launch(block = TrajectoryDetailsViewModelRequestCommentsCountClosure(id, this, moduleId))
    }

    /**
     * Refreshes repository nodes on the IO dispatcher, then signals getNodesList; a failed refresh
     * is printed and the signal is still sent.
     */
    internal suspend fun fetchNodes(moduleId: Int, id: Int) {
        try {
            withContext(Dispatchers.IO) {
                repository.fetchNodes(moduleId, id)
            }
        } catch (ex: Throwable) {
            ex.printStackTrace()
        }
        // Runs after withContext has returned, so the emit happens on the caller's dispatcher and
        // only after the refresh attempt has ended.
        requestNodesFlow.emit(Unit)

    }

    private fun waitForNextNode(moduleId: Int, id: Int) {
        nextNodeJob?.cancel()
        nextNodeJob = viewModelScope.launch {
            try {
                // Poll until the next node is no longer waiting for a retry, then reload the nodes
                var nextNode = repository.getNextNode(moduleId, id)
                // The loop ends only when the state is no longer Retry, so with a steady Retry
                // this job keeps polling until it is cancelled.
                while (nextNode.nextNode is LearningItemNextNodeModel.NextNode.Retry) {
                    // Waits 10000 ms, that is 10 seconds, between next-node checks.
                    delay(10000L)
                    nextNode = repository.getNextNode(moduleId, id)
                }
                // Triggers a rebuild through requestNodesFlow, so getNodesList fetches the next
                // node again and applies its new state.
                fetchNodes(moduleId, id)
            } catch (ex: Throwable) {
                ex.printStackTrace()
            }
        }
    }
}
