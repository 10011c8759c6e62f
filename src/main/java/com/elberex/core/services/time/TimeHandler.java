package com.elberex.core.services.time;

import android.content.Context;

/**
 * Formats the server's times for the screens. A time may be given in seconds or in milliseconds.
 */
public interface TimeHandler {
    /** Now, in seconds, as the server's times are. */
    long getTime();

    String getTime(Context context, Number time);

    String getFormattedDate(Number time);

    String getFormattedTime(Number time);

    String getDateWithYY(Number time);

    String getRelativeDateWithoutDay(Number time);

    String getRelativeDateWithoutDay(Context context, Number time);
}
