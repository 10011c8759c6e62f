/*
 * Binds one blocking message inside a bottom sheet: an image, a category badge, a position
 * counter, the text and a confirm button. refreshState reads each field from ComponentData by
 * component class and copes with absent entries. The adapter position and the IsNewCountComponent
 * total decide three things: the counter, the last-message flag sent with link taps, and whether
 * the button moves on or closes the screen.
 */
package com.elberex.core.screens.blocking_message.adapter

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.elberex.commonresources.data.StatusMaterial
import com.elberex.commonresources.views.ElberexImageComponentView
import com.elberex.commonresources.views.StatusTextView
import com.elberex.core.R
import com.elberex.core.app.BaseApp
import com.elberex.core.data.CategoryComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.IsHtmlHandlingNeeded
import com.elberex.core.data.IsNewCountComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.providers.CommonResourcesStringProvider
import com.elberex.core.toHtml
import com.elberex.core.toMarkDown
import com.elberex.core.utils.DeepLinkHandler
import com.elberex.core.view.ElberexButtonView
import com.google.android.material.bottomsheet.BottomSheetBehavior

class BlockingMessageViewHolder(
    itemView: View,
    val clickListener: OnComponentClickListener,
    val deeplinkClickListener: OnDeeplinkClickListener
) : ComponentHolder(itemView) {

    /**
     * Looked up once per holder from the application assembly, and used only when the data carries
     * an IsHtmlHandlingNeeded marker.
     */
    private val deepLinkHandler = BaseApp.getApplication().getAssembly()
        .getInstance(DeepLinkHandler::class.java)

    private val status: StatusTextView = itemView.findViewById(R.id.status)
    private val countMessage: StatusTextView = itemView.findViewById(R.id.count_message)
    private val image: ElberexImageComponentView = itemView.findViewById(R.id.image)
    private val imageRatio: ViewGroup = itemView.findViewById(R.id.image_ratio)
    private val textMessage: TextView = itemView.findViewById(R.id.text_message)
    private val okButton: ElberexButtonView = itemView.findViewById(R.id.ok)
    private val bottomSHeet: ViewGroup = itemView.findViewById(R.id.bottom_sheet)


    /**
     * Both status labels get a string provider before refreshState calls setStatus on them. The
     * sheet starts expanded, and because skipCollapsed is set, hiding it does not stop at a
     * collapsed state.
     */
    init {
        status.setStringProvider(CommonResourcesStringProvider(itemView.context))
        countMessage.setStringProvider(CommonResourcesStringProvider(itemView.context))

        val behavior = LockBottomSheetBehavior.from(bottomSHeet)
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
        behavior.isHideable = true
        behavior.skipCollapsed = true
    }

    @SuppressLint("SetTextI18n")
    override fun refreshState(actualData: ComponentData) {
        // One-based position of this message in the list, so the first row gives 1.
        val current = absoluteAdapterPosition + 1
        // Total message count. A missing component gives 0, which hides the counter and makes a
        // tap on the button close the screen.
        val count =
            (actualData.data[IsNewCountComponent::class.java] as? IsNewCountComponent)?.count
                ?: 0

        val image =
            (actualData.data[ImageComponent::class.java] as? ImageComponent)?.image

        // The image area is shown only when the image reports a size. A null image, or one without
        // a size, is removed with GONE.
        if (image?.hasAnySize() == true) {
            imageRatio.visibility = View.VISIBLE
            this.image.setImage((actualData.data[ImageComponent::class.java] as? ImageComponent)?.image)
        } else {
            imageRatio.visibility = View.GONE
        }

        status.setStatus(StatusMaterial.NEW)
        status.text =
            (actualData.data[CategoryComponent::class.java] as? CategoryComponent)?.category

        // The counter appears only when there is more than one message. For example, row index 1
        // with count 3 puts current 2 and count 3 into the resource string.
        if (count > 1) {
            countMessage.visibility = View.VISIBLE
            countMessage.setStatus(StatusMaterial.CHECKED_NOT_ACTIVE)
            countMessage.text =
                String.format(itemView.context.resources.getString(R.string.common_d_from_d_text),current,count)
        } else {
            countMessage.visibility = View.GONE
        }

        // Only the marker's presence matters here. In both branches a missing description becomes
        // an empty string, and link taps send the data plus whether this is the last message.
        if ((actualData.data[IsHtmlHandlingNeeded::class.java] as? IsHtmlHandlingNeeded) != null) {
            deepLinkHandler.handle(
                textView = textMessage,
                html = ((actualData.data[DescriptionComponent::class.java] as? DescriptionComponent)?.description?.toHtml()
                    ?: ""),
                linkListener = {
                    deeplinkClickListener.onDeeplinkClick(
                        actualData, current == count
                    )
                }
            )
        } else {
            textMessage.toMarkDown(
                markdownText = ((actualData.data[DescriptionComponent::class.java] as? DescriptionComponent)?.description
                    ?: ""),
                linkListener = {
                    deeplinkClickListener.onDeeplinkClick(
                        actualData,
                        current == count
                    )
                }
            )
        }
        okButton.text =
            (actualData.data[TitleComponent::class.java] as? TitleComponent)?.title
        // UNBLOCK_MESSAGE is always reported first, then navigation. With count 3, row 2 asks for
        // NEXT_MESSAGE and row 3 for CLOSE_SCREEN.
        okButton.setOnClickListener {
            clickListener.onComponentClick(actualData, "UNBLOCK_MESSAGE")

            if (current < count) {
                clickListener.onComponentClick(actualData, "NEXT_MESSAGE")
            } else {
                clickListener.onComponentClick(actualData, "CLOSE_SCREEN")
            }
        }
    }

}
