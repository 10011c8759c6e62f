/*
 * Turns list markup into plain-text prefixes while Android's Html parser builds styled text.
 * customizeListTags first renames ul, ol and li to custom names, and this handler, passed to the
 * parser, reacts to those names only. Opening a list pushes a TagData entry on a stack and closing
 * it pops one, so the top entry is always the innermost open list. Each opening list item asks
 * that entry which marker to write: a bullet for unordered lists or the next number for ordered
 * ones.
 */
package com.elberex.core.utils

import android.text.Editable
import android.text.Html
import java.util.Stack
import org.xml.sax.XMLReader

class CustomTagHandler : Html.TagHandler {

    /**
     * countTabs records the nesting depth as size+1 at push time. A closing list tag with no open
     * list pops an empty Stack and throws EmptyStackException, so list tags must be balanced.
     */
    val stackTags = Stack<TagData>()


    override fun handleTag(opening: Boolean, tag: String, output: Editable, xmlReader: XMLReader) {

        if (TagData.Tag.isUL(tag)) {
            if (opening) {
                stackTags.push(TagData(TagData.Tag.UL, stackTags.size + 1))
            } else {
                stackTags.pop()
            }
        }
        if (TagData.Tag.isOL(tag)) {
            if (opening) {
                stackTags.push(TagData(TagData.Tag.OL, stackTags.size + 1))
            } else {
                stackTags.pop()
            }
        }

        // An item outside any list writes nothing, and closing item tags are ignored. Nested
        // ordered lists keep separate counters, so <ol><li>a<ol><li>b</ol><li>c</ol> yields 1. a,
        // 1. b, 2. c.
        if (TagData.Tag.isLI(tag)) {
            if (opening) {
                var tagData: TagData? = null
                if (!stackTags.empty()) {
                    tagData = stackTags.peek()
                }
                tagData?.let {
                    val countTabs = it.countTabs
                    if (countTabs >= 0) {
                        @Suppress("Unused")
                        var tabItem = ""
                        for (i in 0..countTabs) {
                            tabItem += TAB
                        }
                    }
                    if (it.tag == TagData.Tag.OL) {
                        output.append(writeNumberMarker(it.incrementCountNumberMarker()))
                    }
                    if (it.tag == TagData.Tag.UL) {
                        output.append(MARKER)
                    }
                }
            }
        }
    }

    fun writeNumberMarker(number: Int): String {
        return String.format(NUMBER_MARKER_PATTERN, number)
    }

    companion object {

        const val NUMBER_MARKER_PATTERN = "\n%d. "
        const val MARKER = "\n\u2022 "
        const val TAB = "\t"

        /**
         * Run this before handing the text to the parser; a null input returns an empty string.
         */
        fun customizeListTags(html: String?): String {
            return html?.replace("<ul", "<${TagData.Tag.UL.tag}")
                ?.replace("</ul>", "</${TagData.Tag.UL.tag}>")
                ?.replace("<ol", "<${TagData.Tag.OL.tag}")
                ?.replace("</ol>", "</${TagData.Tag.OL.tag}>")
                ?.replace("<li", "<${TagData.Tag.LI.tag}")
                ?.replace("</li>", "</${TagData.Tag.LI.tag}>") ?: ""

        }
    }

    class TagData(
        val tag: Tag,
        val countTabs: Int,
        var countNumberMarker: Int = 0
    ) {

        fun incrementCountNumberMarker(): Int =
            ++countNumberMarker

        enum class Tag(val tag: String) {
            OL("my_ol"),
            UL("my_ul"),
            LI("my_li"),
            OTHER("");

            companion object {
                fun isUL(tag: String) = valueOf(tag) == UL
                fun isOL(tag: String) = valueOf(tag) == OL
                fun isLI(tag: String) = valueOf(tag) == LI
                fun isOTHER(tag: String) = valueOf(tag) == OTHER

                /**
                 * The match on the custom names is exact and case-sensitive; any other tag maps to
                 * OTHER.
                 */
                fun valueOf(tag: String): Tag {
                    return when (tag) {
                        OL.tag -> OL
                        UL.tag -> UL
                        LI.tag -> LI
                        else -> OTHER
                    }
                }
            }
        }
    }
}
