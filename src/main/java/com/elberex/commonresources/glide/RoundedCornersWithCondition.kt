/*
 * A Glide bitmap transformation that draws the source bitmap centred and unscaled on a new
 * ARGB_8888 bitmap of the requested output size, then rounds that bitmap's corners with the
 * configured radius. Equality, hashCode and the disk cache key depend only on the radius plus a
 * fixed id, so Glide treats instances with the same radius as the same transformation.
 */
package com.elberex.commonresources.glide

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import com.bumptech.glide.util.Util
import java.nio.ByteBuffer
import java.security.MessageDigest

class RoundedCornersWithCondition : BitmapTransformation {
    private val roundingRadius: Int

    /**
     * @param roundingRadius the corner radius (in pixels).
     */
    constructor(roundingRadius: Int) {

        // A zero or negative radius throws IllegalArgumentException here, so every instance has a
        // positive radius.
        require(roundingRadius > 0) { "roundingRadius must be greater than 0." }
        this.roundingRadius = roundingRadius
    }

    override fun equals(other: Any?): Boolean {
        return other is RoundedCornersWithCondition && roundingRadius == other.roundingRadius
    }

    override fun hashCode(): Int {
        // fixed seed for this transformation's id
        return Util.hashCode(
            -668903493,
            Util.hashCode(roundingRadius)
        )
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID_BYTES)
        // The radius is written as 4 big-endian bytes after the id bytes, so different radii give
        // different cache keys.
        messageDigest.update(ByteBuffer.allocate(4).putInt(roundingRadius).array())
    }

    override fun transform(
        pool: BitmapPool,
        toTransform: Bitmap,
        outWidth: Int,
        outHeight: Int
    ): Bitmap {

        val working: Bitmap =
            Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888)
        val paint = Paint(Paint.FILTER_BITMAP_FLAG)
        val c = Canvas(working)
        // The offsets centre the source. For example, a 100x100 source in a 200x150 output is
        // drawn at (50, 25). A larger source gets negative offsets and is cropped evenly on both
        // sides.
        c.drawBitmap(
            toTransform,
            ((outWidth - toTransform.width) / 2.0).toFloat(),
            ((outHeight - toTransform.height) / 2.0).toFloat(),
            paint
        )
        return TransformationUtils.roundedCorners(pool, working, roundingRadius)
    }

    companion object {
        private const val ID = "com.bumptech.glide.load.resource.bitmap.RoundedCornersWithCondition"
        private val ID_BYTES = ID.toByteArray(Key.CHARSET)
    }
}
