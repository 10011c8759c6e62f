/*
 * Composite toolbar that inflates its own layout and binds a title, a back icon, a logo and a
 * question index counter, then exposes setters for each of them. Every constructor ends in
 * prepare, so the views are bound before any setter can run. The back icon can be given in XML
 * through the ToolbarView_drawable attribute. The logo can come from a drawable, a bitmap, or an
 * Image whose URL is turned into a local file path and decoded.
 */
package com.elberex.certification.widgets

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.elberex.certification.R
import com.elberex.commonresources.data.api.Image
import com.elberex.core.gone
import com.elberex.core.visible
import com.elberex.downloadable.AndroidSimpleFilesDirNamingRule
import com.elberex.downloadable.SimpleUrlDownloadable

class ToolbarView : FrameLayout {

    private lateinit var titleView: TextView
    private lateinit var iconView: ImageView
    private lateinit var logoImage: ImageView
    private lateinit var questionIndex: TextView

    /**
     * Gives callers the same ImageView that showLogo and hideLogo toggle.
     */
    val logoView: ImageView
        get() = logoImage

    constructor(context: Context) : super(context) {
        prepare(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        prepare(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        prepare(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {
        prepare(context, attrs)
    }

    private fun prepare(context: Context, attrs: AttributeSet?) {
        // Passing this as root attaches the layout's children to the toolbar itself, so the
        // lookups below find them.
        val rootView = inflate(context, R.layout.layout_certification_toolbar, this)

        titleView = rootView.findViewById(R.id.title)
        iconView = rootView.findViewById(R.id.back)
        logoImage = rootView.findViewById(R.id.logo)
        questionIndex = rootView.findViewById(R.id.question_index)

        if (attrs != null) {
            val a = context.theme.obtainStyledAttributes(
                attrs, R.styleable.ToolbarView, 0, 0
            )
            // recycle runs in finally, so the TypedArray is returned even if reading the drawable
            // throws; if the attribute is absent, getDrawable yields null and the icon is left
            // empty.
            try {
                iconView.setImageDrawable(a.getDrawable(R.styleable.ToolbarView_drawable))
            } finally {
                a.recycle()
            }
        }
    }

    fun setTitle(text: String) {
        titleView.text = text
    }

    fun showLogo() {
        logoImage.visibility = VISIBLE
    }

    fun hideLogo() {
        logoImage.visibility = GONE
    }

    fun setLogo(drawable: Drawable?) {
        // A null drawable leaves the current logo and its visibility unchanged.
        drawable ?: return
        logoImage.setImageDrawable(drawable)
        showLogo()
    }

    /**
     * Unlike the drawable overload, this one does not call showLogo, so visibility stays as it
     * was.
     */
    fun setLogo(bitmap: Bitmap?) {
        bitmap ?: return
        logoImage.setImageBitmap(bitmap)
    }

    fun setLogo(image: Image?) {
        image ?: return
        // An image without an origin or URL does nothing; nothing is downloaded here, only the
        // path the naming rule assigns to that URL is read.
        image.origin?.url?.let { url ->
            val filePath = AndroidSimpleFilesDirNamingRule(context).getFilenameFromDownloadable(
                SimpleUrlDownloadable(url)
            )
            // decodeFile returns null for a missing or undecodable file, which the bitmap overload
            // then ignores.
            setLogo(BitmapFactory.decodeFile(filePath))
        }
    }

    /**
     * Only the title's activated state changes; super is not called, so the frame's own state
     * stays untouched.
     */
    override fun setActivated(activated: Boolean) {
        titleView.isActivated = activated
    }

    fun setOnBackClickListener(onBackClickListener: OnClickListener?) {
        iconView.setOnClickListener(onBackClickListener)
    }

    fun setOnQuestionIndexListener(onQuestionIndexClickListener: OnClickListener?) {
        questionIndex.setOnClickListener(onQuestionIndexClickListener)
    }

    fun setIconDrawable(@DrawableRes drawable: Int) {
        iconView.setImageResource(drawable)
    }

    fun clearIconDrawable() {
        iconView.setImageDrawable(null)
    }

    fun showQuestionIndex() {
        questionIndex.visible()
    }

    fun hideQuestionIndex() {
        questionIndex.gone()
    }

    fun setQuestionIndex(value: String) {
        questionIndex.text = value
    }
}
