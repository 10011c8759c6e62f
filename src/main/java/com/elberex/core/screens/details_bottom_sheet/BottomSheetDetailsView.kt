/*
 * A bottom sheet that shows a title and a markdown description. It caches no views and looks each
 * one up in root on every call, so the presenter can set the text only after the layout is
 * inflated.
 */
package com.elberex.core.screens.details_bottom_sheet

import android.view.View
import android.widget.TextView

import com.elberex.core.R
import com.elberex.core.toMarkDown
import com.elberex.core.screens.bottom_sheet.BottomSheetView

class BottomSheetDetailsView : BottomSheetView<BottomSheetDetailsPresenter>() {

    override fun bindView(view: View) {
    }

    override fun getLayoutId() = R.layout.screen_bottom_sheet_description

    override fun isTransparent() = true

    fun setDialogTitle(title: String) {
        root.findViewById<TextView>(R.id.dialog_title).text = title
    }

    /**
     * Any link action in the rendered description closes the sheet through presenter.back().
     */
    fun setDescription(description: String) {
        root.findViewById<TextView>(R.id.dialog_description).toMarkDown(description) {
            presenter.back()
        }
    }
}
