/*
 * Wraps an ElberexImageComponentView from an inflated layout and shows a reload view when loading
 * fails, hiding it again on success. It registers itself as a GlideListener on the inner image, so
 * onError and onSuccess toggle the reload view, and addListener adds more listeners beside it.
 * Style and corner radius come from XML attributes at construction, and the other setters forward
 * to the inner image view.
 */
package com.elberex.core.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.elberex.commonresources.data.api.Image
import com.elberex.commonresources.views.ElberexImageComponentView
import com.elberex.core.R

class ElberexImageProgressComponentView : FrameLayout, ElberexImageComponentView.GlideListener {

    private var elberexImage: ElberexImageComponentView? = null
    private var reload: View? = null
    private var image: Image? = null

    constructor(context: Context) : super(context) {
        init(null)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?
    ) : super(context, attrs) {
        init(attrs)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyle: Int
    ) : super(context, attrs, defStyle) {
        init(attrs)
    }

    /**
     * The placeholder argument is not used here; only the reload view changes.
     */
    override fun onError(placeholder: Drawable?) {
            reload?.visibility = VISIBLE
    }

    /**
     * Nothing happens when a load starts, so a reload view shown after a failure stays visible
     * until a later success.
     */
    override fun onStart() {

    }

    /**
     * Also false when the inner image view was not found.
     */
    fun isImageLoaded() = elberexImage?.isImageLoaded() == true

    override fun onSuccess(drawable: Drawable) {
        reload?.visibility = GONE
    }

    fun init(attrs: AttributeSet?) {
        val view: View =
            LayoutInflater.from(context).inflate(R.layout.elberex_image_component_view, this, true)

        reload = view.findViewById(R.id.reload)
        reload?.visibility = GONE
        // The progress view in the layout stays hidden, so this component shows no loading
        // indicator.
        view.findViewById<FrameLayout>(R.id.elberex_progress_view).visibility = GONE
        elberexImage = view.findViewById(R.id.elberex_image)
        // Registered during construction, before any setImage call, so callbacks from the first
        // load arrive here.
        elberexImage?.glideListeners?.add(this)

        attrs?.let {
            context.obtainStyledAttributes(
                it, R.styleable.ElberexImageProgressComponentView, 0, 0
            ).apply {
                try {
                    val styleValue = getInteger(
                        R.styleable.ElberexImageProgressComponentView_image_style,
                        ElberexImageComponentView.Style.Squad.ordinal
                    )
                    val style = ElberexImageComponentView.Style.valueOf(styleValue)
                    val radius =
                        getInteger(R.styleable.ElberexImageProgressComponentView_radius_image, 0)
                    elberexImage?.setStyle(style)
                    elberexImage?.setRadius(radius)
                } finally {
                    this.recycle()
                }
            }
        }
    }

    fun addListener(listener: ElberexImageComponentView.GlideListener) {
        elberexImage?.glideListeners?.add(listener)
    }

    fun setPlaceholder(placeholder: Drawable?) {
        elberexImage?.placeholder = placeholder
    }

    fun setAutosize(value: Boolean) {
        elberexImage?.setAutosize(value)
    }

    fun setTypeImage(typeImage: ElberexImageComponentView.TypeImage) {
        elberexImage?.setTypeImage(typeImage)
    }

    fun setImage(image: Image?) {
        // Keeps the image in this view as well as passing it to the inner view.
        this.image = image
        elberexImage?.setImage(image)
    }
}
