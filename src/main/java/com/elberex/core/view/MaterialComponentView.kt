/*
 * Fills a material card layout with title, subtitle, cover image, likes and views, a favorite
 * mark, a progress bar and a row of status badges. Callers either pass a whole MaterialDataDs to
 * setMaterial or drive single parts through the overridden setters. Many of those setters look up
 * optional components by class in ComponentData and react only to whether each one is present. All
 * badge views go into one shared status container: setMaterial and setBadges clear it first, while
 * showStatus, showStatusBadgeWithCustomText and addBadgeToContainer only append, so clearing is
 * left to the caller. The regular and wide image views are kept mutually exclusive, because each
 * image setter shows one and hides the other.
 */
package com.elberex.core.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat

import com.elberex.commonresources.data.StatusMaterial
import com.elberex.commonresources.data.api.Image
import com.elberex.commonresources.views.ElberexImageComponentView
import com.elberex.commonresources.views.StatusTextView
import com.elberex.core.dp
import com.elberex.core.gone
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.ImageStyleComponent
import com.elberex.core.data.InRatingComponent
import com.elberex.core.data.IsFavoriteComponent
import com.elberex.core.data.IsFeminitiveComponent
import com.elberex.core.data.IsNecessarilyComponent
import com.elberex.core.data.IsTrajectoryComponent
import com.elberex.core.data.LikeComponent
import com.elberex.core.data.MaterialDataDs
import com.elberex.core.data.MaterialDataTypeDs
import com.elberex.core.data.MaterialVideoData
import com.elberex.core.data.ShowFavoriteComponent
import com.elberex.core.data.StatusBadgeWithTextComponent
import com.elberex.core.data.StatusStringWithTextComponent
import com.elberex.core.data.ViewsComponent
import com.elberex.core.providers.CommonResourcesStringProvider

import java.util.Locale

/**
 * Concrete card view for the layout returned by getViewLayoutId, with every child view resolved
 * lazily from that layout.
 */
class MaterialComponentView : AbstractMaterialComponentView {

    /**
     * The four constructors pass their arguments unchanged to the superclass, following the usual
     * View constructor chain for creation from code and from XML.
     */
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    )

    /**
     * Each child lookup runs once, on first access, and the result is cached, so the first access
     * must come after the layout holding these ids is part of this view.
     */
    private val image by lazy { findViewById<ElberexImageComponentView>(R.id.image) }

    /**
     * Wide variant of the cover image; the setters below show it in place of image, never next to
     * it.
     */
    private val imageWide by lazy { findViewById<ElberexImageComponentView>(R.id.image_wide) }

    private val viewsText by lazy { findViewById<TextView>(R.id.material_views_text) }

    private val title by lazy { findViewById<TextView>(R.id.material_name) }
    private val info by lazy { findViewById<TextView>(R.id.material_subtitle) }
    private val likesText by lazy { findViewById<TextView>(R.id.material_likes_text) }
    private val likesIcon by lazy { findViewById<ImageView>(R.id.material_likes_icon) }

    /**
     * Holds both the likes and the views counters, and is hidden as one unit.
     */
    private val likesAndViewsContainer by lazy { findViewById<ViewGroup>(R.id.bottom) }
    private val headerDivider by lazy { findViewById<View>(R.id.header_divider) }
    private val header by lazy { findViewById<FrameLayout>(R.id.header) }
    private val statusContainer by lazy { findViewById<LinearLayout>(R.id.status_container) }
    private val progressMaterialsBar by lazy { findViewById<ProgressBar>(R.id.progress_materials_bar) }
    private val averageMark by lazy { findViewById<TextView>(R.id.average_mark) }
    private val favoriteCardContainer by lazy { findViewById<ViewGroup>(R.id.favorite_card_container) }
    private val favoriteCardIcon by lazy { findViewById<AppCompatImageView>(R.id.favorite_card_icon) }
    private val bottomCards by lazy { findViewById<View>(R.id.bottom_cards) }
    /**
     * Resolved through the given initializer object instead of an inline findViewById; its
     * visibility always changes together with bottomCards.
     */
    private val trajectoryIcon by lazy(MaterialComponentViewTrajectoryIconClosure2(this))

    override fun getViewLayoutId(): Int {
        return R.layout.material_view_ds
    }

    override fun setTitleView(visibility: Int, text: String) {
        title.visibility = visibility
        title.text = text
    }

    /**
     * A non-null icon is a drawable resource id placed at the start of the subtitle text.
     */
    override fun setInfoView(visibility: Int, text: String, icon: Int?) {
        info.visibility = visibility
        info.text = text
        if (icon != null) {
            info.setCompoundDrawablesWithIntrinsicBounds(
                ContextCompat.getDrawable(context, icon),
                null,
                null,
                null
            )
            // Padding is set only when an icon exists, so text without an icon starts flush.
            info.compoundDrawablePadding = dp(6f)
        } else {
            // A null icon clears every compound drawable, so a start icon from an earlier bind
            // does not stay on a reused view.
            info.setCompoundDrawables(null, null, null, null)
        }
    }

    /**
     * Both ViewsComponent and LikeComponent must be present; if either one is missing the whole
     * counter row is hidden and no text is touched.
     */
    override fun setLikes(componentData: ComponentData) {
        val views = componentData.data[ViewsComponent::class.java] as? ViewsComponent
        val likes = componentData.data[LikeComponent::class.java] as? LikeComponent
        if (views == null || likes == null) {
            likesAndViewsContainer.visibility = View.GONE
            return
        }
        viewsText.text = views.views.toString()
        likesText.text = likes.likes.toString()
        // Only the exact value 1 counts as liked; 0 or any other value shows the outline icon.
        if (likes.liked == 1) {
            likesIcon.setImageResource(R.drawable.ic_like_white_filled)
        } else {
            likesIcon.setImageResource(R.drawable.ic_like_white_outline)
        }
        likesAndViewsContainer.visibility = View.VISIBLE
    }

    override fun setHeader(componentData: ComponentData) {
        val imageStyle = componentData.data[ImageStyleComponent::class.java] as? ImageStyleComponent

        // The safe call sends a missing ImageStyleComponent to the else branch, so only type 1
        // gets the surface background and divider.
        if (imageStyle?.type == 1) {
            header.setBackgroundColor(ContextCompat.getColor(context, R.color.surface))
            headerDivider.visibility = View.VISIBLE
        } else {
            header.setBackgroundColor(ContextCompat.getColor(context, R.color.cardStubSurface))
            headerDivider.visibility = View.GONE
        }

        val isTrajectory = componentData.data[IsTrajectoryComponent::class.java]

        // Only the presence of the component matters; its contents are never read.
        if (isTrajectory is IsTrajectoryComponent) {
            bottomCards.visibility = View.VISIBLE
            trajectoryIcon.visibility = View.VISIBLE
        } else {
            // INVISIBLE rather than GONE keeps the space these views take in the layout, so the
            // card keeps its size whether or not it is a trajectory.
            bottomCards.visibility =
                View.INVISIBLE
            trajectoryIcon.visibility = View.INVISIBLE
        }
    }

    override fun showStatusStringWithCustomText(
        tag: StatusStringWithTextComponent?,
        componentData: ComponentData
    ) {
        // nothing to do
    }

    /**
     * Appends a badge without clearing the container, so repeated calls add more badges.
     */
    override fun showStatusBadgeWithCustomText(
        tag: StatusBadgeWithTextComponent,
        componentData: ComponentData
    ) {
        val container = inflateBadge(R.layout.status_text_view)
        statusContainer.addView(container)
        val textView = container.findViewById<StatusTextView>(R.id.status_text)
        textView.setStatus(tag.status)
        // The text is lowercased with the device default locale, e.g. "DUE SOON" becomes "due
        // soon".
        textView.text = tag
            .text.toString().lowercase(Locale.getDefault())
        textView.gravity = Gravity.CENTER_VERTICAL
        val icon = tag.icon
        // Without an icon the freshly inflated text view keeps whatever drawables its layout
        // defines.
        if (icon != null) {
            textView.setCompoundDrawablesWithIntrinsicBounds(
                ContextCompat.getDrawable(context, icon),
                null,
                null,
                null
            )
            textView.compoundDrawablePadding = dp(5f)
        }
    }

    override fun setPassageStatus(success: Boolean) {
        //nothing
    }

    override fun showStatus(tags: List<StatusMaterial>, componentData: ComponentData) {
        // Picks the single highest-priority status: lower rank wins, so FAILURE beats every other
        // status and NONE loses to all. The when has no else, so a new StatusMaterial constant
        // must be ranked here before this compiles. An empty tags list shows no status.
        val tag = tags
            .sortedWith(compareBy {
                // Example: tags [SUCCESS, PROGRESS, FAILURE] get ranks 5, 3 and 1, so FAILURE is
                // the only badge added.
                when (it) {
                    StatusMaterial.FAILURE -> 1
                    StatusMaterial.NECESSARILY -> 2
                    StatusMaterial.PROGRESS -> 3
                    StatusMaterial.ACTUAL -> 4
                    StatusMaterial.SUCCESS -> 5
                    StatusMaterial.NOT_STARTED -> 6
                    StatusMaterial.EXPIRED -> 7
                    StatusMaterial.DEFERRED -> 8
                    StatusMaterial.SKIPPED -> 9
                    StatusMaterial.ON_REVIEW -> 10
                    StatusMaterial.SIGN_NEEDED -> 11
                    StatusMaterial.SIGN_SENDED -> 12
                    StatusMaterial.NONE -> 13
                    else -> 14
                }
            })
            .firstOrNull() ?: return

        // Unlike setMaterial, NONE is not filtered out here, so a list holding only NONE still
        // produces a badge for NONE.
        val container = inflateBadge(R.layout.status_text_view)
        statusContainer.addView(container)
        val textView = container.findViewById<StatusTextView>(R.id.status_text)
        textView.setStringProvider(CommonResourcesStringProvider(context))
        textView.setStatus(tag)

        // Only the presence of IsFeminitiveComponent is checked; the text is refreshed once, after
        // both the status and this flag are set.
        val isFeminitive = componentData.contains(IsFeminitiveComponent)

        textView.invalidateText(isFeminitive)
    }


    /**
     * The component argument is ignored; the view is appended as given.
     */
    override fun addBadgeToContainer(view: View, component: Any) {
        statusContainer.addView(view)
    }

    override fun clearStatusContainer() {
        statusContainer.removeAllViews()
    }

    override fun getBadgeContainer(): ViewGroup {
        return statusContainer
    }

    /**
     * max is set before progress because ProgressBar clamps progress to its current max; with an
     * old max of 10, setting progress 15 first would store 10 before the new max of 20 arrived.
     */
    override fun setStateProgressBar(visibility: Int, progress: Int, max: Int) {
        this.progressMaterialsBar.visibility = visibility
        this.progressMaterialsBar.max = max
        this.progressMaterialsBar.progress = progress
    }

    override fun hideStatusString() {
        info.gone()
    }

    /**
     * Only dots are replaced, giving a comma decimal separator, e.g. "4.5" becomes "4,5".
     */
    override fun setAverageMarkView(visibility: Int, text: String, isScoreMarked: Boolean) {
        averageMark.visibility = visibility
        averageMark.text = text.replace(".", ",")
        // The star goes at the start as a resource id; the zeros mean no drawable on the other
        // sides.
        if (isScoreMarked) {
            averageMark.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.ic_star_small_filled,
                0, 0, 0
            )
        } else {
            averageMark.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.ic_star_small_empty,
                0, 0, 0
            )
        }
    }

    /**
     * Rebuilds the card from one MaterialDataDs. It sets the title and info texts but leaves their
     * visibility as it was.
     */
    fun setMaterial(material: MaterialDataDs) {
        title.text = material.title
        info.text = material.info

        // NONE is dropped first, so a material whose statuses are only NONE gets no status badge;
        // the copy is made mutable so it can be sorted in place.
        val statuses = material.statuses.filter { it != StatusMaterial.NONE }.toMutableList()
        statusContainer.removeAllViews()
        if (statuses.isNotEmpty()) {
            // Uses the same ranking as showStatus. Example: [NOT_STARTED, NECESSARILY] sorts to
            // [NECESSARILY, NOT_STARTED], and only NECESSARILY is shown.
            if (statuses.size > 1) statuses.sortBy {
                when (it) {
                    StatusMaterial.FAILURE -> 1
                    StatusMaterial.NECESSARILY -> 2
                    StatusMaterial.PROGRESS -> 3
                    StatusMaterial.ACTUAL -> 4
                    StatusMaterial.SUCCESS -> 5
                    StatusMaterial.NOT_STARTED -> 6
                    StatusMaterial.EXPIRED -> 7
                    StatusMaterial.DEFERRED -> 8
                    StatusMaterial.SKIPPED -> 9
                    StatusMaterial.ON_REVIEW -> 10
                    StatusMaterial.SIGN_NEEDED -> 11
                    StatusMaterial.SIGN_SENDED -> 12
                    StatusMaterial.NONE -> 13
                    else -> 14
                }
            }
            val status = statuses.first()
            val hasSuccess = material.statuses.contains(StatusMaterial.SUCCESS)
            val hasFailure = material.statuses.contains(StatusMaterial.FAILURE)
            // Inflated with no parent and then added to the container, so each call produces a
            // separate badge view.
            val container = FrameLayout.inflate(context, R.layout.status_text_view, null)
            statusContainer.addView(container)
            val statusText = container.findViewById<StatusTextView>(R.id.status_text)
            statusText.setStringProvider(CommonResourcesStringProvider(context))
            statusText.setStatus(status)

            val isFeminitive = material.flags.contains(IsFeminitiveComponent)

            statusText.invalidateText(isFeminitive)
        }
        // The flag badges come after the status badge, required first and rating second, and each
        // depends only on its own flag.
        if (material.flags.contains(IsNecessarilyComponent)) {
            val container =
                FrameLayout.inflate(context, R.layout.status_flag_necesserily_view, null)
            statusContainer.addView(container)
        }
        if (material.flags.contains(InRatingComponent)) {
            val container = FrameLayout.inflate(context, R.layout.status_flag_rating_view, null)
            statusContainer.addView(container)
        }
        // Hidden up front so that a bar from an earlier bind disappears when progress is null or
        // its count is zero.
        progressMaterialsBar.visibility = View.GONE
        material.progress?.let { progress ->
            if (progress.count > 0) {
                progressMaterialsBar.visibility = View.VISIBLE
                progressMaterialsBar.max = progress.max
                progressMaterialsBar.progress = progress.count
            }
        }
        if (material.type == MaterialDataTypeDs.VIDEO) {
            // If videoData is null, the views and likes texts are not updated, and the container
            // is hidden below so the texts from an earlier bind are not shown.
            material.videoData?.let { videoData: MaterialVideoData? ->
                viewsText.text = videoData?.views.toString()
                likesText.text = videoData?.likes.toString()
            }
            likesAndViewsContainer.visibility =
                if (material.videoData != null) View.VISIBLE else View.GONE
        } else {
            likesAndViewsContainer.visibility = View.GONE
        }
    }

    /**
     * && binds tighter than ||, so forTest alone shows the regular image even when picture is
     * null. Example: a non-null picture without any size and forTest false takes the else branch.
     */
    fun setImage(picture: Image?, forTest: Boolean) {
        if (picture != null && picture.hasAnySize() || forTest) {
            imageWide.visibility = View.GONE
            image.setImage(picture)
            image.visibility = View.VISIBLE
        } else {
            imageWide.visibility = View.VISIBLE
            // setWideImage also hides the regular image, so the wide view is the only one left
            // visible.
            setWideImage(null)
        }
    }

    override fun setAlphaImage(alpha: Float) {

    }

    override fun hideWideImage() {
        imageWide.visibility = View.GONE
    }

    /**
     * Shows the regular image and hides the wide one, the reverse of setWideImage.
     */
    override fun setImage(picture: Image?) {
        image.setImage(picture)
        image.visibility = View.VISIBLE
        hideWideImage()
    }

    /**
     * Shows the wide image and hides the regular one; a null picture is passed on as is.
     */
    override fun setWideImage(picture: Image?) {
        imageWide.setImage(picture)
        imageWide.visibility = View.VISIBLE
        image.visibility = View.GONE
    }

    /**
     * The placeholder applies only to the regular image; the wide view has its own setter below.
     */
    override fun setPlaceholder(resId: Int) {
        image.setPlaceholder(ContextCompat.getDrawable(context, resId))
    }

    override fun setImageStyle(style: ElberexImageComponentView.Style) {
        image.setStyle(style)
    }

    override fun setPlaceholderWide(resId: Int) {
        imageWide.setPlaceholder(ContextCompat.getDrawable(context, resId))
    }

    /**
     * The heart container appears only with ShowFavoriteComponent, and it is selected only when
     * IsFavoriteComponent is present as well.
     */
    override fun setIsFavorite(componentData: ComponentData) {
        if (componentData.contains(ShowFavoriteComponent)) {
            favoriteCardContainer.visibility = View.VISIBLE
            val isFavorite = componentData.data[IsFavoriteComponent::class.java]
            favoriteCardIcon.isSelected = isFavorite is IsFavoriteComponent
        } else {
            favoriteCardContainer.visibility = View.GONE
        }
    }

    /**
     * Same logic as the ComponentData overload, driven by plain booleans.
     */
    override fun setIsFavorite(showFavorite: Boolean, isFavorite: Boolean) {
        if (showFavorite) {
            favoriteCardContainer.visibility = View.VISIBLE
            favoriteCardIcon.isSelected = isFavorite
        } else {
            favoriteCardContainer.visibility = View.GONE
        }
    }

    override fun setIsChecked(componentData: ComponentData) {
    }

    override fun setName(name: String) {
        title.text = name
    }

    /**
     * Only the likes text changes; the views text keeps whatever an earlier bind set.
     */
    override fun showLikes(show: Boolean, count: Int) {
        likesAndViewsContainer.visibility = if (show) View.VISIBLE else View.GONE
        likesText.text = count.toString()
    }

    /**
     * Same visibility rule as the trajectory branch of setHeader, with INVISIBLE keeping the
     * layout space.
     */
    override fun setMultipleContent(value: Boolean) {
        if (value) {
            bottomCards.visibility = View.VISIBLE
            trajectoryIcon.visibility = View.VISIBLE
        } else {
            bottomCards.visibility = View.INVISIBLE
            trajectoryIcon.visibility = View.INVISIBLE
        }
    }

    /**
     * Rebuilds the badge row from scratch: clears the container, sorts by rank and appends one
     * view per badge.
     */
    override fun setBadges(badges: List<Badge>) {
        statusContainer.removeAllViews()
        // Lower rank goes first, and sortedBy is stable, so equal ranks keep their input order.
        // Example: [Rating, Status(SUCCESS), Deadline] has ranks 4, 2 and 0 and ends up as
        // Deadline, Status, Rating.
        badges.sortedBy { badge ->
            when (badge) {
                is Badge.Deadline -> 0
                is Badge.Rating -> 4
                is Badge.Required -> 3
                is Badge.Status -> when (badge.status) {
                    StatusMaterial.FAILURE -> 0
                    StatusMaterial.NECESSARILY -> 0
                    StatusMaterial.PROGRESS -> 1
                    StatusMaterial.ACTUAL -> 2
                    StatusMaterial.SUCCESS -> 2
                    StatusMaterial.NOT_STARTED -> 2
                    StatusMaterial.EXPIRED -> 2
                    StatusMaterial.DEFERRED -> 2
                    StatusMaterial.SKIPPED -> 2
                    StatusMaterial.ON_REVIEW -> 3
                    StatusMaterial.SIGN_NEEDED -> 3
                    StatusMaterial.SIGN_SENDED -> 3
                    StatusMaterial.NONE -> 4
                    else -> 4
                }
            }
        }.forEach { badge ->
            val container = when (badge) {
                is Badge.Deadline -> {
                    val view = inflateBadge(R.layout.status_text_view)
                    val textView = view.findViewById<StatusTextView>(R.id.status_text)
                    textView.setStatus(badge.status)
                    // lowercase() with no argument uses the root locale, unlike the default locale
                    // used in showStatusBadgeWithCustomText.
                    textView.text = badge.date.lowercase()
                    textView.setGravity(Gravity.CENTER_VERTICAL)
                    // Every deadline badge gets the clock drawable at its start, with the same
                    // padding as the custom-text badge.
                    textView.setCompoundDrawablesWithIntrinsicBounds(
                        ContextCompat.getDrawable(
                            context,
                            R.drawable.ic_clock
                        ), null, null, null
                    )
                    textView.compoundDrawablePadding = dp(5f)
                    view
                }

                is Badge.Required -> {
                    // Required and rating badges are static layouts, and no data is bound to them.
                    FrameLayout.inflate(context, R.layout.status_flag_necesserily_view, null)
                }

                is Badge.Rating -> {
                    FrameLayout.inflate(context, R.layout.status_flag_rating_view, null)
                }

                is Badge.Status -> {
                    val view = inflateBadge(R.layout.status_text_view)
                    val statusText = view.findViewById<StatusTextView>(R.id.status_text)
                    statusText.setStringProvider(CommonResourcesStringProvider(context))
                    statusText.setStatus(badge.status)

                    // The femininity flag comes from the badge itself rather than from
                    // ComponentData.
                    statusText.invalidateText(badge.isFemininity)
                    view
                }
            }

            // Views are appended in sorted order, so the container's child order matches the
            // ranking.
            statusContainer.addView(container)
        }
    }
}
