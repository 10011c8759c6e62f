package com.elberex.commonresources.data.api

import com.elberex.common_api.data.network.FileDto
import com.elberex.commonresources.downloadables.ApiFileDownloadable
import com.elberex.downloadable.Downloadable
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.Random

open class Image() : Serializable, Downloadable {

    @SerializedName("sm")
    var small: ApiFile? = null

    @SerializedName("md")
    var medium: ApiFile? = null


    @SerializedName("origin")
    var origin: ApiFile? = null

    @SerializedName("lg")
    var large: ApiFile? = null

    @SerializedName("xlg")
    var xlarge: ApiFile? = null

    /**
     * Size -1 marks the file size as unknown.
     */
    constructor(origin: String) : this() {
        this.origin = ApiFile(origin, -1)
    }

    constructor(origin: ApiFile?) : this() {
        this.origin = origin
    }

    /**
     * An image from a server file record; an unknown size is -1.
     */
    constructor(origin: FileDto) : this(ApiFile(origin.url, origin.size ?: -1, origin.name))

    override val type: String
        get() = javaClass.name

    /**
     * xlarge is not included, so it is never downloaded through this list.
     */
    override fun getInnerContent(): List<Downloadable> {
        val list = ArrayList<Downloadable>()
        small?.let { list += ApiFileDownloadable(it) }
        medium?.let { list += ApiFileDownloadable(it) }
        large?.let { list += ApiFileDownloadable(it) }
        origin?.let { list += ApiFileDownloadable(it) }
        return list
    }

    override val url: String?
        get() = null

    override val size: Long
        get() = -1

    override fun neededForSizeCalculation() = false

    /**
     * Takes the first present size by hash; with none, a random id is returned that changes on
     * every call.
     */
    override val id: Int
        get() = medium?.hashCode() ?: small?.hashCode() ?: large?.hashCode() ?: origin?.hashCode() ?: Random().nextInt()

    /**
     * xlarge is ignored here and in hashCode, so images differing only in it are equal.
     */
    override fun equals(other: Any?): Boolean {
        return other is Image && other.small == small && other.medium == medium && other.origin == origin && other.large == large
    }

    override fun hashCode(): Int {
        var result = small?.hashCode() ?: 0
        result = 31 * result + (medium?.hashCode() ?: 0)
        result = 31 * result + (origin?.hashCode() ?: 0)
        result = 31 * result + (large?.hashCode() ?: 0)
        return result
    }

    /**
     * Проверяет, что у файла есть хоть один размер
     * @return Boolean - результат проверки
     */
    fun hasAnySize(): Boolean = sizeMap.filterValues { existsApiFile(it) }.isNotEmpty()


    /**
     * Проверяет, что у файла есть определённый размер
     * @param size Необходимый размер
     * @return Boolean - результат проверки
     */
    fun hasSize(size: Size): Boolean {
        return existsApiFile(sizeMap[size])
    }

    /**
     * Получаем ApiFile c указанным размером
     * @param size Необходимый размер
     * @return ApiFile или null
     */
    fun getApiFile(size: Size): ApiFile? {
        return sizeMap[size]
    }

    /**
     * Получаем существующий размер изображения
     *
     * @param size предпочитаемый размер
     *
     * @return ссылка на изображение
     */
    fun getAnySizeUrl(size: Size): String? {

        // Starting from ORIGIN walks down to smaller sizes; any other start walks up toward
        // ORIGIN.
        val backward = size == Size.ORIGIN

        var current: Size? = size
        while (null != current) {
            // A file with a null or empty url counts as missing and the search moves on.
            if (existsApiFile(sizeMap[current])) {
                return sizeMap[current]?.url
            }
            // Если начинаем с оригинала, то идем к меньшим размерам, иначе к большим
            current = if (backward) current.prevSize else current.nextSize
        }

        // Reached when no size on the chosen path has a url; sizes below the start are not tried
        // unless it is ORIGIN.
        return null
    }

    /**
     * An empty url still passes here, unlike existsApiFile.
     */
    fun hasOrigin(): Boolean = origin != null && origin!!.url != null

    /** The picture has a file to show: an original or any other size with a url. */
    fun hasImage(): Boolean = existsApiFile(origin) || hasAnySize()

    private fun existsApiFile(file: ApiFile?): Boolean = !file?.url.isNullOrEmpty()

    private val Size.prevSize: Size?
        get() = when (this) {
            Size.ORIGIN -> Size.LARGE
            Size.LARGE -> Size.MEDIUM
            Size.MEDIUM -> Size.SMALL
            Size.SMALL -> null
        }

    /**
     * Размеры изображения
     */
    enum class Size(val nextSize: Size?) {
        /**
         * Оригинальный файл
         */
        ORIGIN(null),
        /**
         * 'lg': 'Large'
         */
        LARGE(ORIGIN),
        /**
         * 'md': 'Medium'
         */
        MEDIUM(LARGE),
        /**
         * 'sm': 'Small'
         */
        SMALL(MEDIUM);
    }

    /**
     * Соотношение сторон изображения и максимальный размер
     *
     *
     * ORIGIN(0, 0) - размер и расширение изображения неопределены
     * SMALL(SMALL.width, SMALL.height) // 40x40
     * MEDIUM(MEDIUM.width, MEDIUM.height) // 90x90
     * LARGE(LARGE.width, LARGE.height) // 136x136
     */
    enum class Ratio(val width: Int, val height: Int, val size: Size) {
        SMALL(40, 40, Size.SMALL),
        MEDIUM(90, 90, Size.MEDIUM),
        LARGE(136, 136, Size.LARGE),
        ORIGIN(0, 0, Size.ORIGIN);

        companion object {
            /**
             * Подобрать размер по заданным размерам через
             * [Image.Ratio]
             *
             * @param width ширина
             * @param height высота
             */
            fun autosize(width: Int, height: Int): Size {
                // Picks the smallest square preset at least as large in both sides: 50x30 gives
                // MEDIUM (90x90); above 136 gives ORIGIN.
                return if (SMALL.width >= width && SMALL.height >= height) SMALL.size
                else if (MEDIUM.width >= width && MEDIUM.height >= height) MEDIUM.size
                else if (LARGE.width >= width && LARGE.height >= height) LARGE.size else ORIGIN.size
            }
        }
    }

    /**
     * Широкие изображения
     * ORIGIN(0, 0) - размер и расширение изображения неопределены
     * SMALL(SMALL.width, SMALL.height) // 160x90
     * MEDIUM(MEDIUM.width, MEDIUM.height) // 320x180
     * LARGE(LARGE.width, LARGE.height) // 640x360
     */
    enum class WideRatio(val width: Int, val height: Int, val size: Size) {
        SMALL(160, 90, Size.SMALL),
        MEDIUM(320, 180, Size.MEDIUM),
        LARGE(640, 360, Size.LARGE),
        ORIGIN(0, 0, Size.ORIGIN);

        companion object {
            fun autosize(width: Int, height: Int): Size {
                // Same rule for 16:9 presets: 300x200 exceeds MEDIUM's height 180, so LARGE is
                // chosen.
                return if (SMALL.width >= width && SMALL.height >= height) SMALL.size
                else if (MEDIUM.width >= width && MEDIUM.height >= height) MEDIUM.size
                else if (LARGE.width >= width && LARGE.height >= height) LARGE.size else ORIGIN.size
            }
        }
    }

    /**
     * Built once on first access; later changes to the size fields are not reflected in the map.
     */
    val sizeMap: Map<Size, ApiFile?> by lazy {
        mapOf(
            Size.ORIGIN to origin,
            Size.LARGE to large,
            Size.MEDIUM to medium,
            Size.SMALL to small
        ).toMap()
    }
}
