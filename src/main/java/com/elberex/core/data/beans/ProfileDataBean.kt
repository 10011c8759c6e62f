/*
 * Stores one profile row keyed by id, with the chief and the form answers kept as serialized
 * blobs.
 */
package com.elberex.core.data.beans

import com.elberex.core.data.api.FormAnswer
import com.elberex.core.data.user.Chief
import com.elberex.core.view.results_widget.WidgetList
import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable
class ProfileDataBean (
    @DatabaseField(id = true)
    val id: Int,
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var chief: Chief?,
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var formAnswers: WidgetList<FormAnswer>?
) {
    /**
     * ORMLite creates rows through this no-argument constructor when reading; it starts with id 0
     * and null fields.
     */
    constructor() : this(0, null, null)
}
