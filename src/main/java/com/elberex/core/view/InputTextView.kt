/*
 * A compound text field that inflates a layout holding a TextInputLayout, an edit text and a clear
 * icon, and forwards its setters to them. init reads a custom attribute that selects an extra-icon
 * mode, along with the standard inputType, hint and text. It then calls applyIcon to set up either
 * the clear button or the password eye. In clearable mode a text watcher shows the clear icon only
 * while the field has text. Clicking the icon runs clearListener, which empties the field unless a
 * caller has replaced it.
 */
package com.elberex.core.view

import android.content.Context
import android.content.res.TypedArray
import android.text.Editable
import android.text.TextWatcher
import android.text.method.TransformationMethod
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.elberex.core.R
import com.google.android.material.textfield.TextInputLayout

class InputTextView : FrameLayout {
    internal lateinit var input: AppCompatEditText
    private lateinit var inputLayout: TextInputLayout
    private lateinit var clear: AppCompatImageView
    /**
     * The default clear action empties the field; clearListener() replaces it entirely, so a
     * custom listener must clear the text itself if that is wanted.
     */
    private var clearListener: () -> Unit = { input.setText("") }

    /**
     * applyIcon runs only when XML attributes are present, so a view built with the one-argument
     * constructor keeps INPUT and never calls applyIcon.
     */
    private var additionalIconInputType: AdditionalIonInputType = AdditionalIonInputType.INPUT

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(attrs)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {
        init(attrs)
    }

    private fun init(attrs: AttributeSet? = null) {
        // The layout is inflated with no root and then added, so the inflated root's own layout_
        // attributes are ignored and it gets this FrameLayout's default params.
        inflate(context, R.layout.view_input_text, null)
            .also { layout ->
                this.addView(layout)
                this.input = layout.findViewById(R.id.input)
                this.inputLayout = layout.findViewById(R.id.input_layout)
                this.clear = layout.findViewById(R.id.clear)
                // The lambda reads clearListener at click time, so a listener set later still
                // takes effect.
                clear.setOnClickListener { clearListener.invoke() }

                attrs?.let {
                    val attributes = context.obtainStyledAttributes(
                        attrs,
                        R.styleable.InputTextView,
                        0,
                        0
                    )
                    val systemAttrs = intArrayOf(
                        android.R.attr.inputType,
                        android.R.attr.hint,
                        android.R.attr.text
                    )
                    // obtainStyledAttributes expects the attribute ids in ascending order
                    systemAttrs.sort()

                    // The standard android attributes are not part of R.styleable.InputTextView,
                    // so they are read in a second lookup.
                    val systemAttributes: TypedArray =
                        context.theme.obtainStyledAttributes(
                            attrs,
                            systemAttrs,
                            0, 0
                        )


                    try {
                        // Unknown integers fall back through getByOrdinal: 2 gives PASSWORD, while
                        // 5 gives INPUT.
                        additionalIconInputType =
                            AdditionalIonInputType.getByOrdinal(
                                attributes.getInteger(
                                    R.styleable.InputTextView_additionalIconInputType,
                                    AdditionalIonInputType.INPUT.ordinal
                                )
                            )
                        // A missing inputType keeps the field's current input type.
                        input.inputType =
                            systemAttributes.getInt(systemAttrs.indexOf(android.R.attr.inputType), input.inputType)
                        // A missing hint yields null here, which leaves the layout with no hint.
                        inputLayout.hint =
                            systemAttributes.getText(systemAttrs.indexOf(android.R.attr.hint))
                        // The text is set before applyIcon attaches its watcher, and
                        // CLEARABLE_INPUT then shows the icon whether or not this initial text is
                        // empty.
                        input.setText(systemAttributes.getText(systemAttrs.indexOf(android.R.attr.text)))

                        applyIcon()


                    } finally {
                        // Both arrays are recycled in finally, so they are released even if
                        // reading an attribute throws.
                        attributes.recycle()
                        systemAttributes.recycle()
                    }
                }
            }
    }

    /**
     * Returns the field's live Editable, so later edits show through it.
     */
    fun getText() = input.text

    fun setText(text: String) {
        input.setText(text)
    }

    fun setHintText(hintText: String) {
        inputLayout.hint = hintText
    }

    fun setClearButtonVisibility(visibility: Int) {
        clear.visibility = visibility
    }

    fun setTransformationMethod(method: TransformationMethod) {
        input.transformationMethod = method
    }

    private fun applyIcon() {
        // Resets first by hiding the icon and detaching the watcher, so that a repeated call does
        // not stack a second watcher; removing a watcher that was never added does nothing.
        clear.visibility = GONE

        input.removeTextChangedListener(clearTextWatcher)

        when (additionalIconInputType) {
            AdditionalIonInputType.CLEARABLE_INPUT -> {
                clear.isVisible = true
                input.addTextChangedListener(clearTextWatcher)
            }

            // This branch only styles the toggle's drawable and tint; turning the toggle on is
            // left to setPasswordToggleEnabled.
            AdditionalIonInputType.PASSWORD -> {
                inputLayout.setPasswordVisibilityToggleDrawable(
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.eye_icon
                    )
                )
                inputLayout.setPasswordVisibilityToggleTintList(
                    ContextCompat.getColorStateList(
                        context,
                        R.color.sl_eye_color
                    )
                )
            }
            AdditionalIonInputType.INPUT -> Unit
        }
    }

    fun clearListener(listener: () -> Unit) {
        clearListener = listener
    }

    /**
     * Watchers added here run alongside clearTextWatcher rather than replacing it.
     */
    fun addTextChangedListener(watcher: TextWatcher) {
        input.addTextChangedListener(watcher)
    }

    fun setPasswordToggleEnabled(enable: Boolean) {
        inputLayout.isPasswordVisibilityToggleEnabled = enable
    }

    fun setOnEditorActionListener(listener: TextView.OnEditorActionListener) {
        input.setOnEditorActionListener(listener)
    }

    enum class AdditionalIonInputType {
        INPUT,
        CLEARABLE_INPUT,
        PASSWORD,
        ;

        companion object {
            /**
             * Matches by ordinal; any value that is not a known ordinal, including INPUT's own,
             * falls to INPUT.
             */
            fun getByOrdinal(ordinal: Int): AdditionalIonInputType {
                return when (ordinal) {
                    CLEARABLE_INPUT.ordinal -> CLEARABLE_INPUT
                    PASSWORD.ordinal -> PASSWORD
                    else -> INPUT
                }
            }
        }
    }


    /**
     * Kotlin initialises this property before any secondary constructor body runs, so it is
     * already set when init calls applyIcon.
     */
    private val clearTextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            // The icon follows emptiness: typing "a" shows it, and deleting back to "" hides it.
            clear.isVisible = s.isNotEmpty()
        }

        override fun afterTextChanged(s: Editable?) {
        }

    }
}
