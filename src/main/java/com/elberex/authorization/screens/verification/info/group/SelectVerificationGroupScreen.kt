/*
 * Shows a paged, searchable list of entries under a root id and lets the user pick one and submit
 * it. Page requests go from a ScrollDownPagination to the view model, using the current selection
 * (or the root id when there is none) and, only while search is open, the typed query. Search
 * open, close and text, pull-to-refresh and the first load all restart paging through refresh. The
 * view model's stateFlow drives the adapter, the pagination hooks, the empty view and whether the
 * list and submit button show. The locals query, isSearch and selectedId are shared by these
 * listeners, so each request reads their latest values.
 */
package com.elberex.authorization.screens.verification.info.group

import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.authorization.AuthRouter
import com.elberex.common_utils.navigation.Navigation
import com.elberex.commonresources.views.EmptyFrameView
import com.elberex.core.R
import com.elberex.core.app.BaseApp
import com.elberex.core.container_manager.animators.SlideUpScreenAnimator
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.experemental.screens.ElberexScreen
import com.elberex.core.experemental.screens.notification.CommonMessage
import com.elberex.core.experemental.screens.viewmodel.lifeCycleScope
import com.elberex.core.gone
import com.elberex.core.services.CodeException
import com.elberex.core.services.OnLoadPageFinishCallback
import com.elberex.core.services.OnRequestPageListener
import com.elberex.core.services.ScrollDownPagination
import com.elberex.core.string
import com.elberex.core.view.CustomSearchView
import com.elberex.core.view.DebouncedQueryTextListener
import com.elberex.core.view.ElberexToolbar
import com.elberex.core.visible
import com.elberex.screens.ResultScreenArguments
import com.elberex.screens.ScreenArguments
import com.elberex.screens.ScreenModule
import com.elberex.screens.android.IsTransparentScreen
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicReference

@IsTransparentScreen
class SelectVerificationGroupScreen : ElberexScreen() {

    /**
     * Input: the toolbar title, the root id that scopes the list, and the id of the entry already
     * chosen, or null.
     */
    class Arguments(
        val title: String,
        val rootId: Int,
        val id: Int?
    ) : ScreenArguments

    /**
     * Result shape: root id, chosen id and name; only rootId is non-nullable.
     */
    class ResultArguments(
        val rootId: Int,
        val id: Int?,
        val name: String?
    ) : ResultScreenArguments()

    private val viewModel: SelectVerificationGroupViewModel by lazy(SelectVerificationGroupScreenSpecialInlinedViewModelsClosure(this))

    /**
     * Read once, when the screen is constructed, from the application's assembly as a Boolean
     * qualified by IsTablet.
     */
    private val isTablet: Boolean = BaseApp.getApplication().assembly.getNamedInstance(Boolean::class.javaObjectType, IsTablet::class.java)

    override fun onCreateView(layoutInflater: LayoutInflater, container: ViewGroup): View {
        return layoutInflater.inflate(R.layout.screen_drop_down_component_frame, container, false)

    }

    override fun bind(module: ScreenModule<*, *>) {
        super.bind(module)
        // The slide-up animator is set after super.bind so that it is applied to the bound view.
        view.setAnimator(SlideUpScreenAnimator())
    }

    override fun onCreate() {
        super.onCreate()

        // Without Arguments of this type, nothing is wired and no page is requested.
        val args = arguments as? Arguments ?: return

        // Held in an AtomicReference so the error handler and the selectedIdFlow collector can
        // replace it while page requests read it. It starts at the incoming id.
        val selectedId = AtomicReference<Int?>(args.id)
        var query: String = ""
        var isSearch = false

        val pagination = ScrollDownPagination(object : OnRequestPageListener {
            override fun onLoadPage(page: Int, onLoadCallback: OnLoadPageFinishCallback) {
                // For example, with rootId 5, no selection and search closed, the call is
                // request(5, 5, null, page).
                viewModel.request(args.rootId, selectedId.get() ?: args.rootId, if (isSearch) query else null, page)
            }
        })

        if (isTablet) {
            // On tablets, a tap on the surrounding container closes the screen.
            root.findViewById<View>(com.elberex.authorization.R.id.tablet_container).setOnClickListener {
                navigate(Navigation.Back())
            }
        }

        val toolbar = root.findViewById<ElberexToolbar>(R.id.toolbar)
        toolbar.setNavigationOnClickListener {
           navigate(Navigation.Back())
        }
        toolbar.title = args.title
        toolbar.inflateMenu(R.menu.menu_search)

        val item = toolbar.menu.findItem(R.id.search)
        // If the action view is not a CustomSearchView, the list, listeners, collectors and first
        // load are never set up.
        val searchView = item.actionView as? CustomSearchView ?: return
        searchView.setOnQueryTextListener(object : DebouncedQueryTextListener() {
            override fun onQueryDebounce(text: String) {
                // The query is always stored, but the list reloads only while search is open. Text
                // typed earlier is used on the next expand.
                query = text
                if (isSearch) {
                    refresh(pagination)
                }
            }
        })

        item.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
            override fun onMenuItemActionExpand(item: MenuItem): Boolean {
                // isSearch is set before refresh so that the first request already carries the
                // query. Collapsing clears it, so the list reloads unfiltered.
                isSearch = true
                refresh(pagination)
                return true
            }

            override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                isSearch = false
                refresh(pagination)
                return true
            }
        })

        // Item taps go only to the view model. The adapter hears about the new selection through
        // the selectedIdFlow collector.
        val adapter = SelectVerificationGroupAdapter(pagination) {
            viewModel.onSelectItem(it)
        }

        val list = root.findViewById<RecyclerView>(R.id.list)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = adapter

        val refreshLayout = root.findViewById<SwipyRefreshLayout>(R.id.swipe_layout)
        refreshLayout.setOnRefreshListener { refresh(pagination) }

        val emptyView = root.findViewById<EmptyFrameView>(R.id.empty_view)
        // Stub layouts for the two search states of the empty view.
        emptyView.setStateView(EmptyFrameView.State.Search, R.layout.layout_search_stub_text)
        emptyView.setStateView(EmptyFrameView.State.SearchStart, R.layout.layout_search_start_insert)

        val submitButton = root.findViewById<View>(R.id.submit)
        submitButton.setOnClickListener {
            // An unchanged selection, including both values being null, just closes the screen. A
            // new non-null selection is submitted. A null selection after a non-null start does
            // nothing.
            if (args.id == selectedId.get()) {
                navigate(Navigation.Back())
            } else if (selectedId.get() != null) {
                viewModel.onSubmitClick(args.rootId)
            }
        }

        lifeCycleScope.launch {
            viewModel.stateFlow.collect { result ->

                val state: EmptyFrameView.State = when (result) {
                    is SelectVerificationGroupViewModel.Result.Error -> {
                        // The pagination is told that the page failed before the error is handled.
                        pagination.onLoadPageError()
                        val exception = result.throwable

                        when (exception) {
                            // Server error codes that need special handling
                            is CodeException -> when (exception.code) {
                                // Closes the screen with a result that carries the root id and
                                // null id and name.
                                4014 -> {
                                    navigate(AuthRouter.backVerificationGroupResult(args.rootId, null, null))
                                }
                                4015 -> {
                                    // Resets the selection to the root id and reloads from the
                                    // first page.
                                    selectedId.set(args.rootId)
                                    refresh(pagination)
                                }
                                else -> {
                                    showMessage(CommonMessage.error(exception))
                                }
                            }

                            else -> showMessage(CommonMessage.error(exception))
                        }

                        // Every error, whatever branch it took, leaves the empty view in Network
                        // state.
                        EmptyFrameView.State.Network
                    }
                    is SelectVerificationGroupViewModel.Result.Loading -> EmptyFrameView.State.Loading
                    is SelectVerificationGroupViewModel.Result.Success -> {
                        adapter.setItems(result.items)
                        // The last-page flag tells the pagination whether scrolling may ask for
                        // more.
                        pagination.onLoadPageFinished(result.isLastPage)

                        when {
                            result.searchQuery == null -> EmptyFrameView.State.List
                            // A null query means search is closed. A query of 0 or 1 characters
                            // shows the start hint, so "a" gives SearchStart and "ab" gives
                            // Search.
                            result.searchQuery.length < 2 -> EmptyFrameView.State.SearchStart
                            else -> EmptyFrameView.State.Search
                        }
                    }
                }

                // The refresh spinner is cleared on every emission, Loading included.
                refreshLayout.isRefreshing = false
                emptyView.setState(state)

                (emptyView.findViewById<TextView>(R.id.search_start_text))?.text =
                    context.string(R.string.common_search_s_symbols_hint_text, 2)

                // The list shows only when not loading and the adapter has items. During Loading
                // the empty view covers the list even when it has items.
                emptyView.visibility = if (state != EmptyFrameView.State.Loading && adapter.itemCount != 0) {
                    list.visible()
                    View.GONE
                } else {
                    list.gone()
                    View.VISIBLE
                }

                // The submit button is visible exactly when the list is.
                submitButton.visibility = if (emptyView.visibility == View.GONE) View.VISIBLE else View.GONE
            }
        }

        lifeCycleScope.launch {
            // Selection changes are passed to a collector that receives the arguments, adapter,
            // selection holder, screen, pagination and submit button.
            viewModel.selectedIdFlow.collect(
                SelectVerificationGroupScreenOnCreateClosure8x1(
                    args,
                    adapter,
                    selectedId,
                    this@SelectVerificationGroupScreen,
                    pagination,
                    submitButton
                )
            )
        }

        // The first load starts only after every listener and collector is in place.
        refresh(pagination)
    }

    fun refresh(pagination: ScrollDownPagination) {
        // Resets the pagination and then signals a scroll to the bottom, so loading starts again
        // from its first page.
        pagination.reset()
        pagination.onScrollIsDown()
    }
}
