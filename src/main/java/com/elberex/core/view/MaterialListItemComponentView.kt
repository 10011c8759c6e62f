/*
 * Binds a material item into a compact list row: a title, one status line (info), a single marker
 * icon, two images, a trajectory icon and a container for badge views. Child views are found
 * lazily on first access, so every setter must run after the layout is inflated. Two independent
 * paths fill the status line: setInfo from ComponentData entries and setBadges from a badge list.
 * Whichever runs last decides its text and visibility. The marker view likewise shows one drawable
 * at a time, set by setIsChecked, showStatus or setBadges, and the hooks for likes, favourites,
 * scores and progress do nothing here.
 */
package com.elberex.core.view

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.elberex.commonresources.data.StatusMaterial
import com.elberex.commonresources.data.api.Image
import com.elberex.commonresources.views.ElberexImageComponentView
import com.elberex.commonresources.views.StatusTextView
import com.elberex.core.R
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsCheckedComponent
import com.elberex.core.data.IsNecessarilyComponent
import com.elberex.core.data.IsTrajectoryComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.ProgressDescriptionComponent
import com.elberex.core.data.StatusBadgeWithTextComponent
import com.elberex.core.data.StatusStringWithTextComponent
import com.elberex.core.gone
import com.elberex.core.providers.StringProvider

open class MaterialListItemComponentView : AbstractMaterialComponentView {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes)

    override fun getViewLayoutId(): Int {
        return R.layout.material_list_item_view_ds
    }

    private val title: TextView by lazy { findViewById<TextView>(R.id.title) }
    private val info: StatusTextView by lazy { findViewById<StatusTextView>(R.id.info) }
    private val isNew: View by lazy { findViewById<View>(R.id.is_new) }
    private val statusContainer: LinearLayout by lazy { findViewById<LinearLayout>(R.id.status_container) }
    private val imageWide: ElberexImageComponentView by lazy { findViewById<ElberexImageComponentView>(R.id.image_wide) }
    private val image: ElberexImageComponentView by lazy { findViewById<ElberexImageComponentView>(R.id.image) }
    private val trajectoryIcon: View by lazy { findViewById<View>(R.id.icon_trajectory) }

    /**
     * Resolved once, when the view is constructed, from the application's assembly. It supplies
     * the required label used by showStatusStringWithCustomText.
     */
    private val stringProvider  = BaseApp.getApplication().assembly.getInstance(StringProvider::class.java)

    override fun setTitleView(visibility: Int, name: String) {
        title.visibility = visibility
        title.text = name
    }

    override fun setInfo(info: ComponentData) {
        // The base binding runs first. Then exactly one branch below decides the status line,
        // checked in this order: custom status text, required flag, progress, progress
        // description, otherwise hidden.
        super.setInfo(info)

        val statusString = (info.data[StatusStringWithTextComponent::class.java] as? StatusStringWithTextComponent)
        if (statusString != null) {
            showStatusStringWithCustomText(statusString, info)
        } else if ((info.data[IsNecessarilyComponent::class.java] as? IsNecessarilyComponent) != null) {
            showStatusStringWithCustomText(
                info.data[StatusStringWithTextComponent::class.java] as? StatusStringWithTextComponent,
                info
            )
        } else if ((info.data[ProgressComponent::class.java] as? ProgressComponent) != null) {
            showStatusStringWithCustomText(
                info.data[StatusStringWithTextComponent::class.java] as? StatusStringWithTextComponent,
                info
            )
        } else if ((info.data[ProgressDescriptionComponent::class.java] as? ProgressDescriptionComponent)?.description != null) {
            this.info.text =
                (info.data[ProgressDescriptionComponent::class.java] as? ProgressDescriptionComponent)?.description
            this.info.visibility = VISIBLE
        } else {
            hideStatusString()
        }
    }

    /**
     * The color argument is a color resource id, resolved against the context. The span covers the
     * whole text, and a null id returns the text unchanged.
     */
    private fun getColorText(text: CharSequence, color: Int?): CharSequence {
        return if (color != null) {
            SpannableStringBuilder().append(
                text,
                ForegroundColorSpan(ContextCompat.getColor(context, color)),
                0
            )
        } else {
            text
        }
    }

    /**
     * Parts always come in the order progress, status text, required label, joined by ", " into a
     * SpannableStringBuilder so colour spans survive. Example: progress 40, a tag with text Late
     * and a required flag give "40%, Late, " followed by the required label, with Late and the
     * label tinted in the tag colour. With nothing present the text is empty, yet info stays
     * visible.
     */
    override fun showStatusStringWithCustomText(tag: StatusStringWithTextComponent?, componentData: ComponentData) {
        info.visibility = VISIBLE
        val texts = mutableListOf<CharSequence>()
        val progress = (componentData.data[ProgressComponent::class.java] as? ProgressComponent)
        if (progress != null) {
            // toInt drops any fraction, so the percentage is truncated, not rounded.
            texts.add("${progress.count.toInt()}%")
        }

        if (tag != null) {
            val textWithColor = getColorText(tag.text, tag.color)
            texts.add(textWithColor)
        }

        val isRequored = (componentData.data[IsNecessarilyComponent::class.java] as? IsNecessarilyComponent)
        if (isRequored != null) {
            // The label takes the tag's colour; with no tag it stays uncoloured.
            val requiredText =
                getColorText(stringProvider.getRequired(), tag?.color)
            texts.add(requiredText)
        }

        info.text = texts.joinTo(SpannableStringBuilder(), ", ")
    }

    override fun hideStatusString() {
        info.visibility = View.GONE
    }

    override fun setIsChecked(componentData: ComponentData) {
        // When the flag is absent the marker is hidden; when present it is shown again.
        if (componentData.contains(IsCheckedComponent)) {
            isNew.visibility = View.VISIBLE
            // This is the same drawable showStatus uses for NEW, so checked and new items look
            // alike.
            isNew.background = ContextCompat.getDrawable(context, R.drawable.ic_new_marker)
        } else {
            isNew.gone()
        }
    }

    override fun setIsFavorite(componentData: ComponentData) {
    }

    override fun setIsFavorite(showFavorite: Boolean, isFavorite: Boolean) {
    }

    /**
     * One marker wins by priority: NEW or the checked flag first, then IN_PROGRESS, SUCCESS and
     * FAILURE. Tags [SUCCESS, IN_PROGRESS] give the resume marker, and a list with none of these
     * hides the view.
     */
    override fun showStatus(
        tags: List<StatusMaterial>,
        componentData: ComponentData
    ) {
        // Shown up front; only the final else branch hides it again.
        isNew.visibility = View.VISIBLE
        if (tags.contains(StatusMaterial.NEW) || componentData.contains(IsCheckedComponent)) {
            isNew.background = ContextCompat.getDrawable(context, R.drawable.ic_new_marker)
        } else if (tags.contains(StatusMaterial.IN_PROGRESS)) {
            isNew.background = ContextCompat.getDrawable(context, R.drawable.ic_resume_marker)
        } else if (tags.contains(StatusMaterial.SUCCESS)) {
            isNew.background = ContextCompat.getDrawable(context, R.drawable.ic_passed_marker)
        } else if (tags.contains(StatusMaterial.FAILURE)) {
            isNew.background = ContextCompat.getDrawable(context, R.drawable.ic_fail_marker)
        } else {
            isNew.visibility = View.GONE
        }
    }

    override fun setLikes(componentData: ComponentData) {
        //not have likes
    }

    override fun showLikes(showLikes: Boolean, count: Int) {
        //not have likes
    }

    /**
     * Removes the badge views held in the same container that getBadgeContainer returns.
     */
    override fun clearStatusContainer() {
        statusContainer.removeAllViews()
    }

    override fun showStatusBadgeWithCustomText(
        tag: StatusBadgeWithTextComponent,
        componentData: ComponentData
    ) {
        //not check value in string
    }

    override fun getBadgeContainer(): ViewGroup {
        return statusContainer
    }

    /**
     * The wide image is made visible only by setWideImage and hidden only here.
     */
    override fun hideWideImage() {
        imageWide.visibility = View.GONE
    }

    override fun setAlphaImage(alpha: Float) {
    }

    override fun setImage(imageRes: Image?) {
        image.setImage(imageRes)
    }

    override fun setWideImage(imageWideRes: Image?) {
        imageWide.setImage(imageWideRes)
        imageWide.visibility = View.VISIBLE
    }

    override fun setImageStyle(style: ElberexImageComponentView.Style) {
        image.setStyle(style)
    }

    override fun setName(nameRes: String) {
        title.text = nameRes
    }

    override fun setAverageMarkView(
        averageVisibility: Int,
        averageText: String,
        showAverage: Boolean
    ) {
        //not have score
    }

    override fun setPlaceholder(placeholderRes: Int) {
        //not have placeholder
    }

    override fun setPlaceholderWide(placeholderWideRes: Int) {
        imageWide.setPlaceholder(ContextCompat.getDrawable(context, placeholderWideRes))
    }

    /**
     * This shares trajectoryIcon with setHeader, so the later call wins. INVISIBLE keeps the
     * icon's space, so the row layout does not shift.
     */
    override fun setMultipleContent(multipleContent: Boolean) {
        if (multipleContent) {
            trajectoryIcon.visibility = View.VISIBLE
        } else {
            trajectoryIcon.visibility = View.INVISIBLE
        }
    }

    /**
     * Rebuilds the marker and status line from scratch. The container is emptied and the marker
     * hidden first, so a reused row drops what the previous item showed. Badges are visited in
     * ascending order, so when several of one kind exist, the last one wins for both the deadline
     * text and the marker icon.
     */
    override fun setBadges(badges: List<Badge>) {
        statusContainer.removeAllViews()
        isNew.visibility = GONE

        var deadLineMaterial: StatusMaterial? = null

        // Fixed slots keep the deadline date ahead of the compulsory label whatever the badge
        // order. Slot 0 holds the date and slot 2 the label, and null slots are dropped when
        // joining.
        val statusDesc = arrayOfNulls<String>(3)
        badges.sortedBy { it.order }.forEach { badge ->
            when (badge) {
                is Badge.Deadline -> {
                    deadLineMaterial = badge.status
                    statusDesc[0] = badge.date
                }
                is Badge.Rating -> {
                //not count in this view
                }
                is Badge.Required -> {
                    statusDesc[2] = context.getString(R.string.common_is_compulsory_text)
                }
                is Badge.Status -> {
                    // NEW and CHECKED share the new marker. Statuses mapped to null leave the
                    // marker as an earlier badge set it, or hidden.
                    val icon = when (badge.status) {
                        StatusMaterial.IN_PROGRESS -> {
                            R.drawable.ic_resume_marker
                        }
                        StatusMaterial.SUCCESS -> {
                            R.drawable.ic_passed_marker
                        }
                        StatusMaterial.FAILURE -> {
                            R.drawable.ic_fail_marker
                        }
                        StatusMaterial.NEW, StatusMaterial.CHECKED -> {
                            R.drawable.ic_new_marker
                        }
                        else -> {
                            null
                        }
                    }
                    if (icon != null) {
                        isNew.visibility = VISIBLE
                        isNew.background = ContextCompat.getDrawable(context, icon)
                    }
                }
            }
        }

        // Takes the last deadline's status, or null when there is no deadline badge. Example: a
        // Deadline with date D plus a Required badge give "D, " followed by the compulsory text;
        // with neither badge, the line is empty but still visible.
        info.status = deadLineMaterial
        info.text = statusDesc.filterNotNull().joinToString(", ")
        info.visibility = VISIBLE
    }

    override fun addBadgeToContainer(badge: View, componentData: Any) {
        //not have score
    }

    override fun setStateProgressBar(visible: Int, currentProgress: Int, maxProgress: Int) {
        //not have progress
    }

    override fun setPassageStatus(requiredResult: Boolean) {
        //this is not lock
    }

    override fun setHeader(componentData: ComponentData) {
        // The icon shows only when the data map holds an IsTrajectoryComponent; setMultipleContent
        // drives the same icon.
        if (componentData.data[IsTrajectoryComponent::class.java] is IsTrajectoryComponent) {
            trajectoryIcon.visibility = View.VISIBLE
        } else {
            trajectoryIcon.visibility = View.INVISIBLE
        }
    }

    override fun setInfoView(infoVisibility: Int, infoText: String, infoRes: Int?) {
        //this this simple info (now we set to_DS in SetInfo method)
    }
}
