/*
 * Decodes an image file into a Bitmap reduced toward a requested size. A bounds-only pass reads
 * the file's dimensions and picks a sample factor, then the full decode lowers resolution further
 * after each OutOfMemoryError.
 */
package com.elberex.core.view.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

public class BitmapUtils {

    public static Bitmap decode(String imageFilePath, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight and allocates
        // no pixels.
        BitmapFactory.decodeFile(imageFilePath, options);
        // Calculate inSampleSize
        if (reqWidth == 0) {
            reqWidth = options.outWidth;
        }
        if (reqHeight == 0) {
            reqHeight = options.outHeight;
        }
        final int inSampleSizeW = options.outWidth / reqWidth;
        final int inSampleSizeH = options.outHeight / reqHeight;

        // Taking the smaller ratio keeps both sides at or above the request: a 4000x3000 file
        // asked for 1000x1000 gives ratios 4 and 3, so inSampleSize is 3; images smaller than the
        // request are floored to 1.
        options.inSampleSize = Math.max(1, Math.min(inSampleSizeW, inSampleSizeH));
        options.inJustDecodeBounds = false;

        Bitmap bmp = null;
        do {
            try {
                bmp = BitmapFactory.decodeFile(imageFilePath, options);
                break;
            } catch (OutOfMemoryError ex) {
                // Each OutOfMemoryError doubles the sample size and retries, quartering the pixel
                // count. The loop repeats until decodeFile returns without an OutOfMemoryError.
                options.inSampleSize *= 2;
                Log.e("BitmapUtils", "OutOfMemory: " + ex.getLocalizedMessage());
            }
        } while (bmp == null);

        return bmp;
    }
}
