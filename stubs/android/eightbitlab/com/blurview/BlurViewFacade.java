/*
 * A plain stand-in for BlurView (eightbitlab.com.blurview.BlurViewFacade): what setupWith returns.
 */
package eightbitlab.com.blurview;

public interface BlurViewFacade {
    BlurViewFacade setBlurAlgorithm(BlurAlgorithm algorithm);

    BlurViewFacade setBlurRadius(float radius);
}
