/*
 * Runs the certification question screen. It wires a question pager, the toolbar, a zoomable image
 * viewer and a bottom check bar to a presenter, turns user input into presenter calls, and exposes
 * show and hide methods that the presenter calls back. bindView must run before anything else: it
 * attaches the adapter, the page, selection and click listeners, and a keyboard listener that
 * destroy later unregisters. The question list lives in the adapter. setData fills it, and page
 * changes, answers, finishing and exiting all read adapter.items and pass them on. Keyboard
 * visibility toggles the check bar, and at most one cancelable dialog is held at a time.
 */
package com.elberex.certification.screens.questions.base

import android.app.Dialog
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.RecyclerView
import com.elberex.certification.R
import com.elberex.certification.data.CertificationSettings
import com.elberex.certification.data.Question
import com.elberex.certification.data.answers.AnswerDetails
import com.elberex.certification.data.answers.FileItem
import com.elberex.certification.data.answers.FilePickItem
import com.elberex.certification.data.answers.ImagePreview
import com.elberex.certification.data.answers.Item
import com.elberex.certification.dialogs.AnswerDetailsDialog
import com.elberex.certification.widgets.CertificationView
import com.elberex.certification.widgets.CheckLayout
import com.elberex.certification.widgets.OnPageChangeListener
import com.elberex.certification.widgets.ToolbarView
import com.elberex.certification.widgets.answers.SelectionListener
import com.elberex.certification.widgets.pager.QuestionAdapter
import com.elberex.certification.widgets.pager.QuestionListener
import com.elberex.common_api.data.model.ImageModel
import com.elberex.commonresources.data.api.Image
import com.elberex.core.bind
import com.elberex.core.dp
import com.elberex.core.string
import com.elberex.core.app.BaseApp
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.services.Notifier
import com.elberex.core.services.haptics.HapticsService
import com.elberex.core.view.ElberexButtonView
import com.elberex.core.view.image.ImageHelper
import com.elberex.core.view.image.ImageOptions
import com.elberex.core.view.image.LoadingListener
import com.elberex.screens.android.screen.base.AndroidView
import com.github.chrisbanes.photoview.PhotoView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.progressindicator.LinearProgressIndicator
import javax.inject.Inject
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener
import net.yslibrary.android.keyboardvisibilityevent.Unregistrar

/**
 * The self-referencing type parameter V lets a subclass pair itself with a presenter typed to that
 * same subclass, so presenter callbacks reach the subclass's own methods. Most UI methods are open
 * so that screen variants can change single pieces of the check bar, progress bar or toolbar.
 */
open class CertificationAndroidView<V : CertificationAndroidView<V, P>, P : CertificationPresenter<*, V, *, *>> @Inject constructor(private val imageHelper: ImageHelper) :
    AndroidView<P>(),
    View.OnClickListener,
    QuestionListener,
    OnPageChangeListener,
    SelectionListener<Item>,
    KeyboardVisibilityEventListener {

    /**
     * Each showQuestionChooseDialog call replaces this with a new sheet, and hided dismisses
     * whichever sheet it holds at that moment.
     */
    internal var questionChooseDialog: BottomSheetDialog? = null

    /**
     * This field must stay declared above adapter. Property initializers run in order, so the
     * adapter below receives the already resolved value.
     */
    private val isTablet: Boolean = BaseApp.injectNamed(Boolean::class.java, IsTablet::class.java)
    private val toolbarView: ToolbarView by bind(R.id.toolbar)
    private val certificationView: CertificationView by bind(R.id.certification)
    private val imageView: ViewGroup by bind(R.id.image_layout)
    private val resizableImage: PhotoView by bind(R.id.image_view)
    private val imageProgress: ProgressBar by bind(R.id.image_progress)
    private val imageReload: View by bind(R.id.image_reload)
    private val answersErrorLayout: ViewGroup by bind(R.id.empty_answers_layout)
    private val reloadAnswersButton: ElberexButtonView by bind(R.id.reload_test_answers)
    private val empty: ViewGroup by bind(R.id.empty)
    private val content: ViewGroup by bind(R.id.content)
    private var cancelableDialog: Dialog? = null
    /**
     * Resolved lazily, on first access, rather than when the view is constructed.
     */
    protected val hapticsService: HapticsService by lazy(CertificationAndroidViewSpecialInlinedLazyInjectClosure)
    private val progressBar: LinearProgressIndicator by bind(R.id.progress_status)
    private val adapter = QuestionAdapter(isTablet)
    private val imageOptions = ImageOptions(Image.Size.ORIGIN)
    protected val checkLayout: CheckLayout by bind(R.id.check_layout)

    private var keyboardListener: Unregistrar? = null

    /**
     * Reads the pager position at click time and sends that question with its index. It assumes a
     * question exists at that position.
     */
    private val checkClickListener = View.OnClickListener {
        val position = currentPosition()
        presenter.onCheckClick(adapter.items[position], position)
    }

    /**
     * Asks for the page after the current one. Bounds are left to the presenter, so on the last
     * page this passes an index one past the list.
     */
    private val continueClickListener = View.OnClickListener {
        presenter.onRightClick(currentPosition().plus(1))
    }

    private val finishClickListener = View.OnClickListener {
        requestFinish()
    }

    private val backClickListener = View.OnClickListener {
        presenter.onLeftClick()
    }

    /**
     * Must run before any other method here, because the listeners, the adapter binding and the
     * keyboard registration are all set up in this method.
     */
    override fun bindView(view: View) {
        certificationView.setAdapter(adapter)
        adapter.setQuestionListener(this)
        certificationView.setPageChangeListener(this)
        adapter.setAnswersListener(this)

        toolbarView.setOnBackClickListener(this)
        view.findViewById<View>(R.id.image_close).setOnClickListener(this)
        imageReload.setOnClickListener(this)

        // The image loader's progress is turned into a percentage in showImage, so this bar's
        // scale is 0 to 100.
        imageProgress.max = 100

        // The error layout is hidden before a reload so that a second failure can show it again
        // through showLoadAnswersError.
        reloadAnswersButton.setOnClickListener {
            answersErrorLayout.visibility = View.GONE
            presenter.onReloadAnswersClick()
        }

        toolbarView.setOnQuestionIndexListener(this)

        // The check bar and progress bar start hidden. setData, the presenter or the keyboard
        // listener show them later.
        hideCheckLayout()
        hideProgress()

        toolbarView.setIconDrawable(R.drawable.ic_close)
        // The returned Unregistrar is kept so that destroy can detach the listener from the
        // activity.
        keyboardListener = KeyboardVisibilityEvent.registerEventListener(activity, this)
    }

    override fun destroy() {
        super.destroy()
        keyboardListener?.unregister()
    }

    override fun hided() {
        super.hided()
        questionChooseDialog?.dismiss()
    }

    override fun getLayoutId(): Int {
        return R.layout.screen_certification
    }

    override fun getTitle(): String? = null

    override fun setTitle(title: String?) {
        // A null title is shown as an empty string, which clears the toolbar title.
        toolbarView.setTitle(title ?: "")
    }

    /**
     * Shared by the toolbar back button, the image close button, image reload and the question
     * index (registered in bindView). The keyboard is hidden for every click, even when no id
     * matches.
     */
    override fun onClick(v: View) {
        hideKeyboard()
        when (v.id) {
            R.id.back -> presenter.onBackClick()
            R.id.image_close -> presenter.onImageCloseClick()
            R.id.image_reload -> presenter.onReloadImage()
            R.id.question_index -> presenter.onQuestionIndexClick()
        }
    }

    /**
     * Example with 5 questions: the progress bar is shown with max 5, onPageChanged(0) sends the
     * first question to the presenter, and the index is set to (1, 5). With an empty list,
     * onPageChanged returns at once and the index is hidden.
     */
    fun setData(questionList: List<Question<*>>) {
        certificationView.setData(questionList)

        if (isProgressStatusVisible()) {
            showProgress()
            setProgressSize(questionList.size)
        } else {
            hideProgress()
        }

        onPageChanged(0)
        if (questionList.isEmpty()) hideQuestionIndex() else setQuestionIndex(1, questionList.size)
    }

    /**
     * Subclasses return false to keep the progress bar hidden when setData runs.
     */
    protected open fun isProgressStatusVisible(): Boolean = true

    open fun setQuestionIndex(current: Int, max: Int) {
        toolbarView.showQuestionIndex()
        toolbarView.setQuestionIndex(content.resources.getString(R.string.common_d_from_d_text, current, max))
    }

    open fun hideQuestionIndex() {
        toolbarView.hideQuestionIndex()
    }

    open fun showProgress() {
        progressBar.visibility = View.VISIBLE
    }

    open fun hideProgress() {
        progressBar.visibility = View.GONE
    }

    open fun setProgressSize(size: Int) {
        progressBar.max = size
    }

    fun showEmpty() {
        empty.visibility = View.VISIBLE
        content.visibility = View.GONE
    }

    fun hideEmpty() {
        empty.visibility = View.GONE
        content.visibility = View.VISIBLE
    }

    fun showNextQuestion() {
        certificationView.nextPage()
    }

    fun showPreviousQuestion() {
        certificationView.prevPage()
    }

    /**
     * Progress is scaled to a percent. For example, 30 of 120 bytes gives 25. The reload control
     * appears only on error and is hidden again when a new load starts.
     */
    fun showImage(image: Image?) {
        imageView.visibility = View.VISIBLE
        imageHelper.displayImage(resizableImage, image, imageOptions, object : LoadingListener {
            override fun onStart() {
                imageReload.visibility = View.GONE
                imageProgress.visibility = View.VISIBLE
            }

            override fun onProgressUpdate(current: Int, total: Int) {
                imageProgress.visibility = View.VISIBLE
                imageProgress.progress = (current.toFloat() / total * 100).toInt()
            }

            override fun onError() {
                imageReload.visibility = View.VISIBLE
                imageProgress.visibility = View.GONE
            }

            override fun onComplete() {
                imageReload.visibility = View.GONE
                imageProgress.visibility = View.GONE
            }
        })
    }

    fun hideImage() {
        // Cancels the load tied to the photo view before the image layer is hidden.
        imageHelper.cancel(resizableImage)
        imageView.visibility = View.GONE
    }

    /**
     * Calls onPageChanged directly after the jump, so the presenter and the toolbar index follow
     * the new position.
     */
    fun showQuestion(position: Int) {
        certificationView.setPage(position, false)
        onPageChanged(position)
    }

    fun setProgress(progress: Int) {
        // The animated setProgress overload exists only from API 24, so older devices set the
        // value without animation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            progressBar.setProgress(progress, true)
        } else {
            progressBar.progress = progress
        }
    }

    protected open fun isSwipeEnabled(): Boolean {
        return certificationView.isScrollEnabled
    }

    open fun setSwipeEnabled(value: Boolean) {
        certificationView.isScrollEnabled = value
    }

    fun currentPosition(): Int {
        return certificationView.position
    }

    protected fun setToolbarIconResource(@DrawableRes resId: Int) {
        toolbarView.setIconDrawable(resId)
    }

    fun showAnswers(show: Boolean) {
        adapter.showAnswers(show)
    }

    fun setShowAnswersSetting(showAnswersSetting: CertificationSettings.AnswerVisibility) {
        adapter.setShowAnswersSetting(showAnswersSetting)
    }

    fun setShowRecommendationSetting(showRecommendationSetting: Boolean) {
        adapter.setShowRecommendationSetting(showRecommendationSetting)
    }

    fun setAnswersEnabled(enable: Boolean) {
        adapter.isAnswersEnabled = enable
    }

    /**
     * The last argument is true when every question reports being answered, or when the list is
     * empty. With 3 questions of which 2 are answered, it is false.
     */
    override fun onSelect(item: Question<*>, position: Int, hasSelection: Boolean) {
        presenter.onQuestionAnswered(
            item,
            position,
            hasSelection,
            adapter.items.isEmpty() || adapter.items.all { it.isAnswered() },
        )
    }

    /**
     * Guards against an empty adapter, since items[position] would fail. The index shown is
     * 1-based: position 2 of 4 items gives (3, 4).
     */
    override fun onPageChanged(position: Int) {
        if (adapter.itemCount == 0) return

        hideKeyboard()
        presenter.onPageChanged(adapter.items[position], position)
        setQuestionIndex(position.plus(1), adapter.itemCount)
    }

    /**
     * Dispatches on the item's runtime type. Only image previews trigger haptics, and a preview
     * with a null image sends nothing to the presenter.
     */
    override fun onSelect(item: Item, position: Int, selected: Boolean) {
        when (item) {
            is ImagePreview -> {
                hapticsService.trigger(root)
                item.image?.let { presenter.onImageClick(it, selected) }
            }

            is FileItem -> presenter.onFileClick(item)
            is FilePickItem -> if (item.begin) presenter.onFilePickStart() else presenter.onFilePickEnd()

            is AnswerDetails -> showAnswerDetailsDialog(item.text, item.image)
        }
    }

    private fun showAnswerDetailsDialog(title: String?, image: ImageModel?) {
        showDialog(AnswerDetailsDialog(title, image))
    }

    fun setTitleRed(titleRed: Boolean) {
        toolbarView.isActivated = titleRed
    }

    /**
     * Finishing is sequenced. onFinishClick runs only inside the upload callback, with the same
     * item list that was uploaded.
     */
    fun requestFinish() {
        hideKeyboard()
        presenter.uploadFiles(adapter.items) {
            presenter.onFinishClick(adapter.items)
        }
    }

    /**
     * The test is interrupted only on OK. The cancel button has no listener and just closes the
     * dialog.
     */
    fun showExitDialog() {
        val builder = MaterialAlertDialogBuilder(context).apply {
            setMessage(R.string.common_alert_message_cancel_final_test)
            setPositiveButton(android.R.string.ok) { _, _ ->
                presenter.onInterrupt(adapter.items)
            }
            setNegativeButton(android.R.string.cancel, null)
        }
        builder.show()
    }

    /**
     * An open keyboard hides the check bar, and closing the keyboard shows it again regardless of
     * whether it was visible before.
     */
    override fun onVisibilityChanged(isOpen: Boolean) {
        if (isOpen){
            hideCheckLayout()
        } else {
            showCheckLayout()
        }
    }
    open fun showLoadAnswersError() {
        answersErrorLayout.visibility = View.VISIBLE
    }

    /**
     * The local adapter shadows the pager adapter field, so items must be read from the field
     * before that declaration. The sheet is inflated with root as parent only for layout params,
     * and it peeks at 320dp.
     */
    open fun showQuestionChooseDialog(isShowAnswers: CertificationSettings.AnswerVisibility, canSkipQuestions: Boolean) {
        questionChooseDialog = BottomSheetDialog(context, R.style.BottomSheetDialogRound)
        val items = adapter.items
        val adapter = QuestionChooseAdapter(
            presenter,
            isShowAnswers,
            canSkipQuestions,
            CertificationAndroidViewShowQuestionChooseDialogQuestionAdapterClosure(canSkipQuestions, this)
        )

        val view = LayoutInflater.from(root.context).inflate(R.layout.dialog_choose_question, root as ViewGroup, false)
        questionChooseDialog?.setContentView(view)
        view.findViewById<View>(R.id.close_btn).setOnClickListener {
            questionChooseDialog?.dismiss()
        }
        view.findViewById<RecyclerView>(R.id.question_list).adapter = adapter
        adapter.data = items
        questionChooseDialog?.behavior?.peekHeight = context.dp(320)
        questionChooseDialog?.show()
    }

    open fun showCheckLayout() {
        checkLayout.visibility = View.VISIBLE
    }

    open fun hideCheckLayout() {
        checkLayout.visibility = View.GONE
    }

    /**
     * Turns the next button into a check button that sends the current question to the presenter.
     */
    open fun showCheckButton() {
        checkLayout.nextButton.show()
        checkLayout.nextButton.text(context.string(R.string.common_interrups_check_button))
        checkLayout.nextButton.onClick(checkClickListener)
    }

    /**
     * Uses the same next button as showCheckButton, but with the next label and the continue
     * action, so the last of the two calls decides its role.
     */
    open fun showContinueButton() {
        checkLayout.nextButton.show()
        checkLayout.nextButton.text(context.string(R.string.common_next_button_text))
        checkLayout.nextButton.onClick(continueClickListener)
    }

    open fun hideContinueButton() {
        checkLayout.nextButton.hide()
    }

    open fun setNextButtonActive() {
        checkLayout.nextButton.active()
    }

    open fun setNextButtonInactive() {
        checkLayout.nextButton.inactive()
    }

    open fun showFinishButton() {
        checkLayout.finishButton.text(context.string(R.string.common_finish_button))
        checkLayout.finishButton.onClick(finishClickListener)
        checkLayout.finishButton.active()
        checkLayout.finishButton.show()
    }

    /**
     * Shows the finish label as inactive and sets no click listener here.
     */
    open fun showDisabledFinishButton() {
        checkLayout.finishButton.text(context.string(R.string.common_finish_button))
        checkLayout.finishButton.inactive()
        checkLayout.finishButton.show()
    }

    open fun hideFinishButton() {
        checkLayout.finishButton.hide()
    }

    open fun showBackButton() {
        checkLayout.prevButton.text(context.string(R.string.common_back_button_text))
        checkLayout.prevButton.onClick(backClickListener)
        checkLayout.prevButton.active()
        checkLayout.prevButton.show()
    }

    open fun hideBackButton() {
        checkLayout.prevButton.hide()
    }

    open fun setScores(score: Int?) {
        checkLayout.setScores(score)
    }

    /**
     * The finish button is filled white. The next button is outlined while the finish button is
     * shown, and filled otherwise. Apart from the status, this matches showAnswerWrong.
     */
    open fun showAnswerCorrect() {
        checkLayout.finishButton.style(R.style.ButtonWhite)
        checkLayout.prevButton.style(R.style.ButtonWhiteOutline)
        checkLayout.nextButton.style(if (checkLayout.finishButton.isShown) R.style.ButtonWhiteOutline else R.style.ButtonWhite)
        checkLayout.setStatus(CheckLayout.Status.Correct)
    }

    open fun showAnswerWrong() {
        checkLayout.finishButton.style(R.style.ButtonWhite)
        checkLayout.prevButton.style(R.style.ButtonWhiteOutline)
        checkLayout.nextButton.style(if (checkLayout.finishButton.isShown) R.style.ButtonWhiteOutline else R.style.ButtonWhite)
        checkLayout.setStatus(CheckLayout.Status.Wrong)
    }

    /**
     * Restores the default button styles used when no correct or wrong verdict is shown.
     */
    open fun showAnswerGiven() {
        checkLayout.finishButton.style(R.style.Button)
        checkLayout.prevButton.style(R.style.ButtonOutline)
        checkLayout.nextButton.style(R.style.Button)
        checkLayout.setStatus(CheckLayout.Status.Answered)
    }

    open fun hideAnswerStatus() {
        checkLayout.finishButton.style(R.style.Button)
        checkLayout.prevButton.style(R.style.ButtonOutline)
        checkLayout.nextButton.style(R.style.Button)
        checkLayout.setStatus(CheckLayout.Status.None)
    }

    /**
     * Unlike the other status methods, this one leaves the finish button's style untouched.
     */
    open fun showNotAnsweredStatus() {
        checkLayout.prevButton.style(R.style.ButtonOutline)
        checkLayout.nextButton.style(R.style.Button)
        checkLayout.setStatus(CheckLayout.Status.NotAnswered)
    }

    fun refreshItem(position: Int) {
        adapter.notifyItemChanged(position)
    }

    fun hideDialog() {
        cancelableDialog?.dismiss()
        cancelableDialog = null
    }

    /**
     * Any dialog already held is dismissed first. create may return null, in which case nothing is
     * shown and the field is cleared.
     */
    fun showDialog(dialog: com.elberex.common_utils.notification.Dialog) {
        cancelableDialog?.dismiss()
        cancelableDialog = dialog.create(context).also {
            it?.show()
        }
    }

    fun showNetworkError() {
        // The long notice is anchored to the screen's root view.
        Notifier.notify(root, R.string.common_no_network, Notifier.Length.LONG)
    }

    companion object {

        const val STATUS_NOT_STARTED = 0
        const val STATUS_CORRECT = -1
        const val STATUS_NOT_CORRECT = -2
        const val STATUS_IN_PROGRESS = -3
        const val STATUS_STARTED = -4
    }
}
