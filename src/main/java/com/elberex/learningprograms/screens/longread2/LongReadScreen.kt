/*
 * Shows one material as a horizontal list of pages, one page at a time, filled from
 * LongReadViewModel's state flow. It reports progress, page turns, finishing, resume, pause and
 * back presses to that view model, keyed by the id in Arguments. onCreate sets up the toolbar,
 * adapter and snapping list, starts collecting states, and only then asks the view model to load
 * the material. selectedPage is shared state: success states and scrollToPage write it, while
 * progress filtering and the contents dialog read it.
 */
package com.elberex.learningprograms.screens.longread2

import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.View

import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import com.elberex.common_utils.navigation.Navigation
import com.elberex.commonresources.data.api.Image
import com.elberex.commonresources.views.EmptyFrameView
import com.elberex.core.app.BaseApp
import com.elberex.core.experemental.screens.ElberexScreen
import com.elberex.core.experemental.screens.notification.CommonMessage
import com.elberex.core.experemental.screens.viewmodel.lifeCycleScope
import com.elberex.core.experemental.screens.viewmodel.viewModels
import com.elberex.core.screens.BaseRouter
import com.elberex.core.screens.screen_interfaces.ContentScreen
import com.elberex.core.services.WebViewAssetLoaderProvider
import com.elberex.core.view.ElberexToolbar
import com.elberex.core.view.LimitedRecyclerView
import com.elberex.learningprograms.data.model.LongReadPageModel
import com.elberex.learningprograms.dialogs.LongReadContentDialog
import com.elberex.learning_programs.R
import com.elberex.screens.ScreenArguments

import kotlinx.coroutines.launch

class LongReadScreen : ElberexScreen(), ContentScreen {
    class Arguments(
        val id: Int,
        val title: String,
        val downloadStatus: String,
    ) : ScreenArguments

    /**
     * Index of the page on screen. scrollToPage is fed model.order, so page order and adapter
     * position are treated as the same number.
     */
    private var selectedPage = 0
    private val viewModel by viewModels<LongReadViewModel>()
    /**
     * Resolved from the application assembly on first use, which is when the adapter is built in
     * onCreate.
     */
    private val webAssetLoader: WebViewAssetLoaderProvider by lazy {
        BaseApp.getApplication().getAssembly().getInstance(WebViewAssetLoaderProvider::class.java)
    }

    override fun onCreateView(layoutInflater: LayoutInflater, container: ViewGroup): View {
        return layoutInflater.inflate(R.layout.screen_longread2, container, false)
    }

    override fun onCreate() {
        super.onCreate()
        val root = root
        val toolbar = root.findViewById<ElberexToolbar>(R.id.toolbar)
        toolbar.inflateMenu(R.menu.menu_longread)
        toolbar.setNavigationIcon(R.drawable.ic_close)
        toolbar.setNavigationOnClickListener {
            navigate(Navigation.Back())
        }
        val menuPages = toolbar.menu.findItem(R.id.pages)
        val recyclerView = root.findViewById<LimitedRecyclerView>(R.id.list)
        val emptyView = root.findViewById<EmptyFrameView>(R.id.empty_view)
        // For NextPage, the page carried by the action, not the callback's position, decides where
        // to go next.
        val adapter = LongReadPagesAdapter(webAssetLoader) { page, action, position ->
            when (action) {
                is LongReadPagesAdapter.Action.Progress -> onProgressChanged(
                    recyclerView = recyclerView,
                    model = page,
                    position = position,
                    progress = action.progress
                )
                is LongReadPagesAdapter.Action.NextPage -> onNextPageClick(
                    recyclerView = recyclerView,
                    model = page,
                    position = action.page
                )
                is LongReadPagesAdapter.Action.Image -> navigate(
                    BaseRouter.toFullImageScreen(
                        image = Image(action.url)
                    )
                )
            }
        }
        // With scrolling switched off, this screen changes pages only through scrollToPosition
        // calls: in the success branch and in scrollToPage.
        recyclerView.setScrollEnabled(false)
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        // Snaps the horizontal list so a single page fills the view after each scroll.
        PagerSnapHelper().attachToRecyclerView(recyclerView)
        // Collection starts before request() at the end of onCreate, so states caused by that
        // request reach this collector.
        lifeCycleScope.launch {
            viewModel.stateFlow.collect { state ->
                val frameState = when (state) {
                    is LongReadViewModel.State.Error -> {
                        showMessage(CommonMessage.error(state.throwable))
                        EmptyFrameView.State.Network
                    }
                    is LongReadViewModel.State.Loading -> EmptyFrameView.State.Loading
                    is LongReadViewModel.State.Success -> {
                        // Each success state replaces the items and jumps to state.page, so a page
                        // picked locally is overridden whenever the view model emits again.
                        adapter.setItems(items = state.pages)
                        selectedPage = state.page
                        recyclerView.scrollToPosition(selectedPage)
                        toolbar.title = state.title
                        // The listener is installed again on every success, so the dialog always
                        // gets the latest title, canSkip flag and pages.
                        toolbar.setOnMenuItemClickListener { click ->
                            if (click.itemId == R.id.pages) onMenuPagesClick(
                                recyclerView = recyclerView,
                                title = state.title,
                                canSkip = state.canSkip,
                                items = state.pages
                            )
                            // Any menu click is reported as handled, including items other than
                            // pages.
                            true
                        }
                        EmptyFrameView.State.List
                    }
                }
                // The pages menu shows only for two or more pages, so a one-page material hides
                // it. The empty view stays hidden once items exist, so an error after a successful
                // load shows only the message over the list.
                menuPages.isVisible = adapter.itemCount > 1
                emptyView.setState(frameState)
                emptyView.isVisible = adapter.itemCount == 0
            }
        }

        (arguments as? Arguments)?.let { arguments -> viewModel.request(materialId = arguments.id) }
    }

    private fun onMenuPagesClick(
        recyclerView: RecyclerView,
        title: String,
        canSkip: Boolean,
        items: List<LongReadPageModel>
    ) {
        showDialog(
            LongReadContentDialog(
                title = title,
                pages = items,
                canSkip = canSkip,
                selected = selectedPage,
                listener = { model -> scrollToPage(recyclerView, model.order) }
            )
        )
    }

    private fun onProgressChanged(
        recyclerView: RecyclerView,
        model: LongReadPageModel,
        position: Int,
        progress: Float
    ) {
        // Progress from any page other than the selected one is dropped, for example a
        // neighbouring page that was bound off screen.
        val currentPosition = selectedPage
        if (currentPosition != model.order) return
        (arguments as? Arguments)?.let { arguments ->
            viewModel.onPageProgressChanged(
                materialId = arguments.id,
                item = model,
                progress = progress
            )
        }
    }

    private fun scrollToPage(recyclerView: RecyclerView, position: Int) {
        selectedPage = position
        recyclerView.scrollToPosition(selectedPage)
        // Rebinds the newly selected page so its view is refreshed after the jump.
        recyclerView.adapter?.notifyItemChanged(selectedPage)
    }

    private fun onNextPageClick(
        recyclerView: RecyclerView,
        model: LongReadPageModel,
        position: Int
    ) {
        // Without an adapter the size is 0, so the check below sees -1 and any position counts as
        // the last page.
        val size = recyclerView.adapter?.itemCount ?: 0
        (arguments as? Arguments)?.let { arguments ->
            viewModel.onNextPageClick(materialId = arguments.id)
            // With 5 pages, position 4 finishes the material, while position 2 scrolls to page 3.
            if (position >= size - 1) {
                viewModel.onFinishClick(materialId = arguments.id)
            } else {
                scrollToPage(recyclerView, position + 1)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        (arguments as? Arguments)?.let { arguments -> viewModel.onResume(materialId = arguments.id) }
    }

    override fun onPause() {
        super.onPause()
        (arguments as? Arguments)?.let { arguments -> viewModel.onPause(materialId = arguments.id) }
    }

    override fun canGoBack(): Boolean {
        val flow = viewModel.canGoBack
        val canGoBack = flow.value
        // When back is blocked, the screen stays and a collector is launched that leaves through
        // router.back() once the flow becomes true. Each blocked press launches another such
        // collector before calling onBackPressed.
        if (!canGoBack) {
            // Leaves the screen once the view model allows going back
            lifeCycleScope.launch {
                flow.collect { canGoBack ->
                    if (canGoBack) router.back()
                }
            }
            viewModel.onBackPressed()
        }
        return canGoBack
    }
}
