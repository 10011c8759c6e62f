/*
 * Runs a timed certification test screen: it links a timer and a strict-mode handler to the view
 * lifecycle, fills the view from CertificationSettings, and rebuilds the button and answer-status
 * state whenever a page changes, an answer is checked or an answer changes. Most behaviour reads
 * the shared settings, isAllAnswered and image state, so setSettings must run before page or check
 * events arrive. Before finishing, uploadFiles gathers the files attached to comment answers and
 * uploads the ones without a token through an UploadDialog. It then either calls the continuation
 * or jumps to the first question whose file failed.
 */
package com.elberex.certification.screens.questions.base

import com.elberex.certification.data.AnsweredQuestion
import com.elberex.certification.data.CertificationSettings
import com.elberex.certification.data.CertificationSettings.AnswerVisibility.Hidden
import com.elberex.certification.data.CertificationSettings.AnswerVisibility.OnlyFailed
import com.elberex.certification.data.CertificationSettings.AnswerVisibility.Visible
import com.elberex.certification.data.Question
import com.elberex.certification.data.answers.CommentAnswer
import com.elberex.certification.data.answers.FileItem
import com.elberex.commonresources.data.api.Image
import com.elberex.core.dialogs.UploadDialog
import com.elberex.core.formatters.TimeFormatter
import com.elberex.core.screens.BaseRouter
import com.elberex.core.screens.tasks.LimitConstant
import com.elberex.core.services.FileUploadApiService
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.screens.ScreenArguments
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter

import java.io.IOException
import java.util.concurrent.CancellationException

import javax.inject.Inject

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Generic base presenter that receives timer ticks and strict-mode violations through the two
 * listener interfaces; subclasses add behaviour by overriding the open click and lifecycle hooks.
 */
open class CertificationPresenter<ROUTER : BaseRouter,
        VIEW : CertificationAndroidView<VIEW, *>,
        INTERACTOR : Interactor,
        ARGS : ScreenArguments> @Inject constructor(
    protected val timeController: TimeController,
    private val strictModeHandler: StrictModeHandler,
    protected val configurationManager: ConfigurationManager,
    protected val isTablet: Boolean,
    protected val timeFormatter: TimeFormatter,
) : Presenter<ROUTER, VIEW, INTERACTOR, ARGS>(),
    TimeController.OnTimeListener,
    StrictModeHandler.OnStrictListener {

    /**
     * Coroutines for uploads and token URL lookups run here; onInterrupt cancels this scope, which
     * stops that work.
     */
    private val coroutineScope = CertificationPresenterCoroutineScopeClosure()

    /**
     * Used by the upload dialog and by getTokenUrl when opening files in review mode.
     */
    private val fileApi: FileUploadApiService by lazy(CertificationPresenterSpecialInlinedLazyInjectClosure)
    /**
     * Whether the full-screen image is open; this is checked by canGoBack and onImageCloseClick,
     * and lastImage keeps the image for onReloadImage.
     */
    private var imageShowed = false
    private var lastImage: Image? = null

    /**
     * True in review mode, or when the view reports that every question is answered; it decides
     * whether back exits at once and whether the finish button shows.
     */
    protected var isAllAnswered = false

    private var settings = CertificationSettings()

    /**
     * The listeners are assigned before strictModeHandler.onCreate, so callbacks that fire during
     * setup already reach this presenter; the check layout stays hidden until a page is shown.
     */
    override fun viewCreated() {
        super.viewCreated()

        timeController.onTimeListener = this
        strictModeHandler.setListener(this)
        strictModeHandler.onCreate()

        view.hideCheckLayout()
    }

    override fun showed() {
        super.showed()

        timeController.resume()
        strictModeHandler.onResume()
    }

    /**
     * While the screen is hidden, both the countdown and strict-mode tracking are paused, and
     * showed resumes them.
     */
    override fun hided() {
        timeController.pause()
        strictModeHandler.onPause()
    }

    /**
     * At zero or below, any open image is closed and the view is asked to finish, but the title is
     * still updated; with a threshold of 30, 29 seconds turns the title red and 30 does not.
     */
    override fun onTime(seconds: Long) {
        if (seconds <= 0) {
            onImageCloseClick()
            view.requestFinish()
        }

        view.title = timeFormatter.formatTimerTest(seconds)
        view.setTitleRed(seconds < TIME_THRESHOLD)
    }

    override fun onStrictViolated() {
        view.requestFinish()
    }

    /**
     * Only the displayed list is shuffled, while settings.questions keeps its original order and
     * size, and progress and the last-position test read that list.
     */
    fun setSettings(settings: CertificationSettings) {
        this.settings = settings

        val items = if (settings.isRandomQuestions) {
            settings.questions.shuffled()
        } else {
            settings.questions
        }

        view.setShowAnswersSetting(settings.answerVisibility)
        view.setData(items)
        view.setSwipeEnabled(settings.canSkipQuestions)
        // In review mode every question starts as answered with its answers revealed.
        if (settings.showAnswers) {
            isAllAnswered = true
            items.forEach { it.setShowAnswers(true) }
        }

        // A timer of zero or less means the test runs without a countdown.
        if (settings.timer > 0) {
            startTimer(settings.timer)
        }

        view.setShowRecommendationSetting(settings.showRecommendations)
    }

    protected fun startTimer(seconds: Int) {
        timeController.startTimer(seconds)
    }

    protected fun pauseTimer() {
        timeController.pause()
    }

    open fun onRightClick(currentPosition: Int) {
        view.showNextQuestion()
    }

    open fun onLeftClick() {
        view.showPreviousQuestion()
    }

    /**
     * If an image is open, canGoBack closes it and returns false, so that back press only
     * dismisses the image; otherwise an unfinished test asks for confirmation first.
     */
    open fun onBackClick() {
        if (canGoBack()) {
            if (isAllAnswered) {
                view.requestFinish()
            } else {
                view.showExitDialog()
            }
        }
    }

    /**
     * Strict mode is switched off and the timer paused, so the finish flow that subclasses add is
     * not treated as a violation or cut short by the clock.
     */
    open fun onFinishClick(items: List<Question<*>>) {
        strictModeHandler.isActivated = false
        pauseTimer()
    }

    /**
     * Checking reveals answers unless visibility is Hidden, then progress is recounted; the timer
     * stops once everything is answered.
     */
    open fun onCheckClick(question: Question<*>, position: Int) {
        question.setShowAnswers(settings.answerVisibility != Hidden)

        view.refreshItem(position)
        updateCheckButtons(question, position)

        updateProgress(settings.questions)
        if (isAllAnswered) {
            pauseTimer()
        }
    }

    open fun onInterrupt(items: List<Question<*>>) {
        strictModeHandler.isActivated = false
        coroutineScope.cancel()
    }

    /**
     * Outside review mode, reaching a page marks an AnsweredQuestion as answered and tells the
     * view its selection state.
     */
    open fun onPageChanged(question: Question<*>, position: Int) {
        if (!settings.showAnswers) {
            if (question is AnsweredQuestion) {
                question.setAnswered(true)

                view.onSelect(question, position, question.isAnswered())
            }
        }

        view.showCheckLayout()
        updateCheckButtons(question, position)
    }

    open fun onImageClick(image: Image, isLoaded: Boolean) {
        if (isLoaded) {
            imageShowed = true
            lastImage = image
            view.showImage(image)
            view.hideCheckLayout()
        }
    }

    open fun onImageCloseClick() {
        if (imageShowed) {
            imageShowed = false
            view.hideImage()
            view.showCheckLayout()
        }
    }

    /**
     * The hook fires only when the all-answered flag actually flips, not on every answer.
     */
    open fun onQuestionAnswered(item: Question<*>, position: Int, selection: Boolean, isAllAnswered: Boolean) {
        if (this.isAllAnswered != isAllAnswered) {
            this.isAllAnswered = isAllAnswered
            onAllQuestionsAnswered(isAllAnswered)
        }

        updateCheckButtons(item, position)
    }

    /**
     * This has a side effect: when an image is open it closes it and reports false.
     */
    fun canGoBack(): Boolean {
        val show = !imageShowed
        if (imageShowed) {
            onImageCloseClick()
        }
        return show
    }

    protected fun setStrictModeEnabled() {
        strictModeHandler.isActivated = true
    }

    open fun getTime(): Long {
        return timeController.time
    }

    open fun isStrictMode(): Boolean {
        return strictModeHandler.isEnabled
    }

    open fun isStrictModeViolated(): Boolean {
        return strictModeHandler.isStrictViolated
    }

    fun onReloadImage() {
        lastImage?.let { view.showImage(it) }
    }

    fun onEmptyAnswers() {
        view.showLoadAnswersError()
    }

    open fun onQuestionIndexClick() {
        view.showQuestionChooseDialog(settings.answerVisibility, settings.canSkipQuestions)
    }

    /**
     * Rebuilds next, finish, continue, check and back buttons plus the answer status for one
     * question from the settings and that question's state.
     */
    private fun updateCheckButtons(item: Question<*>, position: Int) {
        val isLast = position >= settings.questions.size - 1
        val isCommentQuestion = item.items.any { it is CommentAnswer }
        // The Check button is needed only when answers may be shown, skipping is off, the question
        // is not yet revealed and it has no comment answer; for example Visible, no skipping and
        // an unrevealed choice question gives true.
        val showCheck = settings.answerVisibility != Hidden && !settings.canSkipQuestions && !item.isShowAnswers && !isCommentQuestion
        if (item.isAnswered() || (!showCheck && settings.canSkipQuestions)) {
            view.setNextButtonActive()
        } else {
            view.setNextButtonInactive()
        }

        // A single-question test without a check step replaces Continue with a disabled finish
        // button until everything is answered.
        if (isAllAnswered && !showCheck) {
            view.showFinishButton()
        } else if (settings.questions.size == 1
            && !showCheck
        ) {
            view.hideContinueButton()
            view.showDisabledFinishButton()
        } else {
            view.hideFinishButton()
        }

        if (showCheck) {
            view.showCheckButton()
        } else {
            updateProgress(settings.questions)
            if (settings.questions.size != 1) {
                view.showContinueButton()
            }
            // With 5 questions, position 4 is last; there, skipping mode disables next, and
            // answered mode hides Continue.
            if (isLast) {
                if (settings.canSkipQuestions) {
                    view.setNextButtonInactive()
                } else {
                    if (item.isAnswered()) {
                        view.hideContinueButton()
                    }
                }
            }
        }

        // Going back is possible only when skipping is allowed and this is not the first page.
        if (position > 0 && settings.canSkipQuestions) {
            view.showBackButton()
        } else {
            view.hideBackButton()
        }

        // Score and correctness appear only after answers are revealed for an answered question;
        // Hidden shows only that an answer was given.
        if (item.isShowAnswers && item.isAnswered()) {
            if (settings.showPoints) {
                view.setScores(item.score)
            }

            when (settings.answerVisibility) {
                Hidden -> {
                    view.showAnswerGiven()
                }
                OnlyFailed, Visible -> {
                    if (item.isCorrect()) {
                        view.showAnswerCorrect()
                    } else {
                        view.showAnswerWrong()
                    }
                }
                else -> {}
            }
        } else if (item.isShowAnswers && !item.isAnswered()) {
            view.showNotAnsweredStatus()
        } else {
            view.hideAnswerStatus()
        }
    }

    /**
     * Progress is the number of answered questions, not an index.
     */
    private fun updateProgress(items: List<Question<*>>) {
        val size = items.count { it.isAnswered() }

        view.setProgress(size)
    }

    /**
     * Uploading is skipped in review mode, after the timer has run out, or after a strict-mode
     * violation, and the continuation runs straight away.
     */
    fun uploadFiles(items: List<Question<*>>, continuation: () -> Unit) {
        // A file attached to a comment answer, with the question it belongs to
        class FileAnswer(
            val questionId: Int,
            val questionIndex: Int,
            val file: FileItem,
            val answer: CommentAnswer,
        )

        view.hideDialog()
        if (settings.showAnswers) {
            continuation()
            return
        }
        if (settings.timer > 0 && timeController.time <= 0){
            continuation()
            return
        }
        if(strictModeHandler.isStrictViolated) {
            continuation()
            return
        }
        val answers = mutableListOf<FileAnswer>()
        // questionIndex is the position in the list passed in, so it matches what the view shows
        // when it is given that same list.
        items.forEachIndexed { i, q ->
            q.items.filterIsInstance<CommentAnswer>().forEach { ca ->
                ca.files.forEach { f -> answers.add(FileAnswer(q.id, i, f, ca)) }
            }
        }
        if (answers.isEmpty()) {
            continuation()
            return
        }

        // If two entries share a file id, associateBy keeps the last one.
        val answersById = answers.associateBy { it.file.id }
        // Files that already hold a token were uploaded earlier, so a retry only sends the rest.
        val localFiles = answers
            .filter { it.file.token == null }
            .map {
                UploadDialog.LocalFile(
                    it.file.id,
                    it.file.path,
                    it.file.size
                )
            }
        coroutineScope.launch {
            // The dialog completes this deferred with one result per file, and the coroutine waits
            // for it.
            val channel = CompletableDeferred<List<UploadDialog.UploadFile>>()
            view.showDialog(
                UploadDialog(
                    this,
                    fileApi,
                    localFiles,
                    CertificationPresenterUploadFilesClosure1x1(channel)
                )
            )
            runCatching {
                val results = channel.await()
                var hasException = false
                var firstErrorFile: FileAnswer? = null
                // Cancellation or network errors stop the flow without continuing; any other error
                // adds a FileError to its comment answer and records the first failing file; a
                // Remote result stores the token.
                results.forEach { r ->
                    if (r is UploadDialog.UploadFile.Error) {
                        if (r.error is CancellationException) {
                            hasException = true
                            return@forEach
                        }
                        if (r.error is IOException) {
                            // show network error and return
                            hasException = true
                            view.showNetworkError()
                            return@forEach
                        }
                        val answer = answersById[r.id] ?: return@forEach
                        if (firstErrorFile == null) firstErrorFile = answer
                        answer.answer.errors.add(CommentAnswer.FileError(r.id))
                    } else if (r is UploadDialog.UploadFile.Remote) {
                        val answer = answersById[r.id] ?: return@forEach
                        answer.file.token = r.token
                    }
                }
                if (hasException) return@launch
                val error = firstErrorFile
                if (error == null) {
                    continuation()
                    return@launch
                }
                // Any other failure sends the user to the first failing question and refreshes it
                // so the error is shown.
                view.showQuestion(error.questionIndex)
                view.refreshItem(error.questionIndex)
            }.onFailure { it.printStackTrace() }
        }
    }

    /**
     * Attachments open only in review mode, routed by file extension to the image viewer, the PDF
     * screen or an external link.
     */
    open fun onFileClick(item: FileItem) {
        if (settings.showAnswers) {
            when (item.extension) {
                in LimitConstant.supportedExtensionImageJpgJpegPng -> onExternalImageClick(item.path)
                in LimitConstant.supportedExtensionDocumentPdf -> onPdfClick(item.path)
                else -> onExternalFileClick(item.path)
            }
        }
    }

    /**
     * A token URL is fetched first and then shown through the normal image path; the progress
     * indicator is hidden in every case.
     */
    open fun onExternalImageClick(url: String) {
        coroutineScope.launch {
            try {
                view.fadeInProgress()
                val fileUrl = fileApi.getTokenUrl(url)
                onImageClick(Image(fileUrl), true)
            } catch (error: Throwable) {
                view.showNetworkError()
            } finally {
                view.fadeOutProgress()
            }
        }
    }

    open fun onExternalFileClick(url: String) {
        coroutineScope.launch {
            try {
                view.fadeInProgress()
                val fileUrl = fileApi.getTokenUrl(url)
                router.openLink(fileUrl)
            } catch (error: Throwable) {
                view.showNetworkError()
            } finally {
                view.fadeOutProgress()
            }
        }
    }

    open fun onPdfClick(url: String) {
        router.navigate(BaseRouter.toPdfScreen("", url))
    }

    open fun onReloadAnswersClick() {
        //Default blank
    }

    /**
     * Picking a file leaves the app, so strict mode is suspended until onFilePickEnd turns it back
     * on.
     */
    open fun onFilePickStart() {
        strictModeHandler.isActivated = false
    }

    open fun onFilePickEnd() {
        strictModeHandler.isActivated = true
    }

    /**
     * Override to react when the all-answered state changes in either direction.
     */
    protected open fun onAllQuestionsAnswered(isAllAnswered: Boolean) {
        /* Ignore */
    }

    companion object {
        /**
         * Remaining seconds below this turn the timer title red.
         */
        private const val TIME_THRESHOLD = 30L
    }
}
