/*
 * A plain stand-in for BlurView (eightbitlab.com.blurview.BlurAlgorithm).
 */
package eightbitlab.com.blurview;

import android.graphics.Bitmap;

public interface BlurAlgorithm {
    /**
     * Blurs the bitmap in place and returns it.
     */
    Bitmap blur(Bitmap bitmap, float blurRadius);
}
