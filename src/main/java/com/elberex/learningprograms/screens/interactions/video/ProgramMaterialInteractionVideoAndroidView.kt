/*
 * Shows the modal that appears when an interaction video finishes, on top of the ExoPlayer screen
 * view. The presenter calls showVideoEndDialog after the statistic is saved. The dialog cannot be
 * cancelled, so its continue button, which passes the click back to the presenter, is the way to
 * leave it. On tablets resizeDialog caps the dialog width.
 */
package com.elberex.learningprograms.screens.interactions.video

import android.app.Dialog
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.screens.videoplayer.exoPlayer.ExoPlayerVideoView
import com.elberex.core.setThrottleFirstClickListener
import com.elberex.learning_programs.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder

import javax.inject.Inject

import kotlin.math.min

class ProgramMaterialInteractionVideoAndroidView @Inject constructor(@IsTablet val isTablet: Boolean) : ExoPlayerVideoView<ProgramMaterialInteractionVideoAndroidView, ProgramMaterialInteractionVideoPresenter>() {

    fun showVideoEndDialog() {
        val builder = MaterialAlertDialogBuilder(context)
        val view = View.inflate(context, R.layout.dialog_interaction_video_end, null)
        builder.setView(view).setCancelable(false)
        val dialog = builder.show()
        if (isTablet)
            resizeDialog(dialog)
        view.findViewById<TextView>(R.id.title).text = this.title
        // The presenter is told first and the dialog is dismissed after; the throttled listener
        // keeps a double tap from sending the click twice.
        view.findViewById<View>(R.id.continue_training).setThrottleFirstClickListener {
            presenter.onDialogContinueClick()
            dialog.dismiss()
        }

    }

    private fun resizeDialog(dialog: Dialog) {
        val params = WindowManager.LayoutParams()
        // The width is the smaller of the screen width and the dialog_alert dimension, so the
        // dialog never grows wider than the display.
        val px = min(context.resources.displayMetrics.widthPixels, context.resources.getDimensionPixelSize(R.dimen.dialog_alert))
        val window = dialog.window
        if (null != window) {
            // The current attributes are copied first so that only the width changes and the
            // window keeps its other settings.
            params.copyFrom(window.attributes)
            params.width = px
            window.attributes = params
        }
    }


}
