/*
 * Pairs a content type with an optional module id, and compares and hashes by both.
 */
package com.elberex.core.providers

class FilterContentByModuleId(
    val contentType: String,
    val moduleId: Int? = null
) {
    override fun equals(other: Any?): Boolean {
        return if (other is FilterContentByModuleId) {
            other.contentType == contentType && other.moduleId == moduleId
        } else {
            false
        }
    }

    override fun hashCode(): Int {
        var result = contentType.hashCode()
        // A null id hashes like 0, which is still consistent with equals.
        result = 31 * result + (moduleId ?: 0)
        return result
    }
}
