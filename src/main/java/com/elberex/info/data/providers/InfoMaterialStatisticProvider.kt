/*
 * Reads material statistics, namely a count of rows flagged new and the stored view date of one
 * material, printing any SQLException and replacing the result with 0.
 */
package com.elberex.info.data.providers

import com.elberex.info.annotations.InfoDao
import com.elberex.info.data.local.InfoMaterialStatistic
import com.elberex.objectstore.DaoExtender
import com.elberex.objectstore.DaoProvider
import java.sql.SQLException
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class InfoMaterialStatisticProvider @Inject @Throws(SQLException::class) constructor(
    @InfoDao helperInterface: DaoProvider
) : DaoExtender<Int, InfoMaterialStatistic>(helperInterface, InfoMaterialStatistic::class.java) {

    /**
     * The getter has no backing field, so each read runs a fresh count query.
     */
    val newCount: Long
        get() {
            return try {
                dao.queryBuilder()
                    .where()
                    .eq(
                        "is_new",
                        true
                    )
                    .countOf()
            } catch (e: SQLException) {
                e.printStackTrace()
                0
            }
        }

    /**
     * Returns 0 both for a missing row and for a failed query, so a 0 result cannot tell those
     * cases apart from a stored 0.
     */
    fun getViewDate(id: Int): Int {
        return try {
            dao.queryBuilder()
                .selectColumns(
                    "id",
                    "view_date"
                )
                .where()
                .idEq(id)
                .queryForFirst()?.viewDate ?: 0
        } catch (e: SQLException) {
            e.printStackTrace()
            0
        }
    }
}
