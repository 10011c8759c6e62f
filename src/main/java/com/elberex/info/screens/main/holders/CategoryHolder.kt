/*
 * Binds one category row: the holder looks up its child views once and sends row and
 * download-button clicks to the shared listener. refreshState maps the components of a
 * ComponentData onto the title, description, image, a new-items badge and the download controls.
 * Each component is fetched by its class key and cast with as?, so a missing or mistyped entry
 * leaves its part empty. The download widget appears only when both an ApiFileComponent and a
 * DownloadableComponent are present; every other row shows the arrow.
 */
package com.elberex.info.screens.main.holders

import android.view.View
import android.widget.TextView

import androidx.core.view.isVisible

import com.elberex.commonresources.data.StatusMaterial
import com.elberex.commonresources.views.DownloadProgressView
import com.elberex.commonresources.views.ElberexImageComponentView
import com.elberex.commonresources.views.StatusTextView
import com.elberex.core.data.ApiFileComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.DownloadStatusStringComponent
import com.elberex.core.data.DownloadableComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.ImageErrorComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.IsNewCountComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.providers.CommonResourcesStringProvider
import com.elberex.core.string
import com.elberex.core.visible
import com.elberex.core.gone
import com.elberex.info.R

class CategoryHolder(
    itemView: View,
    clickListener: OnComponentClickListener
) : ComponentHolder(itemView) {

    private val image: ElberexImageComponentView =
        itemView.findViewById(R.id.image)
    private val title: TextView =
        itemView.findViewById(R.id.title)
    private val description: StatusTextView =
        itemView.findViewById(R.id.description)
    private val badge: TextView =
        itemView.findViewById(R.id.is_new)
    private val downloadProgressView: DownloadProgressView =
        itemView.findViewById(com.elberex.info.R.id.download_progress)
    private val downloadView: View =
        itemView.findViewById(com.elberex.info.R.id.download_view)
    private val arrow: View =
        itemView.findViewById(com.elberex.info.R.id.arrow)

    init {
        description.stringProvider = CommonResourcesStringProvider(itemView.context)

        itemView.setOnClickListener {
            // The row click passes the bound data with an argument string. The download-button
            // click below passes none, which lets the listener tell the two apart.
            clickListener.onComponentClick(actualData, "argument_item_click")
        }

        // A freshly built row starts in the need-download state with size 0 until refreshState
        // assigns a real status.
        downloadProgressView.setState(DownloadProgressView.State.NEED_DOWNLOAD, size = 0L)
        downloadView.setOnClickListener { clickListener.onComponentClick(actualData) }
    }

    /**
     * Null data returns without touching any view, so the values from the earlier bind stay on
     * screen.
     */
    override fun refreshState(actualData: ComponentData?) {
        actualData?.apply {
            title.text = (data[TitleComponent::class.java] as? TitleComponent)?.title
            description.text =
                (data[DescriptionComponent::class.java] as? DescriptionComponent)?.description
            // Reset to ASSIGNED on every bind; the download branches below may override it with
            // FAILURE or PASSED.
            description.setStatus(StatusMaterial.ASSIGNED)


            val componentImage = (data[ImageComponent::class.java] as? ImageComponent)?.image
            // An ImageComponent takes priority, and the error drawable is used only without one.
            // With neither, the image view keeps its earlier content.
            if (componentImage != null) {
                image.setImage(componentImage)
            } else {
                (data[ImageErrorComponent::class.java] as? ImageErrorComponent)?.let {
                    image.setImage(it.drawableRes)
                }
            }

            // Badge precedence: a count above 99 shows the capped string even when IsNewComponent
            // is present. Otherwise the new flag beats the count. For example, count 5 without the
            // flag shows "5", while count 0 without it clears the badge.
            val count = (data[IsNewCountComponent::class.java] as? IsNewCountComponent)?.count ?: 0
            if (count > 99) {
                badge.text = string(R.string.common_is_new_99)
            } else {
                if (data[IsNewComponent::class.java] is IsNewComponent) {
                    badge.text = string(R.string.common_is_new_status_flag_badge)
                } else if (count > 0) {
                    badge.text = count.toString()
                } else {
                    badge.text = null
                }
            }
            // Visibility follows the text, so a cleared badge or a missing title or description
            // collapses its view.
            badge.isVisible = badge.text.isNotEmpty()
            title.isVisible = title.text.isNotEmpty()
            description.isVisible = description.text.isNotEmpty()

            val status =
                (data[DownloadStatusStringComponent::class.java] as? DownloadStatusStringComponent)?.status
            // Missing progress defaults to 0; toInt truncates the float, so 42.9 shows as 42.
            val progress = (data[ProgressComponent::class.java] as? ProgressComponent)?.count ?: 0f

            if (data[ApiFileComponent::class.java] is ApiFileComponent) {
                if (data[DownloadableComponent::class.java] is DownloadableComponent) {
                    downloadView.visible()
                    arrow.gone()

                    // A null or unlisted status matches no branch, leaving the progress widget in
                    // the state set by an earlier bind.
                    when (status) {
                        "error_network" -> {
                            downloadProgressView.setState(DownloadProgressView.State.ERROR)
                            description.setStatus(StatusMaterial.FAILURE)
                        }
                        "in_queue" -> {
                            downloadProgressView.setState(DownloadProgressView.State.IN_QUEUE)
                        }
                        "paused" -> {
                            downloadProgressView.setState(DownloadProgressView.State.PAUSED, progress.toInt(), 0L)
                            description.setStatus(StatusMaterial.PASSED)
                        }
                        "download" -> {
                            // The "download" status always shows full progress of 100, whatever
                            // the ProgressComponent holds.
                            downloadProgressView.setState(DownloadProgressView.State.DOWNLOADED, 100, 0L)
                        }
                        "downloading" -> {
                            downloadProgressView.setState(
                                DownloadProgressView.State.DOWNLOADING,
                                progress.toInt(),
                                0L
                            )
                            description.setStatus(StatusMaterial.PASSED)
                        }
                        "none" -> {
                            downloadProgressView.setState(DownloadProgressView.State.NEED_DOWNLOAD, size = 0L)
                        }
                        "need_update" -> {
                            downloadProgressView.setState(DownloadProgressView.State.UPDATE)
                            description.setStatus(StatusMaterial.PASSED)
                        }
                        "error_no_space" -> {
                            downloadProgressView.setState(DownloadProgressView.State.ERROR_NO_SPACE)
                            description.setStatus(StatusMaterial.FAILURE)
                        }
                    }
                } else {
                    // An API file without a DownloadableComponent gets the arrow instead of
                    // download controls.
                    downloadView.gone()
                    arrow.visible()
                }
            } else {
                downloadView.gone()
                arrow.visible()
            }
        }
    }

}
