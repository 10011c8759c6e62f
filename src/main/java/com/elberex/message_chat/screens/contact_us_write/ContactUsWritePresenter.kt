/*
 * Drives the contact-us write screen: it restores a saved draft when the screen is shown, and lets
 * the user pick a subject from SupportSubjectProvider's list. It validates and sends the feedback
 * through ContactUsWriteInteractor, then stores the draft when the screen hides.
 * lastSelectedSubject links showed, the subject dialog and its click handler, so the dialog opens
 * on the last chosen topic. needSave links a successful send to onHide, so a draft that was just
 * cleared is not written back.
 */
package com.elberex.message_chat.screens.contact_us_write

import com.elberex.core.di.annotations.MainThread
import com.elberex.core.services.analytics.MessagesAnalyticService
import com.elberex.core.services.RequestException
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.message_chat.MessagesChatAndroidRouter
import com.elberex.message_chat.data.ContactUsStore
import com.elberex.message_chat.data.SupportSubjectProvider
import com.elberex.screens.ScreenArguments
import com.elberex.screens.types.base.presenter.Presenter
import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class ContactUsWritePresenter @Inject constructor(private val configurationManager: ConfigurationManager,
                                                  private val topicsProvider: SupportSubjectProvider,
                                                  private val contactUsStore: ContactUsStore,
                                                  @param:MainThread private val mainThread: Scheduler,
                                                  private val analyticsService: MessagesAnalyticService) : Presenter<MessagesChatAndroidRouter, ContactUsWriteAndroidView, ContactUsWriteInteractor, ScreenArguments>() {


    /**
     * -1 means no topic is selected; it also results when the stored subject is not in the current
     * topic list, since indexOf returns -1.
     */
    private var lastSelectedSubject = -1
    /**
     * Turned off only after a successful send; once false it stays false for this presenter.
     */
    private var needSave = true

    override fun showed() {
        super.showed()
        val lastSubject = contactUsStore.getLastSubject()
        if (lastSubject != null) {
            view.setSubject(lastSubject)
            lastSelectedSubject = topicsProvider.get().indexOf(lastSubject)
        }
        val lastMessage = contactUsStore.getLastMessage()
        if (lastMessage != null) {
            view.setMessage(lastMessage)
        }
    }

    fun onSelectSubjectClick() {
        view.showSelectSubjectDialog(topicsProvider.get(), lastSelectedSubject)
    }

    fun onSendClick(subject: String, message: String) {
        // These checks ignore surrounding whitespace, so whitespace-only input counts as empty.
        if (subject.isBlank()) {
            view.showSubjectEmptyMessage()
            return
        }
        if (message.isBlank()) {
            view.showBodyEmptyMessage()
            return
        }

        // The request runs on the io scheduler and its result arrives on the main thread. Input is
        // disabled on subscribe and re-enabled in doFinally, whether the call succeeds, fails or
        // is disposed.
        val send = interactor!!.sendFeedback(subject, message)
                .subscribeOn(Schedulers.io())
                .observeOn(mainThread)
                .doOnSubscribe { view.setInputDisabled() }
                .doFinally { view.setInputEnabled() }

        addDisposable(send.subscribe { bean, error ->
            if (error != null) {
                view.showError(error)
            } else if (bean != null && bean.success == 1) {
                // Reached only when the response's success field equals 1.
                analyticsService.sendSendMessageContactUsClickEvent()
                contactUsStore.clearLastMessage()
                needSave = false
                val support = configurationManager.configuration.support
                // Falls back to a delay of 0 when the configuration has no support section.
                view.showSuccessMessage(support?.supportTimeDelay ?: 0)
                // Stored in seconds: 5500 ms gives 5, with the fraction dropped by integer
                // division.
                contactUsStore.setLastContactDate(System.currentTimeMillis() / 1000L)
                // Only the saved message is cleared above, so the last subject stays stored for
                // the next visit.
                router.back()
            } else {
                // An error or any other value from the server means the feedback was not taken.
                view.showError(RequestException(bean?.error?.message))
            }

        })
    }

    fun onSelectSubjectDialogClick(topic: String, selectedItem: Int) {
        lastSelectedSubject = selectedItem
        view.setSubject(topic)
    }

    fun onHide(subject: String, message: String) {
        if (needSave) {
            // Saves trimmed text even when it is blank, which replaces an earlier draft.
            contactUsStore.setLastSubject(subject.trim())
            contactUsStore.setLastMessage(message.trim())
        }
    }
}
