/*
 * Binds one history-task field holding a file or image to its row. refreshState fills the title, a
 * type caption, a preview or document placeholder, an extension-and-size line and a nested
 * comments list from the ComponentData. Clicks on the row and on comments go back through the
 * shared OnComponentClickListener as action strings, each passing the holder's current actualData,
 * so the listener decides what to open.
 */
package com.elberex.tasks.screens.history_task_detalization.adapter

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.elberex.commonresources.data.api.Image
import com.elberex.commonresources.views.ElberexImageComponentView
import com.elberex.core.gone
import com.elberex.core.isCanOpenImage
import com.elberex.core.string
import com.elberex.core.visible
import com.elberex.core.app.BaseApp
import com.elberex.core.data.CommentsListComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IsFileComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeFieldComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.utils.FileSizeUtils
import com.elberex.tasks.R
import com.elberex.tasks.providers.TasksStringProvider

import java.util.Locale

class FieldFileHolder(view: View, componentClickListener: OnComponentClickListener) : ComponentHolder(view) {

    /**
     * Resolved once per holder from the application's assembly and used only to pull the extension
     * out of the description on click.
     */
    private val stringProvider: TasksStringProvider = BaseApp.getApplication().assembly.getInstance(TasksStringProvider::class.java)

    private val title: TextView = view.findViewById(R.id.item_title)
    private val image: ElberexImageComponentView = view.findViewById(R.id.item_image)
    private val fileType: TextView = view.findViewById(R.id.item_file_type)
    private val fileSize: TextView = view.findViewById(R.id.item_file_size)
    private val commentsList: RecyclerView = view.findViewById(R.id.comments_list)
    /**
     * The lambda reads actualData when a comment triggers it, not at construction, so it reports
     * whichever item the holder is bound to at that moment.
     */
    private val commentsAdapter = TaskCommentsAdapter { componentClickListener.onComponentClick(actualData, "action_scroll_back") }

    init {
        itemView.setOnClickListener {
            // The check reads TypeFieldComponent. A missing component yields null, which falls
            // through to the extension check below.
            if(actualData[TypeFieldComponent::class.java]?.type == "image") {
                componentClickListener.onComponentClick(actualData, "action_image")
            } else {
                // Files whose extension is a viewable image are opened as images
                val extension = stringProvider.getExtensionFromUrl(actualData[DescriptionComponent::class.java]?.description ?: "").lowercase(Locale.ROOT)
                if (extension.isCanOpenImage()) {
                    componentClickListener.onComponentClick(actualData, "action_image")
                } else {
                    componentClickListener.onComponentClick(actualData, "action_file")
                }
            }
        }
        commentsList.layoutManager = LinearLayoutManager(view.context)
        commentsList.adapter = commentsAdapter
    }

    override fun refreshState(actualData: ComponentData) {
        // The caption follows TypeStringComponent, while the preview below follows the extension,
        // so the two are decided separately.
        val isImage = actualData[TypeStringComponent::class.java]?.type == "image"
        fileType.text = string(if (isImage) R.string.common_image_placeholder else R.string.common_file_placeholder)
        title.text = actualData[TitleComponent::class.java]?.title?.toString() ?: ""
        // With a description, the row shows a preview or document icon plus the size line. Without
        // one, the image is cleared and the size line hidden, so a reused row keeps no stale
        // preview or size.
        actualData[DescriptionComponent::class.java]?.description?.let {
            fileSize.maxLines = 1
            val extension = getExtension(it)
            if (extension.isCanOpenImage()) {
                image.setPlaceholderRes(R.drawable.ic_material_image_bg_light)
                image.setImage(Image(it))
            } else {
                image.setPlaceholderRes(R.drawable.ic_material_document_bg_light)
                image.setImage(null as Image?)
            }
            // A missing IsFileComponent counts as 0 bytes, so the size line is still filled.
            val size = FileSizeUtils.readableFileSizeAdvertised(actualData[IsFileComponent::class.java]?.size ?: 0L)
            // For a description ending in report.pdf?v=2 the extension is pdf, printed as PDF
            // beside the readable size.
            fileSize.text = itemView.context.getString(R.string.common_s_file_d_mb_text, extension.uppercase(Locale.ROOT), size)
            fileSize.visibility = View.VISIBLE
        } ?: kotlin.run {
            image.setImage(null as Image?)
            fileSize.visibility = View.GONE
        }
        // Null items both hide the list and empty the adapter, so comments from an earlier binding
        // do not linger when the holder is reused.
        actualData[CommentsListComponent::class.java]?.items?.let {
            commentsList.visible()
            commentsAdapter.setItems(it)
        } ?: run {
            commentsList.gone()
            commentsAdapter.setItems(listOf())
        }
    }

    /**
     * Takes the text after the last dot and then cuts at the first question mark: report.pdf?v=2
     * gives pdf?v=2, then pdf. With no dot, the whole path passes on, cut only at the query.
     */
    private fun getExtension(path: String) = path.substringAfterLast(".").substringBefore("?")
}
