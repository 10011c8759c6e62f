/*
 * Binds the info tag label of a long-read title row. When the bound data has a tag title, the
 * label shows that text and becomes visible. For null data, a missing tag or a null title, the
 * label is hidden and binding stops early.
 */
package com.elberex.learningprograms.screens.longread

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.elberex.core.data.ComponentData
import com.elberex.core.data.TagComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.gone
import com.elberex.core.visible
import com.elberex.learning_programs.R

class LongreadTitleHolder(view: View) : ComponentHolder(view) {

    private val infoTag: AppCompatTextView by lazy { view.findViewById(R.id.info_tag) }

    override fun refreshState(actualData: ComponentData?) {
        val tagTitle = actualData?.get<TagComponent>()?.tagTitle ?: run {
            infoTag.gone()
            return
        }

        infoTag.apply {
            text = tagTitle
            visible()
        }
    }
}
