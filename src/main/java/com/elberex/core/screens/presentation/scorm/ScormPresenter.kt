/*
 * Resolves a content address for the given arguments on the IO dispatcher, opens it in the view
 * with a web listener, and goes back if resolving fails. Leaving the screen is coordinated with
 * ScormScreen: its waitForFinish flag blocks back navigation until onBackPressed or onFinish runs
 * a short RxJava interval with progress shown, then clears the flag on the main thread and calls
 * super.back(). isBackPressed and isFinished are shared between those two paths so that only one
 * of them navigates.
 */
package com.elberex.core.screens.presentation.scorm

import android.content.Intent

import com.elberex.core.screens.presentation.PresentationPresenter

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposables

import java.util.concurrent.TimeUnit

import javax.inject.Inject

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

open class ScormPresenter @Inject constructor()
    : PresentationPresenter<ScormPresenter, ScormAndroidView, ScormInteractor, ScormArguments>(),
    CoroutineScope {

    /**
     * Written by onFinish and read inside onBackPressed's takeWhile, which runs on the interval's
     * scheduler thread rather than the main thread.
     */
    @Volatile
    var isFinished: Boolean = false

    /**
     * Makes repeated back requests a no-op, since canGoBack calls onBackPressed on every press
     * while waiting, and stops onFinish from starting a second countdown.
     */
    @Volatile
    var isBackPressed = false

    var refreshing = false

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + Job()

    override fun viewCreated() {
        super.viewCreated()
        (screen as ScormScreen).waitForFinish = true
        val job = launch(coroutineContext) {
            view.fadeInProgress()
            // Any throwable from getContentUri shows a toast and yields null, and null makes the
            // code below call back().
            val url = withContext(Dispatchers.IO) {
                try {
                    interactor.getContentUri(
                        arguments.url,
                        arguments.downloadStatus
                    )
                } catch (th: Throwable) {
                    view.showUnzipErrorToast()
                    null
                }
            }
            view.fadeOutProgress()
            if (url != null) {
                view.openUrl(url)
                view.registerWebListener(arguments.data)
            } else {
                back()
            }
        }
        // Cancels the coroutine when the presenter's disposables are cleared.
        addDisposable(Disposables.fromAction { job.cancel() })
        if (arguments.mobileIncompatibility) {
            view.showMobileIncompatabilityDialog()
            view.showGetLinkBtn()
        }
    }

    open fun sendAnalyticsOnGetLinkClick() {}
    open fun sendAnalyticsOnGetLinkClickInDialog() {}

    override fun onRefreshClick() {
        refreshing = true
        super.onRefreshClick()
    }

    override fun onRefreshClickSupport() {
        refreshing = true
        super.onRefreshClickSupport()
    }

    fun onScormProgressChanged(message: String) {
        arguments.scormDataUpdate(message)
    }

    // Asks the content to finish, then waits up to two ticks for it before leaving the screen.
    fun onBackPressed() {
        if (isBackPressed) return
        isBackPressed = true
        view.finishScorm()
        // The interval emits 0 after 1 s, 1 after 2 s and 2 after 3 s. If the content has not
        // finished, the countdown completes at about 3 s; once isFinished is true, it completes at
        // the next tick, which is about 1 s if the content had already finished.
        addDisposable(
            Observable.interval(1, TimeUnit.SECONDS)
                .takeWhile { it < 2 && !isFinished }
                .doOnSubscribe { view.fadeInProgress() }
                .doFinally { view.fadeOutProgress() }
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete {
                    (screen as ScormScreen).waitForFinish = false
                    super.back()
                }
                .subscribe()
        )
    }

    // A finish reported while refreshing is ignored once.
    fun onFinish() {
        // Every refresh sets this flag, and the finish reported by the reloading content clears
        // it.
        if (refreshing) {
            refreshing = false
            return
        }
        isFinished = true
        // If back was already pressed, that countdown sees isFinished at its next tick, so no
        // second countdown is needed.
        if (!isBackPressed) {
            addDisposable(
                Observable.interval(1, java.util.concurrent.TimeUnit.SECONDS)
                    .takeWhile { it < 2 }
                    .doOnSubscribe { view.fadeInProgress() }
                    .doFinally { view.fadeOutProgress() }
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnComplete {
                        (screen as ScormScreen).waitForFinish = false
                        super.back()
                    }
                    .subscribe()
            )
        }
    }

    fun onGetLinkClick() {
        // A plain-text share intent carrying the material's web link, shown through a chooser.
        val intent = Intent().apply {
            action = Intent.ACTION_SEND
            type = "text/plain"
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            putExtra(Intent.EXTRA_TEXT, arguments.webLinkToMaterial)
        }

        try {
            view.getContext().startActivity(
                Intent.createChooser(intent, arguments.webLinkToMaterial)
            );
        } catch (e: java.lang.Exception) {
            e.printStackTrace();
        }
    }
}
