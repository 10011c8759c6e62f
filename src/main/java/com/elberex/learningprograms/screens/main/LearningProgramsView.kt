/*
 * Drives the learning-programs list screen. It shows program rows through a RowAdapter and, while
 * the toolbar search action is expanded, swaps the list to a ConcatAdapter of tag chips followed
 * by search results. prepareMenu wires the search view, the filter item and the expand/collapse
 * listener, and keeps the isExpanded flag that decides whether menu items may show and whether the
 * menu is rebuilt when rows first arrive. The presenter calls the public setters to push rows,
 * search results, tags, placeholder and empty-state variants. isFilterActive picks between the
 * filter and plain empty layouts and turns off pull-to-refresh while a filter is applied.
 */
package com.elberex.learningprograms.screens.main

import android.content.res.Configuration
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.ConcatAdapter
import com.elberex.core.bind
import com.elberex.core.gone
import com.elberex.core.getModuleTitle
import com.elberex.core.string
import com.elberex.core.tint
import com.elberex.core.visible
import com.elberex.core.data.ComponentData
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.services.Notifier
import com.elberex.core.services.favorites.FavoriteAddedSnackBar
import com.elberex.core.services.favorites.FavoriteRemovedSnackBar
import com.elberex.core.utils.ViewUtils
import com.elberex.core.view.CustomSearchView
import com.elberex.core.view.DebouncedQueryTextListener
import com.elberex.core.view.HorizontalScrollListener
import com.elberex.core.view.LogoController
import com.elberex.core.view.adapters.rows.RowAdapter
import com.elberex.core.view.adapters.tags.TagGroupAdapter
import com.elberex.core.view.adapters.tags.withTagMore
import com.elberex.learningprograms.screens.search.SearchAdapter
import com.elberex.learning_programs.R
import com.elberex.screens.android.screen.list.AndroidListView
import com.elberex.screens.android.screen.list.EmptyDataObserver
import javax.inject.Inject

class LearningProgramsView @Inject constructor(
        @IsTablet private val isTablet: Boolean,
        private val logoController: LogoController
) : AndroidListView<LearningProgramsPresenter, RowAdapter<LearningProgramsPresenter>>(),
    HorizontalScrollListener.ScrollEventListener {

    /**
     * Mirrors whether the search action view is open. It is seeded from the presenter in
     * prepareMenu and updated by the expand listener, so a rebuilt menu comes back in the same
     * state.
     */
    private var isExpanded: Boolean = false

    override fun getLayoutId(): Int = R.layout.screen_main_list

    private var filterItem: MenuItem? = null
    private lateinit var searchView: CustomSearchView
    private var searchItem: MenuItem? = null
    private var menu: Menu? = null
    /**
     * Looked up under root on first use; the safe calls in the show and hide methods tolerate a
     * layout without the skeleton view.
     */
    private val placeholder by lazy { root.findViewById<View>(R.id.skeleton_placeholder)}
    private val filterEmptyView by bind<View>(R.id.filter_empty)
    private val listEmptyView by bind<View>(R.id.list_empty)
    /**
     * Lazy, so it is built only once the presenter is available; bindView is the first place that
     * touches it.
     */
    private val searchAdapter: SearchAdapter by lazy {
        SearchAdapter(presenter)
    }

    private val tagsAdapter: TagGroupAdapter by lazy {
        TagGroupAdapter(
            withTagMore(presenter.router),
            presenter
        )
    }

    /**
     * Built once and reused across every expand/collapse, so search data and tags survive
     * switching back to the program list.
     */
    private val mergeAdapter by lazy {
        createConcatAdapter()
    }

    override fun bindView(view: View?) {
        // The super call must come first, since the EmptyDataObserver below takes minCount and
        // this view as set up by the base class.
        super.bindView(view)
        // Attaching the observer makes empty and non-empty callbacks follow search results too,
        // not only the program list.
        searchAdapter.registerAdapterDataObserver(
            EmptyDataObserver(searchAdapter, this, minCount)
        )
        view?.findViewById<View>(R.id.clear)?.setOnClickListener {
            presenter.onClearFilter()
        }
    }

    override fun createAdapter(): RowAdapter<LearningProgramsPresenter> {
        return RowAdapter(presenter, isTablet, this)
    }

    fun createConcatAdapter(): ConcatAdapter {
        // ISOLATED_STABLE_IDS gives the tag and search adapters separate id spaces, so equal ids
        // from the two children don't clash in the merged list.
        return ConcatAdapter(
            ConcatAdapter.Config.Builder()
                .setStableIdMode(ConcatAdapter.Config.StableIdMode.ISOLATED_STABLE_IDS)
                .build(),
            tagsAdapter,
            searchAdapter
        )
    }

    override fun getTitle(): String {
        return getModuleTitle().orEmpty()
    }

    override fun showed() {
        super.showed()
        logoController.showCompanyLogo()
    }

    override fun getMenuResourceId(): Int {
        return R.menu.menu_lp
    }

    /**
     * Guarded so collapse, and with it the listener's presenter.onCollapse and adapter swap, runs
     * only when search is actually open.
     */
    fun collapseSearchView() {
        if(searchItem?.isActionViewExpanded == true) {
            searchItem?.collapseActionView()
        }
    }

    fun hidePlaceholder() {
        placeholder?.visibility = View.GONE
    }

    fun showPlaceholder() {
        placeholder?.visibility = View.VISIBLE
    }

    fun defocuseSearchField() {
        searchView.clearFocus()
    }

    override fun prepareMenu(menu: Menu) {
        super.prepareMenu(menu)
        // Read first so that the restore branch and the filter visibility below match the state
        // the presenter remembers.
        isExpanded = presenter.getIsExpanded()
        this.menu = menu
        val item = menu.findItem(R.id.lp_action_search)
        filterItem = menu.findItem(R.id.lp_filter)
        // A rebuilt menu hands back a fresh filterItem with its default icon, so the badge or
        // plain icon is reapplied here.
        if (isFilterActive) setFilterActivated() else setFilterDefault()
        if (item != null) {
            presenter.setUpSearchView()
        }

        searchView = item?.actionView as CustomSearchView
        // Lifts the default width cap so the expanded field spans the toolbar.
        searchView.maxWidth = Integer.MAX_VALUE
        // Only the settled query reaches the presenter, not one call per keystroke.
        searchView.setOnQueryTextListener(object : DebouncedQueryTextListener() {
            override fun onQueryDebounce(text: String) {
                presenter.onQueryChanged(text)
            }
        })
        searchView.queryHint = string(activity, R.string.info_certs_courses_section_name_text)
        // Restores an open search after a menu rebuild and refills the last query without
        // submitting it.
        if (isExpanded){
            item?.expandActionView()
            searchView.setQuery(presenter.searchQuery,false)
        }
        // The close button only empties the text and leaves the action view expanded; the
        // debounced listener then reports the empty query.
        searchView.findViewById<ImageView>(androidx.appcompat.R.id.search_close_btn).setOnClickListener {
            searchView.setQuery("",false)
        }

        if (isExpanded) filterItem?.isVisible = false
        item?.setOnActionExpandListener(object :MenuItem.OnActionExpandListener{
            // Hides the filter, tells the presenter and switches to the merged adapter; returning
            // true lets the expansion proceed.
            override fun onMenuItemActionExpand(item: MenuItem): Boolean {
                (isExpanded) = true
                filterItem?.isVisible = false
                presenter.onExpand()
                list.adapter = mergeAdapter
                return true
            }

            // Undoes the expand steps in reverse, putting the program adapter back on the list.
            override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                presenter.onCollapse()
                filterItem?.isVisible = true
                (isExpanded) = false
                list.adapter = adapter
                return true
            }

        })
        searchItem = item
    }

    fun setProgramListAdapter() {
        // The identity check avoids reassigning the same adapter, which would make RecyclerView
        // drop and rebind all its views.
        if (list.adapter != adapter) {
            list.adapter = adapter
        }
    }

    fun setSearchAdapter() {
        list.adapter = mergeAdapter
    }

    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        if (menuItem.itemId == R.id.lp_filter) {
            presenter.onFilterClick()
            return true
        }
        return super.onMenuItemSelected(menuItem)
    }

    override fun getEmptyViewLayoutId(): Int {
        return R.layout.layout_lp_list_empty
    }

    fun setRows(rows: List<ComponentData>) {
        // Count is taken before setData so a change from empty to filled can be seen. For example,
        // a first load going from 0 to 12 rows rebuilds the menu, while a later reload from 12
        // rows does not. Nothing is rebuilt while search is open.
        val size = adapter.itemCount
        adapter.setData(rows)
        if (size == 0 && !isExpanded) {
            invalidateOptionsMenu()
        }
    }

    fun setSearchResults(data: Map<ComponentData, List<ComponentData>>, clear: Boolean = false) {
        // Clearing expanded groups first keeps groups from a previous query from staying open over
        // new results.
        if (clear) {
            searchAdapter.setExpandedItems(emptyList())
        }
        searchAdapter.setData(data)
    }

    fun setTagsInSearch(items: List<ComponentData>) {
        tagsAdapter.setItems(items)
    }

    fun showConnectionError() {
        Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)
    }

    override fun fadeInProgress() {
        // The base progress shows only on an empty list, so refreshing existing rows doesn't cover
        // them.
        if (adapter.itemCount == 0) {
            super.fadeInProgress()
        }
    }

    override fun useFixedSize(): Boolean = true

    override fun isSwipeEnabled(): Boolean = true

    override fun onStartScrolling() {
        disableRefresh()
    }

    override fun onFinishScroll() {
        enableRefresh()
    }

    override fun onEmpty() {
        list.visibility = View.GONE
        emptyView?.visibility = View.VISIBLE
        // On an empty screen, pull-to-refresh stays off while a filter is applied.
        refreshLayout?.isEnabled = !isFilterActive
    }

    override fun onNotEmpty() {
        list.visibility = View.VISIBLE
        emptyView?.visibility = View.GONE
        refreshLayout?.isEnabled = isSwipeEnabled()
    }

    override fun onConfigurationChanged(configuration: Configuration?) {
        super.onConfigurationChanged(configuration)
        // Posted to root's queue so the rebind runs after the current main-thread work, not inside
        // the configuration-change call.
        root.post {
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Calls onEmpty to show the empty container, then swaps its inner content from the courses
     * variant to the search variant.
     */
    fun enableSearchEmptyView() {
        emptyView?.let { empty ->
            onEmpty()
            empty.findViewById<View>(R.id.empty)?.visibility = View.GONE
            empty.findViewById<View>(R.id.empty_search)?.visibility = View.VISIBLE

        }
    }

    /**
     * Fills the shared search placeholder with no-results text and brings back the normal hint in
     * place of the offline line.
     */
    fun setNoSearchResultsEmptyView() {
        emptyView?.let { empty ->
            empty.findViewById<View>(R.id.search_placeholder_icon).visible()

            empty.findViewById<TextView>(R.id.search_placeholder_title)
                .text = context.getString(R.string.common_search_no_results_error_stub_title_text)

            empty.findViewById<TextView>(R.id.search_placeholder_hint)
                .text = context.getString(R.string.common_search_no_results_error_stub_offline_hint_text)

            hideOfflineSearchText()
        }
    }

    /**
     * Uses the same placeholder views before any query is run; the offline line's visibility is
     * left as it is.
     */
    fun setStartSearchEmptyView() {
        emptyView?.let { empty ->
            empty.findViewById<View>(R.id.search_placeholder_icon).visible()

            empty.findViewById<TextView>(R.id.search_placeholder_title)
                .text = context.getString(R.string.common_search_learn_stub_title_text)

            empty.findViewById<TextView>(R.id.search_placeholder_hint)
                .text = context.getString(R.string.common_search_learn_stub_hint_text)
        }
    }

    fun enableCoursesEmptyView() {
        emptyView?.let {
            it.findViewById<View>(R.id.empty)?.visibility = View.VISIBLE
            it.findViewById<View>(R.id.empty_search)?.visibility = View.GONE
        }
    }

    fun setFilterActivated() {
        isFilterActive = true
        filterItem?.let {
            // Menu items take drawables, so the badge layout is inflated and rendered to an image
            // for the icon.
            val view = View.inflate(context, R.layout.item_filter_badge, null)
            it.icon = ViewUtils.convertLayoutToImage(context, view)
        }
        invalidateFilterState()
    }

    fun setFilterDefault() {
        isFilterActive = false
        filterItem?.let {
            it.setIcon(R.drawable.ic_filter)
        }
        invalidateFilterState()
    }


    /**
     * Keeps the two empty layouts mutually exclusive. Refresh is enabled only when no filter is
     * active and swiping is allowed.
     */
    private fun invalidateFilterState() {
        if (isFilterActive) {
            filterEmptyView.visibility = View.VISIBLE
            listEmptyView.visibility = View.GONE
        } else {
            filterEmptyView.visibility = View.GONE
            listEmptyView.visibility = View.VISIBLE
        }
        refreshLayout?.isEnabled = isFilterActive.not() && isSwipeEnabled()
    }


    /**
     * The downloaded-materials text takes the hint's place; hideOfflineSearchText reverses this.
     */
    fun showOfflineSearchText() {
        emptyView?.let {
            it.findViewById<View>(R.id.search_placeholder_hint).gone()
            it.findViewById<View>(R.id.text_search_on_downloaded_materials).visible()
        }
    }

    fun hideOfflineSearchText() {
        emptyView?.let {
            it.findViewById<View>(R.id.search_placeholder_hint).visible()
            it.findViewById<View>(R.id.text_search_on_downloaded_materials).gone()
        }
    }

    fun showFavoriteAddedMessage() {
        tint(R.drawable.ic_bookmark_active, R.color.favoriteActive)
        FavoriteAddedSnackBar(root)
    }

    fun showFavoriteRemovedMessage() {
        FavoriteRemovedSnackBar(root)
        tint(R.drawable.ic_bookmark_active, R.color.favoriteActive)
        FavoriteRemovedSnackBar(root).show()
    }

    fun showMenuItems() {
        // While search is expanded, items stay hidden so they don't reappear beside the open
        // field.
        if (!isExpanded){
            menu?.let {
                for(i in 0 until it.size()) {
                    it.getItem(i).isVisible = true
                }
            }
        }
    }

    fun hideMenuItems() {
        // Unlike showMenuItems, this ignores isExpanded and hides every item.
        menu?.let {
            for(i in 0 until it.size()) {
                it.getItem(i).isVisible = false
            }
        }
    }

    /**
     * Property initialisers run at construction, so this is false before prepareMenu reads it,
     * despite being declared last.
     */
    private var isFilterActive = false
}
