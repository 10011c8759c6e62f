/*
 * Renders one selectable image option by inflating item_image_multiple into itself. setData reads
 * optional components from a ComponentData map keyed by component class and uses them to set the
 * image, its placeholder and the selected state of three child views.
 */
package com.elberex.myteam.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.elberex.core.data.ComponentData
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.ImageErrorComponent
import com.elberex.core.data.IsSelectedComponent
import com.elberex.core.view.ElberexImageProgressComponentView
import com.elberex.myteam.R

internal class ImageMultipleOptionComponentView : FrameLayout {

    private val elberexImage: ElberexImageProgressComponentView
    private val selectImage: View
    private val select: View

    /**
     * Each constructor inflates the same layout and finds the same three children, so the vals are
     * set whichever constructor the view system calls; a change to the layout or its ids has to be
     * repeated in all four.
     */
    constructor(context: Context) : super(context) {
        View.inflate(this.context, R.layout.item_image_multiple, this)
        elberexImage = findViewById(R.id.image)
        selectImage = findViewById(R.id.select_image)
        select = findViewById(R.id.select)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        View.inflate(this.context, R.layout.item_image_multiple, this)
        elberexImage = findViewById(R.id.image)
        selectImage = findViewById(R.id.select_image)
        select = findViewById(R.id.select)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        View.inflate(this.context, R.layout.item_image_multiple, this)
        elberexImage = findViewById(R.id.image)
        selectImage = findViewById(R.id.select_image)
        select = findViewById(R.id.select)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        View.inflate(this.context, R.layout.item_image_multiple, this)
        elberexImage = findViewById(R.id.image)
        selectImage = findViewById(R.id.select_image)
        select = findViewById(R.id.select)
    }

    fun setData(data: ComponentData) {
        (data.data[ImageErrorComponent::class.java] as? ImageErrorComponent)?.let {
            // The placeholder is only set when an ImageErrorComponent is present; with no such
            // entry, whatever placeholder the image view already had is kept.
            elberexImage.setPlaceholder(ContextCompat.getDrawable(context, it.drawableRes))
        }
        (data.data[ImageComponent::class.java] as? ImageComponent)?.let {
            elberexImage.setImage(it.image)
        } ?: run {
            // Clearing the image when no ImageComponent is present stops a view that gets new data
            // from still showing the earlier image.
            elberexImage.setImage(null)
        }
        // Selection depends only on whether an IsSelectedComponent entry exists; its contents are
        // never read.
        val isSelected = data.data[IsSelectedComponent::class.java] is IsSelectedComponent
        // The same flag goes to the image and both selection views, so their selected-state
        // drawables change together.
        elberexImage.isSelected = isSelected
        selectImage.isSelected = isSelected
        select.isSelected = isSelected
    }
}
