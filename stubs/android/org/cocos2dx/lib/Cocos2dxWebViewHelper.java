/*
 * A plain stand-in for the cocos2d-x engine's Java layer (org.cocos2dx.lib.Cocos2dxWebViewHelper,
 * with the project's keyboardLayoutChanged patch). The engine's web views are made by its native
 * code, which is not here, so there is nothing to move: the keyboard height is only kept.
 */
package org.cocos2dx.lib;

public class Cocos2dxWebViewHelper {
    private static int sKeyboardHeight = 0;

    public static void keyboardLayoutChanged(int keyboardHeight) {
        sKeyboardHeight = keyboardHeight;
    }
}
