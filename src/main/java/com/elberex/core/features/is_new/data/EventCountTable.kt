/*
 * Stores one event counter per EntityKey, tagged with its module id and a Name kind, for
 * EventCountProvider to read by module or to check for nonzero counts.
 */
package com.elberex.core.features.is_new.data

import com.elberex.core.data.beans.EntityKey
import com.elberex.core.data.beans.EntityKeyPersister
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable
class EventCountTable {
    /**
     * ORMLite stores enum fields by constant name by default, so renaming or removing a constant
     * changes how stored rows map back. Unknown is the value a new row starts with.
     */
    enum class Name {
        Discovers,
        Tests,
        Interviews,
        TestChecked,
        InfoCategories,
        Infos,
        Events,
        BadgesAssignments,
        Messages,
        Scorm,
        ShopOrders,
        CompetencyTests,
        LearningPrograms,
        LearningProgramChecked,
        LearningTrack,
        Tasks,
        TaskAnswerStatuses,
        MyTeam,
        EventsAvailable,
        EventsAssigned,
        Unknown
    }

    @DatabaseField(columnName = COLUMN_MODULE_ID)
    var moduleId: Int = 0

    @DatabaseField(id = true, persisterClass = EntityKeyPersister::class)
    var id: EntityKey = EntityKey("", 0)

    @DatabaseField(columnName = COLUMN_COUNT)
    var count: Int = 0

    @DatabaseField
    var name: Name = Name.Unknown

    companion object {
        const val COLUMN_COUNT = "count"
        const val COLUMN_MODULE_ID = "module_id"
    }
}
