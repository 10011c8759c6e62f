/*
 * Turns a deeplink's remaining path segments into InfoParsedData by reading them in order:
 * categories/{id}, optionally followed by materials/{id}, or html/{id}. An unknown or incomplete
 * path yields data carrying only the deeplink.
 */
package com.elberex.info.deeplinks

import com.elberex.core.parser.Deeplink
import com.elberex.core.parser.LinkParser

class InfoParser : LinkParser<InfoParsedData> {

    override fun parse(deeplink: Deeplink): InfoParsedData {
        val segment = deeplink.getNextSegmentOrNull()
        if (segment != null) {
            when (segment) {
                "categories" -> {
                    val categoryId = deeplink.getNextSegmentOrNull()
                    if (categoryId != null) {
                        val materialSegment = deeplink.getNextSegmentOrNull()
                        // Any third segment other than materials, or materials without an id,
                        // falls back to a category-only result; for example categories/5/materials
                        // yields categoryId 5 and no materialId.
                        val openMaterialData: InfoParsedData? = if (materialSegment != null && materialSegment == "materials") {
                            val materialId = deeplink.getNextSegmentOrNull()
                            if (materialId != null) {
                                // Each id goes through toInt(), so non-numeric text such as
                                // categories/abc throws NumberFormatException instead of falling
                                // back.
                                InfoParsedData(
                                    deeplink = deeplink,
                                    categoryId = categoryId.toInt(),
                                    materialId = materialId.toInt()
                                )
                            } else {
                                null
                            }
                        } else {
                            null
                        }

                        return openMaterialData ?: InfoParsedData(
                            deeplink = deeplink,
                            categoryId = categoryId.toInt()
                        )
                    }
                }
                "html" -> {
                    val htmlId = deeplink.getNextSegmentOrNull()
                    if (htmlId != null) {
                        return InfoParsedData(
                            deeplink = deeplink,
                            htmlId = htmlId.toInt()
                        )
                    }
                }
            }
        }

        // Reached for an empty path, an unknown first segment, or categories or html with no id
        // after it.
        return InfoParsedData(deeplink = deeplink)
    }
}
