/*
 * Holds reminder event type codes and maps event codes to string names, returning "Unknown" for
 * others.
 */
package com.elberex.reminder.constants

object ReminderTypes {
    const val TYPE_FULL_SYNC = 2201
    const val TYPE_CHECK_NOTIFICATION_CONFIG = 2200
    const val TYPE_NOT_USING_APP = 2210

    /**
     * Only 2231, 2241 and 2242 have names; any other code, including the constants above, yields
     * "Unknown".
     */
    fun getTypeNameFrom(eventType: Int): String =
        when (eventType) {
            2231 -> "can_improve_material_statistics"
            2241 -> "can_improve_test_statistics"
            2242 -> "can_improve_learning_program_statistics"
            else -> NAME_UNKNOWN
        }

    private const val NAME_UNKNOWN = "Unknown"
}
