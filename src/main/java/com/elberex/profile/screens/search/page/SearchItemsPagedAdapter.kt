/*
 * Shows search results as a paged RecyclerView list. It inflates item_search_entity for each row
 * and fills it through ItemViewHolder.bind. When a row is tapped, it finds the item at the
 * holder's current position and passes that item to onItemClick. SearchItemDiffCallback decides
 * which rows changed when pages update. Each row shows an image with an icon chosen from the
 * entity type, the name, an optional highlighted description and a localized label for the entity
 * type.
 */
package com.elberex.profile.screens.search.page

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.data.EntityType
import com.elberex.core.makeSnippedHighlight
import com.elberex.core.paging.PagedAdapter
import com.elberex.core.providers.MaterialIcon
import com.elberex.core.setImage
import com.elberex.profile.R
import com.elberex.profile.data.models.SearchItemModel

internal class SearchItemsPagedAdapter(
    private val onItemClick: (SearchItemModel) -> Unit
) : PagedAdapter<Int, SearchItemModel, SearchItemsPagedAdapter.ItemViewHolder>(
    SearchItemDiffCallback()
) {
    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item = getItem(position)
        // getItem can return null, and such a row is not bound at all.
        if (item != null) {
            holder.bind(item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return ItemViewHolder(
            view = LayoutInflater.from(parent.context).inflate(
                R.layout.item_search_entity,
                parent,
                false
            ),
            onClick = {
                val onItem = getItem(it.bindingAdapterPosition)
                if (onItem != null) {
                    onItemClick(onItem)
                }
            },
        )
    }

    class ItemViewHolder(
        view: View,
        private val onClick: (ItemViewHolder) -> Unit,
    ) : RecyclerView.ViewHolder(view) {
        private val image = view.findViewById<ImageView>(R.id.image)
        private val title = view.findViewById<TextView>(R.id.title)
        private val description = view.findViewById<TextView>(R.id.description)
        private val entityType = view.findViewById<TextView>(R.id.type)
        /**
         * blendARGB with ratio 0.2 gives a colour that is 80% surface and 20% warning. It is
         * computed once for each holder from the item view's context.
         */
        private val snippedColor = ColorUtils.blendARGB(
            ContextCompat.getColor(itemView.context, R.color.surface),
            ContextCompat.getColor(itemView.context, R.color.warning),
            0.2F
        )

        init {
            // The listener is set only once, when the holder is created. The holder passes itself,
            // so the adapter can look up whichever item is bound at the moment of the tap.
            itemView.setOnClickListener { onClick(this) }
        }

        fun bind(item: SearchItemModel) {
            image.setImage(item.image, MaterialIcon.wide(item.entityType))
            title.text = item.name
            // Both null and "" hide the description. GONE also frees the space the view would
            // take. orEmpty below is needed only for the nullable type.
            if (item.description.isNullOrEmpty()) {
                description.visibility = View.GONE
            } else {
                // The text is formatted by makeSnippedHighlight with the blended colour.
                description.text = item.description.orEmpty().makeSnippedHighlight(snippedColor)
                description.visibility = View.VISIBLE
            }
            entityType.text = getContentTypeName(itemView.context, item.entityType)
        }

        private fun getContentTypeName(context: Context, entityType: EntityType): String {
            // This when is used as an expression without an else branch, so it must name every
            // EntityType value. Adding a value therefore requires a new branch here.
            return when (entityType) {
                EntityType.LearningTrack -> context.getString(R.string.common_trajectories_default_text)
                EntityType.LearningProgram -> context.getString(R.string.common_journey_text)
                EntityType.Video -> context.getString(R.string.common_video_text)
                EntityType.Document -> context.getString(R.string.lj_document_document_type_label_text)
                EntityType.LongRead -> context.getString(R.string.common_longread_title)
                EntityType.Test -> context.getString(R.string.common_test_text)
                EntityType.Link -> context.getString(R.string.common_link_material_title_text)
                EntityType.Pdf -> context.getString(R.string.learn_course_pdf_document_text)
                EntityType.Scorm -> context.getString(R.string.lj_digital_course_short_text)
                EntityType.Html -> context.getString(R.string.lj_interactive_presentation_text)
                // Info and InfoMaterial get the same label string as Document.
                EntityType.Info, EntityType.InfoMaterial -> context.getString(R.string.lj_document_document_type_label_text)
                EntityType.Certificate -> context.getString(R.string.common_certificate_text)
                EntityType.Table -> context.getString(R.string.lj_document_table_type_label_text)
                EntityType.Presentation -> context.getString(R.string.lj_document_presentation_type_label_text)
                EntityType.Image -> context.getString(R.string.lj_document_image_type_label_text)
                EntityType.File -> context.getString(R.string.lj_document_file_type_label_text)
                EntityType.Unsupported -> context.getString(R.string.common_material_text)

                // These types get an empty string, so the type TextView shows no text but stays
                // visible.
                EntityType.Team,
                EntityType.Discover,
                EntityType.Gift,
                EntityType.Competency,
                EntityType.Interview,
                EntityType.Event,
                EntityType.Task,
                EntityType.Message,
                EntityType.FeedMessage,
                EntityType.Reward,
                -> ""
            }.orEmpty()
        }
    }
}
