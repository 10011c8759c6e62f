/*
 * Defines the ORMLite row for one answer inside a task draft, linked to its draft by draftId. The
 * type field decides which other columns carry the answer: value for the plain kinds, the file
 * fields for images and files, and the chooser fields for choice questions. The nested Migration
 * rebuilds a row from database version 1 column values and returns null for any other version.
 */
package com.elberex.tasks.data.db.tables

import com.elberex.core.data.db.DatabaseMigration
import com.elberex.core.data.db.IntArrayPersister
import com.elberex.core.data.db.TableMigration
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable
@DatabaseMigration(
        migration = TaskAnswerDraftTable.Migration::class
)
class TaskAnswerDraftTable {

    @DatabaseField(
            columnName = COLUMN_ID,
            generatedId = true
    )
    var id = 0

    @DatabaseField(
            columnName = COLUMN_DRAFT_TASK_ID
    )
    var draftId = 0

    @DatabaseField(
            columnName = COLUMN_ANSWER_ID
    )
    var answerId = 0

    @DatabaseField(
            columnName = COLUMN_TITLE
    )
    var title: String = ""

    @DatabaseField(
            columnName = COLUMN_ANSWER_TYPE
    )
    /**
     * Defaults to TEXT, which the version 1 migration also keeps when the old type is missing or
     * unrecognised.
     */
    var type: Type = Type.TEXT

    @DatabaseField(columnName = COLUMN_VALUE)
    var value: String = ""

    /**
     * Fields with no columnName use the ORMLite default, the field name itself, as their column
     * name.
     */
    @DatabaseField
    var fileName: String? = null

    @DatabaseField(
            columnName = COLUMN_FILE_PATH
    )
    var filePath: String? = null

    @DatabaseField
    var fileSize: Long? = null

    @DatabaseField
    var fileTime: Int? = null

    @DatabaseField
    var fileLat: Double? = null

    @DatabaseField
    var fileLng: Double? = null

    @DatabaseField(
            persisterClass = IntArrayPersister::class
    )
    var chooserOptions: IntArray? = null

    @DatabaseField
    var chooserComment: String? = null

    class Migration : TableMigration {

        /**
         * values maps old column names to their text; each field keeps its default when its key is
         * absent or does not parse, so a partial old row still yields an object.
         */
        override fun update(dbVersion: Int, packageVersion: Int, values: Map<String, String?>): Any? {
            return when (dbVersion) {
                1 -> {
                    TaskAnswerDraftTable().apply {
                        id = values["id"]?.toIntOrNull() ?: id
                        draftId = values["draft_task_id"]?.toIntOrNull() ?: draftId
                        answerId = values["answer_id"]?.toIntOrNull() ?: answerId
                        // The type is resolved first because the next when uses it to pick where
                        // the old value column goes; both multiple choice spellings collapse into
                        // MULTIPLE_CHOICE.
                        type = when (values["type"]) {
                            null -> type
                            "text" -> Type.TEXT
                            "number" -> Type.NUMBER
                            "multiple_choice", "dropdown_multiple_choice" -> {
                                Type.MULTIPLE_CHOICE
                            }
                            "file" -> Type.FILE
                            "image" -> Type.IMAGE
                            "datetime" -> Type.DATE

                            "phone" -> Type.PHONE
                            "email" -> Type.EMAIL

                            else -> type
                        }
                        when (type) {
                            Type.DATE, Type.NUMBER, Type.EMAIL, Type.PHONE, Type.TEXT -> {
                                value = values["value"] ?: value
                            }
                            // For example, value "/sdcard/doc/a.pdf" becomes filePath with
                            // fileName "a.pdf"; a path with no slash gives the whole string as the
                            // name.
                            Type.IMAGE, Type.FILE -> {
                                filePath = values["value"] ?: filePath
                                fileName = filePath?.substringAfterLast("/")
                            }
                            Type.MULTIPLE_CHOICE, Type.SINGLE_CHOICE -> {
                                // The old value is a comma list of option ids; entries that are
                                // not integers are dropped, so "3,x,5" gives [3, 5].
                                chooserOptions = values["value"]?.split(",")?.mapNotNull { option ->
                                    option.toIntOrNull()
                                }?.toIntArray() ?: chooserOptions
                                chooserComment = values["comment"] ?: chooserComment
                            }
                        }
                    }
                }
                else -> null
            }
        }
    }

    enum class Type {
        EMAIL,
        PHONE,
        DATE,
        TEXT,
        NUMBER,

        IMAGE,
        FILE,

        SINGLE_CHOICE,
        MULTIPLE_CHOICE
    }

    companion object {

        /**
         * Column names shared by the field annotations; the version 1 migration reads the same
         * keys as string literals.
         */
        const val COLUMN_ID = "id"
        const val COLUMN_DRAFT_TASK_ID = "draft_task_id"
        const val COLUMN_ANSWER_ID = "answer_id"
        const val COLUMN_TITLE = "title"
        const val COLUMN_ANSWER_TYPE = "type"
        const val COLUMN_VALUE = "value"
        const val COLUMN_FILE_PATH = "file_path"
        const val COLUMN_COMMENT = "comment"
    }
}
