/*
 * Shows a learning program's details screen: a collapsing header with progress, score and status
 * badges, a list of the program's materials, a download indicator, and two bottom sheets, one for
 * rating the program and one asking whether the user likes the app. User actions go one way, to
 * the presenter, and the presenter drives the screen back through the many show and hide methods
 * here. Dialogs and toasts for downloads, network and files are handed off to providers taken from
 * the application's assembly. bindView must run first: it wires the header, list, sheets and
 * toolbar menu. It also fills favoriteItem and shareItem, which the app bar offset listener reads
 * afterwards.
 */
package com.elberex.learningprograms.screens.details

import android.app.Dialog
import android.content.res.Configuration
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RatingBar
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.elberex.commonresources.data.StatusMaterial
import com.elberex.commonresources.data.api.Image
import com.elberex.commonresources.views.DownloadProgressView
import com.elberex.commonresources.views.ElberexImageComponentView
import com.elberex.commonresources.views.StatusTextView
import com.elberex.core.bind
import com.elberex.core.gone
import com.elberex.core.snackBar
import com.elberex.core.string
import com.elberex.core.tint
import com.elberex.core.toHtml
import com.elberex.core.visible
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.dialogs.ConnectionStabilityWarningDialog
import com.elberex.core.dialogs.MaterialDownloadDialogProvider
import com.elberex.core.dialogs.NetworkDialogWrapper
import com.elberex.core.dialogs.TestDialogBuilder
import com.elberex.core.providers.MaterialDownloadToastProvider
import com.elberex.core.screens.details.BaseDetailsView
import com.elberex.core.services.FileOpenProvider
import com.elberex.core.services.Notifier
import com.elberex.core.services.QualityDownloadable
import com.elberex.core.services.favorites.FavoriteAddedSnackBar
import com.elberex.core.services.favorites.FavoriteRemovedSnackBar
import com.elberex.core.services.haptics.HapticsService
import com.elberex.core.utils.FileSizeUtils
import com.elberex.core.utils.LearningProgramsDownloadStringProvider
import com.elberex.core.utils.MenuUtils
import com.elberex.core.view.ElberexButtonView
import com.elberex.core.view.ElberexToolbar
import com.elberex.core.view.SuccessIndicatorComponentView
import com.elberex.core.view.adapters.materials.LearningProgramMaterialsAdapter
import com.elberex.downloadable.Downloadable
import com.elberex.learning_programs.R
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar

import java.io.File
import kotlin.math.abs
import kotlin.math.min

/**
 * Has no state of its own besides view references, the last collapsed toolbar height, the two
 * sheet behaviors and at most one stored notification dialog. Every decision about what to show is
 * made by the presenter.
 */
class LearningProgramDetailsView : BaseDetailsView<LearningProgramDetailsPresenter>() {

    //    adapter
    private val recyclerView: RecyclerView by bind(R.id.list)
    /**
     * Read once in prepareHeader from the toolbar's height. It is subtracted from the app bar's
     * scroll range to get the distance over which the header counts as collapsing.
     */
    private var collapsedHeight = 0
    /**
     * Holds the single dialog opened through showDialog. A new dialog cancels the previous one,
     * and hideNodeCompletedDialog cancels it too.
     */
    private var dialog: Dialog? = null


    //    header
    private val programProgressBar: ProgressBar by bind(R.id.progress_program_learning)
    private val pointsLabel: TextView by bind(R.id.points)
    private val percentLabel: TextView by bind(R.id.percent)
    private val descriptionPercentLabel: TextView by bind(R.id.description_percent)
    private val successBadge: SuccessIndicatorComponentView by bind(R.id.success_indicator)
    private val downloadContainer: View by bind(R.id.download_container)
    private val downloadProgressView: DownloadProgressView by bind(R.id.download_progress)
    private val ratingBar: RatingBar by bind(R.id.rating_bar)
    /**
     * Looked up from root on first access, unlike the bind delegates. bindView casts it to
     * CardView so it can serve as a bottom sheet.
     */
    private val ratingBarContainer: View by lazy { root.findViewById(R.id.rating_bar_container) }
    private val likeUsContainer: View by lazy { root.findViewById(R.id.like_us_container) }
    private val isRating: AppCompatImageView by bind(R.id.is_rating)
    private val likeUsTitle: TextView by lazy { root.findViewById(R.id.rateAppTitle) }
    private val likeUsPositiveBtn: ElberexButtonView by lazy { root.findViewById(R.id.btn_position) }
    private val likeUsNegativeBtn: ElberexButtonView by lazy { root.findViewById(R.id.btn_negative) }

    /**
     * Lazy, so the adapter and its reference to the presenter are only created when bindView first
     * attaches it to the list. Row clicks go straight to the presenter.
     */
    private val adapter: LearningProgramMaterialsAdapter by lazy {
        LearningProgramMaterialsAdapter(
            clickListener = presenter,
        )
    }

    /**
     * Valid only after bindView has inflated menu_share_favorite into the toolbar. Touching it
     * earlier would make findItem return null into a non-null MenuItem.
     */
    private val menuFavoriteItem: MenuItem by lazy { toolbar.menu.findItem(R.id.favorite) }
    private val menuShareLinkItem: MenuItem by lazy { toolbar.menu.findItem(R.id.share) }

    /**
     * Null until bindView attaches the behaviors. The show and hide methods use safe calls, so
     * before that they only post or cancel runnables.
     */
    private var ratingSheetBehavior: BottomSheetBehavior<CardView>? = null
    private var likeUsSheetBehavior: BottomSheetBehavior<CardView>? = null


    private val appBar: AppBarLayout by bind(R.id.appBar)
    private val toolbar: ElberexToolbar by bind(R.id.toolbar)
    private val toolbarNavigationContainer: View by bind(R.id.ic_back_container)
    private val toolbarFavoriteContainer: View by bind(R.id.ic_favorite_container)
    private val toolbarShareContainer: View by bind(R.id.share_container)
    private val separatorCollapsed: View by bind(R.id.separator_collapsed)
    private val titleView: TextView by bind(R.id.title)
    private val takeToDate: StatusTextView by bind(R.id.take_to_date)
    private val moreAbout: TextView by bind(R.id.more_about)
    private val flags: LinearLayout by bind(R.id.flags)
    private val imageView: ElberexImageComponentView by bind(R.id.image)
    private val isOffline: AppCompatImageView by bind(R.id.is_offline)
    private val isNecessarity: AppCompatImageView by bind(R.id.is_necessarity)
    private val favoriteLp: ImageView by bind(R.id.favorite_lp)
    private val commentsView: View by bind(R.id.comment_container)
    private val commentsBadge: StatusTextView by bind(R.id.comment_badge)
    /**
     * These collaborators are pulled from the application assembly when the view object is
     * constructed, not when it is bound.
     */
    private val hapticsService = BaseApp.getApplication().assembly.getInstance(HapticsService::class.java)
    private val materialDownloadDialogProvider = BaseApp.getApplication().assembly
        .getInstance(MaterialDownloadDialogProvider::class.java)
    private val materialDownloadToastProvider = BaseApp.getApplication().assembly
        .getInstance(MaterialDownloadToastProvider::class.java)
    private val networkDialogWrapper = BaseApp.getApplication().assembly
        .getInstance(NetworkDialogWrapper::class.java)
    private val fileOpenProvider = BaseApp.getApplication().assembly
        .getInstance(FileOpenProvider::class.java)

    /**
     * Wires the screen once its layout exists. The order matters: the header listener is installed
     * before favoriteItem and shareItem are assigned at the end, and the menu is inflated before
     * the lazy menu items are first read.
     */
    override fun bindView(view: View) {
        prepareHeader(view = view)

        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(context)
        // With no item animator, adapter updates are applied without change animations.
        recyclerView.itemAnimator = null

        downloadContainer.setOnClickListener { presenter.onDownloadClick() }
        // Resetting the bar to 0 in showRatingBar also fires this listener. The rating > 0 check
        // keeps that reset from reaching the presenter as a real rating.
        ratingBar.setOnRatingBarChangeListener { _, rating, _ ->
            if (rating > 0) {
                presenter.onRatingChanged(rating)
            }
        }
        // BottomSheetBehavior.from requires the view to be a direct child of a CoordinatorLayout
        // with this behavior. Both sheets start hidden, and with skipCollapsed they move only
        // between hidden and expanded.
        ratingSheetBehavior = BottomSheetBehavior.from(ratingBarContainer as CardView).apply {
            isHideable = true
            skipCollapsed = true
            state = BottomSheetBehavior.STATE_HIDDEN
        }
        likeUsSheetBehavior = BottomSheetBehavior.from(likeUsContainer as CardView).apply {
            isHideable = true
            skipCollapsed = true
            state = BottomSheetBehavior.STATE_HIDDEN
        }
        downloadProgressView.setStringProvider(LearningProgramsDownloadStringProvider(context))


        // Must come before the lazy menuFavoriteItem and menuShareLinkItem are touched just below.
        toolbar.inflateMenu(R.menu.menu_share_favorite)

        // Returning true marks the click as handled. A haptic pulse is played on root before the
        // presenter toggles the favorite.
        menuFavoriteItem.setOnMenuItemClickListener {
            hapticsService.trigger(root)
            presenter.onFavoriteClick()
            return@setOnMenuItemClickListener true
        }
        menuShareLinkItem.setOnMenuItemClickListener {
            presenter.onShareClick()
            return@setOnMenuItemClickListener true
        }

        commentsView.setOnClickListener { presenter.onCommentsClick() }
        // These are the same items as menuFavoriteItem and menuShareLinkItem, kept here as
        // nullable fields. The app bar listener fades and enables them through safe calls.
        favoriteItem = view.findViewById<ElberexToolbar>(R.id.toolbar).menu.findItem(R.id.favorite)
        shareItem = view.findViewById<ElberexToolbar>(R.id.toolbar).menu.findItem(R.id.share)
    }


    /**
     * Stay null until the end of bindView. Until then the collapse listener's alpha and enable
     * changes do nothing.
     */
    private var favoriteItem: MenuItem? = null
    private var shareItem: MenuItem? = null

    /**
     * After the base preparation, recolours the toolbar's menu items through MenuUtils and tints
     * the navigation icon with navBarElement. The passed menu is ignored in favour of the
     * toolbar's own.
     */
    override fun prepareMenu(menu: Menu?) {
        super.prepareMenu(menu)
        val menu =
            root.findViewById<ElberexToolbar>(R.id.toolbar).menu
        MenuUtils.customizeMenuItemsColor(menu, context)
        root.findViewById<ElberexToolbar>(R.id.toolbar).navigationIcon?.let {
            it.tint(context, R.color.navBarElement)
        }
    }

    fun showIsRating() {
        isRating.visibility = View.VISIBLE
    }

    fun hideIsRating() {
        isRating.visibility = View.GONE
    }

    /**
     * These download dialogs all pass the presenter as the listener, so their button presses come
     * back to it rather than to this view.
     */
    fun showOnDownloadingClickDialog(materialTitle: String) {
        materialDownloadDialogProvider.showMaterialInDownloadingDialog(
            root,
            materialTitle,
            presenter,
        )
    }

    fun showOnPauseClickDialog(materialTitle: String) {
        materialDownloadDialogProvider.showMaterialOnPauseDialog(root, materialTitle, presenter)
    }

    fun showNoFreeSpaceDialog() {
        materialDownloadDialogProvider.showNotEnoughSpaceDialog(root, presenter)
    }

    fun showOnDownloadedClickDialog(title: String, downloadable: Downloadable) {
        materialDownloadDialogProvider.showDeleteMaterialDialog(
            root,
            title,
            downloadable,
            presenter,
        )
    }

    fun showDownloadableInQueueDialog(materialTitle: String) {
        materialDownloadDialogProvider.showOnDownloadInQueueDialog(
            root,
            materialTitle,
            presenter,
        )
    }

    /**
     * Builds the test hint text with two parts coloured in the wrong colour. The first
     * part1-length characters of the full alert text are coloured, and so is the last place where
     * part2 appears in it. For example, if part2 is found at index 40 with length 12, characters
     * 40 to 51 are coloured. If part2 is missing, lastIndexOf gives -1 and the start > 0 check
     * skips it.
     */
    private fun showHintNotHide(): SpannableString {
        val fullText =
            context.resources.getString(R.string.learn_fin_test_no_interr_alert_text)
        val part2 = context.resources.getString(
            R.string.common_test_no_inter_hint_selection_text_part2,
        )
        // Built from the same string resource as fullText, so the indexes found in fullText line
        // up with the spannable's characters.
        val hint = SpannableString(
            context.resources.getString(
                R.string.learn_fin_test_no_interr_alert_text,
            ),
        )
        hint.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(context, R.color.wrong)),
            0,
            context.resources.getString(
                R.string.common_test_no_inter_hint_selection_text_part1,
            ).length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
        )
        val start = fullText.lastIndexOf(
            part2,
        )
        if (start > 0) {
            hint.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(context, R.color.wrong)),
                start,
                start + part2.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
            )
        }
        return hint
    }

    /**
     * Sets up a test dialog from optional pieces: any null argument simply leaves that part out.
     * The start and details buttons call back into the presenter with this id. If
     * TestDialogBuilder.create returns null, nothing is shown.
     */
    fun showTestDialog(
        id: Int,
        title: String?,
        description: String?,
        threshold: String?,
        startText: String?,
        detailsText: String?,
        userId: String?,
        date: String?,
        showHint: Boolean,
        showSync: Boolean,
        materialName: String?,
        attempts: Int?,
        isContainsUpload: Boolean = false,
    ) {
        val builder = TestDialogBuilder(context)

        // The proof block needs both userId and the end date. With only one of them present,
        // neither is shown.
        if (userId != null && date != null) {
            builder.showProofInfo()
            builder.setUserID(userId)
            builder.setDateEndTest(date)
        }

        title?.let { builder.setTitle(title) }

        description?.let { builder.setDescription(description) }

        threshold?.let { builder.setThresholdPassage(it) }

        if (isContainsUpload) {
            builder.setFilesWarning()
        }

        startText?.let {
            builder.setButtonStart(it) {
                presenter.onMaterialTestStartClick(id, materialName)
            }
        }

        detailsText?.let {
            builder.setButtonDetails(it) {
                presenter.onMaterialTestDetailsClick(id, true)
            }
        }

        // The hint is built on every call, and only when showHint is true.
        if (showHint) builder.setHint(showHintNotHide())

        if (showSync) {
            builder.showNecessaritySyncStatistic()
        }

        if (attempts != null) {
            builder.showAttempts(attempts)
        }

        builder.create()?.show()
    }

    fun showNoInternetMaterialsNotDownloadDialog() {
        MaterialAlertDialogBuilder(context)
            .setTitle(R.string.common_no_internet_error_title_text)
            .setMessage(R.string.common_no_internet_connect_to_download_error_hint_text)
            .setPositiveButton(
                context.string(R.string.common_tip_its_clear_button),
            ) { dialogInt, _ ->
                dialogInt.dismiss()
            }.show()
    }

    fun showMaterialUnavailableDialog() {
        MaterialAlertDialogBuilder(context)
            .setTitle(R.string.lj_this_material_is_not_available_yet_alert_title_text)
            .setMessage(R.string.lj_this_material_is_not_available_yet_alert_hint_text)
            .setNegativeButton(
                context.string(R.string.common_close_button),
            ) { dialogInt, _ ->
                dialogInt.dismiss()
            }.show()
    }

    fun showTestOnChecking() {
        MaterialAlertDialogBuilder(context)
            .setTitle(R.string.common_test_results_under_check_text)
            .setMessage(R.string.common_test_results_under_check_hint_text)
            .setNegativeButton(
                context.string(R.string.common_close_button),
            ) { dialogInt, _ -> dialogInt.dismiss() }.show()
    }

    /**
     * The positive button's label is the download text, a comma and the readable form of size.
     * Pressing it closes the dialog and starts the download through presenter.onDownloadClick.
     */
    fun showNeedDownloadMaterialsDialog(
        size: Long,
    ) {
        MaterialAlertDialogBuilder(context)
            .setTitle(R.string.lj_download_journey_to_access_scorm_alert_text)
            .setPositiveButton(
                context.string(R.string.common_download_button_text) + ", " + FileSizeUtils.readableFileSize(
                    size,
                ),
            ) { dialog, _ ->
                dialog.dismiss()
                presenter.onDownloadClick()
            }
            .setNegativeButton(
                context.string(R.string.common_close_button),
            ) { dialog, _ -> dialog.dismiss() }.show()
    }

    fun showWaitDownloadingDialog(materialTitle: String) {
        materialDownloadDialogProvider.showMaterialInDownloadingDialog(
            root,
            materialTitle,
            presenter,
        )
    }

    /**
     * The chosen quality comes back through function as an Int and a String. The provider also
     * gets the reserved space and whether the material contains uploads, so it can show warnings.
     */
    fun showQualityDialog(
        downloadable: QualityDownloadable,
        reservedSize: Long,
        isContainsUploading: Boolean,
        function: (Int, String) -> Unit,
    ) {
        materialDownloadDialogProvider.showQualityDialog(
            view = root,
            downloadable = downloadable,
            componentClickListener = presenter,
            listener = function,
            reservedSpace = reservedSize,
            isContainsUploading = isContainsUploading,
        )
    }

    fun showDownloadDialog(
        downloadable: QualityDownloadable,
        reservedSize: Long,
        isContainsUploading: Boolean,
    ) {
        materialDownloadDialogProvider.showDownloadDialog(
            root,
            downloadable,
            presenter,
            reservedSize,
            isContainsUploading,
        )
    }

    fun showDeleteDownloadToast() {
        materialDownloadToastProvider.showDownloadDeletedToast(root)
    }

    fun showNeedUpdateDialog() {
        materialDownloadDialogProvider.showMaterialNeedUpdateDialog(root, presenter)
    }

    fun showAddedToDownloadsToast() {
        materialDownloadToastProvider.showAddedToDownloadsToast(root)
    }

    fun showAddedInDownloadQueueToast() {
        materialDownloadToastProvider.showAddedToDownloadsQueueToast(root)
    }

    /**
     * Message text is parsed as HTML through toHtml. setCancelable(false) means back presses and
     * outside taps do not close it; only the OK button does.
     */
    fun showHasContentDialog() {
        val viewItem = View.inflate(context, R.layout.dialog_has_content, null)
        val message =
            viewItem.findViewById<TextView>(R.id.message)
        message.text = context.getString(R.string.common_test_images_alert_text).toHtml()
        viewItem.findViewById<TextView>(R.id.title)
            .apply { text = context.getString(R.string.tests_test_imgs_in_test_alert_text) }
        val builder = MaterialAlertDialogBuilder(context)
        builder.setView(viewItem)
        builder.setPositiveButton(android.R.string.ok) { di, _ -> di.dismiss() }
        builder.setCancelable(false)
        builder.show()
    }

    /**
     * Replaces the adapter's rows with the presenter's list of components.
     */
    fun setData(list: List<ComponentData>) {
        adapter.setItems(list)
    }

    /**
     * Scrolls so that position lands roughly mid-screen: the target is position plus half the span
     * of completely visible rows. For example, first 2, last 7 (so lastVisible 6) and position 10
     * give 10 + (6 - 2) / 2 = 12. In toLastVisible mode the scroll only happens when position is
     * beyond lastVisible and lastVisible is at least 1. The other mode always collapses the app
     * bar and scrolls.
     */
    fun scrollToMaterial(position: Int, toLastVisible: Boolean) {
        val firstVisible =
            (recyclerView.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition()
        // The -1 moves the lower bound one row up. When no row is completely visible, the call
        // returns -1, so lastVisible becomes -2 and the toLastVisible check fails.
        val lastVisible =
            (recyclerView.layoutManager as LinearLayoutManager).findLastCompletelyVisibleItemPosition() - 1

        if (toLastVisible) {
            if (lastVisible in 1 until position) {
                // The app bar is collapsed with animation first, so the list gets the full height
                // before the smooth scroll starts.
                val appBarLayout = root.findViewById<AppBarLayout>(R.id.appBar)
                appBarLayout?.setExpanded(false, true)
                recyclerView.smoothScrollToPosition(position + (lastVisible - firstVisible) / 2)
            }
        } else {
            val appBarLayout = root.findViewById<AppBarLayout>(R.id.appBar)
            appBarLayout?.setExpanded(false, true)
            recyclerView.smoothScrollToPosition(position + (lastVisible - firstVisible) / 2)
        }
    }

    //    header
    fun showProgress(currentPercent: Int) {
        programProgressBar.visibility = View.VISIBLE
        programProgressBar.progress = currentPercent
    }

    fun hideProgress() {
        programProgressBar.visibility = View.GONE
    }

    fun showPointsText(text: String) {
        pointsLabel.visibility = View.VISIBLE
        pointsLabel.text = text
    }

    fun hidePointsText() {
        pointsLabel.visibility = View.GONE
    }

    fun showPercent(text: String) {
        percentLabel.visibility = View.VISIBLE
        percentLabel.text = text
    }

    fun hidePercent() {
        percentLabel.visibility = View.GONE
    }

    /**
     * Each download method sets one state on the shared progress view. size and progress are
     * passed through only for the states that show them.
     */
    fun showNeedDownload(size: Long) {
        downloadProgressView.setState(DownloadProgressView.State.NEED_DOWNLOAD, size = size)
    }

    fun showInQueue() {
        downloadProgressView.setState(DownloadProgressView.State.IN_QUEUE)
    }

    fun showErrorNoSpace() {
        downloadProgressView.setState(DownloadProgressView.State.ERROR_NO_SPACE)
    }

    /**
     * Uses the same ERROR state as showDownloadError, so the two look identical on screen.
     */
    fun showErrorNoInternet() {
        downloadProgressView.setState(DownloadProgressView.State.ERROR)
    }

    fun showNeedUpdate() {
        downloadProgressView.setState(DownloadProgressView.State.UPDATE)
    }

    fun showDownloading(size: Long, progress: Int) {
        downloadProgressView.setState(
            state = DownloadProgressView.State.DOWNLOADING,
            current = progress,
            size = size,
        )
    }

    fun showPausedDownloading(size: Long, progress: Int) {
        downloadProgressView.setState(
            state = DownloadProgressView.State.PAUSED,
            current = progress,
            size = size,
        )
    }

    /**
     * Progress is pinned to 100 for a finished download, whatever was reported last.
     */
    fun showDownloaded(size: Long) {
        downloadProgressView.setState(
            state = DownloadProgressView.State.DOWNLOADED,
            current = 100,
            size = size,
        )
    }

    fun showDownloadError() {
        downloadProgressView.setState(DownloadProgressView.State.ERROR)
    }

    fun showSuccessIndicator() {
        successBadge.visibility = View.VISIBLE
        successBadge.setSuccess()
    }

    fun showFailureIndicator() {
        successBadge.visibility = View.VISIBLE
        successBadge.setFailure()
    }

    fun hideIndicator() {
        successBadge.visibility = View.GONE
    }

    fun showDescriptionPercent(description: String) {
        descriptionPercentLabel.visibility = View.VISIBLE
        descriptionPercentLabel.text = description
    }

    fun hideDescriptionPercent() {
        descriptionPercentLabel.visibility = View.GONE
    }

    fun showDownloadButton() {
        downloadContainer.visibility = View.VISIBLE
    }

    fun hideDownloadButton() {
        downloadContainer.visibility = View.GONE
    }

    /**
     * Makes the toolbar fade in and its icons slide apart as the app bar collapses. collapseFactor
     * is the scroll offset divided by (totalScrollRange - collapsedHeight). For example, a range
     * of 400, a toolbar height of 100 and an offset of 150 give 0.5: toolbar alpha is min(1, 1.0)
     * = 1, and the back icon moves left by half of icSize.
     */
    fun prepareHeader(view: View) {
        // Captured once, at call time. If the toolbar has not been measured yet, this is 0, and
        // the factor becomes offset over the full scroll range.
        collapsedHeight = toolbar.height
        val icSize = dpToPx(8f)
        // Starts at -1, which no non-negative factor equals, so the first offset callback always
        // applies its changes. Later callbacks with an unchanged factor return early.
        var lastCollapseFactor = -1f

        appBar.addOnOffsetChangedListener { appBarLayout, verticalOffset ->
            val offset = abs(verticalOffset).toFloat()
            // The range > 0 check below gates only the alpha and translation updates. The
            // separator and menu toggling further down run either way.
            val range = appBarLayout.totalScrollRange
            val collapseFactor = offset / (appBarLayout.totalScrollRange - collapsedHeight)

            if (lastCollapseFactor == collapseFactor) {
                return@addOnOffsetChangedListener
            }
            lastCollapseFactor = collapseFactor

            if (range > 0) {
                // The toolbar reaches full opacity halfway through the collapse. The share icon
                // moves twice as far as the favorite icon, and the back icon moves in the opposite
                // direction.
                toolbar.alpha = min(1f, collapseFactor * 2f)
                toolbarNavigationContainer.translationX = -icSize * collapseFactor
                toolbarFavoriteContainer.translationX = icSize * collapseFactor

                toolbarShareContainer.translationX = icSize * 2 * collapseFactor
            }

            // Only a fully collapsed header shows the separator and makes the toolbar's favorite
            // and share items visible and clickable. At any smaller factor they are invisible
            // (alpha 0) and disabled, leaving the header's own containers as the way to reach
            // these actions.
            if (collapseFactor >= 1f) {
                separatorCollapsed.visibility = View.VISIBLE
                favoriteItem?.icon?.alpha = 255
                favoriteItem?.isEnabled = true
                shareItem?.icon?.alpha = 255
                shareItem?.isEnabled = true
            } else {
                separatorCollapsed.visibility = View.GONE
                favoriteItem?.icon?.alpha = 0
                favoriteItem?.isEnabled = false
                shareItem?.icon?.alpha = 0
                shareItem?.isEnabled = false
            }
        }

        // Back navigation and the header's favorite and share containers go to the same presenter
        // calls as the toolbar menu items.
        toolbar.setNavigationOnClickListener {
            presenter.back()
        }
        toolbarFavoriteContainer.setOnClickListener {
            presenter.onFavoriteClick()
        }
        toolbarShareContainer.setOnClickListener {
            presenter.onShareClick()
        }
    }

    /**
     * Writes the title both into the large header text and, through setTitle, into the toolbar,
     * where it appears once the header collapses.
     */
    fun setTitleHeader(title: String) {
        titleView.text = title
        setTitle(title)
    }

    override fun setTitle(title: String?) {
        toolbar.title = title
    }

    /**
     * The status passed in selects the badge styling of the deadline text, and the text is made
     * visible only after it is filled.
     */
    fun showTakeTo(textToDate: CharSequence, status: StatusMaterial) {
        takeToDate.text = textToDate
        takeToDate.setStatus(status)
        takeToDate.visible()
    }

    fun hideTakeTo() {
        takeToDate.gone()
    }

    /**
     * The click listener exists only while the link is visible. hideMoreAbout removes it again.
     */
    fun showMoreAbout() {
        moreAbout.visibility = View.VISIBLE
        moreAbout.setOnClickListener { presenter.showAllDescription() }
    }

    fun hideMoreAbout() {
        moreAbout.visibility = View.GONE
        moreAbout.setOnClickListener(null)
    }

    fun showNecessarity() {
        isNecessarity.visibility = View.VISIBLE
    }

    fun hideNecessarity() {
        isNecessarity.visibility = View.GONE
    }

    fun showOffline() {
        isOffline.visibility = View.VISIBLE
    }

    fun hideOffline() {
        isOffline.visibility = View.GONE
    }

    fun showFlags() {
        flags.visibility = View.VISIBLE
    }

    fun hideFlags() {
        flags.visibility = View.GONE
    }

    /**
     * Only the image is passed on to the image component; the error drawable argument is not used
     * here.
     */
    fun setImage(image: Image, @DrawableRes error: Int) {
        imageView.setImage(
            image = image,
        )
    }

    /**
     * Hides the whole app bar, which holds the header and toolbar, not the materials list.
     */
    fun hideContent() {
        appBar.visibility = View.GONE
    }

    fun showContent() {
        appBar.visibility = View.VISIBLE
    }

    override fun getLayoutId(): Int = R.layout.screen_detalization

    override fun getPlaceHolderLayoutId(): Int = R.layout.skeleton_program_details

    override fun hidePlaceHolder() {
        // Intentionally left empty.
    }

    /**
     * function runs only from the network dialog's confirming callback. The dialog's two callback
     * arguments are ignored.
     */
    fun showNetworkDialog(function: () -> Unit) {
        networkDialogWrapper.showNetworkDialog(
            context = context,
            messageRes = R.string.common_3g_video_charge_limit_alert_text,
        ) { _, _ ->
            function()
        }
    }

    /**
     * Clears any previous rating before opening. The sheet expands 300 ms later through a posted
     * runnable, and cancelling the earlier post first keeps at most one expansion pending.
     */
    fun showRatingBar() {
        ratingBar.rating = 0f
        ratingBarContainer.removeCallbacks(showRatingBarRunnable)
        ratingBarContainer.postDelayed(showRatingBarRunnable, 300L)
    }

    /**
     * Shared by showRatingBar and hideRatingBar so a pending expansion can be cancelled by
     * reference. It is a field so that both methods see the same instance.
     */
    private val showRatingBarRunnable = Runnable { ratingSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED }

    /**
     * One runnable serves both prompts. Posting either prompt cancels a pending expansion from the
     * other.
     */
    private val showLikeUsRunnable = Runnable {
        likeUsSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
    }

    /**
     * When the sheet is already hidden, this does nothing. Otherwise it also cancels a pending
     * delayed expansion, so the sheet cannot pop up after being hidden.
     */
    fun hideRatingBar() {
        if (ratingSheetBehavior?.state != BottomSheetBehavior.STATE_HIDDEN) {
            ratingBarContainer.removeCallbacks(showRatingBarRunnable)
            ratingSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
        }
    }

    /**
     * The same sheet is reused for two prompts. Its title and both buttons are rewritten first,
     * then it expands after the same 300 ms delay used by the rating sheet.
     */
    fun showLikeUsDialog() {
        setDataForLikeUsDialog()
        likeUsContainer.removeCallbacks(showLikeUsRunnable)
        likeUsContainer.postDelayed(showLikeUsRunnable, 300L)
    }

    fun showLikeUsNegativeDialog() {
        setDataForLikeUsNegativeDialog()
        likeUsContainer.removeCallbacks(showLikeUsRunnable)
        likeUsContainer.postDelayed(showLikeUsRunnable, 300L)
    }

    fun hideLikeUsDialog() {
        likeUsContainer.removeCallbacks(showLikeUsRunnable)
        likeUsSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
    }

    //    common
    fun showNoInternetWarning() {
        Notifier.notify(
            root,
            R.string.common_review_connect_to_internet_see_reviews_error,
            Notifier.Length.LONG,
        )
    }

    fun showNetworkError() {
        Notifier.notify(
            root,
            R.string.common_internet_connect_error_alert_text,
            Notifier.Length.LONG,
        )
    }

    fun showVideoConferenceRunningWarning() {
        Notifier.notify(
            root,
            R.string.common_unable_to_open_zoom_meeting_in_progress_toast,
            Notifier.Length.LONG,
        )
    }

    /**
     * The dialog reports the button as an Int. -1 runs the supplied function, -2 sends the user
     * back to the download flow through the presenter, and any other value does nothing.
     */
    fun showNetworkStabilityWarning(function: () -> Unit) {
        ConnectionStabilityWarningDialog.invoke(context) { which ->
            when (which) {
                -1 -> function()
                -2 -> presenter.onDownloadClick()
            }
        }
    }

    /**
     * Same dispatch as the overload above, but the dialog is also given the download size to
     * display.
     */
    fun showNetworkStabilityWarning(size: Long, function: () -> Unit) {
        ConnectionStabilityWarningDialog.invoke(context, size) { which ->
            when (which) {
                -1 -> function()
                -2 -> presenter.onDownloadClick()
            }
        }
    }

    fun showFavoriteAddedMessage() {
        FavoriteAddedSnackBar.invoke(root)
    }

    fun showFavoriteRemovedMessage() {
        FavoriteRemovedSnackBar.invoke(root)
    }

    fun showErrorProblemsWithDownloadDialog() {
        materialDownloadDialogProvider.showProblemsWithDownloadDialog(root, presenter)
    }

    fun showErrorNoSpaceDialog() {
        materialDownloadDialogProvider.showNotEnoughSpaceDialog(root, presenter)
    }

    /**
     * The header icon and the toolbar menu icon are both switched, so the two stay in sync
     * whichever is visible.
     */
    fun setIsFavoriteActive() {
        favoriteLp.setImageDrawable(tint(R.drawable.ic_bookmark_active, R.color.favoriteActive))
        menuFavoriteItem.setIcon(tint(R.drawable.ic_bookmark_active, R.color.favoriteActive))
    }

    /**
     * The menu icon is set untinted here, unlike the header icon. The options menu is then
     * invalidated.
     */
    fun setIsFavoriteInactive() {
        favoriteLp.setImageDrawable(tint(R.drawable.ic_bookmark, R.color.navBarElement))
        menuFavoriteItem.setIcon(R.drawable.ic_bookmark)
        invalidateOptionsMenu()
    }

    /**
     * The adapter rebind is posted to root's message queue, so every row is bound again after the
     * current configuration handling finishes rather than in the middle of it.
     */
    override fun onConfigurationChanged(
        newConfiguration: Configuration?,
    ) {
        super.onConfigurationChanged(newConfiguration)
        root.post {
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * The title is a format string filled with the app name. "No" and "yes" lead to the
     * presenter's negative and positive rate-app handlers.
     */
    private fun setDataForLikeUsDialog() {
        likeUsTitle.text = context.string(
            R.string.common_rate_app_dialogue_text).format(context.string(
            R.string.app_name))

        likeUsNegativeBtn.text = context.string(R.string.common_no_button)
        likeUsNegativeBtn.setOnClickListener { presenter.onNegativeRateAppClick() }

        likeUsPositiveBtn.text = context.string(R.string.common_yes_button)
        likeUsPositiveBtn.setOnClickListener { presenter.onPositiveRateAppClick() }
    }

    /**
     * The follow-up prompt after a negative answer: the buttons become "later" and "tell us" and
     * are rewired to the not-like handlers. Whichever prompt was set up last owns the buttons.
     */
    private fun setDataForLikeUsNegativeDialog() {
        likeUsTitle.text = context.string(R.string.common_rate_app_dislike_dialogue_text)

        likeUsNegativeBtn.text = context.string(R.string.common_later_btn_text)
        likeUsNegativeBtn.setOnClickListener { presenter.onNegativeNotLikeAppClick() }

        likeUsPositiveBtn.text = context.string(R.string.common_tell_us_btn_text)
        likeUsPositiveBtn.setOnClickListener { presenter.onPositiveNotLikeAppClick() }
    }

    /**
     * When isShowWithRateApp is true, the like-us sheet opens after the snackbar closes, so the
     * two never show at once.
     */
    fun showToastThxForReview(isShowWithRateApp: Boolean) {
        root.snackBar(context.getString(R.string.common_review_thank_for_review_text),
            length = Snackbar.LENGTH_SHORT,
            onClose = { if (isShowWithRateApp) showLikeUsDialog() })
    }

    fun showToastChangeAssessments(isShowWithRateApp: Boolean) {
        root.snackBar(context.getString(R.string.common_review_review_changed_toast),
            length = Snackbar.LENGTH_SHORT,
            onClose = { if (isShowWithRateApp) showLikeUsDialog() })
    }

    fun openFile(file: File) {
        fileOpenProvider.openFile(context, file)
    }

    /**
     * Counts above 99 show the shared over-99 string instead of a number. For example, 5 shows
     * "+5" and 120 shows that string. The NEW status styles the badge as new items.
     */
    fun setCommentsNewCount(count: Int) {
        commentsBadge.text =
            if (count > 99) {
                context.string(R.string.common_is_new_99)
            } else {
                "+$count"
            }
        commentsBadge.setStatus(StatusMaterial.NEW)
        commentsBadge.visibility = View.VISIBLE
    }

    /**
     * Same 99 cap as setCommentsNewCount, but without the plus sign and with ASSIGNED status
     * styling.
     */
    fun setCommentsCount(count: Int) {
        commentsBadge.text =
            if (count > 99) {
                context.string(R.string.common_is_new_99)
            } else {
                "$count"
            }
        commentsBadge.setStatus(StatusMaterial.ASSIGNED)
        commentsBadge.visibility = View.VISIBLE
    }

    fun hideCommentsCount() {
        commentsBadge.visibility = View.GONE
    }

    fun showCommentsButton() {
        commentsView.visibility = View.VISIBLE

    }

    fun hideCommentsButton() {
        commentsView.visibility = View.GONE
    }

    fun showTestOnlineRequired() {
        Notifier.notify(
            root,
            R.string.tests_online_only_error_text,
            Notifier.Length.LONG,
        )
    }

    fun showOnTestWithFilesDialog() {
        // Intentionally left empty.
    }

    /**
     * Cancels any dialog opened earlier before creating the new one. If create returns null, the
     * method returns without showing anything, and the field still refers to the cancelled dialog.
     */
    fun showDialog(dialog: com.elberex.common_utils.notification.Dialog) {
        this.dialog?.cancel()
        with(dialog.create(context) ?: return) {
            this.show()
            // The qualified this stores the dialog in the field, because inside with the plain
            // this is the new dialog.
            this@LearningProgramDetailsView.dialog = this
        }
    }

    /**
     * Cancels whatever dialog showDialog stored last; the field is not cleared.
     */
    fun hideNodeCompletedDialog() {
        this.dialog?.cancel()
    }
}
