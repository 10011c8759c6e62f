/*
 * Shows the rating-and-review form and lets the presenter decide what appears in it. User input
 * goes out through listeners: each text or star change sends the current rating and comment
 * together to onMarkOrCommentChanged. Close and submit call the presenter and then hide the
 * keyboard. The presenter sends state back through the setters, the toggles for the comment block
 * and the button, and the toast helpers. On tablets the screen is transparent, and a tap on the
 * root view goes back.
 */
package com.elberex.learningprograms.screens.edit_rating

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.constraintlayout.widget.ConstraintLayout
import com.elberex.core.bind
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.services.Notifier
import com.elberex.core.view.ElberexButtonView
import com.elberex.learning_programs.R
import com.elberex.screens.android.screen.base.AndroidView
import javax.inject.Inject

class EditRatingView @Inject constructor(@param:IsTablet val isTablet: Boolean) : AndroidView<EditRatingPresenter>() {

    private val reviewInput : AppCompatEditText by bind(R.id.review_input)
    private val ratingBar : RatingBar by bind(R.id.rating_bar)
    private val closeButton : ImageView by bind(R.id.close_button)
    private val markButton : ElberexButtonView by bind(R.id.mark_button)
    private val markText : TextView by bind(R.id.mark_text)
    private val whoSeeText : TextView by bind(R.id.who_see_text)
    private val descriptionText : TextView by bind(R.id.description_text)
    private val whoSeeContainer : ConstraintLayout by bind(R.id.who_see_container)

    override fun isTransparent(): Boolean {
        return isTablet
    }

    override fun bindView(view: View) {
        reviewInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            // Reads the field's current text instead of using s and pairs it with the bar's
            // rating, so the presenter always receives both values at once.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                presenter.onMarkOrCommentChanged(ratingBar.rating, reviewInput.text.toString())
            }
        })
        // fromUser is ignored, so rating changes made through setRating reach the presenter just
        // as taps on the stars do.
        ratingBar.onRatingBarChangeListener = object : RatingBar.OnRatingBarChangeListener {
            override fun onRatingChanged(ratingBar: RatingBar?, rating: Float, fromUser: Boolean) {
                presenter.onMarkOrCommentChanged(rating, reviewInput.text.toString())
            }
        }
        closeButton.setOnClickListener {
            presenter.back()
            hideKeyboard()
        }

        markButton.setOnClickListener {
            // toInt truncates the star value, so a half-star rating of 3.5 is submitted as 3.
            presenter.onMarkClick(ratingBar.rating.toInt(), reviewInput.text.toString())
            hideKeyboard()
        }

        if (isTablet) {
            root.setOnClickListener {
                presenter.back()
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.screen_edit_rating
    }

    fun setRating(rating: Float) {
        ratingBar.rating = rating
    }

    fun setMarkText(text: String) {
        markText.text = text
    }
    fun setCommentText(text: String) {
        // setText fires the TextWatcher registered in bindView, so filling the field from the
        // presenter also triggers onMarkOrCommentChanged.
        reviewInput.setText(text)
    }

    fun showToastConnectToInternetForLeaveReview() {
        Notifier.notify(
                root,
                context.getString(R.string.common_review_connect_to_internet_to_leave_review_text),
                Notifier.Length.LONG
        )
    }

    fun setWhoSeeText(text: String) {
        whoSeeText.text = text
    }

    /**
     * Hides the description, input and who-sees block together; GONE also frees their layout
     * space.
     */
    fun hideCommentField() {
        descriptionText.visibility = View.GONE
        reviewInput.visibility = View.GONE
        whoSeeContainer.visibility = View.GONE
    }

    fun showCommentField() {
        descriptionText.visibility = View.VISIBLE
        reviewInput.visibility = View.VISIBLE
        whoSeeContainer.visibility = View.VISIBLE
    }

    fun disableMarkButton() {
        markButton.isEnabled = false
    }

    fun enableMarkButton() {
        markButton.isEnabled = true
    }

    fun showNoNetworkToast() {
        Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)
    }

    fun showThankYouToast() {
        Notifier.notify(root, R.string.common_review_thank_for_review_text, Notifier.Length.LONG)
    }
}
