/*
 * Holder for rows that have a reviewer comment field. Each text change is written into the bound
 * item's reviewerCommentInput, so the model holds what was typed.
 */
package com.elberex.myteam.screens.materials_tab.task_details.adapter

import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import com.elberex.commonresources.views.elberex_edit_text.ElberexEditText
import com.elberex.myteam.R
import com.elberex.myteam.data.models.ItemModel
import com.elberex.myteam.data.models.ItemModel.ItemModelWithComment

open class CommentInputViewHolder(view: View) : EmptyViewHolder(view) {

    val reviewerCommentInput: ElberexEditText = view.findViewById(R.id.reviewer_comment)
    var item: ItemModelWithComment? = null

    init {
        reviewerCommentInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // item stays null until bind receives an ItemModelWithComment, so edits before
                // that are not stored. When FileViewHolder.bind calls setText, item already points
                // at the new model and gets the same text back.
                item?.reviewerCommentInput = s.toString()
            }

            override fun afterTextChanged(s: Editable) {

            }
        })
    }

    /**
     * For other item types nothing changes here, and the earlier item reference stays in place.
     */
    override fun bind(item: ItemModel) {
        if (item is ItemModelWithComment) {
            reviewerCommentInput.setInputType(
                InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE)
            this.item = item
        }
    }
}
