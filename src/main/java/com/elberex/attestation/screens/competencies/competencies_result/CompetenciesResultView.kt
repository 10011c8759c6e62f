/*
 * Shows the outcome of a competency test and lets the presenter drive every visible part of it.
 * bindView fills the lazy view lookups, wires one CompetencyDetailsAdapter per list (best, worst,
 * all) and routes button and title clicks to presenter handlers. After that, the presenter pushes
 * lists, texts and visibility through the public setters. The favorite menu item reference is
 * captured in prepareMenu, and later icon updates act on that stored reference.
 */
package com.elberex.attestation.screens.competencies.competencies_result

import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.recyclerview.widget.RecyclerView
import com.elberex.attestation.R
import com.elberex.attestation.screens.common.competency.CompetencyDetailsAdapter
import com.elberex.attestation.screens.common.competency.CompetencyResultItem
import com.elberex.attestation.views.HideOnEmptyDataObserver
import com.elberex.core.app.BaseApp
import com.elberex.core.quantityString
import com.elberex.core.services.Notifier
import com.elberex.core.services.favorites.FavoriteAddedSnackBar
import com.elberex.core.services.favorites.FavoriteRemovedSnackBar
import com.elberex.core.services.haptics.HapticsService
import com.elberex.core.string
import com.elberex.core.tint
import com.elberex.core.toMarkDown
import com.elberex.core.view.ElberexButton
import com.elberex.core.view.decorators.StubLineDecorator
import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.screens.android.view.ToolbarController

/**
 * Presenter-driven view: it holds no test data of its own, only the title string and references to
 * adapters and the menu item.
 */
class CompetenciesResultView : AndroidView<CompetenciesResultPresenter>() {
    /**
     * Both services are resolved from the application assembly when the view object is
     * constructed, so the application and its assembly must exist before this view is created.
     */
    private val toolbarController: ToolbarController = BaseApp.getApplication()
        .assembly
        .getInstance(ToolbarController::class.java)

    private val hapticsService: HapticsService = BaseApp.getApplication()
        .assembly
        .getInstance(HapticsService::class.java)

    /**
     * Each lookup runs against root on first access and is cached after that; the first reads
     * happen in bindView.
     */
    private val bestTitle by lazy { root.findViewById<TextView>(R.id.best_title) }
    private val bestList by lazy { root.findViewById<RecyclerView>(R.id.best_list) }
    private val bestLayout by lazy { root.findViewById<View>(R.id.best_layout) }
    private val worstTitle by lazy { root.findViewById<TextView>(R.id.worst_title) }
    private val worstList by lazy { root.findViewById<RecyclerView>(R.id.worst_list) }
    private val worstLayout by lazy { root.findViewById<View>(R.id.worst_layout) }
    private val allCompetenciesTitle by lazy { root.findViewById<TextView>(R.id.all_competencies_title) }
    private val allCompetenciesList by lazy { root.findViewById<RecyclerView>(R.id.all_competencies_list) }
    private val allCompetenciesLayout by lazy { root.findViewById<View>(R.id.all_competencies_layout) }
    private val buttonAgain by lazy { root.findViewById<ElberexButton>(R.id.button_again) }
    private val buttonDetails by lazy { root.findViewById<ElberexButton>(R.id.button_details) }
    private val buttonRefresh by lazy { root.findViewById<ImageView>(R.id.refresh) }
    private val description by lazy { root.findViewById<TextView>(R.id.description) }
    private val result by lazy { root.findViewById<TextView>(R.id.result) }
    private val competencyList by lazy { root.findViewById<View>(R.id.competency_list) }
    private val attempts by lazy { root.findViewById<TextView>(R.id.attempts) }
    private val refreshLayout by lazy { root.findViewById<View>(R.id.refresh_layout) }
    private val userInfo by lazy { root.findViewById<TextView>(R.id.user_info) }
    private val buttonSeeAll by lazy { root.findViewById<TextView>(R.id.button_see_all) }

    /**
     * Null until setTitle runs; getTitle returns this cached value.
     */
    private var titleString: String? = null
    /**
     * Assigned only in bindView, so calling setBestCompetencies, setWorstCompetencies or
     * setAllCompetencies earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var bestAdapter: CompetencyDetailsAdapter
    private lateinit var worstAdapter: CompetencyDetailsAdapter
    private lateinit var allCompetenciesAdapter: CompetencyDetailsAdapter
    /**
     * Stays null until prepareMenu finds the item, so favorite icon calls made before then, or
     * with no matching item, do nothing.
     */
    private var favoriteMenuItem: MenuItem? = null

    override fun getLayoutId(): Int = R.layout.screen_competency_result

    override fun bindView(view: View) {
        bestList.addItemDecoration(StubLineDecorator(bestList.context))
        bestAdapter =
            CompetencyDetailsAdapter(presenter) { presenter.onSeeBestCompetenciesClick() }
        bestList.isNestedScrollingEnabled = false
        bestList.adapter = bestAdapter
        // list.adapter was assigned on the previous line, so the safe call always reaches
        // registerAdapterDataObserver here; the observer is tied to the whole section layout, not
        // just the list.
        bestList.adapter?.registerAdapterDataObserver(HideOnEmptyDataObserver(bestAdapter, bestLayout))

        worstList.addItemDecoration(StubLineDecorator(worstList.context))
        worstAdapter =
            CompetencyDetailsAdapter(presenter) { presenter.onSeeWorstCompetenciesClick() }
        worstList.isNestedScrollingEnabled = false
        worstList.adapter = worstAdapter
        worstList.adapter?.registerAdapterDataObserver(HideOnEmptyDataObserver(worstAdapter, worstLayout))

        allCompetenciesList.addItemDecoration(StubLineDecorator(allCompetenciesList.context))
        allCompetenciesAdapter =
            CompetencyDetailsAdapter(presenter) { presenter.onSeeAllCompetenciesClick() }
        allCompetenciesList.isNestedScrollingEnabled = false
        allCompetenciesList.adapter = allCompetenciesAdapter
        allCompetenciesList.adapter?.registerAdapterDataObserver(
            HideOnEmptyDataObserver(
                allCompetenciesAdapter,
                allCompetenciesLayout
            )
        )

        // Each button only forwards to the presenter; visibility of the again and details buttons
        // is toggled later by the show/hide methods.
        buttonAgain.setOnClickListener { presenter.onAgainClick() }
        buttonDetails.setOnClickListener { presenter.onDetailAnswersClick() }
        buttonRefresh.setOnClickListener { presenter.onRefreshStatisticClick() }

        bestTitle.setOnClickListener { presenter.onSeeBestCompetenciesClick() }
        worstTitle.setOnClickListener { presenter.onSeeWorstCompetenciesClick() }
        allCompetenciesTitle.setOnClickListener { presenter.onSeeAllCompetenciesClick() }

        // The See All button and the all-competencies title share onSeeAllCompetenciesClick.
        buttonSeeAll.setOnClickListener { presenter.onSeeAllCompetenciesClick() }

        // Kept hidden until showContent() is called
        view.visibility = View.INVISIBLE
    }

    override fun showed() {
        super.showed()
        // Runs on every show, after the base handling, so the back icon is switched to a close
        // icon each time the screen appears.
        toolbarController.setBackIconToClose()
    }

    override fun setActionBar(actionBar: ActionBar?) {
        super.setActionBar(actionBar)
        // Forwards the bar so toolbarController works on the current action bar when showed later
        // calls setBackIconToClose.
        toolbarController.setActionBar(actionBar)
    }

    fun setAttempts(attemptsNumber: Int) {
        // The count is passed twice: once to choose the plural form and once as the format
        // argument, so 1 selects the singular form with 1 inserted and 3 selects the plural form
        // with 3 inserted.
        attempts.text =
            context.quantityString(
                R.plurals.common_d_attempts_left_text,
                attemptsNumber,
                attemptsNumber
            )
    }

    fun showNoNetworkToast() {
        Notifier.notify(
            root,
            R.string.common_internet_connect_error_alert_text,
            Notifier.Length.LONG
        )
    }

    fun setBestCompetencies(best: List<CompetencyResultItem>) {
        bestAdapter.setItems(best)
    }

    fun setWorstCompetencies(worst: List<CompetencyResultItem>) {
        worstAdapter.setItems(worst)
    }

    fun setAllCompetencies(all: List<CompetencyResultItem>) {
        allCompetenciesAdapter.setItems(all)
    }

    fun hideAgain() {
        buttonAgain.visibility = View.GONE
    }

    fun showAgain() {
        buttonAgain.visibility = View.VISIBLE
    }

    fun hideDetails() {
        buttonDetails.visibility = View.GONE
    }

    fun showDetails() {
        buttonDetails.visibility = View.VISIBLE
    }

    fun hideDescriptionText() {
        description.visibility = View.GONE
    }

    fun showDescriptionText(text: String) {
        description.toMarkDown(text)
        description.visibility = View.VISIBLE
    }

    /**
     * Unlike setPointResult, this also reveals competencyList; hidePassedText hides both views
     * again. For example, percent 75 is formatted into tests_your_result_n_text.
     */
    fun setPercentResult(percent: Int) {
        result.text = context.string(
            R.string.tests_your_result_n_text,
            percent
        )
        result.visibility = View.VISIBLE
        competencyList.visibility = View.VISIBLE
    }

    fun setPointResult(scores: Int) {
        // scores picks the plural form and is also the substituted number, so 1 point and 5 points
        // get different wording.
        result.text = context.quantityString(
            R.plurals.common_point_number_text,
            scores,
            scores
        )
        result.visibility = View.VISIBLE
    }

    fun hidePassedText() {
        result.visibility = View.GONE
        competencyList.visibility = View.GONE
    }

    fun showSendStatistic() {
        refreshLayout.visibility = View.VISIBLE
    }

    fun hideSendStatistic() {
        refreshLayout.visibility = View.GONE
    }

    fun setUserInfo(timerNumber: Int, time: String) {
        // Formats with the default locale; timerNumber 3 and time "12:40" give "#3  12:40", with
        // two spaces.
        userInfo.text = String.format("#%d  %s", timerNumber, time)
    }

    fun showContent() {
        // Reverses the INVISIBLE set at the end of bindView, so the presenter can fill data before
        // anything is shown.
        root.visibility = View.VISIBLE
    }

    override fun getTitle(): String? {
        return titleString
    }

    override fun getMenuResourceId(): Int {
        return R.menu.menu_favorite
    }

    override fun prepareMenu(menu: Menu?) {
        super.prepareMenu(menu)
        // After the item is captured, the presenter is asked to refresh the menu state so the icon
        // matches the current favorite status.
        favoriteMenuItem = menu?.findItem(R.id.favorite)
        presenter.onMenuOptionsUpdate()
    }

    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        if (menuItem.itemId == R.id.favorite) {
            // Haptic feedback fires before the presenter handles the click; the event still goes
            // on to super for every item, so the return value comes from the base class.
            hapticsService.trigger(root)
            presenter.onFavoriteClick()
        }
        return super.onMenuItemSelected(menuItem)
    }

    override fun setTitle(title: String?) {
        // Stored before delegating so getTitle keeps returning the latest title.
        titleString = title
        super.setTitle(title)
    }

    fun showNoAttempts() {
        // Overwrites any count text set earlier by setAttempts.
        attempts.text = context.string(R.string.common_no_attempts_left_text)
    }

    fun showFavoriteAddedMessage() {
        FavoriteAddedSnackBar.invoke(root)
    }

    fun showFavoriteRemovedMessage() {
        FavoriteRemovedSnackBar.invoke(root)
    }

    fun setIsFavoriteActive() {
        // The active icon is a tinted drawable set without invalidating the menu, while the
        // inactive path below also calls invalidateOptionsMenu.
        favoriteMenuItem?.icon = tint(R.drawable.ic_bookmark_active, R.color.favoriteActive)
    }

    fun setIsFavoriteInactive() {
        favoriteMenuItem?.setIcon(R.drawable.ic_bookmark)
        invalidateOptionsMenu()
    }

    fun showSeeAll() {
        buttonSeeAll.visibility = View.VISIBLE
    }

    fun hideSeeAll() {
        buttonSeeAll.visibility = View.GONE
    }

    fun showVideoConferenceRunningWarning() {
        // Shown as a long notification anchored to root, the same way as showNoNetworkToast.
        Notifier.notify(
            root,
            R.string.common_unable_to_open_zoom_meeting_in_progress_toast,
            Notifier.Length.LONG
        )
    }
}
