/*
 * Hands out the drawable ids of the clock and rating-points icons.
 */
package com.elberex.core.providers;

import com.elberex.core.R;

/**
 * Small icons shown beside texts.
 */
public class AdditionalIconProvider {
    public int getClockIcon() {
        return R.drawable.ic_clock;
    }

    public int getRatingIcon() {
        return R.drawable.ic_rating_points;
    }
}
