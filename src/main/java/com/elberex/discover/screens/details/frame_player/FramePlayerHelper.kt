/*
 * Finds the detail screen's player views under root and toggles them, fills the likes, views,
 * comments and description from a DiscoverBean, and fades the player controls with one shared
 * animator. The seek methods swap the normal center controls for a separate "Sh" overlay that
 * holds a running rewind view, and the hide methods remove only that overlay's button. Taps are
 * classified by their x position against the player view's width. The animator's update listener
 * sets alpha on every frame, and it also switches the controls to gone when the fade reaches zero
 * and back to visible when it rises again.
 */
package com.elberex.discover.screens.details.frame_player

import android.animation.ValueAnimator
import android.app.Activity
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.animation.LinearInterpolator
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.elberex.core.color
import com.elberex.core.gone
import com.elberex.core.invisible
import com.elberex.core.loadDataWithBaseURL
import com.elberex.core.screens.videoplayer.exoPlayer.ScreenArea
import com.elberex.core.string
import com.elberex.core.toBoolean
import com.elberex.core.view.ElberexToolbar
import com.elberex.core.view.RewindInfinityView
import com.elberex.core.view.image.ElberexImageView
import com.elberex.core.visible
import com.elberex.discover.R
import com.elberex.discover.data.beans.DiscoverBean
import com.google.android.exoplayer2.ui.StyledPlayerView
import io.noties.markwon.SpannableBuilder

/**
 * Every view is looked up by id under root, so root must be an inflated layout that contains all
 * of these ids before any member that uses a view is called.
 */
class FramePlayerHelper(val root: View, val activity: Activity) {

    /**
     * Each lazy lookup runs findViewById once, on first access, and keeps that result for the life
     * of this helper.
     */
    private val frameVideoCenterControl by lazy { root.findViewById<FramePlayerControlCenterBarView>(R.id.frame_video_center_control) }
    private val frameToolbar by lazy { root.findViewById<ElberexToolbar>(R.id.frame_toolbar) }
    private val frameControlsCenter by lazy { root.findViewById<ConstraintLayout>(R.id.frame_controls_center) }
    private val frameCenterButtonFrame by lazy { root.findViewById<FrameLayout>(R.id.frame_center_button_frame) }
    private val frameVideoSeekForward by lazy { root.findViewById<ConstraintLayout>(R.id.frame_video_seek_forward) }
    private val frameVideoSeekPrev by lazy { root.findViewById<ConstraintLayout>(R.id.frame_video_seek_prev) }
    private val frameVideoBuffering by lazy { root.findViewById<FrameLayout>(R.id.frame_video_buffering) }

    private val frameShadowPrev by lazy { root.findViewById<View>(R.id.frame_shadow_prev) }
    private val frameShadowForward by lazy { root.findViewById<View>(R.id.frame_shadow_forward) }

    private val frameVideoSeekForwardSh by lazy { root.findViewById<ConstraintLayout>(R.id.frame_video_seek_forward_sh) }

    private val frameVideoBottomControl by lazy { root.findViewById<FramePlayerControlBottomBarView>(R.id.frame_video_bottom_control) }

    private val frameVideoView by lazy { root.findViewById<StyledPlayerView>(R.id.frame_video_view) }

    private val frameControlsSh by lazy { root.findViewById<ConstraintLayout>(R.id.frame_controls_sh) }

    private val frameSeekPrevSh by lazy { root.findViewById<RewindInfinityView>(R.id.frame_seek_prev_sh) }
    private val frameVideoSeekPrevSh by lazy { root.findViewById<ConstraintLayout>(R.id.frame_video_seek_prev_sh) }
    private val frameCenterButtonFrameSh by lazy { root.findViewById<FrameLayout>(R.id.frame_center_button_frame_sh) }

    private val frameSeekForwardSh by lazy { root.findViewById<RewindInfinityView>(R.id.frame_seek_forward_sh) }

    private val frameLikes by lazy { root.findViewById<AppCompatTextView>(R.id.frame_likes) }
    private val frameComments by lazy { root.findViewById<AppCompatTextView>(R.id.frame_comments) }

    private val frameMaterialImage by lazy { root.findViewById<ElberexImageView>(R.id.frame_material_image) }
    private val frameShadow by lazy { root.findViewById<LinearLayout>(R.id.frame_shadow) }

    private val divider by lazy { root.findViewById<View>(R.id.divider) }
    private val frameVideoLayout by lazy { root.findViewById<ConstraintLayout>(R.id.frame_video_layout) }
    private val frameViews by lazy { root.findViewById<AppCompatTextView>(R.id.frame_views) }
    private val frameDescription by lazy { root.findViewById<WebView>(R.id.frame_description) }

    /**
     * Showing one side's shadow always hides the other side's shadow, so at most one of them is
     * shown.
     */
    fun frameShowShadowForward() {
        invisible(frameShadowPrev)
        visible(frameShadowForward)
    }

    fun frameHideShadowForward() {
        invisible(frameShadowForward)
    }

    fun frameShowShadowPrev() {
        visible(frameShadowPrev)
        invisible(frameShadowForward)
    }

    fun frameHideShadowPrev() {
        invisible(frameShadowPrev)
    }

    /**
     * Hides the normal center controls and shows the overlay with only the backward rewind view.
     * The view's direction is set before the start call, and start is skipped while an animation
     * is already running, so repeated taps don't restart it.
     */
    fun frameShowButtonPrev() {
        visible(frameVideoCenterControl)
        invisible(frameControlsCenter)

        visible(frameControlsSh)

        frameSeekPrevSh.isForward = false
        if (!frameSeekPrevSh.isAnimateInProcess) frameSeekPrevSh.start()
        visible(frameVideoSeekPrevSh)
        invisible(frameVideoSeekForwardSh)
        invisible(frameCenterButtonFrameSh)

        invisible(frameVideoSeekPrev)
        invisible(frameVideoSeekForward)
        invisible(frameCenterButtonFrame)
    }

    fun frameShowButtonForward() {
        visible(frameVideoCenterControl)
        invisible(frameControlsCenter)

        visible(frameControlsSh)

        invisible(frameVideoSeekPrevSh)
        frameSeekForwardSh.isForward = true
        if (!frameSeekForwardSh.isAnimateInProcess) frameSeekForwardSh.start()
        visible(frameVideoSeekForwardSh)
        invisible(frameCenterButtonFrameSh)

        invisible(frameVideoSeekPrev)
        invisible(frameVideoSeekForward)
        invisible(frameCenterButtonFrame)
    }

    /**
     * Hides only the overlay's seek button; the normal controls hidden by frameShowButtonPrev stay
     * invisible until another method shows them.
     */
    fun frameHideButtonPrev() {
        invisible(frameVideoSeekPrevSh)
    }

    fun frameHideButtonForward() {
        invisible(frameVideoSeekForwardSh)
    }

    /**
     * Right is tested first, so the exact midpoint counts as RIGHT. With width 1080 the division
     * is 540: x=700 gives RIGHT, x=540 gives RIGHT, x=300 gives LEFT. Only x below 0 or above 1080
     * gives CENTER.
     */
    fun frameDetectClickArea(x: Float): ScreenArea {
        val divisionX: Float = frameVideoView.width / 2f

        return if (x <= frameVideoView.width && x >= divisionX) {
            ScreenArea.RIGHT
        } else if (x >= 0f && x <= frameVideoView.width / 2f) {
            ScreenArea.LEFT
        } else {
            ScreenArea.CENTER
        }
    }

    /**
     * The quality, speed and buffering methods below pass straight through to the bottom control
     * bar.
     */
    fun frameSetSd() {
        frameVideoBottomControl.setSd()
    }

    fun frameSetHd() {
        frameVideoBottomControl.setHd()
    }

    fun frameSetSpeedText(speed: String) {
        frameVideoBottomControl.setSpeed(speed)
    }

    fun frameShowQualityToggle() {
        frameVideoBottomControl.showQualityToggle()
    }

    fun frameHideQualityToggle() {
        frameVideoBottomControl.hideQualityToggle()
    }

    fun frameHideBuffering() {
        frameVideoBottomControl.showBuffering(false)
    }

    fun frameShowBuffering() {
        frameVideoBottomControl.showBuffering(true)
    }

    /**
     * The likes view is made visible before the null check, so with a null bean it keeps whatever
     * text it had before.
     */
    fun updateLikes(bean: DiscoverBean?) {
        visible(frameLikes)
        if (bean == null) return

        val likes = bean.likes
        // A liked item shows its count in the wrong colour even when the count is 0; an unliked
        // item with 0 likes shows empty text.
        if (bean.isLiked) {
            frameLikes.isSelected = true

            frameLikes.text = bean.likes.toString()
            frameLikes.setTextColor(ContextCompat.getColor(root.context, R.color.wrong))
        } else if (likes > 0) {
            frameLikes.isSelected = false

            frameLikes.text = bean.likes.toString()
            frameLikes.setTextColor(ContextCompat.getColor(root.context, R.color.section_text))
        } else {
            frameLikes.isSelected = false

            frameLikes.text = ""
            frameLikes.setTextColor(ContextCompat.getColor(root.context, R.color.section_text))
        }
    }

    fun updateViews(bean: DiscoverBean?) {
        visible(frameViews)
        if (bean == null) return
        // An item not yet viewed shows one more than the stored count, for example views=10 with
        // isViewed false shows "11".
        if (bean.isViewed) {
            frameViews.text = bean.views.toString()
        } else {
            frameViews.text = (bean.views + 1).toString()
        }
    }

    /**
     * Unlike frameShowControlsWithoutAnim, this leaves the shadow's visibility unchanged.
     */
    fun frameVisibleControls() {
        visible(frameVideoCenterControl)
        visible(frameBottomControl)
    }

    fun frameShowControlsWithoutAnim() {
        visible(frameVideoCenterControl)
        visible(frameBottomControl)
        visible(frameShadow)
    }

    fun frameHideControlsWithoutAnim() {
        invisible(frameVideoCenterControl)
        invisible(frameBottomControl)
        invisible(frameShadow)
    }

    /**
     * Hides the comments view when the bean is null or commenting is off, and leaves the rest of
     * it unchanged in that case.
     */
    fun updateComment(bean: DiscoverBean?) {
        if (bean == null) {
            frameComments.visibility = View.GONE
            return
        }
        if (bean.allowCommenting) {
            frameComments.visibility = View.VISIBLE
        } else {
            frameComments.visibility = View.GONE
            return
        }

        frameComments.isSelected = bean.isCommented.toBoolean()
        // Old comments are the total minus the new ones, and a difference of zero or less gives no
        // number. For example, 12 total with 3 new shows "9 + 3", and only " + 3" is drawn in the
        // not_started colour.
        val diffComments: Int = bean.countComments - bean.countNewComments
        val allCommentsCount = if (diffComments <= 0) {
            null
        } else {
            diffComments
        }

        val allComments = allCommentsCount?.toString() ?: run {
            // The discuss text is used only when there is no old-comment count and no new
            // comments. With 3 total and 3 new, the result is "" followed by " + 3".
            val defaultValue = string(root.context, R.string.common_discuss_text).run {
                if (bean.countNewComments == 0) {
                    this
                } else {
                    null
                }
            }
            defaultValue.orEmpty()
        }

        var commentsSpannable = SpannableBuilder(allComments)
        if (bean.countNewComments > 0) {
            commentsSpannable =
                commentsSpannable.append(
                    " + ${bean.countNewComments}",
                    ForegroundColorSpan(color(root.context, R.color.not_started))
                )
        }

        frameComments.text = commentsSpannable.spannableStringBuilder()
    }

    /**
     * A null description loads an empty string. isVideo picks either the video layout or the image
     * with its divider, and the unused side is set to gone so it takes no space.
     */
    fun updateDescription(material: DiscoverBean, isVideo: Boolean) {
        val description = material.description
        frameDescription.loadDataWithBaseURL(description ?: "")
        if (isVideo) {
            gone(frameMaterialImage)
            gone(divider)
            visible(frameVideoLayout)
        } else {
            visible(frameMaterialImage)
            visible(divider)
            gone(frameVideoLayout)
            frameMaterialImage.setImage(material.image)
        }
    }

    /**
     * Declared after the methods that use it, which is harmless because it is lazy and only
     * resolved on first access.
     */
    private val frameBottomControl by lazy { root.findViewById<ConstraintLayout>(R.id.frame_bottom_control) }

    /**
     * Runs for 500 ms with linear timing; the listener applies each animated value as alpha to the
     * center controls, shadow, seek buttons and bottom bar together.
     */
    val frameControlAnimation = ValueAnimator().apply {
        duration = 500
        interpolator = LinearInterpolator()
        setFloatValues(1f)
        addUpdateListener {
            // The cast assumes the animator is only ever given float values.
            val value = it.animatedValue as Float
            frameVideoCenterControl.alpha = value
            frameShadow.alpha = value
            frameControlsCenter.alpha = value
            frameCenterButtonFrame.alpha = value
            frameVideoSeekForward.alpha = value
            frameVideoSeekPrev.alpha = value
            frameBottomControl.alpha = value

            // Fully faded out: hide the controls; fading back in: show them again
            if (value == 0f) {
                gone(frameVideoCenterControl)
                gone(frameShadow)
                gone(frameControlsCenter)
                gone(frameCenterButtonFrame)
                gone(frameVideoSeekForward)
                gone(frameVideoSeekPrev)
                gone(frameBottomControl)
                // The buffering indicator is shown at full alpha while the controls are hidden,
                // and set to 0 when they come back.
                frameVideoBuffering.alpha = 1f
            } else if (frameVideoCenterControl.visibility == View.GONE) {
                frameVideoCenterControl.visibility = frameToolbar.visibility
                visible(frameShadow)
                visible(frameControlsCenter)
                visible(frameCenterButtonFrame)
                visible(frameVideoSeekForward)
                visible(frameVideoSeekPrev)
                visible(frameBottomControl)
                frameVideoBuffering.alpha = 0f
            }
        }
    }

}
