/*
 * Serves as the base for ORMLite-backed SQLite providers whose subclasses list their table classes
 * through getTables. On upgrade, each table without a DatabaseMigration annotation is dropped and
 * recreated empty. Each annotated table is renamed to "<name>_old" and recreated, and its rows are
 * read as column-name-to-text maps and passed through the TableMigration. The returned objects are
 * inserted in one batch. The old copy is dropped in both outcomes, and a failed table is reported
 * to analytics before the loop moves on to the next table.
 */
package com.elberex.core.data.db

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import com.elberex.core.app.BaseApp
import com.elberex.core.services.analytics.CoreAnalyticService
import com.elberex.objectstore.AndroidDaoProvider
import com.j256.ormlite.support.ConnectionSource
import com.j256.ormlite.table.DatabaseTableConfig
import com.j256.ormlite.table.TableUtils

abstract class BaseDaoProvider(
        context: Context,
        name: String,
        cursorFactory: SQLiteDatabase.CursorFactory? = null,
        version: Int = 1
) : AndroidDaoProvider(context, name, cursorFactory, version) {

    /**
     * Lazy, so the service is looked up in the app assembly only when a migration error must be
     * reported.
     */
    private val analyticsService: CoreAnalyticService by lazy {
        BaseApp.getApplication().getAssembly().getInstance<CoreAnalyticService>(CoreAnalyticService::class.java)
    }

    override fun onUpgrade(db: SQLiteDatabase?, connection: ConnectionSource?, oldVersion: Int, newVersion: Int) {
        // Without a database or connection, the upgrade does nothing and every table keeps its old
        // schema.
        db ?: return
        connection ?: return

        for (table in getTables()) {
            val tableName = DatabaseTableConfig.extractTableName(connection.databaseType, table)
            val annotation = table.getAnnotation(DatabaseMigration::class.java)
            // newInstance needs a no-argument constructor on the migration class.
            val tableMigration = annotation?.migration?.java?.newInstance()
            if (tableMigration == null) {
                dropTable(db, tableName)
                TableUtils.createTableIfNotExists(connectionSource, table)
            } else {
                // keep the old rows aside, recreate the table and re-insert the migrated rows
                val oldTableName = "${tableName}_old"
                // Renaming first frees the original name, so createIfNotExists builds a fresh
                // table instead of finding the old one.
                renameTable(db, tableName, oldTableName)
                TableUtils.createTableIfNotExists(connectionSource, table)

                try {
                    val data = migrate(db, tableMigration, oldTableName, oldVersion, newVersion)
                    val dao = getDaoForClass<Any, Any>(table as Class<Any>)
                    dao.callBatchTasks {
                        data.forEach {
                            // The id is captured before insertion and reapplied through updateId,
                            // so rows keep their old ids; the cast requires Int-typed ids.
                            val id = dao.extractId(it) as Int?
                            val result = dao.createIfNotExists(it)
                            dao.updateId(result, id)
                        }
                    }
                } catch (t: Throwable) {
                    // The finally block drops the old table even if reporting the error throws.
                    try {
                        analyticsService.sendDatabaseTableMigrationError(tableName, oldVersion, newVersion, t.message)
                        t.printStackTrace()
                    } finally {
                        dropTable(db, oldTableName)
                    }
                    // Skips the drop below, because the finally block has already removed the old
                    // table.
                    continue
                }
                dropTable(db, oldTableName)
            }
        }
    }

    private fun migrate(db: SQLiteDatabase, tableMigration: TableMigration, tableName: String, oldVersion: Int, newVersion: Int): List<Any> {
        val list = getListCursor(db, tableName)
        val result = mutableListOf<Any>()
        for (i in 0 until list.count) {
            val resultItem = try {
                list.moveToPosition(i)
                val map = mutableMapOf<String, String?>()
                for (j in 0 until list.columnCount) {
                    // Every column becomes text or null: INTEGER and FLOAT go through getString,
                    // so 42 becomes "42", and BLOB bytes are decoded as a String.
                    map[list.getColumnName(j)] = when (list.getType(j)) {
                        Cursor.FIELD_TYPE_INTEGER -> if (list.isNull(j)) null else list.getString(j)
                        Cursor.FIELD_TYPE_STRING -> if (list.isNull(j)) null else list.getString(j)
                        Cursor.FIELD_TYPE_NULL -> null
                        Cursor.FIELD_TYPE_FLOAT -> if (list.isNull(j)) null else list.getString(j)
                        Cursor.FIELD_TYPE_BLOB -> (if (list.isNull(j)) null else list.getBlob(j))
                            ?.let { String(it) }
                        else -> null
                    }
                }
                // The migration's return value is the new row object, and a null result is
                // discarded at the add below.
                tableMigration.update(oldVersion, newVersion, map)
            } catch (t: Throwable) {
                t.printStackTrace()
                null
            }
            resultItem?.let(result::add)
        }
        list.close()
        return result
    }

    private fun getListCursor(db: SQLiteDatabase, tableName: String): Cursor {
        return db.rawQuery("SELECT * FROM $tableName;", arrayOf())
    }

    private fun renameTable(db: SQLiteDatabase, oldTableName: String, tableName: String) {
        db.execSQL("ALTER TABLE $oldTableName RENAME TO `$tableName`;")
    }

    private fun dropTable(db: SQLiteDatabase, tableName: String) {
        // IF EXISTS makes dropping an absent table a no-op.
        db.execSQL("DROP TABLE IF EXISTS $tableName")
    }
}
