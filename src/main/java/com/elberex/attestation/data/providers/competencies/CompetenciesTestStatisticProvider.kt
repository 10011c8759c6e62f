/*
 * Keeps per-test CompetenciesTestStatistic rows keyed by an Int id through the DaoExtender base
 * class, and looks up the rows whose "changed" column is true. getOrCreate returns the row for an
 * id and adds a new one if none exists. hasStatistic reduces the changed rows to a yes-or-no count
 * check that prints a SQLException and answers false. getChangedElements returns those same rows
 * but lets a SQLException reach the caller.
 */
package com.elberex.attestation.data.providers.competencies

import com.elberex.attestation.data.db.competencies.CompetenciesTestStatistic
import com.elberex.attestation.data.providers.AttestationDao
import com.elberex.objectstore.DaoExtender
import com.elberex.objectstore.DaoProvider
import java.sql.SQLException
import javax.inject.Inject

/**
 * Provider for [CompetenciesTestStatistic]
 **/
class CompetenciesTestStatisticProvider @Inject constructor(
    @AttestationDao daoProvider: DaoProvider
) : DaoExtender<Int, CompetenciesTestStatistic>(
        daoProvider, CompetenciesTestStatistic::class.java
    ) {

    //----------------------------------------------------------------------------------------------
    // Constructor
    //----------------------------------------------------------------------------------------------
    init {
        dao.setObjectCache(false)
    }
    //----------------------------------------------------------------------------------------------

    //----------------------------------------------------------------------------------------------
    // Public methods
    //----------------------------------------------------------------------------------------------
    fun getOrCreate(id: Int): CompetenciesTestStatistic {
        // When getObject finds nothing for id, a new statistic carrying that id is passed to
        // addObject before it is returned, so the caller never gets null.
        var statistic = getObject(id)
        if (statistic == null) {
            statistic = CompetenciesTestStatistic()
            statistic.id = id
            addObject(statistic)
        }
        return statistic
    }

    fun hasStatistic(): Boolean {
        var result = false
        try {
            // true as soon as at least one row has changed = true, for example a count of 1 gives
            // true and a count of 0 gives false.
            if (dao
                .queryBuilder()
                .where()
                .eq("changed", true)
                .countOf() > 0
            ) {
                result = true
            }
        } catch (e: SQLException) {
            e.printStackTrace()
        }
        return result
    }

    /**
     * Unlike hasStatistic, there is no try here, so a query failure propagates as SQLException.
     */
    fun getChangedElements(): List<CompetenciesTestStatistic> {
        return dao
            .queryBuilder()
            .where()
            .eq("changed", true)
            .query()
    }
    //----------------------------------------------------------------------------------------------
}
