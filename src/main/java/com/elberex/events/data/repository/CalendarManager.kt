/*
 * Adds an event to the device calendar through the Android calendar content provider and attaches
 * a reminder to it. It first picks a visible primary calendar, or failing that any visible
 * calendar, taking the lowest `_ID`. It then fills `ContentValues` with times, title, location and
 * a description built from markdown-formatted pieces, and inserts the event. A reminder row linked
 * to the new event's id follows. The caller gets that id as a string, or null when no calendar row
 * is found.
 */
package com.elberex.events.data.repository

import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.provider.CalendarContract
import com.elberex.core.app.BaseApp
import com.elberex.core.quantityString
import com.elberex.core.removeMarkDownLinks
import com.elberex.core.utils.markdown.MarkdownFormatter
import com.elberex.events.R
import com.elberex.events.deeplinks.EventCategory
import com.elberex.events.deeplinks.EventsFormatter
import com.elberex.events.deeplinks.EventsFormatterArguments
import java.io.IOException
import java.util.TimeZone

class CalendarManager(
    private val context: Context,
    private val markdownFormatter: MarkdownFormatter
) {

    /**
     * Controls the location: ZOOM always gets the web link, ONLINE gets the address without
     * markdown links, OFFLINE gets the markdown-formatted address, and NONE gets no location
     * unless `confirmVisit` is set.
     */
    enum class Type {
        NONE, ZOOM, ONLINE, OFFLINE
    }

    /**
     * `startDate` and `endDate` are in seconds and are scaled to milliseconds for the provider.
     * Returns the last path segment of the inserted event URI.
     */
    @Throws(IOException::class)
    fun addEventToCalendar(
        moduleId: Int,
        id: Int,
        type: Type,
        typeName: String,
        title: String,
        description: String,
        startDate: Int,
        endDate: Int,
        confirmVisit: Boolean,
        address: String,
        trainerName: String,
        schedule: String
    ): String? {
        val projection: Array<String> = arrayOf(CalendarContract.Calendars._ID)
        val cr: ContentResolver = BaseApp.getApplication().contentResolver
        val timeZone: TimeZone = TimeZone.getDefault()

        /** Use the cursor to step through the returned records */
        var cursor: Cursor? = cr.query(
            CalendarContract.Calendars.CONTENT_URI,
            projection,
            CalendarContract.Calendars.VISIBLE.toString() + " = 1 AND " + CalendarContract.Calendars.IS_PRIMARY + "=1",
            null,
            CalendarContract.Calendars._ID + " ASC"
        )
        // An empty primary-calendar result triggers a second query using only the visibility
        // filter. A null cursor skips both queries' rows and ends in the else branch, returning
        // null.
        if (cursor != null && cursor.count <= 0) {
            cursor.close()
            cursor = cr.query(
                CalendarContract.Calendars.CONTENT_URI,
                projection,
                CalendarContract.Calendars.VISIBLE.toString() + " = 1",
                null,
                CalendarContract.Calendars._ID + " ASC"
            )
        }
        if (cursor != null && cursor.moveToFirst()) {
            // Only the first row is read, which is the lowest calendar id because of the ascending
            // sort.
            val calId: Long? = cursor.getLong(0)

            /** Insert the event into the calendar provider */
            val values: ContentValues = ContentValues()

            // The `1000L` literal makes the product a Long and avoids Int overflow: a start of
            // 1_700_000_000 seconds becomes 1_700_000_000_000 ms.
            values.put(CalendarContract.Events.DTSTART, startDate * 1000L)
            values.put(CalendarContract.Events.DTEND, endDate * 1000L)
            values.put(CalendarContract.Events.TITLE, title)

            val link = getLink(moduleId, id)

            // Use the link as `location` in the following cases, otherwise use the address:
            // - type == ZOOM
            // - type != ZOOM && confirmVisit == true
            if (type == Type.ZOOM || confirmVisit) {
                values.put(CalendarContract.Events.EVENT_LOCATION, link)
            } else {
                when (type) {
                    Type.ONLINE -> values.put(CalendarContract.Events.EVENT_LOCATION, address.removeMarkDownLinks())
                    Type.OFFLINE -> values.put(CalendarContract.Events.EVENT_LOCATION, markdownFormatter.format(address).toString())
                    else -> {
                    }
                }
            }
            // This text ends with a newline and is appended again after truncation, so the link
            // stays in the description.
            val linkText = context.getString(R.string.events_more_about_event_text) + " " + link + "\n"
            val speakersText = if (trainerName.isNotEmpty()) {
                // Speakers are counted by commas, so "A, B" has one comma and gives a count of 2
                // for choosing the plural form.
                val count = trainerName.count { it == ',' } + 1
                quantityString(context, R.plurals.events_speakers_text, count, count) + " " +
                        markdownFormatter.format(trainerName)
                            .toString()
                            .replace("\n\n", "\n") + "\n\n"
            } else {
                ""
            }

            // Double newlines from the markdown output are collapsed, and two trailing newlines
            // separate the description from the schedule.
            val desc = markdownFormatter.format(description).toString()
                .replace("\n\n", "\n") + "\n\n"

            // Leading and trailing newlines are trimmed because the schedule ends the description.
            val sdesc = markdownFormatter.format(schedule).toString()
                .replace("\n\n", "\n")
                .trim('\n')

            val fullDesc = typeName + "\n" + linkText + "\n" + speakersText + desc + sdesc

            // A 7000-character text keeps its first 6000 characters, then "... \n" and `linkText`,
            // so the stored result can exceed the cap by that suffix.
            val description = if (fullDesc.length > CALENDAR_DESCRIPTION_MAX_LENGTH) {
                fullDesc.substring(0, CALENDAR_DESCRIPTION_MAX_LENGTH) + "... \n" + linkText
            } else {
                fullDesc
            }

            values.put(CalendarContract.Events.DESCRIPTION, description)

            values.put(CalendarContract.Events.CALENDAR_ID, calId)
            values.put(CalendarContract.Events.EVENT_TIMEZONE, timeZone.id)
            val uri: Uri? = cr.insert(CalendarContract.Events.CONTENT_URI, values)

            // The cursor is closed only after the insert, since `calId` has already been read from
            // it.
            cursor.close()

            // get the event ID that is the last element in the Uri
            val eventID: String? = if (uri != null) uri.lastPathSegment else null

            // The reminder is tied to the event through the id parsed from the insert URI.
            val reminderValues: ContentValues = ContentValues()
            reminderValues.put(CalendarContract.Reminders.EVENT_ID, eventID)
            reminderValues.put(CalendarContract.Reminders.MINUTES, 1440) // 24 hour
            cr.insert(CalendarContract.Reminders.CONTENT_URI, reminderValues)
            return eventID
        } else {
            cursor?.close()
            return null
        }
    }

    /**
     * Builds the event's web URL under the Assigned category; it is used both as the location and
     * in the description.
     */
    private fun getLink(moduleId: Int, id: Int): String {
        return EventsFormatter().formatWebUrl(
            EventsFormatterArguments(
                moduleId = moduleId,
                category = EventCategory.Assigned,
                eventId = id
            )
        )
    }

    companion object {
        /**
         * Character limit on the assembled description before it is truncated.
         */
        const val CALENDAR_DESCRIPTION_MAX_LENGTH: Int = 6000
    }
}
