/*
 * Picks one of four view types for each ComponentData row from its type components and inflates
 * the matching holder, passing every holder the same click listener. FieldsItemDecoration also
 * reads the type constants to decide which rows get a divider.
 */
package com.elberex.tasks.screens.history_task_detalization.adapter

import android.view.ViewGroup

import com.elberex.core.data.ComponentData
import com.elberex.core.data.TypeFieldComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter
import com.elberex.tasks.R

class FieldsDetailsAdapter(
        private val componentClickListener: OnComponentClickListener,
        private val isTablet: Boolean
) : ComponentAdapter() {

    companion object {
        /**
         * Размер свёрнутого поля для комментария к ответу
         */
        const val ANSWER_COLLAPSED_LINES = 6

        /**
         * View type ids returned by getItemViewType and matched in onCreateViewHolder; fieldValue
         * is the fallback for rows with no recognised type.
         */
        const val fieldValue = 0
        const val typeFile = 1
        const val typeImage = 2
        const val typeMultipleChoice = 3
    }

    /**
     * The checks run in order, so a TypeStringComponent of "multiple_choice" wins over any
     * TypeFieldComponent. For example, a row that also carries a "file" field type still becomes
     * typeMultipleChoice.
     */
    override fun getItemViewType(position: Int): Int =
            when {
                (getItem(position).data[TypeStringComponent::class.java] as? TypeStringComponent)?.type == "multiple_choice" -> typeMultipleChoice
                (getItem(position).data[TypeFieldComponent::class.java] as? TypeFieldComponent)?.type == "file" -> typeFile
                (getItem(position).data[TypeFieldComponent::class.java] as? TypeFieldComponent)?.type == "image" -> typeImage
                else -> fieldValue
            }

    override fun onCreateViewHolder(
            parent: ViewGroup,
            type: Int,
            presenter: Presenter<*, *, *, *>?): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> {

        // Any type outside the four constants also falls back to a file holder.
        return when (type) {
            fieldValue -> {
                FieldInputValueHolder(inflateView(parent, R.layout.item_input_field), componentClickListener)
            }
            typeFile -> {
                FieldFileHolder(inflateView(parent, R.layout.item_file_field), componentClickListener)
            }
            // Images share the file holder and layout with files.
            typeImage -> {
                FieldFileHolder(inflateView(parent, R.layout.item_file_field), componentClickListener)
            }
            typeMultipleChoice -> {
                FieldMultipleChoiceHolder(inflateView(parent, R.layout.item_multiple_field), componentClickListener)
            }
            else -> FieldFileHolder(inflateView(parent, R.layout.item_file_field), componentClickListener)
        }
    }
}
