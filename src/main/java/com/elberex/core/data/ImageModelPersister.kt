/*
 * Stores an ImageModel in one ORMLite string column and reads it back. Writing joins the five
 * sizes sm, md, lg, origin and site as url_size pairs separated by ';'. Reading splits on ';' and
 * then '_' and fills the slots in that same order.
 */
package com.elberex.core.data

import com.elberex.common_api.data.model.FileModel
import com.elberex.common_api.data.model.ImageModel
import com.j256.ormlite.field.FieldType
import com.j256.ormlite.field.SqlType
import com.j256.ormlite.field.types.StringType

class ImageModelPersister : StringType(SqlType.STRING) {
    /**
     * Anything that is not an ImageModel gives null; otherwise sm with url "a" and size 1 and md
     * with url "b" and size 2 start the string as "a_1;b_2;".
     */
    override fun javaToSqlArg(fieldType: FieldType?, javaObject: Any?): Any? {
        return (javaObject as? ImageModel)?.let { imageModel ->
            listOf(
                    imageModel.sm,
                    imageModel.md,
                    imageModel.lg,
                    imageModel.origin,
                    imageModel.site
            ).joinToString(separator = sizeSplit, transform = {
                "${it.url}${fileSplit}${it.size}"
            })
        }
    }

    /**
     * The url takes every piece but the last, so a url containing '_' survives, while the last
     * piece must parse as a Long or toLong throws.
     */
    override fun sqlArgToJava(fieldType: FieldType?, sqlArg: Any?, columnPos: Int): Any? {
        val entries = (sqlArg as? String)?.split(sizeSplit) ?: return null
        val fileModels = entries.mapNotNull {
            // Entries without a separator are dropped, which shifts later
            // entries into earlier slots; "a_1;x;c_3" gives md the url "c".
            it.split(fileSplit).takeIf { it.size >= 2 }?.let { list ->
                FileModel(
                        url = list.dropLast(1).joinToString(fileSplit),
                        size = list.last().toLong()
                )
            }
        }
        // This one instance fills every slot the stored string did not supply.
        val empty = FileModel(null)
        return ImageModel(
                sm = fileModels.getOrElse(0, { empty }),
                md = fileModels.getOrElse(1, { empty }),
                lg = fileModels.getOrElse(2, { empty }),
                origin = fileModels.getOrElse(3, { empty }),
                site = fileModels.getOrElse(4, { empty })
        )
    }

    /**
     * The lazy delegate builds a single persister on the first read of singleton.
     */
    companion object {
        private val instance: ImageModelPersister by lazy {
            ImageModelPersister()
        }

        @JvmStatic
        val singleton: ImageModelPersister
            get() = instance
        const val fileSplit = "_"
        const val sizeSplit = ";"
    }
}
