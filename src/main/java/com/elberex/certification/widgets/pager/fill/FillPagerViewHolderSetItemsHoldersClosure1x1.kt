/*
 * Text-input callback for one fill-gap answer item: it stores the typed text in the matching gap,
 * then notifies the pager holder.
 */
package com.elberex.certification.widgets.pager.fill

import com.elberex.certification.data.FillGapQuestion
import com.elberex.certification.data.answers.FillGapAnswer
import com.elberex.certification.data.answers.Item
import com.elberex.certification.widgets.answers.fill.FillAnswersAdapter

internal class FillPagerViewHolderSetItemsHoldersClosure1x1(
    private val variantById: Map<String, FillGapQuestion.Gap>,
    private val item: Item,
    private val pagerHolder: FillPagerViewHolder,
    private val position: Int
) : (FillAnswersAdapter.InputHolder, String) -> Unit {

    override fun invoke(holder: FillAnswersAdapter.InputHolder, text: String) {
        (variantById[(item as FillGapAnswer).blankId]?.answer as? FillGapQuestion.Gap.Input.Text)?.value = text
        pagerHolder.onSelect(item, position, true)
    }
}
