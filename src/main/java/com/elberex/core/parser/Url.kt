package com.elberex.core.parser

import com.elberex.core.isNumber
import java.util.regex.Pattern

class Url(url: String) {
    var schema: String? = ""
    var host: String? = ""
    val queries: MutableMap<String, String> = mutableMapOf()
    val pathSegments: MutableList<String> = mutableListOf()

    init {
        val decoratedUrl = url.trim(*charArrayOf())

        Pattern.compile(SCHEMA_PATTERN).let { pattern ->
            pattern.matcher(decoratedUrl).apply {
                if (find()) {
                    schema = group(1)
                }
            }
        }

        Pattern.compile(HOST_PATTERN).let { pattern ->
            pattern.matcher(decoratedUrl).apply {
                if (find()) {
                    host = group(1)
                }
            }
        }

        decoratedUrl.replace("$schema://$host/", "")
            .trimEnd(*charArrayOf())
            .let {
                if (it.isNotEmpty()) {
                    pathSegments.addAll(
                        if ('?' in it) {
                            val splitPath = it.split("?")
                            val query = splitPath[1]
                            query.split("&").map { pars ->
                                val data = pars.split("=")
                                data[0] to data.getOrElse(1) { "" }
                            }.let { pairs -> queries.putAll(pairs) }
                            splitPath[0].split("/")
                        } else {
                            it.split("/")
                        }
                    )
                }
            }
    }

    fun addPathSegment(segment: String) {
        pathSegments.add(segment)
    }

    /**
     * Returns this Url so calls can be chained.
     */
    fun addPathSegments(vararg segments: String): Url = apply {
        segments.forEach { addPathSegment(it) }
    }

    fun addQuery(key: String, value: String) {
        queries[key] = value
    }

    fun addQuery(key: String, value: Boolean) {
        addQuery(key, value.toString())
    }

    fun getBaseString(): String = "$schema://$host/"

    /** Kotlin callers read the whole address as a property too. */
    val stringUrl: String
        @JvmName("stringUrl") get() = getStringUrl()

    fun getStringUrl(): String {
        return "${getBaseString()}${getPath()}"
    }

    /**
     * Keys and values are written as stored, without encoding. mutableMapOf keeps insertion order,
     * so queries render in the order they were added.
     */
    fun getPath(): String {
        val builder = StringBuilder()
        builder.append(pathSegments.joinToString("/"))
        if (queries.isNotEmpty()) {
            builder.append("?")
            builder.append(queries.map { "${it.key}=${it.value}" }.joinToString("&"))
        }
        return builder.toString()
    }

    /**
     * Метод для проверки равны ли две строки ссылок вне зависимости от параметров ссылки.
     */
    fun like(like: String): Boolean {
        val likeUriWithOutParams = like.replaceAfter("?", "").trim('/').split('/')
        // Only as many leading segments as the pattern has are compared, so longer paths still
        // match. For segments [profile, 42, edit], "profile/{int}" gives true and
        // "profile/{*}/view" gives false.
        return pathSegments.size >= likeUriWithOutParams.size &&
                likeUriWithOutParams.mapIndexed { index, path ->
                    when (path) {
                        "{int}" -> pathSegments[index].isNumber()
                        "{*}" -> true
                        else -> pathSegments[index] == path
                    }
                }.let { list ->
                    if (list.isEmpty()) {
                        true
                    } else {
                        list.all { it }
                    }
                }
    }

    companion object {
        const val SCHEMA_PATTERN = "^([A-Za-z][A-Za-z0-9+.-]*)://"
        /**
         * The host is everything after "://" up to the first '/', '?' or '#', so a port stays part
         * of it.
         */
        const val HOST_PATTERN = "://([^/?#]+)"
    }

    /**
     * Equality compares schema, host and path segments only; queries are not compared.
     */
    override fun equals(other: Any?): Boolean {
        if (other is Url) return other.schema == schema && other.host == host &&
                other.pathSegments == pathSegments
        return false
    }

    override fun hashCode(): Int {
        var result = schema.hashCode()
        result = 31 * result + host.hashCode()
        result = 31 * result + queries.hashCode()
        result = 31 * result + pathSegments.hashCode()
        return result
    }


}
