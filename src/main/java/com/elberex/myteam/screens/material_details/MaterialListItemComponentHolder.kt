/*
 * Binds one row of the material list from a ComponentData whose data map is keyed by component
 * class. Each refresh reads the optional components one by one and sets image style, placeholder,
 * picture, status, new marker, title, disabled alpha, date, description and a deadline-status
 * line. For the picture, title, date, alpha, new marker and status icon, the absent case is reset
 * explicitly, so a reused holder does not keep those values from an earlier row. Clicks go to the
 * optional listener with the row's current data.
 */
package com.elberex.myteam.screens.material_details

import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.elberex.commonresources.data.StatusMaterial
import com.elberex.commonresources.views.ElberexImageComponentView
import com.elberex.commonresources.views.StatusTextView
import com.elberex.core.color
import com.elberex.core.gone
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.ImageErrorComponent
import com.elberex.core.data.ImageStyleComponent
import com.elberex.core.data.IsCheckedComponent
import com.elberex.core.data.IsDisabledComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.StatusComponent
import com.elberex.core.data.StatusStringWithTextComponent
import com.elberex.core.data.StringDateComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.providers.CommonResourcesStringProvider
import com.elberex.core.screens.empty.emptyPresenter
import com.elberex.core.view.adapters.expandable.ExpandableViewHolder
import com.elberex.myteam.R
import com.elberex.screens.types.base.presenter.Presenter

import io.noties.markwon.SpannableBuilder

class MaterialListItemComponentHolder(
    itemView: View,
    listener: OnComponentClickListener? = null
) : ExpandableViewHolder<Presenter<*,*,*,*>>(itemView, emptyPresenter) {

    private val image = itemView.findViewById<ElberexImageComponentView>(R.id.image)
    private val isNew = itemView.findViewById<View>(R.id.is_new)
    private val title = itemView.findViewById<TextView>(R.id.title)
    private val description = itemView.findViewById<TextView>(R.id.description)
    /**
     * The status view gets a string provider built on the row's context as soon as it is found.
     */
    private val statusView = itemView.findViewById<StatusTextView>(R.id.status).apply {
        stringProvider = CommonResourcesStringProvider(itemView.context)
    }
    private val statusIcon = itemView.findViewById<ImageView>(R.id.status_icon)
    private val date = itemView.findViewById<TextView>(R.id.date)

    /**
     * The handler reads actualData at click time, so a reused holder reports the item it currently
     * shows, and data that is not ComponentData is ignored. Without a listener no handler is set.
     */
    init {
        if (listener != null) {
            itemView.setOnClickListener {
                (actualData as? ComponentData)?.let { data ->
                    listener.onComponentClick(data)
                }
            }
        }
    }

    /**
     * Items that are not ComponentData leave the row unchanged.
     */
    override fun refreshState(actualData: Any) {
        if (actualData is ComponentData) {
            refreshState(actualData)
        }
    }

    fun refreshState(componentData: ComponentData) {
        componentData.data[ImageStyleComponent::class.java]
            ?.let { it as? ImageStyleComponent }
            ?.let {
                // Type 1 is Circle, 2 Round and 3 Squad; any other value, or a missing component,
                // leaves the style the view already had.
                val style = when (it.type) {
                    2 -> ElberexImageComponentView.Style.Round
                    1 -> ElberexImageComponentView.Style.Circle
                    3 -> ElberexImageComponentView.Style.Squad
                    else -> null
                }
                if (style != null) {
                    image.setStyle(style)
                }
            }
        // The error drawable is set only when this component is present; otherwise the view keeps
        // its current placeholder.
        componentData.data[ImageErrorComponent::class.java]
            ?.let { it as? ImageErrorComponent }
            ?.let { image.placeholder = ContextCompat.getDrawable(itemView.context, it.drawableRes) }
        // A missing image component clears the image with null, so the previous picture does not
        // stay.
        componentData.data[ImageComponent::class.java]
            ?.let { it as? ImageComponent }
            ?.let { image.setImage(it.image) }
            ?: run { image.setImage(null) }

        // isSuccess marks that a final status was found and is set for FAILURE too. SUCCESS is
        // checked first, so a list holding both FAILURE and SUCCESS shows SUCCESS with the correct
        // color.
        var isSuccess = false
        componentData.data[StatusComponent::class.java]
            ?.let { it as? StatusComponent }
            ?.let {
                val list = it.statusMaterials
                if (list.contains(StatusMaterial.SUCCESS)) {
                    statusView.setStatus(StatusMaterial.SUCCESS)
                    description.setTextColor(itemView.context.color(R.color.correct))
                    isSuccess = true
                } else if (list.contains(StatusMaterial.FAILURE)) {
                    statusView.setStatus(StatusMaterial.FAILURE)
                    description.setTextColor(itemView.context.color(R.color.wrong))
                    isSuccess = true
                }
            }
        // No status component, or a list with neither SUCCESS nor FAILURE, falls back to ASSIGNED
        // with the not_started color.
        if (!isSuccess) {
            statusView.setStatus(StatusMaterial.ASSIGNED)
            description.setTextColor(itemView.context.color(R.color.not_started))
        }

        // Either marker component shows the same isNew view.
        if (componentData.contains(IsNewComponent) || componentData.contains(IsCheckedComponent)) {
            isNew.visibility = View.VISIBLE
        } else {
            isNew.visibility = View.GONE
        }

        componentData.data[TitleComponent::class.java]
            ?.let { it as? TitleComponent }
            ?.let {
                title.text = it.title
                title.visibility = View.VISIBLE
            }
            ?: run {
                title.visibility = View.GONE
            }
        // Alpha is set back to 1 for enabled rows because the holder is reused.
        if (componentData.contains(IsDisabledComponent)) {
            itemView.alpha = 0.5f
        } else {
            itemView.alpha = 1f
        }
        componentData.data[StringDateComponent::class.java]
            ?.let { it as? StringDateComponent }
            ?.let {
                date.visibility = View.VISIBLE
                date.text = it.date
            }
            ?: run {
                date.visibility = View.GONE
            }
        // The icon is hidden first and shown again only when both a description and a
        // StatusStringWithTextComponent are present.
        statusIcon.gone()
        componentData.data[DescriptionComponent::class.java]
            ?.let { it as? DescriptionComponent }
            ?.let {
                description.text = it.description
                    componentData.data[StatusStringWithTextComponent::class.java]
                        ?.let { it as? StatusStringWithTextComponent }
                        ?.let { item ->
                        statusIcon.visibility = View.VISIBLE
                        // Each of the four known deadlineStatus strings picks a timer drawable,
                        // and other strings set none.
                        when(item.deadlineStatus) {
                            "passed_by_deadline" -> statusIcon.setImageResource(R.drawable.ic_timer_success)
                            "not_passed_in_deadline" -> statusIcon.setImageResource(R.drawable.ic_timer_wrong)
                            "need_pass_with_attention" -> statusIcon.setImageResource(R.drawable.ic_timer_warning)
                            "need_pass" -> statusIcon.setImageResource(R.drawable.ic_timer_not_started)
                            else -> {}
                        }
                    statusView.visibility = View.VISIBLE
                    // This text is assigned after setStatus above, so it is what the view keeps:
                    // with text "Passed" and a color it becomes "passed" in that color. With a
                    // null color the builder stays empty and the status view shows no text.
                    statusView.text = SpannableBuilder().apply {
                        item.color?.let {
                            append(item.text.toString().lowercase(),ForegroundColorSpan(itemView.context.color(it)))
                        }
                    }.spannableStringBuilder()
                } ?: run {  statusView.visibility = View.GONE }
                description.visibility = View.VISIBLE
            }
            ?: run {
                // Without a description the status icon also stays hidden from the earlier reset.
                description.visibility = View.GONE
            }
    }
}
