/*
 * Runs the view side of a video screen with interactive points. bindView finds the bottom control
 * bar, the player and the TextureView inside the player's content frame. prepareMenu keeps the
 * toolbar's show_menu item, which hideMenuInteractions and showMenuInteractions need, so those two
 * do nothing until it has run. The popup methods show modal dialogs whose buttons pass the user's
 * choice to the presenter, and on tablets the dialogs are narrowed by resizeDialog.
 */
package com.elberex.learningprograms.screens.video

import android.app.Dialog
import android.graphics.Color
import android.view.Menu
import android.view.MenuItem
import android.view.TextureView
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.quantityString
import com.elberex.core.screens.videoplayer.PlayerControlBottomBarView
import com.elberex.core.screens.videoplayer.exoPlayer.ExoPlayerVideoView
import com.elberex.core.utils.StringUtils
import com.elberex.learning_programs.R
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import javax.inject.Inject

class ProgramVideoAndroidView @Inject constructor(
    @IsTablet val isTablet: Boolean
) : ExoPlayerVideoView<ProgramVideoAndroidView, ProgramVideoPresenter>() {

    /**
     * Null until prepareMenu runs, and also null if the toolbar menu has no show_menu item.
     */
    private var interactionsMenu: MenuItem? = null
    private var textureView: TextureView? = null
    private lateinit var videoControlBottomBar: PlayerControlBottomBarView
    private lateinit var videoPlayer: StyledPlayerView

    override fun bindView(view: View) {
        super.bindView(view)
        videoControlBottomBar =
            view.findViewById(R.id.video_bottom_control)
        videoPlayer = view.findViewById(R.id.video_view)
        val exoContentFrameLayout =
            view.findViewById<FrameLayout>(R.id.exo_content_frame)
        var textureChild: View? = null
        // Walks the content frame's children and stops at the first TextureView.
        for (i in 0..exoContentFrameLayout.childCount) {
            val child = exoContentFrameLayout.getChildAt(i)
            if (child is TextureView) {
                textureChild = child
                break
            }
        }
        // The content frame is expected to always hold a TextureView
        textureView = textureChild as TextureView
    }

    fun showTrainingNotFinishedToast() {
        Toast.makeText(
            context,
            R.string.learn_fin_test_not_fin_err_alert_text,
            Toast.LENGTH_LONG
        ).show()
    }

    /**
     * Keeps the show_menu item so the interaction menu can later be hidden or shown.
     */
    override fun prepareMenu(menu: Menu?) {
        super.prepareMenu(menu)
        val toolbarMenu = toolbar.menu
        interactionsMenu = toolbarMenu?.findItem(R.id.show_menu)
        toolbar.setTitleTextColor(Color.WHITE)
    }

    override fun getMenuResourceId(): Int {
        return R.menu.menu_video_interactions
    }

    /**
     * Returns true for every item, although only show_menu starts an action.
     */
    override fun onMenuItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.show_menu -> {
                presenter.onShowMenuClick()
            }
        }
        return true
    }

    fun showVideoPopup(interactionTitle: String, interactionId: Int) {
        val builder = MaterialAlertDialogBuilder(context)

        val content = View.inflate(context, R.layout.dialog_popup_video_alert, null)
        val errorTextView = content.findViewById<View>(R.id.error)
        val titleTextView = content.findViewById<TextView>(R.id.title)

        // With an empty title, the error view and title stay as the layout inflates them;
        // otherwise the error view is hidden and the title shows the interaction.
        if (!StringUtils.isEmpty(interactionTitle)) {
            errorTextView.visibility = View.GONE
            titleTextView.text = interactionTitle
        }

        // Not cancelable, so the dialog closes only through its buttons, and each button reports
        // to the presenter before dismissing.
        builder.setView(content)
            .setCancelable(false)

        val dialog = builder.show()

        // Resized after show(), once the dialog has a window to adjust.
        if (isTablet) {
            resizeDialog(dialog)
        }

        with(content.findViewById<View>(R.id.watch)) {
            setOnClickListener {
                // Watch passes the type "video" and skip passes null, so the presenter can tell
                // the two choices apart for the same interaction.
                presenter.onStartInteraction(interactionId, "video")
                dialog.dismiss()
            }
        }

        with(content.findViewById<View>(R.id.skip)) {
            setOnClickListener {
                presenter.onStartInteraction(interactionId, null)
                dialog.dismiss()
            }
        }
    }

    fun showThinkPopup(interactionId: Int, type: String?, scores: Int) {
        val builder = MaterialAlertDialogBuilder(context)

        val content = View.inflate(context, R.layout.dialog_popup_think, null)

        builder.setView(content)
            .setCancelable(false)

        val dialog = builder.show()

        if (isTablet) {
            resizeDialog(dialog)
        }

        // The points line is shown only for a positive score; for 3 the plural text is formatted
        // with 3, and for 0 the line keeps its layout visibility.
        if (scores > 0) {
            content.findViewById<TextView>(R.id.scores_text).apply {
                visibility = View.VISIBLE
                text =
                    this@ProgramVideoAndroidView.context.quantityString(R.plurals.learn_points_for_interactive_text, scores, scores)
            }
        }

        with(content.findViewById<View>(R.id.start)) {
            setOnClickListener {
                presenter.onStartInteraction(interactionId, type)
                dialog.dismiss()
            }
        }
    }

    fun resizeDialog(dialog: Dialog) {
        val lp = WindowManager.LayoutParams()
        // Takes the smaller of screen width and dialog_alert, so 1200px against 800px gives 800,
        // and a 600px screen gives 600.
        val width =
            minOf(context.resources.displayMetrics.widthPixels, context.resources.getDimensionPixelSize(R.dimen.dialog_alert))

        dialog.window?.let {
            // Copies the current attributes so only the width changes; if there is no window,
            // nothing happens.
            lp.copyFrom(it.attributes)
            lp.width = width
            it.attributes = lp
        }
    }

    fun setMarkers(timeMsList: List<Long>) {
        // Clears old markers first, so each call replaces the set instead of adding to it.
        videoControlBottomBar.clearMarkers()
        timeMsList.forEach { videoControlBottomBar.addMarker(it) }
    }

    fun hideMenuInteractions() {
        interactionsMenu?.let {
            // Finds the item again by id in the toolbar's current menu before changing its
            // visibility.
            toolbar.menu.findItem(it.itemId)?.isVisible = false
        }
    }

    fun showMenuInteractions() {
        interactionsMenu?.let {
            toolbar.menu.findItem(it.itemId)?.isVisible = true
        }
    }
}
