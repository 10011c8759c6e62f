package com.elberex.core.parser.linkmappers

/**
 * Класс удаляет слаг из ссылки.
 * Если ссылка не содержит слаг, оставляет её неизменной.
 *
 */

// удаление слага
class ClearSlugLinkMapper : LinkMapper {
    companion object {
        /**
         * Group 1 is the numeric id, group 2 the hyphen and slug that are dropped.
         */
        private const val PATTERN_SLAG = "(/\\d+)(-[\\w-]+)"
    }

    /**
     * The trailing slash lets a slug at the very end match like one in the middle, and dropLast
     * removes it again. Example: "/course/15-intro-lesson" becomes "/course/15".
     */
    override fun map(source: String): String {
        val updatedUrl = "${source}/"
        return updatedUrl
            .replace(Regex(PATTERN_SLAG)) { matchResult ->
                // Keep only the id part of the match
                matchResult.groups[1]?.value.toString()
            }.dropLast(1)
    }
}
