/*
 * Loads an HTML presentation once the view exists. It shows progress, finds the content folder,
 * then opens that folder's index.html and invokes the arguments' callback, or goes back when no
 * folder is found. The work runs on the Main dispatcher tied to job, which destroy cancels.
 */
package com.elberex.core.screens.presentation.html

import com.elberex.core.screens.presentation.PresentationPresenter

import javax.inject.Inject

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HtmlPresenter @Inject constructor(): PresentationPresenter<HtmlPresenter, HtmlAndroidView, HtmlInteractor, HtmlArguments>(),
    CoroutineScope {
    private val job: Job = Job()

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    override fun viewCreated() {
        super.viewCreated()
        launch(coroutineContext) {
            view.fadeInProgress()
            val path = if (arguments.status != "download") {
                arguments.url.substringBeforeLast(".")
            } else {
                withContext(Dispatchers.IO) {
                    // A lookup or unzip failure shows a toast and yields null, which leads to
                    // back().
                    runCatching {
                        interactor.getContentUri(arguments.url)
                    }
                        .onFailure {
                            view.showUnzipErrorToast()
                        }
                        .getOrNull()
                }
            }
            view.fadeOutProgress()
            if (path != null) {
                if (arguments.status == "download" && path.startsWith("file://")) {
                    view.openUrlLocal("$path/index.html")
                } else {
                    view.openUrl("$path/index.html")
                }
                arguments.callback.invoke()
            } else {
                back()
            }
        }
    }

    override fun destroy() {
        super.destroy()
        job.cancel()
    }
}
