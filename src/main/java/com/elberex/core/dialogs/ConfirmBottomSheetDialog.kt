/*
 * Builds a full-screen, transparent Dialog that shows a bottom sheet with a list of toggle
 * buttons, an optional title and description, a close toolbar and a confirm view. The Builder
 * setters only record values, and build() wires them into freshly inflated views. Tapping confirm
 * passes the adapter's selection at that moment to dialogListener and then dismisses the dialog.
 * The sheet starts collapsed with zero peek height, moves to half-expanded once the dialog is
 * shown, and dismisses the dialog when it is hidden.
 */
package com.elberex.core.dialogs

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.R
import com.elberex.core.dialogs.adapter.DialogButtonToggleAdapter
import com.elberex.core.view.ElberexToolbar
import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * The constructor is private, so callers only use the nested Builder.
 */
class ConfirmBottomSheetDialog private constructor() {

    class Builder(private val context: Context) {

        private var title: String? = null
        private var description: String? = null
        /**
         * Each button's id is the list size at the moment it is added, so buttons get ids 0, 1, 2
         * in the order they were added.
         */
        private val buttons: MutableList<DialogButtonToggleAdapter.Button> = mutableListOf()
        /**
         * The default is already true, so multiselect() only matters after an earlier single()
         * call.
         */
        private var multiselect: Boolean = true
        private var buttonListener: ((DialogButtonToggleAdapter.Button, Int) -> Unit)? = null
        private var dialogListener: ((List<DialogButtonToggleAdapter.Button>) -> Unit)? = null
        private var cancelable: Boolean = true

        fun title(text: String) = apply { title = text }

        fun description(text: String) = apply { description = text }

        fun button(name: CharSequence, selected: Boolean = false, payload: Any? = null) =
                apply { buttons += DialogButtonToggleAdapter.Button(buttons.size, name, selected, payload) }

        fun multiselect() = apply { multiselect = true }

        fun single() = apply { multiselect = false }

        fun itemListener(listener: (DialogButtonToggleAdapter.Button, Int) -> Unit) = apply { buttonListener = listener }

        fun dialogListener(listener: (List<DialogButtonToggleAdapter.Button>) -> Unit) = apply { dialogListener = listener }

        fun cancelable(enabled: Boolean) = apply { cancelable = enabled }

        fun build(): Dialog {
            val dialog = Dialog(context, R.style.BaseAlertDialog)
            val view = View.inflate(context, R.layout.dialog_bottom_sheet, null)

            dialog.setContentView(view)
            dialog.setCancelable(cancelable)

            // The adapter receives the builder's own button list and the item listener, which may
            // be null.
            val adapter = DialogButtonToggleAdapter(buttons, multiselect, buttonListener)
            view.findViewById<RecyclerView>(R.id.dialog_list).apply {
                this.adapter = adapter
                layoutManager = LinearLayoutManager(context)
            }

            view.findViewById<View>(R.id.dialog_confirm).setOnClickListener {
                // The selection is read when confirm is clicked, not when the dialog is built.
                dialogListener?.invoke(adapter.selectedItems)
                dialog.dismiss()
            }

            view.findViewById<TextView>(R.id.dialog_title).apply {
                // An empty title hides the view just as a null title does.
                if (title.isNullOrEmpty()) {
                    visibility = View.GONE
                } else {
                    visibility = View.VISIBLE
                    text = title
                }
            }

            // The safe call skips this block if the layout has no description view.
            view.findViewById<TextView>(R.id.dialog_description)?.apply {
                if (description.isNullOrEmpty()) {
                    visibility = View.GONE
                } else {
                    visibility = View.VISIBLE
                    text = description
                }
            }

            // Toolbar, close icon and root-tap dismissal are enabled only when the dialog is
            // cancelable. Inside this block, view is the inflated root, so a tap outside the sheet
            // dismisses the dialog.
            view.findViewById<ElberexToolbar>(R.id.dialog_toolbar)?.apply {
                if (cancelable) {
                    visibility = View.VISIBLE
                    view.setOnClickListener { dialog.dismiss() }
                    setNavigationOnClickListener { dialog.dismiss() }
                    navigationIcon = ContextCompat.getDrawable(this@Builder.context, R.drawable.ic_close)
                } else {
                    visibility = View.GONE
                    navigationIcon = null
                }
            }

            // The window fills the screen with a transparent background, so only the sheet inside
            // the layout is visibly drawn.
            dialog.window?.apply {
                setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
                setBackgroundDrawableResource(android.R.color.transparent)
            }

            val bottomSheet = view.findViewById<View>(R.id.dialog_bottom_sheet)

            val sheetBehavior = BottomSheetBehavior.from(bottomSheet)
            // A dialog that is not cancelable cannot be swiped into the hidden state.
            sheetBehavior.isHideable = cancelable
            sheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
            // The peek height is zero until the dialog is shown, because the root's height is read
            // only in the show listener.
            sheetBehavior.setPeekHeight(0, false)
            sheetBehavior.addBottomSheetCallback(DismissOnHideCallback(dialog))

            dialog.setOnShowListener {
                sheetBehavior.state = BottomSheetBehavior.STATE_HALF_EXPANDED
                // The peek height is half of the root's height, so a root 1200 px tall gives a
                // peek of 600 px.
                sheetBehavior.setPeekHeight((view.height / 2.0f).toInt(), true)
            }

            return dialog
        }

        /**
         * Each call builds a new Dialog from the current builder state.
         */
        fun show() = build().show()

    }
}
