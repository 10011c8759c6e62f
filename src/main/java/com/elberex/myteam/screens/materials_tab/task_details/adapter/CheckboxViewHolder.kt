/*
 * Shows one answer as a checkbox that the user cannot change. It reuses the radiobutton holder
 * type, so ChooserAdapter can return it for multiple-choice lists.
 */
package com.elberex.myteam.screens.materials_tab.task_details.adapter

import android.view.View
import com.elberex.commonresources.views.ElberexCheckBox
import com.elberex.myteam.R
import com.elberex.myteam.data.models.ItemModel

class CheckboxViewHolder(view: View) : RadiobuttonViewHolder(view) {

    private val checkbox: ElberexCheckBox = itemView.findViewById(R.id.checkbox)

    override fun bind(item: ItemModel.ItemModelWithComment.MultipleChoice.AnswerModel) {
        checkbox.setText(item.answer)
        checkbox.isChecked = item.isSelected
        checkbox.isEnabled = false
    }
}
