package com.elberex.viewdsl.views

import com.elberex.viewdsl.R
import com.elberex.viewdsl.layouts.InflatebleViewDsl
import com.elberex.viewdsl.layouts.ViewGroupDsl

/**
 * A check box with the id checkbox, for multiple-choice rows.
 */
fun ViewGroupDsl.checkbox(
    init: InflatebleViewDsl.() -> Unit = {},
) = initView(InflatebleViewDsl(R.layout.dsl_checkbox), init)

/**
 * A radio button with the id radiobutton, for one-choice rows.
 */
fun ViewGroupDsl.radiobutton(
    init: InflatebleViewDsl.() -> Unit = {},
) = initView(InflatebleViewDsl(R.layout.dsl_radiobutton), init)
