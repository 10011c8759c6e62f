/*
 * Renders an interview's details screen: title, level, question count, a Markdown description,
 * whether it is completed or can be started, and a download button that moves through download
 * states. The presenter pushes data and state in through the public setters. Taps on start,
 * download and the favorite menu item go back to the presenter, which then picks the dialog, toast
 * or snackbar method to call here. The favorite item is captured in prepareMenu, so the favorite
 * icon setters change nothing until the menu has been prepared.
 */
package com.elberex.attestation.screens.interviews.details

import android.annotation.SuppressLint
import android.text.Html
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.elberex.attestation.R
import com.elberex.commonresources.views.DownloadProgressView
import com.elberex.core.app.BaseApp
import com.elberex.core.dialogs.MaterialDownloadDialogProvider
import com.elberex.core.dialogs.NetworkDialogWrapper
import com.elberex.core.providers.MaterialDownloadToastProvider
import com.elberex.core.screens.details.BaseDetailsView
import com.elberex.core.services.Notifier
import com.elberex.core.services.favorites.FavoriteAddedSnackBar
import com.elberex.core.services.favorites.FavoriteRemovedSnackBar
import com.elberex.core.services.haptics.HapticsService
import com.elberex.core.toMarkDown
import com.elberex.core.tint
import com.elberex.core.utils.AttestationDownloadStringProvider
import com.elberex.core.view.ElberexProgressButtonView
import com.elberex.downloadable.Downloadable
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import javax.inject.Inject

/**
 * Only the network dialog wrapper is injected; haptics and the download dialog and toast providers
 * are fetched from the application assembly when this object is constructed.
 */
class InterviewDetailsAndroidView @Inject private constructor(private val networkDialogWrapper: NetworkDialogWrapper) :
    BaseDetailsView<InterviewDetailsPresenter>() {
    /**
     * This stays null until prepareMenu runs, and the favorite icon setters use safe calls on it.
     */
    private var favoriteMenuItem: MenuItem? = null
    /**
     * Each lazy lookup runs findViewById on root once, on first access, and caches the result, so
     * root must already hold the inflated layout by then.
     */
    private val titleTextView by lazy { root.findViewById<TextView>(R.id.title) }
    private val levelTextView by lazy { root.findViewById<TextView>(R.id.level_name) }
    private val questionCountTextView by lazy { root.findViewById<TextView>(R.id.question_count) }
    private val descriptionTextView by lazy { root.findViewById<TextView>(R.id.description_test) }
    private val descriptionLayout by lazy { root.findViewById<View>(R.id.description_layout) }
    private val buttonStartView by lazy { root.findViewById<View>(R.id.button_start) }
    private val completedView by lazy { root.findViewById<View>(R.id.completed) }
    private val backgroundImage by lazy { root.findViewById<View>(R.id.back_image) }
    private val hapticsService = BaseApp.getApplication().assembly.getInstance(HapticsService::class.java)
    private val materialDownloadDialogProvider =
        BaseApp.getApplication().assembly.getInstance(MaterialDownloadDialogProvider::class.java)
    private val materialDownloadToastProvider =
        BaseApp.getApplication().assembly.getInstance(MaterialDownloadToastProvider::class.java)
    private val downloadContentButton: ElberexProgressButtonView by lazy { root.findViewById<ElberexProgressButtonView>(R.id.download_content) }

    /**
     * Both click handlers call the presenter without checking the current download state; the
     * presenter decides whether to start, pause, delete or update. The string provider supplies
     * the button's per-state labels.
     */
    override fun bindView(view: View) {
        buttonStartView.setOnClickListener { presenter.onStartInterviewClick() }
        downloadContentButton.setOnClickListener {
            presenter.onDownloadContentClick()
        }
        downloadContentButton.setStringProvider(AttestationDownloadStringProvider(context))
    }

    override fun getPlaceHolderLayoutId(): Int {
        return R.layout.screen_details_placeholder
    }

    /**
     * Each download setter maps one presenter state onto a DownloadProgressView.State; only
     * setDownloadContentProgress also passes numbers.
     */
    fun setDownloadContentInProgressState() {
        downloadContentButton.setState(DownloadProgressView.State.DOWNLOADING)
    }

    fun setDownloadContentInQueueState() {
        downloadContentButton.setState(DownloadProgressView.State.IN_QUEUE)
    }

    fun setDownloadContentDownloadState() {
        downloadContentButton.setState(DownloadProgressView.State.NEED_DOWNLOAD)
    }

    fun setDownloadContentErrorNetworkState() {
        downloadContentButton.setState(DownloadProgressView.State.ERROR)
    }

    fun setDownloadContentErrorNoSpaceState() {
        downloadContentButton.setState(DownloadProgressView.State.ERROR_NO_SPACE)
    }

    fun setDownloadContentNeedUpdateState() {
        downloadContentButton.setState(DownloadProgressView.State.UPDATE)
    }

    fun setDownloadContentPausedState() {
        downloadContentButton.setState(DownloadProgressView.State.PAUSED)
    }

    /**
     * Progress and size are passed to the button unchanged, together with the DOWNLOADING state.
     */
    fun setDownloadContentProgress(progress: Int, size: Long) {
        downloadContentButton.setState(
            DownloadProgressView.State.DOWNLOADING, progress, size
        )
    }

    fun setDownloadContentDownloadedState() {
        downloadContentButton.setState(DownloadProgressView.State.DOWNLOADED)
    }

    /**
     * The download dialogs are anchored on root and call back into the presenter, which handles
     * the button choices.
     */
    fun showOnPauseClickDialog(materialTitle: String, downloadable: Downloadable) {
        materialDownloadDialogProvider.showMaterialOnPauseDialog(
            root,
            materialTitle,
            presenter
        )
    }

    fun showNoFreeSpaceDialog() {
        materialDownloadDialogProvider.showNotEnoughSpaceDialog(root, presenter)
    }

    /**
     * The delete dialog also receives the downloadable, so the confirmation acts on that item.
     */
    fun showOnDownloadedClickDialog(title: String, downloadable: Downloadable) {
        materialDownloadDialogProvider.showDeleteMaterialDialog(
            root, title, downloadable, presenter
        )
    }

    fun showDownloadableInQueueDialog(materialTitle: String) {
        materialDownloadDialogProvider.showOnDownloadInQueueDialog(
            root, materialTitle, presenter
        )
    }

    fun showOnUpdateClickDialog() {
        materialDownloadDialogProvider.showMaterialNeedUpdateDialog(
            root,
            presenter
        )
    }

    fun showProblemsWithDownloadDialog() {
        materialDownloadDialogProvider.showProblemsWithDownloadDialog(
            root,
            presenter
        )
    }

    fun showMaterialInDownloadingDialog(materialTitle: String) {
        materialDownloadDialogProvider.showMaterialInDownloadingDialog(
            root, materialTitle, presenter
        )
    }

    fun showAddedToDownloadsToast() {
        materialDownloadToastProvider.showAddedToDownloadsToast(root)
    }

    fun showAddedToDownloadsQueueToast() {
        materialDownloadToastProvider.showAddedToDownloadsQueueToast(root)
    }

    fun showDownloadDeletedToast() {
        materialDownloadToastProvider.showDownloadDeletedToast(root)
    }

    /**
     * Notifier shows a long message anchored on root.
     */
    fun showConnectionError() {
        Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)
    }

    /**
     * The dialog callback ignores both its arguments and simply runs the listener, so the caller
     * continues only if the user confirms.
     */
    fun showNetworkWarningDialog(listener: () -> Unit) {
        networkDialogWrapper.showNetworkDialog(
            context,
            R.string.profile_dialog_network_limited_message,
            { _, _ -> listener() }
        )
    }

    fun showNoFreeSpaceError() {
        Notifier.notify(root, R.string.common_no_free_space, Notifier.Length.LONG)
    }

    override fun getLayoutId(): Int {
        return R.layout.screen_attestation_interview_details
    }

    /**
     * The screen title is set after the base class has finished its loaded-data handling.
     */
    override fun onDataLoaded() {
        super.onDataLoaded()
        title = context.getString(R.string.tests_details_interview_title)
    }

    override fun getMenuResourceId(): Int = R.menu.menu_favorite

    /**
     * The base class prepares the menu first; the favorite item is then kept for later icon
     * changes.
     */
    override fun prepareMenu(menu: Menu?) {
        super.prepareMenu(menu)
        favoriteMenuItem = menu?.findItem(R.id.favorite)
    }

    /**
     * A favorite tap triggers haptic feedback before the presenter toggles it; every item,
     * favorite included, still goes through the base handler, whose result is returned.
     */
    override fun onMenuItemSelected(menuItem: MenuItem?): Boolean {
        if (menuItem?.itemId == R.id.favorite) {
            hapticsService.trigger(root)
            presenter.onFavoriteClick()
        }
        return super.onMenuItemSelected(menuItem)
    }

    fun setLevelName(name: String?) {
        // Because findViewById returns a platform type, the safe call skips the assignment when no
        // level_name view was found.
        levelTextView?.let {
            it.text = name
        }
    }

    fun setName(name: String?) {
        titleTextView.text = name
    }

    /**
     * A null or empty description makes the block INVISIBLE, which keeps its space in the layout,
     * unlike GONE.
     */
    fun setDescription(description: String?) {
        if (description.isNullOrEmpty()) {
            descriptionLayout.visibility = View.INVISIBLE
        } else {
            descriptionLayout.visibility = View.VISIBLE
            descriptionTextView.toMarkDown(description)
        }
    }

    /**
     * The count is passed twice: once to pick the plural form and once as the format argument, so
     * a count of 1 selects the "one" form and fills in 1.
     */
    fun setQuestionCount(count: Int) {
        questionCountTextView.text =
            context.resources.getQuantityString(R.plurals.tests_details_question_count, count, count)
    }

    /**
     * The completed and available states are mirror images: completed shows the badge, removes the
     * start button and enables the background image.
     */
    fun showAsCompleted() {
        completedView.visibility = View.VISIBLE
        buttonStartView.visibility = View.GONE
        backgroundImage.isEnabled = true
    }

    fun showAsAvailable() {
        completedView.visibility = View.GONE
        buttonStartView.visibility = View.VISIBLE
        backgroundImage.isEnabled = false
    }

    /**
     * This hides only the start button and leaves the completed badge and background image as they
     * are.
     */
    fun hideStartButton() {
        buttonStartView.visibility = View.GONE
    }

    fun showDownloadContentButton() {
        downloadContentButton.visibility = View.VISIBLE
    }

    fun hideDownloadContentButton() {
        downloadContentButton.visibility = View.GONE
    }

    /**
     * Inflating with a null parent is what the suppressed lint warning flags; the dialog view has
     * no parent until the dialog sets it.
     */
    @SuppressLint("InflateParams")
    fun showAlertHasContent() {
        val title = R.string.tests_inter_imgs_in_test_alert_text
        val message = R.string.tests_load_cont_in_test_alert_text
        val dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_has_content, null)
        dialogView.findViewById<TextView>(R.id.title).text = context.getString(title)
        // The message resource is parsed as HTML so that its markup is rendered as styled text.
        dialogView.findViewById<TextView>(R.id.message).text = Html.fromHtml(context.getString(message))
        // The picture is tinted with the secondary color.
        dialogView.findViewById<ImageView>(R.id.pic).setColorFilter(ContextCompat.getColor(context, R.color.secondary))
        // The only button is OK, and it just dismisses the dialog.
        MaterialAlertDialogBuilder(context).run {
            setView(dialogView)
            setPositiveButton(
                android.R.string.ok
            ) { dialog, _ ->
                dialog.dismiss()
            }
            show()
        }
    }

    fun showVideoConferenceRunningWarning() {
        Notifier.notify(root, R.string.common_unable_to_open_zoom_meeting_in_progress_toast, Notifier.Length.LONG)
    }

    /**
     * The snackbar is constructed with root and not kept in a field.
     */
    fun showFavoriteAddedMessage() {
        FavoriteAddedSnackBar(root)
    }

    fun showFavoriteRemovedMessage() {
        FavoriteRemovedSnackBar(root)
    }

    /**
     * The active state applies a bookmark icon tinted with the favoriteActive color.
     */
    fun setIsFavoriteActive() {
        favoriteMenuItem?.icon = tint(R.drawable.ic_bookmark_active, R.color.favoriteActive)
    }

    /**
     * The inactive state sets the plain bookmark icon and then invalidates the options menu.
     */
    fun setIsFavoriteInactive() {
        favoriteMenuItem?.setIcon(R.drawable.ic_bookmark)
        invalidateOptionsMenu()
    }
}
