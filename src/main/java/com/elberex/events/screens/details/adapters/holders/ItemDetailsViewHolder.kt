/*
 * Binds one event-details row: the header fields (title, status, points, speaker, badges) are
 * filled at once in onBind, while the nested session list is fed by collecting the event's paged
 * session flow in a coroutine on the given scope. Each bind cancels the previous collection job
 * before launching a new one, so a recycled holder stops collecting an earlier item's sessions. A
 * change listener on the session adapter toggles the empty frame by item count. The owner must
 * call onScrolled to load further pages.
 */
package com.elberex.events.screens.details.adapters.holders

import android.graphics.Rect
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elberex.commonresources.data.StatusMaterial
import com.elberex.commonresources.views.BadgeRowView
import com.elberex.commonresources.views.EmptyFrameView
import com.elberex.commonresources.views.StatusTextView
import com.elberex.core.addOnChangeListener
import com.elberex.core.gone
import com.elberex.core.quantityString
import com.elberex.core.toMarkDownWithLinks
import com.elberex.core.visible
import com.elberex.events.R
import com.elberex.events.data.EventBadges
import com.elberex.events.data.repository.DayModel
import com.elberex.events.data.repository.EventModel
import com.elberex.events.screens.details.adapters.EventDetailsAdapter
import com.elberex.events.screens.details.adapters.SessionAdapter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch

class ItemDetailsViewHolder(
  private val coroutineScope: CoroutineScope,
  addToCalendarListener: (sessionId: Int, eventId: Int) -> Unit,
  onLocationClickListener: (DayModel.Type, value: Int) -> Unit,
  onJoinListener: (eventId: Int) -> Unit,
  onLeaveListener: () -> Unit,
  view: View
) : RecyclerView.ViewHolder(view) {

  /**
   * Collection job of the latest bind, kept so the next onBind can cancel it first.
   */
  private var job: Job? = null
  private val title = view.findViewById<TextView>(R.id.title)
  private val tags = view.findViewById<BadgeRowView>(R.id.badges)
  private val eventStatusContainer = view.findViewById<View>(R.id.event_status_container)
  private val eventStatus = view.findViewById<StatusTextView>(R.id.event_status)
  private val pointsContainer = view.findViewById<View>(R.id.points_container)
  private val points = view.findViewById<StatusTextView>(R.id.points)
  private val speakersContainer = view.findViewById<View>(R.id.speakers_container)
  private val speakers = view.findViewById<TextView>(R.id.speakers)
  private val selectTimeAnnotationContainer =
    view.findViewById<View>(R.id.select_time_annotation_container)
  private val emptyView = view.findViewById<EmptyFrameView>(R.id.empty_view)
  private val list = view.findViewById<RecyclerView>(R.id.list)
  private val sessionAdapter = SessionAdapter(
    addToCalendarListener,
    onLocationClickListener,
    onJoinListener,
    onLeaveListener
  )
  var isPageReset: Boolean = false

  init {
    // The listener receives the adapter's item count: zero shows the empty frame, which hosts the
    // loading and list states, and any other count hides it.
    sessionAdapter.addOnChangeListener { size ->
      if (size == 0) {
        emptyView.visible()
      } else {
        emptyView.gone()
      }
    }
  }

  fun onBind(item: EventDetailsAdapter.Item.Details) {
    // Resets the frame to the session loading layout before data arrives, so a recycled holder
    // does not keep the previous item's state.
    emptyView.setStateView(
      EmptyFrameView.State.Loading,
      R.layout.frame_session_loading
    )
    val event = item.event.event
    title.setText(event.name)
    setStatusText(event)
    // Points appear only with a rating and a state other than Missed. Participated shows earned
    // points as SUCCESS; any other state shows the maximum as ASSIGNED. For example, a Confirmed
    // user with 3 of 5 points sees 5.
    if (event.rating != null) {
      if (event.status.userState !is EventModel.Status.State.Missed) {
        if (event.status.userState is EventModel.Status.State.Participated) {
          points.text = itemView.context.quantityString(
            R.plurals.common_point_number_text,
            event.rating.points,
            event.rating.points
          )
          points.setStatus(StatusMaterial.SUCCESS)
        } else {
          points.text = itemView.context.quantityString(
            R.plurals.common_point_number_text,
            event.rating.maxPoints,
            event.rating.maxPoints
          )
          points.setStatus(StatusMaterial.ASSIGNED)
        }
        pointsContainer.visible()
      } else {
        pointsContainer.gone()
      }
    } else {
      pointsContainer.gone()
    }
    if (event.speaker != null) {
      speakersContainer.visible()
      // The speaker name is rendered as markdown with links.
      speakers.toMarkDownWithLinks(event.speaker.name)
    } else {
      speakersContainer.gone()
    }
    // This local list shadows the RecyclerView field, hence the explicit this.list below.
    val list = mapTags(event)
    if (list.isNotEmpty()) {
      tags.visible()
      tags.setBadges(list)
    } else {
      tags.gone()
    }
    this.list.adapter = sessionAdapter
    job?.cancel()
    job = coroutineScope.launch {
      // Clears the adapter before new pages arrive, so rows from a previously bound event are not
      // shown.
      sessionAdapter.submitData(null) { }
      item.event.sessions.onStart {
        // Switches to Loading when collection starts, before the first page is emitted.
        emptyView.setState(EmptyFrameView.State.Loading)
      }
        .collect {
          // The annotation shows only when a page holds more than one session: 2 sessions show it,
          // 1 hides it.
          if (it.page.items.size > 1) {
            selectTimeAnnotationContainer.visible()
          } else {
            selectTimeAnnotationContainer.gone()
          }
          sessionAdapter.submitData(it) {
            // Moves to the List state only after the adapter has taken the submitted data.
            emptyView.setState(EmptyFrameView.State.List)
          }
        }
    }
  }

  /**
   * The compulsory badge comes first when the event is required, followed by the type badge, so
   * the result has one or two entries.
   */
  private fun mapTags(event: EventModel): List<BadgeRowView.Badge> {
    val result = mutableListOf<BadgeRowView.Badge>()
    if (event.isRequired) {
      result += EventBadges.CompulsoryFocused()
    }
    result += EventBadges.EventType(event.type.name)
    return result
  }

  private fun setStatusText(event: EventModel) {
    // Available maps to null, which hides the status container. Every other state pairs a material
    // with a text, and several states share FAILURE or NONE.
    val status = when (event.status.userState) {
      is EventModel.Status.State.Available -> null
      is EventModel.Status.State.Confirmed -> {
        Status(
          StatusMaterial.IN_PROGRESS,
          itemView.context.getString(R.string.events_status_i_am_going_text)
        )
      }
      is EventModel.Status.State.Missed -> {
        Status(
          StatusMaterial.FAILURE,
          itemView.context.getString(R.string.events_status_missed_text)
        )
      }
      is EventModel.Status.State.Participated -> {
        Status(
          StatusMaterial.SUCCESS,
          itemView.context.getString(R.string.events_status_complete_text)
        )
      }
      is EventModel.Status.State.Passed -> {
        Status(
          StatusMaterial.PASSED,
          itemView.context.getString(R.string.events_status_event_is_over_text)
        )
      }
      is EventModel.Status.State.RegistrationOver -> {
        Status(
          StatusMaterial.FAILURE,
          itemView.context.getString(R.string.events_registration_closed_error_text)
        )
      }
      is EventModel.Status.State.Rejected -> {
        Status(
          StatusMaterial.FAILURE,
          itemView.context.getString(R.string.events_status_declined_text)
        )
      }
      is EventModel.Status.State.Requested -> {
        Status(
          StatusMaterial.NONE,
          itemView.context.getString(R.string.events_status_under_consideration_text)
        )
      }
      is EventModel.Status.State.WaitConfirm -> {
        Status(
          StatusMaterial.NONE,
          itemView.context.getString(R.string.events_status_waiting_for_attendance_confirmation_text)
        )
      }
    }
    if (status != null) {
      eventStatusContainer.visible()
      eventStatus.text = status.text
      eventStatus.setStatus(status.status)
    } else {
      eventStatusContainer.gone()
    }
  }

  /**
   * Reused by every onScrolled call instead of allocating a Rect per scroll event.
   */
  private val rect = Rect()

  // Requests the next page once the last session row is shown on screen
  fun onScrolled() {
    val layoutManager = list.layoutManager
    if (layoutManager != null) {
      // getChildAt returns null when no child view is attached at index itemCount - 1, and then
      // nothing is loaded.
      val lastVisibleItem = layoutManager.getChildAt(sessionAdapter.itemCount - 1)
      if (lastVisibleItem != null) {
        // True when any part of the row is visible on screen; the visible bounds are written into
        // rect.
        val isVisible = lastVisibleItem.getGlobalVisibleRect(rect)
        if (isVisible) {
          sessionAdapter.loadNextPage()
        }
      }
    }
  }

  /**
   * Material and text produced by setStatusText for the status label.
   */
  private class Status(val status: StatusMaterial, val text: String)
}
