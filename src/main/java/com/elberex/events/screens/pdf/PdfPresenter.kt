/*
 * Controls the PDF screen. When the view is created it decides whether sharing is allowed,
 * preferring the argument setting over configuration. It then loads the file through the
 * interactor, shows progress, and passes the result to the view. Errors from loading or rendering
 * are reported and the screen closes through the router. Share, download and back-press handling
 * work from the PDF url in the arguments.
 */
package com.elberex.events.screens.pdf

import com.elberex.core.providers.SharePdfProvider
import com.elberex.core.services.auth.AuthStorage
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.events.EventsRouter
import com.elberex.events.services.EventsAnalyticService
import com.elberex.screens.types.base.presenter.Presenter
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext

class PdfPresenter @Inject constructor(
    private val configurationManager: ConfigurationManager,
    private val sharePdfProvider: SharePdfProvider,
    private val analyticService: EventsAnalyticService,
    private val authStorage: AuthStorage
) : Presenter<
        EventsRouter,
        PdfAndroidView,
        PdfInteractor,
        PdfArguments
        >(), CoroutineScope {

    // Each read builds a new context with a fresh Job on the main dispatcher.
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + Job()

    private var allowPdfShare: Boolean = false
    override fun viewCreated() {
        // A non-null settings flag wins; otherwise the configuration value is used.
        allowPdfShare = arguments.settings?.allowPdfSharing
            ?: configurationManager.getConfiguration().isAllowPdfShare()
        addDisposable(
            interactor.loadPdfFile(arguments.pdf)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    // Progress shows on subscribe and is hidden in doFinally after either success
                    // or error.
                    view.fadeInProgress()
                }.doFinally {
                    view.fadeOutProgress()
                }
                .subscribe({
                    // Menu visibility is reapplied because allowPdfShare has only just been set,
                    // and prepareMenu may already have run.
                    onMenuPrepare()
                    view.showPdf(it)
                }, {
                  onPdfError(it)
                })
        )
    }

    fun onLoad(){
        view.fadeOutProgress()

    }

    // An OutOfMemoryError gets a dialog and any other error a toast; both paths then go back.
    fun onPdfError(throwable: Throwable?) {
        throwable?.printStackTrace()
        if (throwable is OutOfMemoryError) {
            view.showOutOfMemoryError()
        } else {
            view.showErrorToast()
        }
        router.back()
    }

    fun onBackPressed() {
        // A missing url is passed as "".
        interactor.deletePdfFile(arguments.pdf.url ?: "")
    }

    fun onMenuPrepare() {
        if (allowPdfShare) view.showShareMenuItem() else view.hideShareMenuItem()
    }

    fun onShareClick() {
        // Sharing and its analytics event happen only when the url is non-null.
        arguments.pdf.url?.run {
            analyticService.sendMaterialPdfShareEvent()
            sharePdfProvider.sharePdf(arguments.pdf.name, this)
        }
    }

    fun onDownloadClick() {
        view.fadeInProgress()
        // Progress is hidden on either result; a false result shows the error toast.
        interactor.saveToDirectory(arguments.pdf.url?:"", arguments.pdf.fileName){
            view.fadeOutProgress()
            if( it ) {
                view.showSaveToDirectorySuccessNotification()
            } else {
                view.showErrorToast()
            }
        }
    }
}
