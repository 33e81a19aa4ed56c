/*
 * Single-method callback that receives a new keyboard height and an orientation.
 */
package module;

public interface KeyboardHeightObserver {
    void onKeyboardHeightChanged(int height, int orientation);
}
