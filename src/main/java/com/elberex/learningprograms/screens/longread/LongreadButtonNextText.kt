package com.elberex.learningprograms.screens.longread

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.elberex.learning_programs.R

/**
 * Finds the next-page title of a long read button row.
 */
internal class LongreadButtonNextText(private val view: View) : () -> AppCompatTextView {
    override fun invoke(): AppCompatTextView = view.findViewById(R.id.next_text)
}
