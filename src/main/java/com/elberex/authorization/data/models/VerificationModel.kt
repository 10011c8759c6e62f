/*
 * Holds one form field's definition together with its editable state; only formType, title and
 * description must be passed.
 */
package com.elberex.authorization.data.models

/**
 * input, dropDownSelectedId, hint and hasError are vars, so callers can update them in place;
 * every other field stays fixed once built.
 */
class VerificationModel(
    val formType: String,
    val title: String,
    val description: String,
    val type: String = "",
    var input: String = "",
    val inputType: String = "",
    var dropDownSelectedId: Int? = null,
    val categoryId: Int? = null,
    val isLocked: Boolean = false,
    val isSelected: Boolean = false,
    val isGroup: Boolean = false,
    var hint: String? = null,
    var hasError: Boolean = false
)
