/*
 * Open widget payload wrapping an array of LearningProgramItem, plus two type strings also defined
 * in other classes here.
 */
package com.elberex.core.view.results_widget

open class LearningProgramData(
    val learningItems: Array<LearningProgramItem>,
) : WidgetData {
    companion object {
        const val TYPE_LEARNING_PROGRAM = "learning_program"
        const val TYPE_LEARNING_TRACK = "learning_track"
    }
}
