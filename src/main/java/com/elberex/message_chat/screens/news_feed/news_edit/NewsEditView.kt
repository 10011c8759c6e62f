/*
 * Screen view for writing or editing a news post, with an optional image, one attached document,
 * audience and comment settings, and a survey. It forwards user actions to NewsEditPresenter. The
 * presenter reads the form back through the getters and drives the screen through the setup, title
 * and error methods. Survey answers are rows inflated into surveyAnswersContainer.
 * checkSurveyContent validates them before getSurveyQuestion and getSurveyItems read them. Images
 * come from a bottom-sheet chooser: takeImageHelper starts the picker activity, onActivityResult
 * hands the result URI to the presenter, and insertMakedPhoto displays the chosen picture.
 * setupContent fills the form from an existing NewsBody and then locks the survey and the audience
 * choice.
 */
package com.elberex.message_chat.screens.news_feed.news_edit

import android.animation.LayoutTransition
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.inputmethod.InputMethodManager
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import com.elberex.commonresources.data.api.ApiFile
import com.elberex.commonresources.data.api.Image
import com.elberex.core.bind
import com.elberex.core.services.Notifier
import com.elberex.core.utils.FileSizeUtils
import com.elberex.core.utils.TakeImageHelper
import com.elberex.core.view.ElberexButton
import com.elberex.core.view.image.ElberexImageView
import com.elberex.message_chat.R
import com.elberex.message_chat.screens.news_feed.data.NewsBody
import com.elberex.message_chat.screens.news_feed.data.SurveyItem
import com.elberex.message_chat.screens.news_feed.data.UploadedFile
import com.elberex.screens.android.screen.base.AndroidView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.textfield.TextInputLayout
import java.io.File
import javax.inject.Inject

/**
 * Suppresses lint's warning about repeated findViewById lookups with the same id. Every survey row
 * is searched for the same ids, but each search runs on that row's own view.
 */
@SuppressLint("CutPasteId")
class NewsEditView @Inject constructor(
    private val takeImageHelper: TakeImageHelper
) : AndroidView<NewsEditPresenter>() {

    private val imageStubBackground: FrameLayout by bind(R.id.image_stub_background)
    private val addSurveyAnswer: RelativeLayout by bind(R.id.add_survey_answer)
    private val surveyAnswersContainer: LinearLayout by bind(R.id.survey_answers_container)
    private val publishButton: ElberexButton by bind(R.id.publish_button)
    private val addDocumentFab: FrameLayout by bind(R.id.add_document_fab)
    private val removeDocument: ImageView by bind(R.id.remove_document)

    private val visibleOptionsRadiogroup: RadioGroup by bind(R.id.visible_options_radiogroup)
    private val settingsCommentsSwitch: Switch by bind(R.id.settings_comments_switch)
    private val newsfeedAllBelowRadiobutton: RadioButton by bind(R.id.newsfeed_all_below_radiobutton)
    private val newsSurveyQuestion: AppCompatEditText by bind(R.id.news_survey_question)

    private val imageInput: ElberexImageView by bind(R.id.image_input)
    private val docName: TextView by bind(R.id.doc_name)
    private val sizeSubtitle: TextView by bind(R.id.size_subtitle)
    private val emptyDocSeparator: View by bind(R.id.empty_doc_separator)
    private val addDocTint: TextView by bind(R.id.add_doc_tint)
    private val imageStubIcon: ImageView by bind(R.id.image_stub_icon)
    private val newsfeedMyTeamOnlyRadiobutton: RadioButton by bind(R.id.newsfeed_my_team_only_radiobutton)
    private val newsTestInput: AppCompatEditText by bind(R.id.news_test_input)

    private val newsSurveyQuestionLayout: TextInputLayout by bind(R.id.news_survey_question_layout)

    /**
     * Assigned in bindView. addSurveyAnswer, and so setupContent, must run after bindView, or this
     * access throws UninitializedPropertyAccessException.
     */
    private lateinit var layoutInflater: LayoutInflater

    /**
     * Shared by the camera and gallery chooser entries. Whatever path string the presenter passes
     * back goes to the cropper screen.
     */
    private val callback: (String) -> Unit = {
        presenter.startCropperScreen(it)
    }

    /**
     * The presenter is told about the new document before getFileSize is read. The name shown is
     * the last path segment of the raw string, not of the parsed Uri.
     */
    private val fileCallback: (String) -> Unit = {
        val uri = Uri.parse(it)
        val str = uri.toString()
        presenter.onDocumentChanged(str)
        val name = File(it).name
        setupFileField(name, presenter.getFileSize())
    }

    override fun getLayoutId(): Int {
        return R.layout.screen_news_create
    }

    override fun getMenuResourceId(): Int {
        return R.menu.news_edit_menu
    }

    override fun bindView(view: View) {
        imageStubBackground.setOnClickListener {
            presenter.onImageFieldClick()
        }

        addSurveyAnswer.setOnClickListener {
            hideKeyboard()
            addSurveyAnswer()
        }

        layoutInflater = LayoutInflater.from(root.context)

        // layoutTransition is a platform type and is non-null only when the container layout sets
        // a transition. Without one, this call throws. Enabling CHANGING animates the container's
        // size when answer rows are added or removed.
        surveyAnswersContainer.layoutTransition.enableTransitionType(LayoutTransition.CHANGING)

        publishButton.setOnClickListener {
            hideKeyboard()
            presenter.onSendClick()
        }

        // The presenter receives fileCallback and later calls it with the chosen file's path.
        addDocumentFab.setOnClickListener { presenter.onTakeFileClick(fileCallback) }

        removeDocument.setOnClickListener {
            presenter.onRemoveFileClick()
        }
    }

    /**
     * The send menu item does the same as the publish button. The superclass still decides the
     * returned value.
     */
    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        if (menuItem.itemId == R.id.send) {
            hideKeyboard()
            presenter.onSendClick()
        }
        return super.onMenuItemSelected(menuItem)
    }

    fun getCommentsEnabledValue(): Boolean {
        return settingsCommentsSwitch.isChecked
    }

    /**
     * Returns false for "my team only" and also when no button is checked, since the checked id is
     * then -1.
     */
    fun isSharedAll(): Boolean {
        return visibleOptionsRadiogroup.checkedRadioButtonId == newsfeedAllBelowRadiobutton.id
    }

    fun getText(): String {
        return newsTestInput.text.toString().trim()
    }

    /**
     * Returns true when there is no survey at all (blank question, no rows) or when the question
     * is filled and every row is non-blank. Example: a question with zero rows shows the
     * notification and returns false. A blank question with two rows activates the question layout
     * and returns false.
     */
    fun checkSurveyContent(): Boolean {
        // The double negation reduces to isNullOrBlank on the question text, so text made only of
        // spaces counts as empty. getSurveyQuestion later trims it to an empty string.
        val questionEmpty = !(!newsSurveyQuestion.text.isNullOrBlank())
        return when {
            questionEmpty && surveyAnswersContainer.childCount == 0 -> true
            questionEmpty && surveyAnswersContainer.childCount > 0 -> {
                showSurveyQuestionError()
                false
            }
            !questionEmpty && surveyAnswersContainer.childCount > 0 -> checkSurveyItemsNotEmpty()
            !questionEmpty && surveyAnswersContainer.childCount == 0 -> {
                showSurveyItemsNotAdding()
                false
            }
            else -> true
        }
    }

    /**
     * Stops at the first answer row whose text is blank and activates that row's layout, clearing
     * it on the rows checked before. Rows after it are not checked on this pass. A row holding only
     * spaces counts as empty.
     */
    private fun checkSurveyItemsNotEmpty(): Boolean {
        var i = 0
        while (i < surveyAnswersContainer.childCount) {
            val view = surveyAnswersContainer.getChildAt(i)
            val surveyItem = view.findViewById<AppCompatEditText>(R.id.survey_answer_text).text.toString()
            val layout = view.findViewById<TextInputLayout>(R.id.survey_answer_text_layout)
            // Written on every row checked, so a row that now has text drops the flag left by an
            // earlier failed check.
            layout.isActivated = surveyItem.isBlank()
            if (surveyItem.isBlank()) {
                return false
            }
            i++
        }
        return true
    }

    /**
     * Answers are trimmed and the empty ones are skipped. The returned list can therefore be
     * shorter than the child count.
     */
    fun getSurveyItems(): List<SurveyItem> {
        // Rows are read in container order, which is the order addSurveyAnswer appended them.
        val items = ArrayList<SurveyItem>()
        if (surveyAnswersContainer.childCount > 0) {
            var i = 0
            while (i < surveyAnswersContainer.childCount) {
                val view = surveyAnswersContainer.getChildAt(i)
                val surveyItem = view.findViewById<AppCompatEditText>(R.id.survey_answer_text).text.toString().trim()
                if (surveyItem.isNotEmpty()) {
                    items.add(SurveyItem(surveyItem))
                }
                i++
            }
        }
        return items
    }

    fun getSurveyQuestion(): String {
        return newsSurveyQuestion.text.toString().trim()
    }

    private fun showSurveyQuestionError() {
        newsSurveyQuestionLayout.isActivated = true
    }

    /**
     * Shown when a question was written but no answer rows exist.
     */
    private fun showSurveyItemsNotAdding() {
        Notifier.notify(
            root,
            R.string.messages_newsfeed_edit_survey_item_error,
            Notifier.Length.LONG
        )
    }

    /**
     * With no argument, this adds an empty row and raises the keyboard. Given text, it restores a
     * saved answer.
     */
    private fun addSurveyAnswer(surveyItem: String? = null) {
        // A null parent means the layout_ attributes on the row's root are not applied. The
        // container supplies default layout params when the row is added.
        val surveyAnswer: View = layoutInflater.inflate(R.layout.survey_item_add_layout, null)

        val remove = surveyAnswer.findViewById<ImageView>(R.id.remove_answer_button)

        val input = surveyAnswer.findViewById<AppCompatEditText>(R.id.survey_answer_text)

        remove.visibility = View.VISIBLE

        val alphaAnimation = AlphaAnimation(1.0f, 0.0f)
        alphaAnimation.duration = 500

        // Removes only this row. The CHANGING transition lets the container animate its new size.
        remove.setOnClickListener {
            surveyAnswer.startAnimation(alphaAnimation)
            surveyAnswersContainer.removeView(surveyAnswer)
            hideKeyboard()
        }

        input.isClickable = true
        input.isFocusable = true
        // Focus is requested before the row is attached, and the soft keyboard is toggled on each
        // new empty row, but not on rows restored from setupContent.
        if (surveyItem == null) {
            input.requestFocus()
            val imm: InputMethodManager =
                context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0)
        }

        surveyItem?.let { input.setText(surveyItem) }

        // Appended last, so restored answers keep the order of the survey's answer list.
        surveyAnswersContainer.addView(surveyAnswer)
    }

    fun setCreateTitle() {
        setTitle(root.context.getString(R.string.messages_newsfeed_create_item))
    }

    fun setEditTitle() {
        setTitle(root.context.getString(R.string.messages_newsfeed_edit_item))
    }

    fun showNetworkError() {
        Notifier.notify(
            root,
            R.string.common_internet_connect_error_alert_text,
            Notifier.Length.LONG
        )
    }

    /**
     * Only the first image and the first file of the item are shown. The file field receives the
     * file URL, and setupFileField reduces it to its last segment.
     */
    fun setupContent(item: NewsBody) {
        if (!item.images.isNullOrEmpty()) {
            setupImageField(item.images!![0])
        }

        if (!item.files.isNullOrEmpty()) {
            setupFileField(item.files!![0].url, FileSizeUtils.readableFileSize(item.files!![0].size))
        }

        item.text?.let { newsTestInput.setText(it) }

        // Answers are added before disableSurvey runs so that it can lock them too.
        item.survey?.let {
            newsSurveyQuestion.setText(it.question)
            for (answer in it.answers) {
                addSurveyAnswer(answer.text)
            }
        }

        // Hiding the other radio button leaves only the saved audience visible, so it cannot be
        // switched while editing.
        if (item.settings.sharedToUnderlyingManagers) {
            checkAllBellow()
        } else {
            checkMyTeamOnly()
        }

        // Equivalent to assigning commentsEnabled directly. A later setCommentsEnabled call can
        // still turn it on.
        if (item.settings.commentsEnabled) {
            settingsCommentsSwitch.isChecked = true
        } else {
            settingsCommentsSwitch.isChecked = false
        }

        // Locks the question, every row's input and remove button, and hides the add button, so no
        // answers can be added.
        disableSurvey()
    }

    private fun checkAllBellow() {
        visibleOptionsRadiogroup.check(newsfeedAllBelowRadiobutton.id)
        newsfeedMyTeamOnlyRadiobutton.visibility = View.GONE
    }

    private fun checkMyTeamOnly() {
        visibleOptionsRadiogroup.check(newsfeedMyTeamOnlyRadiobutton.id)
        newsfeedAllBelowRadiobutton.visibility = View.GONE
    }

    private fun disableSurvey() {
        val childCount = surveyAnswersContainer.childCount
        for (index in 0 until childCount) {
            // getChildAt yields null for an index out of range, hence the null check.
            val child: View? = surveyAnswersContainer.getChildAt(index)
            child?.let {
                it.findViewById<TextInputLayout>(R.id.survey_answer_text_layout).isEnabled = false
                it.findViewById<ImageView>(R.id.remove_answer_button).isEnabled = false
            }
        }
        addSurveyAnswer.visibility = View.GONE
        newsSurveyQuestion.isFocusable = false
        newsSurveyQuestion.isEnabled = false
    }

    /**
     * Switches the stub to its edit look (dark overlay, pencil icon). With null, as from
     * insertMakedPhoto, only the stub changes and the picture already in imageInput stays.
     */
    private fun setupImageField(image: UploadedFile?) {
        imageStubBackground.background = ContextCompat.getDrawable(
            context,
            R.drawable.shape_dark_transparent_rounded
        )
        imageStubIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_pencil_edit))

        image?.let { uf ->
            imageInput.setImage(
                Image(
                    ApiFile(
                        uf.url,
                        uf.size
                    )
                )
            )
        }
    }

    /**
     * Clears the picture and restores the add look, undoing setupImageField.
     */
    fun setupEmptyImageField() {
        imageInput.setImage(null)
        imageStubBackground.background = ContextCompat.getDrawable(
            context,
            R.drawable.shape_image_add_background
        )
        imageStubIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_add_gray))
    }

    /**
     * A null fileSize leaves the subtitle's text and visibility as they were.
     */
    private fun setupFileField(fileName: String, fileSize: String?) {
        docName.visibility = View.VISIBLE
        var file = fileName
        // Example: "/storage/Download/plan.pdf" becomes "plan.pdf". A name with no separator is
        // shown whole.
        if (file.contains(File.separatorChar)) {
            file = file.substring(file.lastIndexOf(File.separatorChar) + 1, file.length)
        }
        docName.text = file
        fileSize?.let {
            sizeSubtitle.text = fileSize
            sizeSubtitle.visibility = View.VISIBLE
        }
        removeDocument.visibility = View.VISIBLE
        addDocTint.visibility = View.GONE
        emptyDocSeparator.visibility = View.GONE
        addDocumentFab.visibility = View.GONE
        // The listener stays attached after setupEmptyFileField, but docName is then gone and
        // cannot be clicked.
        docName.setOnClickListener { presenter.onDocumentClick() }
    }

    fun setupEmptyFileField() {
        addDocTint.visibility = View.VISIBLE
        emptyDocSeparator.visibility = View.VISIBLE
        addDocumentFab.visibility = View.VISIBLE
        sizeSubtitle.visibility = View.GONE
        docName.visibility = View.GONE
        removeDocument.visibility = View.GONE
    }

    /**
     * Row 0 is "take photo" or, when isFilled, "retake photo". Row 1 is "choose from gallery". The
     * remove action is offered only when an image is present.
     */
    fun showImageChooser(isFilled: Boolean) {
        val chooserDialog = BottomSheetDialog(root.context)
        val stringsAdapter: ArrayAdapter<String> =
            ArrayAdapter(root.context, com.elberex.core.R.layout.item_chooser_text)
        // root is passed only so the inflated layout gets layout params from it. attachToRoot is
        // false, so the layout is not added to the screen.
        val layout =
            LayoutInflater.from(root.context)
                .inflate(com.elberex.core.R.layout.dialog_image_chooser, root as ViewGroup, false)
        (layout.findViewById<View>(R.id.title) as TextView).text =
            root.context.getString(R.string.messages_newsfeed_edit_actions_with_image)
        val listView: ListView = layout.findViewById(R.id.list)
        listView.adapter = stringsAdapter

        val menu = mutableListOf<String>()
        if (isFilled) {
            menu.add(root.context.getString(com.elberex.core.R.string.profile_personal_data_retake_photo_button_text))
        } else {
            menu.add(root.context.getString(com.elberex.core.R.string.profile_personal_data_take_photo_button_text))
        }
        menu.add(root.context.getString(com.elberex.core.R.string.profile_personal_data_choose_from_gallery_button_text))

        val remove = layout.findViewById<TextView>(R.id.remove)

        if (isFilled) {
            remove.visibility = View.VISIBLE
            remove.setOnClickListener {
                chooserDialog.dismiss()
                onRemoveClick()
            }
        } else {
            remove.visibility = View.GONE
        }

        stringsAdapter.clear()
        stringsAdapter.addAll(menu)
        // Positions match the order of the menu list built above. The dialog closes after either
        // choice.
        listView.setOnItemClickListener { _, _, i, _ ->
            when (i) {
                0 -> {
                    presenter.onFromCameraDialogClick(callback)
                }
                1 -> {
                    presenter.onFromGalleryDialogClick(callback)
                }
            }
            chooserDialog.dismiss()
        }
        chooserDialog.setContentView(layout)
        (layout.parent as View).let { parent ->
            with(BottomSheetBehavior.from(parent)) {
                // layout.height is read when the dialog is shown, once it has been measured, so
                // the sheet opens at the full height of its content.
                chooserDialog.setOnShowListener { peekHeight = layout.height }
            }
        }
        chooserDialog.show()
    }

    fun takeImageFromCamera() {
        takeImageHelper.requestCameraImage(activity)
    }

    private fun onRemoveClick() {
        presenter.onRemoveImageClick()
    }

    fun insertMakedPhoto(path: String) {

        val resultUri = when {
            path.startsWith("file://") || path.startsWith("content://") -> Uri.parse(path)
            else -> Uri.fromFile(File(path))
        }

        val image = resultUri.toString()
        // The presenter gets the URI string before the bitmap is decoded and shown.
        presenter.photoChanged(image)

        val bitmap = MediaStore.Images.Media.getBitmap(root.context.contentResolver, resultUri)
        imageInput.setImageBitmap(bitmap)
        setupImageField(null)
    }

    fun takeImageFromGallery() {
        takeImageHelper.requestGalleryImage(activity)
    }

    fun takeFileFromStorage() {
        takeImageHelper.requestFile(activity)
    }

    /**
     * Only a non-null URI from the helper is forwarded. Other results are dropped.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val fileUri = takeImageHelper.getActivityResult(activity, requestCode, resultCode, data)
        if (fileUri != null) {
            presenter.onTakePhoto(fileUri.toString())
        }
    }

    /**
     * Closes the keyboard before the base class handles hiding.
     */
    override fun hided() {
        hideKeyboard()
        super.hided()
    }

    fun openFile(fileUpload: UploadedFile?) {
        if (fileUpload != null && (fileUpload.url.startsWith("file://") || fileUpload.url.startsWith("content://"))) {
            takeImageHelper.startChooser(activity, Uri.parse(fileUpload.url).path, true)
        }
    }

    fun showLoadItemError() {
        Notifier.notify(
            root,
            R.string.common_download_error_alert_text,
            Notifier.Length.LONG
        )
    }

    fun showUploadFilesError() {
        Notifier.notify(
            root,
            R.string.common_materials_download_error_push,
            Notifier.Length.LONG
        )
    }

    fun showEmptyItemError() {
        Notifier.notify(
            root,
            R.string.messages_contact_us_empty_msg_error_text,
            Notifier.Length.LONG
        )
    }

    fun setCommentsEnabled() {
        settingsCommentsSwitch.isChecked = true
    }
}
