/*
 * Presents a material's interactions in a bottom sheet, as a vertical list drawn by a shared
 * materials adapter. Taps on list items go to the presenter. The presenter supplies rows through
 * setData and can ask for a dialog when an item is locked.
 */
package com.elberex.learningprograms.screens.interactions

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.screens.bottom_sheet.BottomSheetView
import com.elberex.core.string
import com.elberex.core.view.adapters.materials.LearningProgramMaterialsAdapter
import com.elberex.learning_programs.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class ListInteractionsAndroidView : BottomSheetView<ListInteractionsPresenter>() {

    /**
     * Lazy, so the lookup runs on first use in bindView, after the root view exists.
     */
    private val list: RecyclerView by lazy { root.findViewById(R.id.list) }
    /**
     * Built together with the view; the listener reads presenter only when a row is clicked, and
     * it drops the argument passed by the adapter.
     */
    private var adapter = LearningProgramMaterialsAdapter(object : OnComponentClickListener {
        override fun onComponentClick(item: ComponentData, argument: String?) {
            presenter.onComponentClick(item)
        }
    })

    override fun getTitleBottomSheet(): String {
        return string(context, R.string.lj_materials_to_video_button)
    }

    override fun bindView(view: View) {
        list.isNestedScrollingEnabled = true
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = adapter
    }

    override fun getLayoutId(): Int {
        return com.elberex.learning_programs.R.layout.screen_list_interactions
    }

    fun setData(data: List<ComponentData>) {
        adapter.setItems(data)
        // New data also expands the sheet fully, so the list is visible.
        setStateBottomSheet(BottomSheetBehavior.STATE_EXPANDED)
    }

    fun showInteractionIsLockedDialog() {
        val dialogCompleteTaskBuilder = MaterialAlertDialogBuilder(context)
        dialogCompleteTaskBuilder.setMessage(context.getString(R.string.learn_course_no_access_complete_previous_part_error_text))
        // The single OK button only dismisses the dialog; no presenter callback follows.
        dialogCompleteTaskBuilder.setPositiveButton(android.R.string.ok) { dialog, _ ->
            dialog.dismiss()
        }
        with(dialogCompleteTaskBuilder.create()) {
            show()
        }
    }
}
