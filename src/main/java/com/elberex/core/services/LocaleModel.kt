package com.elberex.core.services

import android.text.SpannableStringBuilder
import com.elberex.core.flag
import java.util.Locale

class LocaleModel(
    val id: String,
    val locale: Locale,
    val name: String
) {
    /**
     * Flag for the locale, a spacing string, then the name.
     */
    val displayName: CharSequence
        get() = SpannableStringBuilder(locale.flag)
            .append(INTENT_BETWEEN_FLAG_AND_NAME)
            .append(name)

    /**
     * Equality and hashCode both go by id alone, so two equal models always have the same hash.
     */
    override fun equals(other: Any?): Boolean {
        return other is LocaleModel && other.id == this.id
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    companion object {
        private const val INTENT_BETWEEN_FLAG_AND_NAME = "  \t"
    }
}
