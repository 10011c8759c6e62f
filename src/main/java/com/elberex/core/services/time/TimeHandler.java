package com.elberex.core.services.time;

import android.content.Context;

/**
 * Formats the server's times for the screens. A time may be given in seconds or in milliseconds.
 */
public interface TimeHandler {
    /** Now, in milliseconds. */
    long getTime();

    String getTime(Context context, long time);

    String getFormattedDate(long time);

    String getFormattedTime(long time);

    String getDateWithYY(long time);

    String getRelativeDateWithoutDay(long time);

    String getRelativeDateWithoutDay(Context context, long time);
}
