/*
 * Wraps an inflated TextInputLayout, EditText, right-hand action image and separate error TextView
 * in one FrameLayout, and forwards most text, input-type, listener and state calls to the inner
 * EditText. The init block inflates the layout, caches the child views and applies XML attributes
 * before any public method can run, and the forwarding methods use null-safe calls on the cached
 * children. Whether the action image has a drawable decides the EditText's right padding through
 * invalidateActions, measured against paddings saved once in inputPadding. Error state is split:
 * setActivated toggles the layout's error styling, while setError, showError and hideError drive
 * the separate error TextView.
 */
package com.elberex.commonresources.views.elberex_edit_text

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.TransformationMethod
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.widget.ImageViewCompat

import com.elberex.commonresources.R
import com.elberex.commonresources.dp
import com.google.android.material.textfield.TextInputLayout

class ElberexEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    private var actionRight: AppCompatImageView? = null
    private var actionRightLayout: View? = null
    private var error: TextView? = null
    private var input: EditText? = null
    private var inputLayout: TextInputLayout? = null
    /**
     * Paddings of the EditText captured once after attributes are applied, so invalidateActions
     * always recomputes from this base and repeated calls never stack the extra right padding.
     */
    private val inputPadding = Rect()

    init {
        init(attrs)
    }

    /**
     * Clicks go to the inner EditText, not this container; with no input the call does nothing and
     * returns Unit.
     */
    override fun setOnClickListener(l: OnClickListener?) = input?.setOnClickListener(l) ?: Unit

    override fun setOnFocusChangeListener(l: OnFocusChangeListener?) {
        input?.onFocusChangeListener = l
    }

    fun setImeOptions(options: Int) {
        input?.imeOptions = options
    }

    fun getImeOptions(): Int? {
        return input?.imeOptions
    }

    fun setInputType(value: Int) {
        // The selection end is read before inputType is replaced and then restored, clamped to the
        // text length; for example a selection end of 5 in 3-character text becomes 3, and a
        // missing selection becomes 0.
        val selection = input?.selectionEnd
        input?.run {
            inputType = value
            setSelection(minOf(length(), selection ?: 0))
        }
    }

    fun setMaxLines(value: Int) {
        input?.maxLines = value
    }

    fun setDrawableRightTint(colorList: ColorStateList?) {
        actionRight?.let { ImageViewCompat.setImageTintList(actionRight!!, colorList) }
    }

    fun getInputType() = input?.inputType ?: 0
    fun setDrawableRight(drawable: Drawable?) {
        actionRight?.setImageDrawable(drawable)
        // Padding is recomputed because adding or removing the drawable changes whether extra
        // right padding is reserved.
        invalidateActions()
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        inputLayout?.isEnabled = enabled
        actionRightLayout?.isEnabled = enabled
        // The action is dimmed to half opacity when disabled; the input layout keeps its alpha
        // unless setVisibleEnabled is used.
        actionRightLayout?.alpha = if (enabled) 1f else 0.5f
    }

    /**
     * Toggling the inner input off and back to this view's enabled state after attach forces it to
     * re-evaluate its enabled state once it is in a window.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        input?.isEnabled = false
        input?.isEnabled = isEnabled
    }

    fun setVisibleEnabled(enabled: Boolean) {
        setEnabled(enabled)
        // Unlike setEnabled alone, this also dims the whole input layout.
        inputLayout?.alpha = if (enabled) 1f else 0.5f
    }

    fun setAlphaInputLayout(alpha: Float) {
        inputLayout?.alpha = alpha
    }

    /**
     * The click is reported with this view rather than the action container, so a listener such as
     * TogglePasswordClickAction receives the ElberexEditText.
     */
    fun setActionRight(listener: OnClickListener?) {
        // A null listener clears the click handler on the action container.
        listener?.also { actionRightLayout?.setOnClickListener { listener.onClick(this) } }
            ?: actionRightLayout?.setOnClickListener(null)
    }

    fun getText(): Editable? = input?.text
    fun setText(text: String?) {
        input?.setText(text)
    }

    fun setSelection(index: Int) {
        input?.setSelection(index)
    }

    fun setHint(hint: String?) {
        inputLayout?.hint = hint
    }

    fun setTransformationMethod(method: TransformationMethod) {
        input?.transformationMethod = method
    }

    fun addTextChangedListener(watcher: TextWatcher) {
        input?.addTextChangedListener(watcher)
        // invalidateInput re-sets the current text so the newly added watcher runs right away
        // against it.
        invalidateInput()
    }

    fun removeTextChangedListener(watcher: TextWatcher) {
        input?.removeTextChangedListener(watcher)
        // The text is re-set after removal as well, so the remaining watchers see the current text
        // again.
        invalidateInput()
    }

    fun setOnEditorActionListener(listener: TextView.OnEditorActionListener) {
        input?.setOnEditorActionListener(listener)
    }

    fun hideActionRight() {
        actionRightLayout?.visibility = GONE
    }

    fun showActionRight() {
        actionRightLayout?.visibility = VISIBLE
    }

    fun setError(value: String?) {
        error?.text = value
    }

    override fun setActivated(activated: Boolean) {
        super.setActivated(activated)
        // A single-space error puts TextInputLayout into its error styling without real message
        // text; null clears that styling.
        if (isActivated) inputLayout?.error = " " else inputLayout?.error = null
        // The layout's own error label is hidden either way, since messages are shown through the
        // separate error TextView.
        inputLayout?.findViewById<TextView>(R.id.textinput_error)?.visibility = GONE
    }

    fun showError() {
        error?.visibility = View.VISIBLE
    }

    fun hideError() {
        error?.visibility = View.GONE
    }

    private fun init(attrs: AttributeSet? = null) {
        inflate(context, R.layout.view_elberex_edit_text, this)
        // Children are looked up by id in the layout just inflated into this view.
        val input = findViewById<EditText>(R.id.elberex_edit_input)
        val inputLayout = findViewById<TextInputLayout>(R.id.elberex_edit_input_layout)
        val actionRight = findViewById<AppCompatImageView>(R.id.elberex_edit_action)
        val actionRightLayout = findViewById<View>(R.id.elberex_edit_action_container)
        val error = findViewById<TextView>(R.id.elberex_edit_error)

        this.input = input
        this.inputLayout = inputLayout
        this.actionRight = actionRight
        this.actionRightLayout = actionRightLayout
        this.error = error

        attrs?.let {
            // This array is used only for the custom drawableRightTint attribute; the framework
            // attributes are read through themeTypedArray below.
            val typedArray = context.obtainStyledAttributes(it, R.styleable.ElberexEditText, 0, 0)

            val attrIndexes = intArrayOf(
                android.R.attr.imeOptions,
                android.R.attr.inputType,
                android.R.attr.maxLines,
                android.R.attr.hint,
                android.R.attr.text,
                android.R.attr.drawableRight,
                android.R.attr.drawableEnd,
                android.R.attr.maxLength
            )
            // obtainStyledAttributes expects the attribute array sorted ascending, so each index
            // below comes from indexOf on the sorted array rather than from declaration order.
            attrIndexes.sort()
            val themeTypedArray = context.theme.obtainStyledAttributes(it, attrIndexes, 0, 0)
            try {
                // Each int attribute falls back to the EditText's current value when it is absent
                // from XML.
                input.imeOptions = themeTypedArray.getInt(
                    attrIndexes.indexOf(android.R.attr.imeOptions),
                    input.imeOptions
                )
                input.inputType = themeTypedArray.getInt(
                    attrIndexes.indexOf(android.R.attr.inputType),
                    input.inputType
                )
                input.maxLines = themeTypedArray.getInt(
                    attrIndexes.indexOf(android.R.attr.maxLines),
                    input.maxLines
                )
                // getString returns null for an absent hint, which leaves the layout with no hint.
                inputLayout.hint =
                    themeTypedArray.getString(attrIndexes.indexOf(android.R.attr.hint))
                // Only a positive maxLength adds a LengthFilter, and it is appended to the filters
                // already on the input.
                themeTypedArray.getInt(
                    attrIndexes.indexOf(android.R.attr.maxLength),
                    input.maxEms
                ).takeIf { it > 0 }?.let {
                    input.filters = input.filters.plus(
                        InputFilter.LengthFilter(it)
                    )
                }
                input.setText(themeTypedArray.getString(attrIndexes.indexOf(android.R.attr.text)))
                // drawableEnd wins over drawableRight when both are given.
                actionRight.setImageDrawable(
                    themeTypedArray.getDrawable(attrIndexes.indexOf(android.R.attr.drawableEnd))
                        ?: themeTypedArray.getDrawable(attrIndexes.indexOf(android.R.attr.drawableRight))
                )
                ImageViewCompat.setImageTintList(
                    actionRight as ImageView,
                    typedArray.getColorStateList(R.styleable.ElberexEditText_drawableRightTint)
                )
            } finally {
                // Both arrays are recycled even if applying an attribute throws.
                typedArray.recycle()
                themeTypedArray.recycle()
            }
        }
        // Captured after the XML attributes are applied and before the action padding is added.
        inputPadding.set(input.paddingLeft, input.paddingTop, input.paddingRight, input.paddingBottom)
        invalidateActions()
        // The error TextView starts hidden until showError is called.
        hideError()
    }

    private fun invalidateInput() {
        // setText with the current content notifies every attached TextWatcher again.
        input?.setText(input?.text)
    }

    /**
     * Adds dp(28f) to the saved right padding while the action image has a drawable, otherwise
     * restores the saved padding unchanged.
     */
    private fun invalidateActions() {
        if (actionRight?.drawable != null) {
            input?.setPadding(
                inputPadding.left,
                inputPadding.top,
                inputPadding.right + dp(28f),
                inputPadding.bottom
            )
        } else {
            input?.setPadding(
                inputPadding.left,
                inputPadding.top,
                inputPadding.right,
                inputPadding.bottom
            )
        }
    }

    /**
     * Blocks focus, clicks and key input and ends long text with an ellipsis; the text can still
     * be changed through setText.
     */
    fun readOnly() {
        input?.run {
            isFocusableInTouchMode = false
            isFocusable = false
            isClickable = false
            keyListener = null
            ellipsize = TextUtils.TruncateAt.END
        }
    }

    fun writeOnly() {
        input?.run {
            isFocusableInTouchMode = true
            isFocusable = true
            isClickable = true
            // Reassigning inputType makes the EditText set up its key listener again for that
            // type, after readOnly set it to null.
            inputType = inputType
            ellipsize = null
        }
    }

    fun setMaxLength(value: Int) {

        input?.run {
            // Each call appends another LengthFilter, so limits from earlier calls and from XML
            // stay active alongside it.
            filters = filters.plus(InputFilter.LengthFilter(value))
        }
    }
}
