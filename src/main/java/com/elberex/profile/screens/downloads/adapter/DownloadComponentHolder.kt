/*
 * Binds one downloadable entry's data to a list row: a title, a description with a status colour,
 * one of two image layouts, and a download-progress control. The constructor wires two click
 * targets once, and refreshState, called on each bind, repaints every view from the component
 * lookups on the data. Clicks report the holder's current actualData, so the row forwards whatever
 * entry is bound when it is tapped.
 */
package com.elberex.profile.screens.downloads.adapter

import android.view.View
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.elberex.commonresources.views.DownloadProgressView
import com.elberex.commonresources.views.ElberexImageComponentView
import com.elberex.commonresources.views.StatusTextView
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.DownloadStatusStringComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.ImageErrorComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.StatusComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.gone
import com.elberex.core.visible
import com.elberex.core.view.adapters.SwipeCallback

class DownloadComponentHolder(
        view: View,
        clickListener: OnComponentClickListener
) : ComponentHolder(view), SwipeCallback.Movable {

    private val image: ElberexImageComponentView = view.findViewById(R.id.image)
    private val imageWide: ElberexImageComponentView = view.findViewById(R.id.image_wide)
    private val imageWideBack: CardView = view.findViewById(com.elberex.profile.R.id.image_wide_back)
    private val title: TextView = view.findViewById(com.elberex.profile.R.id.title)
    private val description: StatusTextView = view.findViewById(com.elberex.profile.R.id.description)

    private val download: DownloadProgressView = view.findViewById(com.elberex.profile.R.id.download)
    private val downloadContainer: View = view.findViewById(com.elberex.profile.R.id.download_container)

    /**
     * The lambdas read actualData when tapped, not when the holder is built, so a recycled holder
     * reports its newest item.
     */
    init {
        // Tapping the download control sends the item with no action name, while tapping anywhere
        // else on the row sends "action_go_to_details".
        downloadContainer.setOnClickListener {
            clickListener.onComponentClick(
                    actualData
            )
        }
        itemView.setOnClickListener {
            clickListener.onComponentClick(actualData, "action_go_to_details")
        }
    }

    override fun refreshState(actualData: ComponentData) {
        title.text = actualData[TitleComponent::class]?.title

        // A missing or empty status list is turned into null, so setStatus is skipped and the
        // description keeps its previous status; otherwise only the first material is used.
        actualData[StatusComponent::class]?.statusMaterials.let {
            if (it.isNullOrEmpty()) {
                null
            } else {
                it
            }
        }?.let {
            description.setStatus(it.first())
        }

        description.text = actualData[DescriptionComponent::class]?.description

        // Type "info" shows the square image and clears and hides the wide card; any other type
        // shows the wide image and hides the square one.
        if (actualData[ImageComponent::class] != null) {
            actualData[ImageComponent::class]?.let { imageComponent ->
                if (actualData[TypeStringComponent::class]?.type == "info") {
                    image.visible()
                    image.setImage(imageComponent.image)
                    imageWideBack.gone()
                    imageWide.setImage(null)
                } else {
                    imageWideBack.visible()
                    imageWide.setImage(imageComponent.image)
                    image.gone()
                }
            }
        } else {
            // With no ImageComponent both views are shown: the wide card is filled with the
            // background colour, and the square view gets the error drawable only when an
            // ImageErrorComponent is present.
            imageWideBack.visible()
            imageWide.setImage(com.elberex.profile.R.color.background)

            image.visible()
            actualData[ImageErrorComponent::class]?.let {
                image.setImage(it.drawableRes)
            }
        }

        // Without a status string this block is skipped and the download view keeps its last
        // state. The progress comes from the ProgressComponent count via toInt, or 0 when that
        // component is absent.
        actualData[DownloadStatusStringComponent::class]?.status?.let {
            val position = actualData[ProgressComponent::class]?.count?.toInt() ?: 0
            download.setState(
                    when (it) {
                        "download" -> {
                            DownloadProgressView.State.DOWNLOADED
                        }
                        "deleted" -> {
                            DownloadProgressView.State.DOWNLOADED
                        }
                        "paused" -> {
                            DownloadProgressView.State.PAUSED
                        }
                        "downloading" -> {
                            DownloadProgressView.State.DOWNLOADING
                        }
                        "error_network" -> {
                            DownloadProgressView.State.ERROR
                        }
                        "error_no_space" -> {
                            DownloadProgressView.State.ERROR_NO_SPACE
                        }
                        "in_queue" -> {
                            DownloadProgressView.State.IN_QUEUE
                        }
                        "need_update" -> {
                            DownloadProgressView.State.UPDATE
                        }
                        else -> {
                            DownloadProgressView.State.NEED_DOWNLOAD
                        }
                    },
                    position
            )
        }
    }
}
