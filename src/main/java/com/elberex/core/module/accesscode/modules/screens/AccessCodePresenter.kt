/*
 * Drives the access-code screen: it sends the entered code through the interactor and turns the
 * answer into a return to the previous screen, a remaining-attempts prompt or a lockout countdown,
 * firing app events for login, exit and logout. The attempts and expiresIn arguments are rewritten
 * on each error and when the countdown ends, and the view starts the countdown through startTimer.
 */
package com.elberex.core.module.accesscode.modules.screens

import android.os.CountDownTimer

import com.elberex.core.data.api.ErrorBean
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.CoreEvents
import com.elberex.core.module.accesscode.api.AccessLogError
import com.elberex.core.screens.BaseRouter
import com.elberex.screens.types.base.presenter.Presenter

import io.reactivex.Scheduler
import io.reactivex.disposables.Disposables
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

class AccessCodePresenter @Inject constructor(
    private val appEventBus: AppEventBus,
    private val mainThread: Scheduler
) : Presenter<BaseRouter, AccessCodeView, AccessCodeInteractor, AccessCodeScreenArguments>() {

    companion object {
        private const val ATTEMPTS_DEFAULT = 3
    }

    /**
     * Cleared only after a successful code, so leaving the screen afterwards skips the Logout
     * event.
     */
    private var needToLogout: Boolean = true

    var timer: CountDownTimer? = null

    override fun viewCreated() {
        super.viewCreated()
        view.disableButton()
        arguments.takeIf {
            it != null
        }?.run {
            // Zero attempts left opens the screen straight on the lockout countdown; any other
            // count shows the entry form and marks the code as still needed.
            if (attempts == 0) {
                view.setupFailedScreen(expiresIn)
            } else {
                view.setupView(attempts)
                interactor.setAccessCodeNeeded(true)
            }
        }
    }

    override fun showed() {
        super.showed()
        appEventBus.fireEvent(CoreEvents.Login())
    }


    fun checkCode(code: String) {
        view.disposeKeyboard()
        if (interactor.isConnected()) {
            // The request runs on the io scheduler and its result is handled on mainThread; a
            // thrown error is shown as a connection error, and a bean that is neither an error nor
            // carries success changes nothing.
            interactor.sendAccessCode(code)
                .subscribeOn(Schedulers.io())
                .observeOn(mainThread)
                .doOnSubscribe { view.fadeInProgress() }
                .doFinally { view.fadeOutProgress() }
                .subscribe { bean, throwable ->
                    when {
                        throwable != null -> view.showConnectionError()
                        bean.isError() -> checkError(bean.error)
                        bean.success != null -> continueWithSuccess()
                    }
                }.let { addDisposable(it) }
        } else {
            view.showConnectionError()
        }
    }

    fun onExitClick() {
        view.showExitDialog()
    }

    fun onConfirmExit() {
        timer?.cancel()
        timer = null
        appEventBus.fireEvent(CoreEvents.AccessCodeScreenExit())

        if (needToLogout) {
            appEventBus.fireEvent(CoreEvents.Logout())
        }
    }

    private fun continueWithSuccess() {
        // Back navigation is enabled on the screen before the router returns to the previous
        // screen with a result.
        needToLogout = false
        (screen as AccessCodeScreen).setCanGoBack(true)
        interactor.setAccessCodeNeeded(needAccessCode = false)
        view.disposeKeyboard()
        router.backWithResult(AccessCodeResultScreenArguments())
        appEventBus.fireEvent(CoreEvents.AccessCodeEntered())
    }

    private fun checkError(it: ErrorBean<AccessLogError>) {
        // Missing log data counts as zero, so a 4010 without a log goes straight to the lockout
        // screen. A screen opened without arguments gets them here.
        if (arguments == null) arguments = AccessCodeScreenArguments(0, 0)
        arguments.attempts = it.log?.attempts ?: 0
        arguments.expiresIn = it.log?.expires_in ?: 0
        when (it.code) {
            4010 -> if (arguments.attempts > 0) {
                view.showErrorToast(arguments.attempts)
                view.setupView(arguments.attempts)
            } else {
                view.setupFailedScreen(arguments.expiresIn)
            }
            4011 -> {
                view.setupFailedScreen(arguments.expiresIn)
            }
        }
    }

    fun onTextChanged(code: String) {
        if (code.isEmpty())
            view.disableButton()
        else view.enableButton()
    }

    fun startTimer(finish: Long, tick: Long)  {
        // A running countdown is left untouched, so a second lockout answer does not restart or
        // reset it.
        if (timer != null) return
        view.setTimerText(convertTime(finish))
        timer = object : CountDownTimer(finish, tick) {
            override fun onFinish() {
                cancel()
                // When the lockout expires the form returns with ATTEMPTS_DEFAULT, so three
                // attempts, and the timer reference is cleared for a later lockout.
                arguments.attempts = ATTEMPTS_DEFAULT
                arguments.expiresIn = 0
                view.setupView(arguments.attempts)
                timer = null
            }

            override fun onTick(millisUntilFinished: Long) {
                view.setTimerText(convertTime(millisUntilFinished))
            }
        }.start()
        // Registering the cancel as a disposable stops the countdown whenever the presenter's
        // disposables are disposed.
        addDisposable(Disposables.fromAction {
            timer?.cancel()
            timer = null
        })
    }

    /**
     * Formats milliseconds as zero-padded minutes and seconds, dropping leftover milliseconds:
     * 125500 ms gives 125 s, then 2 min 5 s, then "02:05"; minutes are not capped, so 6000000 ms
     * gives "100:00".
     */
    fun convertTime(timeInMills: Long) : String {
        val time = timeInMills / 1000
        val minutes = time / 60
        val seconds = time % 60

        val minutesString = if (minutes < 10) {
            "0$minutes"
        } else {
            "$minutes"
        }

        val secondsString = if (seconds < 10) {
            "0$seconds"
        } else {
            "$seconds"
        }

        return String.format("%s:%s", minutesString, secondsString)
    }
}
