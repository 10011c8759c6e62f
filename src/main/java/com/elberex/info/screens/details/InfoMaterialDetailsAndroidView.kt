/*
 * Android view for an info material's details screen. It binds the layout widgets, shows or hides
 * them when the presenter calls in, and routes clicks on the read button, the link button and the
 * favorite menu item to the presenter. It also shows notices and opens downloaded files.
 * favoriteMenuItem is captured in prepareMenu and is needed before setFavorite or setUnfavorite
 * can change the bookmark icon.
 */
package com.elberex.info.screens.details

import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import com.elberex.commonresources.data.api.Image
import com.elberex.commonresources.views.CounterBadge
import com.elberex.core.bind
import com.elberex.core.tint
import com.elberex.core.toMarkDown
import com.elberex.core.app.BaseApp
import com.elberex.core.screens.details.BaseDetailsView
import com.elberex.core.services.FileOpenProvider
import com.elberex.core.services.Notifier
import com.elberex.core.services.favorites.FavoriteAddedSnackBar
import com.elberex.core.services.favorites.FavoriteRemovedSnackBar
import com.elberex.core.services.haptics.HapticsService
import com.elberex.core.utils.DeepLinkHandler
import com.elberex.core.view.image.ElberexImageView
import com.elberex.info.R
import java.io.File
import javax.inject.Inject

class InfoMaterialDetailsAndroidView @Inject constructor(
    private val deepLinkHandler: DeepLinkHandler
) : BaseDetailsView<InfoMaterialDetailsPresenter>() {

    /**
     * Both services are fetched from the application assembly when the view is constructed, not
     * injected through the constructor.
     */
    private val fileOpenProvider =
        BaseApp.getApplication().assembly.getInstance(FileOpenProvider::class.java)
    private val imageView: ElberexImageView by bind(R.id.material_image)
    private val titleTextView: TextView by bind(R.id.material_title)
    private val readButton: View by bind(R.id.material_button_read)
    private val contentView by bind<View>(R.id.details_content)
    private val linkButton by bind<View>(R.id.material_button_link)
    private val isNewBadge: CounterBadge by bind(R.id.is_new)
    private val descriptionView: TextView by bind(R.id.material_description_web_view)
    /**
     * Built once but attached only in showReadButton, so read clicks reach the presenter only
     * after that call.
     */
    private val onReadClickListener = View.OnClickListener { presenter.onViewDocumentClick() }
    private val hapticsService = BaseApp.getApplication().assembly.getInstance(HapticsService::class.java)

    /**
     * Runs when the layout is bound: hides the keyboard, puts details_root on a hardware layer and
     * wires the link button to the presenter.
     */
    override fun bindView(view: View) {
        hideKeyboard(view)
        view.findViewById<View>(R.id.details_root).setLayerType(View.LAYER_TYPE_HARDWARE, null)
        linkButton.setOnClickListener {
            presenter.onLinkClick()
        }
    }

    override fun getLayoutId(): Int = R.layout.screen_info_details

    override fun getPlaceHolderLayoutId(): Int = R.layout.skeleton_material

    override fun getMenuResourceId(): Int = R.menu.menu_favorite

    /**
     * A favorite tap fires haptics on root before the presenter is told. The return value always
     * comes from super, so the base class decides whether the event counts as handled.
     */
    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        if (menuItem.itemId == R.id.favorite) {
            hapticsService.trigger(root)
            presenter.onFavoriteClick()
        }
        return super.onMenuItemSelected(menuItem)
    }

    /**
     * Stays null until prepareMenu runs, so icon changes requested before that are silently
     * skipped by the safe calls.
     */
    private var favoriteMenuItem: MenuItem? = null
    override fun prepareMenu(menu: Menu) {
        favoriteMenuItem = menu.findItem(R.id.favorite)
        super.prepareMenu(menu)
    }

    /**
     * Sets both the in-content title and the screen title. hideTitle hides only the TextView, so
     * the screen title set here stays.
     */
    fun showTitle(title: String?) {
        titleTextView.visibility = View.VISIBLE
        titleTextView.text = title
        setTitle(title)
    }

    fun hideTitle() {
        titleTextView.visibility = View.GONE
    }

    /**
     * Resets the plain bookmark icon, then asks the activity to rebuild its options menu.
     */
    fun setUnfavorite() {
        favoriteMenuItem?.setIcon(R.drawable.ic_bookmark)
        activity.invalidateOptionsMenu()
    }

    /**
     * Shows the active bookmark drawable tinted with favoriteActive.
     */
    fun setFavorite() {
        favoriteMenuItem?.setIcon(
            tint(
                R.drawable.ic_bookmark_active,
                R.color.favoriteActive
            )
        )
    }

    /**
     * Shows the document-download error string for a long duration.
     */
    override fun showNoNetworkToast() {
        Notifier.notify(
            root,
            R.string.common_info_doc_downld_error_alert_text,
            Notifier.Length.LONG
        )
    }

    fun hideReadButton() {
        readButton.visibility = View.GONE
    }

    /**
     * Inside apply, toMarkDown is called with descriptionView as its receiver, so the description
     * text goes into this TextView.
     */
    fun descriptionVisible(description: String) {
        descriptionView.apply {
            visibility = View.VISIBLE
            toMarkDown(description)
        }
    }

    fun descriptionInvisible() {
        descriptionView.visibility = View.GONE
    }

    fun setImageUrl(image: Image?) {
        imageView.setImage(image)
    }

    /**
     * Re-attaches the same listener on every call; setting it again just replaces the earlier one.
     */
    fun showReadButton() {
        readButton.visibility = View.VISIBLE
        readButton.setOnClickListener(onReadClickListener)
    }

    fun showContent() {
        contentView.visibility = View.VISIBLE
    }

    fun showNoFreeSpaceToast() {
        Notifier.notify(
            root,
            R.string.common_no_free_space,
            Notifier.Length.LONG
        )
    }

    fun showIsNewBadge() {
        isNewBadge.visibility = View.VISIBLE
    }

    fun hideIsNewBadge() {
        isNewBadge.visibility = View.GONE
    }

    fun showLinkButton() {
        linkButton.visibility = View.VISIBLE
    }

    fun hideLinkButton() {
        linkButton.visibility = View.GONE
    }

    fun hideContent() {
        contentView.visibility = View.GONE
    }

    fun showFavoriteAddedMessage() {
        FavoriteAddedSnackBar(root)
    }

    fun showFavoriteRemovedMessage() {
        FavoriteRemovedSnackBar(root)
    }

    /**
     * Passes the view's context and the file to the provider.
     */
    fun openFile(file: File) {
        fileOpenProvider.openFile(context, file)
    }
}
