/*
 * Opens the database named "configuration" at DatabaseVersions.Configuration, with
 * ConfigurationBean and ConfigurationModule as its tables. ModulesProvider reads the stored module
 * list through this provider, which it gets from the app's assembly.
 */
package com.elberex.core.services.configuration;

import android.content.Context;

import com.elberex.core.DatabaseVersions;
import com.elberex.core.data.db.BaseDaoProvider;
import com.elberex.core.services.configuration.data.ConfigurationBean;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The database of the company configuration and its module list.
 */
@Singleton
public class ConfigurationDaoProvider extends BaseDaoProvider {

    @Inject
    public ConfigurationDaoProvider(Context context) {
        super(context, "configuration", null, DatabaseVersions.Configuration);
    }

    @Override
    protected Class<?>[] getTables() {
        return new Class<?>[]{ConfigurationBean.class, ConfigurationModule.class};
    }
}
