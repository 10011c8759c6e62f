/*
 * Shows one discover card: refreshState reads the optional components of a ComponentData and sets
 * the card's title, image, like, view and comment counts, favourite, new and duration views.
 * Clicks on the card, favourite, likes and comments go to the listener with the holder's current
 * data and an action string, and favourite and like clicks also trigger haptic feedback. Because
 * holders are reused, each missing component resets or hides its view, except likes and views,
 * which keep what was last bound.
 */
package com.elberex.discover.screens.list

import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import com.elberex.commonresources.views.ElberexImageComponentView
import com.elberex.commonresources.views.StatusTextView
import com.elberex.core.app.BaseApp
import com.elberex.core.color
import com.elberex.core.data.CommentsCountComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.IsCommentedComponent
import com.elberex.core.data.IsFavoriteComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.LikeComponent
import com.elberex.core.data.TimeComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.ViewsComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.providers.CommonResourcesStringProvider
import com.elberex.core.services.haptics.HapticsService
import com.elberex.core.string
import com.elberex.core.toBoolean
import com.elberex.discover.R
import io.noties.markwon.SpannableBuilder

class DiscoverComponentHolder(
    view: View,
    listener: OnComponentClickListener
) : ComponentHolder(view) {
    private val title = view.findViewById<TextView>(R.id.title)
    private val likes = view.findViewById<TextView>(R.id.likes)
    private val views = view.findViewById<TextView>(R.id.views)
    private val duration = view.findViewById<StatusTextView>(R.id.duration)
    private val isNew = view.findViewById<StatusTextView>(R.id.is_new)
    private val favorite = view.findViewById<View>(R.id.favorite)
    private val image = view.findViewById<ElberexImageComponentView>(R.id.image)
    private val comments = view.findViewById<TextView>(R.id.comments)
    /**
     * Resolved once per holder from the application assembly.
     */
    private val hapticsService: HapticsService =
        BaseApp.getApplication().assembly.getInstance(HapticsService::class.java)

    init {
        duration.setStringProvider(CommonResourcesStringProvider(itemView.context))
        isNew.setStringProvider(CommonResourcesStringProvider(itemView.context))

        favorite.setOnClickListener {
            hapticsService.trigger(itemView)
            // actualData is read when the click happens, so it is whatever was last bound to this
            // holder.
            listener.onComponentClick(actualData, "on_favorite_click")
        }

        itemView.setOnClickListener {
            listener.onComponentClick(actualData, "on_item_click")
        }

        likes.setOnClickListener {
            hapticsService.trigger(itemView)
            listener.onComponentClick(actualData, "on_like_click")
        }

        comments.setOnClickListener {
            listener.onComponentClick(actualData, "on_comments_click")
        }
    }

    override fun refreshState(actualData: ComponentData) {
        (actualData.data.get(ImageComponent::class.java) as? ImageComponent)?.image.let {
            image.setImage(it)
        }
        (actualData.data.get(TitleComponent::class.java) as? TitleComponent)?.title.let {
            title.text = it
        }
        favorite.isSelected = actualData.contains(IsFavoriteComponent)
        (actualData.data.get(LikeComponent::class.java) as? LikeComponent)?.let {
            likes.isSelected = it.liked.toBoolean()
            // Only positive counts are shown; a count of 0 leaves the label empty.
            likes.text = it.likes.takeIf { likes -> likes > 0 }?.toString()
        }

        (actualData.data.get(ViewsComponent::class.java) as? ViewsComponent)?.let {
            views.isSelected = it.viewed.toBoolean()
            views.text = it.views.toString()
        }

        (actualData.data.get(CommentsCountComponent::class.java) as? CommentsCountComponent)?.let {
            comments.isVisible = true
            comments.isSelected = actualData.contains(IsCommentedComponent)

            // Examples: count 5 with newCount 2 gives "5 + 2", with " + 2" coloured; count 0 with
            // newCount 0 gives the discuss text; count 0 with newCount 3 gives " + 3"; count 0
            // with a negative newCount gives an empty label.
            comments.text = SpannableBuilder(it.count.takeIf { count -> count > 0 }
                ?.toString() ?: (if (it.newCount != 0) null else string(R.string.common_discuss_text)) ?: "")
                .let { b ->
                    if (it.newCount > 0) b.append(
                        " + ${it.newCount}",
                        ForegroundColorSpan(color(R.color.not_started))
                    ) else b
                }
                .spannableStringBuilder()
        } ?: run {
            // Without a CommentsCountComponent the label is hidden entirely.
            comments.isVisible = false
        }

        favorite.isSelected = actualData.contains(IsFavoriteComponent)
        isNew.isVisible = actualData.contains(IsNewComponent)

        (actualData.data.get(TimeComponent::class.java) as? TimeComponent)?.let {
            // The duration label is shown only while a TimeComponent is present.
            duration.text = it.time
            duration.isVisible = true
        } ?: run {
            duration.isVisible = false
        }
    }
}
