/*
 * Binds one material row from whichever components are present in its ComponentData. On every
 * bind, refreshState sets each view: the image or its placeholder, a status indicator with extra
 * text badges, the title, the description, the lock or arrow, and a side marker. Because every
 * view is reset, a recycled holder keeps nothing from its previous entry. A click reports the data
 * to the listener, then removes any checked mark and rebinds so that the mark's badge goes away.
 */
package com.elberex.core.view.adapters.materials

import android.view.View
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.elberex.commonresources.data.StatusMaterial
import com.elberex.commonresources.views.ElberexImageComponentView
import com.elberex.commonresources.views.StatusTextView
import com.elberex.core.R
import com.elberex.core.data.ClickableComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.HasOpenQuestionComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.ImageErrorComponent
import com.elberex.core.data.IsCheckedComponent
import com.elberex.core.data.IsLockComponent
import com.elberex.core.data.IsMaterialInProgressComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.StatusComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.providers.CommonResourcesStringProvider
import com.elberex.core.view.SuccessIndicatorComponentView

class MaterialItemComponentHolder(
    view: View,
    clickListener: OnComponentClickListener,
) : ComponentHolder(view) {

    /**
     * image shows the real picture. stub shows the placeholder drawable from ImageErrorComponent
     * when there is no usable image.
     */
    private val image: ElberexImageComponentView = view.findViewById(R.id.image)
    private val stub: ElberexImageComponentView = view.findViewById(R.id.image_stub)
    private val title: TextView = view.findViewById(R.id.title)
    private val description: TextView = view.findViewById(R.id.description)
    private val arrow: View = view.findViewById(R.id.arrow)
    private val status: SuccessIndicatorComponentView = view.findViewById(R.id.status)
    private val lock: View = view.findViewById(R.id.lock)
    private val content: View = view.findViewById(R.id.content)
    /**
     * Holds the text badges that addStatus inflates. It is emptied at the start of each
     * refreshState.
     */
    private val statusContainer: LinearLayout = view.findViewById(R.id.status_container)
    private val leftsideStatus: View = view.findViewById(R.id.leftside_status_view)

    init {
        itemView.setOnClickListener {
            // The listener is called first, while the data still holds IsCheckedComponent. The
            // mark is removed afterwards, so only the first click on a checked item triggers a
            // rebind.
            clickListener.onComponentClick(actualData)
            if (actualData.contains(IsCheckedComponent)) {
                actualData -= IsCheckedComponent
                refreshState(actualData)
            }
        }
    }

    override fun refreshState(actualData: ComponentData) {
        var isValidImage = false
        // image
        (actualData.data[ImageComponent::class.java] as? ImageComponent)
            ?.image
            ?.let {
                // Only a non-null image counts as valid. An ImageComponent whose image is null
                // falls through to the placeholder branch.
                image.setImage(it)
                isValidImage = true
                image.visibility = VISIBLE
                stub.visibility = GONE
            }
        // With no usable image, an ImageErrorComponent shows its placeholder; with neither, both
        // views are hidden.
        if (!isValidImage) {
            (actualData.data[ImageErrorComponent::class.java] as? ImageErrorComponent)
                ?.apply {
                    stub.setPlaceholder(
                        ContextCompat.getDrawable(
                            itemView.context,
                            drawableRes
                        )
                    )
                    stub.setImage(null)
                    stub.visibility = VISIBLE
                    // INVISIBLE rather than GONE keeps the image's space in the layout while the
                    // placeholder is shown in its place.
                    image.visibility = INVISIBLE
                }
            if ((actualData.data[ImageErrorComponent::class.java] as? ImageErrorComponent) == null) {
                // When neither component is present, both views are hidden and the image is
                // cleared.
                stub.visibility = GONE
                image.setImage(null)
                image.visibility = GONE
            }
        }
        // status
        status.clear()
        statusContainer.visibility = GONE
        // Badges are only ever added, never replaced, so the container is emptied on each bind.
        // Without this, a recycled row would keep the previous item's badges and stack new ones on
        // top.
        statusContainer.removeAllViews()
        var isValidStatus = false
        // A missing type becomes an empty string; it only matters for the "scorm" check below.
        val type = (actualData.data[TypeStringComponent::class.java] as? TypeStringComponent)?.type ?: ""
        (actualData.data[StatusComponent::class.java] as? StatusComponent)?.let { component ->
            isValidStatus = true
            // Materials are applied in list order, and several of them can add a badge. For
            // example, [CHECKED, SUCCESS] with both HasOpenQuestionComponent and
            // IsCheckedComponent present sets success and adds two checked badges.
            for (material in component.statusMaterials) {
                when (material) {
                    StatusMaterial.FAILURE -> {
                        status.setFailure()
                        // On failure, as on success, a checked badge is added only when the item
                        // has an open question and still holds the checked mark.
                        if ((actualData.data[HasOpenQuestionComponent::class.java] as? HasOpenQuestionComponent) != null && actualData.contains(
                                IsCheckedComponent)) {
                            addStatus(StatusMaterial.CHECKED)
                        }
                    }

                    StatusMaterial.SUCCESS -> {
                        status.setSuccess()
                        if ((actualData.data[HasOpenQuestionComponent::class.java] as? HasOpenQuestionComponent) != null && actualData.contains(
                                IsCheckedComponent)) {
                            addStatus(StatusMaterial.CHECKED)
                        }
                    }

                    StatusMaterial.IN_PROGRESS -> {
                        // For items of type "scorm", the in-progress state is not shown on the
                        // indicator.
                        if (type != "scorm") {
                            status.setInProgress()
                        }
                    }

                    StatusMaterial.CHECKED -> {
                        addStatus(StatusMaterial.CHECKED)
                    }

                    StatusMaterial.LOCKED -> {
                        status.setLocked()
                    }

                    else -> {
                        // Any other status shows the new indicator only when IsNewComponent is
                        // present; otherwise the indicator stays cleared.
                        if (actualData.contains(IsNewComponent)) {
                            status.setNew()
                        }
                    }
                }
            }
        }
        if (!isValidStatus) {
            status.clear()
        }
        // title
        (actualData.data[TitleComponent::class.java] as? TitleComponent)?.let {
            title.text = it.title
            title.visibility = VISIBLE
        }
        if ((actualData.data[TitleComponent::class.java] as? TitleComponent) == null) {
            title.visibility = GONE
        }
        // description
        (actualData.data[DescriptionComponent::class.java] as? DescriptionComponent)?.let {
            description.text = it.description
            description.visibility = VISIBLE
        }
        if ((actualData.data[DescriptionComponent::class.java] as? DescriptionComponent) == null) {
            description.visibility = GONE
        }
        // lock and arrow
        (actualData.data[IsLockComponent::class.java] as? IsLockComponent)?.let {
            // A locked row swaps the arrow for the lock icon and draws its content at half
            // opacity.
            arrow.visibility = GONE
            lock.visibility = VISIBLE
            content.alpha = 0.5f
        }
        if (actualData.data[IsLockComponent::class.java] as? IsLockComponent == null) {
            lock.visibility = GONE
            content.alpha = 1f
            // An unlocked row shows the arrow only when it also holds a ClickableComponent.
            if (actualData.data[ClickableComponent::class.java] as? ClickableComponent != null) {
                arrow.visibility = VISIBLE
            } else {
                arrow.visibility = GONE
            }
        }
        if ((actualData.data[IsMaterialInProgressComponent::class.java] as? IsMaterialInProgressComponent) != null) {
            leftsideStatus.visibility = VISIBLE
        } else {
            leftsideStatus.visibility = GONE
        }
    }

    private fun addStatus(value: StatusMaterial) {
        // The view is inflated with no parent, so its root layout params are not applied. When it
        // is added to the container, the container's default params are used instead.
        val textView = View.inflate(itemView.context, R.layout.status_text_view, null)
        statusContainer.visibility = VISIBLE
        statusContainer.addView(textView)

        val text = textView.findViewById<StatusTextView>(R.id.status_text)
        text.setStringProvider(CommonResourcesStringProvider(itemView.context))
        text.status = value
        // The text is chosen from the status read back from the view after it was set. Statuses
        // with no branch keep whatever text the view gives them. Within this class, addStatus is
        // called only with CHECKED, so the checked string is the one actually shown.
        val status = text.status
        when (status) {
            StatusMaterial.FAILURE ->
                text.text = text.context.getText(R.string.common_failed_fem_gen_status_text)

            StatusMaterial.SUCCESS ->
                text.text = text.context.getText(R.string.common_passed_fem_gen_status_text)

            StatusMaterial.IN_PROGRESS ->
                text.text = text.context.getText(R.string.common_in_progress_status_text)

            StatusMaterial.CHECKED ->
                text.text = text.context.getText(R.string.common_checked_status_text)

            StatusMaterial.NEW ->
                text.text = text.context.getText(R.string.common_new_fem_gen_status_text)

            StatusMaterial.ON_CHECKING ->
                text.text = text.context.getText(R.string.common_under_check_status_text)

            StatusMaterial.ASSIGNED ->
                text.text = text.context.getText(R.string.common_assigned_lowcase_text)
            else -> {}
        }
    }
}
