/*
 * Binds survey header data to an inflated layout with two title fields, a date line and an error
 * container. setData reads the title and the date from the map in ComponentData, keyed by
 * component class. When the error marker is present, it shows the error container in place of the
 * top title. It builds the date line from a fixed string followed by the date.
 */
package com.elberex.core.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsErrorComponent
import com.elberex.core.data.StringDateComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.gone
import com.elberex.core.string
import com.elberex.core.visible

class SurveyHeaderComponentView : FrameLayout {

    constructor(context: Context) : super(context) {
        // Every constructor inflates the same layout into this view, so the lazy lookups below
        // find their children on first use.
        inflate(context, R.layout.item_survey_answers_header_component_holder, this)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflate(context, R.layout.item_survey_answers_header_component_holder, this)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        inflate(context, R.layout.item_survey_answers_header_component_holder, this)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {
        inflate(context, R.layout.item_survey_answers_header_component_holder, this)
    }

    private val surveyTitle: TextView by lazy {
        findViewById(R.id.survey_title_bottom)
    }
    private val surveyTitleTop: TextView by lazy {
        findViewById(R.id.survey_title_top)
    }
    private val surveyDate: TextView by lazy {
        findViewById(R.id.survey_date)
    }
    private val onErrorContainer: View by lazy {
        findViewById(R.id.on_error_container)
    }

    fun setData(data: ComponentData) {
        // A missing entry, or one of another type, yields null, which clears both title fields.
        val title = (data.data[TitleComponent::class.java] as? TitleComponent)?.title
        surveyTitle.text = title
        surveyTitleTop.text = title

        if (data.contains(IsErrorComponent)) {
            onErrorContainer.visible()
            // Only the top title is swapped for the error container; the bottom title stays shown
            // in both cases.
            surveyTitleTop.gone()
        } else {
            onErrorContainer.gone()
            surveyTitleTop.visible()
        }


        // When a date is present the text is the fixed string, one space, then the date string
        // unchanged; without the component or with a null date only the fixed string remains.
        val dateText = buildString {
            append(context.string(R.string.myteam_passed_text))
            (data.data[StringDateComponent::class.java] as? StringDateComponent)?.apply {
                date?.let { date ->
                    append(" ")
                    append(date)
                }
            }
        }
        surveyDate.text = dateText
    }
}
