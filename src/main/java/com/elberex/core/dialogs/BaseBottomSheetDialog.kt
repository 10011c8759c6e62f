/*
 * Builds a plain Dialog that acts as a bottom sheet. The caller's view goes into a container
 * inside an inflated layout, and a BottomSheetBehavior on that container drives expansion and
 * hiding. The builder setters only store settings, and build() applies them in a fixed order. The
 * dialog block runs before the behavior is configured, and the behavior block runs after the
 * defaults are set. Hiding the sheet, by dragging it or tapping outside it, dismisses the dialog.
 */
package com.elberex.core.dialogs

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.elberex.core.R
import com.google.android.material.bottomsheet.BottomSheetBehavior

class BaseBottomSheetDialog {
    class Builder(private val context: Context) {

        private var dialogBlock: ((Dialog) -> Unit)? = null
        private var behaviorBlock: ((BottomSheetBehavior<View>) -> Unit)? = null
        private var view: View? = null
        private var closable = true
        private var fullScreen = false

        fun dialog(block: Dialog.() -> Unit): Builder = apply { dialogBlock = block }

        fun behavior(block: BottomSheetBehavior<View>.() -> Unit): Builder = apply { behaviorBlock = block }

        fun view(view: View): Builder = apply { this.view = view }

        fun closable(closable: Boolean): Builder = apply { this.closable = closable }
        fun fullscreen(fullScreen: Boolean): Builder = apply { this.fullScreen = fullScreen }

        fun build(): Dialog {
            val dialog = Dialog(context, R.style.BaseAlertDialog)
            val root =
                View.inflate(context, R.layout.dialog_bottom_sheet_base, null)
            val container = root.findViewById<ViewGroup>(R.id.dialog_container)
            if (container != null) {
                view?.let { container.addView(it) }
                // -1 equals MATCH_PARENT, so full screen makes the container fill the root.
                container.layoutParams.height = if (fullScreen) -1 else ViewGroup.LayoutParams.WRAP_CONTENT
            }
            dialog.setContentView(root)
            dialog.window?.apply {
                // The window fills the screen so the root covers it, and the transparent
                // background leaves only the sheet visible.
                setLayout(-1, -1)
                setBackgroundDrawableResource(android.R.color.transparent)
            }

            dialog.setCancelable(closable)

            dialogBlock?.invoke(dialog)

            // BottomSheetBehavior.from throws IllegalArgumentException unless the container's
            // layout params carry a BottomSheetBehavior.
            val behavior = BottomSheetBehavior.from(root.findViewById<View>(R.id.dialog_container))
            // Only closable sheets can be dragged to hidden.
            behavior.setHideable(closable)
            behavior.setSkipCollapsed(true)
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
            behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                        dialog.dismiss()
                    }
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) {
                }
            })

            // This runs after the defaults, so the caller can override hideable, skipCollapsed or
            // state.
            behaviorBlock?.invoke(behavior)
            if (closable) {
                // A tap on the root outside the container hides the sheet, and the callback then
                // dismisses the dialog.
                root.setOnClickListener {
                    behavior.state = BottomSheetBehavior.STATE_HIDDEN
                }
            }
            return dialog
        }
    }
}
