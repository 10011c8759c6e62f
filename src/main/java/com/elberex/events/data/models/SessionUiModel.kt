package com.elberex.events.data.models

import com.elberex.events.data.repository.EventModel
import com.elberex.events.data.repository.SessionModel

/**
 * A session row of the details screen: the session, the user's state in the event, whether the
 * event asks for a confirmed visit, and its days.
 */
data class SessionUiModel(
    val session: SessionModel,
    val status: EventModel.Status.State,
    val withConfirmation: Boolean,
    val days: List<DayUiModel>
) {
    /**
     * The user has signed up for the event (or already took part), so the row offers to leave.
     */
    val isParticipate: Boolean
        get() = status is EventModel.Status.State.Requested
                || status is EventModel.Status.State.WaitConfirm
                || status is EventModel.Status.State.Confirmed
                || status is EventModel.Status.State.Participated
                || status is EventModel.Status.State.Missed
}
