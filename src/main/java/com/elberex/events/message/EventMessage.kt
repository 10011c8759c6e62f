/*
 * Turns an events failure into a user-facing message, with one events-specific case for conference
 * failures.
 */
package com.elberex.events.message

import com.elberex.common_utils.notification.Message
import com.elberex.conference_api.VideoConference
import com.elberex.core.experemental.screens.notification.CommonMessage
import com.elberex.events.R

class EventMessage {

    companion object {
        /**
         * Conference failures, including any subclass, map to the resource message; all other
         * throwables use the shared common error message.
         */
        fun error(t: Throwable): Message = when (t) {
            is VideoConference.ConferenceThrowable -> {
                Message.Resource(R.string.events_unable_to_start_or_join_zoom_not_enough_data_from_server_error)
            }
            else -> {
                CommonMessage.error(t)
            }
        }
    }
}
