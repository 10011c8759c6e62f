/*
 * Converts stored offline statistics into a MaterialSendModel made of JSON entries plus the
 * longread pages, unchanged. Interactions are grouped by material id and test attempts by id. The
 * first attempt's results go onto each material, extra entries are appended, and a builder closure
 * turns every entry into JSON.
 */
package com.elberex.learningprograms.services

import com.elberex.core.services.repository.Mapper
import com.elberex.core.utils.json
import com.elberex.learningprograms.data.db.tables.ProgramMaterialOfflineStatistic

internal class MaterialDatabaseToSendMapper : Mapper<MaterialDatabaseModel, MaterialSendModel> {

    override fun map(from: MaterialDatabaseModel): MaterialSendModel =
        with(from) {
            val interactionsStatistic = from.interactionsStatistic.groupBy { it.materialId }
            val tests = from.testsStatistic.groupBy { it.id }
            // Extra entries: the last SCORM attempt, or every test attempt after the first one
            val materialsExtra = materialsStatistic.mapNotNull { material ->
                tests[material.id]?.firstOrNull()?.apply {
                    material.results = results
                }
                when (material.type) {
                    "scorm" -> material.lastScormAttempt?.let {
                        listOf(ProgramMaterialOfflineStatistic(material).apply {
                            data = material.lastScormAttempt
                        })
                    }

                    "test" -> tests[material.id]?.run {
                        // Example: three attempts for a test give two extra entries holding
                        // attempts two and three; a single attempt gives none.
                        if (size > 1)
                            subList(1, size)
                        else
                            null
                    }?.map {
                        ProgramMaterialOfflineStatistic(material).apply {
                            results = it.results
                        }
                    }

                    else -> null
                }
            }.flatten()
            val materials = (materialsStatistic + materialsExtra).map {
                json(true, MaterialDatabaseToSendMapperMapMaterialsJsonClosure1x1(it, interactionsStatistic))
            }
            MaterialSendModel(materials, from.longreadPageStatistic)
        }
}
