package com.elberex.authorization.screens.verification.form.form_dropdown

/**
 * Dropdown answers picked in the questionnaire, by question id.
 */
interface FormDropDownRepository {
    fun fetch(): Map<Int, List<String>>

    fun add(id: Int, title: String)

    fun remove(id: Int)
}

/**
 * Keeps the picked answers in memory for as long as the auth feature lives.
 */
class FormDropDownRepositoryImpl : FormDropDownRepository {
    private val selections = linkedMapOf<Int, List<String>>()

    override fun fetch(): Map<Int, List<String>> = selections.toMap()

    override fun add(id: Int, title: String) {
        selections[id] = selections[id].orEmpty() + title
    }

    override fun remove(id: Int) {
        selections.remove(id)
    }
}
