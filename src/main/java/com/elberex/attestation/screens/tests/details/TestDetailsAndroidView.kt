/*
 * Shows a test's details screen as the passive view of a presenter-driven screen: the presenter
 * pushes level, name, description, question count, time limit, attempts and certificate into it,
 * and toggles the start, details and download-content buttons. User actions on the favorite item,
 * the buttons and the certificate card are forwarded back to the presenter. Widgets are looked up
 * lazily from the base view's root, so setters must run only after the layout exists. Dialogs,
 * toasts and haptics are delegated to services fetched from the application assembly, and the
 * presenter is handed to each dialog provider.
 */
package com.elberex.attestation.screens.tests.details

import android.text.Html
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.CallSuper
import androidx.annotation.LayoutRes
import androidx.annotation.MenuRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.elberex.attestation.R
import com.elberex.commonresources.views.DownloadProgressView
import com.elberex.core.app.BaseApp
import com.elberex.core.data.CertificateItem
import com.elberex.core.dialogs.MaterialDownloadDialogProvider
import com.elberex.core.dialogs.NetworkDialogWrapper
import com.elberex.core.providers.MaterialDownloadToastProvider
import com.elberex.core.quantityString
import com.elberex.core.screens.details.BaseDetailsView
import com.elberex.core.services.Notifier
import com.elberex.core.services.favorites.FavoriteAddedSnackBar
import com.elberex.core.services.favorites.FavoriteRemovedSnackBar
import com.elberex.core.services.haptics.HapticsService
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.core.tint
import com.elberex.core.toMarkDown
import com.elberex.core.utils.AttestationDownloadStringProvider
import com.elberex.core.view.ElberexProgressButtonView
import com.elberex.core.view.image.ElberexImageView
import com.elberex.downloadable.Downloadable
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import javax.inject.Inject

/**
 * Only the network dialog wrapper and the time handler come in through the constructor; the other
 * services are read from BaseApp's assembly while fields initialize, so the application must be
 * available when this view is created.
 */
class TestDetailsAndroidView @Inject constructor(
    private val networkDialogWrapper: NetworkDialogWrapper,
    private val handler: ElberexTimeHandler,
) : BaseDetailsView<TestDetailsPresenter>() {

    /**
     * Each lookup runs on first access and is then cached, so the first access must come after
     * root holds the inflated screen layout.
     */
    private val titleTextView by lazy { root.findViewById<TextView>(R.id.title) }
    private val levelTextView by lazy { root.findViewById<TextView>(R.id.level_name) }
    private val questionCountTextView by lazy { root.findViewById<TextView>(R.id.question_count) }
    private val timeTextView by lazy { root.findViewById<TextView>(R.id.time) }
    private val turnTextView by lazy { root.findViewById<TextView>(R.id.turn_count) }
    private val descriptionTextView by lazy { root.findViewById<TextView>(R.id.description_test) }
    private val descriptionLayout by lazy { root.findViewById<View>(R.id.description_layout) }
    private val buttonStartView by lazy { root.findViewById<View>(R.id.button_start) }
    private val buttonDetailsView by lazy { root.findViewById<View>(R.id.button_details) }
    private val resultsChecking by lazy { root.findViewById<TextView>(R.id.results_checking) }
    private val certificate by lazy { root.findViewById<View>(R.id.certificate) }
    private val questionsErrorLayout by lazy { }
    /**
     * Resolved eagerly at construction, unlike the lazy widget lookups above.
     */
    private val materialDownloadDialogProvider =
        BaseApp.getApplication().assembly.getInstance(MaterialDownloadDialogProvider::class.java)
    private val materialDownloadToastProvider =
        BaseApp.getApplication().assembly.getInstance(MaterialDownloadToastProvider::class.java)
    private val downloadContentButton by lazy {
        root.findViewById<ElberexProgressButtonView>(R.id.download_content)
    }
    private val hapticsService =
        BaseApp.getApplication().assembly.getInstance(HapticsService::class.java)

    /**
     * Wires the download-content button once: clicks go to the presenter, and its labels come from
     * the attestation string provider.
     */
    override fun bindView(view: View) {
        downloadContentButton.setOnClickListener {
            presenter.onDownloadContentClick()
        }
        downloadContentButton.setStringProvider(AttestationDownloadStringProvider(context))
    }

    @LayoutRes
    override fun getPlaceHolderLayoutId(): Int = R.layout.screen_details_placeholder

    @LayoutRes
    override fun getLayoutId(): Int = R.layout.screen_attestation_test_details

    @MenuRes
    override fun getMenuResourceId(): Int = R.menu.menu_favorite

    @CallSuper
    override fun prepareMenu(menu: Menu?) {
        super.prepareMenu(menu)
        // Keeps the favorite item so the later icon setters can reach it; until the menu is
        // prepared those setters do nothing because of their safe calls.
        favoriteMenuItem = menu?.findItem(R.id.favorite)
    }

    override fun onDataLoaded() {
        super.onDataLoaded()
        setTitle(context.getString(R.string.tests_details_test_title))
    }

    /**
     * The favorite item gets haptic feedback before the presenter is told; every item, favorite
     * included, is still passed to the base class, whose result is returned.
     */
    @CallSuper
    override fun onMenuItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            R.id.favorite -> {
                hapticsService.trigger(root)
                presenter.onFavoriteClick()
            }
        }
        return super.onMenuItemSelected(item)
    }

    //region Favorite menu item
    private var favoriteMenuItem: MenuItem? = null

    fun showFavoriteAddedMessage() {
        FavoriteAddedSnackBar(root)
    }

    fun showFavoriteRemovedMessage() {
        FavoriteRemovedSnackBar(root)
    }

    fun setIsFavoriteActive() {
        // The active state uses the bookmark drawable tinted with the favoriteActive color.
        favoriteMenuItem?.setIcon(tint(R.drawable.ic_bookmark_active, R.color.favoriteActive))
    }

    fun setIsFavoriteInactive() {
        // The inactive state restores the untinted icon and then invalidates the options menu.
        favoriteMenuItem?.setIcon(R.drawable.ic_bookmark)
        invalidateOptionsMenu()
    }


    //endregion

    //region Set data

    fun setLevelName(name: String) {
        levelTextView?.text = name
    }

    fun setName(name: String) {
        titleTextView?.text = name
    }

    /**
     * A null or empty description hides the layout with INVISIBLE, so it keeps its space;
     * otherwise the text is rendered through toMarkDown.
     */
    fun setDescription(description: String?) {
        if (description.isNullOrEmpty()) {
            descriptionLayout?.visibility = View.INVISIBLE
        } else {
            descriptionLayout?.visibility = View.VISIBLE
            descriptionTextView.toMarkDown(description)
        }
    }

    /**
     * The two arguments the wrapper passes to its callback are ignored, and the caller's listener
     * takes no input.
     */
    fun showNetworkWarningDialog(listener: () -> Unit) {
        networkDialogWrapper.showNetworkDialog(
            this.context,
            R.string.profile_dialog_network_limited_message
        ) { _, _ -> listener() }
    }

    fun showNoFreeSpaceError() =
        Notifier.notify(root, R.string.common_no_free_space, Notifier.Length.LONG)

    fun showConnectionError() =
        Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)

    /**
     * The count both picks the plural form and fills the format argument; count 5 selects the form
     * for 5 and inserts 5.
     */
    fun setQuestionCount(count: Int) {
        questionCountTextView?.text = context.quantityString(
            R.plurals.tests_details_question_count,
            count,
            count
        )
    }

    fun setTestTime(minutes: Int) {
        timeTextView?.text = context.quantityString(
            R.plurals.tests_details_time_limit_minutes,
            minutes,
            minutes
        )
    }

    /**
     * The plural form is picked by max, not current: current 1 and max 3 uses the form for 3 with
     * arguments 1 and 3.
     */
    fun setTurn(current: Int, max: Int) {
        turnTextView?.text = context.quantityString(
            R.plurals.common_attempt_number_fraction_text, max,
            current, max
        )
    }

    /**
     * Each call installs a fresh click listener, replacing any earlier one, before showing the
     * button.
     */
    fun showStartButton() {
        buttonStartView?.setOnClickListener {
            presenter?.onStartTestClick()
        }
        buttonStartView?.visibility = View.VISIBLE
    }

    fun showDetailsButton() {
        buttonDetailsView?.setOnClickListener {
            presenter?.onDetailsClick()
        }
        buttonDetailsView?.visibility = View.VISIBLE
    }

    fun hideStartButton() {
        buttonStartView?.visibility = View.GONE
    }

    fun hideDetailsButton() {
        buttonDetailsView?.visibility = View.GONE
    }

    /**
     * Passes root, the material title and the presenter to the pause dialog.
     */
    fun showOnPauseClickDialog(materialTitle: String, downloadable: Downloadable) {
        materialDownloadDialogProvider.showMaterialOnPauseDialog(
            root,
            materialTitle,
            presenter
        )
    }

    /**
     * Hands the presenter to the not-enough-space dialog along with root.
     */
    fun showNoFreeSpaceDialog() =
        materialDownloadDialogProvider.showNotEnoughSpaceDialog(
            root, presenter
        )

    /**
     * Unlike the pause dialog, this one also receives the downloadable itself.
     */
    fun showOnDownloadedClickDialog(title: String, downloadable: Downloadable) {
        materialDownloadDialogProvider.showDeleteMaterialDialog(
            root,
            title,
            downloadable,
            presenter
        )
    }

    fun showDownloadableInQueueDialog(materialTitle: String) {
        materialDownloadDialogProvider.showOnDownloadInQueueDialog(
            root,
            materialTitle,
            presenter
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
            root,
            materialTitle,
            presenter
        )
    }

    /**
     * The three toasts below are anchored to root through the toast provider.
     */
    fun showAddedToDownloadsToast() = materialDownloadToastProvider.showAddedToDownloadsToast(root)

    fun showAddedToDownloadsQueueToast() =
        materialDownloadToastProvider.showAddedToDownloadsQueueToast(root)

    fun showDownloadDeletedToast() = materialDownloadToastProvider.showDownloadDeletedToast(root)


    /**
     * The start button becomes INVISIBLE and keeps its space, while the details button becomes
     * GONE and collapses.
     */
    fun hideButtons() {
        buttonStartView?.visibility = View.INVISIBLE
        buttonDetailsView?.visibility = View.GONE
    }

    /**
     * Builds a one-off alert from a custom layout rather than a provider dialog: the title is
     * plain text, the message is parsed as HTML, and the picture is tinted with the secondary
     * color.
     */
    fun showAlertHasContent() {

        @StringRes val title = R.string.tests_test_imgs_in_test_alert_text

        @StringRes val message = R.string.tests_load_cont_in_inter_alert_text

        // Make builder
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_has_content, null)
        view.findViewById<TextView>(R.id.title).text = context.getString(title)
        // The single-argument Html.fromHtml is deprecated, so its warning is suppressed here.
        @Suppress("DEPRECATION")
        view.findViewById<TextView>(R.id.message).text = Html.fromHtml(context.getString(message))
        view.findViewById<ImageView>(R.id.pic)
            .setColorFilter(ContextCompat.getColor(context, R.color.secondary))
        val builder = MaterialAlertDialogBuilder(context)
        builder.setView(view)

        // The only button just dismisses the dialog; nothing is reported to the presenter.
        builder.setPositiveButton(android.R.string.ok) { dialog, _ -> dialog.dismiss() }

        builder.show()
    }

    fun setDownloadContentInProgressState() {
        // Each download setter below maps one presenter state onto a DownloadProgressView.State of
        // the shared button.
        downloadContentButton.setState(DownloadProgressView.State.DOWNLOADING)
    }

    fun setDownloadContentInQueueState() {
        downloadContentButton.setState(DownloadProgressView.State.IN_QUEUE)
    }

    fun setDownloadContentProgress(progress: Int, size: Long) {
        // Progress reuses the DOWNLOADING state but also passes the current progress and size to
        // the button.
        downloadContentButton.setState(DownloadProgressView.State.DOWNLOADING, progress, size)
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

    fun setDownloadContentDownloadedState() {
        downloadContentButton.setState(DownloadProgressView.State.DOWNLOADED)
    }

    fun setDownloadContentDownloadState() {
        downloadContentButton.setState(DownloadProgressView.State.NEED_DOWNLOAD)
    }

    fun showDownloadContentButton() {
        downloadContentButton.visibility = View.VISIBLE
    }

    fun hideDownloadContentButton() {
        downloadContentButton.visibility = View.GONE
    }

    /**
     * True shows the checking label, and false removes it with GONE.
     */
    fun showIsChecking(checking: Boolean) {
        resultsChecking?.visibility = if (checking) View.VISIBLE else View.GONE
    }

    /**
     * A null item hides the certificate card. Otherwise the card's image is cleared, its title is
     * fixed, and its description becomes the received-date label plus the formatted date.
     */
    fun setCertificate(item: CertificateItem?) {
        item?.let {
            (certificate?.findViewById<View>(R.id.image) as ElberexImageView).setImage(null)
            (certificate?.findViewById<View>(R.id.title) as TextView).setText(R.string.common_certificate_text)
            // The stored date is multiplied by 1000 before conversion, so a value of 60 reaches
            // the time handler as 60000; "%s %s" joins the label and the formatted date with one
            // space.
            val date = String.format(
                "%s %s",
                context.getString(R.string.common_certificate_received_date_text),
                handler.convertLongToDateString(item.date * 1000)
            )


            (certificate?.findViewById<View>(R.id.description) as TextView).text = date

            certificate?.visibility = View.VISIBLE
            // The click hands the same item that filled the card back to the presenter.
            certificate?.setOnClickListener {
                presenter?.onClickCertificate(item)
            }
        } ?: run {
            certificate?.visibility = View.GONE
        }
    }
    //endregion

    fun showVideoConferenceRunningWarning() =
        Notifier.notify(root, R.string.common_unable_to_open_zoom_meeting_in_progress_toast, Notifier.Length.LONG)


}
