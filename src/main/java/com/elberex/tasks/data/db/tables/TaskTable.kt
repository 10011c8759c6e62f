/*
 * Stores one task as an ORMLite row: its title, description, status flags, answer limits, cover
 * image, message texts, geolocation options and maximum points. Every column is a mutable property
 * with a default, filled in after the no-argument constructor runs. The companion constants name
 * the id, category and save-date columns explicitly, while the other columns take ORMLite's
 * default names from their property names.
 */
package com.elberex.tasks.data.db.tables

import com.elberex.common_api.data.model.ImageModel
import com.elberex.core.data.ImageModelPersister
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * Table containing task data.
 */
@DatabaseTable
internal class TaskTable {

    companion object {
        const val COLUMN_ID = "id"
        const val COLUMN_CATEGORY_ID = "category_id"
        const val COLUMN_SAVE_DATE = "save_date"
    }

    /**
     * The primary key is supplied by the caller rather than generated.
     */
    @DatabaseField(columnName = COLUMN_ID, id = true)
    var id: Int = 0

    @DatabaseField(columnName = COLUMN_CATEGORY_ID)
    var categoryId: Int = 0

    @DatabaseField
    var title: String = ""

    @DatabaseField
    var description: String = ""

    @DatabaseField
    var isFavorite: Boolean = false

    @DatabaseField
    var isNew: Boolean = false

    @DatabaseField
    var isRating: Boolean = false

    @DatabaseField
    var isCheckRequired: Boolean = false

    @DatabaseField
    var answersLimit: Int = 0

    @DatabaseField
    var answersLimitType: String = ""

    @DatabaseField
    var answersCount: Int = 0

    @DatabaseField
    var isAnswersLimitReached: Boolean = false

    /**
     * The image is kept in a single column through ImageModelPersister and stays null when none is
     * set.
     */
    @DatabaseField(persisterClass = ImageModelPersister::class)
    var image: ImageModel? = null

    @DatabaseField
    var submitForReviewText: String = ""

    @DatabaseField
    var successfulCompletionText: String = ""

    @DatabaseField(columnName = COLUMN_SAVE_DATE)
    var savingDate: Int = 0

    @DatabaseField
    var isGeolocationWhenStarting: Boolean = false

    @DatabaseField
    var isGeolocationWhenSending: Boolean = false

    @DatabaseField
    var isRequiredSendingGeolocation: Boolean = false

    @DatabaseField
    var maxPoints: Int = 0
}
