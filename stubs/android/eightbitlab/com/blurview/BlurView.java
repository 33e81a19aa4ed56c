/*
 * A plain stand-in for BlurView (eightbitlab.com.blurview.BlurView): a FrameLayout that draws,
 * under its own children, a blurred copy of what the root view given to setupWith shows behind
 * it. The copy is taken at a quarter of the size on each draw.
 */
package eightbitlab.com.blurview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class BlurView extends FrameLayout implements BlurViewFacade {
    private static final float SCALE = 4f;

    private ViewGroup rootView;
    private BlurAlgorithm algorithm;
    private float radius = 16f;
    private boolean capturing;
    private Bitmap buffer;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public BlurView(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public BlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public BlurView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
    }

    public BlurViewFacade setupWith(ViewGroup rootView) {
        this.rootView = rootView;
        invalidate();
        return this;
    }

    @Override
    public BlurViewFacade setBlurAlgorithm(BlurAlgorithm algorithm) {
        this.algorithm = algorithm;
        invalidate();
        return this;
    }

    @Override
    public BlurViewFacade setBlurRadius(float radius) {
        this.radius = radius;
        invalidate();
        return this;
    }

    @Override
    public void draw(Canvas canvas) {
        // The root's snapshot includes this view: skip drawing it into its own snapshot.
        if (capturing) {
            return;
        }
        if (rootView != null && algorithm != null && getWidth() > 0 && getHeight() > 0) {
            int w = Math.max(1, (int) (getWidth() / SCALE));
            int h = Math.max(1, (int) (getHeight() / SCALE));
            if (buffer == null || buffer.getWidth() != w || buffer.getHeight() != h) {
                buffer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            }
            buffer.eraseColor(0);
            int[] own = new int[2];
            int[] root = new int[2];
            getLocationInWindow(own);
            rootView.getLocationInWindow(root);
            Canvas snapshot = new Canvas(buffer);
            snapshot.scale(1f / SCALE, 1f / SCALE);
            snapshot.translate(root[0] - own[0], root[1] - own[1]);
            capturing = true;
            try {
                rootView.draw(snapshot);
            } finally {
                capturing = false;
            }
            Bitmap blurred = algorithm.blur(buffer, radius / SCALE);
            canvas.save();
            canvas.scale(SCALE, SCALE);
            canvas.drawBitmap(blurred, 0, 0, paint);
            canvas.restore();
        }
        super.draw(canvas);
    }
}
