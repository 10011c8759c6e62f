/*
 * Shows the given title through the base presentation view, or the interactive-presentation string
 * resource when the title is null.
 */
package com.elberex.core.screens.presentation.html

import com.elberex.core.R
import com.elberex.core.string
import com.elberex.core.screens.presentation.PresentationAndroidView

class HtmlAndroidView: PresentationAndroidView<HtmlAndroidView, HtmlPresenter>() {
    override fun setTitle(title: String?) {
        if (title == null) {
            super.setTitle(context.string(R.string.learn_course_interactive_presentation_text))
        } else {
            super.setTitle(title)
        }
    }
}
