/*
 * Base class for the overlay transformations. It holds an overlay bitmap, an activity and four
 * anchor strings that ImageTransformFactory.createConfiguredTransform sets right after
 * construction. Each subclass's transform picks a crop rectangle and calls cropFill. cropFill cuts
 * that rectangle out, flattens it into a white alpha mask, and draws the overlay into an
 * anchor-derived box through that mask. equals and hashCode compare the overlay by reference plus
 * the anchors for Glide's memory cache, and updateDiskCacheKey hashes the overlay's pixels and the
 * anchors.
 */
package com.soldelor.makers.transform;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.soldelor.makers.ProfileApi;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Objects;

public class FillSpaceTransform extends BitmapTransformation {

    /**
     * Shared paint in SRC_IN mode, which keeps source colour only where the destination already
     * has alpha; cropFill uses it to clip the overlay to the crop's shape.
     */
    private static Paint maskPaint = new Paint();
    private static Paint clearPaint;


    /**
     * Set by the factory after construction; cropFill needs a non-null activity for its resources
     * and a non-null bitmap to scale.
     */
    Activity activity=null;
    Bitmap bitmap=null;

    /**
     * Anchor strings parsed by ProfileApi.PointParser in cropFill. Only x is read from the right
     * and left anchors, and only y from the top and bottom anchors.
     */
    String rightAnchor="";
    String leftAnchor="";
    String topAnchor="";
    String bottomAnchor="";

    static {

        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        clearPaint = new Paint();
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

    }

    /**
     * Compares what cropFill reads: the same overlay bitmap and the same anchors. Each subclass
     * adds its own class check.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof FillSpaceTransform)) return false;
        FillSpaceTransform other = (FillSpaceTransform) o;
        return other.bitmap == bitmap && Objects.equals(other.rightAnchor, rightAnchor) && Objects.equals(other.leftAnchor, leftAnchor)
                && Objects.equals(other.topAnchor, topAnchor) && Objects.equals(other.bottomAnchor, bottomAnchor);
    }

    @Override
    public int hashCode() {
        // identityHashCode pairs with the reference check on bitmap in equals, so objects that are
        // equal always hash alike.
        return Objects.hash(System.identityHashCode(bitmap), rightAnchor, leftAnchor, topAnchor, bottomAnchor);
    }

    @Override
    public Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // Only the exact-size case is handled here, and any other size yields null; the subclasses
        // do the actual cropping.
        if (toTransform.getWidth() == outWidth && toTransform.getHeight() == outHeight) {
            return toTransform;
        }
        return null;
    }
    /**
     * Adds the overlay's size and pixels and the anchors, so another overlay or placement gets
     * another disk cache key.
     */
    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        if (bitmap != null) {
            // The buffer is sized from getByteCount so copyPixelsToBuffer has room for every
            // pixel.
            ByteBuffer pixels = ByteBuffer.allocate(bitmap.getByteCount());
            bitmap.copyPixelsToBuffer(pixels);
            // The size goes in with the pixels, so two overlays with the same bytes but different
            // shapes, such as 10x20 and 20x10, give different keys.
            messageDigest.update((bitmap.getWidth() + "x" + bitmap.getHeight()).getBytes(Charset.forName("UTF-8")));
            messageDigest.update(pixels.array());
        }
        // Written even when there is no bitmap. The bar separators keep anchors "12" and "3"
        // distinct from "1" and "23".
        messageDigest.update((rightAnchor + "|" + leftAnchor + "|" + topAnchor + "|" + bottomAnchor).getBytes(Charset.forName("UTF-8")));
    }

    // Crops the source and draws the overlay bitmap, scaled to the anchor box plus a margin, over it.
    public Bitmap cropFill(Bitmap originalBitmap, int x, int y, int width, int height) {

        // Anchors are given in a 720-wide space, so a 360-wide crop gives ratio 0.5.
        float ratio = (float) width / 720.0f;

        Point rightAnchorPoint = ProfileApi.PointParser.parsePoint(this.rightAnchor);
        Point leftAnchorPoint = ProfileApi.PointParser.parsePoint(this.leftAnchor);
        Point topAnchorPoint = ProfileApi.PointParser.parsePoint(this.topAnchor);
        Point bottomAnchorPoint = ProfileApi.PointParser.parsePoint(this.bottomAnchor);

        // The overlay is first fitted to the crop size without filtering; drawBitmap below scales
        // it again into destRect.
        Bitmap imageBitmap = Bitmap.createScaledBitmap(bitmap,width,height,false);
        //클리핑
        Bitmap clipWidth = Bitmap.createBitmap(originalBitmap, x, y, width, height);
        //붙이기
        Drawable clipDrawable = new BitmapDrawable(activity.getResources(), clipWidth);
        // ARGB_8888 gives the result the alpha channel that the masking steps rely on.
        Bitmap destBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas destCanvas = new Canvas(destBitmap);

        // The crop fills the whole destination before it is turned into the mask.
        clipDrawable.setBounds(0, 0, width, height);
        clipDrawable.draw(destCanvas);

        Rect destRect = new Rect();
        // Anchor coordinates are scaled by ratio, and heights are shifted up by the crop's top
        // offset so the box is in crop coordinates. For example, with ratio 0.5, left x 200 and
        // right x 520 become 100 and 260.
        destRect.left = (int)(leftAnchorPoint.x*ratio);
        destRect.right = (int)(rightAnchorPoint.x*ratio);
        destRect.top =  (int)(topAnchorPoint.y*ratio-y);
        destRect.bottom =  (int)(bottomAnchorPoint.y*ratio-y);

        // The box grows by 10% of the crop width on the left and right and 10% of its height on
        // top and bottom. For a 360-wide crop, 100 and 260 move to 64 and 296.
        destRect.left = (int)(destRect.left - (width * 0.1f));
        destRect.right = (int)(destRect.right + (width * 0.1f));
        destRect.top = (int)(destRect.top - (height * 0.1f));
        destRect.bottom = (int)(destRect.bottom + (height * 0.1f));

        // The box's scale is measured on each axis against the full source, not against the crop.
        float imRatioX = (float) (destRect.right-destRect.left) / (float) originalBitmap.getWidth();
        float imRatioY = (float) (destRect.bottom-destRect.top) / (float) originalBitmap.getHeight();

        // The smaller axis is widened around its centre so the box takes the source's aspect. For
        // example, a 232 by 200 box over a 720 by 1000 source has ratios 0.322 and 0.2, so a gap
        // of 1000 × 0.322 − 200 ≈ 122 is split above and below, giving about 232 by 322.
        if( imRatioX > imRatioY){
            float gap = (originalBitmap.getHeight()*imRatioX) - (destRect.bottom-destRect.top);
            destRect.top = (int)(destRect.top - (gap*0.5f));
            destRect.bottom = (int)(destRect.bottom + (gap*0.5f));
        }else{
            float gap = (originalBitmap.getWidth()*imRatioY) - (destRect.right-destRect.left);
            destRect.left = (int)(destRect.left - (gap*0.5f));
            destRect.right = (int)(destRect.right + (gap*0.5f));
        }


        // SRC_IN with white keeps the crop's alpha but replaces its colours, leaving a white
        // shape.
        destCanvas.drawColor(Color.WHITE, PorterDuff.Mode.SRC_IN);
        // The overlay lands only where that shape has alpha, scaled by it, within destRect.
        destCanvas.drawBitmap(imageBitmap, null, destRect, maskPaint);
        return destBitmap;
    }

}
