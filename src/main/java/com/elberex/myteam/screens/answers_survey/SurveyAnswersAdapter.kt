/*
 * Backs the survey answers list with one mutable list whose index 0 holds the header row and whose
 * later indices hold answer rows. The presenter fills it in order: clearItems, then showHeader,
 * then showAnswers, which inserts after the header. Row types come from marker components inside
 * each ComponentData, and onCreateViewHolder maps each type to a header, empty or question holder
 * with its own layout.
 */
package com.elberex.myteam.screens.answers_survey

import android.view.ViewGroup
import com.elberex.core.data.ComponentData
import com.elberex.core.data.EmptyComponent
import com.elberex.core.data.IsHeaderComponent
import com.elberex.core.inflate
import com.elberex.myteam.R
import com.elberex.screens.android.screen.list.ListAdapter
import com.elberex.screens.android.screen.list.ScreenViewHolder

class SurveyAnswersAdapter(presenter: SurveyAnswersPresenter) :
    ListAdapter<SurveyAnswersPresenter, ComponentData, ScreenViewHolder<ComponentData, SurveyAnswersPresenter>>(
        presenter
    ) {

    private val items = mutableListOf<ComponentData>()

    override fun getItem(position: Int) = items[position]

    override fun getItemCount() = items.size

    /**
     * The header marker is checked first, so a row carrying both markers is a header; a row with
     * neither gets the base type, which onCreateViewHolder treats as a question.
     */
    override fun getItemViewType(position: Int): Int {
        return items[position].data
            .get(IsHeaderComponent::class.java)?.let { typeHeader }
            ?: items[position].data
                .get(EmptyComponent::class.java)?.let { typeEmpty }
            ?: super.getItemViewType(position)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: SurveyAnswersPresenter
    ): ScreenViewHolder<ComponentData, SurveyAnswersPresenter> {
        return when (type) {
            typeHeader -> HeaderHolder(
                inflate(
                    parent,
                    R.layout.item_survey_answers_header_holder
                ), presenter
            )
            typeEmpty -> EmptyHolder(
                inflate(
                    parent,
                    R.layout.item_survey_answers_empty_holder
                ), presenter
            )
            else -> QuestionHolder(
                inflate(
                    parent,
                    R.layout.item_survey_answers_question_holder
                ), presenter
            )
        }
    }

    companion object {
        const val typeHeader = 1
        const val typeEmpty = 2
    }


    /**
     * Always inserts at index 0, ahead of any rows already present.
     */
    fun showHeader(headerComponentData: ComponentData) {
        items.add(0, headerComponentData)
        notifyItemChanged(0)
    }

    /**
     * Needs a header already at index 0, because addAll(1, ...) on an empty list throws
     * IndexOutOfBoundsException; with a header and three answers, the answers land at positions 1
     * to 3.
     */
    fun showAnswers(items: List<ComponentData>) {
        this.items.addAll(1, items)
        notifyItemRangeInserted(1, items.size)
    }

    fun clearItems() {
        items.clear()
        notifyDataSetChanged()
    }


}
