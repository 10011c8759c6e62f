/*
 * Shows the survey-completed layout: a title, a message built from the survey name, and a done
 * button wired to the presenter.
 */
package com.elberex.attestation.screens.interviews.result

import android.view.View
import android.widget.TextView
import com.elberex.attestation.R
import com.elberex.core.bind
import com.elberex.core.view.ElberexButton
import com.elberex.screens.android.screen.base.AndroidView

class InterviewResultAndroidView : AndroidView<InterviewResultPresenter>() {

    private val message by bind<TextView>(R.id.message)
    private val done by bind<ElberexButton>(R.id.done)

    override fun getTitle(): String = context.getString(R.string.tests_interview_result_title)

    override fun getLayoutId() = R.layout.screen_interview_result

    override fun bindView(view: View) {
        // The same action Back takes on this screen.
        done.setOnClickListener { presenter.onDoneClick() }
    }

    fun setInterviewName(name: String) {
        // The name fills the placeholder of the string resource.
        message.text = context.getString(R.string.tests_interview_result_text, name)
    }
}
