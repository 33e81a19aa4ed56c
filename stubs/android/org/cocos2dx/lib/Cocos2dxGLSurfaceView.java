/*
 * A plain stand-in for the cocos2d-x engine's Java layer (org.cocos2dx.lib.Cocos2dxGLSurfaceView,
 * with the project's setFixKeyboard patch). No renderer is set (the engine's native renderer is
 * not here), so the view draws nothing; getInstance() returns the last one made.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {
    private static Cocos2dxGLSurfaceView mCocos2dxGLSurfaceView;

    private boolean mFixKeyboard = false;

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
        mCocos2dxGLSurfaceView = this;
    }

    public Cocos2dxGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCocos2dxGLSurfaceView = this;
    }

    public static Cocos2dxGLSurfaceView getInstance() {
        return mCocos2dxGLSurfaceView;
    }

    /**
     * Whether the view keeps its size while the soft keyboard is up.
     */
    public void setFixKeyboard(boolean fixKeyboard) {
        mFixKeyboard = fixKeyboard;
    }
}
