/*
 * Glide transformation that cuts an outWidth by outHeight window from the loaded bitmap. The
 * window keeps the left edge and skips a top band of 33/134 of the output width. All instances are
 * equal, so equals, hashCode and the disk key rest only on the fixed ID.
 */
package com.soldelor.makers.transform;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

public class FillSpaceHyu02CropTransform extends BitmapTransformation {
    private static final String ID = "com.bumptech.glide.transformations.FillSpace_hyu02_crop";
    /**
     * Bytes of ID written into the disk cache digest.
     */
    private static final byte[] cacheKey = ID.getBytes(Charset.forName("UTF-8"));


    public boolean equals(Object o) {
        return o instanceof FillSpaceHyu02CropTransform;
    }
    public int hashCode() {

        return ID.hashCode();
    }

    @Override
    public Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        if (toTransform.getWidth() == outWidth && toTransform.getHeight() == outHeight) {
            return toTransform;
        }

        int cropBitmapWidth = toTransform.getWidth();
        int cropBitmapHeight = toTransform.getHeight();

        // Returns the input unchanged when it is smaller than the target both ways.
        if( !(cropBitmapWidth >= outWidth || cropBitmapHeight >= outHeight) ){
            return toTransform;
        }
        int y = 0;
        if (cropBitmapHeight > outHeight) {
            // The offset is capped by the spare height. For example, outWidth 720 gives 23760 /
            // 134 = 177, but a 900-high source cut to 800 only has 100 rows to spare, so y = 100.
            y = Math.min((int)(((float)outWidth*33.0f)/134.0f), cropBitmapHeight - outHeight);
            cropBitmapHeight = outHeight;
        }
        int x = 0;
        // Width beyond outWidth is cut from the right; a narrower source keeps its width.
        if (cropBitmapWidth > outWidth ) {
            x = 0;
            cropBitmapWidth = outWidth;
        }

        Bitmap retDest = Bitmap.createBitmap(toTransform, x, y, cropBitmapWidth, cropBitmapHeight);

        return retDest;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(cacheKey);
    }

}
