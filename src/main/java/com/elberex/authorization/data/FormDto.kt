/*
 * Top-level form payload. sections can be null rather than empty, so readers must handle null.
 */
package com.elberex.authorization.data

class FormDto(val sections: List<FormSectionDto>?)
