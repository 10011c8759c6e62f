package com.elberex.core.parser

/**
 * Класс для обработки данных deeplink между парсерами [LinkParser]. Хранит ссылку в виде [url], и текущую позицию сегмента - [currentPathSegmentIndex].
 *
 * @property link сырая ссылка
 */
public class Deeplink(public val link: String) {
    public companion object {
        /** Значение первого сегмента пути - 0. */
        public const val FIRST_PATH_SEGMENT: Int = 0

        /** Значение позиции при пустом списке сегментов пути - -1. */
        public const val EMPTY_PATH_SEGMENTS: Int = -1
    }

    public val url: Url = Url(link)

    private var currentPathSegmentIndex: Int

    init {
        currentPathSegmentIndex =
            if (url.pathSegments.isEmpty()) EMPTY_PATH_SEGMENTS else FIRST_PATH_SEGMENT
    }

    private fun isPastSegmentsEmpty(): Boolean = currentPathSegmentIndex == EMPTY_PATH_SEGMENTS

    /**
     * Функция для получения текущего сегмента пути из [url]. Перемещает текущую позицию на следующий сегмент.
     *
     * @return текущую сегмент пути
     */
    public fun getNextSegmentOrNull(): String? = if (isFinishProcess() || isPastSegmentsEmpty())
        null
    else
        url.pathSegments.getOrNull(currentPathSegmentIndex)
            ?.let {
                when (it) {
                    "null" -> null
                    else -> it
                }
            }
            ?.also { currentPathSegmentIndex++ }

    /**
     * Функция для получения параметра из quires [url] для данного ключа.
     *
     * @param key ключ по которому будет найден параметр
     * @return параметр по ключу
     */
    public fun getQueryOrNull(key: String): String? {
        return url.queries[key]
    }

    private fun isFinishProcess(): Boolean = currentPathSegmentIndex >= url.pathSegments.size

    override fun equals(other: Any?): Boolean {
        if (other is Deeplink) return other.url == url
        return false
    }

    override fun hashCode(): Int {
        var result = url.hashCode()
        result = 31 * result + currentPathSegmentIndex
        return result
    }


}
