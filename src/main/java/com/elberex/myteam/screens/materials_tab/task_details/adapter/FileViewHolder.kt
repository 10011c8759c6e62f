/*
 * Binds a file row of the task review list: the title, a type label, a line with extension and
 * size, a thumbnail or document placeholder, reviewer comments in a nested list and, where
 * allowed, the inherited comment input. bind runs the parent bind first, so the comment watcher
 * targets the new item before setText fires it. Comment actions from the nested adapter go to the
 * TaskReviewClickListener, and taps on the file area pass the holder to clickListener.
 */
package com.elberex.myteam.screens.materials_tab.task_details.adapter

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.commonresources.data.api.Image
import com.elberex.commonresources.views.ElberexImageComponentView
import com.elberex.core.gone
import com.elberex.core.isImage
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.core.string
import com.elberex.core.utils.FileUtils
import com.elberex.core.visible
import com.elberex.myteam.R
import com.elberex.myteam.data.models.ItemModel
import com.elberex.myteam.screens.materials_tab.task_details.TaskReviewClickListener
import java.util.Locale
import kotlin.math.roundToInt

/**
 * timeHandler and scrollListener are only used to build the nested comments adapter, while
 * clickListener is kept as a property.
 */
class FileViewHolder(
    view: View,
    timeHandler: ElberexTimeHandler,
    scrollListener: TaskReviewClickListener,
    val clickListener: (FileViewHolder) -> Unit
) : CommentInputViewHolder(view) {

    private val title: TextView = view.findViewById(R.id.item_title)
    private val image: ElberexImageComponentView = view.findViewById(R.id.item_image)
    private val fileType: TextView = view.findViewById(R.id.item_file_type)
    private val fileSize: TextView = view.findViewById(R.id.item_file_size)
    private val commentsList: RecyclerView = view.findViewById(R.id.comments_list)

    // Action 0 collapses the comment, action 1 removes it
    private val commentsAdapter =
        TaskCommentsAdapter(
            timeHandler
        ) { item, action ->
            when (action) {
                // absoluteAdapterPosition is read when the callback fires, so it gives this
                // holder's row in the outer list at that moment.
                0 ->
                    scrollListener.onCollapseComment(
                        absoluteAdapterPosition
                    )
                1 -> scrollListener.onRemoveComment(
                    item.answerId,
                    item.id
                )
            }
        }

    init {
        // The whole holder is passed on, so the caller can read its position or bound item.
        view.findViewById<View>(R.id.file_layout).setOnClickListener {
            clickListener.invoke(this)
        }

        commentsList.layoutManager = LinearLayoutManager(view.context)
        commentsList.adapter = commentsAdapter
    }

    override fun bind(item: ItemModel) {
        super.bind(item)
        if (item !is ItemModel.ItemModelWithComment.File) return

        // Hidden while the row is refilled and made visible again at the end of bind; nothing in
        // between returns early.
        fileSize.visibility = View.GONE
        val itemUrl = item.file.fileName

        fileSize.maxLines = 1

        // Gives an empty extension if the file name has no dot.
        val extension = getExtensionFromUrl(itemUrl)
        val size = item.file.size

        // For example, "report.pdf" with a size under one ONE_MB_IN_BYTE gives "PDF" together with
        // whole kilobytes.
        fileSize.text = getSizeDescription(extension, size)

        // The label comes from item.type, while the thumbnail choice below comes from the file
        // name's extension, so the two can differ.
        fileType.text = if (item.type == "image") {
            itemView.context.string(R.string.common_image_placeholder)
        } else {
            itemView.context.string(R.string.common_file_placeholder)
        }

        title.text = item.name

        if (extension.lowercase(Locale.getDefault()).isImage()) {
            image.placeholder =
                ContextCompat.getDrawable(itemView.context, R.drawable.ic_material_image_bg_light)
            image.setImage(Image(item.file))
        } else {
            image.setImage(null as Image?)
            image.placeholder =
                ContextCompat.getDrawable(
                    itemView.context,
                    R.drawable.ic_material_document_bg_light
                )
        }

        fileSize.visibility = View.VISIBLE

        // When there are no comments, the nested adapter gets an empty list instead of keeping the
        // earlier item's comments.
        if (item.reviewerComments.isNotEmpty()) {
            commentsList.visible()
            commentsAdapter.setItems(item.reviewerComments)
        } else {
            commentsList.gone()
            commentsAdapter.setItems(listOf())
        }

        // setText here also runs the inherited watcher, which writes the same text back into the
        // item. When commenting is not allowed, the field is only hidden.
        if (item.isAllowCommenting) {
            reviewerCommentInput.setText(item.reviewerCommentInput)
            reviewerCommentInput.visible()
        } else {
            reviewerCommentInput.gone()
        }
    }

    private fun getExtensionFromUrl(path: String): String {
        // Takes what follows the last dot and drops any query part, e.g. "a.pdf?x=1" gives "PDF".
        return path
            .substringAfterLast('.', "")
            .substringBefore('?')
            .uppercase(Locale.getDefault())
    }

    /**
     * Above one ONE_MB_IN_BYTE the size is shown in megabytes with one decimal, otherwise in whole
     * kilobytes. Both are put into the shared file text together with the extension.
     */
    private fun getSizeDescription(extension: String, bytes: Long): String {

        val fileSize = bytes.toFloat()

        return when {
            // For example, 2.5 × ONE_MB_IN_BYTE bytes gives "2.5" before the MB unit. The format
            // uses the default locale, so the decimal separator can be a comma.
            fileSize / FileUtils.ONE_MB_IN_BYTE > 1f -> {
                String.format(
                    itemView.context.getString(com.elberex.core.R.string.common_s_file_d_mb_text),
                    extension,
                    String.format(
                        "%.1f " + itemView.context.getString(R.string.auth_update_size_d_mb_text),
                        fileSize / FileUtils.ONE_MB_IN_BYTE
                    )
                )
            }
            // Reached for sizes up to one ONE_MB_IN_BYTE, including zero, which shows as 0
            // kilobytes after rounding. Only a negative size falls through to the empty string.
            fileSize / FileUtils.ONE_MB_IN_BYTE > 1f || fileSize / FileUtils.ONE_MB_IN_BYTE >= 0f -> {
                String.format(
                    itemView.context.getString(com.elberex.core.R.string.common_s_file_d_mb_text),
                    extension,
                    String.format(
                        "%d " + itemView.context.getString(R.string.common_kb_unit),
                        (fileSize / FileUtils.ONE_KB_IN_BYTE).roundToInt()
                    )
                )
            }
            else -> ""
        }
    }
}
