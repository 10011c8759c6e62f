package com.elberex.core.view.results_widget

/**
 * type: тип события
 *      - learning_program - Программа обучения
 *      - tests - Тесты
 *      - interviews - Интервью
 *      - events - Мероприятия
 *      - all - Все результаты
 */
class ResultData(
    val type: String,
    val moduleId: Int,
    val moduleName: String,
    val amount: Amount
) {
    /**
     * Both flags are mutable and set after construction, not read from the constructor arguments.
     */
    var isEmptyByFilter: Boolean = false
    var showTotalCount: Boolean = true

    companion object {
        const val learningProgram = "learning_program"
        const val tests = "tests"
        const val interviews = "interviews"
        const val events = "events"
        const val all = "all"
        const val learningMaterials = "learning_materials"
        const val learningItems = "learning_items"
    }
}
