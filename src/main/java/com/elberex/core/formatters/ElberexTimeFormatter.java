/*
 * Formats durations given in seconds as training hints, countdown timer strings and rounded minute
 * counts. The timer methods first split the seconds into zero-padded hour, minute and second
 * strings through timeComponentsFrom. They then pick a two-part or three-part pattern depending on
 * whether there is an hour part. Plural and label texts come from the injected Resources.
 */
package com.elberex.core.formatters;

import android.content.res.Resources;

import com.elberex.core.R;

import java.util.concurrent.TimeUnit;

public class ElberexTimeFormatter implements TimeFormatter {

    private final Resources resources;

    public ElberexTimeFormatter(Resources resources) {
        this.resources = resources;
    }

    @Override
    public String formatTrainingUserTime(int userTime, int totalTime) {
        int seconds = userTime % 60;
        int minutes = userTime / 60;
        int totalMinutes = totalTime / 60;
        // When the total is under a minute, the user's time is shown as seconds; otherwise it is
        // shown as whole minutes rounded down, so user 125 with total 300 gives "2".
        if (totalMinutes == 0) {
            return String.valueOf(seconds);
        }
        return String.valueOf(minutes);
    }

    @Override
    public String formatTrainingTotalTime(int totalTime) {
        int minutes = totalTime / 60;
        int seconds = totalTime % 60;
        if (minutes == 0) {
            return resources.getQuantityString(R.plurals.common_android_cour_page_of_the_seconds_hint_text, seconds, seconds);
        }
        return resources.getQuantityString(R.plurals.common_android_cour_page_of_the_minutes_hint_text, minutes, minutes);
    }

    @Override
    public String formatTimerTest(long seconds) {
        Time time = timeComponentsFrom(seconds);
        // hasHours is true when there is no hour part, and then only minutes and seconds are
        // shown. For example, 125 gives "02:05", while 3725 gives "01:02:05".
        if (time.hasHours()) {
            return String.format("%1$s:%2$s", time.minutes, time.seconds);
        }
        return String.format("%1$s:%2$s:%3$s", time.hours, time.minutes, time.seconds);
    }

    @Override
    public String formatRemainingTimerTest(long seconds) {
        Time time = timeComponentsFrom(seconds);
        if (time.hasHours()) {
            return String.format("%1$s %2$s:%3$s", resources.getString(R.string.common_remaining_time_text), time.minutes, time.seconds);
        }
        return String.format("%1$s %2$s:%3$s:%4$s", resources.getString(R.string.common_remaining_time_text), time.hours, time.minutes, time.seconds);
    }

    @Override
    public String roundIntoMinutes(long seconds) {
        long secondsPart = seconds % 60;
        // Rounds half up. For example, 89 has remainder 29 and gives 1, while 90 has remainder 30
        // and gives (90 - 30 + 60) / 60 = 2.
        return secondsPart < 30 ? String.valueOf((seconds - secondsPart) / 60) : String.valueOf((seconds - secondsPart + 60) / 60);
    }

    public Time timeComponentsFrom(long seconds) {
        Long hours = TimeUnit.SECONDS.toHours(seconds);
        Long minutes = (TimeUnit.SECONDS.toMinutes(seconds) % 60);
        Long secondsLeft = (TimeUnit.SECONDS.toSeconds(seconds) % 60);

        // Hours are not wrapped and may run past two digits. Zero hours give an empty string
        // rather than "00", which is what hasHours tests for.
        String hh = (hours >= 10 ? String.valueOf(hours) : (hours > 0 ? "0" + hours : ""));
        String mm = (minutes >= 10 ? String.valueOf(minutes) : "0" + minutes);
        String ss = (secondsLeft >= 10 ? String.valueOf(secondsLeft) : "0" + secondsLeft);

        return new Time(hh, mm, ss);
    }

    private class Time {

        private final String hours;
        private final String minutes;
        private final String seconds;

        public Time(String hours, String minutes, String seconds) {
            this.hours = hours;
            this.minutes = minutes;
            this.seconds = seconds;
        }

        public boolean hasHours() {
            return hours.equals("00") || hours.isEmpty();
        }
    }
}
