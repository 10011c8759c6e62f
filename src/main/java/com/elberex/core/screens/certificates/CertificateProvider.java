/*
 * Gives DAO access to Certificate records keyed by EntityKey, built on the provider chosen by the
 * @CertificateDao qualifier.
 */
package com.elberex.core.screens.certificates;

import com.elberex.core.data.Certificate;
import com.elberex.core.data.beans.EntityKey;
import com.elberex.objectstore.DaoExtender;
import com.elberex.objectstore.DaoProvider;

import java.sql.SQLException;

import javax.inject.Inject;

public class CertificateProvider extends DaoExtender<EntityKey, Certificate> {

    @Inject
    public CertificateProvider(@CertificateDao DaoProvider provider) throws SQLException {
        super(provider, Certificate.class);
        // ORMLite's object cache is turned off, so each query builds fresh Certificate objects
        // from the database.
        dao.setObjectCache(false);
    }

}
