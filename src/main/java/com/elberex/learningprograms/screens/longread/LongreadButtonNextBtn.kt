package com.elberex.learningprograms.screens.longread

import android.view.View
import com.elberex.core.view.ElberexButtonView
import com.elberex.learning_programs.R

/**
 * Finds the next-page button of a long read button row.
 */
internal class LongreadButtonNextBtn(private val view: View) : () -> ElberexButtonView {
    override fun invoke(): ElberexButtonView = view.findViewById(R.id.next_btn)
}
