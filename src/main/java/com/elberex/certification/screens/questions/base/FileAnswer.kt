package com.elberex.certification.screens.questions.base

import com.elberex.certification.data.answers.CommentAnswer
import com.elberex.certification.data.answers.FileItem

/**
 * Класс, относящий файл к ответу.
 *
 * @property id id ответа.
 * @property questionIndex Индекс вопроса, на который дан ответ.
 * @property file Файл, который был прикреплен в Ответе.
 * @property answer Данные ответа.
 */
data class FileAnswer(
    val id: Int,
    val questionIndex: Int,
    val file: FileItem,
    val answer: CommentAnswer,
)
