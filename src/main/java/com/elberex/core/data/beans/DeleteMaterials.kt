package com.elberex.core.data.beans

import com.elberex.downloadable.Downloadable
import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import java.io.Serializable

/**
 * A downloaded material whose files are to be deleted at the next clean-up.
 */
@DatabaseTable
class DeleteMaterials() {
    @DatabaseField(generatedId = true)
    var id: Int = 0

    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private var stored: Serializable? = null

    val downloadable: Downloadable?
        get() = stored as? Downloadable

    constructor(downloadable: Downloadable) : this() {
        stored = downloadable
    }
}
