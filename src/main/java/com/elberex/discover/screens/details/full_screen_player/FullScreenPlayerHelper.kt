/*
 * Drives the overlay views of a full-screen video player from one root view. It fades the video
 * content in, fades the control layer in and out, and swaps the normal seek buttons for their "Sh"
 * counterparts while a rewind runs. It also maps a tap's x position to a left, center or right
 * area. Each view is looked up lazily on first access, so root must already hold its layout before
 * any member that touches a view runs. The two animators are public, and callers start them
 * themselves.
 */
package com.elberex.discover.screens.details.full_screen_player

import android.animation.ValueAnimator
import android.app.Activity
import android.graphics.Point
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout

import com.elberex.core.gone
import com.elberex.core.invisible
import com.elberex.core.screens.videoplayer.PlayerControlBottomBarView
import com.elberex.core.screens.videoplayer.PlayerControlCenterBarView
import com.elberex.core.screens.videoplayer.exoPlayer.ScreenArea
import com.elberex.core.toDp
import com.elberex.core.view.ElberexToolbar
import com.elberex.core.view.RewindInfinityView
import com.elberex.core.visible
import com.elberex.discover.R

class FullScreenPlayerHelper(val root: View, val activity: Activity) {

    /**
     * Each lookup below runs once, on first access, and the result is cached for the life of this
     * helper.
     */
    private val fullVideoContent: FrameLayout by lazy {
        root.findViewById(R.id.full_video_content)
    }

    private val centerButtonFrame: FrameLayout by lazy {
        root.findViewById(R.id.center_button_frame)
    }

    private val videoSeekForward: ConstraintLayout by lazy {
        root.findViewById(R.id.video_seek_forward)
    }

    private val videoCenterControl: PlayerControlCenterBarView by lazy {
        root.findViewById(R.id.video_center_control)
    }

    private val toolbar: ElberexToolbar by lazy {
        root.findViewById(com.elberex.core.R.id.video_top_bar)
    }

    private val videoSeekPrev: ConstraintLayout by lazy {
        root.findViewById(R.id.video_seek_prev)
    }

    private val controlsCenter: ConstraintLayout by lazy {
        root.findViewById(R.id.controls_center)
    }

    private val videoBottomControl: PlayerControlBottomBarView by lazy {
        root.findViewById(R.id.video_bottom_control)
    }

    private val shadow: LinearLayout by lazy {
        root.findViewById(R.id.shadow)
    }

    private val videoBuffering: FrameLayout by lazy {
        root.findViewById(R.id.video_buffering)
    }

    private val shadowTransition: View by lazy {
        root.findViewById(R.id.shadow_transition)
    }

    private val frameVideoContent: View by lazy {
        root.findViewById(R.id.frame_video_content)
    }

    private val shadowPrev: View by lazy {
        root.findViewById(R.id.shadow_prev)
    }

    private val shadowForward: View by lazy {
        root.findViewById(R.id.shadow_forward)
    }

    /**
     * The "Sh" views form a second control layer. The rewind methods show it in place of
     * controlsCenter and its buttons.
     */
    private val controlsSh: ConstraintLayout by lazy {
        root.findViewById(R.id.controls_sh)
    }

    private val seekPrevSh: RewindInfinityView by lazy {
        root.findViewById(R.id.seek_prev_sh)
    }

    private val videoSeekPrevSh: ConstraintLayout by lazy {
        root.findViewById(R.id.video_seek_prev_sh)
    }

    private val seekForwardSh: RewindInfinityView by lazy {
        root.findViewById(R.id.seek_forward_sh)
    }

    private val videoSeekForwardSh: ConstraintLayout by lazy {
        root.findViewById(R.id.video_seek_forward_sh)
    }

    private val centerButtonFrameSh: FrameLayout by lazy {
        root.findViewById(R.id.center_button_frame_sh)
    }

    /**
     * Fades fullVideoContent from alpha 0 to 1 over 350 ms. The handover happens only on a frame
     * whose value is exactly 1f: the full content becomes visible, and the frameVideoContent
     * placeholder and the transition shadow are hidden. If the animation is cancelled earlier,
     * that handover never happens.
     */
    val animationAppearance: ValueAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
        duration = 350
        interpolator = LinearInterpolator()
        addUpdateListener {
            val value = it.animatedValue as Float
            fullVideoContent.alpha = value
            // Runs on every frame, so the transition shadow stays shown for the whole fade.
            shadowTransition.visible()
            if (value == 1f) {
                fullVideoContent.visible()
                frameVideoContent.gone()
                shadowTransition.gone()
            }
        }
    }

    /**
     * Moves the alpha of eight control views together. Only one float value is set here, so
     * callers pick the direction by how they configure the animator before starting it.
     */
    val controlAnimation: ValueAnimator = ValueAnimator().apply {
        duration = 500L
        interpolator = LinearInterpolator()
        setFloatValues(1f)
        addUpdateListener {
            val value = it.animatedValue as Float
            toolbar.alpha = value
            videoCenterControl.alpha = value
            videoBottomControl.alpha = value
            shadow.alpha = value
            controlsCenter.alpha = value
            centerButtonFrame.alpha = value
            videoSeekForward.alpha = value
            videoSeekPrev.alpha = value
            // A frame at 0f hides all eight controls and shows the buffering indicator in their
            // place.
            if (value == 0f) {
                toolbar.gone()
                videoCenterControl.gone()
                videoBottomControl.gone()
                shadow.gone()
                controlsCenter.gone()
                centerButtonFrame.gone()
                videoSeekForward.gone()
                videoSeekPrev.gone()
                videoBuffering.alpha = 1f
            } else if (videoCenterControl.visibility == View.GONE) {
                toolbar.visible()
                // Copies toolbar's visibility, which was set to visible on the line just above.
                videoCenterControl.visibility = toolbar.visibility
                videoBottomControl.visible()
                shadow.visible()
                controlsCenter.visible()
                centerButtonFrame.visible()
                videoSeekForward.visible()
                videoSeekPrev.visible()
                videoBuffering.alpha = 0f
            }
        }
    }

    /**
     * Shows the three bars but not the shadow, and leaves their alpha unchanged.
     */
    fun visibleControls() {
        toolbar.visible()
        videoCenterControl.visible()
        videoBottomControl.visible()
    }

    /**
     * Hides the opposite side first, so at most one seek shadow shows at a time.
     */
    fun showShadowForward() {
        shadowPrev.invisible()
        shadowForward.visible()
    }

    fun hideShadowForward() {
        shadowForward.invisible()
    }

    fun showShadowPrev() {
        shadowPrev.visible()
        shadowForward.invisible()
    }

    fun hideShadowPrev() {
        shadowPrev.invisible()
    }

    /**
     * Replaces the normal center controls with the Sh layer and shows only its previous-seek
     * button. The rewind animation starts only if it isn't already running, so repeated taps don't
     * restart it.
     */
    fun showButtonPrev() {
        videoCenterControl.visible()
        controlsCenter.invisible()
        controlsSh.visible()
        seekPrevSh.isForward = false
        if (!seekPrevSh.isAnimateInProcess) {
            seekPrevSh.start()
        }
        videoSeekPrevSh.visible()
        videoSeekForwardSh.invisible()
        centerButtonFrameSh.invisible()
        videoSeekPrev.invisible()
        videoSeekForward.invisible()
        centerButtonFrame.invisible()
    }

    /**
     * Mirrors showButtonPrev for the forward direction: it hides the previous Sh button and shows
     * only the forward one.
     */
    fun showButtonForward() {
        videoCenterControl.visible()
        controlsCenter.invisible()
        controlsSh.visible()
        videoSeekPrevSh.invisible()
        seekForwardSh.isForward = true
        if (!seekForwardSh.isAnimateInProcess) {
            seekForwardSh.start()
        }
        videoSeekForwardSh.visible()
        centerButtonFrameSh.invisible()
        videoSeekPrev.invisible()
        videoSeekForward.invisible()
        centerButtonFrame.invisible()
    }

    /**
     * Hides just this Sh button. controlsSh and the hidden normal buttons keep their current
     * state.
     */
    fun hideButtonPrev() {
        videoSeekPrevSh.invisible()
    }

    fun hideButtonForward() {
        videoSeekForwardSh.invisible()
    }

    /**
     * Both the display width and root.width go through toDp, so x is expected in the same units.
     */
    fun detectClickArea(x: Float): ScreenArea {
        val display = activity.windowManager.defaultDisplay
        val size = Point()
        display.getSize(size)

        // The display width and root.width are both converted with toDp, so they compare with x
        // in dp.
        val width = root.context.toDp(size.x)

        // Side zones start one sixth of root's width away from the screen midpoint. For example,
        // with a 360-wide display and root: the margin is 60, so x from 240 to 360 is RIGHT, 0 to
        // 120 is LEFT, and anything else, including x outside 0..360, is CENTER.
        return when {
            (width / 2 + root.context.toDp(root.width) / 6 <= x) && (x <= width) -> ScreenArea.RIGHT
            (0f <= x) && (x <= width / 2f - root.context.toDp(root.width) / 6) -> ScreenArea.LEFT
            else -> ScreenArea.CENTER
        }
    }

    /**
     * Uses INVISIBLE, which keeps the layout space, unlike the GONE set by controlAnimation. Alpha
     * is left as it is.
     */
    fun hideControlsWithoutAnim() {
        toolbar.invisible()
        videoCenterControl.invisible()
        videoBottomControl.invisible()
        shadow.invisible()
    }

    /**
     * Restores visibility only. If controlAnimation last left alpha at 0, these views stay fully
     * transparent.
     */
    fun showControlsWithoutAnim() {
        toolbar.visible()
        videoCenterControl.visible()
        videoBottomControl.visible()
        shadow.visible()
    }

    /**
     * This method and the next four pass straight through to the bottom bar.
     */
    fun setSd() {
        videoBottomControl.setSd()
    }

    fun setHd() {
        videoBottomControl.setHd()
    }

    fun setSpeedText(speed: String) {
        videoBottomControl.setSpeed(speed)
    }

    fun showQualityToggle() {
        videoBottomControl.showQualityToggle()
    }

    fun hideQualityToggle() {
        videoBottomControl.hideQualityToggle()
    }

    /**
     * Passes straight through to the toolbar.
     */
    fun setTitle(title: String) {
        toolbar.setTitle(title)
    }

    fun setTitleColor(color: Int) {
        toolbar.setTitleTextColor(color)
    }
}
