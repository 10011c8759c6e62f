/*
 * Shows a reward's details in a bottom sheet and lets the viewer award, warn or revoke it. The
 * presenter drives the screen: it fills the layout through the setters and show/hide methods, and
 * picks the award button's label and the colours of the points badge. The award button, the
 * description callback, the snackbar actions and limit error 8003 all call back into the
 * presenter. The only mutable state is closeSnackBarCallback, which showCancelSnackbar sets and
 * the undo action clears.
 */
package com.elberex.core.screens.rewards_cmn.reward_details

import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import com.elberex.commonresources.data.api.ApiFile
import com.elberex.commonresources.data.api.Image
import com.elberex.commonresources.views.ElberexImageComponentView
import com.elberex.core.R
import com.elberex.core.SnackBarAction
import com.elberex.core.bind
import com.elberex.core.data.Reward
import com.elberex.core.data.api.ErrorBean
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.screens.bottom_sheet.BottomSheetView
import com.elberex.core.services.Notifier
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.core.snackBar
import com.elberex.core.string
import com.elberex.core.toMarkDown
import com.elberex.core.utils.DeepLinkHandler
import com.elberex.core.view.ElberexButtonView
import com.elberex.core.view.image.ElberexImageView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.textfield.TextInputLayout
import java.util.Locale
import javax.inject.Inject
import kotlin.math.abs

/**
 * The isTablet flag chooses where the revoke snackbar sits, and timeHandler formats the obtained
 * date.
 */
class RewardDetailsView @Inject constructor(
        val timeHandler: ElberexTimeHandler,
        @IsTablet val isTablet: Boolean,
        val deepLinkHandler: DeepLinkHandler
) : BottomSheetView<RewardDetailsPresenter>() {
    /**
     * Drawable alpha on the 0–255 scale, used by both points-background setters. At 59 of 255,
     * about 23% opaque, the background stays faint behind the fully opaque count text.
     */
    private val alpha35 = 59

    private val commentLayout by bind<LinearLayout>(R.id.comment_layout)
    private val commentAuthorName by bind<TextView>(R.id.comment_author_name)
    private val commentText by bind<TextView>(R.id.comment_text)
    private val rewardCategoryTitle by bind<TextView>(R.id.reward_category_title)
    private val rewardCategoryName by bind<TextView>(R.id.reward_category_name)
    private val rewardImg by bind<ElberexImageView>(R.id.reward_img)
    private val rewardPointsCount by bind<TextView>(R.id.reward_points_count)
    private val awardButton by bind<ElberexButtonView>(R.id.award_button)
    private val commentAuthorImage by bind<ElberexImageComponentView>(R.id.comment_author_image)
    private val rewardObtainedDate by bind<TextView>(R.id.reward_obtained_date)
    private val rewardTitle by bind<TextView>(R.id.reward_title)
    private val commentInputLayout by bind<TextInputLayout>(R.id.comment_input_layout)
    private val rewardPointsLayout by bind<FrameLayout>(R.id.reward_points_layout)
    private val commentInput by bind<AppCompatEditText>(R.id.comment_input)
    private val rewardLockedView by bind<ImageView>(R.id.reward_locked_view)
    private val rewardObtainedDateTitle by bind<TextView>(R.id.reward_obtained_date_title)
    private val rewardLimitCount by bind<TextView>(R.id.reward_limit_count)
    private val rewardLimitText by bind<TextView>(R.id.reward_limit_text)
    private val rewardDescription by bind<TextView>(R.id.reward_description)

    /**
     * Forwards the snackbar's close flag to the presenter together with the reward. The undo
     * action resets it to a no-op.
     */
    private var closeSnackBarCallback: (Boolean) -> Unit = {}

    override fun isTransparent() = true

    override fun isAutoExpandable() = false

    override fun matchParentBottomSheetHeight() = true

    override fun needSaveTranparent() = true

    override fun bindView(view: View) {
        // Hides the keyboard before the presenter runs the action, which can read the typed text
        // through getComment.
        awardButton.setOnClickListener {
            hideKeyboard()
            presenter.onRewardActionClick()
        }
    }

    /**
     * Expands the sheet; hideBottomSheet collapses it to hidden through the same state setter.
     */
    fun showView() {
        setStateBottomSheet(BottomSheetBehavior.STATE_EXPANDED)
    }

    fun hideBottomSheet() {
        setStateBottomSheet(BottomSheetBehavior.STATE_HIDDEN)
    }

    override fun getLayoutId(): Int {
        return R.layout.screen_reward_details
    }

    fun showComment(comment: String, name: String?, assignerType: String?) {
        commentLayout.visibility = View.VISIBLE

        // A non-empty name takes priority. Otherwise only the assigner types "admin" and "manager"
        // set a label, and any other type leaves whatever text the author view already held.
        if (name != null && name.isNotEmpty()) {
            commentAuthorName.text = name
        } else {
            if (assignerType == "admin") commentAuthorName.text = context.getText(R.string.badges_administrator_text)
            if (assignerType == "manager") commentAuthorName.text = context.getText(R.string.profile_manager_title_text)
        }

        // An empty comment hides only the text row, so commentLayout and the author stay visible.
        if (comment.isEmpty()) {
            commentText.visibility = View.GONE
        } else {
            commentText.visibility = View.VISIBLE
            commentText.text = comment
        }
    }

    fun hideComment() {
        commentLayout.visibility = View.GONE
    }

    fun hideCategoryField() {
        rewardCategoryTitle.visibility = View.GONE
        rewardCategoryName.visibility = View.GONE
    }

    fun setRewardIcon(image: Image) {
        rewardImg.setImage(image)
    }

    /**
     * Positive values get a leading "+". Negative values carry their own minus sign from the
     * formatted number. The plural form comes from the absolute value, so -3 and 3 pick the same
     * form, and 0 gets no sign.
     */
    fun setPoints(points: Int) {
        rewardPointsCount.text = String.format(Locale.getDefault(), "%s%s",
                if (points > 0) "+" else "",
                context.resources.getQuantityString(R.plurals.achievements_scores, abs(points), points))
    }

    fun setChiefIcon(icon: ApiFile?) {
        // The icon is wrapped in Image even when it is null.
        commentAuthorImage.setImage(Image(icon))
    }

    fun setRewardedDate(date: Long) {
        rewardObtainedDate.text = timeHandler.getRelativeDateWithTime(context, date)
    }

    fun setRewardDescription(description: String) {
        // The description is rendered as markdown, and the callback given to toMarkDown asks the
        // presenter to close the screen.
        rewardDescription.toMarkDown(description) {
            presenter.onCloseClick()
        }
    }

    fun hideAwardButton() {
        awardButton.visibility = View.GONE
    }

    fun setRewardTextAwardToButton() {
        awardButton.text = context.getString(R.string.myteam_to_award_text)
    }

    fun setRewardTextFineToButton() {
        awardButton.text = context.getString(R.string.myteam_to_warn_text)
    }

    fun setRevokeTextToButton() {
        awardButton.text = context.getString(R.string.myteam_revoke_award_text)
    }

    fun showCancelSnackbar(reward: Reward) {
        // On tablets the snackbar uses plain bottom gravity and sits 16dp up. On phones it is
        // pinned bottom-start and sits 100dp up; dpToPx converts these values.
        val gravity = if (isTablet) Gravity.BOTTOM else Gravity.BOTTOM or Gravity.START
        val bottomPadding = if (isTablet) 16F else 100F

        closeSnackBarCallback = {
            presenter.onSnackbarClose(it, reward)
        }

        root.snackBar(
                message = context.string(if (reward.scores >= 0)
                    R.string.myteam_press_again_to_revoke_award_confirmation_text else R.string.myteam_press_again_to_revoke_warning_confirmation_text),
                action = SnackBarAction(
                        text = context.getString(R.string.common_undo_text),
                        action = {
                            presenter.onCancelRevoke(reward)
                            closeSnackBarCallback = {}
                        }
                ),
                bottomSpace = dpToPx(bottomPadding),
                gravity = gravity,
                onClose = closeSnackBarCallback
        )
    }

    fun handleError(error: ErrorBean<Any>) {
        // Codes 8000–8003 each show their own long notification. Only 8003, the limit error, also
        // tells the presenter the limit is reached. Any other code shows nothing.
        when (error.code) {
            8000 -> Notifier.notify(root,
                    R.string.achievements_unable_to_award_to_user_error_text,
                    Notifier.Length.LONG)
            8001 -> Notifier.notify(root,
                    R.string.achievements_badge_is_not_available_for_user_error_text,
                    Notifier.Length.LONG)
            8002 -> Notifier.notify(root,
                    R.string.achievements_badge_toast_error_badge_is_not_available_for_user,
                    Notifier.Length.LONG)
            8003 -> {
                Notifier.notify(root,
                        R.string.myteam_badges_limit_exceeded_error_text,
                        Notifier.Length.LONG)
                presenter.setupLimitReached()
            }
        }
    }

    fun setRewardTitle(name: String?) {
        rewardTitle.text = name
    }

    fun showConnectionError() {
        Notifier.notify(root,
                R.string.common_internet_connect_error_alert_text,
                Notifier.Length.LONG)
    }

    fun showEditCommentView() {
        commentInputLayout.visibility = View.VISIBLE
    }

    fun hideEditCommentView() {
        commentInputLayout.visibility = View.GONE
    }

    fun setPositivePointsBackground() {
        rewardPointsLayout.background = ContextCompat.getDrawable(context, R.drawable.reward_scores_positive_background)
        // The alpha is set on the drawable just assigned, so only the background fades and the
        // text colour set next stays solid.
        rewardPointsLayout.background.alpha = alpha35
        rewardPointsCount.setTextColor(ContextCompat.getColor(context, R.color.secondary))
    }

    fun setNegativePointsBackground() {
        rewardPointsLayout.background = ContextCompat.getDrawable(context, R.drawable.reward_scores_negative_background)
        // Mirrors the positive case with the negative drawable and the wrong colour, at the same
        // alpha.
        rewardPointsLayout.background.alpha = alpha35
        rewardPointsCount.setTextColor(ContextCompat.getColor(context, R.color.wrong))
    }

    fun getComment(): String {
        // Trimmed, so input made only of whitespace comes back as an empty string.
        return commentInput.text.toString().trim()
    }

    fun lockRewardIcon() {
        // Dims the reward image with a colour filter and shows the lock overlay on top of it.
        rewardImg.setColorFilter(ContextCompat.getColor(context, R.color.surfaceTransparent))
        rewardLockedView.visibility = View.VISIBLE
    }

    fun hideRewardedTitle() {
        rewardObtainedDateTitle.visibility = View.GONE
    }

    fun showRewardedTitle() {
        rewardObtainedDateTitle.visibility = View.VISIBLE
    }

    fun hideRewardedDate() {
        rewardObtainedDate.visibility = View.GONE
    }

    fun showRewardedDate() {
        rewardObtainedDate.visibility = View.VISIBLE
    }

    fun setCategory(name: String) {
        rewardCategoryTitle.visibility = View.VISIBLE
        rewardCategoryName.visibility = View.VISIBLE
        rewardCategoryName.text = name
    }

    fun showAwardButton() {
        awardButton.visibility = View.VISIBLE
    }

    fun showWarnSuccessFullyAdded() {
        Notifier.notify(root, R.string.myteam_warn_successful_text, Notifier.Length.LONG)
    }

    fun showAwardSuccessFullyAdded() {
        Notifier.notify(root, R.string.myteam_award_successful_text, Notifier.Length.LONG)
    }

    fun showLimitCount(count: Int, typeReward: Int) {
        showLimitTexts(typeReward)
        // The plural form is chosen by count and count is also the formatted argument; for
        // example, 3 yields the form for three with 3 inserted.
        rewardLimitCount.text = activity.resources.getQuantityString(R.plurals.common_d_counter_text, count, count)
    }

    fun hideLimitCount() {
        rewardLimitText.visibility = View.GONE
        rewardLimitCount.visibility = View.GONE
    }

    fun showLimitZeroCount(typeReward: Int) {
        showLimitTexts(typeReward)

        // Builds the zero-count text by joining the zero plural and the limit-reached string with
        // ", ".
        val zero = activity.resources.getQuantityString(R.plurals.common_d_counter_text, 0, 0)
        val limitReached = activity.string(R.string.myteam_limit_reached_text)

        rewardLimitCount.text = "$zero, $limitReached"
    }

    private fun showLimitTexts(typeReward: Int) {
        // Both limit views become visible here; hideLimitCount is the only method shown that hides
        // them again.
        rewardLimitText.visibility = View.VISIBLE
        rewardLimitCount.visibility = View.VISIBLE

        // type 1 is a badge award, anything else a warning
        rewardLimitText.text = if (typeReward == 1) activity.string(R.string.myteam_badges_limit_text)
        else activity.string(R.string.myteam_warns_limit_text)
    }

    fun showCard() {
        // Reveals the root view of the sheet.
        root.visibility = View.VISIBLE
    }
}
