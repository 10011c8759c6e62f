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
     * Equality goes by id alone, while hashCode also mixes in locale and name, so two equal models
     * can have different hashes.
     */
    override fun equals(other: Any?): Boolean {
        return other is LocaleModel && other.id == this.id
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + locale.hashCode()
        result = 31 * result + name.hashCode()
        return result
    }

    companion object {
        private const val INTENT_BETWEEN_FLAG_AND_NAME = "  \t"
    }
}
