/*
 * Shows a bottom sheet with a contents list, a title, a percentage label and a progress bar, all
 * driven by the presenter through the public setters. Child views are looked up lazily from
 * superRoot on first use. The list adapter is created in bindView and gets the presenter, so row
 * clicks reach it. setItems needs bindView to have run first.
 */
package com.elberex.learningprograms.screens.longread_contents

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.data.ComponentData
import com.elberex.core.screens.bottom_sheet.BottomSheetView
import com.elberex.core.services.Notifier
import com.elberex.learning_programs.R
import com.google.android.material.bottomsheet.BottomSheetBehavior

class LongreadContentsView : BottomSheetView<LongreadContentsPresenter>() {

    companion object {
        /**
         * The doubled percent sign prints a literal percent sign, so 42 is shown as "42%".
         */
        const val PERCENT = "%d%%"
    }

    private val title by lazy { superRoot.findViewById<TextView>(R.id.title) }
    private val percent by lazy { superRoot.findViewById<TextView>(R.id.percent) }
    private val progress by lazy { superRoot.findViewById<ProgressBar>(R.id.progress) }
    private val list by lazy { superRoot.findViewById<RecyclerView>(R.id.list) }
    /**
     * Assigned only in bindView; calling setItems before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var adapter : LongreadContentsAdapter

    override fun bindView(view: View) {
        adapter = LongreadContentsAdapter(presenter)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = adapter
    }

    override fun getLayoutId(): Int = R.layout.screen_longread_contents

    override fun isAutoExpandable(): Boolean = false

    override fun isTransparent(): Boolean = true

    fun setItems(data: List<ComponentData>) {
        adapter.setItems(data)
    }

    fun setPercent(percentage : Int) {
        // Uses the default locale, so the digits follow the device's number format.
        percent.text = String.format(PERCENT, percentage)
    }

    fun expandScreen() {
        setStateBottomSheet(BottomSheetBehavior.STATE_EXPANDED)
    }

    /**
     * The value is read against the progress bar's max, so this matches the label only when that
     * max is 100.
     */
    fun setProgress(percentage : Int) = progress.setProgress(percentage)

    fun setContentsTitle(title : String) {
        this.title.text = title
    }

    fun showUnavailableSection() {
        // The message is shown on root rather than on superRoot, with the long duration.
        Notifier.notify(root, R.string.lj_you_need_to_read_previous_pages_first_error, Notifier.Length.LONG)
    }
}
