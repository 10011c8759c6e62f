/*
 * Passes "rating", null and 7 to BaseDaoProvider and registers no table classes.
 */
package com.elberex.rating;

import android.content.Context;

import com.elberex.core.data.db.BaseDaoProvider;

import javax.inject.Inject;

public class RatingDaoProvider extends BaseDaoProvider {

    @Inject
    public RatingDaoProvider(Context context) {
        super(context, "rating", null, 7);
    }

    @Override
    protected Class<?>[] getTables() {
        return new Class[0];
    }
}
