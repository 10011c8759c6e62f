/*
 * Binds one day of an event into a row with a date label, a status badge, an add-to-calendar
 * button and a location line. The location line's text, icon, colour and click handling depend on
 * the day type and on whether the address may be shown. onBind first makes the views visible
 * again, then walks the status and type branches, which may hide them. Clicks on the calendar
 * button and on the location line both go to the one callback given at construction, tagged with
 * an Action so the caller can tell them apart.
 */
package com.elberex.events.screens.details.adapters.holders

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.elberex.commonresources.data.StatusMaterial
import com.elberex.commonresources.views.StatusTextView
import com.elberex.core.gone
import com.elberex.core.toMarkDownWithLinks
import com.elberex.core.visible
import com.elberex.core.app.BaseApp
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.core.view.ElberexButtonView
import com.elberex.events.R
import com.elberex.events.data.models.DayUiModel
import com.elberex.events.data.repository.DayModel
import java.util.Locale

class ItemDayViewHolder(
    view: View,
    private val onClickListener: (ItemDayViewHolder, Action) -> Unit
) :
    RecyclerView.ViewHolder(view) {

    private val dateView = itemView.findViewById<TextView>(R.id.date)
    private val status = itemView.findViewById<StatusTextView>(R.id.status)
    private val weekDayText = itemView.findViewById<StatusTextView>(R.id.week_day_text)
    private val location = itemView.findViewById<StatusTextView>(R.id.location)
    private val addToCalendar = itemView.findViewById<ElberexButtonView>(R.id.add_to_calendar)
    private val locationLayout = itemView.findViewById<View>(R.id.location_layout)
    /**
     * Captured at construction, before any bind changes the colour, so OFFLINE rows can restore
     * the layout's own colours after a ZOOM or ONLINE item turned them into the link colour.
     */
    private val defaultLocationTextColors = location.textColors

    /**
     * Looked up once per holder from the application's assembly and used for every date and time
     * string in setDate.
     */
    private val timeHandler: ElberexTimeHandler =
        BaseApp.getApplication().assembly.getInstance(ElberexTimeHandler::class.java)

    /**
     * One listener instance, reused across binds and attached or detached in onBind depending on
     * showAddress.
     */
    private val locationClickListener = View.OnClickListener {
        onClickListener.invoke(this, Action.LOCATION)
    }

    /**
     * Wired once rather than per bind; whether the button can be reached is controlled only by its
     * visibility in onBind.
     */
    init {
        addToCalendar.setOnClickListener {
            onClickListener.invoke(this, Action.CALENDAR)
        }
    }

    fun onBind(viewModel: DayUiModel) {

        val data = viewModel.day
        // The position is zero-based, so the first row becomes day 1; this number is only shown
        // when the day has no end date.
        setDate(data.startDate, data.endDate, absoluteAdapterPosition.inc())

        // Shown again on every bind because the fallback status branch hides it and the holder is
        // recycled.
        status.visible()
        // A start of 0 hides the button; COMPLETED and IN_PROGRESS hide it again below, so it
        // shows only for a non-zero start with any other status.
        if (data.startDate == 0) {
            addToCalendar.gone()
        } else {
            addToCalendar.visible()
        }

        // Reset to visible because the ONLINE, OFFLINE and fallback type branches can hide it for
        // the previous item.
        locationLayout.visible()

        status.text = when (viewModel.status) {
            DayModel.Status.COMPLETED -> {
                addToCalendar.gone()
                status.setStatus(StatusMaterial.SUCCESS)
                itemView.context.getString(R.string.events_status_complete_text)
            }

            DayModel.Status.IN_PROGRESS -> {
                addToCalendar.gone()
                status.setStatus(StatusMaterial.IN_PROGRESS)
                itemView.context.getString(R.string.events_status_already_running_text)
            }

            else -> {
                // Any other status hides the badge and leaves its text empty.
                status.gone()
                status.setStatus(StatusMaterial.NONE)
                ""
            }
        }

        // Cleared explicitly when the address is hidden so a recycled row does not keep the
        // previous item's click handler.
        if (viewModel.showAddress) {
            location.setOnClickListener(locationClickListener)
        } else {
            location.setOnClickListener(null)
        }

        when (data.type) {
            DayModel.Type.ZOOM -> {
                location.setStatus(StatusMaterial.IN_PROGRESS)

                // With the address allowed, the line reads as a link-coloured start-meeting label;
                // otherwise it shows the unavailable-until-confirmation message.
                location.text = when {
                    viewModel.showAddress -> {
                        location.setTextColor(
                            ContextCompat.getColor(
                                itemView.context,
                                R.color.link
                            )
                        )
                        itemView.context.getString(R.string.events_start_zoom_meeting_button)
                    }
                    else -> {
                        itemView.context
                            .getString(R.string.events_url_is_unavailable_until_request_confirmation_error)
                    }
                }
                location.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_zoom_colored,
                    0,
                    0,
                    0
                )
            }

            DayModel.Type.ONLINE -> {
                // An empty link hides the whole location row, but the status colour below is still
                // applied.
                if (data.link.isNotEmpty()) {
                    if (viewModel.showAddress) {
                        location.toMarkDownWithLinks(data.link)
                        location.setTextColor(
                            ContextCompat.getColor(
                                itemView.context,
                                R.color.link
                            )
                        )
                    } else {
                        location.text = itemView.context
                            .getString(R.string.events_url_is_unavailable_until_request_confirmation_error)
                    }
                    location.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.ic_link,
                        0,
                        0,
                        0
                    )
                } else {
                    locationLayout.gone()
                }
                location.setStatus(StatusMaterial.SUCCESS)
            }

            DayModel.Type.OFFLINE -> {
                // OFFLINE is the only branch that restores the default colour.
                location.setTextColor(defaultLocationTextColors)

                // An empty address hides the location row, just as an empty link does for ONLINE.
                if (data.address.isNotEmpty()) {
                    if (viewModel.showAddress) {
                        location.toMarkDownWithLinks(data.address)
                    } else {
                        location.text = itemView.context
                            .getString(R.string.events_address_is_unavailable_until_request_confirmation_error)
                    }

                    location.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.ic_small_events_location,
                        0,
                        0,
                        0
                    )
                } else {
                    locationLayout.gone()
                }
                location.setStatus(StatusMaterial.NONE)
            }

            else -> {
                // Any other day type hides the location row without touching the listener set
                // above.
                locationLayout.gone()
            }
        }
    }

    /**
     * Passed to the callback together with the holder, so the caller can tell which control was
     * tapped.
     */
    enum class Action {
        CALENDAR,
        LOCATION
    }

    /**
     * Picks one of three labels: no end date gives "N day"; different calendar days give both
     * dates with short weekdays and times; the same day gives date plus time range, with the
     * weekday in its own view.
     */
    private fun setDate(startDate: Int, endDate: Int, dayNuber: Int) {
        val date = if (endDate > 0) {
            // The day comparison gets the values multiplied by 1000, while the formatting calls
            // below get the raw values.
            if (!timeHandler.isSameDay(startDate * 1_000L, endDate * 1_000L)) {
                weekDayText.gone()

                val startDateFormatted =
                    "${timeHandler.getDateShortMonth(startDate.toLong())} (${
                        timeHandler.getShortWeekDay(
                            startDate.toLong()
                        )
                    })"
                val startTimeFormatted = timeHandler.getFormattedTime(startDate.toLong())
                val endDateFormatted =
                    "${timeHandler.getDateShortMonth(endDate.toLong())} (${
                        timeHandler.getShortWeekDay(
                            endDate.toLong()
                        )
                    })"
                val endTimeFormatted = timeHandler.getFormattedTime(endDate.toLong())
                val rawDateString =
                    "$startDateFormatted $startTimeFormatted - $endDateFormatted $endTimeFormatted"
                // The start and end times are shown in a muted colour
                SpannableString(rawDateString).apply {
                    // Mutes from the end of the start date up to the start of the end date, i.e. "
                    // T1 - ". Example: dates of length 12 and times of length 5 give a
                    // 39-character string, so the span covers 12 to 39-5-12-1=21.
                    setSpan(
                        ForegroundColorSpan(
                            ContextCompat.getColor(
                                itemView.context,
                                R.color.neutral400
                            )
                        ),
                        startDateFormatted.length,
                        rawDateString.length - endTimeFormatted.length - endDateFormatted.length - 1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    // Second span covers only the end time, e.g. 34 to 39 in the same example.
                    setSpan(
                        ForegroundColorSpan(
                            ContextCompat.getColor(
                                itemView.context,
                                R.color.neutral400
                            )
                        ),
                        rawDateString.length - endTimeFormatted.length,
                        rawDateString.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            } else {
                weekDayText.visible()
                // The weekday is taken from the end date, which lies on the same day as the start
                // in this branch, and is lower-cased in the default locale.
                weekDayText.text = timeHandler.getWeekDay(endDate.toLong()).lowercase(Locale.getDefault())

                val dateFormatted = timeHandler.getDayMonth(startDate.toLong())
                val timeRangeFormatted =
                    "${timeHandler.getFormattedTime(startDate.toLong())} - ${
                        timeHandler.getFormattedTime(
                            endDate.toLong()
                        )
                    }"

                val string = "$dateFormatted $timeRangeFormatted"

                SpannableString(string).apply {
                    // Mutes everything after the date, that is, the space and the whole time
                    // range.
                    setSpan(
                        ForegroundColorSpan(
                            ContextCompat.getColor(
                                itemView.context,
                                R.color.neutral400
                            )
                        ),
                        dateFormatted.length,
                        string.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }
        } else {
            weekDayText.gone()
            "$dayNuber ${itemView.context.getString(R.string.common_day_text_lowcase)}"
        }

        // Either a SpannableString or a plain String, depending on the branch above.
        dateView.text = date
    }
}
