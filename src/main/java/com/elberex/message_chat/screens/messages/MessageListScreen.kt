/*
 * Builds the message list screen by stacking a tag strip and a message list in one RecyclerView
 * through a ConcatAdapter, with pull-to-refresh, an empty-state view and a scroll-to-top button.
 * User actions go to the view model, most of them with an analytics event. Data comes back through
 * several view model flows collected in the lifecycle scope, which feed the two adapters and the
 * state view. The collectors are launched before viewModel.request() is first called, and each
 * time the screen is shown the message adapter reloads its current page.
 */
package com.elberex.message_chat.screens.messages

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.commonresources.views.EmptyFrameView
import com.elberex.core.addOnChangeListener
import com.elberex.core.experemental.screens.ElberexScreen
import com.elberex.core.experemental.screens.viewmodel.lifeCycleScope
import com.elberex.core.services.analytics.MessagesAnalyticService
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.core.view.HorizontalScrollListener
import com.elberex.core.view.adapters.tags.TagsWidgetAdapter
import com.elberex.core.view.adapters.tags.data.TagModel
import com.elberex.message_chat.data.model.MessageModel
import kotlinx.coroutines.Job
import com.elberex.message_chat.R
import com.elberex.screens.Screen
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch

class MessageListScreen : ElberexScreen() {
    private val viewModel: MessageListViewModel by lazy { MessageListScreenSpecialInlinedViewModelsClosure(this)() as MessageListViewModel }

    private val timeHandler: ElberexTimeHandler by lazy { MessageListScreenSpecialInlinedLazyInjectClosure()!! }

    internal val analyticTracker: MessagesAnalyticService by lazy { MessageListScreenSpecialInlinedLazyInjectClosure2()!! }

    override fun onCreateView(layoutInflater: LayoutInflater, container: ViewGroup): View {
        return layoutInflater.inflate(R.layout.screen_messages_list, container, false)
    }

    override fun onCreate() {
        super.onCreate()
        view.title = context.getString(R.string.messages_notifications_tab_name)
        val stateFrameView: EmptyFrameView = root.findViewById(R.id.empty_view)
        // Starts in the loading state; the page-flow handlers and the adapter change listener
        // below are given this view.
        stateFrameView.setState(EmptyFrameView.State.Loading)
        val refreshLayout: SwipyRefreshLayout = root.findViewById(R.id.swipe_layout)
        // Built around the refresh layout and handed to the tags adapter.
        val horizontalScrollListener =
            HorizontalScrollListener(MessageListScreenOnCreateHorizontalScrollClosure(refreshLayout))

        val scrollButton: FloatingActionButton = root.findViewById(R.id.scroll_up)
        // Hidden at first; after that the scroll listener below and the button's own click decide
        // when it shows.
        scrollButton.hide()

        val list: RecyclerView = root.findViewById(R.id.list)
        scrollButton.setOnClickListener {
            scrollUp(list)
            scrollButton.hide()
        }

        // Runs only when the scroll state changes, not on every scroll offset. If the first
        // visible child is at adapter position 5 the button shows, and at position 0 it hides.
        // Positions count across both adapters, so the tag strip's items come first.
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // With no children laid out, such as an empty list, the button stays hidden.
                if (list.childCount > 0) {
                    val adapterPosition = list.getChildAdapterPosition(list.getChildAt(0))
                    if (adapterPosition > 0) {
                        scrollButton.show()
                    } else {
                        scrollButton.hide()
                    }
                } else {
                    scrollButton.hide()
                }
            }
        })

        // A null tag means the selection was cleared, so it takes a separate view model call and
        // analytics event.
        val tagsAdapter = TagsWidgetAdapter(
            onTagClick = { tag ->
                if (tag != null) {
                    viewModel.onTagClick(TagModel(tag.id, tag.name))
                    analyticTracker.sendTagClickEvent()
                } else {
                    viewModel.onTagClearClick()
                    analyticTracker.sendClearTagClickEvent()
                }
            },
            onTagMoreClick = {
                viewModel.onTagMoreClick()
                analyticTracker.sendTagMoreClickEvent()
            },
            horizontalScrollListener = horizontalScrollListener,
        )
        // Read events reach the view model only for messages whose article is null.
        val itemsAdapter = MessageListAdapter(
            readTimeout = 3,
            timeHandler = timeHandler,
            onReadMessage = { message: MessageModel -> if (message.article == null) viewModel.onMessageReadEvent(message.id) },
            onCommentsClick = { message ->
                viewModel.onCommentsClick(message)
                analyticTracker.sendViewCommentsClickEvent()
            },
            onItemClick = { message -> viewModel.onItemClick(message) },
            onButtonClick = { message -> viewModel.onItemClick(message) },
            onTagClick = { tag ->
                viewModel.onTagClick(tag)
                analyticTracker.sendMessageTagClickEvent()
            },
            onLikeClick = { message, isLike ->
                viewModel.onLikeClick(message, isLike)
                analyticTracker.sendLikeClickEvent()
            }
        )
        val config = ConcatAdapter.Config.Builder().build()
        // The tags adapter is listed first, so the tag strip sits above the messages.
        list.adapter = ConcatAdapter(config, tagsAdapter, itemsAdapter)
        list.layoutManager = LinearLayoutManager(context)
        // A pull-to-refresh calls the same request as the initial load.
        refreshLayout.setOnRefreshListener { viewModel.request() }

        lifeCycleScope.launch { viewModel.tagsFlow.collect { tagsAdapter.setItems(it) } }
        lifeCycleScope.launch {
            viewModel.updateIsNewFlow(module.id).collect(MessageListScreenOnCreateClosure5x1(this@MessageListScreen))
        }
        lifeCycleScope.launch {
            // Shared between page emissions by the collector
            val pageRef = AtomicReference<Job?>(null)
            // The catch sits upstream of collect, so it handles failures from the page flow itself
            // but not exceptions thrown by the collector.
            viewModel.getPageFlow()
                .catch(MessageListScreenOnCreateClosure6x1(stateFrameView))
                .collect(
                    MessageListScreenOnCreateClosure6x2(
                        pageRef,
                        this@MessageListScreen,
                        refreshLayout,
                        itemsAdapter,
                        stateFrameView,
                        list,
                        scrollButton
                    )
                )
        }
        lifeCycleScope.launch { viewModel.updateItemFlow.collect(MessageListScreenOnCreateClosure7x1(itemsAdapter)) }
        lifeCycleScope.launch { viewModel.filterFlow.collect(MessageListScreenOnCreateClosure8x1(tagsAdapter)) }
        // Called after the collectors are launched.
        viewModel.request()

        // The listener is on the ConcatAdapter, so it hears changes from both the tag and message
        // adapters.
        list.adapter?.let { adapter ->
            adapter.addOnChangeListener(MessageListScreenOnCreateClosure9(stateFrameView, itemsAdapter, list))
        }

        addLifecycleListener(object : Screen.LifecycleListener {
            override fun onShowed() {
                super.onShowed()
                // Runs on every show, not only the first, and also sends the open event each time.
                itemsAdapter.reloadCurrentPage()
                analyticTracker.sendNotificationsViewOpenEvent()
            }
        })
    }

    /**
     * If the first visible item is at position 40 in a 100-item list, it jumps to min(100, 10) =
     * 10 and then smooth-scrolls to 0. If it is at position 7, it smooth-scrolls straight to 0.
     */
    private fun scrollUp(list: RecyclerView) {
        // Jump near the top first so the smooth scroll stays short
        if (list.getChildAdapterPosition(list.getChildAt(0)) > 10) {
            list.scrollToPosition(minOf(list.adapter?.itemCount ?: 0, 10))
        }
        list.smoothScrollToPosition(0)
    }
}
