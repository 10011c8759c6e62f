package com.elberex.tasks

import com.elberex.testing.AppRunner
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.google.gson.JsonObject

/**
 * Types the text into the n-th text field of the screen in front (the task form's fields share one id)
 * as a user does: the field takes the focus, gets the text and gives the focus up (the form reads it then).
 */
fun AppRunner.typeInField(index: Int, text: String): AppRunner {
    fun fields(view: View): List<EditText> = when (view) {
        is EditText -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { fields(view.getChildAt(it)) }
        else -> emptyList()
    }
    val field = fields(activity!!.window.decorView)[index]
    field.requestFocus()
    field.setText(text)
    field.clearFocus()
    return settle()
}

/** The answers the stand-in keeps for the tasks module. */
val AppRunner.taskAnswers: List<JsonObject> get() = server.seed("tasks").getAsJsonArray("answers").map { it.asJsonObject }
