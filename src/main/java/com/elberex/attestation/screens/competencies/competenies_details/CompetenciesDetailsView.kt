/*
 * Shows the details of a competencies test as a passive view driven by
 * CompetenciesDetailsPresenter. The presenter pushes the name, description, question count, time
 * limit, attempt count, start-button state and favourite state through the setter methods. The
 * view sends start-button and favourite-menu taps back to the presenter. The favourite menu item
 * is cached in prepareMenu, so the favourite icon setters change nothing until the menu has been
 * prepared.
 */
package com.elberex.attestation.screens.competencies.competenies_details

import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import com.elberex.attestation.R
import com.elberex.core.app.BaseApp
import com.elberex.core.screens.details.BaseDetailsView
import com.elberex.core.services.Notifier
import com.elberex.core.services.favorites.FavoriteAddedSnackBar
import com.elberex.core.services.favorites.FavoriteRemovedSnackBar
import com.elberex.core.services.haptics.HapticsService
import com.elberex.core.tint
import com.elberex.core.toMarkDown
import com.elberex.core.view.ElberexButton
import com.elberex.core.view.ElberexProgressButtonView

class CompetenciesDetailsView : BaseDetailsView<CompetenciesDetailsPresenter>() {

    /**
     * Resolved from the application assembly when the view is constructed, not lazily like the
     * widgets below.
     */
    private val hapticsService: HapticsService = BaseApp.getApplication().assembly.getInstance(HapticsService::class.java)

    /**
     * Stays null until prepareMenu finds the favourite item, so the icon setters quietly do
     * nothing before then.
     */
    private var favoriteMenuItem: MenuItem? = null

    /**
     * Each widget is looked up on first access, so none of them may be touched before root holds
     * the inflated layout.
     */
    private val levelName: TextView by lazy { root.findViewById(R.id.level_name) }
    private val buttonDetails: ElberexButton by lazy { root.findViewById(R.id.button_details) }
    private val downloadContent: ElberexProgressButtonView by lazy { root.findViewById(R.id.download_content) }
    private val buttonStart: ElberexButton by lazy { root.findViewById(R.id.button_start) }
    private val title: TextView by lazy { root.findViewById(R.id.title) }
    private val descriptionLayout: View by lazy { root.findViewById(R.id.description_layout) }
    private val descriptionTest: TextView by lazy { root.findViewById(R.id.description_test) }
    private val questionCountView: TextView by lazy { root.findViewById(R.id.question_count) }
    private val time: TextView by lazy { root.findViewById(R.id.time) }
    private val turnCount: TextView by lazy { root.findViewById(R.id.turn_count) }

    override fun getLayoutId(): Int = R.layout.screen_attestation_test_details

    override fun getPlaceHolderLayoutId(): Int = R.layout.screen_details_placeholder

    override fun getTitle(): String = context.getString(R.string.tests_competencies_competencies_test_title_text)

    override fun getMenuResourceId(): Int = R.menu.menu_favorite

    override fun prepareMenu(menu: Menu?) {
        super.prepareMenu(menu)
        favoriteMenuItem = menu?.findItem(R.id.favorite)
    }

    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        if (menuItem.itemId == R.id.favorite) {
            // Haptic feedback fires before the presenter toggles the favourite state; every item,
            // favourite or not, still reaches the base handler below.
            hapticsService.trigger(root)
            presenter.onFavoriteClick()
        }
        return super.onMenuItemSelected(menuItem)
    }

    override fun bindView(view: View) {
        // This screen never shows these three controls, and no method here makes them visible
        // again.
        levelName.visibility = View.GONE
        buttonDetails.visibility = View.GONE
        downloadContent.visibility = View.GONE
        buttonStart.setOnClickListener { presenter.onStartClick() }
    }

    fun setName(name: String) {
        title.text = name
    }

    fun hideDescription() {
        // INVISIBLE keeps the description's space reserved, so the rest of the layout does not
        // shift the way it would with GONE.
        descriptionLayout.visibility = View.INVISIBLE
    }

    fun showDescription(description: String) {
        descriptionLayout.visibility = View.VISIBLE
        descriptionTest.toMarkDown(description)
    }

    fun setQuestionCount(questionCount: Int) {
        // The count is passed twice: once to choose the plural form and once as the format
        // argument, so 1 and 5 get different wording.
        questionCountView.text = context.resources.getQuantityString(
            R.plurals.tests_details_question_count,
            questionCount,
            questionCount
        )
    }

    fun setTimeLimit(timeLimit: Int) {
        time.text = context.resources.getQuantityString(
            R.plurals.tests_details_time_limit_minutes,
            timeLimit,
            timeLimit
        )
    }

    fun setAttemptsCount(currentTurn: Int, turnsCount: Int) {
        // The plural form is chosen by turnsCount, not currentTurn; with currentTurn 2 and
        // turnsCount 5, the form for 5 is used and both numbers are formatted in.
        turnCount.text = context.resources.getQuantityString(
            R.plurals.common_attempt_number_fraction_text,
            turnsCount,
            currentTurn,
            turnsCount
        )
    }

    fun showStartButton() {
        buttonStart.visibility = View.VISIBLE
    }

    fun hideStartButton() {
        buttonStart.visibility = View.GONE
    }

    fun showFavoriteAddedMessage() {
        FavoriteAddedSnackBar(root)
    }

    fun showFavoriteRemovedMessage() {
        FavoriteRemovedSnackBar(root)
    }

    fun setIsFavoriteActive() {
        // The active state uses a tinted bookmark icon.
        favoriteMenuItem?.setIcon(tint(R.drawable.ic_bookmark_active, R.color.favoriteActive))
    }

    fun setIsFavoriteInactive() {
        favoriteMenuItem?.setIcon(R.drawable.ic_bookmark)
        // Asks for the options menu to be redrawn so the reset icon shows.
        invalidateOptionsMenu()
    }

    fun showVideoConferenceRunningWarning() {
        // Shown as a long notification anchored to the screen's root.
        Notifier.notify(root, R.string.common_unable_to_open_zoom_meeting_in_progress_toast, Notifier.Length.LONG)
    }
}
