/*
 * Binds one comment's ComponentData onto a list row: message text with links, date, an optional
 * avatar and author name, and a reply block quoting the parent comment. All binding happens in
 * refreshState, which also attaches the long-click popup and the answer-block tap. The popup is
 * built from menuOptions, and its items call CommentOptionsListener. Taps on the answer block and
 * on links go to the other two listeners. The long-click listener is a field, so it reads the
 * holder's actualData when the press happens rather than a value captured during binding.
 */
package com.elberex.core.screens.comments

import android.content.res.ColorStateList
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.elberex.commonresources.views.ElberexImageComponentView
import com.elberex.core.R
import com.elberex.core.drawable
import com.elberex.core.toMarkDownWithLinks
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.ImageErrorComponent
import com.elberex.core.data.IsHeaderComponent
import com.elberex.core.data.IsHidedComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.IsParentDeletedComponent
import com.elberex.core.data.ParentDataComponent
import com.elberex.core.data.ParentDescriptionComponent
import com.elberex.core.data.StringDateComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.data.components.OnSelectedCommentListener
import com.elberex.core.view.CustomPopupMenuBuilder

class CommentHolder(
    view: View,
    private val menuOptions: Array<String>,
    private val clickListener: OnComponentClickListener,
    private val onSelectedCommentListener: OnSelectedCommentListener,
    private val commentOptionsListener: CommentOptionsListener
) : ComponentHolder(view) {
    /**
     * image and name are looked up as nullable, so layouts without these ids still bind; every
     * other lookup here expects its view to exist.
     */
    private val image = view.findViewById<ElberexImageComponentView?>(R.id.image)
    private val name = view.findViewById<TextView?>(R.id.name)
    private val message = view.findViewById<TextView>(R.id.message)
    private val content = view.findViewById<View>(R.id.content)
    private val answerLayout = view.findViewById<ViewGroup>(R.id.answer_layout)
    private val answerName = view.findViewById<TextView>(R.id.answer_name)
    private val answerText = view.findViewById<TextView>(R.id.answer_text)
    private val answerIndicator = view.findViewById<View>(R.id.answer_indicator)
    private val date = view.findViewById<TextView>(R.id.date)

    // Shows the popup menu with the configured comment options; hidden comments get no menu
    private val longClickListener: View.OnLongClickListener = View.OnLongClickListener {
        // Returning false leaves the press unconsumed, so a hidden comment neither shows a menu
        // nor reports a selection.
        if (actualData.contains(IsHidedComponent)) return@OnLongClickListener false
        // The copy and reply callbacks take no arguments, so the selected comment has to be
        // reported before the menu appears.
        onSelectedCommentListener.onCommentSelected(actualData)
        CustomPopupMenuBuilder()
            .setAnchorView(it)
            .apply {
                // Items appear in menuOptions order; strings other than "copy", "replay" and
                // "warn" add nothing, and a repeated string adds a repeated item.
                for (option in menuOptions) {
                    when (option) {
                        "copy" -> addItem(
                            iconId = R.drawable.ic_copy,
                            text = itemView.context.getString(R.string.common_copy_button)
                        ) {
                            commentOptionsListener.onClickCopy()
                        }
                        "replay" -> addItem(
                            iconId = R.drawable.ic_replay,
                            text = itemView.context.getString(R.string.messages_reply_button)
                        ) {
                            commentOptionsListener.onClickReply()
                        }
                        "warn" -> addItem(
                            iconId = R.drawable.ic_popup_warn,
                            text = itemView.context.getString(R.string.common_ugc_complain)
                        ) {
                            // Without an IdComponent the complaint item still shows, but tapping
                            // it does nothing.
                            val id = actualData.data[IdComponent::class.java] as? IdComponent
                            if (id != null) {
                                commentOptionsListener.onComplainClick(id.id)
                            }
                        }
                    }
                }
            }.build(itemView.context).show()

        // Consuming the press stops the view from also treating it as a normal click.
        return@OnLongClickListener true
    }

    /**
     * Runs on each bind, so every view that can show stale data from a recycled row is set again
     * here.
     */
    override fun refreshState(actualData: ComponentData) {
        // menuOptions is fixed for the holder, so with an empty array neither view ever gets the
        // popup listener.
        if (menuOptions.isNotEmpty()) {
            message.setOnLongClickListener(longClickListener)
            content.setOnLongClickListener(longClickListener)
        }

        // The listener is replaced on each bind so the tap reports this bind's data, not an
        // earlier row's.
        answerLayout.setOnClickListener {
            onSelectedCommentListener.onAnswerClick(actualData)
        }


        // Two flags pick the reply-block palette. A deleted parent uses the muted colours, and
        // type "self" uses the light variants. For example, a deleted parent with type "other"
        // gets a description_text indicator and section_text for the answer name, answer text and
        // author name.
        if (actualData.contains(IsParentDeletedComponent)) {
            val type = actualData.data[TypeStringComponent::class.java] as? TypeStringComponent

            // A missing TypeStringComponent compares unequal to "self" and falls into the non-self
            // branch.
            if (type?.type == "self") {
                answerIndicator.backgroundTintList = ColorStateList.valueOf(
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.description_text_light
                    )
                )
                answerName.setTextColor(
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.section_text_light
                    )
                )
                answerText.setTextColor(
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.section_text_light
                    )
                )
            } else {
                answerIndicator.backgroundTintList = ColorStateList.valueOf(
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.description_text
                    )
                )
                answerName.setTextColor(
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.section_text
                    )
                )
                answerText.setTextColor(
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.section_text
                    )
                )
                // The author name is recoloured only in the two non-self branches; the self
                // branches leave its colour unchanged from earlier binds.
                name?.setTextColor(
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.section_text
                    )
                )
            }
        } else {
            val type = actualData.data[TypeStringComponent::class.java] as? TypeStringComponent
            if (type?.type == "self") {
                answerIndicator.backgroundTintList = ColorStateList.valueOf(
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.surface
                    )
                )
                answerName.setTextColor(
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.headline_text_light
                    )
                )
                answerText.setTextColor(
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.headline_text_light
                    )
                )
            } else {
                answerIndicator.backgroundTintList = ColorStateList.valueOf(
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.secondary
                    )
                )
                answerName.setTextColor(
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.secondary
                    )
                )
                answerText.setTextColor(
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.headline_text
                    )
                )
                name?.setTextColor(
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.headline_text
                    )
                )
            }
        }

        // Skipped entirely when the layout has no image view, and then the author name is not
        // touched either.
        image?.run {
            val error = actualData.data[ImageErrorComponent::class.java] as? ImageErrorComponent
            // Without an ImageErrorComponent the placeholder is set to null.
            val placeholder = error?.let { this@CommentHolder.drawable(it.drawableRes) }
            setPlaceholder(placeholder)
            val image = actualData.data[ImageComponent::class.java] as? ImageComponent
            setImage(image?.image)
            // Only rows flagged IsHeaderComponent show the avatar and name; other rows hide both
            // and clear the name text.
            if (actualData.contains(IsHeaderComponent)) {
                val title = actualData.data[TitleComponent::class.java] as? TitleComponent
                name?.text = title?.title
                name?.visibility = View.VISIBLE
                visibility = View.VISIBLE
            } else {
                name?.text = null
                name?.visibility = View.GONE
                visibility = View.GONE
            }
        }

        // Fires onComponentClick with no action string each time a row carrying IsNewComponent is
        // bound, not on a user tap.
        if (actualData.data[IsNewComponent::class.java] as? IsNewComponent != null)
            clickListener.onComponentClick(actualData)

        (actualData.data[DescriptionComponent::class.java] as? DescriptionComponent)?.description?.let { description ->
            message.toMarkDownWithLinks(description) {
                // The "link_click" tag separates link taps from the untagged call made for new
                // comments above.
                clickListener.onComponentClick(actualData, "link_click")
            }
            // With no description this block is skipped, and the message view keeps the text from
            // the previous bind.
            message.requestLayout()
        }
        // A missing date clears the text instead of leaving an older value.
        date.text = (actualData.data[StringDateComponent::class.java] as? StringDateComponent)?.date

        // The reply block is shown only when the comment has parent data; answer name and text
        // are cleared when their parts are missing.
        answerLayout.visibility =
            if (actualData.data[ParentDataComponent::class.java] as? ParentDataComponent == null) View.GONE else View.VISIBLE
        answerName.text = (actualData.data[ParentDataComponent::class.java] as? ParentDataComponent)?.parentName

        // The quoted text comes from a separate component, so the block can show a parent name
        // with empty text.
        answerText.text = (actualData.data[ParentDescriptionComponent::class.java] as? ParentDescriptionComponent)?.parentDescription
    }
}
