/*
 * Builds a full-screen, transparent Dialog that hosts a caller-supplied view inside a bottom
 * sheet, with an optional toolbar title, close icon and confirm view. The Builder setters only
 * record flags, and build() inflates the layout and applies them. The confirm view calls
 * dialogListener with the dialog and dismisses it only when dismissOnConfirm is set. The sheet
 * starts collapsed with zero peek height, moves to expanded or half-expanded when shown, and
 * dismisses the dialog when hidden.
 */
package com.elberex.core.dialogs

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.elberex.core.R
import com.elberex.core.view.ElberexToolbar
import com.google.android.material.bottomsheet.BottomSheetBehavior

class CustomBottomSheetDialog private constructor() {

    class Builder(private val context: Context) {

        private var title: String? = null
        private var confirmText: String? = null
        /**
         * The caller's content is added to dialog_container during build(). If it is null, the
         * container stays empty.
         */
        private var view: View? = null
        private var expand: Boolean = false
        private var withConfirm: Boolean = false
        private var dialogListener: ((Dialog) -> Unit)? = null
        /**
         * Set this to false so the listener decides whether the dialog closes after confirm.
         */
        private var dismissOnConfirm: Boolean = true
        /**
         * This controls only the toolbar's close icon and is separate from cancelable.
         */
        private var closable: Boolean = true
        private var cancelable: Boolean = true
        private var draggable: Boolean = true

        fun title(text: String) = apply { title = text }

        /**
         * confirm() with no argument shows the confirm view but keeps the text from the layout.
         */
        fun confirm(text: String? = null) = apply {
            confirmText = text
            withConfirm = true
        }

        fun dialogListener(listener: (Dialog) -> Unit) = apply { dialogListener = listener }

        fun dismissOnConfirm(dismiss: Boolean) = apply { dismissOnConfirm = dismiss }

        fun cancelable(cancelable: Boolean) = apply { this.cancelable = cancelable }

        fun closable(closable: Boolean) = apply { this.closable = closable }

        fun view(view: View) = apply { this.view = view }

        fun expand(value: Boolean) = apply { expand = value }

        fun draggable(draggable: Boolean) = apply { this.draggable = draggable }

        fun build(): Dialog {
            val dialog = Dialog(context, R.style.BaseAlertDialog)
            val view = View.inflate(context, R.layout.dialog_bottom_sheet_custom, null)

            dialog.setContentView(view)
            dialog.setCancelable(cancelable)

            // A tap on the root, outside the sheet, dismisses the dialog only when it is
            // cancelable.
            if (cancelable) {
                view.setOnClickListener { dialog.dismiss() }
            }

            view.findViewById<ViewGroup>(R.id.dialog_container)?.let {
                this@Builder.view?.let { item ->
                    it.addView(item)
                }
            }

            view.findViewById<TextView>(R.id.dialog_confirm)?.apply {
                if (withConfirm) {
                    visibility = View.VISIBLE
                    confirmText?.let {
                        text = it
                    }

                    setOnClickListener {
                        dialogListener?.invoke(dialog)
                        if (dismissOnConfirm) {
                            dialog.dismiss()
                        }
                    }
                } else {
                    visibility = View.GONE
                }
            }

            view.findViewById<ElberexToolbar>(R.id.dialog_toolbar)?.apply {
                val title = this@Builder.title
                // The toolbar is hidden only when there is no title and no close icon. A null
                // title with closable set shows a toolbar with just the icon.
                if (title == null && !closable) {
                    visibility = View.GONE
                } else {
                    setTitle(title)
                    if (closable) {
                        setNavigationOnClickListener { dialog.dismiss() }
                        navigationIcon = ContextCompat.getDrawable(this@Builder.context, R.drawable.ic_close)
                    } else {
                        navigationIcon = null
                    }
                    visibility = View.VISIBLE
                }
            }

            dialog.window?.apply {
                setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
                setBackgroundDrawableResource(android.R.color.transparent)
            }

            val bottomSheet = view.findViewById<View>(R.id.dialog_bottom_sheet)

            val sheetBehavior = BottomSheetBehavior.from(bottomSheet)
            // A dialog that is not cancelable cannot be swiped into the hidden state.
            sheetBehavior.isHideable = cancelable
            sheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
            // The peek height stays zero until the dialog is shown, because the root's height is
            // read only in the show listener.
            sheetBehavior.setPeekHeight(0, false)
            sheetBehavior.addBottomSheetCallback(DismissOnHideCallback(dialog))

            // When draggable is false, the user cannot drag the sheet, while the states set in
            // code still apply.
            sheetBehavior.isDraggable = draggable

            dialog.setOnShowListener {
                // With expand set, the sheet opens fully and the peek height equals the root's
                // height. Otherwise it opens half-expanded with half the height; a root 1000 px
                // tall gives a peek of 1000 px or 500 px.
                sheetBehavior.state = if (expand) {
                    BottomSheetBehavior.STATE_EXPANDED
                } else {
                    BottomSheetBehavior.STATE_HALF_EXPANDED
                }

                sheetBehavior.setPeekHeight(
                        if (expand) {
                            view.height
                        } else {
                            (view.height / 2.0f).toInt()
                        }, true
                )
            }

            return dialog
        }

        /**
         * Each call builds a new Dialog from the current builder state.
         */
        fun show() = build().show()

    }
}
