/*
 * Shows a global search screen with an "All" tab plus one pager tab per module type loaded by the
 * view model, and passes the toolbar's search text to the visible tab. onCreate wires the toolbar
 * and search view, collects the view model's type flow to rebuild the tabs and the empty view
 * state, then asks for the first load. Tabs get the query through QueryListener: from a submit on
 * the current tab, and from onPageChanged when a page becomes current.
 */
package com.elberex.profile.screens.search

import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.elberex.common.features.configuration.configuration.data.repository.ModuleType
import com.elberex.common_utils.navigation.Navigation
import com.elberex.commonresources.views.EmptyFrameView
import com.elberex.core.addOnChangeListener
import com.elberex.core.dialogs.ModuleUnavailableDialog
import com.elberex.core.experemental.screens.ElberexPagerScreen
import com.elberex.core.experemental.screens.notification.CommonMessage
import com.elberex.core.experemental.screens.viewmodel.FeatherDiViewModelFactory
import com.elberex.core.experemental.screens.viewmodel.lifeCycleScope
import com.elberex.core.hideKeyboard
import com.elberex.core.services.CodeException
import com.elberex.profile.R
import com.elberex.profile.screens.search.page.GlobalSearchScreen
import com.elberex.screens.Screen
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch

class GlobalSearchPagerScreen : ElberexPagerScreen() {

    // The view model lives in its own store, which is cleared when the screen is destroyed
    private val viewModel: GlobalSearchPagerViewModel by lazy {
        val store = ViewModelStore()
        val model = ViewModelProvider(store, FeatherDiViewModelFactory())
            .get(GlobalSearchPagerViewModel::class.java)
        // The listener is only added on first access of the lazy property, so the store is cleared
        // on destroy only if the model was ever used.
        addLifecycleListener(object : Screen.LifecycleListener {
            override fun onDestroy() {
                super.onDestroy()
                store.clear()
            }
        })
        withViewModel(model)
        model
    }
    /**
     * Pushes the current search text into a tab; it does nothing until onCreate replaces it.
     */
    private var onPageChangeListener: (GlobalSearchPagerScreen.QueryListener) -> Unit = {}

    override fun onCreateView(layoutInflater: LayoutInflater, container: ViewGroup): View {
        return layoutInflater.inflate(R.layout.screen_global_search_pager, container, false)
    }

    override fun onCreate() {
        super.onCreate()
        val toolbar = root.findViewById<Toolbar>(R.id.toolbar)
        val emptyView = root.findViewById<EmptyFrameView>(R.id.empty_view)
        toolbar.setNavigationOnClickListener {
            navigate(Navigation.Back())
        }
        toolbar.inflateMenu(R.menu.menu_search)
        val searchItem = toolbar.menu.findItem(R.id.search)
        // Expanding before the expand listener is set means this call is not blocked by that
        // listener returning false.
        searchItem.expandActionView()
        var searchViewState: EmptyFrameView.State = EmptyFrameView.State.SearchStart
        // The empty view is visible only while the adapter holds zero tabs.
        adapter.addOnChangeListener {
            emptyView.visibility = if(it == 0) View.VISIBLE else View.GONE
        }
        val searchView = searchItem.actionView as? SearchView
        searchItem.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
            override fun onMenuItemActionExpand(item: MenuItem): Boolean {
                return false
            }
            override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                root.hideKeyboard()
                // Returning false stops the collapse itself; the screen leaves through back
                // navigation instead.
                navigate(Navigation.Back())
                return false
            }
        })
        searchView?.run {
            setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                override fun onQueryTextSubmit(query: String?): Boolean {
                    // With no tabs loaded, a submit retries loading the types instead of
                    // searching.
                    if(adapter.itemCount == 0) {
                        viewModel.request()
                    } else {
                        val text = query?.trim()?.toString() ?: ""
                        (getCurrentTab() as? QueryListener)?.onQueryChange(text)
                        // For example "ab" gives SearchStart and "abc" gives Search; this state is
                        // shown only when a later load returns no types.
                        searchViewState = when {
                            text.length >= 3 -> EmptyFrameView.State.Search
                            else -> EmptyFrameView.State.SearchStart
                        }
                    }
                    return true
                }

                override fun onQueryTextChange(newText: String): Boolean {
                    // Returning false leaves typing to the SearchView's default handling, so tabs
                    // get new text only on submit or page change.
                    return false
                }
            })
        }
        // Reads the search view's text at call time, so a tab reached by paging gets the text
        // currently typed, even if it was never submitted.
        onPageChangeListener = {
            val text = searchView?.query?.toString()?.trim() ?: ""
            it.onQueryChange(text)
        }

        emptyView.setState(EmptyFrameView.State.Loading)
        lifeCycleScope.launch {
            viewModel.types
                .catch {
                    // A CodeException with code 1006 shows a dialog and keeps the screen open. Any
                    // other code shows an error and goes back. Other exception types match no
                    // branch and only end the flow.
                    when (it) {
                        is CodeException -> when (it.code) {
                            1006 -> showDialog(ModuleUnavailableDialog())
                            else -> {
                                showMessage(CommonMessage.error(it))
                                navigate(Navigation.Back())
                            }
                        }
                    }
                }
                .collect { types ->
                    if(types.isEmpty()) {
                        // No types: the empty view takes the state chosen by the last submit, or
                        // SearchStart if nothing was submitted.
                        emptyView.setState(searchViewState)
                        adapter.setItems(listOf())
                    } else {
                        // The "All" tab is first and has a null module type, so tab positions are
                        // one more than the index in types.
                        val tabs = listOf(
                            createTab(
                                context.getString(R.string.global_search_tab_All_text),
                                GlobalSearchScreen::class.java,
                                GlobalSearchScreen.Arguments(null)
                            )
                        ) + types.map {
                            createTab(
                                it.name ?: getDefaultModuleName(it.moduleType),
                                GlobalSearchScreen::class.java,
                                GlobalSearchScreen.Arguments(it.moduleType)
                            )
                        }
                        emptyView.setState(EmptyFrameView.State.Search)
                        adapter.setItems(tabs)
                    }
                }
        }

        viewModel.request()
    }

    /**
     * Only LearningItems has a default name; every other type gets an empty string when the server
     * name is null.
     */
    fun getDefaultModuleName(moduleType: ModuleType): String {
        return when (moduleType) {
            ModuleType.LearningItems -> context.getString(R.string.global_search_tab_learning_text)
            else -> ""
        }
    }

    override fun onPageChanged(item: ScreenPagerAdapter.TabItem, position: Int) {
        super.onPageChanged(item, position)
        // A constructed screen gets the query at once. Otherwise a listener waits for the first
        // onShowed, then removes itself so it runs only once.
        if(item.screen.isConstructed) {
            (item.screen as? QueryListener)?.run(onPageChangeListener)
        } else {
            item.screen.addLifecycleListener(object : Screen.LifecycleListener {
                override fun onShowed() {
                   super.onShowed()
                    item.screen.removeLifecycleListener(this)
                    (item.screen as? QueryListener)?.run(onPageChangeListener)
                }
            })
        }
    }

    /**
     * Implemented by tab screens that take the trimmed query text.
     */
    interface QueryListener {
        fun onQueryChange(value: String)
    }
}
