/*
 * Runs the view side of an employee filter screen: it binds a toolbar with a search field, clear,
 * select-all and reset controls, an apply button with a progress spinner, and a paged list, then
 * passes user actions on to the presenter. The presenter drives the screen back through the public
 * show, hide, enable and set methods. Search text is debounced before it reaches the presenter.
 * Paging goes through one ScrollDownPagination, which the presenter feeds as the page listener and
 * the adapter triggers on scroll. bindView must run first, because the search item is captured
 * only there.
 */
package com.elberex.myteam.screens.employees_filter

import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.bind
import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.dp
import com.elberex.core.gone
import com.elberex.core.quantityString
import com.elberex.core.screens.ElberexListView
import com.elberex.core.services.Notifier
import com.elberex.core.services.OnDownScrollListener
import com.elberex.core.services.OnRequestPageListener
import com.elberex.core.services.ScrollDownPagination
import com.elberex.core.string
import com.elberex.core.view.CustomSearchView
import com.elberex.core.view.DebouncedQueryTextListener
import com.elberex.core.view.ElberexButtonView
import com.elberex.core.view.ElberexToolbar
import com.elberex.core.view.decorators.StubPaddingNoImageLineDecorator
import com.elberex.core.visible
import com.elberex.myteam.R
import com.elberex.myteam.screens.employees_filter.adapter.EmployeesFilterAdapter
import javax.inject.Inject

class EmployeesFilterView @Inject constructor(
        @IsTablet private val isTablet: Boolean
) : ElberexListView<EmployeesFilterPresenter, EmployeesFilterAdapter>() {

    /**
     * Lazy, so the presenter is read on first use, in createAdapter or setItems. The cast throws
     * if the presenter does not implement OnRequestPageListener.
     */
    private val scrollDownPagination by lazy {
        ScrollDownPagination(presenter as OnRequestPageListener)
    }

    private val toolbar: ElberexToolbar by bind(R.id.toolbar)
    private val clear: TextView by bind(R.id.clear)
    private val selectResetContainer: FrameLayout by bind(R.id.select_reset_container)
    private val selectAll: TextView by bind(R.id.select_all)
    private val reset: TextView by bind(R.id.reset)
    private val applyButton: ElberexButtonView by bind(R.id.apply_button)
    private val listRecyclerView: RecyclerView by bind(R.id.list)

    // Пустой результат поиска
    private val stubNoSearchResults: FrameLayout by bind(R.id.stub_no_search_results)

    private val enterTreeSymbolStub: FrameLayout by bind(R.id.enter_tree_symbol_stub)
    private val enterTreeSymbolStubText: TextView by bind(R.id.enter_tree_symbol_stub_text)

    private val spinner: ProgressBar by bind(R.id.spinner)

    private var searchItem: MenuItem? = null
    private var searchView: SearchView? = null

    /**
     * The adapter gets the shared pagination instance as its scroll-down listener and the
     * presenter as its click listener. Either cast throws at runtime if the type is not
     * implemented.
     */
    override fun createAdapter(): EmployeesFilterAdapter {
        return EmployeesFilterAdapter(
            scrollDownPagination as OnDownScrollListener,
            presenter as OnComponentClickListener
        )
    }

    override fun getMenuResourceId(): Int = R.menu.menu_employees_filter

    override fun isSwipeEnabled(): Boolean = true

    /**
     * Left empty, since this screen sets its menu and navigation on its own toolbar in bindView.
     */
    override fun setActionBar(actionBar: ActionBar?) {}

    private fun prepareSearchView(menu: Menu) {
        val searchItem = menu.findItem(R.id.action_search)
        // If the action view is not a CustomSearchView, the method returns here. searchItem and
        // searchView then stay null, every search method below does nothing, and onMenuPrepared is
        // never called.
        val searchView: CustomSearchView? = searchItem.actionView as? CustomSearchView
        if (searchView == null) return
        // Removes the default width cap, so the expanded field can take the toolbar's width.
        searchView.maxWidth = Integer.MAX_VALUE
        searchView.setOnQueryTextListener(
            object : DebouncedQueryTextListener() {
                override fun onQueryDebounce(text: String) {
                    presenter.onSearchInput(text)
                }
            }
        )
        this.searchView = searchView
        this.searchItem = searchItem
        searchItem.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
            override fun onMenuItemActionExpand(item: MenuItem): Boolean {
                presenter.onSearchExpand()
                // Returning true lets the expand or collapse go ahead; the same holds for collapse
                // below.
                return true
            }

            override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                presenter.onSearchCollapse()
                return true
            }
        })

        // Called last, after both fields are stored, so presenter calls such as setSearch or
        // showSearchButton find a non-null search item.
        presenter.onMenuPrepared()
    }

    fun setSearch(search: String) {
        // Expands before setting the text, so the query shows in the opened field; false means the
        // query is not submitted.
        expandSearch()
        searchView?.setQuery(search, false)
    }

    public override fun setTitle(title: String?) {
        toolbar.title = title
    }

    override fun bindView(view: View) {
        super.bindView(view)
        enterTreeSymbolStubText.text = context?.string(
            R.string.common_search_s_symbols_hint_text, 2
        )

        // Each row is decorated according to whether the adapter reports its position as a group.
        recyclerView.addItemDecoration(
            StubPaddingNoImageLineDecorator(context) { _: RecyclerView, itemPosition: Int ->
                adapter.isGroup(itemPosition)
            }
        )
        // These three handlers each call the presenter first and then redraw every row, so the
        // rows show whatever the presenter changed.
        clear.setOnClickListener {
            presenter.onClearClick()
            adapter.notifyDataSetChanged()
        }

        reset.setOnClickListener {
            presenter.onResetClick()
            adapter.notifyDataSetChanged()
        }
        selectAll.setOnClickListener {
            presenter.onSelectAll()
            adapter.notifyDataSetChanged()
        }

        applyButton.setOnClickListener {
            presenter.onApplyClick()
        }

        // The menu must be inflated onto the toolbar before prepareSearchView, which looks up the
        // search item in it.
        toolbar.inflateMenu(menuResourceId)
        val menu = toolbar.menu
        prepareSearchView(menu)
        toolbar.setOnMenuItemClickListener { item -> onMenuItemSelected(item) }
        toolbar.setNavigationOnClickListener { presenter.back() }

        // On tablets a tap on the root view also goes back; together with isTransparent, this lets
        // the screen close from the outside area.
        if (isTablet)
            view.setOnClickListener { presenter.back() }
    }

    override fun getLayoutId(): Int = R.layout.screen_employee_filters_frame

    override fun isTransparent(): Boolean = isTablet


    /**
     * Метод cброса пагинации ленты и установки её элементов.
     */
    fun setItems(items: List<ComponentData>) {
        // Pagination is reset and signalled before the adapter receives the replacement list, so
        // paging starts over with the new data.
        scrollDownPagination.reset()
        scrollDownPagination.onScrollIsDown()
        adapter.setItems(items)
    }

    /**
     * Метод добавления данных ленты.
     */
    fun addItems(items: List<ComponentData>) {
        // Appends without touching pagination, unlike setItems.
        adapter.addItems(items)
    }

    /**
     * Очищаем список данных фильтров.
     */
    fun clearItems() {
        adapter.clearItems()
    }

    fun showNetworkError() {

        Notifier.notify(root, R.string.common_no_network, Notifier.Length.LONG)
    }

    fun showUserCountButton() {
        applyButton.visibility = View.VISIBLE
    }

    fun hideUserCountButton() {
        applyButton.visibility = View.GONE
    }

    /**
     * The text is blanked so the spinner shows alone; setUserCountButtonValue hides the spinner
     * again.
     */
    fun showUserCountButtonProgress() {
        spinner.visibility = View.VISIBLE
        applyButton.text = ""
    }

    fun setUserCountButtonValue(value: Int) {
        spinner.visibility = View.GONE

        // value picks the plural form and also fills the number, so 5 chooses the form for five
        // and prints 5.
        applyButton.text = context.quantityString(
            R.plurals.myteam_show_d_users_button_text,
            value,
            value
        )
    }

    fun setQuery(query: String?) {
        // A null query leaves the current text unchanged; unlike setSearch, this does not expand
        // the field.
        if (query == null) return
        searchView?.setQuery(query, false)
    }

    fun expandSearch() {
        searchItem?.expandActionView()
    }

    fun collapseSearch() {
        searchItem?.collapseActionView()
    }

    fun showSearchButton() {
        searchItem?.isVisible = true
    }

    fun hideSearchButton() {
        searchItem?.isVisible = false
    }

    fun setTitleFilter() {
        setTitle(context.string(R.string.common_filters_title_text))
    }

    fun setHomeCloseIcon() {
        toolbar.setNavigationIcon(R.drawable.ic_close)
    }

    fun setHomeBackIcon() {
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back)
    }

    /**
     * Differs from collapseSearch only in that it also hides the keyboard.
     */
    fun closeSearch() {
        searchItem?.collapseActionView()
        hideKeyboard()
    }

    /**
     * isSelected drives the look and isClickable gates taps, so each enable and disable pair below
     * sets both together.
     */
    fun setClearEnabled() {
        clear.isSelected = true
        clear.isClickable = true
    }

    fun setClearDisabled() {
        clear.isSelected = false
        clear.isClickable = false
    }

    fun setResetEnabled() {
        reset.isSelected = true
        reset.isClickable = true
    }

    fun setResetDisabled() {
        reset.isSelected = false
        reset.isClickable = false
    }

    fun setSelectAllEnabled() {
        selectAll.isSelected = true
        selectAll.isClickable = true
    }

    fun setSelectAllDisabled() {
        selectAll.isSelected = false
        selectAll.isClickable = false
    }

    /**
     * Unlike the text controls, the apply button is gated with isEnabled.
     */
    fun setUserCountButtonDisabled() {
        applyButton.isEnabled = false
    }

    fun setUserCountButtonEnabled() {
        applyButton.isEnabled = true
    }

    fun addTopPadding() {
        // Only the top padding changes, to 8 dp converted to pixels; the other sides keep their
        // current values.
        listRecyclerView.setPadding(
            listRecyclerView.paddingLeft,
            context.dp(8),
            listRecyclerView.paddingRight,
            listRecyclerView.paddingBottom
        )
    }

    fun removeTopPadding() {
        listRecyclerView.setPadding(
            listRecyclerView.paddingLeft,
            0,
            listRecyclerView.paddingRight,
            listRecyclerView.paddingBottom
        )
    }

    /**
     * Switches the clear control's label between the reset and reset-all strings.
     */
    fun setClearText() {
        clear.text = context.string(R.string.common_reset_button)
    }

    fun setClearAllText() {
        clear.text = context.string(R.string.common_reset_all_button)
    }

    fun showStubResult() = stubNoSearchResults.visible()
    fun hideStubResult() = stubNoSearchResults.gone()

    fun showEnterTreeSymbolStub() = enterTreeSymbolStub.visible()

    fun hideEnterTreeSymbolStub() {
        // gone is called only when the stub is not already GONE.
        if (enterTreeSymbolStub.visibility != View.GONE) {
            enterTreeSymbolStub.gone()
        }
    }

    fun hideClearText() {
        clear.gone()
    }

    fun showClearText() {
        clear.visible()
    }

    fun showSelectResetContainer() = selectResetContainer.visible()

    fun hideSelectResetContainer() = selectResetContainer.gone()
}
