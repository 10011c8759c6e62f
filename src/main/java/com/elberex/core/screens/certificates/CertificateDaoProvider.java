/*
 * Supplies the database provider that stores Certificate records in a database named
 * "certificates", built from the application context.
 */
package com.elberex.core.screens.certificates;

import android.content.Context;

import com.elberex.core.data.Certificate;
import com.elberex.core.data.db.BaseDaoProvider;
import com.elberex.screens.android.di.AppContext;

import javax.inject.Inject;

public class CertificateDaoProvider extends BaseDaoProvider {
    @Inject
    public CertificateDaoProvider(@AppContext Context context) {
        super(context, "certificates", null, 7);
    }

    @Override
    protected Class<?>[] getTables() {
        // Certificate is the only table class.
        return new Class<?>[]{Certificate.class};
    }
}
