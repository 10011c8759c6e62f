package com.elberex.core.formatters;

/**
 * Formats durations for the learning screens: training times, test timers and minutes.
 */
public interface TimeFormatter {
    String formatTrainingUserTime(int userTime, int totalTime);

    String formatTrainingTotalTime(int totalTime);

    String formatTimerTest(long seconds);

    String formatRemainingTimerTest(long seconds);

    String roundIntoMinutes(long seconds);
}
