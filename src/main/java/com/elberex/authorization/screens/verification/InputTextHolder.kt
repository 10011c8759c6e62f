/*
 * Binds a component-data item to one editable text field in a holder. Each refreshState call sets
 * the field's keyboard type, text, hint, error flag and decoration from whichever components the
 * item carries. User edits, taps and focus gains go back to the click listener with the tags
 * "update", "click" and "focus", using the holder's current data, and nothing is sent while that
 * data is null. refreshState can also remove the hidden marker, so it changes the bound item.
 */
package com.elberex.authorization.screens.verification

import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View

import com.elberex.authorization.R
import com.elberex.commonresources.clearable
import com.elberex.commonresources.dropDown
import com.elberex.commonresources.passwordToggle
import com.elberex.commonresources.views.elberex_edit_text.ElberexEditText
import com.elberex.commonresources.views.elberex_edit_text.HidePasswordOnEmptyListener
import com.elberex.core.data.CategoryComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.InfoComponent
import com.elberex.core.data.InputTypeComponent
import com.elberex.core.data.IsErrorComponent
import com.elberex.core.data.IsHidedComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.UserInputComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener

class InputTextHolder(view: View,
                      clickListener: OnComponentClickListener): ComponentHolder(view) {

    private val inputField: ElberexEditText = view.findViewById(R.id.input_field)
    /**
     * Made once per holder around the same field, so any later bind can ask it to hide the
     * password.
     */
    private val hidePasswordOnEmptyListener = HidePasswordOnEmptyListener(inputField)

    init {
        inputField.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            // Only items that already carry a user-input component get a new one holding the full
            // current text; other items still get an "update" event with their data unchanged.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                actualData?.also {
                    val userInputComponent = it.data[UserInputComponent::class.java] as? UserInputComponent
                    if (userInputComponent != null) it += UserInputComponent(s.toString())
                    clickListener.onComponentClick(it, "update")
                }
            }
            override fun afterTextChanged(s: Editable) {}
        })

        inputField.setOnClickListener {
            actualData?.also {
                clickListener.onComponentClick(it, "click")
            }
        }

        // The listener is on the item view, not the field, and fires only on gaining focus.
        // refreshState makes that view focusable for "dropdown" and not focusable for "password"
        // or "clearable".
        itemView.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                actualData?.also {
                    clickListener.onComponentClick(it, "focus")
                }
            }
        }
    }

    override fun refreshState(actualData: ComponentData) {
        inputField.isFocusable = true
        // Category comes first: for example, category "phone" gives a number keyboard even when
        // the type string is "password". Any other category falls through to the input type, then
        // to the type string.
        when (((actualData.data[CategoryComponent::class.java]) as? CategoryComponent)?.category) {
            "email" -> {
                inputField.setInputType(InputType.TYPE_CLASS_TEXT)
            }
            "phone", "code" -> {
                inputField.setInputType(InputType.TYPE_CLASS_NUMBER)
            }
            else -> {
                if (((actualData.data[InputTypeComponent::class.java]) as? InputTypeComponent)?.type == "form") {
                    inputField.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS)
                } else if (((actualData.data[TypeStringComponent::class.java]) as? TypeStringComponent)?.type == "password") {
                    inputField.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS)
                } else {
                    // Like the other branches, this one replaces the previous input type.
                    inputField.setInputType(
                            InputType.TYPE_CLASS_TEXT or
                            InputType.TYPE_TEXT_FLAG_CAP_SENTENCES or
                            InputType.TYPE_TEXT_FLAG_AUTO_CORRECT)
                }
            }
        }
        // setText fires the text watcher above, so a bind can emit an "update" event. A missing
        // input component passes null, which clears text left by an earlier item.
        inputField.setText(((actualData.data[UserInputComponent::class.java]) as? UserInputComponent)?.input)
        ((actualData.data[DescriptionComponent::class.java]) as? DescriptionComponent)?.description?.also {
            inputField.setHint(it)
        }

        // Set to true or false on every bind, so a reused view does not keep an earlier item's
        // error flag.
        inputField.isActivated = actualData.contains(IsErrorComponent)

        ((actualData.data[InfoComponent::class.java]) as? InfoComponent)?.info?.also {
            inputField.setError(it)
            inputField.showError()
        }

        inputField.isLongClickable = true
        inputField.writeOnly()
        // Any other type leaves the decoration and the item view's focusability as they were.
        when (((actualData.data[TypeStringComponent::class.java]) as? TypeStringComponent)?.type) {
            "password" -> {
                inputField.passwordToggle()
                itemView.isFocusable = false
                itemView.isFocusableInTouchMode = false
            }
            "dropdown" -> {
                inputField.dropDown()
                itemView.isFocusable = true
                itemView.isFocusableInTouchMode = true
            }
            "clearable" -> {
                inputField.clearable()
                itemView.isFocusable = false
                itemView.isFocusableInTouchMode = false
            }
        }

        // The hide request is used once: after the marker is removed, the next bind of the same
        // item does not hide the password again.
        if (actualData.contains(IsHidedComponent)) {
            hidePasswordOnEmptyListener.hidePassword()
            actualData -= IsHidedComponent
        }
    }
}
