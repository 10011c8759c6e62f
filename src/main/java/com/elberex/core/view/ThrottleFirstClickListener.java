package com.elberex.core.view;

import android.os.SystemClock;
import android.view.View;

/**
 * Passes on the first click and drops the clicks that follow within half a second, so a double
 * tap opens a screen once.
 */
public class ThrottleFirstClickListener implements View.OnClickListener {

    private static final long INTERVAL_MS = 500;

    private final View.OnClickListener listener;
    private long lastClick = 0;

    public ThrottleFirstClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (lastClick == 0 || now - lastClick >= INTERVAL_MS) {
            lastClick = now;
            listener.onClick(v);
        }
    }
}
