/*
 * Abstract FrameLayout base for a material card. Subclasses supply the layout id and the low-level
 * view setters. setMaterial reads a ComponentData whose data map is keyed by component class, and
 * hands each component it finds to those setters. A missing component yields GONE, empty text,
 * zero or false. The status, badge and progress logic lives here and decides which of the subclass
 * setters run, and in what order.
 */
package com.elberex.core.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.LayoutRes

import com.elberex.commonresources.data.StatusMaterial
import com.elberex.commonresources.data.api.Image
import com.elberex.commonresources.views.ElberexImageComponentView
import com.elberex.core.R
import com.elberex.core.data.AverageScoreComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.ImageErrorComponent
import com.elberex.core.data.ImageErrorResourceComponent
import com.elberex.core.data.ImageStyleComponent
import com.elberex.core.data.ImageWideErrorResourceComponent
import com.elberex.core.data.InRatingComponent
import com.elberex.core.data.InfoComponent
import com.elberex.core.data.IsFeedbackAvailableComponent
import com.elberex.core.data.IsNecessarilyComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.StatusBadgeWithTextComponent
import com.elberex.core.data.StatusComponent
import com.elberex.core.data.StatusStringWithTextComponent

abstract class AbstractMaterialComponentView : FrameLayout {

    constructor(context: Context) : super(context)

    /**
     * Only the constructors that take an AttributeSet call init and inflate the layout.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        init()
    }

    /**
     * The abstract hooks below receive values that are already decoded, such as visibility
     * constants, strings and resource ids. They do not receive the raw components, except for the
     * overloads that take ComponentData.
     */
    abstract fun clearStatusContainer()
    abstract fun setName(name: String)
    abstract fun setInfoView(visibility: Int, text: String, icon: Int?)
    abstract fun setStateProgressBar(visibility: Int, progress: Int, max: Int)
    abstract fun setAverageMarkView(visibility: Int, text: String, isScoreMarked: Boolean)
    abstract fun hideStatusString()
    abstract fun setImage(imageRes: Image?)
    abstract fun setIsFavorite(showFavorite: Boolean, isFavorite: Boolean)
    abstract fun setIsFavorite(componentData: ComponentData)
    abstract fun setLikes(componentData: ComponentData)
    abstract fun setPlaceholder(placeholder: Int)
    abstract fun showLikes(show: Boolean, count: Int)
    abstract fun setAlphaImage(alpha: Float)
    abstract fun setIsChecked(componentData: ComponentData)
    abstract fun setPassageStatus(success: Boolean)
    abstract fun setMultipleContent(value: Boolean)
    abstract fun setPlaceholderWide(placeholder: Int)
    abstract fun setWideImage(image: Image?)
    abstract fun hideWideImage()
    /**
     * Called from init while the superclass constructor runs. Subclass properties are not yet
     * initialized at that point, so an implementation should return a constant.
     */
    abstract fun getViewLayoutId(): Int
    abstract fun setBadges(badges: List<Badge>)
    abstract fun setImageStyle(style: ElberexImageComponentView.Style)
    abstract fun setHeader(componentData: ComponentData)
    abstract fun showStatus(tags: List<StatusMaterial>, componentData: ComponentData)
    abstract fun showStatusStringWithCustomText(tag: StatusStringWithTextComponent?, componentData: ComponentData)
    abstract fun showStatusBadgeWithCustomText(tag: StatusBadgeWithTextComponent, componentData: ComponentData)
    abstract fun getBadgeContainer(): ViewGroup
    abstract fun addBadgeToContainer(view: View, component: Any)

    fun init() {
        // Inflating with a null root drops the layout_* attributes of the layout's root. addView
        // then gives it this FrameLayout's default layout params.
        val view = inflate(context, getViewLayoutId(), null)
        addView(view)
    }

    fun setMaterial(componentData: ComponentData) {
        // Alpha is reset to full on every bind, so a dimmed state from an earlier bind does not
        // carry over.
        setAlphaImage(1f)
        setTitle(componentData)
        setInfo(componentData)
        setStatus(componentData)
        setAverageMark(componentData)
        setHeader(componentData)
        setImage(componentData)
        setLikes(componentData)
        setIsFavorite(componentData)
    }

    open fun setImage(componentData: ComponentData) {
        // The wide image is hidden first. Only the two error-resource branches below set it again.
        hideWideImage()
        (componentData.data[ImageStyleComponent::class.java] as? ImageStyleComponent)?.let {
            // Type 1 maps to Circle, 2 to Round and 3 to Squad. Any other value, for example 0,
            // leaves the current style untouched rather than resetting it.
            val style = when (it.type) {
                1 -> ElberexImageComponentView.Style.Circle
                2 -> ElberexImageComponentView.Style.Round
                3 -> ElberexImageComponentView.Style.Squad
                else -> null
            }
            if (style != null) {
                setImageStyle(style)
            }
        }
        when {
            // Priority runs from the wide error resource, to the error resource, to a plain
            // ImageComponent with an optional ImageErrorComponent. Only the first match applies.
            componentData.data[ImageWideErrorResourceComponent::class.java] is ImageWideErrorResourceComponent -> {
                (componentData.data[ImageWideErrorResourceComponent::class.java] as? ImageWideErrorResourceComponent)?.also {
                    // When no error resource is given, the shared stub drawable is used as the
                    // placeholder.
                    setPlaceholderWide(it.errorDescResource ?: R.drawable.ic_stub_material_component)
                    setWideImage(it.image)
                }
            }
            componentData.data[ImageErrorResourceComponent::class.java] is ImageErrorResourceComponent -> {
                (componentData.data[ImageErrorResourceComponent::class.java] as? ImageErrorResourceComponent)?.also {
                    setPlaceholder(it.errorDescResource ?: R.drawable.ic_stub_material_component)
                    setImage(it.image)
                    // This is true when the image is null or hasAnySize is not true. In that case
                    // setWideImage(null) is passed on to the subclass.
                    if (it.image?.hasAnySize() != true) {
                        setWideImage(null)
                    }
                }
            }
            else -> {
                (componentData.data[ImageErrorComponent::class.java] as? ImageErrorComponent)?.also {
                    // The placeholder changes only if an ImageErrorComponent exists. Otherwise the
                    // one from an earlier bind stays.
                    setPlaceholder(it.drawableRes)
                }
                // This receives null when no ImageComponent is present.
                setImage((componentData.data[ImageComponent::class.java] as? ImageComponent)?.image)
            }
        }
    }

    open fun setInfo(componentData: ComponentData) {
        // The presence of an InfoComponent alone decides visibility. Without it the view gets
        // GONE, "" and a null icon.
        setInfoView(
            visibility = if (componentData.data[InfoComponent::class.java] is InfoComponent) View.VISIBLE else View.GONE,
            text = (componentData.data[InfoComponent::class.java] as? InfoComponent)?.info ?: "",
            icon = (componentData.data[InfoComponent::class.java] as? InfoComponent)?.icon
        )
    }

    fun setTitle(componentData: ComponentData) =
        setTitleView(
            visibility = if (componentData.data[DescriptionComponent::class.java] is DescriptionComponent) View.VISIBLE else View.GONE,
            text = (componentData.data[DescriptionComponent::class.java] as? DescriptionComponent)?.description ?: ""
        )

    abstract fun setTitleView(visibility: Int, text: String)

    /**
     * Convenience overload that changes only visibility, passing 0 for both progress and max.
     */
    fun setStateProgressBar(visibility: Int) {
        setStateProgressBar(visibility, 0, 0)
    }

    protected fun inflateBadge(@LayoutRes layoutId: Int): View {
        // The badge container is passed as parent so the view gets its layout params, but
        // attachToRoot is false. Callers must add the view through addBadgeToContainer.
        return LayoutInflater.from(context).inflate(layoutId, getBadgeContainer(), false)
    }

    fun setStatus(componentData: ComponentData) {
        // The container is cleared first, so status badges from an earlier bind do not pile up.
        clearStatusContainer()
        val hasCompletedStatus: Boolean
        val hasFailedStatus: Boolean
        val hasInProgressStatus: Boolean
        (componentData.data[StatusComponent::class.java] as? StatusComponent).also {
            if (it != null) {
                // NONE entries are dropped, so a list such as [NONE] counts as empty and sets all
                // three flags to false.
                val statusMaterials = it.statusMaterials
                    .filter { status ->
                        status != StatusMaterial.NONE
                    }
                    .toMutableList()
                if (statusMaterials.isNotEmpty()) {
                    hasCompletedStatus = statusMaterials.contains(StatusMaterial.SUCCESS)
                    hasFailedStatus = statusMaterials.contains(StatusMaterial.FAILURE)
                    hasInProgressStatus = it.statusMaterials.contains(StatusMaterial.IN_PROGRESS)
                } else {
                    hasCompletedStatus = false
                    hasFailedStatus = false
                    hasInProgressStatus = false
                }
                // showStatus runs even with an empty filtered list, so the subclass always sees
                // the current state.
                showStatus(statusMaterials, componentData)
                (componentData.data[StatusBadgeWithTextComponent::class.java] as? StatusBadgeWithTextComponent)?.let { badge ->
                    showStatusBadgeWithCustomText(badge, componentData)
                }
                // The Necessarily and InRating flags are added only when a StatusComponent exists.
                // They come after the status and custom-text badges, in that order.
                if (componentData.contains(IsNecessarilyComponent)) {
                    val view = inflateBadge(R.layout.status_flag_necesserily_view)
                    addBadgeToContainer(view!!, IsNecessarilyComponent)
                }
                if (componentData.contains(InRatingComponent)) {
                    val view = inflateBadge(R.layout.status_flag_rating_view)
                    addBadgeToContainer(view!!, InRatingComponent)
                }
            } else {
                hasCompletedStatus = false
                hasFailedStatus = false
                hasInProgressStatus = false
            }
        }
        // Without a ProgressComponent, both values are 0, which keeps the progress branch below
        // from firing.
        val statusViewProgress: Float
        val statusViewProgressMax: Float
        (componentData.data[ProgressComponent::class.java] as? ProgressComponent).also {
            if (it != null) {
                statusViewProgress = it.count
                statusViewProgressMax = it.max
            } else {
                statusViewProgress = 0f
                statusViewProgressMax = 0f
            }
        }
        // The progress bar is hidden first, so it is visible afterwards only when the last branch
        // matches.
        setStateProgressBar(View.GONE)
        when {
            // Success takes precedence over failure. Statuses [SUCCESS, FAILURE] call
            // setPassageStatus(true). If no branch matches, only the hide above takes effect.
            hasCompletedStatus -> setPassageStatus(true)
            hasFailedStatus -> setPassageStatus(false)
            (!hasCompletedStatus && !hasFailedStatus && statusViewProgress > 0 && hasInProgressStatus) -> setStateProgressBar(
                View.VISIBLE,
                statusViewProgress.toInt(),
                statusViewProgressMax.toInt()
            )
        }
    }

    fun setAverageMark(componentData: ComponentData) {
        // The mark is visible if feedback is available or a score text exists, even when the other
        // is absent.
        val visibility =
            if (componentData.contains(IsFeedbackAvailableComponent) ||
                (componentData.data[AverageScoreComponent::class.java] as? AverageScoreComponent)?.scoreText != null
            )
                View.VISIBLE
            else View.GONE
        setAverageMarkView(
            visibility = visibility,
            text = (componentData.data[AverageScoreComponent::class.java] as? AverageScoreComponent)?.scoreText?.replace(
                ".",
                ","
            ) ?: "",
            isScoreMarked = (componentData.data[AverageScoreComponent::class.java] as? AverageScoreComponent)?.isScoreMarked ?: false
        )
    }

    /**
     * Each subtype carries a fixed order value: Status 1, Deadline 2, Rating 3, Required 4.
     */
    sealed class Badge(val order: Int) {
        class Status(val status: StatusMaterial, val isFemininity: Boolean) : Badge(1)
        class Deadline(val status: StatusMaterial, val date: String) : Badge(2)
        class Rating : Badge(3)
        class Required : Badge(4)
    }

}
