/*
 * Renders one event session as a collapsible card: a title, a pluralised day count, a nested list
 * of days fed through a DayAdapter, a registration deadline warning, and a submit button whose
 * style and text follow the user's participation. onBind derives all of this from a SessionUiModel
 * by comparing registrationEndDate, in epoch seconds, with the current time, where 0 means no
 * deadline. The arrow opens and closes the content section with short fade and rotate animations.
 * Because the holder is recycled, onBind cancels any running animations before it sets the final
 * state.
 */
package com.elberex.events.screens.details.adapters.holders

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.app.BaseApp
import com.elberex.core.gone
import com.elberex.core.quantityString
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.core.view.ElberexButtonView
import com.elberex.core.visible
import com.elberex.events.R
import com.elberex.events.data.models.SessionUiModel
import com.elberex.events.data.repository.DayModel
import com.elberex.events.data.repository.EventModel
import com.elberex.events.screens.details.adapters.DayAdapter

class ItemSessionViewHolder(
    view: View,
    private val addToCalendarListener: (Int, Int) -> Unit,
    private val onLocationClickListener: (DayModel.Type, Int) -> Unit,
    private val submitListener: (ItemSessionViewHolder) -> Unit
) : RecyclerView.ViewHolder(view) {

    private val title: TextView = itemView.findViewById(R.id.title)
    private val dayCountText: TextView = itemView.findViewById(R.id.day_count)
    private val registrationContainer: View = itemView.findViewById(R.id.registration_over_container)
    private val registrationWarn: TextView = itemView.findViewById(R.id.registration_over_text)
    private val registrationIcon: ImageView = itemView.findViewById(R.id.registration_over_icon)
    private val content: View = itemView.findViewById(R.id.content)
    private val submitBtn: ElberexButtonView = itemView.findViewById(R.id.submit)
    private val list: RecyclerView = itemView.findViewById(R.id.list)
    private val arrow: View = itemView.findViewById(R.id.arrow)
    /**
     * Resolved once per holder from the application's assembly and used only to format the
     * deadline date and time.
     */
    private val timeHandler: ElberexTimeHandler = BaseApp.getApplication().assembly.getInstance(ElberexTimeHandler::class.java)

    private val dayAdapter = DayAdapter(addToCalendarListener, onLocationClickListener)

    private val shortAnimationDuration: Long = itemView.resources.getInteger(android.R.integer.config_shortAnimTime).toLong()

    init {
        submitBtn.setOnClickListener {
            submitListener(this)
        }

        arrow.setOnClickListener {
            // Content visibility is the only state. While a hide fade runs, the content is still
            // visible, so a tap at that moment repeats hideSection instead of reopening the
            // section.
            if (content.isVisible) {
                hideSection()
            } else {
                showSection()
            }
        }
    }

    fun onBind(model: SessionUiModel) {
        val session = model.session
        session.title.takeIf { it.isNotBlank() }?.let {
            title.visible()
            title.text = it
        } ?: kotlin.run { title.gone() }
        title.text = session.title

        // Counts the days of the raw session, not model.days, which feeds the list.
        val dayCount = session.days.size
        dayCountText.text = itemView.context.quantityString(
            R.plurals.common_d_days_text,
            dayCount,
            dayCount
        )

        list.adapter = dayAdapter
        dayAdapter.submitItems(model.days)

        // A deadline of 0 means none was set, so the warning row is hidden.
        if (session.registrationEndDate > 0) {
            setRegistrationWarnText(session.registrationEndDate, session.isLimitReached)
            registrationContainer.visible()
        } else {
            registrationContainer.gone()
        }

        // Submitting stays possible while the deadline is still ahead or absent. For example,
        // endDate 1000 passes at now 900 but not at now 1000. Any COMPLETED day hides the button
        // either way.
        if (session.registrationEndDate > System.currentTimeMillis() / 1000 ||
            session.registrationEndDate == 0) {
            if (model.days.any { it.status == DayModel.Status.COMPLETED }) {
                submitBtn.gone()
            } else {
                submitBtn.visible()
                with(submitBtn) {

                    // A user who is not yet participating gets a filled button whose label depends
                    // on whether sign-up needs confirmation; it is hidden again for a Rejected
                    // status or a full session. A participating user gets an outlined refuse
                    // button.
                    if (!model.isParticipate) {
                        setStyle(ElberexButtonView.Style.Filled)
                        text = if (model.withConfirmation) {
                            itemView.context.getString(R.string.events_sign_up_button_text)
                        } else {
                            itemView.context.getString(R.string.events_participate_button_text)
                        }
                        if (model.status is EventModel.Status.State.Rejected || session.isLimitReached)
                            gone()
                    } else {
                        setStyle(ElberexButtonView.Style.Outline)
                        text = itemView.context.getString(R.string.events_refuse_text)
                    }
                }
            }
        } else {
            submitBtn.gone()
        }

        // The listener is removed before cancel because a cancelled animation still reports its
        // end, which would run hideSection's content.gone() on the recycled row. Alpha is reset
        // because a cancelled hide leaves it partly faded.
        content.animate().setListener(null).cancel()
        arrow.animate().cancel()
        content.alpha = 1f
        // With a deadline set and an Available or RegistrationOver status, the section starts open
        // only while places remain and the deadline is ahead. In every other case it starts open.
        if (session.registrationEndDate != 0 && (model.status is EventModel.Status.State.Available || model.status is EventModel.Status.State.RegistrationOver)) {
            if (!session.isLimitReached &&
                session.registrationEndDate > System.currentTimeMillis() / 1000
            ) {
                content.visible()
            } else {
                content.gone()
            }
        } else {
            content.visible()
        }

        // 180 degrees marks the expanded state and 0 the collapsed one, matching the angles the
        // animations end at.
        if (content.isVisible) {
            arrow.rotation = 180f
        } else {
            arrow.rotation = 0f
        }
    }

    private fun setRegistrationWarnText(endDate: Int, isLimitReached: Boolean) {
        val currentTime = System.currentTimeMillis() / 1000
        // Open registration uses the warning colour, the icon and the formatted closing date and
        // time. A passed deadline or a reached limit switches to the error colour with no icon. A
        // deadline equal to now still counts as open here.
        val warnText = if (endDate >= currentTime && !isLimitReached) {
            val date = timeHandler.getRelativeDateWithDay(itemView.context, endDate.toLong())
            val time = timeHandler.getFormattedTime(endDate.toLong())
            registrationWarn.setTextColor(
                ContextCompat.getColor(
                    itemView.context,
                    R.color.warning
                )
            )
            registrationIcon.visible()
            itemView.context.getString(R.string.events_registration_closes_text, date, time)
        } else {
            registrationWarn.setTextColor(ContextCompat.getColor(itemView.context, R.color.wrong))
            registrationIcon.gone()
            itemView.context.getText(R.string.events_registration_closed_error_text)
        }
        registrationWarn.text = warnText
    }

    private fun hideSection() {
        arrow.animate()
            .rotation(0f)
            .setDuration(shortAnimationDuration)
            .setListener(null)
        // The content fades out and becomes gone only when the fade ends, so the layout does not
        // jump mid-animation.
        content.animate()
            .alpha(0f)
            .setDuration(shortAnimationDuration)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    content.gone()
                }
            })
    }

    private fun showSection() {
        arrow.animate()
            .rotation(180f)
            .setDuration(shortAnimationDuration)
            .setListener(null)
        // The content is made visible before fading in so the alpha change can be seen. The null
        // listener replaces the one hideSection set, so a pending hide cannot collapse the section
        // again.
        content.visible()
        content.animate()
            .alpha(1f)
            .setDuration(shortAnimationDuration)
            .setListener(null)
    }
}
