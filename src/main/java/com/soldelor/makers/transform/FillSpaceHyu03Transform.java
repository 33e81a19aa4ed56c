/*
 * Crop-and-overlay transformation that takes the bottom-left outWidth by outHeight window and
 * passes it to FillSpaceTransform.cropFill to draw the overlay into the crop's shape. Because
 * cropFill subtracts y from the anchor heights, the anchors stay tied to the full source even
 * though the top rows are gone. Cache identity is this class's ID plus the parent's overlay and
 * anchors.
 */
package com.soldelor.makers.transform;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import java.nio.charset.Charset;
import java.security.MessageDigest;

public class FillSpaceHyu03Transform  extends FillSpaceTransform {
    private static final String ID = "com.bumptech.glide.transformations.FillSpace_hyu03";
    private static final byte[] cacheKey = ID.getBytes(Charset.forName("UTF-8"));


    /**
     * Requires the same class and the parent's overlay and anchor match, so different overlays
     * never share a memory cache entry.
     */
    public boolean equals(Object o) {
        return o instanceof FillSpaceHyu03Transform && super.equals(o);
    }
    /**
     * The fixed ID and the overlay configuration, so it agrees with equals.
     */
    public int hashCode() {

        return ID.hashCode() * 31 + super.hashCode();
    }

    @Override
    public Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        if (toTransform.getWidth() == outWidth && toTransform.getHeight() == outHeight) {
            return toTransform;
        }

        int cropBitmapWidth = toTransform.getWidth();
        int cropBitmapHeight = toTransform.getHeight();

        // An input smaller than the target both ways is returned with no overlay.
        if( !(cropBitmapWidth >= outWidth || cropBitmapHeight >= outHeight) ){
            return toTransform;
        }
        int y = 0;
        if (cropBitmapHeight > outHeight) {
            // Bottom-aligned: for a 1000-high source and outHeight 800, y = 200, and cropFill
            // shifts every anchor height up by those 200 rows.
            y = cropBitmapHeight-outHeight;
            cropBitmapHeight = outHeight;
        }
        int x = 0;
        if (cropBitmapWidth > outWidth ) {
            x = 0;
            cropBitmapWidth = outWidth;
        }

        Bitmap retDest = this.cropFill(toTransform, x, y, cropBitmapWidth, cropBitmapHeight);
        return retDest;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // The class ID comes before the parent's overlay and anchor bytes, keeping this key apart
        // from other subclasses that use the same overlay.
        messageDigest.update(cacheKey);
        super.updateDiskCacheKey(messageDigest);
    }

}
