/*
 * Sets up the shared DAO provider base with fixed constructor arguments and, through getTables,
 * names the two bean classes whose tables it covers: DiscoverBean and DiscoverCategoryBean.
 */
package com.elberex.discover;

import android.content.Context;

import com.elberex.core.data.db.BaseDaoProvider;
import com.elberex.discover.data.beans.DiscoverBean;
import com.elberex.discover.data.beans.DiscoverCategoryBean;

public class DiscoverDaoProvider extends BaseDaoProvider {
    public DiscoverDaoProvider(Context context) {
        super(context, "discovers", null, 44);
    }

    @Override
    protected Class<?>[] getTables() {
        return new Class<?>[]{
                DiscoverBean.class,
                DiscoverCategoryBean.class
        };
    }
}
