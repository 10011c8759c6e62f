/*
 * Shows a searchable, paged pick list for one dropdown form field and saves the entry the user
 * taps. The field id and title come from the screen arguments. Each page request from the scroll
 * pagination goes to the view model with that id, the page number and the current search text. The
 * screen collects the view model's state flow to update the adapter, the not-found message and the
 * pagination state. A tap on an entry replaces the stored value for that field id in the
 * repository and closes the screen.
 */
package com.elberex.authorization.screens.verification.form.form_dropdown

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.authorization.R
import com.elberex.authorization.data.models.FormDropDownItemModel
import com.elberex.common_utils.navigation.Navigation
import com.elberex.core.app.BaseApp
import com.elberex.core.container_manager.animators.SlideUpScreenAnimator
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.experemental.screens.ElberexScreen
import com.elberex.core.experemental.screens.notification.CommonMessage
import com.elberex.core.experemental.screens.viewmodel.FeatherDiViewModelFactory
import com.elberex.core.experemental.screens.viewmodel.lifeCycleScope
import com.elberex.core.gone
import com.elberex.core.visible
import com.elberex.core.screens.screen_interfaces.ContentScreen
import com.elberex.core.services.OnRequestPageListener
import com.elberex.core.services.ScrollDownPagination
import com.elberex.core.view.CustomSearchView
import com.elberex.core.view.DebouncedQueryTextListener
import com.elberex.core.view.ElberexToolbar
import com.elberex.core.view.decorators.StubPaddingNoImageLineDecorator
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.ScreenModule
import com.elberex.screens.android.IsTransparentScreen
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout
import kotlinx.coroutines.launch

@IsTransparentScreen
@ScreenOptions(hasActionBar = OptionValue.DISABLED)
class FormDropDownScreen : ElberexScreen(),
    ContentScreen,
    FormDropDownAdapter.OnItemClickListener {

    // View model with its own store, which is cleared when the screen is destroyed
    private val viewModel: FormDropDownViewModel by lazy {
        val store = ViewModelStore()
        val model = ViewModelProvider(store, FeatherDiViewModelFactory())
            .get(FormDropDownViewModel::class.java)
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
     * Resolved once, when the screen object is built, from the application assembly, so the value
     * written on a tap lands in the repository instance that the assembly hands out.
     */
    private val selectionRepository: FormDropDownRepository =
        BaseApp.getApplication().getAssembly().getInstance(FormDropDownRepository::class.java)

    /**
     * A named Boolean bound under IsTablet; it decides whether a tap on the background view
     * outside the list closes the screen.
     */
    private val isTablet: Boolean = BaseApp.getApplication().getAssembly()
        .getNamedInstance(Boolean::class.javaObjectType, IsTablet::class.java)

    /**
     * The current search text, empty until the user types; every page request reads it, so a
     * refresh after a query change loads pages for the new filter.
     */
    private var query = ""

    /**
     * The page number comes from the pagination and the second callback argument is ignored;
     * nothing is requested when the arguments are not FormDropDownArguments.
     */
    private val paging = ScrollDownPagination(OnRequestPageListener { page, _ ->
        (arguments as? FormDropDownArguments)?.let {
            viewModel.requestFields(it.id, page, query)
        }
    })

    override fun bind(module: ScreenModule<*, *>) {
        super.bind(module)
        view.setAnimator(SlideUpScreenAnimator())
    }

    override fun onCreateView(layoutInflater: LayoutInflater, container: ViewGroup): View {
        return layoutInflater.inflate(R.layout.screen_drop_down_frame, container, false)
    }

    override fun onCreate() {
        super.onCreate()

        val message = root.findViewById<TextView>(R.id.not_found_text)
        val list = root.findViewById<RecyclerView>(R.id.list)
        val toolbar = root.findViewById<ElberexToolbar>(com.elberex.core.R.id.toolbar)
        (arguments as? FormDropDownArguments)?.let {
            toolbar.title = it.title
        }
        list.addItemDecoration(StubPaddingNoImageLineDecorator(context) { _, _ -> false })

        toolbar.inflateMenu(R.menu.menu_groups)
        val item = toolbar.menu.findItem(R.id.groups_search)
        // If the menu item has no CustomSearchView, the rest of onCreate returns early, which
        // skips the adapter setup, the data collection and the first refresh.
        val searchView = item.actionView as? CustomSearchView ?: return
        searchView.run {
            maxWidth = Int.MAX_VALUE
            // Only the debounced text triggers a reload, so fast typing leads to one refresh
            // instead of one per keystroke.
            setOnQueryTextListener(object : DebouncedQueryTextListener() {
                override fun onQueryDebounce(text: String) {
                    this@FormDropDownScreen.query = text
                    refresh(paging)
                }
            })
        }
        item?.isVisible = true
        item?.collapseActionView()
        toolbar.setNavigationIcon(R.drawable.ic_close)
        toolbar.setNavigationOnClickListener {
            navigate(Navigation.Back())
        }

        val adapter = FormDropDownAdapter(this, paging)
        val swipeLayout = root.findViewById<SwipyRefreshLayout>(com.elberex.core.R.id.swipe_layout)
        swipeLayout.setOnRefreshListener {
            refresh(paging)
        }
        root.isFocusableInTouchMode = true
        // On tablets a tap on the background view closes the screen; on phones that view gets no
        // click handler.
        if (isTablet) {
            root.findViewById<View>(R.id.background).setOnClickListener {
                navigate(Navigation.Back())
            }
        }
        list.adapter = adapter
        list.layoutManager = LinearLayoutManager(context)

        // Runs in the screen lifecycle scope; because dataFlow is a StateFlow, its current value,
        // which starts as Loading, arrives first.
        lifeCycleScope.launch {
            viewModel.dataFlow.collect { response ->
                when (response) {
                    is FormDropDownViewModel.Result.Error -> {
                        paging.onLoadPageError()
                        showMessage(CommonMessage.error(response.t))
                    }
                    is FormDropDownViewModel.Result.Loading -> {
                    }
                    is FormDropDownViewModel.Result.Success -> {
                        // The not-found text appears only when a non-empty search returns nothing;
                        // with no query, an empty result just shows an empty list.
                        if (query.isNotEmpty() && response.data.isEmpty()) {
                            message.visible()
                            list.gone()
                        } else {
                            message.gone()
                            list.visible()
                        }
                        // The data is the view model's list accumulated over all pages loaded so
                        // far, so the adapter gets the whole list rather than one page.
                        adapter.setData(response.data)
                        paging.onLoadPageFinished(response.isLastPage)
                    }
                }
                // Runs for every state, Loading included, so the swipe spinner stops as soon as
                // any result arrives.
                swipeLayout.isRefreshing = false
            }
        }

        refresh(paging)
    }

    /**
     * Resets the pagination and then asks it for a page as if the list had been scrolled to the
     * bottom; the view model drops its accumulated rows whenever the request is for page 1.
     */
    fun refresh(pagination: ScrollDownPagination) {
        pagination.reset()
        pagination.onScrollIsDown()
    }

    /**
     * The previous value for this field id is removed before the tapped title is added, and the
     * screen closes right after, so each tap is one final choice.
     */
    override fun onItemClick(item: FormDropDownItemModel) {
        item.isSelected = !item.isSelected
        (arguments as? FormDropDownArguments)?.let {
            selectionRepository.remove(it.id)
            selectionRepository.add(it.id, item.title)
        }
        navigate(Navigation.Back())
    }

    /**
     * The id keys both the fields request and the repository entry; the title is shown in the
     * toolbar.
     */
    class FormDropDownArguments(val id: Int, val title: String) : ScreenArguments
}
