/*
 * Binds one MaterialListBean row of a material list to its views and forwards taps to the
 * presenter. Each refreshState call first picks text colors, a placeholder and dimming from the
 * item's availability, checking state and status. A second pass by material type then sets the
 * icon placeholder and the attempts line. Finally the title, the new badge, the image and the
 * start date are filled. Because rows are reused, every call resets alpha and selection before it
 * applies the new state.
 */
package com.elberex.core.screens.material_list

import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat

import com.elberex.commonresources.views.ElberexImageComponentView
import com.elberex.core.color
import com.elberex.core.R
import com.elberex.core.app.BaseApp
import com.elberex.core.data.MaterialListBean
import com.elberex.core.data.MaterialStatus
import com.elberex.core.data.ResultType
import com.elberex.core.providers.ContentIconProvider
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.core.view.adapters.expandable.ExpandableViewHolder

import io.noties.markwon.SpannableBuilder

import java.util.Locale

/**
 * showScores adds the user's score to test rows, and isForMyTeam is the only switch that lets
 * setMask dim a row.
 */
class MaterialHolder<PRESENTER : MaterialCommonListPresenter<*, *, *, *>>(
        itemView: View, presenter: PRESENTER,
        private val showScores: Boolean,
        private val isForMyTeam: Boolean
) :
        ExpandableViewHolder<PRESENTER>(itemView, presenter) {

    private val icon: ElberexImageComponentView = itemView.findViewById(R.id.icon)
    private val title: TextView = itemView.findViewById(R.id.title)
    /**
     * Set on each refreshState and read by the click listener, so a tap before the first bind
     * would throw, because a lateinit property is still unset.
     */
    private lateinit var material: MaterialListBean
    private val date: TextView = itemView.findViewById(R.id.date)
    private val newImage: AppCompatImageView = itemView.findViewById(R.id.is_new)
    private val attempts: TextView = itemView.findViewById(R.id.attempts)
    /**
     * Both helpers are taken from the application's assembly once per holder, when it is
     * constructed.
     */
    private val contentIconProvider = BaseApp
            .getApplication()
            .assembly
            .getInstance(ContentIconProvider::class.java)
    private val formatter = BaseApp
            .getApplication()
            .assembly
            .getInstance(ElberexTimeHandler::class.java)

    init {
        itemView.setOnClickListener {
            presenter.onMaterialClick(material)
        }
    }

    /**
     * Dims the row to 40% opacity, but only in team views. refreshState resets alpha to 1 first,
     * so the dimming never carries over to a reused row.
     */
    private fun setMask() {
        if (isForMyTeam) {
            itemView.alpha = 0.4F
        }
    }

    override fun refreshState(actualData: Any) {
        material = actualData as MaterialListBean
        itemView.isSelected = getPresenter().isMaterialSelected(material)
        itemView.alpha = 1.0F
        // This pass chooses colors and a placeholder. The type branch below replaces the
        // placeholder for tests, surveys, events and learning items, so the lock and checking
        // placeholders remain only for other types.
        if (!material.isAvailable) {
            icon.placeholder = ContextCompat.getDrawable(
                    itemView.context,
                    R.drawable.ic_stub_lock_material_component
            )
            attempts.setTextColor(ContextCompat.getColor(itemView.context, R.color.description_text))
            title.setTextColor(ContextCompat.getColor(itemView.context, R.color.description_text))
        } else if (material.isChecking) {
            icon.placeholder = ContextCompat.getDrawable(
                    itemView.context,
                    R.drawable.ic_stub_checking_material_component
            )
            attempts.setTextColor(ContextCompat.getColor(itemView.context, R.color.description_text))
            title.setTextColor(ContextCompat.getColor(itemView.context, R.color.headline_text))
            setMask()
        } else {
            val color = when (material.status) {
                // Items that have not been passed yet are dimmed, unless they are learning items.
                MaterialStatus.NOT_PASSED_YET -> R.color.section_text.also { if (material.type != ResultType.LearningItems) setMask() }
                MaterialStatus.FAILED -> R.color.wrong
                MaterialStatus.PASSED -> R.color.correct
                else -> -1
            }
            title.setTextColor(ContextCompat.getColor(itemView.context, R.color.headline_text))
            attempts.setTextColor(ContextCompat.getColor(itemView.context, color))
        }
        when (material.type) {
            ResultType.Test -> {
                icon.placeholder = ContextCompat.getDrawable(
                        itemView.context, contentIconProvider.getIconSecondary("tests"))
                // Tests whose results are under check show only a status text instead of a score
                // or attempts.
                if (material.isChecking) {
                    attempts.setText(R.string.common_test_results_under_check_text)
                } else {
                    // Example: userScore 7, maxScores 10, currentTurn 2 and turns 3 give "7/10 ",
                    // then the points word chosen by the plural rule for 10, then the attempt text
                    // chosen by the plural rule for 3 and formatted with 2 and 3.
                    if (showScores) {
                        attempts.text = String.format(
                                Locale.getDefault(),
                                "%d/%d %s, %s",
                                material.userScore,
                                material.maxScores,
                                itemView.context.resources.getQuantityText(
                                        R.plurals.common_point_number_without_fraction_text,
                                        material.maxScores
                                ),
                                itemView.context.resources.getQuantityString(
                                        R.plurals.common_attempt_number_fraction_text,
                                        material.turns, material.currentTurn, material.turns
                                )
                        )
                    } else {
                        attempts.text = String.format(
                                "%s", itemView.context.resources.getQuantityString(
                                R.plurals.common_attempt_number_fraction_text,
                                material.turns, material.currentTurn, material.turns
                        )
                        )

                    }
                }
            }
            ResultType.Survey -> {
                attempts.text = itemView.context.resources.getQuantityString(
                        R.plurals.common_details_question_count, material.turns, material.turns
                )
                icon.placeholder = ContextCompat.getDrawable(
                        itemView.context, contentIconProvider.getIconSecondary("interviews"))
                // Surveys are dimmed until they are passed, in addition to any dimming from the
                // status pass.
                if (material.status != MaterialStatus.PASSED) {
                    setMask()
                }
            }
            ResultType.Events -> {
                icon.placeholder = ContextCompat.getDrawable(
                        itemView.context, contentIconProvider.getIconSecondary("events"))
                // For events, currentTurn holds an application state code from 0 to 6, and any
                // other value leaves the line empty.
                attempts.text = when (material.currentTurn) {
                    0 -> itemView.context.getString(R.string.myteam_events_no_application_text)
                    1 -> itemView.context.getString(R.string.myteam_events_under_consideration_text)
                    2 -> itemView.context.getString(R.string.myteam_events_approved_text)
                    3 -> itemView.context.getString(R.string.myteam_events_waiting_for_attendance_confirmation_text)
                    4 -> itemView.context.getString(R.string.myteam_events_participated_text)
                    5 -> itemView.context.getString(R.string.myteam_events_declined_text)
                    6 -> itemView.context.getString(R.string.myteam_events_missed_text)
                    else -> ""
                }
            }
            ResultType.LearningItems -> {
                icon.placeholder = ContextCompat.getDrawable(
                        itemView.context, R.drawable.ic_stub_material_component
                )

                // deadlineTitleInfo pairs a title with a color resource. With a non-empty title
                // and currentTurn 40, the line reads "40%, " followed by the title in lowercase
                // and in that color. Otherwise it reads only "40%" in the section color.
                if (!material.deadlineTitleInfo?.first.isNullOrEmpty()) {
                    val percentText = SpannableBuilder().append(
                            "${material.currentTurn}%, ", ForegroundColorSpan(
                            color(itemView.context, R.color.section_text)
                    )
                    )
                    // The let returns the same builder, which now holds both colored parts.
                    val deadlineText = material.deadlineTitleInfo?.let {
                        val (deadlineTitle, deadlineColor) = it
                        percentText.append(
                                deadlineTitle.toString().lowercase(Locale.ROOT),
                                ForegroundColorSpan(color(itemView.context, deadlineColor))
                        )
                    }
                    attempts.setText(deadlineText?.spannableStringBuilder())
                } else {
                    attempts.setText(
                            SpannableBuilder().append(
                                    "${material.currentTurn}%",
                                    ForegroundColorSpan(
                                            color(itemView.context, R.color.section_text)
                                    )
                            ).spannableStringBuilder()
                    )
                }
            }
            else -> {
            }
        }
        title.text = String.format("%s", material.name)
        // The badge shows when the item is new or has new results.
        newImage.visibility = when {
            material.isNew -> View.VISIBLE
            material.hasNewResults -> View.VISIBLE
            else -> View.GONE
        }
        icon.setImage(material.image)
        // A start date of 0 or less counts as no date, and the date is also hidden while results
        // are being checked.
        date.visibility = if (material.startDate > 0 && !material.isChecking) {
            date.text = formatter.getFormattedDate(material.startDate)
            View.VISIBLE
        } else {
            View.GONE
        }

    }
}
