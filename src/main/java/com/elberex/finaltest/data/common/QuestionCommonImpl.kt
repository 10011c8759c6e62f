/*
 * Holds the ORMLite columns shared by question tables. image and options are stored as serialized
 * blobs and rebuilt when a row is read.
 */
package com.elberex.finaltest.data.common

import com.elberex.core.data.common.QuestionImage
import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import java.io.Serializable
import java.util.LinkedList

/** The stored columns of a question; tables of questions extend it. */
open class QuestionCommonImpl : QuestionCommon, Serializable {
    /**
     * The id is the primary key and is assigned by the caller; ORMLite does not generate it.
     */
    @DatabaseField(id = true)
    override var id: Int = 0

    @DatabaseField(dataType = DataType.SERIALIZABLE)
    override var image: QuestionImage = QuestionImage()

    @DatabaseField
    override var question: String? = null

    /**
     * The whole option list is one blob, so its elements must be Serializable, as Option requires.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    override var options: LinkedList<Option> = LinkedList()

    @DatabaseField
    override var type: String? = null

    @DatabaseField
    override var order: Int = 0

    @DatabaseField
    override var recommendation: String? = null
}
