package com.elberex.tasks.screens.process

import androidx.recyclerview.widget.DiffUtil
import com.elberex.tasks.data.model.FieldModel

/**
 * Fields are the same item when their ids match; FieldModel is a data class, so equality
 * compares the whole field.
 */
class FieldItemCallback : DiffUtil.ItemCallback<FieldModel>() {

    override fun areItemsTheSame(oldItem: FieldModel, newItem: FieldModel): Boolean = oldItem.id == newItem.id

    override fun areContentsTheSame(oldItem: FieldModel, newItem: FieldModel): Boolean = oldItem == newItem
}
