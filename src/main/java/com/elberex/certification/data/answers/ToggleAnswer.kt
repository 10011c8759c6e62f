/*
 * A selectable answer; clearing it only sets isSelected to false.
 */
package com.elberex.certification.data.answers

interface ToggleAnswer : InputAnswer {
    override fun clear() {
        isSelected = false
    }

    var isSelected: Boolean
    val isCorrectVariant: Boolean
}
