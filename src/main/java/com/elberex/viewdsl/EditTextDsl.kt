/*
 * Describes a text input that is inflated from a fixed layout and then filled from its mutable
 * properties. Properties can be set in the constructor or in an init block before build runs.
 * build inflates through the parent class and then copies each non-null value onto the widget.
 */
package com.elberex.viewdsl

import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup

import com.elberex.commonresources.views.elberex_edit_text.ElberexEditText
import com.elberex.viewdsl.layouts.InflatebleViewDsl

class EditTextDsl(
    var text: String? = null,
    var hint: String? = null,
    var error: String? = null,
    var action: View.OnClickListener? = null,
    var actionDrawable: Drawable? = null,
) : InflatebleViewDsl(R.layout.dsl_input_view) {

    /**
     * Properties are applied only when the inflated view is an ElberexEditText; otherwise the view
     * is returned untouched.
     */
    override fun build(parent: ViewGroup): View = super.build(parent).also {
        (it as? ElberexEditText)?.apply {
            // A null property leaves the inflated layout's own value, so an unset field never
            // clears the widget.
            this@EditTextDsl.text?.also {
                setText(it)
            }
            this@EditTextDsl.hint?.also {
                setHint(it)
            }
            this@EditTextDsl.actionDrawable?.also {
                setDrawableRight(it)
            }
            this@EditTextDsl.action?.also {
                setActionRight(it)
            }
            // The error is applied last, after the text, hint, drawable and action.
            this@EditTextDsl.error?.also {
                setError(it)
            }
        }

    }
}
