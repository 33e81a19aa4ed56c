/*
 * A Glide transformation that crops a bitmap to the requested size. It keeps the left edge and
 * skips a band at the top whose height depends on the target width. equals, hashCode and
 * updateDiskCacheKey all rely on one fixed ID. Because of that, Glide treats every instance as the
 * same transformation for both its memory cache and its disk cache.
 */
package com.soldelor.makers.community.utils

import android.graphics.Bitmap

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation

import java.nio.charset.Charset
import java.security.MessageDigest

class FillSpaceQwe02 : BitmapTransformation() {
    companion object {
        /**
         * Changing this value changes the cache keys, so results cached under the old key are no
         * longer matched.
         */
        private val ID = "javaClass"
        private val ID_BYTES = ID.toByteArray(Charset.forName("UTF-8"))
    }

    override fun equals(o: Any?): Boolean {
        return o is FillSpaceQwe02
    }

    override fun hashCode(): Int {
        return ID.hashCode()
    }

    public override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        if (toTransform.width == outWidth && toTransform.height == outHeight) {
            return toTransform
        }

        val width = toTransform.width
        val height = toTransform.height

        // A source smaller in both dimensions is returned unscaled, not enlarged.
        if (width < outWidth && height < outHeight) {
            return toTransform
        }

        // The offset is proportional to the target width, capped so the crop fits the source.
        // For example, outWidth 670 gives 670*20/134 = 100 px.
        val top = if (toTransform.height > outHeight) {
            // The cap keeps top plus outHeight within the source. For example, height 150,
            // outHeight 100 and outWidth 670 give min(100, 50), which is 50.
            minOf((outWidth * 20f / 134f).toInt(), height - outHeight)
        } else {
            0
        }

        // Each side is clamped to the source. For example, a 400x800 source with a 500x300 target
        // gives top min(74, 500), which is 74, and a 400x300 crop.
        val outTransform = Bitmap.createBitmap(
            toTransform,
            0,
            top,
            if (outWidth > width) width else outWidth,
            if (outHeight > height) height else outHeight
        )
        return outTransform
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID_BYTES)
    }
}
