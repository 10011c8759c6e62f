/*
 * Screen arguments that carry the id of the rating whose conditions are shown.
 */
package com.elberex.rating.screens.conditions;

import com.elberex.screens.ScreenArguments;

public class ConditionsArguments implements ScreenArguments {
    private final int id;

    public ConditionsArguments(int ratingId) {
        this.id = ratingId;
    }

    public int getRatingId() {
        return id;
    }

}
