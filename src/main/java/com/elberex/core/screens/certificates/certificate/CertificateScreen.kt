/*
 * Shows one certificate image out of a list loaded for an entity, and lets the user share it or
 * choose another certificate from a dropdown. onCreate sets up the toolbar and starts two
 * collectors on the view model's flows. It then calls request with the entity type and id from the
 * arguments. A success from the list flow picks the first certificate and asks for its image, and
 * the image flow switches between the zoomable image and the empty view. A local certificateId,
 * written by both collectors, tracks the current certificate for the share and select actions.
 */
package com.elberex.core.screens.certificates.certificate

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.elberex.common_utils.navigation.Navigation
import com.elberex.core.R
import com.elberex.core.app.BaseApp
import com.elberex.core.data.Certificate
import com.elberex.core.dp
import com.elberex.core.experemental.screens.ElberexScreen
import com.elberex.core.experemental.screens.notification.CommonMessage
import com.elberex.core.experemental.screens.viewmodel.lifeCycleScope
import com.elberex.core.gone
import com.elberex.core.screens.certificates.CertificateContextInteractorService
import com.elberex.core.screens.certificates.certificate.viewmodel.CertificateViewModel
import com.elberex.core.screens.screen_interfaces.ContentScreen
import com.elberex.core.services.analytics.CoreAnalyticService
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.core.tint
import com.elberex.core.view.ElberexToolbar
import com.elberex.core.visible
import com.github.chrisbanes.photoview.PhotoView
import java.io.File
import kotlinx.coroutines.launch

class CertificateScreen : ElberexScreen(), ContentScreen {

    /**
     * Built lazily by the closure object given this screen, so no view model exists until onCreate
     * first reads it.
     */
    private val viewModel: CertificateViewModel by lazy(CertificateScreenSpecialInlinedViewModelsClosure(this))

    /**
     * The time handler, the sharing service and the analytics tracker below are each fetched from
     * the application assembly on first use.
     */
    private val timeHandler: ElberexTimeHandler by lazy {
        BaseApp.getApplication().assembly.getInstance(ElberexTimeHandler::class.java)
    }

    private val certificateContextInteractor: CertificateContextInteractorService by lazy {
        BaseApp.getApplication().assembly.getInstance(CertificateContextInteractorService::class.java)
    }

    private val analyticTracker: CoreAnalyticService by lazy {
        BaseApp.getApplication().assembly.getInstance(CoreAnalyticService::class.java)
    }

    override fun onCreateView(layoutInflater: LayoutInflater, container: ViewGroup): View {
        return layoutInflater.inflate(R.layout.screen_certificate_detail, container, false)
    }

    override fun onCreate() {
        super.onCreate()

        // The cast throws ClassCastException if the screen was opened with any other argument
        // type.
        val arguments = arguments as CertificateArguments

        // Shared by both collectors and the menu handlers: null until the first list success, then
        // it follows whichever image last loaded or failed.
        var certificateId: Int? = null

        val imageView: PhotoView = root.findViewById(R.id.image)
        val emptyView: View = root.findViewById(R.id.empty)

        val toolbar = this.root.findViewById<ElberexToolbar>(R.id.toolbar).apply {
            title = this@CertificateScreen.context.resources.getString(R.string.info_certs_view_cert_screen_title_text)
            setNavigationIcon(R.drawable.ic_close)
            setNavigationOnClickListener {
                navigate(Navigation.Back())
            }
        }

        // Each Success emission reads the first certificate again, requests its image and installs
        // the toolbar menu with its click handler, while Error only shows a network message.
        lifeCycleScope.launch {
            viewModel.certificateFlow.collect {
                when (it) {
                    is CertificateViewModel.Result.Success -> {
                        // The list must be non-empty here, because first() throws on an empty
                        // list.
                        certificateId = it.certificate.certificateList.first().id
                        certificateId?.let(viewModel::requestCertificateById)

                        with(toolbar) {
                            inflateMenu(R.menu.info_certificate_detail_menu)
                            setOnMenuItemClickListener { menuItem ->
                                when (menuItem.itemId) {
                                    R.id.action_share -> {
                                        // certificateId is read when the item is clicked, so share
                                        // uses the certificate whose image was last requested, not
                                        // always the first item.
                                        if (certificateId != null) {
                                            val certItem = it.certificate.certificateList.firstOrNull { it.id == certificateId }
                                            if (certItem != null) {
                                                analyticTracker.sendCertificateShareEvent()
                                                // Any exception from sharing is caught and reported
                                                // as a network error, so this click handler does not
                                                // throw.
                                                runCatching {
                                                    certificateContextInteractor.shareCertificate(certItem.url)
                                                }.onFailure {
                                                    showMessage(CommonMessage.NoNetworkError())
                                                }
                                            }
                                        }
                                        true
                                    }
                                    R.id.action_select_certificate -> {
                                        // With no id known yet, 0 is passed, which checks no row
                                        // unless a certificate really has id 0.
                                        showCertificateSelectMenu(it.certificate, certificateId ?:0)
                                        true
                                    }
                                    else -> false
                                }
                            }
                        }
                    }
                    is CertificateViewModel.Result.Error -> {
                        showMessage(CommonMessage.NoNetworkError())
                    }
                    else -> Unit

                }
            }
        }
        lifeCycleScope.launch {
            viewModel.certificateImageFlow.collect {
                when (it) {
                    is CertificateViewModel.ImageResult.Success -> {
                        // The image is loaded from a local file path, not fetched from a URL here.
                        imageView.setImageURI(Uri.fromFile(File(it.file)))
                        imageView.visible()
                        emptyView.gone()
                        // The id is recorded on both success and failure, so share and the check
                        // mark point at the last requested certificate even when its image failed.
                        certificateId = it.certificateId

                    }
                    is CertificateViewModel.ImageResult.Error -> {
                        showMessage(CommonMessage.NoNetworkError())
                        imageView.gone()
                        emptyView.visible()
                        certificateId = it.certificateId
                    }
                }
            }
        }
        // Starts loading the list for the entity from the arguments, and the collectors above
        // handle the results.
        viewModel.request(
                entityType = arguments.entityType,
                entityId = arguments.id
        )
    }

    /**
     * Builds a dropdown with one row per certificate, labelled by its date and checked when its id
     * equals selectedCertId. Tapping a row closes the popup and requests that certificate, whose
     * result the image collector then shows.
     */
    private fun showCertificateSelectMenu(certificate: Certificate, selectedCertId: Int) {
        val toolbar = this.root.findViewById<ElberexToolbar>(R.id.toolbar)
        // The select icon is tinted active while the popup is open and is restored by the dismiss
        // listener below.
        val backMenuItemIcon = toolbar.menu.findItem(R.id.action_select_certificate).icon
        if (backMenuItemIcon != null) {
            tint(backMenuItemIcon, context, R.color.navBarElementActive)
        }

        val layoutInflater = LayoutInflater.from(context)
        val popupView = layoutInflater.inflate(R.layout.popup_menu_checkable, null)

        // Focusable, so the popup takes input focus while it is shown.
        val popupWindow = PopupWindow(
                popupView,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                true
        )

        val container = popupView.findViewById<ViewGroup>(R.id.item_container)

        certificate.certificateList.forEach { cert ->
            val menuItemDate = timeHandler.getDateWithYYYY(cert.date)

            val menuItemView = layoutInflater.inflate(R.layout.item_menu_checkable, container, false)

            menuItemView.findViewById<TextView>(R.id.item_title).text = menuItemDate

            val img: View = menuItemView.findViewById(R.id.check_image)
            img.visibility = if (selectedCertId == cert.id) View.VISIBLE else View.GONE

            menuItemView.setOnClickListener {
                popupWindow.dismiss()

                viewModel.requestCertificateById(cert.id)
            }
            container.addView(menuItemView)
        }

        popupWindow.elevation = dp(context, 20).toFloat()
        // The x offset is the toolbar width minus 56dp minus the layout width of the first view
        // with id item. For example, a 1080px toolbar, 168px for 56dp at density 3 and a 600px
        // item give 312px.
        popupWindow.showAsDropDown(
                toolbar,
                (toolbar.width - dp(context, 56) - container.findViewById<View>(R.id.item).layoutParams.width),
                0,
                0
        )

        // Runs on every dismissal, whether from a row tap or otherwise, so the icon always goes
        // back to its normal tint.
        popupWindow.setOnDismissListener {
            if (backMenuItemIcon != null) {
                tint(backMenuItemIcon, context, R.color.navBarElement)
            }
        }
    }
}
