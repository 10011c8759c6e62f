/*
 * Adapter for the question-picking list: it serves rows from a replaceable list of questions and
 * builds each row as a QuestionChooseHolder. The visibility mode, skip flag and click listener are
 * passed to every holder unchanged.
 */
package com.elberex.certification.screens.questions.base

import android.view.ViewGroup
import com.elberex.certification.R
import com.elberex.certification.data.CertificationSettings.AnswerVisibility
import com.elberex.certification.data.Question
import com.elberex.screens.android.screen.list.ListAdapter
import com.elberex.screens.android.screen.list.ScreenViewHolder

class QuestionChooseAdapter(presenter: CertificationPresenter<*, *, *, *>, val isShowAnswers: AnswerVisibility, private val canSkipQuestions: Boolean, val listener: (Question<*>, Int) -> Unit)
    : ListAdapter<CertificationPresenter<*, *, *, *>, Question<*>, ScreenViewHolder<Question<*>, CertificationPresenter<*, *, *, *>>>(presenter) {

    /**
     * Assigning a new list redraws every row, because notifyDataSetChanged reports no
     * finer-grained changes.
     */
    var data = emptyList<Question<*>>()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItem(position: Int): Question<*> = data[position]

    override fun getItemCount(): Int = data.size

    /**
     * Each row inflates item_choose_question and gets the adapter's presenter.
     */
    override fun onCreateViewHolder(parent: ViewGroup?, type: Int, presenter: CertificationPresenter<*, *, *, *>): ScreenViewHolder<Question<*>, CertificationPresenter<*, *, *, *>> =
        QuestionChooseHolder(isShowAnswers, canSkipQuestions, inflateView(parent, R.layout.item_choose_question), presenter, listener)
}
