/*
 * Binds one competency result to a row: the title text, the progress bar value, and the same value
 * shown as a percentage.
 */
package com.elberex.attestation.screens.common.competency

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.elberex.attestation.R
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

class CompetencyResultViewHolder constructor(
    view: View,
    presenter: Presenter<*, *, *, *>
) : ScreenViewHolder<CompetencyResultItem, Presenter<*, *, *, *>>(view, presenter) {

    /**
     * Views are looked up lazily on the first refreshState and reused for every later bind of this
     * holder.
     */
    private val title: TextView by lazy { itemView.findViewById<TextView>(R.id.title) }
    private val progress: ProgressBar by lazy { itemView.findViewById<ProgressBar>(R.id.progress) }
    private val percent: TextView by lazy { itemView.findViewById<TextView>(R.id.percent) }

    override fun refreshState(actualData: CompetencyResultItem) {
        title.text = actualData.title
        progress.progress = actualData.progress
        // A progress of 75 shows as "75%", since %% is the escaped percent sign.
        percent.text = String.format("%d%%", actualData.progress)
    }
}
