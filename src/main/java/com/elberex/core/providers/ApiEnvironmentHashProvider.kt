/*
 * Derives a short, stable tag for the configured API address. The address is lowercased, its http
 * or https scheme and surrounding slashes are removed, and it is hashed with SHA-1. The first six
 * hex characters are kept, computed once on the first read of apiHashPart.
 */
package com.elberex.core.providers

import android.content.Context
import com.elberex.core.R
import com.elberex.core.app.BaseApp
import java.security.MessageDigest
import javax.inject.Singleton

@Singleton
class ApiEnvironmentHashProvider {

    private val context: Context by lazy { BaseApp.getApplication().assembly.getInstance(Context::class.java) }
    private val algorithm = "SHA-1"
    private val hashSymbolsRange = 0 to 6 // Нам нужны 6 символов хеша
    private val hexChars = "0123456789abcdef"

    val apiHashPart by lazy { generateApiHashPart() }

    private fun generateApiHashPart(): String {
        return context.getString(R.string.config_api_url).lowercase()
            .replace("^(http|https)://".toRegex(), "")
            .trim('/')
            .hashString()
            .substring(hashSymbolsRange.first, hashSymbolsRange.second)
    }

    /**
     * Создает хеш SHA-1 и возвращает его в 16-ом формате
     */
    private fun String.hashString(): String {
        val bytes = MessageDigest
            .getInstance(algorithm)
            .digest(this.toByteArray())
        val result = StringBuilder(bytes.size * 2)
        bytes.forEach {
            val i = it.toInt()
            // Each byte becomes two lowercase hex digits, high nibble first; masking with 0x0f
            // keeps the index in 0..15 even for negative bytes.
            result.append(hexChars[i shr 4 and 0x0f])
            result.append(hexChars[i and 0x0f])
        }

        return result.toString()
    }
}
