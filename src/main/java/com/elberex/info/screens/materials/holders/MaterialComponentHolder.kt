/*
 * Binds one material row from a ComponentData map of optional components: image, title,
 * description, favorite and new flags, and a download control driven by a status string. The click
 * listeners are set once in init and read actualData when tapped, so they follow whatever item is
 * bound later. Row taps and download taps reach the OnComponentClickListener with distinct action
 * strings, and favorite taps go to OnFavoriteClick with the adapter position.
 * refreshStateComponent fills the description before the download branch, because the need_update
 * case prepends a file size to that text.
 */
package com.elberex.info.screens.materials.holders

import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.isVisible

import com.elberex.commonresources.data.StatusMaterial
import com.elberex.commonresources.views.DownloadProgressView
import com.elberex.commonresources.views.ElberexImageComponentView
import com.elberex.commonresources.views.StatusTextView
import com.elberex.core.gone
import com.elberex.core.string
import com.elberex.core.toSimpleMarkDown
import com.elberex.core.visible
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.DownloadStatusStringComponent
import com.elberex.core.data.DownloadableComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.IsFavoriteComponent
import com.elberex.core.data.IsFileComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.ProgressDescriptionComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.ComponentExpandableHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.providers.CommonResourcesStringProvider
import com.elberex.core.services.haptics.HapticsService
import com.elberex.core.utils.FileSizeUtils
import com.elberex.info.R
import com.elberex.info.screens.materials.adapters.OnFavoriteClick

class MaterialComponentHolder(
    itemView: View,
    private val clickListener: OnComponentClickListener,
    private val favoriteListener: OnFavoriteClick,
) : ComponentExpandableHolder(itemView) {

    private val image: ElberexImageComponentView = itemView.findViewById(R.id.image)
    private val title: TextView = itemView.findViewById(R.id.title)
    private val description: StatusTextView = itemView.findViewById(R.id.description)
    private val badgeIsNew: TextView = itemView.findViewById(R.id.is_new)
    private val favoriteIcon: AppCompatImageView = itemView.findViewById(R.id.favorite)
    private val downloadProgressView: DownloadProgressView = itemView.findViewById(R.id.download_progress)
    private val downloadView: View = itemView.findViewById(R.id.download_view)

    /**
     * Looked up once per holder from the application's assembly and used to give haptic feedback
     * on favorite taps.
     */
    private val hapticsService = BaseApp
        .getApplication()
        .assembly
        .getInstance(HapticsService::class.java)

    init {
        description.stringProvider = CommonResourcesStringProvider(itemView.context)
        itemView.setOnClickListener {
            clickListener.onComponentClick(actualData as ComponentData, ACTION_MATERIAL_CLICK)
        }
        // Uses a safe cast, so a tap before any data is bound does nothing: no haptics and no
        // callback.
        favoriteIcon.setOnClickListener {
            val data = actualData as? ComponentData
            data?.let {
                hapticsService.trigger(itemView)
                favoriteListener.onFavoriteClick(data, absoluteAdapterPosition)
            }
        }
        // This is the state before the first bind. Later binds set it again only when the item is
        // downloadable and its status matches a known value.
        downloadProgressView.setState(DownloadProgressView.State.NEED_DOWNLOAD, size = 0L)
        downloadView.setOnClickListener {
            clickListener.onComponentClick(actualData as ComponentData, ACTION_DOWNLOAD_CLICK)
        }
    }


    override fun refreshStateComponent(actualData: ComponentData) {
        // When the item has no ImageComponent, null is passed to setImage rather than the previous
        // image being kept.
        image.setImage((actualData.data[ImageComponent::class.java] as? ImageComponent)?.image)
        (actualData.data[TitleComponent::class.java] as? TitleComponent)?.let {
            title.text = it.title
        }
        // A ProgressDescriptionComponent takes priority whenever its key is present. If its
        // description is null, the view is hidden and DescriptionComponent is not consulted.
        if (actualData.data[ProgressDescriptionComponent::class.java] is ProgressDescriptionComponent) {
            description.visibility = (actualData.data[ProgressDescriptionComponent::class.java] as? ProgressDescriptionComponent)?.description?.let {
                description.toSimpleMarkDown(it)
                View.VISIBLE
            } ?: View.GONE
        } else {
            description.visibility = (actualData.data[DescriptionComponent::class.java] as? DescriptionComponent)?.description?.let {
                description.toSimpleMarkDown(it)
                View.VISIBLE
            } ?: View.GONE
        }
        // This listener is set on every bind and captures this bind's data, unlike the init
        // listeners, and it passes no action string.
        description.setOnClickListener { clickListener.onComponentClick(actualData) }
        // The favorite and new flags depend only on whether the component key exists, not on any
        // value inside it.
        favoriteIcon.isSelected = actualData.data[IsFavoriteComponent::class.java] is IsFavoriteComponent
        badgeIsNew.text = string(R.string.common_is_new_status_flag_badge)
        badgeIsNew.isVisible = actualData.data[IsNewComponent::class.java] is IsNewComponent
        val status = (actualData.data[DownloadStatusStringComponent::class.java] as? DownloadStatusStringComponent)?.status
        val progress = actualData.data[ProgressComponent::class.java] as? ProgressComponent

        (actualData.data[DownloadableComponent::class.java] as? DownloadableComponent)?.apply {
            downloadView.visible()
            when (status) {
                "need_update" -> {
                    downloadProgressView.setState(DownloadProgressView.State.UPDATE, 0)
                    description.status = StatusMaterial.PASSED
                    // Runs after the description was filled above, so the readable size from
                    // IsFileComponent (0 when absent) plus a comma is placed in front of that
                    // text.
                    description.text = FileSizeUtils.readableFileSize((actualData.data[IsFileComponent::class.java] as? IsFileComponent)?.size ?: 0) + ", " + description.text
                }
                "downloading" -> {
                    // The progress count becomes the Int argument and max the Long one, each 0
                    // when ProgressComponent is missing. For example, count 40 and max 100 give
                    // setState(DOWNLOADING, 40, 100L).
                    downloadProgressView.setState(DownloadProgressView.State.DOWNLOADING, progress?.count?.toInt() ?: 0, progress?.max?.toLong() ?: 0L)
                    description.status = StatusMaterial.PASSED
                }
                "download" -> {
                    // A finished download always shows 100 with 0L as the third argument, whatever
                    // ProgressComponent holds.
                    downloadProgressView.setState(DownloadProgressView.State.DOWNLOADED, 100, 0L)
                    description.status = StatusMaterial.NONE
                }
                "in_queue" -> {
                    downloadProgressView.setState(DownloadProgressView.State.IN_QUEUE)
                    description.status = StatusMaterial.NONE
                }
                "error_network" -> {
                    downloadProgressView.setState(DownloadProgressView.State.ERROR)
                    description.status = StatusMaterial.FAILURE
                }
                "none" -> {
                    downloadProgressView.setState(DownloadProgressView.State.NEED_DOWNLOAD, size = 0L)
                    description.status = StatusMaterial.NONE
                }
                "paused" -> {
                    downloadProgressView.setState(DownloadProgressView.State.PAUSED, progress?.count?.toInt() ?: 0, progress?.max?.toLong() ?: 0L)
                    description.status = StatusMaterial.PASSED
                }
                "error_no_space" -> {
                    downloadProgressView.setState(DownloadProgressView.State.ERROR_NO_SPACE)
                    description.status = StatusMaterial.FAILURE
                }
            }
        } ?: downloadView.gone()
    }

    /**
     * Drops opening paragraph tags and turns closing ones into line breaks, so "<p>a</p><p>b</p>"
     * becomes "a<br>b<br>".
     */
    private fun trimLines(description: String): String {
        return description
            .replace("<p>", "")
            .replace("</p>", "<br>")
    }

    /**
     * These action strings let the click listener tell a whole-row tap from a download-button tap.
     */
    companion object {
        const val ACTION_MATERIAL_CLICK = "material_click"

        const val ACTION_DOWNLOAD_CLICK = "download_click"
    }
}
