/*
 * Drives the employee details screen. It switches between a loading placeholder, the main content
 * and an empty state, and controls a floating action button and a last-active hint. It also
 * handles a favourite menu item and a filter badge, and sends menu, FAB and reward taps to the
 * presenter. Menu-related state is kept in fields so calls made before or after prepareMenu still
 * apply: the favourite item's visibility carries over to a rebuilt menu, and the filter flag is
 * re-applied to the badge each time. showOnGroupClickDialog shows a bottom sheet rendering a one-
 * or two-part group path with colour spans.
 */
package com.elberex.myteam.screens.employee_details

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.elberex.core.app.BaseApp
import com.elberex.core.bind
import com.elberex.core.data.ProfileKeys
import com.elberex.core.data.Reward
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.dialogs.NetworkDialogWrapper
import com.elberex.core.screens.profile.BaseProfileMainAndroidView
import com.elberex.core.services.Notifier
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.favorites.FavoriteAddedSnackBar
import com.elberex.core.services.favorites.FavoriteRemovedSnackBar
import com.elberex.core.services.haptics.HapticsService
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.core.string
import com.elberex.core.tint
import com.elberex.core.utils.DeepLinkHandler
import com.elberex.myteam.MyTeamAndroidRouter
import com.elberex.myteam.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.floatingactionbutton.FloatingActionButton
import javax.inject.Inject

class EmployeeDetailsView @Inject constructor(
    networkDialogWrapper: NetworkDialogWrapper,
    deepLinkHandler: DeepLinkHandler,
    timeHandler: ElberexTimeHandler,
    profileKeys: ProfileKeys,
    @IsTablet isTablet: Boolean,
    configurationManager: ConfigurationManager
) : BaseProfileMainAndroidView<MyTeamAndroidRouter, MyTeamMainInteractor,
    EmployeeDetailsArgument,
    EmployeeDetailsView,
    EmployeeDetailsPresenter>(
    "MODULE_KEY_MY_TEAM",
    networkDialogWrapper,
    deepLinkHandler,
    timeHandler,
    profileKeys,
    isTablet,
    configurationManager
) {
    /**
     * The FAB; bindView routes its tap to presenter.onFabClick, and showFab keeps it hidden while
     * the empty state is visible.
     */
    private val actions by bind<FloatingActionButton>(R.id.actions)
    private val employeePlaceholder by bind<View>(R.id.employee_placeholder)
    private val screenEmployeeDetailsNew by bind<View>(R.id.screen_employee_details_new)
    private val container by bind<View>(R.id.container)
    private val emptyEmployee by bind<View>(R.id.empty_employee)
    /**
     * Fetched from the application assembly when the view is constructed rather than passed to the
     * constructor; used only for the haptic after a favourite tap.
     */
    private val hapticsService: HapticsService = BaseApp.getApplication().assembly.getInstance(
        HapticsService::class.java)
    /**
     * Stored so invalidateFilterState can re-apply the badge whenever prepareMenu receives a new
     * menu; the default false keeps the badge hidden.
     */
    private var isFilterActive = false
    /**
     * Last menu given to prepareMenu; while null, invalidateFilterState has nothing to update.
     */
    private var menu: Menu? = null

    override fun isSwipeEnabled(): Boolean = true

    /**
     * Assigned in bindView, so setLastActive and hideLastActive throw if called before it.
     */
    private lateinit var hint: TextView
    /**
     * Null before prepareMenu or when the menu lacks myteam_favorite; every favourite setter is
     * then ignored.
     */
    private var favoriteMenuItem: MenuItem? = null

    override fun getMenuResourceId(): Int = R.menu.menu_employee_details

    override fun prepareMenu(menu: Menu) {
        // The old item's visibility is read before it is replaced, so an earlier showFavoriteBar
        // or hideFavoriteBar survives a menu rebuild; with no previous item the new one starts
        // hidden.
        val isVisible = this.favoriteMenuItem?.isVisible ?: false
        this.favoriteMenuItem = menu.findItem(R.id.myteam_favorite)?.also { item ->
            item.isVisible = isVisible
        }
        this.menu = menu

        // The filter item uses a custom action view that takes the tap itself, so its click is
        // sent back through onMenuItemSelected.
        menu.findItem(R.id.filter)?.let { filterMenuItem ->
            filterMenuItem.actionView?.setOnClickListener {
                onMenuItemSelected(filterMenuItem)
            }
        }
        invalidateFilterState()
    }

    override fun getTitle(): String = context.getString(R.string.myteam_user_trainings_title)

    override fun getLayoutId() = R.layout.screen_employee_user_profile

    /**
     * Dispatches on item id; for every id, including unknown ones, the base implementation still
     * runs and its result is returned.
     */
    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            R.id.myteam_favorite -> {
                presenter.onFavoriteClick()
                hapticsService.trigger(root)
            }
            R.id.filter -> presenter.onFilterClick()
        }
        return super.onMenuItemSelected(menuItem)
    }

    override fun bindView(view: View) {
        super.bindView(view)
        this.hint = view.findViewById(R.id.hint)
        this.actions.setOnClickListener {
            this.presenter.onFabClick()
        }
    }

    /**
     * The placeholder and screenEmployeeDetailsNew are shown as alternatives: one is VISIBLE while
     * the other is GONE.
     */
    override fun showPlaceholder() {
        employeePlaceholder.visibility = View.VISIBLE
        screenEmployeeDetailsNew.visibility = View.GONE
    }

    override fun hidePlaceholder() {
        employeePlaceholder.visibility = View.GONE
        screenEmployeeDetailsNew.visibility = View.VISIBLE
    }

    override fun showRewardDetails(reward: Reward) {
        presenter.showRewardDetails(reward)
    }

    fun showConnectionError() {
        Notifier.notify(
            root,
            R.string.common_internet_connect_error_alert_text,
            Notifier.Length.LONG
        )
    }

    /**
     * Also calls hidePlaceholder, so a placeholder left by fadeInProgress does not remain visible
     * over the empty state.
     */
    fun showEmptyView() {
        container.visibility = View.GONE
        emptyEmployee.visibility = View.VISIBLE
        hidePlaceholder()
    }

    /**
     * Leaves the FAB untouched; showFab must be called again if it should reappear.
     */
    fun hideEmptyView() {
        container.visibility = View.VISIBLE
        emptyEmployee.visibility = View.GONE
    }

    fun hideFab() {
        actions.hide()
    }

    fun showFab() {
        // The guard keeps the FAB hidden while the empty state is showing.
        if (emptyEmployee.visibility != View.VISIBLE) actions.show()
    }

    /**
     * Progress is represented by the placeholder itself, so this is the same as showPlaceholder.
     */
    override fun fadeInProgress() {
        showPlaceholder()
    }

    override fun fadeOutProgress() {
        hidePlaceholder()
    }

    fun setLastActive(lastOnline: Long) {
        hint.visibility = View.VISIBLE
        // Fills the resource template with two arguments, in order: the date and then the time,
        // both formatted from the same lastOnline value.
        val text = String.format(
            context.string(R.string.common_last_active_s_at_s_text),
            timeHandler.getFormattedDate(lastOnline),
            timeHandler.getFormattedTime(lastOnline)
        )
        hint.text = text
        hint.visibility = View.VISIBLE
    }

    fun hideLastActive() {
        hint.visibility = View.GONE
    }

    fun showFavoriteAddedMessage() {
        FavoriteAddedSnackBar(root)
    }

    fun showFavoriteRemovedMessage() {
        FavoriteRemovedSnackBar(root)
    }

    fun setIsFavoriteActive() {
        // The tinted icon replaces the current one directly on the stored item.
        favoriteMenuItem?.icon = tint(R.drawable.ic_bookmark_active, R.color.favoriteActive)
    }

    fun setIsFavoriteInactive() {
        favoriteMenuItem?.setIcon(R.drawable.ic_bookmark)
        // Also invalidates the activity's options menu; if activity is null, only the icon
        // changes.
        activity?.invalidateOptionsMenu()
    }

    fun hideFavoriteBar() {
        favoriteMenuItem?.isVisible = false
    }

    fun showFavoriteBar() {
        favoriteMenuItem?.isVisible = true
    }

    /**
     * An empty path.second selects the one-part rendering: path.first alone, coloured entirely in
     * secondary. Otherwise each '/' in path.first is drawn in blackTransparent50, followed by
     * path.second in secondary. For example, ("A/B/", "C") dims indices 1 and 3 and colours "C".
     */
    fun showOnGroupClickDialog(path: Pair<String, String>) {
        val dialog = BottomSheetDialog(context, com.elberex.core.R.style.BottomSheetDialogRound)
        val layoutInflater = LayoutInflater.from(context)
        // Inflated with root as the parent for layout params but not attached; setContentView
        // below attaches it to the dialog.
        val view = layoutInflater.inflate(
            R.layout.dialog_group_path, root as ViewGroup, false
        )
        val closeBtn = view.findViewById<View>(R.id.close_btn)
        val noGroups = path.second.isEmpty()
        val pathTextView = view.findViewById<TextView>(R.id.path)
        val spannableStringPath1 = SpannableString(path.first)
        val spannableStringPath2 = SpannableString(path.second)
        if (noGroups) {
            val redSpan =
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        context,
                        com.elberex.learning_programs.R.color.secondary
                    )
                )
            spannableStringPath1.setSpan(
                redSpan,
                0,
                spannableStringPath1.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            pathTextView.append(spannableStringPath1)
        } else {
            // dim every '/' separator of the parent path
            for (i in 0 until spannableStringPath1.length) {
                // Indexing path.first is valid because spannableStringPath1 was built from it and
                // has the same length.
                val isSlash = path.first[i] == '/'
                if (isSlash) {
                    val graySpan =
                        ForegroundColorSpan(
                            ContextCompat.getColor(
                                context,
                                com.elberex.learning_programs.R.color.blackTransparent50
                            )
                        )
                    // Covers just the one character at index i (range i to i + 1).
                    spannableStringPath1.setSpan(
                        graySpan,
                        i,
                        i + 1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }

            val redSpan =
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        context,
                        com.elberex.learning_programs.R.color.secondary
                    )
                )
            // path.second.length equals spannableStringPath2.length, so the whole second part is
            // coloured.
            spannableStringPath2.setSpan(
                redSpan,
                0,
                path.second.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // The second part is appended straight after the first; no separator is added here.
            pathTextView.append(spannableStringPath1)
            pathTextView.append(spannableStringPath2)
        }

        dialog.setContentView(view)
        // view.parent is the sheet container only after setContentView, so this lookup must follow
        // that call.
        val bottomsheetBehavior = BottomSheetBehavior.from(view.parent as View)
        dialog.setOnShowListener {
            // view.height is known only after layout, so peekHeight is set on show, letting the
            // sheet open at the content's full height.
            bottomsheetBehavior.peekHeight = view.height
        }
        closeBtn?.setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()

        // Applied after show(); tablets get a window the width of tablet_small_dialog_width
        // (truncated to whole pixels) and full height.
        if (isTablet) {
            dialog.window?.setLayout(
                dialog.context.resources.getDimension(com.elberex.core.R.dimen.tablet_small_dialog_width).toInt(),
                WindowManager.LayoutParams.MATCH_PARENT
            )
        }
    }

    fun setFilterActive() {
        this.isFilterActive = true
        this.invalidateFilterState()
    }

    fun setFilterNormal() {
        this.isFilterActive = false
        this.invalidateFilterState()
    }

    /**
     * Finds the is_new badge inside the filter action view. If the menu, item, action view or
     * badge is missing, nothing happens; prepareMenu calls this again once a menu exists.
     */
    private fun invalidateFilterState() {
        val isNew = menu
            ?.findItem(R.id.filter)
            ?.actionView
            ?.findViewById<View>(R.id.is_new)

        if (isFilterActive) {
            isNew?.visibility = View.VISIBLE
        } else {
            isNew?.visibility = View.GONE
        }
    }
}
