package com.elberex.attestation.data.providers.competencies

import com.elberex.attestation.data.db.competencies.CompetenciesTest
import com.elberex.attestation.data.providers.AttestationDao
import com.elberex.objectstore.DaoExtender
import com.elberex.objectstore.DaoProvider
import java.sql.SQLException
import java.util.ArrayList
import javax.inject.Inject

/**
 * Provider for [CompetenciesTest]
 **/
class CompetenciesProvider @Inject constructor(@AttestationDao daoProvider: DaoProvider) :
    DaoExtender<Int, CompetenciesTest>(daoProvider, CompetenciesTest::class.java) {
    //----------------------------------------------------------------------------------------------
    // Constructor
    //----------------------------------------------------------------------------------------------
    init {
        // Object cache is off, so every query returns fresh instances and updates made through the
        // update builder are seen on the next read.
        dao.setObjectCache(false)
    }
    //----------------------------------------------------------------------------------------------

    //----------------------------------------------------------------------------------------------
    // Public methods
    //----------------------------------------------------------------------------------------------
    /**
     * Getting the number of new tests that have not been started yet
     *
     * @return    number of tests
     */
    fun getNewCompetenciesCount(): Int {
        // Stays 0 when the query fails, so any error is reported to callers as "no new tests".
        var count = 0
        // Every exception is swallowed here, not only SQLException as in the other methods.
        try {
            // A new, not yet started test must have isNew set and currentTurn equal to 0; the
            // orderBy has no effect on a count.
            count = dao
                .queryBuilder()
                .orderBy("order", true)
                .where()
                .eq("isNew", true)
                .and()
                .eq("currentTurn", 0)
                .countOf()
                .toInt()
        } catch (ignored: Exception) {
        }

        return count
    }

    /**
     * Getting all saved tests
     *
     * @return List of all saved tests
     */
    fun getTests(): List<CompetenciesTest> {
        // On a database error an empty list is returned, so callers cannot tell a failure from an
        // empty store.
        return try {
            dao
                .queryBuilder()
                .orderBy("order", true)
                .query()
        } catch (e: SQLException) {
            e.printStackTrace()
            ArrayList()
        }
    }

    /**
     * Getting all saved available tests
     *
     * @return List of all saved available tests
     */
    fun getAvailabilityTests(): List<CompetenciesTest> {
        // Available means no attempt has been made yet, that is currentTurn equal to 0, whether or
        // not the test is still marked new.
        return try {
            dao
                .queryBuilder()
                .orderBy("order", true)
                .where()
                .eq("currentTurn", 0)
                .query()
        } catch (e: SQLException) {
            e.printStackTrace()
            ArrayList()
        }
    }

    /**
     * Getting all the saved passed tests
     *
     * @return List of all saved passed tests
     */
    fun getFinishedTests(): List<CompetenciesTest> {
        // Finished means at least one attempt, currentTurn above 0, so together with the available
        // list every test with a non-negative currentTurn falls in exactly one list.
        return try {
            dao
                .queryBuilder()
                .orderBy("order", true)
                .where()
                .gt("currentTurn", 0)
                .query()
        } catch (e: SQLException) {
            e.printStackTrace()
            ArrayList()
        }
    }

    /**
     * Marks the test as new or not new
     *
     * @param id    id of the test
     * @param isNew true new test, false - isn't new test
     */
    fun setIsNew(id: Int, isNew: Boolean) {
        // A single UPDATE on the row with this id; if no row has the id, nothing changes and no
        // error is raised.
        try {
            val updateBuilder = dao.updateBuilder()
            updateBuilder.updateColumnValue("isNew", isNew)
            updateBuilder
                .where()
                .idEq(id)
            // The where clause must be set on the builder before update, otherwise every row would
            // get the new isNew value.
            updateBuilder.update()
        } catch (e: SQLException) {
            e.printStackTrace()
        }
    }
    //----------------------------------------------------------------------------------------------
}
