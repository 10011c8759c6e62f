package com.elberex.authorization.data

/**
 * One available answer of a questionnaire dropdown.
 */
class FormAnswerDto(val id: Int, val value: String?)
