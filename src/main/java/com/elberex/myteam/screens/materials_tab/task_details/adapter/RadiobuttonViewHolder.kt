/*
 * Shows one answer variant as a disabled radio button: bind copies the variant's text and
 * selection into the button and then disables it, so the recorded choice is displayed but cannot
 * be changed.
 */
package com.elberex.myteam.screens.materials_tab.task_details.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.elberex.commonresources.views.ElberexRadioButton
import com.elberex.myteam.R
import com.elberex.myteam.data.models.ItemModel.ItemModelWithComment

open class RadiobuttonViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    private val radiobutton: ElberexRadioButton = itemView.findViewById(R.id.radiobutton)

    open fun bind(item: ItemModelWithComment.MultipleChoice.AnswerModel) {
        radiobutton.setText(item.answer)
        radiobutton.setChecked(item.isSelected)
        radiobutton.isEnabled = false
    }
}
