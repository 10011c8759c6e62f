/*
 * Defines the ORMLite row for a locally saved task draft, keeping its times as Int seconds. The
 * nested Migration turns version 1 column values into this row: millisecond dates are cut to
 * seconds, and deleteAt, which version 1 does not supply, is computed from the creation time. Any
 * other version produces null.
 */
package com.elberex.tasks.data.db.tables

import com.elberex.core.data.db.DatabaseMigration
import com.elberex.core.data.db.TableMigration
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import java.util.TimeZone

@DatabaseTable
@DatabaseMigration(
        migration = TaskDraftTable.Migration::class
)
class TaskDraftTable {

    @DatabaseField(columnName = COLUMN_ID, generatedId = true)
    var id = 0

    @DatabaseField(columnName = COLUMN_TASK_ID)
    var taskId = 0

    @DatabaseField(columnName = COLUMN_TASK_TITLE)
    var title = ""

    @DatabaseField(columnName = COLUMN_CREATED_AT)
    var createdAt: Int = 0

    @DatabaseField(columnName = COLUMN_DELETE_AT)
    var deleteAt: Int = 0

    @DatabaseField(columnName = COLUMN_START_TIME)
    var startTime: Int? = null

    @DatabaseField(columnName = COLUMN_LATITUDE)
    var latitude: Double = 0.0

    @DatabaseField(columnName = COLUMN_LONGITUDE)
    var longitude: Double = 0.0

    @DatabaseField(columnName = COLUMN_ANALYTIC_SEND)
    var isAnalyticSent: Boolean = false

    class Migration: TableMigration {

        override fun update(dbVersion: Int, packageVersion: Int, values: Map<String, String?>): Any? {

            return when (dbVersion) {
                1 -> {
                    TaskDraftTable().apply {

                        id = values["id"]?.toIntOrNull() ?: id
                        taskId = values["task_id"]?.toIntOrNull() ?: taskId
                        title = values["task_title"] ?: title

                        // Дата представлена как количество миллисекунд
                        createdAt = values["date"]?.toLongOrNull()?.let { (it / 1000).toInt() } ?: createdAt

                        // Converts back to milliseconds, adds seven days, then rounds up to the
                        // next UTC midnight; an instant already on midnight still moves a full
                        // day. Subtracting rawOffset, which ignores daylight saving, shifts that
                        // to local midnight, and the final -1 gives the second before it. Example:
                        // createdAt 0 in a zero offset zone gives 604800000, then 691200000 ms, so
                        // 691199 seconds.
                        fun caclulateDeleteAt(createdAt: Long): Int {

                            val timezone = TimeZone.getDefault()
                            val now = createdAt * 1000L
                            val monthAddition = now + (7 * 24 * 60 * 60 * 1000)
                            val monthRemainder = monthAddition + ((24 * 60 * 60 * 1000L) - (monthAddition % (24 * 60 * 60 * 1000L)))

                            // Последняя секунда суток через неделю после создания с учётом часового пояса
                            return ((monthRemainder - timezone.rawOffset) / 1000L).toInt() - 1
                        }
                        // Runs after createdAt is set so it uses the migrated value; with no date
                        // key it starts from 0.
                        deleteAt = caclulateDeleteAt(createdAt.toLong())
                        // Missing or unparsable coordinates become 0.0, since these columns are
                        // non-null Doubles.
                        latitude = values["latitude"]?.toDoubleOrNull() ?: 0.0
                        longitude = values["longitude"]?.toDoubleOrNull() ?: 0.0

                        // Дата представлена как количество миллисекунд
                        startTime = values["start_time"]?.toLongOrNull()?.let { (it / 1000).toInt() } ?: startTime
                    }
                }
                else -> null
            }
        }
    }

    companion object {

        const val COLUMN_ID = "id"
        const val COLUMN_TASK_ID = "task_id"
        const val COLUMN_TASK_TITLE = "task_title"
        const val COLUMN_CREATED_AT = "created_at"
        const val COLUMN_DELETE_AT = "delete_at"
        const val COLUMN_LATITUDE = "latitude"
        const val COLUMN_LONGITUDE = "longitude"
        const val COLUMN_START_TIME = "start_time"
        const val COLUMN_ANALYTIC_SEND = "analytic_send"
    }
}
