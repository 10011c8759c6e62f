/*
 * Renders one file-attachment field of a task form on top of the shared field row. bind stores the
 * hint and a format-based placeholder, which updateInput and updateError reuse later. updateInput
 * shows either the chosen file or an add-file prompt. updateError resets the row and then applies
 * the given error. A tap on the click area requests focus, calls onClick with this holder and
 * clears any error.
 */
package com.elberex.tasks.screens.process.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.view.isGone
import androidx.core.view.isVisible

import com.elberex.common_api.data.model.FileModel
import com.elberex.common_api.data.model.ImageModel
import com.elberex.core.setImage
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.core.utils.FileSizeUtils
import com.elberex.tasks.R
import com.elberex.tasks.data.model.FieldModel
import com.elberex.tasks.screens.process.data.model.TaskDetailsUiModel

import java.util.Locale

class FileFieldViewHolder(
    view: View,
    timeHandler: ElberexTimeHandler,
    val onClick: (FileFieldViewHolder) -> Unit,
    onCommentCollapseClick: (FieldViewHolder) -> Unit
) : FieldViewHolder(view, timeHandler, onCommentCollapseClick) {

    private val imageView: ImageView = view.findViewById(R.id.image)
    private val inputView: TextView = view.findViewById(R.id.input)
    private val labelView: TextView = view.findViewById(R.id.label)
    private val hintView: TextView = view.findViewById(R.id.hint)
    private val nameView: TextView = view.findViewById(R.id.title)
    private val clickView: View = view.findViewById(R.id.click)
    private val errorView: View = view.findViewById(R.id.field_error)

    /**
     * These are kept from bind so that updateError can restore a hint that a storage error
     * replaced, and updateInput can reuse the placeholder.
     */
    private var hintValue: String? = null
    private var labelValue: String? = null

    init {
        clickView.setOnClickListener {
            itemView.requestFocus()
            onClick(this)
            updateError(null)
        }
    }

    fun bind(item: FieldModel) {
        nameView.text = formatTitle(item.name, item.isRequired)
        hintView.text = item.hint
        hintValue = item.hint
        // This is null when the field type is not a file; otherwise Image and All map to their
        // placeholder strings.
        labelValue = (item.type as? FieldModel.Type.File)?.format?.let {
            when (it) {
                FieldModel.Type.File.Format.Image -> R.string.common_image_placeholder
                FieldModel.Type.File.Format.All -> R.string.common_file_placeholder
            }
        }?.let {
            itemView.context.getString(it)
        }
    }

    fun updateInput(input: TaskDetailsUiModel.Field.Input.File?) {
        if (input != null) {
            // An empty name falls back to a type-and-size line: the URL's extension, upper-cased
            // with Locale.ROOT, plus the size formatted by FileSizeUtils. Without a remote URL,
            // the extension part is empty.
            inputView.text = input.name.ifEmpty {
                itemView.context.getString(
                    R.string.common_s_file_d_mb_text,
                    input.remote?.url.getExtension().uppercase(Locale.ROOT),
                    FileSizeUtils.readableFileSizeAdvertised(input.size)
                )
            }
            // The preview uses the remote URL and falls back to the local path only when remote or
            // its url is null.
            imageView.setImage(
                ImageModel(
                    FileModel(input.remote?.url ?: input.local, input.size)
                ),
                R.drawable.ic_material_document_bg_light
            )
            labelView.text = labelValue
            labelView.isVisible = true
        } else {
            // With no input, the placeholder moves into the input line and the label above it is
            // hidden.
            imageView.setImage(null, R.drawable.ic_add_file)
            inputView.text = labelValue
            labelView.isGone = true
        }
    }

    /**
     * Every call first clears the error marker, the activated state and any replaced hint, so null
     * or an unlisted error just resets the row. IsRequired shows errorView. NotValidInput
     * activates the row. FileNoSpaceAvailable activates the row and also swaps the hint for the
     * storage message.
     */
    fun updateError(error: TaskDetailsUiModel.Field.Error?) {
        errorView.isGone = true
        itemView.isActivated = false
        hintView.text = hintValue
        when (error) {
            is TaskDetailsUiModel.Field.Error.IsRequired -> {
                errorView.isGone = false
            }
            is TaskDetailsUiModel.Field.Error.NotValidInput -> {
                itemView.isActivated = true
            }
            is TaskDetailsUiModel.Field.Error.FileNoSpaceAvailable -> {
                hintView.setText(R.string.tasks_draft_field_storage_error)
                itemView.isActivated = true
            }
            else -> {

            }
        }
    }

    /**
     * Takes the text after the last dot and cuts off any query, so "docs/report.pdf?v=2" gives
     * "pdf". Without a dot, the whole string up to "?" is kept, and null gives an empty string.
     */
    private fun String?.getExtension(): String {
        return this?.substringAfterLast(".")?.substringBefore("?") ?: ""
    }

}
