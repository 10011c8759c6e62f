/*
 * Shows a rating bar and an optional comment box for leaving a new review or editing an existing
 * one, and all of it is driven by the EditReviewArguments passed in. onCreate binds the views; for
 * an existing review it asks the view model for the stored review and fills the controls when a
 * Success arrives. The rating listener and the text listener both go through
 * onMarkOrCommentChanged, which sets the mark label and the send button state. Sending also goes
 * through the view model, and on SendSuccess the screen thanks the user, may log an edit event,
 * and then either goes back or opens the review list.
 */
package com.elberex.learningprograms.screens.reviews.review_edit

import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore

import com.elberex.common_utils.navigation.Navigation
import com.elberex.common_utils.notification.Message
import com.elberex.core.app.BaseApp
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.experemental.screens.ElberexScreen
import com.elberex.core.experemental.screens.notification.CommonMessage
import com.elberex.core.experemental.screens.viewmodel.FeatherDiViewModelFactory
import com.elberex.core.experemental.screens.viewmodel.lifeCycleScope
import com.elberex.core.gone
import com.elberex.core.hideKeyboard
import com.elberex.core.view.ElberexButtonView
import com.elberex.core.visible
import com.elberex.learning_programs.R
import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.learningprograms.services.LearningProgramStringProvider
import com.elberex.learningprograms.services.LearningProgramsAnalyitcService
import com.elberex.screens.Screen

import kotlinx.coroutines.launch

class EditReviewScreen(
) : ElberexScreen() {

    /**
     * The view model lives in a store owned by this screen instance, so the lifecycle listener
     * clears that store when the screen is destroyed. Because the property is lazy, this setup
     * runs on first access, which happens in onCreate when the data flow is collected or the
     * stored review is requested.
     */
    private val viewModel: EditReviewViewModel by lazy {
        val viewModelStore = ViewModelStore()
        val viewModel = ViewModelProvider(
            viewModelStore,
            FeatherDiViewModelFactory()
        )[EditReviewViewModel::class.java]
        addLifecycleListener(object : Screen.LifecycleListener {
            override fun onDestroy() {
                super.onDestroy()
                viewModelStore.clear()
            }
        })
        withViewModel(viewModel)
        viewModel
    }

    val analyticService = BaseApp.getApplication().assembly.getInstance(LearningProgramsAnalyitcService::class.java)

    private val stringProvider = BaseApp.getApplication().assembly.getInstance(
        LearningProgramStringProvider::class.java
    )
    /**
     * javaObjectType asks the container for java.lang.Boolean rather than the primitive boolean
     * class, and the IsTablet annotation selects which named Boolean instance is returned.
     */
    private val isTablet by lazy {
        BaseApp.getApplication().assembly.getNamedInstance(Boolean::class.javaObjectType, IsTablet::class.java)
    }

    override fun onCreateView(
        layoutInflater: LayoutInflater,
        container: ViewGroup
    ): View {
        // attachToRoot is false, so the inflated view is returned unattached and the container
        // only supplies its layout parameters.
        return layoutInflater.inflate(R.layout.screen_edit_rating, container, false)
    }

    override fun onCreate() {
        super.onCreate()

        // markForView and commentForView hold the loaded review once it arrives, so edits are
        // compared against it.
        var markForView = 1.0f
        // For a new review these defaults never matter, because isNewReview short-circuits the
        // change check in both listeners.
        var commentForView = ""

        val reviewInput = root.findViewById<AppCompatEditText>(R.id.review_input)
        val ratingBar = root.findViewById<RatingBar>(R.id.rating_bar)
        val backbtn = root.findViewById<ImageView>(R.id.close_button)
        val markButton = root.findViewById<ElberexButtonView>(R.id.mark_button)
        val whoSeeText = root.findViewById<TextView>(R.id.who_see_text)
        val descriptionText = root.findViewById<TextView>(R.id.description_text)
        val whoSeeContainer = root.findViewById<ConstraintLayout>(R.id.who_see_container)

        // If the arguments are missing or of another type, nothing below runs: no listeners are
        // set, nothing is loaded, and even the close button does nothing.
        val editArguments = arguments as? EditReviewArguments
        if (editArguments != null) {

            ratingBar.rating = editArguments.rating
            // An existing review starts with the button disabled and stays that way until the
            // rating or the text differs from the loaded values.
            markButton.isEnabled = editArguments.isNewReview && editArguments.rating >= 1

            // gone removes these views from the layout entirely, so without feedback only the
            // rating can be sent.
            if (editArguments.isFeedbackAvailable) {
                reviewInput.visible()
                descriptionText.visible()
                whoSeeContainer.visible()
            } else {
                reviewInput.gone()
                descriptionText.gone()
                whoSeeContainer.gone()
            }

            // The send button is enabled only for a changed (or new) review with a rating of at least one
            reviewInput.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                }

                // By the time onTextChanged runs, reviewInput already holds the new text. For
                // example, with a loaded review of 4 and the text "ok", typing "okay" enables the
                // button, and deleting back to "ok" disables it again.
                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                    onMarkOrCommentChanged(
                        mark = ratingBar.rating,
                        comment = reviewInput.text.toString(),
                        isEnableBtn = (editArguments.isNewReview ||
                                markForView != ratingBar.rating ||
                                commentForView != reviewInput.text.toString()) &&
                                ratingBar.rating >= 1
                    )
                }

                override fun afterTextChanged(p0: Editable?) {
                }
            })
            // The lambda's ratingBar parameter shadows the outer one, and ?: 0f treats a missing
            // bar as 0, which keeps the button disabled. fromUser is ignored, so ratings set in
            // code also update the label and the button.
            ratingBar.setOnRatingBarChangeListener { ratingBar, rating, fromUser ->
                onMarkOrCommentChanged(
                    mark = rating,
                    comment = reviewInput.text.toString(),
                    isEnableBtn = (editArguments.isNewReview  ||
                            markForView != ratingBar?.rating ||
                            commentForView != reviewInput.text.toString()) &&
                            (ratingBar?.rating ?: 0f) >= 1
                )
            }

            markButton.setOnClickListener {
                // A null Editable counts as empty, so a rating without a comment sends the
                // rating-only event.
                if ((reviewInput.text ?: "").isEmpty()) {
                    analyticService.sendTrackRatingSendEvent()
                } else {
                    analyticService.sendTrackRatingSendCommentEvent()
                }

                // toInt drops any fraction, so a rating of 3.5 is sent as 3.
                viewModel.sendReview(
                    entityId = editArguments.entityId,
                    contentType = editArguments.contentType,
                    mark = ratingBar.rating.toInt(),
                    comment = reviewInput.text.toString()
                )
            }
            // The notice tells the user whether their feedback is visible to all users or only to
            // admins.
            whoSeeText.text = if(editArguments.isAnotherUserFeedbackAvailable) stringProvider.getAllUsersWillSeeText() else stringProvider.getOnlyAdminWillSeeText()

            backbtn.setOnClickListener {
                root.hideKeyboard()
                navigate(Navigation.Back())
            }

            // On tablets, a click on the root view that no child consumes also closes the screen,
            // just like the close button.
            if (isTablet) {
                root.setOnClickListener {
                    root.hideKeyboard()
                    navigate(Navigation.Back())
                }
            }

            // Only existing reviews fetch stored data, and the controls are filled when the
            // resulting Success is collected below.
            if (!editArguments.isNewReview) {
                viewModel.getReviewData(
                    entityId = editArguments.entityId,
                    contentType = editArguments.contentType,
                    isAnotherUserFeedbackAvailable = editArguments.isAnotherUserFeedbackAvailable
                )
            }

            // Holds the mark loaded from the server. It stays 0 for a new review, which never
            // fires the edit event.
            var prevValue = 0

            // Every emission of dataFlow is handled here, so this is the one place the screen
            // reacts to loading, errors and send results.
            lifeCycleScope.launch {
                viewModel.dataFlow.collect{
                    when (it) {
                        is EditReviewViewModel.Result.Error -> {
                            // Failures in loading and in sending are reported the same way, with
                            // the same connect-to-internet text resource passed alongside the
                            // throwable.
                            showMessage(CommonMessage.error(it.t){
                                Message.Resource(R.string.common_review_connect_to_internet_to_leave_review_text)
                            })
                        }
                        is EditReviewViewModel.Result.Loading -> {

                        }
                        is EditReviewViewModel.Result.Success -> {
                            // The reference values are updated before the controls. Setting the
                            // rating and the text fires both listeners, and with this order the
                            // last callback, from setText, finds nothing changed and disables the
                            // button.
                            markForView = it.data.mark.toFloat()
                            commentForView = it.data.comment ?: ""
                            ratingBar.rating = it.data.mark.toFloat()
                            prevValue = it.data.mark
                            reviewInput.setText(it.data.comment ?: "")
                        }
                        is EditReviewViewModel.Result.SendSuccess -> {
                            root.hideKeyboard()
                            showThankYouToast()
                            // The edit event is sent only when the whole-star mark differs from
                            // the loaded one. For example, loaded 3 and sent 4 fires it, while
                            // loaded 3 with only the comment changed does not.
                            if (!editArguments.isNewReview && prevValue != ratingBar.rating.toInt()) analyticService.sendTrackRatingEditEvent()
                            // The screen opens the review list only for a new review that other
                            // users can see when the passed reviewCount is at least 5. For
                            // example, a count of 5 opens the list and a count of 4 goes back. The
                            // list receives the same arguments this screen got.
                            if(editArguments.reviewCount < 5 ||
                                editArguments.isAnotherUserFeedbackAvailable.not() ||
                                editArguments.isNewReview.not()) navigate(Navigation.Back())
                            else navigate(LearningProgramsRouter.toReviewListScreen(
                                editArguments.entityId,
                                editArguments.moduleId,
                                editArguments.contentType,
                                editArguments.reviewCount,
                                editArguments.isFinishedEntity,
                                editArguments.isFeedbackAvailable,
                                editArguments.isFeedbackCommentAvailable,
                                editArguments.isAnotherUserFeedbackAvailable,
                                editArguments.isNewReview
                            ))
                        }
                    }
                }
            }
        }
    }

    /**
     * The message text is resolved from the screen's context at call time.
     */
    fun showThankYouToast() {
        val text = context.getString(R.string.common_review_thank_for_review_text)
        showMessage(Message.Text(text))
    }

    /**
     * This is called by both listeners. It looks the views up on every call, sets the label from
     * the mark, and applies the enabled state that the caller computed.
     */
    fun onMarkOrCommentChanged(
        mark: Float,
        comment: String,
        isEnableBtn: Boolean
    ) {
        val editArguments = arguments
        if (editArguments is EditReviewArguments) {
            val markText = root.findViewById<TextView>(R.id.mark_text)
            val markButton = root.findViewById<View>(R.id.mark_button)
            markText.text = getMarkLocalizeText(mark)
            markButton.isEnabled = isEnableBtn
        }
    }

    /**
     * Only exact whole values from 1 to 5 get a label, so 0 or 2.5 produce an empty string.
     */
    private fun getMarkLocalizeText(rating: Float) =
        when (rating) {
            1f -> stringProvider.getReviewTerribleText()
            2f -> stringProvider.getReviewBadText()
            3f -> stringProvider.getReviewOKText()
            4f -> stringProvider.getReviewGoodText()
            5f -> stringProvider.getReviewGreatText()
            else -> {
                ""
            }
        }
}
