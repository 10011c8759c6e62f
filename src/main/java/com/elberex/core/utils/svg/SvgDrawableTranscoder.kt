/*
 * Converts a decoded SVG into a Drawable for Glide. It renders the SVG to a Picture, draws that
 * Picture onto an ARGB_8888 bitmap, and wraps the bitmap in a BitmapDrawable tied to the context's
 * resources.
 */
package com.elberex.core.utils.svg

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.PictureDrawable

import com.bumptech.glide.load.Options
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.resource.SimpleResource
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder
import com.caverock.androidsvg.SVG

class SvgDrawableTranscoder(private val context: Context) : ResourceTranscoder<SVG, Drawable> {

    override fun transcode(toTranscode: Resource<SVG>, options: Options): Resource<Drawable> {
        val svg = toTranscode.get()

        val drawable = PictureDrawable(svg.renderToPicture())

        // The bitmap takes the picture's intrinsic width and height, so the SVG's own document
        // size sets the output resolution. The passed Options are not read.
        val bitmap = Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawPicture(drawable.picture)

        return SimpleResource(BitmapDrawable(context.resources, bitmap))
    }

}
