/*
 * Opens the PDF named by the screen arguments: it loads the file through the interactor, shows it
 * in the view, and lets the user share it or save it to a directory. The progress indicator shown
 * when loading starts stays up after the file arrives, until pdfLoaded or pdfLoadError hides it.
 * Whether the file existed before loading is recorded first, so onBackPressed deletes only a file
 * this screen fetched.
 */
package com.elberex.core.screens.pdf

import android.Manifest
import com.elberex.commonresources.data.api.ApiFile
import com.elberex.core.getModuleConfiguration
import com.elberex.core.di.annotations.MainThread
import com.elberex.core.providers.SharePdfProvider
import com.elberex.core.screens.BaseRouter
import com.elberex.core.services.analytics.PdfAnalyticService
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.utils.requestPermissions
import com.elberex.screens.types.base.presenter.Presenter
import io.reactivex.Scheduler
import javax.inject.Inject

class PdfPresenter @Inject constructor(
    @MainThread private val mainThreadScheduler: Scheduler,
    private val configurationManager: ConfigurationManager,
    private val sharePdfProvider: SharePdfProvider,
    private val pdfAnalyticService: PdfAnalyticService
) : Presenter<BaseRouter, PdfAndroidView, PdfInteractor, PdfArguments>() {

    /**
     * Set once in viewCreated and read by onMenuPrepare: the argument wins when given, otherwise
     * the configuration decides.
     */
    private var allowPdfShare: Boolean = false
    private var isDownloaded = false //Был-ли загружен файл перминантно

    override fun viewCreated() {
        allowPdfShare = arguments?.sharePdf ?: configurationManager.configuration.isAllowPdfShare()
        // Must be checked before getPdfFile runs, since a check after loading could see the file
        // this screen just fetched.
        isDownloaded = interactor.getFile(arguments.url).exists()

        // Results are observed on the main scheduler because both handlers touch the view.
        interactor.getPdfFile(ApiFile(arguments.url, 0))
            .observeOn(mainThreadScheduler)
            .doOnSubscribe {
                view.fadeInProgress()
            }
            .doOnError {
                view.fadeOutProgress()
            }
            .subscribe({ result ->
                onMenuPrepare()
                view.showPdf(result)
            }, { e ->
                view.showLoadErrorToast()
                e.printStackTrace()
                // On a load failure the screen closes right after the toast.
                router.back()
            })
            .also { addDisposable(it) }
    }

    fun onMenuPrepare() {
        if (allowPdfShare) {
            view.showShareMenuItem()
        } else {
            view.hideShareMenuItem()
        }
    }

    fun onBackPressed() {
        // A file that was already on disk is kept; otherwise the fetched copy is removed on
        // leaving.
        if (!isDownloaded) {
            interactor.deleteFile(arguments.url)
        }
    }

    fun pdfLoaded() {
        view.fadeOutProgress()
        arguments.callback?.invoke()
    }

    fun pdfLoadError() {
        view.fadeOutProgress()
        view.showLoadErrorToast()
        router.back()
    }

    fun onShareClick() {
        // Learning-program modules send an extra event on top of the general share event below.
        if (getModuleConfiguration().type == "learning_programs") {
            pdfAnalyticService.sendLJMaterialPdfShareEvent()
        }
        pdfAnalyticService.sendMaterialPdfShareEvent()
        sharePdfProvider.sharePdf(arguments.title, arguments.url)
    }

    fun onDownloadClick() {
        view.fadeInProgress()
        // Saving starts only from the permission callback. The progress is hidden on either
        // result; a failure shows the error toast.
        view.activity.requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            interactor.saveToDirectory(arguments.url, arguments.title) { success ->
                view.fadeOutProgress()
                if (success) {
                    view.showSaveToDirectorySuccessNotification()
                } else {
                    view.showLoadErrorToast()
                }
            }
        }
    }
}
