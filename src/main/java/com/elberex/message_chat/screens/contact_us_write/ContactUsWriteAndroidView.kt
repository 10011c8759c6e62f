/*
 * Drives a "write to support" form with a subject field and a free-text message field. Clicking
 * the subject asks the presenter to open a topic picker, and the picker's choice comes back
 * through setSubject. The Send menu item passes both texts to the presenter and hides the
 * keyboard. When the screen is hidden, the current texts go to onHide, so the presenter can
 * restore them later through setSubject and setMessage. The presenter also shows the empty-field,
 * success and error snackbars and turns input on or off, for example while a send is in progress.
 */
package com.elberex.message_chat.screens.contact_us_write

import android.view.MenuItem
import android.view.View

import androidx.appcompat.widget.AppCompatEditText

import com.elberex.core.bind
import com.elberex.core.quantityString
import com.elberex.core.snackBar
import com.elberex.core.string
import com.elberex.message_chat.R
import com.elberex.screens.android.screen.base.AndroidView
import com.google.android.material.dialog.MaterialAlertDialogBuilder

import javax.inject.Inject

class ContactUsWriteAndroidView @Inject constructor() : AndroidView<ContactUsWritePresenter>(), View.OnClickListener {
    private val subjectView: AppCompatEditText by bind(R.id.subject)
    private val messageView: AppCompatEditText by bind(R.id.message)

    /**
     * Only the subject field is registered with this listener, and any other id is ignored.
     */
    override fun onClick(v: View?) {
        if (v?.id == R.id.subject) {
            presenter.onSelectSubjectClick()
        }
    }

    override fun onMenuItemSelected(menuItem: MenuItem?): Boolean {
        if (menuItem?.itemId == R.id.send) {
            presenter.onSendClick(subjectView.text.toString(), messageView.text.toString())
            hideKeyboard()
        }
        // The super result is returned even for Send, so this override never reports the item as
        // consumed by itself.
        return super.onMenuItemSelected(menuItem)
    }

    override fun bindView(view: View) {
        subjectView.setOnClickListener(this)
    }

    override fun getTitle() = context.getString(R.string.messages_write_us_title_text)

    override fun getMenuResourceId(): Int = R.menu.message_contact_us_write
    override fun getLayoutId(): Int = R.layout.screen_contact_us_write

    /**
     * lastSelected is both the pre-checked row and the starting value; -1 checks nothing. Example:
     * lastSelected=2, the user taps row 0 and then Done, so topics[0] and 0 are sent. Pressing
     * Done with nothing ever picked sends nothing, and Cancel discards the choice.
     */
    fun showSelectSubjectDialog(topics: Array<String>, lastSelected: Int) {
        var selectedItem = lastSelected
        MaterialAlertDialogBuilder(context).setTitle(R.string.messages_subject_title_text)
            .setSingleChoiceItems(topics, lastSelected) { _, which -> selectedItem = which }
            .setNegativeButton(android.R.string.cancel, null).setPositiveButton(R.string.common_done_button) { _, _ ->
                if (selectedItem != -1) {
                    presenter.onSelectSubjectDialogClick(topics[selectedItem], selectedItem)
                }
            }
            .show()
    }

    override fun hided() {
        super.hided()
        // The draft is handed over after super.hided(), so the presenter gets the text as it was
        // when the screen left view.
        presenter.onHide(subjectView.text.toString(), messageView.text.toString())
        hideKeyboard()
    }

    fun setSubject(subject: String) {
        subjectView.setText(subject)
    }

    fun setMessage(message: String) {
        messageView.setText(message)
    }

    fun showSubjectEmptyMessage() {
        showSnackBar(context.string(R.string.messages_choose_subject_error_text))
    }

    fun showBodyEmptyMessage() {
        showSnackBar(context.string(R.string.messages_enter_message_error_text))
    }

    fun showSuccessMessage(time: Int) {
        // time is both the plural quantity and the format argument; for time=3 the plural form for
        // 3 is picked and 3 is inserted.
        showSnackBar(context.quantityString(R.plurals.messages_contact_us_auto_reply_answer_text, time, time))
    }

    private fun showSnackBar(message: String) {
        root.snackBar(message)
    }

    fun setInputEnabled() {
        subjectView.isEnabled = true
        messageView.isEnabled = true
        // Focusability is toggled along with enabled, so a disabled message field can't take focus
        // or raise the keyboard.
        messageView.isFocusableInTouchMode = true
        messageView.isFocusable = true
    }

    fun setInputDisabled() {
        subjectView.isEnabled = false
        messageView.isFocusableInTouchMode = false
        messageView.isFocusable = false
        messageView.isEnabled = false
    }

    fun showError(error: Throwable) {
        // Every error, whatever its type, shows the same no-internet message after the trace is
        // printed.
        error.printStackTrace()
        showSnackBar(context.string(R.string.common_no_internet_error_text))
    }
}
