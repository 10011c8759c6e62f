/*
 * Renders one reward entry from a ComponentData whose data map is keyed by component class. The
 * layout is inflated once at construction, and child views are looked up lazily on first use.
 * setMaterial then sets badges, tint, texts and category from whichever components the map holds.
 */
package com.elberex.core.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.elberex.core.R
import com.elberex.core.data.CategoryComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.HasCommentComponent
import com.elberex.core.data.IsLockComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.TitleDescriptionComponent
import com.elberex.core.data.components.setComponent
import com.elberex.core.view.image.ElberexImageView

class RewardComponentView : FrameLayout {

    /**
     * Lookups run only on first access, which is after init has added the inflated layout.
     */
    private val isNew: TextView by lazy { findViewById<TextView>(R.id.is_new) }
    private val comment: AppCompatImageView by lazy { findViewById<AppCompatImageView>(R.id.comment) }
    private val lock: AppCompatImageView by lazy { findViewById<AppCompatImageView>(R.id.lock) }
    private val image: ElberexImageView by lazy { findViewById<ElberexImageView>(R.id.podcast_image) }
    private val score: TextView by lazy { findViewById<TextView>(R.id.score) }
    private val name: TextView by lazy { findViewById<TextView>(R.id.name) }
    private val category: TextView by lazy { findViewById<TextView>(R.id.category) }

    constructor(context: Context) : super(context) {
        init()
    }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        init()
    }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        init()
    }

    private fun init() {
        // Inflated without a parent, then added as the single child of this FrameLayout.
        val item = View.inflate(context, R.layout.reward_component, null)
        addView(item)
    }

    fun setMaterial(material: ComponentData) {
        // Each badge is shown only when the map holds a component of that class and hidden
        // otherwise, so state from an earlier call is cleared.
        isNew.visibility = if (material.data[IsNewComponent::class.java] is IsNewComponent) View.VISIBLE else View.GONE
        comment.visibility = if (material.data[HasCommentComponent::class.java] is HasCommentComponent) View.VISIBLE else View.GONE
        lock.visibility = if (material.data[IsLockComponent::class.java] is IsLockComponent) View.VISIBLE else View.GONE
        // Locked items get a surfaceTransparent tint over the image; otherwise the filter is
        // removed.
        if (material.data[IsLockComponent::class.java] is IsLockComponent) {
            image.setColorFilter(ContextCompat.getColor(context, R.color.surfaceTransparent))
        } else {
            image.setColorFilter(null)
        }
        image.setComponent(material)
        (material.data[TitleDescriptionComponent::class.java] as? TitleDescriptionComponent)?.let { descriptionComponent ->
            score.text = descriptionComponent.title
            name.text = descriptionComponent.description
            score.setTextColor(ContextCompat.getColor(context, descriptionComponent.descriptionColor))
        }
        (material.data[IsLockComponent::class.java] as? IsLockComponent)?.let {
            image.setColorFilter(ContextCompat.getColor(context, R.color.surfaceTransparent))
        } ?: image.setColorFilter(null)
        // A missing category hides the label; a present one whose category is null still shows it,
        // empty.
        if (material.data[CategoryComponent::class.java] is CategoryComponent) {
            category.visibility = View.VISIBLE
            category.text = (material.data[CategoryComponent::class.java] as? CategoryComponent)?.category
        } else {
            category.visibility = View.GONE
        }
    }

}
