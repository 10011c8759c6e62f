/*
 * Builds a two-page profile screen: a progress page, plus a data page whose layout and adapter
 * depend on moduleKey. It also wires tab headers, pull-to-refresh, the rating or materials
 * summary, the user header and several dialogs. The presenter pushes data in through the show and
 * set methods, and user taps go back to it through the adapters, click listeners and dialog
 * buttons. Three fields decide what is shown: selectedPosition picks which placeholder to show,
 * and isHorizontalSwipeEnabled and appBarVerticalOffset together decide whether refresh is
 * enabled. bindView must run before any other method, because the lateinit views and profileData
 * are assigned only there.
 */
package com.elberex.core.screens.profile

import android.app.Dialog
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.elberex.commonresources.data.api.ApiFile
import com.elberex.commonresources.data.api.Image
import com.elberex.core.R
import com.elberex.core.bind
import com.elberex.core.modeCenter
import com.elberex.core.quantityString
import com.elberex.core.string
import com.elberex.core.data.ProfileKeys
import com.elberex.core.data.Reward
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.dialogs.NetworkDialogWrapper
import com.elberex.core.screens.profile.dataMain.ProfileMainDataAdapter
import com.elberex.core.screens.profile.dataMyTeam.ProfileMyTeamDataAdapter
import com.elberex.core.screens.profile.progress.ProfileProgressAdapter
import com.elberex.core.screens.rewards_cmn.RewardDetailsAlert
import com.elberex.core.services.Notifier
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.core.utils.DeepLinkHandler
import com.elberex.core.view.HorizontalScrollListener
import com.elberex.core.view.image.ElberexImageView
import com.elberex.core.view.image.ErrorDesc
import com.elberex.core.view.results_widget.Widget
import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.screens.routing.RouterWrapper
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.tabs.TabLayout
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout

/**
 * moduleKey is compared against exactly "MODULE_KEY_MY_TEAM" and "MODULE_KEY_PROFILE" throughout;
 * bindView assigns profileData only for those two values.
 */
abstract class BaseProfileMainAndroidView<ROUTER : RouterWrapper,
        INTERACTOR : BaseProfileMainInteractor,
        ARGUMENTS : ProfileMainArguments,
        VIEW : BaseProfileMainAndroidView<ROUTER, INTERACTOR, ARGUMENTS, VIEW, PRESENTER>,
        PRESENTER : BaseProfileMainPresenter<ROUTER, INTERACTOR, ARGUMENTS, PRESENTER, VIEW>>(
    private val moduleKey: String,
    private val networkDialogWrapper: NetworkDialogWrapper,
    protected val deepLinkHandler: DeepLinkHandler,
    protected val timeHandler: ElberexTimeHandler,
    private val profileKeys: ProfileKeys,
    @IsTablet protected val isTablet: Boolean,
    private val configurationManager: ConfigurationManager
) : AndroidView<PRESENTER>(), HorizontalScrollListener.ScrollEventListener {

    /**
     * Index of the current pager page, updated by onPageSelected; it starts at 0, the progress
     * page, and showPlaceholder reads it.
     */
    private var selectedPosition = 0
    private var profilePager: ProfilePager? = null

    /**
     * The adapter is created on first access, which happens in bindView, not at construction time.
     */
    protected val profileProgressAdapter by lazy {
        ProfileProgressAdapter(presenter, this, isTablet)
    }

    /**
     * minSectionCount is read once, on first access, so later configuration changes do not reach
     * this adapter.
     */
    private val profileMyTeamDataAdapter by lazy {
        ProfileMyTeamDataAdapter(
            presenter,
            profileKeys,
            configurationManager.configuration.minSectionCount
        )
    }

    private val profileMainDataAdapter by lazy {
        ProfileMainDataAdapter(presenter)
    }

    /**
     * Custom tab header views in page order, 0 for progress and 1 for data; changeIsNew looks them
     * up by position.
     */
    private val tabs = ArrayList<View>()
    protected var menuMessagesDrawable: Drawable? = null

    private val profilePagerView: ViewPager by bind(R.id.profile_pager)
    protected val refreshLayout: SwipyRefreshLayout by bind(R.id.swipe_layout)
    private val profileTabs: TabLayout by bind(R.id.profile_tabs)
    private val profileRoot: CoordinatorLayout by bind(R.id.profile_root)
    private val tabsView: TabLayout by bind(R.id.tabs)

    private lateinit var inRaiting: View
    private lateinit var ratingPoints: View
    private lateinit var progressPlaceHolder: View
    private lateinit var dataPlaceHolder: View
    private var alertDialog: AlertDialog? = null
    private var qualityChooseDialog: Dialog? = null

    /**
     * True while the pager is being dragged or settling, or whenever isSwipeEnabled returns false;
     * while it is true, refresh stays disabled.
     */
    private var isHorizontalSwipeEnabled = false
    /**
     * Last offset reported by the app bar: 0 when it is fully expanded and negative as it
     * collapses; onFinishScroll reuses it.
     */
    private var appBarVerticalOffset = 0

    private lateinit var profileData: View

    private lateinit var userPlace: TextView
    private lateinit var userPlaceText: TextView
    private lateinit var userPoints: TextView
    private lateinit var userPointsText: TextView

    private val progressLayoutManager by lazy {
        LinearLayoutManager(activity)
    }

    override fun getLayoutId() = R.layout.screen_profile_main

    override fun bindView(view: View) {
        // Pages are inflated with attachToRoot false so they get layout params from container, but
        // ProfilePager is left to add them.
        val inflater = LayoutInflater.from(container.context)

        val progressProfile =
            inflater.inflate(R.layout.profile_progress, container, false)

        isHorizontalSwipeEnabled = !isSwipeEnabled()

        // My-team reuses the progress layout for its data page, so its list is later found by
        // profile_progress_list rather than profile_data_list.
        if (moduleKey == "MODULE_KEY_MY_TEAM") {
            profileData =
                inflater.inflate(R.layout.profile_progress, container, false)
        }

        if (moduleKey == "MODULE_KEY_PROFILE") {
            profileData =
                inflater.inflate(R.layout.profile_data, container, false)
        }

        // Page order here fixes the indices in the companion constants: progress at 0, data at 1.
        profilePager = ProfilePager(
            arrayOf(
                progressProfile,
                profileData
            )
        )
        profilePagerView.adapter = profilePager

        // Maps pager scroll state to the ScrollEventListener callbacks: any non-idle state
        // disables refresh, and idle restores the normal rule.
        profilePagerView.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {}

            override fun onPageSelected(p0: Int) {}

            override fun onPageScrollStateChanged(state: Int) {
                if (state == ViewPager.SCROLL_STATE_IDLE) onFinishScroll() else onStartScrolling()
            }
        })

        // Tabs are created from the pager adapter here, so the getTabAt calls below find them only
        // because this runs first.
        profileTabs.setupWithViewPager(profilePagerView)

        view.findViewById<AppBarLayout>(R.id.user_app_bar)
            .addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
                appBarVerticalOffset = verticalOffset
                // Refresh is allowed only when no horizontal swipe is active and the app bar is
                // fully expanded; for example, offset -120 disables it, while offset 0 with
                // isSwipeEnabled true enables it.
                refreshLayout.isEnabled = !isHorizontalSwipeEnabled && (verticalOffset == 0)
            })

        refreshLayout.setColorSchemeResources(R.color.refresh_color)
        // The refresh indicator stays on until hideRefreshing is called.
        refreshLayout.setOnRefreshListener { _ ->
            presenter.refresh()
        }

        profileTabs.modeCenter()

        val progressTab = LayoutInflater.from(root.context)
            .inflate(R.layout.tab_custom_view_main_screen, profileTabs, false)
        progressTab.findViewById<AppCompatTextView>(R.id.tab_title).text =
            context.resources.getText(R.string.profile_progress_text)
        // The header is also kept in tabs, so changeIsNew can reach it; getTabAt returns null if
        // the pager has fewer pages, and then the header is never attached.
        tabs.add(0, progressTab)
        profileTabs.getTabAt(0)?.customView = tabs[0]

        val dataTab = LayoutInflater.from(root.context)
            .inflate(R.layout.tab_custom_view_main_screen, profileTabs, false)
        dataTab.findViewById<AppCompatTextView>(R.id.tab_title).text =
            context.resources.getText(R.string.profile_data_tab)
        tabs.add(1, dataTab)
        profileTabs.getTabAt(1)?.customView = tabs[1]

        // Records the new page and, while the content is hidden, swaps to the placeholder that
        // matches that page.
        profilePagerView.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            override fun onPageSelected(position: Int) {
                selectedPosition = position

                if (profileRoot.visibility == View.GONE) showPlaceholder()
            }

            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }
        })

        val recyclerView = progressProfile
            .findViewById<RecyclerView>(R.id.profile_progress_list)
            .apply {
                // With no item animator, the full notifyDataSetChanged calls in showProgress and
                // notifyDataSetChanged apply without change animations.
                itemAnimator = null
                layoutManager = progressLayoutManager
                adapter = profileProgressAdapter
            }

        if (moduleKey == "MODULE_KEY_MY_TEAM") {
            profileData.findViewById<RecyclerView>(R.id.profile_progress_list).apply {
                layoutManager = LinearLayoutManager(activity)
                adapter = profileMyTeamDataAdapter
            }
        }


        if (moduleKey == "MODULE_KEY_PROFILE") {
            profileData.findViewById<RecyclerView>(R.id.profile_data_list).apply {
                layoutManager = LinearLayoutManager(activity)
                adapter = profileMainDataAdapter
            }
        }

        // Gives the avatar a fallback icon to show when its image fails.
        root.findViewById<ElberexImageView>(R.id.user_avatar).setErrorDesc(
            ErrorDesc(icon = R.drawable.ic_avatar))

        userPlace = root.findViewById(R.id.user_place)
        userPlaceText = root.findViewById(R.id.user_place_text)
        userPoints = root.findViewById(R.id.user_points)
        userPointsText = root.findViewById(R.id.user_points_text)
        inRaiting = root.findViewById(R.id.in_rating)
        ratingPoints = root.findViewById(R.id.rating_points)
        progressPlaceHolder = root.findViewById(R.id.progress_placeholder)
        dataPlaceHolder = root.findViewById(R.id.data_placeholder)
    }

    /**
     * Hides all profile content and shows one placeholder: position 0 shows the progress
     * placeholder, and any other position shows the data placeholder.
     */
    open fun showPlaceholder() {
        profileRoot.visibility = View.GONE

        if (selectedPosition == profileProgressTabPosition) {
            progressPlaceHolder.visibility = View.VISIBLE
            dataPlaceHolder.visibility = View.GONE
        } else {
            progressPlaceHolder.visibility = View.GONE
            dataPlaceHolder.visibility = View.VISIBLE
        }
    }

    /**
     * Fades the content in only if it was hidden, so repeated calls don't replay the animation;
     * both placeholders are hidden in every case.
     */
    open fun hidePlaceholder() {
        if (profileRoot.visibility == View.GONE) {
            fadeIn(profileRoot)
        }

        progressPlaceHolder.visibility = View.GONE
        dataPlaceHolder.visibility = View.GONE
    }

    /**
     * tabId is a page index as in the companion constants; ViewPager clamps values outside 0 until
     * the page count.
     */
    fun showCurrentPage(tabId: Int) {
        profilePagerView.currentItem = tabId
    }


    /**
     * The presenter must implement WidgetClick or each click throws ClassCastException; the place
     * row sends no org unit, the points row sends orgUnitId.
     */
    fun showRating(orgUnitId: Int, place: Int, points: Int) {
        userPlace.text = string(activity, R.string.common_rating_place_text, place)
        userPlaceText.text = string(context, R.string.common_rating_in_rating_text)
        userPoints.text = points.toString()
        // points is passed both as the count that picks the plural form and as the format
        // argument.
        userPointsText.text = quantityString(
            context,
            R.plurals.common_point_without_number_text,
            points,
            points
        )
        inRaiting.setOnClickListener { _ ->
            (presenter as WidgetClick)
                .onWidgetClick("rating", null, null)
        }
        ratingPoints.setOnClickListener { _ ->
            (presenter as WidgetClick)
                .onWidgetClick("rating", orgUnitId, null)
        }
        inRaiting.visibility = View.VISIBLE
        ratingPoints.visibility = View.VISIBLE
    }

    /**
     * For percent 75, userPlace shows "75%". Listeners are set only for the owner profile;
     * otherwise any set by an earlier call stay in place.
     */
    fun showMaterials(percent: Int, countMaterials: Int, isOwnerProfile: Boolean = false) {
        userPlace.text = String.format("%d%%", percent)
        userPlaceText.text = string(context, R.string.dashboard_completed_text)
        userPoints.text = countMaterials.toString()
        userPointsText.text =
            quantityString(
                context,
                R.plurals.common_materials_plural_text,
                countMaterials,
                countMaterials
            )
        if (isOwnerProfile) {
            inRaiting.setOnClickListener { _ ->
                (presenter as WidgetClick)
                    .onWidgetClick("results", null, null)
            }
            ratingPoints.setOnClickListener { _ ->
                (presenter as WidgetClick)
                    .onWidgetClick("results", null, null)
            }
        }
        inRaiting.visibility = View.VISIBLE
        ratingPoints.visibility = View.VISIBLE
    }

    /**
     * Shows dashes in both rows and removes their click listeners, so the empty state leads
     * nowhere.
     */
    fun showEmptyRating() {
        userPlace.text = "-"
        userPlaceText.text = ""
        userPoints.text = "-"
        userPointsText.text = ""
        inRaiting.setOnClickListener(null)
        ratingPoints.setOnClickListener(null)
        inRaiting.visibility = View.VISIBLE
        ratingPoints.visibility = View.VISIBLE
    }

    fun hideRating() {
        inRaiting.visibility = View.GONE
        ratingPoints.visibility = View.GONE
    }

    /**
     * Routes the widgets to whichever data adapter bindView attached for this moduleKey; for any
     * other key nothing happens.
     */
    fun showProfileData(data: List<Widget>) {
        if (moduleKey == "MODULE_KEY_MY_TEAM") {
            profileMyTeamDataAdapter.items = data
        }

        if (moduleKey == "MODULE_KEY_PROFILE") {
            profileMainDataAdapter.items = data
        }
    }

    /**
     * listener runs when the wrapper calls back; both callback arguments are ignored.
     */
    fun downloadDialog(listener: () -> Unit) {
        networkDialogWrapper.showNetworkDialog(
            context,
            R.string.profile_dialog_network_limited_message
        ) { _, _ -> listener.invoke() }
    }

    fun showToastErrorOffline() {
        Notifier.notify(
            root,
            R.string.common_internet_connect_error_alert_text,
            Notifier.Length.LONG
        )
    }

    /**
     * Shared by the three validation dialogs, so a new one opens only when none is showing; with
     * no dialog yet it reads false.
     */
    private val isDialogShowing: Boolean get() = alertDialog?.isShowing ?: false

    /**
     * The OK button has no listener, so it only closes the dialog.
     */
    fun showEmptyEmailDialog() {
        if (!isDialogShowing) {
            alertDialog =
                MaterialAlertDialogBuilder(context)
                    .setTitle(R.string.profile_dialog_validate_title)
                    .setMessage(R.string.profile_dialog_change_email_body)
                    .setPositiveButton(android.R.string.ok, null)
                    .show()
        }
    }

    fun showEmptyPhoneDialog() {
        if (!isDialogShowing) {
            alertDialog =
                MaterialAlertDialogBuilder(context)
                    .setTitle(R.string.profile_dialog_validate_title)
                    .setMessage(R.string.profile_dialog_change_phone_body)
                    .setPositiveButton(android.R.string.ok, null)
                    .show()
        }
    }

    fun showDialogChangeInfo() {
        if (!isDialogShowing) {
            alertDialog =
                MaterialAlertDialogBuilder(context)
                    .setTitle(R.string.profile_dialog_validate_title)
                    .setMessage(R.string.profile_dialog_change_info_body)
                    .setPositiveButton(android.R.string.ok, null)
                    .show()
        }
    }

    /**
     * The error itself is not inspected; every failure shows the same connection message as
     * showToastErrorOffline.
     */
    fun showError(error: Throwable) {
        Notifier.notify(
            root,
            R.string.common_internet_connect_error_alert_text,
            Notifier.Length.LONG
        )
    }

    /**
     * Replaces the adapter contents with a sorted copy of list and then redraws all rows; an empty
     * list clears the page.
     */
    fun showProgress(list: List<Widget>) {
        profileProgressAdapter.items.clear()
        profileProgressAdapter.items.addAll(
            list.sortedWith(BaseProfileMainAndroidViewShowProgressInlinedSortedByClosure()).toTypedArray()
        )
        profileProgressAdapter.notifyDataSetChanged()
    }

    fun notifyDataSetChanged() {
        profileProgressAdapter.notifyDataSetChanged()
    }

    /**
     * Last name comes first: first "A" and last "B" give "B A".
     */
    fun setUserName(firstName: String, lastName: String) {
        root.findViewById<TextView>(R.id.user_name).text =
            String.format("%s %s", lastName, firstName)
    }

    fun setUserAvatar(avatar: ApiFile?) {
        root.findViewById<ElberexImageView>(R.id.user_avatar)
            .setImage(Image(avatar))
    }

    open fun showRewardDetails(reward: Reward) {
        RewardDetailsAlert(context, timeHandler, deepLinkHandler).show(reward)
    }

    /**
     * This dialog is not stored in alertDialog, so isDialogShowing does not guard it; Call hides
     * the keyboard before handing the number to the presenter.
     */
    fun showPhoneDialog(phone: String) {
        MaterialAlertDialogBuilder(context)
            .setMessage(phone)
            .setPositiveButton(R.string.common_call_button) { _, _ ->
                hideKeyboard()
                presenter.onPhoneDialogClick(phone)
            }
            .setNegativeButton(R.string.common_cancel_btn, null)
            .show()
    }

    /**
     * Same effect as showCurrentPage: value is a page index and is clamped by ViewPager.
     */
    fun showTab(value: Int) {
        profilePagerView.currentItem = value
    }

    /**
     * Positions beyond the tabs list are ignored. INVISIBLE rather than GONE keeps the icon's
     * space, so the tab title does not shift.
     */
    fun changeIsNew(position: Int, isNewCount: Int) {
        if (position < tabs.size) {
            val newIcon = tabs[position].findViewById<AppCompatImageView>(R.id.tab_is_new)
            newIcon.visibility = if (isNewCount > 0) {
                View.VISIBLE
            } else {
                View.INVISIBLE
            }
        }
    }


    fun hideRefreshing() {
        refreshLayout.isRefreshing = false
    }

    /**
     * Fires when the pager leaves idle; the flag blocks the app-bar listener from re-enabling
     * refresh mid-swipe.
     */
    override fun onStartScrolling() {
        refreshLayout.isEnabled = false
        isHorizontalSwipeEnabled = true
    }

    override fun onFinishScroll() {
        // Restores the flag from isSwipeEnabled and re-applies the same rule as the app-bar
        // listener, using the last known offset.
        isHorizontalSwipeEnabled = !isSwipeEnabled()
        refreshLayout.isEnabled = !isHorizontalSwipeEnabled && (appBarVerticalOffset == 0)
    }

    /**
     * The default of false makes isHorizontalSwipeEnabled true permanently, so refresh never
     * enables; subclasses return true to allow pull-to-refresh.
     */
    open fun isSwipeEnabled() = false

    /**
     * These indices must match the page order passed to ProfilePager in bindView.
     */
    companion object {
        const val profileProgressTabPosition = 0
        const val profileDataTabPosition = 1
    }

}
