/*
 * Shows attached files as rows that either preview an image from its path or show a tinted
 * document icon, each with a type-and-size title. setItems replaces the whole backing list and
 * redraws every row. A tap goes through the holder's callback to the adapter, which looks up the
 * item at the holder's current position and passes the item and position to the constructor's
 * listener.
 */
package com.elberex.certification.widgets.answers.mcq.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.elberex.certification.R
import com.elberex.certification.data.answers.FileItem
import com.elberex.commonresources.data.api.Image
import com.elberex.commonresources.views.ElberexImageComponentView
import com.elberex.core.screens.tasks.LimitConstant
import com.elberex.core.utils.FileSizeUtils
import java.util.Locale

class FileListAdapter(
    val listener: (FileItem, Int) -> Unit
) : RecyclerView.Adapter<FileListAdapter.FileItemHolder>() {

    private val items: MutableList<FileItem> = mutableListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FileItemHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_answer_file, parent, false)
        // The callback reads the holder's position at tap time rather than capturing it at
        // creation, because one holder is reused for many positions; NO_POSITION, as for a row
        // being removed or not yet laid out, is ignored.
        return FileItemHolder(view) { holder ->
            val position = holder.absoluteAdapterPosition
            if (position != RecyclerView.NO_POSITION) listener(items[position], position)
        }
    }

    override fun onBindViewHolder(holder: FileItemHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Replaces rather than merges, so an empty list clears all rows.
     */
    fun setItems(files: List<FileItem>) {
        items.clear()
        items.addAll(files)
        notifyDataSetChanged()
    }

    class FileItemHolder(
        view: View,
        private val listener: (FileItemHolder) -> Unit
    ) : RecyclerView.ViewHolder(view) {

        private val hint = view.findViewById<TextView>(R.id.hint)
        private val title = view.findViewById<TextView>(R.id.title)
        private val icon = view.findViewById<ElberexImageComponentView>(R.id.icon)
        private val fileIconTint =
            ContextCompat.getColorStateList(itemView.context, R.color.selector_file_color)

        init {
            itemView.setOnClickListener {
                listener(this)
            }
        }

        /**
         * Both branches set placeholder, image, tint and hint because a recycled holder may still
         * show the other kind of file; setImage(null) drops an image left from an earlier bind.
         */
        fun bind(item: FileItem) {
            if ((LimitConstant.supportedExtensionImageJpgJpegPng
                        + LimitConstant.supportedExtensionImage)
                    .contains(item.extension)
            ) {
                icon.setPlaceholderRes(R.drawable.ic_material_image_dark)
                icon.imageTintList = null
                icon.setImage(Image(item.path))
                hint.text = itemView.context.getString(R.string.common_image_placeholder)
            } else {
                icon.setPlaceholderRes(R.drawable.ic_material_document_dark)
                icon.setImage(null)
                icon.imageTintList = fileIconTint
                hint.text = itemView.context.getString(R.string.common_file_placeholder)
            }
            // Rows whose file has error set are marked selected, so selected-state resources in
            // the row can show the failure.
            itemView.isSelected = item.error

            val size = FileSizeUtils.readableFileSizeAdvertised(item.size)
            // Locale.ROOT keeps the casing independent of the device language, so pdf always
            // becomes PDF.
            val extension = item.extension.uppercase(Locale.ROOT)

            title.text = itemView.context.getString(R.string.common_s_file_d_mb_text, extension, size)
        }
    }
}
